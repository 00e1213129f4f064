/*
 * Binds the checkout review header. It covers the shipping and billing addresses, the payment
 * summary, the gift certificate, store credit and coupon rows, the shipping method, the gift-wrap
 * details and the loyalty rewards, showing or hiding each part from the bag, billing,
 * shipping-option and reward data. Callers drive it through three public setters.
 * setShippingAddress stores the presenter in a field and wires the edit buttons. setCouponValues
 * fills the credit rows and then chains into the shipping-method, gift-wrap and payment-visibility
 * helpers, and setRewardsData fills the rewards list. The gift-wrap and rewards code read the
 * stored presenter, so setShippingAddress has to run before them.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.valdetor.R;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RewardPointsResponse;
import com.valdetor.data.model.RewardsResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CheckoutReviewPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.adapters.RewardsAdapter;
import com.valdetor.views.fragments.CheckoutFragment;
import com.valdetor.views.fragments.CheckoutReviewFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the header's views and one piece of shared state, the presenter field. Views are looked up
 * once in the constructor, and every later method only toggles visibility, text, alpha and
 * listeners on them. When a holder is bound again, a branch that does not touch a view leaves
 * whatever an earlier bind set.
 */
public class CheckoutReviewHeaderViewHolder extends RecyclerView.ViewHolder {

    //views
    public TextView shippingMethodDescription;
    public TextView shippingMethodText;
    public TextView dutyMsg;
    public TextView signatureMsg;
    public RelativeLayout promoLayout;
    public CustomTextView promoMsg;
    public ImageView infoIcon;
    public RelativeLayout shippingMethodLayout;
    public RelativeLayout shippingMethodPreLayout;
    public TextView shippingPreMethodText;
    public TextView shippingPaymentTypeText;
    public TextView shippingAddressTextView;
    public TextView missingInformationMsg;
    public TextView paymentAddressTitle;
    public TextView paymentAddressTextView;
    public TextView goInterpayMsg;
    public TextView chooseYourTitleText;
    public LinearLayout shippingGiftPaymentLayout;
    public RelativeLayout shippingGiftOptionLayout;
    public LinearLayout shippingPaymentLayout;
    public TextView shippingGiftPaymentText;
    public ImageView shippingGiftPaymentImageView;
    public ImageView paymentImageView;
    public ImageView shippingOptionEdit;
    public ImageView shippingMethodEdit;
    public ImageView paymentOptionEdit;
    public ImageView giftPromoEdit;
    //gift certificate
    public TextView giftCertificateTitle;
    public TextView giftCertificateText;
    public TextView giftCertificateValue;
    public TextView giftOptionTitle;
    public TextView giftOptionText;
    public TextView giftOptionTo;
    public TextView giftOptionToName;
    public TextView giftOptionFrom;
    public TextView giftOptionFromName;
    public TextView giftOptionMessage;
    public TextView giftOptionMessageText;
    public TextView viewRestriction;
    public LinearLayout storeCertificateLayout;
    public TextView storeCertificateTitle;
    public TextView storeCertificateValue;
    public TextView storeCertificateValueRemaining;
    public TextView promoCertificateTitle;
    public TextView promoCertificateText;
    public TextView promoCertificateValue;
    public LinearLayout giftOptionMessageLayout;
    /**
     * Set only by setShippingAddress. It is read later by the info-icon listener, by the gift-wrap
     * fallback and by the RewardsAdapter instances built in setRewardsData.
     */
    private Presenter presenter;
    private ImageView cardImages;
    private TextView paymentOptionTitle;

    //rewards
    public ListView rewardsList;
    private CustomTextView availableRewardPoints;
    private CustomTextView rewardMsg;
    private CustomTextView viewAllRewardsBtn;
    private View divider;
    private CustomTextView rewardTitle;
    private View viewAllDivider;
    private View loyaltyRewardsPointsLayout;

    /**
     * Resolves every child view by id from the inflated header layout. The gift certificate and
     * gift option views are split into the two init helpers called at the end.
     */
    public CheckoutReviewHeaderViewHolder(final View view) {
        super(view);
        //shipping view
        shippingMethodDescription = (TextView) view.findViewById(R.id.shipping_method_description);
        shippingMethodText = (TextView) view.findViewById(R.id.shipping_method);
        dutyMsg = (TextView) view.findViewById(R.id.duty_msg);
        signatureMsg = (TextView) view.findViewById(R.id.signature_msg);
        promoLayout = (RelativeLayout) view.findViewById(R.id.promo_layout);
        promoMsg = (CustomTextView) view.findViewById(R.id.promo_msg);
        infoIcon = (ImageView) view.findViewById(R.id.info_icon);
        shippingMethodLayout = (RelativeLayout) view.findViewById(R.id.shipping_layout);
        shippingMethodPreLayout = (RelativeLayout) view.findViewById(R.id.shipping_pre_layout);
        shippingPreMethodText = (TextView) view.findViewById(R.id.shipping_pre_method);
        shippingPaymentTypeText = (TextView) view.findViewById(R.id.shipping_payment_type);
        shippingAddressTextView = (TextView) view.findViewById(R.id.shippingAddress);
        missingInformationMsg = (TextView) view.findViewById(R.id.missing_information_msg);
        paymentAddressTitle = (TextView) view.findViewById(R.id.payment_address_title);
        paymentAddressTextView = view.findViewById(R.id.payment_address);
        goInterpayMsg = (TextView) view.findViewById(R.id.goInterpayMsg);
        chooseYourTitleText = (TextView) view.findViewById(R.id.choose_your_title);
        shippingGiftPaymentLayout = (LinearLayout) view.findViewById(R.id.shipping_gift_payment_layout);
        shippingGiftOptionLayout = (RelativeLayout) view.findViewById(R.id.gift_layout);
        shippingPaymentLayout = (LinearLayout) view.findViewById(R.id.shipping_payment_layout);
        shippingGiftPaymentText = (TextView) view.findViewById(R.id.shipping_gift_payment_text);
        shippingGiftPaymentImageView = (ImageView) view.findViewById(R.id.shipping_gift_payment_image);
        paymentImageView = (ImageView) view.findViewById(R.id.payment_image_view);
        shippingOptionEdit = (ImageView) view.findViewById(R.id.shippingOptionEdit);
        shippingMethodEdit = (ImageView) view.findViewById(R.id.shipping_method_edit);
        paymentOptionEdit = (ImageView) view.findViewById(R.id.paymentOptionEdit);
        giftPromoEdit = (ImageView) view.findViewById(R.id.gift_promo_edit);
        viewRestriction = (TextView) view.findViewById(R.id.view_restriction);
        cardImages = (ImageView) view.findViewById(R.id.card_images);
        paymentOptionTitle = (CustomTextView) view.findViewById(R.id.payment_option_title);

        rewardsList = (ListView) view.findViewById(R.id.rewards_list);
        availableRewardPoints = (CustomTextView) view.findViewById(R.id.available_reward_points);
        rewardMsg = (CustomTextView) view.findViewById(R.id.reward_msg);
        viewAllRewardsBtn = (CustomTextView) view.findViewById(R.id.tv_loyalty_rewards_view_all);
        divider = (View) view.findViewById(R.id.button_divider);
        rewardTitle = (CustomTextView) view.findViewById(R.id.tv_loyalty_rewards);
        viewAllDivider = (View) view.findViewById(R.id.button_divider_bottom);
        loyaltyRewardsPointsLayout = (View) view.findViewById(R.id.loyalty_points_layout);
        // The rewards ListView sits inside a RecyclerView row, so it is not made a scroll
        // container. Its height is instead expanded to fit all rows by
        // setListViewHeightBasedOnChildren after each adapter change.
        rewardsList.setScrollContainer(false);
        initializeGiftCreditValue(view);
        initializeGiftOptionView(view);

    }


    //initialize necessary view for gift certificate
    public void initializeGiftCreditValue(View view) {
        giftCertificateTitle = (TextView) view.findViewById(R.id.gift_certificate_title);
        giftCertificateText = (TextView) view.findViewById(R.id.gift_certificate_text);
        giftCertificateValue = (TextView) view.findViewById(R.id.gift_certificate_value);
        storeCertificateLayout = (LinearLayout) view.findViewById(R.id.store_credit_layout);
        storeCertificateTitle = (TextView) view.findViewById(R.id.store_certificate_title);
        storeCertificateValue = (TextView) view.findViewById(R.id.store_certificate_value);
        storeCertificateValueRemaining = (TextView) view.findViewById(R.id.store_certificate_value_remaining);
        promoCertificateTitle = (TextView) view.findViewById(R.id.promo_certificate_title);
        promoCertificateText = (TextView) view.findViewById(R.id.promo_gift_order);
        promoCertificateValue = (TextView) view.findViewById(R.id.promo_gift_value);
    }

    //initialize necessary view for gift option
    public void initializeGiftOptionView(View view) {

        giftOptionTitle = (TextView) view.findViewById(R.id.gift_option_title);
        giftOptionText = (TextView) view.findViewById(R.id.gift_option_text);
        giftOptionTo = (TextView) view.findViewById(R.id.gift_option_to);
        giftOptionToName = (TextView) view.findViewById(R.id.gift_option_to_name);
        giftOptionFrom = (TextView) view.findViewById(R.id.gift_option_from);
        giftOptionFromName = (TextView) view.findViewById(R.id.gift_option_from_name);
        giftOptionMessage = (TextView) view.findViewById(R.id.gift_option_message);
        giftOptionMessageText = (TextView) view.findViewById(R.id.gift_option_message_text);
        giftOptionMessageLayout = (LinearLayout) view.findViewById(R.id.gift_option_message_layout);

    }

    /************************************shipping address*********************************/
    public void setShippingAddress(final MyBagResponse myBagResponse, final BillingInfoResponse billingInfoResp, final Context context, final CheckoutFragment checkoutFragment, final Presenter presenter) {
        String shippingAddress = "";
        String paymentAddress = "";
        // Stores the presenter for later binders and click handlers. setGiftWrapOption calls a
        // method on this field, so it needs a non-null value set here.
        this.presenter = presenter;
        chooseYourTitleText.setVisibility(View.GONE);
        // The shipping address comes from the fragment's shippingAddressDTO, not from the bag.
        // Without a fragment or DTO, the address text view is hidden further down.
        if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null) {
            String country = "";
            String region = "";
            String city = "";
            String postalCode = "";
            String deliveryApartment = "";
            // When the country matches the constant resource ignoring case, it is replaced by its
            // display resource. Any other country is shown exactly as stored.
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCountry())) {
                if (checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getString(R.string.united_state_of_america_constant))) {
                    country = context.getString(R.string.united_state_of_america);
                } else {
                    country = checkoutFragment.shippingAddressDTO.getCountry();
                }
            }
            // A state equal to the state_us resource, ignoring case, is left out entirely. When
            // the country matches china_code and getStateValue is non-empty, that value is used
            // instead of getState. The prefix ", " makes the state follow the city on the same
            // line.
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getState()) && !checkoutFragment.shippingAddressDTO.getState().equalsIgnoreCase(context.getResources().getString(R.string.state_us))) {
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStateValue()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.china_code))) {
                    region = ", " + checkoutFragment.shippingAddressDTO.getStateValue();
                } else {
                    region = ", " + checkoutFragment.shippingAddressDTO.getState();
                }
            }
            // A city is skipped under the same state_us comparison as the state. It switches to
            // getCityValue under the same china_code rule.
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCity()) && !checkoutFragment.shippingAddressDTO.getCity().equalsIgnoreCase(context.getResources().getString(R.string.state_us))) {
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCityValue()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.china_code))) {
                    city = checkoutFragment.shippingAddressDTO.getCityValue();
                } else {
                    city = checkoutFragment.shippingAddressDTO.getCity();
                }
            }
            // The zip gets a leading space so that city, region and postal code read as one line,
            // e.g. city "Austin", state "TX", zip "78701" gives "Austin, TX 78701".
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getZip())) {
                postalCode = " " + checkoutFragment.shippingAddressDTO.getZip();
            }
            // The second street line is added only when present, as its own line starting with a
            // newline. It uses getStreet2Value under the china_code rule.
            if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2())) {
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2Value()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.china_code))) {
                    deliveryApartment = "\n" + checkoutFragment.shippingAddressDTO.getStreet2Value();
                } else {
                    deliveryApartment = "\n" + checkoutFragment.shippingAddressDTO.getStreet2();
                }
            }
            // The shipping text is: name, street plus optional apartment line, city/region/postal
            // line, then country, each on its own line. This exact string is compared later with
            // the billing text to choose "same as shipping".
            shippingAddress = checkoutFragment.shippingAddressDTO.getName() + "\n" + checkoutFragment.shippingAddressDTO.getStreet() + deliveryApartment + "\n" + city + region + postalCode + "\n" + country;
            shippingAddressTextView.setText(shippingAddress); //shipping address
            //set if any missing info are found
            if (checkoutFragment.shippingAddressDTO.isMissingInfo()) {
                if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getMissingInfoMsg())) {
                    missingInformationMsg.setText(checkoutFragment.shippingAddressDTO.getMissingInfoMsg());
                    missingInformationMsg.setVisibility(View.VISIBLE);
                } else {
                    missingInformationMsg.setVisibility(View.GONE);
                }
            } else {
                missingInformationMsg.setVisibility(View.GONE);
            }
        } else {
            // Only the address text view is hidden here. The missing-info message keeps whatever
            // visibility an earlier bind gave it.
            shippingAddressTextView.setVisibility(View.GONE);
        }

        //set payment data
        if(billingInfoResp != null && billingInfoResp.isSuccess()){
            shippingPaymentTypeText.setText(billingInfoResp.getBillingInfo().getPaymentSummary());
            // A non-empty payment type image path is turned into a full URL by Utilities and
            // loaded asynchronously by Picasso. An empty path hides the image view.
            if(!TextUtils.isEmpty(billingInfoResp.getBillingInfo().getPaymentTypeImage()))
                Picasso.get().load(Utilities.getURLwithSchemeHostPath(billingInfoResp.getBillingInfo().getPaymentTypeImage())).into(paymentImageView);
            else
                paymentImageView.setVisibility(View.GONE);

             // A billing address is used only when it exists and has a non-empty name. Otherwise
             // the payment address is rebuilt from the shipping DTO.
             if (billingInfoResp.getBillingInfo().getBillingAddress() != null && !TextUtils.isEmpty(billingInfoResp.getBillingInfo().getBillingAddress().getName())) {
                 String state = "";
                 String city = "";
                 String postalCode = "";
                 String deliveryApartment = "";
                 String streetText = "";
                if (!TextUtils.isEmpty(billingInfoResp.getBillingInfo().getBillingAddress().getState())) {
                    state = ", " + billingInfoResp.getBillingInfo().getBillingAddress().getState();
                }
                if (!TextUtils.isEmpty(billingInfoResp.getBillingInfo().getBillingAddress().getCity())) {
                    city = billingInfoResp.getBillingInfo().getBillingAddress().getCity();
                }
                if (!TextUtils.isEmpty(billingInfoResp.getBillingInfo().getBillingAddress().getZipCode())) {
                    // The postal code carries a trailing space, and a further space is inserted
                    // before it. Name "A", street "1 Main", city "Austin", state "TX", zip
                    // "78701", country "US" gives "A\n1 Main\nAustin, TX 78701 \nUS".
                    postalCode = billingInfoResp.getBillingInfo().getBillingAddress().getZipCode() + " ";
                }
                if (!TextUtils.isEmpty(billingInfoResp.getBillingInfo().getBillingAddress().getStreet2())) {
                        deliveryApartment = "\n" + billingInfoResp.getBillingInfo().getBillingAddress().getStreet2();
                    }
                if (!TextUtils.isEmpty(billingInfoResp.getBillingInfo().getBillingAddress().getStreet())) {
                    streetText = "\n" + billingInfoResp.getBillingInfo().getBillingAddress().getStreet();
                }
                paymentAddress = billingInfoResp.getBillingInfo().getBillingAddress().getName() + streetText + deliveryApartment + "\n" + city + state + " " + postalCode + "\n" + billingInfoResp.getBillingInfo().getBillingAddress().getCountry();
            } else{
                 // This repeats the shipping formatting for the same DTO. The country is taken as
                 // stored, without the display substitution applied to the shipping text. With
                 // neither a billing address nor a DTO, paymentAddress stays empty.
                 if (checkoutFragment != null && checkoutFragment.shippingAddressDTO != null) {
                     String region = "";
                     String city = "";
                     String postalCode = "";
                     String deliveryApartment = "";
                     if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getState()) && !checkoutFragment.shippingAddressDTO.getState().equalsIgnoreCase(context.getResources().getString(R.string.state_us))) {
                         if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStateValue()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.china_code))) {
                             region = ", " + checkoutFragment.shippingAddressDTO.getStateValue();
                         } else {
                             region = ", " + checkoutFragment.shippingAddressDTO.getState();
                         }
                     }
                     if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCity()) && !checkoutFragment.shippingAddressDTO.getCity().equalsIgnoreCase(context.getResources().getString(R.string.state_us))) {
                         if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getCityValue()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.china_code))) {
                             city = checkoutFragment.shippingAddressDTO.getCityValue();
                         } else {
                             city = checkoutFragment.shippingAddressDTO.getCity();
                         }
                     }
                     if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getZip())) {
                         postalCode = " " + checkoutFragment.shippingAddressDTO.getZip();
                     }
                     if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2())) {
                         if (!TextUtils.isEmpty(checkoutFragment.shippingAddressDTO.getStreet2Value()) && checkoutFragment.shippingAddressDTO.getCountry().equalsIgnoreCase(context.getResources().getString(R.string.china_code))) {
                             deliveryApartment = "\n" + checkoutFragment.shippingAddressDTO.getStreet2Value();
                         } else {
                             deliveryApartment = "\n" + checkoutFragment.shippingAddressDTO.getStreet2();
                         }
                     }
                     paymentAddress = checkoutFragment.shippingAddressDTO.getName() + "\n" + checkoutFragment.shippingAddressDTO.getStreet() + deliveryApartment + "\n" + city + region + postalCode + "\n" + checkoutFragment.shippingAddressDTO.getCountry();

                 }


            }

            // The payment address is shown only for a non-empty payment type. The three literal
            // checks below hide it: a type containing the first literal, or exactly equal to
            // either of the other two (case-sensitive).
            if(!TextUtils.isEmpty(billingInfoResp.getBillingInfo().getPaymentType())) {
                if (billingInfoResp.getBillingInfo().getPaymentType().contains("PayPal") || billingInfoResp.getBillingInfo().getPaymentType().equals("Alipay") || billingInfoResp.getBillingInfo().getPaymentType().equals("wechatpay")) {
                    paymentAddressTitle.setVisibility(View.GONE);
                    paymentAddressTextView.setVisibility(View.GONE);
                } else{
                    paymentAddressTitle.setVisibility(View.VISIBLE);
                    // The case-insensitive whole-string comparison with the shipping text decides
                    // what is shown. Identical strings show the same_as_shipping resource. Any
                    // difference, including spacing or country wording, shows the full billing
                    // address.
                    if (!paymentAddress.equalsIgnoreCase(shippingAddress))
                        paymentAddressTextView.setText(paymentAddress); //payment address
                    else
                        paymentAddressTextView.setText(context.getResources().getString(R.string.same_as_shipping));
                    }
            } else{
                paymentAddressTitle.setVisibility(View.GONE);
                paymentAddressTextView.setVisibility(View.GONE);
            }

            // The badge HTML from the bag is rendered only when it and the payment type are
            // non-empty. The payment type must also not match the same three literal checks used
            // above for hiding the address.
            if(myBagResponse!=null && !TextUtils.isEmpty(myBagResponse.getCheckoutGIPBadge()) && !TextUtils.isEmpty(billingInfoResp.getBillingInfo().getPaymentType())){
                if(!billingInfoResp.getBillingInfo().getPaymentType().contains("PayPal") && !billingInfoResp.getBillingInfo().getPaymentType().equals("Alipay") && !billingInfoResp.getBillingInfo().getPaymentType().equals("wechatpay")) {
                    goInterpayMsg.setVisibility(View.VISIBLE);
                    goInterpayMsg.setText(Html.fromHtml(myBagResponse.getCheckoutGIPBadge()));
                } else{
                    goInterpayMsg.setVisibility(View.GONE);
                }
            } else{
                goInterpayMsg.setVisibility(View.GONE);
            }
            shippingPaymentLayout.setVisibility(View.VISIBLE);
        } else{
            shippingPaymentTypeText.setVisibility(View.GONE);
            paymentAddressTextView.setVisibility(View.GONE);
            shippingPaymentLayout.setVisibility(View.GONE);
        }



        // Each edit icon forwards to a navigation method on the presenter cast to
        // CheckoutReviewPresenter. The shipping and payment icons first log an analytics event
        // through logFBSDKEvent.
        shippingOptionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logFBSDKEvent("select_shipping_delivery", context);
                ((CheckoutReviewPresenter) presenter).navigateToShippingAddressScreen();
            }
        });

        shippingMethodEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CheckoutReviewPresenter) presenter).navigateToShippingAddressMethodScreen();
            }
        });

        paymentOptionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logFBSDKEvent("select_payment", context);
                // Logged-in users go to the multi-billing screen with the bag's duty-inclusive
                // flag. Guests with billing info go to the edit screen with that info serialized
                // by Gson, the "update" action name, and the billing address id, or -1 when there
                // is no address or id. Guests without billing info get no navigation.
                if(PreferencesManager.getInstance().isUserLoggedIn()){
                    ((CheckoutReviewPresenter) presenter).navigateToMultiBillingScreen(myBagResponse.isDutyInclusivePricingCountry());
                } else if(billingInfoResp!=null && billingInfoResp.getBillingInfo()!=null) {
                    if (billingInfoResp.getBillingInfo().getBillingAddress()!=null && billingInfoResp.getBillingInfo().getBillingAddress().getId() != null)
                        ((CheckoutReviewPresenter) presenter).navigateToEditBillingScreen(new Gson().toJson(billingInfoResp.getBillingInfo()), SettingsAction.update.name(), billingInfoResp.getBillingInfo().getBillingAddress().getId());
                    else
                        ((CheckoutReviewPresenter) presenter).navigateToEditBillingScreen(new Gson().toJson(billingInfoResp.getBillingInfo()), SettingsAction.update.name(), -1);
                }
            }
        });

        giftPromoEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CheckoutReviewPresenter) presenter).navigateToGiftPromoScreen();
            }
        });
    }

    /**
     * Creates a new AppEventsLogger for the given context on each call and logs a single named
     * event with no parameters.
     */
    private void logFBSDKEvent(String eventName, Context context) {
        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(eventName);
    }

    /***********************************set coupon values**********************************************/
    public void setCouponValues(final MyBagResponse myBagResponse, Context context, final CheckoutFragment checkoutFragment, final CheckoutReviewPresenter checkoutReviewPresenter) {
        // With a gift code, the code fills the value slot and the summary fills the text line.
        // Without one, the summary moves into the value slot and the text line is hidden. The
        // title's visibility is left unchanged in that case.
        if (!TextUtils.isEmpty(myBagResponse.getGiftCode())) {
            giftCertificateValue.setText(myBagResponse.getGiftCode());
            giftCertificateText.setText(myBagResponse.getGiftCreditSummary());
            giftCertificateTitle.setVisibility(View.VISIBLE);
            giftCertificateValue.setVisibility(View.VISIBLE);
            giftCertificateText.setVisibility(View.VISIBLE);
        } else {
            giftCertificateValue.setText(myBagResponse.getGiftCreditSummary());
            giftCertificateText.setVisibility(View.GONE);
        }
        // Store credit is shown only to logged-in users. When credit is applied, the applied and
        // remaining amounts are shown. Otherwise the maximum available credit fills the value and
        // the remaining line is hidden.
        if(PreferencesManager.getInstance().isUserLoggedIn()) {
            storeCertificateLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(myBagResponse.getStoreCredit())) {
                storeCertificateValue.setText(myBagResponse.getStoreCreditApplied());
                storeCertificateValueRemaining.setText(myBagResponse.getStoreCreditRemained());
                storeCertificateValueRemaining.setVisibility(View.VISIBLE);
            } else {
                storeCertificateValue.setText(myBagResponse.getMaxStoreCredit());
                storeCertificateValueRemaining.setVisibility(View.GONE);
            }
        } else{
            storeCertificateLayout.setVisibility(View.GONE);
        }
        // With a coupon code, the HTML summary goes in the text line and the code in the value
        // slot. A View link appears only when restriction messages exist, opening them in a
        // dialog. Without a code, the summary moves into the value slot.
        if (!TextUtils.isEmpty(myBagResponse.getCouponCode())) {
            if (!TextUtils.isEmpty(myBagResponse.getCouponSummary()))
                promoCertificateText.setText(Html.fromHtml(myBagResponse.getCouponSummary()));

            if (myBagResponse.getRestrictionMessages() != null && myBagResponse.getRestrictionMessages().size() > 0) {
                viewRestriction.setVisibility(View.VISIBLE);
                viewRestriction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkoutReviewPresenter.showMessageDialog(myBagResponse.getRestrictionMessages());
                    }
                });

            } else {
                viewRestriction.setVisibility(View.GONE);
            }
            promoCertificateValue.setText(myBagResponse.getCouponCode());
            promoCertificateTitle.setVisibility(View.VISIBLE);
            promoCertificateValue.setVisibility(View.VISIBLE);
            promoCertificateText.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(myBagResponse.getCouponSummary()))
                promoCertificateValue.setText(Html.fromHtml(myBagResponse.getCouponSummary()));
            promoCertificateText.setVisibility(View.GONE);
        }

        // Payment editing is dimmed to half alpha and disabled when the total is zero and a gift
        // code, store credit or loyalty reward credit is applied. For example, a zero total
        // covered only by a coupon code keeps editing enabled.
        if(myBagResponse.isTotalZero() && (!TextUtils.isEmpty(myBagResponse.getGiftCode())|| !TextUtils.isEmpty(myBagResponse.getStoreCredit()) || !TextUtils.isEmpty(myBagResponse.getLoyaltyRewardCredit()) )) {
            cardImages.setVisibility(View.VISIBLE);
            paymentOptionEdit.setAlpha(0.5f);
            paymentOptionEdit.setEnabled(false);
            paymentOptionTitle.setAlpha(0.5f);
        } else{
            cardImages.setVisibility(View.GONE);
            paymentOptionEdit.setAlpha(1f);
            paymentOptionEdit.setEnabled(true);
            paymentOptionTitle.setAlpha(1f);
        }
        // The order matters because hidePaymentView runs last. For zero totals it overrides the
        // payment layout visibility set earlier by setShippingAddress.
        setShippingMethod(myBagResponse, checkoutFragment, context,checkoutReviewPresenter);
        hidePaymentView(myBagResponse);
    }

    /**
     * Chooses between the regular and pre-order shipping rows by comparing the total item quantity
     * with the bag's pre-order count, then binds the gift-wrap section.
     */
    private void setShippingMethod(MyBagResponse myBagResponse, CheckoutFragment checkoutFragment, Context context, CheckoutReviewPresenter checkoutReviewPresenter) {
        int shippingCount = 0;
        // This sums quantities, not cart lines. Items with quantities 2 and 1 give 3.
        for (CartItem cartItem : myBagResponse.getCartItems()) {
            shippingCount = shippingCount + cartItem.getQuantity();
        }

        // With a count of 3, a pre-order count of 3 shows only the pre-order row, and 0 shows only
        // the regular row. A value such as 1 reaches the else branch and binds both rows. An empty
        // cart also lands in the else branch.
        if (myBagResponse.getCartItems().size() >= 1 && shippingCount == myBagResponse.getPreorderCount()) {
            shippingMethodLayout.setVisibility(View.GONE);
            setShippingPreData(myBagResponse, context, checkoutFragment);
        } else if (myBagResponse.getCartItems().size() >= 1 && myBagResponse.getPreorderCount() == 0) {
            shippingMethodPreLayout.setVisibility(View.GONE);
            setShippingData(myBagResponse, context, checkoutFragment);
        } else {
            setShippingData(myBagResponse, context, checkoutFragment);
            setShippingPreData(myBagResponse, context, checkoutFragment);
        }
        setGiftWrapOption(myBagResponse, context, checkoutReviewPresenter);
    }

    /**
     * Always makes the pre-order row visible. Its text is the ship-as-soon prefix followed by the
     * selected option's display text, or the bag's shipping option when no option is selected.
     */
    private void setShippingPreData(MyBagResponse myBagResponse, Context context,
                                    CheckoutFragment checkoutFragment) {
        shippingMethodPreLayout.setVisibility(View.VISIBLE);
        if (checkoutFragment != null && checkoutFragment.selectedShippingOption != null)
            shippingPreMethodText.setText(context.getString(R.string.ship_shipping_as_soon_as_they) + " " + checkoutFragment.selectedShippingOption.getShippingOptionDisplay());
        else
            shippingPreMethodText.setText(context.getString(R.string.ship_shipping_as_soon_as_they) + " " + myBagResponse.getShippingOption());
    }

    private void setShippingData(final MyBagResponse myBagResponse, final Context context, final CheckoutFragment checkoutFragment) {
        //set shipping method
        if (checkoutFragment != null && checkoutFragment.selectedShippingOption != null) {
            if (checkoutFragment.selectedShippingOption.isFree()) {
                shippingMethodDescription.setText(context.getResources().getString(R.string.free_uppercase) + " " + checkoutFragment.selectedShippingOption.getShippingOptionDisplay());
            } else {
                shippingMethodDescription.setText(checkoutFragment.selectedShippingOption.getShippingCost() + " " + checkoutFragment.selectedShippingOption.getShippingOptionDisplay());
            }

            if (!TextUtils.isEmpty(checkoutFragment.selectedShippingOption.getEstimatedDelivery())) {
                // An estimate containing the letters "NA" anywhere is hidden, as is an empty one.
                // Any other estimate is shown as given.
                if (!checkoutFragment.selectedShippingOption.getEstimatedDelivery().contains("NA") && !TextUtils.isEmpty(checkoutFragment.selectedShippingOption.getEstimatedDelivery())) {
                    shippingMethodText.setText(checkoutFragment.selectedShippingOption.getEstimatedDelivery());
                    shippingMethodText.setVisibility(View.VISIBLE);
                } else {
                    shippingMethodText.setVisibility(View.GONE);
                }
            } else {
                shippingMethodText.setVisibility(View.GONE);
            }
            //show promotion message
            if (!TextUtils.isEmpty(checkoutFragment.selectedShippingOption.getPromoMsg())) {
                promoLayout.setVisibility(View.VISIBLE);
                promoMsg.setText(checkoutFragment.selectedShippingOption.getPromoMsg());

                // The listener reads the presenter field when tapped, not at bind time. The
                // instanceof check also skips the call when the field is still null.
                infoIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (presenter instanceof CheckoutReviewPresenter)
                            ((CheckoutReviewPresenter) presenter).showMsgDialog(checkoutFragment.selectedShippingOption.getPromoMsgInfoHeader(), checkoutFragment.selectedShippingOption.getPromoMsgInfoBody());
                    }
                });
            } else {
                promoLayout.setVisibility(View.GONE);
            }


            // A duty message takes the place of the signature notice. When it is present, the
            // signature row is hidden. When it is absent, the duty row is hidden and
            // setSignatureMsg decides.
            if (checkoutFragment.selectedShippingOption != null && !TextUtils.isEmpty(checkoutFragment.selectedShippingOption.getDutyMsg())) {
                signatureMsg.setVisibility(View.GONE);
                dutyMsg.setVisibility(View.VISIBLE);
                String finalDutyMsg = "";
                if (!TextUtils.isEmpty(checkoutFragment.selectedShippingOption.getDutyDetailsHeader()) && (!TextUtils.isEmpty(checkoutFragment.selectedShippingOption.getDutyDetailsMsg())) ) {
                    // With both a details header and body, the text becomes message + " " +
                    // details word + " ", and the tappable span is placed over the word. Without
                    // both, the plain duty message is shown.
                    finalDutyMsg = finalDutyMsg.concat(checkoutFragment.selectedShippingOption.getDutyMsg()).concat(" ").concat(context.getResources().getString(R.string.details)).concat(" ");
                    SpannableString spannableString = new SpannableString(finalDutyMsg);

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View textView) {
                            //show the duty details popup
                            ((CheckoutReviewPresenter) presenter).showDetailsPopUp(checkoutFragment.selectedShippingOption.getDutyDetailsHeader(), checkoutFragment.selectedShippingOption.getDutyDetailsMsg());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(context, R.color.duty_blue_text_color));
                        }
                    };
                    // The span starts 8 characters before the end and stops before the trailing
                    // space, so it covers 7 characters. For "Duty paid" plus " Details " (18
                    // chars), it spans indices 10 to 17, exactly the 7-letter word.
                    spannableString.setSpan(clickableSpan, finalDutyMsg.length() - 8, finalDutyMsg.length() - 1, 0);
                    dutyMsg.setText(spannableString);
                    // A ClickableSpan receives taps only when the TextView uses
                    // LinkMovementMethod. Without this line the details popup would never open.
                    dutyMsg.setMovementMethod(LinkMovementMethod.getInstance());
                } else
                    dutyMsg.setText(checkoutFragment.selectedShippingOption.getDutyMsg());
            } else {
                dutyMsg.setVisibility(View.GONE);
                setSignatureMsg(checkoutFragment.selectedShippingOption);
            }

        } else {
            // Without a selected option, the bag's cost and option text are used and the estimate
            // is hidden. Promo, duty and signature rows keep their previous state.
            shippingMethodDescription.setText(myBagResponse.getShippingCost() + " " + myBagResponse.getShippingOption());
            shippingMethodText.setVisibility(View.GONE);
        }

    }

    /**
     * Called only from the duty branch, where the option is already known to be non-null. It shows
     * the signature notice if the option has one.
     */
    private void setSignatureMsg(ShippingOptionsResponse selectedShippingOption) {
        if (!TextUtils.isEmpty(selectedShippingOption.getSignatureNotice())) {
            signatureMsg.setText(selectedShippingOption.getSignatureNotice());
            signatureMsg.setVisibility(View.VISIBLE);
        } else {
            signatureMsg.setVisibility(View.GONE);
        }
    }

    /**************************************set gift wrap option***********************************************/
    private void setGiftWrapOption(MyBagResponse myBagResponse, Context context, CheckoutReviewPresenter checkoutReviewPresenter) {
        // When gift wrap is allowed, each To, From and Message row appears only when the bag has
        // text for it. The names and message are shown with a leading space.
        if (myBagResponse.isGiftWrapAllowed()) {
            giftOptionTitle.setVisibility(View.VISIBLE);
            giftOptionText.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(myBagResponse.getGiftWrapOption())) {
                // The wrap price is formatted into the gift_wrap_price resource and appended after
                // the wrap option name. An empty option shows the none resource instead.
                String giftOption = String.format(context.getString(R.string.gift_wrap_price), myBagResponse.getGiftWrapPrice());
                giftOptionText.setText(myBagResponse.getGiftWrapOption() + " " + giftOption);
            } else {
                giftOptionText.setText(context.getString(R.string.none_gift_option));
            }
            if (!TextUtils.isEmpty(myBagResponse.getGiftTo())) {
                giftOptionTo.setVisibility(View.VISIBLE);
                giftOptionToName.setVisibility(View.VISIBLE);
                giftOptionToName.setText(" " + myBagResponse.getGiftTo());

            } else {
                giftOptionTo.setVisibility(View.GONE);
                giftOptionToName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(myBagResponse.getGiftFrom())) {
                giftOptionFrom.setVisibility(View.VISIBLE);
                giftOptionFromName.setVisibility(View.VISIBLE);
                giftOptionFromName.setText(" " + myBagResponse.getGiftFrom());
            } else {
                giftOptionFrom.setVisibility(View.GONE);
                giftOptionFromName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(myBagResponse.getGiftMessage())) {
                giftOptionMessageLayout.setVisibility(View.VISIBLE);
                giftOptionMessageText.setVisibility(View.VISIBLE);
                giftOptionMessage.setVisibility(View.VISIBLE);
                giftOptionMessage.setText(" " + myBagResponse.getGiftMessage());
            } else {
                giftOptionMessageText.setVisibility(View.GONE);
                giftOptionMessageLayout.setVisibility(View.GONE);
                giftOptionMessage.setVisibility(View.GONE);
            }

        } else {
            // When gift wrap is not allowed, every gift row is hidden. If the bag still carries a
            // wrap option, the presenter field is asked to update the gift options; this needs
            // setShippingAddress to have set it.
            giftOptionMessageLayout.setVisibility(View.GONE);
            giftOptionFrom.setVisibility(View.GONE);
            giftOptionFromName.setVisibility(View.GONE);
            giftOptionTo.setVisibility(View.GONE);
            giftOptionToName.setVisibility(View.GONE);
            giftOptionTitle.setVisibility(View.GONE);
            giftOptionText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(myBagResponse.getGiftWrapOption())) {
                //gift wrap is not allowed but an option is still set
                ((CheckoutReviewPresenter) presenter).updateGiftOptions();
            }
        }

    }

    /**
     * Acts only for a zero total: it hides the payment row and shows the gift/credit payment row
     * when a coupon, gift credit or store credit is present. A non-zero total changes neither
     * layout.
     */
    private void hidePaymentView(MyBagResponse myBagResponse) {
        if(myBagResponse.isTotalZero() ){
            if (!TextUtils.isEmpty(myBagResponse.getCouponCode()) || !TextUtils.isEmpty(myBagResponse.getGiftCredit()) || !TextUtils.isEmpty(myBagResponse.getStoreCredit()) )
                shippingGiftPaymentLayout.setVisibility(View.VISIBLE);
            shippingPaymentLayout.setVisibility(View.GONE);
        }
    }



    /*********************set rewards data*************************/

    public void setRewardsData(RewardPointsResponse rewardPointsResponse, final Context context, final MyBagResponse myBagResponse, final CheckoutReviewFragment checkoutReviewFragment) {
        boolean disableReward = false;

        // A null response, or one with no rewards, hides the points layout and divider. The
        // ListView's own visibility is left unchanged in those cases.
        if (rewardPointsResponse != null) {
            if (rewardPointsResponse.isLoyaltyRewardDisabled()) {
                disableReward = true;
            }

            if (rewardPointsResponse.getRewards() != null && rewardPointsResponse.getRewards().size() > 0) {
                loyaltyRewardsPointsLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                rewardsList.setVisibility(View.VISIBLE);

                boolean show_you_have = true;
                // The "you have" wording is used only while no reward is currently in use. The
                // loop stops at the first used reward.
                for (RewardsResponse rewards : rewardPointsResponse.getRewards()) {
                    if (rewards.getCurrentlyUsed()) {
                        show_you_have = false;
                        break;
                    }
                }

                // When no reward is used and an available amount exists, that amount is shown.
                // Otherwise the applied amount is shown if present. If neither applies, the text
                // is left unchanged.
                if (show_you_have && !TextUtils.isEmpty(rewardPointsResponse.getAmountAvailableFormatted())) {
                    availableRewardPoints.setText(context.getResources().getString(R.string.you_have_msg_checkout_review) + " " + rewardPointsResponse.getAmountAvailableFormatted());
                } else if (!TextUtils.isEmpty(rewardPointsResponse.getAmountAppliedFormatted())) {
                    availableRewardPoints.setText(context.getResources().getString(R.string.available_reward_points_msg) + " " + rewardPointsResponse.getAmountAppliedFormatted());
                }

                // Rewards are greyed out when the response disables them, or when the total is
                // zero and the bag's loyalty credit is empty or contains "none"
                // (case-insensitive). In that case the points are hidden, the reason is shown if
                // given, and the view-all toggle is removed. The list is not rebound.
                if (disableReward || (myBagResponse.isTotalZero() && (TextUtils.isEmpty(myBagResponse.getLoyaltyRewardCredit()) || myBagResponse.getLoyaltyRewardCredit().toLowerCase().contains("none"))) ) {


                    rewardMsg.setAlpha(0.5f);
                    availableRewardPoints.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(rewardPointsResponse.getLoyaltyRewardDisabledWhy())) {
                        rewardMsg.setVisibility(View.VISIBLE);
                        rewardMsg.setText(rewardPointsResponse.getLoyaltyRewardDisabledWhy());
                    }

                    viewAllRewardsBtn.setVisibility(View.GONE);
                    viewAllDivider.setVisibility(View.GONE);
                } else {
                    rewardMsg.setVisibility(View.GONE);

                    // With more than three rewards, only the first three are listed and a toggle
                    // is added. For five rewards, the collapsed list holds indices 0 to 2. With
                    // three or fewer, the full list is shown and the toggle is hidden.
                    if (rewardPointsResponse.getRewards().size() > 3) {
                        viewAllRewardsBtn.setVisibility(View.VISIBLE);
                        viewAllDivider.setVisibility(View.VISIBLE);

                        final RewardsAdapter rewardsAdapter;
                        final List<RewardsResponse> rewardsResponseList = new ArrayList<>();
                        for (int i = 0; i < 3; i++) {
                            rewardsResponseList.add(rewardPointsResponse.getRewards().get(i));
                        }
                        // The expanded state lives on the fragment, so rebinding the holder
                        // restores the full list and the "view less" label when the user had
                        // expanded it.
                        if (checkoutReviewFragment.getIsViewExpanded()) {
                            rewardsAdapter = new RewardsAdapter(rewardPointsResponse.getRewards(), context, presenter, myBagResponse.isTotalZero());
                            rewardsList.setAdapter(rewardsAdapter);
                            viewAllRewardsBtn.setText(Html.fromHtml("<u>" + context.getString(R.string.view_less) + "</u>"));
                        } else {
                            rewardsAdapter = new RewardsAdapter(rewardsResponseList, context, presenter, myBagResponse.isTotalZero());
                            rewardsList.setAdapter(rewardsAdapter);
                            viewAllRewardsBtn.setText(Html.fromHtml("<u>" + context.getString(R.string.view_all) + "</u>"));
                        }

                        viewAllRewardsBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The state is read back from the label. Html.fromHtml strips the
                                // underline tags, so the text equals the view_all string exactly
                                // while collapsed. Each tap swaps the adapter's list, flips the
                                // label, saves the state on the fragment and remeasures the list
                                // height.
                                if (viewAllRewardsBtn.getText().toString().equalsIgnoreCase(context.getString(R.string.view_all))) {
                                    rewardsAdapter.setUpdatedList(rewardPointsResponse.getRewards());
                                    viewAllRewardsBtn.setText(Html.fromHtml("<u>" + context.getString(R.string.view_less) + "</u>"));
                                    checkoutReviewFragment.setIsViewExpanded(true);
                                } else {
                                    rewardsAdapter.setUpdatedList(rewardsResponseList);
                                    viewAllRewardsBtn.setText(Html.fromHtml("<u>" + context.getString(R.string.view_all) + "</u>"));
                                    checkoutReviewFragment.setIsViewExpanded(false);
                                }
                                setListViewHeightBasedOnChildren(rewardsList);
                            }
                        });
                    } else {
                        RewardsAdapter rewardsAdapter = new RewardsAdapter(rewardPointsResponse.getRewards(), context, presenter, myBagResponse.isTotalZero());
                        rewardsList.setAdapter(rewardsAdapter);
                        viewAllRewardsBtn.setVisibility(View.GONE);
                        viewAllDivider.setVisibility(View.GONE);
                    }
                    // Remeasures after the adapter is set so that the non-scrolling list is tall
                    // enough to show every bound row.
                    setListViewHeightBasedOnChildren(rewardsList);
                    loyaltyRewardsPointsLayout.setAlpha(1f);
                }

            } else {
                loyaltyRewardsPointsLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                viewAllRewardsBtn.setVisibility(View.GONE);
                viewAllDivider.setVisibility(View.GONE);
            }
        } else {
            loyaltyRewardsPointsLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the list's height to the sum of every row measured with unbounded specs, plus one
     * divider between each pair of rows. For three 120px rows and 2px dividers the height is 360 +
     * 2 × 2 = 364. A fresh row view is built for each position to measure it.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
