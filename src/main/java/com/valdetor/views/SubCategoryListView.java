/*
 * Callback for a subcategory list that opens the fragment for a selected position.
 */
package com.valdetor.views;

public interface SubCategoryListView extends LoadDataView{
    void navigateToFragment(int position);
}
