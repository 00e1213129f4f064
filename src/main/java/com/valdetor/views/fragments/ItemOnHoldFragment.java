/*
 * Shows the items this device has on hold, plus a shop prompt when there are none. The presenter
 * fetches the list and calls back manageItemsOnHoldList, which either fills the RecyclerView or
 * shows the empty layout. Removing or cancelling an item takes two steps: showDialog stores the
 * item id and action, then performButtonAction hands them to the presenter. The presenter's event
 * bus subscription follows visibility: registered in initializePresenter, dropped when hidden or
 * detached, and restored when shown. On being shown again, the list is fetched again if the stored
 * currency changed or the activity asks for a reload.
 */
package com.valdetor.views.fragments;

import android.annotation.SuppressLint;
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
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.HoldItems;
import com.valdetor.data.model.HoldItemsResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.R;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.presenters.ItemOnHoldPresenter;
import com.valdetor.views.ItemOnHoldView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.ItemsOnHoldAdapter;

import java.util.List;

public class ItemOnHoldFragment extends BaseFragment implements ItemOnHoldView {

    private View rootView;
    private RecyclerView recyclerView;
    private ItemOnHoldPresenter itemOnHoldPresenter;
    //Duty Message
    private boolean showShowDutyMsg;
    private String dutyMessage;
    /**
     * Pending item id and action, set by showDialog and consumed and reset by performButtonAction.
     */
    private String id;
    private String action;
    /**
     * Currency at load time, compared in onHiddenChanged to detect a change made while this screen
     * was hidden.
     */
    private String currencyValue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        itemOnHoldPresenter = new ItemOnHoldPresenter(
                Utilities.getDeviceId(context),
                this,
                productManager, context);
        itemOnHoldPresenter.registerEventBus();
    }

    @SuppressLint("WrongConstant")
    @Override
    void initialize() {

        Crashlytics.log(ItemOnHoldFragment.class.getName());
        NewRelic.setInteractionName(ItemOnHoldFragment.class.getName());
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();

        // Relies on itemOnHoldPresenter already being built, since the fetch is started on it
        // here.
        itemOnHoldPresenter.getItemOnHold();

        //Setting title Text
        ((CustomTextView) rootView.findViewById(R.id.titleText)).setText(R.string.heading_itemsOnHold);

        //Removing cart icon
        rootView.findViewById(R.id.cartItemCountText).setVisibility(View.GONE);

        //Setting up recyclerview
        recyclerView = rootView.findViewById(R.id.itemOnHoldRecyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_item_on_hold, container, false);
        initialize();
        return rootView;
    }

    @Override
    public void manageItemsOnHoldList(HoldItemsResponse holdItemsList) {
        // Any non-empty list replaces the empty view, so holdItems itself must be non-null in
        // every response.
        if (!holdItemsList.holdItems.isEmpty()) {
            //Storing duty message settings
            showShowDutyMsg = holdItemsList.isDutyInclusivePricingCountry;
            dutyMessage = holdItemsList.getDutyInclusiveMessaging();

            showItemsOnHoldDetails(holdItemsList.holdItems, holdItemsList.isDutyInclusivePricingCountry);
        } else {
            setEmptyView();
        }
    }

    @Override
    public void reloadScreen() {
        itemOnHoldPresenter.getItemOnHold();
    }

    @Override
    public void navigateToItemsAddedToBagFragment(ProductDetails productDetails) {

        ((RevolveActivity) context).logAdjustEvent("f7vs4o");
        Gson gson = new Gson();
        String productDetail = gson.toJson(productDetails);
        // The product goes to the dialog as a Gson JSON string, and its selected size is
        // upper-cased, so getSelectedSize must not be null here.
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(productDetail, "", "", false, showShowDutyMsg, dutyMessage, productDetails.getSelectedSize().toUpperCase(), false);
        // A non-cancelable dialog cannot be dismissed with back or an outside touch, so the user
        // has to use its own buttons.
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }

    @Override
    public void showDialog(String id, String action) {
        this.id = id;
        this.action = action;
        String title = "";
        // Any action other than "remove" or "cancel" still shows the dialog, with an empty title
        // and message.
        String message = "";
        String positiveButton = getString(R.string.string_ok);

        if (TextUtils.equals(action, "remove")) {
            title = getString(R.string.title_remove);
            message = getString(R.string.message_remove);
        } else if (TextUtils.equals(action, "cancel")) {
            title = getString(R.string.title_cancel);
            message = getString(R.string.message_cancel);
        }
        showCustomAlertDialog(title, message, positiveButton, false, null, null);
    }

    @Override
    public void navigateToSignInScreen() {

        Fragment fragment = CreateAccountFragment.newInstance(false, true, false, false, false, false, null, null, false, false, false, false);
        manageFragment(fragment, CreateAccountFragment.class.getName(), ItemOnHoldFragment.class.getName());
    }



    /**
     * Sends the id and action saved by showDialog to the presenter, then sets both to empty
     * strings so a repeat call does not resend the previous request.
     */
    public void performButtonAction() {
        itemOnHoldPresenter.cancelOrRemoveItem(id, action);
        id = "";
        action = "";
    }

    private void showItemsOnHoldDetails(List<HoldItems> li, boolean showDutyMsg) {
        // The adapter gets the presenter so each row can report its own actions back to it.
        ItemsOnHoldAdapter adapter = new ItemsOnHoldAdapter(context, li, itemOnHoldPresenter, showDutyMsg, dutyMessage);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.shopLayout).setVisibility(View.GONE);
    }

    /**
     * Hides the list and shows the shop layout, whose two buttons share shopButtonListener.
     */
    private void setEmptyView() {
        rootView.findViewById(R.id.itemOnHoldRecyclerView).setVisibility(View.GONE);
        rootView.findViewById(R.id.shopLayout).setVisibility(View.VISIBLE);
        ((CustomTextView) rootView.findViewById(R.id.emptyBagText)).setText(R.string.empty_items_text);
        rootView.findViewById(R.id.womenShopButton).setOnClickListener(shopButtonListener);
        rootView.findViewById(R.id.menShopButton).setOnClickListener(shopButtonListener);
    }

    View.OnClickListener shopButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // One listener serves both shop buttons, told apart by view id; any other id does
            // nothing.
            switch (view.getId()) {
                case R.id.womenShopButton:
                    navigateToProductListFragment(RevolveCategoryEnum.womens, "");
                    break;
                case R.id.menShopButton:
                    navigateToProductListFragment(RevolveCategoryEnum.mens, "");
                    break;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Guards against detach happening before initializePresenter has created the presenter.
        if (itemOnHoldPresenter != null) {
            itemOnHoldPresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            itemOnHoldPresenter.unregisterEventBus();
        } else {
            itemOnHoldPresenter.registerEventBus();
            // A null currency skips the comparison. Example: stored "USD" and preferences now
            // "EUR" gives a refetch, and the field becomes "EUR" so the next show does not
            // refetch.
            if (currencyValue != null) {
                if (!currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
                    currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                    itemOnHoldPresenter.getItemOnHold();
                }
            }
            // This check runs after the currency check, so both can trigger a fetch. The flag is
            // cleared afterwards so later shows do not reload.
            if (((RevolveActivity) context).isShouldReloadScreen()) {

                itemOnHoldPresenter.getItemOnHold();
                ((RevolveActivity) context).setShouldReloadScreen(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        ((RevolveActivity) context).setDrawerState(true);
        super.onDestroy();
    }
}
