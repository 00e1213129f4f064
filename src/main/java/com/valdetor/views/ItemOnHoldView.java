/*
 * Callbacks for held items: receiving the HoldItemsResponse, a heading-and-description dialog, a
 * reload, and navigation to sign-in or the added-to-bag screen.
 */
package com.valdetor.views;

import com.valdetor.data.model.HoldItemsResponse;
import com.valdetor.data.model.ProductDetails;

public interface ItemOnHoldView extends LoadDataView{
    void navigateToSignInScreen();

    void manageItemsOnHoldList(HoldItemsResponse response);

    void navigateToItemsAddedToBagFragment(ProductDetails productDetails);

    void showDialog(String heading, String description);

    void reloadScreen();
}
