/*
 * Lists the user's saved payment methods so one can be verified or chosen, either in the checkout
 * billing flow or in a store-credit profile flow chosen by the isStoreCredit argument. onCreate
 * reads the arguments and may split the message in two. The presenter must exist before
 * onCreateView runs initialize, which asks it for payment types. The presenter answers through
 * setPaymentType, which sets shouldAddPaypal and then requests card details; those arrive in
 * showCardDetails, which may append a PayPal row before building the adapter. Event bus
 * registration follows the fragment's hidden state and is dropped on detach.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.VerificationMsgs;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.CreditCardValidationPresenter;
import com.valdetor.views.CardValidationView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.CardValidationAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CreditCardValidationFragment extends BaseFragment implements CardValidationView {
	private RecyclerView cardRecyclerView;
	private CardValidationAdapter cardAdapter;
	private String cardValidationMessage;
	private String cardValidationSecondLineMsg;
	private String selectedShippingAddress;
	private String country;
	private boolean isStoreCredit;
	private View view;
	private String[] paymentTypes;
	private CreditCardValidationPresenter creditCardValidationPresenter;
	private String paypalDeletedMsg;
	private boolean shouldAddPaypal = false;
	private boolean isDutyInclusive;

	/**
	 * Each value is stored under a string key that onCreate reads back, so the keys in both places
	 * must match exactly.
	 */
	public static Fragment newInstance(String cardValidationMessage, String shippingAddress,
			String delimeter, boolean isStoreCredit, String payPalDeletedForVerificationMsg,
									   String country, boolean isDutyInclusive) {
		Bundle bundle = new Bundle();
		bundle.putString("card validation message", cardValidationMessage);
		bundle.putString("shipping address", shippingAddress);
		bundle.putString("delimeter", delimeter);
		bundle.putBoolean("isStoreCredit", isStoreCredit);
		bundle.putString("paypal deleted message", payPalDeletedForVerificationMsg);
		bundle.putString("country", country);
		bundle.putBoolean("is duty inclusive", isDutyInclusive);
		Fragment cardValidationFragment = new CreditCardValidationFragment();
		cardValidationFragment.setArguments(bundle);
		return cardValidationFragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			cardValidationMessage = getArguments().getString("card validation message", "");
			selectedShippingAddress = getArguments().getString("shipping address", "");
			String delimeter = getArguments().getString("delimeter", "");
			isStoreCredit = getArguments().getBoolean("isStoreCredit", false);
			isDutyInclusive = getArguments().getBoolean("is duty inclusive", false);
			paypalDeletedMsg = getArguments().getString("paypal deleted message", "");
			country = getArguments().getString("country", "");

			// The message is split at the first delimiter: with message "Card ending 1234|Please
			// verify" and delimiter "|", the first line becomes "Card ending 1234" and the second
			// "Please verify". With an empty delimiter, or one not in the message, the second line
			// stays null and the whole message is the first line.
			if (!TextUtils.isEmpty(delimeter) && cardValidationMessage.contains(delimeter)) {
				cardValidationSecondLineMsg = cardValidationMessage.substring(cardValidationMessage.indexOf(delimeter) + delimeter.length());
				cardValidationMessage = cardValidationMessage.substring(0, cardValidationMessage.indexOf(delimeter));
			}
		}
	}

	/**
	 * initialize presenters
	 */
	@Override
	void initializePresenter() {
		CheckoutManager checkoutManager = new CheckoutManager();
		// The presenter calls back into this fragment through the CardValidationView methods below
		// and listens on the event bus from this point on.
		creditCardValidationPresenter = new CreditCardValidationPresenter(this, checkoutManager
				, Utilities.getDeviceId(context), context);
		creditCardValidationPresenter.registerEventBus();
	}

	/**
	 * Ui initialization
	 */
	@Override
	void initialize() {
		Crashlytics.log(CreditCardValidationFragment.class.getName());
		// Starts the data chain: the presenter's answer arrives in setPaymentType, which in turn
		// requests the card list shown by showCardDetails.
		getPaymentType();
		setUpActionBar();
		cardRecyclerView = (RecyclerView) view.findViewById(R.id.card_validation_recycler_view);
		cardRecyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		cardRecyclerView.setLayoutManager(layoutManager);
		View headerView = view.findViewById(R.id.card_validation_header);
		// Store-credit mode hides the footer, uses the profile header, and shows the add-card
		// control, which only pops back to the previous screen; an empty message falls back to the
		// card-already-exists string, and the second message line is always hidden.
		if (isStoreCredit) {
			view.findViewById(R.id.card_validation_footer).setVisibility(View.GONE);
			if (TextUtils.isEmpty(cardValidationMessage)) {
				((CustomTextView) view.findViewById(R.id.card_validation_fragment_verification_msg1)).setText(context.getResources().getString(R.string.text_card_already_exists));
			} else {
				((CustomTextView) view.findViewById(R.id.card_validation_fragment_verification_msg1)).setText(cardValidationMessage);
			}
			((CustomTextView) headerView.findViewById(R.id.header_title)).setText(getResources().getString(R.string.profile_payment_header_title));
			headerView.findViewById(R.id.add_billing_credit_card).setVisibility(View.VISIBLE);
			view.findViewById(R.id.card_validation_fragment_verification_msg2).setVisibility(View.GONE);
			headerView.findViewById(R.id.add_billing_credit_card).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
		} else {
			// Checkout mode shows the footer, hides the add-card control, and shows the second
			// message line only when the split in onCreate produced non-empty text.
			view.findViewById(R.id.card_validation_footer).setVisibility(View.VISIBLE);
			((CustomTextView) view.findViewById(R.id.card_validation_fragment_verification_msg1)).setText(cardValidationMessage);
			((CustomTextView) headerView.findViewById(R.id.header_title)).setText(getResources().getString(R.string.billing_form_header_title));
			headerView.findViewById(R.id.add_billing_credit_card).setVisibility(View.GONE);
			if (TextUtils.isEmpty(cardValidationSecondLineMsg)) {
				view.findViewById(R.id.card_validation_fragment_verification_msg2).setVisibility(View.GONE);
			} else {
				view.findViewById(R.id.card_validation_fragment_verification_msg2).setVisibility(View.VISIBLE);
				((CustomTextView) view.findViewById(R.id.card_validation_fragment_verification_msg2)).setText(cardValidationSecondLineMsg);
			}

		}
	}

	private void getPaymentType() {
		creditCardValidationPresenter.getPaymentType();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_card_validation, container, false);
		initialize();
		return view;
	}

	/**
	 * @param cardDetails - credit card list
	 */
	@Override
	public void showCardDetails(List<BillingInfo> cardDetails) {
		// Copying keeps the appended PayPal row out of the caller's list, but the selection flags
		// set below still change the BillingInfo objects that both lists share.
		List<BillingInfo> paymentInfo = new ArrayList<>(cardDetails);
		// A PayPal row is appended only when PayPal is an offered payment type and no listed entry
		// has "PayPal" in its type. shouldAddPaypal is set in setPaymentType before card details
		// are requested, so it is current by the time this runs.
		if ((cardDetails.isEmpty()
				|| getPayPalAccountCount(cardDetails) == 0) && shouldAddPaypal) {
			BillingInfo billingInfo = new BillingInfo();
			VerificationMsgs verificationMsgs = new VerificationMsgs();
			verificationMsgs.setMessage1(context.getResources().getString(R.string.paypal_success_message));
			verificationMsgs.setMessage2(paypalDeletedMsg);
			verificationMsgs.setMessage3(context.getResources().getString(R.string.paypal_success_footer));
			billingInfo.setVerificationMessages(verificationMsgs);
			billingInfo.setPaymentTypeImage(Constants.PAYPAL_IMAGE);
			billingInfo.setPaymentType("PayPal");
			// With a PayPal-deleted message, every existing entry is deselected and the new PayPal
			// row becomes the only selected one; without it, the row is added unselected.
			if (!TextUtils.isEmpty(paypalDeletedMsg)) {
				for (BillingInfo bill : cardDetails) {
					bill.setSelected(false);
				}
				billingInfo.setSelected(true);
			} else {
				billingInfo.setSelected(false);
			}
			paymentInfo.add(billingInfo);
		}
		// The PayPal count is taken from paymentInfo, so it includes an appended row: with two
		// cards, no PayPal entry and PayPal offered, the adapter gets three rows and a count of 1.
		cardAdapter = new CardValidationAdapter(context, creditCardValidationPresenter, paymentInfo, getPayPalAccountCount(paymentInfo), isStoreCredit, paypalDeletedMsg);
		cardRecyclerView.setAdapter(cardAdapter);
	}

	/**
	 * Counts entries whose payment type contains "PayPal" as a substring; a null or empty list
	 * gives 0, and entries with empty types are skipped.
	 */
	private int getPayPalAccountCount(List<BillingInfo> cardDetails) {
		int payPalAccountCount = 0;
		if (cardDetails != null && !cardDetails.isEmpty()) {
			for (BillingInfo billingInfo : cardDetails) {
				if (!TextUtils.isEmpty(billingInfo.getPaymentType()) && billingInfo.getPaymentType().contains("PayPal")) {
					payPalAccountCount++;
				}
			}
		}
		return payPalAccountCount;
	}

	@Override
	public void navigateToReviewConfirmScreen() {
		// Popping comes first, and the posted event then asks the review screen to refresh its
		// billing address section.
		getFragmentManager().popBackStack();
		EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.billingaddress));
	}

	@Override
	public void navigateToAddNewPaymentFragment() {
		// Opens the billing form in add mode with an empty first argument, carrying over the
		// shipping address and duty-inclusive flag from this fragment's arguments.
		manageFragment(BillingInformationFormSettingsFragment.newInstance("", SettingsAction.add.name(), -1, true,
				selectedShippingAddress, false, isDutyInclusive),
				BillingInformationFormSettingsFragment.class.getName(), CreditCardValidationFragment.class.getName());
	}

	@Override
	public void navigateToPaypalLogin() {
		setUpFuturePaymentWithPaypal(country);
	}

	@Override
	public void verificationEmailSuccess() {
		cardAdapter.setVerificationEmailSuccess();
	}

	@Override
	public void showErrorMessage() {
		if (cardAdapter != null) {
			cardAdapter.showStoreCreditVerificationFailureMsg();
		}
	}

	@Override
	public void navigateToSignInScreen() {
		((RevolveActivity) context).hidePayPalLoading();
		manageFragment(CheckoutLoginFragment.newInstance(false, true, false),
				CheckoutLoginFragment.class.getName(), CreditCardValidationFragment.class.getName());
	}

	@Override
	public void refreshScreenAfterSignInOnTokenExp() {
		// Re-runs the whole UI setup, which also re-requests payment types and so reloads the card
		// list.
		initialize();
	}

	@Override
	public void showPaypalMerchantError() {
		String dialogMessage = context.getResources().getString(R.string.paypal_max_payment_declined_title_getstyle);
		String message = context.getResources().getString(R.string.paypal_max_payment_declined_message);
		String positiveButton = context.getResources().getString(R.string.paypal_ok_text);
		showCustomAlertDialog(dialogMessage, message, positiveButton, false, null, null);
	}

	@Override
	public void setPaymentType(String[] paymentTypeResponse) {
		// A null or empty response falls back to the bundled payment_types_array resource.
		if (paymentTypeResponse != null && paymentTypeResponse.length > 0) {
			paymentTypes = paymentTypeResponse;

		} else {
			paymentTypes = getResources().getStringArray(R.array.payment_types_array);
		}
		// Must run before getCardDetails so that shouldAddPaypal is decided before showCardDetails
		// uses it.
		setUpCreditCardImages();
		creditCardValidationPresenter.getCardDetails();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hidden fragments stop receiving bus events. On being shown again, a reload flag set on
		// the activity (CurrencyFragment.setCurrency sets it) is cleared and the user is sent back
		// to the review screen.
		if (hidden) {
			creditCardValidationPresenter.unregisterEventBus();
		} else {
			creditCardValidationPresenter.registerEventBus();
			if (((RevolveActivity) context).isShouldReloadScreen()) {
				((RevolveActivity) context).setShouldReloadScreen(false);
				navigateToReviewConfirmScreen();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		creditCardValidationPresenter.unregisterEventBus();
	}

	public void resetForm() {
		if (cardAdapter != null) {
			cardAdapter.reset();
		}
	}
	
	/**
	 * Only sets shouldAddPaypal when any type maps to PayPal; nothing resets it to false, so once
	 * set it stays set for this fragment instance.
	 */
	private void setUpCreditCardImages() {
		PaymentTypesEnum paymentTypesEnum;
		for (String paymentType : paymentTypes) {
			paymentTypesEnum = PaymentTypesEnum.getByType(paymentType);
			if (paymentTypesEnum == PaymentTypesEnum.PayPal) {
				shouldAddPaypal = true;
			}
		}

	}
}
