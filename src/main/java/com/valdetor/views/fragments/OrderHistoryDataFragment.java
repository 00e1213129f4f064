/*
 * Shows one order's details for the invoice number passed in its arguments and handles the
 * follow-up actions on it: consolidated-order links, tracking, the invoice view, returns,
 * exchanges, cancellation and paying an open WeChat Pay or Alipay order. The fragment hands itself
 * to OrderDetailsDataPresenter as its OrderDetailDataView and asks for the full order.
 * showInvoiceDetails then fills the header, the payment panel, the review row and the item list
 * from the first shipment entry. Returns and exchanges form a chain: setOrderDetails records the
 * chosen item, then setReason or setSelectedSize makes callToReturnExchange send the request.
 * Payment results and other changes call refreshScreen, which uses the isResumedCalled and
 * isRefreshScreen flags so it pops the back stack only while the fragment is resumed.
 */
package com.valdetor.views.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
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
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.GiftOptionSummary;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomTypefaceSpan;
import com.valdetor.presenters.FullOrderHistoryPresenter;
import com.valdetor.presenters.GuestOrderHistoryPresenter;
import com.valdetor.presenters.OrderDetailsDataPresenter;
import com.valdetor.presenters.Presenter;
import com.valdetor.views.OrderDetailDataView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.FullOrderHistoryDetailAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.CPaySDK;
import sdk.interfaces.OrderResponse;
import sdk.models.CPayOrder;
import sdk.models.CPayOrderResult;

/**
 * View references are cached by initializeHeader and initializePaymentData, and order state is
 * stored by the view callbacks. Many handlers read a field that an earlier callback set, so the
 * order of calls matters. The host must be a RevolveActivity, because context is cast to it for
 * the drawer state and the reload flag.
 */
public class OrderHistoryDataFragment extends BaseFragment implements OrderDetailDataView {
    private View rootView;
    private RelativeLayout review_layout;
    private CustomTextView rateItemText;
    private FullOrderHistoryDetailAdapter fullOrderHistoryDetailAdapter;
    private RecyclerView recyclerView;
    private CustomTextView viewInvoice;
    private OrderDetailsDataPresenter orderDetailsDataPresenter;
    /**
     * This holds the last response given to showInvoiceDetails. The payment helpers
     * getEstimatedTotalUSD, getName and getOrderInvoice read its first shipment and return
     * fallback values while it is null.
     */
    private FullOrderHistoryDetailsResponse invoiceDetails;
    /**
     * This is the invoice on screen. onCreate sets it from the arguments, and a tap on a
     * consolidated order link replaces it. Every refetch uses it.
     */
    private String invoiceNumber;
    /**
     * This is the JSON of the item given to setOrderDetails, which is passed to the return and
     * exchange screens. It stays null until that call.
     */
    private String orderDetails;
    /**
     * This is the item chosen for a return or exchange. callToReturnExchange sends nothing while
     * it is null.
     */
    private OrderDetails selectedItemOrderDetails;
    private View header;
    private View snackBar;
    private List<Size> sizes;
    private List<ReturnReasonsResponse> reasons;
    /**
     * This holds the label of the size picked in setSelectedSize and is shown on the exchange
     * screen. The request itself sends Size.getSize instead.
     */
    private String selectedSize;
    private WebView webView;
    private View paymentDetails;
    private TextView trackingNo;
    private TextView giftOptionTitle,giftOptionText,giftOptionTo,giftOptionFrom,giftOptionToName,giftOptionFromName,giftOptionMessage,giftOptionMessageText;
    private LinearLayout giftOptionMessageLayout;
    private TextView editShippingAddress;
    /**
     * refreshScreen uses this pair of flags. isResumedCalled is true only between onResume and
     * onPause. isRefreshScreen records a refresh asked for while the fragment was not resumed, so
     * that onResume can carry it out.
     */
    private boolean isResumedCalled, isRefreshScreen;
    private CustomTextView consolidationMsg;
    private LinearLayout consolidationLayout,aliPayLayout;
    private CustomTextView wechatBtn;
    private CustomTextView alipayBtn;
    /**
     * navigateToCitconPay sets this from the payment summary. showErrorMessages uses it to choose
     * between the Alipay and WeChat wording.
     */
    private boolean isOrderWithAlipay;
    /**
     * This is the last WeChat order result. It is kept so that navigateConfirmationScreen can show
     * the error for its status when the status check fails.
     */
    private CPayOrderResult orderResult;
    /**
     * This is the order item given to setOrderData, and cancelExchange uses it.
     */
    private OrderDetails orderDetailsItem;
    /**
     * This is the shipment id given to setShippmentId. performButtonAction sends it in the cancel
     * request, and it is null if setShippmentId was never called.
     */
    private String shippmentID;

    /**
     * The invoice is stored under the key "INVOICE NO", which onCreate reads back. Because it is
     * in the arguments bundle, the fragment framework restores it when it recreates the fragment.
     */
    public static OrderHistoryDataFragment newInstance(String invoiceNumber) {
        OrderHistoryDataFragment fragment = new OrderHistoryDataFragment();
        Bundle args = new Bundle();
        args.putString("INVOICE NO", invoiceNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives an empty invoice number. If the fragment has no arguments at
            // all, invoiceNumber stays null.
            invoiceNumber = args.getString("INVOICE NO", "");
        }
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // initialize looks up every view through rootView, so the layout must be inflated and
        // assigned first.
        rootView = inflater.inflate(R.layout.fragment_order_history_data, container, false);
        initialize();
        return rootView;
    }

    /**
     * This creates the presenter with this fragment as its view and registers it on the event bus.
     * initialize calls orderDetailsDataPresenter, so this method must have run before
     * onCreateView.
     */
    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        orderDetailsDataPresenter = new OrderDetailsDataPresenter(this, Utilities.getDeviceId(context), productManager);
        orderDetailsDataPresenter.registerEventBus();
    }

    /**
     * This method also runs again when a consolidated order link is tapped. The view lookups then
     * repeat, and the order for the new invoiceNumber is requested. The drawer state is set to
     * false here and set back to true in onDestroy.
     */
    @Override
    void initialize() {
        Crashlytics.log(OrderHistoryDataFragment.class.getName());
        NewRelic.setInteractionName(OrderHistoryDataFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvOrderHistoryDataList);
        snackBar = rootView.findViewById(R.id.snackBar);
        // This tells the RecyclerView that its own size does not depend on the adapter's contents,
        // so item changes do not force it to lay itself out again.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The header and payment views must be looked up before the fetch, because
        // showInvoiceDetails writes into them.
        initializeHeader();
        initializePaymentData();
        // This requests the order for the current invoiceNumber. showInvoiceDetails is the view
        // callback that puts such a response on screen.
        orderDetailsDataPresenter.getFullOrderDetails(invoiceNumber);
    }

    /**
     * This caches the child views of the payment panel. setInvoiceDetails and setGiftWrapOption
     * fill them later, and the panel keeps its layout visibility until showInvoiceDetails shows
     * it.
     */
    private void initializePaymentData() {
        paymentDetails = rootView.findViewById(R.id.payment_info);
        trackingNo = (TextView) paymentDetails.findViewById(R.id.track_your_order);
        giftOptionTitle = (TextView) paymentDetails.findViewById(R.id.tv_gift_option);
        giftOptionTitle = (TextView) paymentDetails.findViewById(R.id.tv_gift_option);
        giftOptionText = (TextView) paymentDetails.findViewById(R.id.tv_gift_option_details);
        giftOptionTo = (TextView) paymentDetails.findViewById(R.id.tv_gift_option_to);
        giftOptionToName = (TextView) paymentDetails.findViewById(R.id.tv_gift_option_to_name);
        giftOptionFrom = (TextView) paymentDetails.findViewById(R.id.tv_gift_option_from);
        giftOptionFromName = (TextView) paymentDetails.findViewById(R.id.tv_gift_option_from_name);
        giftOptionMessage = (TextView) paymentDetails.findViewById(R.id.tv_gift_option_msg);
        giftOptionMessageText = (TextView) paymentDetails.findViewById(R.id.tv_gift_option_msg_title);
        giftOptionMessageLayout = (LinearLayout) paymentDetails.findViewById(R.id.gift_msg_layout);
        review_layout = (RelativeLayout) paymentDetails.findViewById(R.id.review_layout);
        editShippingAddress = (TextView) paymentDetails.findViewById(R.id.editShippingAddress);
        rateItemText = (CustomTextView) paymentDetails.findViewById(R.id.rateItemButton);
        viewInvoice = (CustomTextView) paymentDetails.findViewById(R.id.view_invoice);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvOrderHistoryDataList);
    }

    /**
     * This caches the header's offline payment buttons, the web view and the consolidation views.
     * setHeader shows or hides them for each response.
     */
    private void initializeHeader() {
        header = rootView.findViewById(R.id.order_details_header);
        aliPayLayout = (LinearLayout) header.findViewById(R.id.offline_payment_buttons);
        alipayBtn = (CustomTextView) header.findViewById(R.id.view_ali_pay);
        wechatBtn = (CustomTextView) header.findViewById(R.id.view_wechat_pay);
        webView = (WebView) header.findViewById(R.id.webview_ali);
        consolidationMsg = (CustomTextView) header.findViewById(R.id.consolidationMsg);
        consolidationLayout = (LinearLayout) header.findViewById(R.id.consolidationLayout);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach that happens before the presenter has been created.
        if (orderDetailsDataPresenter != null)
            orderDetailsDataPresenter.unregisterEventBus();
    }

    /**
     * While the fragment is hidden, it leaves the event bus. When it is shown again, it rejoins
     * the bus, and it refetches the order only if the activity's reload flag is set. This method
     * reads that flag but does not clear it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            orderDetailsDataPresenter.unregisterEventBus();
        } else {
            ((RevolveActivity) context).setDrawerState(false);
            orderDetailsDataPresenter.registerEventBus();
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                orderDetailsDataPresenter.getFullOrderDetails(invoiceNumber);
            }
        }
    }

    /**
     * This sets the drawer state back to true, undoing what initialize and onHiddenChanged set.
     */
    @Override
    public void onDestroy() {
        ((RevolveActivity) context).setDrawerState(true);
        super.onDestroy();
    }

    /**
     * The review row appears only when all three sweepstakes messages of the first shipment are
     * non-empty. Message 1 and message 2 are joined with a space, and message 3 follows directly
     * with no space. The method reads entry 0 directly, so it needs a non-null response with at
     * least one shipment.
     */
    public void setReview(final FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse) {
        if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage1()) && !TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage2()) && !TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage3())) {
            review_layout.setVisibility(View.VISIBLE);
            rateItemText.setText(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage1() + " " + fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage2() + fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getSweepstakesMessage3());
        } else {
            review_layout.setVisibility(View.GONE);
        }
    }

    /**
     * The order number and date come from the first shipment. Then the consolidated-orders message
     * is built, but only when the presenter is an OrderDetailsDataPresenter. Last come the offline
     * payment buttons, which depend on the payment URL and summary.
     */
    private void setHeader(final FullOrderHistoryDetailsResponse
                                   fullOrderHistoryDetailsResponse, Context context, final Presenter presenter) {
        if (fullOrderHistoryDetailsResponse != null && fullOrderHistoryDetailsResponse.getShipmentDetails() != null && fullOrderHistoryDetailsResponse.getShipmentDetails().size() > 0) {
            ((CustomTextView) header.findViewById(R.id.order_no_number)).setText(context.getResources().getString(R.string.order_no) + " " + fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getOrderInvoice());
            ((CustomTextView) header.findViewById(R.id.order_date)).setText(fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getOrderDate());
        }

        // For any other presenter type, consolidationLayout keeps whatever visibility it already
        // had.
        if (presenter instanceof OrderDetailsDataPresenter) {
            if (fullOrderHistoryDetailsResponse != null && fullOrderHistoryDetailsResponse.getShipmentDetails() != null && fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getInvoicesConsolidatedWith() != null && fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getInvoicesConsolidatedWith().size() > 0) {
                consolidationLayout.setVisibility(View.VISIBLE);

                SpannableStringBuilder ssb = new SpannableStringBuilder(context.getResources().getString(R.string.consolidation_msg));
                for (final String orderNo : fullOrderHistoryDetailsResponse.getShipmentDetails().get(0).getInvoicesConsolidatedWith()) {
                    // For each consolidated invoice, " Order #<number>" is added to the message.
                    // len marks where that piece starts, so the bold span covers the whole piece.
                    int len = ssb.length();
                    ssb.append(" Order #").append(orderNo);
                    // The clickable span starts at len + 7, which skips " Order " so that only "#"
                    // and the number can be tapped. For example, with a 20-character message and
                    // order 123, the piece runs from 20 to 31, it is bold from 20 to 31, and it is
                    // clickable from 27 to 31.
                    ssb.setSpan(new StyleSpan(Typeface.BOLD), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Clicking a consolidated order number reloads the screen for that invoice
                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Setting invoiceNumber before initialize makes the refetch load the
                            // tapped order in this same fragment, without opening a new screen.
                            invoiceNumber = orderNo;
                            initialize();
                        }

                        // super applies the link colour and the underline, and the override then
                        // replaces only the colour with black, so the link stays underlined.
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.BLACK);
                        }
                    }, len + 7, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Taps on the text reach the ClickableSpan objects only through
                // LinkMovementMethod. Without it, onClick is never called.
                consolidationMsg.setMovementMethod(LinkMovementMethod.getInstance());
                consolidationMsg.setText(ssb);
            } else {
                consolidationLayout.setVisibility(View.GONE);
            }
        }

        // The payment buttons appear only when both a payment URL and a payment summary are
        // present. A summary of "wechatpay", in any case, shows the WeChat button, and any other
        // summary shows the Alipay button. Both buttons pass the URL, webView, this class name and
        // the summary to the presenter's openWebPage.
        if (fullOrderHistoryDetailsResponse != null && fullOrderHistoryDetailsResponse.getPaymentDetails() != null && !TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentURL()) && !TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentSummary())) {
            if (fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentSummary().equalsIgnoreCase("wechatpay")) {
                aliPayLayout.setVisibility(View.VISIBLE);
                alipayBtn.setVisibility(View.GONE);
                wechatBtn.setVisibility(View.VISIBLE);
                wechatBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((OrderDetailsDataPresenter) presenter).openWebPage(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentURL(), webView, OrderHistoryDataFragment.class.getName(), fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentSummary());
                    }
                });
            } else {
                aliPayLayout.setVisibility(View.VISIBLE);
                wechatBtn.setVisibility(View.GONE);
                alipayBtn.setVisibility(View.VISIBLE);

                alipayBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((OrderDetailsDataPresenter) presenter).openWebPage(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentURL(), webView, OrderHistoryDataFragment.class.getName(), fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentSummary());
                    }
                });
            }

        } else {
            aliPayLayout.setVisibility(View.GONE);
            wechatBtn.setVisibility(View.GONE);
        }
    }


    /**
     * The shipping address, method, estimated delivery and tracking are filled only when both the
     * shipping method and the address exist. The payment type and the gift options are filled
     * independently of that. A null response leaves the panel as it was.
     */
    private void setInvoiceDetails(final FullOrderHistoryDetailsResponse fullOrderHistoryDetailsResponse, final Presenter presenter) {
        if (fullOrderHistoryDetailsResponse != null) {
            if (fullOrderHistoryDetailsResponse.getShippingMethod() != null && fullOrderHistoryDetailsResponse.getShippingAddress() != null) {
                // street2 gets its own line only when it is present. For example, "1 Main St", an
                // empty street2, "Springfield", "IL", "62701" and "US" give "1 Main
                // St\nSpringfield, IL 62701\nUS".
                String street2 = "";
                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingAddress().getStreet2())) {
                    street2 = "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getStreet2();
                }

                String address = fullOrderHistoryDetailsResponse.getShippingAddress().getStreet() + street2 + "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getCity() + ", " + fullOrderHistoryDetailsResponse.getShippingAddress().getState() + " " + fullOrderHistoryDetailsResponse.getShippingAddress().getZipCode() + "\n" + fullOrderHistoryDetailsResponse.getShippingAddress().getCountry();
                ((CustomTextView) paymentDetails.findViewById(R.id.shipping_address)).setText(address);
                // The edit link is hidden, but its click listener, which opens the settings screen
                // with several shipping addresses, is still attached.
                editShippingAddress.setVisibility(View.GONE);
                editShippingAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageFragment(SettingsMultiShippingAddressFragment.newInstance(false), SettingsMultiShippingAddressFragment.class.getName(), OrderHistoryDataFragment.class.getName());
                    }
                });

                // Free shipping puts the shipping string before the option name. Paid shipping
                // puts the cost, exactly as returned, before the option name.
                if (fullOrderHistoryDetailsResponse.getShippingMethod().isFree()) {
                    ((CustomTextView) paymentDetails.findViewById(R.id.shipping_method)).setText(context.getResources().getString(R.string.shipping) + " " + fullOrderHistoryDetailsResponse.getShippingMethod().getShippingOption());
                } else {
                    ((CustomTextView) paymentDetails.findViewById(R.id.shipping_method)).setText(fullOrderHistoryDetailsResponse.getShippingMethod().getShippingCost() + " " + fullOrderHistoryDetailsResponse.getShippingMethod().getShippingOption());
                }

                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingMethod().getEstimatedDelivery())) {
                    ((CustomTextView) paymentDetails.findViewById(R.id.estimated_delivery)).setText(fullOrderHistoryDetailsResponse.getShippingMethod().getEstimatedDelivery());
                    paymentDetails.findViewById(R.id.estimated_delivery).setVisibility(View.VISIBLE);
                } else
                    paymentDetails.findViewById(R.id.estimated_delivery).setVisibility(View.GONE);

                // The tracking number is underlined through HTML. A tap calls
                // navigateToTrackOrderScreen on whichever of the three presenter types is in use.
                // When the tracking URL is empty, the tap does nothing.
                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingNum())) {
                    trackingNo.setVisibility(View.VISIBLE);
                    trackingNo.setText(Html.fromHtml("<u>" + fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingNum() + "</u>"));
                    trackingNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingURL())) {
                                if (presenter instanceof FullOrderHistoryPresenter) {
                                    ((FullOrderHistoryPresenter) presenter).navigateToTrackOrderScreen(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingURL());
                                } else if (presenter instanceof GuestOrderHistoryPresenter) {
                                    ((GuestOrderHistoryPresenter) presenter).navigateToTrackOrderScreen(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingURL());
                                } else if (presenter instanceof OrderDetailsDataPresenter) {
                                    ((OrderDetailsDataPresenter) presenter).navigateToTrackOrderScreen(fullOrderHistoryDetailsResponse.getShippingMethod().getTrackingURL());
                                }
                            }
                        }
                    });
                } else {
                    trackingNo.setVisibility(View.GONE);
                }
            }

            if (fullOrderHistoryDetailsResponse.getPaymentDetails() != null) {
                ((CustomTextView) paymentDetails.findViewById(R.id.payment_type)).setText(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentSummary());
                // The payment icon loads only when an image path exists. The path goes through
                // Utilities.getURLwithSchemeHostPath before Picasso loads it into the image view.
                if (!TextUtils.isEmpty(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentTypeImage())) {
                    Picasso.get().load(Utilities.getURLwithSchemeHostPath(fullOrderHistoryDetailsResponse.getPaymentDetails().getPaymentTypeImage())).into(((ImageView) paymentDetails.findViewById(R.id.payment_type_img)));
                }
            }

            // Without a gift summary, the default gift text is shown and the recipient, sender and
            // message rows are hidden. giftOptionTitle keeps its layout visibility.
            if (fullOrderHistoryDetailsResponse.getGiftOptionSummary() != null) {
                setGiftWrapOption(fullOrderHistoryDetailsResponse.getGiftOptionSummary());
            } else {
                giftOptionText.setText(context.getString(R.string.gift_option_text));
                giftOptionMessageLayout.setVisibility(View.GONE);
                giftOptionTo.setVisibility(View.GONE);
                giftOptionToName.setVisibility(View.GONE);
                giftOptionFrom.setVisibility(View.GONE);
                giftOptionFromName.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each part of the gift summary is shown or hidden on its own. The names and the message get a
     * leading space so that they sit right after their labels.
     */
    private void setGiftWrapOption(GiftOptionSummary giftOptionSummary) {
        if (!TextUtils.isEmpty(giftOptionSummary.getGiftWrapOption())) {
            // The gift_wrap_price string is a format pattern, and the wrap price fills it in.
            giftOptionText.setText(giftOptionSummary.getGiftWrapOption() + " " + String.format(context.getString(R.string.gift_wrap_price), giftOptionSummary.getGiftWrapPrice()));
            giftOptionTitle.setVisibility(View.VISIBLE);
            giftOptionText.setVisibility(View.VISIBLE);
        } else {
            giftOptionText.setText(context.getString(R.string.gift_option_text));
        }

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
            giftOptionMessage.setText(" " + giftOptionSummary.getGiftMessage());
        } else {
            giftOptionMessageLayout.setVisibility(View.GONE);
            giftOptionMessageText.setVisibility(View.GONE);
            giftOptionMessage.setVisibility(View.GONE);
        }
    }

    /**
     * This is the main callback for a loaded order. invoiceDetails is stored first because the
     * payment helpers read it later, when a pay button is used. The header, payment panel, invoice
     * link, review row and item list are then filled, and the payment panel is shown last.
     */
    @Override
    public void showInvoiceDetails(FullOrderHistoryDetailsResponse invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
        setHeader(invoiceDetails, context, orderDetailsDataPresenter);
        setInvoiceDetails(invoiceDetails, orderDetailsDataPresenter);

        // The invoice link is set up only when at least one shipment exists.
        if (invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0) {
            setViewInVoice(viewInvoice, invoiceDetails.getShipmentDetails().get(0).getInvoicePrintableURL());
        }
        setReview(invoiceDetails);
        setProductList(invoiceDetails);
        paymentDetails.setVisibility(View.VISIBLE);
    }


    /**
     * A new adapter is built for each response and replaces the previous list. Nested scrolling is
     * turned off, so the list does not scroll separately from its parent.
     */
    private void setProductList(FullOrderHistoryDetailsResponse invoiceDetails) {
        if (invoiceDetails != null && invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0) {
            recyclerView.setNestedScrollingEnabled(false);
            fullOrderHistoryDetailAdapter = new FullOrderHistoryDetailAdapter(context, invoiceDetails, orderDetailsDataPresenter, getActivity());
            recyclerView.setAdapter(fullOrderHistoryDetailAdapter);
        }
    }

    /**
     * The label is underlined, and a tap opens the printable invoice in
     * CustomerCareDetailsFragment. If the link is empty, the tap does nothing.
     */
    private void setViewInVoice(TextView viewInvoice, final String invoiceDetailsLink) {
        viewInvoice.setText(Html.fromHtml("<u>" + context.getString(R.string.view_invoice) + "</u>"));
        viewInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(invoiceDetailsLink)) {
                    manageFragment(CustomerCareDetailsFragment.newInstance("View Invoice", invoiceDetailsLink), CustomerCareDetailsFragment.class.getName(), OrderHistoryDataFragment.class.getName());
                }
            }
        });
    }

    /**
     * This opens TrackOrderFragment with the given URL and passes this class's name as the origin
     * tag, as the other navigate methods here do.
     */
    @Override
    public void navigateToTrackOrderScreen(String trackingURL) {
        manageFragment(TrackOrderFragment.newInstance(trackingURL), TrackOrderFragment.class.getName(), OrderHistoryDataFragment.class.getName());
    }

    @Override
    public void navigateToSignInScreen() {
        manageFragment(CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName(), OrderHistoryDataFragment.class.getName());
    }

    @Override
    public void showCustomDialog(String title, String msg, int adapterPosition) {
        showCustomAlertDialog(title, msg, getString(R.string.ok), false, null, null);
    }

    /**
     * reasons is replaced only when the event carries at least one reason. Otherwise the dialog
     * gets the previous list, which is null on the first call.
     */
    @Override
    public void setReturnReasonsList(ReturnReasonsEvent returnReasonsResponse) {
        if (returnReasonsResponse.response != null && returnReasonsResponse.response.length > 0) {
            reasons = new ArrayList<>(Arrays.asList(returnReasonsResponse.response));
        }
        showReasonDialog(reasons, context.getString(R.string.select_reason), orderDetailsDataPresenter);
    }

    /**
     * A null response keeps the previous sizes list, which is null on the first call.
     */
    @Override
    public void setSizesList(SizeDistributionResponse response) {
        if (response != null) {
            sizes = response.getAllSizes();
        }
        showExchangeSizesDialog(sizes, context.getString(R.string.select_size), orderDetailsDataPresenter);
    }

    /**
     * A chosen reason starts a return for the item stored by setOrderDetails.
     */
    @Override
    public void setReason(String selectedData) {
        callToReturnExchange(selectedData, true);
    }

    /**
     * This logs an activity event and then shows the added-to-bag dialog, with the product as JSON
     * and its selected size in upper case. getSelectedSize must therefore be non-null.
     * setCancelable(false) stops the user from cancelling the dialog.
     */
    @Override
    public void navigateToItemsAddedToBagFragment(ProductDetails productDetails) {
        ((RevolveActivity) context).logAdjustEvent("f7vs4o");
        Gson gson = new Gson();
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(gson.toJson(productDetails), "", "", false, false, "", productDetails.getSelectedSize().toUpperCase(), false);
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }

    /**
     * When isReasons is true, this sends a return with the reason. When it is false, it sends an
     * exchange with the size value. Both use the selected item's invoice and shipment id. If
     * setOrderDetails has not supplied an item, nothing is sent.
     */
    private void callToReturnExchange(String selectedData, boolean isReasons) {
        if (selectedItemOrderDetails != null) {
            if (isReasons) {
                orderDetailsDataPresenter.getReturnAsync(selectedItemOrderDetails.getOrderInvoice(), selectedData, selectedItemOrderDetails.getShipmentId());
            } else {
                orderDetailsDataPresenter.getExchangeAsync(selectedItemOrderDetails.getOrderInvoice(), selectedData, selectedItemOrderDetails.getShipmentId());
            }
        }
    }

    /**
     * The label is kept for the exchange screen, while the request carries the size value, which
     * can differ from the label.
     */
    @Override
    public void setSelectedSize(Size s) {
        selectedSize = s.getSizeLabel();
        callToReturnExchange(s.getSize(), false);
    }

    /**
     * The return screen opens only when getSuccess equals "true", and TextUtils.equals handles a
     * null value safely. The return label defaults to an empty string. Any other result, including
     * a null response, shows a generic error dialog tagged "ReturnOrder" with the response as
     * JSON.
     */
    @Override
    public void navigateToReturnFragment(ManageFavoriteResponse returnResponse) {
        if (returnResponse != null && TextUtils.equals(returnResponse.getSuccess(), "true")) {
            String returnLabel = !TextUtils.isEmpty(returnResponse.getReturnlabel()) ? returnResponse.getReturnlabel() : "";
            manageFragment(ReturnExchangeFragment.newInstance(orderDetails, true, "", returnLabel, null), ReturnExchangeFragment.class.getName(), OrderHistoryDataFragment.class.getName());
        } else {
            String title = getString(R.string.app_name);
            String message = getString(R.string.an_error_occured_msg);
            String buttonText = getString(R.string.alert_ok_button);
            Gson gson = new Gson();
            showCustomAlertDialog(title, message, buttonText, false, "ReturnOrder", gson.toJson(returnResponse));
        }
    }

    /**
     * This opens ExchangeItemFragment from the stored orderDetails JSON and the selectedSize
     * label, so setOrderDetails and setSelectedSize must have run before it.
     */
    @Override
    public void navigateToReturnExchangeFragment(OrderDetails exchangeResponse) {
        manageFragment(ExchangeItemFragment.newInstance(orderDetails, selectedSize), ReturnExchangeFragment.class.getName(), OrderHistoryDataFragment.class.getName());
    }

    /**
     * This must run before setReason or setSelectedSize. It stores the item as an object for the
     * request and as JSON for the screens that follow.
     */
    @Override
    public void setOrderDetails(OrderDetails selectedItemOrderDetails) {
        Gson gson = new Gson();
        orderDetails = gson.toJson(selectedItemOrderDetails);
        this.selectedItemOrderDetails = selectedItemOrderDetails;
    }

    @Override
    public void navigateToProductReviewScreen(String writeReviewLink) {
        manageFragment(ProductReviewFragment.newInstance(writeReviewLink), ProductReviewFragment.class.getName(), OrderHistoryDataFragment.class.getName());
    }

    /**
     * This creates a payment order for the first shipment through CPaySDK. Both name fields get
     * the shipment name, the amount is the estimated USD total in cents, and the method is WeChat
     * or Alipay according to paymentSummary. The loading indicator stays until one of the result
     * paths hides it.
     */
    @Override
    public void navigateToCitconPay(String paymentURL, WebView webView, String name, final String paymentSummary) {
        // isOrderWithAlipay is true only for a summary of "alipay". Any other value, including
        // "wechatpay" or an empty summary, leads to WeChat wording in the error messages.
        if (!TextUtils.isEmpty(paymentSummary) && paymentSummary.equalsIgnoreCase("alipay")) {
            isOrderWithAlipay = true;
        } else {
            isOrderWithAlipay = false;
        }
        showLoading();
        final String payMethod;
        // paymentSummary must be non-null here. "wechatpay" selects the wechat string, and every
        // other summary, "alipay" included, selects the ali_pay string.
        if (paymentSummary.equalsIgnoreCase("wechatpay")) {
            payMethod = context.getResources().getString(R.string.wechat);
        } else {
            payMethod = context.getResources().getString(R.string.ali_pay);
        }
        // The amount is sent as text in cents. For example, "0.29" times 100 gives
        // 28.999999999999996, and Math.round turns that into "29". With no total, the helper
        // returns "0", so the amount is "0". A total that is not a number makes parseDouble throw
        // NumberFormatException.
        final CPayOrder order = new CPayOrder(getOrderInvoice(), getName(), getName(), String.valueOf(Math.round(Double.parseDouble(getEstimatedTotalUSD())* 100)), "USD", payMethod, Constants.IPN_URL, Constants.CALLBACK_URL , true);
        CPaySDK.getInstance().requestOrder(order, new OrderResponse<CPayOrderResult>() {
            @Override
            public void gotOrderResult(CPayOrderResult orderResult) {
                if (orderResult != null) {
                    if (orderResult.mStatus != null) {
                        // Statuses "9000" and "0" take the completed path: loading is hidden, the
                        // code is logged, and refreshScreen runs. Any other status, a null status
                        // or a null result goes to wechatPayment.
                        if (!orderResult.mStatus.equalsIgnoreCase("9000") && !orderResult.mStatus.equalsIgnoreCase("0")) {
                            wechatPayment(payMethod, orderResult, getOrderInvoice());
                        } else {
                            hideLoading();
                            Answers.getInstance().logCustom(new CustomEvent(payMethod + " Result Code").putCustomAttribute("Result code", orderResult.mStatus));
                            logAliPayPaymentSuccessfulUrl(orderResult.mStatus + " " + orderResult.mRedirectUrl);
                            // refreshScreen uses the fragment manager, so it is posted to the UI
                            // thread. getActivity must still be non-null when the result arrives.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshScreen();
                                }
                            });

                        }
                    } else {
                        wechatPayment(payMethod, orderResult, getOrderInvoice());
                    }
                } else {
                    wechatPayment(payMethod, orderResult, getOrderInvoice());
                }
            }
        });
    }

    /**
     * For WeChat, the order result is only the first step. It is stored, and the payment status is
     * requested from the presenter with the device id and the invoice. For Alipay, the result is
     * final: the errors are shown, and the status code, or "No result", is logged.
     */
    private void wechatPayment(String payMethod, CPayOrderResult orderResult, String invoiceNum) {
        // Which branch runs depends on whether the wechat resource string equals
        // PaymentTypesEnum.wechat's value, ignoring case.
        if (payMethod.equalsIgnoreCase(PaymentTypesEnum.wechat.getValue())) {
            this.orderResult = orderResult;
            orderDetailsDataPresenter.getWechatPaymentStatus(Utilities.getDeviceId(context), invoiceNum );
        } else {    //AliPay
            hideLoading();
            showErrorMessages(orderResult);
            if (orderResult != null) {
                Answers.getInstance().logCustom(new CustomEvent(payMethod + " Result Code").putCustomAttribute("Result code", orderResult.mStatus));
                logAliPayPaymentSuccessfulUrl(orderResult.mStatus + " " + orderResult.mRedirectUrl);
            } else {
                Answers.getInstance().logCustom(new CustomEvent(payMethod + " Result Code").putCustomAttribute("Result code", "No result"));
                logAliPayPaymentSuccessfulUrl(payMethod + "No result returned");
            }
        }
    }

    /**
     * This maps a result status to a message. "-2" and any status not listed show the return
     * message, and "4000" shows the failed message, both in Alipay or WeChat wording according to
     * isOrderWithAlipay. "5000", "6001" and "6002" show the shared duplicate, cancelled and
     * network strings. A null result or null status also shows the return message.
     */
    private void showErrorMessages(CPayOrderResult orderResult) {
        hideLoading();
        if (orderResult != null && orderResult.mStatus != null) {
            if (orderResult.mStatus.equalsIgnoreCase("-2")) {
                String errorMsg;
                if (isOrderWithAlipay) {
                    errorMsg = context.getResources().getString(R.string.aliPayReturn);
                } else {
                    errorMsg = context.getResources().getString(R.string.wechatPayReturn);
                }
                showError(errorMsg, "", "");
            } else if (orderResult.mStatus.equalsIgnoreCase("4000")) {
                String errorMsg;
                if (isOrderWithAlipay) {
                    errorMsg = context.getResources().getString(R.string.aliPayFailed);
                } else {
                    errorMsg = context.getResources().getString(R.string.wechatPayFailed);
                }
                showError(errorMsg,"", "");
            } else if (orderResult.mStatus.equalsIgnoreCase("5000")) {
                showError(context.getResources().getString(R.string.paymentDuplicate),"", "");
            } else if (orderResult.mStatus.equalsIgnoreCase("6001")) {
                showError(context.getResources().getString(R.string.paymentUserCancelled),"", "");
            } else if (orderResult.mStatus.equalsIgnoreCase("6002")) {
                showError(context.getResources().getString(R.string.paymentNetworkError),"", "");
            } else {
                String errorMsg;
                if (isOrderWithAlipay) {
                    errorMsg = context.getResources().getString(R.string.aliPayReturn);
                } else {
                    errorMsg = context.getResources().getString(R.string.wechatPayReturn);
                }
                showError(errorMsg,"", "");
            }
        } else {
            showError(isOrderWithAlipay ? context.getResources().getString(R.string.aliPayReturn) : context.getResources().getString(R.string.wechatPayReturn), "", "");
        }
    }

    /**
     * This handles the WeChat status check. On success, refreshScreen is posted to the UI thread.
     * On failure, "No result" is logged and the errors come from the orderResult that
     * wechatPayment stored.
     */
    @Override
    public void navigateConfirmationScreen(GenericSuccessResponse genericSuccessResponse) {
        hideLoading();
        if (genericSuccessResponse.isSuccess()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshScreen();
                }
            });
        } else {
            Answers.getInstance().logCustom(new CustomEvent("Wechat " + "Result Code").putCustomAttribute("Result code", "No result"));
            logAliPayPaymentSuccessfulUrl("Wechat" + ": no result returned");
            showErrorMessages(orderResult);
        }
    }

    /**
     * Each of the three helpers reads the first shipment of invoiceDetails. When the response, the
     * list, the entry's value or the total summary is missing, they fall back to "0" for the total
     * and to empty text for the name and the invoice.
     */
    private String getEstimatedTotalUSD() {
        return invoiceDetails != null && invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0 && invoiceDetails.getShipmentDetails().get(0).getTotalSummary() != null && !TextUtils.isEmpty(invoiceDetails.getShipmentDetails().get(0).getTotalSummary().getEstimatedTotalUSD()) ? invoiceDetails.getShipmentDetails().get(0).getTotalSummary().getEstimatedTotalUSD() : "0";
    }

    private String getName() {
        return invoiceDetails != null && invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0 && !TextUtils.isEmpty(invoiceDetails.getShipmentDetails().get(0).getName()) ? invoiceDetails.getShipmentDetails().get(0).getName() : "";
    }

    private String getOrderInvoice() {
        return invoiceDetails != null && invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0 && !TextUtils.isEmpty(invoiceDetails.getShipmentDetails().get(0).getOrderInvoice()) ? invoiceDetails.getShipmentDetails().get(0).getOrderInvoice() : "";
    }

    /**
     * This shows the review confirmation in the snack bar that slides in from the top.
     */
    @Override
    public void showBanner(ReviewConfirmationResponse reviewConfirmationResponse) {
        showSnackBarFromTop(reviewConfirmationResponse.getReviewMessage(), reviewConfirmationResponse.getHeaderReviewMessage());
    }

    @Override
    public void showReturnLabel(String returnLabelURL) {
        if (!TextUtils.isEmpty(returnLabelURL)) {
            manageFragment(CustomerCareDetailsFragment.newInstance("Return label", returnLabelURL), CustomerCareDetailsFragment.class.getName(), OrderHistoryDataFragment.class.getName());
        }
    }

    @Override
    public void showPostCancelDialog() {
        showCustomAlertDialog(getString(R.string.oops_caps), getString(R.string.an_error_occurred_while_canceling), getString(R.string.dismiss), false, null, null);
    }

    /**
     * This stores the item for cancelExchange, and a later call replaces it.
     */
    @Override
    public void setOrderData(OrderDetails orderDetails) {
        orderDetailsItem = orderDetails;
    }

    /**
     * The banner starts sliding in after 1 s and is fully in at 2 s. It starts sliding out at 5 s
     * and is gone at 6 s, so it rests fully shown for 3 s. Both Handlers take the calling thread's
     * Looper, so this must be called on a thread that has one.
     */
    public void showSnackBarFromTop(final String message, final String headerReviewMessage) {
        final Handler uiHandler = new Handler();
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideDown(headerReviewMessage,message);
            }
        }, 1000);

        final Handler uiHandlerSlideUp = new Handler();
        uiHandlerSlideUp.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideUp();
            }
        }, 5000);
    }

    /**
     * The bar moves up by its own height. fillAfter keeps it in that position after the animation,
     * because its visibility is never set to GONE.
     */
    public void slideUp() {
        TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -snackBar.getHeight());
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }

    /**
     * This builds "<b>HEADER</b><p>message", so the upper-case header is bold above the message.
     * The header typeface covers the first header-length characters, and the message typeface runs
     * from one past that to the end. headerReviewMessage must be non-null, and both typefaces are
     * loaded from assets on every call.
     */
    public void slideDown(String headerReviewMessage,String message) {
        snackBar.setVisibility(View.VISIBLE);
        CustomTextView snackBarText = (CustomTextView) rootView.findViewById(R.id.cbsSnackBarText);
        String finalString = "<b>" + headerReviewMessage.toUpperCase() + "</b><p>" + message;

        SpannableStringBuilder finalMsg = new SpannableStringBuilder(Html.fromHtml(finalString));
        Typeface headerFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getResources().getString(R.string.type_face_opensans_light));
        Typeface messageFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getResources().getString(R.string.font_karla_regular));
        finalMsg.setSpan(new CustomTypefaceSpan("", headerFont), 0, headerReviewMessage.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        finalMsg.setSpan(new CustomTypefaceSpan("", messageFont), headerReviewMessage.length() + 1, finalMsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        snackBarText.setText(finalMsg);
        // The bar starts one bar height above its place and slides down into it over 1 s.
        TranslateAnimation animate = new TranslateAnimation(0, 0, -snackBar.getHeight(), 0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }

    /**
     * performButtonAction uses this id when it sends the cancel request.
     */
    @Override
    public void setShippmentId(String shipmentId) {
        shippmentID = shipmentId;
    }

    /**
     * This refetches the current invoice and sets the activity's reload flag, which
     * onHiddenChanged here also checks.
     */
    @Override
    public void updateView() {
        orderDetailsDataPresenter.getFullOrderDetails(invoiceNumber);
        ((RevolveActivity) context).setShouldReloadScreen(true);
    }

    /**
     * This cancels the shipment last given to setShippmentId, with the action "cancel".
     */
    public void performButtonAction() {
        orderDetailsDataPresenter.cancelOrderHistory(shippmentID,"cancel");
    }

    /**
     * The pop happens only while the fragment is resumed, because popping after the state has been
     * saved can make the fragment manager throw its state-loss IllegalStateException. When the
     * fragment is not resumed, only isRefreshScreen is set, and onResume does the pop.
     */
    public void refreshScreen() {
        if (isResumedCalled) {
            isResumedCalled = false;
            ((RevolveActivity) context).setShouldReloadScreen(true);
            // POP_BACK_STACK_INCLUSIVE removes the HomePageFragment entry as well as every entry
            // above it. If no such entry exists, nothing is popped.
            getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            isRefreshScreen = true;
        }
    }

    /**
     * Clearing isResumedCalled makes any refreshScreen call from now on wait for onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumedCalled = false;
    }

    /**
     * A refresh requested while paused runs here. Otherwise the fragment is marked as resumed, so
     * that refreshScreen can pop at once.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isRefreshScreen) {
            isRefreshScreen = false;
            ((RevolveActivity) context).setShouldReloadScreen(true);
            getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            isResumedCalled = true;
        }
    }

    /**
     * This cancels the exchange for the item last given to setOrderData, which is null if
     * setOrderData was never called.
     */
    public void cancelExchange() {
        orderDetailsDataPresenter.cancelExchange(orderDetailsItem);
    }
}
