/*
 * Shows a two-tab bag screen whose pages come from a BagModuleAdapter, with each tab titled by a
 * count read from PreferencesManager. onCreate reads the arguments set by newInstance. Each call
 * to setUpSliderData builds a new pager adapter from those arguments and the current counts.
 * initialize runs from onCreateView and again from refreshBag. It records the currency and
 * rebuilds the pager on the first tab. When the fragment is shown again, onHiddenChanged rebuilds
 * the pager on the stored tab if the activity asks for a reload or the currency has changed. The
 * navigation methods push other fragments through manageFragment and name this fragment as the
 * source.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.androidadvance.topsnackbar.TSnackbar;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomViewPager;
import com.valdetor.domain.widgets.SlidingTabLayout;
import com.valdetor.presenters.BagSectionPresenter;
import com.valdetor.views.BagSectionView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.BagModuleAdapter;
import com.valdetor.views.listeners.OnLogoutListener;

import java.util.ArrayList;
import java.util.List;

public class BagSectionFragment extends BaseFragment implements BagSectionView {

    private View view;
    private BagSectionPresenter bagSectionPresenter;
    private String myBagData;
    private View emptyView;
    private boolean isFromCheckoutLogin, isFromFav;
    private OnLogoutListener logoutListener;
    private List<String> title;
    private SlidingTabLayout slidingTabLayout;
    private CoordinatorLayout snackBarLayout;
    /**
     * Currency captured by initialize; onHiddenChanged compares it with the stored preference to
     * decide whether to rebuild the tabs.
     */
    private String currencyValue;
    private RelativeLayout tabLayout;
    private String userMode;
    /**
     * Tab index used when the pager is rebuilt on show. setTab sets it, and initialize puts it
     * back to 0.
     */
    int position;

    /**
     * Builds the presenter with the device id and a new ProductManager and registers it on the
     * event bus right away. onHiddenChanged and onDetach later unregister it.
     */
    @Override
    void initializePresenter() {
        ProductManager requestManager = new ProductManager();
        bagSectionPresenter = new BagSectionPresenter(Utilities.getDeviceId(context), this, requestManager);
        bagSectionPresenter.registerEventBus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout must be inflated before initialize, because initialize and setUpSliderData
        // look up their child views inside it.
        view = inflater.inflate(R.layout.layout_main_bag_section, container, false);

        initialize();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = this.getArguments();

        // With no arguments, both flags stay false and userMode and myBagData stay null.
        if (extras != null) {
            isFromCheckoutLogin = getArguments().getBoolean("isFromCheckoutLogin", false);
            userMode = extras.getString("userMode");
            isFromFav = extras.getBoolean("isFromFav", false);
            myBagData = extras.getString("myBagData");
        }
    }

    /**
     * When userMode is null, only isFromFav is stored. isFromCheckoutLogin and myBagData are
     * dropped, so onCreate reads them back as false and null.
     */
    public static Fragment newInstance(String userMode, boolean isFromCheckoutLogin, String myBagData, boolean isFromFav) {
        BagSectionFragment myBagFragment = new BagSectionFragment();

        if (userMode != null) {
            Bundle args = new Bundle();
            args.putString("userMode", userMode);
            args.putBoolean("isFromCheckoutLogin", isFromCheckoutLogin);
            args.putString("myBagData", myBagData);
            args.putBoolean("isFromFav", isFromFav);
            myBagFragment.setArguments(args);
        } else {
            Bundle args = new Bundle();
            args.putBoolean("isFromFav", isFromFav);
            myBagFragment.setArguments(args);
        }

        return myBagFragment;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    void initialize() {
        Crashlytics.log(BagSectionFragment.class.getName());
        NewRelic.setInteractionName(BagSectionFragment.class.getName());

        setUpActionBar();

        snackBarLayout = view.findViewById(R.id.snackBarLayout);
        // Resets the stored tab, so a later reload on show opens the first tab unless setTab has
        // run since.
        position = 0;
        // Snapshot of the currency that onHiddenChanged compares against.
        currencyValue = PreferencesManager.getInstance().getCurrencyValue();
        tabLayout = view.findViewById(R.id.tab_layout);
        emptyView = view.findViewById(R.id.emptyView);
        setUpSliderData(0);
    }

    /**
     * Rebuilds the pager, its adapter and the tab styling from scratch on every call, so the
     * titles always show the current counts; i is the tab to open. It also shows the tab bar and
     * hides the empty view.
     */
    private void setUpSliderData(int i) {
        emptyView.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        CustomViewPager vpPager = view.findViewById(R.id.viewpager);
        BagModuleAdapter adapterViewPager;
        slidingTabLayout = view.findViewById(R.id.sliding_tabs);
        slidingTabLayout.setTextPadding(0);
        slidingTabLayout.setDividerColors(Color.WHITE);
        slidingTabLayout.setBackgroundColor(Color.WHITE);
        slidingTabLayout.setSelectedIndicatorColors(Color.BLACK);
        slidingTabLayout.setFontColor(ContextCompat.getColor(context, R.color.grey_text_color_medium));
        slidingTabLayout.setSelectedFontColor(context.getResources().getColor(R.color.black));
        slidingTabLayout.setFont(getString(R.string.cabinet_grotesk_light));
        // Titles must exist before the adapter is built, because they are passed into it.
        title = setTitle();
        // On API 17 and above, the pages are placed in this fragment's child fragment manager;
        // below that, in the enclosing fragment manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            adapterViewPager = new BagModuleAdapter(getChildFragmentManager(), title, userMode, isFromCheckoutLogin, myBagData, isFromFav);
        } else {
            adapterViewPager = new BagModuleAdapter(getFragmentManager(), title, userMode, isFromCheckoutLogin, myBagData, isFromFav);
        }
        vpPager.setOffscreenPageLimit(1);
        vpPager.setEnabled(false);
        vpPager.setAdapter(adapterViewPager);
        vpPager.setCurrentItem(i);
        slidingTabLayout.setViewPager(vpPager);

        final BagModuleAdapter adapter = adapterViewPager;
        slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every tab selection tells the adapter its data changed, so the pages are
                // re-evaluated.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Builds the two tab labels from the stored counts. The bag count is shown as is, while the
     * saved-for-later count is capped. Example: bag 3, saved 12 gives "(3)" and "(9+)". A count of
     * zero or less gives " (0) " with surrounding spaces.
     */
    private List<String> setTitle() {
        List<String> title = new ArrayList<>();
        if (PreferencesManager.getInstance().getMyBagCount() > 0) {
            title.add(context.getResources().getString(R.string.shopping_bag) + " (" + PreferencesManager.getInstance().getMyBagCount() + ")");
        } else {
            title.add(context.getResources().getString(R.string.shopping_bag) + " (0) ");
        }

        if (PreferencesManager.getInstance().getSavedBagForLaterCount() > 0) {
            if (PreferencesManager.getInstance().getSavedBagForLaterCount() <= 9) {
                title.add(context.getResources().getString(R.string.saved_bag) + " (" + PreferencesManager.getInstance().getSavedBagForLaterCount() + ")");
            } else {
                title.add(context.getResources().getString(R.string.saved_bag) + " (9+)");
            }
        } else {
            title.add(context.getResources().getString(R.string.saved_bag) + " (0) ");
        }
        return title;
    }

    /**
     * Requires setUpSliderData to have run, because title is assigned there. An empty list skips
     * the update.
     */
    public void changeTitle(String newTitle, int position) {
        if (title.size() > 0) {
            slidingTabLayout.setNewTitle(newTitle, position);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // hide
            bagSectionPresenter.unregisterEventBus();
        } else {
            // show
            bagSectionPresenter.registerEventBus();
            ((RevolveActivity) context).setCookieBanner();
            // An activity-requested reload takes priority over a currency check. The flag is
            // cleared after the rebuild, so it triggers only once.
            if (((RevolveActivity) context).isShouldReloadScreen()) {
                setUpSliderData(position);
                ((RevolveActivity) context).setShouldReloadScreen(false);
            } else if (currencyValue != null && !currencyValue.equalsIgnoreCase(PreferencesManager.getInstance().getCurrencyValue())) {
                currencyValue = PreferencesManager.getInstance().getCurrencyValue();
                setUpSliderData(position);
            }
        }
    }

    /**
     * Passes this fragment's own isFromFav argument along with the caller's flags and fills the
     * remaining options with fixed values.
     */
    public void navigateToSignFragment(boolean isFromBag, boolean isFavMsg, String code, boolean isFromSaveForLater) {
        manageFragment(CreateAccountFragment.newInstance(isFromBag, false, isFromFav,
                isFavMsg, false, false, code, null,
                false, false, isFromSaveForLater, false), CreateAccountFragment.class.getName(), BagSectionFragment.class.getName());
    }

    /**
     * Re-runs initialize, which returns to the first tab and takes a new currency snapshot.
     */
    public void refreshBag() {
        initialize();
    }

    public void navigateToCheckoutLogin(boolean isFromFav, boolean isFromCheckout, boolean isFromBag) {
        manageFragment(CheckoutLoginFragment.newInstance(isFromFav, isFromCheckout, isFromBag),
                CheckoutLoginFragment.class.getName(), BagSectionFragment.class.getName());
    }

    /**
     * The product list is serialized to JSON with Gson, so it can be handed to the next fragment
     * as a string.
     */
    public void navigateToUnshippableItems(List<ProductDetails> productDetails, String msg) {
        Gson gson = new Gson();
        manageFragment(UnShippableItemsFragment.newInstance(gson.toJson(productDetails), msg, false, true), UnShippableItemsFragment.class.getName(), BagSectionFragment.class.getName());
    }

    public void navigateToCheckout(boolean isFromUnshippable, boolean isFromBagUnshippable) {
        manageFragment(CheckoutFragment.newInstance(isFromUnshippable, isFromBagUnshippable), CheckoutFragment.class.getName(), BagSectionFragment.class.getName());
    }

    public void navigateToPDP(CartItem cartItem) {
        // Opens product detail from the cart item's code and department, with an empty string and
        // null for the remaining options.
        manageFragment(ProductDetailFragment.newInstance(cartItem.getCode(), cartItem.getDepartment(), true, "", null), ProductDetailFragment.class.getName(), BagSectionFragment.class.getName());
    }

    /**
     * Stops event delivery to the presenter and drops the activity reference taken in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        bagSectionPresenter.unregisterEventBus();
        logoutListener = null;
    }

    public void navigateToGiftCertificate(CartItem cartItem) {
        manageFragment(GiftCertificateFragment.newInstance(cartItem.getGiftRecipient(),
                cartItem.getGiftMsg(), cartItem.getCode(), cartItem.isEmailGiftCert()),
                GiftCertificateFragment.class.getName(), BagSectionFragment.class.getName());
    }

    public void navigateToRestrictCartItemScreen(boolean showMoveToFav, String title, String message, String cartItem, String positionInBag) {
        manageFragment(RestrictCartFragment.newInstance(showMoveToFav, true, title, message, cartItem, positionInBag), RestrictCartFragment.class.getName(), BagSectionFragment.class.getName());
    }

    public void showReCaptchaScreen(String productData, String positionInBag, String action) {
        manageFragment(ReCaptchaFragment.newInstance(productData, Constants.RECAPTCHA_URL, positionInBag, action, false),
                ReCaptchaFragment.class.getName(), BagSectionFragment.class.getName());
    }

    public void navigateProductExtraDetail(int header, String shippingOptionsURL) {
        manageFragment(ProductExtraDetailFragment.newInstance(header, "", "", "", shippingOptionsURL),
                ProductExtraDetailFragment.class.getName(), BagSectionFragment.class.getName());
    }

    /**
     * The host activity must implement OnLogoutListener. Otherwise the cast failure is rethrown as
     * a ClassCastException with its own message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            logoutListener = (OnLogoutListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement OnLoginListener");
        }
    }

    /**
     * Stores the position first, so later reloads in onHiddenChanged reopen this tab, then
     * rebuilds the pager on it.
     */
    @Override
    public void setTab(int position) {
        this.position = position;
        setUpSliderData(position);
    }

    /**
     * Shows a top snackbar over the given view with the message centered in white on the
     * action-bar color; its height is forced to 300 pixels.
     */
    public static void showSnackBarFromTop(View view, String message, Context context) {
        TSnackbar snackbar = TSnackbar
                .make(view, message, 0);

        View sbView = snackbar.getView();
        ViewGroup.LayoutParams params = sbView.getLayoutParams();
        params.height = 300;
        sbView.setLayoutParams(params);
        sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.actionBarColor));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.white));

        snackbar.show();
    }

    /**
     * On success, waits 100 ms on a new Handler, then shows the confirmation and rebuilds the
     * pager on the first tab so the counts refresh. On failure, shows the generic error.
     */
    public void showSuccessToast(GenericSuccessResponse response) {
        if (response.isSuccess()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSnackBarFromTop(snackBarLayout, context.getResources().getString(R.string.products_add_success), context);
                    setUpSliderData(0);
                }
            }, 100);
        } else {
            showError(context.getResources().getString(R.string.generic_error_message), "", "");
        }
    }

    public void navigateToBackInStockScreen(BackINStockFragment backINStockFragment) {
        manageFragment(backINStockFragment, BackINStockFragment.class.getName(), BagSectionFragment.class.getName());
    }
}
