/*
 * Compound view where a shopper enters and removes a gift certificate code and, when logged in, a
 * store credit code, inside a form shown or hidden by a switch. The apply buttons check the field
 * and pass the code to the presenter given to setupData, or pass an empty string to remove a code.
 * The public applyGiftCertificateCode and applyStoreCreditCode methods take the presenter's
 * responses. They flip each button between the apply and cancel texts, and every later click and
 * switch change reads that text as the applied state. After a code is applied or removed, the
 * shopping bag data is fetched again.
 */
package com.valdetor.views.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.domain.R;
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

public class GiftCertificateWidget extends LinearLayout implements View.OnClickListener {

    private View view;

    public CustomTextView giftCertificateText;

    public SwitchCompat giftCertificateSwitchCompat;

    public LinearLayout giftCertificateLayout;

    public CustomEditText storeCreditCodeEditText, giftCertificateCodeEditText;
    public TextInputLayout storeCreditCodeInputLayout, giftCertificateCodeInputLayout;
    public CustomTextView storeCreditCodeValue, storeCreditCodeMsg;

    public CustomButton giftCertificateApplyBtn, storeCodeApplyBtn;

    public Context context;
    public Presenter presenter;
    /**
     * Set by isFromEdit so that the next switch-on keeps the store credit text instead of clearing
     * it. That switch-on resets it.
     */
    public boolean isFromEditScreen;
    public ShippingAddressView shippingAddressView;

    public GiftCertificateWidget(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GiftCertificateWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GiftCertificateWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * View.inflate with this widget as root returns the widget itself, so view.findViewById
     * searches the inflated children. initViews must come after because it looks those children
     * up.
     */
    private void init() {
        view = inflate(getContext(), R.layout.layout_gift_certificate_widget, this);
        initViews();
    }

    /**
     * Must be called before any code is applied, because every presenter call reads these fields.
     * While presenter is null, applyGiftCertificate and applyStoreCredit send nothing.
     */
    public void setupData(Presenter presenter, ShippingAddressView shippingAddressView) {
        this.presenter = presenter;
        this.shippingAddressView = shippingAddressView;
    }

    private void initViews() {

        giftCertificateSwitchCompat = view.findViewById(R.id.gift_cert_code_switch);
        giftCertificateSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setupGiftCertificateForm(isChecked);
            }
        });

        giftCertificateLayout = view.findViewById(R.id.gift_cert_code_form_layout);

        storeCreditCodeEditText = view.findViewById(R.id.gift_cert_amnt_code_edit_txt);
        storeCreditCodeInputLayout = view.findViewById(R.id.gift_cert_amnt_code_wrapper);
        storeCreditCodeValue = view.findViewById(R.id.gift_cert_amnt_value);
        storeCreditCodeMsg = view.findViewById(R.id.gift_cert_amnt_msg);

        giftCertificateCodeEditText = view.findViewById(R.id.gift_cert_code_edit_txt);
        giftCertificateCodeInputLayout = view.findViewById(R.id.gift_cert_code_wrapper);

        // The CustomEditText helpers wire up border, clear icon and touch handling, and each call
        // fetches its own cross icon drawable.
        storeCreditCodeEditText.editTextChangeListener(R.drawable.rounded_corner_dark_border_drawable, storeCreditCodeInputLayout, ContextCompat.getDrawable(context, R.drawable.cross_icon));
        storeCreditCodeEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.cross_icon));
        storeCreditCodeEditText.onTouchListener();

        giftCertificateCodeEditText.editTextChangeListener(R.drawable.rounded_corner_dark_border_drawable, giftCertificateCodeInputLayout, ContextCompat.getDrawable(context, R.drawable.cross_icon));
        giftCertificateCodeEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.cross_icon));
        giftCertificateCodeEditText.onTouchListener();

        giftCertificateApplyBtn = view.findViewById(R.id.gift_cert_code_btn);
        storeCodeApplyBtn = view.findViewById(R.id.gift_cert_amnt_code_btn);

        giftCertificateText = view.findViewById(R.id.gift_cert_code_text);

        giftCertificateApplyBtn.setOnClickListener(this);
        storeCodeApplyBtn.setOnClickListener(this);

        // The store credit row is shown only for a logged-in user, and the label resource differs
        // between the two cases.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            view.findViewById(R.id.gift_cert_amnt_layout).setVisibility(VISIBLE);
            giftCertificateText.setText(context.getResources().getString(R.string.use_gift_cert));
        }else {
            view.findViewById(R.id.gift_cert_amnt_layout).setVisibility(GONE);
            giftCertificateText.setText(context.getResources().getString(R.string.use_gift_cert_with_amnt));
        }
    }

    /**
     * Turning the switch on shows the form and enables error display. Turning it off hides the
     * form and removes, through the presenter, each code whose button currently reads cancel.
     */
    private void setupGiftCertificateForm(boolean isCheckBoxSelected) {
        if (isCheckBoxSelected) {
            giftCertificateLayout.setVisibility(VISIBLE);
            giftCertificateCodeInputLayout.setErrorEnabled(true);
            storeCreditCodeInputLayout.setErrorEnabled(true);
            // Without the isFromEdit flag, the store credit field starts empty. With it, the text
            // is kept and the flag is reset, so only one switch-on is affected.
            if (!isFromEditScreen) {
                storeCreditCodeEditText.setText("");
            }else {
                isFromEditScreen = false;
            }
        } else {
            // The keyboard is hidden only when one of the two fields holds focus, before the form
            // disappears.
            if (giftCertificateCodeEditText.hasFocus() || storeCreditCodeEditText.hasFocus()) {
                Utilities.hideSoftInputKeyboard(context, giftCertificateCodeEditText);
            }
            giftCertificateLayout.setVisibility(GONE);
            giftCertificateCodeInputLayout.setErrorEnabled(false);
            storeCreditCodeInputLayout.setErrorEnabled(false);
            // When both codes are applied, only the gift certificate removal is sent here, with
            // isCheckBoxClicked true. Its response branch in applyGiftCertificateCode then sends
            // the store credit removal, so the two requests run one after the other.
            if (TextUtils.equals(giftCertificateApplyBtn.getText().toString(), context.getString(R.string.cancel)) && TextUtils.equals(storeCodeApplyBtn.getText().toString(), context.getString(R.string.cancel))) {
                applyGiftCertificate("", true);
            } else if (TextUtils.equals(giftCertificateApplyBtn.getText().toString(), context.getString(R.string.cancel))) {
                applyGiftCertificate("", false);
            } else if (TextUtils.equals(storeCodeApplyBtn.getText().toString(), context.getString(R.string.cancel))) {
                applyStoreCredit("");
            }
            // Both fields are cleared at once, without waiting for the presenter's responses.
            giftCertificateCodeEditText.setText("");
            storeCreditCodeEditText.setText("");
        }
    }

    /**
     * Validation only blocks an empty field while the form is visible. applyGiftClick then chooses
     * between applying and removing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gift_cert_code_btn:
                if (validateGiftCertificateForm()) {
                    applyGiftClick(giftCertificateApplyBtn, giftCertificateCodeEditText, R.id.gift_cert_code_btn);
                }
                break;
            case R.id.gift_cert_amnt_code_btn:
                if (validateStoreCreditForm()) {
                    applyGiftClick(storeCodeApplyBtn, storeCreditCodeEditText, R.id.gift_cert_amnt_code_btn);
                }
                break;
        }
    }

    /**
     * Puts an error message and a red border on an empty gift certificate field. A hidden form
     * always passes.
     */
    private boolean validateGiftCertificateForm() {
        boolean mValid = true;

        if (giftCertificateLayout.getVisibility() == VISIBLE  && TextUtils.isEmpty(giftCertificateCodeEditText.getText().toString())) {
            giftCertificateCodeEditText.setErrorText(context.getString(R.string.txt_gift_cert_err_empty_code), R.drawable.rounded_corner_light_red_border_drawable, giftCertificateCodeInputLayout);
            mValid = false;
        }
        return mValid;
    }

    private boolean validateStoreCreditForm() {
        boolean mValid = true;
        if (giftCertificateLayout.getVisibility() == VISIBLE && TextUtils.isEmpty(storeCreditCodeEditText.getText().toString())) {
            storeCreditCodeEditText.setErrorText(context.getString(R.string.txt_gift_cert_err_empty_code_amnt), R.drawable.rounded_corner_light_red_border_drawable, storeCreditCodeInputLayout);
            mValid = false;
        }
        return mValid;
    }

    /**
     * The button text is the state. If it reads apply, the typed code is sent; any other text
     * sends an empty code to remove it. For example, after a successful apply the button reads
     * cancel, so the next tap sends "".
     */
    private void applyGiftClick(CustomButton btn, EditText editText, int id) {
        switch (id) {
            case R.id.gift_cert_code_btn:
                if (TextUtils.equals(btn.getText().toString(), context.getString(R.string.apply))) {
                    applyGiftCertificate(editText.getText().toString(), false);
                } else {
                    applyGiftCertificate("", false);
                }
                break;
            case R.id.gift_cert_amnt_code_btn:
                if (TextUtils.equals(btn.getText().toString(), context.getString(R.string.apply))) {
                    applyStoreCredit(editText.getText().toString());
                } else {
                    applyStoreCredit("");
                }
                break;
        }
    }

    /**
     * Dispatches by presenter type; a presenter of neither type gets no request.
     */
    private void applyGiftCertificate(String code, boolean isCheckBoxClicked) {
        if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).applyGiftCertificateCodeAsync(code, isCheckBoxClicked);
        } else if (presenter instanceof EditGiftPromoPresenter) {
            ((EditGiftPromoPresenter) presenter).applyGiftCertificateCodeAsync(code, isCheckBoxClicked);
        }
    }

    private void applyStoreCredit(String code) {
        if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).applyStoreCreditCodeAsync(code);
        }else if (presenter instanceof EditGiftPromoPresenter) {
            ((EditGiftPromoPresenter) presenter).applyStoreCreditCodeAsync(code);
        }
    }

    /**
     * Handles the gift certificate response in three cases. Success shows the returned message,
     * disables the field and flips the button to cancel. A failure while the button reads cancel
     * resets the field to the apply state. Any other failure shows the response's error under the
     * field and leaves it editable.
     */
    public void applyGiftCertificateCode(ApplyCodeResponse applyCodeResponse, boolean isCheckBoxClicked) {
        if (applyCodeResponse.isSuccess()) {
            view.findViewById(R.id.gift_cert_code_msg).setVisibility(View.VISIBLE);
            giftCertificateApplyBtn.setText(context.getString(R.string.cancel));
            giftCertificateCodeEditText.setEnabled(false);
            ((CustomTextView) view.findViewById(R.id.gift_cert_msg)).setText(applyCodeResponse.getMsg0());
            getCartSummary();
        } else if (!applyCodeResponse.isSuccess() && TextUtils.equals(giftCertificateApplyBtn.getText().toString(), context.getString(R.string.cancel))) {
            giftCertificateCodeEditText.setText("");
            giftCertificateApplyBtn.setText(context.getString(R.string.apply));
            giftCertificateCodeEditText.setEnabled(true);
            view.findViewById(R.id.gift_cert_code_msg).setVisibility(View.GONE);
            // When the removal came from switching off with both codes applied, the store credit
            // removal is chained here instead of a refresh, and that removal's own response
            // refreshes the bag.
            if (!isCheckBoxClicked) {
                getCartSummary();
            }else {
                applyStoreCredit("");
            }
        } else {
            giftCertificateCodeEditText.setErrorText(applyCodeResponse.getMsg3(), R.drawable.rounded_corner_light_red_border_drawable, giftCertificateCodeInputLayout);
            giftCertificateCodeEditText.setEnabled(true);
        }
    }

    /**
     * Same three cases as the gift certificate response, except that the store credit field is
     * never disabled and no message view is toggled.
     */
    public void applyStoreCreditCode(ApplyCodeResponse applyCodeResponse) {
        if (applyCodeResponse.isSuccess()) {
            storeCodeApplyBtn.setText(context.getString(R.string.cancel));
            getCartSummary();
        } else if (!applyCodeResponse.isSuccess() && TextUtils.equals(storeCodeApplyBtn.getText().toString(), context.getString(R.string.cancel))) {
            storeCreditCodeEditText.setText("");
            storeCodeApplyBtn.setText(context.getString(R.string.apply));
            getCartSummary();
        } else {
            storeCreditCodeEditText.setErrorText(applyCodeResponse.getMsg3(), R.drawable.rounded_corner_light_red_border_drawable, storeCreditCodeInputLayout);
        }
    }

    /**
     * Requests the bag with the getData action name and -1. Any presenter that is not a
     * CheckoutPaymentPresenter is cast to CheckoutReviewPresenter and called with the longer
     * argument list.
     */
    private void getCartSummary() {
        if (presenter instanceof CheckoutPaymentPresenter) {
            ((CheckoutPaymentPresenter) presenter).getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1);
        } else {
            ((CheckoutReviewPresenter) presenter).getShoppingBagData(ShoppingBagActionEnum.getData.name(), -1, true, "");
        }
    }

    /**
     * Call before the next switch-on so that it keeps the current store credit text.
     */
    public void isFromEdit(){
        isFromEditScreen = true;
    }
}
