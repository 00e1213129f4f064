/*
 * A read-only page of a product list. It can carry four separate PageItem lists (products, page
 * items, best sellers and favourites), the current category menu and sort key, paging numbers and
 * page labels, and designer texts with two flags.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * A page of a product list with its sort options, category menu and paging.
 */
public class ProductListResponse {
    /**
     * These four lists are independent and each is null unless filled, so a caller must pick the
     * one its screen uses and null-check it.
     */
    private List<PageItem> products;
    private List<PageItem> pageItems;
    private List<PageItem> bestSellers;
    private List<PageItem> revolverFavs;
    private CategoryResponse currentCatMenu;
    private String currentSortBy;
    /**
     * The paging numbers are ints that read 0 when absent; with totalPages at 0, a loop on
     * currentPage < totalPages never runs.
     */
    private int currentPage;
    private int totalPages;
    private int productCount;
    private List<String> pagination;
    private String descriptionText;
    private String designerDescription;
    private String favoriteDesignerMsg;
    private boolean designerHearted;
    private boolean myFavDisabled;

    public List<PageItem> getProducts() {
        return products;
    }

    public List<PageItem> getPageItems() {
        return pageItems;
    }

    public List<PageItem> getBestSellers() {
        return bestSellers;
    }

    public List<PageItem> getRevolverFavs() {
        return revolverFavs;
    }

    public CategoryResponse getCurrentCatMenu() {
        return currentCatMenu;
    }

    public String getCurrentSortBy() {
        return currentSortBy;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getProductCount() {
        return productCount;
    }

    public List<String> getPagination() {
        return pagination;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public String getDesignerDescription() {
        return designerDescription;
    }

    public String getFavoriteDesignerMsg() {
        return favoriteDesignerMsg;
    }

    public boolean isDesignerHearted() {
        return designerHearted;
    }

    public boolean isMyFavDisabled() {
        return myFavDisabled;
    }
}
