/*
 * Binds one shipment row of an order-history list and turns taps on that row into calls on
 * whichever presenter the screen passes in. The constructor looks up every child view once and
 * registers one shared click listener, which dispatches on the tapped view's id. setProductList
 * stores the context, presenter, activity and the row's OrderDetails in fields, then fills text,
 * images and visibility through setItemDetails or setGiftCertificateDetails and finally
 * setButtons. The listener reads those fields at tap time, so setProductList must run before any
 * tap, and a recycled holder always acts on the row it was last bound to.
 */
package com.valdetor.views.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.FullOrderHistoryPresenter;
import com.valdetor.presenters.GuestOrderHistoryPresenter;
import com.valdetor.presenters.OrderDetailsDataPresenter;
import com.valdetor.presenters.Presenter;
import com.squareup.picasso.Picasso;

public class FullOrderHistoryDetailListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Public so the owning adapter can reach the image view directly; it is loaded by Picasso
     * during binding.
     */
    public ImageView productImage;
    private TextView productBrandName, productRetailPrice, productColor, giftReceipent, giftMsg, giftVal;
    public TextView productPrice, productName, productCode, productSelectedSize;
    private CustomTextView orderStatus, productDisclaimer, trackButton;
    private CustomTextView rateButton, reorderItem, exchangeStatus, exchangeCode, exchangeColor, exchangeSize;
    private LinearLayout rateItemLayout;
    private RatingBar ratingBar;
    /**
     * Inline cancel-confirmation panel inside the row, slid in by showCancelDialog and out by
     * slideLeft.
     */
    private View cancelDialog;
    /**
     * Set on each bind; the click handlers test it against three presenter types, and in most
     * cases any presenter that is neither guest nor order-details is cast to
     * FullOrderHistoryPresenter.
     */
    private Presenter presenter;
    private CustomTextView returnTrackButton, cancelButton,
            returnItemButton, exchangeItemButton;
    private LinearLayout returnEligibiltyLayout, pendingExchange;
    private CustomTextView returnMsg, returnEligibiltyTxt, returnLabel;
    /**
     * Used to start browser intents and to read screen metrics for the cancel-panel animation, so
     * it must be set by setProductList before those paths run.
     */
    private Activity activity;
    public Context context;
    /**
     * The shipment currently shown in this row, replaced on each bind and read by every click
     * handler.
     */
    private OrderDetails orderDetails;

    /**
     * Runs once per recycled view: it resolves view references and wires listeners, but shows no
     * data until setProductList is called.
     */
    public FullOrderHistoryDetailListViewHolder(final View itemView) {
        super(itemView);
        productImage = (ImageView) itemView.findViewById(R.id.product_image);
        productBrandName = (TextView) itemView.findViewById(R.id.product_brand_name);
        giftReceipent = (TextView) itemView.findViewById(R.id.txt_gift_recipient);
        productCode = (TextView) itemView.findViewById(R.id.product_code);
        productName = (TextView) itemView.findViewById(R.id.product_name);
        productPrice = (TextView) itemView.findViewById(R.id.txt_sale_price);
        productRetailPrice = (TextView) itemView.findViewById(R.id.product_retail_price);
        productColor = (TextView) itemView.findViewById(R.id.product_color);
        productSelectedSize = (TextView) itemView.findViewById(R.id.product_selected_size);
        orderStatus = (CustomTextView) itemView.findViewById(R.id.order_date);
        giftMsg = (TextView) itemView.findViewById(R.id.txt_gift_msg);
        trackButton = (CustomTextView) itemView.findViewById(R.id.btnTrack);
        productDisclaimer = (CustomTextView) itemView.findViewById(R.id.product_disclaimer);
        giftVal = (TextView) itemView.findViewById(R.id.txt_gift_price);
        rateButton = (CustomTextView) itemView.findViewById(R.id.txtRateItem);
        rateItemLayout = (LinearLayout) itemView.findViewById(R.id.lyt_rateItem);
        ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);

        reorderItem = (CustomTextView) itemView.findViewById(R.id.lyt_have_same_Item);
        exchangeStatus = (CustomTextView) itemView.findViewById(R.id.return_label);
        exchangeCode = (CustomTextView) itemView.findViewById(R.id.exchange_code);
        exchangeColor = (CustomTextView) itemView.findViewById(R.id.exchnage_color);
        exchangeSize = (CustomTextView) itemView.findViewById(R.id.exchange_size);
        pendingExchange = (LinearLayout) itemView.findViewById(R.id.pending_exchange);
        cancelDialog = itemView.findViewById(R.id.lyt_custom_cancel_alert_dialog);

        // One listener serves every tappable child, so each case reads the current orderDetails
        // and presenter fields instead of values captured when the holder was built.
        View.OnClickListener orderHistoryDetailListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent browserIntent;
                switch (v.getId()) {
                    // Opens the carrier tracking URL in whatever app handles ACTION_VIEW; with a
                    // null URL the tap does nothing.
                    case R.id.btnTrack: {
                        if (orderDetails.getTrackingURL() != null) {
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderDetails.getTrackingURL()));
                            activity.startActivity(browserIntent);
                        }
                    }
                    break;
                    // Same as the tracking case, but for the return shipment's tracking URL.
                    case R.id.btnTextReturnTrack: {
                        if (orderDetails.getReturnTrackingURL() != null) {
                            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(orderDetails.getReturnTrackingURL()));
                            activity.startActivity(browserIntent);
                        }
                    }
                    break;
                    // Review navigation needs a non-empty link; if the presenter is none of the
                    // three known types, the tap is ignored here.
                    case R.id.lyt_rateItem: {
                        if (!TextUtils.isEmpty(orderDetails.getWriteReviewLink())) {
                            if (presenter instanceof FullOrderHistoryPresenter) {
                                ((FullOrderHistoryPresenter) presenter).navigateToProductReviewScreen(orderDetails.getWriteReviewLink());
                            } else if (presenter instanceof OrderDetailsDataPresenter){
                                ((OrderDetailsDataPresenter) presenter).navigateToProductReviewScreen(orderDetails.getWriteReviewLink());
                            }else if(presenter instanceof GuestOrderHistoryPresenter){
                                ((GuestOrderHistoryPresenter) presenter).navigateToProductReviewScreen(orderDetails.getWriteReviewLink());
                            }

                        }
                    }
                    break;
                    // Adds the same product to the bag again, keyed by the device id from
                    // Utilities and the item's department.
                    case R.id.lyt_have_same_Item: {
                        if (presenter instanceof GuestOrderHistoryPresenter) {
                            ((GuestOrderHistoryPresenter) presenter).addProductToBag(Utilities.getDeviceId(context), orderDetails,orderDetails.getDepartment());
                        } else if (presenter instanceof OrderDetailsDataPresenter) {
                            ((OrderDetailsDataPresenter) presenter).addProductToBag(Utilities.getDeviceId(context), orderDetails,orderDetails.getDepartment());
                        } else {
                            ((FullOrderHistoryPresenter) presenter).addProductToBag(Utilities.getDeviceId(context), orderDetails,orderDetails.getDepartment());
                        }


                    }
                    break;
                    // The label URL goes to the presenter to display, not to the browser as the
                    // tracking links do.
                    case R.id.btnReturnLabel: {
                        if (orderDetails.getReturnLabelURL() != null) {
                            if (presenter instanceof GuestOrderHistoryPresenter) {
                                ((GuestOrderHistoryPresenter) presenter).showRetrunLabel(orderDetails.getReturnLabelURL());
                            } else if (presenter instanceof OrderDetailsDataPresenter){
                                ((OrderDetailsDataPresenter) presenter).showRetrunLabel(orderDetails.getReturnLabelURL());
                            }else {
                                ((FullOrderHistoryPresenter) presenter).showRetrunLabel(orderDetails.getReturnLabelURL());
                            }
                        }
                    }
                    break;
                    // The presenter records the shipment id before the confirmation panel appears,
                    // and the panel's Yes button later passes the same id to cancelOrderHistory.
                    case R.id.btnAmendNo: {
                        if (presenter instanceof GuestOrderHistoryPresenter) {
                            ((GuestOrderHistoryPresenter) presenter).setShippingID(orderDetails.getShipmentId());
                        } else if (presenter instanceof OrderDetailsDataPresenter) {
                            ((OrderDetailsDataPresenter) presenter).setShippingID(orderDetails.getShipmentId());
                        } else {
                            ((FullOrderHistoryPresenter) presenter).setShippingID(orderDetails.getShipmentId());
                        }
                        showCancelDialog(presenter, orderDetails.getShipmentId());
                    }
                    break;
                    // The order details must reach the presenter before the async return-reason
                    // fetch, so the presenter knows which item the reasons are for.
                    case R.id.txtTextReturn: {
                        if (presenter instanceof GuestOrderHistoryPresenter) {
                            ((GuestOrderHistoryPresenter) presenter).setOrderDetails(orderDetails);
                            ((GuestOrderHistoryPresenter) presenter).getReturnReasonsAsync();
                        } else if (presenter instanceof OrderDetailsDataPresenter) {
                            ((OrderDetailsDataPresenter) presenter).setOrderDetails(orderDetails);
                            ((OrderDetailsDataPresenter) presenter).getReturnReasonsAsync();
                        } else {
                            ((FullOrderHistoryPresenter) presenter).setOrderDetails(orderDetails);
                            ((FullOrderHistoryPresenter) presenter).getReturnReasonsAsync();
                        }
                    }
                    break;
                    // One button serves two actions, and its current label decides which:
                    // setButtons sets it to either the exchange_item or the cancel_exchange
                    // string.
                    case R.id.txtTextExchange: {

                        // The compare ignores case against the localized exchange_item string, so
                        // changing that string resource or the label set in setButtons changes
                        // which branch a tap takes.
                        if (exchangeItemButton.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.exchange_item))) {
                            if (presenter instanceof GuestOrderHistoryPresenter) {
                                ((GuestOrderHistoryPresenter) presenter).setOrderDetails(orderDetails);
                                // The order details are stored on the presenter even when the
                                // style code is empty, but the exchange screen opens only when a
                                // code is present.
                                if (!TextUtils.isEmpty(orderDetails.getCode()))
                                    ((GuestOrderHistoryPresenter) presenter).gotoExchangeScreen(orderDetails);
                            } else if (presenter instanceof OrderDetailsDataPresenter) {
                                ((OrderDetailsDataPresenter) presenter).setOrderDetails(orderDetails);
                                if (!TextUtils.isEmpty(orderDetails.getCode()))
                                    ((OrderDetailsDataPresenter) presenter).gotoExchangeScreen(orderDetails);
                            } else {
                                ((FullOrderHistoryPresenter) presenter).setOrderDetails(orderDetails);
                                if (!TextUtils.isEmpty(orderDetails.getCode()))
                                    ((FullOrderHistoryPresenter) presenter).gotoExchangeScreen(orderDetails);
                            }
                        } else {
                            // The cancel-exchange path asks for confirmation first and passes the
                            // adapter position so the presenter can refer back to this row.
                            if (presenter instanceof GuestOrderHistoryPresenter) {
                                ((GuestOrderHistoryPresenter) presenter).setOrderData(orderDetails);
                                ((GuestOrderHistoryPresenter) presenter).showCustomAlertDialog(context.getResources().getString(R.string.cancel_exchange_title), context.getResources().getString(R.string.cancel_exchange_message), getAdapterPosition());
                            } else if (presenter instanceof OrderDetailsDataPresenter) {
                                ((OrderDetailsDataPresenter) presenter).setOrderData(orderDetails);
                                ((OrderDetailsDataPresenter) presenter).showCustomAlertDialog(context.getResources().getString(R.string.cancel_exchange_title), context.getResources().getString(R.string.cancel_exchange_message), getAdapterPosition());
                            } else {
                                ((FullOrderHistoryPresenter) presenter).setOrderData(orderDetails);
                                ((FullOrderHistoryPresenter) presenter).showCustomAlertDialog(context.getResources().getString(R.string.cancel_exchange_title), context.getResources().getString(R.string.cancel_exchange_message), getAdapterPosition());
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
            }
        };
        // Only views that were looked up get the listener; the return-label, reorder and other
        // buttons are wired below once their references exist.
        trackButton.setOnClickListener(orderHistoryDetailListener);
        rateItemLayout.setOnClickListener(orderHistoryDetailListener);

        returnTrackButton = (CustomTextView) itemView.findViewById(R.id.btnTextReturnTrack);
        returnTrackButton.setOnClickListener(orderHistoryDetailListener);

        cancelButton = (CustomTextView) itemView.findViewById(R.id.btnAmendNo);
        cancelButton.setOnClickListener(orderHistoryDetailListener);

        returnItemButton = (CustomTextView) itemView.findViewById(R.id.txtTextReturn);
        returnItemButton.setOnClickListener(orderHistoryDetailListener);

        exchangeItemButton = (CustomTextView) itemView.findViewById(R.id.txtTextExchange);
        exchangeItemButton.setOnClickListener(orderHistoryDetailListener);

        // The reorder view is looked up a second time here so that it can get the shared listener.
        reorderItem = (CustomTextView) itemView.findViewById(R.id.lyt_have_same_Item);
        reorderItem.setOnClickListener(orderHistoryDetailListener);


        // The return-eligibility section gets its own click listener during each bind in
        // setButtons, not the shared one.
        returnEligibiltyLayout = (LinearLayout) itemView.findViewById(R.id.returnEligibiltyLayout);
        returnMsg = (CustomTextView) itemView.findViewById(R.id.tvReturnMsg);
        returnEligibiltyTxt = (CustomTextView) itemView.findViewById(R.id.tvReturnEligibilityTxt);

        returnLabel = (CustomTextView) itemView.findViewById(R.id.btnReturnLabel);
        returnLabel.setOnClickListener(orderHistoryDetailListener);
    }

    /**
     * The position must be a valid index into getShipmentDetails(); if that list is null, nothing
     * is bound and the views keep whatever the previous row left in them.
     */
    public void setProductList(FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse, int position, Context context, Presenter presenter, Activity activity) {

        this.context = context;
        this.presenter = presenter;
        this.activity = activity;
        if (fullOrderHistoryDetailsResponse.getShipmentDetails() != null) {
            // A null entry at this position is skipped the same way, leaving earlier content in
            // place.
            orderDetails = fullOrderHistoryDetailsResponse.getShipmentDetails().get(position);
            if (orderDetails != null) {
                String earlierOrderStatus = "";
                // Row 0 compares against an empty string. For statuses "Shipped", "Shipped",
                // "Processing", the status header shows on rows 0 and 2 and is hidden on row 1, so
                // each status group gets one header.
                if (position > 0) {
                    earlierOrderStatus = fullOrderHistoryDetailsResponse.getShipmentDetails().get(position - 1).getStatus();
                }
                // getStatus() is dereferenced without a null check here, again in the review-link
                // check below, and twice in setButtons (its cancelled-status check and its
                // cancel-button check). Every shipment must carry a non-null status.
                if (orderDetails.getStatus().equalsIgnoreCase(earlierOrderStatus)) {
                    orderStatus.setVisibility(View.GONE);
                } else {
                    orderStatus.setVisibility(View.VISIBLE);
                    orderStatus.setText(orderDetails.getStatus());
                }
                // The image is fetched only for a non-empty URL; the URL is first passed through
                // Utilities.getURLwithSchemeHostPath, and the placeholder shows while loading and
                // on error.
                if (!TextUtils.isEmpty(orderDetails.getImageURL())) {
                    Picasso.get().load(Utilities.getURLwithSchemeHostPath(orderDetails.getImageURL()))
                            .placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(productImage);
                }

                // This only sets text. A header hidden by the equal-status check above, as a repeat
                // of the row above, stays hidden even when the status is non-empty.
                if (TextUtils.isEmpty(orderDetails.getStatus()))
                    orderStatus.setVisibility(View.GONE);
                else
                    orderStatus.setText(orderDetails.getStatus());

                // Each optional text field sets both its visibility and its text, because a
                // recycled holder would otherwise keep the last row's state.
                if (TextUtils.isEmpty(orderDetails.getBrand()))
                    productBrandName.setVisibility(View.GONE);
                else {
                    productBrandName.setVisibility(View.VISIBLE);
                    productBrandName.setText(orderDetails.getBrand());
                }

                // Gift certificates hide the rate button and show the name as given, while
                // ordinary items show the name in upper case.
                if (orderDetails.isGiftCert()) {
                    setGiftCertificateDetails(context, orderDetails);
                    rateButton.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(orderDetails.getName()))
                        productName.setVisibility(View.GONE);
                    else {
                        productName.setVisibility(View.VISIBLE);
                        productName.setText(orderDetails.getName());
                    }

                } else {
                    setItemDetails(context, orderDetails);
                    rateButton.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(orderDetails.getName()))
                        productName.setVisibility(View.GONE);
                    else {
                        productName.setVisibility(View.VISIBLE);
                        // toUpperCase() without a locale uses the device's default locale.
                        productName.setText(orderDetails.getName().toUpperCase());
                    }

                }

                // The review entry shows only for non-gift items whose status is not
                // cancelled_status or cancelled_with_refund, compared ignoring case, and only when
                // a review link exists and the item is reviewable.
                if (!orderDetails.isGiftCert() && !orderDetails.getStatus().equalsIgnoreCase(context.getResources().getString(R.string.cancelled_status)) && !orderDetails.getStatus().equalsIgnoreCase(context.getResources().getString(R.string.cancelled_with_refund))) {
                    if (!TextUtils.isEmpty(orderDetails.getWriteReviewLink()) && orderDetails.isReviewable()) {
                        rateItemLayout.setVisibility(View.VISIBLE);
                        rateButton.setText(context.getResources().getString(R.string.leave_reviews));
                        // The stars are reset to zero on each bind, so a recycled row never shows
                        // a rating from another item.
                        ratingBar.setProgress(0);
                        rateItemLayout.setEnabled(true);
                    } else {
                        rateItemLayout.setVisibility(View.GONE);
                    }
                } else {
                    rateItemLayout.setVisibility(View.GONE);
                }

                // Runs last because its cancelled-status and cancel-button checks rely on the same
                // non-null status already used above.
                setButtons(orderDetails);
            }
        }

    }

    /**
     * Sets visibility for each action in the row from flags and URLs on the shipment; every branch
     * sets an explicit state so recycled views stay correct.
     */
    private void setButtons(OrderDetails orderDetails) {
        // Reorder is offered only for beauty-reorderable items that are not sold out.
        if (orderDetails.isBeautyReorderable() && !orderDetails.isSoldOut()) {

            reorderItem.setVisibility(View.VISIBLE);
        } else {
            reorderItem.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(orderDetails.getTrackingURL())) {
            trackButton.setVisibility(View.GONE);
        } else {
            trackButton.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(orderDetails.getReturnLabelURL())) {
            // The return-item button's visibility is decided only when there is no return label
            // URL. When a label exists, the button is hidden.
            returnLabel.setVisibility(View.GONE);
            if (orderDetails.isReturnRequestable()) {
                returnItemButton.setVisibility(View.VISIBLE);

            } else {
                returnItemButton.setVisibility(View.GONE);
            }

        } else {
            returnLabel.setVisibility(View.VISIBLE);
            returnItemButton.setVisibility(View.GONE);
        }


        // Unlike the label branch above, return tracking depends only on whether its own URL is
        // present.
        if (TextUtils.isEmpty(orderDetails.getReturnTrackingURL())) {
            returnTrackButton.setVisibility(View.GONE);
        } else {
            returnTrackButton.setVisibility(View.VISIBLE);
        }
        // Return-eligibility text is hidden for either cancelled status, using the same two string
        // resources as the review check.
        if (!orderDetails.getStatus().equalsIgnoreCase(context.getResources().getString(R.string.cancelled_status)) && !orderDetails.getStatus().equalsIgnoreCase(context.getResources().getString(R.string.cancelled_with_refund))) {
            if (!TextUtils.isEmpty(orderDetails.getReturnEligibilityMsg())) {
                returnEligibiltyLayout.setVisibility(View.VISIBLE);
                // The message starts collapsed; its text is set now so that a tap only toggles
                // visibility.
                returnMsg.setVisibility(View.GONE);
                returnMsg.setText(orderDetails.getReturnEligibilityMsg());
                // A new listener is attached on each bind and captures this call's orderDetails,
                // replacing the one from the row this holder showed before.
                returnEligibiltyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setReturnEligibilty(orderDetails);
                    }
                });
            } else {
                returnEligibiltyLayout.setVisibility(View.GONE);
            }
        } else {
            returnEligibiltyLayout.setVisibility(View.GONE);
        }

        // An exchangeable item shows the exchange action and hides any pending-exchange panel;
        // otherwise the panel is shown only when a pending exchange exists.
        if (orderDetails.isOnlineExchangeable()) {
            pendingExchange.setVisibility(View.GONE);
            exchangeItemButton.setVisibility(View.VISIBLE);
            exchangeItemButton.setText(context.getResources().getString(R.string.exchange_item));
        } else {
            if (orderDetails.getPendingExchange() != null) {
                pendingExchange.setVisibility(View.VISIBLE);
                // Setting the cancel_exchange label here is what later sends taps on this button
                // to the cancel-exchange branch of the shared listener.
                if (orderDetails.getPendingExchange().getCancellable()) {
                    exchangeItemButton.setVisibility(View.VISIBLE);
                    exchangeItemButton.setText(context.getResources().getString(R.string.cancel_exchange));
                } else {
                    exchangeItemButton.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(orderDetails.getPendingExchange().getStatus())) {
                    exchangeStatus.setText(orderDetails.getPendingExchange().getStatus());
                } else {
                    // Empty values are written as "" so the previous row's exchange text does not
                    // remain.
                    exchangeStatus.setText("");
                }
                if (!TextUtils.isEmpty(orderDetails.getPendingExchange().getProduct())) {
                    // The prefixes "No. ", "Color: " and "Size: " are fixed English text, unlike
                    // the resource-based labels in setItemDetails.
                    exchangeCode.setText("No. " + orderDetails.getPendingExchange().getProduct());
                } else {
                    exchangeCode.setText("");
                }
                if (!TextUtils.isEmpty(orderDetails.getPendingExchange().getColor())) {
                    exchangeColor.setVisibility(View.VISIBLE);
                    exchangeColor.setText("Color: " + orderDetails.getPendingExchange().getColor());
                } else {
                    exchangeColor.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(orderDetails.getPendingExchange().getSize())) {
                    exchangeSize.setVisibility(View.VISIBLE);
                    exchangeSize.setText("Size: " + orderDetails.getPendingExchange().getSize());
                } else {
                    exchangeSize.setVisibility(View.GONE);
                }
            } else {
                pendingExchange.setVisibility(View.GONE);
                exchangeItemButton.setVisibility(View.GONE);
            }
        }

        // Cancel is offered only for the literal statuses Processing, Preparing and Preorder,
        // matched ignoring case; any other status, including a localized one, hides it.
        if (orderDetails.getStatus().equalsIgnoreCase("Processing") || orderDetails.getStatus().equalsIgnoreCase("Preparing") || orderDetails
                .getStatus().equalsIgnoreCase("Preorder")) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Called on each tap of the eligibility section. It flips the message between shown and hidden
     * and swaps the trailing icon, ic_pull_down while open and ic_upload while closed.
     */
    private void setReturnEligibilty(OrderDetails orderDetails) {
        if (!TextUtils.isEmpty(orderDetails.getReturnEligibilityMsg())) {
            returnEligibiltyLayout.setVisibility(View.VISIBLE);
            if (returnMsg.getVisibility() == View.VISIBLE) {
                returnMsg.setVisibility(View.GONE);
                returnEligibiltyTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_upload, 0);
            } else {
                returnMsg.setVisibility(View.VISIBLE);
                returnEligibiltyTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_pull_down, 0);
            }
        } else {
            // If the message is empty at tap time, the whole section is hidden instead of toggled.
            returnEligibiltyLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the recipient, message and value fields that only gift certificates have, and hides
     * the product-only color, price and code fields.
     */
    private void setGiftCertificateDetails(Context context, OrderDetails orderDetails) {
        if (!TextUtils.isEmpty(orderDetails.getGiftRecipient())) {
            giftReceipent.setVisibility(View.VISIBLE);
            giftReceipent.setText("To: " + orderDetails.getGiftRecipient());
        } else {
            giftReceipent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(orderDetails.getGiftMsg())) {
            giftMsg.setVisibility(View.VISIBLE);
            // The gift message is inserted into the order_history_gftMsg format string, so that
            // resource must hold exactly one placeholder.
            giftMsg.setText(String.format(context.getResources().getString(R.string.order_history_gftMsg), orderDetails.getGiftMsg()));
        } else {
            giftMsg.setVisibility(View.GONE);
        }

        // A gift certificate's price goes into giftVal, not productPrice, which is hidden below.
        giftVal.setVisibility(View.VISIBLE);
        giftVal.setText(orderDetails.getPriceDisplay());
        productColor.setVisibility(View.GONE);
        productPrice.setVisibility(View.GONE);

        productCode.setVisibility(View.GONE);
    }


    /**
     * Hides the three gift fields and fills code, prices, color, size and disclaimer for an
     * ordinary product.
     */
    private void setItemDetails(Context context, OrderDetails orderDetails) {
        giftReceipent.setVisibility(View.GONE);
        giftMsg.setVisibility(View.GONE);
        giftVal.setVisibility(View.GONE);

        if (TextUtils.isEmpty(orderDetails.getCode()))
            productCode.setVisibility(View.GONE);
        else {
            productCode.setVisibility(View.VISIBLE);
            productCode.setText("Style No: " + orderDetails.getCode());
        }

        if (TextUtils.isEmpty(orderDetails.getPriceDisplay()))
            productPrice.setVisibility(View.GONE);
        else {
            productPrice.setText(orderDetails.getPriceDisplay());
            productPrice.setVisibility(View.VISIBLE);
        }

        // On sale, the retail price is shown struck through and the sale price uses sale_color;
        // otherwise the text color is reset to black so a recycled row does not keep the sale
        // color.
        if (orderDetails.isOnSale()) {
            productRetailPrice.setVisibility(View.VISIBLE);
            productRetailPrice.setText(orderDetails.getRetailPriceDisplay());
            // The strike-through flag is ORed into the paint flags, leaving any other flags
            // already set.
            productRetailPrice.setPaintFlags(productRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            productPrice.setTextColor(ContextCompat.getColor(context, R.color.sale_color));

        } else {
            productRetailPrice.setVisibility(View.GONE);
            productPrice.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        if (TextUtils.isEmpty(orderDetails.getColor()))
            productColor.setVisibility(View.GONE);
        else {
            productColor.setVisibility(View.VISIBLE);
            // The color and size labels come from string resources and are joined to the value
            // with ": ".
            productColor.setText(context.getResources().getString(R.string.wss_color) + ": " + orderDetails.getColor());
        }


        if (TextUtils.isEmpty(orderDetails.getSize()))
            productSelectedSize.setVisibility(View.GONE);
        else {
            productSelectedSize.setVisibility(View.VISIBLE);
            productSelectedSize.setText(context.getResources().getString(R.string.size) + ": " + orderDetails.getSize());
        }

        // Disclaimer precedence: a concise disclaimer wins, an HTML item disclaimer is used only
        // when the concise one is empty, and the view is hidden when both are empty.
        if (!TextUtils.isEmpty(orderDetails.getConciseDisclaimer())) {
            productDisclaimer.setVisibility(View.VISIBLE);
            // Plain text is used only for items that are not preorder, final sale or on sale; any
            // of those three leads to the styled path below.
            if (!orderDetails.isPreOrder() && !orderDetails.isFinalSale() && !orderDetails.isOnSale()) {
                productDisclaimer.setText(orderDetails.getConciseDisclaimer());
            } else {
                String message = "";
                SpannableString str;
                // Preorder beats final sale when both are set. An on-sale item with neither flag
                // gets no prefix, so the message is just the concise disclaimer with no bold part.
                if (orderDetails.isPreOrder()) {
                    message = "Preorder \n";
                } else if (orderDetails.isFinalSale()) {
                    message = "Final Sale \n";
                }
                message = message.concat(orderDetails.getConciseDisclaimer());
                // The product policy text is added after a blank line only when the category name
                // is "beauty", ignoring case. For example "Final Sale \nNo returns" becomes "Final
                // Sale \nNo returns\n\n" followed by the policy.
                if (!TextUtils.isEmpty(orderDetails.getProductPolicyDisclaimer())
                        && !TextUtils.isEmpty(orderDetails.getCategoryName()) && orderDetails.getCategoryName().equalsIgnoreCase("beauty")) {
                    message = message.concat("\n\n").concat(orderDetails.getProductPolicyDisclaimer());
                }
                str = new SpannableString(message);
                // Bold the "Preorder" / "Final Sale" prefix
                if (orderDetails.isPreOrder()) {
                    // The span covers characters 0 to 8 because "Preorder" is 8 characters long.
                    // The end is exclusive, so the trailing space and newline stay regular. If the
                    // "Preorder \n" prefix set above changes, this end index must change with it.
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (orderDetails.isFinalSale()) {
                    // The span covers characters 0 to 10, the length of "Final Sale". This keeps
                    // the bold in step with the "Final Sale \n" prefix set above, so both must be
                    // edited together.
                    str.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                productDisclaimer.setText(str);
            }
        } else if (!TextUtils.isEmpty(orderDetails.getItemDisclaimer())) {
            // The item disclaimer is treated as HTML markup, so tags in it are rendered rather
            // than shown as text.
            productDisclaimer.setText(Html.fromHtml(orderDetails.getItemDisclaimer()));
            productDisclaimer.setVisibility(View.VISIBLE);
        } else {
            productDisclaimer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the inline cancel panel and binds its two buttons: keepIt slides the panel away, and
     * the Yes button sends the cancel request for the given shipment.
     */
    private void showCancelDialog(final Presenter presenter, final String shipmentId) {
        cancelDialog.setVisibility(View.VISIBLE);
        CustomTextView keepIt = (CustomTextView) cancelDialog.findViewById(R.id.keepIt);
        CustomButton yesButton = (CustomButton) cancelDialog.findViewById(R.id.btnYesCancel);

        keepIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideLeft();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performButtonAction(presenter, shipmentId);
            }
        });

        // The screen width is read from the activity's default display so the panel can start
        // fully off screen.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int width = displayMetrics.widthPixels;
        // The panel starts offset to the right by its own width plus the screen width and moves to
        // x offset 0. For a 300 px panel on a 1080 px screen, it starts 1380 px to the right.
        TranslateAnimation animate = new TranslateAnimation(
                cancelDialog.getWidth() + width,
                0,
                0,
                0);
        // 1000 ms slide; fillAfter keeps the final transform after the animation ends.
        animate.setDuration(1000);
        animate.setFillAfter(true);
        cancelDialog.startAnimation(animate);
    }

    /**
     * Every cancel request sends the literal action "cancel" with the shipment id, using the
     * presenter's concrete type.
     */
    private void performButtonAction(Presenter presenter, String shipmentId) {
        if (presenter instanceof GuestOrderHistoryPresenter) {
            ((GuestOrderHistoryPresenter) presenter).cancelOrderHistory(shipmentId, "cancel");
        } else if (presenter instanceof OrderDetailsDataPresenter) {
            ((OrderDetailsDataPresenter) presenter).cancelOrderHistory(shipmentId, "cancel");
        } else {
            ((FullOrderHistoryPresenter) presenter).cancelOrderHistory(shipmentId, "cancel");
        }
    }

    /**
     * Plays the entry slide in reverse, moving the panel from offset 0 out to the right by its
     * width plus the screen width.
     */
    private void slideLeft() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        // Visibility is left unchanged; fillAfter alone keeps the panel out of view after the
        // slide.
        TranslateAnimation animate = new TranslateAnimation(0,
                cancelDialog.getWidth() + width,
                0,
                0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        cancelDialog.startAnimation(animate);
    }
}
