/*
 * Mutable bean carrying product-list parameters: link, category ids and name, sort order, refine
 * selections and subcategories as JSON text, origin flags, and banner data. Every field has its
 * own getter and setter, and none of them check input, so callers must handle null values.
 */
package com.valdetor.data.dto;

public class ProductListDTO {
    private String href;
    private String catId;
    private String catName;
    private String parentCatId;
    private String sortBy;
    /**
     * This field and subCategoryJsonString hold raw JSON text; parsing and validation are left to
     * the code that reads them.
     */
    private String selectedRefineItemsJson;
    private String subCategoryJsonString;
    private String selectedCategory;
    /**
     * The three flags stay false until set.
     */
    private boolean isFromPDP;
    private boolean isFromActiveWear;
    private boolean shouldShowBackArrow;
    private String bannerData;
    private String giftBannerUrl;

    /**
     * Leaves every string null and every flag false; callers fill the fields through setters.
     */
    public ProductListDTO() {
        //empty
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    /**
     * Sort order is stored as given; no allowed values are enforced.
     */
    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSelectedRefineItemsJson() {
        return selectedRefineItemsJson;
    }

    public void setSelectedRefineItemsJson(String selectedRefineItemsJson) {
        this.selectedRefineItemsJson = selectedRefineItemsJson;
    }

    public String getParentCatId() {
        return parentCatId;
    }

    public void setParentCatId(String parentCatId) {
        this.parentCatId = parentCatId;
    }

    public String getSubCategoryJsonString() {
        return subCategoryJsonString;
    }

    public void setSubCategoryJsonString(String subCategoryJsonString) {
        this.subCategoryJsonString = subCategoryJsonString;
    }

    public String getSelectedCategory() {
        return selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public boolean isFromPDP() {
        return isFromPDP;
    }

    /**
     * Getter and setter names drop the is prefix differently: isFromPDP pairs with setFromPDP, and
     * isShouldShowBackArrow pairs with setShouldShowBackArrow.
     */
    public void setFromPDP(boolean fromPDP) {
        isFromPDP = fromPDP;
    }

    public void setFromActiveWear(boolean fromActiveWear){
        this.isFromActiveWear = fromActiveWear;
    }

    public boolean isFromActiveWear(){
        return isFromActiveWear;
    }

    public boolean isShouldShowBackArrow() {
        return shouldShowBackArrow;
    }

    public void setShouldShowBackArrow(boolean shouldShowBackArrow) {
        this.shouldShowBackArrow = shouldShowBackArrow;
    }

    public String getBannerData() {
        return bannerData;
    }

    /**
     * Banner data is kept as an opaque string; its format is not checked here.
     */
    public void setBannerData(String bannerData) {
        this.bannerData = bannerData;
    }

    public String getGiftBannerUrl() {
        return giftBannerUrl;
    }

    public void setGiftBannerUrl(String giftBannerUrl) {
        this.giftBannerUrl = giftBannerUrl;
    }
}
