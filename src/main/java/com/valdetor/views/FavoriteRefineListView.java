/*
 * Contract for refining favorites by category. It does not extend LoadDataView. It lists refine
 * categories, refreshes them for a page, and opens a filtered favorites list or the favorites list
 * after logout.
 */
package com.valdetor.views;

import com.valdetor.data.model.CategoryMenus;

import java.util.List;

/**
 * View for the favorites refine list
 */
public interface FavoriteRefineListView{
    void showRefineList(List<CategoryMenus> categoryMenuList, String pageName);

    void navigateToFavoriteListFragment(String categoryId, String categoryName);
    void navigateToFavoriteOnLogout();
    void refreshData(List<CategoryMenus> categoryMenuList, String pageName);
}
