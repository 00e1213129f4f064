/*
 * Runs the last checkout step for an order paid through Alipay or WeChat Pay using the CPay SDK.
 * Arguments packed by newInstance are read in onCreate. onCreateView then builds the view, hands
 * the parsed order JSON to the presenter, asks it for data and starts two countdown timers. The
 * presenter's answer arrives in showData, which fills the total and arms the matching pay button;
 * a tap builds a CPayOrder and requests it from the SDK. A success code opens the confirmation
 * screen, an Alipay failure shows a mapped error, and a WeChat failure instead asks the presenter
 * for the payment status, which navigateConfirmationScreen acts on.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.AlipayWechatPresenter;
import com.valdetor.views.AlipayWechatCheckoutView;
import com.valdetor.views.activities.RevolveActivity;

import java.util.ArrayList;
import java.util.List;

import sdk.CPaySDK;
import sdk.interfaces.OrderResponse;
import sdk.models.CPayOrder;
import sdk.models.CPayOrderResult;

public class AlipayWeChatWechatCheckoutFragment extends BaseFragment implements AlipayWechatCheckoutView {
    private View itemView;
    private CustomTextView paymentMsg;
    private CustomTextView grandTotalValue;
    private CustomTextView completePaymentWithAlipay;
    private CustomTextView completePaymentWithWechat;
    private AlipayWechatPresenter alipayPresenter;
    private ShippingOptionsResponse shippingOptionsResponse;
    private ShippingAddressDTO shippingAddressDTO;
    /**
     * Raw JSON of the submitted order, parsed once in initialize and passed unchanged to
     * CheckoutConfirmFragment on success.
     */
    private String submitData;
    /**
     * Last SDK result on the WeChat path, kept so navigateConfirmationScreen can choose an error
     * message when the status check fails.
     */
    private CPayOrderResult orderResult;
    private ImageView wechatLogo;
    private ImageView alipayLogo;
    /**
     * Picks the payment service for the logos, the message, the visible button, the payment method
     * string, the error texts, and whether a failed result triggers a status check.
     */
    private boolean isOrderWithAlipay;
    /**
     * Fires navigateToHomeScreen when it ends; both timers are cancelled in onDestroyView.
     */
    private CountDownTimer sessionTimer;
    private CountDownTimer countdownTimer;

    public AlipayWeChatWechatCheckoutFragment() {
    }

    /**
     * Method is used to initialize the AlipayCheckoutFragment.
     *
     * @return the new fragment with its arguments set.
     */
    public static AlipayWeChatWechatCheckoutFragment newInstance(String submitData, ShippingAddressDTO shippingAddressDTO,
                                 ShippingOptionsResponse shippingOptionsResponse, boolean isOrderWithAlipay) {
        // These keys must match the ones read back in onCreate; the address and shipping option
        // travel as Serializable objects.
        Bundle args = new Bundle();
        args.putString("CHECKOUT_CONFIRM_DATA", submitData);
        args.putSerializable("SHIPPING ADDRESS JSON", shippingAddressDTO);
        args.putSerializable("SHIPPING OPTION JSON", shippingOptionsResponse);
        args.putBoolean("IS ORDER PLACED WITH ALIPAY", isOrderWithAlipay);
        AlipayWeChatWechatCheckoutFragment alipayCheckoutFragment = new AlipayWeChatWechatCheckoutFragment();
        alipayCheckoutFragment.setArguments(args);
        return alipayCheckoutFragment;
    }

    /**
     * Method is used to initialize the presenter.
     */
    @Override
    void initializePresenter() {
        // Registering the event bus here pairs with the unregister calls in onDetach and
        // onHiddenChanged.
        ProductManager productManager = new ProductManager();
        alipayPresenter = new AlipayWechatPresenter(AlipayWeChatWechatCheckoutFragment.this, productManager);
        alipayPresenter.registerEventBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. With no bundle the fields stay null and
        // isOrderWithAlipay stays false, which selects the WeChat path.
        Bundle bundle = getArguments();
        if(bundle!=null){
            submitData = bundle.getString("CHECKOUT_CONFIRM_DATA");
            shippingAddressDTO = (ShippingAddressDTO) bundle.getSerializable("SHIPPING ADDRESS JSON");
            shippingOptionsResponse = (ShippingOptionsResponse) bundle.getSerializable("SHIPPING OPTION JSON");
            isOrderWithAlipay = bundle.getBoolean("IS ORDER PLACED WITH ALIPAY");
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initialize needs itemView set here and alipayPresenter set by initializePresenter, so
        // both must exist before it runs.
        itemView = inflater.inflate(R.layout.fragment_alipay_wechat_content, container, false);
        initialize();
        return itemView;
    }

    /**
     * Method is used to initialize all the views.
     */
    @Override
    void initialize() {
        Crashlytics.log(AlipayWeChatWechatCheckoutFragment.class.getName());
        NewRelic.setInteractionName(AlipayWeChatWechatCheckoutFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(true);
        // Gson returns null for a null submitData, so the presenter can receive a null order here.
        alipayPresenter.setSubmitOrderResponse(new Gson().fromJson(submitData, SubmitOrderResponse.class));
        grandTotalValue = (CustomTextView) itemView.findViewById(R.id.grand_total_value);
        wechatLogo = (ImageView) itemView.findViewById(R.id.wechat_logo);
        alipayLogo = (ImageView) itemView.findViewById(R.id.alipay_payment_logo);
        CustomTextView timerMsg = (CustomTextView) itemView.findViewById(R.id.timer_msg);
        completePaymentWithAlipay = (CustomTextView) itemView.findViewById(R.id.complete_payment_alipay);
        completePaymentWithWechat = (CustomTextView) itemView.findViewById(R.id.complete_payment_wechat);
        paymentMsg = (CustomTextView) itemView.findViewById(R.id.payment_msg);
        CustomTextView timer = (CustomTextView) itemView.findViewById(R.id.timer);
        setUpActionBar();
        alipayPresenter.getData();
        // 3600 * 5 gives 18000 seconds. Only the session timer uses this value.
        reverseTimer(3600 * 5, timer, timerMsg); // Initial time of 5 hr
    }

    /** Method that does a reverse count down
     *
     * @param seconds This is the number of seconds on the timer.
     * @param timer This is that text view that has the timer
     */
    public void reverseTimer(int seconds, final TextView timer, final TextView timerMsg) {
        // Duration is seconds * 1000 plus one second, e.g. 18000 gives 18,001,000 ms. The
        // multiplication is int arithmetic, so it only fits for values up to about 2,147,482
        // seconds. onTick is empty because this timer only drives the final navigation.
        sessionTimer = new CountDownTimer(seconds * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                navigateToHomeScreen();
            }
        }.start();

        // The visible countdown is fixed at 30 minutes plus one second, whatever the seconds
        // argument. The first tick arrives with slightly less than the full duration, so the added
        // second makes it read 00:30:00 rather than 00:29:59.
        countdownTimer = new CountDownTimer(30 * 60 * 1000 + 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Example: 1,801,000 ms gives 1801 s, then hours 0, secondsPastHour 1801, minutes
                // 30 and seconds 1, shown as 00:30:01.
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int secondsPastHour = seconds - (hours * 60 * 60);
                int minutes = secondsPastHour / 60;
                seconds = secondsPastHour - (minutes * 60);
                // format the textview to show the easily readable format
                timer.setText(String.format("%02d", hours) + ":" + String.format(
                        "%02d", minutes) + ":" + String.format("%02d", seconds));
            }

            // Only the display is hidden; the session timer keeps running toward its own finish.
            public void onFinish() {
                timer.setVisibility(View.GONE);
                timerMsg.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void showData(final SubmitOrderResponse submitOrderResponse) {
        hideLoading();
        // The total, message and logo are set only when a USD total string is present; otherwise
        // those views keep their layout state.
        if (submitOrderResponse != null && submitOrderResponse.getCartItemSummary() != null
                && !TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getTotalUSD())) {
            grandTotalValue.setText(submitOrderResponse.getCartItemSummary().getTotalUSD());
            if (isOrderWithAlipay) {
                paymentMsg.setText(context.getResources().getString(R.string.complete_payment_alipay_text_msg));
                alipayLogo.setVisibility(View.VISIBLE);
                wechatLogo.setVisibility(View.GONE);
            } else {
                paymentMsg.setText(context.getResources().getString(R.string.complete_payment_wechat_text_msg));
                alipayLogo.setVisibility(View.GONE);
                wechatLogo.setVisibility(View.VISIBLE);
            }
        }
        // The button is wired even when the response is null; the null check is repeated inside
        // the click handler.
        if (isOrderWithAlipay)
            completePaymentWithAlipay(submitOrderResponse);
        else
            completePaymentWithWechat(submitOrderResponse);
    }

    /**
     * Shows only the WeChat button and binds the payment tap to it.
     */
    private void completePaymentWithWechat(SubmitOrderResponse submitOrderResponse) {
        completePaymentWithAlipay.setVisibility(View.GONE);
        completePaymentWithWechat.setVisibility(View.VISIBLE);
        citconPayment(submitOrderResponse, completePaymentWithWechat);
    }

    private void citconPayment(final SubmitOrderResponse submitOrderResponse, final CustomTextView customTextView) {
        // This label is used only in analytics event names.
        final String paymentType = isOrderWithAlipay ? "Alipay" : "Wechatpay";
        // Each showData call sets a new listener, so the latest response is the one paid.
        customTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    if (submitOrderResponse != null && submitOrderResponse.getCartItemSummary() != null) {
                        final List<CartItem> preOrderProductList = new ArrayList<>();
                        // Only whether this list is empty matters to getOrderID.
                        for (CartItem cartItem : submitOrderResponse.getCartItemSummary().getCartItems()) {
                            if (cartItem.getIsPreOrder())
                                preOrderProductList.add(cartItem);
                        }
                        final String referenceID = getOrderID(preOrderProductList, submitOrderResponse);
                        // The amount is sent in minor units: a total of 25.50 becomes 2550.0 and
                        // rounds to "2550". Rounding, not truncation, keeps a product that lands
                        // just below a whole number at the intended cent count. A non-numeric
                        // total makes parseDouble throw here.
                        final CPayOrder order = new CPayOrder(referenceID,
                                getProductName(submitOrderResponse), getProductName(submitOrderResponse),
                                String.valueOf(Math.round(Double.parseDouble(getTotalAmount(submitOrderResponse))*100)),
                                context.getResources().getString(R.string.citconpay_currency),
                                isOrderWithAlipay ? context.getResources().getString(R.string.citconpay_payment_alipay) :
                                        context.getResources().getString(R.string.citconpay_payment_wechatpay), Constants.IPN_URL, Constants.CALLBACK_URL, true);
                        // Every outcome other than status 9000 or 0, including a null result or a
                        // null status, is handed to wechatPayment.
                        CPaySDK.getInstance().requestOrder(order, new OrderResponse<CPayOrderResult>() {
                            @Override
                            public void gotOrderResult(CPayOrderResult orderResult) {
                                if (orderResult != null) {
                                    if (orderResult.mStatus != null) {
                                        if (orderResult.mStatus.equalsIgnoreCase("9000") || orderResult.mStatus.equalsIgnoreCase("0")) {
                                            hideLoading();
                                            Answers.getInstance().logCustom(new CustomEvent(paymentType + " Result Code")
                                                    .putCustomAttribute("Result code", orderResult.mStatus));
                                            logAliPayPaymentSuccessfulUrl(orderResult.mStatus + " " + orderResult.mRedirectUrl);
                                            // The fragment transaction is posted through
                                            // runOnUiThread so it runs on the main thread.
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The shipping objects are re-serialized to JSON for
                                                    // CheckoutConfirmFragment, and the back stack entry
                                                    // is tagged with the CheckoutFragment name.
                                                    manageFragment(CheckoutConfirmFragment.newInstance(submitData, new Gson().toJson(shippingAddressDTO),
                                                                    new Gson().toJson(shippingOptionsResponse), false),
                                                            CheckoutConfirmFragment.class.getName(), CheckoutFragment.class.getName());
                                                }
                                            });
                                        } else {
                                            wechatPayment(paymentType, orderResult, referenceID);
                                        }
                                    } else {
                                        wechatPayment(paymentType, orderResult, referenceID);
                                    }
                                } else {
                                    wechatPayment(paymentType, orderResult, referenceID);
                                }
                            }
                        });
                    }
                }
            });
    }

    /**
     * Maps an SDK status to a message. Status -2, any unlisted status and a null result get the
     * service's generic failure text, and 4000 gets the service's parameter error. Statuses 5000,
     * 6001 and 6002 use the Alipay strings on either service.
     */
    private void showErrorMessages(CPayOrderResult orderResult) {
        hideLoading();
        if (orderResult != null) {
            if ("-2".equalsIgnoreCase(orderResult.mStatus)) {
                String errorMsg;
                if (isOrderWithAlipay) {
                    errorMsg = context.getResources().getString(R.string.err_alipay_failure);
                } else {
                    errorMsg = context.getResources().getString(R.string.err_wechat_failure);
                }
                showError(errorMsg, "", "");
            } else if ("4000".equalsIgnoreCase(orderResult.mStatus)) {
                String errorMsg;
                if (isOrderWithAlipay) {
                    errorMsg = context.getResources().getString(R.string.err_alipay_parameter_error);
                } else {
                    errorMsg = context.getResources().getString(R.string.err_wechat_parameter_error);
                }
                showError(errorMsg, "", "");
            } else if ("5000".equalsIgnoreCase(orderResult.mStatus)) {
                showError(context.getResources().getString(R.string.err_alipay_exception_error), "", "");
            } else if ("6001".equalsIgnoreCase(orderResult.mStatus)) {
                showError(context.getResources().getString(R.string.err_alipay_cancellation), "", "");
            } else if ("6002".equalsIgnoreCase(orderResult.mStatus)) {
                showError(context.getResources().getString(R.string.err_alipay_network_error), "", "");
            } else {
                String errorMsg;
                if (isOrderWithAlipay) {
                    errorMsg = context.getResources().getString(R.string.err_alipay_failure);
                } else {
                    errorMsg = context.getResources().getString(R.string.err_wechat_failure);
                }
                showError(errorMsg, "", "");
            }
        } else {
            showError(
                    isOrderWithAlipay ? context.getResources().getString(R.string.err_alipay_failure) :
                            context.getResources().getString(R.string.err_wechat_failure), "", "");
        }
    }

    /**
     * Example: with at least one pre-order item the pre-order invoice is used, otherwise the
     * single invoice. If the chosen invoice is empty, the reference is "".
     */
    private String getOrderID(List<CartItem> preOrderProductList, SubmitOrderResponse submitOrderResponse) {
        String referenceID = "";
        if (!preOrderProductList.isEmpty()) {
            if (!TextUtils.isEmpty(submitOrderResponse.getPreorderInvoice())) {
                referenceID = submitOrderResponse.getPreorderInvoice();
            }
        } else {
            if (!TextUtils.isEmpty(submitOrderResponse.getSingleInvoice())) {
                referenceID = submitOrderResponse.getSingleInvoice();
            }
        }
        return referenceID;
    }

    /**
     * On WeChat the result is stored and the presenter is asked for the payment status by device
     * id and reference. On Alipay the error is shown at once and the status, or "No result", is
     * logged.
     */
    private void wechatPayment(String paymentType, CPayOrderResult orderResult, String referenceID) {
        if (!isOrderWithAlipay) {
            this.orderResult = orderResult;
            alipayPresenter.getWechatPaymentStatus(Utilities.getDeviceId(context), referenceID);
        } else {
            hideLoading();
            showErrorMessages(orderResult);
            if (orderResult != null) {
                Answers.getInstance().logCustom(new CustomEvent(paymentType + " Result Code").putCustomAttribute(
                        "Result code", orderResult.mStatus));
                logAliPayPaymentSuccessfulUrl(orderResult.mStatus + " " + orderResult.mRedirectUrl);
            } else {
                Answers.getInstance().logCustom(new CustomEvent(paymentType + " Result Code").putCustomAttribute(
                        "Result code", "No result"));
                logAliPayPaymentSuccessfulUrl(paymentType + "No result returned");
            }
        }
    }

    /**
     * Shows only the Alipay button and binds the payment tap to it.
     */
    private void completePaymentWithAlipay(SubmitOrderResponse submitOrderResponse) {
        completePaymentWithAlipay.setVisibility(View.VISIBLE);
        completePaymentWithWechat.setVisibility(View.GONE);
        citconPayment(submitOrderResponse, completePaymentWithAlipay);
    }

    /**
     * Falls back to "0" when the summary or its numeric total is missing, which gives an amount of
     * "0" after conversion.
     */
    private String getTotalAmount(SubmitOrderResponse submitOrderResponse) {
        return submitOrderResponse != null && submitOrderResponse.getCartItemSummary() != null &&
                !TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getTotalUsdFloat()) ? submitOrderResponse.getCartItemSummary().getTotalUsdFloat() : "0";
    }

    /**
     * Uses the first cart item's name, or "" when there are no items or the name is empty. It is
     * sent as both name fields of the CPayOrder.
     */
    private String getProductName(SubmitOrderResponse submitOrderResponse) {
        return submitOrderResponse != null && submitOrderResponse.getCartItemSummary() != null &&
                !submitOrderResponse.getCartItemSummary().getCartItems().isEmpty()
                && submitOrderResponse.getCartItemSummary().getCartItems().size() > 0
                && !TextUtils.isEmpty(submitOrderResponse.getCartItemSummary().getCartItems().get(0).getProductName()) ?
                submitOrderResponse.getCartItemSummary().getCartItems().get(0).getProductName() : "";
    }

    @Override
    public void navigateToHomeScreen() {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        // Pops every entry up to and including the existing home fragment, then puts a fresh one
        // in the container. commitAllowingStateLoss lets the timer-driven call proceed even after
        // the activity state has been saved.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container,
                        HomePageFragment.newInstance(null, "", null, true, false, false),
                        HomePageFragment.class.getName()).commitAllowingStateLoss();
    }

    /**
     * genericSuccessResponse must be non-null. On failure the error shown depends on the
     * orderResult stored by wechatPayment.
     */
    @Override
    public void navigateConfirmationScreen(GenericSuccessResponse genericSuccessResponse) {
        hideLoading();
        if (genericSuccessResponse.isSuccess()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manageFragment(CheckoutConfirmFragment.newInstance(submitData, new Gson().toJson(shippingAddressDTO),
                                    new Gson().toJson(shippingOptionsResponse), false),
                            CheckoutConfirmFragment.class.getName(), CheckoutFragment.class.getName());
                }
            });
        } else {
            Answers.getInstance().logCustom(new CustomEvent("Wechat Result Code").putCustomAttribute(
                    "Result code", "No result"));
            logAliPayPaymentSuccessfulUrl("Wechat: no result returned");
            showErrorMessages(orderResult);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the session timer from navigating and the countdown from touching
        // views after the view is gone.
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Drops the event bus registration made in initializePresenter once the fragment leaves
        // its activity.
        super.onDetach();
        if (alipayPresenter != null) {
            alipayPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The event bus is unregistered here and in onDetach, so events stop once the fragment is
        // hidden, and registered again when it is shown.
        if (hidden)
            alipayPresenter.unregisterEventBus();
        else
            alipayPresenter.registerEventBus();
    }

}
