/*
 * Builds the home screen: a category list whose header holds a slider of image pages, a country
 * duty banner and a first-purchase discount bar, with hot list and recently viewed strips
 * elsewhere in the layout. onCreateView inflates the layout, builds the header and footer, then
 * asks HomePagePresenter for the sidebar categories, slider data, EU country lists, loyalty status
 * and user info; each answer comes back through a view callback such as showCategoryList,
 * setHomePageData or updateDiscountBarVisibility. Those callbacks may arrive in any order, so
 * shared fields such as homePageSliderResponse, hotListUrl and hotListTitle carry partial results
 * between them. Taps on categories, slides, strip items and banners are turned into fragment swaps
 * through manageFragment or into activity navigation calls. A loyalty round trip saves the current
 * slide position in preferences so the pager can return to it when the screen is shown again.
 */
package com.valdetor.views.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.newrelic.agent.android.NewRelic;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.RevolveApplication;
import com.valdetor.data.dto.NotificationDataDTO;
import com.valdetor.data.dto.ProductListDTO;
import com.valdetor.data.eventhandlers.NotificationNavigationEvent;
import com.valdetor.data.eventhandlers.RefreshSidebarForBeauty;
import com.valdetor.data.model.AppUserInfoResponse;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.CookieDisclaimerResponse;
import com.valdetor.data.model.DutyInclusiveResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.HomePageSliderResponse;
import com.valdetor.data.model.HotListDataModel;
import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.data.model.SideBarResponse;
import com.valdetor.data.model.SliderData;
import com.valdetor.domain.R;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.common.ViewPagerModeEnum;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.googleanalytics.GoogleAnalyticsLogEvents;
import com.valdetor.domain.widgets.CustomButton;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.domain.widgets.CustomTextView;
import com.valdetor.domain.widgets.CustomTypefaceSpan;
import com.valdetor.presenters.HomePagePresenter;
import com.valdetor.views.CategoryListView;
import com.valdetor.views.ViewPagerTouchListnerView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.adapters.CategoryListAdapter;
import com.valdetor.views.adapters.HotListScrollAdapter;
import com.valdetor.views.adapters.ProductDetailScrollAdapter;
import com.valdetor.views.adapters.ViewPagerAdapter;
import com.valdetor.views.listeners.OnLogoutListener;
import com.valdetor.views.widgets.ViewPagerTouchListner;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Class is responsible for widgets on dashboard screen.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, CategoryListView, ViewPagerTouchListnerView {

  /**
   * Result of the deep-link category search: setHref writes the matched category's link and
   * display name here, and getHrefForRedirection reads them to decide whether to open a product
   * list.
   */
  String href = null, catName = null;
  private ViewPager viewPager;
  private CirclePageIndicator mIndicator;
  private ListView categoryListView;
  public HomePagePresenter homePagePresenter;
  private OnLogoutListener logoutListener;
  /**
   * discountHeader sits in the main layout and homePageBanner in the list header; both are hidden
   * or shown by server responses.
   */
  private CustomTextView discountHeader, homePageBanner;
  /**
   * Values taken from the fragment arguments in onCreate; the four screen fields describe a
   * pending notification target and are blanked once it has been posted.
   */
  private String emailIntentData, screenName, screenData, screenTitle, id;
  private Dialog dialog;
  private View loadingPanel;
  /**
   * Filled from the category entry with id "-top-hotlist-"; the hot list title and "view all"
   * button appear only when both are non-empty.
   */
  private String hotListUrl, hotListTitle;
  /**
   * refreshSideBar and shoudlShowSideBarMenu are passed to the sidebar request; setupLoyaltyPage
   * asks the screen to reopen the saved loyalty slide, and updateLoyaltyFlag marks a reload after
   * which that request is cleared.
   */
  private boolean refreshSideBar, shoudlShowSideBarMenu, setupLoyaltyPage, updateLoyaltyFlag;
  /**
   * Index of the slide last selected, updated by the indicator's page listener;
   * performClickFuctionality reads the tapped slide through this index.
   */
  private int viewPagerPosition;
  /**
   * Kept so setHotListTitleButton can check the hot list quick views when the category list
   * answers after the slider data.
   */
  private HomePageSliderResponse homePageSliderResponse;
  /**
   * Slides backing the pager, stored by showHomePageSlider; pager page i maps to
   * sliderData.get(i).
   */
  private List<SliderData> sliderData;
  /**
   * Root view inflated in onCreateView; initialize and the hot list and recently viewed methods
   * look up their widgets under it.
   */
  private View view;

  /**
   * Framework needs the empty public constructor to recreate the fragment; data goes through
   * newInstance arguments.
   */
  public HomePageFragment() {

  }

  /**
   * Packs the launch options into the argument bundle read back by onCreate, so the string keys
   * here and there must match exactly.
   */
  public static Fragment newInstance(String userMode, String emailIntentData, NotificationDataDTO notificationDataDTO, boolean refreshSideBar, boolean shoudlShowSideBarMenu, boolean setupLoyaltyPage) {
    HomePageFragment homePageFragment = new HomePageFragment();
    Bundle args = new Bundle();
    // Email and notification data are stored only when userMode is non-null, and the notification
    // fields only when the DTO is also non-null; without them onCreate falls back to empty
    // strings.
    if (userMode != null) {
      args.putString("userMode", userMode);
      args.putString("email intent data", emailIntentData);
      if(notificationDataDTO != null){
      args.putString("screen name", notificationDataDTO.screenName);
      args.putString("screen data", notificationDataDTO.screenData);
      args.putString("screen title", notificationDataDTO.screenTitle);
      args.putString("id", notificationDataDTO.id);}

    }
    // The three flags are always stored, whatever userMode is.
    args.putBoolean("refresh sidebar", refreshSideBar);
    args.putBoolean("should show sidebar men", shoudlShowSideBarMenu);
    args.putBoolean("setup_loyalty_page", setupLoyaltyPage);
    homePageFragment.setArguments(args);
    return homePageFragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true); //triggers onCreateOptionsMenu to be called
    // Defaults apply when a key is missing: empty strings, refreshSideBar true, the other two
    // flags false.
    Bundle bundle = this.getArguments();
    if (bundle != null) {
      emailIntentData = bundle.getString("email intent data", "");
      screenName = bundle.getString("screen name", "");
      screenData = bundle.getString("screen data", "");
      screenTitle = bundle.getString("screen title", "");
      id = bundle.getString("id", "");
      refreshSideBar = bundle.getBoolean("refresh sidebar", true);
      shoudlShowSideBarMenu = bundle.getBoolean("should show sidebar men", false);
      setupLoyaltyPage = bundle.getBoolean("setup_loyalty_page", false);
    }

  }

  /**
   * Creates the presenter with fresh product and account managers and subscribes it to the event
   * bus; the subscription is undone in onDetach and toggled in onHiddenChanged.
   */
  @Override void initializePresenter() {
    ProductManager productManager = new ProductManager();
    AccountManager accountManager = new AccountManager();
    homePagePresenter = new HomePagePresenter(context, this, productManager, accountManager);
    homePagePresenter.registerEventBus();
  }

  /**
   * Needs the root view from onCreateView before it runs, and builds the header widgets that
   * loadSliderData, setImages and setViewPagerClickListener use afterwards.
   */
  @Override void initialize() {
    Crashlytics.log(HomePageFragment.class.getName());
    NewRelic.setInteractionName(HomePageFragment.class.getName());
    categoryListView = (ListView) view.findViewById(R.id.categoryListView);
    discountHeader = (CustomTextView) view.findViewById(R.id.discountHeader);
    GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
    googleAnalyticsLogEvents.sendScreenViewsToGA("HomeScreen");
    ((RevolveActivity) context).logUAEvent(("Home_Screen_View"));

    hotListUrl = "";
    hotListTitle = "";

    // The header holds the pager, indicator, loading panel and duty banner; it scrolls as the
    // list's first row.
    View headerView = View.inflate(context, R.layout.header_footer_view_layout, null);
    loadingPanel = headerView.findViewById(R.id.loadingPanelWhite_);
    viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);

    homePageBanner = (CustomTextView) headerView.findViewById(R.id.homePageBanner);

    mIndicator = (CirclePageIndicator) headerView.findViewById(R.id.circlePagerIndicator);
    // Added as not selectable, so it takes list position 0, and every category tap is shifted by
    // one when mapped back to the adapter list.
    categoryListView.addHeaderView(headerView, null, false);

    // Listener is set on the indicator rather than the pager because the indicator receives the
    // pager's page changes once setViewPager links them, and passes them on here.
    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageSelected(int position) {
        viewPagerPosition = position;

      }

      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });

    View footerView = View.inflate(context, R.layout.footer_layout, null);
    categoryListView.addFooterView(footerView, null, false);

    // Runs last, after the header and list are ready, so a deep link can jump straight to another
    // screen.
    setDeeplinking();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Call order matters: initialize needs this view, checkForUserID may log out before any data
    // is requested, loadData shows the loading panel built in initialize, and the touch listener
    // needs the pager. homePagePresenter must already exist from initializePresenter.
    view = inflater.inflate(R.layout.home_page_layout, container, false);
    initialize();
    checkForUserID();
    loadData(false);
    loadDiscountBanner();
    setViewPagerClickListener();
    return view;
  }

  /**
   * Routes an email link: editorial links open a product list with the whole link, product links
   * open a product page, and any other link requests the sidebar with the deep-link flag so
   * setSideBarData can resolve it into a category.
   */
  private void setDeeplinking() {
    if (!TextUtils.isEmpty(emailIntentData)) {
      if (emailIntentData.contains(Constants.EDITORIAL_URL)) {
        ((RevolveActivity) getActivity()).navigateToPLP(emailIntentData, "");
      } else if (emailIntentData.contains("/product/")) {
        emailIntentData = emailIntentData.replace(" /product/", "");
        ((RevolveActivity) getActivity()).navigateToPDP(emailIntentData);
      } else {
        loadSideBarCategoryList(false, false, false, true);
      }
    }
  }

  /**
   * Stores whether the loyalty option should be shown and its terms address, for use by other
   * screens.
   */
  @Override public void setUpOptInCheckbox(GenericSuccessResponse genericSuccessResponse) {
    PreferencesManager.getInstance().setShouldShowLoyalty(genericSuccessResponse.isSuccess());
    PreferencesManager.getInstance().setLoyaltyTermsURL(genericSuccessResponse.getTermsUrl());
  }

  /**
   * Clears stored session data when the user is marked logged in without a user id and the
   * installed flag is not yet set, then logs out on the server. The flag is set after the check,
   * so later calls skip the block while it stays set.
   */
  private void checkForUserID() {
    if ((PreferencesManager.getInstance().getUserID() == null) && (PreferencesManager.getInstance().isUserLoggedIn()) && (!PreferencesManager.getInstance().getIsAppInstalled())) {
      PreferencesManager.getInstance().clearLoginDetails();
      PreferencesManager.getInstance().clearUserMode();
      PreferencesManager.getInstance().clearCurrencyPreferences();
      PreferencesManager.getInstance().clearCounts();
      PreferencesManager.getInstance().clearIsTokenExpired();
      PreferencesManager.getInstance().clearRecipientsId();
      PreferencesManager.getInstance().clearSelectedCategory();
      PreferencesManager.getInstance().clearUserDetails();
      PreferencesManager.getInstance().setIsPreferenceChangedByGuestUser(false);
      homePagePresenter.logoutAsync(Utilities.getDeviceId(context), true);
    }
    PreferencesManager.getInstance().setIsAppInstalled(true);
  }

  /**
   * Starts the four requests that fill the screen; isLoyaltyFlagChanged is true only for the
   * reload from onHiddenChanged, which lets setImages clear the loyalty reopen request.
   */
  private void loadData(boolean isLoyaltyFlagChanged) {
    updateLoyaltyFlag = isLoyaltyFlagChanged;
    loadSideBarCategoryList(refreshSideBar, shoudlShowSideBarMenu, true, false);
    loadSliderData(PreferencesManager.getInstance().getRevolveCategory());
    getEUCountriesList();
    getLoyaltyStatus();
  }

  private void getLoyaltyStatus() {
    homePagePresenter.getLoyaltyStatus(Utilities.getDeviceId(context));
  }

  /**
   * The two requests fetch the country names (false) and the country codes (true); setEUcountries
   * stores each in the activity by the same flag. Nothing is requested once the activity already
   * holds the names list.
   */
  private void getEUCountriesList() {
    if (RevolveActivity.getEuCountries() == null) {
      homePagePresenter.getEUCountries(Utilities.getDeviceId(context), false);
      homePagePresenter.getEUCountries(Utilities.getDeviceId(context), true);
    }
  }

  private void setViewPagerClickListener() {
    // The listener calls back into performClickFuctionality when a slide is tapped; the -1 is
    // passed through as given.
    viewPager.setOnTouchListener(new ViewPagerTouchListner(this, -1));
  }

  public void loadSliderData(RevolveCategoryEnum revolveCategory) {
    // The panel stays visible until showHomePageSlider hides it, which happens only if the
    // response carries a slider list.
    loadingPanel.setVisibility(View.VISIBLE);
    homePagePresenter.getHomePageSliderLinks(Utilities.getDeviceId(context), revolveCategory);
  }

  public void loadDiscountBanner() {
    homePagePresenter.getAppUserInfo(Utilities.getDeviceId(context));
  }

  public void loadSideBarCategoryList(boolean refreshSideBar, boolean shoudlShowSideBarMenu, boolean isLogin, boolean isFromDeepLink) {
    homePagePresenter.getSideBarCategory(Utilities.getDeviceId(context), refreshSideBar, shoudlShowSideBarMenu, isLogin, isFromDeepLink);
  }

  /**
   * Sizes the pager to the screen width with a height of width divided by 0.9, for example 1080 px
   * wide gives 1200 px tall, and passes the same size to the adapter so images fit the pages.
   */
  void setImages(List<String> urls) {

    Display display = getActivity().getWindowManager().getDefaultDisplay();
    Point size = new Point();

    display.getSize(size);
    int width = size.x;
    int height = (int) (width / 0.9);

    RevolveLog.d("Revolve", "width=" + width);
    RevolveLog.d("Revolve", "height=" + height);

    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    lp.width = width;
    lp.height = height;
    viewPager.setLayoutParams(lp);

    PagerAdapter adapter = new ViewPagerAdapter(context, urls, ViewPagerModeEnum.HOMEPAGE, width, height);
    // Keeping every page off-screen alive means swiping never reloads a slide image, at the cost
    // of holding all slide views at once.
    viewPager.setOffscreenPageLimit(urls.size());
    viewPager.setAdapter(adapter);

    mIndicator.setViewPager(viewPager);

    // Loyalty return: the pager animates to the slide saved before opening the loyalty page. On
    // the reload started by onHiddenChanged the request is cleared and the saved position reset to
    // 0, so the later navigateToLoyaltyWebPage call in setHomePageData does not open the page
    // again.
    if (setupLoyaltyPage) {
      viewPager.setCurrentItem(PreferencesManager.getInstance().getViewPagerPosition(), true);
      if (updateLoyaltyFlag) {
        setupLoyaltyPage = false;
        PreferencesManager.getInstance().setViewPagerPosition(0);
        updateLoyaltyFlag = false;
      }
    }
  }

  /**
   * This method is used for displaying {@link com.valdetor.data.model.CategoryItem} list
   */
  private void displayCategoryList(List<CategoryItem> categoryLists) {
    // The filtered list is final because the click listener below indexes into it; its order must
    // match the adapter's rows.
    final List<CategoryItem> homePageCategoryList = getHomePageCategoryList(categoryLists);
    CategoryListAdapter categoryListAdapter = new CategoryListAdapter(context, homePageCategoryList);
    categoryListView.setAdapter(categoryListAdapter);

    final GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();

    categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      // Position counts the header row, so position 1 is homePageCategoryList index 0; the header
      // itself is not selectable and never reaches this handler.
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((RevolveActivity) context).setShouldReloadScreen(false);
        ((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(homePageCategoryList.get(position - 1));
        // Designers entries are matched by their menu text against the string resource; the beauty
        // "view all" entry by id opens the hot list style screen and posts an event so the sidebar
        // refreshes for beauty; every other entry opens a product list.
        if (homePageCategoryList.get(position - 1).getMenuItem().equalsIgnoreCase(getResources().getString(R.string.designers))) {
          navigateToDesignerFragment(position, googleAnalyticsLogEvents, homePageCategoryList);
        } else if (homePageCategoryList.get(position - 1).getCategoryId().equalsIgnoreCase("-c-beauty--view all")) {
          navigateToHitHotListFragment(googleAnalyticsLogEvents, homePageCategoryList.get(position - 1).getMenuItem(), homePageCategoryList.get(position - 1).getHrefLink(), false);
          EventBus.getDefault().post(new RefreshSidebarForBeauty());
        }else {
          navigateToProductListFragment(position, googleAnalyticsLogEvents, homePageCategoryList);
        }
      }
    });
    hideLoading();
  }

  /**
   * Builds the product list title: the new arrivals entry gets a name formatted by Utilities from
   * its category, any other gets "ALL " plus its menu text, so "DRESSES" becomes "ALL DRESSES".
   * Only the sale page entry asks for the sub-category drop-down.
   */
  private void navigateToProductListFragment(int position, GoogleAnalyticsLogEvents googleAnalyticsLogEvents, List<CategoryItem> homePageCategoryList) {
    googleAnalyticsLogEvents.sendScreenViewsToGA(homePageCategoryList.get(position - 1).getMenuItem());
    String catName;
    if (homePageCategoryList.get(position - 1).getCategoryId().equalsIgnoreCase("-top-new arrivals-")) {
      catName = Utilities.getNewArrivalDateFormat(homePageCategoryList.get(position - 1).getCategory());
    } else {
      catName = "ALL " + homePageCategoryList.get(position - 1).getMenuItem();
    }
    if (homePageCategoryList.get(position - 1).getCategoryId().equalsIgnoreCase("-top-sale page-")) {
      navigateToProductList(homePageCategoryList.get(position - 1).getHrefLink(), homePageCategoryList.get(position - 1).getCategoryId(), catName, "", "", true);
    } else {
      navigateToProductList(homePageCategoryList.get(position - 1).getHrefLink(), homePageCategoryList.get(position - 1).getCategoryId(), catName, "", "", false);
    }
  }

  /**
   * Kids mode opens the kids designer screen for the tapped entry's category id; every other mode
   * opens the top designer sections screen with no filter.
   */
  private void navigateToDesignerFragment(int position, GoogleAnalyticsLogEvents googleAnalyticsLogEvents, List<CategoryItem> homePageCategoryList) {
    googleAnalyticsLogEvents.sendScreenViewsToGA("DesignersListScreen");
    if(PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.kids)){
      manageFragment(KidsDesignerFragment.newInstance(homePageCategoryList.get(position - 1).getCategoryId()), KidsDesignerFragment.class.getName(), HomePageFragment.class.getName());
    } else{
      manageFragment(TopDesignerSectionsFragment.newInstance("", false), TopDesignerSectionsFragment.class.getName(), HomePageFragment.class.getName());
    }

  }

  /**
   * Fills a product list request with empty sort, refine and parent values so the list opens
   * unfiltered; the reload flag is cleared first so returning home does not reload everything.
   */
  private void navigateToProductList(String href, String catId, String catName, String sortBy, String selectedRefineItemsJson, boolean showSubCatDropDown) {
    ((RevolveActivity) context).setShouldReloadScreen(false);

    ProductListDTO productListDTO = new ProductListDTO();
    productListDTO.setCatId(catId);
    productListDTO.setHref(href);
    productListDTO.setCatName(catName);
    productListDTO.setSortBy(sortBy);
    productListDTO.setSelectedRefineItemsJson(selectedRefineItemsJson);
    productListDTO.setParentCatId("");

    manageFragment(ProductListFragment.newInstance(productListDTO, showSubCatDropDown, true, false), ProductListFragment.class.getName(), HomePageFragment.class.getName());
  }

  /**
   * Displays the {@link java.util.List<CategoryItem>} on the UI and forwards any pending
   * notification navigation.
   */
  @Override public void showCategoryList(List<CategoryItem> categoryItems) {
    // The list is shown first, then any notification target from the arguments is posted once and
    // blanked, so a later category refresh does not navigate again.
    displayCategoryList(categoryItems);
    if (!TextUtils.isEmpty(screenName)) {
      EventBus.getDefault().post(new NotificationNavigationEvent(screenName, screenData, screenTitle,id));
      screenName = "";
      screenData = "";
      screenTitle = "";
      id="";
    }
  }

  /**
   * Hides the loading panel and keeps the slides for tap handling; image URLs are copied in slide
   * order so pager page i matches sliderData index i.
   */
  public void showHomePageSlider(List<SliderData> sliderData) {
    loadingPanel.setVisibility(View.GONE);
    this.sliderData = sliderData;
    List<String> imageUrlList = new ArrayList<>();
    for (int i = 0; i < sliderData.size(); i++) {
      imageUrlList.add(sliderData.get(i).getImageUrl());
    }
    setImages(imageUrlList);

  }

  /**
   * Shows the upgrade popup only when an update exists and it has not been shown before, as
   * recorded by the dialog-shown preference. The discount bar is hidden unless this is the user's
   * first app purchase.
   */
  @Override public void updateDiscountBarVisibility(AppUserInfoResponse appUserInfoResponse) {
    boolean isDialogShown = PreferencesManager.getInstance().getIsDialogShown();
    if (appUserInfoResponse.isUpdateAvailable && !isDialogShown) {
      displayForceUpgradePopup(appUserInfoResponse);
    }
    ((RevolveActivity) context).setShouldReloadBanner(false);
    if (!appUserInfoResponse.isFirstTimePurchaseOnApp) {
      discountHeader.setVisibility(View.GONE);
    } else {
      // The Karla font is applied only to the "Use code" words in the existing header text.
      final Typeface font = Typeface.createFromAsset(context.getAssets(), getString(R.string.font_karla_regular));
      final SpannableStringBuilder spannableStrBldr = new SpannableStringBuilder(discountHeader.getText());
      final int startIndexOfCode = discountHeader.getText().toString().indexOf("Use code");
      // The span runs over the eight characters of "Use code": if that phrase starts at index 20
      // the span covers 20 to 28.
      final int endIndexofCode = startIndexOfCode + 8;
      final CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", font);
      spannableStrBldr.setSpan(customTypefaceSpan, startIndexOfCode, endIndexofCode, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
      discountHeader.setText(spannableStrBldr);
      discountHeader.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Stores the response for later hot list checks and hands the duty data to the activity so
   * updateBanner can reuse it; a null response changes nothing.
   */
  @Override public void setHomePageData(HomePageSliderResponse homePageSliderResponse) {
    if (homePageSliderResponse != null) {
      this.homePageSliderResponse = homePageSliderResponse;
      ((RevolveActivity) context).setDutyInclusiveResponse(homePageSliderResponse.getDutyInclusiveResponse());
      if (homePageSliderResponse.getDutyInclusiveResponse() != null) {
        setDutyBanner(homePageSliderResponse.getDutyInclusiveResponse());
      } else {
        homePageBanner.setVisibility(View.GONE);
      }
      PreferencesManager.getInstance().setCountryFlagUrl(homePageSliderResponse.getCountryFlagURL());
      PreferencesManager.getInstance().setCountryCode(homePageSliderResponse.getCountryCode());
      // The slider is set up before navigateToLoyaltyWebPage below, because setImages may clear
      // setupLoyaltyPage and needs to do so before that check.
      if (homePageSliderResponse.getSlider() != null) {
        showHomePageSlider(homePageSliderResponse.getSlider());
      }

      // The hot list strip is used only for the three womens category values; any other category
      // hides its title, button and layout.
      if (PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.womens) || PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.Womens) || PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.F)) {
        setHotList(homePageSliderResponse);
      } else {
        view.findViewById(R.id.viewShopHotListBtn).setVisibility(View.GONE);
        view.findViewById(R.id.TxtViewHotListTitle).setVisibility(View.GONE);
        view.findViewById(R.id.layoutShopHotListBtn).setVisibility(View.GONE);
      }
      setRecentlyViewed(homePageSliderResponse);
      navigateToLoyaltyWebPage();
    }
  }

  /**
   * Reopens the loyalty slide's page when the screen was launched to set up the loyalty page,
   * using the slide chosen through viewPagerPosition.
   */
  private void navigateToLoyaltyWebPage() {
    if (setupLoyaltyPage) {
      performClickFuctionality(PreferencesManager.getInstance().getViewPagerPosition());
    }
  }

  /**
   * Shows the duty banner only when the banner text is non-empty; the text is parsed as HTML and a
   * tap opens the country preference dialog with the response's modal data.
   */
  private void setDutyBanner(final DutyInclusiveResponse dutyInclusiveResponse) {
    if (dutyInclusiveResponse.getBanner() != null && !TextUtils.isEmpty(dutyInclusiveResponse.getBanner().getBannerText())) {
      homePageBanner.setText(Html.fromHtml(dutyInclusiveResponse.getBanner().getBannerText()));
      homePageBanner.setVisibility(View.VISIBLE);
      homePageBanner.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          showCountryPreferenceDialog(dutyInclusiveResponse.getModalDialog());

        }
      });
    } else {
      homePageBanner.setVisibility(View.GONE);
    }

  }

  @Override public void setDesignerList(List<CategoryResponse> subCategoryList) {
    Gson gson = new Gson();
    String jsonModel = GsonInstrumentation.toJson(gson, subCategoryList);

  }

  /**
   * isEUCodeList picks where the array goes: true stores it as the country codes, false as the
   * country names.
   */
  @Override public void setEUcountries(String[] euCountries, boolean isEUCodeList) {
    if (isEUCodeList) {
      ((RevolveActivity) context).setEuCountriesCode(euCountries);
    } else {
      ((RevolveActivity) context).setEuCountries(euCountries);
    }
  }

  /**
   * Sidebar data is used here only to resolve an email deep link into a category page.
   */
  @Override public void setSideBarData(SideBarResponse sideBarResponse) {
    getHrefForRedirection(sideBarResponse);
  }

  /**
   * Stores the cookie notice as JSON in preferences before asking the activity to show it, so the
   * activity reads the new data.
   */
  @Override public void setCookieBanner(CookieDisclaimerResponse cookieDisclaimerResponse) {
    Gson gson = new Gson();
    String jsonModel = GsonInstrumentation.toJson(gson, cookieDisclaimerResponse);
    PreferencesManager.getInstance().setCookieData(jsonModel);
    ((RevolveActivity) context).setCookieBanner();
  }

  /**
   * Turns the email path into category names and searches the sidebar tree for the first category
   * whose name contains each segment in turn, then opens that category's product list.
   */
  public void getHrefForRedirection(SideBarResponse sideBarResponse) {
    String[] catSegments = new String[0];
    if (emailIntentData != null) {
      // Dashes become spaces and "new" becomes "new arrivals" to match sidebar names:
      // "mens/new/jackets" becomes segments ["mens", "new arrivals", "jackets"].
      emailIntentData = emailIntentData.replace("-", " ");
      emailIntentData = emailIntentData.replace("new", "new arrivals");
      String[] segments = emailIntentData.split("/");
      List<CategoryResponse> categoryResponses = new ArrayList<>();
      if (segments != null && segments.length > 0) {
        // Womens is tested before mens because "womens" and "women" also contain "mens" and "men".
        // A matched first segment picks that department and is dropped from the search; an unknown
        // first segment keeps all segments and searches womens.
        if (segments[0].contains("womens") || segments[0].contains("women")) {
          categoryResponses = sideBarResponse.getWomens();
          catSegments = Arrays.copyOfRange(segments, 1, segments.length);
        } else if (segments[0].contains("mens") || segments[0].contains("men")) {
          categoryResponses = sideBarResponse.getMens();
          catSegments = Arrays.copyOfRange(segments, 1, segments.length);
        }
        else  if (segments[0].contains("beauty")) {
          categoryResponses = sideBarResponse.getBeauty();
          catSegments = Arrays.copyOfRange(segments, 1, segments.length);
        }else{
          catSegments = segments;
          categoryResponses = sideBarResponse.getWomens();
        }

      }
      // Only paths left with at least two segments are resolved; "mens/jackets" leaves one segment
      // and does nothing.
      if (catSegments.length > 1) {
        // A department list with one entry or fewer is treated as unusable, and womens, mens and
        // beauty are tried in turn until a link is found.
        if (categoryResponses != null && categoryResponses.size() > 1) {
          setHref(catSegments, categoryResponses);
        } else {
          categoryResponses = sideBarResponse.getWomens();
          setHref(catSegments, sideBarResponse.getWomens());
          if (TextUtils.isEmpty(href)) {
            categoryResponses = sideBarResponse.getMens();
            setHref(catSegments, sideBarResponse.getMens());
          }

          if (TextUtils.isEmpty(href)) {
            categoryResponses = sideBarResponse.getBeauty();
            setHref(catSegments, sideBarResponse.getBeauty());
          }

        }
        if (!TextUtils.isEmpty(href)) {

          ((RevolveActivity) context).navigateToPLP(Utilities.getURLwithSchemeHostPath(href), catName);
        } else {
          // Second pass when the top level gave no link: the segments are searched again inside
          // each category's sub-category list.
          for (CategoryResponse categoryResponse : categoryResponses) {
            setHref(catSegments, categoryResponse.getSubCategoryList());
          }
          if (!TextUtils.isEmpty(href)) {
            ((RevolveActivity) context).navigateToPLP(Utilities.getURLwithSchemeHostPath(href), catName);
          }
        }
      }
    }
  }

  /**
   * For each segment, finds the first category whose name contains it, ignoring case, and records
   * its link and name. Matching moves the search into that category's sub-categories for the next
   * segment, because the inner loop re-reads categoryResponses at the start of each segment. A
   * segment with no match leaves the search at the same level.
   */
  private void setHref(String[] catSegments, List<CategoryResponse> categoryResponses) {
    for (String catSegment : catSegments) {
      for (CategoryResponse categoryResponse : categoryResponses) {
        if (categoryResponse != null && !TextUtils.isEmpty(categoryResponse.getCatName()) && categoryResponse.getCatName().toLowerCase().contains(catSegment.toLowerCase())) {
          href = categoryResponse.getHref();
          catName = categoryResponse.getCatName();
          // This reassignment is what makes the next segment search one level deeper.
          categoryResponses = categoryResponse.getSubCategoryList();
          break;
        }
      }
    }
  }

  /**
   * Redraws the duty banner from the activity's cached response, used when the activity flags
   * banner data as changed.
   */
  public void updateBanner() {
    if (((RevolveActivity) context).getDutyInclusiveResponse() != null) {
      setDutyBanner(((RevolveActivity) context).getDutyInclusiveResponse());
    } else {
      homePageBanner.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the hot list strip only when quick views exist; otherwise hides the title, button and
   * layout.
   */
  void setHotList(final HomePageSliderResponse homePageSliderResponse) {
    if (homePageSliderResponse.getHotList() != null && homePageSliderResponse.getHotList().getQuickViews() != null && !homePageSliderResponse.getHotList().getQuickViews().isEmpty()) {
      view.findViewById(R.id.layoutShopHotListBtn).setVisibility(View.VISIBLE);
      CustomHorizontalScrollView hotListScrollView = (CustomHorizontalScrollView) view.findViewById(R.id.hotListRecycleView);
      hotListScrollView.setVisibility(View.VISIBLE);

      showHotListScroll(hotListScrollView, homePageSliderResponse.getHotList());
      // The categories may have arrived first; the title and "view all" button need both answers.
      setHotListTitleButton();
    } else {
      view.findViewById(R.id.viewShopHotListBtn).setVisibility(View.GONE);
      view.findViewById(R.id.TxtViewHotListTitle).setVisibility(View.GONE);
      view.findViewById(R.id.layoutShopHotListBtn).setVisibility(View.GONE);
    }
  }

  /**
   * A tapped quick view opens a product list titled "HOT LIST" using that item's products link,
   * with a back arrow and no sub-category drop-down.
   */
  private void showHotListScroll(CustomHorizontalScrollView hotListScrollView, final HotListDataModel hotListDataModel) {
    HotListScrollAdapter hotListScrollAdapter = new HotListScrollAdapter(context, hotListDataModel.getQuickViews());
    hotListScrollView.setAdapter(hotListScrollAdapter);
    hotListScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


        ProductListDTO productListDTO = new ProductListDTO();
        productListDTO.setCatId("");
        productListDTO.setHref(hotListDataModel.getQuickViews().get(position).getProducts());
        productListDTO.setCatName("HOT LIST");
        productListDTO.setSortBy("");
        productListDTO.setSelectedRefineItemsJson("");
        productListDTO.setParentCatId("");
        productListDTO.setShouldShowBackArrow(true);

        manageFragment(ProductListFragment.newInstance(productListDTO, false, true, false), ProductListFragment.class.getName(), HomePageFragment.class.getName());
      }
    });
  }

  /**
   * Shows the recently viewed strip when product recommendations exist, using the server's title
   * or the default string when the title is empty.
   */
  private void setRecentlyViewed(HomePageSliderResponse homePageSliderResponse) {
    if (!homePageSliderResponse.getProductRecs().isEmpty()) {

      CustomTextView textView = (CustomTextView) view.findViewById(R.id.recentlyViewedHeader_);
      textView.setVisibility(View.VISIBLE);
      if (!TextUtils.isEmpty(homePageSliderResponse.getProductRecsTitle())) {
        textView.setText(homePageSliderResponse.getProductRecsTitle());
      } else {
        textView.setText(context.getResources().getText(R.string.value_recently_viewed));
      }
      final CustomHorizontalScrollView productDetailScrollView = (CustomHorizontalScrollView) view.findViewById(R.id.productDetailScrollView);
      productDetailScrollView.setVisibility(View.VISIBLE);
      showRecentlyViewedItem(productDetailScrollView, homePageSliderResponse.getProductRecs());
    } else {
      view.findViewById(R.id.recentlyViewedHeader_).setVisibility(View.GONE);
      view.findViewById(R.id.productDetailScrollView).setVisibility(View.GONE);
    }
  }

  /**
   * A tapped item opens its product page with the item's code, department and source type from the
   * same list the adapter shows.
   */
  private void showRecentlyViewedItem(CustomHorizontalScrollView productDetailScrollView, final List<ProductRecommendation> recentlyViewedItemList) {
    ProductDetailScrollAdapter adapter = new ProductDetailScrollAdapter(context, recentlyViewedItemList, null, false, true);
    productDetailScrollView.setAdapter(adapter);
    productDetailScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        manageFragment(ProductDetailFragment.newInstance(recentlyViewedItemList.get(position).getCode(), recentlyViewedItemList.get(position).getDepartment(), false, recentlyViewedItemList.get(position).getSrcType(), null), ProductDetailFragment.class.getName(), ProductDetailFragment.class.getName());
      }
    });
  }

  /**
   * Builds the upgrade popup from the user info: a forced upgrade shows only the single upgrade
   * button, otherwise upgrade and cancel are shown together. The dialog-shown preference is set as
   * soon as it appears.
   */
  private void displayForceUpgradePopup(final AppUserInfoResponse appUserInfo) {
    dialog = new Dialog(context);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.popup_upgrade);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    PreferencesManager.getInstance().setIsDialogShown(true);
    // Outside taps are ignored, so this runs on a back press, and closing the popup that way ends
    // the activity.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

      @Override public void onCancel(DialogInterface dialog) {
        getActivity().finish();
      }
    });
    final CustomButton update = (CustomButton) dialog.findViewById(R.id.upgradeButton_);
    final CustomButton cancel = (CustomButton) dialog.findViewById(com.facebook.login.R.id.cancel_button);
    LinearLayout layoutUpgradeCancel = (LinearLayout) dialog.findViewById(R.id.layoutUpgradeCancel);
    final CustomButton forceUpdate = (CustomButton) dialog.findViewById(R.id.forceUpgradeButton_);

    CustomTextView message = (CustomTextView) dialog.findViewById(R.id.message_);
    // Without a server message the layout's own text stays.
    if (!TextUtils.isEmpty(appUserInfo.message)) {
      message.setText(appUserInfo.message);
    }
    if (appUserInfo.isForceUpgrade) {
      forceUpdate.setVisibility(View.VISIBLE);
      layoutUpgradeCancel.setVisibility(View.GONE);
    } else {
      forceUpdate.setVisibility(View.GONE);
      layoutUpgradeCancel.setVisibility(View.VISIBLE);
    }

    // All three buttons go to this fragment's onClick, which tells them apart by id.
    update.setOnClickListener(this);
    forceUpdate.setOnClickListener(this);
    cancel.setOnClickListener(this);

  }

  /**
   * The hosting activity must implement OnLogoutListener; any other activity stops attachment with
   * an exception.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      logoutListener = (OnLogoutListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement OnLoginListener");
    }
  }

  /**
   * Unsubscribes the presenter and drops the activity reference so the detached fragment is not
   * kept alive by them.
   */
  @Override public void onDetach() {
    super.onDetach();
    if (homePagePresenter != null) {
      homePagePresenter.unregisterEventBus();
    }
    logoutListener = null;
  }

  /**
   * Keeps the presenter subscribed only while the screen is visible. On showing again, it reloads
   * the discount banner, the full data set or the duty banner when the activity has flagged them.
   */
  @Override public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    ((RevolveActivity) context).setDrawerState(true);
    if (hidden) {
      homePagePresenter.unregisterEventBus();
    } else {
      RevolveLog.d("Revolve", "homepage onHiddenChange");
      homePagePresenter.registerEventBus();
      if (((RevolveActivity) context).isShouldReloadBanner()) {
        loadDiscountBanner();
      }
      // A reload is also forced while an email link or loyalty return is pending; loadData(true)
      // lets setImages clear the loyalty request after this pass.
      if (((RevolveActivity) context).isShouldReloadScreen() || !TextUtils.isEmpty(emailIntentData) || setupLoyaltyPage) {
        refreshSideBar = true;
        loadData(true);
        ((RevolveActivity) context).setShouldReloadScreen(false);
      }
      if (((RevolveActivity) context).isRefreshBannerData()) {
        updateBanner();
        ((RevolveActivity) context).setRefreshBannerData(false);
      }

    }
  }

  /**
   * This function is used to remove certain entries in home page like
   * beauty, most wanted, featured shop and hot list; the hot list entry
   * is kept for the hot list title and button.
   */
  private List<CategoryItem> getHomePageCategoryList(List<CategoryItem> categoryItemList) {
    // Keeps entries in their original order; the hot list entry's link and title are saved for the
    // title and button before it is dropped. The title is upper-cased in the device locale.
    List<CategoryItem> homePageCategoryList = new ArrayList<>();
    for (CategoryItem item : categoryItemList) {
      if (!item.getCategoryId().equalsIgnoreCase("-top-most wanted-") && !item.getCategoryId().equalsIgnoreCase(getResources().getString(R.string.top_new_in_beauty)) && !item.getCategoryId().equalsIgnoreCase("-top-featured shop-") && !item.getCategoryId().equalsIgnoreCase("-top-hotlist-")) {
        homePageCategoryList.add(item);
      } else {
        if (item.getCategoryId().equalsIgnoreCase("-top-hotlist-")) {
          hotListUrl = item.getHrefLink();
          hotListTitle = item.getMenuItem().toUpperCase(Locale.getDefault());
        }
      }
    }
    // Called here and from setHotList so whichever response arrives second shows the title and
    // button.
    setHotListTitleButton();
    return homePageCategoryList;
  }

  /**
   * Shows the hot list title and "view all" button only when the slider response has quick views
   * and the category list supplied both a title and a link; in every other case both are hidden.
   */
  private void setHotListTitleButton() {

    final TextView hotListTitle = (TextView) view.findViewById(R.id.TxtViewHotListTitle);
    CustomButton viewHotListButton = (CustomButton) view.findViewById(R.id.viewShopHotListBtn);

    if (homePageSliderResponse != null && homePageSliderResponse.getHotList() != null && homePageSliderResponse.getHotList().getQuickViews() != null && !homePageSliderResponse.getHotList().getQuickViews().isEmpty()) {
      if (!TextUtils.isEmpty(this.hotListTitle) && !TextUtils.isEmpty(hotListUrl)) {
        hotListTitle.setVisibility(View.VISIBLE);
        hotListTitle.setText(this.hotListTitle);
        viewHotListButton.setVisibility(View.VISIBLE);
        viewHotListButton.setText(context.getResources().getString(R.string.view_all) + " " + this.hotListTitle);
        final GoogleAnalyticsLogEvents googleAnalyticsLogEvents = new GoogleAnalyticsLogEvents();
        viewHotListButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Reads the fields at tap time, so the latest category answer is used.
            navigateToHitHotListFragment(googleAnalyticsLogEvents, HomePageFragment.this.hotListTitle, hotListUrl, true);
          }
        });
      } else {
        hotListTitle.setVisibility(View.GONE);
        viewHotListButton.setVisibility(View.GONE);
      }

    } else {
      hotListTitle.setVisibility(View.GONE);
      viewHotListButton.setVisibility(View.GONE);
    }

  }

  /**
   * The position argument is not read; the slide comes from viewPagerPosition, and it becomes the
   * current selected category before any navigation.
   */
  @Override public void performClickFuctionality(int position) {
    CategoryItem categoryItem = new CategoryItem(sliderData.get(viewPagerPosition).title, sliderData.get(viewPagerPosition).getLink(), sliderData.get(viewPagerPosition).menuTreeID, "", false);
    ((RevolveApplication) context.getApplicationContext()).setCurrentSelectedCategory(categoryItem);

    // Slides with an empty link do nothing.
    if (!TextUtils.isEmpty(sliderData.get(viewPagerPosition).getLink())) {
      // Links that contain neither the editorial nor the brands address open a screen only if they
      // point to the loyalty club; those that contain either open a product list with the slide's
      // menu tree id and title.
      if (!sliderData.get(viewPagerPosition).getLink().contains(Constants.EDITORIAL_URL) && !sliderData.get(viewPagerPosition).getLink().contains(Constants.BRANDS_URL)) {
        if (sliderData.get(viewPagerPosition).getLink().contains("/content/loyalty-club/")) {
          // The slide index is saved so setImages can return to it when the screen is reopened for
          // the loyalty page.
          PreferencesManager.getInstance().setViewPagerPosition(viewPagerPosition);
          ((RevolveActivity) context).setShouldReloadScreen(false);
          // The page address is rebuilt from the part of the link starting at
          // "/content/loyalty-club/", with any text before it dropped.
          manageFragment(CustomerCareDetailsFragment.newInstance(context.getResources().getString(R.string.title_loyalty_club), Utilities.getURLwithSchemeHostPath(sliderData.get(viewPagerPosition).getLink().substring(sliderData.get(viewPagerPosition).getLink().indexOf("/content/loyalty-club/")))), CustomerCareDetailsFragment.class.getName(), HomePageFragment.class.getName());
        }
      } else {
        navigateToProductList(sliderData.get(viewPagerPosition).getLink(), sliderData.get(viewPagerPosition).menuTreeID, sliderData.get(viewPagerPosition).title, "", "", false);
      }
    }
  }

  @Override public void onClick(View v) {
    final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
    switch (v.getId()) {
      // Cancel only dismisses; dismiss does not call the cancel listener, so the activity stays
      // open.
      case com.facebook.login.R.id.cancel_button:
        dismissDialog();
        break;

      // Both upgrade buttons open the store page for this package, then close the popup and end
      // the activity.
      case R.id.upgradeButton_:
        Utilities.navigateToGooglePlay(context, appPackageName);
        dismissDialog();
        getActivity().finish();
        break;

      case R.id.forceUpgradeButton_:
        Utilities.navigateToGooglePlay(context, appPackageName);
        dismissDialog();
        getActivity().finish();
        break;
    }
  }

  /**
   * The dialog is created only by displayForceUpgradePopup, so it may be null if the popup has not
   * been shown.
   */
  private void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

}
