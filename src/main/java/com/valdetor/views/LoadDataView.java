package com.valdetor.views;

/**
 * this interface holds the common loading, error and favorite message states of the views
 */
public interface LoadDataView {

    /**
     * Every view that extends this must implement all six methods.
     */
    void showLoading();

    void hideLoading();

    void showError(String errorHeading, String errorDescription, String errorButton);

    /**
     * The error-named parameters also carry favorite messages, and isFav and img_id come last.
     */
    void showFavoritesMessage(String errorHeading, String errorDescription, String errorButton, String errorSource,boolean isFav,String img_id);

    void disableFavoritesMarked();

    void clearFavList();
}
