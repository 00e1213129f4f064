/*
 * Drives the view shown after an item goes into the bag. It decodes a product or favorite passed
 * in as a JSON string, requests related "complete the look" items, reloads product details for
 * price or beauty data, and sends a one-unit add-to-bag request. Request methods return nothing;
 * the view is updated in the onEvent handlers, each picked by the type of event it takes. The
 * isFromFavorite flag is fixed at construction and decides whether the JSON is read as a
 * FavoriteItem or a ProductDetails wherever it is read. getProductDetailsAsync must run before its
 * ProductDetailEvent arrives, because it sets the isFromBagBeauty flag that handler reads.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.CompleteTheLookFromAddToBagEvent;
import com.valdetor.data.eventhandlers.ProductDetailEvent;
import com.valdetor.data.eventhandlers.ShoppingBagEventForBeautyRecomm;
import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.Size;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.ProductAddedToBagView;

import java.lang.reflect.Type;

public class ProductAddedToBagPresenter extends Presenter {

    private ProductManager productManager;
    private ProductAddedToBagView productAddedToBagView;
    /**
     * JSON of the product or favorite that was added. When it is empty or null, both decoders
     * return null and the show methods skip the item.
     */
    private String productDetailsString;
    private boolean isFromFavorite;
    /**
     * The constructor does not set this, so it stays false until getProductDetailsAsync stores its
     * argument here.
     */
    private boolean isFromBagBeauty;
    private Context context;

    public ProductAddedToBagPresenter(ProductManager productManager, ProductAddedToBagView productAddedToBagView,
                                      String productDetailsString, boolean isFromFavorite,
                                      Context context) {
        this.productManager = productManager;
        this.productAddedToBagView = productAddedToBagView;
        this.productDetailsString = productDetailsString;
        this.isFromFavorite = isFromFavorite;
        this.context = context;
    }

    /**
     * Reads the item from the JSON string and asks for its related looks with the device id, the
     * item code and the department; nothing is requested when the string is empty. The favorite
     * branch decodes the string twice, once for the null check and once for use, and the product
     * branch does the same.
     */
    public void showAddedProduct() {
        if (isFromFavorite) {
            if (getFavoriteDetails() != null) {
                FavoriteItem favDetails = getFavoriteDetails();
                completeTheLookAsync(Utilities.getDeviceId(context), favDetails.getCode(),
                        favDetails.getDepartment());
            }
        }else {
            if (getProductDetails() != null) {
                ProductDetails productDetails = getProductDetails();
                completeTheLookAsync(Utilities.getDeviceId(context), productDetails.getCode(),
                        productDetails.getDepartment());
            }
        }
    }

    /**
     * Logged-out users send empty strings for user id and token. The final true differs from the
     * false that ProductDetailPresenter passes for the same manager call.
     */
    public void completeTheLookAsync(String deviceID, String code, String department) {

        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getCompleteTheLookAsync(deviceID, code, department, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue(), true);
    }


    /**
     * Hides the placeholder, then redraws the item from the stored JSON string before handing the
     * related looks to the view.
     */
    public void onEvent(CompleteTheLookFromAddToBagEvent completeTheLookEvent) {
        RevolveLog.d("EventBus", "---> Product Added to bag -->  CompleteTheLookEvent Event");
        productAddedToBagView.hideProductData();
        if (isFromFavorite) {
            if (getFavoriteDetails() != null)
                productAddedToBagView.showFavoriteDetails(getFavoriteDetails());
        }else {
            if (getProductDetails() != null)
                productAddedToBagView.showProductDetails(getProductDetails());
        }
        productAddedToBagView.showCompleteTheLook(completeTheLookEvent.completeTheLookResponse);
    }

    /**
     * Decodes the JSON afresh with Gson on each call, so every call returns a new object. A
     * malformed string makes Gson throw rather than return null.
     */
    public ProductDetails getProductDetails() {

        ProductDetails vendorProduct = null;
        if (!TextUtils.isEmpty(productDetailsString)) {
            Type type = new TypeToken<ProductDetails>() {
            }.getType();
            Gson gson = new Gson();
            vendorProduct = gson.fromJson(productDetailsString, type);
        }
        return vendorProduct;
    }

    /**
     * Same decoding as getProductDetails but into a FavoriteItem. It is called only on the
     * isFromFavorite paths.
     */
    private FavoriteItem getFavoriteDetails() {
        FavoriteItem vendorProduct = null;
        if (!TextUtils.isEmpty(productDetailsString)) {
            Type type = new TypeToken<FavoriteItem>() {
            }.getType();
            Gson gson = new Gson();
            vendorProduct = gson.fromJson(productDetailsString, type);
        }
        return vendorProduct;
    }

    /**
     * The beauty flag is stored before the request so the ProductDetailEvent handler can branch on
     * it. An empty source type and two null extras are passed to the manager.
     */
    public void getProductDetailsAsync(String deviceId, String code, String gender, boolean isFromBagBeauty) {
        this.isFromBagBeauty = isFromBagBeauty;
        productAddedToBagView.showLoading();
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        productManager.getProductDetailAsync(deviceId, code, gender, accessToken, userId,
                PreferencesManager.getInstance().getCurrencyValue(), "", false, null, null);
    }

    public void onEvent(ProductDetailEvent productdetailEvent) {
        RevolveLog.d("EventBus", "---> ProductAddedtoBagPresenter -->  ProductDetailEvent Event");
        productAddedToBagView.hideLoading();
        // The beauty flow hands the full response to the view. Otherwise only the price is shown,
        // taken from the stored favorite or from the first product in the response, which then
        // must hold at least one entry.
        if (isFromBagBeauty) {
            productAddedToBagView.showData(productdetailEvent.productResponse);
        }else {
            if (isFromFavorite)
                productAddedToBagView.displayPrice(getFavoriteDetails());
            else
                productAddedToBagView.displayPrice(productdetailEvent.productResponse.getProductDetails().get(0), null);
        }
    }

    /**
     * Builds the add request from the chosen size label with bag position -1, so
     * productSelectedSize must not be null. The request is tagged with the beauty recommendation
     * screen value.
     */
    public void addProductToShoppingBag(String deviceID, int quantity, String code, Size productSelectedSize, String department) {
        productAddedToBagView.showLoading();
        String userId = "";
        String accessToken = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
            accessToken = PreferencesManager.getInstance().getToken();
        }
        ProductDetailsDTO pdObj = new ProductDetailsDTO();
        pdObj.setDeviceId(deviceID);
        pdObj.setUserID(userId);
        pdObj.setToDo(FavoriteOperationEnum.add.toString());
        pdObj.setCode(code);
        pdObj.setOldSize(productSelectedSize.getSizeLabel());
        pdObj.setQuantity(1);
        pdObj.setPositonInBag("-1");
        pdObj.setAction(FavoriteOperationEnum.add.toString());
        productManager.manageProductShoppingBag(pdObj, -1, FavoriteOperationEnum.add.toString(), false, accessToken,
                PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(),
                false, department, SuccessBagEventHandlingScreen.beautyRecommendation);
    }

    /**
     * Shows the add-to-bag result as a toast; this handler has no separate branch for failure.
     */
    public void onEvent(ShoppingBagEventForBeautyRecomm addToBagEvent) {

        productAddedToBagView.hideLoading();
        productAddedToBagView.showSuccessToast(addToBagEvent.genericSuccessResponse);
    }
}
