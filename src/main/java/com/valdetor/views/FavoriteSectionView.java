/*
 * Callbacks for a screen of favorite items, favorite designers and onboarding data, plus the
 * LoadDataView loading and error hooks. itemMarkedAsFav takes a boxed Boolean that may be null, so
 * unboxing it unchecked throws NullPointerException.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.model.FavOnBoardingResponse;
import com.valdetor.data.model.FavoriteDesignerResponse;
import com.valdetor.data.model.FavoriteResponse;

public interface FavoriteSectionView extends LoadDataView {

    /**
     * Populates favorite data
     */
    void showData(FavoriteResponse response, String messageIfAny);

    /*update and mark item as fav*/
    void itemMarkedAsFav(Boolean isFavEvent, String messageIfAny);

    /**
     * Receives the whole AddDesignerFavEvent rather than a designer id.
     */
    void navigateToDesigner(AddDesignerFavEvent addDesignerFavEvent);

    void setTab(int designerFavorite);

    void showFavOnBoarding();

    void showOnBoardingData(FavOnBoardingResponse response);

    void refreshFavoriteOnBoardingData();

    // populates Designer data
    void showDesignerData(FavoriteDesignerResponse response);

    void showErrorMsg();
}
