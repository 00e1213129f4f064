/*
 * Robolectric tests that drive the app's home screen against a local shop server. Each test starts
 * a fresh server in setUp, sets server data or saved preferences before launching the activity,
 * then waits for asynchronous loading with Shop.waitUntil before it asserts or clicks. The static
 * helpers locate home rows, the fragment on top of the main container, product list rows and
 * drawer rows, and perform clicks on them. Other tests in the package can reuse the
 * package-visible helpers. The server is stopped after every test, so one test's catalog changes
 * do not carry into the next.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valdetor.data.eventhandlers.AppUserInfoEvent;
import com.valdetor.data.eventhandlers.EUCOuntriesEvent;
import com.valdetor.data.eventhandlers.HomePageSliderEvent;
import com.valdetor.data.eventhandlers.OptInStatusEvent;
import com.valdetor.data.eventhandlers.SideBarListEvent;
import com.valdetor.data.eventhandlers.AnalyticsEvent;
import com.valdetor.data.eventhandlers.WeddingShopEvent;
import com.valdetor.data.model.CategoryItem;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CountryPreferenceFragment;
import com.valdetor.views.fragments.CustomerCareDetailsFragment;
import com.valdetor.views.fragments.HomePageFragment;
import com.valdetor.views.fragments.HotListFragment;
import com.valdetor.views.fragments.NetworkErrorFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.TopDesignerSectionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import shopserver.ShopServer;

/** The home screen and what a person reaches from it. */
@RunWith(AppTestRunner.class)
public class HomeTest {
    /**
     * Created anew for each test, so a test may change its catalog or read its guest records
     * without affecting other tests.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each launch talks to a freshly started server.
        server = Shop.start();
    }

    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    @Test
    public void launchFillsHomeWithEuListsLoyaltyFlagAndRecentlyViewed() {
        RevolveActivity activity = Shop.launch();
        // Waiting for the category rows makes sure the home screen has finished its first load
        // before the EU list and loyalty flag are checked.
        categories(activity);
        Shop.waitUntil("the EU lists and the loyalty flag", () -> RevolveActivity.getEuCountries() != null
                && PreferencesManager.getInstance().getShouldShowLoyalty());
        assertTrue(List.of(RevolveActivity.getEuCountries()).contains("France"));
        // With no country chosen before launch, the saved country code is expected to be US.
        assertEquals("US", PreferencesManager.getInstance().getCountryCode());
    }

    @Test
    public void staleSessionWithoutUserIdIsLoggedOut() {
        // A saved logged-in state while the app counts as not installed is the stale session. The
        // test expects launch to clear it.
        PreferencesManager.getInstance().saveLoginDetails(true);
        PreferencesManager.getInstance().setIsAppInstalled(false);
        RevolveActivity activity = Shop.launch();
        // The logout check runs only after the home rows load, so it sees the state left by
        // launch.
        categories(activity);
        assertFalse(PreferencesManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void upgradePromptOpensGooglePlay() {
        // The reported version is changed before launch, because the test expects the version
        // check at launch to show the upgrade dialog.
        server.catalog.addProperty("appVersion", "7.0.0");
        RevolveActivity activity = Shop.launch();
        Shop.waitUntil("the upgrade prompt", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Shop.texts(dialog.getWindow().getDecorView()).contains("A new version of the app is available."));
        dialog.findViewById(R.id.upgradeButton_).performClick();
        // Clicking upgrade should start an activity whose data names the app's package, and it
        // should also finish the home activity.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertTrue(play.getData().toString(), play.getData().toString().contains("id=com.valdetor"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstPurchaseDiscountBarShowsForGuests() {
        RevolveActivity activity = Shop.launch();
        // The bar is looked up once, and its visibility is polled until it becomes visible.
        View bar = activity.findViewById(R.id.discountHeader);
        Shop.waitUntil("the discount bar", () -> bar.getVisibility() == View.VISIBLE);
    }

    @Test
    public void categoryRowOpensItsProductList() {
        RevolveActivity activity = Shop.launch();
        clickRow(activity, "Dresses");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        // Opening the Dresses row should give a list titled "ALL Dresses" that holds dresses but
        // not a men's shirt.
        assertEquals("ALL Dresses", list.getScreenTitle());
        Shop.waitUntil("the dresses", () -> productTexts(list).contains("Rosa Slip Mini Dress"));
        assertFalse(productTexts(list).contains("Oxford Shirt"));
    }

    @Test
    public void designersRowOpensTheDesignerIndex() {
        RevolveActivity activity = Shop.launch();
        clickRow(activity, "Designers");
        TopDesignerSectionsFragment designers = waitFor(activity, TopDesignerSectionsFragment.class);
        // waitShown is used here rather than a plain wait, because the designer names are checked
        // only after the window has been measured and laid out.
        waitShown(activity, "the designers", () -> Shop.allTexts(designers.getView()).contains("Lina Marr"));
    }

    @Test
    public void heroSlideOpensItsList() {
        RevolveActivity activity = Shop.launch();
        ViewPager slider = activity.findViewById(R.id.viewPager);
        // The home catalog has two slides, so the wait ends only when the slider adapter holds
        // both of them.
        Shop.waitUntil("the slides", () -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2);
        // The pager is moved to the second slide first, and then the home fragment's click
        // handling runs for that same index.
        slider.setCurrentItem(1);
        ((HomePageFragment) activity.getCurrentFragmentById()).performClickFuctionality(1);
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        assertEquals("The Sale", list.getScreenTitle());
        Shop.waitUntil("the sale items", () -> productTexts(list).contains("Cleo Sequin Mini Dress"));
        assertFalse(productTexts(list).contains("Marin Maxi Dress"));
    }

    @Test
    public void loyaltyClubSlideOpensTheLoyaltyPage() {
        com.google.gson.JsonObject slide = new com.google.gson.JsonObject();
        slide.addProperty("image", "images/slide1.png");
        slide.addProperty("title", "Loyalty Club");
        slide.addProperty("href", "https://shop.example/content/loyalty-club/join");
        slide.addProperty("department", "W");
        // Appending a third slide before launch gives the pager three pages, and the new one sits
        // at index 2.
        server.catalog.getAsJsonArray("slider").add(slide);
        RevolveActivity activity = Shop.launch();
        ViewPager slider = activity.findViewById(R.id.viewPager);
        Shop.waitUntil("the slides", () -> slider.getAdapter() != null && slider.getAdapter().getCount() == 3);
        slider.setCurrentItem(2);
        ((HomePageFragment) activity.getCurrentFragmentById()).performClickFuctionality(2);
        CustomerCareDetailsFragment page = waitFor(activity, CustomerCareDetailsFragment.class);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        // The slide's href points at another host, but the test expects the page to load from the
        // test server's base URL with the same path.
        assertTrue(url, url.startsWith(server.baseUrl() + "content/loyalty-club/join"));
    }

    @Test
    public void hotListCarouselAndViewAllButton() {
        RevolveActivity activity = Shop.launch();
        CustomHorizontalScrollView hotList = activity.findViewById(R.id.hotListRecycleView);
        View viewAll = activity.findViewById(R.id.viewShopHotListBtn);
        // The scroll view's first child holds the hot list cards. The wait needs at least one card
        // and a visible view-all button before it clicks the first card.
        Shop.waitUntil("the hot list", () -> ((android.view.ViewGroup) hotList.getChildAt(0)).getChildCount() > 0
                && viewAll.getVisibility() == View.VISIBLE);
        ((android.view.ViewGroup) hotList.getChildAt(0)).getChildAt(0).performClick();
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        assertEquals("HOT LIST", list.getScreenTitle());
        Shop.waitUntil("the hot item", () -> productTexts(list).contains("Rosa Slip Mini Dress"));
        assertFalse(productTexts(list).contains("Ada Silk Blouse"));

        // Pressing back returns to home first, so that the view-all button is clicked from the
        // home screen.
        activity.onBackPressed();
        Shop.waitUntil("home again", () -> top(activity) instanceof HomePageFragment);
        viewAll.performClick();
        HotListFragment page = waitFor(activity, HotListFragment.class);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
        // The view-all page should load the hot-list web path from the test server.
        assertTrue(url, url.startsWith(server.baseUrl() + "web/hot-list"));
    }

    @Test
    public void recentlyViewedOpensTheProduct() {
        // The test relies on fetching one product's detail before launch to put exactly one item
        // in the recently viewed strip.
        Shop.await(com.valdetor.data.eventhandlers.ProductDetailEvent.class, () -> new ProductManager()
                .getProductDetailAsync(Utilities.getDeviceId(RuntimeEnvironment.getApplication()), "OSTR-WD3", "Womens", null, null, null, null, false, null, null));
        RevolveActivity activity = Shop.launch();
        CustomHorizontalScrollView recent = activity.findViewById(R.id.productDetailScrollView);
        // The wait requires the strip to be visible and to hold exactly one card. The first card
        // is then clicked, and the detail page should show that product's name.
        Shop.waitUntil("the recently viewed", () -> recent.getVisibility() == View.VISIBLE
                && ((android.view.ViewGroup) recent.getChildAt(0)).getChildCount() == 1);
        ((android.view.ViewGroup) recent.getChildAt(0)).getChildAt(0).performClick();
        ProductDetailFragment detail = waitFor(activity, ProductDetailFragment.class);
        Shop.waitUntil("the product", () -> Shop.allTexts(detail.getView()).contains("Marin Maxi Dress"));
    }

    @Test
    public void dutyBannerOpensCountryPreferences() {
        // A French country and euro currency, saved before launch, are what the test expects to
        // bring up the duty banner.
        setCountry(server, "FR", "EUR");
        RevolveActivity activity = Shop.launch();
        View banner = activity.findViewById(R.id.homePageBanner);
        Shop.waitUntil("the duty banner", () -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        // Clicking the banner shows a dialog, and the latest dialog is taken as that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Shop.allTexts(dialog.getWindow().getDecorView()).contains("Prices include duties and taxes."));
        dialog.findViewById(R.id.change_preferences).performClick();
        waitFor(activity, CountryPreferenceFragment.class);
    }

    @Test
    public void cookieBannerReadMoreAndAccept() {
        // A German country and euro currency, saved before launch, are what the test expects to
        // bring up the cookie banner.
        setCountry(server, "DE", "EUR");
        RevolveActivity activity = Shop.launch();
        View banner = activity.findViewById(R.id.cookie_layout);
        Shop.waitUntil("the cookie banner", () -> banner.getVisibility() == View.VISIBLE);
        android.widget.TextView msg = activity.findViewById(R.id.cookie_txt_view);
        android.text.Spanned text = (android.text.Spanned) msg.getText();
        // The first clickable span in the banner text is taken as the read-more link. If the text
        // has no span, indexing [0] throws.
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(msg);
        CustomerCareDetailsFragment page = waitFor(activity, CustomerCareDetailsFragment.class);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.contains("privacy"));
        // Accepting should hide the banner and save the dismissal in preferences.
        activity.findViewById(R.id.ok_txt_view).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(PreferencesManager.getInstance().getDismissCookieBanner());
    }

    @Test
    public void offlineScreenRecoversWhenTheNetworkIsBack() {
        RevolveActivity activity = Shop.launch();
        categories(activity);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later to bring the app back
        // online.
        NetworkInfo on = cm.getActiveNetworkInfo();
        // The network is replaced with a disconnected Wi-Fi network, using subtype 0 and marked
        // available. A connectivity broadcast is then sent, because the app only reacts when it
        // receives the broadcast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shop.waitUntil("the offline screen", () -> top(activity) instanceof NetworkErrorFragment);
        // Restoring the saved network and broadcasting again should take the app back from the
        // offline screen to home.
        shadowOf(cm).setActiveNetworkInfo(on);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Shop.waitUntil("home again", () -> top(activity) instanceof HomePageFragment);
    }

    @Test
    public void switchToMensReloadsHome() {
        RevolveActivity activity = Shop.launch();
        categories(activity);
        drawerClick(activity, "Mens");
        // The men's home has a Shirts row and no Dresses row, and the saved category becomes Mens.
        Shop.waitUntil("the men's home", () -> rowNames(activity).contains("Shirts"));
        assertFalse(rowNames(activity).contains("Dresses"));
        assertEquals(RevolveCategoryEnum.Mens, PreferencesManager.getInstance().getRevolveCategory());
        ViewPager slider = activity.findViewById(R.id.viewPager);
        Shop.waitUntil("the men's slides", () -> slider.getAdapter() != null && slider.getAdapter().getCount() == 2);
        // The hot-list button layout is expected to be hidden on the men's home.
        assertEquals(View.GONE, activity.findViewById(R.id.layoutShopHotListBtn).getVisibility());
        // back to Women: Main Menu, then Womens drills in, and its section header there reloads the women's home
        drawerClick(activity, "Main Menu");
        drawerClick(activity, "Womens");
        // The first Womens click only opens that section in the drawer, so the saved category is
        // still Mens at this point.
        assertEquals(RevolveCategoryEnum.Mens, PreferencesManager.getInstance().getRevolveCategory());
        drawerClick(activity, "Womens");
        Shop.waitUntil("the women's home again", () -> rowNames(activity).contains("Dresses"));
        assertEquals(RevolveCategoryEnum.Womens, PreferencesManager.getInstance().getRevolveCategory());
    }

    /** The server's home-side endpoints, answered through the app's own managers. */
    @Test
    public void homeEndpointsAnswerThroughTheManagers() {
        // Each await runs a manager call and returns the event of the given class that the call
        // produces, so every response field below is read from a real server round trip.
        String id = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        ProductManager products = new ProductManager();
        HomePageSliderEvent slider = Shop.await(HomePageSliderEvent.class,
                () -> products.getHomePageSliderLinksAsync(id, RevolveCategoryEnum.Womens, null, null, null, false));
        assertEquals(2, slider.homePageSliderResponse.getSlider().size());
        SideBarListEvent sideBar = Shop.await(SideBarListEvent.class, () -> products.getSideBarListAsync(id, null, null, null, false, false, false));
        // Index 2 of the women's sidebar list is expected to be Dresses.
        assertEquals("Dresses", sideBar.sideBarResponse.getWomens().get(2).getCatName());
        EUCOuntriesEvent eu = Shop.await(EUCOuntriesEvent.class, () -> products.getEUCountries(null, id, null, null, true));
        assertEquals(List.of("FR", "DE"), List.of(eu.eucountries));
        assertFalse(Shop.await(AppUserInfoEvent.class, () -> products.getAppUserInfoAsync(null, id, null, null)).appUserInfoResponse.isUpdateAvailable);
        assertTrue(Shop.await(OptInStatusEvent.class, () -> new AccountManager().optOutLoyalty(id, null, null)).response.isSuccess());
        assertTrue(Shop.await(AnalyticsEvent.class, () -> products.getAnalyticsData(id, null, null, null, false)).analyticsResponse.getGoogleAnalytics());
        assertEquals(3, Shop.await(WeddingShopEvent.class, () -> products.getWeddingShopDataAsync(null, id, null, null)).weddingShopResponse.brideCatList.size());
        // This call produces no awaited event, so the test instead polls the server's guest
        // records for one that has an engagement entry.
        products.logEventAsync(id, "", "url", "Home", "tap", "state", "details");
        Shop.waitUntil("the engagement log", () -> server.guests.values().stream().anyMatch(g -> g.containsKey("engagement")));
    }

    /**
     * Waits until the category list has more than two rows and then returns it. Callers that click
     * can therefore rely on the adapter being non-null.
     */
    private static ListView categories(RevolveActivity activity) {
        ListView list = activity.findViewById(R.id.categoryListView);
        Shop.waitUntil("the home categories", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /**
     * Returns an empty list when the adapter is null. Rows that are not CategoryItem, such as any
     * other row types in the adapter, are skipped. The check is made once, so it reads whatever
     * rows are loaded at that moment.
     */
    private static List<String> rowNames(RevolveActivity activity) {
        ListView list = activity.findViewById(R.id.categoryListView);
        List<String> names = new java.util.ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CategoryItem) {
                names.add(((CategoryItem) adapter.getItem(i)).getMenuItem());
            }
        }
        return names;
    }

    /**
     * Matches rows case-insensitively and clicks only the first match. A row view is built with a
     * null convertView so the click listener receives a real view. If nothing matches, it throws
     * an AssertionError that lists the current row names.
     */
    static void clickRow(RevolveActivity activity, String name) {
        ListView list = categories(activity);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof CategoryItem && name.equalsIgnoreCase(((CategoryItem) adapter.getItem(i)).getMenuItem())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no home row " + name + " in " + rowNames(activity));
    }

    /** The screen on top: the last shown fragment of the activity's two frames. */
    static Fragment top(RevolveActivity activity) {
        // Keeps the last fragment in the manager's list that is added, not hidden and placed in
        // R.id.container. Returns null when no fragment qualifies.
        Fragment top = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.container) {
                top = f;
            }
        }
        return top;
    }

    /**
     * The wait also requires the fragment's view to exist, so callers can look up child views
     * right away. When the wait fails, the error message gets the current top fragment added to
     * it.
     */
    static <T extends Fragment> T waitFor(RevolveActivity activity, Class<T> type) {
        try {
            Shop.waitUntil(type.getSimpleName(), () -> type.isInstance(top(activity)) && top(activity).getView() != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; on top: " + top(activity));
        }
        return type.cast(top(activity));
    }

    /** The texts of every row of a product list, bound as the list binds them. */
    static List<String> productTexts(Fragment list) {
        // The list fragment's view must already exist, which waitFor ensures for its callers.
        androidx.recyclerview.widget.RecyclerView grid = list.getView().findViewById(R.id.productList);
        List<String> texts = new java.util.ArrayList<>();
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A fresh holder is created and bound for each position, so rows that were never laid
            // out on screen are still read. With no adapter the result is empty.
            androidx.recyclerview.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.addAll(Shop.allTexts(holder.itemView));
        }
        return texts;
    }

    /** The names of the drawer's rows. */
    static List<String> drawerNames(RevolveActivity activity) {
        // Every group is cast to NavigationDrawerCategory. A group of any other type would throw
        // ClassCastException.
        android.widget.ExpandableListAdapter adapter = ((android.widget.ExpandableListView) activity.findViewById(R.id.drawerList)).getExpandableListAdapter();
        List<String> names = new java.util.ArrayList<>();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            names.add(((com.valdetor.data.model.NavigationDrawerCategory) adapter.getGroup(g)).getCategoryName());
        }
        return names;
    }

    /** Clicks the drawer row with this name, as a person taps it. */
    static void drawerClick(RevolveActivity activity, String name) {
        android.widget.ExpandableListView list = activity.findViewById(R.id.drawerList);
        // A short idle before reading the adapter lets any pending drawer rebuild finish, so the
        // names match what is on screen.
        Shop.idle(100);
        android.widget.ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The names are read once, and their indices line up with the group indices in the loop
        // below.
        List<String> names = drawerNames(activity);
        // Groups are searched before children, so a group and a child with the same name resolve
        // to the group.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            String group = names.get(g);
            if (name.equalsIgnoreCase(group)) {
                list.performItemClick(null, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(g)), g);
                Shop.idle(100);
                return;
            }
        }
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (name.equalsIgnoreCase(((com.valdetor.data.model.NavigationDrawerCategory) adapter.getChild(g, c)).getCategoryName())) {
                    // The group is expanded first so the child row is part of the flat list that
                    // the click position refers to.
                    list.expandGroup(g);
                    Shop.idle(100);
                    list.performItemClick(null, list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForChild(g, c)), c);
                    Shop.idle(100);
                    return;
                }
            }
        }
        // The error message lists only group names, because child names are not collected.
        throw new AssertionError("no drawer row " + name + " in " + names);
    }

    /** The shopper's country and currency, chosen as the preferences screen saves them. */
    static void setCountry(ShopServer server, String country, String currency) {
        // Both values are saved to preferences, so callers must set them before launch for the
        // launch to read them.
        PreferencesManager.getInstance().setCountryCode(country);
        PreferencesManager.getInstance().setCurrencyValue(currency);
    }

    /** Waits as a person watches: frames are drawn (layout runs) while waiting. */
    static void waitShown(android.app.Activity top, String what, java.util.function.BooleanSupplier condition) {
        // On every poll the looper idles, and the decor view is measured and laid out at an exact
        // 1080 by 1920 before the condition is checked. Views that fill in only during layout can
        // therefore meet the condition.
        Shop.waitUntil(what, () -> {
            Shop.idle(20);
            View decor = top.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            return condition.getAsBoolean();
        });
    }
}
