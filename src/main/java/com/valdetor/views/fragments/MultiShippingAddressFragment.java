/*
 * Lists the user's shipping addresses during checkout and, after an address change, checks the bag
 * for items that cannot ship to it before leaving. initialize requests the addresses and sets up
 * the list. The presenter answers through showShippingAddress and drives navigation to the address
 * form or the sign-in screen. navigateToFragment asks the presenter to check for unshippable
 * items, and showUnShippableScreen picks the next screen from that result and from the
 * isFromUnshippable argument. shouldRefreshCheckoutScreen acts as a pending refresh, which
 * onDetach posts if no exit path has already posted it.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.MultiShippingPresenter;
import com.valdetor.views.MultiShippingView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.MultiShippingAdapter;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class MultiShippingAddressFragment extends BaseFragment implements MultiShippingView {

    private View view;
    private MultiShippingPresenter multiShippingPresenter;
    private RecyclerView recyclerView;
    private boolean shouldRefreshCheckoutScreen;
    /**
     * Whether this screen was opened from the unshippable items screen; read from the arguments in
     * initialize and again in showUnShippableScreen.
     */
    private boolean isFromUnshippable;

    public MultiShippingAddressFragment() {

    }

    public static Fragment newInstance(boolean isFromUnshippable) {
        MultiShippingAddressFragment newShippingAddrssFragment = new MultiShippingAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is from unshippable", isFromUnshippable);
        newShippingAddrssFragment.setArguments(bundle);
        return newShippingAddrssFragment;
    }

    @Override
    void initializePresenter() {
        CheckoutManager checkoutManager = new CheckoutManager();
        multiShippingPresenter = new MultiShippingPresenter(this, checkoutManager, new ProductManager(), Utilities.getDeviceId(context), context);
        multiShippingPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        setUpActionBar();
        getShippingAddressData();
        recyclerView = (RecyclerView) view.findViewById(R.id.shippingAddressList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        View header = view.findViewById(R.id.header_layout);
        // Relies on the arguments set by newInstance; if getArguments() returned null, this line
        // would throw.
        isFromUnshippable = getArguments().getBoolean("is from unshippable", false);
        ((CustomTextView) header.findViewById(R.id.title)).setText(getResources().getString(R.string.multi_shipping_title));
        header.findViewById(R.id.arrow_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
    public void showShippingAddress(AllShippingAddressEvent addressEvent) {
        // The addresses come from the event's billingAddresses array, wrapped by Arrays.asList as
        // a fixed-size list.
        List<ShippingAndBillingAddress> shippingAddressList = Arrays.asList(addressEvent.billingAddresses);
        MultiShippingAdapter multiShippingAdapter = new MultiShippingAdapter(context, multiShippingPresenter, shippingAddressList);
        recyclerView.setAdapter(multiShippingAdapter);
    }

    @Override
    public void navigateToShippingAddressForm(String shippingAddress, String actionString, int addressId, String message) {
        manageFragment(ShippingAddressFormSettingsFragment.newInstance(shippingAddress, actionString, addressId, true, message),
                ShippingAddressFormSettingsFragment.class.getName(), MultiShippingAddressFragment.class.getName());
    }

    public void navigateToReviewScreen() {
        shouldRefreshCheckoutScreen = false;
        // The pop finishes before the refresh event for the shipping section is posted, and the
        // pending flag is cleared so onDetach does not post it a second time.
        getFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.shippingaddress));
    }

    @Override
    public void navigateToFragment() {
        shouldRefreshCheckoutScreen = false;
        // Only starts the check; the outcome comes back through showUnShippableScreen, and the
        // action is passed as the enum constant's name string.
        multiShippingPresenter.checkForUnshippableItems(ShoppingBagActionEnum.getData.name(), -1);
    }

    @Override
    public void showUnShippableScreen(List<ProductDetails> productDetailses, String unshippableList) {
        isFromUnshippable = getArguments().getBoolean("is from unshippable", false);

        // There are four outcomes. With no unshippable items and opened from the unshippable
        // screen, the app pops back through that screen's entry and opens checkout. With no items
        // otherwise, it returns to review. With items found and opened from the unshippable
        // screen, it pops only this screen. With items found otherwise, it opens the unshippable
        // screen with the items as JSON.
        if (productDetailses == null || productDetailses.isEmpty()) {
            if (isFromUnshippable) {
                // POP_BACK_STACK_INCLUSIVE also removes the entry named after
                // UnShippableItemsFragment, not only the entries above it.
                getFragmentManager().popBackStack(UnShippableItemsFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                manageFragment(CheckoutFragment.newInstance(true, true), CheckoutFragment.class.getName(),
                        CheckoutFragment.class.getName());
            } else {
                navigateToReviewScreen();
            }
        } else {
            // The reload flag is cleared when items remain, so onHiddenChanged does not start the
            // check again the next time this screen is shown.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
            }
            if (isFromUnshippable) {
                getFragmentManager().popBackStackImmediate();
            } else {
                Gson gson = new Gson();
                // Gson turns the product list into JSON through the New Relic instrumentation
                // wrapper, so the list can be passed as a string argument.
                navigateToUnshippableFragment(GsonInstrumentation.toJson(gson, productDetailses), unshippableList);
            }
        }
    }

    @Override
    public void refreshCheckoutScreen() {
        shouldRefreshCheckoutScreen = true;
    }

    @Override
    public void navigateToSignInScreen() {
        manageFragment(CheckoutLoginFragment.newInstance(false, true, false), CheckoutLoginFragment.class.getName(),
                MultiShippingAddressFragment.class.getName());
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        getShippingAddressData();
    }


    public void navigateToUnshippableFragment(String jsonProductDetails, String unshippableList) {
        manageFragment(UnShippableItemsFragment.newInstance(jsonProductDetails, unshippableList, false, false),
                UnShippableItemsFragment.class.getName(), MultiShippingAddressFragment.class.getName());
    }

    private void getShippingAddressData() {
        multiShippingPresenter.getCheckoutShippingAddress();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (shouldRefreshCheckoutScreen) {
            EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.shippingaddress));
        }

        // Unregisters only if the presenter was created.
        if (multiShippingPresenter != null) {
            multiShippingPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            multiShippingPresenter.unregisterEventBus();
        } else {
            multiShippingPresenter.registerEventBus();
            // When the screen is shown again with the activity's reload flag set, the flag is
            // cleared and the unshippable check runs again.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
                navigateToFragment();
            }
        }
    }
}
