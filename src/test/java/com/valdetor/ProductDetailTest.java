/*
 * Drives the product detail screen the way a shopper reaches it. openProduct launches the app,
 * picks a home category, scrolls the product list to a named item and returns the shown product
 * page; each UI test then uses its buttons, dialogs and sub-screens. Results are checked on screen
 * and also in the server's per-guest or per-account data maps, which guestState and guestBag read
 * and fillGuestBag and fillBag seed. The activity field is set only by openProduct and is read by
 * fragment and the sign-in calls, so openProduct has to run first. The last test skips the UI and
 * calls ProductManager directly, taking each posted event by its type.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.valdetor.data.eventhandlers.BackInStoreEvent;
import com.valdetor.data.eventhandlers.BeautyVideoEvent;
import com.valdetor.data.eventhandlers.CompleteTheLookEvent;
import com.valdetor.data.eventhandlers.GetSizesColorEvent;
import com.valdetor.data.eventhandlers.ProductDetailEvent;
import com.valdetor.data.eventhandlers.ReviewConfirmEvent;
import com.valdetor.data.eventhandlers.SizeDistributionEvent;
import com.valdetor.data.eventhandlers.SpecialOrderEvent;
import com.valdetor.data.model.BeautyVideoResponse;
import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.data.model.GetSizesColourResponse;
import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.BackINStockFragment;
import com.valdetor.views.fragments.BagSectionFragment;
import com.valdetor.views.fragments.CanNotFindSizeFragment;
import com.valdetor.views.fragments.CanNotFindSizeSuccessFragment;
import com.valdetor.views.fragments.CheckoutFragment;
import com.valdetor.views.fragments.CreateAccountFragment;
import com.valdetor.views.fragments.HotListFragment;
import com.valdetor.views.fragments.ProductAddedToBagFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductDetailImagesFragment;
import com.valdetor.views.fragments.ProductExtraDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.ProductReviewFragment;
import com.valdetor.views.fragments.ReCaptchaFragment;
import com.valdetor.views.fragments.RestrictCartFragment;
import com.valdetor.views.fragments.SpecialOrderFragment;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import shopserver.BagApi;
import shopserver.CheckoutApi;
import shopserver.ShopServer;

/** Product detail and its sub-screens, opened as a person opens them: home, a list, a product. */
@SuppressWarnings("unchecked")
@RunWith(AppTestRunner.class)
public class ProductDetailTest {
    /**
     * The server for the current test; tests reach into its guests map to seed and read a device's
     * state.
     */
    private ShopServer server;
    /**
     * Null until openProduct launches the app; fragment and Shop.signIn use it.
     */
    private RevolveActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    @Test
    public void productDetailShowsTheProductFromTheList() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        List<String> texts = Shop.texts(pdp);
        // The designer name from the list must show on the page; all collected texts are the
        // failure message.
        assertTrue(texts.toString(), texts.contains("Lina Marr"));
    }

    @Test
    public void addToBagAsksForASizeSkipsASoldOutOneAndShowsTheAddedSheet() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        // The buy button opens the size dialog first, since this dress comes in several sizes.
        pdp.findViewById(R.id.pdp_buy_button).performClick();
        // ShadowDialog returns the most recently shown dialog, which right after the click is the
        // size picker.
        Dialog sizes = ShadowDialog.getLatestDialog();
        assertTrue("the size dialog", sizes != null && sizes.isShowing());
        // M is sold out for this dress, so picking it leaves the dialog open; S then goes through
        // to the bag.
        pickSize(sizes, "M");
        assertTrue("a sold-out size is not taken", sizes.isShowing());
        pickSize(sizes, "S");
        Shop.waitUntil("the added-to-bag sheet", () -> fragment(ProductAddedToBagFragment.class) != null);
        assertEquals(1, PreferencesManager.getInstance().getMyBagCount());
        // guestBag prints code, size and quantity per line, so one unit of size S is this single
        // line.
        assertEquals("[LMAR-WD1 S 1]", guestBag());
    }

    @Test
    public void recommendationsShowAndOpenTheirProduct() {
        View pdp = openProduct("SHOES", "Vera Strappy Heel");
        // The complete-the-look row is filled with the product page; the you-may-also-like row is
        // then used to navigate.
        assertTrue(Shop.texts(pdp.findViewById(R.id.product_detail_complete_the_look_data)).contains("Ada Silk Blouse"));
        tap(pdp.findViewById(R.id.product_detail_you_may_also_like_data), "Pace Court Sneaker");
        // The same detail view shows the new product, and the product left behind moves into its
        // recently-viewed row.
        Shop.waitUntil("the recommended product", () -> Shop.texts(pdp).contains("Pace Court Sneaker")
                && Shop.texts(pdp.findViewById(R.id.pdp_recently_view_data)).contains("Vera Strappy Heel"));
    }

    @Test
    public void beautyProductShowsItsVideoAndViewAllOpensTheVideosPage() {
        View pdp = openProduct("SHOES", "Vera Strappy Heel");
        // A beauty product reached from a shoe's recommendations, so its video section has to
        // appear on the reused page.
        tap(pdp.findViewById(R.id.product_detail_you_may_also_like_data), "Dew Drops Serum");
        Shop.waitUntil("the beauty video", () -> pdp.findViewById(R.id.beauty_video_header).isShown());
        // The video thumbnail is a WebView whose loaded URL carries the product code.
        assertEquals(server.baseUrl() + "web/beauty-video?code=GLOW-WB1",
                shadowOf((WebView) pdp.findViewById(R.id.tv_thumbnail1)).getLastLoadedUrl());
        pdp.findViewById(R.id.tv_view_all_videos).performClick();
        Shop.waitUntil("the beauty videos page", () -> fragment(HotListFragment.class) != null);
        String url = shadowOf((WebView) fragment(HotListFragment.class).getView().findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the prefix is checked, since more query parameters follow the division.
        assertTrue(url, url.startsWith(server.baseUrl() + "web/beauty-videos?d=Womens&"));
    }

    @Test
    public void addedToBagSheetShowsTheItemItsLookAndGoesToTheBag() {
        View pdp = openProduct("SHOES", "Vera Strappy Heel");
        tap(pdp.findViewById(R.id.product_detail_you_may_also_like_data), "Dew Drops Serum");
        // The page has to show the serum before the buy button is pressed, or the tap would act on
        // the shoe.
        Shop.waitUntil("the serum", () -> Shop.texts(pdp.findViewById(R.id.product_detail_product_name_textview)).contains("Dew Drops Serum"));
        // No size dialog is handled here; the bag line below shows the serum is added as One Size.
        pdp.findViewById(R.id.pdp_buy_button).performClick();
        Shop.waitUntil("the added-to-bag sheet", () -> fragment(ProductAddedToBagFragment.class) != null);
        // The added-to-bag sheet is a dialog fragment; its root view is reached through one known
        // view in its dialog.
        View sheet = fragment(ProductAddedToBagFragment.class).getDialog().findViewById(R.id.txt_name).getRootView();
        // The sheet shows the name in capitals.
        assertTrue(Shop.texts(sheet).contains("DEW DROPS SERUM"));
        // The sheet loads its own complete-the-look row after it opens, so it is awaited
        // separately.
        Shop.waitUntil("the sheet's complete-the-look", () -> Shop.texts(sheet.findViewById(R.id.products_you_may_like_list)).contains("Rosa Slip Mini Dress"));
        assertEquals("[GLOW-WB1 One Size 1]", guestBag());
        sheet.findViewById(R.id.btn_checkout).performClick();
        // The checkout button on the sheet leads to the bag screen.
        Shop.waitUntil("the bag", () -> fragment(BagSectionFragment.class) != null);
    }

    @Test
    public void bagOverItsLimitOpensTheLimitScreen() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        // Seeds 20 units in the guest bag before adding, so the add goes over the bag's limit.
        fillGuestBag(20);
        pdp.findViewById(R.id.pdp_buy_button).performClick();
        pickSize(ShadowDialog.getLatestDialog(), "S");
        Shop.waitUntil("the bag-limit screen", () -> fragment(RestrictCartFragment.class) != null);
        assertTrue(Shop.texts(fragment(RestrictCartFragment.class).getView()).contains("Your bag is full"));
        // Splitting on commas counts the bag's lines: only the seeded line is left, so the new
        // item was not added.
        assertEquals(1, guestBag().split(",").length);
    }

    @Test
    public void largeBagOfAnUnverifiedShopperOpensTheCaptcha() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        // Ten units in the bag are enough to send a shopper who is not signed in to the captcha
        // page instead of adding.
        fillGuestBag(10);
        pdp.findViewById(R.id.pdp_buy_button).performClick();
        pickSize(ShadowDialog.getLatestDialog(), "S");
        Shop.waitUntil("the captcha screen", () -> fragment(ReCaptchaFragment.class) != null);
        String url = shadowOf((WebView) fragment(ReCaptchaFragment.class).getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        // The captcha WebView loads from the test server's base with the app's RECAPTCHA_URL path
        // after it.
        assertTrue(url, url.startsWith(server.baseUrl() + Constants.RECAPTCHA_URL));
    }

    @Test
    public void buyNowWhenSignedOutAsksToSignIn() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        pdp.findViewById(R.id.pdp_buy_now_button).performClick();
        // Buy now also goes through the size dialog before it checks sign-in.
        pickSize(ShadowDialog.getLatestDialog(), "L");
        Shop.waitUntil("the sign-in screen", () -> fragment(CreateAccountFragment.class) != null);
    }

    @Test
    public void buyNowWhenSignedInChecksOutThatItemAlone() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        ShopServer.Account account = Shop.account(server);
        Shop.signIn(activity, account);
        // One unit of the tee is put in the account's bag, so the end of the test can show that
        // buy now leaves the bag alone.
        fillBag(account.data, 1);
        pdp.findViewById(R.id.pdp_buy_now_button).performClick();
        pickSize(ShadowDialog.getLatestDialog(), "L");
        Shop.waitUntil("the checkout", () -> fragment(CheckoutFragment.class) != null);
        // The server keeps the checkout in the account's data under checkout; its buyNow line
        // holds the dress and the size picked.
        JsonObject line = ((CheckoutApi.Checkout) account.data.get("checkout")).buyNow;
        assertEquals("LMAR-WD1 L 1", line.get("code").getAsString() + " " + line.get("size").getAsString() + " " + line.get("quantity"));
        // The bag still holds only the seeded tee.
        assertEquals("[BELL-WT2]", String.valueOf(((List<BagApi.Line>) account.data.get("bag")).stream().map(l -> l.code).toList()));
    }

    @Test
    public void heartSavesTheProductToFavourites() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        CheckBox heart = pdp.findViewById(R.id.check_box_fav);
        // Each tap marks the heart as pressed before clicking, as a touch would.
        heart.setPressed(true);
        heart.performClick();
        // The favourite is checked in this device's state on the server, first added and then
        // removed by the second tap.
        Shop.waitUntil("the favourite on the server", () -> guestState("favorites").contains("LMAR-WD1"));
        heart.setPressed(true);
        heart.performClick();
        Shop.waitUntil("the favourite removed", () -> !guestState("favorites").contains("LMAR-WD1"));
    }

    @Test
    public void heartWithFullFavouritesOffersToClearTheSoldOutAndOldOnes() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        ShopServer.Account account = Shop.account(server);
        Shop.signIn(activity, account);
        // Ordered and synchronized, and handed to the server as the account's favourites, so the
        // final key check sees what the clear removed.
        Map<String, String> favourites = Collections.synchronizedMap(new LinkedHashMap<>());
        // 98 codes that are not in the catalog, plus two real ones, make 100 entries, enough for
        // the heart to bring up the full dialog.
        for (int i = 0; i < 98; i++) {
            favourites.put("OLD-" + i, ""); // no longer in the catalog
        }
        favourites.put("SOLE-WS3", ""); // sold out in every size
        favourites.put("LMAR-WD2", "");
        account.data.put("favorites", favourites);
        CheckBox heart = pdp.findViewById(R.id.check_box_fav);
        heart.setPressed(true);
        heart.performClick();
        Shop.waitUntil("the full-favourites dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null
                && Shop.texts(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).contains("Your favourites are full"));
        // The first dialog button accepts clearing the sold-out and no-longer-listed favourites.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_1).performClick();
        // Both the unknown codes and the product sold out in every size go; only the product still
        // on sale stays.
        Shop.waitUntil("the old favourites cleared", () -> favourites.keySet().equals(Set.of("LMAR-WD2")));
    }

    @Test
    public void favouriteTheDesignerAsksASignedOutShopperToSignIn() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        // The about-designer section is opened first, since the designer's heart is inside it.
        pdp.findViewById(R.id.product_about_designer).performClick();
        View heart = pdp.findViewById(R.id.product_favorite_layout);
        // The heart's label names the product's designer.
        assertTrue(Shop.texts(heart).contains("Favourite Lina Marr"));
        heart.performClick();
        // Signed out, the tap leads to the account screen instead of saving.
        Shop.waitUntil("the sign-in screen", () -> fragment(CreateAccountFragment.class) != null);
    }

    @Test
    public void favouriteTheDesignerWhenSignedInFillsTheHeartAndATapAgainRemovesIt() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        ShopServer.Account account = Shop.account(server);
        Shop.signIn(activity, account);
        pdp.findViewById(R.id.product_about_designer).performClick();
        ImageView heart = pdp.findViewById(R.id.product_favorite_imageview);
        pdp.findViewById(R.id.product_favorite_layout).performClick();
        // The filled heart is recognized by the resource its drawable was created from.
        Shop.waitUntil("the filled heart", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.filled_likeicon);
        // The account stores the designer's id, here D1.
        assertEquals("[D1]", String.valueOf(account.data.get("favoriteDesigners")));
        pdp.findViewById(R.id.product_favorite_layout).performClick();
        Shop.waitUntil("the empty heart", () -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.fav_outlinelikeicon);
        assertEquals("[]", String.valueOf(account.data.get("favoriteDesigners")));
    }

    @Test
    public void doubleTapOnTheImageOpensTheGallery() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        View pager = pdp.findViewById(R.id.pdp_product_detail_viewpager);
        // Two down-and-up pairs at the same point, 100 apart with each up 20 after its down, make
        // the double tap the pager listens for.
        long now = SystemClock.uptimeMillis();
        for (long t : new long[] {now, now + 100}) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
        }
        // Any fragment of the gallery type counts, wherever it sits in the list.
        Shop.waitUntil("the gallery", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductDetailImagesFragment));
    }

    @Test
    public void sizeGuideAndShippingTabsLoadTheirPages() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        // The size guide tab opens an extra-detail screen with a WebView.
        pdp.findViewById(R.id.tv_size_guide).performClick();
        Shop.waitUntil("the size guide", () -> fragment(ProductExtraDetailFragment.class) != null);
        WebView page = fragment(ProductExtraDetailFragment.class).getView().findViewById(R.id.size_guide_webView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL carries the dress's code, then further parameters.
        assertTrue(url, url.startsWith(server.baseUrl() + "web/size-guide?code=LMAR-WD1&"));
        // Cancelling closes that screen, and the page must be shown again before the next tab is
        // tapped.
        fragment(ProductExtraDetailFragment.class).getView().findViewById(R.id.action_bar_cancel).performClick();
        Shop.waitUntil("the product page again", () -> pdp.isShown());
        pdp.findViewById(R.id.tv_product_shipping_returns).performClick();
        // The shipping tab uses the same screen type, so the test waits for its WebView's URL to
        // change to the shipping page.
        Shop.waitUntil("the shipping page", () -> shadowOf((WebView) fragment(ProductExtraDetailFragment.class).getView()
                .findViewById(R.id.size_guide_webView)).getLastLoadedUrl().startsWith(server.baseUrl() + "web/customer-care/shipping?"));
    }

    @Test
    public void productWithoutReviewsTakesAReviewAndThanks() {
        // A dress with no reviews, so tapping reviews opens the write-review page instead of the
        // list.
        View pdp = openProduct("DRESSES", "Ines Wrap Midi Dress");
        pdp.findViewById(R.id.product_customer_review).performClick();
        Shop.waitUntil("the review page", () -> fragment(ProductReviewFragment.class) != null);
        WebView page = fragment(ProductReviewFragment.class).getView().findViewById(R.id.product_review_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "web/write-review?code=LMAR-WD2&"));
        // Robolectric's WebView does not run the page, so the test posts the page's form to the
        // same URL itself.
        post(url, "rating=5&text=Fits+well"); // the page's form
        // The confirmation URL is then given to the page's WebViewClient as if the page had gone
        // there; after that the product page must show again with one review counted.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.baseUrl() + "web/ProductReviewConfirmation.jsp");
        Shop.waitUntil("the product page with its review", () -> pdp.isShown()
                && Shop.texts(pdp.findViewById(R.id.product_customer_review)).contains("(1)"));
    }

    @Test
    public void reviewsOfAProductShowEachReviewWithItsFit() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        // This dress has reviews, so the tap opens the reviews list in the extra-detail screen.
        pdp.findViewById(R.id.product_customer_review).performClick();
        Shop.waitUntil("the reviews", () -> fragment(ProductExtraDetailFragment.class) != null && fragment(ProductExtraDetailFragment.class).getView() != null);
        // The rows are read from the RecyclerView once the screen has a view.
        RecyclerView rows = fragment(ProductExtraDetailFragment.class).getView().findViewById(R.id.customer_reviews_recycle_view);
        HomeTest.waitShown(activity, "Maya's review", () -> Shop.allTexts(rows).containsAll(List.of("Maya", "True to size")));
    }

    @Test
    public void brandNameOpensTheDesignersList() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        // Tapping the brand name opens a product list for that designer.
        pdp.findViewById(R.id.product_detail_brand_name_textview).performClick();
        Shop.waitUntil("the designer's list", () -> fragment(ProductListFragment.class) != null
                && Shop.allTexts(fragment(ProductListFragment.class).getView()).contains("2 items"));
    }

    @Test
    public void shareSendsTheProductLink() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        pdp.findViewById(R.id.tv_share_this_product).performClick();
        // Share starts a chooser; the send intent with the link is inside it under EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(server.baseUrl() + "web/product-details?code=LMAR-WD1", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cantFindYourSizeTakesABackInStockRequestWithAValidEmail() {
        CanNotFindSizeFragment tabs = openCantFindSize();
        // child returns only children that already have a view, so getView is safe to call here.
        View notify = child(tabs, BackINStockFragment.class).getView();
        notify.findViewById(R.id.email_address_back_in_stock_size_layout).performClick();
        pickSize(ShadowDialog.getLatestDialog(), "M");
        EditText email = notify.findViewById(R.id.email_item_back_in_stock_edit_text);
        // An address without a domain; after the idle, the server still has no back-in-stock
        // request.
        email.setText("ann@");
        notify.findViewById(R.id.email_address_back_in_stock_notify_button).performClick();
        Shop.idle(500);
        assertEquals("[]", guestState("backInStock"));
        email.setText("ann@example.com");
        notify.findViewById(R.id.email_address_back_in_stock_notify_button).performClick();
        Shop.waitUntil("the thank-you screen", () -> fragment(CanNotFindSizeSuccessFragment.class) != null);
        // A valid address goes through, and the stored request holds both the size and the
        // address.
        assertTrue(guestState("backInStock"), guestState("backInStock").contains("\"size\":\"M\",\"email\":\"ann@example.com\""));
    }

    @Test
    public void specialOrderRequestsAMissingSize() {
        CanNotFindSizeFragment tabs = openCantFindSize();
        ((ViewPager) tabs.getView().findViewById(R.id.pager)).setCurrentItem(1);
        // The second pager tab holds the special order form.
        View order = child(tabs, SpecialOrderFragment.class).getView();
        Shop.waitUntil("the sizes", () -> order.findViewById(R.id.selectSizeTextLayout).isShown());
        order.findViewById(R.id.selectSizeTextLayout).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        ListView list = sizes.findViewById(R.id.sizes_list_view);
        // Every row whose texts include M is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Shop.allTexts(list.getAdapter().getView(i, null, list)).contains("M")) {
                list.performItemClick(null, i, i);
            }
        }
        ((EditText) order.findViewById(R.id.email)).setText("ann@example.com");
        // The request goes out with the size and address set above.
        order.findViewById(R.id.notifyMe).performClick();
        Shop.waitUntil("the thank-you screen", () -> fragment(CanNotFindSizeSuccessFragment.class) != null);
        // The stored special order carries the dress's code.
        assertTrue(guestState("specialOrders"), guestState("specialOrders").contains("\"code\":\"LMAR-WD1\""));
    }

    @Test
    public void productEndpointsAnswerThroughTheProductManager() {
        // Each call posts its answer as an event, and Shop.await returns the event of the given
        // type.
        ProductManager manager = new ProductManager();
        // Most arguments are empty strings; the filled ones are the product code, Womens and USD.
        ProductResponse detail = Shop.await(ProductDetailEvent.class, () -> manager.getProductDetailAsync("", "OSTR-WD4", "Womens",
                "", "", "USD", "", false, null, null)).productResponse;
        assertEquals("Cleo Sequin Mini Dress", detail.getProductDetails().get(0).getName());
        // The dress has back-in-stock turned on.
        assertTrue(detail.getProductDetails().get(0).isBackInStockVisible());
        ProductResponse unknown = Shop.await(ProductDetailEvent.class, () -> manager.getProductDetailAsync("", "NOPE-1", "Womens",
                "", "", "USD", "", false, null, null)).productResponse;
        // An unknown product code answers with success false.
        assertFalse(unknown.isSuccess());

        CompleteTheLookResponse look = Shop.await(CompleteTheLookEvent.class, () -> manager.getCompleteTheLookAsync("", "OSTR-WD4", "W",
                "", "", "USD", false)).completeTheLookResponse;
        assertTrue(names(look.getCompleteTheLook()).contains("Ada Silk Blouse"));
        // Complete-the-look leaves out other dresses.
        assertFalse(names(look.getCompleteTheLook()).contains("Rosa Slip Mini Dress")); // another dress is no look
        CompleteTheLookResponse like = Shop.await(CompleteTheLookEvent.class, () -> manager.getYouMayAlsoLikeAsync("", "OSTR-WD4", "W",
                "", "", "USD")).completeTheLookResponse;
        // The order of the you-may-also-like list is part of what is checked.
        assertEquals("[Ada Silk Blouse, Everyday Crew Tee, Lou Puff Sleeve Top]", names(like.getYouMayAlsoLike()).toString());
        CompleteTheLookResponse viewed = Shop.await(CompleteTheLookEvent.class, () -> manager.getRecentlyViewedAsync("", "W",
                "", "", "USD")).completeTheLookResponse;
        // Recently viewed holds the dress whose detail was asked for above.
        assertEquals("[Cleo Sequin Mini Dress]", names(viewed.getRecentlyViewed()).toString());

        BeautyVideoResponse videos = Shop.await(BeautyVideoEvent.class, () -> manager.getVideoCarouselAsync("", "GLOW-WB2", "W",
                "", "", "USD")).beautyVideoResponse;
        assertEquals(2, videos.getBeautyVideos().size()); // its own and the serum's, which shows it too

        SizeDistributionResponse sizes = Shop.await(SizeDistributionEvent.class, () -> manager.getSizeDistributionAsync("OSTR-WD4",
                "", "", "", "USD")).response;
        // The first size in the distribution is XS, and it can be special ordered.
        assertEquals("XS", sizes.getAllSizes().get(0).getSize());
        assertTrue(sizes.getAllSizes().get(0).isEligibleForSpecialOrder());

        CanNotFindSizeResponse inStock = Shop.await(BackInStoreEvent.class, () -> manager.getBackInStoreAsync("S", "ann@example.com",
                "OSTR-WD4", "", "", "USD")).response;
        // A back-in-stock request for a size in stock is refused with this message; XS is out of
        // stock and is taken.
        assertEquals("This size is in stock: you can add it to your bag.", inStock.getErrorMsg());
        assertTrue(Shop.await(BackInStoreEvent.class, () -> manager.getBackInStoreAsync("XS", "ann@example.com",
                "OSTR-WD4", "", "", "USD")).response.isSuccess());
        // XXL is not a size of the dress, so the special order asks for a size; L with Always is
        // then taken.
        CanNotFindSizeResponse noSize = Shop.await(SpecialOrderEvent.class, () -> manager.getSpecialOrderAsync("XXL", "ann@example.com",
                "OSTR-WD4", "Never", "", "", "", "USD")).response;
        assertEquals("Please select a size.", noSize.getErrorMsg());
        assertTrue(Shop.await(SpecialOrderEvent.class, () -> manager.getSpecialOrderAsync("L", "ann@example.com",
                "OSTR-WD4", "Always", "", "", "", "USD")).response.isSuccess());
        // The stored special order keeps the auto-order choice.
        assertTrue(guestState("specialOrders"), guestState("specialOrders").contains("\"autoOrder\":\"Always\""));

        ReviewConfirmationResponse review = Shop.await(ReviewConfirmEvent.class, () -> manager.getReviewConfirmationMessages("", "", ""))
                .reviewConfirmationResponse;
        assertFalse(review.isSuccess()); // no review written yet

        GetSizesColourResponse exchange = Shop.await(GetSizesColorEvent.class, () -> manager.getSizesColors("", "", "", "USD", "NO-SUCH"))
                .sizesColourResponse;
        // A product code that does not exist gives no sizes or colours.
        assertFalse(exchange.isSuccess());
    }

    // ---- helpers ----

    private static List<String> names(List<ProductRecommendation> products) {
        // Keeps the order of the recommendations, so string comparisons check the order too.
        List<String> names = new ArrayList<>();
        for (ProductRecommendation product : products) {
            names.add(product.getName());
        }
        return names;
    }

    /** Posts a form to the server as a web page does; the answer is not read. */
    private static void post(String url, String form) {
        try {
            // A response code other than 200 fails the test; an IOException becomes an
            // AssertionError, so callers need no throws clause.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            assertEquals(200, connection.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the product page of the dress with a sold-out size: the size dialog's "can't find your size" row. */
    private CanNotFindSizeFragment openCantFindSize() {
        // The size dialog of this dress has the can't-find-your-size row; it opens a screen with
        // two tabs.
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        pdp.findViewById(R.id.pdp_buy_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sizelist_size_guide).performClick();
        // The tabs add their child screens after the parent appears, so the back-in-stock child
        // with its view is awaited as well.
        Shop.waitUntil("the size tabs", () -> fragment(CanNotFindSizeFragment.class) != null
                && child(fragment(CanNotFindSizeFragment.class), BackINStockFragment.class) != null);
        return fragment(CanNotFindSizeFragment.class);
    }

    private <T extends Fragment> T child(Fragment parent, Class<T> type) {
        // Returns the first child of the type that has a view, or null when none has one yet.
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** One area of this device's state on the server, as text. */
    private String guestState(String area) {
        // Guest state is keyed by the device id; a missing guest or area gives the same "[]" an
        // empty list prints as.
        Object state = server.guests.getOrDefault(Utilities.getDeviceId(RuntimeEnvironment.getApplication()), Map.of()).get(area);
        return state == null ? "[]" : String.valueOf(state);
    }

    /** Puts this many units of the everyday tee in the device's bag on the server. */
    private void fillGuestBag(int units) {
        // Creates this device's guest state if the server has none yet, then seeds its bag.
        fillBag(server.guests.computeIfAbsent(Utilities.getDeviceId(RuntimeEnvironment.getApplication()), id -> new ConcurrentHashMap<>()), units);
    }

    /** Puts this many units of the everyday tee in a shopper's bag on the server (a device's or an account's state). */
    private static void fillBag(Map<String, Object> state, int units) {
        BagApi.Line line = new BagApi.Line();
        line.code = "BELL-WT2";
        line.size = "S";
        line.quantity = units;
        line.serial = "SN1";
        // Replaces any bag in the state with this single line of the given quantity.
        state.put("bag", Collections.synchronizedList(new ArrayList<>(List.of(line))));
    }

    /** Taps the item of this name in a row of products. */
    private void tap(View row, String name) {
        Shop.waitUntil(name + " in the row", () -> Shop.allTexts(row).contains(name));
        // The row's first child is the view group that holds the product items.
        ViewGroup items = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Shop.allTexts(items.getChildAt(i)).contains(name)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        // The failure message lists every text in the row.
        throw new AssertionError(name + " not in " + Shop.allTexts(row));
    }

    /** Taps the row of this size in the size dialog. */
    private void pickSize(Dialog dialog, String size) {
        // Each row is built from the adapter and clicked through the list, so the dialog's item
        // listener handles it.
        ListView list = dialog.findViewById(R.id.size_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Shop.allTexts(row).contains(size)) {
                list.performItemClick(row, i, i);
                // A short idle lets the pick take effect before the caller checks the dialog or
                // waits for the next screen.
                Shop.idle(100);
                return;
            }
        }
        throw new AssertionError("no size " + size);
    }

    /** The lines of this device's bag on the server: code, size and quantity. */
    private String guestBag() {
        List<String> lines = new ArrayList<>();
        // Every guest's bag is read; each bag is copied before the loop.
        for (Map<String, Object> guest : server.guests.values()) {
            Object bag = guest.get("bag");
            if (bag != null) {
                for (BagApi.Line line : new ArrayList<>((List<BagApi.Line>) bag)) {
                    lines.add(line.code + " " + line.size + " " + line.quantity);
                }
            }
        }
        return lines.toString();
    }

    /** The last screen of this type that was opened, or null. */
    private <T extends Fragment> T fragment(Class<T> type) {
        List<Fragment> screens = activity.getSupportFragmentManager().getFragments();
        // Scans from the end, so the most recently added screen of the type wins.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (type.isInstance(screens.get(i))) {
                return type.cast(screens.get(i));
            }
        }
        return null;
    }

    /** Launches the app, opens a home category's list and taps the product of that name; the shown product page. */
    private View openProduct(String category, String name) {
        activity = Shop.launch();
        ListView categories = activity.findViewById(R.id.categoryListView);
        // More than two rows means the categories have loaded.
        Shop.waitUntil("the home categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);
        int row = -1;
        // The first row whose texts include the category is taken.
        for (int i = 0; i < categories.getAdapter().getCount() && row < 0; i++) {
            if (Shop.allTexts(categories.getAdapter().getView(i, null, categories)).contains(category)) {
                row = i;
            }
        }
        // The found row has to be past the first one.
        assertTrue(category, row > 0);
        categories.performItemClick(categories.getAdapter().getView(row, null, categories), row, row);
        Shop.waitUntil("the product list", () -> fragment(ProductListFragment.class) != null
                && ((RecyclerView) fragment(ProductListFragment.class).getView().findViewById(R.id.productList)).getAdapter() != null);
        RecyclerView list = fragment(ProductListFragment.class).getView().findViewById(R.id.productList);
        View item = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && item == null; i++) {
            // Each position is scrolled to before its holder is looked up, since items that are
            // not laid out have no holder.
            list.scrollToPosition(i);
            Shop.idle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && Shop.allTexts(holder.itemView).contains(name)) {
                item = holder.itemView;
            }
        }
        assertTrue(name + " in the list", item != null);
        item.performClick();
        // The product page counts as open only once its scroll view is visible.
        Shop.waitUntil("the product page", () -> fragment(ProductDetailFragment.class) != null
                && fragment(ProductDetailFragment.class).getView().findViewById(R.id.productDetailScroll).getVisibility() == View.VISIBLE);
        View pdp = fragment(ProductDetailFragment.class).getView();
        // The page must show the name of the product that was tapped.
        assertTrue(Shop.texts(pdp).contains(name));
        return pdp;
    }
}
