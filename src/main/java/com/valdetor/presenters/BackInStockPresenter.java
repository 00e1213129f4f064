/*
 * Serves the back-in-stock screen. Sizes come from a JSON string given at construction. A notify
 * request and an add-to-bag request go to ProductManager after loading is shown, and the onEvent
 * handlers hide loading and pass each result to the view. Token, user id, currency and category
 * are read from the PreferencesManager singleton at call time.
 */
package com.valdetor.presenters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.BackInStoreEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.model.Size;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.BackInStockView;

import java.lang.reflect.Type;
import java.util.List;

public class BackInStockPresenter extends Presenter {
    /**
     * JSON array of Size objects, parsed only when getSize runs.
     */
    private String sizeListJsonString;

    private final BackInStockView backInStoreView;
    private ProductManager productManager;

    public BackInStockPresenter(BackInStockView backInStoreView, ProductManager productManager,String sizeListJsonString) {
        this.backInStoreView = backInStoreView;
        this.productManager = productManager;
        this.sizeListJsonString = sizeListJsonString;
    }

    public void getBackInStoreAsync(String size, String productCode, String colorId, String deviceId) {
        showProgressDialog();
        // The token is read even when no user is logged in, unlike addProductToShoppingBag, which
        // sends empty strings in that case.
        productManager.getBackInStoreAsync(size, productCode, colorId, deviceId, PreferencesManager.getInstance().getToken(),
                PreferencesManager.getInstance().getCurrencyValue());
    }

    public void addProductToShoppingBag(String deviceId, int qty, String productCode, String selectedSize, String colorId) {
        showProgressDialog();
        String userId = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The selected size goes into oldSize, and add is set both in the DTO and as a separate
        // argument; the request is tagged with SuccessBagEventHandlingScreen.backInStock.
        ProductDetailsDTO addtoFavoriteDTO = new ProductDetailsDTO();
        addtoFavoriteDTO.setDeviceId(deviceId);
        addtoFavoriteDTO.setUserID(userId);
        addtoFavoriteDTO.setToDo(FavoriteOperationEnum.add.toString());
        addtoFavoriteDTO.setCode(productCode);
        addtoFavoriteDTO.setOldSize(selectedSize);
        addtoFavoriteDTO.setQuantity(qty);

        productManager.manageProductShoppingBag(addtoFavoriteDTO, -1, FavoriteOperationEnum.add.toString(), false, token,
                PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), false,
                colorId, SuccessBagEventHandlingScreen.backInStock);
    }

    public void getSize(){

        // A TypeToken keeps the List<Size> element type that erasure would otherwise lose, so Gson
        // builds Size objects rather than generic maps.
        Type type = new TypeToken<List<Size>>(){}.getType();
        List<Size> size = new Gson().fromJson(sizeListJsonString, type);
        // A null or empty result, for example from the JSON [] , leaves the view untouched.
        if (size!=null && !size.isEmpty()){
            backInStoreView.showGetSizeSuccess(size);
        }
    }

    public void onEvent(BackInStoreEvent event) {
        RevolveLog.d("EventBus", "---> " + BackInStockPresenter.class.getName() + " -->  BackInStoreEvent Event");
        backInStoreView.hideLoading();
        backInStoreView.showBackInStoreSuccess(event.response);
    }

    public void onEvent(ShoppingBagSuccessEvent event) {
        RevolveLog.d("EventBus", "---> " + BackInStockPresenter.class.getName() + " -->  " + ShoppingBagSuccessEvent.class.getName() + " Event");
        backInStoreView.hideLoading();
        backInStoreView.addItemToBag(event.genericSuccessResponse);
    }

    private void showProgressDialog() {
        backInStoreView.showLoading();
    }

    public void onEvent(GenericErrorEvent event) {
        // Unlike the other handlers in this class, this one calls unregisterEventBus before it
        // hides loading and reports the error.
        unregisterEventBus();
        RevolveLog.d("EventBus", "---> " + BackInStockPresenter.class.getName() + " -->  GenericErrorEvent Event");
        backInStoreView.hideLoading();
        if(event!=null && event.exception!=null){
            setCrashlyticsEvent(event.exception,event.request,event.hashMap,null,backInStoreView);
        }
    }

}
