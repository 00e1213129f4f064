/*
 * Forwards taps in a sub-category list to the view, which navigates to the fragment for that
 * position.
 */
package com.valdetor.presenters;

import com.valdetor.views.SubCategoryListView;

public class SubCategoryListPresenter extends Presenter {

    private final SubCategoryListView subCategoryListView;

    public SubCategoryListPresenter( SubCategoryListView subCategoryListView) {
        this.subCategoryListView = subCategoryListView;
    }


    public void itemClickListener(int position) {

        // The position is passed unchanged, with no range check here.
        subCategoryListView.navigateToFragment(position);
    }
}
