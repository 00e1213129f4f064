/*
 * Callbacks for a navigation drawer: category lists with their subcategories, selection, login and
 * count refresh, logout, a notification screen, and sidebar resets.
 */
package com.valdetor.views;

import com.valdetor.data.model.NavigationDrawerCategory;

import java.util.List;

/**
 * this interface is supposed to have some common view states for the drawer activity to manage view
 */
public interface NavigationView extends LoadDataView {
    void showCategoryList(List<NavigationDrawerCategory> categoryItems, int position, List<NavigationDrawerCategory> subCategoryList, String parentName);

    void clearSelection();

    void closeDrawer();

    void refreshLoginDetails();

    void handleOnItemClick(int childPosition, int subChildPosition, NavigationDrawerCategory navigationDrawerCategory);

    void updateCounts();

    void logoutSuccess();

    /**
     * All four arguments are Strings, so only their names, not the compiler, keep them in order.
     */
    void navigateToNotificationScreen(String notificationText, String notificationText1, String notificationUrl, String signOutNotificationToasterClose);

    void updateCurrencyValue();

    void setSideBarForFavorite();

    /**
     * Two adjacent booleans: showFavorite comes first, showBeauty second.
     */
    void resetSideBar(boolean showFavorite, boolean showBeauty);
    void resetSideBarforBeauty();

    void refreshSideBarByAPICall(boolean showFavorite, boolean shouldShowLogin);
}
