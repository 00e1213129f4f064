/*
 * Builds the navigation drawer's menu and works out which list to show after each tap. A
 * SideBarListEvent carries the server's sidebar response. Its sections are turned into
 * NavigationDrawerCategory trees and cached in fields, and createListForSideBar puts them together
 * into a main list and a mens-only list and hands one of them to NavigationView. When a row is
 * tapped, getSubCategoryList(int, List) returns the next list: it either drills into a section
 * behind a "Main Menu" back header or returns the cached mainMenuList. The shared enableClick flag
 * decides whether a tap also fires the view's item navigation; several events clear it and
 * shouldEnableClick sets it. The other onEvent overloads forward to the view or store currency and
 * contact values in PreferencesManager.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.valdetor.R;
import com.valdetor.RevolveApplication;
import com.valdetor.data.eventhandlers.HomePageSliderEvent;
import com.valdetor.data.eventhandlers.LogoutSuccessEvent;
import com.valdetor.data.eventhandlers.NotificationNavigationEvent;
import com.valdetor.data.eventhandlers.RefreshCountryCurrencyPreference;
import com.valdetor.data.eventhandlers.RefreshLoginEvent;
import com.valdetor.data.eventhandlers.RefreshSideBarByAPICall;
import com.valdetor.data.eventhandlers.RefreshSideBarEvent;
import com.valdetor.data.eventhandlers.RefreshSidebarForBeauty;
import com.valdetor.data.eventhandlers.ReloadScreenEvent;
import com.valdetor.data.eventhandlers.ResetSideBarEvent;
import com.valdetor.data.eventhandlers.SetSideBarForFavorite;
import com.valdetor.data.eventhandlers.SideBarListEvent;
import com.valdetor.data.eventhandlers.UpdateCountsEvent;
import com.valdetor.data.eventhandlers.UpdateCurrencyEvent;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.NavigationView;
import com.valdetor.views.activities.RevolveActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Keeps the drawer state built from the last accepted sidebar response, so later taps can rebuild
 * sublists without a new request.
 */
public class NavigationPresenter extends Presenter {
    private final NavigationView navigationView;
    private Context context;
    private AccountManager accountManager;
    private ProductManager productManager;
    /**
     * Full top-level list from the last createListForSideBar call; it is null until the first
     * build. handleClickableHeaders returns it when the "main_menu" header is tapped.
     */
    private List<NavigationDrawerCategory> mainMenuList;
    /**
     * Converted mens and womens sections. They are replaced only when a response carries a
     * non-empty section, so an absent section keeps the previous response's entries.
     */
    private List<NavigationDrawerCategory> mensMenuList;
    private List<NavigationDrawerCategory> womensMenuList;
    private List<NavigationDrawerCategory> beautyList;
    private List<NavigationDrawerCategory> myCustomerCareList;
    /**
     * Rebuilt on every createListForSideBar and filled by createRevolve. It is returned for
     * "my_revolve" headers and spliced in for "-top-my settings-my settings-" leaves.
     */
    private List<NavigationDrawerCategory> myRevolveList;
    private String deviceId;
    private String loginInfo;
    /**
     * Chooses which of the two lists createListForSideBar shows, and whether the mens list gets
     * any mens rows.
     */
    private boolean shouldShowSideBarMens;
    /**
     * When false, taps still change which list is shown but do not call handleOnItemClick, except
     * on the "main_menu" header. It starts true, refresh events set it false, and only
     * shouldEnableClick sets it back.
     */
    private boolean enableClick = true;
    /**
     * Overwritten only by a non-empty landing URL, so an earlier URL survives a response without
     * one.
     */
    private String beautyLandingUrl;
    private String loyaltyPoints;
    /**
     * Cleared at the start of every SideBarListEvent, unlike myRevolve, which keeps its last value
     * when a response omits it.
     */
    private CategoryResponse giftCertificate;
    private String loyaltyAssetImage;
    private CategoryResponse myRevolve;

    public NavigationPresenter(String deviceId, Context mContext, NavigationView navigationView, AccountManager accountManager,
                               ProductManager productManager) {
        this.deviceId = deviceId;
        this.navigationView = navigationView;
        this.context = mContext;
        this.accountManager = accountManager;
        this.productManager = productManager;
    }

    /**
     * Only a non-null response with refreshSideBar set rebuilds the drawer. Otherwise the handler
     * just clears giftCertificate and hides the overlay. categoryList gathers the raw
     * CategoryResponse objects of every section in the response, and they are stored on the
     * application.
     */
    public void onEvent(SideBarListEvent event) {

        RevolveLog.d("EventBus", "---> NavigationPresenter -->  CategoryListEvent Event");
        // Cleared before the response check, so the next build leaves out the gift header unless
        // this response supplies one.
        giftCertificate = null;
        if (event.sideBarResponse != null && event.refreshSideBar) {
            shouldShowSideBarMens = event.shouldShowSidebarMenu;
            List<CategoryResponse> categoryList = new ArrayList<>();
            if (event.sideBarResponse.getWomens() != null && event.sideBarResponse.getWomens().size() > 0) {
                womensMenuList = getSubCategoryList(event.sideBarResponse.getWomens());
                // Child rows under "-top-designers-" are dropped, so a tap on Designers finds no
                // sublist and goes down the leaf-click path instead of drilling in.
                for (NavigationDrawerCategory  categoryResponse : womensMenuList) {
                    if (categoryResponse.getCategoryId() != null &&
                            categoryResponse.getCategoryId().equalsIgnoreCase("-top-designers-")) {
                        categoryResponse.setSubCategoryList(null);
                    }
                }
                categoryList.addAll(event.sideBarResponse.getWomens());
            }
            if (event.sideBarResponse.getMens() != null && event.sideBarResponse.getMens().size() > 0) {
                mensMenuList = getSubCategoryList(event.sideBarResponse.getMens());
                for (NavigationDrawerCategory  categoryResponse : mensMenuList) {
                    if (categoryResponse.getCategoryId() != null &&
                            categoryResponse.getCategoryId().equalsIgnoreCase("-top-designers-")) {
                        categoryResponse.setSubCategoryList(null);
                    }
                }
                categoryList.addAll(event.sideBarResponse.getMens());
            }
            // An empty landing value leaves the earlier beautyLandingUrl in place.
            if (!TextUtils.isEmpty(event.sideBarResponse.getBeautyLanding())) {
                beautyLandingUrl = event.sideBarResponse.getBeautyLanding();
            }
            if (event.sideBarResponse.getBeauty() != null && event.sideBarResponse.getBeauty().size() > 0) {
                beautyList = getSubCategoryList(event.sideBarResponse.getBeauty());
                categoryList.addAll(event.sideBarResponse.getBeauty());
            }

            if (event.sideBarResponse.getCustomerCare() != null
                    && event.sideBarResponse.getCustomerCare().size() > 0) {
                myCustomerCareList = getSubCategoryList(event.sideBarResponse.getCustomerCare());
                categoryList.addAll(event.sideBarResponse.getCustomerCare());
                // Both links default to empty strings. If no customer-care entry has a matching
                // id, empty strings are what get stored.
                String privacyUrl = "";
                String termUrl="";
                for(NavigationDrawerCategory navigationDrawerCategory : myCustomerCareList){
                    // The ids are matched exactly and case-sensitively. If two entries share an
                    // id, the later one wins.
                    if(navigationDrawerCategory.getCategoryId().equals("-top-customer care-privacy policy-")){
                        privacyUrl = navigationDrawerCategory.getHrefLink();
                    }
                    if(navigationDrawerCategory.getCategoryId().equals("-top-customer care-terms of use-")){
                        termUrl = navigationDrawerCategory.getHrefLink();
                    }
                }
                PreferencesManager.getInstance().setCustomerCareUrlsPref(termUrl, privacyUrl);
            }

            // A response without a My Revolve section keeps the previous myRevolve, so its header
            // is still built.
            if (event.sideBarResponse.getMyRevolve() != null) {
                myRevolve = event.sideBarResponse.getMyRevolve();
                categoryList.add(event.sideBarResponse.getMyRevolve());
            }

            if( event.sideBarResponse.getGiftRevolve() != null){
                giftCertificate = event.sideBarResponse.getGiftRevolve();
                categoryList.add(event.sideBarResponse.getGiftRevolve());
            }
            // A null name keeps the previously shown name.
            if (event.sideBarResponse.getCustomerName() != null) {
                loginInfo = event.sideBarResponse.getCustomerName();
            }

            // The loyalty values are overwritten on every accepted response, possibly with null.
            // createRevolve reads them during the rebuild below.
            loyaltyPoints = event.sideBarResponse.getLoyaltyPoints();
            loyaltyAssetImage = event.sideBarResponse.getLoyaltyLevelAsset();
            // Clears the view's selection before the list is rebuilt.
            navigationView.clearSelection();
            ((RevolveApplication) context.getApplicationContext()).setCategory(categoryList);
            // Must run after all the fields above are set, because it reads every one of them.
            createListForSideBar();
        }
        ((RevolveActivity) context).hideOverlayLayout();
    }


    /**
     * Builds the main list in this order: Womens, Beauty, Mens, the gift entry if any, My Revolve
     * if any, Customer Care, Share App. The mens list is Main Menu, Mens and the mens rows (only
     * when shouldShowSideBarMens is set), then the same Customer Care and Share App objects.
     */
    public void createListForSideBar(){
        // Create the normal list, which has the main menu
        final List<NavigationDrawerCategory> navigationDrawerCategories = new ArrayList<>();

        // Create the list which is displayed when mensView is displayed
        final List<NavigationDrawerCategory> mensNavigationDrawerCategories = new ArrayList<>();

        // A new list is made here before createRevolve fills it. When myRevolve is null it stays
        // empty but is still passed to the view.
        myRevolveList = new ArrayList<>();

        // Create the main menu list containing Womens
        createHomeList(navigationDrawerCategories, mensNavigationDrawerCategories);

        // Create beauty menu header
        createBeautyList(navigationDrawerCategories);

        // Add mens header
        addMensSection(navigationDrawerCategories, mensNavigationDrawerCategories);

        // Gift Certificates...
        if (createGiftRevolve() != null) {
            // createGiftRevolve returns null only when giftCertificate is null, so this second
            // call yields a fresh entry whenever the test call did.
            navigationDrawerCategories.add(createGiftRevolve());
        }

        // Add my Revolve Menu Header
        if (myRevolve != null) {
            // Besides returning the header, this call refills myRevolveList, which the view
            // receives below.
            navigationDrawerCategories.add(createRevolve());
        }

        // Create customer care list
        createCustomerCareList(navigationDrawerCategories, mensNavigationDrawerCategories);

        // Store the list to display when main menu is clicked.
        mainMenuList = navigationDrawerCategories;
        // The mens list is shown only when the response asked for it; mainMenuList is stored
        // either way, so Main Menu can return to it.
        if (shouldShowSideBarMens) {
            navigationView.showCategoryList(mensNavigationDrawerCategories, 2, myRevolveList, loginInfo);
        } else {
            navigationView.showCategoryList(navigationDrawerCategories, 2, myRevolveList, loginInfo);

        }
    }

    public void onEvent(RefreshCountryCurrencyPreference event) {
        navigationView.updateCurrencyValue();
    }

    /**
     * Turns off tap navigation before the view refreshes the sidebar. It stays off until
     * shouldEnableClick(true) is called.
     */
    public void onEvent(RefreshSideBarByAPICall event) {
        enableClick = false;
        navigationView.refreshSideBarByAPICall(event.setSideBar, event.showNewArrivals);
    }

    public void onEvent(HomePageSliderEvent event) {
        RevolveLog.d("EventBus", "---> NavigationPresenter -->  HomePageSliderEvent Event");
        // The currency preferences change only when the slider response has a non-empty currency.
        // The displayed currency is refreshed below in both cases.
        if (event != null && event.homePageSliderResponse != null &&
                !TextUtils.isEmpty(event.homePageSliderResponse.getCurrency())) {
            ((RevolveActivity) context).setDutyInclusiveResponse(event.homePageSliderResponse.getDutyInclusiveResponse());
            // Only the short display string is HTML-unescaped. The other values are stored as
            // received.
            PreferencesManager.getInstance().setCurrencyValue(event.homePageSliderResponse.getCurrency());
            // unescapeHtml4 turns an entity such as "&pound;" into "£" before it is stored.
            PreferencesManager.getInstance().setShortCurrencyDisplayValue(StringEscapeUtils.unescapeHtml4(
                    event.homePageSliderResponse.getCurrencyDisplayShort()));
            PreferencesManager.getInstance().setCountryFlagUrl(event.homePageSliderResponse.getCountryFlagURL());
            PreferencesManager.getInstance().setCountryCode(event.homePageSliderResponse.getCountryCode());
            PreferencesManager.getInstance().setCurrencySymbol(event.homePageSliderResponse.getCurrencySymbol());
        }

        // Update the displayed currency value
        navigationView.updateCurrencyValue();

        // We persist the customer care contact number in the local
        if (event != null && event.homePageSliderResponse != null && !TextUtils.isEmpty(event.homePageSliderResponse.csPhoneNum)) {
            // A non-empty phone number from the response replaces the stored contact number. In
            // every other case, including a null event, the fixed number below is stored.
            PreferencesManager.getInstance().setCustomerCareContactNumber(event.homePageSliderResponse.csPhoneNum);
        } else {
            PreferencesManager.getInstance().setCustomerCareContactNumber("+1555 010 0199");
        }
    }

    /**
     * Adds the Womens header with id "-c-womens-". Its children are womensMenuList, which is null
     * until a response with a womens section has been handled.
     */
    private void createHomeList(List<NavigationDrawerCategory> navigationDrawerCategories, List<NavigationDrawerCategory>
            mensNavigationDrawerCategories) {
        NavigationDrawerCategory navigationDrawerCategoryWomen = new NavigationDrawerCategory();
        navigationDrawerCategoryWomen.setCategoryName(context.getString(R.string.nav_womens));
        navigationDrawerCategoryWomen.setCategoryCount(0);
        navigationDrawerCategoryWomen.setShouldShowBackArrow(false);
        navigationDrawerCategoryWomen.setHeader(true);
        navigationDrawerCategoryWomen.setClickEnable(true);
        navigationDrawerCategoryWomen.setShouldShowExpandIcon(true);
        navigationDrawerCategoryWomen.setSubCategoryList(womensMenuList);
        navigationDrawerCategoryWomen.setCategoryId("-c-womens-");
        navigationDrawerCategories.add(navigationDrawerCategoryWomen);
    }

    /**
     * Always adds a Mens header to the main list. The mens-only list gets its own Mens header
     * without the expand icon, because its rows follow inline beneath it.
     */
    private void addMensSection(List<NavigationDrawerCategory> navigationDrawerCategories, List<NavigationDrawerCategory>
            mensNavigationDrawerCategories) {

        NavigationDrawerCategory navigationDrawerCategoryMen = new NavigationDrawerCategory();
        navigationDrawerCategoryMen.setCategoryName(context.getString(R.string.nav_mens));
        navigationDrawerCategoryMen.setCategoryCount(0);
        navigationDrawerCategoryMen.setHeader(true);
        navigationDrawerCategoryMen.setClickEnable(true);
        navigationDrawerCategoryMen.setShouldShowBackArrow(false);
        navigationDrawerCategoryMen.setCategoryId("-c-mens-");
        navigationDrawerCategoryMen.setSubCategoryList(mensMenuList);
        navigationDrawerCategoryMen.setShouldShowExpandIcon(true);
        navigationDrawerCategories.add(navigationDrawerCategoryMen);

        // Add mens header and its sub categories
        if (shouldShowSideBarMens) {

            // The Main Menu header goes first so that, in getSubCategoryList(int, List), index 0
            // marks this as a drilled-down list, and tapping it returns mainMenuList.
            mensNavigationDrawerCategories.addAll(addMainMenuHeader());

            NavigationDrawerCategory navigationDrawerMen = new NavigationDrawerCategory();
            navigationDrawerMen.setCategoryName(context.getString(R.string.nav_mens));
            navigationDrawerMen.setCategoryCount(0);
            navigationDrawerMen.setHeader(true);
            navigationDrawerMen.setClickEnable(true);
            navigationDrawerMen.setShouldShowBackArrow(false);
            navigationDrawerMen.setCategoryId("-c-mens-");
            navigationDrawerMen.setSubCategoryList(mensMenuList);
            navigationDrawerMen.setShouldShowExpandIcon(false);
            mensNavigationDrawerCategories.add(navigationDrawerMen);
            if (mensMenuList != null) {
                mensNavigationDrawerCategories.addAll(mensMenuList);
            }
        }
    }

    /**
     * Converts server categories into drawer rows, depth first, recursing into each child list.
     * Each response, including leaves, must have a non-null child list and id. Example:
     * [shippingAddress, B] becomes [Push Settings, shippingAddress', B'], with the synthetic entry
     * placed just before the shipping-address row.
     */
    private List<NavigationDrawerCategory> getSubCategoryList(List<CategoryResponse> categoryResponseList) {
        List<NavigationDrawerCategory> subCategoryList = new ArrayList<>();

        for (CategoryResponse categoryResponse : categoryResponseList) {
            if (categoryResponse.getId().equalsIgnoreCase("-top-my settings-shippingAddress-")) {
                subCategoryList.add(addPushSettings());
            }
            NavigationDrawerCategory navigationDrawerCategory = new NavigationDrawerCategory();
            navigationDrawerCategory.setCategoryId(categoryResponse.getId());
            navigationDrawerCategory.setCategoryName(categoryResponse.getCatName());
            navigationDrawerCategory.setParentId(categoryResponse.getParentId());
            navigationDrawerCategory.setParentName(categoryResponse.getParentName());
            navigationDrawerCategory.setCategoryCount(categoryResponse.getProductCount());
            navigationDrawerCategory.setHeader(false);
            navigationDrawerCategory.setClickEnable(true);

            // Saving the loyalty membership URL is a side effect of conversion, so converting any
            // branch that contains this id updates the preference.
            if (categoryResponse.getId().equalsIgnoreCase("-top-my settings-loyalty club-my membership-")) {
                PreferencesManager.getInstance().setMembershipLoyaltyUrl(categoryResponse.getHref());
            }
            navigationDrawerCategory.setHrefLink(categoryResponse.getHref());
            navigationDrawerCategory.setCategory(categoryResponse.getCategory());
            navigationDrawerCategory.setSubHeader(categoryResponse.isSubHeader());
            navigationDrawerCategory.setSubCategoryList(getSubCategoryList(categoryResponse.getSubCategoryList()));
            subCategoryList.add(navigationDrawerCategory);
        }
        return subCategoryList;
    }

    /**
     * Adds a synthetic Push Settings row whose count is the inbox count read from preferences when
     * the list is built.
     */
    private NavigationDrawerCategory addPushSettings() {
        NavigationDrawerCategory pushSetting = new NavigationDrawerCategory();
        pushSetting.setCategoryId("-top-my settings-push-settings-");
        pushSetting.setCategoryName(context.getResources().getString(R.string.nav_push_settings));
        pushSetting.setCategoryCount(PreferencesManager.getInstance().getMyInboxCount());
        pushSetting.setHeader(false);
        pushSetting.setClickEnable(true);
        pushSetting.setShouldShowExpandIcon(false);
        pushSetting.setShouldShowBackArrow(false);
        pushSetting.setSubCategoryList(null);
        return pushSetting;
    }

    /**
     * Adds the Beauty header with id "-c-beauty--". Its link and children are set only when data
     * is present, so otherwise they keep the defaults of a new NavigationDrawerCategory.
     */
    private void createBeautyList(List<NavigationDrawerCategory> navigationDrawerCategories) {
        NavigationDrawerCategory navigationDrawerCategory = new NavigationDrawerCategory();
        navigationDrawerCategory.setCategoryName(context.getString(R.string.nav_beauty));
        navigationDrawerCategory.setCategoryCount(0);
        if (!TextUtils.isEmpty(beautyLandingUrl)) {
            navigationDrawerCategory.setHrefLink(beautyLandingUrl);
        }
        navigationDrawerCategory.setHeader(true);
        navigationDrawerCategory.setClickEnable(true);
        navigationDrawerCategory.setShouldShowBackArrow(false);
        navigationDrawerCategory.setShouldShowExpandIcon(true);
        navigationDrawerCategory.setCategoryId("-c-beauty--");
        if (beautyList != null) {
            navigationDrawerCategory.setSubCategoryList(beautyList);
        }
        navigationDrawerCategories.add(navigationDrawerCategory);
    }

    /**
     * Returns a new header on each call, or null when the last response had no gift entry.
     */
    public NavigationDrawerCategory createGiftRevolve() {
        NavigationDrawerCategory navigationDrawerCategory = null;

        if( giftCertificate !=null ) {
            // Header for the gift certificate entry
            navigationDrawerCategory = new NavigationDrawerCategory();
            navigationDrawerCategory.setCategoryId(giftCertificate.getId());
            navigationDrawerCategory.setCategoryName(giftCertificate.getCatName());
            navigationDrawerCategory.setCategoryCount(giftCertificate.getProductCount());
            navigationDrawerCategory.setHeader(true);
            navigationDrawerCategory.setHrefLink(giftCertificate.getHref());
            navigationDrawerCategory.setCategory(giftCertificate.getCategory());
            navigationDrawerCategory.setClickEnable(true);
            navigationDrawerCategory.setShouldShowExpandIcon(false);
            navigationDrawerCategory.setShouldShowBackArrow(false);
        }
        return navigationDrawerCategory;
    }


    /**
     * Builds the My Revolve header and refills myRevolveList with its children. Because the list
     * is cleared first, repeated calls do not duplicate rows. myRevolveList must already exist,
     * since it is cleared before myRevolve is checked.
     */
    public NavigationDrawerCategory createRevolve() {
        // Create the header menu for MyRevolve
        NavigationDrawerCategory navigationDrawerCategory = null;
        myRevolveList.clear();

        if (myRevolve != null) {
            navigationDrawerCategory = new NavigationDrawerCategory();
            navigationDrawerCategory.setCategoryId(myRevolve.getId());
            navigationDrawerCategory.setCategoryName(myRevolve.getCatName());
            navigationDrawerCategory.setCategoryCount(myRevolve.getProductCount());
            navigationDrawerCategory.setHeader(true);
            navigationDrawerCategory.setHrefLink(myRevolve.getHref());
            navigationDrawerCategory.setCategory(myRevolve.getCategory());
            navigationDrawerCategory.setClickEnable(true);
            navigationDrawerCategory.setShouldShowExpandIcon(true);
            navigationDrawerCategory.setShouldShowBackArrow(false);

            for (CategoryResponse categoryResponse : myRevolve.getSubCategoryList()) {
                NavigationDrawerCategory myRevolveSubCategory = new NavigationDrawerCategory();
                // Only the loyalty club row gets the loyalty points and level asset from the last
                // response.
                if (categoryResponse.getId().equalsIgnoreCase("-top-my settings-loyalty club-")) {
                    myRevolveSubCategory.setLoyaltyLevelAsset(loyaltyAssetImage);
                    myRevolveSubCategory.setLoyaltyPoints(loyaltyPoints);
                }
                myRevolveSubCategory.setCategoryId(categoryResponse.getId());
                myRevolveSubCategory.setCategoryName(categoryResponse.getCatName());
                myRevolveSubCategory.setParentId(categoryResponse.getParentId());
                myRevolveSubCategory.setParentName(categoryResponse.getParentName());
                myRevolveSubCategory.setCategoryCount(categoryResponse.getProductCount());
                myRevolveSubCategory.setHeader(false);
                myRevolveSubCategory.setClickEnable(true);
                myRevolveSubCategory.setShowNewBadge(categoryResponse.isShowNewBadge());
                myRevolveSubCategory.setHrefLink(categoryResponse.getHref());
                myRevolveSubCategory.setCategory(categoryResponse.getCategory());
                myRevolveSubCategory.setSubHeader(categoryResponse.isSubHeader());
                myRevolveSubCategory.setSubCategoryList(getSubCategoryList(categoryResponse.getSubCategoryList()));
                // Matches the row's name against localized strings, ignoring case. The inbox row's
                // count becomes the stored inbox count. The currency row keeps its product count
                // and shows the short currency value. Every other row's count becomes 0.
                if (categoryResponse.getCatName().equalsIgnoreCase(context.getString(R.string.nav_my_inbox))) {
                    myRevolveSubCategory.setCategoryCount(PreferencesManager.getInstance().getMyInboxCount());
                } else if (categoryResponse.getCatName().equalsIgnoreCase(context.getString(R.string.nav_currency))) {
                    myRevolveSubCategory.setCategoryValue(PreferencesManager.getInstance().getShortCurrencyDisplayValue());
                } else {
                    myRevolveSubCategory.setCategoryCount(0);
                }

                myRevolveSubCategory.setHeader(false);
                if (myRevolveList != null) {
                    myRevolveList.add(myRevolveSubCategory);
                }
            }
            navigationDrawerCategory.setSubCategoryList(myRevolveList);
        }
        return navigationDrawerCategory;
    }

    /**
     * Puts the same Customer Care header and Share App objects into both lists, so both lists end
     * the same way.
     */
    private void createCustomerCareList(List<NavigationDrawerCategory> navigationDrawerCategories, List<NavigationDrawerCategory>
            mensNavigationDrawerCategories) {
        NavigationDrawerCategory navigationDrawerCategory = new NavigationDrawerCategory();
        navigationDrawerCategory.setCategoryName(context.getString(R.string.nav_customer_care));
        navigationDrawerCategory.setCategoryId("-top-customer care-");
        navigationDrawerCategory.setCategoryCount(0);
        navigationDrawerCategory.setHeader(true);
        navigationDrawerCategory.setClickEnable(true);
        navigationDrawerCategory.setShouldShowBackArrow(false);
        navigationDrawerCategory.setShouldShowExpandIcon(true);
        navigationDrawerCategory.setSubCategoryList(myCustomerCareList);
        navigationDrawerCategories.add(navigationDrawerCategory);
        mensNavigationDrawerCategories.add(navigationDrawerCategory);
        NavigationDrawerCategory shareApp = createShareAppHeader();
        navigationDrawerCategories.add(shareApp);
        mensNavigationDrawerCategories.add(shareApp);
    }

    /**
     * Builds the Share App header with no id, link or children. It is created again each time a
     * customer-care list is built.
     */
    private NavigationDrawerCategory createShareAppHeader() {
        NavigationDrawerCategory navigationDrawerCategory = new NavigationDrawerCategory();
        navigationDrawerCategory.setCategoryName(context.getString(R.string.nav_share_app));
        navigationDrawerCategory.setCategoryCount(0);
        navigationDrawerCategory.setHeader(true);
        navigationDrawerCategory.setClickEnable(true);
        navigationDrawerCategory.setShouldShowBackArrow(false);
        navigationDrawerCategory.setShouldShowExpandIcon(false);
        return navigationDrawerCategory;
    }

    /**
     * True only for the designers, best-seller or early-access ids, ignoring case, with a
     * non-empty link. For example, "-top-Designers-" with a link gives true, and the same id with
     * an empty link gives false.
     */
    public boolean shouldOpenPLP(NavigationDrawerCategory navigationDrawerCategory) {
        return navigationDrawerCategory != null && !TextUtils.isEmpty(navigationDrawerCategory
                .getCategoryId()) && ((navigationDrawerCategory.getCategoryId()
                .equalsIgnoreCase("-top-designers-") ||
                navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-best seller-") ||
                navigationDrawerCategory.getCategoryId().equalsIgnoreCase("-top-early access-"))
                && !TextUtils.isEmpty(navigationDrawerCategory.getHrefLink()));
    }


    /**
     * A logged-out user is logged out with an empty user id. The loading indicator shown here is
     * hidden by logoutSuccess or by a ReloadScreenEvent.
     */
    public void logoutAsync(String deviceId) {
        String userID = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
        }
        navigationView.showLoading();
        accountManager.logoutAsync(deviceId, userID, false);
    }

    private void logoutSuccess() {
        navigationView.hideLoading();
        navigationView.logoutSuccess();
    }

    /**
     * Resets the sidebar and flags the home screen for refresh when the category has changed.
     */
    public void onEvent(RefreshSideBarEvent event) {
        // Selection is cleared and clicks turned off before the reset. The home screen is marked
        // for refresh only when the stored category differs from the event's.
        RevolveLog.d("EventBus", "---> NavigationPresenter -->  RefreshSideBarEvent Event");
        navigationView.clearSelection();
        enableClick = false;
        if (PreferencesManager.getInstance().getRevolveCategory() != event.revolveCategory) {
            PreferencesManager.getInstance().setRefreshHomeScreen(true);
        }
        navigationView.resetSideBar(true, false);
    }

    /**
     * Sets the sidebar for favorites and flags the home screen for refresh when the category has changed.
     */
    public void onEvent(SetSideBarForFavorite event) {
        // Follows the same steps as the reset handler above, but the view is set up for favorites
        // instead of being reset.
        RevolveLog.d("EventBus", "---> NavigationPresenter -->  SetSideBarForFavorite Event");
        navigationView.clearSelection();
        enableClick = false;
        if (PreferencesManager.getInstance().getRevolveCategory() != event.revolveCategory) {
            PreferencesManager.getInstance().setRefreshHomeScreen(true);
        }
        navigationView.setSideBarForFavorite();
    }

    /**
     * Resets the sidebar for beauty.
     */
    public void onEvent(RefreshSidebarForBeauty event) {
        RevolveLog.d("EventBus", "---> NavigationPresenter -->  RefreshSidebarForBeauty Event");
        navigationView.clearSelection();
        navigationView.resetSideBarforBeauty();
    }

    public void onEvent(UpdateCountsEvent event) {
        RevolveLog.d("EventBus", "---> NavigationPresenter -->  UpdateCountsEvent Event");
        navigationView.updateCounts();
    }


    /**
     * Requests the sidebar with the stored currency. The user id and token stay empty unless a
     * user is logged in.
     */
    public void getCategoryList() {
        String userID = "";
        String token = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getSideBarListAsync(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue(), true, false, false);
    }

    public void onEvent(RefreshLoginEvent loginEvent) {
        navigationView.refreshLoginDetails();
    }

    public void onEvent(UpdateCurrencyEvent event) {
        RevolveLog.d("EventBus", "---> NavigationPresenter -->  UpdateCurrencyEvent Event");
        navigationView.updateCurrencyValue();
    }

    public void onEvent(LogoutSuccessEvent event) {
        logoutSuccess();
    }

    public void onEvent(NotificationNavigationEvent notificationNavigationEvent) {
        // A null event is ignored. Otherwise its screen name, data, title and id are passed to the
        // view together.
        if (notificationNavigationEvent != null) {
            navigationView.navigateToNotificationScreen(notificationNavigationEvent.screenName, notificationNavigationEvent.screenData,
                    notificationNavigationEvent.screenTitle, notificationNavigationEvent.id);
        }
    }

    public void onEvent(ResetSideBarEvent event) {
        navigationView.resetSideBar(event.shouldExpandSideBar, event.isFromLogout);

    }

    /**
     * Returns the list to show after a tap on position, or the same list when the tap only
     * navigates or does nothing. categoryList must be non-empty and position in range. A
     * drilled-down list, one whose first row has id "main_menu", is handled in the first branch,
     * and top-level lists in the second. Example: tapping Womens in the main list gives [Main
     * Menu, Womens as a non-clickable header, copies of the womens rows]. There is no link, and
     * the name is neither mens nor sale, so no navigation fires.
     */
    public List<NavigationDrawerCategory> getSubCategoryList(int position, List<NavigationDrawerCategory> categoryList) {

        //Check if it is for main menu
        if (!TextUtils.isEmpty(categoryList.get(0).getCategoryId()) && categoryList.get(0).getCategoryId().equalsIgnoreCase("main_menu")) {

            //Check if the selected item is header and clickable
            if (categoryList.get(position).isHeader() && categoryList.get(position).isClickEnable()) {
                //Clear the selected item before displaying the list
                navigationView.clearSelection();
                // A clickable header in a drilled-down list rebuilds the list. For example, the
                // Main Menu row at index 0 returns mainMenuList.
                categoryList = handleClickableHeaders(position, categoryList);
            }
            //Check if it is not header and if the subcategory list is not null or empty
            else if (!categoryList.get(position).isHeader() && categoryList.get(position).getSubCategoryList() != null
                    && !categoryList.get(position).getSubCategoryList().isEmpty()) {
                // A non-header row with children drills one level deeper and keeps the headers
                // above it.
                categoryList = handleSubCategoryForNonHeaders(position, categoryList);
            } else if (enableClick) {
                // A leaf or a non-clickable header here only triggers navigation, and only while
                // clicks are enabled. This is how tapping a section title added by
                // addNonClickableCategoryHeader navigates.
                navigationView.handleOnItemClick(position, categoryList.size(), categoryList.get(position));
            }

        }
        //Check if the selected item has an id or is one of the top level sections
        else if (!TextUtils.isEmpty(categoryList.get(position).getCategoryId()) || (!TextUtils.isEmpty(categoryList.get
                (position).getCategoryName()) && (categoryList.get(position).getCategoryName().equalsIgnoreCase(context.getResources()
                .getString(R.string.nav_section_designers))
                || categoryList.get(position).getCategoryName().equalsIgnoreCase(context.getResources()
                .getString(R.string.nav_mens)) || categoryList.get(position).getCategoryName().equalsIgnoreCase
                (context.getResources().getString(R.string.nav_section_sale)) || categoryList.get(position).getCategoryName().
                equalsIgnoreCase(context.getResources().getString(R.string.nav_customer_care))))) {
            //Check the selected items sub category is empty or not
            if (categoryList.get(position).getSubCategoryList() != null && !categoryList.get(position).getSubCategoryList()
                    .isEmpty()) {
				// Drill-down lists always start with the Main Menu header so the first branch
				// recognises them on the next tap.
				List<NavigationDrawerCategory> subCategoryList = addMainMenuHeader();
				// The My Settings section gets no title row of its own, only its children under
				// Main Menu.
				if (!categoryList.get(position).getCategoryId().equalsIgnoreCase("-top-my settings--")) {
					addNonClickableCategoryHeader(position, categoryList, subCategoryList);
				}
				addSubCategoryList(categoryList.get(position), subCategoryList);
				if(!TextUtils.isEmpty(categoryList.get(position).getCategoryName()) &&
						categoryList.get(position).getCategoryName().equalsIgnoreCase(context.getResources()
								.getString(R.string.nav_customer_care))) {
					// The customer care drill-down ends with Share App, as it does in the
					// top-level lists.
					subCategoryList.add(createShareAppHeader());
				}
				// Navigation fires alongside the drill-down only when the item has a link or is
				// the Mens or Sale section. For example, tapping Mens both opens the mens rows and
				// calls handleOnItemClick.
				if ((!TextUtils.isEmpty(categoryList.get(position).getHrefLink()) || (!TextUtils.isEmpty(categoryList.get
						(position).getCategoryName()) && (categoryList.get(position).getCategoryName().equalsIgnoreCase(context
						.getResources().getString(R.string.nav_mens)) || categoryList.get(position).getCategoryName().
						equalsIgnoreCase(context.getResources().getString(R.string.nav_section_sale))))) && enableClick) {
					navigationView.handleOnItemClick(position, categoryList.size(), categoryList.get(position));
				}
                categoryList = subCategoryList;
            } else if (enableClick) {
                // A My Settings leaf with no children of its own shows Main Menu followed by the
                // cached My Revolve rows.
                if (categoryList.get(position).getCategoryId().equalsIgnoreCase("-top-my settings-my settings-")) {
                    List<NavigationDrawerCategory> subCategoryList = addMainMenuHeader();
                    subCategoryList.addAll(myRevolveList);
                    categoryList = subCategoryList;
                } else {
                    navigationView.handleOnItemClick(position, categoryList.size(), categoryList.get(position));
                }
            }
        }
        return categoryList;
    }

    /**
     * Keeps the run of header rows at the top of the list, stopping at the first non-header row.
     * These same row objects are changed: they get a back arrow, and non-clickable ones become
     * clickable. Example: in [Main Menu, Womens (non-clickable), Dresses, Tops], tapping Tops (3)
     * gives [Main Menu, Womens now clickable, Tops header, Tops children]. The loop stops at
     * Dresses.
     */
    private List<NavigationDrawerCategory> handleSubCategoryForNonHeaders(int position, List<NavigationDrawerCategory> categoryList) {

        List<NavigationDrawerCategory> subCategoryList = new ArrayList<>();

        //Iterate and identity if the main header also needs to be a part of this header
        for (int i = 0; i < position; i++) {
            if (categoryList.get(i).isHeader()) {
                if (categoryList.get(i).isClickEnable()) {
                    categoryList.get(i).setShouldShowBackArrow(true);
                    subCategoryList.add(categoryList.get(i));
                } else {
                    NavigationDrawerCategory category = categoryList.get(i);
                    category.setClickEnable(true);
                    category.setShouldShowBackArrow(true);
                    category.setShouldShowExpandIcon(false);
                    category.setSubHeader(categoryList.get(i).isSubHeader());
                    subCategoryList.add(category);
                }
            } else {
                break;
            }
        }
        if ((categoryList.get(position).getCategoryId().equalsIgnoreCase("-top-my settings-my settings-") ||
                categoryList.get(position).getCategoryId().equalsIgnoreCase("-top-my settings-loyalty club-")) && subCategoryList.size() > 1) {
            // For My Settings and the loyalty club, the last kept header is dropped when more than
            // one was kept. For example, [Main Menu, My Revolve] becomes [Main Menu].
            subCategoryList = subCategoryList.subList(0, subCategoryList.size()-1);
        }
        // Now based on the main header and the selected item, populate the second header and the sublist for the selected header
        if (!categoryList.get(position).getCategoryId().equalsIgnoreCase("-top-my settings-my settings-")) {
            addNonClickableCategoryHeader(position, categoryList, subCategoryList);
        }
		else{
			 // For My Settings, the kept headers are replaced by one clickable "My Revolve" back
			 // header that carries the selected row's id.
			 subCategoryList = addRevHeader(position, categoryList);
		}
        addSubCategoryList(categoryList.get(position), subCategoryList);
        // Trigger the action for the selected item.

        if ((!TextUtils.isEmpty(categoryList.get(position).getHrefLink()) || (!TextUtils.isEmpty(categoryList
                .get(position).getCategoryName()) && (categoryList.get(position).getCategoryName().equalsIgnoreCase(context
                .getResources().getString(R.string.nav_mens)) || categoryList.get(position).getCategoryName().
                equalsIgnoreCase(context.getResources().getString(R.string.nav_section_sale))))) && enableClick) {
            // Uses the same link or Mens/Sale test as the top-level branch, and also requires
            // clicks to be enabled.
            navigationView.handleOnItemClick(position, categoryList.size(), categoryList.get(position));
        }

        return subCategoryList;
    }

    /**
     * Maps a tapped clickable header to the next list. "main_menu" navigates whether or not clicks
     * are enabled and returns mainMenuList, which is null before the first build. "my_revolve"
     * returns myRevolveList. Customer care returns a fresh list ending with Share App. Any other
     * header keeps the rows above it, then adds its own title and children.
     */
    public List<NavigationDrawerCategory> handleClickableHeaders(int position, List<NavigationDrawerCategory> categoryList) {

        List subCategoryList;
        if (!TextUtils.isEmpty(categoryList.get(position).getCategoryId()) && categoryList.get(position).getCategoryId().equalsIgnoreCase
                ("main_menu")) {
            navigationView.handleOnItemClick(position, categoryList.size(), categoryList.get(position));
            subCategoryList = mainMenuList;
        } else if (!TextUtils.isEmpty(categoryList.get(position).getCategoryId()) && categoryList.get(position).getCategoryId().
                equalsIgnoreCase("my_revolve")) {
            subCategoryList = myRevolveList;
        } else if (!TextUtils.isEmpty(categoryList.get(position).getCategoryId()) && categoryList.get(position).getCategoryId().
                equalsIgnoreCase("-top-customer care-")) {
            subCategoryList = addMainMenuHeader();
            addNonClickableCategoryHeader(position, categoryList, subCategoryList);
            addSubCategoryList(categoryList.get(position), subCategoryList);
            subCategoryList.add(createShareAppHeader());
        } else {
            // Example: in the mens list [Main Menu, Mens, rows...], tapping Mens (1) gives [Main
            // Menu, Mens as a non-clickable header, copies of the mens rows]. Its name matches
            // nav_mens, so navigation fires too if clicks are enabled.
            subCategoryList = new ArrayList<>();
            for (int i = 0; i < position; i++) {
                subCategoryList.add(categoryList.get(i));
            }
            addNonClickableCategoryHeader(position, categoryList, subCategoryList);
            addSubCategoryList(categoryList.get(position), subCategoryList);
            if ((!TextUtils.isEmpty(categoryList.get(position).getHrefLink()) || (!TextUtils.isEmpty(categoryList.get
                    (position).getCategoryName()) && (categoryList.get(position).getCategoryName().equalsIgnoreCase(context
                    .getResources().getString(R.string.nav_mens)) || categoryList.get(position).getCategoryName().
                    equalsIgnoreCase(context.getResources().getString(R.string.nav_section_sale))))) && enableClick) {
                navigationView.handleOnItemClick(position, categoryList.size(), categoryList.get(position));
            }
        }

        return subCategoryList;
    }

    /**
     * Appends one copy of each child of the given item, with the count forced to 0 and a back
     * arrow set. Nothing is added when the item or its child list is null or empty. The child's
     * own sublist is handed on to the copy.
     */
    private void addSubCategoryList(NavigationDrawerCategory categoryList, List<NavigationDrawerCategory> subCategoryList) {

        if (categoryList != null && categoryList.getSubCategoryList() != null && categoryList.getSubCategoryList().size() > 0) {
            for (NavigationDrawerCategory category : categoryList.getSubCategoryList()) {
                NavigationDrawerCategory subCategory = new NavigationDrawerCategory();

                subCategory.setCategoryId(category.getCategoryId());
                subCategory.setCategoryName(category.getCategoryName());
                subCategory.setParentId(category.getParentId());
                subCategory.setParentName(category.getParentName());
                subCategory.setCategoryCount(0);
                subCategory.setHeader(category.isHeader());
                subCategory.setHrefLink(category.getHrefLink());
                subCategory.setSubCategoryList(category.getSubCategoryList());
                subCategory.setCategory(category.getCategory());
                subCategory.setClickEnable(category.isClickEnable());
                subCategory.setSubHeader(category.isSubHeader());
                subCategoryList.add(subCategory);
                subCategory.setShouldShowBackArrow(true);
            }
        }

    }

    /**
     * Adds a copy of the selected row as a header that is not clickable and has no arrow or expand
     * icon. In a drilled-down list, a tap on it falls through to the leaf path and navigates.
     */
    private void addNonClickableCategoryHeader(int position, List<NavigationDrawerCategory> categoryList, List<NavigationDrawerCategory> subCategoryList) {

        NavigationDrawerCategory categoryHeader = new NavigationDrawerCategory();

        categoryHeader.setCategoryId(categoryList.get(position).getCategoryId());
        categoryHeader.setCategoryName(categoryList.get(position).getCategoryName());
        categoryHeader.setParentId(categoryList.get(position).getParentId());
        categoryHeader.setParentName(categoryList.get(position).getParentName());
        categoryHeader.setCategoryCount(0);
        categoryHeader.setHeader(true);
        categoryHeader.setShouldShowBackArrow(false);
        categoryHeader.setShouldShowExpandIcon(false);
        categoryHeader.setSubHeader(categoryList.get(position).isSubHeader());
        categoryHeader.setHrefLink(categoryList.get(position).getHrefLink());
        categoryHeader.setSubCategoryList(categoryList.get(position).getSubCategoryList());
        categoryHeader.setCategory(categoryList.get(position).getCategory());
        categoryHeader.setClickEnable(false);
        categoryHeader.setShouldShowBackArrow(false);
        subCategoryList.add(categoryHeader);
    }

    /**
     * Returns a new mutable list that holds only the "main_menu" header. Callers append to it, and
     * that id at index 0 is what marks a list as drilled-down.
     */
    private List<NavigationDrawerCategory> addMainMenuHeader() {
        List<NavigationDrawerCategory> subCategoryList = new ArrayList<>();
        NavigationDrawerCategory mainMenuHeader = new NavigationDrawerCategory();

        mainMenuHeader.setCategoryId("main_menu");
        mainMenuHeader.setCategoryName("Main Menu");
        mainMenuHeader.setParentId("");
        mainMenuHeader.setParentName("");
        mainMenuHeader.setCategoryCount(0);
        mainMenuHeader.setHeader(true);
        mainMenuHeader.setHrefLink("");
        mainMenuHeader.setShouldShowExpandIcon(false);
        mainMenuHeader.setShouldShowBackArrow(true);
        mainMenuHeader.setCategory("main_menu");
        mainMenuHeader.setClickEnable(true);
        subCategoryList.add(mainMenuHeader);
        return subCategoryList;
    }

	/**
	 * Builds a clickable My Revolve back header with the selected row's id and category "-top-my
	 * settings--". It is returned alone in a new list for the caller to extend.
	 */
	private List<NavigationDrawerCategory> addRevHeader( int position, List<NavigationDrawerCategory> categoryList ) {
		List<NavigationDrawerCategory> subCategoryList = new ArrayList<>();
		NavigationDrawerCategory mainMenuHeader = new NavigationDrawerCategory();

		mainMenuHeader.setCategoryId(categoryList.get(position).getCategoryId());
        mainMenuHeader.setCategoryName("My Revolve");
		mainMenuHeader.setParentId("");
		mainMenuHeader.setParentName("");
		mainMenuHeader.setCategoryCount(0);
		mainMenuHeader.setHeader(true);
		mainMenuHeader.setHrefLink("");
		mainMenuHeader.setShouldShowExpandIcon(false);
		mainMenuHeader.setShouldShowBackArrow(true);
		mainMenuHeader.setCategory("-top-my settings--");
		mainMenuHeader.setClickEnable(true);
		subCategoryList.add(mainMenuHeader);
		return subCategoryList;
	}

    /**
     * Null until the first accepted SideBarListEvent has built the drawer.
     */
    public List<NavigationDrawerCategory> getMainMenuList() {
        return mainMenuList;
    }

    /**
     * Hides the loading indicator shown by logoutAsync, among others.
     */
    public void onEvent(ReloadScreenEvent reloadScreenEvent) {
        navigationView.hideLoading();
    }

    public void closeDrawer() {
        navigationView.closeDrawer();
    }

    /**
     * Turns tap navigation back on, or off, after the refresh events above have cleared it.
     */
    public void shouldEnableClick(boolean clickable) {
        enableClick=clickable;
    }

}
