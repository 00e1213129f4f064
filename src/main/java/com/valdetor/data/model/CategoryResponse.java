/*
 * One node of a read-only category tree. Each node holds ids, names, a link, a product count and
 * three display flags, plus a list of child nodes of the same type. All values come from
 * deserialisation, so the depth of the tree is whatever the server sends.
 */
package com.valdetor.data.model;

import java.util.List;

/**
 * A node of the category tree sent by the server; each node can hold child nodes.
 */
public class CategoryResponse {
    private String id;
    private String catName;
    private String href;
    private String parentId;
    private String parentName;
    private String dept;
    private String category;
    /**
     * productCount is an int and reads 0 when the key is absent. A count of 0 therefore cannot be
     * told apart from a missing count.
     */
    private int productCount;
    /**
     * When the key is missing this list is null, not empty. Walking the tree needs a null check at
     * each node.
     */
    private List<CategoryResponse> subCategoryList;
    private boolean designerHearted;
    private boolean showNewBadge;
    private boolean subHeader;

    public String getId() {
        return id;
    }

    public String getCatName() {
        return catName;
    }

    public String getHref() {
        return href;
    }

    public String getParentId() {
        return parentId;
    }

    public String getParentName() {
        return parentName;
    }

    public String getDept() {
        return dept;
    }

    public String getCategory() {
        return category;
    }

    public int getProductCount() {
        return productCount;
    }

    public List<CategoryResponse> getSubCategoryList() {
        return subCategoryList;
    }

    public boolean isDesignerHearted() {
        return designerHearted;
    }

    public boolean isShowNewBadge() {
        return showNewBadge;
    }

    public boolean isSubHeader() {
        return subHeader;
    }
}
