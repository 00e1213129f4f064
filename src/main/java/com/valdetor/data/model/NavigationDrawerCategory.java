/*
 * A mutable side-menu row with a getter and a setter for every field, so rows can be built and
 * adjusted in code. Rows form a tree: subCategoryList holds child rows of the same type, and
 * parentId and parentName point back to the parent by value rather than by object reference. The
 * display flags (header, sub-header, click, back arrow, expand icon, new badge) all start false
 * until set.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * A row of the side menu, built from the category tree.
 */
public class NavigationDrawerCategory {
    private String categoryId;
    private String categoryName;
    private String categoryValue;
    /**
     * This is a primitive int, so an unset count reads 0 and can't be told apart from a real count
     * of zero.
     */
    private int categoryCount;
    private String category;
    private String hrefLink;
    /**
     * Holds only the id string of the parent row, not the parent object, so reaching the parent
     * takes a lookup by this id.
     */
    private String parentId;
    private String parentName;
    private String loyaltyLevelAsset;
    /**
     * Points are kept as text, so any arithmetic on them needs parsing first.
     */
    private String loyaltyPoints;
    /**
     * Null until set. The setter stores the given list itself, so later changes to that list show
     * through this row, and a list shared by two rows changes for both.
     */
    private List<NavigationDrawerCategory> subCategoryList;
    /**
     * header and subHeader are independent flags; nothing here stops both from being true at once.
     */
    private boolean header;
    private boolean subHeader;
    private boolean clickEnable;
    private boolean shouldShowBackArrow;
    private boolean shouldShowExpandIcon;
    private boolean showNewBadge;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryValue() {
        return categoryValue;
    }

    public void setCategoryValue(String categoryValue) {
        this.categoryValue = categoryValue;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHrefLink() {
        return hrefLink;
    }

    public void setHrefLink(String hrefLink) {
        this.hrefLink = hrefLink;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getLoyaltyLevelAsset() {
        return loyaltyLevelAsset;
    }

    public void setLoyaltyLevelAsset(String loyaltyLevelAsset) {
        this.loyaltyLevelAsset = loyaltyLevelAsset;
    }

    public String getLoyaltyPoints() {
        return loyaltyPoints;
    }

    public void setLoyaltyPoints(String loyaltyPoints) {
        this.loyaltyPoints = loyaltyPoints;
    }

    public List<NavigationDrawerCategory> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(List<NavigationDrawerCategory> subCategoryList) {
        this.subCategoryList = subCategoryList;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public boolean isSubHeader() {
        return subHeader;
    }

    public void setSubHeader(boolean subHeader) {
        this.subHeader = subHeader;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    public boolean isShouldShowBackArrow() {
        return shouldShowBackArrow;
    }

    public void setShouldShowBackArrow(boolean shouldShowBackArrow) {
        this.shouldShowBackArrow = shouldShowBackArrow;
    }

    public boolean isShouldShowExpandIcon() {
        return shouldShowExpandIcon;
    }

    public void setShouldShowExpandIcon(boolean shouldShowExpandIcon) {
        this.shouldShowExpandIcon = shouldShowExpandIcon;
    }

    public boolean isShowNewBadge() {
        return showNewBadge;
    }

    public void setShowNewBadge(boolean showNewBadge) {
        this.showNewBadge = showNewBadge;
    }
}
