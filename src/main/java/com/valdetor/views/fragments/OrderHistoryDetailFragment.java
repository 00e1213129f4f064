/*
 * Shows one order item from a JSON string passed in the fragment arguments. initialize binds the
 * views and asks the presenter to load the details; the presenter answers through
 * onOrderDetailsLoaded, which parses the JSON with Gson and fills the header, shipping, product or
 * gift-certificate, totals and tracking sections. Binding the tracking section also starts
 * presenter loads for return reasons and exchange sizes, whose callbacks only cache lists. The
 * return and exchange buttons open dialogs built from those caches, and a pick sends a request
 * whose result callback either opens the confirmation screen or shows an error alert. The shared
 * orderDetails field must be loaded before any click handler or request method runs.
 */
package com.valdetor.views.fragments;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.newrelic.agent.android.NewRelic;
import com.squareup.picasso.Picasso;
import com.valdetor.R;
import com.valdetor.presenters.OrderHistoryDetailPresenter;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.ExchangeResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderHistoryDetails;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.domain.common.SizeScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.views.OrderHistoryDetailView;
import com.valdetor.views.adapters.ReasonsAdapter;
import com.valdetor.views.adapters.ProductSizeListAdapter;
import com.valdetor.views.activities.RevolveActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Order History Detail Screen.
 */
public class OrderHistoryDetailFragment extends BaseFragment implements OrderHistoryDetailView {
    private View rootView;
    private OrderHistoryDetailPresenter presenter;
    /**
     * Null until onOrderDetailsLoaded parses a non-empty JSON string; the click handlers, request
     * methods and bind methods dereference it, so they rely on the details having arrived first.
     */
    private OrderHistoryDetails orderDetails;
    private CustomTextView trackingNumberView;
    private CustomTextView returnItemButton;
    private CustomTextView exchangeItemButton;
    private CustomTextView returnTrackingNumberView;
    private CustomTextView cancelItemButton;
    private CustomTextView trackingTitleView;
    public RelativeLayout giftOptionLayout;
    /**
     * Filled by onSizesLoaded; it stays null when the item is not exchangeable or has no code, and
     * the exchange button does nothing while it is null or empty.
     */
    private List<Size> availableSizes;
    /**
     * Replaced only when a non-empty reasons array arrives, so an earlier list survives an empty
     * reply; it gates the return button.
     */
    private List<ReturnReasonsResponse> returnReasons;
    /**
     * Set when an in-stock size is tapped, before the exchange request is sent, so
     * onExchangeResult can pass it to the confirmation screen.
     */
    private String selectedSizeLabel;
    private TextView giftOptionTitle;
    private TextView giftOptionText;
    private TextView giftToLabel;
    private TextView giftToName;
    private TextView giftFromLabel, estimatedTotalLabel;
    private TextView giftFromName, estimatedTotalPrice;
    private TextView giftMessageLabel, salesTaxValue, deliveryCost;
    private TextView giftMessageText;
    private LinearLayout giftMessageLayout;
    private TextView subtotalValue, shippingOptionTitle;
    private TextView subtotalText;
    private RelativeLayout deliveryLayout, taxLayout;

    /**
     * Stores the raw order JSON under the "DETAILS" key; the presenter and both result callbacks
     * read the same key back, so every caller must build the fragment through this method.
     */
    public static OrderHistoryDetailFragment newInstance(String details) {
        OrderHistoryDetailFragment myFragment = new OrderHistoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DETAILS", details);
        myFragment.setArguments(bundle);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.order_history_detail, container, false);
        ((RevolveActivity) getActivity()).setDrawerState(false);
        rootView.findViewById(R.id.order_history_detail_scroller).setVisibility(View.VISIBLE);
        // Runs after rootView is assigned, because every lookup in initialize and the bind helpers
        // goes through rootView.
        initialize();
        return rootView;
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter receives the JSON argument, the device id and a new ProductManager;
        // getArguments must be non-null, which holds when the fragment comes from newInstance.
        presenter = new OrderHistoryDetailPresenter(this, getArguments().getString("DETAILS"), Utilities.getDeviceId(getActivity()), productManager);
        // Registration lets the presenter deliver its callbacks to this view; onHiddenChanged and
        // onDetach undo it.
        presenter.register();
    }

    private void openWriteReview() {
        // A null or empty review link makes the tap do nothing.
        if (!TextUtils.isEmpty(orderDetails.getWriteReviewLink())) {
            manageFragment(ProductReviewFragment.newInstance(orderDetails.getWriteReviewLink()), ProductReviewFragment.class.getName(), ProductDetailFragment.class.getName());
        }
    }

    @Override
    void initialize() {
        Crashlytics.log(OrderHistoryDetailFragment.class.getName());
        NewRelic.setInteractionName(OrderHistoryDetailFragment.class.getName());
        ((RevolveActivity) getActivity()).setDrawerState(false);
        CustomButton viewFullOrderButton = (CustomButton) rootView.findViewById(R.id.view_full_order);
        viewFullOrderButton.setOnClickListener(clickListener);
        trackingNumberView = (CustomTextView) rootView.findViewById(R.id.tracking_number);
        trackingNumberView.setOnClickListener(clickListener);
        returnTrackingNumberView = (CustomTextView) rootView.findViewById(R.id.return_tracking_number);
        returnTrackingNumberView.setOnClickListener(clickListener);

        cancelItemButton = (CustomTextView) rootView.findViewById(R.id.cancel_item_btn);
        cancelItemButton.setOnClickListener(clickListener);
        returnItemButton = (CustomTextView) rootView.findViewById(R.id.return_item_btn);
        returnItemButton.setOnClickListener(clickListener);
        exchangeItemButton = (CustomTextView) rootView.findViewById(R.id.exchange_item_btn);
        exchangeItemButton.setOnClickListener(clickListener);
        trackingTitleView = (CustomTextView) rootView.findViewById(R.id.tracking_title);
        // The gift and price views must be bound before loadOrderDetails, because the details
        // callback writes into these fields.
        bindGiftViews();
        bindPriceViews();
        setupReviewClick();
        // Called last so that every view field is already bound if the presenter answers at once.
        presenter.loadOrderDetails();

    }

    private void bindPriceViews() {
        subtotalValue = (TextView) rootView.findViewById(R.id.subtotal_value);
        subtotalText = (TextView) rootView.findViewById(R.id.subtotal_text);
        estimatedTotalLabel = (TextView) rootView.findViewById(R.id.estimated_total);
        estimatedTotalPrice = (TextView) rootView.findViewById(R.id.estimated_total_price);
        salesTaxValue = (TextView) rootView.findViewById(R.id.sales_tax_value);
        deliveryCost = (TextView) rootView.findViewById(R.id.delivery_cost);
        deliveryLayout = (RelativeLayout) rootView.findViewById(R.id.delivery_layout);
        taxLayout = (RelativeLayout) rootView.findViewById(R.id.tax_layout);
        shippingOptionTitle = (TextView) rootView.findViewById(R.id.price_layout_shipping_option_title);
        giftOptionLayout = (RelativeLayout) rootView.findViewById(R.id.gift_option_layout);
    }

    private void bindGiftViews() {
        giftOptionTitle = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_title);
        giftOptionText = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_text);
        giftToLabel = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_to);
        giftToName = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_to_name);
        giftFromLabel = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_from);
        giftFromName = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_from_name);
        giftMessageLabel = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_msg);
        giftMessageText = (TextView) rootView.findViewById(R.id.shipping_method_gift_option_msg_text);
        giftMessageLayout = (LinearLayout) rootView.findViewById(R.id.shipping_method_gift_option_message_layout);
    }

    private void setupReviewClick() {
        RelativeLayout reviewLayout = (RelativeLayout) rootView.findViewById(R.id.review_layout);
        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWriteReview();
            }
        });
    }

    /**
     * Reuses the size-picker dialog layout with the cannot-find-size button hidden. A tapped
     * reason sends its name as a return request (isReturn true), and the dialog closes on any tap,
     * even when nothing was sent.
     */
    private void showReturnReasonsDialog(final List<ReturnReasonsResponse> returnReasons, String title) {
        final ReasonsAdapter returnReasonListAdapter = new ReasonsAdapter(getActivity(), returnReasons, false, null);
        final Dialog sizesDialog = new Dialog(getActivity());
        sizesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sizesDialog.setContentView(R.layout.custom_dialog_product_sizes);
        sizesDialog.findViewById(R.id.cannotFindSizeButton).setVisibility(View.GONE);
        TextView txtTitle = (TextView) sizesDialog.findViewById(R.id.title);
        txtTitle.setText(title);
        final ListView sizesListView = (ListView) sizesDialog.findViewById(R.id.sizesListView);
        sizesListView.setAdapter(returnReasonListAdapter);
        sizesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Guards the position lookup; the click handler already ensures a non-empty list
                // before opening this dialog.
                if (returnReasons != null && returnReasons.size() > 0) {
                    requestExchange(returnReasons.get(position).getName(), true);
                }
                sizesDialog.dismiss();
            }
        });
        sizesDialog.setCancelable(true);
        sizesDialog.show();
    }

    /**
     * Builds a size-picker dialog over the cached sizes. Tapping an out-of-stock row does nothing
     * and leaves the dialog open, so the user can only leave by choosing an in-stock size or
     * cancelling.
     */
    private void showSizesDialog(final List<Size> sizes, String title) {
        final ProductSizeListAdapter sizeAdapter = new ProductSizeListAdapter(getActivity(), sizes, SizeScreenEnum.Default);
        final Dialog sizesDialog = new Dialog(getActivity());
        sizesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sizesDialog.setContentView(R.layout.custom_dialog_product_sizes);
        sizesDialog.findViewById(R.id.cannotFindSizeButton).setVisibility(View.GONE);
        TextView txtTitle = (TextView) sizesDialog.findViewById(R.id.title);
        txtTitle.setText(title);
        ListView sizesListView = (ListView) sizesDialog.findViewById(R.id.sizesListView);
        sizesListView.setAdapter(sizeAdapter);
        sizesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (sizes != null && sizes.size() > 0 && !sizes.get(position).isOutOfStock()) {
                    // The label shown to the user is kept for the confirmation screen, while the
                    // raw size value is what the exchange request carries.
                    selectedSizeLabel = sizes.get(position).getSizeLabel();
                    requestExchange(sizes.get(position).getSize(), false);
                    sizesDialog.dismiss();
                }
            }
        });
        WindowManager.LayoutParams lp = sizesDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than four sizes caps the dialog at a fixed dimension height so the list scrolls:
        // six sizes get the fixed height, while three sizes wrap their content.
        if (sizes != null && sizes.size() > 4) {
            lp.height = getActivity().getResources().getDimensionPixelSize(R.dimen.height_386_dp);
        } else {
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        sizesDialog.getWindow().setAttributes(lp);
        sizesDialog.setCancelable(true);
        sizesDialog.show();
    }

    /**
     * Routes both flows: with isReturn true the string is a reason name and a return is requested,
     * otherwise it is a size value and an exchange is requested; both use the invoice and shipment
     * id of the loaded order.
     */
    private void requestExchange(String reason, boolean isReturn) {
        if (isReturn) {
            presenter.requestReturn(orderDetails.getOrderInvoice(), reason, orderDetails.getShipmentId());
        } else {
            presenter.requestExchange(orderDetails.getOrderInvoice(), reason, orderDetails.getShipmentId());
        }
    }

    public void cancelItem() {
        // Sends the "cancel" action for this order's shipment; cancelOrder below sends the same
        // call.
        presenter.updateShipment(orderDetails.getShipmentId(), "cancel");
    }

    @Override
    public void onOrderDetailsLoaded(String details) {
        // An empty string or a null parse result leaves the screen unbound, with no message.
        if (!TextUtils.isEmpty(details)) {
            orderDetails = parseDetails(details);
            if (orderDetails != null) {
                bindOrderHeader();
                bindShippingInfo();
                // A gift certificate replaces the product block with recipient and message
                // details.
                if (orderDetails.isGiftCert()) {
                    bindGiftInfo();
                } else {
                    bindProductInfo();
                }
                bindTotals();
                bindTracking();
            }
        }
    }

    /**
     * Fills the price summary only when a total summary exists. The delivery row shows only for a
     * non-empty shipping option, and it keeps its layout visibility when the shipping method is
     * null. The tax row shows only for a non-empty sales tax.
     */
    private void bindTotals() {
        // The save-and-continue control of the shared price layout has no role on this read-only
        // screen.
        rootView.findViewById(R.id.save_continue).setVisibility(View.GONE);
        if (orderDetails != null) {
            if (orderDetails.getTotalSummary() != null) {
                // The subtotal label string is formatted with a count of 1, since this screen
                // covers a single item.
                subtotalText.setText(String.format(getActivity().getString(R.string.checkout_subtotal_text), 1));
                subtotalValue.setText(orderDetails.getTotalSummary().getSubtotal());
                estimatedTotalLabel.setText(getActivity().getString(R.string.grand_total));
                estimatedTotalPrice.setText(orderDetails.getTotalSummary().getEstimatedTotal());
                if (orderDetails.getShippingMethod() != null) {
                    if (!TextUtils.isEmpty(orderDetails.getShippingMethod().getShippingOption())) {
                        shippingOptionTitle.setText(orderDetails.getShippingMethod().getShippingOption());
                        deliveryCost.setText(orderDetails.getShippingMethod().getShippingCost());
                        deliveryLayout.setVisibility(View.VISIBLE);
                    } else {
                        deliveryLayout.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(orderDetails.getTotalSummary().getSalesTax())) {
                    salesTaxValue.setText(orderDetails.getTotalSummary().getSalesTax());
                    taxLayout.setVisibility(View.VISIBLE);
                } else {
                    taxLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows or hides the outbound and return tracking rows, then sets the visibility of the
     * return, exchange and cancel buttons and starts the presenter loads those buttons depend on.
     */
    private void bindTracking() {
        if (TextUtils.isEmpty(orderDetails.getTrackingNum())) {
            trackingNumberView.setVisibility(View.GONE);
            trackingTitleView.setVisibility(View.GONE);
        } else {
            trackingNumberView.setVisibility(View.VISIBLE);
            trackingTitleView.setVisibility(View.VISIBLE);
            trackingTitleView.setText(getActivity().getResources().getString(R.string.tracking_title));
            trackingNumberView.setText(orderDetails.getTrackingNum());
        }

        // Both blocks write to the shared title view, so when a return number exists this second
        // block sets its final text and visibility.
        if (TextUtils.isEmpty(orderDetails.getReturnTrackingNum())) {
            returnTrackingNumberView.setVisibility(View.GONE);
            // The title stays visible here only when an outbound number exists, because the first
            // block already handled that case.
            if (TextUtils.isEmpty(orderDetails.getTrackingNum())) {
                trackingTitleView.setVisibility(View.GONE);
            }
        } else {
            returnTrackingNumberView.setVisibility(View.VISIBLE);
            trackingTitleView.setVisibility(View.VISIBLE);
            trackingTitleView.setText(getActivity().getResources().getString(R.string.returned_tracking_no));
            returnTrackingNumberView.setText(orderDetails.getReturnTrackingNum());
        }

        // Return reasons are fetched only for returnable items, so the cached list matches the
        // button. A tap before the reasons arrive does nothing, because of the null check in the
        // click handler.
        if (orderDetails.isReturnRequestable()) {
            presenter.loadReturnReasons();
            returnItemButton.setVisibility(View.VISIBLE);
        } else {
            returnItemButton.setVisibility(View.GONE);
        }

        if (orderDetails.isOnlineExchangeable()) {
            // Sizes need the product code; an exchangeable item without one still shows the
            // button, but tapping it opens nothing.
            if(!TextUtils.isEmpty(orderDetails.getCode())) {
                presenter.loadSizes(orderDetails.getCode());
            }
            exchangeItemButton.setVisibility(View.VISIBLE);
        } else {
            exchangeItemButton.setVisibility(View.GONE);
        }

        // Cancelling is offered only while the status is Processing or Preparing, compared
        // case-insensitively; getStatus must be non-null here.
        if (orderDetails.getStatus().equalsIgnoreCase("Processing")
                || orderDetails.getStatus().equalsIgnoreCase("Preparing")) {
            cancelItemButton.setVisibility(View.VISIBLE);
        } else {
            cancelItemButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the cancel button and flags the host activity to reload its screen later.
     */
    @Override
    public void onCancelUnavailable() {
        cancelItemButton.setVisibility(View.GONE);
        ((RevolveActivity) getActivity()).setShouldReloadScreen(true);
    }

    @Override
    public void onReturnReasonsLoaded(ReturnReasonsEvent result) {
        // A null or empty array leaves the previous cache in place; otherwise the array is copied
        // into a mutable list.
        if (result.response != null && result.response.length > 0) {
            returnReasons = new ArrayList<>(Arrays.asList(result.response));
        }
    }

    @Override
    public void onReturnRequestResult(ManageFavoriteResponse response) {
        String success = response.getSuccess();
        // TextUtils.equals is null-safe, so a missing success value takes the error branch; only
        // the exact string "true" counts as success.
        if (TextUtils.equals(success, "true")) {
            // The return confirmation screen gets the original order JSON, true for a return, and
            // empty strings for the size and the other two values.
            manageFragment(ReturnExchangeFragment.newInstance(getArguments().getString("DETAILS"), true, "", "", ""),
                    ReturnExchangeFragment.class.getName(),
                    OrderHistoryDetailFragment.class.getName());
        } else {
            simpleCustomAlertDialog(getString(R.string.app_name), getString(R.string.message_something_went_wrong), getString(R.string.ok));
        }
    }

    @Override
    public void onExchangeResult(ExchangeResponse response) {
        // On success the confirmation screen gets false for an exchange and the label of the
        // chosen size.
        if (response.isSuccess()) {
            manageFragment(ReturnExchangeFragment.newInstance(getArguments().getString("DETAILS"), false, selectedSizeLabel, "", ""),
                    ReturnExchangeFragment.class.getName(),
                    OrderHistoryDetailFragment.class.getName());
        } else {
            simpleCustomAlertDialog(getString(R.string.app_name), getString(R.string.message_something_went_wrong), getString(R.string.ok));
            // The failure is logged with the request endpoint and the response text, so the server
            // reply can be inspected.
            logSomethingWentWrongException(getString(R.string.success_false),
                    "https://shop.example/r/ajax/RequestExchange.jsp?deviceType=androidphone",
                    response.toString());
        }
    }

    @Override
    public void onSizesLoaded(SizeDistributionResponse sizeDistributionResponse) {
        // A null response keeps any earlier sizes; getAllSizes may still return null, which the
        // exchange button check handles.
        if (sizeDistributionResponse != null) {
            availableSizes = sizeDistributionResponse.getAllSizes();
        }
    }

    /**
     * A field initializer, so it exists before initialize attaches it to the views. It dispatches
     * on the clicked view's id, and its tracking branches need orderDetails to be loaded.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_full_order:
                    openFullOrder();
                    break;
                case R.id.tracking_number:
                    // Only a null URL is skipped; any non-null URL, even an empty one, opens the
                    // tracking screen.
                    if (orderDetails.getTrackingURL() != null) {
                        manageFragment(TrackOrderFragment.newInstance(orderDetails.getTrackingURL()),
                                TrackOrderFragment.class.getName(),
                                OrderHistoryDetailFragment.class.getName());
                    }
                    break;
                case R.id.return_tracking_number:
                    if (orderDetails.getReturnTrackingURL() != null) {
                        manageFragment(TrackOrderFragment.newInstance(orderDetails.getReturnTrackingURL()),
                                TrackOrderFragment.class.getName(),
                                OrderHistoryDetailFragment.class.getName());
                    }
                    break;
                case R.id.cancel_item_btn:
                    // Only shows the confirmation alert here, with a yes button; this listener
                    // sends no cancel request itself.
                    simpleCustomAlertDialog(getString(R.string.cancel_item),
                            getString(R.string.message_cancel_order),
                            getString(R.string.button_message_yes));
                    break;
                case R.id.return_item_btn:
                    // Ignores taps until onReturnReasonsLoaded has cached a non-empty list.
                    if (returnReasons != null && returnReasons.size() > 0) {
                        showReturnReasonsDialog(returnReasons, getActivity().getString(R.string.select_a_reason));
                    }
                    break;
                case R.id.exchange_item_btn:
                    // Ignores taps until onSizesLoaded has cached a non-empty list.
                    if (availableSizes != null && availableSizes.size() > 0) {
                        showSizesDialog(availableSizes, getActivity().getString(R.string.select_size_for_exchange));
                    }
                    break;
            }
        }
    };

    public void cancelOrder() {
        presenter.updateShipment(orderDetails.getShipmentId(), "cancel");
    }


    /**
     * The invoice number is wrapped in HTML underline tags so it looks like a link, and tapping it
     * opens the full order, as the view-full-order button does.
     */
    private void bindOrderHeader() {

        ((CustomTextView) rootView.findViewById(R.id.order_number)).setText(
                Html.fromHtml(getString(R.string.order_no) + " " + "<u>" + orderDetails.getOrderInvoice() + "</u>"));
        rootView.findViewById(R.id.order_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFullOrder();
            }
        });
        ((CustomTextView) rootView.findViewById(R.id.order_date)).setText(orderDetails.getOrderDate());
        ((CustomTextView) rootView.findViewById(R.id.status)).setText(orderDetails.getStatus());
    }

    private void openFullOrder() {
        // Checked here because the button and the order-number link can be tapped before the
        // details load.
        if((orderDetails != null) && !TextUtils.isEmpty(orderDetails.getOrderInvoice())) {
            manageFragment(OrderHistoryDataFragment.newInstance(orderDetails.getOrderInvoice()), OrderHistoryDataFragment.class.getName(), OrderHistoryDetailFragment.class.getName());
        }
    }

    /**
     * Fills name, address, shipping method, payment summary and gift options; the shipping
     * address, shipping method and payment details must all be non-null.
     */
    private void bindShippingInfo() {
        if (!TextUtils.isEmpty(orderDetails.getShippingAddress().getName())) {
            rootView.findViewById(R.id.customer_name).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.customer_name)).setText(orderDetails.getShippingAddress().getName());
        } else {
            rootView.findViewById(R.id.customer_name).setVisibility(View.GONE);
        }

        // Two address lines; for example street "1 Main St", street2 "Apt 2", city "Springfield",
        // state "CA", zip "90001", country "US" give "1 Main St Apt 2" and then "Springfield, CA
        // 90001 US".
        String address = orderDetails.getShippingAddress().getStreet() + " "
                + orderDetails.getShippingAddress().getStreet2() + "\n"
                + orderDetails.getShippingAddress().getCity() + ", "
                + orderDetails.getShippingAddress().getState() + " "
                + orderDetails.getShippingAddress().getZipCode() + " "
                + orderDetails.getShippingAddress().getCountry();

        ((CustomTextView) rootView.findViewById(R.id.shipping_address)).setText(address);

        // A free method shows the free label before the option name; otherwise the cost goes
        // first, as in "9.95 Ground".
        if (orderDetails.getShippingMethod().isFree()) {
            ((CustomTextView) rootView.findViewById(R.id.shipping_method_description))
                    .setText(getActivity().getResources().getString(R.string.checkout_free) + " "
                            + orderDetails.getShippingMethod().getShippingOption());
        } else {
            ((CustomTextView) rootView.findViewById(R.id.shipping_method_description))
                    .setText(orderDetails.getShippingMethod().getShippingCost() + " "
                            + orderDetails.getShippingMethod().getShippingOption());
        }
        if (!TextUtils.isEmpty(orderDetails.getShippingMethod().getEstimatedDelivery())) {
            ((CustomTextView) rootView.findViewById(R.id.shipping_method_text))
                    .setText(orderDetails.getShippingMethod().getEstimatedDelivery());
            rootView.findViewById(R.id.shipping_method_text).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.shipping_method_text).setVisibility(View.GONE);
        }

        // The duty message is always hidden on this screen.
        rootView.findViewById(R.id.duty_msg).setVisibility(View.GONE);
        ((CustomTextView) rootView.findViewById(R.id.payment_type)).setText(orderDetails.getPaymentDetails().getPaymentSummary());
        // The payment icon path is turned into a full URL by Utilities, and it is loaded only when
        // present.
        if (orderDetails.getPaymentDetails().getPaymentTypeImage() != null) {
            Picasso.get()
                    .load(Utilities.getURLwithSchemeHostPath(orderDetails.getPaymentDetails().getPaymentTypeImage()))
                    .into((ImageView) rootView.findViewById(R.id.image_payment_method));
        }
        bindGiftOptions(orderDetails);
    }

    /**
     * Fills the gift wrap, to, from and message rows; each of the last three is shown only when
     * its value is non-empty, and its text gets a leading space to separate it from its label.
     */
    private void bindGiftOptions(OrderHistoryDetails orderHistoryDetails) {
        if (orderHistoryDetails != null) {
            if (!TextUtils.isEmpty(orderHistoryDetails.getGiftWrapOption())) {
                // The wrap option is followed by its price, put into the bracketed total string
                // resource.
                giftOptionText.setText(orderHistoryDetails.getGiftWrapOption()
                        + " "
                        +
                        String.format(getActivity().getString(R.string.bracket_total_text), orderHistoryDetails.getGiftWrapPrice()));
                giftOptionTitle.setVisibility(View.VISIBLE);
                giftOptionText.setVisibility(View.VISIBLE);
            } else {
                // With no wrap option the text reads none, and the title and text visibility stay
                // as the layout set them.
                giftOptionText.setText(getActivity().getString(R.string.none));
            }
            if (!TextUtils.isEmpty(orderHistoryDetails.getGiftTo())) {
                giftToLabel.setVisibility(View.VISIBLE);
                giftToName.setVisibility(View.VISIBLE);
                giftToName.setText(" " + orderHistoryDetails.getGiftTo());
            } else {
                giftToLabel.setVisibility(View.GONE);
                giftToName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderHistoryDetails.getGiftFrom())) {
                giftFromLabel.setVisibility(View.VISIBLE);
                giftFromName.setVisibility(View.VISIBLE);
                giftFromName.setText(" " + orderHistoryDetails.getGiftFrom());
            } else {
                giftFromLabel.setVisibility(View.GONE);
                giftFromName.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(orderHistoryDetails.getGiftMessage())) {
                giftMessageLayout.setVisibility(View.VISIBLE);
                giftMessageText.setVisibility(View.VISIBLE);
                giftMessageLabel.setVisibility(View.VISIBLE);
                giftMessageText.setText(" " + orderHistoryDetails.getGiftMessage());
            } else {
                giftMessageLayout.setVisibility(View.GONE);
                giftMessageText.setVisibility(View.GONE);
                giftMessageLabel.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Fills the product block: the image, with a placeholder shown while loading and on error,
     * then the name, brand, price, color and size.
     */
    private void bindProductInfo() {
        Picasso.get()
                .load(Utilities.getURLwithSchemeHostPath(orderDetails.getImageURL()))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into((ImageView) rootView.findViewById(R.id.product_order_image));

        if (TextUtils.isEmpty(orderDetails.getName())) {
            rootView.findViewById(R.id.product_name).setVisibility(View.GONE);
        } else {
            ((CustomTextView) rootView.findViewById(R.id.product_name)).setText(orderDetails.getName());
        }
        // The gift message row belongs to the gift-certificate layout, so it is hidden for
        // products.
        rootView.findViewById(R.id.gift_message).setVisibility(View.GONE);
        rootView.findViewById(R.id.product_price).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.brand_name)).setText(orderDetails.getBrand());
        ((CustomTextView) rootView.findViewById(R.id.product_price)).setText(orderDetails.getPriceDisplay());

        CustomTextView retailPriceView = ((CustomTextView) rootView.findViewById(R.id.retailpriceDisplay));
        // On sale, the retail price appears struck through beside the current price, which turns
        // the sale color; otherwise the retail price is hidden and the current price is black.
        if (orderDetails.isOnSale()) {
            retailPriceView.setVisibility(View.VISIBLE);
            retailPriceView.setText(orderDetails.getRetailPriceDisplay());
            retailPriceView.setPaintFlags(retailPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            (((CustomTextView) rootView.findViewById(R.id.product_price))).setTextColor(ContextCompat.getColor(getActivity(), R.color.sale_color));
        } else {
            retailPriceView.setVisibility(View.GONE);
            (((CustomTextView) rootView.findViewById(R.id.product_price))).setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }

        if (TextUtils.isEmpty(orderDetails.getColor())) {
            rootView.findViewById(R.id.product_color).setVisibility(View.GONE);
        } else {
            ((CustomTextView) rootView.findViewById(R.id.product_color)).setText(
                    getActivity().getResources().getString(R.string.color) +
                            ": " + orderDetails.getColor());
        }

        // Falls back to the raw size when the size label is empty; for example an empty label and
        // size "M" show the size string resource, a colon, then "M".
        String size = orderDetails.getSizeLabel();
        if (TextUtils.isEmpty(size)) {
            size = orderDetails.getSize();
        }
        ((CustomTextView) rootView.findViewById(R.id.product_size)).setText(getString(R.string.backinstock_size_text) + ": " + size);

    }

    /**
     * Fills the block for gift certificates: the brand row shows the recipient email, or is hidden
     * when there is none, and the color, price and size rows are hidden.
     */
    private void bindGiftInfo() {

        Picasso.get()
                .load(Utilities.getURLwithSchemeHostPath(orderDetails.getImageURL()))
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into((ImageView) rootView.findViewById(R.id.product_order_image));

        ((CustomTextView) rootView.findViewById(R.id.product_name)).setText(orderDetails.getName());

        if (!TextUtils.isEmpty(orderDetails.getGiftRecipient())) {
            ((CustomTextView) rootView.findViewById(R.id.brand_name)).setText(String.format(getString(R.string.recepient_email_id), orderDetails.getGiftRecipient()));
        } else {
            rootView.findViewById(R.id.brand_name).setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(orderDetails.getGiftMsg())) {

            rootView.findViewById(R.id.gift_message).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.gift_message)).setText(String.format(getString(R.string.mybag_gift_message), orderDetails.getGiftMsg()));
        } else {
            // Unlike products, gift certificates always show the message row, with the none string
            // when no message exists.
            rootView.findViewById(R.id.gift_message).setVisibility(View.VISIBLE);
            ((CustomTextView) rootView.findViewById(R.id.gift_message)).setText(getString(R.string.none));
        }

        rootView.findViewById(R.id.product_color).setVisibility(View.GONE);
        rootView.findViewById(R.id.product_price).setVisibility(View.GONE);
        rootView.findViewById(R.id.product_size).setVisibility(View.GONE);
    }

    /**
     * Returns null for null or empty input; malformed JSON raises Gson's JsonSyntaxException,
     * which is not caught here and so reaches onOrderDetailsLoaded.
     */
    private OrderHistoryDetails parseDetails(String details) {
        OrderHistoryDetails data = null;
        if (!TextUtils.isEmpty(details)) {
            Type type = new TypeToken<OrderHistoryDetails>() {
            }.getType();
            Gson gson = new Gson();
            data = gson.fromJson(details, type);
        }
        return data;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter may not exist if the fragment detaches before initializePresenter ran.
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters the presenter so its callbacks don't touch a hidden screen; showing
        // again registers it and disables the drawer once more.
        if (hidden) {
            presenter.unregister();
        } else {
            ((RevolveActivity) getActivity()).setDrawerState(false);
            presenter.register();
        }
    }


    @Override
    public void onDestroy() {
        ((RevolveActivity) getActivity()).setDrawerState(true);
        super.onDestroy();
    }
}
