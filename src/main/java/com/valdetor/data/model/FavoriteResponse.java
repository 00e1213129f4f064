/*
 * Data holder for a page of favorite items with its category and sort menus, paging numbers, popup
 * texts, a disabled-favorites state, best sellers and duty-inclusive pricing text. Fields are
 * reached through getters, and only some have setters.
 */
package com.valdetor.data.model;

import java.util.ArrayList;
import java.util.List;

public class FavoriteResponse {
    /**
     * Every list field starts as an empty ArrayList, so its getter returns an empty list rather
     * than null unless a setter is given null.
     */
    private List<FavoriteItem> cartItems = new ArrayList<>();
    private List<CategoryMenus> categoryMenus = new ArrayList<>();
    private List<FilterMenuOption> sortByMenus = new ArrayList<>();
    /**
     * Paging and count values are Integer wrappers and start null, so unboxing one that was never
     * set throws a NullPointerException.
     */
    private Integer currentPage;
    private Integer totalPages;
    private Integer productCount;
    private List<String> pagination = new ArrayList<>();
    private String currentSortBy;
    private String currentCatFilter;
    /**
     * totalProductCount and the fields below it down to bestSellers have getters only, so nothing
     * in this class changes them after construction.
     */
    private Integer totalProductCount;
    private BackInStockMessages backInStockPopup;
    private SpecialOrderMessages specialOrderPopup;
    private boolean isMyFavDisabled;
    private String favDisabledImage;
    private String shopNewArrivalsLink;
    private String favDisabledText;
    private String favDisabledTitle;
    private List<ProductRecommendation> bestSellers = new ArrayList<>();
    /**
     * A Boolean wrapper, so it can be true, false, or null when never set; a caller unboxing it
     * directly must handle null.
     */
    private Boolean showFavOnBoarding;
    private boolean isDutyInclusivePricingCountry;
    private String dutyInclusiveMessaging;
    private String favoritesLink;

    /**
     * Returns the wrapper as stored; null is passed through, not turned into false.
     */
    public Boolean getShowFavOnBoarding() {
        return showFavOnBoarding;
    }

    public void setShowFavOnBoarding(Boolean showFavOnBoarding) {
        this.showFavOnBoarding = showFavOnBoarding;
    }

    /**
     * No args constructor for use in serialization
     */
    public FavoriteResponse() {
    }

    public List<FavoriteItem> getCartItems() {
        return cartItems;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getCartItems, and the other list setters work the same way.
     */
    public void setCartItems(List<FavoriteItem> cartItems) {
        this.cartItems = cartItems;
    }


    public List<CategoryMenus> getCategoryMenus() {
        return categoryMenus;
    }

    public void setCategoryMenus(List<CategoryMenus> categoryMenus) {
        this.categoryMenus = categoryMenus;
    }


    public List<FilterMenuOption> getSortByMenus() {
        return sortByMenus;
    }

    public void setSortByMenus(List<FilterMenuOption> sortByMenus) {
        this.sortByMenus = sortByMenus;
    }


    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }


    public Integer getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(Integer totalPages) {
        this.totalPages = totalPages;
    }


    public Integer getProductCount() {
        return productCount;
    }

    public void setProductCount(Integer productCount) {
        this.productCount = productCount;
    }


    /**
     * The pagination entries are strings, handed back in the order stored.
     */
    public List<String> getPagination() {
        return pagination;
    }

    public void setPagination(List<String> pagination) {
        this.pagination = pagination;
    }


    public String getCurrentSortBy() {
        return currentSortBy;
    }

    public void setCurrentSortBy(String currentSortBy) {
        this.currentSortBy = currentSortBy;
    }


    public String getCurrentCatFilter() {
        return currentCatFilter;
    }

    public void setCurrentCatFilter(String currentCatFilter) {
        this.currentCatFilter = currentCatFilter;
    }


    public Integer getTotalProductCount() {
        return totalProductCount;
    }

    public BackInStockMessages getBackInStockPopup() {
        return backInStockPopup;
    }

    public SpecialOrderMessages getSpecialOrderPopup() {
        return specialOrderPopup;
    }

    /**
     * The getter keeps the field's is prefix, so it reads isMyFavDisabled and defaults to false.
     */
    public boolean isMyFavDisabled() {
        return isMyFavDisabled;
    }

    public String getFavDisabledImage() {
        return favDisabledImage;
    }

    public String getFavDisabledTitle() {
        return favDisabledTitle;
    }

    public String getFavDisabledText() {
        return favDisabledText;
    }

    public String getShopNewArrivalsLink() {
        return shopNewArrivalsLink;
    }

    public List<ProductRecommendation> getBestSellers() {
        return bestSellers;
    }

    public boolean isDutyInclusivePricingCountry() {
        return isDutyInclusivePricingCountry;
    }

    /**
     * The parameter has no is prefix, so the bare name assigns the field
     * isDutyInclusivePricingCountry.
     */
    public void setDutyInclusivePricingCountry(boolean dutyInclusivePricingCountry) {
        isDutyInclusivePricingCountry = dutyInclusivePricingCountry;
    }

    public String getDutyInclusiveMessaging() {
        return dutyInclusiveMessaging;
    }

    public void setDutyInclusiveMessaging(String dutyInclusiveMessaging) {
        this.dutyInclusiveMessaging = dutyInclusiveMessaging;
    }

    public String getFavoritesLink() {
        return favoritesLink;
    }

    public void setFavoritesLink(String favoritesLink) {
        this.favoritesLink = favoritesLink;
    }
}
