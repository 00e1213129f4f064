/*
 * Shows the shopper's saved shipping addresses in a vertical list on a full-screen settings page,
 * and moves to the form, sign-in, unshippable-items, checkout or review screen as the presenter
 * directs. The fragment is the view for SettingsMultiShippingPresenter: it asks the presenter for
 * addresses, gets them back in showShippingAddress, and handles the presenter's navigation
 * callbacks. navigateToFragment asks the presenter to check the bag for unshippable items, and
 * showUnShippableScreen picks the next screen from that result and the isFromUnshippable argument.
 * The shouldRefreshCheckoutScreen flag and the presenter's event-bus registration are shared
 * across the lifecycle callbacks.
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
import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.eventhandlers.RefreshReviewScreenEvent;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.domain.R;
import com.valdetor.domain.common.ReviewScreenEnum;
import com.valdetor.domain.common.ShoppingBagActionEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.SettingsMultiShippingPresenter;
import com.valdetor.views.SettingsMultiShippingView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.SettingsMultiShippingAdapter;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

public class SettingsMultiShippingAddressFragment extends BaseFragment implements SettingsMultiShippingView {

    private View view;
    private RecyclerView recyclerView;
    private SettingsMultiShippingPresenter multiShippingPresenter;
    private boolean isFromUnshippable;
    private boolean shouldRefreshCheckoutScreen;

    /**
     * The flag travels in the arguments Bundle under the key "is from unshippable", so it survives
     * fragment re-creation; initialize and showUnShippableScreen read it back with false as the
     * default.
     */
    public static Fragment newInstance(boolean isFromUnshippable) {
        SettingsMultiShippingAddressFragment multiShippingAddressFragment = new SettingsMultiShippingAddressFragment();
        Bundle args = new Bundle();
        args.putBoolean("is from unshippable", isFromUnshippable);
        multiShippingAddressFragment.setArguments(args);
        return multiShippingAddressFragment;
    }

    @Override
    void initializePresenter() {
        CheckoutManager
                checkoutManagerProvider = new CheckoutManager();
        multiShippingPresenter = new SettingsMultiShippingPresenter(this, checkoutManagerProvider, new ProductManager(), Utilities.getDeviceId(context), context);
        // Registered here; it is unregistered in onDetach and whenever the fragment is hidden, and
        // onHiddenChanged registers it again when the fragment is shown.
        multiShippingPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        setUpActionBar();

        // Only issues the request; the addresses reach the screen through showShippingAddress,
        // which sets the adapter on recyclerView.
        getShippingAddressData();
        //UI Initialization
        recyclerView = (RecyclerView) view.findViewById(R.id.shipping_addresses_scrollview);
        // Tells the RecyclerView that adapter changes don't change its own size, so it can skip
        // measuring itself again on each change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        View header = view.findViewById(R.id.header_layout_edit_address);
        isFromUnshippable = getArguments().getBoolean("is from unshippable", false);
        /*setting title to header in shipping address page*/
        ((CustomTextView) header.findViewById(R.id.official_tv_header_actionbar)).setText(getResources().getString(R.string.shipping_address));
        header.findViewById(R.id.iv_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*clear last visible frgment from stack*/
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_settings_multi_shipping_address, container, false);
        initialize();
        return view;
    }

    @Override
    public void showShippingAddress(AllShippingAddressEvent allShippingAddressEvent) {
        /*converting array to List*/
        List<ShippingAndBillingAddress> shippingAddressList = Arrays.asList(allShippingAddressEvent.billingAddresses);
        // A new adapter is built on every call, so each address event replaces the whole list
        // rather than merging into it; the adapter also gets the presenter.
        SettingsMultiShippingAdapter multiShippingAdapter = new SettingsMultiShippingAdapter(context, multiShippingPresenter, shippingAddressList);
        recyclerView.setAdapter(multiShippingAdapter);
    }

    @Override
    public void navigateToShippingAddressForm(String shippingAddressJson, String action, int id, String message) {
        manageFragment(ShippingAddressFormSettingsFragment.newInstance(shippingAddressJson, action, id, true, message), ShippingAddressFormSettingsFragment.class.getName(), SettingsMultiShippingAddressFragment.class.getName());
    }

    public void navigateToReviewScreen() {
        // Cleared first because this method posts RefreshReviewScreenEvent itself; with the flag
        // still set, onDetach would post the same event a second time.
        shouldRefreshCheckoutScreen = false;
        getFragmentManager().popBackStack();
        EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.shippingaddress));
    }

    @Override
    public void navigateToFragment() {
        // Clearing the flag stops onDetach from posting the review refresh; the next screen is
        // decided by the unshippable check instead.
        shouldRefreshCheckoutScreen = false;
        multiShippingPresenter.checkForUnshippableItems(ShoppingBagActionEnum.getData.name(), -1);
    }

    @Override
    public void showUnShippableScreen(List<ProductDetails> unshippableItemsList, String unshippableMsg) {
        isFromUnshippable = getArguments().getBoolean("is from unshippable", false);
        // Three outcomes: with unshippable items, either pop back to the unshippable screen this
        // page was opened from or open a new one with the items as Gson JSON; with none and opened
        // from the unshippable screen, drop that screen and everything above it, then open
        // checkout; otherwise return to review.
        if (unshippableItemsList != null && !unshippableItemsList.isEmpty()) {
            // The activity's reload flag is cleared so a later onHiddenChanged on this page
            // doesn't run the check again.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
            }
            if (isFromUnshippable) {
                getFragmentManager().popBackStackImmediate();
            } else {
                Gson gson = new Gson();
                navigateToUnshippableFragment(gson.toJson(unshippableItemsList), unshippableMsg);
            }
        } else if (isFromUnshippable) {
            getFragmentManager().popBackStack(UnShippableItemsFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            manageFragment(CheckoutFragment.newInstance(true, true), CheckoutFragment.class.getName(), CheckoutFragment.class.getName());
        } else {
            navigateToReviewScreen();
        }
    }

    @Override
    public void refreshCheckoutScreen() {
        // Only records the need; the event is posted from onDetach unless navigateToReviewScreen
        // or navigateToFragment clears the flag first.
        shouldRefreshCheckoutScreen = true;
    }

    @Override
    public void navigateToSignInScreen() {
        manageFragment(CheckoutLoginFragment.newInstance(false, true, false), CheckoutLoginFragment.class.getName(), SettingsMultiShippingAddressFragment.class.getName());
    }

    @Override
    public void refreshScreenAfterSignInOnTokenExp() {
        getShippingAddressData();
    }

    public void navigateToUnshippableFragment(String productDetailsString, String unshippableMsg) {
        manageFragment(UnShippableItemsFragment.newInstance(productDetailsString, unshippableMsg, false, false), UnShippableItemsFragment.class.getName(), SettingsMultiShippingAddressFragment.class.getName());
    }

    /**
     * Get the shipping addresses
     */

    private void getShippingAddressData() {
        multiShippingPresenter.getCheckoutShippingAddress();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // True only if refreshCheckoutScreen ran and neither navigation method cleared the flag
        // afterwards.
        if (shouldRefreshCheckoutScreen) {
            EventBus.getDefault().post(new RefreshReviewScreenEvent(ReviewScreenEnum.shippingaddress));
        }
        // multiShippingPresenter is null until initializePresenter has run.
        if (multiShippingPresenter != null) {
            multiShippingPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops receiving presenter events. When shown again, the bus is
        // re-registered, and if the activity flagged a reload, the flag is cleared before
        // navigateToFragment reruns the unshippable check, so one flag triggers one check.
        if (hidden) {
            multiShippingPresenter.unregisterEventBus();
        } else {
            multiShippingPresenter.registerEventBus();
            // reload the screen when the activity has flagged it
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                ((RevolveActivity) context).setShouldReloadScreen(false);
                navigateToFragment();
            }
        }
    }
}
