/*
 * Drives a RecyclerView of payment-verification rows in one of two modes fixed at construction: a
 * list of saved billing entries with one selectable row plus an add-payment footer, or a single
 * store-credit code entry row. onCreateViewHolder builds an item or footer holder from the view
 * type, and onBindViewHolder fills it and wires each click to the presenter, which receives typed
 * card numbers or codes, payment choices and navigation requests. Selection state lives on the
 * BillingInfo objects, so changeSelectedValue mutates the list and rebinds every row. In
 * store-credit mode the bound holder and its code field are kept in fields so that
 * setVerificationEmailSuccess and showStoreCreditVerificationFailureMsg, called later, can reach
 * that row.
 */
package com.valdetor.views.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.R;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.presenters.CreditCardValidationPresenter;
import com.valdetor.views.viewholders.CardValidationFooterViewHolder;
import com.valdetor.views.viewholders.CardValidationItemViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CardValidationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BillingInfo> billingInfoList;
    private CreditCardValidationPresenter cardValidationPresenter;
    private boolean isStoreCredit;
    private Context context;
    /**
     * Holder from the most recent store-credit bind, with its code field and layout in the next
     * two fields; all stay null until such a bind, which is why the two later public methods check
     * for null before using them.
     */
    private RecyclerView.ViewHolder holder;
    private CustomEditText verificationCode;
    private TextInputLayout verificationCodeInputLayout;
    /**
     * Shown under a PayPal row when non-empty; otherwise setPayPalMessages falls back to a default
     * string resource.
     */
    private String paypalDeletedMsg;
    /**
     * When above 1, PayPal wording is reserved for the selected PayPal row, and unselected PayPal
     * rows show their plain payment summary instead.
     */
    private int paypalAccountsCount;

    /**
     * Mode and PayPal count are set only here and never changed afterwards, so switching between
     * store-credit and billing mode needs a new adapter.
     */
    public CardValidationAdapter(Context context, CreditCardValidationPresenter cardValidationPresenter, List<BillingInfo> billingInfoList, int paypalAcountsCount, boolean isStoreCredit, String paypalDeletedMsg) {
        super();
        this.context = context;
        this.cardValidationPresenter = cardValidationPresenter;
        // The list is held by reference, so selection and error flags changed here are visible to
        // whoever else holds the same list.
        this.billingInfoList = billingInfoList;
        this.paypalAccountsCount = paypalAcountsCount;
        this.isStoreCredit = isStoreCredit;
        this.paypalDeletedMsg = paypalDeletedMsg;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // View types come from getItemViewType, 0 for a billing or store-credit row and 1 for the
        // footer; any other value throws, so a new type must be added both here and there.
        switch (viewType) {
            case 0:
                // attachToRoot is false because RecyclerView attaches the row view itself.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_validation_recycler_view_item, parent, false);
                vh = new CardValidationItemViewHolder(itemView);
                break;
            case 1:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_validation_recycler_view_footer, parent, false);
                vh = new CardValidationFooterViewHolder(footerView);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class rather than position, so the one item layout serves
        // both modes and the isStoreCredit flag decides which half of it is shown.
        if (Utilities.isInstanceOf(CardValidationItemViewHolder.class, holder)) {
            if (isStoreCredit) {
                // Stored so that later calls can update the resend link and show an invalid-code
                // error on this row without a holder reference of their own.
                this.holder = holder;
                this.verificationCode = ((CardValidationItemViewHolder) holder).verificationCode;
                this.verificationCodeInputLayout = ((CardValidationItemViewHolder) holder).verificationCodeInputLayout;
                ((CardValidationItemViewHolder) holder).ccVerificationLayout.setVisibility(View.GONE);
                ((CardValidationItemViewHolder) holder).divider.setVisibility(View.GONE);
                ((CardValidationItemViewHolder) holder).storeCreditVerficationLayout.setVisibility(View.VISIBLE);
                ((CardValidationItemViewHolder) holder).verificationCode.editTextChangeListener(R.drawable.custom_edit_text_focused, ((CardValidationItemViewHolder) holder).verificationCodeInputLayout, ContextCompat.getDrawable(context, R.drawable.custom_edit_text));
                ((CardValidationItemViewHolder) holder).verificationCode.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.custom_edit_text));
                ((CardValidationItemViewHolder) holder).verificationCode.onTouchListener();
                ((CardValidationItemViewHolder) holder).submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The code is read when tapped; validateStoreCredit either sends it to the
                        // presenter or marks the field with an error.
                        validateStoreCredit(((CardValidationItemViewHolder) holder).verificationCode, ((CardValidationItemViewHolder) holder).verificationCodeInputLayout);
                    }
                });
                // The link text doubles as state: while it reads the email-sent string set by
                // setVerificationEmailSuccess, a rebind leaves the link unclickable, which blocks
                // a second resend until the delayed reset restores the text.
                if (TextUtils.equals(((CardValidationItemViewHolder) holder).resendEmailLink.getText(), context.getResources().getString(R.string.email_sent))) {
                    ((CardValidationItemViewHolder) holder).resendEmailLink.setClickable(false);
                } else {
                    ((CardValidationItemViewHolder) holder).resendEmailLink.setClickable(true);
                    ((CardValidationItemViewHolder) holder).resendEmailLink.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The presenter performs the resend; this adapter changes the link
                            // text only when setVerificationEmailSuccess is called.
                            cardValidationPresenter.resendVerificationAsync();
                        }
                    });
                }
            } else {
                // Outside store-credit mode positions below the list size are item rows, so the
                // position maps directly to a list index.
                BillingInfo billingInfo = billingInfoList.get(position);
                if (billingInfo != null) {
                    ((CardValidationItemViewHolder) holder).ccVerificationLayout.setVisibility(View.VISIBLE);
                    ((CardValidationItemViewHolder) holder).storeCreditVerficationLayout.setVisibility(View.GONE);
                    ((CardValidationItemViewHolder) holder).divider.setVisibility(View.VISIBLE);
                    ((CardValidationItemViewHolder) holder).cardNumberEditText.editTextChangeListener(R.drawable.custom_edit_text_focused, ((CardValidationItemViewHolder) holder).cardNumberInputLayout, ContextCompat.getDrawable(context, R.drawable.custom_edit_text));
                    ((CardValidationItemViewHolder) holder).cardNumberEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.custom_edit_text));
                    ((CardValidationItemViewHolder) holder).cardNumberEditText.onTouchListener();
                    // Without an image URL the bundled card drawable is shown; with one, Picasso
                    // shows that same drawable until the download completes.
                    if (billingInfo.getPaymentTypeImage() != null) {
                        Picasso.get().load(Utilities.getURLwithSchemeHostPath(billingInfo.getPaymentTypeImage())).placeholder(R.drawable.credit_card_160).into(((CardValidationItemViewHolder) holder).billingType);
                    } else {
                        ((CardValidationItemViewHolder) holder).billingType.setImageResource(R.drawable.credit_card_160);
                    }
                    if (!TextUtils.isEmpty(billingInfo.getPaymentType())) {
                        // Example: with two PayPal accounts, only the selected PayPal row gets the
                        // PayPal label and messages and the other shows its summary; with one
                        // account its row gets them whether selected or not. An empty payment type
                        // sets no text here, so billingNumber keeps what it had.
                        if (paypalAccountsCount > 1) {
                            if (billingInfo.getPaymentType().contains("PayPal") && billingInfo.isSelected()) {
                                setPayPalMessages((CardValidationItemViewHolder) holder, billingInfo);
                            } else {
                                ((CardValidationItemViewHolder) holder).billingNumber.setText(billingInfo.getPaymentSummary());
                            }
                        } else {
                            if (billingInfo.getPaymentType().contains("PayPal")) {
                                setPayPalMessages((CardValidationItemViewHolder) holder, billingInfo);
                            } else {
                                ((CardValidationItemViewHolder) holder).billingNumber.setText(billingInfo.getPaymentSummary());
                            }
                        }
                    }
                    ((CardValidationItemViewHolder) holder).selectedCardCheckbox.setChecked(billingInfo.isSelected());
                    // Only the selected row exposes an action: a type containing PayPal shows the
                    // PayPal panel, exactly Alipay or wechatpay shows that button, and anything
                    // else shows the card number input and confirm button with the field restyled
                    // to the default drawable. Unselected rows hide the confirm button, input
                    // layout and all payment panels.
                    if (billingInfo.isSelected()) {
                        if (!TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().contains("PayPal")) {
                            ((CardValidationItemViewHolder) holder).paypalLayout.setVisibility(View.VISIBLE);
                            ((CardValidationItemViewHolder) holder).cardNumberInputLayout.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).cardNumberEditText.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).confirmCard.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).aliPayBtn.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).weChatBtn.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().equals("Alipay")) {
                            ((CardValidationItemViewHolder) holder).paypalLayout.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).cardNumberInputLayout.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).cardNumberEditText.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).confirmCard.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).aliPayBtn.setVisibility(View.VISIBLE);
                            ((CardValidationItemViewHolder) holder).weChatBtn.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().equals("wechatpay")) {
                            ((CardValidationItemViewHolder) holder).paypalLayout.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).cardNumberInputLayout.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).cardNumberEditText.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).confirmCard.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).aliPayBtn.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).weChatBtn.setVisibility(View.VISIBLE);
                        } else {
                            ((CardValidationItemViewHolder) holder).confirmCard.setVisibility(View.VISIBLE);
                            ((CardValidationItemViewHolder) holder).cardNumberEditText.setVisibility(View.VISIBLE);
                            ((CardValidationItemViewHolder) holder).cardNumberEditText.changeEditTextColor(R.drawable.custom_edit_text_default, ((CardValidationItemViewHolder) holder).cardNumberInputLayout, ContextCompat.getDrawable(context, R.drawable.custom_edit_text));
                            ((CardValidationItemViewHolder) holder).cardNumberInputLayout.setVisibility(View.VISIBLE);
                            ((CardValidationItemViewHolder) holder).paypalLayout.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).aliPayBtn.setVisibility(View.GONE);
                            ((CardValidationItemViewHolder) holder).weChatBtn.setVisibility(View.GONE);
                        }
                    } else {
                        ((CardValidationItemViewHolder) holder).confirmCard.setVisibility(View.GONE);
                        ((CardValidationItemViewHolder) holder).cardNumberInputLayout.setVisibility(View.GONE);
                        ((CardValidationItemViewHolder) holder).paypalLayout.setVisibility(View.GONE);
                        ((CardValidationItemViewHolder) holder).aliPayBtn.setVisibility(View.GONE);
                        ((CardValidationItemViewHolder) holder).weChatBtn.setVisibility(View.GONE);
                    }
                    ((CardValidationItemViewHolder) holder).cardNumberEditText.getText().clear();
                    ((CardValidationItemViewHolder) holder).selectedCardCheckbox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time, not captured at bind time, so it
                            // stays right after rows shift. Because every bind clears the typed
                            // card number, the rebind this triggers discards digits entered in any
                            // row.
                            changeSelectedValue(holder.getAdapterPosition());
                        }
                    });
                    ((CardValidationItemViewHolder) holder).confirmCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // billingInfo is captured at bind time, so the id sent is this
                            // entry's, while the digits come from the field as it is when tapped.
                            validateCardNumber(billingInfo.getId(), ((CardValidationItemViewHolder) holder).cardNumberEditText, ((CardValidationItemViewHolder) holder).cardNumberInputLayout);
                        }
                    });
                    ((CardValidationItemViewHolder) holder).aliPayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Alipay and WeChat are saved directly as the payment option, with no
                            // number to verify.
                            cardValidationPresenter.savePaymentOption(PaymentTypesEnum.Alipay);
                        }
                    });
                    ((CardValidationItemViewHolder) holder).weChatBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cardValidationPresenter.savePaymentOption(PaymentTypesEnum.wechat);
                        }
                    });
                    ((CardValidationItemViewHolder) holder).continueWithPayPal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // PayPal rows hand off to the presenter's PayPal login instead of
                            // verifying anything in this adapter.
                            cardValidationPresenter.navigateToPaypalLogin();
                        }
                    });
                }
            }
        } else if (Utilities.isInstanceOf(CardValidationFooterViewHolder.class, holder)) {
            // Store-credit mode hides the add-payment button. With an empty list getItemViewType
            // makes position 0 the footer, so that mode then shows only this footer and no code
            // entry row.
            if (isStoreCredit) {
                ((CardValidationFooterViewHolder) holder).addNewPaymentButton.setVisibility(View.GONE);
            } else {
                ((CardValidationFooterViewHolder) holder).addNewPaymentButton.setVisibility(View.VISIBLE);
                ((CardValidationFooterViewHolder) holder).addNewPaymentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cardValidationPresenter.navigateToAddPaymentOptionFragment();
                    }
                });
            }
        }
    }

    /**
     * Fills the PayPal texts from the entry's verification messages: message1 or the PayPal label
     * for the title, message3 or a default for payPalMsg. With no messages object only the title
     * is set and payPalMsg keeps whatever it last showed.
     */
    private void setPayPalMessages(CardValidationItemViewHolder holder, BillingInfo billingInfo) {
        if (billingInfo.getVerificationMessages() != null) {
            if (!TextUtils.isEmpty(billingInfo.getVerificationMessages().getMessage1())) {
                holder.billingNumber.setText(billingInfo.getVerificationMessages().getMessage1());
            } else {
                holder.billingNumber.setText(R.string.paypalLabel);
            }
            if (!TextUtils.isEmpty(billingInfo.getVerificationMessages().getMessage3())) {
                holder.payPalMsg.setText(billingInfo.getVerificationMessages().getMessage3());
            } else {
                holder.payPalMsg.setText(R.string.paypalMessage);
            }
        } else {
            holder.billingNumber.setText(R.string.paypalLabel);
        }
        if (!TextUtils.isEmpty(paypalDeletedMsg)) {
            holder.paypalBillingMsg.setText(paypalDeletedMsg);
        } else {
            holder.paypalBillingMsg.setText(R.string.paypal_verify_msg);
        }
    }

    /**
     * Calls the presenter with the entry id and typed number only when the field is non-empty; an
     * empty field gets an inline invalid-number error and no call is made. No format or length
     * check happens here.
     */
    private void validateCardNumber(String id, CustomEditText cardNumberEditText, TextInputLayout cardNumberInputLayout) {
        if (!TextUtils.isEmpty(cardNumberEditText.getText())) {
            cardValidationPresenter.verifyPaymentOption(id, cardNumberEditText.getText().toString());
        } else {
            cardNumberEditText.setErrorText(context.getString(R.string.card_number_invalid), R.drawable.custom_edit_text_error, cardNumberInputLayout);
        }
    }

    /**
     * Same pattern for the store-credit code: non-empty text goes to verifyStoreCredit, an empty
     * field gets the validation-code error on the given layout.
     */
    private void validateStoreCredit(CustomEditText storeCreditEditText, TextInputLayout cardNumberInputLayout) {
        if (!TextUtils.isEmpty(storeCreditEditText.getText())) {
            cardValidationPresenter.verifyStoreCredit(storeCreditEditText.getText().toString());
        } else {
            storeCreditEditText.setErrorText(context.getString(R.string.validationCode), R.drawable.custom_edit_text_error, cardNumberInputLayout);
        }
    }

    /**
     * Leaves exactly one entry selected by clearing every flag and setting the clicked one, then
     * rebinds all rows because both the old and new selection change layout. Example: three
     * entries with index 0 selected, a click at index 2 leaves only index 2 selected.
     */
    private void changeSelectedValue(int position) {
        for (int i = 0; i < billingInfoList.size(); i++) {
            billingInfoList.get(i).setSelected(false);
        }
        billingInfoList.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Example: three entries give four rows, indices 0 to 2 as items and 3 as the footer.
        // Store-credit mode reports one row whatever the list holds.
        return isStoreCredit ? 1 : billingInfoList.size() + 1;
    }

    private boolean isPositionFooter(int position) {
        // The footer is the position just past the last entry, which exists only because
        // getItemCount adds one.
        return position == billingInfoList.size();
    }

    // 1 = footer row, 0 = billing item row
    @Override
    public int getItemViewType(int position) {
        return isPositionFooter(position) ? 1 : 0;
    }

    /**
     * Clears showError on every entry, then rebinds; the rebind runs even for a null or empty
     * list.
     */
    public void reset() {
        if (billingInfoList != null && billingInfoList.size() > 0) {
            for (BillingInfo billingInfo : billingInfoList) {
                billingInfo.showError = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the email-sent text, then after 3000 ms restores the underlined resend wording and
     * makes the link clickable again. The text is set before notifyDataSetChanged so the rebind
     * sees it and keeps the link disabled meanwhile. Without a prior store-credit bind only the
     * rebind happens.
     */
    public void setVerificationEmailSuccess() {
        if (holder != null && ((CardValidationItemViewHolder) holder).resendEmailLink != null) {
            ((CardValidationItemViewHolder) holder).resendEmailLink.setText(R.string.email_sent);
            ((CardValidationItemViewHolder) holder).resendEmailLink.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((CardValidationItemViewHolder) holder).resendEmailLink.setText(Html.fromHtml("<u>" + context.getResources().getString(R.string.re_send_email) + "</u>"));
                    ((CardValidationItemViewHolder) holder).resendEmailLink.setClickable(true);
                }
            }, 3000);
        }
        notifyDataSetChanged();
    }

    public void showStoreCreditVerificationFailureMsg() {
        // Has an effect only after a store-credit bind has stored the code field; before that the
        // call is ignored.
        if (verificationCode != null && verificationCodeInputLayout != null) {
            verificationCode.setErrorText(context.getString(R.string.validation_code_invalid), R.drawable.custom_edit_text_error, verificationCodeInputLayout);
        }
    }
}
