/*
 * Shows one guest order's invoice, loaded from a URL passed in the fragment arguments, and handles
 * the actions a guest can take on it. The URL is stored by newInstance and read in onCreate.
 * onCreateView inflates the layout, and initialize binds the views and asks
 * GuestOrderHistoryPresenter to fetch the order. The presenter answers through the
 * GuestOrderHistoryView callbacks. showInvoiceDetails fills the header, the shipping, payment and
 * gift sections, the review banner and the item list. The other callbacks show return-reason and
 * exchange-size dialogs, send return, exchange and cancel requests using the stored guest token
 * and selected item, and open follow-up screens. The navigation drawer is disabled while this
 * screen is shown, and the presenter's event bus registration follows the fragment's hidden state.
 */
package com.valdetor.views.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.GiftOptionSummary;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.GuestOrderHistoryPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.GuestOrderHistoryView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.FullOrderHistoryDetailAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GuestOrderHistoryFragment extends BaseFragment implements GuestOrderHistoryView {

    /**
     * header holds the invoice number and consolidation views; paymentDetails holds the shipping,
     * payment, gift and review views, and stays hidden until a valid response arrives.
     */
    private View rootView, header, paymentDetails;
    /**
     * Set by setOrderData and later passed to the presenter by cancelExchange.
     */
    private OrderDetails itemOrderDetails;
    private TextView trackingNo, giftOptionText, giftOptionTitle, giftOptionMessageText, giftOptionMessage, giftOptionTo, giftOptionToName, giftOptionFrom, giftOptionFromName;
    private GuestOrderHistoryPresenter guestOrderHistoryPresenter;
    private LinearLayout giftOptionMessageLayout, consolidationLayout, aliPayLayout;
    private CustomTextView consolidationMsg, rateItemText, viewInvoice;
    private RelativeLayout review_layout;
    /**
     * Last size list received from the presenter; if a later response is null, this list is shown
     * again.
     */
    private List<Size> sizes = null;
    /**
     * Item the guest chose to return or exchange; while null, callToReturnExchange sends nothing.
     */
    private OrderDetails selectedItemOrderDetails;
    private RecyclerView recyclerView;
    /**
     * Last non-empty list of return reasons; kept when a later response is empty.
     */
    private List<ReturnReasonsResponse> reasons;
    /**
     * guestToken comes from the invoice response and goes with every return and exchange request;
     * orderDetails is the JSON form of selectedItemOrderDetails passed to the return and exchange
     * screens; shippmentID is used by performButtonAction.
     */
    private String selectedSize, guestToken, orderDetails, shippmentID;
    /**
     * Order URL this screen loads; a tap on a consolidated order number rewrites it, so it can
     * change during the fragment's life.
     */
    private String url;

    /**
     * Stores the URL under the "URL" key, which onCreate reads back.
     */
    public static GuestOrderHistoryFragment newInstance(String url) {
        GuestOrderHistoryFragment guestOrderHistoryFragment = new GuestOrderHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        guestOrderHistoryFragment.setArguments(bundle);
        return guestOrderHistoryFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives an empty string; with no arguments bundle at all, url stays
            // null.
            url = bundle.getString("URL", "");
        }
        setHasOptionsMenu(false);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        guestOrderHistoryPresenter = new GuestOrderHistoryPresenter(this, Utilities.getDeviceId(context), productManager, context);
        guestOrderHistoryPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(GuestOrderHistoryFragment.class.getName());
        NewRelic.setInteractionName(GuestOrderHistoryFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.order_history_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        initializeHeader();
        initializePaymentData();
        getOrderDetails(url);
    }

    /**
     * Caches the payment-section views that setInvoiceDetails and setGiftWrapOption update. It
     * must run before any presenter callback arrives, so it runs inside initialize before the
     * fetch starts.
     */
    private void initializePaymentData() {
        paymentDetails = rootView.findViewById(R.id.order_detail_component);
        trackingNo = (TextView) paymentDetails.findViewById(R.id.track_order);
        giftOptionTitle = (TextView) paymentDetails.findViewById(R.id.gift_option_header);
        giftOptionTitle = (TextView) paymentDetails.findViewById(R.id.gift_option_header);
        giftOptionText = (TextView) paymentDetails.findViewById(R.id.gift_option_text);
        giftOptionTo = (TextView) paymentDetails.findViewById(R.id.gift_option_to_header);
        giftOptionToName = (TextView) paymentDetails.findViewById(R.id.gift_option_to_name);
        giftOptionFrom = (TextView) paymentDetails.findViewById(R.id.gift_option_from_header);
        giftOptionFromName = (TextView) paymentDetails.findViewById(R.id.gift_option_from_name);
        giftOptionMessage = (TextView) paymentDetails.findViewById(R.id.gift_option_message_header);
        giftOptionMessageText = (TextView) paymentDetails.findViewById(R.id.gift_option_message_text);
        giftOptionMessageLayout = (LinearLayout) paymentDetails.findViewById(R.id.layout_gift_option_message);
        review_layout = (RelativeLayout) paymentDetails.findViewById(R.id.review);
        rateItemText = (CustomTextView) paymentDetails.findViewById(R.id.sweeps_text3);
        viewInvoice = (CustomTextView) paymentDetails.findViewById(R.id.view_invoice);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.order_history_recycler_view);

    }

    /**
     * The aliPay layout found here is always hidden by setHeader.
     */
    private void initializeHeader() {
        header = rootView.findViewById(R.id.main_order_detail_list);
        aliPayLayout = (LinearLayout) header.findViewById(R.id.layout_referance_id);
        consolidationMsg = (CustomTextView) header.findViewById(R.id.consolidation_msg);
        consolidationLayout = (LinearLayout) header.findViewById(R.id.layout_invoice_lable);
    }

    private void getOrderDetails(String url) {
        // The result arrives later through showInvoiceDetails.
        guestOrderHistoryPresenter.getOrderDetails(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initialize, because every lookup in initialize and its
        // helpers goes through it.
        rootView = inflater.inflate(R.layout.fragment_guest_order_history, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a fragment detached before initializePresenter created the
        // presenter.
        if (guestOrderHistoryPresenter != null) guestOrderHistoryPresenter.unregisterEventBus();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops listening so its callbacks don't run while it isn't shown.
        // Showing it again re-registers and disables the drawer again, because another screen may
        // have enabled it.
        if (hidden) {
            guestOrderHistoryPresenter.unregisterEventBus();
        } else {
            ((RevolveActivity) context).setDrawerState(false);
            guestOrderHistoryPresenter.registerEventBus();
        }
    }

    @Override
    public void onDestroy() {
        ((RevolveActivity) context).setDrawerState(true);
        super.onDestroy();
    }

    @Override
    public void showInvoiceDetails(final FullOrderHistoryDetailsResponse invoiceDetails) {
        if (invoiceDetails != null && invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0) {
            guestToken = invoiceDetails.getGuestToken();
            setHeader(invoiceDetails, context, guestOrderHistoryPresenter);
            setInvoiceDetails(invoiceDetails, guestOrderHistoryPresenter);
            if (invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0) {
                setViewInVoice(viewInvoice, invoiceDetails.getShipmentDetails().get(0).getInvoicePrintableURL());
            }
            setReview(invoiceDetails);
            setProductList(invoiceDetails);
            paymentDetails.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The label is underlined through HTML. A click opens the invoice page only when the first
     * shipment has a printable invoice URL; otherwise the tap does nothing.
     */
    private void setViewInVoice(TextView viewInvoice, final String invoiceDetailsLink) {
        viewInvoice.setText(Html.fromHtml("<u>" + context.getString(R.string.view_invoice_link) + "</u>"));

        viewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(invoiceDetailsLink))
                    manageFragment(CustomerCareDetailsFragment.newInstance("View Invoice", invoiceDetailsLink), CustomerCareDetailsFragment.class.getName(), GuestOrderHistoryFragment.class.getName());
            }
        });
    }

    /**
     * Reads the first shipment, so the response must hold at least one; showInvoiceDetails checks
     * this before calling. The banner shows only when all three sweepstakes messages are
     * non-empty. Message1 and message2 are joined with a space, and message3 is appended directly.
     * For example, "Rate" and "your" and " items" give "Rate your items".
     */
    public void setReview(FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse) {
        if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage1()) && !TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage2()) && !TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage3())) {
            review_layout.setVisibility(View.VISIBLE);
            rateItemText.setText(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage1() + " " + fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage2() + fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage3());
        } else
            review_layout.setVisibility(View.GONE);
    }

    private void setProductList(FullOrderHistoryDetailsResponse invoiceDetails) {
        if (invoiceDetails != null && invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0) {
            // Nested scrolling is off so the list scrolls with the outer layout instead of on its
            // own.
            recyclerView.setNestedScrollingEnabled(false);
            // The adapter gets the presenter so item actions (return, exchange, review) can report
            // back through this fragment's view callbacks.
            FullOrderHistoryDetailAdapter fullOrderHistoryDetailAdapter = new FullOrderHistoryDetailAdapter(context, invoiceDetails, guestOrderHistoryPresenter, getActivity());
            recyclerView.setAdapter(fullOrderHistoryDetailAdapter);
        }
    }


    /**
     * Shows the invoice number and date from the first shipment. It also builds the notice listing
     * the invoices consolidated with this one, and hides that notice when there are none.
     */
    private void setHeader(final FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse, Context context, Presenter presenter) {
        if (fullOrderHistoryDetailsResponse != null && fullOrderHistoryDetailsResponse.getShipmentDetails() != null && fullOrderHistoryDetailsResponse.getShipmentDetails().size() > 0) {
            ((CustomTextView) header.findViewById(R.id.invoice_number)).setText(context.getResources().getString(R.string.invoice_number_label) + " " + fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getOrderInvoice());
            ((CustomTextView) header.findViewById(R.id.invoice_date)).setText(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getOrderDate());
        }

        // This branch runs when the first shipment lists other invoices consolidated with it.
        if (fullOrderHistoryDetailsResponse != null && fullOrderHistoryDetailsResponse.getShipmentDetails() != null && fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getInvoicesConsolidatedWith() != null && fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getInvoicesConsolidatedWith().size() > 0) {
            consolidationLayout.setVisibility(View.VISIBLE);

            // The customer-care message comes first, and each order link is appended after it.
            SpannableStringBuilder ssb = new SpannableStringBuilder(context.getResources().getString(R.string.contact_customer_care_message));

            for (final String orderNo : fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getInvoicesConsolidatedWith()) {
                // len marks where this order's text starts. With a 40-character builder and order
                // 123, " Order #123" fills positions 40 to 51. The whole piece is bold, and the
                // clickable span starts at 47, the "#", because " Order " is 7 characters long.
                int len = ssb.length();
                ssb.append(" Order #").append(orderNo);
                ssb.setSpan(new StyleSpan(Typeface.BOLD), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // only "#" and the order number are clickable; a click reloads the screen for that order
                ssb.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Swaps the current invoice number inside url for the tapped order number,
                        // then reloads. If url doesn't contain the current invoice number, the tap
                        // does nothing.
                        if (fullOrderHistoryDetailsResponse.getShipmentDetails().size() > 0 && url.contains(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getOrderInvoice())) {
                            url = url.replace(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getOrderInvoice(), orderNo);
                            initialize();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Draws the link text in black instead of the default link colour.
                        ds.setColor(Color.BLACK);
                    }
                }, len + 7, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod is needed for the ClickableSpans to receive taps.
            consolidationMsg.setMovementMethod(LinkMovementMethod.getInstance());
            consolidationMsg.setText(ssb);
        } else
            consolidationLayout.setVisibility(View.GONE);

        aliPayLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the address, shipping method, tracking, payment and gift views. The shipping part runs
     * only when both the shipping method and the address exist, and payment and gift are handled
     * on their own.
     */
    private void setInvoiceDetails(FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse, Presenter presenter) {
        String address;
        if (fullOrderHistoryDetailsResponse != null) {
            if (fullOrderHistoryDetailsResponse.getShippingMethod() != null && fullOrderHistoryDetailsResponse.getShippingAddress() != null) {
                // Builds a multi-line address, with street2 on its own line only when present. For
                // example, street "1 Main St", street2 "Apt 4", city "Springfield", state "IL",
                // zip "62701" and country "US" give "1 Main St\nApt 4\nSpringfield, IL 62701\nUS".
                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingAddress().getStreet2())) {
                    String street2 = "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getStreet2();
                    address = fullOrderHistoryDetailsResponse.getShippingAddress().getStreet() + street2 + "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getCity() + ", " + fullOrderHistoryDetailsResponse.getShippingAddress().getState() + " " + fullOrderHistoryDetailsResponse.getShippingAddress().getZipCode() + "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getCountry();
                } else
                    address = fullOrderHistoryDetailsResponse.getShippingAddress().getStreet() + "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getCity() + ", " + fullOrderHistoryDetailsResponse.getShippingAddress().getState() + " " + fullOrderHistoryDetailsResponse.getShippingAddress().getZipCode() + "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getCountry();
                ((CustomTextView) paymentDetails.findViewById(R.id.address_value)).setText(address);
                // Free shipping shows the shipping-method label before the option name; otherwise
                // the cost takes its place.
                if (fullOrderHistoryDetailsResponse.getShippingMethod().isFree()) {
                    ((CustomTextView) paymentDetails.findViewById(R.id.cost_type)).setText(context.getResources().getString(R.string.shipping_method_label) + " " + fullOrderHistoryDetailsResponse.getShippingMethod().getShippingOption());
                } else {
                    ((CustomTextView) paymentDetails.findViewById(R.id.cost_type)).setText(fullOrderHistoryDetailsResponse.getShippingMethod().getShippingCost() + " " + fullOrderHistoryDetailsResponse.getShippingMethod().getShippingOption());
                }
                // The estimated-date view is hidden when no estimate is given, so no blank line
                // remains.
                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingMethod().getEstimatedDelivery())) {
                    ((CustomTextView) paymentDetails.findViewById(R.id.estimated_date)).setText(fullOrderHistoryDetailsResponse.getShippingMethod().getEstimatedDelivery());
                    paymentDetails.findViewById(R.id.estimated_date).setVisibility(View.VISIBLE);
                } else {
                    paymentDetails.findViewById(R.id.estimated_date).setVisibility(View.GONE);
                }
                // The tracking number shows underlined. A click opens tracking only when a
                // tracking URL exists and the passed presenter is a GuestOrderHistoryPresenter.
                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingNum())) {
                    trackingNo.setVisibility(View.VISIBLE);
                    trackingNo.setText(Html.fromHtml("<u>" + fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingNum() + "</u>"));
                    trackingNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingURL()) && presenter instanceof GuestOrderHistoryPresenter) {
                                ((GuestOrderHistoryPresenter) presenter).navigateToTrackOrderScreen(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingURL());
                            }
                        }
                    });
                } else {
                    trackingNo.setVisibility(View.GONE);
                }
            }
            // The card image is loaded only when an image path is given; otherwise the view keeps
            // whatever it showed before.
            if (fullOrderHistoryDetailsResponse.getPaymentDetails() != null) {
                ((CustomTextView) paymentDetails.findViewById(R.id.payment_text)).setText(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentSummary());
                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentTypeImage()))
                    Picasso.get().load(Utilities.getURLwithSchemeHostPath(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentTypeImage())).into((ImageView) paymentDetails.findViewById(R.id.debit_card_image));
            }
            // Without a gift summary, the "no gift option" text shows and the recipient, sender
            // and message views are hidden.
            if (fullOrderHistoryDetailsResponse.getGiftOptionSummary() != null) {
                setGiftWrapOption(fullOrderHistoryDetailsResponse.getGiftOptionSummary());
            } else {
                giftOptionText.setText(context.getString(R.string.no_gift_option));
                giftOptionMessageLayout.setVisibility(View.GONE);
                giftOptionTo.setVisibility(View.GONE);
                giftOptionToName.setVisibility(View.GONE);
                giftOptionFrom.setVisibility(View.GONE);
                giftOptionFromName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each part of the gift summary is shown or hidden on its own: wrap option and price,
     * recipient, sender and message. A summary with only a sender shows the "no gift option" text
     * plus the sender line. The names and message get a leading space to separate them from their
     * header views.
     */
    private void setGiftWrapOption(GiftOptionSummary giftOptionSummary) {
        if (!TextUtils.isEmpty(giftOptionSummary.getGiftWrapOption())) {
            // The price goes through the format string resource, so the resource decides how it
            // looks.
            giftOptionText.setText(giftOptionSummary.getGiftWrapOption() + " " + String.format(context.getString(R.string.gift_wrap_price_format), giftOptionSummary.getGiftWrapPrice()));
            giftOptionTitle.setVisibility(View.VISIBLE);
            giftOptionText.setVisibility(View.VISIBLE);
        } else giftOptionText.setText(context.getString(R.string.no_gift_option));
        if (!TextUtils.isEmpty(giftOptionSummary.getGiftTo())) {
            giftOptionTo.setVisibility(View.VISIBLE);
            giftOptionToName.setVisibility(View.VISIBLE);
            giftOptionToName.setText(" " + giftOptionSummary.getGiftTo());
        } else {
            giftOptionTo.setVisibility(View.GONE);
            giftOptionToName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(giftOptionSummary.getGiftFrom())) {
            giftOptionFrom.setVisibility(View.VISIBLE);
            giftOptionFromName.setVisibility(View.VISIBLE);
            giftOptionFromName.setText(" " + giftOptionSummary.getGiftFrom());
        } else {
            giftOptionFrom.setVisibility(View.GONE);
            giftOptionFromName.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(giftOptionSummary.getGiftMessage())) {
            giftOptionMessageLayout.setVisibility(View.VISIBLE);
            giftOptionMessageText.setVisibility(View.VISIBLE);
            giftOptionMessage.setVisibility(View.VISIBLE);
            giftOptionMessageText.setText(" " + giftOptionSummary.getGiftMessage());
        } else {
            giftOptionMessageLayout.setVisibility(View.GONE);
            giftOptionMessageText.setVisibility(View.GONE);
            giftOptionMessage.setVisibility(View.GONE);
        }
    }


    @Override
    public void navigateToTrackOrderScreen(String trackingURL) {
        manageFragment(TrackOrderFragment.newInstance(trackingURL), TrackOrderFragment.class.getName(), FullOrderDetailsFragment.class.getName());
    }

    @Override
    public void showCustomDialog(String title, String msg) {
        // Shows a single close button with no extra action.
        showCustomAlertDialog(title, msg, getString(R.string.dialog_close_button), false, null, null);
    }

    @Override
    public void navigateToItemsAddedToBagFragment(ProductDetails productDetails) {
        ((RevolveActivity) context).logAdjustEvent("f7vs4o");
        // Passes the product as JSON and the selected size in upper case. The dialog can't be
        // cancelled, so the guest must use its own buttons to leave.
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(new Gson().toJson(productDetails), "", "", false, false, "", productDetails.getSelectedSize().toUpperCase(), false);
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }

    @Override
    public void setReturnReasonsList(ReturnReasonsEvent returnReasonsResponse) {
        // An empty or null reason array keeps the previous reasons; the dialog is still shown,
        // with the presenter handling the choice.
        if (returnReasonsResponse.response != null && returnReasonsResponse.response.length > 0)
            reasons = new ArrayList<>(Arrays.asList(returnReasonsResponse.response));
        showReasonDialog(reasons, context.getString(R.string.select_reason_title), guestOrderHistoryPresenter);
    }

    @Override
    public void setSizesList(SizeDistributionResponse response) {
        // A null response keeps the previous size list for the dialog.
        if (response != null) {
            sizes = response.getAllSizes();
        }
        showExchangeSizesDialog(sizes, context.getString(R.string.select_exchange_size_title), guestOrderHistoryPresenter);
    }

    @Override
    public void setReason(String selectedData) {
        // A chosen reason always means a return request.
        callToReturnExchange(selectedData, true);

    }

    /**
     * isReasons picks a return (reason text) or an exchange (size value). Both send the selected
     * item's invoice and shipment ID plus the guest token, and neither is sent if setOrderDetails
     * hasn't run yet.
     */
    private void callToReturnExchange(String selectedData, boolean isReasons) {
        if (selectedItemOrderDetails != null)
            if (isReasons) {
                guestOrderHistoryPresenter.getReturnAsync(selectedItemOrderDetails.getOrderInvoice(), selectedData, selectedItemOrderDetails.getShipmentId(), guestToken);
            } else {
                guestOrderHistoryPresenter.getExchangeAsync(selectedItemOrderDetails.getOrderInvoice(), selectedData, selectedItemOrderDetails.getShipmentId(), guestToken);
            }
    }

    @Override
    public void setSelectedSize(Size size) {
        // The label is kept for the exchange screen shown later, while the request carries the
        // size value.
        selectedSize = size.getSizeLabel();
        callToReturnExchange(size.getSize(), false);

    }

    @Override
    public void navigateToReturnFragment(ManageFavoriteResponse returnResponse) {
        // The success flag is compared as the string "true". Any other value, including null,
        // shows the generic error dialog with the response attached as JSON.
        if (TextUtils.equals(returnResponse.getSuccess(), "true")) {
            // orderDetails is the JSON saved by setOrderDetails; it is null if that callback never
            // ran.
            manageFragment(ReturnExchangeFragment.newInstance(orderDetails, true, "", "", ""), ReturnExchangeFragment.class.getName(), GuestOrderHistoryFragment.class.getName());
        } else {
            String title = getString(R.string.app_name);
            String message = getString(R.string.generic_error_message_text);
            String buttonText = getString(R.string.alert_ok_button);
            showCustomAlertDialog(title, message, buttonText, false, "ReturnOrder", new Gson().toJson(returnResponse));
        }
    }

    @Override
    public void navigateToReturnExchangeFragment(OrderDetails exchangeResponse) {
        // Opens the exchange screen with the stored item JSON and the size label saved by
        // setSelectedSize.
        manageFragment(ExchangeItemFragment.newInstance(orderDetails, selectedSize), ReturnExchangeFragment.class.getName(), FullOrderDetailsFragment.class.getName());
    }

    @Override
    public void setShippmentId(String shipmentId) {
        // Saved for performButtonAction's cancel request.
        shippmentID = shipmentId;
    }

    @Override
    public void updateView() {
        // Fetches the order again from the current url and flags the activity so it reloads its
        // own screen later.
        getOrderDetails(url);
        ((RevolveActivity) context).setShouldReloadScreen(true);
    }

    @Override
    public void setOrderDetails(OrderDetails selectedItemOrderDetails) {
        // Stores the item both as JSON for the return and exchange screens and as an object for
        // callToReturnExchange.
        orderDetails = new Gson().toJson(selectedItemOrderDetails);
        this.selectedItemOrderDetails = selectedItemOrderDetails;
    }

    @Override
    public void navigateToProductReviewScreen(String writeReviewLink) {
        manageFragment(ProductReviewFragment.newInstance(writeReviewLink), ProductReviewFragment.class.getName(), GuestOrderHistoryFragment.class.getName());
    }

    @Override
    public void showReturnLabel(String returnLabelURL) {
        // An empty label URL does nothing.
        if (!TextUtils.isEmpty(returnLabelURL))
            manageFragment(CustomerCareDetailsFragment.newInstance("Return label", returnLabelURL), CustomerCareDetailsFragment.class.getName(), GuestOrderHistoryFragment.class.getName());
    }

    @Override
    public void setOrderData(OrderDetails orderDetails) {
        itemOrderDetails = orderDetails;
    }

    @Override
    public void navigateToSignInScreen() {
        // The sign-in and create-account screens differ only in which boolean flag is set: the
        // second argument here, the ninth in navigateToCreateAccountScreen.
        manageFragment(CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName(), FullOrderDetailsFragment.class.getName());
    }

    @Override
    public void navigateToCreateAccountScreen() {
        manageFragment(CreateAccountFragment.newInstance(false, false, false, false, false, false, null, null, true, false, false, false), CreateAccountFragment.class.getName(), FullOrderDetailsFragment.class.getName());

    }

    /**
     * Asks the presenter to cancel the shipment whose ID was last set by setShippmentId; until
     * that callback runs, shippmentID is null.
     */
    public void performButtonAction() {
        guestOrderHistoryPresenter.cancelOrderHistory(shippmentID, "Cancel");
    }

    @Override
    public void showPostCancelDialog() {
        // Shown after a cancel succeeds; it has only a close-style button and no follow-up action.
        showCustomAlertDialog(getString(R.string.order_cancelled_dialog_title), getString(R.string.order_cancelled_dialog_message), getString(R.string.order_cancelled_dialog_button), false, null, null);
    }

    /**
     * Sends the item saved by setOrderData; if that callback never ran, it passes null.
     */
    public void cancelExchange() {
        guestOrderHistoryPresenter.cancelExchange(itemOrderDetails);
    }
}
