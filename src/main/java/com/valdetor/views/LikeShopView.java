package com.valdetor.views;

import com.valdetor.data.model.LikeShop;
import com.valdetor.data.model.LikeShopData;

/**
 * this interface we are using to control the Like Shop screen states
 */
public interface LikeShopView extends LoadDataView {
    void navigateToProductsScreen(LikeShopData likeShopData);

    /**
     * Same signature as in MyFavoriteView and ProductListView, so one implementation can serve all
     * three.
     */
    void showNextPrevData(int position);

    void manageRevolveMeView(LikeShop likeShop);
}
