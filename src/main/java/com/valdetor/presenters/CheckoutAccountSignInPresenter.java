/*
 * Drives the sign-in step of checkout: signing in, starting guest checkout, and fetching the bag
 * to decide where the user goes next. Requests go out through AccountManager and ProductManager,
 * and results come back as EventBus events whose onEvent handlers steer the view. After a bag
 * response the user goes to the bag screen when the server sent a sync message, to an
 * unshippable-items screen when some cart item cannot ship outside the US, and otherwise straight
 * to checkout.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GuestCheckoutEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.SignInSuccessEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.UserModeEnum;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CheckoutAccountSignInView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CheckoutAccountSignInPresenter extends Presenter
{
    private final CheckoutAccountSignInView createAccountView;
    private final AccountManager            accountManager;
    private final ProductManager            productManager;

    /**
     * Device ID kept from construction and used only by getShoppingBagData; sign-in and guest
     * checkout take their own deviceId argument instead.
     */
    private String deviceId;

    public CheckoutAccountSignInPresenter ( CheckoutAccountSignInView createAccountView, String deviceId, AccountManager accountManager, ProductManager productManager, Context _context )
    {
        this.createAccountView = createAccountView;
        this.accountManager = accountManager;
        this.productManager = productManager;
        this.deviceId = deviceId;
    }

    public void signInAsync ( String emailAddress, String password, String deviceId )
    {
        createAccountView.showLoading();
        accountManager.signInAsync(emailAddress, password, deviceId, false);
    }


    public void startGuestCheckoutAsync ( String deviceId, String email)
    {
        createAccountView.showLoading();
        accountManager.startGuestCheckout(deviceId, email);
    }

    /**
     * Loads the bag for the stored device ID; action and position pass straight through to
     * ProductManager, and a guest sends an empty user ID and token.
     */
    public void getShoppingBagData ( String action, int position)
    {

        String userID = "";
        String userToken = "";

        if (PreferencesManager.getInstance().isUserLoggedIn())
        {
            userID = PreferencesManager.getInstance().getUserID();
            userToken = PreferencesManager.getInstance().getToken();
        }

        productManager.getMyBagItems(deviceId, userToken, userID, action, position, PreferencesManager.getInstance().getCurrencyValue(), false);

    }


    // Collects the bag items that cannot ship outside the US; null when there are none
    private List<ProductDetails> checkForUnshippableItems (MyBagResponseEvent event)
    {
        // Each flagged cart item is copied field by field into a fresh ProductDetails, and its
        // single image URL becomes a one-element images list.
        List<ProductDetails> unShippableProducts = new ArrayList<>();
        for ( CartItem cartItem: event.myBagResponse.getCartItems())
        {
            if(cartItem.isCantShipOutsideUS())
            {
                ProductDetails productDetails = new ProductDetails();
                productDetails.setBrand(cartItem.getBrandName());
                productDetails.setName(cartItem.getProductName());
                productDetails.setCode(cartItem.getCode());
                productDetails.setSelectedSize(cartItem.getSize());
                productDetails.setPriceDisplay(cartItem.getPrice());
                List<String> imageUrls = new ArrayList<>();
                imageUrls.add(cartItem.getImageURL());
                productDetails.setImages(imageUrls);
                productDetails.setOutOfStock(cartItem.isOutOfStock());
                productDetails.setRetailPriceDisplay(cartItem.getRetailPrice());
                unShippableProducts.add(productDetails);
            }
        }

        if(unShippableProducts.isEmpty())
        {
            unShippableProducts = null;
        }

        return unShippableProducts;
    }

    /**
     * Forwards the sign-in response to the view without hiding the loading indicator.
     */
    public void onEvent ( SignInSuccessEvent event )
    {
        RevolveLog.d("EventBus", "---> CreateAccountPresenter -->  SignInSuccessEvent Event");

        createAccountView.showSignInSuccess(event.signInResponse);
    }

    public void onEvent ( MyBagResponseEvent event )
    {
        RevolveLog.d("EventBus", "---> " + MyBagResponseEvent.class.getName() + " -->  " + MyBagResponseEvent.class.getName() + " Event");

        createAccountView.hideLoading();

        // The sync message is used only when both it and its delimiter are non-empty; each
        // delimiter becomes a line break, so message "A;B" with delimiter ";" becomes "A" and "B"
        // on two lines, and the edited response goes to the bag screen in login mode.
        if (!TextUtils.isEmpty(event.myBagResponse.getBagSyncMsg()) && !TextUtils.isEmpty(event.myBagResponse.getBagSyncLineDelimiter()))
        {
            String syncMsg = event.myBagResponse.getBagSyncMsg().replace(event.myBagResponse.getBagSyncLineDelimiter(), "\n");
            event.myBagResponse.setBagSyncMsg(syncMsg);
            createAccountView.navigateToBagScreen(UserModeEnum.login.name(),event.myBagResponse);
        }
        else
        {
            // Login and count refreshes are posted only on this path, before choosing between the
            // unshippable screen and checkout.
            EventBus.getDefault().post(new RefreshLoginEvent());
            EventBus.getDefault().post(new UpdateCountsEvent());

            List<ProductDetails> unShippableProducts = checkForUnshippableItems(event);
            // checkForUnshippableItems returns null rather than an empty list, so the null test is
            // what routes a bag with no flagged items to checkout.
            if ( unShippableProducts != null && !unShippableProducts.isEmpty())
            {
                createAccountView.navigateToUnShippableFragment(unShippableProducts,event.myBagResponse.getCantShipOutsideUSMsg());
            }
            else
            {
                createAccountView.navigateToCheckoutFragment();
            }
        }
    }





    public void onEvent ( GuestCheckoutEvent event)
    {
        // If a session exists, saveLoginDetails(false) is called and the token is marked expired
        // before the guest is sent to checkout.
        if(PreferencesManager.getInstance().isUserLoggedIn())
        {
            PreferencesManager.getInstance().saveLoginDetails(false);
            PreferencesManager.getInstance().setIsTokenExpired(true);
        }
        createAccountView.navigateToCheckoutFragment();

    }


    public void onEvent ( GenericErrorEvent event )
    {
        RevolveLog.d("EventBus", "---> CreateAccountPresenter -->  GenericErrorEvent Event");

        createAccountView.hideLoading();

        // Loading is hidden before this check, so a null event or one without an exception still
        // ends it; only exceptions are passed to setCrashlyticsEvent.
        if (event != null && event.exception != null)
        {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, createAccountView);
        }
    }

}
