/*
 * Sends favorite changes for products and designers through ProductManager and reports the answers
 * to the view it was given. That view is held only as an Object and tested with instanceof against
 * four view interfaces, so one presenter serves several screens. manageFavorite,
 * clearOldFavoriteItems and addToFav start requests; answers arrive as ManageFavoritesEvent,
 * AddDesignerFavEvent or SettingsSuccessEvent. The ManageFavoritesEvent and AddDesignerFavEvent
 * handlers call unregisterEventBus after every answer, and the SettingsSuccessEvent handler does
 * so only for a LoadDataView.
 */
package com.valdetor.presenters;

import android.text.TextUtils;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ManageFavoritesEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CreateAccountView;
import com.valdetor.views.FavoriteSectionView;
import com.valdetor.views.LoadDataView;
import com.valdetor.views.MyFavoriteView;

import de.greenrobot.event.EventBus;

public class UpdateFavoritesPresenter extends Presenter {
    private final ProductManager productManager;
    private final Object view;

    public UpdateFavoritesPresenter(ProductManager productManager, Object view) {
        this.productManager = productManager;
        this.view = view;
    }

    /**
     * On success the view checks are independent ifs, so a view implementing several interfaces
     * gets every matching callback. On failure they form an else-if chain in the order
     * MyFavoriteView, FavoriteSectionView, CreateAccountView, LoadDataView, and only the first
     * match acts.
     */
    public void onEvent(ManageFavoritesEvent event) {
        RevolveLog.d("EventBus", "---> UpdateFavoritesPresenter -->  ManageFavoritesEvent Event");
        // Success is a string compared case-insensitively with "true"; a null value would throw
        // here.
        if (event.manageFavoriteResponse.getSuccess().equalsIgnoreCase("true")) {
            if (view instanceof MyFavoriteView) {
                ((MyFavoriteView) view).hideLoading();
                ((MyFavoriteView) view).refreshFavoriteOnBoardingData();
            }
            if (view instanceof FavoriteSectionView) {
                ((FavoriteSectionView) view).hideLoading();
                ((FavoriteSectionView) view).refreshFavoriteOnBoardingData();
            }
            if(view instanceof LoadDataView){
                ((LoadDataView) view).clearFavList();
            }
            if (view instanceof CreateAccountView) {
                ((CreateAccountView) view).updateFavorites();
            }
            RevolveLog.d("Revolve", "favorite updated");
        } else {
            // MyFavoriteView is skipped when the event comes from the bag, and the chain falls
            // through to the next checks; for example, a view that is both a MyFavoriteView and a
            // LoadDataView gets the LoadDataView branch when isFromBag is true.
            if (view instanceof MyFavoriteView && !event.isFromBag()) {
                ((MyFavoriteView) view).hideLoading();
                ((MyFavoriteView) view).refreshFavoriteOnBoardingData();
                    // A non-empty title shows the server's message with its two buttons and the
                    // event's code; otherwise a generic error is shown.
                    if(!TextUtils.isEmpty(event.manageFavoriteResponse.getTitle()))
                        ((MyFavoriteView) view).showFavoritesMessage(event.manageFavoriteResponse.getTitle(),event.manageFavoriteResponse.getBody(),
                                event.manageFavoriteResponse.getButton1(), event.manageFavoriteResponse.getButton2(), false, event.getCode());
                    else
                        ((MyFavoriteView) view).showErrorMsg();
            }else if (view instanceof FavoriteSectionView) {
                ((FavoriteSectionView) view).hideLoading();
                ((FavoriteSectionView) view).showFavOnBoarding();
                if(!TextUtils.isEmpty(event.manageFavoriteResponse.getTitle()))
                    ((FavoriteSectionView) view).showFavoritesMessage(event.manageFavoriteResponse.getTitle(),event.manageFavoriteResponse.getBody(),
                            event.manageFavoriteResponse.getButton1(), event.manageFavoriteResponse.getButton2(), false, event.getCode());
                else
                    ((FavoriteSectionView) view).showErrorMsg();
            } else if (view instanceof CreateAccountView) {
                ((CreateAccountView) view).updateFavorites();
            }else if (view instanceof LoadDataView) {
                ((LoadDataView) view).hideLoading();
                // Unlike the two branches above, there is no fallback error when the title is
                // empty, and favorite marking is disabled in every case.
                if(!TextUtils.isEmpty(event.manageFavoriteResponse.getTitle()))
                    ((LoadDataView) view).showFavoritesMessage(event.manageFavoriteResponse.getTitle(),event.manageFavoriteResponse.getBody(),
                            event.manageFavoriteResponse.getButton1(), event.manageFavoriteResponse.getButton2(), false, event.getCode());
                ((LoadDataView) view).disableFavoritesMarked();
            }
        }
        // Posted for success and failure alike, before unregistering.
        EventBus.getDefault().post(new UpdateCountsEvent());
        unregisterEventBus();
    }

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> UpdateFavoritesPresenter -->  GenericErrorEvent Event");
        // The view is cast to LoadDataView, so when an error with an exception arrives it must be
        // one, or the cast throws. This handler does not unregister.
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null , (LoadDataView) view);
        }
    }

    /**
     * The user ID and session token come from PreferencesManager and are both empty when logged
     * out.
     */
    public void manageFavorite(String deviceId, String todo, String code,
                               String oldSize, String size, String token, String codes) {
        String userID = "";
        String tokenPara = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            tokenPara = PreferencesManager.getInstance().getToken();
        }
        ProductDetailsDTO productDetailsDTO = new ProductDetailsDTO();
        productDetailsDTO.setDeviceId(deviceId);
        productDetailsDTO.setUserID(userID);
        productDetailsDTO.setToDo(todo);
        productDetailsDTO.setCode(code);
        productDetailsDTO.setOldSize(oldSize);
        productDetailsDTO.setSize(size);

        productManager.manageFavouriteAsync(productDetailsDTO, -1, tokenPara,
                PreferencesManager.getInstance().getCurrencyValue(),
                codes, false, productDetailsDTO.getDepartment());
    }

    /**
     * The token is read whatever the login state; only the user ID depends on being logged in.
     */
    public void clearOldFavoriteItems(String deviceId) {
        String userID = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
        }
        productManager.clearOldFavoriteItemsAsync(userID,
                PreferencesManager.getInstance().getToken(), deviceId,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Sends the same request as the designer screen's favorite call but shows no loading and
     * stores no action.
     */
    public void addToFav(String deviceID, String favDesigner , String action) {
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getFavAsync(deviceID, token, userID, PreferencesManager.getInstance().getCurrencyValue(), favDesigner, action);
    }

    @SuppressWarnings("unused")
    public void onEvent(AddDesignerFavEvent event) {
        RevolveLog.d("EventBus", "---> UpdateFavPresenter -->  AddDesignerFavEvent Event");
        if (view instanceof CreateAccountView) {
            ((CreateAccountView) view).updateFavorites();
        }
        unregisterEventBus();
    }
    /**
     * Nothing happens unless the view is a LoadDataView, not even unregistering, so other views
     * stay registered for later events.
     */
    public void onEvent(SettingsSuccessEvent settingsSuccessEvent) {
        if (view instanceof LoadDataView) {
            ((LoadDataView) view).hideLoading();
            EventBus.getDefault().post(new UpdateCountsEvent());
            unregisterEventBus();
        }
    }
}
