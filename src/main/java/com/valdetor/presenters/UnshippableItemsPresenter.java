/*
 * Shows products that cannot be shipped and removes them from the shopping bag through
 * ProductManager. The products arrive as a JSON string, which getProductDetails parses with Gson
 * into a list kept in a field and shown by showAddedProduct. removeShoppingBagItem sends one
 * remove request per item, and each ShoppingBagSuccessEvent counts one answer toward navigating to
 * the bag. Removing everything at once and changing the address are passed straight to the view.
 */
package com.valdetor.presenters;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.common.FavoriteOperationEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.UnshippableView;

import java.lang.reflect.Type;
import java.util.List;

public class UnshippableItemsPresenter extends Presenter {

    private UnshippableView unshippableView;
    private String productDetailsString;
    private List<ProductDetails> unshippableProductList;
    private ProductManager productManager;
    /**
     * Counts removal answers, successful or not; it starts at zero and is never reset in this
     * class.
     */
    private int removedProductCount ;
    public UnshippableItemsPresenter(ProductManager productManager, UnshippableView unshippableView, String productDetailsString) {
        this.productManager = productManager;
        this.unshippableView = unshippableView;
        this.productDetailsString = productDetailsString;
    }
    public void showAddedProduct() {
        unshippableView.showProductDetails(getProductDetails());
    }
    /**
     * TextUtils.isEmpty is true for both null and an empty string, so either returns null without
     * touching the field, and an earlier parse stays in place. A JSON array of two product objects
     * yields a two-element list.
     */
    private List<ProductDetails> getProductDetails() {
        unshippableView.hideLoading();
         if(!TextUtils.isEmpty(productDetailsString)) {
             Type listType = new TypeToken<List<ProductDetails>>() {
             }.getType();
             Gson gson = new Gson();
             unshippableProductList = gson.fromJson(productDetailsString, listType);
         }else return null;
        return unshippableProductList;
    }
    public void removeShoppingBagItem(ProductDetails cartItem, String deviceId) {
        unshippableView.showLoading();
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        ProductDetailsDTO productDetailsDTO = new ProductDetailsDTO();
        productDetailsDTO.setDeviceId(deviceId);
        productDetailsDTO.setUserID(userID);
        productDetailsDTO.setToDo(FavoriteOperationEnum.remove.toString());
        productDetailsDTO.setCode(cartItem.getCode());
        productDetailsDTO.setOldSize(cartItem.getSelectedSize());
        productManager.manageProductShoppingBag(productDetailsDTO,
                0, ShoppingBagActionEnum.remove.name(), false, token,
                PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getRevolveCategory(), false, cartItem.getDepartment() , SuccessBagEventHandlingScreen.unshippable);
    }

    @SuppressWarnings("unused")
    public void onEvent(ShoppingBagSuccessEvent event) {
        RevolveLog.d("EventBus", "---> UnshippablePresenter -->  ShoppingBagSuccessEvent Event");
        // The count rises before success is checked. On success the stored bag count is replaced
        // by the count the event carries; a failure is only logged.
        removedProductCount++;
        if (event.genericSuccessResponse.isSuccess()) {
            PreferencesManager.getInstance().setMyBagCount(event.getShoppingBagCount());
        } else {
            RevolveLog.d("Revolve", "can not delete item. Please try again later."
                    + event.genericSuccessResponse.isSuccess());
        }
        // With three items, the third answer navigates, whether it removed its item or not; the bag
        // then shows what is left. Needs getProductDetails to have filled the list first, otherwise
        // the list is null here.
        if(removedProductCount == unshippableProductList.size()){
            unshippableView.hideLoading();
            unshippableView.navigateToMyBagFragment();
        }
    }

    /**
     * The view performs the bulk removal; this presenter only delegates.
     */
    public void removeAllItems(){
        unshippableView.removeUnshippableItems();
    }

    public void changeAddress() {
        unshippableView.changeShippingAddress();
    }
}
