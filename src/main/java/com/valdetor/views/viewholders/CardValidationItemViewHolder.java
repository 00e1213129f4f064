/*
 * Caches every view of a card-validation row once, at construction, in public fields that the
 * binding code can fill, show or hide. The fields cover a card checkbox and number, card-number
 * entry, buttons and messages for other payment options, and a verification code with its submit
 * and resend controls.
 */
package com.valdetor.views.viewholders;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomTextView;

public class CardValidationItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView billingType;
    public CustomTextView billingNumber;
    public CheckBox selectedCardCheckbox  ;
    public TextView confirmCard;
    public TextView aliPayBtn;
    public TextView weChatBtn;
    /**
     * Card-number entry is a CustomEditText wrapped in a TextInputLayout, so hint and error text
     * can be set on the layout rather than on the field.
     */
    public CustomEditText cardNumberEditText;
    public TextInputLayout cardNumberInputLayout;
    public LinearLayout billingTypeLayout;
    public CustomTextView paypalBillingMsg;
    public CustomTextView payPalMsg;
    public CustomButton continueWithPayPal;
    public LinearLayout paypalLayout;
    public  CustomButton submit;
    public  CustomTextView resendEmailLink;
    /**
     * The verification code is paired the same way with its own TextInputLayout.
     */
    public  CustomEditText verificationCode;
    public  TextInputLayout verificationCodeInputLayout;
    public LinearLayout storeCreditVerficationLayout;
    public LinearLayout ccVerificationLayout;
    public View divider;
    public CardValidationItemViewHolder(View view) {
        // The casts are checked when the holder is built, so a layout whose view types differ
        // fails here with ClassCastException rather than at bind time.
        super(view);
        billingType = (ImageView) view.findViewById(R.id.billing_type);
        billingNumber = (CustomTextView) view.findViewById(R.id.billing_number);
        selectedCardCheckbox =  (CheckBox) view.findViewById(R.id.card_address_checkbox);
        confirmCard = (TextView)view.findViewById(R.id.confirm_card);
        aliPayBtn = (TextView)view.findViewById(R.id.ali_pay_btn);
        weChatBtn = (TextView)view.findViewById(R.id.we_chat_btn);
        cardNumberEditText = (CustomEditText)view.findViewById(R.id.ccNumber);
        cardNumberInputLayout = (TextInputLayout)view.findViewById(R.id.cc_verification_no_input_layout);
        billingTypeLayout = (LinearLayout)view.findViewById(R.id.payment_with_another_CC);
        paypalBillingMsg = (CustomTextView)view.findViewById(R.id.paypal_billing_message);
        payPalMsg = (CustomTextView)view.findViewById(R.id.email_paypal_message);
        continueWithPayPal = (CustomButton)view.findViewById(R.id.btn_continue_with_paypal);
        paypalLayout = (LinearLayout)view.findViewById(R.id.paypal_scr_layout);
        submit = (CustomButton) view.findViewById(R.id.submit);
        resendEmailLink = (CustomTextView) view.findViewById(R.id.resend_verification);
        verificationCode = (CustomEditText)view.findViewById(R.id.verification_code);
        verificationCodeInputLayout =(TextInputLayout) view.findViewById(R.id.verification_code_input_layout);
        // These three lines leave out the cast and let the generic findViewById take its type from
        // the target field. A mismatch still throws at assignment.
        storeCreditVerficationLayout = view.findViewById(R.id.storeCreditVerificationLayout);
        ccVerificationLayout = view.findViewById(R.id.ccVerificationLayout);
        divider =view.findViewById(R.id.divider);
    }
}
