/*
 * Shows one order's invoice, taken from the fragment arguments, as a list whose adapter is handed
 * the presenter so that taps on rows reach it. The fragment is the presenter's view, and the
 * presenter calls back to store the selected item, shipment and order, open reason or size
 * pickers, and move to tracking, review, sign-in, return-label, return, exchange or added-to-bag
 * screens. A return or exchange needs setOrderDetails first; the reason or size chosen next is
 * sent along with that item's invoice and shipment id, and the stored item JSON is handed to the
 * following screen. The side drawer is locked while the screen is up and unlocked on destroy.
 * updateView sets a reload flag on the activity, and the list is rebuilt once the next time this
 * fragment is shown.
 */
package com.valdetor.views.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomTypefaceSpan;
import com.valdetor.presenters.FullOrderHistoryPresenter;
import com.valdetor.views.FullOrderDetailsView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.FullOrderHistoryDetailAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FullOrderDetailsFragment extends BaseFragment implements FullOrderDetailsView {

    private RecyclerView recyclerView;
    private FullOrderHistoryPresenter fullOrderHistoryPresenter;
    /**
     * Set through setShippmentId and sent by performButtonAction; if it was never set, null is
     * sent.
     */
    private String shippmentID;
    /**
     * Set through setOrderData and used only by cancelExchange.
     */
    private OrderDetails itemOrderDetails;
    /**
     * Read from the "INVOICE DETAILS" argument; it stays null without arguments, and then the list
     * gets no adapter.
     */
    private FullOrderHistoryDetailsResponse invoiceDetails;
    /**
     * The item targeted by return or exchange; callToReturnExchange sends nothing while it is
     * null.
     */
    private OrderDetails selectedItemOrderDetails;
    private boolean isResumedCalled;
    private boolean isRefreshScreen;

    private View rootView;
    View snackBar;
    /**
     * orderDetails is the JSON of selectedItemOrderDetails handed to the next screen; selectedSize
     * is the label of the chosen exchange size.
     */
    private String orderDetails, selectedSize;
    /**
     * Each list keeps its previous value when a new response is null or empty, so the picker may
     * show an older list or null.
     */
    private List<Size> sizes;
    private List<ReturnReasonsResponse> reasons;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            invoiceDetails = (FullOrderHistoryDetailsResponse) bundle.getSerializable("INVOICE DETAILS");
        }
        setHasOptionsMenu(false);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter receives the device id, a new ProductManager and the context, and is
        // registered on the event bus straight away.
        fullOrderHistoryPresenter = new FullOrderHistoryPresenter(FullOrderDetailsFragment.this, Utilities.getDeviceId(context), productManager, context);
        fullOrderHistoryPresenter.registerEventBus();

    }

    @Override
    void initialize() {
        Crashlytics.log(FullOrderDetailsFragment.class.getName());
        NewRelic.setInteractionName(FullOrderDetailsFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(false);//Sets status of Side Drawer ie.,locked
        recyclerView = (RecyclerView) rootView.findViewById(R.id.noMainOrderHistoryRecycleView);
        snackBar = rootView.findViewById(R.id.snackView);
        // Row changes are taken not to resize the list itself, which lets the list skip extra
        // layout passes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        showInvoiceDetails();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialize reads widgets through rootView, so inflation has to come first.
        rootView = inflater.inflate(R.layout.full_order_history_details_view, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Guarded because the presenter is built outside this class; onHiddenChanged below calls
        // it without a check.
        if (fullOrderHistoryPresenter != null) {
            fullOrderHistoryPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //Unregister EventBus for this classes
            fullOrderHistoryPresenter.unregisterEventBus();
        } else {
            //sets status of side drawer ie locked
            ((RevolveActivity) context).setDrawerState(false);
            //Register EventBus for this classes
            fullOrderHistoryPresenter.registerEventBus();
            // The reload flag is used once: it is cleared before the list is rebuilt, so later
            // shows do not rebuild again.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
                showInvoiceDetails();
            }

        }
    }

    @Override
    public void onDestroy() {
        ((RevolveActivity) context).setDrawerState(true);
        super.onDestroy();
    }

    /*===========================================================================================================*/
    /* METHOD NAME      : showInvoiceDetails()
      //Param :- Null
    /* RETURN TYPE      : void
    /* PURPOSE          : This method is used to show the invoice details
    /*===========================================================================================================*/
    private void showInvoiceDetails() {
        // An adapter is set only when there is at least one shipment; for an empty shipment list
        // any adapter already set is kept.
        if (invoiceDetails != null && invoiceDetails.getShipmentDetails() != null && invoiceDetails.getShipmentDetails().size() > 0) {
            FullOrderHistoryDetailAdapter fullOrderHistoryDetailAdapter = new FullOrderHistoryDetailAdapter(context,
                    invoiceDetails, fullOrderHistoryPresenter, getActivity());
            recyclerView.setAdapter(fullOrderHistoryDetailAdapter);
        }

    }

    @Override
    public void navigateToTrackOrderScreen(String trackingURL) {
        manageFragment(TrackOrderFragment.newInstance(trackingURL), TrackOrderFragment.class.getName(),
                FullOrderDetailsFragment.class.getName());
    }


    @Override
    public void navigateToSignInScreen() {
        // Sign-in screen opened with only the second flag set, kept on the back stack under this
        // fragment's name.
        manageFragment(CreateAccountFragment.newInstance(false, true, false, false, false, false, null,
                null, false, false, false, false), CreateAccountFragment.class.getName(),
                FullOrderDetailsFragment.class.getName());
    }

    @Override
    public void showCustomDialog(String title, String msg) {
        showCustomAlertDialog(title, msg,
                getString(R.string.dialog_close_button), false, null, null);
    }

    @Override
    public void setReturnReasonsList(ReturnReasonsEvent returnReasonsResponse) {
        // Copies the array into a mutable list; a null or empty response keeps whatever reasons
        // were stored earlier.
        if (returnReasonsResponse.response != null && returnReasonsResponse.response.length > 0)
            reasons = new ArrayList<ReturnReasonsResponse>(Arrays.asList(returnReasonsResponse.response));
        showReasonDialog(reasons, context.getString(R.string.return_reasons_label), fullOrderHistoryPresenter);
    }

    @Override
    public void setSizesList(SizeDistributionResponse response) {
        if (response != null)
            sizes = response.getAllSizes();
        showExchangeSizesDialog(sizes, context.getString(R.string.exchange_sizes_available), fullOrderHistoryPresenter);
    }

    @Override
    public void setReason(String selectedData) {
        // A picked reason always starts a return, not an exchange.
        callToReturnExchange(selectedData, true);
    }

    @Override
    public void navigateToItemsAddedToBagFragment(ProductDetails productDetails) {

        ((RevolveActivity) context).logAdjustEvent("f7vs4o");
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(new Gson().toJson(productDetails),
                "", "", false, false, "", productDetails.getSelectedSize().toUpperCase(), false);
        // The added-to-bag dialog cannot be dismissed by back press or an outside tap.
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }

    private void callToReturnExchange(String selectedData, boolean returnReasons) {
        if (selectedItemOrderDetails != null) {
            // true sends the reason text with a return request; false sends the size value with an
            // exchange request, both for the stored item's invoice and shipment.
            if (returnReasons)
                fullOrderHistoryPresenter.getReturnAsync(selectedItemOrderDetails.getOrderInvoice(), selectedData, selectedItemOrderDetails.getShipmentId());
            else
                fullOrderHistoryPresenter.getExchangeAsync(selectedItemOrderDetails.getOrderInvoice(), selectedData, selectedItemOrderDetails.getShipmentId());
        }
    }

    @Override
    public void setSelectedSize(Size size) {
        // The label is kept for the exchange screen while the raw size value goes to the server.
        selectedSize = size.getSizeLabel();
        callToReturnExchange(size.getSize(), false);
    }

    @Override
    public void navigateToReturnFragment(ManageFavoriteResponse returnResponse) {
        // Success is a string compare, so "true" passes while null, "TRUE" or "false" show the
        // failure dialog.
        if (returnResponse != null && TextUtils.equals(returnResponse.getSuccess(), "true")) {
            // A null or empty return label is passed on as "".
            String returnLabel = !TextUtils.isEmpty(returnResponse.getReturnlabel()) ? returnResponse.getReturnlabel() : "";
            manageFragment(ReturnExchangeFragment.newInstance(orderDetails, true, "", returnLabel, null),
                    ReturnExchangeFragment.class.getName(), FullOrderDetailsFragment.class.getName());
        } else {
            showCustomAlertDialog(getString(R.string.app_name), getString(R.string.return_request_failed_message),
                    getString(R.string.ok_lowercase), false, "ReturnOrder", new Gson().toJson(returnResponse));
        }
    }

    @Override
    public void navigateToReturnExchangeFragment(OrderDetails exchangeResponse) {
        // Opens the exchange screen with the stored item JSON and the size label saved by
        // setSelectedSize.
        manageFragment(ExchangeItemFragment.newInstance(orderDetails, selectedSize),
                ReturnExchangeFragment.class.getName(), FullOrderDetailsFragment.class.getName());
    }

    @Override
    public void setOrderDetails(OrderDetails selectedItemOrderDetails) {
        // Must run before setReason or setSelectedSize, since both read the item stored here.
        orderDetails = new Gson().toJson(selectedItemOrderDetails);
        this.selectedItemOrderDetails = selectedItemOrderDetails;
    }

    @Override
    public void navigateToProductReviewScreen(String writeReviewLink) {
        manageFragment(ProductReviewFragment.newInstance(writeReviewLink), ProductReviewFragment.class.getName(),
                FullOrderDetailsFragment.class.getName());
    }

    @Override
    public void showBanner(ReviewConfirmationResponse reviewConfirmationResponse) {
        showSnackBarFromTop(reviewConfirmationResponse.getReviewMessage(), reviewConfirmationResponse.getHeaderReviewMessage());
    }

    @Override
    public void showReturnLabel(String returnLabelURL) {
        // An empty or null URL opens nothing; otherwise the label page is shown under the "Return
        // label" title.
        if (!TextUtils.isEmpty(returnLabelURL))
            manageFragment(CustomerCareDetailsFragment.newInstance("Return label", returnLabelURL),
                    CustomerCareDetailsFragment.class.getName(), FullOrderDetailsFragment.class.getName());
    }

    @Override
    public void showPostCancelDialog() {
        showCustomAlertDialog(getString(R.string.order_cancelled_title), getString(R.string.order_cancelled_message), getString(R.string.got_it_button), false, null, null);
    }

    public void showSnackBarFromTop(String message, String headerReviewMessage) {
        // Both handlers use the calling thread's looper: the banner slides in after 1 second and
        // starts sliding out after 5, so it stays fully shown for about 3 seconds once its
        // 1-second entry animation ends.
        android.os.Handler slideDownHandler = new android.os.Handler();
        slideDownHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideDown(headerReviewMessage, message);
            }
        }, 1000);

        android.os.Handler slideUpHandler = new android.os.Handler();
        slideUpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slideUp();
            }
        }, 5000);
    }

    public void slideUp() {
        // Moves the banner up by its own height; fillAfter keeps it there, since its visibility
        // stays VISIBLE.
        TranslateAnimation animate = new TranslateAnimation(
                0, 0, 0, -snackBar.getHeight());
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }

    public void slideDown(String headerReviewMessage, String message) {
        snackBar.setVisibility(View.VISIBLE);
        CustomTextView snackBarText = (CustomTextView) rootView.findViewById(R.id.snackBarText);
        // The header must be non-null, as it is upper-cased. The header is bolded and the message
        // starts a new HTML paragraph.
        String finalString = "<b>" + headerReviewMessage.toUpperCase() + "</b><p>" + message;
        SpannableStringBuilder finalMsg = new SpannableStringBuilder(Html.fromHtml(finalString));
        // Both fonts are loaded from the app assets again on every call.
        Typeface headerFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getResources().getString(R.string.font_source_san_pro_semi_bold));
        Typeface messageFont = Typeface.createFromAsset(context.getApplicationContext().getAssets(), context.getResources().getString(R.string.font_karla_regular));
        // The header font covers the first header-length characters, and the message font starts
        // one character later to skip a separator. For a 6-letter header the spans are 0 to 6 and
        // 7 to the end, and Math.min keeps both inside a shorter text.
        finalMsg.setSpan(new CustomTypefaceSpan("", headerFont), 0, Math.min(headerReviewMessage.length(), finalMsg.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        finalMsg.setSpan(new CustomTypefaceSpan("", messageFont), Math.min(headerReviewMessage.length() + 1, finalMsg.length()), finalMsg.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        snackBarText.setText(finalMsg);
        // Slides from one banner height above its place down to its laid-out position.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                -snackBar.getHeight(),
                0
        );
        animate.setDuration(1000);
        animate.setFillAfter(true);
        snackBar.startAnimation(animate);
    }

    @Override
    public void setShippmentId(String shipmentId) {
        shippmentID = shipmentId;
    }

    @Override
    public void setOrderData(OrderDetails orderDetails) {
        itemOrderDetails = orderDetails;
    }

    @Override
    public void updateView() {
        ((RevolveActivity) context).setShouldReloadScreen(true);
    }

    /*===========================================================================================================*/
    /* METHOD NAME      : performButtonAction()
    /* RETURN TYPE      : void
    /* PURPOSE          : This method is used to handle the cancel order history
    /*===========================================================================================================*/
    public void performButtonAction() {
        // Sends a cancel action for the stored shipment id.
        fullOrderHistoryPresenter.cancelOrderHistory(shippmentID, "cancel");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on pause and set again in onResume when no refresh is pending.
        isResumedCalled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending refresh is used once: it flags the activity to reload and pops back through
        // the HomePageFragment entry instead of marking the resume.
        if (isRefreshScreen) {
            isRefreshScreen = false;
            ((RevolveActivity) context).setShouldReloadScreen(true);
            getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else
            isResumedCalled = true;
    }

    public void cancelExchange() {
        // Uses the order set by setOrderData, which is null if that was never called.
        fullOrderHistoryPresenter.cancelExchange(itemOrderDetails);
    }
}
