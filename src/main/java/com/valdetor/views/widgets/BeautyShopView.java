/*
 * Screen callbacks, on top of LoadDataView, for opening products, moving to an item by position
 * and updating a shop view.
 */
package com.valdetor.views.widgets;

import com.valdetor.data.model.LikeShop;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.views.LoadDataView;

public interface BeautyShopView extends LoadDataView {

    void navigateToProductsScreen(LikeShopData likeShopData);
    void showNextPrevData(int itemPosition);
    void manageRevolveMeView(LikeShop likeShopData);
}
