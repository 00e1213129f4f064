/*
 * Shows a switch-controlled promo code form. It sends the typed code, or an empty code to remove
 * one, to whichever checkout presenter was supplied, and then renders the result. The apply
 * button's own label (the apply or remove string) is the state that decides whether a click
 * applies or removes. Results come back through applyPromoCode or setDataFromMyBagResponse, which
 * update the field, button label, summary, restriction and error messages, and after a change ask
 * the presenter to reload the shopping bag. setupData must run before any click or response so
 * that presenter is set.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.data.model.ApplyPromoCodeResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutPaymentPresenter;
import com.valdetor.presenters.CheckoutReviewPresenter;
import com.valdetor.presenters.EditGiftPromoPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.ShippingAddressView;

import java.util.ArrayList;

import net.nightwhistler.htmlspanner.HtmlSpanner;

/**
 * Class to hold promo code entered, applied and coupon related layout
 */
public class PromoCodeWidget extends LinearLayout implements View.OnClickListener {

    //region declaration
    private View view;

    /**
     * Checking it shows the promo form; unchecking hides the form and, if a code is applied,
     * removes it (see setupPromoCodeForm).
     */
    public SwitchCompat promoCodeSwitchCompat;

    //Button used to apply or discard the promo code
    public CustomButton promoCodeApplyBtn;

    //Layout containing promo code field
    public RelativeLayout promoCodeLayout;

    //Coupon error message
    public CustomTextView promoCodeDiscardMessage;

    //Details of coupon applied
    public CustomTextView promoCodeCouponSummary;

    //coupon restriction message
    public CustomTextView promoCodeRestrictionMsgs;

    //Promo code input field
    public CustomEditText promoCodeEditText;
    /**
     * Holds the error text from validation and from failed apply responses; its error slot is
     * enabled only while the switch is on.
     */
    public TextInputLayout promoCodeInputLayout;

    /**
     * Expected to be a CheckoutPaymentPresenter, EditGiftPromoPresenter or
     * CheckoutReviewPresenter, because getCartSummary casts to the last of these for any other
     * type.
     */
    public Presenter presenter;

    public ShippingAddressView shippingAddressView;

    /**
     * Used for string and drawable lookups; it is the same object passed to the superclass
     * constructor.
     */
    public Context context;
    //endregion

    //region constructor
    public PromoCodeWidget(Context context) {
        super(context);
        this.context = context;
        // Each constructor ends in init, so the child views are inflated and bound however the
        // widget is created.
        init();
    }

    public PromoCodeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PromoCodeWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
    //endregion

    //region init method
    private void init() {
        // Inflating with this as root attaches the layout's children to this LinearLayout, so view
        // is the widget itself and every findViewById below searches it.
        view = inflate(getContext(), R.layout.layout_promo_code_widget, this);
        initViews();
    }

    /**
     * applyPromo and getCartSummary dispatch on the presenter's type, so this must run before the
     * user can tap apply or a response arrives.
     */
    public void setupData(Presenter presenter, ShippingAddressView shippingAddressView) {
        this.presenter = presenter;
        this.shippingAddressView = shippingAddressView;
    }

    private void initViews() {
        promoCodeSwitchCompat = (SwitchCompat) view.findViewById(R.id.sw_promo_code);
        promoCodeSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setupPromoCodeForm(isChecked);
            }
        });
        promoCodeApplyBtn = (CustomButton) view.findViewById(R.id.btn_apply_promo_code_gift);
        promoCodeApplyBtn.setOnClickListener(this);
        promoCodeLayout = (RelativeLayout) view.findViewById(R.id.ll_promo_coupon);
        promoCodeDiscardMessage = (CustomTextView) view.findViewById(R.id.tv_promo_discard_message);
        promoCodeCouponSummary = (CustomTextView) view.findViewById(R.id.tv_coupon_summary);
        promoCodeRestrictionMsgs = (CustomTextView) view.findViewById(R.id.tv_coupon_restriction_msg);
        promoCodeEditText = (CustomEditText) view.findViewById(R.id.et_promo_code_gift);
        promoCodeInputLayout = (TextInputLayout) view.findViewById(R.id.text_input_promo_code);
        // Hooks up the custom field's text, focus and touch handling, using the normal background
        // and the valid-field icon.
        promoCodeEditText.editTextChangeListener(R.drawable.edit_text_normal_background, promoCodeInputLayout, context.getResources().getDrawable(R.drawable.ic_field_valid));
        promoCodeEditText.onFocusChangeListener(context.getResources().getDrawable(R.drawable.ic_field_valid));
        promoCodeEditText.onTouchListener();
    }
    //endregion

    //region onClick method
    private void setupPromoCodeForm(boolean isChecked) {
        if (isChecked) {
            promoCodeLayout.setVisibility(VISIBLE);
            promoCodeInputLayout.setErrorEnabled(true);
        } else {
            // The keyboard is hidden only when the field owns focus, before the form disappears.
            if (promoCodeEditText.hasFocus()) {
                Utilities.hideSoftInputKeyboard(context, promoCodeEditText);
            }
            promoCodeRestrictionMsgs.setVisibility(GONE);
            promoCodeCouponSummary.setVisibility(GONE);
            promoCodeLayout.setVisibility(GONE);
            promoCodeInputLayout.setErrorEnabled(false);
            promoCodeDiscardMessage.setVisibility(GONE);
            // A button that reads the remove label means a code is applied, so turning the switch
            // off sends an empty code to take it off the cart instead of only hiding it.
            if (TextUtils.equals(promoCodeApplyBtn.getText().toString(), context.getString(R.string.remove_button))) {
                applyPromo("");
            }
            // The field is cleared after the removal request, so turning the switch on again shows
            // an empty field.
            promoCodeEditText.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_apply_promo_code_gift:
                // Stored brand-restriction dialog values are wiped before every apply or remove,
                // so only the next successful response can save new ones through
                // savePreferenceValues.
                PreferencesManager.getInstance().clearPromocodeDialogValues();
                // When validation fails, no request is sent.
                if (validatePromoCodeForm()) {
                    applyGiftClick(promoCodeApplyBtn, promoCodeEditText, R.id.btn_apply_promo_code_gift);
                }
                break;
        }
    }
    //endregion

    //region validate method

    /**
     * Method to validate promo code form
     *
     * @return return boolean value
     */
    private boolean validatePromoCodeForm() {
        boolean isValid = true;
        // Only an empty field on a visible form fails; with the form hidden, the method returns
        // true even for an empty field.
        if (promoCodeLayout.getVisibility() == VISIBLE && TextUtils.isEmpty(promoCodeEditText.getText().toString())) {
            promoCodeEditText.setErrorText(context.getString(R.string.promo_code_empty_error), R.drawable.edit_text_error_background, promoCodeInputLayout);
            isValid = false;
        }
        return isValid;
    }
    //endregion

    //region applyGiftClick method
    private void applyGiftClick(CustomButton btnPromoGift, EditText etPromoGift, int id) {
        switch (id) {
            case R.id.btn_apply_promo_code_gift:
                // The button label picks the action: the apply label sends the typed code, and any
                // other label, such as the remove label after a success, sends an empty code, the
                // same request the switch uses for removal.
                if (TextUtils.equals(btnPromoGift.getText().toString(), context.getString(R.string.apply_button))) {
                    applyPromo(etPromoGift.getText().toString());
                } else {
                    applyPromo("");
                }
                break;
        }
    }
    //endregion

    /**
     * Method to invoke api to apply promo on cart
     * @param promoCode promo code value
     */
    private void applyPromo(String promoCode){
        // An empty promoCode is the removal request. For a CheckoutReviewPresenter, or any other
        // type, nothing is sent.
        if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).applyPromoCodeAsync(promoCode);
        } else if (presenter instanceof EditGiftPromoPresenter) {
            ((EditGiftPromoPresenter) presenter).applyPromoCode(promoCode);
        }
    }

    //region applyPromoCode method
    public void applyPromoCode(ApplyPromoCodeResponse applyPromoCodeResponse) {
        // Runs before the branches, so dialog values are saved for a successful response whichever
        // UI path follows.
        savePreferenceValues(applyPromoCodeResponse);
        // Four cases are checked in order: success locks in the code; failure while the button
        // reads remove resets the form to its apply state; any other failure with restriction
        // messages shows them; any remaining failure shows the error in the field and the coupon
        // error message. Only the first two reload the bag.
        if (applyPromoCodeResponse.isSuccess()) {
            view.findViewById(R.id.ll_apply_promo_code_response).setVisibility(VISIBLE);
            promoCodeApplyBtn.setText(context.getString(R.string.remove_button));
            // The field is disabled so the applied code can't be edited; only the reset and error
            // branches enable it again.
            promoCodeEditText.setEnabled(false);
            if (applyPromoCodeResponse.getRestrictionMessages() != null && applyPromoCodeResponse.getRestrictionMessages().size() > 0) {
                setRestrictionMsgs(applyPromoCodeResponse.getRestrictionMessages());
            }
            promoCodeDiscardMessage.setVisibility(GONE);
            getCartSummary();
        } else if (!applyPromoCodeResponse.isSuccess() && TextUtils.equals(promoCodeApplyBtn.getText().toString(), context.getString(R.string.remove_button))) {
            promoCodeEditText.setText("");
            promoCodeEditText.setEnabled(true);
            promoCodeApplyBtn.setText(context.getString(R.string.apply_button));
            view.findViewById(R.id.ll_apply_promo_code_response).setVisibility(GONE);
            promoCodeDiscardMessage.setVisibility(GONE);
            getCartSummary();
        } else if (applyPromoCodeResponse.getRestrictionMessages() != null && applyPromoCodeResponse.getRestrictionMessages().size() > 0) {
            setRestrictionMsgs(applyPromoCodeResponse.getRestrictionMessages());
            promoCodeDiscardMessage.setVisibility(GONE);
        } else {
            promoCodeEditText.setErrorTextAndNotClearText(applyPromoCodeResponse.getErrorMsg(), R.drawable.edit_text_error_background, promoCodeInputLayout);
            promoCodeEditText.setEnabled(true);
            setPromoCardCouponErrMsg(applyPromoCodeResponse.getCouponErrorMsg());
        }
    }

    public void savePreferenceValues(ApplyPromoCodeResponse applyPromoCodeResponse) {
        // Saves only when the call succeeded yet carried a coupon error message and the response
        // lists restricted brands; getRestrictBrands must not return null here. Example: brands
        // [A, B] with no footer save the message, "A, B" and an empty footer.
        if (applyPromoCodeResponse != null && applyPromoCodeResponse.isSuccess() && !TextUtils.isEmpty(applyPromoCodeResponse.getCouponErrorMsg())) {
            String couponFooterMsg = "";
            if (!TextUtils.isEmpty(applyPromoCodeResponse.getCouponFooterMsg())) {
                couponFooterMsg = applyPromoCodeResponse.getCouponFooterMsg();
            }
            if (!applyPromoCodeResponse.getRestrictBrands().isEmpty()) {
                PreferencesManager.getInstance().savePromocodeDialogValues(applyPromoCodeResponse.getCouponErrorMsg(), getRestrictedBrandsBody(applyPromoCodeResponse), couponFooterMsg);
            }
        }
    }

    /**
     * Restriction messages are hidden first because the error message takes their place; a null or
     * empty message hides the error view as well.
     */
    private void setPromoCardCouponErrMsg(String couponErrorMsg) {
        promoCodeRestrictionMsgs.setVisibility(GONE);
        if (!TextUtils.isEmpty(couponErrorMsg)) {
            promoCodeDiscardMessage.setVisibility(VISIBLE);
            promoCodeDiscardMessage.setText(Html.fromHtml(couponErrorMsg));
        } else {
            promoCodeDiscardMessage.setVisibility(GONE);
        }
    }

    /**
     * Joins brand names with ", " in list order, e.g. [A, B, C] gives "A, B, C". Empty names at
     * the start are dropped because the body is still empty, so ["", B] gives "B".
     */
    private String getRestrictedBrandsBody(ApplyPromoCodeResponse applyPromoCodeResponse) {
        String restrictedBrandsBody = "";
        if (!applyPromoCodeResponse.getRestrictBrands().isEmpty()) {
            for (String brandName : applyPromoCodeResponse.getRestrictBrands()) {
                if (!TextUtils.isEmpty(restrictedBrandsBody)) {
                    restrictedBrandsBody += ", " + brandName;
                } else {
                    restrictedBrandsBody = brandName;
                }
            }
        }
        return restrictedBrandsBody;
    }

    /**
     * Requests the bag again with the getData action name and -1. For a presenter that is neither
     * the payment nor the gift-promo type, the cast to CheckoutReviewPresenter must hold, or a
     * ClassCastException is thrown.
     */
    private void getCartSummary() {
        if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1);
        } else if (presenter instanceof EditGiftPromoPresenter) {
            ((EditGiftPromoPresenter) presenter).getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1);
        }else {
            ((CheckoutReviewPresenter) presenter).getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1, true, "");
        }
    }
    //endregion

    //region setDataFromMyBagResponse
    public void setDataFromMyBagResponse(MyBagResponse myBagResponse) {
        // Restores the applied state from the bag: the code is shown, the field locked, the button
        // set to remove and the summary rendered from HTML.
        view.findViewById(R.id.ll_apply_promo_code_response).setVisibility(VISIBLE);
        promoCodeEditText.setText(myBagResponse.getCouponCode());
        promoCodeEditText.setEnabled(false);
        promoCodeApplyBtn.setText(context.getString(R.string.remove_button));
        promoCodeCouponSummary.setVisibility(VISIBLE);
        promoCodeCouponSummary.setText(Html.fromHtml(myBagResponse.getCouponSummary()));
        if (myBagResponse.getRestrictionMessages() != null && myBagResponse.getRestrictionMessages().size() > 0) {
            setRestrictionMsgs(myBagResponse.getRestrictionMessages());
            promoCodeDiscardMessage.setVisibility(GONE);
        } else {
            // With no restriction messages, falls back to the coupon error message kept in
            // preferences; an empty stored message hides the error view.
            setPromoCardCouponErrMsg(PreferencesManager.getInstance().getPromoCouponErrMsg());
        }
    }
    //endregion

    public void setRestrictionMsgs(ArrayList<String> restrictionMessages) {
        // Builds one HTML string in which each non-empty message is followed by a blank line and
        // the last by a single break. Example: [x, y] gives "x<br><br>y<br>". Empty entries are
        // skipped; if the last one is empty, the message before it keeps its double break.
        String restrictionMsgs = "";
        for (int i = 0; i < restrictionMessages.size(); i++) {
            if (!TextUtils.isEmpty(restrictionMessages.get(i))) {
                if (i == restrictionMessages.size() - 1) {
                    restrictionMsgs = restrictionMsgs.concat(restrictionMessages.get(i)).concat("<br>");
                } else {
                    restrictionMsgs = restrictionMsgs.concat(restrictionMessages.get(i)).concat("<br><br>");
                }
            }
        }
        // The response container is made visible here too, so a caller that has not shown it yet
        // still displays the messages.
        view.findViewById(R.id.ll_apply_promo_code_response).setVisibility(VISIBLE);

        // This list is rendered with HtmlSpanner, while the summary and error messages use
        // Html.fromHtml.
        promoCodeRestrictionMsgs.setText(new HtmlSpanner().fromHtml(restrictionMsgs));
        promoCodeRestrictionMsgs.setVisibility(VISIBLE);
    }
}
