/*
 * Callbacks for a favorites list screen: items and an empty state, sort and refine navigation,
 * add-to-bag, size and share actions, onboarding data, and showNextPrevData by position.
 */
package com.valdetor.views;

import com.valdetor.data.model.FavOnBoardingResponse;
import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Size;

public interface MyFavoriteView extends LoadDataView {
    void showFavoritesItems(FavoriteResponse response, String messageIfAny);

    void setEmptyView();

    /**
     * Takes a primitive boolean, unlike FavoriteSectionView's boxed Boolean, so null cannot arrive
     * here.
     */
    void itemMarkedAsFav(boolean isFav,String messageIfAny);

    void refreshFavoriteOnBoardingData();

    void showErrorMsg();

    void navigateToProductDetailFragment(FavoriteItem item);

    void navigateToSortByFragment();

    void navigateToRefineFragment();


    /**
     * isPJAMEnable also appears in onCantFindYourSizeClick, so the implementer receives the flag
     * on both of these clicks.
     */
    void onAddToBagButtonClick(ProductDetails productDetails, boolean isPJAMEnable);

    /**
     * Adds the showEmptyView flag and the FavoriteItem to ProductListView's five-argument variant.
     */
    void onFavButtonClick(boolean isFav, String productCode, String oldSize, String size, boolean showEmptyView, FavoriteItem product);

    void onCantFindYourSizeClick(boolean selected, boolean isPJAMEnable);

    void navigateToRestrictCartItemScreen(boolean showMoveToFav, String title, String message, String cartItem, String positionInBag);

    void navigateToItemAddedToBagScreen(FavoriteItem item);

    void showSnackbar(String errorHeader);

        void updateSelectedSize(Size sizes);

    /**
     * Two-argument form, as in ProductDetailView; MyBagView and SaveForLaterView add a third
     * action String.
     */
    void showReCaptchaScreen(String productData, String positionInBag);

    void showOnBoardingData(FavOnBoardingResponse favoriteResponse);

    void showShareScreen();

    void showNextPrevData(int position);
}
