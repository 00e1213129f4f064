/*
 * Callbacks for a product list screen: the ProductListResponse with a title and filter options,
 * favorites for items and designers, paging, and gift certificate, refine, sort and product detail
 * navigation.
 */
package com.valdetor.views;

import com.valdetor.data.model.FavoriteDesignerResponse;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.PageItem;
import com.valdetor.data.model.ProductListResponse;

import java.util.List;

public interface ProductListView extends LoadDataView {
    void updateFavButton(String ItemId);

    // loads product list data
    void showData(ProductListResponse response, String title, List<FilterMenuOption> filterMenuOptionList);

    /**
     * Five-argument form with a PageItem; MyFavoriteView's counterpart takes six, adding
     * showEmptyView and using a FavoriteItem.
     */
    void onFavButtonClick(boolean isFav, String productCode, String oldSize, String size, PageItem product);

    void showNextPrevData(int position);
    // adds designer to favorite list from designer list page
    void showDesignerData(FavoriteDesignerResponse response);

    void addToFavDesigner(String displayId);

    //Navigate to Gift certificate page
    void navigateToGiftCertificate();

    void navigateToRefineFragment();

    void navigateToSortByFragment();

    void navigateToProductDetailFragment(String displayId, String id, String designerOrProductList);
}
