/*
 * Lists the bag items that cannot be shipped and offers two actions: remove them all or change the
 * shipping address. newInstance puts the product JSON, message and origin flags in the arguments.
 * onCreate reads the message and flags, and initializePresenter hands the JSON to
 * UnshippableItemsPresenter and registers it on the event bus. onCreateView inflates the layout
 * and calls initialize, which wires the buttons and asks the presenter for products;
 * showProductDetails then fills the list, and navigateToMyBagFragment handles the way back after
 * removal. The presenter's event bus registration follows the fragment: released on detach or hide
 * and restored when shown.
 */
package com.valdetor.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.R;
import com.valdetor.data.eventhandlers.RefreshScreen;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.presenters.UnshippableItemsPresenter;
import com.valdetor.views.UnshippableView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.UnShippableItemsAdapter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class UnShippableItemsFragment extends BaseFragment implements UnshippableView {

    private UnshippableItemsPresenter unshippableItemsPresenter;
    private RecyclerView recyclerView;
    private View view;
    private List<ProductDetails> unshippableProductList;
    private String unshippableMsg;
    /**
     * isFromPDP marks an origin on the product details page and isFromBag an origin in the bag.
     * Both decide where the navigation methods go.
     */
    private boolean isFromPDP, isFromBag;

    public static Fragment newInstance(String productDetailsString, String unshippableMessage, boolean _isFromPDP, boolean _isFromBag) {
        UnShippableItemsFragment unShippableItemsFragment = new UnShippableItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productDetailsJson", productDetailsString);
        bundle.putString("unshippableMessage", unshippableMessage);
        bundle.putBoolean("isFromPDP", _isFromPDP);
        bundle.putBoolean("isFromBag", _isFromBag);
        unShippableItemsFragment.setArguments(bundle);
        return unShippableItemsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Missing arguments leave the message null and both flags false. A present bundle without
        // a key gives "" or false through the defaults.
        Bundle mArgs = getArguments();
        if (mArgs != null) {
            unshippableMsg = mArgs.getString("unshippableMessage", "");
            isFromPDP = mArgs.getBoolean("isFromPDP", false);
            isFromBag = mArgs.getBoolean("isFromBag", false);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The JSON key defaults to "", but getArguments() itself must not be null here.
        unshippableItemsPresenter = new UnshippableItemsPresenter(productManager, this, getArguments().getString("productDetailsJson", ""));
        unshippableItemsPresenter.registerEventBus();
    }

    @Override
    void initialize() {
        Crashlytics.log(UnShippableItemsFragment.class.getName());
        NewRelic.setInteractionName(UnShippableItemsFragment.class.getName());
        setUpActionBar();
        View removeButton = view.findViewById(R.id.remove_all_items_button);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeUnshippableItems();
            }
        });
        View changeButton = view.findViewById(R.id.change_shipping_address_button);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShippingAddress();
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.unshippable_items_recyclerview);
        // setHasFixedSize tells the RecyclerView that adapter changes never resize it, which
        // avoids relayout of the whole list.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        loadData();
    }

    private void loadData() {
        // The resulting list comes back through showProductDetails.
        unshippableItemsPresenter.showAddedProduct();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.unshippable_items_popup, container, false);
        initialize();
        return view;
    }

    /**
     * This method is used to display product list in recyler view
     */
    @Override
    public void showProductDetails(List<ProductDetails> unshippableProductList) {
        // Keeping the list lets removeUnshippableItems act on exactly the items shown. Until this
        // runs it is null, so the remove loop would throw if it were triggered earlier.
        this.unshippableProductList = unshippableProductList;
        TextView infoTextView = (TextView) view.findViewById(R.id.unshippable_info);
        infoTextView.setText(getResources().getQuantityText(R.plurals.unshippable_msg, unshippableProductList.size()));
        // With no items both actions are hidden. With one or more they are shown, and
        // the remove label is chosen by count, e.g. size 1 gives the singular plural form.
        if(unshippableProductList.size() == 0){
            view.findViewById(R.id.remove_all_items_button).setVisibility(View.GONE);
            view.findViewById(R.id.change_shipping_address_button).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.change_shipping_address_button).setVisibility(View.VISIBLE);
            ((Button)view.findViewById(R.id.remove_all_items_button)).setText(getResources().getQuantityString(R.plurals.remove_items_label, unshippableProductList.size()));
            view.findViewById(R.id.remove_all_items_button).setVisibility(View.VISIBLE);
        }
        // A new adapter is built on every call, so each new list replaces the previous one
        // completely rather than being merged into it.
        UnShippableItemsAdapter pdpUnshippbleReccyclerViewAdapter = new UnShippableItemsAdapter(context, unshippableMsg, unshippableProductList, unshippableItemsPresenter);
        recyclerView.setAdapter(pdpUnshippbleReccyclerViewAdapter);
    }

    /**
     * this method is used to navigate back after items were removed.
     * If not opened from the product details page and the bag is now empty,
     * the back stack is popped up to and including My Bag (or the product details page);
     * otherwise the screen is marked for reload and this fragment is popped.
     */
    @Override
    public void navigateToMyBagFragment() {
        Fragment myBagFragment = getFragmentManager().findFragmentByTag(MyBagFragment.class.getName());
        // The bag count is read from preferences, so it must already reflect the removal when this
        // runs. Example: opened from the bag, with the count now 0 and MyBagFragment found by tag,
        // the stack is popped through the MyBag entry.
        if(!isFromPDP && PreferencesManager.getInstance().getMyBagCount() == 0) {
            EventBus.getDefault().post(new RefreshScreen());
            // The MyBag tag lookup only decides which back-stack name to pop to;
            // ProductDetailFragment is the fallback when no MyBag fragment exists.
            if(myBagFragment != null)
                getFragmentManager().popBackStackImmediate(MyBagFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            else
                getFragmentManager().popBackStackImmediate(ProductDetailFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            ((RevolveActivity)context).setShouldReloadScreen(true);
            // setShouldReloadScreen marks the screen below for reload before this fragment is
            // removed.
            getFragmentManager().popBackStack();
        }

    }
    /**
     * this method used to remove un shippable items from bag
     */
    @Override
    public void removeUnshippableItems() {
        // Sends one presenter request per item, each with the device id. An empty list sends
        // nothing.
        for (ProductDetails productDetails : unshippableProductList)
            unshippableItemsPresenter.removeShoppingBagItem(productDetails, Utilities.getDeviceId(context));
    }

    @Override
    public void changeShippingAddress() {

        // A logged-in user coming from the bag picks from saved addresses in
        // MultiShippingAddressFragment. Every other case goes back and opens checkout.
        if (isFromBag && PreferencesManager.getInstance().isUserLoggedIn()) {
            manageFragment(MultiShippingAddressFragment.newInstance(true), MultiShippingAddressFragment.class.getName(), UnShippableItemsFragment.class.getName());
        } else {
            // popBackStack is asynchronous, so the CheckoutFragment lookup below still sees the
            // stack as it was before this pop.
            getFragmentManager().popBackStack();
            if (getFragmentManager().findFragmentByTag(CheckoutFragment.class.getName()) == null) {
                // Checkout is opened only if none exists yet, and the product details page or My
                // Bag is passed as the origin name, depending on isFromPDP.
                if (isFromPDP) {
                    manageFragment(CheckoutFragment.newInstance(true, false), CheckoutFragment.class.getName(),ProductDetailFragment.class.getName());
                } else {
                    manageFragment(CheckoutFragment.newInstance(true, false), CheckoutFragment.class.getName(), MyBagFragment.class.getName());
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with registerEventBus in initializePresenter so a detached fragment stops
        // receiving events.
        unshippableItemsPresenter.unregisterEventBus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden fragment stops listening and a shown one listens again, which keeps
        // registration matched with visibility.
        if (hidden) {
            unshippableItemsPresenter.unregisterEventBus();
        } else {
            unshippableItemsPresenter.registerEventBus();
        }
    }
}
