/*
 * Callbacks for a screen listing unshippable items. It lets the user remove them, change the
 * address, or return to the bag.
 */
package com.valdetor.views;

import com.valdetor.data.model.ProductDetails;

import java.util.List;

public interface UnshippableView extends LoadDataView{
    void showProductDetails(List<ProductDetails> productDetailsList);

    void navigateToMyBagFragment();

    void removeUnshippableItems();

    void changeShippingAddress();
}
