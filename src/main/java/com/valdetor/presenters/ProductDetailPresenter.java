/*
 * Drives the product detail screen. It loads the product, its related looks, similar and recently
 * viewed items and the beauty video, adds the product to the bag, runs buy-now and the bag
 * summary, toggles a designer favorite and logs events. Request methods read login state from
 * PreferencesManager and call ProductManager; the view is updated in the onEvent handlers, each
 * picked by the type of event it takes. Two fields carry state from a request to its result
 * handler: the bag request, reused when the bag limit is hit, and the favorite mode, which tells
 * the view which button state to show.
 */
package com.valdetor.presenters;

import android.content.Context;

import com.google.gson.Gson;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.BeautyVideoEvent;
import com.valdetor.data.eventhandlers.CheckTokenForPDF;
import com.valdetor.data.eventhandlers.CompleteTheLookEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.MyBagResponsePDP;
import com.valdetor.data.eventhandlers.ProductDetailEvent;
import com.valdetor.data.eventhandlers.RefreshScreen;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.ShowSuccessBannerEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ScreenNameEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ProductDetailView;

public class ProductDetailPresenter extends Presenter {

    private  ProductDetailView productDetailView;
    private  ProductManager productManager;
    private  CheckoutManager checkoutManager;
    private  Context context;
    /**
     * Last add-to-bag request, kept so it can be sent as JSON to the reCAPTCHA or bag-limit
     * screen. It is null until addProductToShoppingBag runs.
     */
    private ProductDetailsDTO productDetailsDTO;
    /**
     * Favorite mode from the latest addToFav call. A second call made before the first result
     * arrives replaces it, and the handler uses whatever value is stored at that moment.
     */
    private String action;

    public ProductDetailPresenter(Context context, ProductDetailView productDetailView,
                                  ProductManager productManager, CheckoutManager checkoutManager) {
        this.productDetailView = productDetailView;
        this.productManager = productManager;
        this.checkoutManager = checkoutManager;
        this.context = context;
    }

    /**
     * Logged-out users send an empty user id and token. The source type and preselected sizes pass
     * straight through to the manager, with a null final argument.
     */
    public void getProductDetailsAsync(String deviceId, String code, String gender, String srcType, String preSelectedSizes) {
        productDetailView.showLoading();
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getProductDetailAsync(deviceId, code, gender, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue(), srcType, false, preSelectedSizes, null);
    }

    /**
     * Loading stays on until a result handler hides it; the SettingsSuccessEvent handler is the
     * one whose log names buy-now.
     */
    public void buyNowAsync(String deviceId, String code, String sizeCode, String department) {
        productDetailView.showLoading();
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.buyNowAsync(deviceId, code, sizeCode, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue(), department);
    }

    /**
     * Only the user id depends on login; the stored token is sent as is. Requests the bag with the
     * getData action, position -1 and the country code. The MyBagResponsePDP handler hides loading
     * and opens checkout with a bag response.
     */
    public void cartItemSummaryAsync(String deviceId) {
        productDetailView.showLoading();
        String userId = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
        }
        productManager.getMyBagItemsForCheckout(deviceId, PreferencesManager.getInstance().getToken(),
                userId, ShoppingBagActionEnum.getData.name(), -1, PreferencesManager.getInstance().getCurrencyValue(), "", false,
                PreferencesManager.getInstance().getCountryCode(), true);
    }

    /**
     * Tags the check with ScreenNameEnum.FromPDF. The CheckTokenForPDF handler passes the response
     * to the view without touching the loading state.
     */
    public void checkTokenStatus(String deviceId) {
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.checkTokenStatus(deviceId, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue(), ScreenNameEnum.FromPDF);
    }

    /**
     * Sends the caller's quantity and size string with bag position -1. The request is stored
     * before it is sent so the result handler can forward it when the bag limit is reached.
     */
    public void addProductToShoppingBag(String deviceId, int quantity, String code, String productSelectedSize, String department) {

        productDetailView.showLoading();
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        ProductDetailsDTO pdObj = new ProductDetailsDTO();
        pdObj.setDeviceId(deviceId);
        pdObj.setUserID(userId);
        pdObj.setToDo(FavoriteOperationEnum.add.toString());
        pdObj.setCode(code);
        pdObj.setOldSize(productSelectedSize);
        pdObj.setQuantity(quantity);
        pdObj.setPositonInBag("-1");
        pdObj.setAction(FavoriteOperationEnum.add.toString());
        this.productDetailsDTO = pdObj;
        productManager.manageProductShoppingBag(pdObj, -1, FavoriteOperationEnum.add.toString(), false,
                accessToken, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(),
                false, department, SuccessBagEventHandlingScreen.productDetail);
    }

    public void onEvent(ShoppingBagSuccessEvent event) {

        RevolveLog.d("EventBus", "---> "
                + ProductDetailPresenter.class.getName() + " -->  " +
                ShoppingBagSuccessEvent.class.getName() + " Event");

        productDetailView.hideLoading();
        GenericSuccessResponse response = event.genericSuccessResponse;
        // There are three outcomes. Success stores the new bag count and opens the added-item
        // screen. A bag-limit response sends the stored request as JSON to the reCAPTCHA screen
        // when that flag is set, or else to the limit screen with its move-to-favorites flag,
        // title and text. Anything else shows the error message along with the whole response as
        // JSON.
        if (response.isSuccess()) {
            PreferencesManager.getInstance().setMyBagCount(event.genericSuccessResponse.getNumItems());
            productDetailView.navigateToItemAddedToBagScreen();
        } else if (response.isHasReachedBagLimit()) {
            Gson gson = new Gson();
            String productDetailData = gson.toJson(productDetailsDTO);
            if(response.isReCAPTCHA()){
                productDetailView.showReCaptchaScreen(productDetailData,"-1");
            }else {
                productDetailView.navigateToRestrictCartItemScreen(response.isShowMoveToFav(), response.getLimitPopupTitle(),
                        response.getLimitPopupContent(), productDetailData,"-1");
            }
        }else {
            Gson gson = new Gson();
            productDetailView.showError(response.getErrorMsg(), "AddtoBagPDP", gson.toJson(response));
        }
    }

    public void onEvent(RefreshScreen refreshEvent) {
        productDetailView.refreshScreen();
    }

    public void onEvent(SettingsSuccessEvent event) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  BuyNow Event");

        productDetailView.hideLoading();
        // On success the view continues through cartItemAsync. On failure the error message and
        // the response JSON go to the view under the ProductDetailBuyNow tag.
        if (event.genericSuccessResponse.isSuccess()) {
            productDetailView.cartItemAsync();
        }else {
            Gson gson = new Gson();
            productDetailView.showError(event.genericSuccessResponse.getErrorMsg(), "ProductDetailBuyNow", gson.toJson(event.genericSuccessResponse));
        }
    }

    public void onEvent(ProductDetailEvent productDetailEvent) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  ProductDetailEvent Event");

        // Unlike most handlers here, this one does not hide loading; the view gets the whole
        // response and manages the page itself.
        productDetailView.manageProductDetailPage(productDetailEvent.productResponse);
    }

    public void onEvent(MyBagResponsePDP myBagResponseEvent) {
        RevolveLog.d("EventBus", "---> "
                + MyBagResponseEvent.class.getName() + " -->  " +
                MyBagResponseEvent.class.getName() + " Event");

        productDetailView.hideLoading();
        productDetailView.navigateToCheckoutFragment(myBagResponseEvent.myBagResponse);
    }

    public void onEvent(CheckTokenForPDF checkTokenEvent) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  Check Token Status Event");
        productDetailView.checkTokenStatus(checkTokenEvent.genericSuccessResponse);
    }

    public void onEvent(TokenExpiredEvent event) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  Token Expire Event");
        // Unregister EventBus.
        productDetailView.unregisterEventBus();
        // Logs the forced sign-in through productManager with no email. This runs after the view
        // has unregistered and before it opens sign-in.
        productManager.logEventAsync(Utilities.getDeviceId(context), null,
                "PDP", "sign in for non-checkout",
                "bypassLogin", "signed in from a previous session",
                "login required");
        productDetailView.navigateToSignIn();
    }

    public void onEvent(CompleteTheLookEvent completeTheLookEvent) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  CompleteTheLookEvent Event");

        // Each recommendation kind reads the same response field but fills a different section.
        // Enum values not listed here are ignored.
        switch (completeTheLookEvent.productRecommendationEnum) {
            case completeTheLook:
                productDetailView.setCompleteTheLookData(completeTheLookEvent.completeTheLookResponse);
                break;
            case youMayAlsoLike:
                productDetailView.setYouMayAlsoLikeData(completeTheLookEvent.completeTheLookResponse);
                break;
            case recentlyViewed:
                productDetailView.setRecentlyViewedData(completeTheLookEvent.completeTheLookResponse);
                break;
        }
    }

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  GenericErrorEvent Event");
        productDetailView.hideLoading();
        // Loading is hidden for any error. A report is sent only when the event carries an
        // exception, together with the request and map it holds.
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, productDetailView);
        }
    }

    /**
     * Sends the stored token whether or not the user is logged in; only the user id is left empty
     * when logged out.
     */
    public void videoCarouselAsync(String deviceId, String code, String department) {
        String userId = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
        }
        productManager.getVideoCarouselAsync(deviceId, code, department,
                PreferencesManager.getInstance().getToken(), userId,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Passes false as the last argument, where ProductAddedToBagPresenter passes true for the same
     * manager call.
     */
    public void completeTheLookAsync(String deviceID, String code, String departmentCode) {
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getCompleteTheLookAsync(deviceID, code, departmentCode, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue(), false);
    }

    public void youMayAlsoLikeAsync(String deviceID, String code, String departmentCode) {
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getYouMayAlsoLikeAsync(deviceID, code, departmentCode, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    /**
     * Needs only the department and no product code, because it is not tied to the current
     * product.
     */
    public void recentlyViewedAsync(String deviceID, String departmentCode) {
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getRecentlyViewedAsync(deviceID, departmentCode, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue());
    }

    public void onEvent(BeautyVideoEvent beautyVideoEvent) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  Beauty Video Event");
        productDetailView.setBeautyVideo(beautyVideoEvent);
    }

    /**
     * Stores the mode before sending so the AddDesignerFavEvent handler can pass it to the view.
     */
    public void addToFav(String deviceId, String designerName, String modeFlg) {

        productDetailView.showLoading();
        this.action = modeFlg;
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getFavAsync(deviceId, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue(), designerName, modeFlg);
    }

    public void onEvent(AddDesignerFavEvent designerFavEvent) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  AddDesignerFavEvent Event");
        productDetailView.hideLoading();
        // Failure shows a fixed message under the FAVORITES_ADD tag, with no response JSON.
        if (designerFavEvent.genericSuccessResponse.isSuccess()) {
            productDetailView.updateFavButton(action);
        } else {
            productDetailView.showError("Something went wrong", Constants.FAVORITES_ADD, null);
        }
    }

    public void onEvent(ShowSuccessBannerEvent event) {
        RevolveLog.d("EventBus", "---> ProductDetailPresenter -->  "
                + "ProductReviewSuccessBanner Event");
        productDetailView.showBanner(event.reviewConfirmationResponse);
    }

    /**
     * Unlike the token-expiry log, this one goes through checkoutManager and includes the stored
     * user email.
     */
    public void loggingEvent(String screen, String module, String action, String state, String details) {

        checkoutManager.logEventAsync(Utilities.getDeviceId(context), PreferencesManager.getInstance().getUserEmailID(),
                screen, module, action, state, details);
    }
}
