/*
 * Actions on the shopping bag and saved-for-later items, from fetching data to moving items.
 */
package com.valdetor.domain.common;

public enum ShoppingBagActionEnum {
    getData, add, moveToFavorites, remove, updateSize, updateQuantity, updateGCCode, alreadyPresentInFav, moveToBag, moveToSave, updateSaveForLater
}
