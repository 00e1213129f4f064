/*
 * Fills the header row of an order confirmation list with order numbers, receipt email, shipping
 * and billing addresses, payment type, shipping method lines and gift options, taking values from
 * a SubmitOrderResponse. The adapter calls setShippingAddress, which first stores the presenter's
 * selected shipping option in a field and then chains to setShippingMethod, which in turn calls
 * setShippingData, setShippingPreData and setGiftOptions. Those later methods read that stored
 * option, so they give correct output only after setShippingAddress has set it in the same bind.
 * Values from the selected option take precedence over the matching cart summary values; the cart
 * summary is the fallback when no option was selected.
 */
package com.valdetor.views.viewholders;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.presenters.CheckoutConfirmPresenter;
import com.squareup.picasso.Picasso;

/**
 * Holds direct references to every header view so each bind only sets text and visibility. Views
 * are never created or removed here.
 */
public class CheckoutConfirmHeaderViewHolder extends RecyclerView.ViewHolder {

    public TextView orderNoText, orderReceipt;
    private TextView orderConsolidationMessage;
    public TextView billingAddressTitleTextView, shippingAddressTextView,billingAddressTextView, shippingPreMethodText, goInterPayTextView;
    public TextView shippingMethodText, shippingMethodDescription, shippingPrice, shippingPaymentTypeText;
    public RelativeLayout shippingMethodLayout, shippingMethodPreLayout, paymentTypeLayout;
    /**
     * Starts true and is only reassigned when billing info exists and not every cart item is a
     * preorder; otherwise the value from an earlier bind carries over.
     */
    private boolean showBillingAddress = true;

    private TextView giftOptionTitle, giftOptionText, giftOptionTo, giftOptionToName, giftOptionFrom, giftOptionFromName, giftOptionMessage, giftOptionMessageText;
    private LinearLayout giftOptionMessageLayout;
    public ImageView paymentImageView;
    /**
     * Set at the start of each setShippingAddress call and read by setShippingData and
     * setShippingPreData; may be null when the presenter has no selected option.
     */
    private ShippingOptionsResponse shippingOptionsResponse;

    /**
     * Looks up every child view once, by id, from the inflated row so later binds can reuse them.
     */
    public CheckoutConfirmHeaderViewHolder(View itemView) {
        super(itemView);

        orderNoText = (TextView) itemView.findViewById(R.id.order_no);
        orderReceipt = (TextView) itemView.findViewById(R.id.receipt_email);
        orderConsolidationMessage = itemView.findViewById(R.id.order_consolidation_message);
        shippingAddressTextView = (TextView) itemView.findViewById(R.id.shipping_address);
        shippingMethodText = (TextView) itemView.findViewById(R.id.shipping_method);
        shippingMethodDescription = (TextView) itemView.findViewById(R.id.shipping_method_description);
        shippingPrice = (TextView) itemView.findViewById(R.id.shipping_price);
        shippingMethodLayout = (RelativeLayout) itemView.findViewById(R.id.shipping_method_layout);
        shippingPaymentTypeText = (TextView) itemView.findViewById(R.id.payment_type_text);
        paymentImageView = (ImageView) itemView.findViewById(R.id.payment_image);
        paymentTypeLayout = (RelativeLayout) itemView.findViewById(R.id.payment_type_layout);
        shippingMethodPreLayout = (RelativeLayout) itemView.findViewById(R.id.shipping_pre_method_layout);
        shippingPreMethodText = (TextView) itemView.findViewById(R.id.shipping_pre_method_description);
        giftOptionTitle = (TextView) itemView.findViewById(R.id.gift_option_title);
        giftOptionText = (TextView) itemView.findViewById(R.id.gift_option_text);
        giftOptionTo = (TextView) itemView.findViewById(R.id.gift_option_to);
        giftOptionToName = (TextView) itemView.findViewById(R.id.gift_option_to_name);
        giftOptionFrom = (TextView) itemView.findViewById(R.id.gift_option_from);
        giftOptionFromName = (TextView) itemView.findViewById(R.id.gift_option_from_name);
        giftOptionMessage = (TextView) itemView.findViewById(R.id.gift_option_message);
        giftOptionMessageText = (TextView) itemView.findViewById(R.id.gift_message_text);
        giftOptionMessageLayout = (LinearLayout) itemView.findViewById(R.id.gift_option_message_layout);
        billingAddressTitleTextView = (TextView) itemView.findViewById(R.id.billing_address_title);
        billingAddressTextView = (TextView) itemView.findViewById(R.id.billing_address);
        goInterPayTextView = itemView.findViewById(R.id.go_inter_pay_text);
    }

    /**
     * Builds both address blocks as multi-line strings, decides whether the payment and billing
     * sections appear, then finishes the rest of the header through setShippingMethod. The
     * submitOrderResponse must have a cart item summary, since it is read without a null check.
     */
    public void setShippingAddress(SubmitOrderResponse submitOrderResponse, Context mContext, CheckoutConfirmPresenter submitOrderPresenter, boolean isOrderPlacedWithAliPay){
        // Must run before setShippingMethod below, because the shipping method lines read this
        // field.
        shippingOptionsResponse = submitOrderPresenter.getSelectedShippingOption();
        String shippingAddress = "";
        String billingAddress = "";
        String addressNewLine="";
        String street2NewLine="";
        // When billing info is null, the payment layout, billing views and badge keep whatever
        // state they had before this call.
        if(submitOrderResponse.getBillingInfo() != null) {

            // Equal counts mean every item is a preorder; the payment row is hidden then, e.g. 2
            // items with preorder count 2.
            if (submitOrderResponse.getCartItemSummary().getCartItems().size() == submitOrderResponse.getCartItemSummary().getPreorderCount()) {

                paymentTypeLayout.setVisibility(View.GONE);
            } else {
                paymentTypeLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(submitOrderResponse.getBillingInfo().getPaymentSummary())) {
                    shippingPaymentTypeText.setText(submitOrderResponse.getBillingInfo().getPaymentSummary());
                }
                // The white background is set only when an image URL exists, and the URL is made
                // absolute through Utilities before Picasso loads it into the view.
                if (!TextUtils.isEmpty(submitOrderResponse.getBillingInfo().getPaymentTypeImage())) {
                    paymentImageView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    Picasso.get().load(Utilities.getURLwithSchemeHostPath(submitOrderResponse.getBillingInfo().getPaymentTypeImage())).into(paymentImageView);
                }
                // Billing is hidden only when the cart total is zero and the payment type is one
                // of the four listed names, compared ignoring case; a non-zero total or a null
                // type always keeps it shown.
                showBillingAddress = !submitOrderResponse.getCartItemSummary().isTotalZero() || submitOrderResponse.getBillingInfo().getPaymentType() == null ||
                        !(submitOrderResponse.getBillingInfo().getPaymentType().equalsIgnoreCase("Store Credit") || submitOrderResponse.getBillingInfo().getPaymentType().equalsIgnoreCase("Revolve Rewards")
                                || submitOrderResponse.getBillingInfo().getPaymentType().equalsIgnoreCase("Gift Certificate")
                                || submitOrderResponse.getBillingInfo().getPaymentType().equalsIgnoreCase("Revolve Gift Card"));
            }
        }

       // Lines for street and street2 are added only when non-empty, so a missing part leaves no
       // blank line.
       if(submitOrderResponse.getShippingAddress() != null){

            if(!TextUtils.isEmpty(submitOrderResponse.getShippingAddress().getStreet2())) {
                street2NewLine = "\n" + submitOrderResponse.getShippingAddress().getStreet2();
            }else{
                street2NewLine = "";
            }
            if(!TextUtils.isEmpty(submitOrderResponse.getShippingAddress().getStreet())) {
                addressNewLine = "\n" + submitOrderResponse.getShippingAddress().getStreet();
            }else{
                addressNewLine = "";
            }


            // For example, name "Ann", street "1 Main St", empty street2, city "Austin", state
            // "TX", zip "78701", country "US" gives "Ann\n1 Main St\nAustin, TX 78701\nUS".
            shippingAddress = submitOrderResponse.getShippingAddress().getName() + addressNewLine + street2NewLine +
                   "\n" +submitOrderResponse.getShippingAddress().getCity() + ", " + submitOrderResponse.getShippingAddress().getState() + " " + submitOrderResponse.getShippingAddress().getZipCode() +
                    "\n" + submitOrderResponse.getShippingAddress().getCountry();
        }else {


           // No shipping address in the response hides the payment summary text, and the address
           // falls back to the one selected in the presenter.
           shippingPaymentTypeText.setVisibility(View.GONE);

           // May be null; shippingAddress then stays empty, which also suppresses the billing
           // section below.
           ShippingAddressDTO shippingAddressDTO = submitOrderPresenter.getSelectedShippingAddress();

           if (shippingAddressDTO != null && !TextUtils.isEmpty(shippingAddressDTO.getStreet2())) {
               street2NewLine = "\n" + shippingAddressDTO.getStreet2();
           } else {
               street2NewLine = "";
           }

           // Unlike the branch above, the street line is always added here, even when empty.
           if (shippingAddressDTO != null) {
               shippingAddress = shippingAddressDTO.getName() + "\n" + shippingAddressDTO.getStreet() + street2NewLine + "\n" + shippingAddressDTO.getCity() + ", " + shippingAddressDTO.getState() + " " + shippingAddressDTO.getZip() + "\n" + shippingAddressDTO.getCountry();
           }
       }

        // Set even when empty, so a stale address from a recycled row is cleared.
        shippingAddressTextView.setText(shippingAddress);

        // street2NewLine and addressNewLine are reused here and reassigned in both branches, so
        // nothing leaks from the shipping address.
        if(submitOrderResponse.getBillingInfo() != null) {

            if (submitOrderResponse.getBillingInfo().getBillingAddress() != null) {
                if(!TextUtils.isEmpty(submitOrderResponse.getBillingInfo().getBillingAddress().getStreet2())){
                    street2NewLine = "\n" + submitOrderResponse.getBillingInfo().getBillingAddress().getStreet2();
                } else {
                    street2NewLine = "";
                }

                if(!TextUtils.isEmpty(submitOrderResponse.getBillingInfo().getBillingAddress().getStreet())){
                    addressNewLine = "\n" + submitOrderResponse.getBillingInfo().getBillingAddress().getStreet();
                } else {
                    addressNewLine = "";
                }

                // Uses the same layout as the shipping address, which lets the two strings be
                // compared directly below.
                billingAddress = submitOrderResponse.getBillingInfo().getBillingAddress().getName() + addressNewLine + street2NewLine +
                        "\n" + submitOrderResponse.getBillingInfo().getBillingAddress().getCity() + ", " + submitOrderResponse.getBillingInfo().getBillingAddress().getState() + " " + submitOrderResponse.getBillingInfo().getBillingAddress().getZipCode() +
                        "\n" + submitOrderResponse.getBillingInfo().getBillingAddress().getCountry();
            }


            // The billing title is shown only when the payment type is non-empty and does not
            // contain the checked substring, both addresses are non-empty, and showBillingAddress
            // allows it.
            if (submitOrderResponse.getBillingInfo() != null && !TextUtils.isEmpty(submitOrderResponse.getBillingInfo().getPaymentType())
                && !submitOrderResponse.getBillingInfo().getPaymentType().contains("PayPal") && !TextUtils.isEmpty(billingAddress)&& !TextUtils.isEmpty(shippingAddress)  && showBillingAddress) {

                billingAddressTitleTextView.setVisibility(View.VISIBLE);
                // Identical addresses, ignoring case, are replaced by the same_address string
                // instead of repeating the text.
                if (!billingAddress.equalsIgnoreCase(shippingAddress)) {
                    billingAddressTextView.setText(billingAddress);
                }else{
                    billingAddressTextView.setText(mContext.getResources().getString(R.string.same_address));
                }
            } else {
                billingAddressTitleTextView.setVisibility(View.GONE);
                billingAddressTextView.setVisibility(View.GONE);

            }

            // The badge text is treated as HTML, so its markup is rendered rather than shown
            // literally.
            if(!TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getCheckoutGIPBadge())){

                goInterPayTextView.setVisibility(View.VISIBLE);
                goInterPayTextView.setText(Html.fromHtml(submitOrderResponse.getCartItemSummary().getCheckoutGIPBadge()));
            } else{
                goInterPayTextView.setVisibility(View.GONE);
            }
        }

        // Called even when billing info is null, so order numbers, shipping method and gift
        // options are always bound.
        setShippingMethod(submitOrderResponse, mContext);

    }

    /**
     * Fills order numbers, receipt email and the consolidation message, then picks which shipping
     * method sections appear from the preorder count, and ends with the gift options.
     */
    private void setShippingMethod(SubmitOrderResponse submitOrderResponse, Context context){
        String orderNumbers = "";
        if (submitOrderResponse != null) {

            if (!TextUtils.isEmpty(submitOrderResponse.getInstockInvoice())) {
                orderNumbers = submitOrderResponse.getInstockInvoice();
            }

            // Joins the two invoice numbers with ", ": in-stock "A100" and preorder "P200" give
            // "A100, P200"; if only one exists it stands alone.
            if(!TextUtils.isEmpty(submitOrderResponse.getPreorderInvoice())){

                if (TextUtils.isEmpty(orderNumbers)) {
                    orderNumbers = submitOrderResponse.getPreorderInvoice();
                } else {

                    orderNumbers = orderNumbers + ", " +  submitOrderResponse.getPreorderInvoice();
                }
            }
            // When neither invoice exists the order number text is left unchanged, and the same
            // holds for the email and consolidation message below.
            if(!TextUtils.isEmpty(orderNumbers)){
                orderNoText.setText(context.getString( R.string.order_number)  + " " + orderNumbers);
            }

            if (!TextUtils.isEmpty((submitOrderResponse.getEmail()))){
                orderReceipt.setText(context.getString( R.string.order_receipt_msg)+ " " + submitOrderResponse.getEmail());
            }

            //setting text for order consolidation
            if(!TextUtils.isEmpty(submitOrderResponse.getOrderConsolidationMsg())){
                orderConsolidationMessage.setText(submitOrderResponse.getOrderConsolidationMsg());
            }



            // An empty cart with a preorder count of 0 also matches here, since 0 equals 0, so it
            // shows only the preorder section.
            if(submitOrderResponse.getCartItemSummary().getCartItems().size() == submitOrderResponse.getCartItemSummary().getPreorderCount()) {
                shippingMethodLayout.setVisibility(View.GONE);
                setShippingPreData(submitOrderResponse, context);
            }else if(submitOrderResponse.getCartItemSummary().getCartItems().size() >= 1 &&
                    submitOrderResponse.getCartItemSummary().getPreorderCount() == 0 ){
                // Only in-stock items: the preorder section is hidden and just the regular method
                // is filled.
                shippingMethodPreLayout.setVisibility(View.GONE);
                setShippingData(submitOrderResponse, context);
            }else{
                // Mixed cart, for example 3 items with 1 preorder: both sections are filled and
                // shown.
                setShippingData(submitOrderResponse, context);
                setShippingPreData(submitOrderResponse, context);
            }

            // Runs for every branch above, so gift options are always bound whenever the response
            // is non-null.
            setGiftOptions(submitOrderResponse, context);

        }
    }

    /**
     * Makes the preorder section visible itself, which is why callers only need to hide it in the
     * in-stock case.
     */
    private void setShippingPreData(SubmitOrderResponse submitOrderResponse, Context context){

        shippingMethodPreLayout.setVisibility(View.VISIBLE);

        // The line is the shipping_method_text label, a space, then the option name from the
        // selected option or, failing that, from the cart summary.
        if (shippingOptionsResponse != null) {
            String shippingPreOption = context.getString(R.string.shipping_method_text) + " " + shippingOptionsResponse.getShippingOptionDisplay();
            shippingPreMethodText.setText(shippingPreOption);
        } else {
            String shippingPreOption = context.getString(R.string.shipping_method_text) + " " + (submitOrderResponse.getCartItemSummary().getShippingOption());
            shippingPreMethodText.setText(shippingPreOption);
        }
    }

    /**
     * Fills the regular shipping method description, the estimated delivery line and, when an
     * option was selected, the duty line.
     */
    private void setShippingData(SubmitOrderResponse submitOrderResponse, Context context) {


        if (shippingOptionsResponse != null) {

            // Free shipping is detected by exact string equality with the free_order_price
            // resource, so a value formatted differently falls through to the cost branch.
            if (submitOrderResponse != null
                && submitOrderResponse.getCartItemSummary() != null
                && !TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getShippingCostUSD())
                && submitOrderResponse.getCartItemSummary().getShippingCostUSD().equals(context.getString(R.string.free_order_price))) {

                String shippingOption = context.getResources().getString(R.string.free_ship_spends) + " "
                                        + shippingOptionsResponse.getShippingOptionDisplay();
                shippingMethodDescription.setText(shippingOption);
            } else {
                // For example cost "$10.00" and display "Express" give "$10.00 Express".
                String shippingOption = shippingOptionsResponse.getShippingCost() + " " + shippingOptionsResponse.getShippingOptionDisplay();
                shippingMethodDescription.setText(shippingOption);
            }

            // The delivery line is hidden when empty or when it contains "NA" anywhere in the
            // text.
            if (!TextUtils.isEmpty(shippingOptionsResponse.getEstimatedDelivery())) {

                // This is a substring match and is case-sensitive, so a lowercase "na" does not
                // hide the line.
                if (shippingOptionsResponse.getEstimatedDelivery().contains("NA")) {
                    shippingMethodText.setVisibility(View.GONE);
                } else {
                    shippingMethodText.setText(shippingOptionsResponse.getEstimatedDelivery());
                    shippingMethodText.setVisibility(View.VISIBLE);
                }

            } else {

                shippingMethodText.setVisibility(View.GONE);
            }

            // A non-empty duty option list hides the price line even if a duty message exists; the
            // message is shown only when there are no duty options.
            if(shippingOptionsResponse.getDutyOption() != null && !shippingOptionsResponse.getDutyOption().isEmpty()){
                shippingPrice.setVisibility(View.GONE);
            } else if(!TextUtils.isEmpty(shippingOptionsResponse.getDutyMsg())){
                shippingPrice.setText(shippingOptionsResponse.getDutyMsg());
                shippingPrice.setVisibility(View.VISIBLE);
            }else{
                shippingPrice.setVisibility(View.GONE);
            }

        } else {

            // Same free-shipping rule as above, but values come from the cart summary; the duty
            // line is not touched on this path, so it keeps its previous state.
            if (!TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getShippingCostUSD())
                && submitOrderResponse.getCartItemSummary().getShippingCostUSD().equals(context.getString(R.string.free_order_price))) {

                String shippingOption = context.getResources().getString(R.string.free_ship_spends) + " "
                                        + submitOrderResponse.getCartItemSummary().getShippingOption();
                shippingMethodDescription.setText(shippingOption);
            } else {
                String shippingOption = submitOrderResponse.getCartItemSummary().getShippingCost() + " " + submitOrderResponse.getCartItemSummary().getShippingOption();
                shippingMethodDescription.setText(shippingOption);
            }

            // The estimated delivery here comes from the response itself and has no "NA" check.
            if (!TextUtils.isEmpty(submitOrderResponse.getEstimatedDelivery())) {
                shippingMethodText.setText(submitOrderResponse.getEstimatedDelivery());
                shippingMethodText.setVisibility(View.VISIBLE);
            } else {
                shippingMethodText.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Shows the gift wrap choice and its price with the optional To, From and message lines, or
     * hides the gift views when gift wrap is not allowed. A null response or cart summary leaves
     * every gift view as it was.
     */
    public void setGiftOptions(SubmitOrderResponse submitOrderResponse, Context context) {
        if (submitOrderResponse != null && submitOrderResponse.getCartItemSummary() != null) {
            if (submitOrderResponse.getCartItemSummary().isGiftWrapAllowed()) {
                giftOptionTitle.setVisibility(View.VISIBLE);
                giftOptionText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getGiftWrapOption())) {
                    // The price is formatted with the zero_float format string and appended after
                    // the option name with a space.
                    String option = submitOrderResponse.getCartItemSummary().getGiftWrapOption()+ " "+String.format(context.getString(R.string.zero_float), submitOrderResponse.getCartItemSummary().getGiftWrapPrice());
                    giftOptionText.setText(option);
                } else {
                    giftOptionText.setText(context.getString(R.string.gift_wrap_option));
                }

                if (!TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getGiftTo())) {
                    giftOptionTo.setVisibility(View.VISIBLE);
                    giftOptionToName.setVisibility(View.VISIBLE);
                    // The leading space separates the name from the label shown beside it; the
                    // From and message lines use the same pattern.
                    giftOptionToName.setText(" " + submitOrderResponse.getCartItemSummary().getGiftTo());
                } else {
                    giftOptionTo.setVisibility(View.GONE);
                    giftOptionToName.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getGiftFrom())) {
                    giftOptionFrom.setVisibility(View.VISIBLE);
                    giftOptionFromName.setVisibility(View.VISIBLE);
                    giftOptionFromName.setText(" " + submitOrderResponse.getCartItemSummary().getGiftFrom());
                } else {
                    giftOptionFrom.setVisibility(View.GONE);
                    giftOptionFromName.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getGiftMessage())) {
                    giftOptionMessageLayout.setVisibility(View.VISIBLE);
                    giftOptionMessageText.setVisibility(View.VISIBLE);
                    giftOptionMessage.setVisibility(View.VISIBLE);
                    giftOptionMessage.setText(" " + submitOrderResponse.getCartItemSummary().getGiftMessage());
                } else {
                    giftOptionMessageLayout.setVisibility(View.GONE);
                    giftOptionMessageText.setVisibility(View.GONE);
                    giftOptionMessage.setVisibility(View.GONE);
                }

            } else {
                // Gift wrap not allowed hides the gift views, including the message layout that
                // holds the message lines.
                giftOptionMessageLayout.setVisibility(View.GONE);
                giftOptionFrom.setVisibility(View.GONE);
                giftOptionFromName.setVisibility(View.GONE);
                giftOptionTo.setVisibility(View.GONE);
                giftOptionToName.setVisibility(View.GONE);
                giftOptionTitle.setVisibility(View.GONE);
                giftOptionText.setVisibility(View.GONE);
            }

        }

    }
}
