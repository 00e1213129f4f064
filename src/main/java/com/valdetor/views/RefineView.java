/*
 * Does not extend LoadDataView; instead it declares its own showLoading and hideLoading.
 */
package com.valdetor.views;

import java.util.List;

public interface RefineView {

    void showProductRefineData(List<String> filterType);

    void updateData();

    void showLoading();

    void hideLoading();

    void navigateToProductListFragment();

    void navigateToFavoriteOnLogout();
}
