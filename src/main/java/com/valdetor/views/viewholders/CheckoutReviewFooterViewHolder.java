/*
 * Binds one checkout footer row that serves both the order review step and the post-order
 * confirmation step. The constructor and initView look up every widget once, and setDeliveryPrice
 * is the single entry point that fills the price rows from a MyBagResponse. It then branches on
 * the presenter type: a CheckoutReviewPresenter gets the place-order buttons, triple-points option
 * and payment verification, and any other presenter gets the loyalty and create-account sections.
 * setDeliveryPrice stores context, the addresses and the submit response in fields that later
 * helpers and click listeners read, so it must run before any of them.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.data.eventhandlers.RefreshSideBarByAPICall;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.data.model.RewardPointsResponse;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutConfirmPresenter;
import com.valdetor.presenters.CheckoutReviewPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductDetailScrollAdapter;
import com.valdetor.views.fragments.CheckoutFragment;
import com.valdetor.views.fragments.CheckoutReviewFragment;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.regex.Pattern;

import net.nightwhistler.htmlspanner.HtmlSpanner;

/**
 * Holds references to every footer widget, looked up once per inflated view. The non-view fields
 * context, billingAddress, shippingAddress and submitOrderResponse are rewritten on each
 * setDeliveryPrice call and read later by helpers and listeners, so their values belong to the
 * most recent bind.
 */
public class CheckoutReviewFooterViewHolder extends RecyclerView.ViewHolder {
    public TextView preOrderTotalMsgText;
    public TextView salesTaxTitle;
    public TextView subtotal;
    public TextView preordersPrice;
    public RelativeLayout deliveryLayout;
    public TextView preorders;
    public TextView salesTaxPrice, estimatedTotal;
    public TextView deliveryPrice;
    public RelativeLayout preOrderLayout, salesTaxLayout;

    public CustomButton placeMyOrder, placeMyOrderWithAliPay, placeMyOrderWithWechat;
    public ImageView placeMyOrderWithPaypal;

    public CustomTextView dutyMsg;

    public TextView deliveryOptionTitle, estimatedTotalPrice;
    private RelativeLayout dutiesLayout, shoeSurchargeLayout;
    private TextView dutiesValue;
    private CustomTextView shoeSurchargeValue;
    private RelativeLayout actionButtons;

    public LinearLayout createAccountSuccessLayout;

    private CustomTextView estimatedTotalDollar, shoeSurchargeMessage, currencyMessage, privacyMsg;

    private View verifyCardView;
    private CustomTextView verifyCardTitle, verifyCardMsg, verifyPayment, selectDifferentAddress;

    private CustomTextView recentlyViewedTextView;
    private CustomHorizontalScrollView recentlyViewedCustomHorizontalScrollView;

    private CustomTextView completeTheLookTextView;
    private CustomHorizontalScrollView completeTheLookCustomHorizontalScrollView;

    private LinearLayout storeCreditVerificationLayout;
    private CustomTextView verifyEmail, checkBoxTextView;
    /**
     * Stays null until setDeliveryPrice runs; every helper that reads strings, colors or drawables
     * depends on it being set there first.
     */
    private Context context;
    public RelativeLayout promoCodeLayout;
    public RelativeLayout priceGiftLayout;
    public TextView giftCertificatePrice;
    public RelativeLayout priceStoreLayout;
    public TextView storeCertificatePrice;
    public TextView promoCodeText;
    public TextView promoCodePrice;
    public RelativeLayout giftOptionLayout;
    public TextView giftOptionText;
    public TextView giftOptionValue;
    public TextView subTotalText;
    /**
     * Assigned only when setDeliveryPrice receives a non-null billingInfo, so a bind without
     * billing info keeps the address from the previous bind of this holder.
     */
    private ShippingAndBillingAddress billingAddress;
    private CustomEditText signUpEmailEditText;
    private CustomEditText signUpPasswordEditText;
    private CustomEditText signUpRePasswordEditText;
    private CheckBox signUpSubscribeCheckBox;
    private Button signUpButton;
    private CustomTextView createAccountTitle, createAccountPrivacyBtn, createAccountMsg;
    /**
     * Overwritten on every bind and may be null; setEmailPreference reads it together with
     * billingAddress.
     */
    private ShippingAndBillingAddress shippingAddress;
    private CheckBox loyaltyCheckBox;
    private LinearLayout loyaltyCheckboxLayout;
    private CustomTextView loyaltyCheckboxText;
    private View checkoutConfirmLoyaltyLayout, divider;
    private LinearLayout revolveCheckoutRewardsGuestLayout;
    private LinearLayout revolveCheckoutRewardsLayout;
    private LinearLayout createAccount;
    private TextInputLayout signUpEmailInputLayout;
    private TextInputLayout signUpPasswordInputLayout;
    private TextInputLayout signUpRePasswordInputLayout;
    private Button createAccountSuccessButton;
    /**
     * Set on every bind. getInvoiceNo, getInvoiceString, setLoyaltyCheckbox and the join-loyalty
     * listener all dereference it, so the confirmation path needs it to be non-null.
     */
    private SubmitOrderResponse submitOrderResponse;
    private RelativeLayout revolveRewardsLayout;
    private CustomTextView rewardsValue, rewardsTitle;
    private TextView loyaltyPointsGuest, loyaltyPointsReturning, loyaltyMsgReturning,
            loyaltyMsgGuest, loyaltyMsgReturningWarning, email;
    private CustomButton joinLoyaltyClub;
    private LinearLayout welcomeLayout;
    private TextView viewMyDashboard;
    private TextView signUpBulletPoints;

    /**
     * Resolves the first group of child views by id from itemView, then hands the rest to
     * initView. Every id must exist in the inflated layout: findViewById returns null for a
     * missing id, and the first later call on that field would throw a NullPointerException.
     */
    public CheckoutReviewFooterViewHolder(View itemView) {
        super(itemView);

        subtotal = (TextView) itemView.findViewById(R.id.subtotal);
        subTotalText = (TextView) itemView.findViewById(R.id.subtotal_text);
        dutyMsg = (CustomTextView) itemView.findViewById(R.id.customduty_message);
        preorders = (TextView) itemView.findViewById(R.id.preorders);
        preordersPrice = (TextView) itemView.findViewById(R.id.preorders_price);
        preOrderLayout = (RelativeLayout) itemView.findViewById(R.id.preorder_layout);
        estimatedTotal = (TextView) itemView.findViewById(R.id.estimated_total);
        estimatedTotalPrice = (TextView) itemView.findViewById(R.id.estimated_total_price);
        deliveryOptionTitle = (TextView) itemView.findViewById(R.id.delivery_option_title);
        deliveryOptionTitle = (TextView) itemView.findViewById(R.id.delivery_option_title);
        salesTaxPrice = (TextView) itemView.findViewById(R.id.sales_tax_price);
        salesTaxTitle = (TextView) itemView.findViewById(R.id.sales_tax_title);
        deliveryPrice = (TextView) itemView.findViewById(R.id.delivery_price);
        deliveryLayout = (RelativeLayout) itemView.findViewById(R.id.delivery_layout);
        salesTaxLayout = (RelativeLayout) itemView.findViewById(R.id.sales_tax_option_layout);
        dutiesLayout = (RelativeLayout) itemView.findViewById(R.id.duties_layout);
        dutiesValue = (TextView) itemView.findViewById(R.id.duties_value);

        shoeSurchargeLayout = (RelativeLayout) itemView.findViewById(R.id.shoe_surcharge_layout);
        shoeSurchargeValue = (CustomTextView) itemView.findViewById(R.id.shoe_surcharge_price);

        estimatedTotalDollar = (CustomTextView) itemView.findViewById(R.id.estimated_total_dollar);
        currencyMessage = (CustomTextView) itemView.findViewById(R.id.currency_msg);
        privacyMsg = (CustomTextView) itemView.findViewById(R.id.privacy_msg);
        verifyCardView = itemView.findViewById(R.id.verify_your_debit_card_view);
        verifyCardTitle = (CustomTextView) itemView.findViewById(R.id.heading);
        verifyCardMsg = (CustomTextView) itemView.findViewById(R.id.msg);
        verifyPayment = (CustomTextView) itemView.findViewById(R.id.verify_button);
        selectDifferentAddress = (CustomTextView) itemView.findViewById(R.id.select_different_address);

        recentlyViewedTextView = (CustomTextView) itemView.findViewById(R.id.recently_viewed);
        recentlyViewedCustomHorizontalScrollView = (CustomHorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll_view);

        completeTheLookTextView = (CustomTextView) itemView.findViewById(R.id.tv_complete_the_look);
        completeTheLookCustomHorizontalScrollView = (CustomHorizontalScrollView) itemView.findViewById(R.id.complete_look_horizontal_scroll);

        storeCreditVerificationLayout = (LinearLayout) itemView.findViewById(R.id.store_credit_verify_your_account_view);
        verifyEmail = (CustomTextView) itemView.findViewById(R.id.verify_email_button);

        checkBoxTextView = (CustomTextView) itemView.findViewById(R.id.checkbox_txt);

        createAccountPrivacyBtn = (CustomTextView) itemView.findViewById(R.id.create_account_privacy);

        revolveRewardsLayout = (RelativeLayout) itemView.findViewById(R.id.revolve_rewards_layout);
        rewardsValue = (CustomTextView) itemView.findViewById(R.id.rewards_discount);
        rewardsTitle = (CustomTextView) itemView.findViewById(R.id.rewards_title);

        loyaltyPointsGuest = (TextView) itemView.findViewById(R.id.loyalty_points_guest);
        loyaltyPointsReturning = (TextView) itemView.findViewById(R.id.loyalty_points_returning);
        loyaltyMsgReturning = (TextView) itemView.findViewById(R.id.loyalty_tv_returning_warning1);
        loyaltyMsgGuest = (TextView) itemView.findViewById(R.id.loyalty_tv_warning);
        loyaltyMsgReturningWarning = (TextView) itemView.findViewById(R.id.loyalty_tv_returning_warning);

        email = (TextView) itemView.findViewById(R.id.semi_bold_text_view_email);

        joinLoyaltyClub = (CustomButton) itemView.findViewById(R.id.btn_join_loyalty);
        welcomeLayout = (LinearLayout) itemView.findViewById(R.id.revolve_rewards_welcome_to_club_returning_container);
        viewMyDashboard = (TextView) itemView.findViewById(R.id.loyalty_text_view_view_dashboard);
        signUpBulletPoints = (TextView) itemView.findViewById(R.id.create_account_msg_bullets);
        // initView finishes the lookups and sets two defaults that setDeliveryPrice may override
        // later.
        initView(itemView);
    }

    /**
     * Finds the price-adjustment rows, the four place-order buttons, the sign-up form and the
     * loyalty widgets. It also sets starting states: the loyalty checkbox checked and the preorder
     * message visible. setLoyaltyCheckbox and setDeliveryPrice overwrite both of these once data
     * arrives.
     */
    private void initView(View view) {
        giftOptionText = (TextView) view.findViewById(R.id.gift_option_text);
        giftOptionValue = (TextView) view.findViewById(R.id.gift_option_price);
        giftOptionLayout = (RelativeLayout) view.findViewById(R.id.gift_option_layout);
        giftCertificatePrice = (TextView) view.findViewById(R.id.gift_certificate_price);
        priceGiftLayout = (RelativeLayout) view.findViewById(R.id.price_gift_layout);
        storeCertificatePrice = (TextView) view.findViewById(R.id.store_certificate_price);
        priceStoreLayout = (RelativeLayout) view.findViewById(R.id.price_store_layout);
        promoCodePrice = (TextView) view.findViewById(R.id.promo_code_price);
        promoCodeText = (TextView) view.findViewById(R.id.promo_code_text);
        preOrderTotalMsgText = (TextView) view.findViewById(R.id.preorder_msg_text);
        promoCodeLayout = (RelativeLayout) view.findViewById(R.id.promo_code_layout);
        placeMyOrder = (CustomButton) view.findViewById(R.id.place_my_order);
        placeMyOrderWithAliPay = (CustomButton) view.findViewById(R.id.alipay_place_my_order);
        placeMyOrderWithWechat = (CustomButton) view.findViewById(R.id.wechat_pay_place_my_order);
        placeMyOrderWithPaypal = (ImageView) view.findViewById(R.id.paypal_place_my_order);
        actionButtons = (RelativeLayout) view.findViewById(R.id.action_buttons);

        signUpEmailEditText = (CustomEditText) view.findViewById(R.id.cet_email);
        signUpPasswordEditText = (CustomEditText) view.findViewById(R.id.cet_password);
        signUpRePasswordEditText = (CustomEditText) view.findViewById(R.id.cet_re_password);
        signUpEmailInputLayout = (TextInputLayout) view.findViewById(R.id.til_email);
        signUpPasswordInputLayout = (TextInputLayout) view.findViewById(R.id.til_password);
        signUpRePasswordInputLayout = (TextInputLayout) view.findViewById(R.id.til_re_password);
        signUpSubscribeCheckBox = (CheckBox) view.findViewById(R.id.check_box_subscribe);

        loyaltyCheckBox = (CheckBox) view.findViewById(R.id.loyalty_check_box);
        loyaltyCheckboxLayout = (LinearLayout) view.findViewById(R.id.loyalty_checkbox);
        loyaltyCheckboxText = (CustomTextView) view.findViewById(R.id.loyalty_checkbox_text);
        // Starting state only; on the confirmation path setLoyaltyCheckbox sets the checked state
        // again from the submit response and the stored preference.
        loyaltyCheckBox.setChecked(true);

        signUpButton = (Button) view.findViewById(R.id.sign_up);
        createAccountSuccessLayout = (LinearLayout) view.findViewById(R.id.account_created_layout);
        createAccountSuccessButton = (Button) view.findViewById(R.id.continue_button);
        shoeSurchargeMessage = (CustomTextView) view.findViewById(R.id.shoe_surcharge_message);
        checkoutConfirmLoyaltyLayout = view.findViewById(R.id.checkout_confirm_loyalty);
        revolveCheckoutRewardsGuestLayout = (LinearLayout) view.findViewById(R.id.revolve_checkout_rewards_guest);
        revolveCheckoutRewardsLayout = (LinearLayout) view.findViewById(R.id.revolve_checkout_rewards);
        createAccount = (LinearLayout) view.findViewById(R.id.create_account);
        createAccountTitle = (CustomTextView) view.findViewById(R.id.create_account_title);
        createAccountMsg = (CustomTextView) view.findViewById(R.id.create_account_msg);
        divider = view.findViewById(R.id.divider);
        // Visible until a bag response arrives; setDeliveryPrice then shows or hides it depending
        // on whether a preorder total message is present.
        preOrderTotalMsgText.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the footer for one bind. It stores shared state, derives the item count for the
     * subtotal label, fills the price rows from myBagResponse, and then branches on the presenter
     * type to set up either order placement or the post-order loyalty and account sections. After
     * that it rewires every button listener, replacing any listener left from an earlier bind, and
     * fills the gift rows and both recommendation strips. Nearly every step tolerates a null
     * myBagResponse, but the button listeners read it when tapped.
     */
    public void setDeliveryPrice(BillingInfo billingInfo, MyBagResponse myBagResponse, CheckoutFragment
            checkoutFragment, Context context, Presenter presenter, boolean showCreateAccount,
                                 String personalisedEmail, List<ProductRecommendation> recentlyViewedList, List<ProductRecommendation> completeTheLookList, boolean isOrderPlacedWithAliPay, boolean isDutyInclusive, String messaging, ShippingAndBillingAddress shippingAndBillingAddress, SubmitOrderResponse submitOrderResponse1, RewardPointsResponse rewardPointsResponse, boolean showWelcomeLayout, boolean showJoinLoyaltyData, CheckoutReviewFragment checkoutReviewFragment) {

        // With a null billingInfo the field keeps its previous value instead of being cleared.
        if (billingInfo != null) {
            billingAddress = billingInfo.getBillingAddress();
        }
        shippingAddress = shippingAndBillingAddress;
        submitOrderResponse = submitOrderResponse1;
        // The estimated-total info icon is hidden on every bind, whichever presenter is used.
        itemView.findViewById(R.id.estimated_total_info_img).setVisibility(View.GONE);
        this.context = context;
        // Starting count for the subtotal label. If the bag holds exactly one non-null item with
        // quantity 1, the count is 1. Otherwise it falls back to the bag count stored in
        // preferences. For example, one item with quantity 3 does not pass the check and uses the
        // stored count.
        int bagCount;
        if (myBagResponse != null && myBagResponse.getCartItems() != null &&
                !myBagResponse.getCartItems().isEmpty() && myBagResponse.getCartItems().size() == 1
                && myBagResponse.getCartItems().get(0) != null
                && myBagResponse.getCartItems().get(0).getQuantity() == 1) {
            bagCount = 1;
        } else {
            bagCount = PreferencesManager.getInstance().getMyBagCount();
        }

        // On the confirmation screen the stored count is replaced by the sum of quantities in the
        // response, so items with quantities 2 and 3 give 5.
        if (presenter instanceof CheckoutConfirmPresenter) {
            bagCount = calculateBagCount(myBagResponse);
        }

        // Preorder units are taken out of the count only when the count is positive. For example,
        // 5 items with 2 preorders leaves 3. The result can fall to zero or below, and the next
        // branch then uses the label without a count.
        if (myBagResponse != null && bagCount > 0) {
            bagCount = bagCount - myBagResponse.getPreorderCount();
        }

        // The count is formatted into a string resource, so only a positive remainder after
        // preorders is shown as a number.
        if (bagCount > 0) {
            subTotalText.setText(String.format(context.getString(R.string.subtotal_with_count_no_colon), bagCount));
        } else {
            subTotalText.setText(context.getString(R.string.subtotal_without_count_no_colon));
        }

        // Every price row below is updated only when a bag response is present; with null the rows
        // keep whatever they showed before.
        if (myBagResponse != null) {
            subtotal.setText(myBagResponse.getSubtotal());

            // When duties are included the message row is shown even if messaging is empty; in
            // that case it keeps its previous text.
            if (isDutyInclusive) {
                dutyMsg.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(messaging)) {
                    // Html.fromHtml turns the server markup into styled text for the duty message.
                    dutyMsg.setText(Html.fromHtml(messaging));
                }
            } else {
                dutyMsg.setVisibility(View.GONE);
            }

            // The row is turned on only when there is both a preorder total string and a positive
            // preorder count, and the count is formatted into the title.
            if (!TextUtils.isEmpty(myBagResponse.getPreorderTotal()) && myBagResponse.getPreorderCount() > 0) {
                preOrderLayout.setVisibility(View.VISIBLE);
                preorders.setText(String.format(context.getString(R.string.preorders_text_with_colon), myBagResponse.getPreorderCount()));
                preordersPrice.setText(myBagResponse.getPreorderTotal());
            }

            // The surcharge row depends only on whether the surcharge string is non-empty.
            if (!TextUtils.isEmpty(myBagResponse.getShoeSurcharge())) {
                shoeSurchargeValue.setText(myBagResponse.getShoeSurcharge());
                shoeSurchargeLayout.setVisibility(View.VISIBLE);
            } else {
                shoeSurchargeLayout.setVisibility(View.GONE);
            }

            // The label comes from a fixed resource, and the amount is the bag's total string
            // unchanged.
            estimatedTotal.setText(context.getString(R.string.estimated_total_no_colon));
            estimatedTotalPrice.setText(myBagResponse.getTotal());
            // displayPrices handles the delivery, sales tax and duties rows from the same
            // response.
            displayPrices(myBagResponse);
            // Replaces the visible default from initView. The message shows only when the server
            // sends preorder total text.
            if (!TextUtils.isEmpty(myBagResponse.getPreorderTotalMessage())) {
                preOrderTotalMsgText.setText(myBagResponse.getPreorderTotalMessage());
                preOrderTotalMsgText.setVisibility(View.VISIBLE);
            } else {
                preOrderTotalMsgText.setVisibility(View.GONE);
            }

            // The surcharge message is toggled separately from the surcharge amount row above, so
            // either one can appear without the other.
            if (!TextUtils.isEmpty(myBagResponse.getShoeSurchargeMsg())) {
                shoeSurchargeMessage.setText(myBagResponse.getShoeSurchargeMsg());
                shoeSurchargeMessage.setVisibility(View.VISIBLE);
            } else {
                shoeSurchargeMessage.setVisibility(View.GONE);
            }

            // The rewards row shows when the credit string is non-empty and does not contain
            // "none" in any letter case. For example, "None" hides the row, while "10.00" is shown
            // as "- 10.00". The title is replaced only when a summary string is supplied.
            if (!TextUtils.isEmpty(myBagResponse.getLoyaltyRewardCredit()) && !myBagResponse.getLoyaltyRewardCredit().toLowerCase().contains("none")) {
                rewardsValue.setText("- " + myBagResponse.getLoyaltyRewardCredit());
                if (!TextUtils.isEmpty(myBagResponse.getLoyaltyRewardSummary())) {
                    rewardsTitle.setText(myBagResponse.getLoyaltyRewardSummary());
                }
                revolveRewardsLayout.setVisibility(View.VISIBLE);
            } else {
                revolveRewardsLayout.setVisibility(View.GONE);
            }

            // The local-currency total appears in parentheses beside the estimated total only when
            // a currency message exists and the local total differs from the total as text. For
            // example, total "100.00" and local "92.00" give "(92.00)", while identical strings
            // hide it. Without a currency message, estimatedTotalDollar's visibility is left as it
            // was.
            if (!TextUtils.isEmpty(myBagResponse.getCurrencyMsg())) {
                currencyMessage.setVisibility(View.VISIBLE);
                currencyMessage.setText(Html.fromHtml(myBagResponse.getCurrencyMsg()));
                if (!TextUtils.isEmpty(myBagResponse.getCheckoutLocalCurrencyTotal())) {
                    boolean isEqual = TextUtils.equals(myBagResponse.getTotal(), myBagResponse.getCheckoutLocalCurrencyTotal());
                    if (isEqual) {
                        estimatedTotalDollar.setVisibility(View.GONE);
                    } else {
                        estimatedTotalDollar.setVisibility(View.VISIBLE);
                        estimatedTotalDollar.setText("(" + myBagResponse.getCheckoutLocalCurrencyTotal() + ")");
                    }
                } else {
                    estimatedTotalDollar.setVisibility(View.GONE);
                }
            } else {
                currencyMessage.setVisibility(View.GONE);
            }
        }

        // The review screen handles order placement; every other presenter, including
        // CheckoutConfirmPresenter, takes the loyalty and account branch further down.
        if (presenter instanceof CheckoutReviewPresenter) {
            // The triple-points option shows only when the reward response exists and its flag is
            // set; otherwise the container is hidden in the else branch.
            if (rewardPointsResponse != null && rewardPointsResponse.isShowTriplePoints()) {
                itemView.findViewById(R.id.triple_points_option_container).setVisibility(View.VISIBLE);
                // The initial checked state is restored from preferences and also reported to the
                // review fragment as the default. This happens before this bind's change listener
                // is attached, so setting the state does not go through that listener.
                if (PreferencesManager.getInstance().getIsTriplePointChecked()) {
                    ((CheckBox) itemView.findViewById(R.id.triple_point_checkbox)).setChecked(true);
                    checkoutReviewFragment.setISDefaultTriplePointChecked(true);
                } else {
                    ((CheckBox) itemView.findViewById(R.id.triple_point_checkbox)).setChecked(false);
                    checkoutReviewFragment.setISDefaultTriplePointChecked(false);
                }

                // The info icon asks the review presenter to show its message view.
                itemView.findViewById(R.id.tripe_points_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((CheckoutReviewPresenter) presenter).showMessageView();
                    }
                });

                ((CheckBox) itemView.findViewById(R.id.triple_point_checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Both branches save the choice to preferences, so the next bind restores
                        // it in the block above, and pass it to the presenter.
                        if (isChecked) {
                            PreferencesManager.getInstance().setIsTriplePointChecked(true);
                            ((CheckoutReviewPresenter) presenter).setTriplePointData(true);
                        } else {
                            PreferencesManager.getInstance().setIsTriplePointChecked(false);
                            ((CheckoutReviewPresenter) presenter).setTriplePointData(false);
                        }
                    }
                });
            } else {
                itemView.findViewById(R.id.triple_points_option_container).setVisibility(View.GONE);
            }

            // Shows the order-placement privacy text, with its privacy and terms links, in
            // privacyMsg.
            setPrivacyMsg(presenter, false);

            // Three exclusive button states. If either verification message is present, the
            // verification layout is set up and the button is disabled. If the checkout fragment's
            // shipping address is missing information, the button for the payment type is shown
            // disabled. Otherwise that button is shown enabled.
            if (myBagResponse != null && (!TextUtils.isEmpty(myBagResponse.verificationRequiredMsg) || !TextUtils.isEmpty(myBagResponse.storeCreditVerificationRequiredMsg))) {
                //verify paymentOptionLayout layout view
                setupCardVerificationLayout(context, (CheckoutReviewPresenter) presenter, myBagResponse, billingInfo);
            } else if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null && checkoutFragment.shippingAddressDTO.isMissingInfo()) {
                // shipping address layout view

                if (billingInfo != null && !TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().contains("PayPal")) {
                    // PayPal is detected with contains, so any payment type string containing
                    // "PayPal" matches. Alipay and WeChat need exact, case-sensitive equality with
                    // "Alipay" and "wechatpay".
                    placeMyOrderWithPaypal.setVisibility(View.VISIBLE);
                    placeMyOrder.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.GONE);
                    placeMyOrderWithWechat.setVisibility(View.GONE);
                    // Disabled buttons are also dimmed to 0.2 alpha; the normal branch below
                    // restores 1.0 and re-enables them.
                    placeMyOrderWithPaypal.setAlpha(0.2f);
                    placeMyOrderWithPaypal.setEnabled(false);
                } else if (billingInfo != null && TextUtils.equals(billingInfo.getPaymentType(), "Alipay")) {
                    placeMyOrderWithPaypal.setVisibility(View.GONE);
                    placeMyOrderWithWechat.setVisibility(View.GONE);
                    placeMyOrder.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.VISIBLE);
                    placeMyOrderWithAliPay.setEnabled(false);
                    placeMyOrderWithAliPay.setAlpha(0.2f);
                } else if (billingInfo != null && TextUtils.equals(billingInfo.getPaymentType(), "wechatpay")) {
                    placeMyOrderWithPaypal.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.GONE);
                    placeMyOrder.setVisibility(View.GONE);
                    placeMyOrderWithWechat.setVisibility(View.VISIBLE);
                    placeMyOrderWithWechat.setEnabled(false);
                    placeMyOrderWithWechat.setAlpha(0.2f);
                } else {
                    placeMyOrder.setVisibility(View.VISIBLE);
                    placeMyOrderWithPaypal.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.GONE);
                    placeMyOrder.setEnabled(false);
                    placeMyOrder.setAlpha(0.2f);
                    // Only the generic card button gets its text color forced to white in the
                    // disabled state.
                    placeMyOrder.setTextColor(ContextCompat.getColor(context, R.color.white));
                }
                // Both verification layouts are hidden because verification is handled only by the
                // first branch.
                verifyCardView.setVisibility(View.GONE);
                storeCreditVerificationLayout.setVisibility(View.GONE);
            } else {
                // Same payment-type dispatch as above, but each button is enabled and at full
                // alpha, undoing any dimming from an earlier bind.
                if (billingInfo != null && !TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().contains("PayPal")) {
                    placeMyOrderWithPaypal.setVisibility(View.VISIBLE);
                    placeMyOrder.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.GONE);
                    placeMyOrderWithWechat.setVisibility(View.GONE);
                    placeMyOrderWithPaypal.setEnabled(true);
                    placeMyOrderWithPaypal.setAlpha(1.0f);
                } else if (billingInfo != null && TextUtils.equals(billingInfo.getPaymentType(), "Alipay")) {
                    placeMyOrderWithPaypal.setVisibility(View.GONE);
                    placeMyOrder.setVisibility(View.GONE);
                    placeMyOrderWithWechat.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.VISIBLE);
                    placeMyOrderWithAliPay.setEnabled(true);
                    placeMyOrderWithAliPay.setAlpha(1.0f);
                } else if (billingInfo != null && TextUtils.equals(billingInfo.getPaymentType(), "wechatpay")) {
                    placeMyOrderWithPaypal.setVisibility(View.GONE);
                    placeMyOrder.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.GONE);
                    placeMyOrderWithWechat.setVisibility(View.VISIBLE);
                    placeMyOrderWithWechat.setEnabled(true);
                    placeMyOrderWithWechat.setAlpha(1.0f);
                } else {
                    placeMyOrder.setVisibility(View.VISIBLE);
                    placeMyOrderWithPaypal.setVisibility(View.GONE);
                    placeMyOrderWithAliPay.setVisibility(View.GONE);
                    placeMyOrderWithWechat.setVisibility(View.GONE);
                    placeMyOrder.setEnabled(true);
                    placeMyOrder.setAlpha(1.0f);
                }
                verifyCardView.setVisibility(View.GONE);
                storeCreditVerificationLayout.setVisibility(View.GONE);
            }

            // This second pass runs after whichever branch above was taken and decides the final
            // visibility and label of each button. The enabled state and alpha set above are left
            // unchanged.
            if (billingInfo != null && !TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().contains("PayPal")) {
                placeMyOrder.setVisibility(View.GONE);
                placeMyOrderWithAliPay.setVisibility(View.GONE);
                placeMyOrderWithWechat.setVisibility(View.GONE);
                placeMyOrderWithPaypal.setVisibility(View.VISIBLE);
            } else if (billingInfo != null && TextUtils.equals(billingInfo.getPaymentType(), "Alipay")) {
                placeMyOrder.setVisibility(View.GONE);
                placeMyOrderWithPaypal.setVisibility(View.GONE);
                placeMyOrderWithWechat.setVisibility(View.GONE);
                placeMyOrderWithAliPay.setVisibility(View.VISIBLE);
                // The Alipay and WeChat labels come from dedicated resources; the generic button
                // gets place_my_order.
                placeMyOrderWithAliPay.setText(context.getResources().getString(R.string.alipay_place_my_order));
            } else if (billingInfo != null && TextUtils.equals(billingInfo.getPaymentType(), "wechatpay")) {
                placeMyOrder.setVisibility(View.GONE);
                placeMyOrderWithPaypal.setVisibility(View.GONE);
                placeMyOrderWithAliPay.setVisibility(View.GONE);
                placeMyOrderWithWechat.setVisibility(View.VISIBLE);
                placeMyOrderWithWechat.setText(context.getResources().getString(R.string.wechat_pay_place_my_order));
            } else {
                placeMyOrder.setText(context.getString(R.string.place_my_order));
                placeMyOrder.setVisibility(View.VISIBLE);
                placeMyOrderWithPaypal.setVisibility(View.GONE);
                placeMyOrderWithWechat.setVisibility(View.GONE);
            }
        } else {
            // On the confirmation path this prepares the loyalty opt-in checkbox, hides triple
            // points, picks a loyalty or account layout, and hides the review-only privacy text
            // and verification layouts. setLoyaltyCheckbox and setLoyaltyPointsData dereference
            // submitOrderResponse, so it must be non-null here.
            setLoyaltyCheckbox(presenter, submitOrderResponse);
            itemView.findViewById(R.id.triple_points_option_container).setVisibility(View.GONE);
            setLoyaltyPointsData(submitOrderResponse, presenter, showWelcomeLayout, showCreateAccount, billingInfo, isOrderPlacedWithAliPay, showJoinLoyaltyData);
            privacyMsg.setVisibility(View.GONE);
            verifyCardView.setVisibility(View.GONE);
            storeCreditVerificationLayout.setVisibility(View.GONE);
        }

        // The same button does two jobs. On review it starts the CVV and fingerprint routing in
        // checkCCVforGoInterpay; on confirmation it continues shopping. Presenters of any other
        // type do nothing.
        placeMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof CheckoutReviewPresenter) {
                    checkCCVforGoInterpay(billingInfo, (CheckoutReviewPresenter) presenter, myBagResponse);
                } else if (presenter instanceof CheckoutConfirmPresenter) {
                    ((CheckoutConfirmPresenter) presenter).navigateToContinueShopping();
                }
            }
        });

        // The PayPal button submits with its first flag true, passing the CVV flag, zero-total
        // flag and fingerprint URL from the current responses. The tap is ignored when either
        // response is null.
        placeMyOrderWithPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof CheckoutReviewPresenter) {
                    if (billingInfo != null && myBagResponse != null) {
                        ((CheckoutReviewPresenter) presenter).submitOrderAsync(true, null, billingInfo.isAskCVV(), myBagResponse.isTotalZero(), myBagResponse.getFingerprintURL());
                    }
                } else if (presenter instanceof CheckoutConfirmPresenter) {
                    ((CheckoutConfirmPresenter) presenter).navigateToContinueShopping();
                }
            }
        });

        // The Alipay and WeChat buttons share one handler, so both trigger the same submit call.
        placeMyOrderWithAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSubmitOrder(presenter, billingInfo, myBagResponse);
            }
        });

        placeMyOrderWithWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSubmitOrder(presenter, billingInfo, myBagResponse);
            }
        });

        // The gift option row falls back to the checkout fragment's fields when there is no bag
        // response, but the credit and promo rows are filled only from a bag response.
        setGiftOptionValue(myBagResponse, checkoutFragment);
        if (myBagResponse != null) {
            setGiftCertificateValues(myBagResponse);
        }

        // Each recommendation strip is shown only for a non-empty list; see setValues for how taps
        // are routed.
        setRecentlyViewed(recentlyViewedList, context, presenter);

        setCompleteTheLook(completeTheLookList, context, presenter);

    }

    /**
     * Acts only for a CheckoutReviewPresenter, calling callSubmitOrderAsync with three null
     * arguments; for any other presenter nothing happens.
     */
    private void callSubmitOrder(Presenter presenter, BillingInfo billingInfo, MyBagResponse myBagResponse) {
        if (presenter instanceof CheckoutReviewPresenter) {
            ((CheckoutReviewPresenter) presenter).callSubmitOrderAsync(null, null, null);
        }
    }

    /**
     * Chooses the post-order layout. If userReturningafterLogin is true, the returning-member join
     * view is shown. Otherwise, when the response does not offer loyalty, showWelcomeLayout
     * selects the welcome view, and without it the plain sign-up form is shown on white. When
     * loyalty is offered, showWelcomeLayout again selects the welcome view; without it, logged-in
     * users get the join view and guests get the loyalty sign-up form.
     */
    private void setLoyaltyPointsData(SubmitOrderResponse submitOrderResponse, Presenter presenter, boolean showWelcomeLayout, boolean showCreateAccount, BillingInfo billingInfo, boolean isOrderPlacedWithAliPay, boolean userReturningafterLogin) {
        if (!userReturningafterLogin) {
            if (!submitOrderResponse.isShowLoyalty()) {
                if (showWelcomeLayout) {
                    showWelcomeLoyalty(presenter);
                } else {
                    createAccount.setBackgroundColor(Color.WHITE);
                    displaySignUpForm(context, showCreateAccount, presenter, submitOrderResponse.email, billingInfo, isOrderPlacedWithAliPay, false);
                }
            } else {
                // Relabels the primary button; on this path its click listener continues shopping.
                placeMyOrder.setText(context.getString(R.string.place_order));
                if (!showWelcomeLayout) {
                    // The welcome container is hidden before choosing between the join view and
                    // the guest form, so it cannot sit beside either.
                    welcomeLayout.setVisibility(View.GONE);
                    if (PreferencesManager.getInstance().isUserLoggedIn()) {
                        showJoinLoyalty(submitOrderResponse, presenter);
                    } else {
                        showGuestLoyaltyCreateAccount(submitOrderResponse, presenter, showCreateAccount, billingInfo, isOrderPlacedWithAliPay);
                    }
                } else {
                    showWelcomeLoyalty(presenter);
                }
            }
        } else {
            showJoinLoyalty(submitOrderResponse, presenter);
        }
    }

    /**
     * Guest view: shows the guest rewards layout with the order email and points. For example, 250
     * loyalty points display as "250 POINTS". The join message is replaced only when the server
     * supplies one. It then opens the sign-up form in loyalty mode and tints the account section
     * yellow, unlike the white used by the non-loyalty form.
     */
    private void showGuestLoyaltyCreateAccount(SubmitOrderResponse submitOrderResponse, Presenter presenter, boolean showCreateAccount, BillingInfo billingInfo, boolean isOrderPlacedWithAliPay) {
        revolveCheckoutRewardsGuestLayout.setVisibility(View.VISIBLE);
        email.setText(submitOrderResponse.getEmail());
        revolveCheckoutRewardsLayout.setVisibility(View.GONE);
        loyaltyPointsGuest.setText(submitOrderResponse.getLoyaltyPoints() + " POINTS");
        if (submitOrderResponse.getLoyaltyMessages() != null) {
            if (!TextUtils.isEmpty(submitOrderResponse.getLoyaltyMessages().getGuestLoyaltyClubJoinMessage())) {
                loyaltyMsgGuest.setText(submitOrderResponse.getLoyaltyMessages().getGuestLoyaltyClubJoinMessage());
            }
        }
        // HtmlSpanner renders this fixed HTML document, a five-item bullet list, into styled text
        // for the sign-up benefits.
        signUpBulletPoints.setText(new HtmlSpanner().fromHtml("<!DOCTYPE html><html><head><style>body{margin:0;padding:10px}li{margin:10px 0}ul li:last-child{margin-bottom:0 !important}.wrapper{padding:10px 23px}</style></head><body><ul><li>&nbsp;&nbsp;Fast and Easy Checkout</li><li>&nbsp;&nbsp;Save Your Favorites</li><li>&nbsp;&nbsp;Quickly Track Orders</li><li>&nbsp;&nbsp;Earn REVOLVE REWARDS</li><li>&nbsp;&nbsp;Special Offers & more!</li></ul></body></html>"));
        displaySignUpForm(context, showCreateAccount, presenter, submitOrderResponse.email, billingInfo, isOrderPlacedWithAliPay, true);
        createAccount.setBackgroundColor(ContextCompat.getColor(context, R.color.revolve_rewards_yellow));
    }

    /**
     * Shows the loyalty container with only the welcome section visible and hides the guest,
     * returning and create-account sections. Each call posts RefreshSideBarByAPICall(false, false)
     * on the default EventBus. The dashboard link posts RefreshSideBarByAPICall(true, false) and
     * then opens the membership screen, but only for a CheckoutConfirmPresenter.
     */
    private void showWelcomeLoyalty(Presenter presenter) {
        EventBus.getDefault().post(new RefreshSideBarByAPICall(false, false));
        checkoutConfirmLoyaltyLayout.setVisibility(View.VISIBLE);
        revolveCheckoutRewardsGuestLayout.setVisibility(View.GONE);
        revolveCheckoutRewardsLayout.setVisibility(View.GONE);
        createAccount.setVisibility(View.GONE);
        welcomeLayout.setVisibility(View.VISIBLE);
        viewMyDashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof CheckoutConfirmPresenter) {
                    EventBus.getDefault().post(new RefreshSideBarByAPICall(true, false));
                    ((CheckoutConfirmPresenter) presenter).navigateToMyMembership();
                }
            }
        });
    }

    /**
     * Returning-member view: shows the member rewards section with the points earned and the
     * server's join message and disclaimer. The disclaimer gets a black clickable span that opens
     * the terms screen on the confirmation presenter. The join button sends the order email and
     * one invoice number to the presenter.
     */
    private void showJoinLoyalty(SubmitOrderResponse submitOrderResponse, Presenter presenter) {
        checkoutConfirmLoyaltyLayout.setVisibility(View.VISIBLE);
        revolveCheckoutRewardsGuestLayout.setVisibility(View.GONE);
        revolveCheckoutRewardsLayout.setVisibility(View.VISIBLE);
        createAccount.setVisibility(View.GONE);
        loyaltyPointsReturning.setText(submitOrderResponse.getLoyaltyPoints() + " POINTS");
        if (submitOrderResponse.getLoyaltyMessages() != null) {
            if (!TextUtils.isEmpty(submitOrderResponse.getLoyaltyMessages().getReturningLoyaltyClubJoinMessage())) {
                loyaltyMsgReturning.setText(submitOrderResponse.getLoyaltyMessages().getReturningLoyaltyClubJoinMessage());
            }
            if (!TextUtils.isEmpty(submitOrderResponse.getLoyaltyMessages().getReturningLoyaltyClubJoinDisclaimer())) {
                SpannableString checkBoxText = new SpannableString(submitOrderResponse.getLoyaltyMessages().getReturningLoyaltyClubJoinDisclaimer());
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(ContextCompat.getColor(context, R.color.black));
                    }

                    @Override
                    public void onClick(View textView) {
                        if (presenter instanceof CheckoutConfirmPresenter) {
                            ((CheckoutConfirmPresenter) presenter).navigateToTermsCondition();
                        }
                    }
                };
                // The link covers a fixed 21 characters starting at the first "Terms". For
                // example, if "Terms" starts at index 40 of an 80-character disclaimer, characters
                // 40 to 61 become clickable.
                int start = checkBoxText.toString().indexOf("Terms");
                // only link the terms text when the disclaimer actually contains it
                if (start >= 0 && start + 21 <= checkBoxText.length()) {
                    checkBoxText.setSpan(clickableSpan, start, start + 21, 0);
                }
                // LinkMovementMethod is what routes taps to the ClickableSpan; without it the span
                // would be styled but would not react.
                loyaltyMsgReturningWarning.setText(checkBoxText);
                loyaltyMsgReturningWarning.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        // getInvoiceNo is evaluated at tap time, so it uses the submit response from the latest
        // bind.
        joinLoyaltyClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter instanceof CheckoutConfirmPresenter) {
                    ((CheckoutConfirmPresenter) presenter).joinLoyalty(submitOrderResponse.email, getInvoiceNo());
                }
            }
        });
    }

    /**
     * Shows one of two privacy texts and hides the other. The order-placement text goes in
     * privacyMsg, and the create-account text goes in createAccountPrivacyBtn. Each gets a
     * clickable privacy link and a clickable terms link that route through getClickableSpan to the
     * current presenter.
     */
    private void setPrivacyMsg(final Presenter presenter, boolean isFromCreateAccount) {
        SpannableString spannableString;
        if (!isFromCreateAccount) {
            privacyMsg.setVisibility(View.VISIBLE);
            createAccountPrivacyBtn.setVisibility(View.GONE);
            spannableString = new SpannableString(context.getString(R.string.by_placing_order_policy));
        } else {
            privacyMsg.setVisibility(View.GONE);
            createAccountPrivacyBtn.setVisibility(View.VISIBLE);
            spannableString = new SpannableString(context.getString(R.string.join_revolve_detailed));
        }
        String screenTitle = context.getString(R.string.privacy_policy);
        String termsTitle = context.getString(R.string.terms_of_use);
        // Both link targets are read from preferences and passed through
        // Utilities.getURLwithSchemeHostPath before being attached to the spans.
        String url = Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getPrivacyUrl());
        String termsUrl = Utilities.getURLwithSchemeHostPath(PreferencesManager.getInstance().getTermsUrl());
        ClickableSpan clickableSpan = getClickableSpan(presenter, url, screenTitle);

        ClickableSpan termsSpan = getClickableSpan(presenter, termsUrl, termsTitle);

        // Spans are attached only to texts longer than 25 characters. setSpan is given the index
        // of each phrase, so each string resource used must contain "Privacy Policy" (14
        // characters) and "Terms of Service" (16 characters) exactly. For example, "Privacy
        // Policy" at index 30 is linked over 30 to 44.
        if (spannableString.length() > 25) {

            spannableString.setSpan(clickableSpan,
                    spannableString.toString().indexOf("Privacy Policy"),
                    spannableString.toString().indexOf("Privacy Policy") + 14, 0);

            spannableString.setSpan(termsSpan,
                    spannableString.toString().indexOf("Terms of Service"),
                    spannableString.toString().indexOf("Terms of Service") + 16, 0);
        }
        // The movement method is set on the same view that received the text, so taps reach the
        // spans.
        if (!isFromCreateAccount) {
            privacyMsg.setText(spannableString);
            privacyMsg.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            createAccountPrivacyBtn.setText(spannableString);
            createAccountPrivacyBtn.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Builds a link span drawn in sale_color; calling super first keeps the default underline. A
     * tap opens the privacy screen with the given title and URL through whichever review or
     * confirmation presenter is current; for any other presenter the tap does nothing.
     */
    private ClickableSpan getClickableSpan(final Presenter presenter, final String privacyPolicyUrl, final String screentitle1) {
        return new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.sale_color));
            }

            @Override
            public void onClick(View textView) {
                if (presenter instanceof CheckoutReviewPresenter) {
                    ((CheckoutReviewPresenter) presenter).navigateToPrivacyScreen(screentitle1, privacyPolicyUrl);
                } else if (presenter instanceof CheckoutConfirmPresenter) {
                    ((CheckoutConfirmPresenter) presenter).navigateToPrivacyScreen(screentitle1, privacyPolicyUrl);
                }
            }
        };
    }

    /**
     * Sums item quantities, returning 0 for a null response or item list. For example, quantities
     * 1, 2 and 4 give 7.
     */
    private int calculateBagCount(MyBagResponse responseDTO) {
        int count = 0;
        if (responseDTO != null && responseDTO.getCartItems() != null) {
            for (CartItem item : responseDTO.getCartItems()) {
                count += item.getQuantity();
            }
        }
        return count;
    }

    /**
     * Routes a place-order tap on the review screen. With billing info, a CVV requirement and a
     * non-zero total, the security code popup opens. With billing info and a non-zero total, the
     * fingerprint URL is extracted instead. A zero total, or no billing info at all, submits
     * directly with the CVV flag false. Every branch reads myBagResponse, so it must be non-null
     * when the button is tapped.
     */
    private void checkCCVforGoInterpay(BillingInfo billingInfo, CheckoutReviewPresenter presenter, MyBagResponse myBagResponse) {
        if (billingInfo != null) {
            if (billingInfo.isAskCVV() && !myBagResponse.isTotalZero()) {
                presenter.showSecurityCodePopUp(billingInfo, false, billingInfo.isAskCVV(), myBagResponse.isTotalZero());
            } else if (!myBagResponse.isTotalZero()) {
                presenter.callFingerPrintExtract(myBagResponse.getFingerprintURL(), billingInfo.isAskCVV(), myBagResponse.isTotalZero());
            } else {
                presenter.submitOrderAsync(false, null, false, myBagResponse.isTotalZero(), myBagResponse.getFingerprintURL());
            }
        } else {
            presenter.submitOrderAsync(false, null, false, myBagResponse.isTotalZero(), myBagResponse.getFingerprintURL());
        }
    }

    /**
     * A null or empty list hides both the title and the scroller; otherwise both are shown and
     * filled by setValues.
     */
    private void setCompleteTheLook(List<ProductRecommendation> completeTheLookList, Context context, Presenter presenter) {
        if (completeTheLookList == null || completeTheLookList.isEmpty()) {
            completeTheLookTextView.setVisibility(View.GONE);
            completeTheLookCustomHorizontalScrollView.setVisibility(View.GONE);
        } else {
            completeTheLookTextView.setVisibility(View.VISIBLE);
            completeTheLookCustomHorizontalScrollView.setVisibility(View.VISIBLE);
            setValues(
                    completeTheLookCustomHorizontalScrollView,
                    completeTheLookList,
                    context,
                    presenter);
        }
    }

    /**
     * Same rule as setCompleteTheLook, applied to the recently viewed title and scroller.
     */
    private void setRecentlyViewed(List<ProductRecommendation> recentlyViewedList, Context context, Presenter presenter) {
        if (recentlyViewedList == null || recentlyViewedList.isEmpty()) {
            recentlyViewedTextView.setVisibility(View.GONE);
            recentlyViewedCustomHorizontalScrollView.setVisibility(View.GONE);
        } else {
            recentlyViewedTextView.setVisibility(View.VISIBLE);
            recentlyViewedCustomHorizontalScrollView.setVisibility(View.VISIBLE);
            setValues(
                    recentlyViewedCustomHorizontalScrollView,
                    recentlyViewedList,
                    context,
                    presenter);
        }
    }

    /**
     * Gives the scroller a new ProductDetailScrollAdapter over the list on each bind. A tapped
     * item clears the back stack and opens that product's detail page with the code, department
     * and source type at the same position. The click handler casts presenter to
     * CheckoutConfirmPresenter unconditionally, so these lists should reach this method non-empty
     * only on the confirmation screen.
     */
    private void setValues(
            CustomHorizontalScrollView horizontalScrollView,
            final List<ProductRecommendation> recentlyViewedList,
            Context context,
            final Presenter presenter) {

        // The adapter and the click handler share the same list, which keeps adapter positions
        // aligned with list.get(position).
        ProductDetailScrollAdapter scrollViewAdapter =
                new ProductDetailScrollAdapter(context, recentlyViewedList, null, false, false);
        horizontalScrollView.setAdapter(scrollViewAdapter);

        horizontalScrollView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(
                            AdapterView<?> adapterView,
                            View view,
                            int position,
                            long id) {
                        ((CheckoutConfirmPresenter) presenter).clearBackStack();
                        ((CheckoutConfirmPresenter) presenter).navigateToPDP(recentlyViewedList.get(position).getCode(), recentlyViewedList.get(position).getDepartment(), recentlyViewedList.get(position).getSrcType());
                    }
                });
    }

    /**
     * Disables placing the order while verification is pending. For PayPal the PayPal button is
     * dimmed and disabled; otherwise the generic button is grayed, disabled and shown with white
     * text. A store-credit verification message takes precedence and shows the email verification
     * layout, whose button opens the verify screen with true. Otherwise the card verification view
     * gets its message, action link and change-address link, and its button and title open the
     * verify screen with false.
     */
    private void setupCardVerificationLayout(Context context, final CheckoutReviewPresenter presenter, MyBagResponse myBagResponse, BillingInfo billingInfo) {
        if (billingInfo != null && !TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().contains("PayPal")) {
            placeMyOrderWithPaypal.setAlpha(0.2f);
            placeMyOrderWithPaypal.setEnabled(false);
            placeMyOrderWithPaypal.setVisibility(View.VISIBLE);
            placeMyOrder.setVisibility(View.GONE);
        } else {
            placeMyOrder.setBackgroundColor(ContextCompat.getColor(context, R.color.overflow_gray));
            placeMyOrder.setEnabled(false);
            placeMyOrder.setVisibility(View.VISIBLE);
            placeMyOrder.setTextColor(ContextCompat.getColor(context, R.color.white));
            placeMyOrderWithPaypal.setVisibility(View.GONE);
        }

        if (myBagResponse != null) {
            if (!TextUtils.isEmpty(myBagResponse.getStoreCreditVerificationRequiredMsg())) {
                verifyCardView.setVisibility(View.GONE);
                storeCreditVerificationLayout.setVisibility(View.VISIBLE);
                verifyEmail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.navigateToVerifyCardScreen(true);
                    }
                });
            } else {
                verifyCardView.setVisibility(View.VISIBLE);
                storeCreditVerificationLayout.setVisibility(View.GONE);
                String str = "";
                // Extracts the middle segment of the message. With delimiter "|" and message
                // "A|B|C|D", the first step drops "A|" to leave "B|C|D", the second replaces the
                // first literal pipe with a space to give "B C|D", and the third keeps everything
                // before the next delimiter, giving "B C". Pattern.quote makes replaceFirst treat
                // the pipe literally rather than as regex alternation.
                if (myBagResponse.verificationRequiredMsg != null) {
                    String temp = myBagResponse.verificationRequiredMsg;
                    if (temp.contains(myBagResponse.delimiter)) {
                        //first pipe(|) is to omit
                        temp = temp.substring(temp.indexOf(myBagResponse.delimiter) + myBagResponse.delimiter.length());
                    }
                    if (temp.contains(myBagResponse.delimiter)) {
                        temp = temp.replaceFirst(Pattern.quote("|"), " ");
                    }
                    if (temp.contains(myBagResponse.delimiter)) {
                        //second pipe(|) is to omit
                        str = temp.substring(0, temp.indexOf(myBagResponse.delimiter));
                    }
                }
                // str stays empty when the message is null or runs out of delimiters before the
                // last step, so the view then shows an empty message.
                verifyCardMsg.setText(str);
                // The verify link is hidden when there is no action text.
                if (myBagResponse.verifyPaymentActionText != null) {
                    SpannableString contentVerify = new SpannableString(myBagResponse.verifyPaymentActionText);
                    verifyPayment.setText(contentVerify);
                    verifyPayment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.navigateToVerifyCardScreen(false);
                        }
                    });
                } else {
                    verifyPayment.setVisibility(View.GONE);
                }
                // The change-address text is prefixed with "OR ", lower-cased as a whole and
                // underlined end to end. For example, "Select Address" becomes "or select
                // address"; tapping it opens the multi-shipping screen.
                if (myBagResponse.selectShippingActionText != null) {
                    String completeText = "OR " + myBagResponse.selectShippingActionText;
                    SpannableString contentChangeAddress = new SpannableString(completeText.toLowerCase());
                    contentChangeAddress.setSpan(new UnderlineSpan(), 0, contentChangeAddress.length(), 0);
                    selectDifferentAddress.setText(contentChangeAddress);
                    selectDifferentAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.navigateToMultiShippingScreen();
                        }
                    });
                } else {
                    selectDifferentAddress.setVisibility(View.GONE);
                }
                // The title opens the same card verification screen as the verify link, passing
                // false, unlike the store-credit button, which passes true.
                verifyCardTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.navigateToVerifyCardScreen(false);

                    }
                });
            }
        }
    }

    /**
     * Fills the delivery, tax and duties rows; each row is hidden when its source string is empty.
     * The delivery title depends on the numeric shipping amount, not on the display string. An
     * amount of exactly 0 selects free_standard, and any other amount selects delivery_title,
     * while the price text is always the shipping cost string. The tax title is replaced only when
     * the server sends one.
     */
    private void displayPrices(MyBagResponse myBagResponse) {
        if (!TextUtils.isEmpty(myBagResponse.getShippingOption())) {
            if (myBagResponse.getShippingCostAmount() == 0) {
                deliveryOptionTitle.setText(context.getResources().getString(R.string.free_standard));
            } else {
                deliveryOptionTitle.setText(context.getResources().getString(R.string.delivery_title));
            }
            deliveryPrice.setText(myBagResponse.getShippingCost());
            deliveryLayout.setVisibility(View.VISIBLE);
        } else {
            deliveryLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(myBagResponse.getTax())) {
            salesTaxPrice.setText(myBagResponse.getTax());
            if (!TextUtils.isEmpty(myBagResponse.getSalesTaxTitle())) {
                salesTaxTitle.setText(myBagResponse.getSalesTaxTitle());
            }
            salesTaxLayout.setVisibility(View.VISIBLE);
        } else {
            salesTaxLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(myBagResponse.getDuties())) {
            dutiesLayout.setVisibility(View.VISIBLE);
            dutiesValue.setText(myBagResponse.getDuties());
        } else {
            dutiesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When showCreateAccount is false, only the primary button is shown, labelled place_order, and
     * the account and loyalty sections are hidden. When true, the account form replaces the order
     * buttons. showLoyaltyData decides whether the guest rewards header is kept or the plain
     * title, message and divider are shown instead. The form takes its email from
     * personalisedEmail rather than from an input, and the sign-up tap passes the password fields,
     * the input layouts, both checkbox states and the invoice string to the confirmation
     * presenter.
     */
    private void displaySignUpForm(final Context context, boolean showCreateAccount, final Presenter presenter, String personalisedEmail, BillingInfo billingInfo1, boolean isOrderPlacedWithAliPay, boolean showLoyaltyData) {
        if (showCreateAccount) {
            createAccount.setVisibility(View.VISIBLE);
            checkoutConfirmLoyaltyLayout.setVisibility(View.GONE);
            revolveCheckoutRewardsGuestLayout.setVisibility(View.VISIBLE);
            if (showLoyaltyData) {
                divider.setVisibility(View.GONE);
                createAccountMsg.setVisibility(View.GONE);
                createAccountTitle.setVisibility(View.GONE);
                revolveCheckoutRewardsGuestLayout.setVisibility(View.VISIBLE);
            } else {
                revolveCheckoutRewardsGuestLayout.setVisibility(View.GONE);
                divider.setVisibility(View.VISIBLE);
                createAccountMsg.setVisibility(View.VISIBLE);
                createAccountTitle.setVisibility(View.VISIBLE);
                createAccountMsg.setText(context.getString(R.string.creat_account_body));
            }
            // The invoice string is built once per bind and captured by the sign-up listener, so a
            // tap uses the invoices from this bind.
            final String invoiceNo = getInvoiceString();
            // Sets the default for the subscribe checkbox from the billing and shipping countries
            // before the user sees the form.
            setEmailPreference();
            // The email input and its layout are hidden because the email is already known from
            // the order.
            signUpEmailEditText.setVisibility(View.GONE);
            placeMyOrder.setVisibility(View.GONE);
            placeMyOrderWithPaypal.setVisibility(View.GONE);
            actionButtons.setVisibility(View.VISIBLE);
            // Switches the privacy links to the create-account text and then refreshes the loyalty
            // opt-in checkbox for this form.
            setPrivacyMsg(presenter, true);
            setLoyaltyCheckbox(presenter, submitOrderResponse);
            SpannableString checkBoxText = new SpannableString(context.getResources().getString(R.string.privacy_policy_txt));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(context, R.color.black));
                }

                @Override
                public void onClick(View textView) {
                    if (presenter instanceof CheckoutConfirmPresenter) {
                        ((CheckoutConfirmPresenter) presenter).navigateToPrivacyScreen(context.getString(R.string
                                .pdm_prof_privacy_text), PreferencesManager.getInstance().getBaseURL() + Constants.PRIVACY_POLICY_URL);
                    }
                }
            };

            // The link covers the last 14 characters of the privacy checkbox text. For example, a
            // 60-character string is linked from 46 to 60, so the resource must be at least 14
            // characters long.
            checkBoxText.setSpan(clickableSpan, checkBoxText.length() - 14, checkBoxText.length(), 0);
            checkBoxTextView.setText(checkBoxText);
            checkBoxTextView.setMovementMethod(LinkMovementMethod.getInstance());

            signUpEmailInputLayout.setVisibility(View.GONE);

            // Both password fields get the same CustomEditText setup: the eye icon with their
            // input layout, the full underline drawable for focus changes, and the touch listener.
            signUpPasswordEditText.editTextChangeListener(R.drawable.ic_eye_black, signUpPasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.edit_text_full_underline_drawable));
            signUpPasswordEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.edit_text_full_underline_drawable));
            signUpPasswordEditText.onTouchListener();

            signUpRePasswordEditText.editTextChangeListener(R.drawable.ic_eye_black, signUpRePasswordInputLayout, ContextCompat.getDrawable(context, R.drawable.edit_text_full_underline_drawable));
            signUpRePasswordEditText.onFocusChangeListener(ContextCompat.getDrawable(context, R.drawable.edit_text_full_underline_drawable));
            signUpRePasswordEditText.onTouchListener();

            // Both checkbox states are read when the button is tapped, not at bind time. The
            // presenter is cast to CheckoutConfirmPresenter without a type check.
            signUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckoutConfirmPresenter) presenter).createAccount(signUpPasswordEditText, signUpRePasswordEditText, personalisedEmail, createAccount, createAccountSuccessLayout, signUpEmailInputLayout, signUpPasswordInputLayout, signUpRePasswordInputLayout, signUpSubscribeCheckBox.isChecked(), loyaltyCheckBox.isChecked(), invoiceNo);
                }
            });
            // After the account is created, the success layout's continue button opens the account
            // screen.
            createAccountSuccessButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CheckoutConfirmPresenter) presenter).navigateToAccountScreen();
                }
            });
        } else {
            // Without the account form, the primary button returns labelled place_order, and every
            // loyalty and account section is hidden.
            privacyMsg.setVisibility(View.GONE);
            actionButtons.setVisibility(View.VISIBLE);
            placeMyOrder.setVisibility(View.VISIBLE);
            placeMyOrder.setText(context.getString(R.string.place_order));
            checkoutConfirmLoyaltyLayout.setVisibility(View.GONE);

            revolveCheckoutRewardsGuestLayout.setVisibility(View.GONE);
            createAccount.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the loyalty opt-in text with a black link span that opens the loyalty club terms on
     * the confirmation presenter. The URL is the stored base URL joined with the stored loyalty
     * terms path. The checkbox is shown and checked only when the response offers loyalty and the
     * stored preference allows it; otherwise it is hidden and unchecked.
     */
    private void setLoyaltyCheckbox(Presenter presenter, SubmitOrderResponse submitOrderResponse) {
        SpannableString checkBoxText = new SpannableString(context.getResources().getString(R.string.loyalty_checkbox_txt));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(context, R.color.black));
            }

            @Override
            public void onClick(View textView) {
                if (presenter instanceof CheckoutConfirmPresenter) {
                    ((CheckoutConfirmPresenter) presenter).navigateToPrivacyScreen(context.getString(R.string
                            .revolve_rewards_club_terms), PreferencesManager.getInstance().getBaseURL() + PreferencesManager.getInstance().getLoyaltyTermsURL());
                }
            }
        };

        // The span runs from 21 characters before the end up to, but not including, the last
        // character. For example, an 80-character string is linked from 59 to 79.
        checkBoxText.setSpan(clickableSpan, checkBoxText.length() - 21, checkBoxText.length() - 1, 0);
        loyaltyCheckboxText.setMovementMethod(LinkMovementMethod.getInstance());
        loyaltyCheckboxText.setText(checkBoxText);
        // This visibility is what getJoinLoyaltyVisibility reports back to callers.
        if (submitOrderResponse.isShowLoyalty() && PreferencesManager.getInstance().getShouldShowLoyalty()) {
            loyaltyCheckBox.setChecked(true);
            loyaltyCheckboxLayout.setVisibility(View.VISIBLE);
        } else {
            loyaltyCheckBox.setChecked(false);
            loyaltyCheckboxLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Prefers the in-stock invoice and falls back to the preorder invoice only when that is empty.
     * For example, in-stock "" and preorder "P2" give "P2". Both empty give "".
     */
    private String getInvoiceNo() {
        String invoiceNo = "";
        if (!TextUtils.isEmpty(submitOrderResponse.getInstockInvoice())) {
            invoiceNo = submitOrderResponse.getInstockInvoice();
        }
        if (!TextUtils.isEmpty(submitOrderResponse.getPreorderInvoice()) && TextUtils.isEmpty(invoiceNo)) {
            invoiceNo = submitOrderResponse.getPreorderInvoice();
        }
        return invoiceNo;
    }


    /**
     * Joins the non-empty invoice numbers with commas and drops the trailing comma. For example,
     * ["A1", "", "B2"] becomes "A1,B2". A list with no non-empty entries gives "".
     */
    private String getInvoiceString() {
        List<String> list = submitOrderResponse.getInvoiceNumbers();
        String invoiceNo = "";
        for (String str : list) {
            if (!TextUtils.isEmpty(str)) {
                invoiceNo = invoiceNo.concat(str).concat(",");
            }
        }
        if (!TextUtils.isEmpty(invoiceNo)) {
            invoiceNo = invoiceNo.substring(0, invoiceNo.length() - 1);
        }
        return invoiceNo;
    }

    /**
     * Sets the default for the subscribe checkbox. With no country list it is unchecked. Otherwise
     * the loop runs only when both addresses exist and the billing country is non-empty. Each
     * non-matching country checks the box, and a match against either country, ignoring case,
     * unchecks it and stops. For example, with the list ["FR", "DE"], billing "US" and shipping
     * "de", the box ends unchecked. If an address is missing, the box keeps its previous state.
     */
    private void setEmailPreference() {
        if (RevolveActivity.getEuCountries() != null) {
            for (String str : RevolveActivity.getEuCountries()) {
                if (shippingAddress != null && billingAddress != null && !TextUtils.isEmpty(billingAddress.getCountry()) && !TextUtils.isEmpty(billingAddress.getCountry())) {
                    if (str.equalsIgnoreCase(billingAddress.getCountry()) || str.equalsIgnoreCase(shippingAddress.getCountry())) {
                        signUpSubscribeCheckBox.setChecked(false);
                        break;
                    } else {
                        signUpSubscribeCheckBox.setChecked(true);
                    }
                }
            }
        } else {
            signUpSubscribeCheckBox.setChecked(false);
        }
    }

    /**
     * Takes the gift wrap label and price from the bag response, or from the checkout fragment's
     * fields when there is none. The row shows whenever the label is non-empty, even if the price
     * is empty.
     */
    private void setGiftOptionValue(MyBagResponse myBagResponse, CheckoutFragment checkoutFragment) {
        String text, value;
        if (myBagResponse != null) {
            text = myBagResponse.getGiftWrapOption();
            value = myBagResponse.getGiftWrapPrice();
        } else {
            text = checkoutFragment.giftOptionText;
            value = checkoutFragment.giftOptionValue;

        }
        if (!TextUtils.isEmpty(text)) {
            giftOptionText.setText(text);
            giftOptionValue.setText(value);
            giftOptionLayout.setVisibility(View.VISIBLE);
        } else {
            giftOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each credit row is shown only for a non-empty amount, prefixed with "-". The promo label is
     * built as "Promo: " plus the coupon code; for example, code "SAVE10" shows "Promo: SAVE10".
     */
    private void setGiftCertificateValues(MyBagResponse myBagResponse) {
        if (!TextUtils.isEmpty(myBagResponse.getGiftCredit())) {

            giftCertificatePrice.setText("-" + myBagResponse.getGiftCredit());
            priceGiftLayout.setVisibility(View.VISIBLE);
        } else {
            priceGiftLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(myBagResponse.getStoreCredit())) {
            storeCertificatePrice.setText("-" + myBagResponse.getStoreCredit());
            priceStoreLayout.setVisibility(View.VISIBLE);

        } else {
            priceStoreLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(myBagResponse.getCouponDiscount())) {
            promoCodePrice.setText("-" + myBagResponse.getCouponDiscount());
            promoCodeText.setText("Promo" + ": " + myBagResponse.getCouponCode());
            promoCodeLayout.setVisibility(View.VISIBLE);
        } else {
            promoCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * True only while the loyalty opt-in row is visible, a state set in setLoyaltyCheckbox from
     * the response flag and stored preference.
     */
    public boolean getJoinLoyaltyVisibility() {
        return loyaltyCheckboxLayout.getVisibility() == View.VISIBLE;
    }
}
