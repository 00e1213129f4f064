/*
 * Hosts the app's screens as fragments in one container and owns the toolbar, navigation drawer,
 * product search box, badge counts, loading dialogs and cookie banner around them. Deep-link URIs
 * and push-notification extras are parsed in onCreate or onNewIntent and handed to a
 * HomePageFragment or an inbox message screen. Pushes go through manageFragment, which hides the
 * screen being left and names the back-stack entry after it, so an inclusive pop by a class name
 * shows that screen again. Back presses and network events choose their pops from the top fragment
 * in clearBackStack and the onEvent handlers. Each back-stack change invalidates the options menu,
 * and onPrepareOptionsMenu then rebuilds the action bar, badges, search and drawer state for the
 * fragment on top.
 */
package com.valdetor.views.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.plugin.AdjustCriteo;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.R;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.NotificationDataDTO;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.eventhandlers.NetworkConnectedEvent;
import com.valdetor.data.eventhandlers.NetworkDisconnectedEvent;
import com.valdetor.data.eventhandlers.NotificationNavigationEvent;
import com.valdetor.data.eventhandlers.RefreshSideBarByAPICall;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CookieDisclaimerResponse;
import com.valdetor.data.model.DutyInclusiveResponse;
import com.valdetor.data.model.RecentSearchesResponse;
import com.valdetor.data.model.SearchResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.UserModeEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.volley.VolleyManager;
import com.valdetor.domain.widgets.TransparentProgressDialog;
import com.valdetor.presenters.SearchPresenter;
import com.valdetor.views.CommunicatorInterface;
import com.valdetor.views.NavigationDrawerCallbacks;
import com.valdetor.views.ProductSearchView;
import com.valdetor.views.adapters.AutoCompleteAdapter;
import com.valdetor.views.fragments.AccountEmailVerificationFragment;
import com.valdetor.views.fragments.AccountSettingFragment;
import com.valdetor.views.fragments.ActiveWearFragment;
import com.valdetor.views.fragments.AlipayWeChatWechatCheckoutFragment;
import com.valdetor.views.fragments.BackINStockFragment;
import com.valdetor.views.fragments.BagSectionFragment;
import com.valdetor.views.fragments.BaseFragment;
import com.valdetor.views.fragments.BillingInformationFormSettingsFragment;
import com.valdetor.views.fragments.BillingInformationSettingsFragment;
import com.valdetor.views.fragments.CanNotFindSizeFragment;
import com.valdetor.views.fragments.CanNotFindSizeSuccessFragment;
import com.valdetor.views.fragments.CheckoutConfirmFragment;
import com.valdetor.views.fragments.CheckoutDeliveryShippingAddressFragment;
import com.valdetor.views.fragments.CheckoutFragment;
import com.valdetor.views.fragments.CheckoutLoginFragment;
import com.valdetor.views.fragments.CheckoutPaymentFragment;
import com.valdetor.views.fragments.CheckoutReviewFragment;
import com.valdetor.views.fragments.ConfirmExchangeFragment;
import com.valdetor.views.fragments.CountryPreferenceFragment;
import com.valdetor.views.fragments.CreateAccountFragment;
import com.valdetor.views.fragments.CreditCardValidationFragment;
import com.valdetor.views.fragments.CustomerCareDetailsFragment;
import com.valdetor.views.fragments.EditGiftPromoFragment;
import com.valdetor.views.fragments.EmailPreferencesSettingsFragment;
import com.valdetor.views.fragments.EmailSettingsFragment;
import com.valdetor.views.fragments.ExchangeItemFragment;
import com.valdetor.views.fragments.FavoriteRefineListFragment;
import com.valdetor.views.fragments.FavoriteSectionFragment;
import com.valdetor.views.fragments.FeedbackSuccessFragment;
import com.valdetor.views.fragments.ForgotPasswordFragment;
import com.valdetor.views.fragments.FullOrderDetailsFragment;
import com.valdetor.views.fragments.GiftCertificateFragment;
import com.valdetor.views.fragments.HomePageFragment;
import com.valdetor.views.fragments.InboxMessageFragment;
import com.valdetor.views.fragments.ItemOnHoldFragment;
import com.valdetor.views.fragments.LikeShopFragment;
import com.valdetor.views.fragments.MultiBillingFragment;
import com.valdetor.views.fragments.MultiShippingAddressFragment;
import com.valdetor.views.fragments.MyFavoriteFragment;
import com.valdetor.views.fragments.MyInboxFragment;
import com.valdetor.views.fragments.MySettingsFragment;
import com.valdetor.views.fragments.NameSettingsFragment;
import com.valdetor.views.fragments.NavigationDrawerFragment;
import com.valdetor.views.fragments.NetworkErrorFragment;
import com.valdetor.views.fragments.OrderHistoryDataFragment;
import com.valdetor.views.fragments.OrderHistoryFragment;
import com.valdetor.views.fragments.PasswordSettingsFragment;
import com.valdetor.views.fragments.ProductAddedToBagFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductDetailImagesFragment;
import com.valdetor.views.fragments.ProductExtraDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.ProductReviewFragment;
import com.valdetor.views.fragments.PushSettingsFragment;
import com.valdetor.views.fragments.ReCaptchaFragment;
import com.valdetor.views.fragments.RefineFragment;
import com.valdetor.views.fragments.RestrictCartFragment;
import com.valdetor.views.fragments.ReturnExchangeFragment;
import com.valdetor.views.fragments.ShippingAddressFormSettingsFragment;
import com.valdetor.views.fragments.ShippingAddressSettingsFragment;
import com.valdetor.views.fragments.SpecialOrderFragment;
import com.valdetor.views.fragments.SpecialOrderHistoryFragment;
import com.valdetor.views.fragments.StoreCreditBalanceSettingsFragment;
import com.valdetor.views.fragments.TrackOrderFragment;
import com.valdetor.views.fragments.UnShippableItemsFragment;
import com.valdetor.views.fragments.WeddingShopFragment;
import com.valdetor.views.listeners.OnLoginListener;
import com.valdetor.views.listeners.OnLogoutListener;
import com.valdetor.views.widgets.PaypalProgressDialog;
import com.urbanairship.UAirship;
import com.urbanairship.analytics.CustomEvent;
import com.urbanairship.richpush.RichPushInbox;
import com.urbanairship.richpush.RichPushMessage;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;

import sdk.CPayMode;
import sdk.CPaySDK;

/**
 * Implements the callbacks its drawer, fragments and SearchPresenter call: drawer selection,
 * search results and loading, and login and logout.
 */
public class RevolveActivity extends AppCompatActivity implements CommunicatorInterface, NavigationDrawerCallbacks, ProductSearchView, OnLoginListener, OnLogoutListener {

    /**
     * Badge text views inside the favorites and bag action views; setOptionsMenu assigns them, so
     * clearMenuCounts only works after the options menu has been created.
     */
    private TextView myBagCount;
    private TextView favCount;
    /**
     * Static, so other classes can reach the shared spinner as RevolveActivity.progressDialog;
     * showLoading creates it lazily and onDestroy sets it back to null.
     */
    public static TransparentProgressDialog progressDialog;
    private Toolbar toolbar;
    private NavigationDrawerFragment navigationDrawerFragment;
    /**
     * Latest text typed in the search box, updated on every query change; the suggestion click
     * handler and AutoCompleteAdapter use it to tell a typed query from a tap on a recent search.
     */
    private String searchKeyword;
    private SearchPresenter searchPresenter;
    private SearchView searchView;
    /**
     * Set before many back navigations in clearBackStack and exposed through isShouldReloadScreen;
     * clearBackStack also reads it to finish the activity when only a NetworkErrorFragment entry
     * is left.
     */
    private boolean shouldReloadScreen;
    /**
     * Debounce timer for autocomplete requests; replaced on each keystroke and cancelled in
     * onDestroy.
     */
    public Timer timer;
    /**
     * Created on the first suggestion result and only refreshed afterwards, so the search view
     * keeps one adapter instance.
     */
    private AutoCompleteAdapter autoCompleteAdapter;
    public static PaypalProgressDialog paypalProgressDialog;
    /**
     * Recent searches keyed by their text, every value true, in the order the server returned
     * them; showAutoCompleteData appends them after the server suggestions.
     */
    public LinkedHashMap<String, Boolean> searchResults;
    public boolean isDesignerEmpty;
    /**
     * Static, so getEuCountries works without an instance; setEuCountries on any instance
     * overwrites the one shared array.
     */
    public static String[] euCountries;
    public String[] euCountriesCode;
    public DutyInclusiveResponse dutyInclusiveResponse;
    public boolean refreshBannerData;
    private ProductListDTO productListDTO;
    private boolean shouldReloadBanner;
    /**
     * Deep-link payload after manageIntentData has rewritten it: a product code followed by a
     * space and /product/, an editorial list URL, the text after DEEP_LINK_URL, a search keyword,
     * or empty text; launchApp and handleDeeplinkRedirection pass it to HomePageFragment.
     */
    private String emailIntentData;
    private FrameLayout overlayLoader;

    public boolean isSaveForLater() {
        return saveForLater;
    }

    public boolean saveForLater;

    public void setSaveForLater(boolean saveForLater) {
        this.saveForLater = saveForLater;
    }

    /**
     * Starts true and is set true again on every login.
     */
    public boolean shouldClearAddressData = true;
    public boolean isShouldClearAddressData() {
        return shouldClearAddressData;
    }

    public void setShouldClearAddressData(boolean shouldClearAddressData) {
        this.shouldClearAddressData = shouldClearAddressData;
    }

    /**
     * True only when the launching intent carries the ShowMensSideBar extra with exactly the text
     * true; passed into each HomePageFragment this class creates.
     */
    public boolean showMensSideBar;

    /**
     * Unregisters from the default EventBus so events are not delivered while paused; onResume
     * registers again. The isRegistered checks keep the calls balanced, since onCreate and onStop
     * also change the registration.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Re-registers for EventBus events, resets the application's from-notification flag at most
     * once per calendar day, and resumes the CPay SDK in production mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Utilities.getAddId(RevolveActivity.this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Days are compared as dd-MM-yyyy text: the first resume on a new day finds a different
        // stored string, clears the flag and stores today, so later resumes that day leave the
        // flag as the notification handlers set it.
        String todayDate = DateFormat.format("dd-MM-yyyy", new Date()).toString();
        RevolveLog.d("Revolve", "DayOfYear= " + todayDate);
        RevolveLog.d("Revolve", "LastResetDay= " + ((RevolveApplication) getApplicationContext()).getLastResetDay());
        RevolveLog.d("Revolve", "flag value= " + ((RevolveApplication) getApplicationContext()).isFromNotification());
        if (!todayDate.equalsIgnoreCase(((RevolveApplication) getApplicationContext()).getLastResetDay())) {
            ((RevolveApplication) getApplicationContext()).setIsFromNotification(false);
            ((RevolveApplication) getApplicationContext()).setLastResetDay(todayDate);
        }
        CPaySDK.getInstance(this, Constants.AUTH_TOKEN_PROD).onResume();
        CPaySDK.setMode(CPayMode.PROD);
    }

    /**
     * Parses the launch intent before inflating the layout, then wires toolbar, drawer, search
     * presenter and back-stack listener, and adds the first screen only on a fresh start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String showMensSideBar = intent.getStringExtra("ShowMensSideBar");
        // isEmpty also covers null, so a missing extra gives false, as does any value other than
        // lowercase true.
        this.showMensSideBar = !TextUtils.isEmpty(showMensSideBar) && showMensSideBar.equals("true");
        Uri data = intent.getData();
        //Deeplink tracking using Adjust
        AdjustEvent event = new AdjustEvent("ewfrmp");
        // The event is tracked even when the intent carries no URI.
        AdjustCriteo.injectDeeplinkIntoEvent(event, data);
        Adjust.trackEvent(event);
        Adjust.appWillOpenUrl(data);
        // manageIntentData runs here with isFromNewIntent false, so a gender value in the link can
        // also switch the stored category; it must run before getNotificationData, which passes
        // the rewritten emailIntentData to HomePageFragment.
        if (data != null) {
            emailIntentData = data.toString();
            RevolveLog.d("Revolve", "URI data:" + emailIntentData);
            manageIntentData(emailIntentData, false);
        }
        // Must be set before the view and fragment lookups below, which read ids from this layout.
        setContentView(R.layout.activity_sign_up);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        overlayLoader = (FrameLayout) findViewById(R.id.fl_overlay_loader);
        navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        // setUpToolBar runs before navigationDrawerFragment.setUp because setUp receives the
        // toolbar field that setUpToolBar assigns.
        setUpToolBar();
        navigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), toolbar);
        initializePresenter();

        addBackStackListener();

        //Handling Notifications
        if (savedInstanceState == null) {
            // Only on a fresh start: after recreation the FragmentManager restores the container's
            // fragments, and adding another first screen would stack a second copy.
            getNotificationData();
            // Runs after launchApp, so when a message is found its transaction is queued after the
            // first screen's add, and manageFragment's executePendingTransactions applies both in
            // that order.
            handleNotificationClick();
        }
    }

    public boolean isDesignerEmpty() {
        return isDesignerEmpty;
    }

    public void setDesignerEmpty(boolean designerEmpty) {
        isDesignerEmpty = designerEmpty;
    }

    /**
     * Same parsing as in onCreate but with isFromNewIntent true, so a link arriving while the app
     * runs leaves the stored gender category alone; with no URI, emailIntentData keeps its
     * previous value.
     */
    private void setupDeepLinking(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            emailIntentData = data.toString();
            RevolveLog.d("Revolve", "URI data:" + emailIntentData);
            manageIntentData(emailIntentData, true);
        }
    }

    /**
     * Adds the first screen without a back-stack entry: the home page in splash mode carrying the
     * parsed deep link and the notification data when online, otherwise the network error screen.
     * Because no entry is recorded, a later NetworkConnectedEvent sees a zero back-stack count and
     * replaces the error screen with a new home page.
     */
    private void launchApp(NotificationDataDTO notificationDataDTO) {
        PreferencesManager.getInstance().setIsDialogShown(false);
        if (Utilities.isConnectingToInternet(RevolveActivity.this)) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomePageFragment.newInstance(UserModeEnum.splash.name(), emailIntentData, notificationDataDTO, true, showMensSideBar, false), HomePageFragment.class.getName()).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, NetworkErrorFragment.newInstance(), NetworkErrorFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    public static String[] getEuCountries() {
        return euCountries;
    }

    public void setEuCountries(String[] euCountries) {
        RevolveActivity.euCountries = euCountries;
    }

    public String[] getEuCountriesCode() {
        return euCountriesCode;
    }

    public void setEuCountriesCode(String[] euCountriesCode) {
        this.euCountriesCode = euCountriesCode;
    }

    /**
     * Runs after every push or pop. invalidateOptionsMenu makes onPrepareOptionsMenu run again,
     * which sets the action bar up for the new top fragment; the loop only logs the stack.
     */
    private void addBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

            @Override
            public void onBackStackChanged() {
                invalidateOptionsMenu();
                FragmentManager fm = getSupportFragmentManager();
                for (int entry = 0; entry < fm.getBackStackEntryCount(); entry++) {
                    RevolveLog.d("Fragments", "Current BackStack fragment: " + fm.getBackStackEntryAt(entry).getName());
                }
                RevolveLog.d("Fragments", "=====================================");
                Fragment currentFragment = getCurrentFragmentById();
                // When the home page is revealed its presenter re-registers on EventBus, and a
                // pending refresh request is consumed: the flag is cleared before reloading, so
                // one request causes one reload of side bar and slider.
                if (currentFragment != null && currentFragment instanceof HomePageFragment) {
                    HomePageFragment homePageFragment = (HomePageFragment) currentFragment;
                    homePageFragment.homePagePresenter.registerEventBus();
                    if (PreferencesManager.getInstance().shouldRefreshHomeScreen()) {
                        RevolveLog.d("Revolve", "shouldRefereshHomeScreen= false");
                        PreferencesManager.getInstance().setRefreshHomeScreen(false);
                        homePageFragment.loadSideBarCategoryList(false, false, true, false);
                        homePageFragment.loadSliderData(PreferencesManager.getInstance().getRevolveCategory());
                    }
                }
            }
        });
    }

    /**
     * Installs the toolbar as the support action bar with the hamburger icon; the title is hidden
     * because setUpdatedActionBar supplies a custom logo view instead.
     */
    private void setUpToolBar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ico_hamburger);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Looks the drawer fragment up by id rather than using the field, and closes drawers only when
     * the drawer is visible, so a call with the drawer closed does nothing.
     */
    public void closeDrawer() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (fragment instanceof NavigationDrawerFragment) {
            if (((NavigationDrawerFragment) fragment).drawerLayout.isDrawerVisible(((NavigationDrawerFragment) fragment).fragmentContainerView)) {
                ((NavigationDrawerFragment) fragment).drawerLayout.closeDrawers();
            }
        }
    }

    /**
     * Inflates a new custom action-bar view on each call and picks its logo: product screens use
     * the saved category text, falling back to the stored category enum, while other screens use
     * the category logo or, for the screens in shouldShowCommonRevolveLogo, the common logo.
     */
    @SuppressLint("RestrictedApi")
    public void setUpdatedActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().collapseActionView();
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        View v = View.inflate(getApplicationContext(), R.layout.actionbar_layout, null);
        ImageView revolveLogo = (ImageView) v.findViewById(R.id.img_revolve_logo);

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (Utilities.isInstanceOf(ProductDetailFragment.class, currentFragment) || Utilities.isInstanceOf(ProductAddedToBagFragment.class, currentFragment) || Utilities.isInstanceOf(ProductExtraDetailFragment.class, currentFragment)) {
            // An empty saved category falls back to the stored enum's text, which setLogo looks up
            // by name.
            String selectedCategory = PreferencesManager.getInstance().getCategory();
            if (TextUtils.isEmpty(selectedCategory)) {
                selectedCategory = PreferencesManager.getInstance().getRevolveCategory().toString();
            }
            setLogo(revolveLogo, selectedCategory);

        } else {
            if (!shouldShowCommonRevolveLogo()) {
                setLogo(revolveLogo, PreferencesManager.getInstance().getRevolveCategory().toString());
            } else {
                //Common logo on all these screen.
                revolveLogo.setImageResource(R.drawable.logo);
            }
        }
        // Returns to the home page: clears the refresh and reload flags, resets the side bar,
        // closes and re-enables the drawer, then pops back to and including the home-page entry
        // and replaces the container with a new HomePageFragment. Nothing is popped or replaced
        // when the home page is already on top.
        revolveLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferencesManager.getInstance().setRefreshHomeScreen(false);
                setShouldReloadScreen(false);
                EventBus.getDefault().post(new ResetSideBarEvent(false, false));
                closeDrawer();
                setDrawerState(true);
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment != null && !(currentFragment instanceof HomePageFragment)) {
                    getSupportFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, HomePageFragment.newInstance(null, "", null, true, showMensSideBar, false), HomePageFragment.class.getName()).commitAllowingStateLoss();
                }
            }
        });
        // Relies on setUpToolBar having installed the toolbar in onCreate, which gives a non-null
        // action bar here.
        getSupportActionBar().setCustomView(v);
    }

    /**
     * Maps category names to logos: Mens and mens to logo_menu; Girls, Boys, Kids and kids to
     * logo_kids; womens and Womens to the main logo. valueOf is case-sensitive and throws
     * IllegalArgumentException for text that names no constant, and any other constant leaves the
     * image from the layout.
     */
    private void setLogo(ImageView revolveLogo, String revolveCategory) {
        switch (RevolveCategoryEnum.valueOf(revolveCategory)) {
            case Mens:
            case mens: {
                revolveLogo.setImageResource(R.drawable.logo_menu);
                break;
            }
            case Girls:
            case Boys:
            case Kids:
            case kids: {
                revolveLogo.setImageResource(R.drawable.logo_kids);
                break;
            }
            case womens:
            case Womens: {
                revolveLogo.setImageResource(R.drawable.logo);
                break;
            }
        }
    }

    /**
     * True when the top fragment is one of the listed inbox, favorites, order, settings, account,
     * sign-in and gift certificate screens, which show the main logo whatever category is stored;
     * an empty container gives false.
     */
    private boolean shouldShowCommonRevolveLogo() {
        boolean shouldShowCommonRevolveLogo = false;
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment != null && (Utilities.isInstanceOf(InboxMessageFragment.class, currentFragment) || Utilities.isInstanceOf(MyInboxFragment.class, currentFragment) || Utilities.isInstanceOf(MyFavoriteFragment.class, currentFragment)
                || Utilities.isInstanceOf(OrderHistoryFragment.class, currentFragment) || Utilities.isInstanceOf(OrderHistoryDataFragment.class, currentFragment) || Utilities.isInstanceOf(SpecialOrderFragment.class, currentFragment) || Utilities.isInstanceOf(ItemOnHoldFragment.class, currentFragment) ||
                Utilities.isInstanceOf(PushSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(MySettingsFragment.class, currentFragment) || Utilities.isInstanceOf(CountryPreferenceFragment.class, currentFragment) || Utilities.isInstanceOf(SpecialOrderHistoryFragment.class, currentFragment)
                || Utilities.isInstanceOf(AccountSettingFragment.class, currentFragment) || Utilities.isInstanceOf(BillingInformationSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(BillingInformationFormSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(ShippingAddressFormSettingsFragment.class, currentFragment)
                || Utilities.isInstanceOf(ShippingAddressSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(StoreCreditBalanceSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(EmailPreferencesSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(CustomerCareDetailsFragment.class, currentFragment)
                || Utilities.isInstanceOf(ReCaptchaFragment.class, currentFragment) || Utilities.isInstanceOf(CreateAccountFragment.class, currentFragment)|| Utilities.isInstanceOf(CheckoutLoginFragment.class, currentFragment) || Utilities.isInstanceOf(FeedbackSuccessFragment.class, currentFragment)
                || Utilities.isInstanceOf(ForgotPasswordFragment.class, currentFragment) || Utilities.isInstanceOf(GiftCertificateFragment.class, currentFragment))) {
            shouldShowCommonRevolveLogo = true;
        }
        return shouldShowCommonRevolveLogo;
    }

    /**
     * Does nothing when the drawer reports a selection.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
    }

    /**
     * Builds the badges and search box, then hooks the first menu item's expand and collapse:
     * expanding registers the search presenter on EventBus and locks the drawer closed, and
     * collapsing unregisters it and unlocks the drawer.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_revolve, menu);
        setOptionsMenu(menu);
        setSearchAction();
        MenuItem menuItem = menu.getItem(0);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchPresenter.unregisterEventBus();
                navigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchPresenter.registerEventBus();
                navigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                return true;
            }
        });
        return true;
    }

    /**
     * Fills the favorites and bag badges from the stored counts and sets their click handlers; it
     * runs on menu creation and again from onPrepareOptionsMenu, so the badges are refreshed each
     * time the menu is prepared.
     */
    private void setOptionsMenu(Menu menu) {
        //FavoriteList
        RelativeLayout favBadgeLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_favorites));
        ((ImageView) favBadgeLayout.findViewById(R.id.badge_icon_button)).setImageResource(R.drawable.wishlist);
        favCount = (TextView) favBadgeLayout.findViewById(R.id.badge_textview);
        // Favorites badge is capped and floored: 120 or 99 show 99+, -2 shows 0, 42 shows 42.
        if (PreferencesManager.getInstance().getMyFavoriteCount() >= 99) {
            favCount.setText("99+");

        } else if (PreferencesManager.getInstance().getMyFavoriteCount() < 0) {
            favCount.setText("0");
        } else {
            favCount.setText("" + PreferencesManager.getInstance().getMyFavoriteCount());
        }
        // Closes the drawer and re-renders the menu in case search is expanded, then pushes the
        // favorites section through the current fragment's own manageFragment, passing the stored
        // productListDTO, unless that section is already on top. The current fragment is cast to
        // BaseFragment, so the container must hold one.
        favBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                //Rendering option menu as searchView is expanded.
                invalidateOptionsMenu();
                //Facebook analytics event
                logFBSDKEvent("click_header_bag");
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (!Utilities.isInstanceOf(FavoriteSectionFragment.class, currentFragment)) {
                    ((BaseFragment) currentFragment).manageFragment(FavoriteSectionFragment.newInstance(productListDTO, 0), FavoriteSectionFragment.class.getName(), currentFragment.getClass().getName());
                }
            }
        });

        //Shopping Bag
        RelativeLayout myBagBadgeLayout = (RelativeLayout) MenuItemCompat.getActionView(menu.findItem(R.id.action_shopping_bag));
        ((ImageView) myBagBadgeLayout.findViewById(R.id.badge_icon_button)).setImageResource(R.drawable.bag);
        myBagCount = (TextView) myBagBadgeLayout.findViewById(R.id.badge_textview);
        // Bag badge: 99 or more shows 99+, anything else shows the stored number as it is.
        if (PreferencesManager.getInstance().getMyBagCount() >= 99) {
            myBagCount.setText("99+");
        } else {
            myBagCount.setText("" + PreferencesManager.getInstance().getMyBagCount());
        }
        // Pushes the bag like the favorites click, unless the bag is already on top, and tells
        // BagSectionFragment whether it was opened from MyFavoriteFragment.
        myBagBadgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
                //Rendering option menu as searchView is expanded.
                invalidateOptionsMenu();
                //Facebook analytics event
                logFBSDKEvent("click_header_bag");

                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                boolean isFromFav = false;
                if (currentFragment instanceof MyFavoriteFragment) {
                    isFromFav = true;
                }
                if (!Utilities.isInstanceOf(BagSectionFragment.class, currentFragment)) {
                    ((BaseFragment) currentFragment).manageFragment(BagSectionFragment.newInstance(null, false, "", isFromFav), BagSectionFragment.class.getName(), currentFragment.getClass().getName());
                }
            }
        });
    }

    /**
     * Creates a new Facebook AppEventsLogger on each call and logs a bare named event.
     */
    public void logFBSDKEvent(String eventName) {
        AppEventsLogger logger = AppEventsLogger.newLogger(this);
        logger.logEvent(eventName);
    }

    /**
     * Tracks an Adjust event for the given token with no extra parameters.
     */
    public void logAdjustEvent(String adjustToken) {
        AdjustEvent event = new AdjustEvent(adjustToken);
        Adjust.trackEvent(event);
    }

    /**
     * Sends a named Airship custom event through the shared UAirship analytics, so UAirship must
     * already be set up when this runs.
     */
    public void logUAEvent(String eventName) {
        CustomEvent event = new CustomEvent.Builder(eventName)
                .create();
        UAirship.shared().getAnalytics().addEvent(event);
    }

    /**
     * Runs after every invalidateOptionsMenu, including each back-stack change. Screens in
     * shouldShowActionMenu set up their own bar and get an empty menu; all other screens get the
     * logo bar, badges and search box. Then the navigation icon is chosen: a back arrow with the
     * drawer locked, a fragment-specific back icon, or the hamburger.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        hideShippingMessage();
        MenuItem menuItem = menu.findItem(R.id.action_shopping_bag);
        if (menuItem != null) {
            // The count is appended only when positive: with a bag count of 3 the title is my_bag
            // followed by bag_count formatted with 3; with 0 it is my_bag alone. Favorites follow
            // the same rule.
            menuItem.setTitle(getString(R.string.my_bag) + (PreferencesManager.getInstance().getMyBagCount() > 0 ? String.format(getString(R.string.bag_count), PreferencesManager.getInstance().getMyBagCount()) : ""));
        }
        MenuItem favItem = menu.findItem(R.id.action_favorites);
        if (favItem != null) {
            favItem.setTitle(getString(R.string.my_favorites) + (PreferencesManager.getInstance().getMyFavoriteCount() > 0 ? String.format(getString(R.string.bag_count), PreferencesManager.getInstance().getMyFavoriteCount()) : ""));
        }
        // The keyboard is hidden against the bag item's action view whenever the bag item exists.
        if (menuItem != null) {
            Utilities.hideSoftKeyboard(this, MenuItemCompat.getActionView(menuItem));
        }

        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shouldShowActionMenu(currentFragment)) {
            // CustomerCareDetailsFragment and ReCaptchaFragment are checked on their own, apart
            // from the chained bag and checkout checks; the menu is cleared after all of them, so
            // no badges or search box show on these screens.
            if (Utilities.isInstanceOf(CustomerCareDetailsFragment.class, currentFragment)) {
                ((CustomerCareDetailsFragment) currentFragment).setActionBar();
            }
            if (Utilities.isInstanceOf(ReCaptchaFragment.class, currentFragment)) {
                ((ReCaptchaFragment) currentFragment).setActionBar();
            }
            if (Utilities.isInstanceOf(BagSectionFragment.class, currentFragment)) {
                ((BagSectionFragment) currentFragment).setUpActionBar();
            } else if (Utilities.isInstanceOf(CheckoutConfirmFragment.class, currentFragment)) {
                ((CheckoutConfirmFragment) currentFragment).setUpActionBar();
            } else if (Utilities.isInstanceOf(CheckoutFragment.class, currentFragment)) {
                ((CheckoutFragment) currentFragment).setUpActionBar();
            } else if (Utilities.isInstanceOf(AlipayWeChatWechatCheckoutFragment.class, currentFragment)) {
                ((AlipayWeChatWechatCheckoutFragment) currentFragment).setUpActionBar();
            }
            menu.clear();
        } else {
            // Order matters: setUpdatedActionBar installs the logo view, setOptionsMenu rebinds
            // the badge views from this menu, and setSearchAction reads the search item from
            // toolbar.getMenu().
            setUpdatedActionBar();
            setOptionsMenu(menu);
            setSearchAction();
        }

        // shouldShowBackArrow takes priority over the fragment-specific back icons; when none
        // applies, the drawer is re-enabled with the hamburger.
        if (shouldShowBackArrow(currentFragment)) {
            setDrawerState(false);
        } else if (currentFragment != null && Utilities.isInstanceOf(ProductListFragment.class, currentFragment)) {
            ((ProductListFragment) currentFragment).setBackIcon();
        }
        //Back icon changes in footer screen
        else if (currentFragment != null && Utilities.isInstanceOf(CustomerCareDetailsFragment.class, currentFragment)) {
            ((CustomerCareDetailsFragment) currentFragment).setBackIcon();
        }
        else if (currentFragment != null && Utilities.isInstanceOf(GiftCertificateFragment.class, currentFragment)) {
            ((GiftCertificateFragment) currentFragment).setBackIcon();
        } else {
            setDrawerState(true);
        }
        // Forces menu icons to show each time the menu is prepared.
        showIcons(menu);
        return true;
    }

    /**
     * Consumes the hardware menu key so it cannot open the options menu; other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the custom bar's txt_message unless the top fragment shows the shipping message;
     * INVISIBLE keeps the view's space in the bar. For the bag and confirmation screens it unlocks
     * the drawer, but onPrepareOptionsMenu's back-arrow check runs after this and locks it again
     * for BagSectionFragment.
     */
    private void hideShippingMessage() {
        if (getSupportActionBar() != null && getSupportActionBar().getCustomView() != null) {
            if (!isFragmentShowingShippingMessage(getSupportFragmentManager().findFragmentById(R.id.container))) {
                getSupportActionBar().getCustomView().findViewById(R.id.txt_message).setVisibility(View.INVISIBLE);
            }
        }
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof BagSectionFragment || currentFragment instanceof CheckoutConfirmFragment || currentFragment instanceof AlipayWeChatWechatCheckoutFragment) {
            setDrawerState(true);
        }
    }

    /**
     * True for the address and billing forms while in checkout, and for the listed bag and
     * checkout screens.
     */
    private boolean isFragmentShowingShippingMessage(Fragment fragment) {
        boolean isFragmentShowingShippingMessage = false;
        /* If fragment is having checkout flow message will show otherwise hide the message view */
        boolean isFromCheckout = isFromCheckoutFlow(fragment);
        if (isFromCheckout) {
            isFragmentShowingShippingMessage = true;
        }
        if (fragment instanceof BagSectionFragment || fragment instanceof UnShippableItemsFragment || fragment instanceof CheckoutLoginFragment
                || fragment instanceof CheckoutFragment || fragment instanceof CheckoutConfirmFragment || fragment instanceof AlipayWeChatWechatCheckoutFragment
                || fragment instanceof MultiShippingAddressFragment || fragment instanceof MultiBillingFragment || fragment instanceof EditGiftPromoFragment || fragment instanceof CreditCardValidationFragment) {
            isFragmentShowingShippingMessage = true;
        }
        return isFragmentShowingShippingMessage;
    }

    /**
     * Screens that own the action bar: onPrepareOptionsMenu clears the menu for them instead of
     * showing logo, badges and search.
     */
    private boolean shouldShowActionMenu(Fragment currentFragment) {
        return isFromCheckoutFlow(currentFragment) || Utilities.isInstanceOf(BagSectionFragment.class, currentFragment)
                || Utilities.isInstanceOf(ProductDetailImagesFragment.class, currentFragment) || Utilities.isInstanceOf(CheckoutLoginFragment.class, currentFragment)
                || Utilities.isInstanceOf(CheckoutFragment.class, currentFragment) || Utilities.isInstanceOf(CustomerCareDetailsFragment.class, currentFragment)
                || Utilities.isInstanceOf(OrderHistoryDataFragment.class, currentFragment) || Utilities.isInstanceOf(FullOrderDetailsFragment.class, currentFragment)
                || Utilities.isInstanceOf(CheckoutConfirmFragment.class, currentFragment) || Utilities.isInstanceOf(AlipayWeChatWechatCheckoutFragment.class, currentFragment)
                || Utilities.isInstanceOf(TrackOrderFragment.class, currentFragment) || Utilities.isInstanceOf(InboxMessageFragment.class, currentFragment)
                || Utilities.isInstanceOf(UnShippableItemsFragment.class, currentFragment) || Utilities.isInstanceOf(EditGiftPromoFragment.class, currentFragment)
                || Utilities.isInstanceOf(MultiShippingAddressFragment.class, currentFragment) || Utilities.isInstanceOf(MultiBillingFragment.class, currentFragment)
                || Utilities.isInstanceOf(ProductReviewFragment.class, currentFragment) || Utilities.isInstanceOf(CreditCardValidationFragment.class, currentFragment)
                || Utilities.isInstanceOf(ReCaptchaFragment.class, currentFragment) || Utilities.isInstanceOf(EmailSettingsFragment.class, currentFragment)
                || Utilities.isInstanceOf(NameSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(PasswordSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(AccountEmailVerificationFragment.class, currentFragment);
    }

    /**
     * Screens that get a back arrow with the drawer locked closed; a tap on the toolbar's
     * navigation icon then reaches onBackPressed through the listener set in setDrawerState.
     */
    private boolean shouldShowBackArrow(Fragment currentFragment) {
        return isFromCheckoutFlow(currentFragment) || currentFragment instanceof BagSectionFragment
                || currentFragment instanceof ProductDetailFragment || currentFragment instanceof CheckoutFragment
                || currentFragment instanceof OrderHistoryDataFragment || currentFragment instanceof FullOrderDetailsFragment
                || currentFragment instanceof ProductDetailImagesFragment || currentFragment instanceof TrackOrderFragment || currentFragment instanceof MultiBillingFragment
                || currentFragment instanceof MultiShippingAddressFragment || currentFragment instanceof EmailSettingsFragment || currentFragment instanceof NameSettingsFragment
                || currentFragment instanceof PasswordSettingsFragment || currentFragment instanceof AccountEmailVerificationFragment || currentFragment instanceof CheckoutLoginFragment
                || currentFragment instanceof ProductReviewFragment || currentFragment instanceof ProductExtraDetailFragment || currentFragment instanceof BackINStockFragment
                || currentFragment instanceof SpecialOrderFragment || currentFragment instanceof CanNotFindSizeFragment || currentFragment instanceof CreditCardValidationFragment
                || Utilities.isInstanceOf(LikeShopFragment.class, currentFragment) || currentFragment instanceof UnShippableItemsFragment || currentFragment instanceof EditGiftPromoFragment || currentFragment instanceof ReCaptchaFragment;
    }

    /**
     * The shipping-address and billing form screens count as checkout only while a fragment tagged
     * with CheckoutFragment's class name is still held by the manager, even when hidden behind
     * them.
     */
    private boolean isFromCheckoutFlow(Fragment currentFragment) {
        return (Utilities.isInstanceOf(ShippingAddressFormSettingsFragment.class, currentFragment) || Utilities.isInstanceOf(BillingInformationFormSettingsFragment.class, currentFragment)) && getSupportFragmentManager().findFragmentByTag(CheckoutFragment.class.getName()) != null;
    }

    /**
     * Re-applies icon visibility to the action bar's menu before it opens.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            showIcons(menu);
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * Checkout screens on which setCookieBanner keeps the cookie banner hidden.
     */
    private boolean shouldShowPolicyDsiclaimer(Fragment currentFragment) {
        return isFromCheckoutFlow(currentFragment)
                || currentFragment instanceof CheckoutFragment || currentFragment instanceof AlipayWeChatWechatCheckoutFragment
                || currentFragment instanceof CheckoutConfirmFragment || currentFragment instanceof CheckoutReviewFragment
                || currentFragment instanceof CheckoutDeliveryShippingAddressFragment || currentFragment instanceof CheckoutPaymentFragment
                || currentFragment instanceof CreditCardValidationFragment || currentFragment instanceof CheckoutLoginFragment || currentFragment instanceof EditGiftPromoFragment
                || currentFragment instanceof MultiShippingAddressFragment || currentFragment instanceof MultiBillingFragment;
    }

    /**
     * Calls the non-public MenuBuilder.setOptionalIconsVisible(true) by reflection, matched by
     * simple class name, so overflow items draw their icons. A missing method is only logged; any
     * other reflection failure is rethrown as a RuntimeException.
     */
    private void showIcons(Menu menu) {
        try {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                m.invoke(menu, true);
            }
        } catch (NoSuchMethodException e) {
            Log.e("Revolve", "onMenuOpened", e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes the fragment in its own transaction, then schedules a pop of the latest back-stack
     * entry, so one call both detaches it and undoes the top entry; a null argument does nothing.
     */
    public void removeFragment(
            Fragment currentFragment) {
        if (currentFragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove(currentFragment);
            trans.commitAllowingStateLoss();
            manager.popBackStack();
        }
    }

    /**
     * Top fragment of the shared container, or null before the first screen is added.
     */
    public Fragment getCurrentFragmentById() {
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    //Google analytics added
    @Override
    protected void onStart() {
        super.onStart();
        // Analytics start is paired with reportActivityStop in onStop, and the Firebase view
        // action started here with the base URL is ended there with an equal action.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
        FirebaseUserActions.getInstance().start(getAction(PreferencesManager.getInstance().getBaseURL()));
    }

    /**
     * Builds a view action with a fixed title and the given URL; String.valueOf turns a null URL
     * into the text null rather than throwing.
     */
    private Action getAction(String url) {
        return Actions.newView("Revolve", String.valueOf(url));

    }

    /**
     * Clears the dialog-shown preference, ends the Firebase and analytics tracking started in
     * onStart, and unregisters from EventBus if onPause has not already done so.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PreferencesManager.getInstance().setIsDialogShown(false);
        FirebaseUserActions.getInstance().end(getAction(PreferencesManager.getInstance().getBaseURL()));
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Hides the keyboard and unregisters any checkout child presenter first. Then an open drawer
     * is closed, a non-empty back stack lets clearBackStack choose a pop for the top fragment, and
     * an empty one finishes the activity. The cookie banner is re-evaluated afterwards for the
     * screen now shown.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard();
        int count = getSupportFragmentManager().getBackStackEntryCount();
        RevolveLog.d("Fragments", "Current Fragment Count = " + count);
        unRegisterCheckoutEvent();

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        if (fragment instanceof NavigationDrawerFragment && ((NavigationDrawerFragment) fragment).drawerLayout.isDrawerVisible(((NavigationDrawerFragment) fragment).fragmentContainerView)) {
            ((NavigationDrawerFragment) fragment).drawerLayout.closeDrawers();
        } else if (count >= 1) {
            clearBackStack();
        } else if (count == 0) {
            finish();
        } else {
            super.onBackPressed();
        }
        setCookieBanner();
    }

    /**
     * Sets the window to keep the soft keyboard hidden and hides it from the focused view; with no
     * focused view only the window mode changes. Failures are printed and ignored.
     */
    public void hideKeyboard() {
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getCurrentFocus();
            if (null != v) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses a back action for the top fragment. Entries pushed by manageFragment are named after
     * the screen that was left, so an inclusive pop of a class name shows that screen again:
     * ReturnExchangeFragment, for example, goes back to OrderHistoryDataFragment. Several branches
     * set the reload flag so the revealed screen can read it.
     */
    private void clearBackStack() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        //To reset side menu
        if (currentFragment instanceof ProductListFragment || currentFragment instanceof WeddingShopFragment || currentFragment instanceof ActiveWearFragment) {
            // Leaving a product list, wedding or active-wear screen resets the side menu.
            EventBus.getDefault().post(new ResetSideBarEvent(false, false));
        }

        if (currentFragment instanceof ProductDetailFragment) {
            ((ProductDetailFragment) currentFragment).handleBackPressed();
        } else if (currentFragment instanceof CheckoutFragment && PreferencesManager.getInstance().isUserLoggedIn()) {
            // Logged-in checkout: the pop target depends on whether a bag or a checkout login
            // fragment is still held, and with neither it pops one step.
            setShouldReloadScreen(true);
            Fragment myBagFragment = getSupportFragmentManager().findFragmentByTag(BagSectionFragment.class.getName());
            Fragment checkoutLoginFragment = getSupportFragmentManager().findFragmentByTag(CheckoutLoginFragment.class.getName());
            if (myBagFragment != null) {
                getSupportFragmentManager().popBackStack(ProductDetailFragment.class.getName(), -1);
            } else if (checkoutLoginFragment != null) {
                getSupportFragmentManager().popBackStack(ProductDetailFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else if (currentFragment instanceof CheckoutConfirmFragment || currentFragment instanceof AlipayWeChatWechatCheckoutFragment) {
            // Leaving order confirmation refreshes the side bar through an API call and returns to
            // the home page.
            EventBus.getDefault().post(new RefreshSideBarByAPICall(false, true));
            navigateToHomeScreen();
        } else if (currentFragment instanceof ProductDetailImagesFragment || currentFragment instanceof OrderHistoryDataFragment || currentFragment instanceof TrackOrderFragment) {
            setDrawerState(true);
            getSupportFragmentManager().popBackStackImmediate();
        } else if (currentFragment instanceof CheckoutLoginFragment) {
            // Checkout login pops to and including the bag's entry, which shows the bag again.
            setDrawerState(true);
            setShouldReloadScreen(true);
            getSupportFragmentManager().popBackStack(BagSectionFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (currentFragment instanceof BagSectionFragment) {
            // Leaving the bag first pops past the added-to-bag and restrict-cart entries when
            // those fragments are held, then pops one more step.
            Fragment productAddedToBag = getSupportFragmentManager().findFragmentByTag(ProductAddedToBagFragment.class.getName());
            Fragment restrictCartFragment = getSupportFragmentManager().findFragmentByTag(RestrictCartFragment.class.getName());
            if (productAddedToBag != null) {
                getSupportFragmentManager().popBackStack(ProductAddedToBagFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if (restrictCartFragment != null) {
                getSupportFragmentManager().popBackStack(RestrictCartFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            setShouldReloadScreen(true);
            getSupportFragmentManager().popBackStackImmediate();
        } else if (currentFragment instanceof CanNotFindSizeSuccessFragment) {
            getSupportFragmentManager().popBackStack(ProductDetailFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (currentFragment instanceof FavoriteRefineListFragment) {
            ((FavoriteRefineListFragment) currentFragment).handleBackPressed();
        } else if (currentFragment instanceof RefineFragment) {
            ((RefineFragment) currentFragment).handleBackPressed();
        } else if (currentFragment instanceof ExchangeItemFragment || currentFragment instanceof ConfirmExchangeFragment) {
            setShouldReloadScreen(true);
            getSupportFragmentManager().popBackStackImmediate();
        } else if (currentFragment instanceof ReturnExchangeFragment) {
            setShouldReloadScreen(true);
            getSupportFragmentManager().popBackStack(OrderHistoryDataFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else if (shouldReloadScreen && getSupportFragmentManager().getBackStackEntryCount() == 1 && currentFragment instanceof NetworkErrorFragment) {
            shouldReloadScreen = false;
            finish();
        } else if (currentFragment instanceof AccountSettingFragment || currentFragment instanceof EmailPreferencesSettingsFragment || currentFragment instanceof StoreCreditBalanceSettingsFragment || currentFragment instanceof BillingInformationSettingsFragment || currentFragment instanceof ShippingAddressSettingsFragment ||
                currentFragment instanceof OrderHistoryFragment || currentFragment instanceof SpecialOrderHistoryFragment || currentFragment instanceof ItemOnHoldFragment || currentFragment instanceof PushSettingsFragment || currentFragment instanceof CountryPreferenceFragment) {
            // When this is the last entry, the side bar is reset before the pop, since the screen
            // revealed is the first screen.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                EventBus.getDefault().post(new ResetSideBarEvent(false, false));
            }
            getSupportFragmentManager().popBackStackImmediate();
        } else if (currentFragment instanceof CreateAccountFragment) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                EventBus.getDefault().post(new ResetSideBarEvent(false, false));
            }
            ((CreateAccountFragment) currentFragment).handleBackPressed();
        } else if (currentFragment instanceof HomePageFragment) {
            // Back from the home page pops and finishes the activity.
            getSupportFragmentManager().popBackStackImmediate();
            finish();
        } else if (currentFragment instanceof CustomerCareDetailsFragment) {
            EventBus.getDefault().post(new ResetSideBarEvent(false, false));
            ((CustomerCareDetailsFragment) currentFragment).handleBackPressed();
        } else {
            // Any other screen pops one entry immediately.
            getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Calls the public unRegisterPresenter method of the fragment in the checkout child container
     * by reflection, so any child class with that method is handled without a shared type. A child
     * without it makes getMethod throw NoSuchMethodException, which is printed and ignored.
     */
    private void unRegisterCheckoutEvent() {
        Fragment checkoutChildFragment = getSupportFragmentManager().findFragmentById(R.id.checkout_fragment_container);
        if (checkoutChildFragment != null) {
            try {
                Method method = checkoutChildFragment.getClass().getMethod("unRegisterPresenter");
                method.invoke(checkoutChildFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the reload flag and immediately pops back to and including the home-page entry,
     * showing the home page again; with no such entry nothing is popped.
     */
    private void navigateToHomeScreen() {
        shouldReloadScreen = false;
        getSupportFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public boolean isRefreshBannerData() {
        return refreshBannerData;
    }

    public void setRefreshBannerData(boolean refreshBannerData) {
        this.refreshBannerData = refreshBannerData;
    }

    /**
     * Switches between drawer mode and back mode. Enabled: hamburger indicator, drawer unlocked,
     * toggle synced. Disabled: the indicator is off, so the toolbar shows its navigation icon and
     * a tap reaches the listener set below, which runs onBackPressed, and the drawer is locked
     * closed. Does nothing before the drawer toggle exists.
     */
    public void setDrawerState(boolean isEnabled) {
        if (navigationDrawerFragment != null && navigationDrawerFragment.getNavigationToggle() != null) {
            navigationDrawerFragment.getNavigationToggle().setDrawerIndicatorEnabled(isEnabled);
            if (isEnabled) {
                navigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                navigationDrawerFragment.getNavigationToggle().syncState();
                toolbar.setNavigationIcon(R.drawable.ico_hamburger);
            } else {
                navigationDrawerFragment.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            navigationDrawerFragment.getNavigationToggle().setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Configures the search view when the toolbar menu has a search item: searchable info, text
     * style, custom background and close icon. Opening the box asks for recent searches,
     * submitting runs applySearch, and typing schedules a debounced autocomplete request.
     */
    @SuppressLint("RestrictedApi")
    private void setSearchAction() {
        if (toolbar.getMenu().findItem(R.id.action_product_search) != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_product_search));
            searchView.setQueryHint(getResources().getString(R.string.search));
            SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            SearchView.SearchAutoComplete searchAutoComplete = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
            if (searchAutoComplete != null) {
                setupSearchTextStyle(searchAutoComplete);
                // Threshold 0 lets suggestions drop down before any text is typed, which the
                // recent-search list relies on.
                searchAutoComplete.setThreshold(0);
            }
            searchView.findViewById(R.id.search_plate).setBackgroundResource(R.drawable.ico_searchbox_with_border);
            ((ImageView) searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ico_search_close);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchPresenter.getRecentSearchResults(Utilities.getDeviceId(RevolveActivity.this));
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String searchText) {
                    // Returning false leaves the SearchView's default submit action to run as
                    // well.
                    applySearch(searchText, null);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String searchQuery) {
                    // Debounce: each change cancels the in-flight autocomplete request and the
                    // scheduled task, then schedules a new one 500 ms ahead, so typing d, dr, dre
                    // within that window sends only dre. Empty text schedules nothing but still
                    // updates searchKeyword. The task runs on the Timer's own background thread,
                    // not the UI thread.
                    searchKeyword = searchQuery;
                    if (searchPresenter != null && !TextUtils.isEmpty(searchQuery)) {
                        searchPresenter.cancelAutoCompleteSearchRequest();
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                                           @Override
                                           public void run() {
                                               searchPresenter.getAutoCompleteSearchResults(Utilities.getDeviceId(RevolveActivity.this), PreferencesManager.getInstance().getRevolveCategory(), searchQuery);
                                           }
                                       }
                                , 500);

                    }
                    return false;
                }
            });
        }
    }

    /**
     * Styles the autocomplete field with an 11sp size, the font asset named by font_karla_regular
     * and wrap-content drop-down size, and routes suggestion taps into applySearch.
     */
    private void setupSearchTextStyle(SearchView.SearchAutoComplete searchAutoComplete) {
        searchAutoComplete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.0f);
        searchAutoComplete.setDropDownVerticalOffset(10);
        searchAutoComplete.setDropDownHorizontalOffset(0);
        searchAutoComplete.setDropDownWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        searchAutoComplete.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        Typeface font = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.font_karla_regular));
        searchAutoComplete.setTypeface(font);
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> av, View view, int index, long id) {
                // Rows come from the MatrixCursor built in showAutoCompleteData or
                // showRecentSearchData, whose text column holds the suggestion. With an empty box,
                // a tap on the recent search boots searches boots with boots as the chosen
                // suggestion; after typing bo, the same tap searches bo with boots as the
                // suggestion.
                Cursor c = (Cursor) av.getAdapter().getItem(index);
                RevolveLog.d("Revolve", c.getString(c.getColumnIndex("text")));
                if (TextUtils.isEmpty(searchKeyword)) {
                    applySearch(c.getString(c.getColumnIndex("text")), (c.getString(c.getColumnIndex("text"))));
                } else {
                    applySearch(searchKeyword, (c.getString(c.getColumnIndex("text"))));
                }
            }
        });
    }


    public DutyInclusiveResponse getDutyInclusiveResponse() {
        return dutyInclusiveResponse;
    }

    public void setDutyInclusiveResponse(DutyInclusiveResponse dutyInclusiveResponse) {
        this.dutyInclusiveResponse = dutyInclusiveResponse;
    }

    //Region common methods
    public void applySearch(String searchText, String suggessionSelected) {
        // Ignores null or empty text; otherwise asks the presenter for results in the stored
        // category with the trimmed text. A null suggestion marks a typed submit.
        if (!TextUtils.isEmpty(searchText)) {
            searchPresenter.getSearchResults(Utilities.getDeviceId(RevolveActivity.this), PreferencesManager.getInstance().getRevolveCategory(), searchText.trim(), suggessionSelected);
        }
    }

    public void initializePresenter() {
        // Creates the search presenter with this activity as its view; it must exist before the
        // menu's expand listener and the search box listeners use it.
        ProductManager productManager = new ProductManager();
        searchPresenter = new SearchPresenter(this, productManager);
    }


    //Region ProductSearchView implementation
    @Override
    public void showData(SearchResponse searchResponse, String enteredText) {
        // Handles a search result: logs to analytics, then either opens the gift certificate
        // screen or opens or reloads the product list for the result href. A failed or null
        // response still opens a list, titled with the entered text and with an empty href.
        // Analytics failures are printed and do not stop navigation.
        try {
            new GoogleAnalyticsLogEvents().sendEventGAAsync("Search", "Search String", enteredText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Facebook analytics event
        logFBSDKEvent("click_header_search");
        //Adjust analytic
        logAdjustEvent("4n454c");
        CategoryItem categoryItem;
        if (searchResponse != null && searchResponse.getSuccess()) {
            // Any successful result whose href contains gift certificate, in any letter case,
            // skips the list and opens the gift certificate screen.
            if (searchResponse.getSearchResult().toLowerCase().contains("gift certificate")) {
                navigateToGiftCertificateScreen();
                return;
            }
            categoryItem = new CategoryItem(getResources().getString(R.string.search_result) + " " + enteredText, searchResponse.getSearchResult(), "", "", false);

        } else {
            categoryItem = new CategoryItem(getResources().getString(R.string.search_result) + " " + enteredText, "", "", "", false);
        }

        ((RevolveApplication) getApplicationContext()).setCurrentSelectedCategory(categoryItem);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        ProductListDTO productListDTO = new ProductListDTO();
        productListDTO.setCatId("");

        if (searchResponse != null && searchResponse.getSuccess()) {
            productListDTO.setHref(searchResponse.getSearchResult());
        } else {
            productListDTO.setHref("");
        }
        productListDTO.setCatName(getResources().getString(R.string.search_result) + " " + enteredText);
        productListDTO.setSortBy("");
        productListDTO.setSelectedRefineItemsJson("");
        productListDTO.setParentCatId("");
        // The gift banner URL is set only when the response has a non-empty one.
        if (searchResponse != null && !TextUtils.isEmpty(searchResponse.getGiftBannerImageURL())) {
            productListDTO.setGiftBannerUrl(searchResponse.getGiftBannerImageURL());
        }
        // Three routes: an empty container pushes the list with an entry named after
        // HomePageFragment; a list already on top keeps its instance, stores the DTO in the field
        // and reloads; any other screen pushes through its own manageFragment. The local
        // productListDTO shadows the field, so only the middle route updates it.
        if (currentFragment == null) {
            manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), HomePageFragment.class.getName());
        } else if (currentFragment instanceof ProductListFragment) {
            this.productListDTO = productListDTO;//Saving ProductListDTO to global scope
            ((ProductListFragment) currentFragment).loadSearchData();
        } else {
            ((BaseFragment) currentFragment).manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), currentFragment.getClass().getName());
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper, so the fragment push runs on a later turn
     * of that looper rather than inside the caller.
     */
    public void navigateToPLP(final String href, final String catName) {
        Handler uiHandler = new Handler();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ProductListDTO productListDTO = new ProductListDTO();
                productListDTO.setCatId("");
                // An href that is empty or has no slash leaves both href and category name unset,
                // so only sort, refine and parent fields are filled.
                if (!TextUtils.isEmpty(href) && href.contains("/")) {
                    productListDTO.setHref(Utilities.getURLwithSchemeHostPath(href));
                    if (href.contains(Constants.EDITORIAL_URL)) {
                        // The name is the text between listname= (9 characters) and &d=, with %20
                        // turned into spaces: listname=Summer%20Edit&d=womens gives Summer Edit.
                        // Both markers must be present, in that order, or substring throws.
                        productListDTO.setCatName(href.substring(href.indexOf("listname=") + 9, href.indexOf("&d=")).replace("%20", " "));
                    } else {
                        productListDTO.setCatName(catName);
                    }
                }
                productListDTO.setSortBy("");
                productListDTO.setSelectedRefineItemsJson("");
                productListDTO.setParentCatId("");
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment == null) {
                    manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), HomePageFragment.class.getName());
                } else {
                    ((BaseFragment) currentFragment).manageFragment(ProductListFragment.newInstance(productListDTO, true, true, false), ProductListFragment.class.getName(), currentFragment.getClass().getName());
                }
            }
        });
    }


    /**
     * Returns to the home page first, then pushes the gift certificate screen over whatever is
     * then on top; with an empty container nothing is pushed.
     */
    private void navigateToGiftCertificateScreen() {
        getSupportFragmentManager().popBackStackImmediate(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment != null) {
            manageFragment(GiftCertificateFragment.newInstance(false), GiftCertificateFragment.class.getName(), currentFragment.getClass().getName());
        }
    }

    @Override
    public void showAutoCompleteData(LinkedHashMap<String, Boolean> responseObject) {
        // Builds one cursor for server suggestions followed by recent searches. Texts and flags
        // are copied from the same maps, whose keys and values iterate in the same order, so row
        // i, searchText[i] and isFromRecentSearch[i] always describe one entry: server dress and
        // denim plus recent boots give rows 0 dress, 1 denim, 2 boots. A null response changes
        // nothing.
        if (responseObject != null) {
            String[] columns = new String[]{
                    "_id",
                    "text"
            };

            Object[] temp = new Object[]{
                    0,
                    "default"
            };

            List<String> searchText = new ArrayList<String>(responseObject.keySet());
            if (searchResults != null)
                searchText.addAll(searchResults.keySet());
            List<Boolean> isFromRecentSearch = new ArrayList<Boolean>(responseObject.values());
            if (searchResults != null)
                isFromRecentSearch.addAll(searchResults.values());
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < searchText.size(); i++) {
                // The one row array is refilled for every row, with _id set to the row's position.
                temp[0] = i;
                temp[1] = searchText.get(i);
                cursor.addRow(temp);
            }
            // The adapter is created once and afterwards only refreshed with the new cursor, lists
            // and current keyword.
            if (autoCompleteAdapter == null) {
                autoCompleteAdapter = new AutoCompleteAdapter(this, cursor, searchText, isFromRecentSearch, searchKeyword);
            }
            autoCompleteAdapter.refresh(cursor, searchText, isFromRecentSearch, searchKeyword);
            searchView.setSuggestionsAdapter(autoCompleteAdapter);
        }
    }

    @Override
    public void showRecentSearchData(RecentSearchesResponse[] responseObject) {
        // Replaces searchResults with the returned recent searches, each flagged true, then shows
        // them as suggestions and brings up the keyboard. Duplicate texts collapse into one entry
        // and the returned order is kept.
        searchResults = new LinkedHashMap<>();
        for (RecentSearchesResponse recentSearchesResponse : responseObject) {
            searchResults.put(recentSearchesResponse.getSearchText(), true);
        }

        String[] columns = new String[]{
                "_id",
                "text"
        };

        Object[] temp = new Object[]{
                0,
                "default"
        };

        if (searchResults != null) {
            List<String> searchText = new ArrayList<String>(searchResults.keySet());
            List<Boolean> isFromRecentSearch = new ArrayList<Boolean>(searchResults.values());
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < searchText.size(); i++) {
                temp[0] = i;
                temp[1] = searchText.get(i);
                cursor.addRow(temp);
            }
            if (autoCompleteAdapter == null) {
                autoCompleteAdapter = new AutoCompleteAdapter(this, cursor, searchText, isFromRecentSearch, searchKeyword);
            }
            autoCompleteAdapter.refresh(cursor, searchText, isFromRecentSearch, searchKeyword);
            searchView.setSuggestionsAdapter(autoCompleteAdapter);
            InputMethodManager inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchView, 0);
            // requestFocusFromTouch, clearFocus and requestFocus run on a later pass of the view's
            // queue, after which the keyboard is requested a second time.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.requestFocusFromTouch();
                    searchView.clearFocus();
                    searchView.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchView, 0);
                }
            });
        }
    }

    /**
     * Creates the shared dialog on first use with this activity and shows it only if not already
     * showing, so repeated calls show one dialog; a dialog from an earlier instance is reused
     * until onDestroy nulls it.
     */
    @Override
    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new TransparentProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden, so callers such as the network
     * handlers can call it unconditionally.
     */
    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Search errors show nothing here.
     */
    @Override
    public void showError(String error, String requestParam, String apiUrl) {
    }

    /**
     * Same lazy create and show-once pattern as showLoading, for the separate static PayPal
     * dialog.
     */
    public void showPayPalLoading() {
        if (paypalProgressDialog == null) {
            paypalProgressDialog = new PaypalProgressDialog(this);
        }
        if (!paypalProgressDialog.isShowing()) {
            paypalProgressDialog.show();
        }
    }

    public void hidePayPalLoading() {
        if (paypalProgressDialog != null && paypalProgressDialog.isShowing()) {
            paypalProgressDialog.dismiss();
        }
    }

    /**
     * The favorites callbacks of ProductSearchView have no effect in this activity.
     */
    @Override
    public void showFavoritesMessage(String successMessage, String errorCode, String navigationBtnText, String addRemoveBtnText, boolean validated, String availQuantity) {
    }

    @Override
    public void disableFavoritesMarked() {
    }

    @Override
    public void clearFavList() {
    }

    public boolean isShouldReloadScreen() {
        return shouldReloadScreen;
    }

    public void setShouldReloadScreen(boolean shouldReloadScreen) {
        this.shouldReloadScreen = shouldReloadScreen;
    }


    /**
     * Stores the session: logged-in flag, credentials and user id, signup mode, bag and favorite
     * counts, token and user name; currency and country values are stored only when non-empty, so
     * blanks keep the previous preference. The counts go through Integer.parseInt, which throws
     * NumberFormatException for null or non-numeric text.
     */
    @Override
    public void onLogin(SignInResponse signinResponse, String emailId, String password) {
        PreferencesManager.getInstance().saveLoginDetails(true);
        PreferencesManager.getInstance().saveUserDetails(emailId, password, signinResponse.getUserId());
        PreferencesManager.getInstance().saveUserMode(UserModeEnum.signup.name());
        PreferencesManager.getInstance().setMyBagCount(Integer.parseInt(signinResponse.getMyBagCount()));
        PreferencesManager.getInstance().setMyFavoriteCount(Integer.parseInt(signinResponse.getFavoriteCount()));
        PreferencesManager.getInstance().saveToken(signinResponse.getToken());
        PreferencesManager.getInstance().saveUserName(signinResponse.getUserName());
        PreferencesManager.getInstance().setIsPreferenceChangedByGuestUser(false);
        shouldClearAddressData = true;
        if (!TextUtils.isEmpty(signinResponse.getCurrency())) {
            PreferencesManager.getInstance().setCurrencyValue(signinResponse.getCurrency());
        }

        if (!TextUtils.isEmpty(signinResponse.getCurrencySymbol())) {
            // HTML entities sent by the server are decoded. Example: "&#36;" becomes "$". Empty
            // values keep the stored preference.
            PreferencesManager.getInstance().setCurrencySymbol(StringEscapeUtils.unescapeHtml4(signinResponse.getCurrencySymbol()));
        }
        if (!TextUtils.isEmpty(signinResponse.getCurrencyDisplayShort())) {
            PreferencesManager.getInstance().setShortCurrencyDisplayValue(StringEscapeUtils.unescapeHtml4(signinResponse.getCurrencyDisplayShort()));
        }
        if (!TextUtils.isEmpty(signinResponse.getCountryCode())) {
            PreferencesManager.getInstance().setCountryCode(signinResponse.getCountryCode());
        }
        if (!TextUtils.isEmpty(signinResponse.getCurrencyDisplayShort())) {
            PreferencesManager.getInstance().setShortCurrencyDisplayValue(StringEscapeUtils.unescapeHtml4(signinResponse.getCurrencyDisplayShort()));
        }
        if (!TextUtils.isEmpty(signinResponse.getCountryFlagURL())) {
            PreferencesManager.getInstance().setCountryFlagUrl(signinResponse.getCountryFlagURL());
        }
    }

    /**
     * Writes the stored counts into the badges without the 99+ cap that setOptionsMenu applies.
     * Both badge views must already exist from setOptionsMenu.
     */
    public void clearMenuCounts() {
        myBagCount.setText(PreferencesManager.getInstance().getMyBagCount() + "");
        favCount.setText(PreferencesManager.getInstance().getMyFavoriteCount() + "");
    }

    /**
     * Clears session, mode, currency, counts, token-expiry, recipients and selected-category
     * preferences, blanks the country code and resets two flags, then refreshes the badges from
     * the cleared counts and posts ReloadScreenEvent to its subscribers.
     */
    @Override
    public void onLogout() {
        PreferencesManager.getInstance().clearLoginDetails();
        PreferencesManager.getInstance().clearUserMode();
        PreferencesManager.getInstance().clearCurrencyPreferences();
        PreferencesManager.getInstance().clearCounts();
        PreferencesManager.getInstance().clearIsTokenExpired();
        PreferencesManager.getInstance().clearRecipientsId();
        PreferencesManager.getInstance().clearSelectedCategory();
        PreferencesManager.getInstance().setIsPreferenceChangedByGuestUser(false);
        PreferencesManager.getInstance().setCountryCode("");
        PreferencesManager.getInstance().setIsTriplePointChecked(true);

        clearMenuCounts();
        EventBus.getDefault().post(new ReloadScreenEvent());

    }

    /**
     * Handles loss of network unless the error screen is already on top. Checkout is unwound
     * first: a logged-in user who went through checkout login returns to the bag, others pop one
     * step. Elsewhere, confirmation zeroes the bag count and returns home, non-home screens pop to
     * the home entry when the event is not from a service call, and otherwise a reload is flagged.
     * Pending Volley requests with this tag are cancelled and the error screen is pushed. Both
     * spinners are hidden in every case.
     */
    public void onEvent(NetworkDisconnectedEvent event) {
        RevolveLog.d("EventBus", "---> RevolveActivity -->  NetworkDisconnectedEvent");
        Fragment currentFragment = getCurrentFragmentById();
        RevolveLog.d("Revolve", "current fragment" + currentFragment);
        if (!event.isConnected && !Utilities.isInstanceOf(NetworkErrorFragment.class, currentFragment)) {
            if (currentFragment instanceof CheckoutFragment) {
                //Unregister checkout revalidation event bus
                unRegisterCheckoutEvent();
                Fragment checkoutLoginFragment = getSupportFragmentManager().findFragmentByTag(CheckoutLoginFragment.class.getName());
                if (PreferencesManager.getInstance().isUserLoggedIn() && checkoutLoginFragment != null) {
                    getSupportFragmentManager().popBackStackImmediate(BagSectionFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    getSupportFragmentManager().popBackStackImmediate();
                }
            } else {
                hideLoading();
                if (currentFragment instanceof CheckoutConfirmFragment) {
                    PreferencesManager.getInstance().setMyBagCount(0);
                    navigateToHomeScreen();
                } else if (!event.isFromServiceCall && !Utilities.isInstanceOf(HomePageFragment.class, currentFragment)) {
                    getSupportFragmentManager().popBackStack(HomePageFragment.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    shouldReloadScreen = true;
                }
            }
            VolleyManager.getInstance().cancelPendingRequests("Revolve");
            // The top fragment is read again after the pops above, and its class names the error
            // screen's entry.
            manageFragment(NetworkErrorFragment.newInstance(), NetworkErrorFragment.class.getName(), getCurrentFragmentById().getClass().getName());
        }
        hideLoading();
        hidePayPalLoading();
    }

    /**
     * Acts only when the error screen is on top. A zero back-stack count means launchApp or
     * handleDeeplinkRedirection added it directly as the first screen, so the container is
     * replaced with a new splash home page; otherwise the error entry is popped, showing the
     * screen it covered.
     */
    public void onEvent(NetworkConnectedEvent event) {
        RevolveLog.d("EventBus", "---> RevolveActivity -->  NetworkConnectedEvent");
        hideLoading();
        hidePayPalLoading();
        Fragment currentFragment = getCurrentFragmentById();
        RevolveLog.d("Revolve", "current fragment" + currentFragment);
        if (event.isConnected && Utilities.isInstanceOf(NetworkErrorFragment.class, currentFragment)) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, HomePageFragment.newInstance(UserModeEnum.splash.name(), "", null, true, showMensSideBar, false), HomePageFragment.class.getName()).commitAllowingStateLoss();
            } else {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Pushes a screen: hides the fragment tagged backstackTag if present, adds the new one under
     * tag and records the entry under backstackTag, which is why inclusive pops by a class name
     * return to that screen. commitAllowingStateLoss does not throw after state is saved, and
     * executePendingTransactions makes the new fragment current before returning. Example: pushing
     * ProductListFragment from HomePageFragment hides the home page and names the entry after
     * HomePageFragment.
     */
    public void manageFragment(Fragment fragtoDisplay, String tag, String backstackTag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (getSupportFragmentManager() != null && backstackTag != null && getSupportFragmentManager().findFragmentByTag(backstackTag) != null) {
            ft.hide(getSupportFragmentManager().findFragmentByTag(backstackTag));
        }
        ft.add(R.id.container, fragtoDisplay, tag);
        ft.addToBackStack(backstackTag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // Because addToBackStack was called, commit returns the entry's back-stack id; it is only
        // logged.
        int i = ft.commitAllowingStateLoss();

        RevolveLog.d("Fragments", " 2manageFragment2 Tag - " + backstackTag + "Position - " + i);
        manager.executePendingTransactions();
    }

    @Override
    protected void onDestroy() {
        // Clears the static dialogs so they do not outlive this activity.
        hideLoading();
        hidePayPalLoading();
        progressDialog = null;
        paypalProgressDialog = null;
        // The debounce timer is cancelled as well, so a scheduled autocomplete task does not run
        // after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Handles intents delivered to the running activity. setIntent runs first so getIntent and the
     * handlers below see the new extras; the URI is parsed without changing the gender category, a
     * named inbox message is opened, a URI adds a new home page, the from-notification flag is
     * set, and a screen extra is posted as NotificationNavigationEvent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //To get the notification details stored in intent extras
        setIntent(intent);
        setupDeepLinking(intent);
        RevolveLog.d("Revolve", "---> RevolveActivity -->  onNewIntent" + getIntent() + "---" + getIntent().getAction());
        //Handle notification from app opened
        handleNotificationClick();
        //Handle deeplink redirection
        if (intent.getData() != null) {
            handleDeeplinkRedirection();
        }
        //Mark app as opened from notification
        ((RevolveApplication) getApplicationContext()).setIsFromNotification(true);
        // Only a non-empty screen extra posts the event; screendata, screentitle and id default to
        // empty text when absent.
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (!TextUtils.isEmpty(getIntent().getExtras().getString("screen", ""))) {
                EventBus.getDefault().post(new NotificationNavigationEvent(getIntent().getExtras().getString("screen", ""), getIntent().getExtras().getString("screendata", ""), getIntent().getExtras().getString("screentitle", ""), getIntent().getExtras().getString("id", "")));
            }
        }

    }

    /**
     * Adds a new home page carrying the parsed link to the container without a back-stack entry,
     * or the network error screen when offline.
     */
    private void handleDeeplinkRedirection() {
        if (Utilities.isConnectingToInternet(RevolveActivity.this)) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, HomePageFragment.newInstance(UserModeEnum.splash.name(), emailIntentData, null, true, showMensSideBar, false), HomePageFragment.class.getName()).commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().add(R.id.container, NetworkErrorFragment.newInstance(), NetworkErrorFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    /**
     * Any extras at all produce a NotificationDataDTO, with empty text for whichever of screen,
     * screendata, screentitle and id is absent; no extras give null. Either way launchApp adds the
     * first screen.
     */
    private void getNotificationData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            NotificationDataDTO notificationDataDTO = new NotificationDataDTO(getIntent().getExtras().getString("screen", ""), getIntent().getExtras().getString("screendata", ""), getIntent().getExtras().getString("screentitle", ""), getIntent().getExtras().getString("id", ""));
            launchApp(notificationDataDTO);
        } else {
            launchApp(null);
        }
    }

    /**
     * Sets the from-notification flag on each call, then, if the extras hold a messageId found in
     * the Airship inbox, marks the message read and opens it in InboxMessageFragment; an absent or
     * unknown message is only logged. An inbox message already on top is removed first, and the
     * new entry is named after the current fragment, or after HomePageFragment when the container
     * is empty.
     */
    private void handleNotificationClick() {
        RevolveLog.d("Revolve", "---> RevolveActivity -->  handleNotification" + getIntent() + "---" + getIntent().getAction());
        ((RevolveApplication) getApplicationContext()).setIsFromNotification(true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            String messageId = getIntent().getExtras().getString("messageId");
            RichPushMessage message = null;
            RichPushInbox inbox = UAirship.shared().getInbox();

            if (inbox != null) {
                message = inbox.getMessage(messageId);
            }
            if (message == null) {
                Log.e("Revolve", "Message " + messageId + " not found. Unable to start activity.");
            } else {
                markMessageRead(message, inbox);

                Fragment currentFragment = getCurrentFragmentById();
                if (currentFragment != null) {
                    if (currentFragment instanceof InboxMessageFragment) {
                        removeFragment(currentFragment);
                    }
                    // The message URL is read from the message's extras under the Airship
                    // rich-push URL key.
                    manageFragment(InboxMessageFragment.newInstance(message.getMessageId(), message.getExtras().getString("com.urbanairship.richpush.url"), currentFragment.getClass().getName()), InboxMessageFragment.class.getName(), currentFragment.getClass().getName());

                } else {
                    manageFragment(InboxMessageFragment.newInstance(message.getMessageId(), message.getExtras().getString("com.urbanairship.richpush.url"), HomePageFragment.class.getName()), InboxMessageFragment.class.getName(), HomePageFragment.class.getName());
                }
            }
        }
    }

    /**
     * Marks one message read, stores the inbox's new unread count and posts UpdateCountsEvent so
     * count subscribers refresh.
     */
    private void markMessageRead(RichPushMessage message, RichPushInbox inbox) {
        List<String> selectedMessages = new ArrayList<String>();
        selectedMessages.add(message.getMessageId());
        inbox.markMessagesRead(new HashSet<>(selectedMessages));
        PreferencesManager.getInstance().setMyInboxCount(inbox.getUnreadCount());
        EventBus.getDefault().post(new UpdateCountsEvent());
    }

    public ProductListDTO getProductListDTO() {
        return productListDTO;
    }

    public void setProductListDTO(ProductListDTO productListDTO) {
        this.productListDTO = productListDTO;
    }

    public boolean isShouldReloadBanner() {
        return shouldReloadBanner;
    }

    public void setShouldReloadBanner(boolean shouldReloadBanner) {
        this.shouldReloadBanner = shouldReloadBanner;
    }

    /**
     * Rewrites a deep-link URI into the form HomePageFragment receives, checking in order: product
     * links, editorial links, DEEP_LINK_URL links, search links with &c=, and anything else
     * becomes empty text. Unless called from onNewIntent, each matched kind also sets the stored
     * category from &d=. Empty input leaves the field unchanged; a DeeplinkSearch screen view is
     * logged first in every case.
     */
    private void manageIntentData(String emailIntentData, boolean isFromNewIntent) {
        new GoogleAnalyticsLogEvents().sendScreenViewsToGA("DeeplinkSearch");

        if (!TextUtils.isEmpty(emailIntentData)) {
            if (emailIntentData.contains("&product=") || emailIntentData.contains("/product/")) {
                if (!isFromNewIntent)
                    setGender(emailIntentData);
                String productCodeString = "";
                // The product code is the text after &product= or /product/ (both 9 characters),
                // cut at ? and then at the first &: .../p?x=1&product=AB12&d=Mens has no ? after
                // the marker, gives AB12&d=Mens, then AB12, stored as AB12 /product/.
                if (emailIntentData.contains("&product=")) {
                    if (emailIntentData.contains("?")) {
                        int productStart = emailIntentData.indexOf("&product=") + 9;
                        int queryStart = emailIntentData.indexOf("?", productStart);
                        productCodeString = queryStart >= 0 ? emailIntentData.substring(productStart, queryStart) : emailIntentData.substring(productStart);
                    } else {
                        productCodeString = emailIntentData.substring(emailIntentData.indexOf("&product=") + 9);
                    }
                } else if (emailIntentData.contains("/product/")) {
                    if (emailIntentData.contains("?")) {
                        productCodeString = emailIntentData.substring(emailIntentData.indexOf("/product/") + 9, emailIntentData.indexOf("?"));
                    } else {
                        productCodeString = emailIntentData.substring(emailIntentData.indexOf("/product/") + 9);
                    }
                }
                String productCode = productCodeString;
                if (productCode.contains("&")) {
                    productCode = productCodeString.substring(0, productCodeString.indexOf('&'));
                }
                RevolveLog.d("Revolve", "product code = " + productCode);
                this.emailIntentData = productCode + " " + "/product/";
            } else if (emailIntentData.contains("/editorial/")) {
                if (!isFromNewIntent)
                    setGender(emailIntentData);
                // Everything after /editorial/ (11 characters), query included, becomes the list
                // name of an editorial URL tagged with the stored category; setGender runs first,
                // so a &d= value in the link decides that category.
                int editorialIndex = emailIntentData.indexOf("/editorial/");
                String listName = emailIntentData.substring(editorialIndex + 11);
                this.emailIntentData = Utilities.getURLwithSchemeHostPath(Constants.EDITORIAL_URL + "listname=" + listName + "&d=" + PreferencesManager.getInstance().getRevolveCategory());
            } else if (emailIntentData.contains(Constants.DEEP_LINK_URL)) {
                if (!isFromNewIntent) {
                    setGender(emailIntentData);
                }
                // Keeps only the text following DEEP_LINK_URL.
                this.emailIntentData = emailIntentData.substring(emailIntentData.indexOf(Constants.DEEP_LINK_URL) + Constants.DEEP_LINK_URL.length());
            } else if (emailIntentData.contains("&c=")) {
                if (!isFromNewIntent)
                    setGender(emailIntentData);
                // The search keyword is the &c= value up to the next &, with + turned into spaces:
                // &c=red+dress&d=Womens gives red dress. Pattern.quote makes + a literal for
                // replaceAll.
                String searchKeyword = emailIntentData.substring(emailIntentData.indexOf("&c=") + 3);
                if (searchKeyword.contains("&")) {
                    searchKeyword = searchKeyword.substring(0, searchKeyword.indexOf('&'));
                }
                String pattern = Pattern.quote("+");
                searchKeyword = searchKeyword.replaceAll(pattern, " ");
                RevolveLog.d("Revolve", "search keyword = " + searchKeyword);
                this.emailIntentData = searchKeyword;
            } else {
                this.emailIntentData = "";
            }
        }
    }

    /**
     * Reads the &d= value up to the next & and compares it ignoring case: empty text or Womens
     * sets womens, Mens sets mens, Kids sets kids, and any other value leaves the stored category
     * unchanged. Example: &d=Kids&x=1 gives Kids and sets kids; a link without &d= sets womens.
     */
    private void setGender(String emailIntentData) {
        String gender = "";
        if (emailIntentData.contains("&d=")) {
            gender = emailIntentData.substring(emailIntentData.indexOf("&d=") + 3);
            if (gender.contains("&")) {
                gender = gender.substring(0, gender.indexOf('&'));
            }
        }
        if (!TextUtils.isEmpty(gender) && (TextUtils.isEmpty(gender) || !gender.equalsIgnoreCase("Womens"))) {
            if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("Mens")) {
                PreferencesManager.getInstance().setRevolveCategory(RevolveCategoryEnum.mens);
            } else if (!TextUtils.isEmpty(gender) && gender.equalsIgnoreCase("Kids")) {
                PreferencesManager.getInstance().setRevolveCategory(RevolveCategoryEnum.kids);
            }
        } else {
            PreferencesManager.getInstance().setRevolveCategory(RevolveCategoryEnum.womens);
        }
    }

    /**
     * Runs the framework back handling directly, skipping this class's onBackPressed with its
     * clearBackStack, keyboard and cookie-banner steps.
     */
    public void customerCareBackPressHandling() {
        super.onBackPressed();
    }

    /**
     * Deferred through a Handler like navigateToPLP; opens product detail for the code in the
     * stored category, with the entry named after HomePageFragment when the container is empty.
     */
    public void navigateToPDP(final String productCode) {
        Handler uiHandler = new Handler();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
                if (currentFragment == null) {
                    manageFragment(ProductDetailFragment.newInstance(productCode, PreferencesManager.getInstance().getRevolveCategory().name(), false, "", null), ProductDetailFragment.class.getName(), HomePageFragment.class.getName());
                } else {
                    ((BaseFragment) currentFragment).manageFragment(ProductDetailFragment.newInstance(productCode, PreferencesManager.getInstance().getRevolveCategory().name(), false, "", null), ProductDetailFragment.class.getName(), currentFragment.getClass().getName());
                }
            }
        });
    }

    /**
     * Measured height of the cookie banner, which is 0 while it is gone or not yet laid out.
     */
    public int getCookieLayoutHeight() {
        RelativeLayout cookieLayout = (RelativeLayout) findViewById(R.id.cookie_layout);
        return cookieLayout.getHeight();
    }

    /**
     * Shows the cookie banner when disclaimer JSON is stored, the banner has not been dismissed,
     * the top screen is not a checkout screen, and message, read-more and accept texts are all
     * non-empty; otherwise hides it. The shown text is message, a space, the read-more link, a
     * period and space, then the accept text.
     */
    public void setCookieBanner() {
        final RelativeLayout cookieLayout = (RelativeLayout) findViewById(R.id.cookie_layout);
        TextView cookieMsg = (TextView) findViewById(R.id.cookie_txt_view);
        TextView okMsg = (TextView) findViewById(R.id.ok_txt_view);
        final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        Gson gson = new Gson();
        String cookieString = PreferencesManager.getInstance().getCookieData();
        if (cookieLayout != null && !TextUtils.isEmpty(PreferencesManager.getInstance().getCookieData()) && !PreferencesManager.getInstance().getDismissCookieBanner()) {
            // Parsed with Gson through the New Relic instrumentation wrapper.
            final CookieDisclaimerResponse cookieDisclaimer = GsonInstrumentation.fromJson(gson, cookieString, CookieDisclaimerResponse.class);
            if (!shouldShowPolicyDsiclaimer(currentFragment) && cookieDisclaimer != null) {
                if (!TextUtils.isEmpty(cookieDisclaimer.getMsg()) && !TextUtils.isEmpty(cookieDisclaimer.getReadMore()) && !TextUtils.isEmpty(cookieDisclaimer.getAcceptClose())) {
                    cookieLayout.setVisibility(View.VISIBLE);
                    SpannableString checkBoxText = new SpannableString(cookieDisclaimer.getMsg() + " " + cookieDisclaimer.getReadMore() + ". " + cookieDisclaimer.getAcceptClose());

                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(final View textView) {
                            // Opens the privacy screen at the base URL plus the href, and only
                            // when the disclaimer supplies an href.
                            if (!TextUtils.isEmpty(cookieDisclaimer.getReadMoreHref())) {
                                navigateToPrivacyScreen(getString(R.string.privacy_policy), PreferencesManager.getInstance().getBaseURL() + cookieDisclaimer.getReadMoreHref());
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(ContextCompat.getColor(getBaseContext(), R.color.white));
                        }
                    };
                    // The link span covers the read-more text, which follows the message and one
                    // space.
                    checkBoxText.setSpan(clickableSpan, cookieDisclaimer.getMsg().length() + 1, cookieDisclaimer.getMsg().length() + 1 + cookieDisclaimer.getReadMore().length(), 0);
                    // For a 14-character message We use cookies and read-more Read more, the span
                    // covers characters 15 to 24. LinkMovementMethod is what lets the span receive
                    // taps.
                    cookieMsg.setMovementMethod(LinkMovementMethod.getInstance());
                    cookieMsg.setText(checkBoxText);
                } else {
                    cookieLayout.setVisibility(View.GONE);
                }
                // The dismissal is stored so later calls keep the banner hidden, and the fragment
                // captured when the banner was set up gets its default footer back.
                okMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferencesManager.getInstance().setDismissCookieBanner(true);
                        cookieLayout.setVisibility(View.GONE);

                        if (currentFragment != null) {
                            if (currentFragment instanceof ProductListFragment) {
                                ((ProductListFragment) currentFragment).setDefaultFooter();
                            } else if (currentFragment instanceof MyFavoriteFragment) {
                                ((MyFavoriteFragment) currentFragment).setDefaultFooter();
                            }
                        }
                    }
                });
            } else {
                cookieLayout.setVisibility(View.GONE);
            }
        } else if (cookieLayout != null) {
            cookieLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes CustomerCareDetailsFragment with the given title and URL; the container must hold a
     * fragment, since its class names the entry.
     */
    private void navigateToPrivacyScreen(String privacyTitle, String policyUrl) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        manageFragment(CustomerCareDetailsFragment.newInstance(privacyTitle, policyUrl), CustomerCareDetailsFragment.class.getName(), currentFragment.getClass().getName());
    }

    /**
     * Forwards to the product detail screen's registerPresenter when it is on top; otherwise does
     * nothing.
     */
    @Override
    public void registerPresenter() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof ProductDetailFragment) {
            ((ProductDetailFragment) currentFragment).registerPresenter();
        }
    }

    /**
     * Makes the fl_overlay_loader frame visible, and hideOverlayLayout sets it to GONE; both need
     * the view that onCreate assigns.
     */
    public void showOverlayLayout() {
        overlayLoader.setVisibility(View.VISIBLE);
    }

    public void hideOverlayLayout() {
        overlayLoader.setVisibility(View.GONE);
    }

}
