/*
 * Drives the restricted-cart-item screen: it moves a bag item into favorites or removes it from
 * the bag through ProductManager, and the onEvent handlers update RestrictCartItemView from the
 * matching response events. Each request reads login state from the PreferencesManager singleton
 * and sends an empty user ID and token when the user is logged out. The view's loading state is
 * shown at the start of moveToFavorites and is hidden by the handlers, except after a successful
 * favorite, where the view removes the item instead.
 */
package com.valdetor.presenters;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.ManageFavoritesEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.RestrictCartItemView;

public class RestrictCartItemPresenter extends Presenter {

    private RestrictCartItemView restrictCartItemView;
    private ProductManager productManager;
    /**
     * Set on the product DTO before a favorites request; the removal path does not set it.
     */
    private String deviceId;

    public RestrictCartItemPresenter(RestrictCartItemView restrictCartItemView,
                                     ProductManager productManager, String deviceId) {
        this.restrictCartItemView = restrictCartItemView;
        this.productManager = productManager;
        this.deviceId = deviceId;
    }

    /**
     * productPositionInBag must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException on anything else; for example "2" is sent as position 2.
     */
    public void moveToFavorites(ProductDetailsDTO productDetailsDTO, String productPositionInBag) {
        restrictCartItemView.showLoading();

        String userId = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productDetailsDTO.setDeviceId(deviceId);
        productDetailsDTO.setUserID(userId);
        productDetailsDTO.setToDo(FavoriteOperationEnum.add.toString());
        productManager.manageFavouriteAsync(productDetailsDTO, Integer.parseInt(productPositionInBag), token,
                PreferencesManager.getInstance().getCurrencyValue(), null, false, productDetailsDTO.getDepartment());
    }

    public void onEvent(ManageFavoritesEvent event) {
        RevolveLog.d("EventBus", "--->RestrictItemPresenter -->  ManageFavoritesEvent Event");
        // Success means the response string equals "true" ignoring case, so "TRUE" also counts,
        // and any other value shows the favorites dialog.
        if (event.manageFavoriteResponse.getSuccess().equalsIgnoreCase("true")) {
            restrictCartItemView.removeBagItem(event.getProductPositionInBag(), true);
            // Raises the locally stored favorites count by one instead of fetching it again.
            int count = PreferencesManager.getInstance().getMyFavoriteCount();
            PreferencesManager.getInstance().setMyFavoriteCount(count + 1);
        } else {
            restrictCartItemView.hideLoading();
            restrictCartItemView.showFavDialog();
        }
    }

    public void removeShoppingBagItem(ProductDetailsDTO productDetailsDTO, int productPositionInBag, boolean isAdd) {

        String token = "";
        String userID = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();

        }
        productDetailsDTO.setUserID(userID);
        productDetailsDTO.setToDo(FavoriteOperationEnum.remove.toString());
        productManager.manageProductShoppingBag(productDetailsDTO,
                productPositionInBag,
                ShoppingBagActionEnum.remove.name(),
                isAdd,
                token,
                PreferencesManager.getInstance().getCurrencyValue(),
                PreferencesManager.getInstance().getRevolveCategory(),
                false,
                productDetailsDTO.getDepartment(),
                SuccessBagEventHandlingScreen.restrict);
    }

    public void onEvent(ShoppingBagSuccessEvent event) {
        RevolveLog.d("EventBus", "---> RestrictItemPresenter -->  ShoppingBagSuccessEvent Event");
        restrictCartItemView.hideLoading();
        // Loading is hidden on every response, but a failed response shows nothing more.
        if (event.genericSuccessResponse.isSuccess()) {
            restrictCartItemView.showSuccessMsgPopup(event);
        }
    }
}
