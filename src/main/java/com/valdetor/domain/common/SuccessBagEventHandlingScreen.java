/*
 * Screens or outcomes that follow a bag event, from back in stock to product added.
 */
package com.valdetor.domain.common;

public enum SuccessBagEventHandlingScreen
{
    backInStock, createAccount, favorite, itemOnHold, bag, productDetail, recaptcha, restrict, specialOrder, unshippable, beautyReorder, beautyRecommendation, productAddedToBag
}
