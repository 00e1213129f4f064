/*
 * Robolectric tests drive the app's main activity through its navigation drawer, search box and
 * product list screens, and also call the data managers directly to check the server's list-side
 * endpoints. A ShopServer is started for each test, and its maps are read to see what the app
 * sent. Each UI test starts from launched(), moves with HomeTest's drawerClick and waitFor, then
 * checks view state through Shop.waitUntil conditions. Product rows are read with item(), which
 * binds adapter positions off screen, and names() skips the first and last positions, which hold
 * the header and footer rows. Sign-in and favourite tests rely on account() putting an account
 * into the server before signIn() fills the form.
 */
package com.valdetor;

import static com.valdetor.HomeTest.drawerClick;
import static com.valdetor.HomeTest.productTexts;
import static com.valdetor.HomeTest.top;
import static com.valdetor.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.CheckTokenForBag;
import com.valdetor.data.eventhandlers.GiftCertificateEvent;
import com.valdetor.data.eventhandlers.SignInSuccessEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.eventhandlers.DesignerDataEvent;
import com.valdetor.data.eventhandlers.FavDesignerEvent;
import com.valdetor.data.eventhandlers.LikeShopEvent;
import com.valdetor.data.eventhandlers.ProductListEvent;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.ScreenNameEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.datamanager.SocialNetworkManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CreateAccountFragment;
import com.valdetor.views.fragments.CustomerCareDetailsFragment;
import com.valdetor.views.fragments.GiftCertificateFragment;
import com.valdetor.views.fragments.HotListFragment;
import com.valdetor.views.fragments.LikeShopFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.ProductSortByListFragment;
import com.valdetor.views.fragments.RefineFragment;
import com.valdetor.views.fragments.SubCategoryListFragment;
import com.valdetor.views.fragments.TopDesignerSectionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopserver.OrderApi;
import shopserver.ShopServer;

/** The drawer and the product lists. */
@RunWith(AppTestRunner.class)
public class ProductListTest {
    /**
     * Holds the server for the current test; tests read its baseUrl for expected page addresses
     * and its accounts and guests maps to see what the app stored.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test talks to the server it started itself.
        server = Shop.start();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs @After methods after a failed test too, so the server is stopped either way.
        Shop.stop(server);
    }

    @Test
    public void drawerShowsTheMenuTreeAndDrillsIn() {
        RevolveActivity activity = launched();
        List<String> drawer = Shop.allTexts(activity.findViewById(R.id.navigation_drawer));
        // The top level of the drawer must hold the six main entries; containsAll ignores order
        // and any extra rows.
        assertTrue(drawer.toString(), drawer.containsAll(List.of("Womens", "Beauty", "Mens", "My Account", "Customer Care", "Gift Certificates")));
        drawerClick(activity, "Womens");
        // After a top-level click the drawer rows change to that entry's submenu, so the test
        // waits for the child names instead of reading them at once.
        Shop.waitUntil("the women's menu", () -> HomeTest.drawerNames(activity).containsAll(List.of("Dresses", "Designers", "Sale")));
        drawerClick(activity, "Dresses");
        Shop.waitUntil("the dresses menu", () -> HomeTest.drawerNames(activity).containsAll(List.of("Mini", "Maxi")));
    }

    @Test
    public void drawerCategoryOpensItsNarrowedList() {
        // openMinis goes Womens, Dresses, Mini and waits for exactly two products.
        ProductListFragment list = openMinis(launched());
        assertEquals("DRESSES: MINI", list.getScreenTitle());
        List<String> texts = productTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("Rosa Slip Mini Dress", "Cleo Sequin Mini Dress")));
        // The maxi dress is among the four dresses of View All, so its absence shows the list is
        // narrowed to the subcategory.
        assertFalse(texts.contains("Marin Maxi Dress"));
    }

    @Test
    public void designersOpenTheBrandIndexAndABrandList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Womens");
        drawerClick(activity, "Designers");
        TopDesignerSectionsFragment designers = waitFor(activity, TopDesignerSectionsFragment.class);
        // Waits until one expected name is shown, then checks that a name from another menu is
        // left out of this index.
        HomeTest.waitShown(activity, "the designers", () -> Shop.allTexts(designers.getView()).contains("Bellweather"));
        assertFalse(Shop.allTexts(designers.getView()).contains("Veloce"));
    }

    @Test
    public void beautyShopByBrandListsBeautyBrandsOnly() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Beauty");
        drawerClick(activity, "Shop by Brand");
        TopDesignerSectionsFragment brands = waitFor(activity, TopDesignerSectionsFragment.class);
        // Same check as the women's designers: one beauty brand must appear and a non-beauty
        // designer must not.
        HomeTest.waitShown(activity, "the beauty brands", () -> Shop.allTexts(brands.getView()).contains("Glow Theory"));
        assertFalse(Shop.allTexts(brands.getView()).contains("Lina Marr"));
    }

    @Test
    public void hotListAndBeautyLandingPages() throws Exception {
        RevolveActivity activity = launched();
        drawerClick(activity, "Mens");
        drawerClick(activity, "The Hot List");
        // url() reads the address the WebView shadow last recorded, not any rendered content.
        String hot = url(waitFor(activity, HotListFragment.class));
        assertTrue(hot, hot.startsWith(server.baseUrl() + "web/hot-list"));
        // The shadowed WebView does not render pages, so the page is fetched again over HTTP to
        // check that it lists a men's item and not the women's dress.
        String page = new String(new java.net.URL(hot).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Oxford Button-Down Shirt") && !page.contains("Rosa Slip Mini Dress"));
        // Main Menu returns the drawer to the top level so the Beauty entry can be reached again.
        drawerClick(activity, "Main Menu");
        drawerClick(activity, "Beauty");
        drawerClick(activity, "View All");
        assertTrue(url(waitFor(activity, HotListFragment.class)).startsWith(server.baseUrl() + "web/shop-beauty"));
    }

    @Test
    public void giftCertificatesFromTheDrawer() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Gift Certificates");
        GiftCertificateFragment gift = waitFor(activity, GiftCertificateFragment.class);
        // anyMatch with contains is used because the amount may sit inside a longer label.
        Shop.waitUntil("the amounts", () -> Shop.allTexts(gift.getView()).stream().anyMatch(t -> t.contains("$100")));
    }

    @Test
    public void likeShopShowsTheFeed() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Womens");
        drawerClick(activity, "#ShopTheLook");
        LikeShopFragment feed = waitFor(activity, LikeShopFragment.class);
        RecyclerView looks = feed.getView().findViewById(R.id.shopthelook_list);
        // Waits both for an adapter to be set and for it to hold more than one row.
        Shop.waitUntil("the looks", () -> looks.getAdapter() != null && looks.getAdapter().getItemCount() > 1);
    }

    @Test
    public void customerCareItemOpensItsPage() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Customer Care");
        drawerClick(activity, "Contact Us");
        CustomerCareDetailsFragment page = waitFor(activity, CustomerCareDetailsFragment.class);
        // This page's WebView has the id web_view, while url() looks up webview, so the shadow is
        // read here directly.
        String url = shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "web/customer-care/contact"));
    }

    @Test
    public void headerSignInOpensTheAccountScreen() {
        RevolveActivity activity = launched();
        // While signed out, the drawer header text is itself the entry that opens the sign-in
        // screen.
        activity.findViewById(R.id.TV_drawer_list).performClick();
        waitFor(activity, CreateAccountFragment.class);
    }

    @Test
    public void shareAppOpensTheChooser() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Share App");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT, so the ACTION_SEND intent is
        // read from there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void nextPageShowsTheRestOfTheList() {
        RevolveActivity activity = launched();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        // The search action is expanded first so its SearchView is shown; setQuery with submit set
        // to true also submits the query.
        toolbar.getMenu().findItem(R.id.action_product_search).expandActionView();
        ((androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(R.id.action_product_search).getActionView()).setQuery("e", true);
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        // A full first page shows eight products.
        Shop.waitUntil("page one", () -> names(list).size() == 8);
        List<String> first = names(list);
        // With eight names, names() reads positions 1 to 8, so the adapter holds 10 rows and
        // position 9 is the footer that carries the next-page arrow.
        item(list, 9).findViewById(R.id.nextarrow).performClick();
        // Page two counts as loaded once its first name is not among page one's names.
        Shop.waitUntil("page two", () -> !names(list).isEmpty() && !first.contains(names(list).get(0)));
    }

    @Test
    public void sortOrdersTheListByPrice() {
        RevolveActivity activity = launched();
        ProductListFragment list = openMinis(activity);
        // Opens the sort screen through the fragment's own method rather than through a tap.
        list.navigateToSortByFragment();
        ProductSortByListFragment sort = waitFor(activity, ProductSortByListFragment.class);
        RecyclerView options = sort.getView().findViewById(R.id.list);
        clickRowWithText(options, "Price: High to Low");
        ProductListFragment sorted = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the sorted list", () -> names(sorted).size() == 2);
        // The mini list has exactly these two products; high to low must put the sequin dress
        // first.
        assertEquals(List.of("Cleo Sequin Mini Dress", "Rosa Slip Mini Dress"), names(sorted));
    }

    @Test
    public void refineByDesignerNarrowsTheList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Womens");
        drawerClick(activity, "Dresses");
        drawerClick(activity, "View All");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        // View All of dresses shows four products before refining.
        Shop.waitUntil("the dresses", () -> names(list).size() == 4);
        list.getView().findViewById(R.id.text_filter).performClick();
        RefineFragment refine = waitFor(activity, RefineFragment.class);
        // The designer list is looked up only once it exists inside the refine view.
        Shop.waitUntil("the designer tab", () -> refine.getView().findViewById(R.id.fragment_refine_data_list) != null);
        RecyclerView designers = refine.getView().findViewById(R.id.fragment_refine_data_list);
        clickRowWithText(designers, "Ostra");
        // Applying the selection returns to a product list, which waitFor then finds.
        refine.getView().findViewById(R.id.element_apply_btn_text).performClick();
        ProductListFragment refined = waitFor(activity, ProductListFragment.class);
        // The refined list must keep exactly the chosen designer's two dresses, in this order.
        Shop.waitUntil("the refined list", () -> names(refined).equals(List.of("Marin Maxi Dress", "Cleo Sequin Mini Dress")));
    }

    @Test
    public void subCategoryDropDownSwitchesTheList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Mens");
        drawerClick(activity, "New Arrivals");
        drawerClick(activity, "Shoes");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the new shoes", () -> names(list).size() == 2);
        // Tapping the subcategory bar opens the subcategory list, whose rows switch the product
        // list.
        list.getView().findViewById(R.id.linearLayoutSubCategory).performClick();
        SubCategoryListFragment subs = waitFor(activity, SubCategoryListFragment.class);
        RecyclerView rows = subs.getView().findViewById(R.id.rv_sub_category_list);
        clickRowWithText(rows, "BOOTS");
        ProductListFragment boots = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the new boots", () -> names(boots).equals(List.of("Lace-Up Work Boot")));
    }

    @Test
    public void heartingAProductStoresTheFavourite() {
        RevolveActivity activity = launched();
        ProductListFragment list = openMinis(activity);
        // Position 1 is the first product; its heart is tapped while signed out.
        item(list, 1).findViewById(R.id.favorite).performClick();
        // The guest key is not known to the test, so every guest's favorites value is checked as
        // text for the product code.
        Shop.waitUntil("the favourite on the server", () -> server.guests.values().stream()
                .anyMatch(g -> String.valueOf(g.get("favorites")).contains("LMAR-WD1")));
    }

    @Test
    public void guestHeartingADesignerIsAskedToSignIn() {
        String id = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        // With the device id and a null token and user id, the add request is made as a guest.
        AddDesignerFavEvent added = Shop.await(AddDesignerFavEvent.class,
                () -> new ProductManager().getFavAsync(id, null, null, null, "bcode=Ostra", "add"));
        // A guest's designer favourite is refused, and the later fetch shows nothing was stored.
        assertFalse(added.genericSuccessResponse.isSuccess());
        FavDesignerEvent fav = Shop.await(FavDesignerEvent.class, () -> new ProductManager().getFavDesignerData(id, null, null, null));
        assertTrue(fav.favoriteDesignerResponse.getDesignersList().isEmpty());
    }

    @Test
    public void productFromTheListOpensItsDetail() {
        RevolveActivity activity = launched();
        ProductListFragment list = openMinis(activity);
        item(list, 2).performClick();
        ProductDetailFragment detail = waitFor(activity, ProductDetailFragment.class);
        Shop.waitUntil("the product", () -> Shop.allTexts(detail.getView()).contains("Cleo Sequin Mini Dress"));
    }

    @Test
    public void drawerGreetsTheShopperAfterSignIn() {
        RevolveActivity activity = launched();
        // The signed-out header text is checked before signIn changes it.
        assertEquals("Sign In / Register", ((TextView) activity.findViewById(R.id.TV_drawer_list)).getText().toString());
        ShopServer.Account account = account();
        OrderApi.Order order = new OrderApi.Order();
        // One order worth 120 points with one shipment; the Loyalty Club row later shows this
        // total.
        order.points = 120;
        order.shipments.add(new OrderApi.Shipment());
        account.data.put("orders", new java.util.concurrent.CopyOnWriteArrayList<>(List.of(order)));
        signIn(activity, account);
        // My Account, My Settings, then its "My Revolve" header lists the account rows with the Loyalty Club points
        drawerClick(activity, "My Account");
        drawerClick(activity, "My Settings");
        drawerClick(activity, "My Revolve");
        android.widget.ExpandableListView drawer = activity.findViewById(R.id.drawerList);
        // The row index is found by name, and getGroupView with no convert view builds a fresh
        // row, so the check does not depend on what is on screen.
        int row = HomeTest.drawerNames(activity).indexOf("Loyalty Club");
        View loyalty = drawer.getExpandableListAdapter().getGroupView(row, false, null, drawer);
        assertEquals("120", ((TextView) loyalty.findViewById(R.id.loyalty_level_point)).getText().toString());
        assertEquals(View.VISIBLE, loyalty.findViewById(R.id.loyalty_level_image).getVisibility());
    }

    @Test
    public void signedInShopperFavouritesTheDesignerOfItsList() {
        RevolveActivity activity = launched();
        ShopServer.Account account = account();
        signIn(activity, account);
        drawerClick(activity, "Womens");
        drawerClick(activity, "Designers");
        TopDesignerSectionsFragment designers = waitFor(activity, TopDesignerSectionsFragment.class);
        ListView index = designers.getView().findViewById(R.id.alphabeticList);
        // designer() returns null until the row exists, so it also serves as the wait condition.
        Shop.waitUntil("the designer Ostra", () -> index.getAdapter() != null && designer(index, "Ostra") != null);
        designer(index, "Ostra").performClick();
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("Ostra's list", () -> names(list).contains("Lou Puff Sleeve Top"));
        // The last adapter row of a designer's list holds the favourite control, reached at item
        // count minus one.
        item(list, ((RecyclerView) list.getView().findViewById(R.id.productList)).getAdapter().getItemCount() - 1)
                .findViewById(R.id.favoriteLayout).performClick();
        // account is the same object the server holds, so its data map shows the saved favourite.
        Shop.waitUntil("the favourite designer", () -> String.valueOf(account.data.get("favoriteDesigners")).contains("D2"));
        // An empty device id with the token and user id kept by sign-in makes the request as the
        // signed-in shopper.
        FavDesignerEvent fav = Shop.await(FavDesignerEvent.class, () -> new ProductManager().getFavDesignerData("",
                PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), null));
        assertEquals(List.of("Ostra"), fav.favoriteDesignerResponse.getDesignersList());
    }

    @Test
    public void giftBannerOfAGiftSearchOpensGiftCertificates() {
        RevolveActivity activity = launched();
        androidx.appcompat.widget.Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        toolbar.getMenu().findItem(R.id.action_product_search).expandActionView();
        ((androidx.appcompat.widget.SearchView) toolbar.getMenu().findItem(R.id.action_product_search).getActionView()).setQuery("dress gifts", true);
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the dresses", () -> names(list).contains("Marin Maxi Dress"));
        // Position 0 is the header row above the products; for a gift search it shows the gift
        // banner.
        View banner = item(list, 0).findViewById(R.id.gift_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        waitFor(activity, GiftCertificateFragment.class);
    }

    /** Sizes with labels, token status (a live and an unknown token) and gift certificates, through ProductManager. */
    @Test
    public void sizeTokenAndGiftCertificateEndpointsAnswerThroughTheManager() {
        ShopServer.Account account = account();
        ProductManager products = new ProductManager();
        // Signs in through AccountManager directly and takes the token and user id from the
        // response.
        SignInResponse session = Shop.await(SignInSuccessEvent.class,
                () -> new AccountManager().signInAsync(account.email, account.password, "device-1", false)).signInResponse;
        SizeDistributionEvent sizes = Shop.await(SizeDistributionEvent.class, () -> products.getSizeDistributionWithLabelAsync("LMAR-WD1",
                session.getUserId(), session.getToken(), "device-1", null));
        // Index 2 of the size list is asserted to be M and sold out.
        assertEquals("M", sizes.response.getAllSizes().get(2).getSizeLabel());
        assertEquals("Sold Out", sizes.response.getAllSizes().get(2).getQuantityStatus());
        assertTrue(Shop.await(CheckTokenForBag.class, () -> products.checkTokenStatus("device-1", session.getToken(), session.getUserId(),
                null, ScreenNameEnum.FromMyBag)).genericSuccessResponse.isSuccess());
        // A token the server never issued is refused, with the status code asserted below.
        GenericSuccessResponse expired = Shop.await(CheckTokenForBag.class, () -> products.checkTokenStatus("device-1", "old-token",
                session.getUserId(), null, ScreenNameEnum.FromMyBag)).genericSuccessResponse;
        assertFalse(expired.isSuccess());
        assertEquals("20", expired.getStatusCode());
        GiftCertificateEvent gifts = Shop.await(GiftCertificateEvent.class, () -> products.getGiftCertificates("device-1", null, null, null));
        // The first certificate shows $25.00, and four are listed in all.
        assertEquals("$25.00", gifts.giftCertResponse.getGiftCert().get(0).getDisplayValue());
        assertEquals(4, gifts.giftCertResponse.getGiftCert().size());
    }

    /** The server's list-side endpoints, answered through the app's own managers. */
    @Test
    public void listEndpointsAnswerThroughTheManagers() {
        String id = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        ProductManager products = new ProductManager();
        // Page 1 of the dresses, with sort key priceLowHigh and one designer filter, gives two
        // items with the sequin mini first.
        ProductListEvent page = Shop.await(ProductListEvent.class, () -> products.getProductListAsync(id,
                server.baseUrl() + "web/brands?d=Womens&category=dresses", 1, "priceLowHigh", "&designer=D2", null, null, null, null));
        assertEquals("Cleo Sequin Mini Dress", page.productListResponse.getPageItems().get(0).getProductName());
        assertEquals(2, page.productListResponse.getPageItems().size());
        DesignerDataEvent index = Shop.await(DesignerDataEvent.class, () -> products.getDesignerListAsync(id, null, null, null, false));
        // The full designer index has five entries, and the beauty index one.
        assertEquals(5, index.designerResponse.getDesignerList().size());
        DesignerDataEvent beauty = Shop.await(DesignerDataEvent.class, () -> products.getBeautyListAsync(id, "web/beauty-brands?d=Womens", null, null, null, false));
        assertEquals(1, beauty.designerResponse.getDesignerList().size());
        // Fetches page 1 of the women's like-shop feed through SocialNetworkManager.
        LikeShopEvent looks = Shop.await(LikeShopEvent.class, () -> new SocialNetworkManager().getRevolveMeDataAsync(
                server.baseUrl() + "web/like-shop", id, null, null, RevolveCategoryEnum.Womens, null, 1));
        assertTrue(looks.likeShopData.isSuccess());
    }

    private static RevolveActivity launched() {
        // The drawer must hold more than five groups before returning, so the top-level menu is
        // filled in before any drawerClick.
        RevolveActivity activity = Shop.launch();
        android.widget.ExpandableListView drawer = activity.findViewById(R.id.drawerList);
        Shop.waitUntil("the drawer", () -> drawer.getExpandableListAdapter() != null && drawer.getExpandableListAdapter().getGroupCount() > 5);
        return activity;
    }

    private ShopServer.Account account() {
        // Builds an account and puts it into the server's accounts map keyed by email, so both the
        // sign-in form and AccountManager find it.
        ShopServer.Account account = new ShopServer.Account();
        account.email = "ann@example.com";
        account.password = "secret1";
        account.firstName = "Ann";
        account.lastName = "Lee";
        server.accounts.put(account.email, account);
        return account;
    }

    /** Signs in on the drawer header's sign-in screen; the drawer then greets the shopper. */
    private static void signIn(RevolveActivity activity, ShopServer.Account account) {
        // Opens the sign-in screen from the drawer header, as a signed-out shopper would.
        activity.findViewById(R.id.TV_drawer_list).performClick();
        View form = waitFor(activity, CreateAccountFragment.class).getView();
        ((TextView) form.findViewById(R.id.edt_username)).setText(account.email);
        ((TextView) form.findViewById(R.id.edt_password)).setText(account.password);
        // Submits the form only after both fields are filled.
        form.findViewById(R.id.signin_btn).performClick();
        TextView header = activity.findViewById(R.id.TV_drawer_list);
        // contentEquals compares the header's CharSequence as text; the greeting uses the
        // account's first name.
        Shop.waitUntil("the greeting", () -> ("Hi, " + account.firstName).contentEquals(header.getText()));
    }

    /** The name label of a designer's row in the designer index. */
    private static View designer(ListView index, String name) {
        // Each row is built with getView and no convert view, and a matching label is returned
        // only if it has a click listener, so matching text that cannot be tapped is passed over;
        // null when no row matches.
        for (int i = 0; i < index.getAdapter().getCount(); i++) {
            View found = label(index.getAdapter().getView(i, null, index), name);
            if (found != null && found.hasOnClickListeners()) {
                return found;
            }
        }
        return null;
    }

    private static ProductListFragment openMinis(RevolveActivity activity) {
        // Womens, Dresses, Mini must be clicked in this order, since each click opens the next
        // submenu.
        drawerClick(activity, "Womens");
        drawerClick(activity, "Dresses");
        drawerClick(activity, "Mini");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        // The mini list holds exactly two products, so waiting for two means it is fully loaded.
        Shop.waitUntil("the minis", () -> names(list).size() == 2);
        return list;
    }

    private static String url(Fragment page) {
        // Reads the WebView with the id webview and returns the last address its shadow recorded.
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The product row at this list position (1 is the first product), bound as the list binds it. */
    private static View item(ProductListFragment list, int position) {
        RecyclerView grid = list.getView().findViewById(R.id.productList);
        // createViewHolder and bindViewHolder run outside the RecyclerView's own layout, so any
        // position can be read even when it is off screen, and each call returns a new view.
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(position));
        grid.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The product names of a list, in its order. */
    private static List<String> names(ProductListFragment list) {
        RecyclerView grid = list.getView().findViewById(R.id.productList);
        List<String> names = new ArrayList<>();
        // Starts at 1 and stops before count minus 1, skipping the header and footer; for a count
        // of 4, positions 1 and 2 give two names. A null adapter gives an empty list.
        for (int i = 1; grid.getAdapter() != null && i < grid.getAdapter().getItemCount() - 1; i++) {
            names.add(((android.widget.TextView) item(list, i).findViewById(R.id.productname)).getText().toString());
        }
        return names;
    }

    /** Lays the screen out and taps the shown row with the text (its check box when it has one). */
    private static void clickRowWithText(RecyclerView rows, String text) {
        List<String> seen = new ArrayList<>();
        Shop.waitUntil("a row " + text, () -> {
            Shop.idle(20);
            View decor = rows.getRootView();
            // The whole root is measured and laid out at a fixed 1080 by 1920, because a
            // RecyclerView attaches child views only during layout; without this getChildCount
            // stays at zero.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            seen.clear();
            // Only attached children are searched, so a row must fit inside the laid-out area to
            // be found.
            for (int i = 0; i < rows.getChildCount(); i++) {
                seen.addAll(Shop.allTexts(rows.getChildAt(i)));
                if (Shop.allTexts(rows.getChildAt(i)).contains(text)) {
                    View box = checkBox(rows.getChildAt(i));
                    View label = label(rows.getChildAt(i), text);
                    (box != null ? box : label != null && label.hasOnClickListeners() ? label : rows.getChildAt(i)).performClick();
                    // Returning true ends the wait; false leaves the condition unmet.
                    return true;
                }
            }
            return false;
        });
    }

    private static View label(View view, String text) {
        // Depth-first search for the first TextView whose text equals the given string exactly.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        // A view that is not a ViewGroup fails the loop condition at once, so the search ends at
        // leaves.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = label(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View checkBox(View view) {
        // Depth-first, returns the first CheckBox found, which may be the view itself; null when
        // there is none.
        if (view instanceof CheckBox) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = checkBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
