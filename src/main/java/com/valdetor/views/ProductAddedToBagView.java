/*
 * Callbacks for a screen confirming an item added to the bag: product or favorite details, price,
 * complete-the-look items and a success toast.
 */
package com.valdetor.views;

import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.Size;

public interface ProductAddedToBagView extends LoadDataView {

    void displayPrice(ProductDetails productDetail, Size sizes);

    void showData(ProductResponse response);

    void showFavoriteDetails(FavoriteItem favoriteItem);

    /**
     * Overload of displayPrice that takes a FavoriteItem alone, where the other form takes
     * ProductDetails and a Size.
     */
    void displayPrice(FavoriteItem favoriteItem);

    void showProductDetails(ProductDetails productDetails);

    void hideProductData();

    void showCompleteTheLook(CompleteTheLookResponse responseList);

    void showSuccessToast(GenericSuccessResponse cartResponse);
}
