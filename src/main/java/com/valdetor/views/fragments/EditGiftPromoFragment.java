/*
 * Lets the user enter or change a promo code, gift certificate and store credit during checkout,
 * with the EditGiftPromoPresenter doing the server work and calling back into this view.
 * initializePresenter builds the presenter and registers it on the event bus. initialize then
 * wires both widgets to the presenter and requests the current bag so codes already applied can be
 * prefilled. Each apply callback either leaves this screen or hands the response to its widget to
 * show. Leaving pops this screen and posts a RefreshReviewScreenEvent naming the section that
 * changed. Event-bus registration follows the hidden state and is dropped on detach.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.data.model.ApplyPromoCodeResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.EditGiftPromoPresenter;
import com.valdetor.views.EditGiftPromoView;
import com.valdetor.views.ShippingAddressView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.widgets.GiftCertificateWidget;
import com.valdetor.views.widgets.PromoCodeWidget;

import de.greenrobot.event.EventBus;

public class EditGiftPromoFragment extends BaseFragment implements EditGiftPromoView,
        ShippingAddressView {

    private View view;
    /**
     * Apply buttons are kept so the apply callbacks can compare their label with the "change"
     * string, which marks a section that already holds a code.
     */
    private Button promoCodeApplyBtn,giftCertificateApplyBtn,storeCodeApplyBtn;
    private PromoCodeWidget promoCodeWidget;
    private GiftCertificateWidget giftCertificateWidget;

    private EditGiftPromoPresenter editGiftPromoPresenter;

    public EditGiftPromoFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        EditGiftPromoFragment fragment = new EditGiftPromoFragment();
        return fragment;
    }

    /**
     * Pops this screen synchronously first, then posts the event so the review screen can refresh
     * only the section named by reviewScreenEnum.
     */
    public void navigateToReviewScreen(ReviewScreenEnum reviewScreenEnum) {
        getFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new RefreshReviewScreenEvent(reviewScreenEnum));
    }

    @Override
    void initializePresenter() {
        CheckoutManager checkoutManager = new CheckoutManager();
        // Uses the context field inherited from BaseFragment, plus the activity for the device id;
        // initialize dereferences this presenter, so this must run before onCreateView.
        editGiftPromoPresenter = new EditGiftPromoPresenter(this,checkoutManager,new ProductManager(), Utilities.getDeviceId(getActivity()),context);
        // Paired with unregisterEventBus in onDetach and onHiddenChanged.
        editGiftPromoPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        final View header = view.findViewById(R.id.header);
        setUpActionBar();
        TextView headText = (TextView) header.findViewById(R.id.headText);

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            headText.setText(R.string.your_code);
        } else {
            headText.setText(R.string.promo_code);
        }
        header.findViewById(R.id.icon_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel pops without posting a refresh event, so the review screen is not asked
                // to update.
                getFragmentManager().popBackStack();
            }
        });

        giftCertificateWidget = (GiftCertificateWidget) view.findViewById(R.id.gift_certificate_container);
        giftCertificateWidget.setupData(editGiftPromoPresenter, this);
        giftCertificateWidget.setVisibility(View.VISIBLE);
        // The switch is forced on and then hidden, so the gift certificate input always stays open
        // with no toggle shown.
        SwitchCompat giftCertificateSwitchCompat= (SwitchCompat) giftCertificateWidget.findViewById(R.id.giftCertificateSwitch);
        giftCertificateSwitchCompat.setChecked(true);
        // The applied-amount row stays hidden until setCouponCodeLayout finds gift credit in the
        // bag.
        giftCertificateWidget.findViewById(R.id.gift_certificate_amount_container).setVisibility(View.GONE);
        giftCertificateSwitchCompat.setVisibility(View.GONE);

        promoCodeWidget = (PromoCodeWidget) view.findViewById(R.id.promo_code_container);
        View divider = giftCertificateWidget.findViewById(R.id.divider1);
        divider.setVisibility(View.GONE);

        promoCodeWidget.setVisibility(View.VISIBLE);
        promoCodeWidget.setupData(editGiftPromoPresenter, this);
        // Asks for the current bag with the getData action and -1 as the second argument, so the
        // screen can show codes already applied.
        editGiftPromoPresenter.getShoppingBagData(ShoppingBagActionEnum.getData.name(),-1);
        // Buttons are fetched after both widgets have been set up; only their labels are read
        // later.
        promoCodeApplyBtn = (CustomButton) promoCodeWidget.findViewById(R.id.promo_code_apply_btn);
        giftCertificateApplyBtn = (CustomButton) giftCertificateWidget.findViewById(R.id.gift_certificate_apply_btn);
        storeCodeApplyBtn = (CustomButton) giftCertificateWidget.findViewById(R.id.store_code_apply_btn);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        view = inflater.inflate(R.layout.fragment_edit_promo_gift_screen, container, false);
        initialize();
        return view;
    }

    @Override
    public void applyPromoCode(ApplyPromoCodeResponse applyCodeResponse) {
        // The condition reduces to success or label equals "change". Example: a failed response
        // while the button reads "change" still saves preferences and leaves; a failure while it
        // reads "apply" stays here and lets the widget show the error.
        if(applyCodeResponse.isSuccess() || (!applyCodeResponse.isSuccess()
                && TextUtils.equals(promoCodeApplyBtn.getText().toString(), context.getString(R.string.change)))){
            // Preferences are saved before navigating, so they are already stored when the refresh
            // event is posted.
            promoCodeWidget.savePreferenceValues(applyCodeResponse);
            navigateToReviewScreen(ReviewScreenEnum.promocode);
        }else{
            promoCodeWidget.applyPromoCode(applyCodeResponse);
        }

    }

    @Override
    public void fillCouponCodeData(MyBagResponse myBagResponse) {
        setCouponCodeLayout(myBagResponse);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Casting context to RevolveActivity requires this fragment to be hosted by that activity.
        editGiftPromoPresenter.unregisterEventBus();
        ((RevolveActivity)context).hideKeyboard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops receiving bus events and starts again when shown.
        if(hidden){
            editGiftPromoPresenter.unregisterEventBus();
        }else{
            editGiftPromoPresenter.registerEventBus();
        }
    }

    @Override
    public void showDialog(String msg1Header, String msg1, String msg2Header, String msg2, String buttonLabel) {
        showCustomAlertPromoCodeDialog(msg1Header,msg1, msg2Header, msg2, buttonLabel);
    }

    /**
     * Each block below is independent; a null or empty field skips its block, so sections with
     * nothing applied keep their default state.
     */
    private void setCouponCodeLayout(MyBagResponse myBagResponse) {

        if (!TextUtils.isEmpty(myBagResponse.getCouponCode())) {
            SwitchCompat promoCodeSwitch = (SwitchCompat) view.findViewById(R.id.promoCodeSwitch);
            promoCodeSwitch.setChecked(true);
            promoCodeWidget.setDataFromMyBagResponse(myBagResponse);
        }

        if (!TextUtils.isEmpty(myBagResponse.getGiftCredit())) {
            // Show Text box
            view.findViewById(R.id.gift_certificate_amount_container).setVisibility(View.VISIBLE);
            // With gift credit present the code field is locked and the button reads "change",
            // which makes applyGiftCertificateCode navigate even on a failed response.
            giftCertificateWidget.giftCertificateApplyBtn.setText(getString(R.string.change));
            CustomTextView textView = (CustomTextView) view.findViewById(R.id.gift_certificate_amount);
            textView.setText(myBagResponse.getGiftCreditSummary());
            giftCertificateWidget.giftCertificateCodeEditText.setText(myBagResponse.getGiftCode());
            giftCertificateWidget.giftCertificateCodeEditText.setEnabled(false);
            SwitchCompat storeCodeSwitch = (SwitchCompat) view.findViewById(R.id.giftCertificateSwitch);
            storeCodeSwitch.setChecked(true);
        }

        // The maximum store credit is shown in both branches; only an applied credit locks the
        // field and relabels the button.
        if (!TextUtils.isEmpty(myBagResponse.getStoreCredit())) {
            giftCertificateWidget.storeCodeApplyBtn.setText(getString(R.string.change));
            giftCertificateWidget.storeCreditCodeEditText.setEnabled(false);
            giftCertificateWidget.storeCreditCodeValue.setText(myBagResponse.getMaxStoreCredit());
            giftCertificateWidget.storeCreditCodeEditText.setText(myBagResponse.getStoreCredit());
            SwitchCompat storeCodeSwitch = (SwitchCompat) view.findViewById(R.id.giftCertificateSwitch);
            storeCodeSwitch.setChecked(true);
        }else{
            giftCertificateWidget.storeCreditCodeValue.setText(myBagResponse.getMaxStoreCredit());
        }

        // The international-currency message is shown only when the bag supplies one, and is
        // hidden otherwise.
        if (!TextUtils.isEmpty(myBagResponse.getCheckoutStoreCreditIntlCurrencyMsg())) {
            // Show Text box
            giftCertificateWidget.storeCreditCodeMsg.setVisibility(View.VISIBLE);
            giftCertificateWidget.storeCreditCodeMsg.setText(myBagResponse.getCheckoutStoreCreditIntlCurrencyMsg());
        }else{
            giftCertificateWidget.storeCreditCodeMsg.setVisibility(View.GONE);
        }



    }

    @Override
    public void applyGiftCertificateCode(ApplyCodeResponse applyCodeResponse, boolean shouldNotRefreshCartItem) {
        // Same rule as applyPromoCode, but no preferences are saved before leaving.
        if(applyCodeResponse.isSuccess() || (!applyCodeResponse.isSuccess()
                && TextUtils.equals(giftCertificateApplyBtn.getText().toString(), context.getString(R.string.change)))){
            navigateToReviewScreen(ReviewScreenEnum.giftcertificate);
        }else{
            giftCertificateWidget.applyGiftCertificateCode(applyCodeResponse, shouldNotRefreshCartItem);
        }

    }

    @Override
    public void navigateToSigninScreen() {
        // Opens the checkout login screen, tagging the back-stack entry with this fragment's name.
        Fragment fragment = CheckoutLoginFragment.newInstance(false, true, false);
        manageFragment(fragment, CheckoutLoginFragment.class.getName(),
               EditGiftPromoFragment.class.getName());
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        // After sign-in following token expiry, this screen is popped and the gift certificate
        // section is refreshed.
        getFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.giftcertificate));

    }

    @Override
    public void applyStoreCreditCode(ApplyCodeResponse applyCodeResponse) {

        // Success always leaves; a failure leaves only when the store-credit button already reads
        // "change", returning early so the widget never shows that error.
        if(applyCodeResponse.isSuccess()){
            navigateToReviewScreen(ReviewScreenEnum.storecredit);
        }else{
            if (TextUtils.equals(storeCodeApplyBtn.getText().toString(), context.getString(R.string.change))) {
                navigateToReviewScreen(ReviewScreenEnum.storecredit);
                return;
            }
            giftCertificateWidget.applyStoreCreditCode(applyCodeResponse);
        }

    }
}
