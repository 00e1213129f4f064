package com.valdetor.views;

import com.valdetor.data.model.FilterMenuOption;

import java.util.List;

/**
 * this interface is supposed to set the view for the product sort by list screen
 */

public interface ProductSortByListView {

    /**
     * Not a LoadDataView, so implementers supply no loading or error methods.
     */
    void showProductSortByList(List<FilterMenuOption> alSortByOption);

    void navigateToSortByListFragment(String id);

    void navigateToFavoriteListFragment(String sortBy);

    void navigateToFavoriteOnLogout();
}
