/*
 * Contract for a designer list. It builds a side index from the category items, jumps to positions
 * chosen from it, and opens one designer's products.
 */
package com.valdetor.views;

import com.valdetor.data.model.CategoryItem;

import java.util.List;

/**
 * View Class DesignerListView
 */
public interface DesignerListView extends LoadDataView {
    void displayProductList(CategoryItem categoryItem);

    void displayListOnIndexSelection(List<Integer> listPosOnSelection);

    void createSideIndex(List<CategoryItem> categoryItemList);
}
