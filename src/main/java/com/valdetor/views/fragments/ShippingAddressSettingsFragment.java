/*
 * Lists the user's saved shipping addresses in settings and opens the address form for adding or
 * editing. onCreateView inflates the layout and calls initialize, which asks
 * SettingsShippingAddressPresenter for the addresses and prepares a vertical RecyclerView. The
 * presenter's result comes back in showShippingAddress, which shows either the empty state or a
 * new adapter. The add button and the adapter's menu actions open
 * ShippingAddressFormSettingsFragment, while delete only shows a toast. On return, the list
 * reloads only when the activity's reload flag is set, which the form's navigateBack does after a
 * save.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.common.SettingsAction;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SettingsShippingAddressPresenter;
import com.valdetor.views.SettingsShippingAddressView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.SettingsShippingAddressAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * ShippingAddressSettingsFragment.
 */
public class ShippingAddressSettingsFragment extends BaseFragment
        implements SettingsShippingAddressView {
    /**
     * The Recycler view.
     */
    private RecyclerView recyclerView;
    /**
     * The Settings shipping address presenter.
     */
    private SettingsShippingAddressPresenter settingsShippingAddressPresenter;
    /**
     * The View.
     **/
    private View view;

    /**
     * To initialize the class.
     *
     * @return The returned fragment.
     */
    public static ShippingAddressSettingsFragment newInstance() {
        return new ShippingAddressSettingsFragment();
    }

    /**
     * To initialize presenter.
     */
    @Override
    void initializePresenter() {
        // initialize calls this presenter, so it must exist before onCreateView. It is registered
        // on the event bus so its results can reach this view, and onDetach and onHiddenChanged
        // undo that.
        CheckoutManager checkoutManager = new CheckoutManager();
        settingsShippingAddressPresenter
                = new SettingsShippingAddressPresenter(this, checkoutManager,
                Utilities.getDeviceId(context),
                context);
        settingsShippingAddressPresenter.registerEventBus();
    }

    /**
     * To initialize the views.
     */
    @Override
    void initialize() {
        Crashlytics.log(ShippingAddressSettingsFragment.class.getName());
        NewRelic.setInteractionName(ShippingAddressSettingsFragment.class.getName());
        // Only issues the request; the result is applied later in showShippingAddress.
        getShippingAddressData();
        ((CustomTextView) view.findViewById(R.id.id_cta))
                .setText(getResources()
                        .getString(R.string.shipping_address));
        // The back arrow is hidden on this screen.
        view.findViewById(R.id.id_back)
                .setVisibility(View.GONE);

        recyclerView = (RecyclerView) view
                .findViewById(R.id.id_shipping_Address_rv);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter content
        // changes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        view.findViewById(R.id.id_add_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding passes no JSON, the "add" action, id -1 and a null message, which the
                // form reads back as "". It then sends id "-1" and ship "true".
                manageFragment(ShippingAddressFormSettingsFragment
                                .newInstance("", SettingsAction.add.name(), -1, false, null),
                        ShippingAddressFormSettingsFragment.class.getName(),
                        ShippingAddressSettingsFragment.class.getName()
                );
            }
        });

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_shipping_address,
                container, false);
        initialize();


        return view;
    }


    /**
     * To request the shipping addresses from the presenter.
     */
    private void getShippingAddressData() {
        settingsShippingAddressPresenter.getCheckoutShippingAddress();
    }

    /**
     * To show shipping address provided in event.
     *
     * @param event with address info.
     */
    @Override
    public void showShippingAddress(final AllShippingAddressEvent event) {

        // The list comes from the event's billingAddresses array. An empty array swaps in the
        // not-found layout and hides the list.
        if (event.billingAddresses.length == 0) {
            view.findViewById(R.id.id_address_not_found_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.id_address_list_layout).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.id_address_not_found_layout).setVisibility(View.GONE);
            view.findViewById(R.id.id_address_list_layout).setVisibility(View.VISIBLE);
            setData(event.billingAddresses);
        }


    }

    /**
     * To set the data in the recycler view.
     *
     * @param shippingAndBillingAddress The array of address.
     */
    private void setData(final ShippingAndBillingAddress[] shippingAndBillingAddress) {
        // Arrays.asList wraps the array without copying it. Each call builds a new adapter,
        // replacing the previous one, so every fetch redraws the whole list.
        List<ShippingAndBillingAddress> shippingAddressList
                = Arrays.asList(shippingAndBillingAddress);
        SettingsShippingAddressAdapter settingsShippingAddressAdapter
                = new SettingsShippingAddressAdapter(context,
                settingsShippingAddressPresenter, shippingAddressList);
        recyclerView.setAdapter(settingsShippingAddressAdapter);
    }

    /**
     * To navigate to Shipping Address form.
     *
     * @param address    The address json.
     * @param userAction The action perform on the click of menu.
     * @param addressId  the address id.
     */
    @Override
    public void navigateToShippingAddressForm(final String address,
                                              final String userAction,
                                              final int addressId) {

        // Every action except "delete" opens the form with the address JSON and id. Delete only
        // shows a placeholder toast.
        if (!TextUtils.equals(SettingsAction.delete.name(), userAction)) {
            manageFragment(ShippingAddressFormSettingsFragment
                            .newInstance(address, userAction, addressId, false, null),
                    ShippingAddressFormSettingsFragment.class.getName(),
                    ShippingAddressSettingsFragment.class.getName());

        } else {
            showToastMessage("Coming Soon...");

        }


    }

    /**
     * To logout from the view.
     */
    @Override
    public void logoutShippingView() {
        // Pops immediately back to HomePageFragment and removes that entry too.
        getFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * To navigate to sign in screen.
     */
    @Override
    public void navigateToSignInScreen() {
        // Opens the create account screen on top of this list in the back stack.
        manageFragment(CreateAccountFragment
                        .newInstance(false,
                                true,
                                false,
                                false,
                                false,
                                false,
                                null,
                                null,
                                false,
                                false,
                                false,
                                false),
                CreateAccountFragment.class.getName(),
                ShippingAddressSettingsFragment.class.getName());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers detaching before initializePresenter has run.
        if (settingsShippingAddressPresenter != null) {
            settingsShippingAddressPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike onDetach, there is no null check here, so the presenter must already exist
        // whenever visibility changes.
        if (hidden) {
            settingsShippingAddressPresenter.unregisterEventBus();
        } else {
            settingsShippingAddressPresenter.registerEventBus();
            // The flag is cleared before refetching, so one save causes one reload. Example: a
            // save calls the form's navigateBack, which sets the flag to true, so the list
            // refetches here. The form's back button leaves the flag false, so the list is not
            // refetched.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
                getShippingAddressData();
            }
        }
    }
}
