/*
 * Holds one page of like-and-shop results: a success flag, a header image, titles and text, the
 * items on the page and the paging counters. Every field is public, and the items, titles and page
 * numbers have getters but no setters, so they are set through the fields themselves.
 */
package com.valdetor.data.model;

import java.util.List;

public class LikeShop {

    public boolean success;
    public String headerImg;
    public String title;
    public String accessibilityTitle;
    public String shopLooksText;
    /**
     * Not initialised, so it stays null until assigned; callers must check before iterating.
     */
    public List<LikeShopData> likeShopItems;
    /**
     * Both counters default to 0; nothing here keeps currentPage within totalPages.
     */
    public int totalPages;
    public int currentPage;


    public String getAccessibilityTitle() {
        return accessibilityTitle;
    }

    public void setAccessibilityTitle(String accessibilityTitle) {
        this.accessibilityTitle = accessibilityTitle;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getTitle() {
        return title;
    }

    public String getShopLooksText() {
        return shopLooksText;
    }

    public List<LikeShopData> getLikeShopItems() {
        return likeShopItems;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
