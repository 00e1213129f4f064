/*
 * Feeds the home screen and navigation drawer. Most request methods read the user ID and token
 * from PreferencesManager only when a user is logged in, then start ProductManager or
 * AccountManager calls; logoutAsync sends only the user ID, and getLoyaltyStatus always reads the
 * token. The onEvent handlers pass results to CategoryListView. The side-bar handler turns the raw
 * category response into the drawer's item list: it chooses the mens or womens tree from the saved
 * category and can insert a beauty entry. A RefreshDiscountBannerEvent loops back into
 * getAppUserInfo, and the error handler casts the stored context to RevolveActivity.
 */
package com.valdetor.presenters;

import android.content.Context;
import android.text.TextUtils;

import com.valdetor.data.eventhandlers.AppUserInfoEvent;
import com.valdetor.data.eventhandlers.DeeplinkCategoryEvent;
import com.valdetor.data.eventhandlers.EUCOuntriesEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.HomePageSliderEvent;
import com.valdetor.data.eventhandlers.OptInStatusEvent;
import com.valdetor.data.eventhandlers.RefreshDiscountBannerEvent;
import com.valdetor.data.eventhandlers.SideBarListEvent;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.CookieDisclaimerResponse;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.CategoryListView;
import com.valdetor.views.activities.RevolveActivity;

import java.util.ArrayList;
import java.util.List;

public class HomePagePresenter extends Presenter {

    private final CategoryListView categoryListView;
    private final Context context;
    private final ProductManager productManager;
    private final AccountManager accountManager;

    public HomePagePresenter(Context context, CategoryListView categoryListView, ProductManager productManager, AccountManager accountManager) {
        this.categoryListView = categoryListView;
        this.productManager = productManager;
        this.accountManager = accountManager;
        this.context = context;
    }

    /**
     * It will fetch the side bar category data
     *
     * @param deviceId
     * @param refreshSideBar
     * @param shouldShowSidebarMenu
     * @param showLoader
     * @param isFromDeepLink
     */
    public void getSideBarCategory(String deviceId, boolean refreshSideBar, boolean shouldShowSidebarMenu, boolean showLoader,boolean isFromDeepLink) {
        // The loader appears only when refreshSideBar and showLoader are both true. For example,
        // (true, false) fetches without a loader.
        if (refreshSideBar && showLoader) {
            categoryListView.showLoading();
        }
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // All three flags are forwarded unchanged to ProductManager.
        productManager.getSideBarListAsync(deviceId, token, userID,
                PreferencesManager.getInstance().getCurrencyValue(), refreshSideBar,shouldShowSidebarMenu,isFromDeepLink);
    }


    /**
     * It will fetch slider data of home page
     *
     * @param deviceId
     * @param revolveCategory
     */
    public void getHomePageSliderLinks(String deviceId, RevolveCategoryEnum revolveCategory) {
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        // The trailing flag is always false from this presenter.
        productManager.getHomePageSliderLinksAsync(deviceId, revolveCategory, token, userID,
                PreferencesManager.getInstance().getCurrencyValue(),false);
    }

    /**
     * Send the logout request
     *
     * @param deviceId
     */
    public void logoutAsync(String deviceId, boolean handleUserID) {
        String userID = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
        }
        // Unlike the other requests, logout sends no token, only the user ID, which is empty when
        // no one is logged in.
        accountManager.logoutAsync(deviceId, userID, handleUserID);
    }

    /**
     * Get the user info
     *
     * @param deviceId
     */
    public void getAppUserInfo(String deviceId) {
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getAppUserInfoAsync(token, deviceId,
                userID, PreferencesManager.getInstance().getCurrencyValue());
    }


    /**
     * Show the category list
     *
     * @param event
     */
    public void onEvent(SideBarListEvent event) {
        RevolveLog.d("EventBus", "---> HomePagePresenter -->  CategoryListEvent Event");
        if (event.sideBarResponse != null) {
            List<CategoryResponse> categoryResponse;

            //get men category  for men
            if (PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.Mens) ||
                    PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.mens)) {
                categoryResponse = event.sideBarResponse.getMens();
            } else {
                categoryResponse = event.sideBarResponse.getWomens();
            }
            // Only the first beauty entry is ever used, as a single drawer item.
            List<CategoryResponse> beautyResponse = event.sideBarResponse.getBeauty();
            if (categoryResponse != null && categoryResponse.size() > 0) {
                List<CategoryItem> categoryItems = new ArrayList<>();

                for (int i = 0; i < categoryResponse.size(); i++) {
                    // The designer entry feeds the designer list. Because it is not the
                    // customer-care ID, it is also added as a normal drawer item.
                    if (TextUtils.equals(categoryResponse.get(i).getId(), "-top-designers-")) {
                        categoryListView.setDesignerList(categoryResponse.get(i).getSubCategoryList());
                    }

                    // Customer care is the only ID left out of the drawer list.
                    if (!TextUtils.equals(categoryResponse.get(i).getId(), "-top-customer care-")) {
                        CategoryItem categoryItem = new CategoryItem(categoryResponse.get(i).getCatName(), categoryResponse.get(i).getHref()
                                , categoryResponse.get(i).getId(), categoryResponse.get(i).getParentId(), false);
                        categoryItem.setCategory(categoryResponse.get(i).getCategory());
                        categoryItems.add(categoryItem);
                        // The beauty item goes directly after shoes, and only in Womens or womens
                        // mode with a non-empty beauty list. For example, ids [new, -c-shoes--,
                        // -top-customer care-] yield the items new, shoes, beauty.
                        if (TextUtils.equals(categoryResponse.get(i).getId(), "-c-shoes--") &&
                                beautyResponse != null && !beautyResponse.isEmpty() && (PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.Womens) ||
                                PreferencesManager.getInstance().getRevolveCategory().equals(RevolveCategoryEnum.womens))) {
                            // The beauty item is labelled with the first beauty entry's parent
                            // name, whereas the other items use their own category name.
                            CategoryItem beauty = new CategoryItem(beautyResponse.get(0).getParentName(), beautyResponse.get(0).getHref(),
                                    beautyResponse.get(0).getId(), beautyResponse.get(0).getParentId(), false);
                            beauty.setCategory(beautyResponse.get(0).getCategory());
                            categoryItems.add(beauty);
                        }
                    }
                }
                // The cookie banner and list are set only when the chosen tree is non-empty; a
                // null or empty tree leaves the drawer untouched.
                setCookieBanner(event.sideBarResponse.getCookieDisclaimer());
                categoryListView.showCategoryList(categoryItems);
            }
        }
    }

    private void setCookieBanner(CookieDisclaimerResponse cookieDisclaimer)
    {
        categoryListView.setCookieBanner(cookieDisclaimer);
    }

    /**
     * Set the side bar data to deep link
     *
     * @param event
     */
    public void onEvent(DeeplinkCategoryEvent event) {
        RevolveLog.d("EventBus", "---> HomePagePresenter -->  DeeplinkEvent Event");
        categoryListView.setSideBarData(event.sideBarResponse);
    }

    /**
     * Show the crashlytics event
     *
     * @param event
     */

    public void onEvent(GenericErrorEvent event) {
        RevolveLog.d("EventBus", "---> HomePagePresenter -->  GenericErrorEvent Event");
        categoryListView.hideLoading();
        ((RevolveActivity) context).hideOverlayLayout();
        if (event != null && event.exception != null) {
            setCrashlyticsEvent(event.exception, event.request, event.hashMap, null, categoryListView);
        }

    }

    //Update home page slider data
    public void onEvent(HomePageSliderEvent event) {
        RevolveLog.d("EventBus", "---> HomePagePresenter -->  Home Slider Event");
        categoryListView.setHomePageData(event.homePageSliderResponse);
    }

    /**
     * show the discount bar if it is enabled from ws
     *
     * @param event
     */
    public void onEvent(AppUserInfoEvent event) {
        RevolveLog.d("EventBus", "---> HomePagePresenter -->  AppUserInfo Event");
        categoryListView.updateDiscountBarVisibility(event.appUserInfoResponse);
    }

    /**
     * Fetch the user info again to refresh the discount bar
     *
     * @param event
     */
    public void onEvent(RefreshDiscountBannerEvent event) {
        getAppUserInfo(event.deviceId);
    }

    public void getEUCountries(String deviceId, boolean isCodeList) {
        String userID = "";
        String token = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
            token = PreferencesManager.getInstance().getToken();
        }
        productManager.getEUCountries(token, deviceId, userID,
                PreferencesManager.getInstance().getCurrencyValue(), isCodeList);
    }

    public void onEvent(EUCOuntriesEvent event) {
        // isCodeList comes back on the event, matching the flag passed to getEUCountries, so the
        // view can tell the two kinds of request apart.
        categoryListView.setEUcountries(event.eucountries, event.isCodeList);
    }

    public void getLoyaltyStatus(String deviceId) {
        String userID = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userID = PreferencesManager.getInstance().getUserID();
        }
        // Loyalty status is read through AccountManager.optOutLoyalty. The token is passed even
        // when no user is logged in, while the user ID stays empty in that case.
        accountManager.optOutLoyalty(deviceId, PreferencesManager.getInstance().getToken(), userID);
    }

    /**
     * Set up the opt in check box in navigation drawer
     *
     * @param event
     */
    public void onEvent(OptInStatusEvent event) {
        RevolveLog.d("EventBus", "---> Home page presenter -->  SignInSuccessEvent Event");
        categoryListView.setUpOptInCheckbox(event.response);
    }

}
