/*
 * Fills the price-summary footer of an order details list from a FullOrderHistoryDetailsResponse.
 * setInvoiceDetails first picks the account and duty rows by the presenter's runtime type: guest
 * order history, order details, or anything else. It then passes the shipment summary to
 * setShipmentSummary and setGiftCertificateValues. Most summary lines sit in a layout that is
 * shown when its value or title is non-empty and hidden otherwise, so a recycled footer drops rows
 * from an earlier order. The Context given to the constructor is kept for a color lookup.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.R;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.ShipmentSummaryResponse;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.GuestOrderHistoryPresenter;
import com.valdetor.presenters.OrderDetailsDataPresenter;
import com.valdetor.presenters.Presenter;

/**
 * View holder for the order details footer.
 */

public class FullOrderHistoryDetailFooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * Label and amount pairs. Most sit inside one of the RelativeLayouts below, and the helpers
     * show or hide the layout rather than the text views.
     */
    private TextView summaryGiftOptionTitle, summaryGiftOptionValue,
            deliveryOptionTitle, deliveryPrice, miscPrice, giftCertificatePrice,
            salesTaxTitle, salesTaxPrice, giftCertificateText,promoCodePrice,promoCodeText,storeCertificatePrice,
            miscText,estimatedTotal, estimatedTotalPrice,subTotalText,subtotal;
    private CustomTextView rewardsTitle,rewardsValue;
    private CustomTextView dutyMsg;
    private RelativeLayout summaryGiftOptionLayout, deliveryLayout, miscLayout, priceGiftLayout, salesTaxLayout,promoCodeLayout,priceStoreLayout;
    /**
     * Only needed to resolve a color resource in setShipmentSummary.
     */
    private Context context;
    private RelativeLayout revolveRewardsLayout;

    /**
     * Views used on every bind are cached here. create_account_txt, the cancel-message views,
     * duty_message_layout, feedback_top_layout and duty_view are not cached; they are found
     * through itemView each time they are changed.
     */
    public FullOrderHistoryDetailFooterViewHolder(View view, Context context) {
        super(view);
        this.context=context;

        subtotal = (TextView) view.findViewById(R.id.summary_subtotal);
        subTotalText = (TextView) view.findViewById(R.id.subtotal_text);
        estimatedTotal = (TextView) view.findViewById(R.id.summary_estimated_total);
       estimatedTotalPrice=(TextView)view.findViewById(R.id.summary_estimated_total_price);
        salesTaxPrice = (TextView) view.findViewById(R.id.sales_tax_price);
        deliveryPrice = (TextView) view.findViewById(R.id.delivery_price);
        deliveryLayout = (RelativeLayout) view.findViewById(R.id.delivery_layout);
        salesTaxLayout = (RelativeLayout) view.findViewById(R.id.sales_tax_layout);
        salesTaxTitle = (TextView) view.findViewById(R.id.sales_tax_text);
        deliveryOptionTitle = (TextView) view.findViewById(R.id.delivery_option_text);
        summaryGiftOptionLayout = (RelativeLayout) view.findViewById(R.id.summary_gift_option_layout);
        summaryGiftOptionTitle = (TextView) view.findViewById(R.id.summary_gift_option_text);
        summaryGiftOptionValue = (TextView) view.findViewById(R.id.summary_gift_option_price);
        storeCertificatePrice = (TextView) view.findViewById(R.id.summary_store_credit_price);
        priceStoreLayout = (RelativeLayout) view.findViewById(R.id.price_store_credit_layout);
        promoCodePrice = (TextView) view.findViewById(R.id.promo_code_price);
        promoCodeText = (TextView) view.findViewById(R.id.promo_code_text);
        promoCodeLayout = (RelativeLayout) view.findViewById(R.id.promo_code_layout);
        miscPrice = (TextView) view.findViewById(R.id.summary_misc_price);
        miscText = (TextView) view.findViewById(R.id.summary_misc_text);
        miscLayout = (RelativeLayout) view.findViewById(R.id.summary_misc_layout);
        dutyMsg = (CustomTextView) view.findViewById(R.id.duty_message);
        giftCertificatePrice = (TextView) view.findViewById(R.id.price_gift_credit);
        giftCertificateText = (TextView) view.findViewById(R.id.gift_credit_text);
        priceGiftLayout = (RelativeLayout) view.findViewById(R.id.price_gift_credit_layout);
        revolveRewardsLayout = (RelativeLayout) view.findViewById(R.id.revolve_rewards_layout);
        rewardsValue = (CustomTextView) view.findViewById(R.id.revolve_rewards_price);
        rewardsTitle = (CustomTextView) view.findViewById(R.id.rr_text);

    }
    /**
     * Nothing happens when orderHistoryItem is null. A null presenter fails both instanceof checks
     * and takes the last branch. The branches only set the account, cancel-message and duty rows;
     * the totals are filled from the shipment summary afterwards whatever the presenter type.
     */
    public void setInvoiceDetails(final FullOrderHistoryDetailsResponse orderHistoryItem,
                                  final Presenter presenter){
        if(orderHistoryItem!= null){
            if(presenter instanceof GuestOrderHistoryPresenter) {
                // On the guest screen the create-account link is hidden once the user is logged
                // in, as reported by the PreferencesManager singleton.
                if(PreferencesManager.getInstance().isUserLoggedIn()) {
                    itemView.findViewById(R.id.create_account_txt).setVisibility(View.GONE);
                } else {
                    itemView.findViewById(R.id.create_account_txt).setVisibility(View.VISIBLE);
                    // A new listener is set on each bind. The cast is valid because this branch is
                    // entered only for a GuestOrderHistoryPresenter.
                    itemView.findViewById(R.id.create_account_txt).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((GuestOrderHistoryPresenter) presenter).navigateToCreateAccountScreen();
                        }
                    });
                }
                itemView.findViewById(R.id.order_cancel_message_layout).setVisibility(View.GONE);
                itemView.findViewById(R.id.order_cancel_message_txt).setVisibility(View.GONE);
                itemView.findViewById(R.id.duty_message_layout).setVisibility(View.GONE);
            }  else if(presenter instanceof OrderDetailsDataPresenter) {
                //Hide create account and duty message.
                itemView.findViewById(R.id.create_account_txt).setVisibility(View.GONE);
                itemView.findViewById(R.id.duty_message_layout).setVisibility(View.GONE);
                if(orderHistoryItem.getShipmentSummary() != null) {
                    setShipmentSummary(orderHistoryItem.getShipmentSummary());
                }
            } else {
                // Any other presenter: the duty area is shown, but the message itself is visible
                // only for duty-inclusive pricing countries.
                itemView.findViewById(R.id.create_account_txt).setVisibility(View.GONE);
                itemView.findViewById(R.id.duty_message_layout).setVisibility(View.VISIBLE);
                if (orderHistoryItem.isDutyInclusivePricingCountry() ) {
                    dutyMsg.setVisibility(View.VISIBLE);
                    // Messaging is parsed as HTML. When it is empty, the view stays visible with
                    // the text from the layout or a previous bind.
                    if (!TextUtils.isEmpty(orderHistoryItem.getDutyInclusiveMessaging())) {
                        dutyMsg.setText(Html.fromHtml(orderHistoryItem.getDutyInclusiveMessaging()));
                    }
                } else {
                    dutyMsg.setVisibility(View.GONE);
                }
            }
            // Without a shipment summary, none of the totals, gift certificate or store credit
            // rows are touched, so they keep their layout or earlier state.
            if (orderHistoryItem.getShipmentSummary() != null) {
                setShipmentSummary(orderHistoryItem.getShipmentSummary());
                setGiftCertificateValues(orderHistoryItem.getShipmentSummary());
            }
    }
    }

    /**
     * Shows or hides the gift certificate and store credit rows.
     *
     * @param shipmentSummaryResponse summary holding the gift certificate and store credit values
     */
    private void setGiftCertificateValues(ShipmentSummaryResponse shipmentSummaryResponse) {
        // The gift certificate row depends on the amount, not the title; the title is replaced
        // only when non-empty. The amount is shown with a leading "-": "$25.00" becomes "-$25.00".
        if (!TextUtils.isEmpty(shipmentSummaryResponse.getGiftCert())) {
            if (!TextUtils.isEmpty(shipmentSummaryResponse.getGiftCertTitle())) {
                giftCertificateText.setText(shipmentSummaryResponse.getGiftCertTitle());
            }

            giftCertificatePrice.setText("-" + shipmentSummaryResponse.getGiftCert());
            priceGiftLayout.setVisibility(View.VISIBLE);
        } else {
            priceGiftLayout.setVisibility(View.GONE);
        }

        // Store credit follows the same rule and has no title of its own.
        if (!TextUtils.isEmpty(shipmentSummaryResponse.getStoreCredit())) {
            storeCertificatePrice.setText("-" + shipmentSummaryResponse.getStoreCredit());
            priceStoreLayout.setVisibility(View.VISIBLE);
        } else {
            priceStoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Private method to handle the order details screen footer display.
     *
     * @param shipmentSummaryResponse summary holding the totals to show
     */
    private void setShipmentSummary(ShipmentSummaryResponse shipmentSummaryResponse) {
        // These steps run before the null check, so they apply on every call. Both callers already
        // skip a null summary, so the feedback and cancel-message layouts are hidden whenever
        // totals are shown.
        itemView.findViewById(R.id.feedback_top_layout).setVisibility(View.GONE);
        itemView.findViewById(R.id.order_cancel_message_layout).setVisibility(View.GONE);
        // ContextCompat needs the Context stored in the constructor to resolve the color.
        itemView.findViewById(R.id.duty_view).setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light_e9));

        if (shipmentSummaryResponse != null) {
            subTotalText.setText(shipmentSummaryResponse.getSubTotalTitle());
            subtotal.setText(shipmentSummaryResponse.getSubTotal());
            estimatedTotal.setText(shipmentSummaryResponse.getGrandTotalTitle());
            // The final total is preferred, and the grand total is used when the final total is
            // empty. Both appear under the grand total title.
            if (!TextUtils.isEmpty(shipmentSummaryResponse.getFinalTotal())) {
                estimatedTotalPrice.setText(shipmentSummaryResponse.getFinalTotal());
            } else {
                estimatedTotalPrice.setText(shipmentSummaryResponse.getGrandTotal());
            }
            // Delivery row visibility depends on the method title; the cost is shown as given,
            // even when empty. The title is read from the field directly rather than through its
            // getter.
            if (!TextUtils.isEmpty(shipmentSummaryResponse.getShippingMethodTitle())) {
                deliveryOptionTitle.setText(shipmentSummaryResponse.shippingMethodTitle);
                deliveryPrice.setText(shipmentSummaryResponse.getShippingCost());
                deliveryLayout.setVisibility(View.VISIBLE);
            } else {
                deliveryLayout.setVisibility(View.GONE);
            }
            // The promo row is considered only when there is no misc discount. When a misc
            // discount is present, the promo row's visibility is left as it was.
            if (!TextUtils.isEmpty(shipmentSummaryResponse.getMiscDiscount())) {
                miscText.setText(shipmentSummaryResponse.getMiscDiscountTitle());
                miscPrice.setText("-" + shipmentSummaryResponse.getMiscDiscount());
                miscLayout.setVisibility(View.VISIBLE);
            } else {
                miscLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(shipmentSummaryResponse.getPromoAmount())) {
                    promoCodePrice.setText("-" + shipmentSummaryResponse.getPromoAmount());
                    // The label is title, ": ", then code. Example: title "Promo Code" and code
                    // "ABC" give "Promo Code: ABC".
                    promoCodeText.setText(shipmentSummaryResponse.getPromoCodeTitle() + ": " + shipmentSummaryResponse.getPromoCode());
                    promoCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    promoCodeLayout.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(shipmentSummaryResponse.getSalesTax())) {
                salesTaxPrice.setText(shipmentSummaryResponse.getSalesTax());
                salesTaxTitle.setText(shipmentSummaryResponse.getSalesTaxTitle());
                salesTaxLayout.setVisibility(View.VISIBLE);
            } else {
                salesTaxLayout.setVisibility(View.GONE);
            }

            // The reward row is hidden when the value is empty or contains "none" in any letter
            // case, such as "None" or "NONE". A shown amount gets "- " with a space, unlike the
            // other discounts: "$5.00" becomes "- $5.00".
            if (!TextUtils.isEmpty(shipmentSummaryResponse.getLoyaltyReward())
                    && !shipmentSummaryResponse.getLoyaltyReward().toLowerCase().contains("none")) {
                rewardsValue.setText("- " + shipmentSummaryResponse.getLoyaltyReward());
                // An empty title leaves the label from the layout or a previous bind.
                if(!TextUtils.isEmpty(shipmentSummaryResponse.getLoyaltyAmountTitle())) {
                    rewardsTitle.setText(shipmentSummaryResponse.getLoyaltyAmountTitle());
                }
                revolveRewardsLayout.setVisibility(View.VISIBLE);
            } else {
                revolveRewardsLayout.setVisibility(View.GONE);
            }

            // The gift wrap row depends on its title; the cost is shown as given.
            if (!TextUtils.isEmpty(shipmentSummaryResponse.getGiftWrapTitle())) {
                summaryGiftOptionTitle.setText(shipmentSummaryResponse.getGiftWrapTitle());
                summaryGiftOptionValue.setText(shipmentSummaryResponse.getGiftWrapCost());
                summaryGiftOptionLayout.setVisibility(View.VISIBLE);
            } else {
                summaryGiftOptionLayout.setVisibility(View.GONE);
            }

        }
    }
}
