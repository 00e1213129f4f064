/*
 * Supplies the sort options shown for a department and forwards the user's choice. The list given
 * to the constructor is the source, and getProductSortByList builds a new filtered copy on each
 * call without changing it. The chosen option is passed to the view as FilterMenuOption JSON, and
 * ReloadScreenEvent sends the view to its favorites-on-logout route.
 */
package com.valdetor.presenters;

import com.google.gson.Gson;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.views.ProductSortByListView;

import java.util.ArrayList;
import java.util.List;

public class ProductSortByListPresenter extends Presenter {

    //******** Private Member variables ********//
    private ProductSortByListView productSortByListView;
    /**
     * Source options from the constructor; they are read here but never modified.
     */
    private List<FilterMenuOption> productSortByList;


    public ProductSortByListPresenter(final ProductSortByListView productSortByListView, final List<FilterMenuOption> productSortByList) {
        this.productSortByListView = productSortByListView;
        this.productSortByList = productSortByList;


    }

    /**
     * deptName must not be null. Comparisons ignore case: options [featured, newest, price] with
     * "-top-new arrivals-" give [featured, price], "-top-designers-" drops "designer", and any
     * other name keeps every option.
     */
    public void getProductSortByList(final String deptName) {

        List<FilterMenuOption> productSortByList = new ArrayList<>();
        if (deptName.equalsIgnoreCase("-top-new arrivals-") || deptName.equalsIgnoreCase("-top-designers-")) {
            for (FilterMenuOption filterMenuOption : this.productSortByList) {

                if (deptName.equalsIgnoreCase("-top-new arrivals-")) {
                    if (!filterMenuOption.getValue().equalsIgnoreCase("newest")) {
                        productSortByList.add(filterMenuOption);
                    }
                }
                if (deptName.equalsIgnoreCase("-top-designers-")) {
                    if (!filterMenuOption.getValue().equalsIgnoreCase("designer")) {
                        productSortByList.add(filterMenuOption);
                    }
                }
            }
        } else {
            productSortByList.addAll(this.productSortByList);
        }


        productSortByListView.showProductSortByList(productSortByList);


    }

    public void navigateToFragment(final FilterMenuOption selectedSortBy) {
        // The selection is sent as FilterMenuOption JSON, the same form that
        // ProductListPresenter.getSortByObject parses.
        productSortByListView.navigateToSortByListFragment(new Gson().toJson(selectedSortBy));
    }


    public void navigateFavoriteToFragment(String selectedSortBy) {
        // Unlike navigateToFragment, this passes the selection string through unchanged.
        productSortByListView.navigateToFavoriteListFragment(selectedSortBy);
    }

    public void onEvent(final ReloadScreenEvent reloadScreenEvent) {
        productSortByListView.navigateToFavoriteOnLogout();
    }


}
