/*
 * Robolectric tests that drive RevolveActivity against a ShopServer started before each test and
 * stopped after it, covering gift certificates, the shop-the-look feed, the beauty and activewear
 * pages, the designer indexes and the area endpoints. Each UI test launches the activity, reaches
 * a screen through drawer clicks or a deep link, and waits for the expected fragment in
 * R.id.container via shown(). It then acts on that fragment's views. It checks either the views or
 * what the server recorded in its guests and accounts maps. The designer helpers build every row
 * from the ListView's adapter, so rows that are not laid out count as well. The last test calls
 * the data managers directly and waits for the event class each call delivers.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.data.eventhandlers.AnalyticsEvent;
import com.valdetor.data.eventhandlers.BeautyVideoEvent;
import com.valdetor.data.eventhandlers.DesignerDataEvent;
import com.valdetor.data.eventhandlers.LikeShopEvent;
import com.valdetor.data.eventhandlers.OpenContractEvent;
import com.valdetor.data.eventhandlers.OptInStatusEvent;
import com.valdetor.data.eventhandlers.PredictionsEvent;
import com.valdetor.data.eventhandlers.ReviewConfirmEvent;
import com.valdetor.data.eventhandlers.SideBarListEvent;
import com.valdetor.data.eventhandlers.StyleExpertEvent;
import com.valdetor.data.eventhandlers.VerifyHumanEvent;
import com.valdetor.data.eventhandlers.WeddingShopEvent;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.datamanager.SocialNetworkManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.ActiveWearFragment;
import com.valdetor.views.fragments.GiftCertificateFragment;
import com.valdetor.views.fragments.HotListFragment;
import com.valdetor.views.fragments.KidsDesignerFragment;
import com.valdetor.views.fragments.LikeShopFragment;
import com.valdetor.views.fragments.ProductAddedToBagFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.TopDesignerSectionsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import shopserver.Catalog;
import shopserver.ShopServer;

/** The special shops: shop the look, beauty, activewear, designers and e-gift certificates. */
@RunWith(AppTestRunner.class)
public class ShopsTest {
    /**
     * A fresh server for each test; tests read its baseUrl and its guests and accounts maps to see
     * what the app sent.
     */
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    @Test
    public void eGiftCertificateNeedsARecipientThenGoesInTheBag() {
        // Checking the email option before the recipient fields are filled makes the first confirm
        // fail with the email error; the second confirm, after all three fields are set, adds the
        // certificate.
        RevolveActivity activity = Shop.launch();
        CustomerCareTest.clickDrawer(activity, "Gift Certificates");
        // Waiting for a text containing 100 makes sure the amount options are filled in before the
        // form is touched.
        Shop.waitUntil("the amounts", () -> shown(activity) instanceof GiftCertificateFragment
                && Shop.texts(shown(activity).getView()).stream().anyMatch(t -> t.contains("100")));
        View form = shown(activity).getView();
        ((RadioButton) form.findViewById(R.id.email)).setChecked(true);
        form.findViewById(R.id.confirm_button).performClick();
        // The pause lets the click's result reach the layout before the error of the recipient
        // layout is read.
        Shop.idle(500);
        assertEquals("Please enter a valid email address.", ((TextInputLayout) form.findViewById(R.id.recipient_email_layout)).getError().toString());

        ((android.widget.EditText) form.findViewById(R.id.recipient_email)).setText("friend@example.com");
        ((android.widget.EditText) form.findViewById(R.id.confirm_email)).setText("friend@example.com");
        ((android.widget.EditText) form.findViewById(R.id.edit_message)).setText("Happy birthday");
        form.findViewById(R.id.confirm_button).performClick();
        // The added-to-bag sheet is found by its class name used as the fragment tag.
        Shop.waitUntil("the added-to-bag sheet", () -> activity.getSupportFragmentManager()
                .findFragmentByTag(ProductAddedToBagFragment.class.getName()) != null);
        // The bag read is that of the first guest in server.guests; it must hold exactly the one
        // item EGC250.
        assertEquals("[EGC250]", server.guests.values().iterator().next().get("bag").toString());
    }

    @Test
    public void shopTheLookFeedOpensTheProductOfAPost() {
        RevolveActivity activity = Shop.launch();
        CustomerCareTest.clickDrawer(activity, "Womens");
        CustomerCareTest.clickDrawer(activity, "#ShopTheLook");
        Shop.waitUntil("the feed", () -> shown(activity) instanceof LikeShopFragment
                && ((RecyclerView) shown(activity).getView().findViewById(R.id.shopthelook_list)).getAdapter() != null);
        RecyclerView feed = shown(activity).getView().findViewById(R.id.shopthelook_list);
        RecyclerView.Adapter adapter = feed.getAdapter();
        // More than two items guarantees that position 1 exists for the holder built below.
        assertTrue(adapter.getItemCount() > 2);
        // The holder is built with view type 1 and bound to position 1 by hand, so the post's
        // image can be clicked without the RecyclerView laying anything out.
        RecyclerView.ViewHolder post = adapter.createViewHolder(feed, 1);
        adapter.bindViewHolder(post, 1);
        post.itemView.findViewById(R.id.revolve_me_image).performClick();
        Shop.waitUntil("the product page", () -> shown(activity) instanceof ProductDetailFragment);
    }

    @Test
    public void beautyViewAllOpensTheBeautyLanding() {
        RevolveActivity activity = Shop.launch();
        CustomerCareTest.clickDrawer(activity, "Beauty");
        CustomerCareTest.clickDrawer(activity, "View All");
        Shop.waitUntil("the beauty landing", () -> shown(activity) instanceof HotListFragment);
        WebView page = shown(activity).getView().findViewById(R.id.webview);
        // The URL is also the failure message, so a wrong address shows up in the report; it must
        // start with the server's base URL, the beauty path and a query.
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "web/shop-beauty?"));
    }

    @Test
    public void activewearPageSendsItsListLinksToTheProductList() {
        RevolveActivity activity = Shop.launch();
        CustomerCareTest.clickDrawer(activity, "Womens");
        CustomerCareTest.clickDrawer(activity, "Activewear");
        Shop.waitUntil("the activewear page", () -> shown(activity) instanceof ActiveWearFragment);
        WebView page = shown(activity).getView().findViewById(R.id.webview);
        // The whole URL is compared, with the department in the path and the device type as its
        // query.
        assertEquals(server.baseUrl() + "web/activewear/Womens?deviceType=revolveandroidphone", shadowOf(page).getLastLoadedUrl());
        // link() must report true for a brands URL for sneakers, and the wait below then needs a
        // ProductListFragment in the container.
        assertTrue(CustomerCareTest.link(page, server.baseUrl() + "web/brands?d=Womens&category=shoes&subcategory=sneakers"));
        Shop.waitUntil("the sneakers", () -> shown(activity) instanceof ProductListFragment);
    }

    @Test
    public void designerIndexListsTheDepartmentsDesigners() {
        List<String> designers = designers(openDesigners(Shop.launch()).getView());
        // The womens index must contain both expected designers and must not contain the third
        // name; the list is also the failure message.
        assertTrue(designers.toString(), designers.containsAll(List.of("Lina Marr", "Glow Theory")) && !designers.contains("Veloce"));
    }

    @Test
    public void designerHeartSavesAndDropsTheFavouriteDesignerOfASignedInShopper() {
        RevolveActivity activity = Shop.launch();
        // Signs up through the form opened by the drawer's header, with the password entered
        // twice, before the index is opened.
        activity.findViewById(R.id.TV_drawer_list).performClick(); // the drawer's sign-in header
        View form = CustomerCareTest.shown(activity).getView();
        ((TextView) form.findViewById(R.id.edt_email)).setText("ann@example.com");
        ((TextView) form.findViewById(R.id.edt_pass)).setText("secret1");
        ((TextView) form.findViewById(R.id.edt_verify_pass)).setText("secret1");
        form.findViewById(R.id.sign_up_button).performClick();
        Shop.waitUntil("signed in", () -> PreferencesManager.getInstance().isUserLoggedIn());
        TopDesignerSectionsFragment index = openDesigners(activity);

        heart(index, "Ostra").performClick();
        // The heart's state is read from the resource id its drawable was created from: the active
        // favicon when saved, the plain one when not.
        Shop.waitUntil("Ostra's full heart", () -> shadowOf(heart(index, "Ostra").getDrawable()).getCreatedFromResId()
                == R.drawable.rc_like_favicon_womens_active);
        // The account's favoriteDesigners holds the designer's id, a set with only D2.
        assertEquals(Set.of("D2"), server.accounts.values().iterator().next().data.get("favoriteDesigners"));
        // designers() flattens all texts in row order, and indexOf finds the first one; that the
        // text just before it is Favorites means the saved designer now also appears first under a
        // Favorites header.
        assertEquals("Favorites", designers(index.getView()).get(designers(index.getView()).indexOf("Ostra") - 1));

        heart(index, "Ostra").performClick();
        Shop.waitUntil("Ostra's empty heart", () -> shadowOf(heart(index, "Ostra").getDrawable()).getCreatedFromResId()
                == R.drawable.rc_like_favicon_womens);
        // After the second click the set is empty, not removed from the account data.
        assertEquals(Set.of(), server.accounts.values().iterator().next().data.get("favoriteDesigners"));
    }

    @Test
    public void guestDesignerHeartAsksToSignInThenSavesTheDesigner() {
        RevolveActivity activity = Shop.launch();
        TopDesignerSectionsFragment index = openDesigners(activity);
        heart(index, "Ostra").performClick();
        // A guest's heart click opens a dialog, which is found by its message text in the latest
        // dialog's decor view.
        Shop.waitUntil("the sign-in dialog", () -> ShadowDialog.getLatestDialog() != null && Shop.texts(ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains("Sign in to save your favourite designers."));
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.btn_popup_sign_in).performClick();
        View form = shown(activity).getView();
        ((TextView) form.findViewById(R.id.edt_email)).setText("ann@example.com");
        ((TextView) form.findViewById(R.id.edt_pass)).setText("secret1");
        ((TextView) form.findViewById(R.id.edt_verify_pass)).setText("secret1");
        form.findViewById(R.id.sign_up_button).performClick();
        // shown(activity) == index checks identity: after sign-up the very same index fragment
        // must be back in the container, with the heart full, so the save asked for before sign-in
        // was carried out.
        Shop.waitUntil("Ostra's full heart", () -> shown(activity) == index && shadowOf(heart(index, "Ostra").getDrawable())
                .getCreatedFromResId() == R.drawable.rc_like_favicon_womens_active);
        assertEquals(Set.of("D2"), server.accounts.values().iterator().next().data.get("favoriteDesigners"));
    }

    @Test
    public void kidsDesignersListGirlsAndBoysAToZAndOpenADesignersList() {
        // The deep link carries d=Kids, which opens the kids department whose Designers row is
        // clicked next.
        RevolveActivity activity = DeepLinkTest.follow("https://www.shop.example/category/kids?src=mail&d=Kids");
        HomeTest.clickRow(activity, "Designers");
        FragmentManager tabs = HomeTest.waitFor(activity, KidsDesignerFragment.class).getChildFragmentManager();
        // The two child fragments are the girls' and boys' tabs, each sorted A to Z; a designer
        // sold in both departments appears in both lists.
        HomeTest.waitShown(activity, "the girls' and boys' designers A to Z", () -> tabs.getFragments().size() == 2
                && Shop.allTexts(tabs.getFragments().get(0).getView()).equals(List.of("Acorn Kids", "Bloom & Bee", "Marigold"))
                && Shop.allTexts(tabs.getFragments().get(1).getView()).equals(List.of("Acorn Kids", "Puddle Jump")));
        // Once both lists are in, the shared progress dialog must be hidden.
        assertFalse(RevolveActivity.progressDialog.isShowing());

        ((ListView) tabs.getFragments().get(1).getView().findViewById(R.id.list)).getChildAt(1).findViewById(R.id.leftMenuItemLayout).performClick();
        ProductListFragment list = HomeTest.waitFor(activity, ProductListFragment.class);
        assertEquals("Puddle Jump", list.getScreenTitle());
        // The list is ready once a text starting with Love and the designer's name appears; then
        // it must hold that designer's jacket but not another designer's sweater.
        Shop.waitUntil("the designer's list", () -> HomeTest.productTexts(list).stream().anyMatch(t -> t.startsWith("Love Puddle Jump?")));
        // the designer's kids products by name, and no other boys' designer's
        Shop.waitUntil("the designer's products", () -> HomeTest.productTexts(list).contains("Splash Rain Jacket"));
        assertFalse(HomeTest.productTexts(list).contains("Acorn Knit Sweater"));
    }

    @Test
    public void kidsDesignersWithAnEmptyDepartmentStillLoad() {
        // The boys' department is emptied before launch, so only the girls' tab can get designers;
        // the wait needs just the first tab.
        removeKids("Boys");
        RevolveActivity activity = DeepLinkTest.follow("https://www.shop.example/category/kids?src=mail&d=Kids");
        HomeTest.clickRow(activity, "Designers");
        FragmentManager tabs = HomeTest.waitFor(activity, KidsDesignerFragment.class).getChildFragmentManager();
        HomeTest.waitShown(activity, "the girls' designers", () -> !tabs.getFragments().isEmpty()
                && Shop.allTexts(tabs.getFragments().get(0).getView()).equals(List.of("Acorn Kids", "Bloom & Bee", "Marigold")));
        assertFalse(RevolveActivity.progressDialog.isShowing());

        // no kids' designer at all: both answers are empty, the spinner goes and the shopper is told
        removeKids("Girls");
        // Going back leaves the kids designers screen, so clicking Designers again reads the data
        // after both departments were removed.
        activity.onBackPressed();
        HomeTest.clickRow(activity, "Designers");
        Shop.waitUntil("the no-designers message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Shop.allTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.message_error)));
        assertFalse(RevolveActivity.progressDialog.isShowing());
    }

    /** Takes a kids' department off every designer of the stand-in's catalog. */
    private void removeKids(String department) {
        // Designers without a kids array are left as they are; JsonArray.remove drops the first
        // element equal to the given primitive, so a department listed twice keeps one copy.
        for (com.google.gson.JsonObject designer : Catalog.list(server, "designers")) {
            if (designer.has("kids")) {
                designer.getAsJsonArray("kids").remove(new com.google.gson.JsonPrimitive(department));
            }
        }
    }

    private static TopDesignerSectionsFragment openDesigners(RevolveActivity activity) {
        CustomerCareTest.clickDrawer(activity, "Womens");
        CustomerCareTest.clickDrawer(activity, "Designers");
        // The wait needs both the index fragment and at least one text in its list, since
        // designers() gives an empty list while the list or its adapter is missing.
        Shop.waitUntil("the designers", () -> shown(activity) instanceof TopDesignerSectionsFragment
                && designers(shown(activity).getView()).size() > 0);
        return (TopDesignerSectionsFragment) shown(activity);
    }

    /** The heart of the first row of the named designer in the first designer list. */
    private static ImageView heart(TopDesignerSectionsFragment index, String designer) {
        // Each row is built fresh from the adapter with no recycled view, so the returned heart
        // belongs to a new view; callers call heart() again whenever they want the current
        // drawable.
        ListView list = index.getView().findViewById(R.id.alphabeticList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a visible nameLL, such as section headers, are skipped; the first row
            // whose name matches wins, which for a saved designer is the row under Favorites.
            if (row.findViewById(R.id.nameLL) != null && row.findViewById(R.id.nameLL).getVisibility() == View.VISIBLE
                    && designer.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())) {
                return row.findViewById(R.id.fav);
            }
        }
        // A missing designer fails the test with its name rather than returning null.
        throw new AssertionError("no row of " + designer);
    }

    /** The rows of the first designer list (its adapter's rows, laid out or not). */
    private static List<String> designers(View screen) {
        List<String> texts = new ArrayList<>();
        ListView list = screen.findViewById(R.id.alphabeticList);
        if (list != null && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Every text of every row is added in order, so a row with several texts gives
                // several entries.
                texts.addAll(Shop.allTexts(list.getAdapter().getView(i, null, list)));
            }
        }
        return texts;
    }

    /**
     * The calls behind the shop's other areas (style expert, loyalty, side menu, wedding shop, beauty videos, the human
     * check, beauty brands, review confirmation, analytics, the like-shop feed, address predictions, the open contract and
     * the engagement and conversion logs) through the app's managers.
     */
    @Test
    public void areaEndpointsAnswerThroughTheAppsManagers() {
        // Each Shop.await pairs a manager call with the event class it is expected to deliver, and
        // the fields of that event are then checked.
        ProductManager products = new ProductManager();
        AccountManager accounts = new AccountManager();
        CheckoutManager checkout = new CheckoutManager();
        String device = "device-1";

        StyleExpertEvent style = Shop.await(StyleExpertEvent.class, () -> accounts.getStyleExpertMessages(device, "", ""));
        assertEquals("Thank you!", style.styleExpertMsgResponse.getConfirmationHeader());
        OptInStatusEvent loyalty = Shop.await(OptInStatusEvent.class, () -> accounts.optOutLoyalty(device, "", ""));
        assertTrue(loyalty.response.getTermsUrl().endsWith("web/loyalty-data"));
        SideBarListEvent menu = Shop.await(SideBarListEvent.class,
                () -> products.getSideBarListAsync(device, "", "", "", false, false, false));
        assertEquals("Contact Us", menu.sideBarResponse.getCustomerCare().get(1).getCatName());
        WeddingShopEvent wedding = Shop.await(WeddingShopEvent.class, () -> products.getWeddingShopDataAsync("", device, "", ""));
        assertEquals("Mini Dresses", wedding.weddingShopResponse.brideCatList.get(0).name);
        BeautyVideoEvent videos = Shop.await(BeautyVideoEvent.class, () -> products.getVideoCarouselAsync(device, "GLOW-WB1", "Womens", "", "", ""));
        assertEquals(1, videos.beautyVideoResponse.getBeautyVideos().size());
        // The verify-human call is sent to the server's verify-human URL with a key that is not
        // the page key, and the answer must report failure.
        VerifyHumanEvent human = Shop.await(VerifyHumanEvent.class, () -> products.verifyHumanAsync(device, "",
                server.baseUrl() + "api/verify-human", "", "", "not-the-page-key", "bag"));
        assertTrue(!human.verifyHumanResponse.isSuccess());
        DesignerDataEvent beautyBrands = Shop.await(DesignerDataEvent.class,
                () -> products.getBeautyListAsync(device, "web/beauty-brands?d=Womens", "", "", "", false));
        List<String> brands = new ArrayList<>();
        // The beauty brand names are collected in list order, so the assertion checks both the
        // single brand and that no other comes back.
        beautyBrands.designerResponse.getDesignerList().forEach(designer -> brands.add(designer.getCatName()));
        assertEquals(List.of("Glow Theory"), brands);
        ReviewConfirmEvent review = Shop.await(ReviewConfirmEvent.class, () -> products.getReviewConfirmationMessages(device, "", ""));
        assertEquals("Thanks for your review", review.reviewConfirmationResponse.getHeaderReviewMessage());
        AnalyticsEvent analytics = Shop.await(AnalyticsEvent.class, () -> products.getAnalyticsData(device, "", "", "", false));
        assertTrue(analytics.analyticsResponse.getGoogleAnalytics());
        LikeShopEvent feed = Shop.await(LikeShopEvent.class, () -> new SocialNetworkManager().getRevolveMeDataAsync(
                "web/like-shop?d=Womens", device, "", "", RevolveCategoryEnum.womens, "", 1));
        assertEquals(1, feed.likeShopData.getCurrentPage());
        assertTrue(feed.likeShopData.getLikeShopItems().size() > 0);
        PredictionsEvent predictions = Shop.await(PredictionsEvent.class, () -> checkout.setUpPredictions(device, "", "", "", "", "Austin"));
        assertEquals(1, predictions.predictionsResponse.getPredictions().size());
        assertTrue(Shop.await(OpenContractEvent.class, () -> checkout.callOpenContract(device, "", "", "", "")).openContractResponse != null);

        // These two calls deliver no awaited event, so the test waits until the server's guests
        // map, printed as a string, shows the engagement record and the conversion record.
        accounts.logEventAsync(device, "", "web/brands", "Bag", "add", "ok", "");
        checkout.cardlyticsAsync("INV-1", "100.00", device, "new");
        Shop.waitUntil("the engagement and conversion logs", () -> String.valueOf(server.guests).contains("engagement=[Bag add]")
                && String.valueOf(server.guests).contains("cardlytics=[INV-1 100.00]"));
    }

    /**
     * The fragment currently in R.id.container; each UI test uses it to tell which screen is
     * showing.
     */
    static Fragment shown(RevolveActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
