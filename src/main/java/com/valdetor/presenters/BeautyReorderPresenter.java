/*
 * Drives the beauty reorder list. getReorderItems fetches previously ordered items,
 * addProductToBag adds one unit of a chosen item, and the results arrive through onEvent handlers
 * that hide loading and update the view. The item being added is kept in beautyReorderObject. Once
 * the bag reports success, the locally stored bag count is raised and getProductDetail rebuilds a
 * ProductDetails from that item for the next screen. Expired tokens log an entry and route to
 * sign-in, and back-in-stock results are forwarded to the view.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.BackInStoreEvent;
import com.valdetor.data.eventhandlers.BeautyReorderEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.BeautyReorderObject;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.SizeCollection;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.BeautyReorderView;

import java.util.ArrayList;
import java.util.List;

public class BeautyReorderPresenter extends Presenter {

    private BeautyReorderView beautyReorderView;
    private ProductManager productManager;
    private String deviceID;
    private Context context;
    /**
     * Set by addProductToBag and read by getProductDetail; it holds only the latest item, so a
     * second add before the first result arrives replaces it.
     */
    private BeautyReorderObject beautyReorderObject;

    public BeautyReorderPresenter(String deviceId, BeautyReorderView beautyReorderView, ProductManager productManager, Context context) {
        this.beautyReorderView = beautyReorderView;
        this.productManager = productManager;
        this.deviceID = deviceId;
        this.context = context;
    }

    public void getReorderItems(int counts) {
        // Loading is shown only when counts is 1; a call with counts 2 fetches without it, though
        // the event handler still calls hideLoading.
        if (counts == 1)
            beautyReorderView.showLoading();

        String userId = "";
        String sessionToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            sessionToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getBeautyReorderAsync(userId, sessionToken, deviceID, PreferencesManager.getInstance().getCurrencyValue(), counts);
    }

    public void onEvent(BeautyReorderEvent event) {
        RevolveLog.d("EventBus", "---> BeautyReorderPresenter -->  BeautyReorderEvent Event");
        beautyReorderView.hideLoading();
        // A failed response gets a fixed message plus the response as JSON; a null response only
        // hides loading.
        if (event.beautyReorderResponse != null && event.beautyReorderResponse.isSuccess()) {
            beautyReorderView.manageBeautyReorderList(event.beautyReorderResponse);
        } else if (event.beautyReorderResponse != null) {
            beautyReorderView.showError("Something went wrong", "BeautyReorderEvent", new Gson().toJson(event.beautyReorderResponse));
        }
    }

    public void addProductToBag(String deviceID, BeautyReorderObject beautyReorderObject, String colorId) {
        beautyReorderView.showLoading();
        String userId = "";
        String sessionToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            sessionToken = PreferencesManager.getInstance().getToken();
        }
        this.beautyReorderObject = beautyReorderObject;
        ProductDetailsDTO addtoFavoriteDTO = new ProductDetailsDTO();
        addtoFavoriteDTO.setDeviceId(deviceID);
        addtoFavoriteDTO.setUserID(userId);
        addtoFavoriteDTO.setToDo(FavoriteOperationEnum.add.toString());
        addtoFavoriteDTO.setCode(beautyReorderObject.getProductCode());
        addtoFavoriteDTO.setOldSize(beautyReorderObject.getSize());
        // Quantity is always 1 here, and the eighth argument is true, where BackInStockPresenter
        // passes false.
        addtoFavoriteDTO.setQuantity(1);

        productManager.manageProductShoppingBag(addtoFavoriteDTO, -1, FavoriteOperationEnum.add.toString(), false, sessionToken,
                PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), true,
                colorId, SuccessBagEventHandlingScreen.beautyReorder);
    }

    public void onEvent(ShoppingBagSuccessEvent event) {
        RevolveLog.d("EventBus", "---> Beauty Reorder Presenter  --->ShoppingBagSuccessEventEvent");
        beautyReorderView.hideLoading();
        if (event != null && event.genericSuccessResponse != null && event.genericSuccessResponse.isSuccess()) {
            // The bag count is raised locally by one, e.g. 3 becomes 4, rather than reread from
            // the response; the stored item is then turned into ProductDetails.
            PreferencesManager.getInstance().setMyBagCount(PreferencesManager.getInstance().getMyBagCount() + 1);
            beautyReorderView.navigateToItemsAddedToBagFragment(getProductDetail());
        } else if (event != null && event.genericSuccessResponse != null) {
            // A failure shows the response's errorMsg together with the response as JSON; a null
            // event or response ends after hiding loading.
            beautyReorderView.showError(event.genericSuccessResponse.getErrorMsg(), "ItemsOnHoldShoppingBagSuccessEvent", new Gson().toJson(event.genericSuccessResponse));
        }
    }

    public void onEvent(GenericErrorEvent event) {
        beautyReorderView.hideLoading();
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, beautyReorderView);
        }
    }

    /**
     * addProductToBag must have run first, since every field comes from beautyReorderObject; while
     * it is null, this throws NullPointerException.
     */
    public ProductDetails getProductDetail() {
        ProductDetails productDetail = new ProductDetails();
        productDetail.setCode(beautyReorderObject.getProductCode());
        productDetail.setName(beautyReorderObject.getProductName());
        productDetail.setBrand(beautyReorderObject.getBrandName());
        productDetail.setColor(beautyReorderObject.getColor());
        // Sizes are set to null and the images list holds only the one image URL, so the result
        // describes a single item whose size is already chosen.
        SizeCollection sizeCollection = new SizeCollection();
        sizeCollection.setSizes(null);
        productDetail.setSizeCollection(sizeCollection);
        List<String> imagePath = new ArrayList<>();
        imagePath.add(beautyReorderObject.getImageURL());
        productDetail.setImages(imagePath);
        productDetail.setPriceDisplay(beautyReorderObject.getDisplayPrice());
        // Numeric prices are converted with String.valueOf while display prices are copied
        // unchanged; text fields the reorder data lacks are set to empty strings and flags to
        // false.
        productDetail.setPrice(String.valueOf(beautyReorderObject.getPrice()));
        productDetail.setRetailPriceDisplay(beautyReorderObject.getDisplayRetailPrice());
        productDetail.setRetailPrice(String.valueOf(beautyReorderObject.getRetailPrice()));
        productDetail.setAboutDesigner("");
        productDetail.setShareLink("");
        productDetail.setIsFavorite(false);
        productDetail.setFinalSale(false);
        productDetail.setEstimatedDeliveryDate("");
        productDetail.setSizeGuideUrl("");
        productDetail.setOnSale(beautyReorderObject.getIsOnSale());
        productDetail.setSelectedSize(beautyReorderObject.getSize());
        return productDetail;
    }

    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "---> Beauty Reorder Presenter -->  Token Expire Event");
        beautyReorderView.hideLoading();
        // Logged under Beauty Reorder with fixed descriptive strings and a null second argument
        // before routing to sign-in.
        productManager.logEventAsync(Utilities.getDeviceId(context), null, "Beauty Reorder", "sign in for non-checkout",
                "bypassLogin", "signed in from a previous session", "login required");
        beautyReorderView.navigateToSignInScreen();
    }

    /**
     * Forwarded straight to the view; no request is made here.
     */
    public void navigateToBackInStockScreen(BeautyReorderObject object) {
        beautyReorderView.navigateToBackInStockScreen(object);
    }

    /**
     * Handled as on the back-in-stock screen: loading is hidden and the response is passed to the
     * view without a check.
     */
    public void onEvent(BackInStoreEvent event) {
        RevolveLog.d("EventBus", "---> " + BackInStockPresenter.class.getName() + " -->  BackInStoreEvent Event");
        beautyReorderView.hideLoading();
        beautyReorderView.showBackInStoreSuccess(event.response);
    }
}
