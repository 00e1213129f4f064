/*
 * Lists the user's saved billing entries during checkout and returns the chosen one to the review
 * screen. onCreate reads the selected shipping JSON and the duty-inclusive flag. onCreateView
 * inflates the shared multi shipping/billing layout, and initialize asks the presenter for billing
 * data and sets up the list and header. The presenter answers through showBillingInformations and
 * later drives navigation to the edit form, to the sign-in screen or back to checkout.
 * shouldRefreshCheckoutScreen tells the review screen to refresh its billing section, either
 * through navigateToFragment or else on detach.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.MultiBillingPresenter;
import com.valdetor.views.MultiBillingView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.MultiBillingAdapter;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class MultiBillingFragment extends BaseFragment implements MultiBillingView {

    private View view;
    private MultiBillingPresenter multiBillingPresenter;
    private RecyclerView recyclerView;
    private String selectedShippingAddrssJson;
    private boolean isDutyInclusiveCountry;
    /**
     * Set by refreshCheckoutScreen and cleared by navigateToFragment, which posts the refresh
     * itself; onDetach posts the refresh only if the flag is still set, so a single exit does not
     * post it twice.
     */
    private boolean shouldRefreshCheckoutScreen;

    public MultiBillingFragment() {
    }

    /**
     * These argument keys must match the ones read in onCreate, including the key that contains
     * spaces.
     */
    public static Fragment newInstance(String selectedShippingJson, boolean isDutyInclusivePricingCountry) {
        MultiBillingFragment multiBillingFragment = new MultiBillingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("selected shipping address", selectedShippingJson);
        bundle.putBoolean("dutyInclusivePricingCountry", isDutyInclusivePricingCountry);
        multiBillingFragment.setArguments(bundle);
        return multiBillingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            // Missing keys default to an empty string and false; with no arguments at all the
            // fields stay null and false.
            selectedShippingAddrssJson = bundle.getString("selected shipping address", "");
            isDutyInclusiveCountry = bundle.getBoolean("dutyInclusivePricingCountry", false);
        }
    }

    @Override
    void initializePresenter() {
        CheckoutManager checkoutManager = new CheckoutManager();
        multiBillingPresenter = new MultiBillingPresenter(this, checkoutManager, Utilities.getDeviceId(context), context);
        multiBillingPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(MultiBillingFragment.class.getName());
        getBillingInformations();
        setUpActionBar();
        recyclerView = (RecyclerView) view.findViewById(R.id.shippingAddressList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        View header = view.findViewById(R.id.header_layout);
        ((CustomTextView) header.findViewById(R.id.title)).setText(getResources().getString(R.string.multi_billing_title));
        header.findViewById(R.id.arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow pops one entry without posting a refresh; a pending refresh still
                // goes out in onDetach.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_multi_shipping_billing, container, false);
        initialize();
        return view;
    }


    @Override
    public void showBillingInformations(BillingInfo[] billingInfo) {
        // Arrays.asList wraps the array as a fixed-size list backed by it, so a null array throws
        // a NullPointerException here.
        List<BillingInfo> infoArrayList = Arrays.asList(billingInfo);
        MultiBillingAdapter multiBillingAdapter = new MultiBillingAdapter(context, multiBillingPresenter, infoArrayList);
        recyclerView.setAdapter(multiBillingAdapter);
    }

    @Override
    public void navigateToBillingInfoForm(String billingInfoJson, String actionString, int count, boolean isAlipayAdded) {
        // Forwards the entry and action from the presenter, together with the stored shipping JSON
        // and duty flag from the arguments.
        manageFragment(BillingInformationFormSettingsFragment.newInstance(billingInfoJson, actionString, count, true,
                selectedShippingAddrssJson, isAlipayAdded, isDutyInclusiveCountry),
                BillingInformationFormSettingsFragment.class.getName(), MultiBillingFragment.class.getName());
    }

    @Override
    public void navigateToCheckoutFragment() {
        navigateToFragment();
    }

    @Override
    public void refreshCheckoutScreen() {
        shouldRefreshCheckoutScreen = true;
    }

    @Override
    public void navigateToSignInScreen() {
        manageFragment(CheckoutLoginFragment.newInstance(false, true, false),
                CheckoutLoginFragment.class.getName(), MultiBillingFragment.class.getName());
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        getBillingInformations();
    }

    private void getBillingInformations() {
        multiBillingPresenter.getBillingInfo();
    }

    private void navigateToFragment() {
        shouldRefreshCheckoutScreen = false;
        // popBackStackImmediate finishes the pop before the event is posted, so the screen
        // underneath is already back on top when RefreshReviewScreenEvent is sent.
        getFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.billingaddress));
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // The presenter listens on the event bus only while this screen is shown. When the
            // screen is shown again with the activity's reload flag set, the flag is cleared first
            // so the return to checkout happens once.
            multiBillingPresenter.unregisterEventBus();
        } else {
            multiBillingPresenter.registerEventBus();
            if(((RevolveActivity)context).isShouldReloadScreen()) {
                ((RevolveActivity)context).setShouldReloadScreen(false);
                // Shown while a pop is still executing: the immediate pop back waits until it is done.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        navigateToFragment();
                    }
                });
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (shouldRefreshCheckoutScreen) {
            EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.billingaddress));
        }
        multiBillingPresenter.unregisterEventBus();
    }
}
