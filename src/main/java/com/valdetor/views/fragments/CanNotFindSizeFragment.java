/*
 * Builds a tabbed screen for one product code. onCreate copies the launch arguments into fields,
 * and initializePresenter creates a presenter that has this fragment as its view. initialize then
 * starts an asynchronous size-distribution request keyed by product code and device id. When the
 * presenter calls showGetSizeSuccess, the stored arguments go to a pager adapter and the tabs are
 * bound to the pager. Event-bus registration follows the fragment's detach and hide/show changes.
 * The navigate methods open a success screen or an add-to-bag dialog.
 */
package com.valdetor.views.fragments;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.eventhandlers.ClearFocusEvent;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomViewPager;
import com.valdetor.domain.widgets.SlidingTabLayout;
import com.valdetor.presenters.CanNotFindSizePresenter;
import com.valdetor.views.CanNotFindSizeView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.CanNotFindSizePagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CanNotFindSizeFragment extends BaseFragment implements CanNotFindSizeView {
    public static CanNotFindSizeFragment newInstance() {
        return new CanNotFindSizeFragment();
    }
    private View view;
    private CanNotFindSizePresenter canNotFindSizePresenter;
    /**
     * Public, and set only in showGetSizeSuccess, so it stays null until the size request has
     * succeeded.
     */
    public SizeDistributionResponse sizeDistributionResponse;
    private String productCode;
    private String productName;
    private String productBrand;
    private String backInStockMessages;
    private String specialOrderMessages;
    private String sizeListJsonString;
    private String productDetailString;
    private String estimatedDeliveryDate;
    private boolean isFromFav;
    private String sizeOrigin;
    private boolean shouldShowDutyMsg;
    private String dutyMessage;
    private String department;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so the fields are set before base-class
        // creation runs. With no arguments, every string stays null and every flag stays false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The favourites flag is stored under the literal key "false". The navigate methods
            // write it back under that same key, and CanNotFindSizeSuccessFragment reads that key
            // too, so all three places must change together.
            isFromFav = bundle.getBoolean("false", false);
            productCode = bundle.getString("productCode");
            productName = bundle.getString("productName");
            productBrand = bundle.getString("productBrand");
            sizeListJsonString = bundle.getString("PRODUCT_DETAILS_SIZE_DATA");
            backInStockMessages = bundle.getString("BACK_IN_STOCK_MESSAGES");
            specialOrderMessages = bundle.getString("SPECIAL_ORDER_MESSAGES");
            productDetailString = bundle.getString("DETIALS");
            estimatedDeliveryDate = bundle.getString("estimatedDeliveryDate");
            sizeOrigin = bundle.getString("SIZE_ORIGIN");
            // When absent, the duty flag defaults to false and the duty text to null. Both are
            // passed unchanged to the pager adapter.
            shouldShowDutyMsg = bundle.getBoolean("DUTY MESSAGE", false);
            dutyMessage = bundle.getString("DUTY MESSAGE TEXT", null);
            department = bundle.getString("department", null);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    void initializePresenter() {
        ProductManager productManager = new ProductManager();
        // The presenter receives this fragment as its view and registers on the event bus right
        // away. onDetach and onHiddenChanged later undo or repeat that registration.
        canNotFindSizePresenter = new CanNotFindSizePresenter(this, productManager);
        canNotFindSizePresenter.registerEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in view because initialize and showGetSizeSuccess look up
        // their children from it, so initialize must run after this assignment.
        view = inflater.inflate(R.layout.fragment_can_not_find_size, container, false);
        initialize();
        return view;
    }

    @Override
    void initialize() {
        Crashlytics.log(CanNotFindSizeFragment.class.getName());
        NewRelic.setInteractionName(CanNotFindSizeFragment.class.getName());
        RelativeLayout cantFindSizeHeader = (RelativeLayout) view.findViewById(R.id.cant_find_size_header);
        CustomTextView headerTitleTextView = (CustomTextView) cantFindSizeHeader.findViewById(R.id.tv_header_title);
        headerTitleTextView.setGravity(Gravity.CENTER);
        headerTitleTextView.setText(getString(R.string.cant_find_size_title));
        cantFindSizeHeader.findViewById(R.id.divider_center).setVisibility(View.GONE);
        // The request starts before the pager has an adapter, so the tabs stay empty until
        // showGetSizeSuccess runs. It also depends on the presenter built in initializePresenter.
        canNotFindSizePresenter.getSizeDistributionAsync(productCode, Utilities.getDeviceId(context));
        CustomViewPager viewPager = (CustomViewPager) view.findViewById(R.id.pager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Every page change posts a ClearFocusEvent on the default bus, for subscribers to
                // clear focus.
                EventBus.getDefault().post(new ClearFocusEvent());
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void showGetSizeSuccess(SizeDistributionResponse sizeDistributionResponse) {
        this.sizeDistributionResponse = sizeDistributionResponse;
        // Tab titles come from a string-array resource and are copied into a modifiable list
        // before being handed to the adapter.
        List<String> titles = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.cant_find_size_tabs)));
        CustomViewPager pager = (CustomViewPager) view.findViewById(R.id.pager);
        SlidingTabLayout tabs = (SlidingTabLayout) view.findViewById(R.id.tabs);
        tabs.setTextPadding(5);
        tabs.setDividerColors(Color.WHITE);
        tabs.setBackgroundColor(Color.WHITE);
        tabs.setSelectedIndicatorColors(Color.BLACK);
        tabs.setFontColor(context.getResources().getColor(R.color.tab_text_unselected));
        tabs.setSelectedFontColor(context.getResources().getColor(R.color.black));
        tabs.setFont(getString(R.string.tab_font));
        CanNotFindSizePagerAdapter canNotFindSizePageAdapter;
        // On API 17 and above, the adapter uses the child fragment manager, so the tab pages are
        // nested in this fragment. Below that, it falls back to getFragmentManager.
        if (Build.VERSION.SDK_INT >= 17) {
            canNotFindSizePageAdapter = new CanNotFindSizePagerAdapter(getChildFragmentManager(), titles, productCode, productName, productBrand, backInStockMessages, specialOrderMessages, sizeListJsonString, productDetailString, isFromFav, estimatedDeliveryDate, sizeOrigin, shouldShowDutyMsg, dutyMessage, department);
        } else {
            canNotFindSizePageAdapter = new CanNotFindSizePagerAdapter(getFragmentManager(), titles, productCode, productName, productBrand, backInStockMessages, specialOrderMessages, sizeListJsonString, productDetailString, isFromFav, estimatedDeliveryDate, sizeOrigin, shouldShowDutyMsg, dutyMessage, department);
        }
        // One page on each side of the current page is kept alive.
        pager.setOffscreenPageLimit(1);
        pager.setEnabled(false);
        // The adapter is set before setViewPager, so the tab strip is bound to a pager that
        // already has pages.
        pager.setAdapter(canNotFindSizePageAdapter);
        tabs.setViewPager(pager);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach that happens before initializePresenter has created the
        // presenter.
        if(canNotFindSizePresenter!=null) {
            canNotFindSizePresenter.unregisterEventBus();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters and showing registers again, so bus registration matches the
        // fragment's visibility.
        if (hidden) {
            canNotFindSizePresenter.unregisterEventBus();
        } else {
            canNotFindSizePresenter.registerEventBus();
        }
    }

    public void navigateToSuccessScreen(String prefix, String suffix, String email, boolean isFromSpecialOrder) {
        // The context must be a RevolveActivity or this cast throws. The current fragment's class
        // name is passed to manageFragment along with the new fragment's class name.
        Fragment currentFragment = ((RevolveActivity) context).getCurrentFragmentById();
        Fragment canNotFindSizeSuccessFragment = CanNotFindSizeSuccessFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("false", isFromFav);
        // The beauty-reorder flag is always false from here, so the success screen's back button
        // never takes that branch for this flow.
        bundle.putBoolean("IS_FROM_BEAUTY_REORDER", false);
        // isFromSpecialOrder travels under the ISFROMSPLASH key. The success fragment uses it to
        // choose special-order texts over back-in-stock ones.
        bundle.putBoolean("ISFROMSPLASH", isFromSpecialOrder);
        bundle.putString("PREFIX", prefix);
        bundle.putString("SUFFIX", suffix);
        bundle.putString("EMAIL", email);
        canNotFindSizeSuccessFragment.setArguments(bundle);
        manageFragment(canNotFindSizeSuccessFragment, CanNotFindSizeSuccessFragment.class.getName() ,currentFragment.getClass().getName());
    }

    /**
     * Same as navigateToSuccessScreen but without the ISFROMSPLASH entry. The success fragment
     * therefore reads false and shows the back-in-stock title with prefix, suffix and email.
     */
    public void navigateToBISSuccessScreen(String prefix, String suffix, String email) {
        Fragment currentFragment = ((RevolveActivity) context).getCurrentFragmentById();
        Fragment canNotFindSizeSuccessFragment = CanNotFindSizeSuccessFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putBoolean("false", isFromFav);
        bundle.putBoolean("IS_FROM_BEAUTY_REORDER", false);
        bundle.putString("PREFIX", prefix);
        bundle.putString("SUFFIX", suffix);
        bundle.putString("EMAIL", email);
        canNotFindSizeSuccessFragment.setArguments(bundle);
        manageFragment(canNotFindSizeSuccessFragment, CanNotFindSizeSuccessFragment.class.getName() ,currentFragment.getClass().getName());
    }

    public void navigateToITemAddToBagScreen(String details, String sizeList, boolean isFromProductListing, boolean shouldShowDutyMsg, String dutyMessage) {
        ProductAddedToBagFragment productAddedToBagFragment = ProductAddedToBagFragment.newInstance(details, sizeList, "", isFromProductListing, shouldShowDutyMsg, dutyMessage, null, false);
        // The dialog is shown through manageFragmentDialog and is not cancelable, so a back press
        // or a tap outside does not dismiss it.
        productAddedToBagFragment.setCancelable(false);
        manageFragmentDialog(productAddedToBagFragment);
    }
}
