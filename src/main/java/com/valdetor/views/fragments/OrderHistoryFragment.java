/*
 * Shows a paged list of past orders, requesting pages through OrderHistoryPresenter and receiving
 * results through the OrderHistoryView callbacks. Each response is appended to two accumulating
 * lists that the adapter shares, so a reset clears them in place and later pages only need
 * notifyDataSetChanged. Reaching the last row schedules the next page after a one-second delay,
 * while the date-range dialog, a currency change, the activity's reload flag or a finished payment
 * restart at page one. Unpaid orders are paid through CPaySDK; success refreshes the list, and
 * other outcomes either ask the presenter for a status check (wechat type) or show an error picked
 * by the result status.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.OrderHistoryModel;
import com.valdetor.data.model.OrderHistoryResponse;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.OrderHistoryPresenter;
import com.valdetor.views.OrderHistoryView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.OrderHistoryAdapter;
import com.valdetor.views.adapters.ReasonsAdapter;

import java.util.ArrayList;
import java.util.List;

import sdk.CPaySDK;
import sdk.interfaces.OrderResponse;
import sdk.models.CPayOrder;
import sdk.models.CPayOrderResult;

public class OrderHistoryFragment extends BaseFragment implements OrderHistoryView {

	public static OrderHistoryFragment newInstance() {
		return new OrderHistoryFragment();
	}

	private RecyclerView orderHistoryList;
	private View rootView;
	private OrderHistoryPresenter orderHistoryPresenter;

	private OrderHistoryAdapter orderHistoryAdapter;
	/**
	 * Lists from the latest response only, replaced on every call to showOrderHistory; the adapter
	 * instead uses the Final lists.
	 */
	private List<OrderDetails> orderDetailsAdapterData;
	private List<OrderHistoryModel> orderListAdapterData;

	/**
	 * Latest response; onLoadMore reads its total page count and selected date range, and it is
	 * set before onLoadMore can run because loading more needs rows already in
	 * orderListAdapterDataFinal.
	 */
	private OrderHistoryResponse orderHistoryResponse;
	/**
	 * One-based number of the last page requested.
	 */
	private int currentPage;
	private String currencyValue;
	private FloatingActionButton backToTopButton;
	/**
	 * isResumedCalled and isRefreshScreen hand off between refreshScreen and the onPause/onResume
	 * pair, so a refresh asked for while not resumed runs on the next onResume.
	 */
	private boolean isResumedCalled;
	private boolean isRefreshScreen;
	/**
	 * Index of the last adapter row (item count minus one), compared with lastVisibleItem to tell
	 * when the end is on screen.
	 */
	private int totalItemCount;
	private int lastVisibleItem;
	/**
	 * Blocks a second onLoadMore while one is scheduled; cleared only when onLoadMore actually
	 * requests a page.
	 */
	private boolean loading;
	/**
	 * False until an adapter has been built for the current list; a reset sets it back so the next
	 * response builds a fresh adapter.
	 */
	private boolean isListLoaded;
	/**
	 * True from the moment a next-page request is sent until manageOrderHistoryPage runs;
	 * onHiddenChanged uses it to resend a lost request.
	 */
	private boolean isPageRequestPending;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	void initializePresenter() {
		ProductManager productManager = new ProductManager();
		// Registration here is undone in onDetach and toggled by onHiddenChanged.
		orderHistoryPresenter = new OrderHistoryPresenter(this, productManager, Utilities.getDeviceId(context), context);
		orderHistoryPresenter.registerEventBus();
	}

	@Override
	void initialize() {
		Crashlytics.log(OrderHistoryFragment.class.getName());
		NewRelic.setInteractionName(OrderHistoryFragment.class.getName());

		// Snapshot of the currency, compared again in onHiddenChanged to reload prices after a
		// change.
		currencyValue = PreferencesManager.getInstance().getCurrencyValue();

		// Starts from page one with empty lists and flags cleared before the first request.
		resetCurrentPageToOne();
		((CustomTextView) rootView.findViewById(R.id.page_name)).setText(getString(R.string.order_history));
		backToTopButton = rootView.findViewById(R.id.button_back_to_top);
		orderHistoryList = rootView.findViewById(R.id.order_history_list);

		orderHistoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
		orderHistoryList.setHasFixedSize(true);
		final LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) orderHistoryList.getLayoutManager());

		orderHistoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			@SuppressLint("RestrictedApi")
			public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (linearLayoutManager != null) {
					// Example: 20 rows give totalItemCount 19, so once row 19 is the last visible
					// one the load condition below holds.
					totalItemCount = linearLayoutManager.getItemCount() - 1;
					lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
				}
				// Only loads more when the list overflows its view and already has orders; loading
				// is set right after scheduling so further scroll events do not schedule again.
				if (!loading && totalItemCount <= lastVisibleItem && isRecyclerScrollable(recyclerView) && orderListAdapterDataFinal.size() > 0) {
					onLoadMore();
					loading = true;
				}
				// When all rows fit on screen there is no next page to scroll toward, so the
				// loading footer is hidden.
				if (!isRecyclerScrollable(recyclerView)) {
					orderHistoryAdapter.hideFooter();
				}
				// At the top the back-to-top button has nothing to do.
				if (!recyclerView.canScrollVertically(-1)) {
					backToTopButton.setVisibility(View.GONE);
				}
				if (dy < 0) {
					setMargins(context.getResources().getDimension(R.dimen.normal_margin));
				}
				// Scrolling down shows the button; its click listener is set again on every such
				// event, each time capturing this RecyclerView.
				if (dy > 0) {
					backToTopButton.setVisibility(View.VISIBLE);
					backToTopButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							recyclerView.scrollToPosition(0);
							backToTopButton.setVisibility(View.GONE);
							setMargins(context.getResources().getDimension(R.dimen.normal_margin));
						}
					});
				}
			}
		});
		// First-page requests pass true as the last argument, while next-page requests from
		// onLoadMore pass false.
		orderHistoryPresenter.getOrderHistory(currentPage, "", getString(R.string.last_90_days), true);
	}

	private boolean isRecyclerScrollable(RecyclerView recyclerView) {
		// Scrollable when the content range exceeds the view size on either axis.
		return recyclerView.computeHorizontalScrollRange() > recyclerView.getWidth() || recyclerView.computeVerticalScrollRange() > recyclerView.getHeight();
	}

	/**
	 * Clears the shared lists in place instead of replacing them, because the adapter holds these
	 * same list objects.
	 */
	private void resetCurrentPageToOne() {
		currentPage = 1;
		isListLoaded = false;
		loading = false;
		if (orderListAdapterDataFinal.size() > 0) {
			orderDetailsAdapterDataFinal.clear();
			orderListAdapterDataFinal.clear();
			if (orderHistoryAdapter != null) {
				orderHistoryAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initialize needs rootView, so it runs here after inflating rather than in onCreate.
		rootView = inflater.inflate(R.layout.fragment_order_history, container, false);
		initialize();
		return rootView;
	}

	@Override
	public void manageOrderHistoryPage(OrderHistoryResponse orderHistoryResponse) {
		// Cleared for both outcomes, since any reply means no page request is outstanding.
		isPageRequestPending = false;
		if (orderHistoryResponse != null) {
			showOrderHistory(orderHistoryResponse);
		} else {
			showEmptyOrderHistory();
		}
	}

	private void setMargins(float marginDimension) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backToTopButton.getLayoutParams();
		// The dimension is truncated to whole pixels by the int cast.
		params.bottomMargin = (int) marginDimension;
		backToTopButton.setLayoutParams(params);
	}

	private void showEmptyOrderHistory() {
		// Shown when the presenter delivers no response; the two buttons lead to the product
		// lists.
		rootView.findViewById(R.id.layout_empty_order_history).setVisibility(View.VISIBLE);
		((CustomTextView) rootView.findViewById(R.id.button_make_scented)).setText(R.string.time_make_scented);
		rootView.findViewById(R.id.button_women).setOnClickListener(buttonListener);
		rootView.findViewById(R.id.button_men).setOnClickListener(buttonListener);
	}

	/**
	 * Dispatches on view id; clicks from other views do nothing.
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.button_men:
					navigateToProductListFragment(RevolveCategoryEnum.mens, "");
					break;
				case R.id.button_women:
					navigateToProductListFragment(RevolveCategoryEnum.womens, "");
					break;
			}
		}
	};
	private void showOrderHistory(OrderHistoryResponse orderHistoryResponse) {
		this.orderHistoryResponse = orderHistoryResponse;
		// An empty selected range keeps the previous selection, so the dialog keeps marking it.
		if (!TextUtils.isEmpty(orderHistoryResponse.getSelectedDateRange())) {
			selectedString = orderHistoryResponse.getSelectedDateRange();
		}
		// The date range list is read without a null check, so the response must always carry one;
		// an empty list keeps the current reasons.
		if (orderHistoryResponse.getDateRangeList().size() > 0) {
			reasons = orderHistoryResponse.getDateRangeList();
		}
		orderDetailsAdapterData = orderHistoryResponse.orderDetails;
		orderListAdapterData = orderHistoryResponse.orders;
		// Whether rows are appended depends on the order details count only; the orders list is
		// appended alongside it.
		if (orderHistoryResponse.orderDetails.size() > 0) {
			orderDetailsAdapterDataFinal.addAll(orderDetailsAdapterData);
			orderListAdapterDataFinal.addAll(orderListAdapterData);
			// The first response always builds the adapter, even when empty; after that, a page
			// with no rows means the end, so the footer is hidden.
			if (!isListLoaded) {
				setAdapter(orderHistoryResponse);
			} else {
				orderHistoryAdapter.notifyDataSetChanged();
			}
		} else {
			if (!isListLoaded) {
				setAdapter(orderHistoryResponse);
			} else {
				orderHistoryAdapter.hideFooter();
			}
		}
	}

	private void setAdapter(OrderHistoryResponse orderHistoryResponse) {
		// The adapter gets the accumulating lists, so later appends show up through
		// notifyDataSetChanged without rebuilding it.
		orderHistoryAdapter = new OrderHistoryAdapter(context, orderDetailsAdapterDataFinal, orderListAdapterDataFinal, orderHistoryResponse, orderHistoryPresenter, currentPage, orderHistoryResponse.orderCount);
		orderHistoryList.setAdapter(orderHistoryAdapter);
		isListLoaded = true;
	}

	/**
	 * Waits one second, then requests the next page if any remain. Example: currentPage 2 of 3
	 * requests page 3 and sets currentPage to 3; the next call finds 3 < 3 false and hides the
	 * footer. On that last branch loading stays true, so scrolling schedules nothing more until a
	 * reset.
	 */
	public void onLoadMore() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (currentPage < orderHistoryResponse.getTotalPages()) {
					isPageRequestPending = true;
					orderHistoryPresenter.getOrderHistory(currentPage + 1, "", orderHistoryResponse.getSelectedDateRange(), false);
					currentPage++;
					loading = false;
				} else {
					orderHistoryAdapter.hideFooter();
				}
			}
		}, 1000);
	}

	@Override
	public void updateOrderHistory() {
		getFragmentManager().popBackStackImmediate();
	}

	@Override
	public void navigateToOrderDetailFragment(String orderInvoice) {
		manageFragment(OrderHistoryDataFragment.newInstance(orderInvoice), OrderHistoryDataFragment.class.getName(), OrderHistoryFragment.class.getName());

	}

	/**
	 * Remembers the payment type of the last payment started, so showErrorMessages can choose the
	 * right wording.
	 */
	private boolean isOrderWithAlipay;

	@Override
	public void navigateToAliPayWebPage(final OrderDetails orderDetails, String alipayWebURL) {
		citconPayment(orderDetails, context.getResources().getString(R.string.alipay));
	}

	private void citconPayment(final OrderDetails orderDetails, final String paymentType) {
		// Only a case-insensitive match of "alipay" counts; any other type string, including the
		// wechat one, sets false.
		if (paymentType.equalsIgnoreCase("alipay")) {
			isOrderWithAlipay = true;
		} else {
			isOrderWithAlipay = false;
		}

		// Loading stays up until a result handler calls hideLoading.
		showLoading();
		CPayOrder order = new CPayOrder(
				getOrderInvoice(orderDetails), //购物车编号
				getName(orderDetails),//商品名称
				getName(orderDetails),//商品描述
				String.valueOf(Math.round(100 * Double.parseDouble(getEstimatedTotalUSD(orderDetails)))), //分为单位
				context.getResources().getString(R.string.currency_usd), //货币类型
				paymentType, //支付方式
				Constants.IPN_URL, //服务器异步通知页面路径
				Constants.CALLBACK_URL,  //页面跳转同步通知页面路径
				true,
				context.getResources().getString(R.string.currency_usd)
		);

		// On status "9000" or "0" the list is refreshed through runOnUiThread so refreshScreen
		// touches views on the main thread; every other outcome goes to wechatPayment.
		CPaySDK.getInstance().requestOrder(order, new OrderResponse<CPayOrderResult>() {
					@Override
					public void gotOrderResult(CPayOrderResult orderResult) {
						if (orderResult != null) {
							if (orderResult.mStatus != null) {
								if (orderResult.mStatus.equalsIgnoreCase("9000") ||
										orderResult.mStatus.equalsIgnoreCase("0")) {
									hideLoading();
									Answers.getInstance().logCustom(new CustomEvent(paymentType + " Result Code")
											.putCustomAttribute("Result code", orderResult.mStatus));
									logAliPayPaymentSuccessfulUrl(orderResult.mStatus + " " + orderResult.mRedirectUrl);
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											refreshScreen();
										}
									});
								} else {
									wechatPayment(paymentType, orderResult, getOrderInvoice(orderDetails));
								}
							} else {
								// A missing status or a null result takes the same path as an
								// unrecognised status.
								wechatPayment(paymentType, orderResult, getOrderInvoice(orderDetails));
							}
						} else {
							wechatPayment(paymentType, orderResult, getOrderInvoice(orderDetails));
						}
					}
				}
		);

	}

	/**
	 * Shows error message depending on the payment result
	 */
	private void showErrorMessages(CPayOrderResult orderResult) {
		// Status "-2", any unlisted status and a null result or status all show the type-specific
		// paying message; "4000" shows the type-specific failure message; "5000", "6001" and
		// "6002" show fixed messages for either type.
		hideLoading();
		if (orderResult != null && orderResult.mStatus != null) {
			if (orderResult.mStatus.equalsIgnoreCase("-2")) {
				String errorMsg;
				if (isOrderWithAlipay) {
					errorMsg = context.getResources().getString(R.string.error_alipay_paying_msg);
				} else {
					errorMsg = context.getResources().getString(R.string.error_wechat_paying_msg);
				}
				showError(errorMsg, "", "");
			} else if (orderResult.mStatus.equalsIgnoreCase("4000")) {
				String errorMsg;
				if (isOrderWithAlipay) {
					errorMsg = context.getResources().getString(R.string.error_ailpay_pay_failure);
				} else {
					errorMsg = context.getResources().getString(R.string.error_wechat_pay_failure);
				}
				showError(errorMsg, "", "");
			} else if (orderResult.mStatus.equalsIgnoreCase("5000")) {
				showError(context.getResources().getString(R.string.error_payment_cancelled), "", "");
			} else if (orderResult.mStatus.equalsIgnoreCase("6001")) {
				showError(context.getResources().getString(R.string.error_payment_wrong_password), "", "");
			} else if (orderResult.mStatus.equalsIgnoreCase("6002")) {
				showError(context.getResources().getString(R.string.error_wechat_pay_result_fail), "", "");
			} else {
				String errorMsg;
				if (isOrderWithAlipay) {
					errorMsg = context.getResources().getString(R.string.error_alipay_paying_msg);
				} else {
					errorMsg = context.getResources().getString(R.string.error_wechat_paying_msg);
				}
				showError(errorMsg, "", "");
			}
		} else {
			String errorMsg;
			if (isOrderWithAlipay) {
				errorMsg = context.getResources().getString(R.string.error_alipay_paying_msg);
			} else {
				errorMsg = context.getResources().getString(R.string.error_wechat_paying_msg);
			}
			showError(errorMsg, "", "");
		}
	}

	/**
	 * Kept from the payment callback so navigateConfirmationScreen can still pick an error message
	 * once the status check replies.
	 */
	private sdk.models.CPayOrderResult orderResult;

	private void wechatPayment(String payType, sdk.models.CPayOrderResult orderResult, String orderInvoiceNo) {
		// For the wechat type no error is shown yet; the presenter checks the status and answers
		// through navigateConfirmationScreen. Every other type shows the error and logs the status
		// and redirect URL, or "No result".
		if (payType.equalsIgnoreCase(PaymentTypesEnum.wechat.getValue())) {
			this.orderResult = orderResult;
			orderHistoryPresenter.getWechatPaymentStatus(Utilities.getDeviceId(context), orderInvoiceNo);
		} else {
			hideLoading();
			showErrorMessages(orderResult);
			if (orderResult != null) {
				Answers.getInstance().logCustom(new CustomEvent(payType + " Result Code").putCustomAttribute("Result code", orderResult.mStatus));
				logAliPayPaymentSuccessfulUrl(orderResult.mStatus + " " + orderResult.mRedirectUrl);
			} else {
				Answers.getInstance().logCustom(new CustomEvent(payType + " Result Code").putCustomAttribute("Result code", "No result"));
				logAliPayPaymentSuccessfulUrl(payType + "No result returned");
			}
		}
	}

	@Override
	public void navigateConfirmationScreen(GenericSuccessResponse genericSuccessResponse) {
		hideLoading();
		// A failed status check falls back to the error chosen from the payment result stored by
		// wechatPayment.
		if (genericSuccessResponse.isSuccess()) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshScreen();
				}
			});
		} else {
			Answers.getInstance().logCustom(new CustomEvent("Wechat Result Code").putCustomAttribute("Result code", "No result"));
			logAliPayPaymentSuccessfulUrl("Wechat: no result returned");
			showErrorMessages(orderResult);
		}
	}

	private String getEstimatedTotalUSD(OrderDetails orderDetails) {
		// Falls back to "0" so the amount in citconPayment still parses.
		return (orderDetails != null && orderDetails.getTotalSummary() != null &&
				!TextUtils.isEmpty(orderDetails.getTotalSummary().getEstimatedTotalUSD())) ? orderDetails.getTotalSummary().getEstimatedTotalUSD() : "0";
	}

	private String getName(OrderDetails orderDetails) {
		// An empty name is used when the order or its name is missing.
		return (orderDetails != null && !TextUtils.isEmpty(orderDetails.getName())) ? orderDetails.getName() : "";
	}


	private String getOrderInvoice(OrderDetails orderDetails) {
		// An empty invoice is used when missing; it also becomes the invoice sent for the status
		// check.
		return (orderDetails != null && !TextUtils.isEmpty(orderDetails.getOrderInvoice())) ? orderDetails.getOrderInvoice() : "";
	}


	@Override
	public void navigateToSignInScreen() {
		manageFragment(CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null, false, false, false, false), CreateAccountFragment.class.getName(), OrderHistoryFragment.class.getName());
	}

	/**
	 * Date ranges offered in the dialog, replaced by each response that has any; empty until then.
	 */
	List<ReturnReasonsResponse> reasons = new ArrayList<ReturnReasonsResponse>();
	/**
	 * Range marked as chosen in the dialog, taken from the latest response that carried one.
	 */
	private String selectedString;
	private List<OrderDetails> orderDetailsAdapterDataFinal = new ArrayList<>();
	private List<OrderHistoryModel> orderListAdapterDataFinal = new ArrayList<>();

	@Override
	public void showDialog() {
		// The dialog reuses the reasons layout, hides its own title and shows the date-range title
		// instead.
		ReasonsAdapter dataAdapter = new ReasonsAdapter(context, reasons, true, selectedString);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_choose_reason);
		dialog.findViewById(R.id.reasons_dialog_title).setVisibility(View.GONE);
		TextView dialogTitle = (TextView) dialog.findViewById(R.id.title);
		dialogTitle.setText(context.getResources().getString(R.string.change_date_range));
		ListView list = (ListView) dialog.findViewById(R.id.reasons_spinner);
		list.setAdapter(dataAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a range restarts at page one with that range's value.
				resetCurrentPageToOne();
				orderHistoryPresenter.getOrderHistory(currentPage, "", reasons.get(position).getValue(), true);
				dialog.dismiss();
			}
		});
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Only the width is overridden; the rest of the window attributes are kept.
		params.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
		dialog.getWindow().setAttributes(params);
		dialog.setCancelable(true);
		dialog.show();
	}

	@Override
	public void navigateToWechatPayWebPage(OrderDetails orderDetails, String wechatWebURL) {
		citconPayment(orderDetails, context.getResources().getString(R.string.wechat));
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The null check covers detaching before initializePresenter has run.
		if (orderHistoryPresenter != null) {
			orderHistoryPresenter.unregisterEventBus();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// While hidden the presenter is unregistered, so replies can be missed; on showing again
		// it is registered and the checks below recover or reload.
		if (hidden) {
			orderHistoryPresenter.unregisterEventBus();
		} else {
			orderHistoryPresenter.registerEventBus();
			if (orderHistoryAdapter != null && orderHistoryAdapter.getFooterVisibility() == View.VISIBLE && isPageRequestPending) {
				// A visible footer with a page request still unanswered means that load was lost while hidden. Stepping
				// back one page makes onLoadMore, which requests currentPage + 1, ask for that
				// same page again.
				currentPage = currentPage - 1;
				onLoadMore();
			}
			// The activity's reload flag is cleared after use so the reload happens once.
			if (((RevolveActivity) context).isShouldReloadScreen()) {
				resetCurrentPageToOne();
				orderHistoryPresenter.getOrderHistory(currentPage, "", getString(R.string.last_90_days), true);
				setBackToTopButton();
				((RevolveActivity) context).setShouldReloadScreen(false);
			}

			// A currency differing from the snapshot reloads page one so amounts match the new
			// currency.
			if (currencyValue != null && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
				currencyValue = PreferencesManager.getInstance().getCurrencyValue();
				resetCurrentPageToOne();
				orderHistoryPresenter.getOrderHistory(currentPage, "", getString(R.string.last_90_days), true);
				setBackToTopButton();
			}
		}
	}

	public void refreshScreen() {
		// If resumed, reloads at once; otherwise marks the refresh for onResume.
		if (isResumedCalled) {
			isResumedCalled = false;
			resetCurrentPageToOne();
			orderHistoryPresenter.getOrderHistory(currentPage, "", getString(R.string.last_90_days), true);
			setBackToTopButton();
		} else {
			isRefreshScreen = true;
		}
	}

	@Override
	public void onDestroy() {
		((RevolveActivity) context).setDrawerState(true);
		super.onDestroy();
	}

	@SuppressLint("RestrictedApi")
	private void setBackToTopButton() {
		// The button is null until initialize has run.
		if (backToTopButton != null) {
			backToTopButton.setVisibility(View.GONE);
			setMargins(context.getResources().getDimension(R.dimen.normal_margin));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared so a refresh arriving while paused is deferred rather than run.
		isResumedCalled = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs a refresh that arrived while not resumed; otherwise records that the fragment is
		// resumed.
		if (isRefreshScreen) {
			isRefreshScreen = false;
			resetCurrentPageToOne();
			orderHistoryPresenter.getOrderHistory(currentPage, "", getString(R.string.last_90_days), true);
			setBackToTopButton();
		} else {
			isResumedCalled = true;
		}
	}
}
