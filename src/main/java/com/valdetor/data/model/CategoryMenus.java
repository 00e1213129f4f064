/*
 * Describes one node of a category menu tree: string identifiers, a name, a product count, a
 * doNestInLoad flag and a subCategoryList of the same type, so a menu can nest to any depth.
 */
package com.valdetor.data.model;

import java.util.List;

public class CategoryMenus {

    /**
     * Six strings share one declaration; id, parentId and dept have getters only.
     */
    private String level,id,parentId,catName,dept,category;
    private int productCount;
    private boolean doNestInLoad;
    /**
     * Holds child nodes of the same type; it has no initial value and no setter, so callers
     * walking the tree must handle null.
     */
    private List<CategoryMenus> subCategoryList;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isDoNestInLoad() {
        return doNestInLoad;
    }

    public void setDoNestInLoad(boolean doNestInLoad) {
        this.doNestInLoad = doNestInLoad;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public List<CategoryMenus> getSubCategoryList() {
        return subCategoryList;
    }

    public String getDept() {
        return dept;
    }
}
