/*
 * Contract for the beauty reorder list. It receives the reorder list and back-in-stock results. It
 * can navigate to sign-in, to the back-in-stock screen for a chosen reorder item, or to the
 * items-added-to-bag screen for a product.
 */
package com.valdetor.views;

import com.valdetor.data.model.BeautyReorderObject;
import com.valdetor.data.model.BeautyReorderResponse;
import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.ProductDetails;

public interface BeautyReorderView extends LoadDataView {

    void manageBeautyReorderList(BeautyReorderResponse beautyReorderListResponse);

    void navigateToSignInScreen();

    void showBackInStoreSuccess(CanNotFindSizeResponse canNotFindSizeResponse);

    void navigateToBackInStockScreen(BeautyReorderObject beautyReorderObject);

    void navigateToItemsAddedToBagFragment(ProductDetails productDetails);
}
