/*
 * Shows the saved payment methods as a list, or an empty-state layout when there are none, and
 * sends add and edit actions to the billing form screen. When initializePresenter runs, it builds
 * the presenter and registers it on the event bus. onCreateView inflates the layout, and
 * initialize then asks the presenter for the billing info, which comes back through
 * showBillingInformations. Bus registration follows visibility: it is dropped when the fragment is
 * hidden or detached and restored when the fragment is shown. On being shown, a reload flag on the
 * hosting activity decides whether the list is fetched again.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SettingsBillingInformationPresenter;
import com.valdetor.views.SettingsBillingInformationView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.SettingsBillingInfoAdapter;

import java.util.Arrays;

/**
 * Account list of the saved payment methods (edit, delete, add), the billing twin of
 * ShippingAddressSettingsFragment; adding and editing open BillingInformationFormSettingsFragment.
 */
public class BillingInformationSettingsFragment extends BaseFragment implements SettingsBillingInformationView {
    /**
     * Assigned in initialize; showBillingInformations gives it a new adapter for every non-empty
     * result.
     */
    private RecyclerView recyclerView;
    private SettingsBillingInformationPresenter settingsBillingInformationPresenter;
    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it, so
     * initialize and showBillingInformations need onCreateView to have run first.
     */
    private View view;

    public static Fragment newInstance() {
        return new BillingInformationSettingsFragment();
    }

    @Override
    void initializePresenter() {
        // The presenter receives this view, a new CheckoutManager, the device id and the context,
        // so context must already be set when this runs.
        settingsBillingInformationPresenter = new SettingsBillingInformationPresenter(this, new CheckoutManager(),
                Utilities.getDeviceId(context), context);
        // Paired with unregisterEventBus in onDetach and onHiddenChanged; registration is what
        // lets the presenter's bus answers reach this view.
        settingsBillingInformationPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(BillingInformationSettingsFragment.class.getName());
        NewRelic.setInteractionName(BillingInformationSettingsFragment.class.getName());
        // Only starts the request; the answer arrives later through showBillingInformations.
        settingsBillingInformationPresenter.getBillingInfo();
        ((CustomTextView) view.findViewById(R.id.id_cta)).setText(getResources().getString(R.string.addbilling));
        view.findViewById(R.id.id_back).setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.id_shipping_Address_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        view.findViewById(R.id.id_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty billing string, the add action and id -1 ask the form for a new entry
                // rather than an edit.
                navigateToBillingInfoForm("", SettingsAction.add.name(), -1);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ids used below, such as id_shipping_Address_rv and id_add_address, come from this
        // shared layout.
        view = inflater.inflate(R.layout.fragment_shipping_address, container, false);
        initialize();
        return view;
    }

    @Override
    public void showBillingInformations(BillingInfo[] allBillingInfo) {
        // An empty array shows the not-found layout and keeps the previous adapter; for example,
        // two entries show the list layout with a two-row adapter.
        if (allBillingInfo.length == 0) {
            view.findViewById(R.id.id_address_not_found_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.id_address_list_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.id_address_not_found_layout).setVisibility(View.GONE);
            view.findViewById(R.id.id_address_list_layout).setVisibility(View.VISIBLE);
            // Arrays.asList gives the adapter a fixed-size list backed by the array; the presenter
            // is passed so row actions go back to it.
            recyclerView.setAdapter(new SettingsBillingInfoAdapter(context, settingsBillingInformationPresenter, Arrays.asList(allBillingInfo)));
        }
    }

    @Override
    public void navigateToBillingInfoForm(String billingInfo, String userAction, int addressId) {
        // A delete action opens no screen here; add and edit both open the form.
        if (!TextUtils.equals(SettingsAction.delete.name(), userAction)) {
            // The form receives the billing string, the action and the id, with its remaining
            // flags false or null; the two class names go to manageFragment as the new fragment's
            // tag and the screen it is opened from.
            manageFragment(BillingInformationFormSettingsFragment.newInstance(billingInfo, userAction, addressId, false, null, false, false),
                    BillingInformationFormSettingsFragment.class.getName(), BillingInformationSettingsFragment.class.getName());
        }
    }

    @Override
    public void logoutBillingView() {
        // Pops the back stack up to and including the HomePageFragment entry, which removes this
        // screen too.
        getFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void navigateToSignInScreen() {
        manageFragment(CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null, false, false, false, false),
                CreateAccountFragment.class.getName(), BillingInformationSettingsFragment.class.getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The check keeps onDetach from failing when no presenter was created.
        if (settingsBillingInformationPresenter != null) {
            settingsBillingInformationPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, bus events are not handled by this screen; they are registered again once
        // it is shown.
        if (hidden) {
            settingsBillingInformationPresenter.unregisterEventBus();
        } else {
            settingsBillingInformationPresenter.registerEventBus();
            // Requires the context to be a RevolveActivity; the flag is cleared before refetching
            // so that one request triggers one reload.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
                settingsBillingInformationPresenter.getBillingInfo();
            }
        }
    }
}
