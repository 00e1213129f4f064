/*
 * An entry in a category or designer list. Two constructors set the identity fields, and count and
 * category stay mutable afterwards. The designer flags have no getters, so they are set only
 * through the constructors.
 */
package com.valdetor.data.model;

/**
 * A category or designer entry of a list screen, built from a CategoryResponse or by the screen itself.
 */
public class CategoryItem {
    private String menuItem;
    private String hrefLink;
    private String categoryId;
    private String parentId;
    private boolean designerHearted;
    private boolean favoriteDesigner;
    private int count;
    private String category;

    /**
     * This constructor leaves favoriteDesigner false, count 0 and category null. The last two can
     * be filled later through their setters.
     */
    public CategoryItem(String menuItem, String hrefLink, String categoryId, String parentId, boolean designerHearted) {
        this.menuItem = menuItem;
        this.hrefLink = hrefLink;
        this.categoryId = categoryId;
        this.parentId = parentId;
        this.designerHearted = designerHearted;
    }

    public CategoryItem(String menuItem, String hrefLink, String categoryId, String parentId, boolean designerHearted, boolean favoriteDesigner) {
        // Chaining to the five-argument constructor makes both paths set the shared fields
        // identically. This one then adds only the favourite flag.
        this(menuItem, hrefLink, categoryId, parentId, designerHearted);
        this.favoriteDesigner = favoriteDesigner;
    }

    public String getMenuItem() {
        return menuItem;
    }

    public String getHrefLink() {
        return hrefLink;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getParentId() {
        return parentId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
