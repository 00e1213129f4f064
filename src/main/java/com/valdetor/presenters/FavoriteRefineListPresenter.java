package com.valdetor.presenters;

import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.model.CategoryMenus;
import com.valdetor.views.FavoriteRefineListView;

import java.util.List;

/**
 * FavoriteRefineListPresenter is coordinates between the View and the repository or manager
 * FavoriteRefineListPresenter can do a couple of things:
 * Handle the result from repository or manager (the result which is passed from the result is binded
 * to Favorite Refine List View)
 * Interact with the model (services or DB)
 * Retrieve data from the model of the Task, process it, and send it back to the view
 */
public class FavoriteRefineListPresenter extends Presenter {

    private FavoriteRefineListView favoriteRefineListView;

    public FavoriteRefineListPresenter(FavoriteRefineListView favoriteRefineListView) {
        this.favoriteRefineListView = favoriteRefineListView;
    }

    public void getFavoriteRefineList(List<CategoryMenus> categoryList, String cat) {
        // A null or empty category list leaves the view unchanged.
        if (categoryList != null && !categoryList.isEmpty())
        favoriteRefineListView.showRefineList(categoryList, cat);

    }

    public void navigateFavoriteToFragment(String childCatName, String refine) {
        favoriteRefineListView.navigateToFavoriteListFragment(childCatName, refine);
    }

    public void refreshData(List<CategoryMenus> subCategoryMenuses, String cat) {
        favoriteRefineListView.refreshData(subCategoryMenuses, cat);
    }

    public void onEvent(ReloadScreenEvent event) {

        // A reload event sends this screen back to the favorites list through
        // navigateToFavoriteOnLogout.
        favoriteRefineListView.navigateToFavoriteOnLogout();

    }
}
