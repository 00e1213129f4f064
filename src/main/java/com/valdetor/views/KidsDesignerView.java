package com.valdetor.views;

import com.valdetor.data.model.CategoryItem;

import java.util.List;

/**
 * this interface we are using to maintain states of the kids designers screen
 */

public interface KidsDesignerView extends LoadDataView {
    /**
     * The full designer list and the featured designers arrive as two separate lists.
     */
    void setKidsDesignerList(List<CategoryItem> designerListResponse, List<CategoryItem> featuredDesigners);

    void createSideIndex(List<CategoryItem> data);

    void navigateToPLPFragment(CategoryItem categoryItem);

    /**
     * Receives integer indices, not items.
     */
    void displayListOnIndexSelection(List<Integer> indexList);
}
