/*
 * Runs the app's checkout under Robolectric against a local shop server that each test starts and
 * stops, in two ways: through the screens, and directly through CheckoutManager and
 * AccountManager. The screen tests share toReview. It can create an account, puts a dress in the
 * bag, then walks the sign-in, address, shipping-option and card screens up to the review, where
 * placeOrder confirms the order with a security code. The helpers find visible fragments (shown,
 * find), list rows (row, footer, pick) and form fields (type, findEdit, findText). When a wait
 * times out, waitFor and shown print the app's logs and the latest dialog and then rethrow.
 * Assertions check both the texts on screen and the server's live maps of accounts, guests,
 * addresses, payments and checkout state.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CheckoutConfirmFragment;
import com.valdetor.views.fragments.CheckoutDeliveryShippingAddressFragment;
import com.valdetor.views.fragments.CheckoutPaymentFragment;
import com.valdetor.views.fragments.CheckoutReviewFragment;
import com.valdetor.views.fragments.CheckoutShippingOptionFragment;
import com.valdetor.views.fragments.CheckoutLoginFragment;
import com.valdetor.views.fragments.MyBagFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import shopserver.ShopServer;

/** Checkout: from the bag through the checkout steps to the placed order, against the shop server. */
@RunWith(AppTestRunner.class)
public class CheckoutTest {
    /**
     * The server for the current test, set in setUp and stopped in tearDown. Tests read its
     * accounts and guests maps to check what the app actually sent, keyed by e-mail for accounts
     * and by device id for guests.
     */
    private ShopServer server;

    /**
     * A fresh server before each test keeps accounts, bags and orders from one test out of the
     * next.
     */
    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() throws Exception {
        // Stops exactly the instance Shop.start returned for this test, even when the test failed.
        Shop.stop(server);
    }

    /**
     * A guest goes from the bag through sign-in-or-guest, the address form, the shipping option, the card
     * and the review (security code) to the order confirmation; the server recorded the order and emptied the bag.
     */
    @Test
    public void guestChecksOutFromTheBagToTheConfirmation() {
        // Every later step drives this activity, so the bag, the fragments and the device id all
        // belong to it.
        RevolveActivity activity = Shop.launch();
        // A null e-mail makes toReview take the guest path, with "Ann Lee" at 1 Main St and the
        // card ending in 1111.
        CheckoutReviewFragment review = toReview(activity, null);
        // With no code applied, the review shows the bag's $128.00, the same base the endpoint
        // test's arithmetic starts from.
        assertTrue(Shop.texts(review.getView()).contains("$128.00"));
        CheckoutConfirmFragment confirm = placeOrder(activity, review);
        // The confirmation is filled in after the order answer arrives, so this waits for the
        // order number before any of its texts are read.
        waitFor("the order number", () -> Shop.allTexts(confirm.getView()).toString().contains("100001"));
        String shown = Shop.allTexts(confirm.getView()).toString();
        // The e-mail comes from the address step and the card summary from the saved card; the
        // same summary text is asserted in checkoutEndpointsAnswerThroughTheManagers.
        assertTrue(shown, shown.contains("ann@example.com") && shown.contains("VISA ending in 1111"));
        // The local bag count must drop to zero once the order is placed, as well as the bag on
        // the server checked next.
        assertEquals(0, PreferencesManager.getInstance().getMyBagCount());
        // The guest record is keyed by the activity's device id; its values are plain Objects,
        // hence the cast before checking that the bag list is empty.
        assertTrue(((java.util.List<?>) server.guests.get(Utilities.getDeviceId(activity)).get("bag")).isEmpty());

        // on the confirmation the guest creates an account with the order's e-mail and is signed in
        View form = confirm.getView();
        // The account form only appears after the confirmation has loaded, so it is waited for
        // before anything is typed.
        waitFor("the account form", () -> form.findViewById(R.id.create_account).isShown());
        ((android.widget.EditText) form.findViewById(R.id.cet_password)).setText("pw2");
        ((android.widget.EditText) form.findViewById(R.id.cet_re_password)).setText("pw2");
        // The e-mail is not typed here: the account is made with the order's e-mail, and the
        // password is typed twice to match the confirmation field.
        form.findViewById(R.id.sign_up).performClick();
        // Sign-up ends asynchronously; the login flag in preferences is the signal that the
        // session is stored.
        waitFor("the account", () -> PreferencesManager.getInstance().isUserLoggedIn());
        // The token stored locally must be the one the server issued to the new account, which
        // proves the app signed in as that account.
        assertEquals(server.accounts.get("ann@example.com").token, PreferencesManager.getInstance().getToken());
    }

    /** A signed-in shopper who is no loyalty member yet joins the loyalty club from the order confirmation. */
    @Test
    public void signedInShopperJoinsTheLoyaltyClubOnTheConfirmation() {
        RevolveActivity activity = Shop.launch();
        // The account is created by toReview, so the shopper is signed in but has no loyalty entry
        // yet.
        CheckoutConfirmFragment confirm = placeOrder(activity, toReview(activity, "bob@example.com"));
        // The join button can be absent until the loyalty answer arrives, so a null check comes
        // before isShown.
        waitFor("the loyalty offer", () -> confirm.getView().findViewById(R.id.btn_join_loyalty) != null
                && confirm.getView().findViewById(R.id.btn_join_loyalty).isShown());
        confirm.getView().findViewById(R.id.btn_join_loyalty).performClick();
        // The welcome container is shown in place of the offer once joining succeeds.
        waitFor("the welcome", () -> confirm.getView().findViewById(R.id.revolve_rewards_welcome_to_club_returning_container).isShown());
        // The server stores the membership under the account's "loyalty" entry; its e-mail must be
        // the shopper's.
        assertEquals("bob@example.com", ((java.util.Map<?, ?>) server.accounts.get("bob@example.com").data.get("loyalty")).get("email"));
    }

    /**
     * On a phone with Play services, the confirmation asks to rate the app; its rate button records the rating as
     * given and opens the store's page for the app.
     */
    @Test
    public void rateDialogOnTheConfirmationRecordsTheRatingAndOpensTheStore() {
        // A Play services package is registered in Robolectric's package manager, so the app sees
        // it as installed and enabled; the rate prompt depends on that.
        android.content.pm.PackageInfo gms = new android.content.pm.PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new android.content.pm.ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = true;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        RevolveActivity activity = Shop.launch();
        placeOrder(activity, toReview(activity, null));
        // The positive button's text comes from the rate library's own resources, so this dialog
        // can be told apart from any other dialog that shows up.
        String rate = activity.getString(com.vorlonsoft.android.rate.R.string.rate_dialog_ok);
        waitFor("the rate dialog", () -> {
            // Each poll idles the app by 1000 through Shop.idle, so that work the confirmation
            // posts with a delay can run before the latest dialog is checked.
            Shop.idle(1000);
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Shop.allTexts(d.getWindow().getDecorView()).contains(rate);
        });
        // Checked before the tap, so the wait that follows proves it was the tap that recorded the
        // rating.
        assertFalse(PreferencesManager.getInstance().getIsRatingGiven());
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the rating recorded", () -> PreferencesManager.getInstance().getIsRatingGiven());
        // The intent the tap started; its data must name the app's package, as the store page for
        // this app would.
        android.content.Intent store = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(store), store != null && String.valueOf(store.getData()).contains(activity.getPackageName()));
    }

    /** Places the order on the review, with the card's security code, and waits for the confirmation. */
    private static CheckoutConfirmFragment placeOrder(RevolveActivity activity, CheckoutReviewFragment review) {
        // Placing a card order first asks for the security code in an alert dialog, which is taken
        // to be the latest one.
        review.getView().findViewById(R.id.place_my_order).performClick();
        android.app.AlertDialog cvv = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // findEdit types into the first EditText in the dialog. "123" is the code validateCVVAsync
        // accepts in the endpoint test.
        findEdit(cvv.getWindow().getDecorView()).setText("123");
        cvv.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait covers the order round trip; the confirmation may be nested in another
        // fragment, which shown handles.
        return shown(activity, CheckoutConfirmFragment.class);
    }

    /**
     * From the review's header the guest opens the gift/promo screen and applies a gift certificate, then again
     * and applies a promo code; the review's totals show both, the promo code and the delivery line.
     */
    @Test
    public void giftCertificateAndPromoCodeAppliedFromTheReviewLowerTheTotal() {
        RevolveActivity activity = Shop.launch();
        CheckoutReviewFragment review = toReview(activity, null);
        androidx.recyclerview.widget.RecyclerView rows = review.getView().findViewById(R.id.review_list);
        // The first visit to the gift/promo screen applies only the gift certificate, which
        // returns to the review.
        tapOnReview(review, R.id.gift_promo_edit, "the gift/promo edit");
        View gift = shown(activity, com.valdetor.views.fragments.EditGiftPromoFragment.class).getView();
        ((android.widget.EditText) gift.findViewById(R.id.gift_cert_code_edit_txt)).setText("GIFT50");
        gift.findViewById(R.id.gift_cert_code_btn).performClick();
        // The review is a new fragment after returning, so it is looked up again before the edit
        // link is tapped a second time.
        tapOnReview(shown(activity, CheckoutReviewFragment.class), R.id.gift_promo_edit, "the gift/promo edit");
        View promo = shown(activity, com.valdetor.views.fragments.EditGiftPromoFragment.class).getView();
        ((androidx.appcompat.widget.SwitchCompat) promo.findViewById(R.id.sw_promo_code)).setChecked(true);
        ((android.widget.EditText) promo.findViewById(R.id.et_promo_code_gift)).setText("WELCOME10");
        promo.findViewById(R.id.btn_apply_promo_code_gift).performClick();

        CheckoutReviewFragment again = shown(activity, CheckoutReviewFragment.class);
        waitFor("the lower total", () -> {
            // The totals are the last rows, and RecyclerView creates only rows in view, so each
            // poll scrolls to the end before reading the texts.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            // 128.00 − 50.00 (gift certificate) − 12.80 (10 % promo on 128.00) = 65.20, with
            // standard delivery free, as the assertion below checks.
            return Shop.texts(again.getView()).contains("$65.20");
        });
        java.util.List<String> totals = Shop.texts(again.getView());
        assertTrue(totals.toString(), totals.containsAll(java.util.Arrays.asList("-$50.00", "-$12.80", "Promo: WELCOME10",
                activity.getString(R.string.free_standard))));
    }

    /** A shopper with an account signs in on the checkout's sign-in screen and goes on, signed in, to the address step. */
    @Test
    public void signInOnTheCheckoutSignInScreenLeadsToTheAddressStep() {
        RevolveActivity activity = Shop.launch();
        // The account is registered under a different device id from the activity's, so the app
        // itself is still signed out when the checkout begins.
        Shop.await(com.valdetor.data.eventhandlers.CreateAccountSuccessEvent.class, () -> new AccountManager()
                .createAccountAsync("bob@example.com", "pw1", "pw1", false, false, "other-device", "", ""));
        addToBag(activity, "LMAR-WD1", "S");
        openBag(activity);
        MyBagFragment bag = shown(activity, MyBagFragment.class);
        waitFor("the checkout button", () -> bag.getView().findViewById(R.id.my_bag_proceed_checkout) != null);
        // The checkout button appears once the bag has loaded; when signed out it leads to the
        // checkout's sign-in screen.
        bag.getView().findViewById(R.id.my_bag_proceed_checkout).performClick();
        View signIn = shown(activity, CheckoutLoginFragment.class).getView();
        ((android.widget.EditText) signIn.findViewById(R.id.email_edit_text)).setText("bob@example.com");
        ((android.widget.EditText) signIn.findViewById(R.id.password_edit_text)).setText("pw1");
        // Signing in here must move the flow straight on to the address step with no separate
        // login screen.
        signIn.findViewById(R.id.sign_in_button).performClick();

        CheckoutDeliveryShippingAddressFragment address = shown(activity, CheckoutDeliveryShippingAddressFragment.class);
        waitFor("the address form", () -> address.getView().findViewWithTag("street") != null);
        // The stored token equals the one the server issued to bob, so the sign-in went through
        // the server and not only the screen.
        assertEquals(server.accounts.get("bob@example.com").token, PreferencesManager.getInstance().getToken());
    }

    /**
     * A shopper whose country is China pays with Alipay for a gift in gift wrap: the order is placed with the wrap
     * and its charge, the Alipay screen opens, and the CPay answer (not paid) is shown there.
     */
    @Test
    public void alipayOrderShowsTheUnpaidAnswer() {
        RevolveActivity activity = Shop.launch();
        // The server must accept China and CNY for this device before the local preferences are
        // switched; the response's success is asserted so that a refusal fails here.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.UpdatePreferencesEvent.class, () -> new ProductManager()
                .updatePreferences(Utilities.getDeviceId(activity), "", "", "CN", "CNY")).response.isSuccess());
        // Local preferences are set too, because requests such as addToBag read the currency from
        // them.
        PreferencesManager.getInstance().setCountryCode("CN");
        PreferencesManager.getInstance().setCurrencyValue("CNY");
        addToBag(activity, "LMAR-WD1", "S");
        openBag(activity);
        MyBagFragment bag = shown(activity, MyBagFragment.class);
        waitFor("the checkout button", () -> bag.getView().findViewById(R.id.my_bag_proceed_checkout) != null);
        bag.getView().findViewById(R.id.my_bag_proceed_checkout).performClick();
        shown(activity, CheckoutLoginFragment.class).getView().findViewById(R.id.proceed_to_checkout_button).performClick();
        CheckoutDeliveryShippingAddressFragment address = shown(activity, CheckoutDeliveryShippingAddressFragment.class);
        waitFor("the address form", () -> address.getView().findViewWithTag("street") != null);
        // "Beijing" appears twice because the city is typed and the state is picked by exact text
        // from the state dialog.
        fillAddress(address.getView(), "Li Wei", "1 Chang'an Ave", "Beijing", "Beijing", "100000", "13800000000", "li@example.com");
        address.getView().findViewById(R.id.save_continue_btn).performClick();
        android.widget.ListView optionList = shown(activity, CheckoutShippingOptionFragment.class).getView().findViewById(R.id.listShippingOptions);
        // The footer, which holds the gift options and the continue button, is added only after
        // the options have loaded.
        waitFor("the shipping options", () -> optionList.getFooterViewsCount() > 0);
        View options = footer(optionList); // a gift: the paid wrap, not the gift receipt
        ((androidx.appcompat.widget.SwitchCompat) options.findViewById(R.id.giftOptionSwitchRadioButton)).setChecked(true);
        options.findViewById(R.id.giftOptionMessage).performClick();
        // Continuing with the gift switch on carries the wrap and its charge into the order
        // checked at the end.
        options.findViewById(R.id.button_continue).performClick();

        View pay = shown(activity, CheckoutPaymentFragment.class).getView();
        // Alipay is hidden until the payment types arrive, so the test waits for it to become
        // visible before tapping.
        waitFor("the Alipay option", () -> pay.findViewById(R.id.alipay).getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.alipay).performClick();
        pay.findViewById(R.id.aliPayPayButton).performClick();
        CheckoutReviewFragment review = shown(activity, CheckoutReviewFragment.class);
        androidx.recyclerview.widget.RecyclerView rows = review.getView().findViewById(R.id.review_list);
        waitFor("the review", () -> rows.getAdapter() != null);
        waitFor("the place-order button", () -> { // scrolled again: a later answer may redraw the list
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return review.getView().findViewById(R.id.place_my_order) != null;
        });
        // No security-code dialog follows here; with Alipay the order goes straight on to the
        // Alipay screen.
        review.getView().findViewById(R.id.place_my_order).performClick();

        View alipay = shown(activity, com.valdetor.views.fragments.AlipayWeChatWechatCheckoutFragment.class).getView();
        waitFor("the Alipay button", () -> alipay.findViewById(R.id.complete_payment_alipay).isShown());
        alipay.findViewById(R.id.complete_payment_alipay).performClick();
        // The unpaid message comes from the app's resources and is matched in the latest dialog.
        String unpaid = activity.getString(R.string.err_alipay_failure);
        waitFor("the unpaid answer", () -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing()
                && Shop.allTexts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).contains(unpaid));
        // The order is stored under the guest's device id; index 0 is the only order this test
        // places.
        java.util.List<?> orders = (java.util.List<?>) server.guests.get(Utilities.getDeviceId(activity)).get("orders");
        assertEquals("Alipay", ((shopserver.OrderApi.Order) orders.get(0)).paymentType);
        assertFalse(((shopserver.OrderApi.Order) orders.get(0)).paid);
        assertEquals("wrap", ((shopserver.OrderApi.Order) orders.get(0)).giftWrapOption);
        // The wrap charge is 5 with a delta of 0, matching the $5 wrap in the endpoint test's
        // total.
        assertEquals(5, ((shopserver.OrderApi.Order) orders.get(0)).giftWrap, 0);
    }

    /**
     * A signed-in shopper with two saved addresses opens the address list from the review, ships to another
     * address; on the list again the card's billing address can't be deleted, another one can.
     */
    @Test
    public void savedShippingAddressPickedAndDeletedFromTheReview() {
        RevolveActivity activity = Shop.launch();
        CheckoutReviewFragment review = toReview(activity, "bob@example.com");
        // A single DTO is reused and only its name changes per pass; Shop.await blocks until each
        // save ends, so each request carries the name current at that pass.
        ShippingAddressDTO other = new ShippingAddressDTO();
        other.setName("Bo Park");
        other.setStreet("2 Oak St");
        other.setCity("Austin");
        other.setState("TX");
        other.setZip("78702");
        other.setCountry("US");
        other.setTelephone("5125550101");
        for (String name : new String[] {"Bo Park", "Cy Diaz"}) {
            other.setName(name);
            Shop.await(com.valdetor.data.eventhandlers.SaveShippingAddressEvent.class, () -> new CheckoutManager().saveShippingAddress(
                    Utilities.getDeviceId(activity), PreferencesManager.getInstance().getToken(), other, "true", "false", "add", "USD"));
        }
        // A live map of the server's account data, so every later read sees changes made since.
        java.util.Map<String, Object> bob = server.accounts.get("bob@example.com").data;

        androidx.recyclerview.widget.RecyclerView list = addressList(activity, review);
        // Each row needs its check box ticked before its ship-to-this-address link applies it.
        row(list, "Bo Park").findViewById(R.id.image_view_address_check_box).performClick();
        row(list, "Bo Park").findViewById(R.id.ship_to_this_address_text).performClick();
        shown(activity, CheckoutReviewFragment.class);
        // The book holds Ann Lee from toReview at index 0, then Bo Park and Cy Diaz from the loop,
        // so index 1 is Bo.
        java.util.List<?> book = (java.util.List<?>) bob.get("addresses");
        int boId = ((shopserver.CheckoutApi.Address) book.get(1)).id;
        // The server's checkout state must point at Bo's address id, not just at a row the screen
        // marked.
        waitFor("the new shipping address", () -> ((shopserver.CheckoutApi.Checkout) bob.get("checkout")).shippingAddressId == boId);
        waitFor("the picked address on the review", () -> Shop.allTexts(review.getView()).toString().contains("Bo Park"));

        androidx.recyclerview.widget.RecyclerView again = addressList(activity, review);
        // Ann Lee's address is the card's billing address, entered with it in toReview, so
        // deleting it must be refused.
        row(again, "Ann Lee").findViewById(R.id.image_view_remove_address_option).performClick();
        // dialog_button confirms the delete in the app's own dialog; the refusal then shows in an
        // alert dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        waitFor("the refusal", () -> Shop.allTexts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("Delete the card first"));
        // The refusal is dismissed so that it is not mistaken for the next dialog.
        ShadowAlertDialog.getLatestDialog().dismiss();
        row(again, "Cy Diaz").findViewById(R.id.image_view_remove_address_option).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        // After Cy's deletion the book holds Ann and Bo (2 entries), and the list shows those 2
        // plus the add-new row, making 3.
        waitFor("two addresses left", () -> book.size() == 2 && again.getAdapter().getItemCount() == 3);
        assertFalse(Shop.allTexts(again).toString().contains("Cy Diaz"));
    }

    /** From the review's address list a signed-in shopper adds a new address in the form; it becomes the shipping address. */
    @Test
    public void newShippingAddressAddedFromTheAddressList() {
        RevolveActivity activity = Shop.launch();
        CheckoutReviewFragment review = toReview(activity, "bob@example.com");
        androidx.recyclerview.widget.RecyclerView list = addressList(activity, review);
        // The add button lives in its own row, found by its label.
        row(list, "Add new address").findViewById(R.id.button_add_new_address).performClick();
        View form = shown(activity, com.valdetor.views.fragments.ShippingAddressFormSettingsFragment.class).getView();
        waitFor("the address form", () -> form.findViewWithTag("street") != null && form.findViewById(R.id.id_save).isShown());
        // E-mail is null because type skips a missing e-mail field, which a signed-in shopper's
        // form lacks.
        fillAddress(form, "Dee Fox", "3 Elm St", "Austin", "Texas", "78703", "5125550102", null);
        form.findViewById(R.id.id_save).performClick();

        shown(activity, CheckoutReviewFragment.class);
        java.util.Map<String, Object> bob = server.accounts.get("bob@example.com").data;
        java.util.List<?> book = (java.util.List<?>) bob.get("addresses");
        // The book grows from Ann's address to 2 entries, and the checkout must ship to the new
        // one at index 1.
        waitFor("the new address as shipping address", () -> book.size() == 2
                && ((shopserver.CheckoutApi.Checkout) bob.get("checkout")).shippingAddressId == ((shopserver.CheckoutApi.Address) book.get(1)).id);
        assertEquals("3 Elm St", ((shopserver.CheckoutApi.Address) book.get(1)).street);
    }

    /** A signed-in shopper with two saved cards opens the payment list from the review, pays with the other card and deletes one. */
    @Test
    public void savedPaymentMethodPickedAndDeletedFromTheReview() {
        RevolveActivity activity = Shop.launch();
        CheckoutReviewFragment review = toReview(activity, "bob@example.com");
        SavePaymentOptionDTO card = new SavePaymentOptionDTO();
        card.setCode("123");
        card.setExpMonth("11");
        // Three years ahead means the card never counts as expired, whatever year the test runs
        // in.
        card.setExpYear(String.valueOf(java.time.LocalDate.now().getYear() + 3));
        card.setName("Bob Lee");
        card.setUseShip("true");
        card.setCountry("US");
        // The reuse works as in the address test: await ends each save before the number changes.
        for (String number : new String[] {"4012888888881881", "5555555555554444"}) {
            card.setNumber(number);
            Shop.await(com.valdetor.data.eventhandlers.SavePaymentEvent.class, () -> new CheckoutManager().savePaymentOptionAsync(card,
                    PreferencesManager.getInstance().getToken(), PreferencesManager.getInstance().getUserID(), "USD", PaymentTypesEnum.CreditCard, Utilities.getDeviceId(activity)));
        }
        java.util.Map<String, Object> bob = server.accounts.get("bob@example.com").data;
        java.util.List<?> cards = (java.util.List<?>) bob.get("payments");
        // Index 0 is toReview's card ending in 1111, index 1 is the first card saved in the loop
        // (ending 1881), and index 2 ends 4444.
        String visaId = ((shopserver.CheckoutApi.Payment) cards.get(1)).id;

        androidx.recyclerview.widget.RecyclerView list = paymentList(activity, review);
        // Rows are matched by the last four digits shown in them.
        row(list, "1881").findViewById(R.id.image_view_check_box).performClick();
        row(list, "1881").findViewById(R.id.use_this_payment_text).performClick();
        shown(activity, CheckoutReviewFragment.class);
        waitFor("the card paid with", () -> visaId.equals(((shopserver.CheckoutApi.Checkout) bob.get("checkout")).paymentId));
        waitFor("the picked card on the review", () -> Shop.allTexts(review.getView()).toString().contains("ending in 1881"));

        androidx.recyclerview.widget.RecyclerView again = paymentList(activity, review);
        row(again, "4444").findViewById(R.id.image_view_remove_billing_option).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        // After the deletion, the card ending 1111 and the one ending 1881 are left; the list
        // shows them and the add row, making 3.
        waitFor("two cards left", () -> cards.size() == 2 && again.getAdapter().getItemCount() == 3);
    }

    /** From the review's payment list a signed-in shopper adds a new card in the billing form; the order is paid with it. */
    @Test
    public void newCardAddedFromThePaymentList() {
        RevolveActivity activity = Shop.launch();
        CheckoutReviewFragment review = toReview(activity, "bob@example.com");
        androidx.recyclerview.widget.RecyclerView list = paymentList(activity, review);
        // "Add new" is matched as a substring of the row's texts.
        row(list, "Add new").findViewById(R.id.button_add_new).performClick();
        View form = shown(activity, com.valdetor.views.fragments.BillingInformationFormSettingsFragment.class).getView();
        // The payment-type choice appears once the types have loaded; enterCard taps it first.
        waitFor("the payment options", () -> form.findViewById(R.id.revolve_radioselection).isShown());
        enterCard(form, "5555555555554444");

        shown(activity, CheckoutReviewFragment.class);
        java.util.Map<String, Object> bob = server.accounts.get("bob@example.com").data;
        java.util.List<?> cards = (java.util.List<?>) bob.get("payments");
        // The new card is the second saved one (the first is toReview's), and the checkout must
        // pay with its id.
        waitFor("the new card paid with", () -> cards.size() == 2
                && ((shopserver.CheckoutApi.Payment) cards.get(1)).id.equals(((shopserver.CheckoutApi.Checkout) bob.get("checkout")).paymentId));
        assertEquals("5555555555554444", ((shopserver.CheckoutApi.Payment) cards.get(1)).number);
    }

    /**
     * A guest edits the payment from the review: the billing form, filled with the card's address, shows a mistyped
     * card number refused in a dialog, then saves the new card for the order.
     */
    @Test
    public void guestChangesTheCardFromTheReview() {
        RevolveActivity activity = Shop.launch();
        CheckoutReviewFragment review = toReview(activity, null);
        androidx.recyclerview.widget.RecyclerView rows = review.getView().findViewById(R.id.review_list);
        // The guest has a single card, so the payment edit leads straight to the billing form and
        // not to a list.
        tapOnReview(review, R.id.paymentOptionEdit, "the payment edit");
        View form = shown(activity, com.valdetor.views.fragments.BillingInformationFormSettingsFragment.class).getView();
        // The form is prefilled with the address entered for the card in toReview, so the wait
        // ends only once "1 Main St" is shown and the save button is visible.
        waitFor("the card's address", () -> form.findViewWithTag("street") != null
                && Shop.allTexts(form).toString().contains("1 Main St") && form.findViewById(R.id.savebutton).isShown());
        // This number differs from the one saved next only in its last digit; the app refuses it
        // before saving and shows a dialog.
        enterCard(form, "5555555555554445");
        waitFor("the refused number", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && Shop.allTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Please enter a valid card number"));
        // Closing the refusal leaves the form as it was, so only the number has to be retyped.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        ((android.widget.EditText) form.findViewById(R.id.edittext_ccnumb)).setText("5555555555554444");
        // The code, month and year from enterCard are still in the form, so this save sends the
        // full card.
        form.findViewById(R.id.savebutton).performClick();

        CheckoutReviewFragment again = shown(activity, CheckoutReviewFragment.class);
        // The payment summary is near the top of the review, so the list is scrolled back up
        // before the wait.
        rows.scrollToPosition(0);
        waitFor("the new card on the review", () -> Shop.allTexts(again.getView()).toString().contains("4444"));
    }

    /** Picks a card on the billing form, types this number with a code and a future expiry, and saves. */
    private static void enterCard(View form, String number) {
        // Picking the card option opens the card fields that the next lines fill.
        form.findViewById(R.id.revolve_radioselection).performClick();
        ((android.widget.EditText) form.findViewById(R.id.edittext_ccnumb)).setText(number);
        ((android.widget.EditText) form.findViewById(R.id.edittext_securitycode)).setText("321");
        // Month and year are chosen through picker dialogs, not typed.
        pick(form.findViewById(R.id.monthlayout), "10");
        pick(form.findViewById(R.id.yearlayout), String.valueOf(java.time.LocalDate.now().getYear() + 3));
        form.findViewById(R.id.savebutton).performClick();
    }

    /** Opens the saved-payment list from the review's payment edit and waits for its rows. */
    private static androidx.recyclerview.widget.RecyclerView paymentList(RevolveActivity activity, CheckoutReviewFragment review) {
        // The edit link leads to the saved-card list when the shopper has saved payments.
        tapOnReview(review, R.id.paymentOptionEdit, "the payment edit");
        androidx.recyclerview.widget.RecyclerView list = shown(activity, com.valdetor.views.fragments.MultiBillingFragment.class)
                .getView().findViewById(R.id.shippingAddressList);
        // More than one row means at least one saved card besides the add row; with one card the
        // count is 2.
        waitFor("the saved cards", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    /**
     * A signed-in shopper's store credit waits for the e-mailed code; once the review is loaded again (after a
     * promo code) it offers the verification, where a new code can be sent, a wrong code is refused and the right
     * one verifies.
     */
    @Test
    public void storeCreditVerifiedWithTheEmailedCodeFromTheReview() {
        RevolveActivity activity = Shop.launch();
        CheckoutReviewFragment review = toReview(activity, "bob@example.com");
        tapOnReview(review, R.id.gift_promo_edit, "the promo edit");
        View promo = shown(activity, com.valdetor.views.fragments.EditGiftPromoFragment.class).getView();
        ((androidx.appcompat.widget.SwitchCompat) promo.findViewById(R.id.giftCertificateSwitch)).setChecked(true);
        ((android.widget.EditText) promo.findViewById(R.id.gift_cert_amnt_code_edit_txt)).setText("CREDIT25");
        promo.findViewById(R.id.gift_cert_amnt_code_btn).performClick();
        java.util.Map<String, Object> bob = server.accounts.get("bob@example.com").data;
        // Applying the credit makes the server create a verification code for the checkout; the
        // test waits for it to be set.
        waitFor("the e-mailed code", () -> !((shopserver.CheckoutApi.Checkout) bob.get("checkout")).verificationCode.isEmpty());
        ((androidx.appcompat.widget.SwitchCompat) promo.findViewById(R.id.sw_promo_code)).setChecked(true);
        ((android.widget.EditText) promo.findViewById(R.id.et_promo_code_gift)).setText("WELCOME10");
        // The promo code is applied only to reload the review, which is when the verification
        // offer appears.
        promo.findViewById(R.id.btn_apply_promo_code_gift).performClick();
        CheckoutReviewFragment reloaded = shown(activity, CheckoutReviewFragment.class);
        androidx.recyclerview.widget.RecyclerView list = reloaded.getView().findViewById(R.id.review_list);
        waitFor("the verification offer", () -> {
            // Just after the reload the adapter may still be null, so the list scrolls to 0 then,
            // and to the last row once it exists.
            list.scrollToPosition(list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1);
            View verify = reloaded.getView().findViewById(R.id.verify_email_button);
            return verify != null && verify.isShown();
        });
        reloaded.getView().findViewById(R.id.verify_email_button).performClick();

        View validation = shown(activity, com.valdetor.views.fragments.CreditCardValidationFragment.class).getView();
        waitFor("the code field", () -> validation.findViewById(R.id.verification_code) != null && validation.findViewById(R.id.verification_code).isShown());
        // a new code is asked for: the link tells the e-mail went out, and no error dialog comes up
        validation.findViewById(R.id.resend_verification).performClick();
        String sent = activity.getString(R.string.email_sent);
        // Once the resend succeeds, the link's own text changes to the e-mail-sent string.
        waitFor("the sent e-mail", () -> sent.contentEquals(((android.widget.TextView) validation.findViewById(R.id.resend_verification)).getText()));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        ((android.widget.EditText) validation.findViewById(R.id.verification_code)).setText("000000");
        validation.findViewById(R.id.submit).performClick();
        String invalid = activity.getString(R.string.validation_code_invalid);
        waitFor("the refusal", () -> Shop.allTexts(validation).toString().contains(invalid));
        // A wrong code must leave the credit unverified on the server, not only show the error.
        assertFalse(((shopserver.CheckoutApi.Checkout) bob.get("checkout")).storeCreditVerified);
        ((android.widget.EditText) validation.findViewById(R.id.verification_code)).setText(((shopserver.CheckoutApi.Checkout) bob.get("checkout")).verificationCode);
        validation.findViewById(R.id.submit).performClick();
        // A verified code returns to the review; the flag is checked once the review is shown.
        shown(activity, CheckoutReviewFragment.class);
        assertTrue(((shopserver.CheckoutApi.Checkout) bob.get("checkout")).storeCreditVerified);
    }

    /** Opens the saved-address list from the review's address edit and waits for its rows. */
    private static androidx.recyclerview.widget.RecyclerView addressList(RevolveActivity activity, CheckoutReviewFragment review) {
        // The address edit leads to the saved-address list when the shopper has saved addresses.
        tapOnReview(review, R.id.shippingOptionEdit, "the address edit");
        androidx.recyclerview.widget.RecyclerView list = shown(activity, com.valdetor.views.fragments.MultiShippingAddressFragment.class)
                .getView().findViewById(R.id.shippingAddressList);
        // Same rule as for the card list: the add row plus at least one saved address.
        waitFor("the saved addresses", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    /** Scrolls the review to its top and taps the edit link with this id once it is there. */
    private static void tapOnReview(CheckoutReviewFragment review, int id, String what) {
        ((androidx.recyclerview.widget.RecyclerView) review.getView().findViewById(R.id.review_list)).scrollToPosition(0);
        waitFor(what, () -> review.getView().findViewById(id) != null);
        review.getView().findViewById(id).performClick();
    }

    /** The laid-out row of a list that shows this text. */
    static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        // Pending work is run first, then the list is measured and laid out at a fixed 1000 by
        // 5000 pixels, so every row that fits in that height exists as a child.
        Shop.idle(0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // The first child whose texts contain the text as a substring wins, so "Add new" matches a
        // row labelled "Add new address".
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Shop.allTexts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure lists every text in the list, which shows what the rows held instead.
        throw new AssertionError("no row with " + text + " in " + Shop.allTexts(list));
    }

    /** The checkout endpoints through the app's CheckoutManager and AccountManager, for a guest device. */
    @Test
    public void checkoutEndpointsAnswerThroughTheManagers() {
        // A device id of its own keeps this guest's bag and checkout apart from the activity's
        // device.
        String device = "endpoint-device";
        String usd = "USD";
        CheckoutManager checkout = new CheckoutManager();
        ProductDetailsDTO line = new ProductDetailsDTO();
        line.setCode("LMAR-WD1");
        line.setSize("S");
        line.setQuantity(1);
        line.setToDo("add");
        line.setDeviceId(device);
        // The same add-to-bag call addToBag makes, but with an explicit device, an empty token and
        // USD.
        Shop.await(ShoppingBagSuccessEvent.class, () -> new ProductManager().manageProductShoppingBag(line, -1, "add", false, "", usd,
                com.valdetor.domain.common.RevolveCategoryEnum.womens, false, "", com.valdetor.domain.common.SuccessBagEventHandlingScreen.productDetail));
        // The guest checkout is started before any checkout call for this device.
        Shop.await(com.valdetor.data.eventhandlers.GuestCheckoutEvent.class, () -> new AccountManager().startGuestCheckout(device, ""));

        // The raw address-form JSON must carry the US state list, Texas included.
        String form = Shop.await(com.valdetor.data.eventhandlers.GetCountryStateEvent.class,
                () -> checkout.getCountryStateListAsync(device, "", "", usd, true)).addressFormResponse;
        assertTrue(form, form.contains("\"usStates\"") && form.contains("Texas"));

        ShippingAddressDTO address = new ShippingAddressDTO();
        address.setName("Ann Lee");
        address.setStreet("1 Main St");
        address.setCity("Austin");
        address.setState("TX");
        // The zip has the letter O in place of a zero; the server's verification answers
        // "invalid".
        address.setZip("787O1");
        address.setCountry("US");
        address.setTelephone("5125550100");
        address.setEmail("ann@example.com");
        assertEquals("invalid", Shop.await(com.valdetor.data.eventhandlers.VerifyAddressEvent.class,
                () -> checkout.verifyAddressAsync(device, "", "", usd, address)).verifyAddressResponse.getStatus());
        address.setZip("78701");
        // With the zip fixed, an empty street makes the save fail; the street is restored just
        // after.
        address.setStreet("");
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.SaveShippingAddressEvent.class,
                () -> checkout.saveShippingAddressAsync(device, "", address, false, usd, "6.12.0")).saveShippingAddressResponse.getSuccess());
        address.setStreet("1 Main St");
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.SaveShippingAddressEvent.class,
                () -> checkout.saveShippingAddressAsync(device, "", address, false, usd, "6.12.0")).saveShippingAddressResponse.getSuccess());
        assertEquals("Ann Lee", Shop.await(com.valdetor.data.eventhandlers.ShippingAddressInfoEvent.class,
                () -> checkout.getCheckoutShippingAddressAsync(device, "", "", usd, "US")).shippingAndBillingAddress.getShippingAddress().getName());
        // One address is listed, because the refused save stored nothing.
        assertEquals(1, Shop.await(com.valdetor.data.eventhandlers.AllShippingAddressEvent.class,
                () -> checkout.getAllShippingAddressAsync(device, "", "", usd, true)).billingAddresses.length);

        // The server offers three shipping options.
        assertEquals(3, Shop.await(com.valdetor.data.eventhandlers.GetShippingOptionsEvent.class,
                () -> checkout.getCheckoutShippingOptionsAsync(device, "", "", usd)).shippingOptionsResponse.length);
        // Option "2" is the one the total below counts as the $20 express.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.SaveShippingOptionEvent.class,
                () -> checkout.saveShippingOptionsAsync(device, "", "2", "", usd, "", "")).saveShippingOptionResponse.isSuccess());
        assertNotNull(Shop.await(com.valdetor.data.eventhandlers.GiftOptionEvent.class, () -> checkout.getGiftOptionAsync(device, "", "", usd)).giftOption);
        // "wrap" selects the paid wrap that adds $5 to the total.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.SaveGiftOptionEvent.class,
                () -> checkout.saveGiftOptionAsync(device, "", "wrap", "Bo", "Ann", "Enjoy", "", usd)).saveGiftOptionResponse.isSuccess());

        // An unknown promo code is refused, and the known one is then accepted.
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.ApplyPromoCodeEvent.class,
                () -> checkout.applyCheckoutPromoAsync("NOPE", device, "", "", usd, "US")).applyCodeResponse.isSuccess());
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ApplyPromoCodeEvent.class,
                () -> checkout.applyCheckoutPromoAsync("WELCOME10", device, "", "", usd, "US")).applyCodeResponse.isSuccess());
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ApplyGiftCertificateCodeEvent.class,
                () -> checkout.applyCheckoutGiftCertificateAsync("GIFT50", device, "", "", false, usd)).applyCodeResponse.isSuccess());
        // Store credit is refused for this guest with an empty token; the signed-in test has it
        // accepted after verification.
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.ApplyStoreCreditCodeEvent.class,
                () -> checkout.applyCheckoutStoreCreditAsync("CREDIT25", device, "", "", usd)).applyCodeResponse.isSuccess());

        assertTrue(java.util.Arrays.asList(Shop.await(com.valdetor.data.eventhandlers.PaymentTypesEvent.class,
                () -> checkout.getPaymentTypes(device, "", "", usd, false)).response).contains("VISA"));
        SavePaymentOptionDTO card = new SavePaymentOptionDTO();
        // This number differs from the accepted one only in its last digit, and the save is
        // refused.
        card.setNumber("4111111111111112");
        card.setCode("123");
        card.setExpMonth("12");
        card.setExpYear(String.valueOf(java.time.LocalDate.now().getYear() + 2));
        card.setName("Ann Lee");
        card.setUseShip("true");
        card.setCountry("US");
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.SavePaymentEvent.class,
                () -> checkout.savePaymentOptionAsync(card, "", "", usd, PaymentTypesEnum.CreditCard, device)).applyCodeResponse.isSuccess());
        card.setNumber("4111111111111111");
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.SavePaymentEvent.class,
                () -> checkout.savePaymentOptionAsync(card, "", "", usd, PaymentTypesEnum.CreditCard, device)).applyCodeResponse.isSuccess());
        BillingInfoResponse billing = Shop.await(com.valdetor.data.eventhandlers.BillingInfoEvent.class,
                () -> checkout.getSelectBillingInfoAsync(device, "", "", usd)).billingInfoResponse;
        // The summary names the card type and its last four digits.
        assertEquals("VISA ending in 1111", billing.getBillingInfo().getPaymentSummary());
        assertEquals(1, Shop.await(com.valdetor.data.eventhandlers.AllBillingAddressEvent.class,
                () -> checkout.getAllBillingAddressAsync(device, "", "", usd, true)).allBillingInfoResponse.getBillingItems().length);
        // The billing id from the summary selects the saved card.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.SetBillingOptionByIdEvent.class,
                () -> checkout.setBillingOptionById(device, "", "", billing.getBillingInfo().getId(), usd)).setBillingOptionByIdResponse.success);
        // Verifying the saved card against a different number fails.
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.CardValidationEvent.class,
                () -> checkout.verifyPaymentOptionAsync(device, "", "", usd, billing.getBillingInfo().getId(), "4000000000000002")).genericSuccessResponse.isSuccess());
        // A two-digit code is refused and "123" is accepted.
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.ValidateCVVEvent.class,
                () -> checkout.validateCVVAsync(device, "", "", usd, "12")).genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ValidateCVVEvent.class,
                () -> checkout.validateCVVAsync(device, "", "", usd, "123")).genericSuccessResponse.isSuccess());
        // For this guest the loyalty answer reports rewards as disabled.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.RewardPointsEvent.class,
                () -> checkout.getLoyaltyData(device, "", "", usd)).rewardPointsResponse.isLoyaltyRewardDisabled());

        SubmitOrderResponse order = Shop.await(com.valdetor.data.eventhandlers.SubmitOrderEvent.class,
                () -> checkout.submitCheckoutShippingOrderAsync(device, "", "", usd, "", "123", null, null, null)).submitOrderResponse;
        // The error message is passed to the assertion so that a refused order shows its reason.
        assertTrue(order.getErrorMsg(), order.isSuccess());
        assertEquals("ann@example.com", order.getEmail());
        // $128 less 10 %, plus $20 express and $5 gift wrap = $140.20, of which the gift certificate paid $50
        assertEquals("$90.20", order.getCartItemSummary().getTotal());
        // A second submit for the same checkout is refused.
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.SubmitOrderEvent.class,
                () -> checkout.submitCheckoutShippingOrderAsync(device, "", "", usd, "", "123", null, null, null)).submitOrderResponse.isSuccess());
    }

    /**
     * The signed-in checkout endpoints through the app's CheckoutManager: choosing a saved address, PayPal's settings
     * and auth code, the store-credit e-mail code (a wrong one refused), triple points, the points of the last order and
     * its reward applied and removed (an unknown one refused).
     */
    @Test
    public void signedInCheckoutEndpointsAnswerThroughTheManagers() {
        // Device, currency and e-mail are kept apart from the activity's, as in the guest endpoint
        // test.
        String device = "member-device", usd = "USD", me = "cy@example.com";
        Shop.await(com.valdetor.data.eventhandlers.CreateAccountSuccessEvent.class, () -> new AccountManager()
                .createAccountAsync(me, "pw1", "pw1", false, false, device, "", ""));
        // The token the server issued at sign-up authorises every call below.
        String token = server.accounts.get(me).token;
        PreferencesManager.getInstance().saveLoginDetails(true); // the session, as the app keeps it after sign-in
        PreferencesManager.getInstance().saveUserDetails(me, "pw1", me);
        PreferencesManager.getInstance().saveToken(token);
        CheckoutManager checkout = new CheckoutManager();
        ShippingAddressDTO address = new ShippingAddressDTO();
        address.setName("Cy Diaz");
        address.setStreet("4 Pine St");
        address.setCity("Austin");
        address.setState("TX");
        address.setZip("78704");
        address.setCountry("US");
        address.setTelephone("5125550103");
        // The same address is saved twice, which gives two entries with separate ids.
        for (int i = 0; i < 2; i++) {
            Shop.await(com.valdetor.data.eventhandlers.SaveShippingAddressEvent.class, () -> checkout.saveShippingAddress(device, token, address, "true", "false", "add", usd));
        }
        java.util.List<?> book = (java.util.List<?>) server.accounts.get(me).data.get("addresses");
        int first = ((shopserver.CheckoutApi.Address) book.get(0)).id;
        // Choosing the first saved id succeeds.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.SetShippingAddressByIdEvent.class,
                () -> checkout.setShippingAddressById(device, token, me, String.valueOf(first), usd)).setShippingAddressByIdResponse.success);
        // An unknown id is refused and leaves the choice as it was, which the equality below
        // checks.
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.SetShippingAddressByIdEvent.class,
                () -> checkout.setShippingAddressById(device, token, me, "999", usd)).setShippingAddressByIdResponse.success);
        // A live state object, read again after the calls that follow.
        shopserver.CheckoutApi.Checkout state = (shopserver.CheckoutApi.Checkout) server.accounts.get(me).data.get("checkout");
        assertEquals(first, state.shippingAddressId);

        // The PayPal client settings report the "mock" environment.
        assertEquals("mock", Shop.await(com.valdetor.data.eventhandlers.PaypalClientIdEvent.class,
                () -> checkout.getPaypalClientId(device, me, "")).paypalClientIdResponse.configEnvironment);
        // Sending an auth code stores a PayPal payment as the account's first payment.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.PaypalReturnEvent.class,
                () -> checkout.sendAuthCodeToServer("auth-1", device, me, "")).paypalReturnResponse.success);
        assertEquals("PayPal", ((shopserver.CheckoutApi.Payment) ((java.util.List<?>) server.accounts.get(me).data.get("payments")).get(0)).type);

        // A new code can be sent, a wrong one is refused, and the server's own code verifies the
        // credit, after which CREDIT25 applies.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ResendVerificationEmail.class,
                () -> checkout.resendVerificationAsync(device, token, me, usd)).genericSuccessResponse.isSuccess());
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.StoreCreditValidationEvent.class,
                () -> checkout.verifyStoreCreditAsync(device, token, me, usd, "000000")).genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.StoreCreditValidationEvent.class,
                () -> checkout.verifyStoreCreditAsync(device, token, me, usd, state.verificationCode)).genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ApplyStoreCreditCodeEvent.class,
                () -> checkout.applyCheckoutStoreCreditAsync("CREDIT25", device, token, me, usd)).applyCodeResponse.isSuccess());

        // The bag is filled only now, after the credit, and this time with the user id and the
        // token set.
        ProductDetailsDTO line = new ProductDetailsDTO();
        line.setCode("LMAR-WD1");
        line.setSize("S");
        line.setQuantity(1);
        line.setToDo("add");
        line.setDeviceId(device);
        line.setUserID(me);
        Shop.await(ShoppingBagSuccessEvent.class, () -> new ProductManager().manageProductShoppingBag(line, -1, "add", false, token, usd,
                com.valdetor.domain.common.RevolveCategoryEnum.womens, false, "", com.valdetor.domain.common.SuccessBagEventHandlingScreen.productDetail));
        // Triple points are turned on for this order before it is submitted.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ApplyTriplePointsEvent.class,
                () -> checkout.applyTripleLoyaltyData(device, token, me, usd, true)).applyTriplePointsResponse.isSuccess());
        SubmitOrderResponse order = Shop.await(com.valdetor.data.eventhandlers.SubmitOrderEvent.class,
                () -> checkout.submitCheckoutShippingOrderAsync(device, token, me, usd, "", "", null, null, null)).submitOrderResponse;
        assertTrue(order.getErrorMsg(), order.isSuccess());
        // The thank-you screen's loyalty answer reports the points the server gives for the order
        // just placed.
        assertEquals(384, Shop.await(com.valdetor.data.eventhandlers.CheckoutConfirmRewardsEvent.class,
                () -> checkout.getLoyaltyDataForThankyouScreen(device, token, me, usd)).checkoutConfirmRewardsResponse.getPoints());

        // The reward code is "RWD" followed by the order's invoice; an invoice of 7, for example,
        // gives "RWD7".
        String reward = "RWD" + order.singleInvoice;
        // An unknown reward is refused.
        assertFalse(Shop.await(com.valdetor.data.eventhandlers.ApplyRemoveLoyaltyPointsEvent.class,
                () -> checkout.applyRemoveLoyaltyData(device, token, me, usd, "RWD1", false)).applyRemoveLoyaltyPointsResponse.isSuccess());
        // With false the reward is applied and added to the state's rewards; with true it is
        // removed, leaving the list empty.
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ApplyRemoveLoyaltyPointsEvent.class,
                () -> checkout.applyRemoveLoyaltyData(device, token, me, usd, reward, false)).applyRemoveLoyaltyPointsResponse.isSuccess());
        assertTrue(state.rewards.contains(reward));
        assertTrue(Shop.await(com.valdetor.data.eventhandlers.ApplyRemoveLoyaltyPointsEvent.class,
                () -> checkout.applyRemoveLoyaltyData(device, token, me, usd, reward, true)).applyRemoveLoyaltyPointsResponse.isSuccess());
        assertTrue(state.rewards.isEmpty());
    }

    /**
     * A shopper's way from the home screen, with a dress in the bag, through the address, shipping and card steps to the
     * review: as a guest, or (email given) signed in on the checkout's sign-in screen with a new account.
     */
    private static CheckoutReviewFragment toReview(RevolveActivity activity, String email) {
        // The account is registered under another device id, so the app itself signs in on the
        // checkout screen.
        if (email != null) {
            Shop.await(com.valdetor.data.eventhandlers.CreateAccountSuccessEvent.class, () -> new AccountManager()
                    .createAccountAsync(email, "pw1", "pw1", false, false, "other-device", "", ""));
        }
        addToBag(activity, "LMAR-WD1", "S");
        openBag(activity);
        MyBagFragment bag = shown(activity, MyBagFragment.class);
        waitFor("the checkout button", () -> bag.getView().findViewById(R.id.my_bag_proceed_checkout) != null);
        bag.getView().findViewById(R.id.my_bag_proceed_checkout).performClick();
        View signIn = shown(activity, CheckoutLoginFragment.class).getView();
        // A guest goes on without signing in; a signed-in shopper gets the address form without an
        // e-mail field, which type skips.
        if (email == null) {
            signIn.findViewById(R.id.proceed_to_checkout_button).performClick();
        } else {
            ((android.widget.EditText) signIn.findViewById(R.id.email_edit_text)).setText(email);
            ((android.widget.EditText) signIn.findViewById(R.id.password_edit_text)).setText("pw1");
            signIn.findViewById(R.id.sign_in_button).performClick();
        }

        CheckoutDeliveryShippingAddressFragment address = shown(activity, CheckoutDeliveryShippingAddressFragment.class);
        // The form's fields are built after the address-form answer arrives, so the street field's
        // tag is the signal that they exist.
        waitFor("the address form", () -> address.getView().findViewWithTag("street") != null);
        fillAddress(address.getView(), "Ann Lee", "1 Main St", "Austin", "Texas", "78701", "5125550100", "ann@example.com");
        address.getView().findViewById(R.id.save_continue_btn).performClick();

        CheckoutShippingOptionFragment options = shown(activity, CheckoutShippingOptionFragment.class);
        android.widget.ListView optionList = options.getView().findViewById(R.id.listShippingOptions);
        waitFor("the shipping options", () -> optionList.getFooterViewsCount() > 0);
        // The standard option must be listed; continuing without choosing one keeps it.
        assertTrue(Shop.allTexts(optionList).toString(), Shop.allTexts(optionList).toString().contains("Standard"));
        // The continue button lives in the footer, reached through the adapter and not by
        // scrolling.
        footer(optionList).findViewById(R.id.button_continue).performClick();

        View pay = shown(activity, CheckoutPaymentFragment.class).getView();
        // the totals name the chosen delivery, and with no promo applied its field stays open and no promo line shows
        waitFor("the delivery line", () -> pay.findViewById(R.id.shipping_layout).getVisibility() == View.VISIBLE
                && ((android.widget.TextView) pay.findViewById(R.id.shipping)).getText().toString().contains("Standard"));
        assertEquals(View.GONE, pay.findViewById(R.id.promoCodeValueLayout).getVisibility());
        assertTrue(pay.findViewById(R.id.et_promo_code_gift).isEnabled());
        // Choosing the card option opens the card fields filled next.
        pay.findViewById(R.id.revolve).performClick();
        ((android.widget.EditText) pay.findViewById(R.id.cardNumberEditText)).setText("4111111111111111");
        ((android.widget.EditText) pay.findViewById(R.id.securityCodeEditText)).setText("123");
        pick(pay.findViewById(R.id.monthLayout), "12");
        // Two years ahead keeps the card valid whatever the run date.
        pick(pay.findViewById(R.id.yearLayout), String.valueOf(java.time.LocalDate.now().getYear() + 2));
        // Saving the card leads to the review, whose list loads asynchronously.
        pay.findViewById(R.id.savePaymentOptionButton).performClick();

        CheckoutReviewFragment review = shown(activity, CheckoutReviewFragment.class);
        androidx.recyclerview.widget.RecyclerView rows = review.getView().findViewById(R.id.review_list);
        // The adapter is set only once the review's data is in, so scrolling waits for it.
        waitFor("the review", () -> rows.getAdapter() != null);
        waitFor("the place-order button", () -> { // scrolled again: a later answer may redraw the list
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return review.getView().findViewById(R.id.place_my_order) != null;
        });
        return review;
    }

    /** The footer of a list, as scrolling down to it shows it. */
    private static View footer(android.widget.ListView list) {
        // The last adapter position is the footer once one has been added; the adapter returns
        // that footer's view, whose buttons can be clicked as they are.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Opens a month/year picker and picks the row showing this text. */
    private static void pick(View opener, String text) {
        // The tap opens a picker dialog, taken to be the latest dialog.
        opener.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView list = dialog.findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built through the adapter, so rows outside the screen are checked too;
            // the first row whose texts include the text is chosen.
            if (Shop.allTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // performItemClick with a null view and position i as the id reaches the list's
                // item-click listener as a real tap would.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // The failure gives the row count, which shows whether the picker was empty or just lacked
        // the value.
        throw new AssertionError("no " + text + " in " + list.getAdapter().getCount() + " rows");
    }

    /** Taps the bag icon of the action bar. */
    private static void openBag(RevolveActivity activity) {
        // Invalidating the menu makes the activity build it again, so the bag item exists to be
        // found.
        activity.invalidateOptionsMenu();
        // The menu may be built asynchronously, so this polls until the bag item is found.
        Shop.waitUntil("the bag icon", () -> bagItem(activity) != null);
        bagItem(activity).getActionView().performClick();
    }

    private static android.view.MenuItem bagItem(RevolveActivity activity) {
        // The activity's options menu comes from Robolectric's shadow; when it is null the
        // toolbar's own menu is used.
        android.view.Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu == null) {
            androidx.appcompat.widget.Toolbar toolbar = findToolbar(activity.getWindow().getDecorView());
            menu = toolbar == null ? null : toolbar.getMenu();
        }
        return menu == null ? null : menu.findItem(R.id.action_shopping_bag);
    }

    /**
     * A depth-first search of the view tree that returns the first Toolbar found, or null when
     * there is none.
     */
    private static androidx.appcompat.widget.Toolbar findToolbar(View v) {
        if (v instanceof androidx.appcompat.widget.Toolbar) {
            return (androidx.appcompat.widget.Toolbar) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                androidx.appcompat.widget.Toolbar t = findToolbar(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Types an address into the checkout's address form (fields found by their names) and picks the state. */
    private static void fillAddress(View form, String name, String street, String city, String state, String zip, String phone, String email) {
        // Fields are found by their view tags, so this fills the checkout form and the settings
        // form alike.
        type(form, "name", name);
        type(form, "street", street);
        type(form, "city", city);
        type(form, "zip", zip);
        type(form, "telephone", phone);
        type(form, "email", email);
        ((View) form.findViewWithTag("state")).findViewById(R.id.dropDown_box).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView list = dialog.findViewById(R.id.dialog_list_view);
        // The dialog's list is laid out by hand at 1000 by 5000 pixels so that its rows exist as
        // children to search.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Each row holding a TextView whose text equals the state exactly is tapped; picking one
        // closes the dialog.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = findText(list.getChildAt(i), state);
            if (row != null) {
                row.performClick();
            }
        }
        // The dialog closing shows a state was picked; if no row matched, this wait times out.
        Shop.waitUntil("the state", () -> !dialog.isShowing());
    }

    private static View findText(View v, String text) {
        // contentEquals compares the whole text, so "Texas" does not match a longer name that
        // contains it.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void type(View form, String field, String text) {
        // The holder is the tagged view: a TextInputLayout or a container with an EditText inside.
        View holder = form.findViewWithTag(field);
        // Only a missing e-mail field is tolerated; any other missing field fails at setText.
        if (holder == null && "email".equals(field)) {
            return; // a signed-in shopper's form has no e-mail field
        }
        // A TextInputLayout gives its own EditText; otherwise the first EditText found depth-first
        // below the holder is used.
        android.widget.EditText edit = holder instanceof com.google.android.material.textfield.TextInputLayout
                ? ((com.google.android.material.textfield.TextInputLayout) holder).getEditText() : findEdit(holder);
        edit.setText(text);
    }

    /**
     * A depth-first search that returns the view itself when it is an EditText, otherwise the
     * first EditText among its descendants, or null.
     */
    private static android.widget.EditText findEdit(View v) {
        if (v instanceof android.widget.EditText) {
            return (android.widget.EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText e = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    /**
     * Adds one piece of this code and size to the activity's device bag as a guest; the currency
     * comes from preferences, so it is CNY in the Alipay test.
     */
    private static void addToBag(RevolveActivity activity, String code, String size) {
        ProductDetailsDTO product = new ProductDetailsDTO();
        product.setCode(code);
        product.setSize(size);
        product.setQuantity(1);
        product.setToDo("add");
        product.setDeviceId(Utilities.getDeviceId(activity));
        Shop.await(ShoppingBagSuccessEvent.class, () -> new ProductManager().manageProductShoppingBag(product, -1, "add", false, "",
                PreferencesManager.getInstance().getCurrencyValue(), com.valdetor.domain.common.RevolveCategoryEnum.womens, false, "", com.valdetor.domain.common.SuccessBagEventHandlingScreen.productDetail));
    }

    /** Waits until a fragment of this type is shown, in the activity or nested in another fragment. */
    private static <T extends Fragment> T shown(RevolveActivity activity, Class<T> type) {
        // A one-element array lets the lambda store the fragment it found for the return below.
        Object[] found = new Object[1];
        try {
            // Polls find from the activity's own fragment manager; the class's simple name labels
            // the wait.
            Shop.waitUntil(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
        } catch (AssertionError e) {
            // On a timeout, the logs and the latest dialog are printed before the same error is
            // rethrown, so the test still fails.
            diagnose();
            throw e;
        }
        return type.cast(found[0]);
    }

    /**
     * The same as Shop.waitUntil, but prints diagnose's output before rethrowing a timeout.
     */
    private static void waitFor(String what, java.util.function.BooleanSupplier condition) {
        try {
            Shop.waitUntil(what, condition);
        } catch (AssertionError e) {
            diagnose();
            throw e;
        }
    }

    private static void diagnose() {
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs()) {
            // Only the app's event and API log lines are printed, each cut to its first 600
            // characters, along with any attached stack trace.
            if ("Event".equals(item.tag) || String.valueOf(item.tag).contains("RevolveAPI")) {
                System.out.println("LOG " + item.tag + ": " + item.msg.substring(0, Math.min(600, item.msg.length())));
                if (item.throwable != null) {
                    item.throwable.printStackTrace(System.out);
                }
            }
        }
        // The latest dialog and whether it is showing are printed, because a refusal in a dialog
        // is a common reason a wait stalls.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null) {
            System.out.println("DIALOG " + dialog.isShowing() + " " + Shop.allTexts(dialog.getWindow().getDecorView()));
        }
    }

    /**
     * A depth-first search over the fragment tree that returns the first visible instance of the
     * type.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
            // Children are searched only in added fragments, because an unattached fragment's
            // getChildFragmentManager throws.
            Fragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
