/*
 * Shows the order-confirmation screen after checkout. The submitted order arrives as JSON in the
 * fragment arguments, is parsed in initialize and handed to CheckoutConfirmPresenter, which is
 * first asked for loyalty status. The presenter answers through the CheckoutConfirmView callbacks:
 * setStatus and setRewardsData both ask it for data again, and showData then fills the header,
 * item list and footer and schedules an app-rating prompt. Account creation from the footer runs
 * createAccount, validateSignUpForm, the presenter's async call and then showAccountSuccess, with
 * the entered email, password and layouts kept in fields between those calls.
 */
package com.valdetor.views.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.data.eventhandlers.RefreshSideBarByAPICall;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.CheckoutConfirmRewardsResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.UserModeEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomEditText;
import com.valdetor.presenters.CheckoutConfirmPresenter;
import com.valdetor.views.CheckoutConfirmView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ProductOrderListAdapter;
import com.valdetor.views.viewholders.CheckoutConfirmHeaderViewHolder;
import com.valdetor.views.viewholders.CheckoutReviewFooterViewHolder;
import com.urbanairship.UAirship;
import com.vorlonsoft.android.rate.AppRate;
import com.vorlonsoft.android.rate.OnClickButtonListener;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * CheckoutConfirmFragment is the confirmation screen for a submitted order.
 */
public class CheckoutConfirmFragment extends BaseFragment implements CheckoutConfirmView {

    /**
     * Both view holders bind to views inside itemView, so they are created in initialize only
     * after inflation; the footer holder is reused by every later footer rebuild.
     */
    private CheckoutConfirmHeaderViewHolder checkoutConfirmHeaderViewHolder;
    private CheckoutReviewFooterViewHolder checkoutReviewFooterViewHolder;
    private CheckoutConfirmPresenter checkoutConfirmPresenter;
    private CheckoutConfirmRewardsResponse checkoutConfirmRewardsResponse;
    /**
     * The order that showData received; setHeader, setItems and setFooter all read it from here
     * rather than taking it as a parameter.
     */
    private SubmitOrderResponse submitOrderResponse;
    private ListView listView;
    private View itemView;
    /**
     * submitData is the order JSON from the arguments, and the two shipping strings default to
     * empty and go to the presenter. Email and password are filled by createAccount and read back
     * by showAccountSuccess.
     */
    private String submitData, selectedshippingAddressJson, email, password ,  selectedShippingOptionJson;
    private WebView webView;
    /**
     * Passed in by the footer through createAccount and kept so that showAccountSuccess can switch
     * which one is visible.
     */
    private LinearLayout createAccountLayout,createAccountSuccessLayout;
    /**
     * Read from the arguments with a default of false and passed on to both the header and footer
     * view holders.
     */
    private boolean isOrderPlacedWithAliPay;
    /**
     * Packs the order JSON, the chosen shipping address JSON, the shipping option JSON and the
     * AliPay flag into the arguments bundle. onCreate reads them back with the same keys, so a key
     * changed here must also change there.
     */
    public static CheckoutConfirmFragment newInstance(String submitData, String selectedShippingAddressJson, String selectedShippingOptionJson, boolean isOrderPlacedWithAliPay) {
        Bundle args = new Bundle();
        args.putString("CHECKOUT_CONFIRM_DATA", submitData);
        args.putString("SHIPPING ADDRESS JSON",selectedShippingAddressJson);
        args.putString("SHIPPING OPTION JSON", selectedShippingOptionJson);
        args.putBoolean("IS ORDER PLACED WITH ALIPAY", isOrderPlacedWithAliPay);
        CheckoutConfirmFragment fragment = new CheckoutConfirmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    void initializePresenter() {
        AccountManager accountManager = new AccountManager();
        CheckoutManager checkoutManager = new CheckoutManager();
        checkoutConfirmPresenter = new CheckoutConfirmPresenter(this, accountManager, selectedshippingAddressJson, selectedShippingOptionJson,context,checkoutManager);
        // Registration is undone in onDetach and when the fragment is hidden, and it is redone
        // when the fragment is shown again.
        checkoutConfirmPresenter.registerEventBus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate so the fields are already set for what follows,
        // since initializePresenter passes the shipping strings straight to the presenter. Missing
        // arguments leave every field at null or false.
        Bundle args = getArguments();
        if (args != null) {
            submitData = args.getString("CHECKOUT_CONFIRM_DATA");
            selectedshippingAddressJson = args.getString("SHIPPING ADDRESS JSON", "");
            selectedShippingOptionJson = args.getString("SHIPPING OPTION JSON", "");
            isOrderPlacedWithAliPay = args.getBoolean("IS ORDER PLACED WITH ALIPAY", false);

        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        itemView = inflater.inflate(R.layout.fragment_checkout_confirm, container, false);
        // initialize needs itemView for every findViewById call, so it must run after the inflate
        // above.
        initialize();
        return itemView;
    }

    @Override
    void initialize() {
        Crashlytics.log(CheckoutConfirmFragment.class.getName());
        NewRelic.setInteractionName(CheckoutConfirmFragment.class.getName());
        ((RevolveActivity) context).setDrawerState(true);
        listView = (ListView) itemView.findViewById(R.id.lv_product_order_list);
        Gson gson = new Gson();

        // Parses the order JSON into a SubmitOrderResponse for the presenter. This needs
        // checkoutConfirmPresenter to exist already, so initializePresenter must have run before
        // the view is created.
        checkoutConfirmPresenter.setSubmitOrderResponse(GsonInstrumentation.fromJson(gson,submitData, SubmitOrderResponse.class));
        setUpActionBar();
        webView = (WebView) itemView.findViewById(R.id.webView);
        checkoutReviewFooterViewHolder = new CheckoutReviewFooterViewHolder(itemView);
        checkoutConfirmHeaderViewHolder = new CheckoutConfirmHeaderViewHolder(itemView);
        // Starts the callback chain: the loyalty result comes back through setStatus, which in
        // turn calls getData on the presenter.
        checkoutConfirmPresenter.getLoyaltyStatus(Utilities.getDeviceId(context));
    }

    @Override
    public void showData(SubmitOrderResponse submitOrderResponse)
    {
        this.submitOrderResponse = submitOrderResponse;
        hideLoading();
        // Posts the rating prompt on this thread's looper 4000 ms later, after the header and
        // items below have been filled. showRatingDialog checks getActivity before showing because
        // the fragment may have been removed by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRatingDialog();
            }
        }, 4000);
        setHeader();
        // setItems ends by building the footer, so the footer is refreshed after the list every
        // time data arrives.
        setItems();
    }

    /**
     * Rebuilds the footer from the current order. It is called with (false, false) from setItems,
     * with (true, false) for the welcome state after signup or loyalty subscription, and with
     * (false, true) when loyalty is still offered.
     */
    private void setFooter(boolean showWelcomeLayout, boolean showJoinLoyaltyData)
    {
        // The checkout fragment is looked up by its class-name tag. It is null if it is no longer
        // in the manager, and it is passed to the footer as is.
        CheckoutFragment checkoutFragment = (CheckoutFragment) getActivity().getSupportFragmentManager().findFragmentByTag(CheckoutFragment.class.getName());
        BillingInfo billingInfo = null;
        if (submitOrderResponse != null)
        {
            billingInfo = submitOrderResponse.getBillingInfo();
        }
        MyBagResponse response = null;
        if (submitOrderResponse != null)
        {
            response = submitOrderResponse.getCartItemSummary();
        }
        checkoutReviewFooterViewHolder.setDeliveryPrice(billingInfo, response,
                checkoutFragment, getActivity().getBaseContext(), checkoutConfirmPresenter, submitOrderResponse.isShowCreateAccount(), submitOrderResponse.getEmail(), submitOrderResponse.getRecentViewedItems(), submitOrderResponse.getCompleteTheLook(), isOrderPlacedWithAliPay, submitOrderResponse.isDutyInclusivePricingCountry(), submitOrderResponse.getDutyInclusiveMessaging(),submitOrderResponse.getShippingAddress(), submitOrderResponse, null, showWelcomeLayout, showJoinLoyaltyData,null);
    }

    private void setItems() {
        // The adapter is set only when the order, its cart summary and its item list all exist.
        // Otherwise the list stays empty, but the footer is still built.
        if (submitOrderResponse != null && submitOrderResponse.getCartItemSummary() != null && submitOrderResponse.getCartItemSummary().getCartItems() != null) {
            ProductOrderListAdapter productOrderListAdapter = new ProductOrderListAdapter(context, submitOrderResponse.getCartItemSummary().getCartItems());
            listView.setAdapter(productOrderListAdapter);
            // Disabled so rows do not react to taps, and given a fixed height below so every item
            // shows at once without the list scrolling itself.
            listView.setEnabled(false);
            justifyListViewHeightBasedOnChildren(listView);
        }
        setFooter(false, false);
    }

    private void setHeader() {
        checkoutConfirmHeaderViewHolder.setShippingAddress(submitOrderResponse, context, checkoutConfirmPresenter, isOrderPlacedWithAliPay);

    }

    /**
     * Sets the list height to the sum of all row heights plus the dividers between rows. For
     * example, three rows measured at 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
     */
    private void justifyListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View listItem = adapter.getView(i, null, listView);
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height;
                // each row view is created fresh, with no recycled view.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
            layoutParams.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(layoutParams);
            // requestLayout makes the new height take effect on the next layout pass.
            listView.requestLayout();
        }
    }

    /**
     * First decides whether an earlier rating should be forgotten, then configures the AppRate
     * dialog and asks it to show if its conditions are met.
     */
    private void showRatingDialog() {
        int currentVersion = 0;
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(UAirship.getPackageName(), 0);
            currentVersion = pInfo.versionCode;

        // Applies only to users who already rated: the saved date and app version decide whether
        // AppRate's stored state is cleared so the prompt can appear again.
        if(PreferencesManager.getInstance().getIsRatingGiven())
        {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            int savedVersion = Integer.parseInt(PreferencesManager.getInstance().getAppVersion());
            try
            {
                Date date=sdf.parse(PreferencesManager.getInstance().getFeedbackDate());
                // Clears the state when six or more whole months have passed or when the installed
                // versionCode is higher than the saved one. For example, a rating saved at
                // versionCode 40 while version 41 is running clears the state regardless of the
                // date.
                if(getMonthsDifference(date, Calendar.getInstance().getTime()) >= 6 || currentVersion > savedVersion)
                {
                    AppRate.with(context).clearSettingsParam();
                    AppRate.with(context).clearAgreeShowDialog();

                }
            }
            catch (ParseException e)
            {
                // An unparsable saved date skips only the clearing; the dialog setup below still
                // runs.
                e.printStackTrace();
            }

        }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Dialog conditions: no waiting days, one launch, a remind interval of 120, a Later button
        // but no Never button, not cancelable, and at most three prompts per 365 days.
        AppRate.with(context)
                .setStoreType(5)
                .setInstallDays((byte) 0)
                .setLaunchTimes((byte) 1)
                .setRemindInterval((byte) 120)
                .setShowLaterButton(true)
                .setDebug(false)
                .setShowNeverButton(false)
                .setThemeResId(R.style.Theme_Rate_Revolve)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(byte which) {
                        if(which==-1)
                        {
                            try
                            {
                                PackageInfo pInfo = context.getPackageManager().getPackageInfo(UAirship.getPackageName(), 0);
                                int currentVersion = pInfo.versionCode;
                                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
                                // Records the rating with the current time, in the same MM/dd/yyyy
                                // HH:mm:ss US format that the check above parses. The versionCode
                                // is stored as a string, which is later read back with
                                // Integer.parseInt.
                                PreferencesManager.getInstance().setIsRatingGiven(true, sdf.format(Calendar.getInstance().getTime()), String.valueOf(currentVersion));
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                        }

                    }
                })
                .setCancelable(false)
                .set365DayPeriodMaxNumberDialogLaunchTimes((short)3)
                .monitor();
        // For this store type the dialog is shown only when Google Play services are not reported
        // as SERVICE_MISSING. Both branches also require the fragment to still be attached.
        if (AppRate.with(context).getStoreType() == 5)
        {
            int gotFlag = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (gotFlag != ConnectionResult.SERVICE_MISSING && getActivity() != null)
                AppRate.showRateDialogIfMeetsConditions(getActivity());
        }
        else
        {
            if(getActivity()!=null)
                AppRate.showRateDialogIfMeetsConditions(getActivity());
        }
    }

    /* current date is end date*/
    private int getMonthsDifference(Date date1, Date date2) {
        //Set the two dates
        Calendar startCalendar = Calendar.getInstance();
        // Counts whole calendar months from date1 to date2 using default time-zone calendar
        // fields, ignoring the time of day.
        startCalendar.setTime(date1);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(date2);

        //Do the subtraction
        int diffDay = endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);
        int diffMonth = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
        int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);

        int diffMon = 0;

        // A negative day difference means the last month is incomplete, so one month is taken off.
        // For example, January 20 to July 10 of the same year gives days 10 − 20 = −10 and months
        // 6, so the result is 6 − 1 = 5, while January 10 to July 10 gives 6.
        if(diffDay < 0)
        {
            int daysInEndMonth = endCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            diffDay = (endCalendar.get(Calendar.DAY_OF_MONTH) + daysInEndMonth) - startCalendar.get(Calendar.DAY_OF_MONTH);
            diffMon --;
        }

        // Each year adds twelve months, so December 15 to the next January 15 gives 0 − 11 + 12 =
        // 1.
        diffMon = diffMon + diffMonth + (diffYear * 12);

        return diffMon;

    }

    @Override
    public void navigateToContinueShopping()
    {
        // Continues shopping in the category stored in preferences, passing an empty second
        // argument.
        navigateToProductListFragment(PreferencesManager.getInstance().getRevolveCategory(),"");
    }

    @Override
    public void navigateToAccountScreen()
    {
        ((RevolveActivity)context).setShouldReloadScreen(false);
        // Pops every entry down to and including the one named after HomePageFragment, then
        // removes any product list fragment the manager still holds. The bag count is then zeroed
        // before a fresh product list opens.
        getFragmentManager().popBackStack(HomePageFragment.class.getName(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
        ((RevolveActivity) context).removeFragment(getFragmentManager().findFragmentByTag(ProductListFragment.class.getName()));
        PreferencesManager.getInstance().setMyBagCount(0);
        navigateToProductListFragment(PreferencesManager.getInstance().getRevolveCategory(),"");
    }

    @Override
    public void createAccount(CustomEditText password, CustomEditText verifyPw, String email, LinearLayout createAccountLayout,LinearLayout createAccountSuccessLayout, TextInputLayout signUpEmailInputLayout, TextInputLayout signUpPasswordInputLayout, TextInputLayout signUpRePasswordInputLayout, boolean isSubscribed, boolean isSubscribeToLoyalty, String invoiceNo)
    {
        // Nothing is sent when validation fails; in that case the form shows an error on the first
        // failing field.
        if(validateSignUpForm(password,verifyPw,signUpPasswordInputLayout,signUpRePasswordInputLayout))
        {
            // Kept for showAccountSuccess, which saves these credentials and switches these
            // layouts when the async call returns.
            this.email                      = email;
            this.password                   = password.getText().toString();
            this.createAccountLayout        = createAccountLayout;
            this.createAccountSuccessLayout = createAccountSuccessLayout;
            checkoutConfirmPresenter.createAccountAsync(email,password.getText().toString(), verifyPw.getText().toString(), isSubscribed, isSubscribeToLoyalty, Utilities.getDeviceId(context), invoiceNo);
        }
    }

    @Override
    public void navigateToHomeScreen()
    {
        ((RevolveActivity)context).setShouldReloadScreen(false);
        getFragmentManager().popBackStack(HomePageFragment.class.getName(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // commitAllowingStateLoss lets the replace go through even after the activity has saved
        // its state, at the cost that the change may be lost if that state is restored.
        getFragmentManager().beginTransaction().replace(R.id.frame_container, HomePageFragment.newInstance(null,"",null,true,false,false), HomePageFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    public void navigateToPDP(String productCode, String department, String srcType)
    {
        manageFragment(ProductDetailFragment.newInstance(productCode, department, false, srcType, null), ProductDetailFragment.class.getName(), HomePageFragment.class.getName());
    }

    @Override
    public void clearBackStack() {
        if(getFragmentManager() != null)
        {
            // Unlike the other navigation paths, this one flags both the home screen and the
            // activity to reload.
            PreferencesManager.getInstance().setRefreshHomeScreen(true);
            ((RevolveActivity) context).setShouldReloadScreen(true);
            getFragmentManager().popBackStack(HomePageFragment.class.getName(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void navigateToPrivacyScreen(String title, String url) {
        manageFragment(CustomerCareDetailsFragment.newInstance(title, url), CustomerCareDetailsFragment.class.getName(), CustomerCareDetailsFragment.class.getName());
    }

    @Override
    public void setRewardsData(CheckoutConfirmRewardsResponse checkoutConfirmRewardsResponse)
    {
        this.checkoutConfirmRewardsResponse = checkoutConfirmRewardsResponse;
        // Both this method and setStatus end in getData, so the presenter is asked for its data
        // after each of these results.
        checkoutConfirmPresenter.getData();
    }

    @Override
    public void showWelcomeLayout(GenericSuccessResponse response)
    {
        // Rebuilds the footer in its welcome state, and the activity is told not to reload when
        // the user returns.
        setFooter(true, false);
        ((RevolveActivity)context).setShouldReloadScreen(false);
    }

    @Override
    public void navigateToMyMembership() {
        // Does nothing when the fragment is no longer attached to a fragment manager.
        if(getFragmentManager()!=null) {
            getFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manageFragment(CustomerCareDetailsFragment.newInstance(context.getString(R.string.membership_at_revolve), PreferencesManager.getInstance().getMembershipLoyaltyUrl()), CustomerCareDetailsFragment.class.getName(), HomePageFragment.class.getName());
        }
    }

    @Override
    public void navigateToTermsCondition()
    {
        // The terms URL is the base URL joined with the path that setStatus saved.
        manageFragment(CustomerCareDetailsFragment.newInstance(getString(R.string.term_and_conditions_revolve_apo_loyalty), PreferencesManager.getInstance().getBaseURL() + PreferencesManager.getInstance().getLoyaltyTermsURL()), CustomerCareDetailsFragment.class.getName(), CustomerCareDetailsFragment.class.getName());
    }

    @Override
    public void setStatus(GenericSuccessResponse response)
    {
        // Stores whether loyalty may be shown, along with the terms path. showAccountSuccess later
        // reads this flag to choose the footer state.
        PreferencesManager.getInstance().setShouldShowLoyalty(response.isSuccess());
        PreferencesManager.getInstance().setLoyaltyTermsURL(response.getTermsUrl());
        checkoutConfirmPresenter.getData();
    }

    public boolean validateSignUpForm(CustomEditText password, CustomEditText verifyPw, TextInputLayout signUpPasswordInputLayout, TextInputLayout signUpRePasswordInputLayout)
    {
        boolean isValid = false;
        // Checks run in order and stop at the first failure, so only one error is shown: an empty
        // or space-containing password, then the same for the confirmation, then a mismatch. For
        // example, "abc1" and "abd1" both pass the first two checks and fail the third.
        if(TextUtils.isEmpty(password.getText())|| password.getText().toString().contains(" "))
            password.setErrorText(getString(R.string.error_password), R.drawable.error_shape,signUpPasswordInputLayout);
        else if(TextUtils.isEmpty(verifyPw.getText())|| verifyPw.getText().toString().contains(" "))
            verifyPw.setErrorText(getString(R.string.error_password), R.drawable.error_shape,signUpRePasswordInputLayout);
        else if(!password.getText().toString().equals(verifyPw.getText().toString()))
                  verifyPw.setErrorText(getString(R.string.signup_password_mismatch), R.drawable.error_shape,signUpRePasswordInputLayout);
        else
            isValid = true;


        return isValid;
    }

    @Override
    public void showAccountSuccess(SignInResponse createAccountResponse, boolean isSubscribeToLoyalty) {
        RevolveLog.d("Revolve", "showAccountSuccess Called + " + createAccountResponse.isSuccess());
        // On success the new account is saved as logged in, in signup mode, with its token and a
        // zeroed bag count, before the footer is updated.
        if(createAccountResponse.isSuccess())
        {
            PreferencesManager.getInstance().saveLoginDetails(true);
            PreferencesManager.getInstance().saveUserDetails(email, password, createAccountResponse.getUserId());
            PreferencesManager.getInstance().saveUserMode(UserModeEnum.signup.name());
            PreferencesManager.getInstance().saveToken(createAccountResponse.getToken());
            PreferencesManager.getInstance().setMyBagCount(0);
            // When the footer offers loyalty, a user who subscribed gets the welcome state.
            // Otherwise the user gets the join-loyalty state if loyalty is enabled, or the plain
            // account-success layout if it is not.
            if(checkoutReviewFooterViewHolder.getJoinLoyaltyVisibility())
            {
                if(isSubscribeToLoyalty)
                {
                    setFooter(true, false);
                    createAccountSuccessLayout.setVisibility(View.GONE);
                    EventBus.getDefault().post(new RefreshSideBarByAPICall(false,false));
                }
                else
                {
                    if(PreferencesManager.getInstance().getShouldShowLoyalty())
                    {
                        setFooter(false, true);
                        createAccountSuccessLayout.setVisibility(View.GONE);
                        EventBus.getDefault().post(new RefreshSideBarByAPICall(false, false));
                    }
                    else
                    {
                        // Hides the form and shows the success message, using the layouts captured
                        // by createAccount.
                        createAccountLayout.setVisibility(View.GONE);
                        createAccountSuccessLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                createAccountLayout.setVisibility(View.GONE);
                createAccountSuccessLayout.setVisibility(View.VISIBLE);
            }
            // Runs on every successful signup, whichever layout was chosen above.
            checkoutConfirmPresenter.refreshLogin();
            try {
                // Analytics errors are caught and printed so they cannot interrupt the signup
                // flow.
                GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
                googleAnalyticsLogEvents.sendEventGAAsync("Account Details","NewAccountRegisteration", email);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((RevolveActivity) context).logAdjustEvent("i2zxrg");
        }
        else
        {
            // A failed signup shows the server's message in a dialog, together with the response
            // serialized back to JSON.
            showCustomAlertDialog(getString(R.string.app_name),createAccountResponse.getMessage(), getString(R.string.button_ok), false,"CreateAccountFromThankyouScreen",GsonInstrumentation.toJson(new Gson(),createAccountResponse));
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is null if the fragment detaches before initializePresenter ran. Otherwise
        // events stop and the analytics local dispatch period is set to 120 seconds.
        if(checkoutConfirmPresenter != null)
        {
            checkoutConfirmPresenter.unregisterEventBus();
            GoogleAnalytics.getInstance(context).setLocalDispatchPeriod(120);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding mirrors onDetach, and showing again re-registers, so the presenter receives
        // events only while the screen is visible.
        if(hidden)
        {
            checkoutConfirmPresenter.unregisterEventBus();
            GoogleAnalytics.getInstance(context).setLocalDispatchPeriod(120);
        }
        else
        {
            checkoutConfirmPresenter.registerEventBus();
        }
    }

}
