/*
 * Drives the app's bag and saved-for-later screens under Robolectric the way a shopper would,
 * against a ShopServer started before each test and stopped after it. Each UI test launches the
 * app with Shop.launch, puts a dress or shoes in the bag through addToBag, opens the bag from the
 * toolbar, then clicks rows and dialogs. It checks both what the screens show and what the server
 * holds, either for the device (the guest map keyed by the device id) or in a signed-in account's
 * data map. Some tests write lines straight into the server's lists to reach quantity limits or
 * shipping rules without extra UI steps. One test skips the screens and calls ProductManager,
 * taking each answer from the event Shop.await returns.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.AddGiftCertToBagEvent;
import com.valdetor.data.eventhandlers.BagToSaveEvent;
import com.valdetor.data.eventhandlers.BeautyRecommendationEvent;
import com.valdetor.data.eventhandlers.EditSaveEvent;
import com.valdetor.data.eventhandlers.MyBagResponseEvent;
import com.valdetor.data.eventhandlers.PaypalClientIdEvent;
import com.valdetor.data.eventhandlers.RemoveFromSaveForLaterEvent;
import com.valdetor.data.eventhandlers.SaveForLaterResponseEvent;
import com.valdetor.data.eventhandlers.SaveToBagEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.UpdatePreferencesEvent;
import com.valdetor.data.model.AddGiftCertToBagResponse;
import com.valdetor.data.model.BeautyRecommendationResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.EditSaveResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RemoveFromSaveForLaterResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.common.Utilities;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.BagSectionFragment;
import com.valdetor.views.fragments.CheckoutFragment;
import com.valdetor.views.fragments.CheckoutLoginFragment;
import com.valdetor.views.fragments.MultiShippingAddressFragment;
import com.valdetor.views.fragments.MyBagFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.ReCaptchaFragment;
import com.valdetor.views.fragments.RestrictCartFragment;
import com.valdetor.views.fragments.UnShippableItemsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import de.greenrobot.event.EventBus;

import shopserver.BagApi;
import shopserver.CheckoutApi;
import shopserver.ShopServer;

/** The bag and saved-for-later, reached from the start against the shop server. */
@RunWith(AppTestRunner.class)
public class BagTest {
    /**
     * Set in setUp before every test and read by guest(), so the helpers that read the device's
     * bag always look at the server of the running test.
     */
    private ShopServer server;

    /**
     * Starting the server for each test keeps bag, saved and favourite lines of one test out of
     * the next, which matters because several tests assert exact line counts.
     */
    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    /**
     * JUnit runs this after every test, failed ones included, so the server is always stopped.
     */
    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    @Test
    public void bagOpensFromTheToolbarWithItsLinesAndTabs() {
        RevolveActivity activity = Shop.launch();
        addToBag(activity, "DRESSES", "S");
        RecyclerView list = bagList(openBag(activity));
        List<String> texts = Shop.texts(list);
        // The dress line must show its name, size S and its price of $128.00; the list's texts are
        // printed when it fails.
        assertTrue(texts.toString(), texts.contains("Rosa Slip Mini Dress") && texts.contains("S") && texts.contains("$128.00"));
        List<String> tabs = Shop.texts(current(activity).getView().findViewById(R.id.sliding_tabs));
        // The first tab counts the one bag line as "(1)", the second the empty saved-for-later
        // list as "(0)".
        assertTrue(tabs.toString(), tabs.get(0).endsWith("(1)") && tabs.get(1).contains("(0)"));
    }

    @Test
    public void quantityChangeUpdatesTotalsAndRemovingTheLastLineEmptiesTheBag() {
        RevolveActivity activity = Shop.launch();
        addToBag(activity, "DRESSES", "S");
        BagSectionFragment bag = openBag(activity);
        RecyclerView list = bagList(bag);
        // The quantity control opens a dialog, and pick selects the row showing 2 in it.
        list.findViewById(R.id.quantityRL).performClick();
        pick(ShadowDialog.getLatestDialog(), "2");
        // Two units at $128.00 make $256.00; row(list, 0) binds a fresh holder, so each check
        // reads the adapter's current data.
        Shop.waitUntil("the new subtotal", () -> Shop.allTexts(row(list, 0)).contains("$256.00"));
        assertTrue(Shop.allTexts(row(list, 0)).contains("Subtotal (2)"));

        // Deleting the only line must empty the device's bag on the server, not just hide the row.
        list.findViewById(R.id.my_bag_delete).performClick();
        View empty = bag.getView().findViewById(R.id.empty_bag_layout);
        Shop.waitUntil("the empty bag", empty::isShown);
        assertEquals(0, bagLines().size());
    }

    @Test
    public void moveToFavouritesTakesTheLineOutOfTheBag() {
        RevolveActivity activity = Shop.launch();
        addToBag(activity, "DRESSES", "S");
        BagSectionFragment bag = openBag(activity);
        // Moving to favourites must both empty the bag and put the dress's code into the device's
        // favourites on the server.
        bagList(bag).findViewById(R.id.move_to_favorites_text_view).performClick();
        View empty = bag.getView().findViewById(R.id.empty_bag_layout);
        Shop.waitUntil("the empty bag", empty::isShown);
        assertEquals(0, bagLines().size());
        // The favourites are checked through their string form, so the check does not depend on
        // how the server stores them.
        assertTrue(String.valueOf(guest().get("favorites")).contains("LMAR-WD1"));
    }

    @Test
    public void checkoutWhenSignedOutOpensTheCheckoutSignIn() {
        RevolveActivity activity = Shop.launch();
        addToBag(activity, "DRESSES", "S");
        // Without a sign-in, checkout from the bag must lead to the checkout sign-in screen and
        // not to checkout itself.
        bagList(openBag(activity)).findViewById(R.id.my_bag_proceed_checkout).performClick();
        Shop.waitUntil("the checkout sign-in", () -> current(activity) instanceof CheckoutLoginFragment);
    }

    @Test
    public void checkoutWhenSignedInOpensCheckout() {
        RevolveActivity activity = Shop.launch();
        // Signing in before adding makes the dress part of the account's bag, so checkout starts
        // without asking for a sign-in.
        Shop.signIn(activity, Shop.account(server));
        addToBag(activity, "DRESSES", "S");
        bagList(openBag(activity)).findViewById(R.id.my_bag_proceed_checkout).performClick();
        Shop.waitUntil("the checkout", () -> current(activity) instanceof CheckoutFragment);
    }

    @Test
    public void checkoutWithATokenTheServerNoLongerHoldsOpensTheCheckoutSignIn() {
        ShopServer.Account account = Shop.account(server);
        RevolveActivity activity = Shop.launch();
        Shop.signIn(activity, account);
        addToBag(activity, "DRESSES", "S");
        // The button is looked up while the session still holds, so only the click happens after
        // the token is dropped.
        View checkout = bagList(openBag(activity)).findViewById(R.id.my_bag_proceed_checkout);
        // Clearing the server's token leaves the app holding one the server no longer recognises,
        // and checkout must fall back to the sign-in screen.
        account.token = null; // the session ended on the server
        checkout.performClick();
        Shop.waitUntil("the checkout sign-in", () -> current(activity) instanceof CheckoutLoginFragment);
    }

    @Test
    public void saveForLaterAsksGuestsToSignInThenMovesTheLineToSavedAndBack() {
        ShopServer.Account account = Shop.account(server);
        RevolveActivity activity = Shop.launch();
        addToBag(activity, "DRESSES", "S");
        BagSectionFragment bag = openBag(activity);
        bagList(bag).findViewById(R.id.save_for_later).performClick();
        // A guest gets a dialog carrying the save-for-later sign-in message, and nothing is moved
        // yet.
        assertTrue(Shop.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(activity.getString(R.string.save_for_later_signin_msg)));

        Shop.signIn(activity, account);
        // The same bag fragment is reused after sign-in, so bagList looks its list up again.
        bagList(bag).findViewById(R.id.save_for_later).performClick();
        Shop.waitUntil("the empty bag", bag.getView().findViewById(R.id.empty_bag_layout)::isShown);
        // The saved line lands in the account's savedForLater list on the server.
        assertEquals(1, ((List<?>) account.data.get("savedForLater")).size());

        RecyclerView saved = savedTab(activity, bag);
        saved.findViewById(R.id.add_to_bag_text).performClick();
        // Adding from the saved tab must bring the line back to the account's bag and leave the
        // saved list empty.
        Shop.waitUntil("the line back in the bag", () -> ((List<?>) account.data.get("bag")).size() == 1);
        assertEquals(0, ((List<?>) account.data.get("savedForLater")).size());
    }

    /** Opens the bag's saved-for-later tab and waits for the saved dress. */
    private static RecyclerView savedTab(RevolveActivity activity, BagSectionFragment bag) {
        // tab() matches the tab by its title, so this follows the app's save_for_later string.
        tab(bag, activity.getString(R.string.save_for_later)).performClick();
        RecyclerView saved = bag.getView().findViewById(R.id.savedItemRecyclerView);
        // The saved list fills after the tab switch; the wait ends once the dress's name is among
        // its texts.
        Shop.waitUntil("the saved line", () -> Shop.texts(saved).contains("Rosa Slip Mini Dress"));
        return saved;
    }

    @Test
    public void savedItemTakesANewSizeAndQuantityThenIsRemoved() {
        ShopServer.Account account = Shop.account(server);
        RevolveActivity activity = Shop.launch();
        Shop.signIn(activity, account);
        addToBag(activity, "DRESSES", "S");
        BagSectionFragment bag = openBag(activity);
        bagList(bag).findViewById(R.id.save_for_later).performClick();
        Shop.waitUntil("the empty bag", bag.getView().findViewById(R.id.empty_bag_layout)::isShown);
        RecyclerView saved = savedTab(activity, bag);

        // The edit button opens the size and quantity controls on the saved row; each is set
        // through its own dialog and sent with update.
        saved.findViewById(R.id.item_edit_button).performClick();
        saved.findViewById(R.id.size_layout).performClick();
        pick(ShadowDialog.getLatestDialog(), "XS");
        saved.findViewById(R.id.quantity_layout).performClick();
        pick(ShadowDialog.getLatestDialog(), "2");
        saved.findViewById(R.id.update_text).performClick();
        // lines is fetched once and read again on each check, so the wait relies on the server
        // editing this same list object.
        List<?> lines = (List<?>) account.data.get("savedForLater");
        // Size XS is waited for first, then quantity 2 is checked on the same server line.
        Shop.waitUntil("the edited line", () -> !lines.isEmpty() && "XS".equals(((BagApi.Line) lines.get(0)).size));
        assertEquals(2, ((BagApi.Line) lines.get(0)).quantity);

        saved.findViewById(R.id.remove_text).performClick();
        // Removing the saved line must leave the account's saved list empty.
        Shop.waitUntil("no saved line", lines::isEmpty);
    }

    @Test
    public void raisingAQuantityPastTenUnitsAsksAnUnverifiedShopperForTheCaptcha() {
        RevolveActivity activity = Shop.launch();
        // Guest case: the bag holds the dress at 1 unit and another line at 9, which is 10 units;
        // raising the dress to 2 makes 11.
        raiseQuantityBeside(activity, 9, null);
        Shop.waitUntil("the captcha", () -> current(activity) instanceof ReCaptchaFragment);
        WebView page = current(activity).getView().findViewById(R.id.web_view);
        // The captcha screen's web view must have loaded a URL containing the app's recaptcha
        // address.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains(Constants.RECAPTCHA_URL));
        // The raise is held back: the dress, the first line in the device's bag, still has 1 unit.
        assertEquals(1, ((BagApi.Line) bagLines().get(0)).quantity);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void movingASavedLinePastTenUnitsAsksForTheCaptcha() {
        ShopServer.Account account = Shop.account(server);
        RevolveActivity activity = Shop.launch();
        Shop.signIn(activity, account);
        addToBag(activity, "DRESSES", "S");
        BagSectionFragment bag = openBag(activity);
        bagList(bag).findViewById(R.id.save_for_later).performClick();
        Shop.waitUntil("the empty bag", bag.getView().findViewById(R.id.empty_bag_layout)::isShown);
        ((List<BagApi.Line>) account.data.get("bag")).add(line(10));
        // The account's bag was given a line of 10 units straight on the server after the dress
        // was saved, so moving the dress back would make 11.
        RecyclerView saved = savedTab(activity, bag);
        saved.findViewById(R.id.add_to_bag_text).performClick();
        Shop.waitUntil("the captcha", () -> current(activity) instanceof ReCaptchaFragment);
        // The move waits on the captcha, so the dress is still in the saved list.
        assertEquals(1, ((List<?>) account.data.get("savedForLater")).size());
    }

    @Test
    public void raisingAQuantityPastTwentyUnitsShowsTheBagLimitScreen() {
        RevolveActivity activity = Shop.launch();
        // 1 unit of the dress plus 19 of the other line is 20; raising the dress to 2 makes 21.
        raiseQuantityBeside(activity, 19, null);
        Shop.waitUntil("the bag-limit screen", () -> current(activity) instanceof RestrictCartFragment);
        // The bag-limit screen must show "Your bag is full", and the dress keeps its 1 unit.
        assertTrue(Shop.allTexts(current(activity).getView()).contains("Your bag is full"));
        assertEquals(1, ((BagApi.Line) bagLines().get(0)).quantity);
    }

    @Test
    public void giftCertificateLineTakesANewAmount() {
        RevolveActivity activity = Shop.launch();
        // The device id keys the guest bag on the server, so the certificate goes into the same
        // bag the app then opens.
        String device = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        // Shop.await returns only once an AddGiftCertToBagEvent comes, so the bag is opened after
        // the server holds the certificate.
        Shop.await(AddGiftCertToBagEvent.class, () -> new ProductManager().saveGiftCertificate(device, "", "GC50", "", "Enjoy", "", "USD", null, "create"));
        RecyclerView list = bagList(openBag(activity));
        // The certificate row can be bound after the list appears, so its amount control is waited
        // for before the click.
        Shop.waitUntil("the gift certificate line", () -> list.findViewById(R.id.gift_value_RL) != null);
        list.findViewById(R.id.gift_value_RL).performClick();
        pick(ShadowDialog.getLatestDialog(), "$100.00");
        // The server line's amount must become 100, and then the bag must show $100.00 as well.
        Shop.waitUntil("the new amount", () -> ((BagApi.Line) bagLines().get(0)).amount == 100);
        Shop.waitUntil("the new amount shown", () -> Shop.allTexts(list).contains("$100.00"));
    }

    @Test
    public void beautyRecommendationUnderTheBagIsQuickAddedToIt() {
        RevolveActivity activity = Shop.launch();
        addToBag(activity, "DRESSES", "S");
        RecyclerView list = bagList(openBag(activity));
        // The recommendation sits in the list's last row, after the bag lines; row() binds it
        // directly because it can lie outside the short viewport.
        View footer = row(list, list.getAdapter().getItemCount() - 1);
        assertTrue(Shop.allTexts(footer).toString(), Shop.allTexts(footer).contains("Dew Drops Serum"));
        // The quick-add button adds the serum without a size dialog, so the bag then holds two
        // lines.
        footer.findViewById(R.id.add_button_preferences).performClick();
        Shop.waitUntil("the serum in the bag", () -> bagLines().size() == 2);
        // Lines print as their codes, so this also checks the order: the dress first, the serum
        // appended after it.
        assertEquals("[LMAR-WD1, GLOW-WB1]", bagLines().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bagLimitScreenMovesTheRaisedLineToFavouritesAndOutOfTheBag() {
        ShopServer.Account account = Shop.account(server);
        RevolveActivity activity = Shop.launch();
        Shop.signIn(activity, account);
        // With the account passed in, the extra line of 19 goes into the account's bag, where the
        // signed-in app keeps its lines.
        raiseQuantityBeside(activity, 19, account);
        Shop.waitUntil("the bag-limit screen", () -> current(activity) instanceof RestrictCartFragment);
        // Moving to favourites from the limit screen must take out the dress line being raised and
        // keep the other one.
        current(activity).getView().findViewById(R.id.btn_move_to_favs).performClick();
        List<BagApi.Line> bag = (List<BagApi.Line>) account.data.get("bag");
        Shop.waitUntil("the dress out of the bag", () -> bag.size() == 1);
        // The line left is the XS one added beside the dress, and the dress code is now among the
        // account's favourites.
        assertEquals("XS", bag.get(0).size);
        assertTrue(String.valueOf(account.data.get("favorites")).contains("LMAR-WD1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void checkoutOutsideTheUsListsTheItemsThatShipOnlyThereAndRemovesThem() {
        ShopServer.Account account = Shop.account(server);
        // The account ships to Canada and already holds the shoes added through the UI; two more
        // lines are then written straight into its bag.
        RevolveActivity activity = signedInInCanadaWithShoes(account);
        List<BagApi.Line> bag = (List<BagApi.Line>) account.data.get("bag");
        // A dress line in XS and a second pair of shoes under serial 9002 join the first pair.
        bag.add(line(1));
        BagApi.Line secondPair = new BagApi.Line();
        secondPair.code = "SOLE-WS1";
        secondPair.size = "8";
        secondPair.quantity = 1;
        secondPair.serial = "9002";
        bag.add(secondPair);
        bagList(openBag(activity)).findViewById(R.id.my_bag_proceed_checkout).performClick();
        Shop.waitUntil("the unshippable items", () -> current(activity) instanceof UnShippableItemsFragment);
        View screen = current(activity).getView();
        // The unshippable screen must name the shoes and show the remove-all button.
        assertTrue(Shop.allTexts(screen).toString(), Shop.allTexts(screen).contains("Vera Strappy Heel"));
        assertTrue(screen.findViewById(R.id.remove_all_items_button).isShown());
        screen.findViewById(R.id.remove_all_items_button).performClick();
        Shop.waitUntil("the bag again", () -> current(activity) instanceof BagSectionFragment);
        // Only the dress line remains after removal, so both shoe lines were taken out on the
        // server.
        assertEquals("[LMAR-WD1]", bag.toString());
    }

    /** Checkout outside the US when the item that ships only there has left the bag meanwhile: its removal fails, and the bag is shown again. */
    @Test
    @SuppressWarnings("unchecked")
    public void checkoutOutsideTheUsGoesBackToTheBagWhenTheItemToRemoveIsGoneAlready() {
        ShopServer.Account account = Shop.account(server);
        RevolveActivity activity = signedInInCanadaWithShoes(account);
        bagList(openBag(activity)).findViewById(R.id.my_bag_proceed_checkout).performClick();
        Shop.waitUntil("the unshippable items", () -> current(activity) instanceof UnShippableItemsFragment);
        ((List<BagApi.Line>) account.data.get("bag")).removeIf(line -> line.code.equals("SOLE-WS1")); // removed on another device
        // The shoes left the server's bag after the screen listed them, so this removal finds
        // nothing to remove and must still end on the bag.
        current(activity).getView().findViewById(R.id.remove_all_items_button).performClick();
        Shop.waitUntil("the bag again", () -> current(activity) instanceof BagSectionFragment);
    }

    /** Checkout outside the US, the other way on: change address on the unshippable screen, ship to the shopper's US address, and the checkout goes on. */
    @Test
    @SuppressWarnings("unchecked")
    public void checkoutOutsideTheUsGoesOnOnceAUsAddressIsPickedForTheItemThatShipsOnlyThere() {
        ShopServer.Account account = Shop.account(server);
        // A home address in Canada with id 1 and a complete US address with id 2 are set up before
        // the app starts.
        CheckoutApi.Address home = new CheckoutApi.Address(), us = new CheckoutApi.Address();
        home.id = 1;
        home.country = "CA";
        us.id = 2;
        us.name = "Ana in NY";
        us.street = "1 Main St";
        us.city = "New York";
        us.state = "NY";
        us.zip = "10001";
        us.telephone = "2125550100";
        // A CopyOnWriteArrayList can be iterated while it is changed without a
        // ConcurrentModificationException.
        account.data.put("addresses", new CopyOnWriteArrayList<>(Arrays.asList(home, us)));
        RevolveActivity activity = signedInInCanadaWithShoes(account);
        bagList(openBag(activity)).findViewById(R.id.my_bag_proceed_checkout).performClick();
        Shop.waitUntil("the unshippable items", () -> current(activity) instanceof UnShippableItemsFragment);
        current(activity).getView().findViewById(R.id.change_shipping_address_button).performClick();
        Shop.waitUntil("the address list", () -> current(activity) instanceof MultiShippingAddressFragment);
        RecyclerView list = current(activity).getView().findViewById(R.id.shippingAddressList);
        // The wait holds until the adapter has three rows for the two addresses.
        Shop.waitUntil("the addresses", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // CheckoutTest.row finds a row by its text; the US address is first checked, then shipped
        // to.
        CheckoutTest.row(list, "Ana in NY").findViewById(R.id.image_view_address_check_box).performClick();
        CheckoutTest.row(list, "Ana in NY").findViewById(R.id.ship_to_this_address_text).performClick();
        Shop.waitUntil("the checkout", () -> current(activity) instanceof CheckoutFragment);
        // Checkout holds the US address's id 2, and the one shoe line stays in the bag.
        assertEquals(2, ((CheckoutApi.Checkout) account.data.get("checkout")).shippingAddressId);
        assertEquals(1, ((List<BagApi.Line>) account.data.get("bag")).size());
        // The address list fragment must be gone from the fragment manager once checkout opens.
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag(MultiShippingAddressFragment.class.getName()));
    }

    /**
     * PayPal from the bag, up to PayPal's SDK: the client id is fetched from the server behind PayPal's spinner; PayPal's
     * cancelled answer leaves the shopper in the bag with nothing paid. (Under Robolectric the SDK's own
     * PayPalConfiguration fails to load card.io's bytecode, so its screen is not started here.)
     */
    @Test
    public void payPalFromTheBagFetchesTheClientIdAndACancelledAnswerStaysInTheBag() {
        RevolveActivity activity = Shop.launch();
        addToBag(activity, "DRESSES", "S");
        BagSectionFragment bag = openBag(activity);
        RecyclerView list = bagList(bag);
        // The PayPal button sits in the list's last row, bound directly through row().
        row(list, list.getAdapter().getItemCount() - 1).findViewById(R.id.my_bag_paypal_checkout).performClick();
        // Right after the click the latest dialog is the spinner shown while the client id is
        // fetched.
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner.isShowing());
        // Done once the spinner has closed and nothing is subscribed to PaypalClientIdEvent any
        // more, so the answer has been handled.
        Shop.waitUntil("the client id", () -> !spinner.isShowing()
                && !EventBus.getDefault().hasSubscriberForEvent(PaypalClientIdEvent.class));
        // The result goes to each MyBagFragment among the bag's child fragments, cancelled and
        // with no data, as the SDK's screen would send it back.
        for (Fragment shown : bag.getChildFragmentManager().getFragments()) {
            if (shown instanceof MyBagFragment) {
                shown.onActivityResult(3, Activity.RESULT_CANCELED, null); // PayPal's screen closed unauthorized
            }
        }
        // Lets the result's handling run before the checks.
        Shop.idle(500);
        assertTrue(current(activity) instanceof BagSectionFragment);
        // Nothing paid: no payments entry in the device's server data, and the dress still the one
        // line in the bag.
        assertEquals(null, guest().get("payments"));
        assertEquals(1, bagLines().size());
    }

    /** The bag area's endpoints through the app's own ProductManager and models. */
    @Test
    public void bagEndpointsAnswerThroughTheAppsManager() {
        // ProductManager runs here without any screen; each call's answer is taken from the event
        // Shop.await returns.
        ProductManager manager = new ProductManager();
        String device = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        ProductDetailsDTO dress = new ProductDetailsDTO();
        dress.setDeviceId(device);
        dress.setToDo("add");
        dress.setCode("LMAR-WD1");
        dress.setOldSize("M");
        dress.setQuantity(1);
        // Size M of the dress is sold out on the server, so the add answers with that error text.
        ShoppingBagSuccessEvent soldOut = Shop.await(ShoppingBagSuccessEvent.class, () -> manager.manageProductShoppingBag(dress, -1, "add",
                false, "", "USD", RevolveCategoryEnum.womens, false, "womens", SuccessBagEventHandlingScreen.productDetail));
        assertEquals("Sorry, size M is sold out.", soldOut.genericSuccessResponse.getErrorMsg());
        dress.setOldSize("S");
        // The same DTO with size S is added, and the bag counts 1 item.
        ShoppingBagSuccessEvent added = Shop.await(ShoppingBagSuccessEvent.class, () -> manager.manageProductShoppingBag(dress, -1, "add",
                false, "", "USD", RevolveCategoryEnum.womens, false, "womens", SuccessBagEventHandlingScreen.productDetail));
        assertEquals(1, added.genericSuccessResponse.getNumItems());

        // With false the answer comes as MyBagResponseEvent; with true, a few lines below, it
        // comes as SaveForLaterResponseEvent carrying the saved lines.
        MyBagResponse bag = Shop.await(MyBagResponseEvent.class, () -> manager.getMyBagItems(device, "", "", "getData", -1, "USD", false)).myBagResponse;
        CartItem line = bag.getCartItems().get(0);
        assertEquals("$128.00", bag.getSubtotal());
        // The bag line's code, size and serial tell the server which line to move.
        assertTrue(Shop.await(BagToSaveEvent.class, () -> manager.moveBagToSaved(device, "", "", line.getCode(), line.getSize(), line.getSerialNumber(), "USD")).response.isSuccess());
        MyBagResponse saved = Shop.await(SaveForLaterResponseEvent.class, () -> manager.getMyBagItems(device, "", "", "getData", -1, "USD", true)).myBagResponse;
        assertEquals(0, saved.getCartItems().size());
        assertEquals("LMAR-WD1", saved.getSavedForLaterItems().get(0).getCode());

        // The saved line goes from S to XS at quantity 2, so moving it back counts 2 items.
        EditSaveResponse edited = Shop.await(EditSaveEvent.class, () -> manager.updateSaveForLaterProduct("LMAR-WD1", "S", "XS", 2, true, "", "USD", device, "")).editSaveResponse;
        assertTrue(edited.isSuccess());
        GenericSuccessResponse back = Shop.await(SaveToBagEvent.class, () -> manager.moveToBag("LMAR-WD1", "XS", line.getSerialNumber(), "", "USD", device, "")).response;
        assertEquals(2, back.getNumItems());
        // Saved again and then removed, which leaves no saved lines.
        assertTrue(Shop.await(BagToSaveEvent.class, () -> manager.moveBagToSaved(device, "", "", "LMAR-WD1", "XS", line.getSerialNumber(), "USD")).response.isSuccess());
        RemoveFromSaveForLaterResponse removed = Shop.await(RemoveFromSaveForLaterEvent.class, () -> manager.removeFromSaveForLater("LMAR-WD1", "XS", line.getSerialNumber(), "", "USD", device, "")).removeFromSaveForLaterResponse;
        assertEquals(0, removed.getSavedForLaterCount());

        AddGiftCertToBagResponse gift = Shop.await(AddGiftCertToBagEvent.class, () -> manager.saveGiftCertificate(device, "", "GC50", "", "Enjoy", "", "USD", null, "create")).addGiftCertToBagResponse;
        assertTrue(gift.getSuccess());
        // The moves left the bag empty, so the certificate alone makes the $50.00 subtotal.
        MyBagResponse cart = Shop.await(MyBagResponseEvent.class, () -> manager.getMyBagItemsForCheckout(device, "", "", "getData", -1, "USD", "", false, "US", false)).myBagResponse;
        assertEquals("$50.00", cart.getSubtotal());
        BeautyRecommendationResponse beauty = Shop.await(BeautyRecommendationEvent.class, () -> manager.getBeautyRecommendations(device, "", "", "USD")).response;
        // The first recommendation is the serum the UI test quick-adds.
        assertEquals("GLOW-WB1", beauty.recommendations.get(0).getCode());
    }

    // ---- a person's steps ----

    /** Home category, first product of its list, the add-to-bag button and a size from the size dialog. */
    private void addToBag(RevolveActivity activity, String category, String size) {
        ListView categories = activity.findViewById(R.id.categoryListView);
        // More than two category rows must be loaded before the search starts.
        Shop.waitUntil("the home categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);
        // at stays -1 when no row shows the category; the loop stops at the first match.
        int at = -1;
        for (int i = 0; i < categories.getAdapter().getCount() && at < 0; i++) {
            if (Shop.allTexts(categories.getAdapter().getView(i, null, categories)).contains(category)) {
                at = i;
            }
        }
        // The matched row is clicked through the adapter's own view for that position.
        categories.performItemClick(categories.getAdapter().getView(at, null, categories), at, at);
        Shop.waitUntil("the product list", () -> current(activity) instanceof ProductListFragment);
        RecyclerView products = current(activity).getView().findViewById(R.id.productList);
        Shop.waitUntil("the products", () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 2);
        // tap sends a touch down and up to the image of the row at position 1 instead of calling
        // performClick.
        tap(row(products, 1).findViewById(R.id.productImage));
        Shop.waitUntil("the product page", () -> current(activity) instanceof ProductDetailFragment);
        View buy = current(activity).getView().findViewById(R.id.pdp_buy_button);
        Shop.waitUntil("the add-to-bag button", () -> buy.isShown());
        // a tap before the product's sizes have arrived opens no size list: tap again until it shows
        Shop.waitUntil("the size list", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            // Only a showing dialog that holds the size list counts; any other dialog leaves the
            // wait going.
            if (shown != null && shown.isShowing() && shown.findViewById(R.id.size_list) != null) {
                return true;
            }
            // Each time the check finds no size list it taps the button again.
            buy.performClick();
            return false;
        });
        Dialog sizes = ShadowDialog.getLatestDialog();
        ListView sizeList = sizes.findViewById(R.id.size_list);
        // The first row whose texts contain the size is clicked; with no match, no row is clicked.
        for (int i = 0; i < sizeList.getAdapter().getCount(); i++) {
            if (Shop.allTexts(sizeList.getAdapter().getView(i, null, sizeList)).contains(size)) {
                sizeList.performItemClick(null, i, i);
                break;
            }
        }
        // Gives the add-to-bag request time to settle before callers read the bag.
        Shop.idle(500);
    }

    /** The dress (1 unit) and another line of these units in the bag (the account's, else the device's), then the dress raised to 2. */
    @SuppressWarnings("unchecked")
    private void raiseQuantityBeside(RevolveActivity activity, int units, ShopServer.Account account) {
        addToBag(activity, "DRESSES", "S");
        // Signed-in callers pass their account, so the line goes into its bag; a guest's lines sit
        // in the device's bag, read through bagLines().
        Supplier<List<?>> bag = () -> account != null ? (List<?>) account.data.get("bag") : bagLines();
        // The list is null or empty until the add lands; adding the extra line only after it keeps
        // the dress first, where the quantity checks read it.
        Shop.waitUntil("the dress in the bag", () -> bag.get() != null && !bag.get().isEmpty());
        ((List<BagApi.Line>) bag.get()).add(line(units));
        // Both lines are on the server when the bag opens, so picking 2 moves the total past the
        // chosen units: with 9, from 10 to 11.
        bagList(openBag(activity)).findViewById(R.id.quantityRL).performClick();
        pick(ShadowDialog.getLatestDialog(), "2");
    }

    /** Another line of the dress, XS, of these units. */
    private static BagApi.Line line(int units) {
        // Same code as the dress but size XS and serial 9001, so it is a separate line of the same
        // product.
        BagApi.Line line = new BagApi.Line();
        line.code = "LMAR-WD1";
        line.size = "XS";
        line.quantity = units;
        line.serial = "9001";
        return line;
    }

    private BagSectionFragment openBag(RevolveActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        // The bag icon is the menu item's action view, so the click goes to that view.
        toolbar.getMenu().findItem(R.id.action_shopping_bag).getActionView().performClick();
        Shop.waitUntil("the bag", () -> current(activity) instanceof BagSectionFragment);
        return (BagSectionFragment) current(activity);
    }

    private static View tab(BagSectionFragment bag, String title) {
        // The tab layout's first child holds one view per tab.
        ViewGroup strip = (ViewGroup) ((ViewGroup) bag.getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (Shop.allTexts(strip.getChildAt(i)).toString().contains(title)) {
                return strip.getChildAt(i);
            }
        }
        // Fails with every tab's texts when no title matches.
        throw new AssertionError(title + " not in " + Shop.allTexts(strip));
    }

    private static RecyclerView bagList(BagSectionFragment bag) {
        // The list and its adapter can come after the fragment's view, so both are waited for.
        Shop.waitUntil("the bag lines", () -> bag.getView().findViewById(R.id.my_bag_list_view) != null
                && ((RecyclerView) bag.getView().findViewById(R.id.my_bag_list_view)).getAdapter() != null);
        return bag.getView().findViewById(R.id.my_bag_list_view);
    }

    /** Picks the row showing this text in a dialog's list. */
    private static void pick(Dialog dialog, String text) {
        // The dialogs name their list either listview or list_view; listview is tried first.
        ListView list = dialog.findViewById(dialog.findViewById(R.id.listview) != null ? R.id.listview : R.id.list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Shop.allTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // With no match the failure lists every row's texts.
        throw new AssertionError(text + " not in " + Shop.allTexts(list));
    }

    /** The device's bag on the server. */
    private List<?> bagLines() {
        // Null while the device has no bag on the server.
        return (List<?>) guest().get("bag");
    }

    private Map<String, Object> guest() {
        // The server keeps one map per device, keyed by the app's device id; null if the device
        // has none yet.
        return server.guests.get(Utilities.getDeviceId(RuntimeEnvironment.getApplication()));
    }

    private static Fragment current(RevolveActivity activity) {
        // The fragment in the activity's container; tests tell screens apart by its type.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The row at this position as the list binds it (the list's own viewport is only a header high here). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int position) {
        // A fresh holder is created and bound instead of reading a laid-out child; the view is not
        // attached to the list, but its bound listeners still run on a click.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events hit the same point, the up 50 ms after the down, so they read as a short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Starts the app, signs the shopper in, ships to Canada and puts the US-only shoes in the bag. */
    private RevolveActivity signedInInCanadaWithShoes(ShopServer.Account account) {
        RevolveActivity activity = Shop.launch();
        Shop.signIn(activity, account);
        // The server's preferences move the account to Canada and CAD first; the app's own
        // preferences are then set to match.
        assertTrue(Shop.await(UpdatePreferencesEvent.class, () -> new ProductManager().updatePreferences(Utilities.getDeviceId(activity),
                account.token, account.email, "CA", "CAD")).response.isSuccess());
        PreferencesManager.getInstance().setCountryCode("CA");
        PreferencesManager.getInstance().setCurrencyValue("CAD");
        // The shoes in size 7 are added through the UI, the line the checkout outside the US then
        // flags.
        addToBag(activity, "SHOES", "7");
        return activity;
    }
}
