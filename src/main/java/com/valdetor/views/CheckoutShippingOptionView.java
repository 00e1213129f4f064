/*
 * Contract for choosing the shipping method and gift options. After a shipping option is saved,
 * the screen can load and save gift options. Separate calls show the cart summary and address,
 * refresh a part named by ReviewScreenEnum, or handle sign-in again after an expired token.
 */
package com.valdetor.views;

import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.model.GiftOption;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.SaveGiftOptionResponse;
import com.valdetor.data.model.SaveShippingOptionResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.domain.common.ReviewScreenEnum;

public interface CheckoutShippingOptionView extends LoadDataView{
    void manageShippingOptions(ShippingOptionsResponse[] shippingOptionsResponseList);

    /**
     * isEnableGiftOption travels with the save result and decides whether gift options follow.
     */
    void onSaveShippingOption(SaveShippingOptionResponse saveShippingOptionResponse, boolean isEnableGiftOption);

    void onGetGiftOption(GiftOption giftOptions);

    /**
     * isNavigate decides whether saving gift options also moves the screen on.
     */
    void onSaveGiftOption(SaveGiftOptionResponse saveGiftOptionResponse, boolean isNavigate);

    void showCartSummary(MyBagResponse myBagResponse);

    void showShippingAddress(ShippingAddressInfoEvent shippingAddressInfoEvent);

    void refreshScreen(ReviewScreenEnum screenEnum);
    void navigateToSignInScreen();
    void refreshScreenAfterSignInOnTokenExp();

}
