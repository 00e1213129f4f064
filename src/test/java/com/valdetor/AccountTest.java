/*
 * Drives the app's account area end to end: setUp starts a fresh ShopServer before each test, then
 * the test launches the activity, clicks through the drawer and forms as a shopper would, and
 * checks both the screens and the server's account records. Screens are found by a fragment tag
 * equal to their class name, drawer rows by name and form fields by view tag, with each
 * asynchronous step waited on through Shop.waitUntil. Server state is read, and sometimes seeded,
 * directly through server.accounts, whose data map holds addresses, payments, newsletter flags and
 * a pending e-mail change. The last test calls the managers directly and checks each endpoint's
 * answer event.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.AddressDropDownEvent;
import com.valdetor.data.eventhandlers.AllBillingAddressEvent;
import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.eventhandlers.CreateAccountSuccessEvent;
import com.valdetor.data.eventhandlers.EmailPreferencesEvent;
import com.valdetor.data.eventhandlers.ForgotPasswordSuccessEvent;
import com.valdetor.data.eventhandlers.GuestCheckoutEvent;
import com.valdetor.data.eventhandlers.LogoutSuccessEvent;
import com.valdetor.data.eventhandlers.OptInEvent;
import com.valdetor.data.eventhandlers.ResendVerificationEmail;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.eventhandlers.SaveShippingAddressEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.SignInSuccessEvent;
import com.valdetor.data.eventhandlers.StoreCreditBalanceEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.VerifyEmailEvent;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.AccountEmailVerificationFragment;
import com.valdetor.views.fragments.AccountSettingFragment;
import com.valdetor.views.fragments.BillingInformationFormSettingsFragment;
import com.valdetor.views.fragments.BillingInformationSettingsFragment;
import com.valdetor.views.fragments.CreateAccountFragment;
import com.valdetor.views.fragments.EmailPreferencesSettingsFragment;
import com.valdetor.views.fragments.EmailSettingsFragment;
import com.valdetor.views.fragments.ForgotPasswordFragment;
import com.valdetor.views.fragments.NameSettingsFragment;
import com.valdetor.views.fragments.PasswordSettingsFragment;
import com.valdetor.views.fragments.ShippingAddressFormSettingsFragment;
import com.valdetor.views.fragments.ShippingAddressSettingsFragment;
import com.valdetor.views.widgets.DynamicShippingAddressForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import shopserver.CheckoutApi;
import shopserver.ShopServer;

/** Account, sign-in and settings, from the drawer as a person reaches them, against the shop server. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * Also the key for every server.accounts lookup in this class, and it stays the key after the
     * e-mail change, whose new address is read from the record stored under it.
     */
    private static final String EMAIL = "ann@example.com";
    /**
     * Tests that are refused a change compare the server's stored password against this value to
     * show that nothing was overwritten.
     */
    private static final String PASSWORD = "secret1";

    /**
     * Replaced in every setUp, so accounts, addresses and cards never carry over from one test to
     * the next.
     */
    private ShopServer server;

    /**
     * Runs before each test, so the server is up before Shop.launch starts the activity that talks
     * to it.
     */
    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    /**
     * Stops this test's server, so the next setUp can start a new one.
     */
    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    // ---- sign in / create account, forgotten password, sign out ----

    @Test
    public void createAccountThenSignOutAndSignInFromTheDrawer() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        // The app stores exactly the token the server issued for this account, which shows that
        // creating an account also signs the shopper in.
        assertEquals(server.accounts.get(EMAIL).token, PreferencesManager.getInstance().getToken());

        // Sign Out sits under the My Account group, so the path names the group first and the row
        // second.
        drawer(activity, "My Account", "Sign Out");
        // Polled rather than asserted at once, since the drawer's sign-out need not have cleared
        // the flag when the click returns.
        Shop.waitUntil("signed out", () -> !PreferencesManager.getInstance().isUserLoggedIn());
        // On the server, a null token means the account has no session. The expired-session test
        // relies on the same meaning.
        assertNull(server.accounts.get(EMAIL).token);

        // The sign-in screen is the same CreateAccountFragment that holds the sign-up fields
        // (edt_email, edt_pass, edt_verify_pass) next to the sign-in ones.
        CreateAccountFragment signIn = openSignIn(activity);
        type(signIn.getView(), R.id.edt_username, EMAIL);
        type(signIn.getView(), R.id.edt_password, PASSWORD);
        signIn.getView().findViewById(R.id.signin_btn).performClick();
        Shop.waitUntil("signed in", () -> PreferencesManager.getInstance().isUserLoggedIn());
        assertEquals(server.accounts.get(EMAIL).token, PreferencesManager.getInstance().getToken());
        // The drawer is rebuilt after sign-in, and waiting for Sign Out makes sure later drawer
        // clicks see the signed-in menu.
        Shop.waitUntil("the drawer of the signed-in shopper", () -> canSignOut(activity));
    }

    @Test
    public void signInAndSignUpRefuseWrongPasswordTakenEmailAndUnmatchedPasswords() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        drawer(activity, "My Account", "Sign Out");
        Shop.waitUntil("signed out", () -> !PreferencesManager.getInstance().isUserLoggedIn());

        // One form view serves all three refusals below, since sign-in and sign-up fields live on
        // the same screen.
        View form = openSignIn(activity).getView();
        type(form, R.id.edt_username, EMAIL);
        type(form, R.id.edt_password, "wrong");
        form.findViewById(R.id.signin_btn).performClick();
        // This message is a literal found in a showing dialog, unlike the mismatch error further
        // down, which is a string resource on the form itself.
        Shop.waitUntil("the wrong-password message", () -> dialogTexts().contains("The e-mail address or password is not correct."));
        assertFalse(PreferencesManager.getInstance().isUserLoggedIn());

        type(form, R.id.edt_email, EMAIL);
        type(form, R.id.edt_pass, "other1");
        type(form, R.id.edt_verify_pass, "other2");
        form.findViewById(R.id.sign_up_button).performClick();
        // Checked straight after the click with no wait: the passwords differ ("other1" against
        // "other2"), so the check happens on the form before anything reaches the server.
        assertTrue(Shop.allTexts(form).contains(activity.getString(R.string.error_password_not_match)));

        type(form, R.id.edt_verify_pass, "other1");
        form.findViewById(R.id.sign_up_button).performClick();
        // With the two passwords now matching, the request reaches the server, which refuses
        // because the e-mail already has an account.
        Shop.waitUntil("the taken-email message",
                () -> dialogTexts().contains("An account already exists for this e-mail address. Please sign in."));
        // The stored password is still PASSWORD's value, so the refused sign-up did not touch the
        // existing account.
        assertEquals("secret1", server.accounts.get(EMAIL).password);
        assertFalse(PreferencesManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void forgotPasswordFromTheSignInScreen() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        drawer(activity, "My Account", "Sign Out");
        Shop.waitUntil("signed out", () -> !PreferencesManager.getInstance().isUserLoggedIn());

        // The forgotten-password link on the sign-in screen leads to ForgotPasswordFragment, which
        // the next line waits for.
        openSignIn(activity).getView().findViewById(R.id.tv_forgot_pass).performClick();
        View forgot = screen(activity, ForgotPasswordFragment.class).getView();
        type(forgot, R.id.emailAddressEditText, "nobody@example.com");
        forgot.findViewById(R.id.forgotPasswordButton).performClick();
        // An address the server does not know is refused through a dialog, and the screen stays on
        // the form so the same view can be reused.
        Shop.waitUntil("the unknown-email message",
                () -> dialogTexts().contains("We could not find an account for this e-mail address."));

        type(forgot, R.id.emailAddressEditText, EMAIL);
        forgot.findViewById(R.id.forgotPasswordButton).performClick();
        TextView title = forgot.findViewById(R.id.forgotPasswordTextView);
        // On success the screen stays where it is: its title changes to the success text and the
        // e-mail field is hidden, so the same view is checked.
        Shop.waitUntil("the reset confirmation",
                () -> title.getText().toString().equals(activity.getString(R.string.forgot_password_success_title)));
        assertEquals(View.GONE, forgot.findViewById(R.id.emailAddressEditText).getVisibility());
    }

    @Test
    public void signOutFromAccountSettings() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        accountSettings(activity).getView().findViewById(R.id.sign_out_text).performClick();
        // Asserted without waiting: the settings sign-out clears the local flag at once, while the
        // server session and the drawer change arrive later and are polled.
        assertFalse(PreferencesManager.getInstance().isUserLoggedIn());
        Shop.waitUntil("the session ended on the server", () -> server.accounts.get(EMAIL).token == null);
        // A guest still sees the My Account group, but without the Sign Out row.
        Shop.waitUntil("the drawer of a guest", () -> group(drawerList(activity), "My Account") >= 0 && !canSignOut(activity));
    }

    // ---- the account settings hub and its edit screens ----

    @Test
    public void accountSettingsShowTheSignedInAccount() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        // Shop.texts gathers the screen's texts. The assertion message prints the whole list, so a
        // failure shows what was on screen.
        List<String> shown = Shop.texts(accountSettings(activity).getView());
        assertTrue(shown.toString(), shown.contains(EMAIL) && shown.contains("Not " + EMAIL + "?"));
        // the password is kept neither in the preferences nor in the masked field
        assertNull(PreferencesManager.getInstance().getUserPassword());
        // The masked password field holds something other than the real password, matching the
        // null stored password checked just above.
        assertFalse(shown.contains(PASSWORD));
    }

    @Test
    public void changeEmailWithTheVerificationCode() {
        RevolveActivity activity = Shop.launch();
        // A second account is created straight through AccountManager on another device id, so its
        // e-mail is already taken when the signed-in account tries to switch to it.
        Shop.await(CreateAccountSuccessEvent.class, () -> new AccountManager()
                .createAccountAsync("bob@example.com", "pw1", "pw1", false, false, "other-device", "", ""));
        createAccount(activity, EMAIL, PASSWORD);
        accountSettings(activity).getView().findViewById(R.id.edit_email_address_edit).performClick();
        View email = screen(activity, EmailSettingsFragment.class).getView();

        type(email, R.id.edit_text_new_mail, "bob@example.com");
        type(email, R.id.edit_text_confirm_mail, "bob@example.com");
        email.findViewById(R.id.button_save_new_email).performClick();
        // This refusal appears in the activity's own window, not in a dialog, so windowTexts is
        // searched.
        Shop.waitUntil("the taken-email message",
                () -> windowTexts(activity).contains("An account already exists for this e-mail address."));

        type(email, R.id.edit_text_new_mail, "ann.lee@example.com");
        type(email, R.id.edit_text_confirm_mail, "ann.lee@example.com");
        email.findViewById(R.id.button_save_new_email).performClick();
        // A free address moves on to the verification screen. The server keeps the pending change,
        // with its code, under the account's data entry "emailChange".
        View verify = screen(activity, AccountEmailVerificationFragment.class).getView();
        // The cast is unchecked because the account's data map holds values of several types.
        @SuppressWarnings("unchecked")
        Map<String, String> change = (Map<String, String>) server.accounts.get(EMAIL).data.get("emailChange");

        TextView resend = verify.findViewById(R.id.resend_verification_email);
        resend.performClick();
        // Resending replaces the link's text with link_sent, which is what shows that the code
        // went out again.
        Shop.waitUntil("the code sent again", () -> resend.getText().toString().equals(activity.getString(R.string.link_sent)));

        type(verify, R.id.email_verification_code, "wrong");
        verify.findViewById(R.id.email_verification_done).performClick();
        Shop.waitUntil("the wrong-code message", () -> Shop.allTexts(verify).contains(activity.getString(R.string.email_incorrect)));
        // A wrong code leaves the server's e-mail unchanged and shows email_incorrect on the
        // verification screen.
        assertEquals(EMAIL, server.accounts.get(EMAIL).email);

        // The real code is taken from the server's pending change, just as a shopper would read it
        // from the mail.
        type(verify, R.id.email_verification_code, change.get("code"));
        verify.findViewById(R.id.email_verification_done).performClick();
        Shop.waitUntil("the e-mail changed", () -> dialogTexts().contains(activity.getString(R.string.email_updated)));
        // The record is still found under the old EMAIL key while its email field holds the new
        // address, and the app's stored e-mail follows.
        assertEquals("ann.lee@example.com", server.accounts.get(EMAIL).email);
        assertEquals("ann.lee@example.com", PreferencesManager.getInstance().getUserEmailID());
    }

    @Test
    public void changeName() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        accountSettings(activity).getView().findViewById(R.id.account_setting_name_edit).performClick();
        View name = screen(activity, NameSettingsFragment.class).getView();
        type(name, R.id.userName, "Ann Lee");
        name.findViewById(R.id.saveBtn).performClick();
        TextView label = name.findViewById(R.id.userNameTextViewLabel);
        // The label on the same screen takes the new name once the server answers.
        Shop.waitUntil("the new name", () -> label.getText().toString().equals("Ann Lee"));
        // The single typed full name is stored on the server as first and last name, split at the
        // space.
        assertEquals("Ann", server.accounts.get(EMAIL).firstName);
        assertEquals("Lee", server.accounts.get(EMAIL).lastName);
    }

    @Test
    public void changePasswordRefusesAWrongCurrentOneAndUnmatchedNewOnes() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        accountSettings(activity).getView().findViewById(R.id.edit_password_info_edit).performClick();
        View password = screen(activity, PasswordSettingsFragment.class).getView();

        // The new password and its repeat differ, so a local mismatch message appears at once with
        // no wait.
        fillPasswords(password, PASSWORD, "better2", "better3");
        assertTrue(Shop.allTexts(password).contains(activity.getString(R.string.mismatch_password_message)));

        // A matching new pair with a wrong current password reaches the server, whose refusal
        // shows in the activity window. The stored password stays as it was.
        fillPasswords(password, "wrong", "better2", "better2");
        Shop.waitUntil("the wrong-password message", () -> windowTexts(activity).contains("Your current password is not correct."));
        assertEquals(PASSWORD, server.accounts.get(EMAIL).password);

        fillPasswords(password, PASSWORD, "better2", "better2");
        Shop.waitUntil("the new password", () -> server.accounts.get(EMAIL).password.equals("better2"));
        // A successful change issues a new server token, and the app replaces its stored one with
        // it. The password itself is still not kept locally.
        Shop.waitUntil("the new session", () -> server.accounts.get(EMAIL).token.equals(PreferencesManager.getInstance().getToken()));
        assertNull(PreferencesManager.getInstance().getUserPassword());
    }

    // ---- newsletters ----

    @Test
    public void newsletterPreferencesUnsubscribeWithAReasonAndSubscribeAgain() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        // This map belongs to the live server account. Writing into it before the screen opens
        // seeds both newsletters as subscribed, and reading it later shows what the app sent.
        @SuppressWarnings("unchecked")
        Map<String, Boolean> subscribed = (Map<String, Boolean>) server.accounts.get(EMAIL).data.get("emailPreferences");
        subscribed.put("men", true);
        subscribed.put("women", true);
        drawer(activity, "My Account", "My Settings", "Email Preferences");
        View screen = screen(activity, EmailPreferencesSettingsFragment.class).getView();
        CompoundButton women = screen.findViewById(R.id.womenSwitchButton);
        // The switch turns on only once the screen has loaded the server state, hence the wait
        // before tapping it.
        Shop.waitUntil("the newsletter state", () -> women.isChecked());

        // Turning a newsletter off first lists reasons, with rows tagged by Integer index. Tag 1
        // is the row checked here.
        women.performClick();
        ViewGroup reasons = screen.findViewById(R.id.scroll_view_container);
        View reason = reasons.findViewWithTag(1);
        assertTrue(Shop.allTexts(reason).contains("Not relevant to me"));
        // Picking a reason is what sends the unsubscribe. The men's newsletter stays subscribed.
        reason.performClick();
        Shop.waitUntil("unsubscribed from women", () -> !subscribed.get("women"));
        assertTrue(subscribed.get("men"));
        // After the answer the switch shows off and the reasons list no longer holds a row tagged
        // 1.
        Shop.waitUntil("the state shown again", () -> !women.isChecked() && reasons.findViewWithTag(1) == null);

        // Subscribing again needs no reason: one tap sends it.
        women.performClick();
        Shop.waitUntil("subscribed to both", () -> subscribed.get("women") && subscribed.get("men"));
    }

    // ---- address book, saved cards ----

    @Test
    public void addressBookListsAndDeletesAddresses() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        // The address is stored through CheckoutManager rather than the form, so the book starts
        // with exactly one entry.
        saveAddress("Ann Lee", "1 Main St");
        drawer(activity, "My Account", "My Settings", "Shipping Address");
        View book = screen(activity, ShippingAddressSettingsFragment.class).getView();
        RecyclerView list = book.findViewById(R.id.id_shipping_Address_rv);
        View row = row(list, 0);
        // The row's first text starts with the name, a line break, then the street.
        assertTrue(Shop.allTexts(row).toString(), Shop.allTexts(row).get(0).startsWith("Ann Lee\n1 Main St"));

        // Deleting asks for confirmation in a dialog, whose dialog_button confirms.
        row(list, 0).findViewById(R.id.addressDeleteImage).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_button).performClick();
        Shop.waitUntil("the address deleted", () -> addresses().isEmpty());
        // Once the server book is empty, the screen swaps the list for its not-found layout.
        Shop.waitUntil("the empty book", () -> book.findViewById(R.id.id_address_not_found_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void savedCardsListAndDeleteAndTheirAddressStaysUntilTheCardIsGone() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        String addressId = saveAddress("Ann Lee", "1 Main St");
        // The card uses the saved address as its billing address, which ties the two together on
        // the server.
        saveCard(addressId);

        drawer(activity, "My Account", "My Settings", "Shipping Address");
        RecyclerView addresses = screen(activity, ShippingAddressSettingsFragment.class).getView().findViewById(R.id.id_shipping_Address_rv);
        row(addresses, 0).findViewById(R.id.addressDeleteImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        // The server refuses to delete an address that a saved card still uses, and the one
        // address is still stored.
        Shop.waitUntil("the address-in-use message",
                () -> dialogTexts().contains("This address is the billing address of a saved card. Delete the card first."));
        assertEquals(1, addresses().size());

        ShadowDialog.getLatestDialog().dismiss();
        drawer(activity, "Billing Information"); // the drawer still shows the settings it was left at
        View cards = screen(activity, BillingInformationSettingsFragment.class).getView();
        RecyclerView list = cards.findViewById(R.id.id_shipping_Address_rv);
        View row = row(list, 0);
        // The row shows the card's last four digits, which for the saved number 4111111111111111
        // are 1111.
        assertTrue(Shop.allTexts(row).toString(), Shop.allTexts(row).toString().contains("1111"));
        // The card row's remove control is omega_remove_img. Like the address, it asks for
        // confirmation in a dialog.
        row.findViewById(R.id.omega_remove_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        // With the card gone, the address would now be deletable. The test only checks that the
        // card list empties.
        Shop.waitUntil("the card deleted", () -> cardsOnServer() == 0);
        Shop.waitUntil("no cards shown", () -> cards.findViewById(R.id.id_address_not_found_layout).getVisibility() == View.VISIBLE);
    }


    /** The address book's address form: the typed zip fills city and state; a missing phone is refused; then the address is edited. */
    @Test
    public void addAndEditAnAddressOnTheAddressForm() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        drawer(activity, "My Account", "My Settings", "Shipping Address");
        View book = screen(activity, ShippingAddressSettingsFragment.class).getView();
        book.findViewById(R.id.id_add_address).performClick();
        View form = addressForm(activity);
        field(form, "name").setText("Ann Lee");
        field(form, "street").setText("100 Market St");
        // Picking the city offered for the zip swaps the form to its combined city-and-state field
        // and hides the separate city field, as the next two lines check.
        typeZip(form, "94105", "SAN FRANCISCO, CA");
        assertEquals(View.VISIBLE, ((View) form.findViewWithTag("citystate")).getVisibility());
        assertEquals(View.GONE, ((View) form.findViewWithTag("city")).getVisibility());
        // Saving without a phone number puts an error on the phone field's TextInputLayout, whose
        // wrapper carries the tag "telephone".
        form.findViewById(R.id.id_save).performClick();
        TextInputLayout phone = (TextInputLayout) ((ViewGroup) form.findViewWithTag("telephone")).getChildAt(0);
        assertEquals("Please enter your telephone number", String.valueOf(phone.getError()));
        Shop.idle(500);
        // After half a second nothing has been stored. The book may still be absent (null) because
        // no address has been saved for this account yet.
        assertTrue(addresses() == null || addresses().isEmpty());
        field(form, "telephone").setText("4155550100");
        form.findViewById(R.id.id_save).performClick();
        RecyclerView list = screen(activity, ShippingAddressSettingsFragment.class).getView().findViewById(R.id.id_shipping_Address_rv);
        Shop.waitUntil("the new address listed", () -> Shop.allTexts(row(list, 0)).get(0).startsWith("Ann Lee\n100 Market St"));
        CheckoutApi.Address saved = addresses().get(0);
        // The dialog listed "SAN FRANCISCO, CA", yet the stored address has separate city "San
        // Francisco" and state "CA", with US as the country.
        assertEquals("San Francisco CA 94105 US", saved.city + " " + saved.state + " " + saved.zip + " " + saved.country);

        // The edit form fills its fields after it appears, so the street is polled before it is
        // changed.
        row(list, 0).findViewById(R.id.item_edit_button).performClick();
        form = addressForm(activity);
        // A separate effectively final variable, because the lambda cannot capture form, which is
        // reassigned just above.
        View edit = form;
        Shop.waitUntil("the address filled in", () -> "100 Market St".equals(field(edit, "street").getText().toString()));
        field(form, "street").setText("200 Market St");
        form.findViewById(R.id.id_save).performClick();
        Shop.waitUntil("the address changed", () -> "200 Market St".equals(addresses().get(0).street));
        // Editing replaces the stored address instead of adding one, and fields left untouched,
        // such as the city, keep their values.
        assertEquals(1, addresses().size());
        assertEquals("San Francisco", addresses().get(0).city);
        // Looked up again instead of reusing list, since the book screen is reached anew after
        // leaving the form.
        RecyclerView again = screen(activity, ShippingAddressSettingsFragment.class).getView().findViewById(R.id.id_shipping_Address_rv);
        Shop.waitUntil("the changed address listed", () -> Shop.allTexts(row(again, 0)).get(0).startsWith("Ann Lee\n200 Market St"));
    }

    /** A card with its billing address added from the account's billing list, then its expiry changed. */
    @Test
    public void addAndEditACardWithItsBillingAddress() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        drawer(activity, "My Account", "My Settings", "Billing Information");
        screen(activity, BillingInformationSettingsFragment.class).getView().findViewById(R.id.id_add_address).performClick();
        View form = billingForm(activity);
        field(form, "name").setText("Ann Lee");
        field(form, "street").setText("100 Market St");
        field(form, "telephone").setText("4155550100");
        typeZip(form, "94105", "SAN FRANCISCO, CA");
        ((TextView) form.findViewById(R.id.edittext_securitycode)).setText("123");
        pick(form.findViewById(R.id.monthlayout), "04");
        // The year is two ahead of the current one, so the expiry is in the future whenever the
        // test runs. The picker lists years as plain text.
        pick(form.findViewById(R.id.yearlayout), String.valueOf(java.time.LocalDate.now().getYear() + 2));
        form.findViewById(R.id.savebutton).performClick();
        // With no card number typed, the error goes to the cc_label layout and nothing is sent.
        assertEquals(activity.getString(R.string.enterCardNumber), String.valueOf(((TextInputLayout) form.findViewById(R.id.cc_label)).getError()));

        // This number differs from the accepted one only in its last digit. A second later no card
        // is stored and the form is still shown.
        type(form, R.id.edittext_ccnumb, "4111111111111112");
        form.findViewById(R.id.savebutton).performClick();
        Shop.idle(1000);
        assertEquals(0, cardsOnServer());
        assertTrue(screen(activity, BillingInformationFormSettingsFragment.class).isVisible());

        type(form, R.id.edittext_ccnumb, "4111111111111111");
        form.findViewById(R.id.savebutton).performClick();
        RecyclerView list = screen(activity, BillingInformationSettingsFragment.class).getView().findViewById(R.id.id_shipping_Address_rv);
        Shop.waitUntil("the card listed", () -> Shop.allTexts(row(list, 0)).toString().contains("1111"));
        assertEquals(1, cardsOnServer());
        // Saving the card also stores its billing address in the address book, with the city taken
        // from the zip lookup.
        assertEquals("San Francisco", addresses().get(0).city);

        // edit_img reopens the billing form for this card, whose address fields fill in
        // asynchronously, hence the wait that follows.
        row(list, 0).findViewById(R.id.edit_img).performClick();
        View edit = billingForm(activity);
        Shop.waitUntil("the card filled in", () -> "100 Market St".equals(field(edit, "street").getText().toString()));
        // A different year from the saved one, so the change can be seen on the server.
        String year = String.valueOf(java.time.LocalDate.now().getYear() + 3);
        pick(edit.findViewById(R.id.yearlayout), year);
        ((TextView) edit.findViewById(R.id.edittext_securitycode)).setText("123");
        edit.findViewById(R.id.savebutton).performClick();
        // The server keeps the expiry as month, slash, then the year's last two digits taken with
        // substring(2).
        Shop.waitUntil("the new expiry", () -> card().expirationDate.equals("04/" + year.substring(2)));
        // The number is unchanged and there is still one card, so the edit updated the card in
        // place.
        assertEquals("4111111111111111", card().number);
        assertEquals(1, cardsOnServer());
    }

    /**
     * The address form's helpers as the form calls them: a Chinese province's cities (a city's districts through
     * the manager, as only a city list asks for them); the UK
     * city box's suggestions and the city a UK postcode maps to.
     */
    @Test
    public void addressFormListsSuggestsAndMapsFromTheCatalog() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        drawer(activity, "My Account", "My Settings", "Shipping Address");
        screen(activity, ShippingAddressSettingsFragment.class).getView().findViewById(R.id.id_add_address).performClick();
        View form = addressForm(activity);

        // Choosing the country reloads the state list, and choosing the state loads that
        // province's cities into the dynamic form.
        choose(form, "country", "China");
        choose(form, "state", "Guangdong");
        DynamicShippingAddressForm dynamic = form.findViewById(R.id.id_dynamic_form);
        // cityList is read straight off DynamicShippingAddressForm. Exactly two entries are
        // expected, with Shenzhen second.
        Shop.waitUntil("the province's cities", () -> dynamic.cityList.size() == 2 && "Shenzhen".equals(dynamic.cityList.get(1).getDisplayName()));
        // The district lookup goes through CheckoutManager with the city name, and the first
        // district in the answer's countryLists is checked.
        CountryList[] districts = Shop.await(AddressDropDownEvent.class, () -> new CheckoutManager()
                .getStateDistrictForChina("device-1", "", "", "CNY", "China", "Shenzhen", false)).countryLists;
        assertEquals("Futian", districts[0].getValue());

        // For the United Kingdom the city field is an AutoCompleteTextView whose suggestions come
        // from the server.
        choose(form, "country", "United Kingdom");
        AutoCompleteTextView city = (AutoCompleteTextView) field(form, "city");
        city.setText("Lon");
        // Suggestions arrive after the text changes, so the adapter is polled until it holds the
        // one match for "Lon".
        Shop.waitUntil("the city suggestions", () -> city.getAdapter() != null && city.getAdapter().getCount() == 1);
        assertEquals("London", city.getAdapter().getItem(0));

        // The city is cleared first, so "London" afterwards can only come from the postcode
        // lookup.
        city.setText("");
        typeZip(form, "W1D 1AN", "LONDON");
        assertEquals("London", city.getText().toString());
    }

    /** The guest checkout's address form (the app asks it to predict): a typed street's predicted place fills the form. */
    @Test
    public void guestAddressFormFillsAPredictedPlace() {
        RevolveActivity activity = Shop.launch();
        ProductDetailsDTO dress = new ProductDetailsDTO();
        dress.setCode("LMAR-WD1");
        dress.setSize("S");
        dress.setQuantity(1);
        dress.setToDo("add");
        dress.setDeviceId(Utilities.getDeviceId(activity));
        // The product goes into the bag through ProductManager with no one signed in, so checkout
        // offers the guest path.
        Shop.await(ShoppingBagSuccessEvent.class, () -> new ProductManager().manageProductShoppingBag(dress, -1, "add", false, "",
                "USD", RevolveCategoryEnum.womens, false, "", SuccessBagEventHandlingScreen.productDetail));
        // Rebuilds the toolbar menu, so the bag item is looked up on a fresh menu.
        activity.invalidateOptionsMenu();
        Toolbar bar = activity.findViewById(R.id.tool_bar);
        Shop.waitUntil("the bag icon", () -> bar.getMenu().findItem(R.id.action_shopping_bag) != null);
        // The bag opens through its action view's click, not through menu item selection.
        bar.getMenu().findItem(R.id.action_shopping_bag).getActionView().performClick();
        Shop.waitUntil("the checkout button", () -> activity.findViewById(R.id.my_bag_proceed_checkout) != null);
        activity.findViewById(R.id.my_bag_proceed_checkout).performClick();
        Shop.waitUntil("the guest button", () -> activity.findViewById(R.id.proceed_to_checkout_button) != null);
        activity.findViewById(R.id.proceed_to_checkout_button).performClick();
        // The guest form is not looked up as a fragment, so the whole window is searched for its
        // save button and street field.
        Shop.waitUntil("the address form", () -> activity.findViewById(R.id.save_continue_btn) != null && activity.getWindow().getDecorView().findViewWithTag("street") != null);
        View form = activity.getWindow().getDecorView();

        AutoCompleteTextView street = (AutoCompleteTextView) field(form, "street");
        street.setText("Market");
        Shop.waitUntil("the predicted places", () -> street.getAdapter() != null && street.getAdapter().getCount() == 1);
        // Calls the listener directly as a tap on the first prediction, with no parent view.
        street.getOnItemClickListener().onItemClick(null, street, 0, 0);
        // Choosing the place fills street, city, zip and state from its details.
        Shop.waitUntil("the place filled in", () -> "100 Market St".equals(street.getText().toString()));
        assertEquals("San Francisco", field(form, "city").getText().toString());
        assertEquals("94105", field(form, "zip").getText().toString());
        assertTrue(Shop.allTexts(form.findViewWithTag("state")).contains("California"));
    }

    // ---- an expired session ----

    @Test
    public void expiredSessionSignsInAgainAndReturnsToTheScreen() {
        RevolveActivity activity = Shop.launch();
        createAccount(activity, EMAIL, PASSWORD);
        // Clearing the server token ends the session there, while the app still holds its token,
        // so the next signed-in request fails as expired.
        server.accounts.get(EMAIL).token = null; // the server ended the session

        // Opening the preferences hits the expired session, so the app shows the sign-in screen
        // with the e-mail already filled in.
        drawer(activity, "My Account", "My Settings", "Email Preferences");
        View signIn = screen(activity, CreateAccountFragment.class).getView();
        assertEquals(EMAIL, ((TextView) signIn.findViewById(R.id.edt_username)).getText().toString());
        type(signIn, R.id.edt_password, PASSWORD);
        signIn.findViewById(R.id.signin_btn).performClick();

        // After signing in again, the app returns to the preferences screen it was opening, loaded
        // with the new token.
        View preferences = screen(activity, EmailPreferencesSettingsFragment.class).getView();
        Shop.waitUntil("the preferences loaded", () -> preferences.findViewById(R.id.email_preferences_layout).getVisibility() == View.VISIBLE);
        assertEquals(server.accounts.get(EMAIL).token, PreferencesManager.getInstance().getToken());
    }

    // ---- the area's endpoints through the app's managers ----

    @Test
    public void accountEndpointsAnswerThroughTheAppsManagers() {
        RevolveActivity activity = Shop.launch();
        AccountManager accounts = new AccountManager();
        String device = "device-1";
        SignInResponse created = Shop.await(CreateAccountSuccessEvent.class,
                () -> accounts.createAccountAsync(EMAIL, PASSWORD, PASSWORD, true, true, device, "", "")).createAccountResponse;
        assertTrue(created.isSuccess());
        assertFalse(Shop.await(SignInSuccessEvent.class, () -> accounts.signInAsync(EMAIL, "wrong", device, false)).signInResponse.isSuccess());
        SignInResponse signedIn = Shop.await(SignInSuccessEvent.class, () -> accounts.signInAsync(EMAIL, PASSWORD, device, false)).signInResponse;
        // Hands the sign-in answer to the activity, as a sign-in from the screen would.
        activity.onLogin(signedIn, EMAIL, PASSWORD);
        String token = signedIn.getToken();
        assertTrue(Shop.await(ForgotPasswordSuccessEvent.class, () -> accounts.forgotPasswordAsync(EMAIL, device)).signInResponse.isSuccess());
        // The test expects guest checkout to report failure for this device.
        assertFalse(Shop.await(GuestCheckoutEvent.class, () -> accounts.startGuestCheckout("guest-device", "")).genericSuccessResponse.isSuccess());

        assertTrue(Shop.await(VerifyEmailEvent.class, () -> accounts.verifyEmailSettings(device, token, EMAIL, "ann.lee@example.com"))
                .verifyEmailResponse.isVerificationCodeSent());
        assertTrue(Shop.await(ResendVerificationEmail.class, () -> accounts.resendEmailVerificationAsync(device, token, EMAIL, "USD", "ann.lee@example.com"))
                .genericSuccessResponse.isSuccess());
        // The verification code is read from the server's pending change, as in the UI test.
        @SuppressWarnings("unchecked")
        String code = ((Map<String, String>) server.accounts.get(EMAIL).data.get("emailChange")).get("code");
        assertTrue(Shop.await(SettingsSuccessEvent.class, () -> accounts.saveEmailSettings(device, token, EMAIL, "ann.lee@example.com", code))
                .genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(SettingsSuccessEvent.class, () -> accounts.saveNameSettings(device, token, EMAIL, "Ann Lee"))
                .genericSuccessResponse.isSuccess());
        // A password change answers with a new token in msg1, and the next line checks that it
        // equals the server's current one.
        String newToken = Shop.await(SettingsSuccessEvent.class, () -> accounts.savePasswordSettings(device, token, EMAIL, PASSWORD, "better2", "better2"))
                .genericSuccessResponse.getMsg1();
        assertEquals(server.accounts.get(EMAIL).token, newToken);
        // Stored because saveAddress and saveCard read the token from the preferences; skipping
        // this would send a stale token.
        PreferencesManager.getInstance().saveToken(newToken);
        assertTrue(Shop.await(EmailPreferencesEvent.class, () -> accounts.getNewslettersState(device, newToken, EMAIL))
                .emailPreferencesResponse.getEmailPreferences().getIsSubscribedMenRevolve());
        assertTrue(Shop.await(SettingsSuccessEvent.class, () -> accounts.updateNewslettersState(device, newToken, EMAIL, "women", "Other", "emailPref2", "", true, "app"))
                .genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(StoreCreditBalanceEvent.class, () -> new ProductManager().getStoreCreditBalance(device, newToken, EMAIL, "USD"))
                .storeCreditBalanceResponse.getStoreCredit() != null);
        CheckoutManager checkout = new CheckoutManager();
        assertTrue(Shop.await(OptInEvent.class, () -> checkout.optInLoyalty(device, newToken, EMAIL, "USD", EMAIL, "1001")).response.isSuccess());

        String addressId = saveAddress("Ann Lee", "1 Main St");
        // The answer to the shipping-address list carries its entries in a field named
        // billingAddresses.
        assertEquals(1, Shop.await(AllShippingAddressEvent.class,
                () -> checkout.getAllShippingAddressAsync(device, newToken, EMAIL, "USD", false)).billingAddresses.length);
        saveCard(addressId);
        // The card's id comes from the billing list, since saveCard does not return it.
        String cardId = Shop.await(AllBillingAddressEvent.class, () -> checkout.getAllBillingAddressAsync(device, newToken, EMAIL, "USD", false))
                .allBillingInfoResponse.getBillingItems()[0].getId();
        // The card is deleted before its address, since the server refuses to delete an address
        // that a card still uses.
        assertTrue(Shop.await(SettingsSuccessEvent.class, () -> checkout.deleteBillingAddress(device, newToken, EMAIL, cardId, "delete", "true", "false", "USD"))
                .genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(SettingsSuccessEvent.class, () -> checkout.deleteShippingAddress(device, newToken, EMAIL, addressId, "delete", "USD"))
                .genericSuccessResponse.isSuccess());

        assertTrue(Shop.await(LogoutSuccessEvent.class, () -> accounts.logoutAsync(device, EMAIL, false)).signInResponse.isSuccess());
        // After logout the new token is rejected, and that answer arrives as a TokenExpiredEvent.
        assertNotNull(Shop.await(TokenExpiredEvent.class, () -> accounts.saveNameSettings(device, newToken, EMAIL, "Ann")));
    }

    // ---- helpers ----

    /** Opens the drawer's sign-in header and creates an account on its form. */
    private static void createAccount(RevolveActivity activity, String email, String password) {
        // Uses the sign-up fields of the same screen that holds sign-in.
        View view = openSignIn(activity).getView();
        type(view, R.id.edt_email, email);
        type(view, R.id.edt_pass, password);
        type(view, R.id.edt_verify_pass, password);
        view.findViewById(R.id.sign_up_button).performClick();
        // Both waits must pass, so every caller starts from a signed-in session and a drawer
        // already rebuilt for it.
        Shop.waitUntil("signed in", () -> PreferencesManager.getInstance().isUserLoggedIn());
        Shop.waitUntil("the drawer of the signed-in shopper", () -> canSignOut(activity));
    }

    /** Whether the drawer's My Account section offers Sign Out, as it does to a signed-in shopper. */
    private static boolean canSignOut(RevolveActivity activity) {
        // group returns -1 when the drawer has no My Account group, which makes the answer false.
        ExpandableListView list = drawerList(activity);
        int mine = group(list, "My Account");
        // Drawer groups are NavigationDrawerCategory objects. Sign Out is looked for among the
        // sub-rows of My Account.
        return mine >= 0 && ((NavigationDrawerCategory) list.getExpandableListAdapter().getGroup(mine)).getSubCategoryList()
                .stream().anyMatch(row -> "Sign Out".equals(row.getCategoryName()));
    }

    /**
     * The drawer's header view TV_drawer_list opens CreateAccountFragment.
     */
    private static CreateAccountFragment openSignIn(RevolveActivity activity) {
        activity.findViewById(R.id.TV_drawer_list).performClick();
        return screen(activity, CreateAccountFragment.class);
    }

    private static AccountSettingFragment accountSettings(RevolveActivity activity) {
        // Account Settings lies two levels down, under My Account and then My Settings.
        drawer(activity, "My Account", "My Settings", "Account Settings");
        return screen(activity, AccountSettingFragment.class);
    }

    /**
     * Fills the three password fields and saves. Each caller decides whether to wait, since a
     * mismatch is shown at once but a server refusal arrives later.
     */
    private static void fillPasswords(View screen, String current, String password, String again) {
        type(screen, R.id.current_password, current);
        type(screen, R.id.account_new_password, password);
        type(screen, R.id.verify_password, again);
        screen.findViewById(R.id.save_change_btn).performClick();
    }

    /** Saves an address to the signed-in shopper's book as checkout does; returns its id. */
    private static String saveAddress(String name, String street) {
        // An id of "-1" together with "add" stores a new address. Every field except the name and
        // street is fixed.
        ShippingAddressDTO address = new ShippingAddressDTO();
        address.setId("-1");
        address.setName(name);
        address.setStreet(street);
        address.setCity("Los Angeles");
        address.setState("CA");
        address.setZip("90001");
        address.setCountry("US");
        address.setTelephone("3105550100");
        PreferencesManager preferences = PreferencesManager.getInstance();
        // The token is read from the preferences, so it must be current. msg1 of the answer is
        // taken as the new address's id.
        return Shop.await(SaveShippingAddressEvent.class, () -> new CheckoutManager().saveShippingAddress("device-1",
                preferences.getToken(), address, "true", "true", "add", "USD")).saveShippingAddressResponse.getMsg1();
    }

    /** Saves a card with that billing address to the signed-in shopper's payment methods, as checkout does. */
    private static void saveCard(String addressId) {
        // The same number the billing form test accepts, with a fixed expiry and security code.
        SavePaymentOptionDTO card = new SavePaymentOptionDTO();
        card.setName("Ann Lee");
        card.setNumber("4111111111111111");
        card.setCode("123");
        card.setExpMonth("04");
        card.setExpYear("2031");
        card.setTelephone("3105550100");
        PreferencesManager preferences = PreferencesManager.getInstance();
        // "-1" and "add" store a new payment method billed to the given address, and the answer
        // must report success.
        assertTrue(Shop.await(SavePaymentEvent.class, () -> new CheckoutManager().saveBillingAddress("-1", addressId, "add", card,
                preferences.getToken(), preferences.getUserID(), "USD", PaymentTypesEnum.CreditCard, "device-1")).applyCodeResponse.isSuccess());
    }

    /**
     * Returns null while the account has no "addresses" entry, which one caller allows for.
     */
    private List<CheckoutApi.Address> addresses() {
        @SuppressWarnings("unchecked")
        List<CheckoutApi.Address> book = (List<CheckoutApi.Address>) server.accounts.get(EMAIL).data.get("addresses");
        return book;
    }

    private CheckoutApi.Payment card() {
        // Expects at least one stored card. With no "payments" list the lookup fails.
        return (CheckoutApi.Payment) ((List<?>) server.accounts.get(EMAIL).data.get("payments")).get(0);
    }

    private int cardsOnServer() {
        List<?> cards = (List<?>) server.accounts.get(EMAIL).data.get("payments");
        // Counts 0 both when the list is empty and when the account has no "payments" entry yet.
        return cards == null ? 0 : cards.size();
    }

    /** The address form, once its fields have arrived. */
    private static View addressForm(RevolveActivity activity) {
        View form = screen(activity, ShippingAddressFormSettingsFragment.class).getView();
        // The save button becomes visible only once the form's fields have been built.
        Shop.waitUntil("the address form", () -> form.findViewById(R.id.id_save).getVisibility() == View.VISIBLE);
        return form;
    }

    /** The billing form, once its address fields and payment types have arrived. */
    private static View billingForm(RevolveActivity activity) {
        View form = screen(activity, BillingInformationFormSettingsFragment.class).getView();
        // The billing form is ready when the street field exists and the card number layout is
        // shown.
        Shop.waitUntil("the billing form", () -> form.findViewWithTag("street") != null && form.findViewById(R.id.ccnumberlayout).isShown());
        return form;
    }

    /** Types a zip into the focused zip field and picks the first city the server maps it to. */
    private static void typeZip(View form, String zip, String city) {
        // The dialog must list the given city, so a dialog left over from an earlier lookup is not
        // taken. Its first row is then clicked whatever it holds.
        field(form, "zip").requestFocus();
        field(form, "zip").setText(zip);
        Shop.waitUntil("the cities of the zip", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Shop.allTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(city));
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view)).performItemClick(null, 0, 0);
    }

    /** Opens a month/year picker and taps the row with that text. */
    private static void pick(View opener, String text) {
        // Each row is built fresh with getView and matched on any of its texts. With no match the
        // search fails with an AssertionError.
        opener.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Shop.allTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + text);
    }

    /** Opens the address form's drop-down of that name and taps the row with that text, as the form lists it. */
    private static void choose(View form, String name, String text) {
        // The whole open-and-search runs inside the wait, so a list that fills late is retried.
        Shop.waitUntil(name + " lists " + text, () -> {
            ((View) form.findViewWithTag(name)).findViewById(R.id.dropDown_box).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog is used only while it is showing. Otherwise there is no list to search.
            RecyclerView list = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_list_view);
            if (list == null) { // no list yet (the server's answer still on its way)
                return false;
            }
            // Measuring and laying out by hand makes the RecyclerView create its row views. Only
            // rows that fit in 1000 by 5000 pixels are searched.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 5000);
            for (int i = 0; i < list.getChildCount(); i++) {
                for (View row : list.getChildAt(i).getTouchables()) {
                    // contentEquals compares against any CharSequence, including styled text.
                    if (row instanceof TextView && text.contentEquals(((TextView) row).getText())) {
                        row.performClick();
                        return true;
                    }
                }
            }
            // Closed when nothing matched, so the next attempt opens a fresh drop-down.
            dialog.dismiss();
            return false;
        });
        // A short pause so the selection takes effect before the caller moves on.
        Shop.idle(100);
    }

    /** The text box of the address form's field of that name. */
    private static EditText field(View form, String name) {
        // The tag sits either on the TextInputLayout itself or on a wrapper whose first child is
        // that layout.
        View field = form.findViewWithTag(name);
        return ((TextInputLayout) (field instanceof TextInputLayout ? field : ((ViewGroup) field).getChildAt(0))).getEditText();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The texts of the dialogs that are showing. */
    private static List<String> dialogTexts() {
        List<String> texts = new java.util.ArrayList<>();
        // Robolectric's shown-dialog list keeps dialogs that have since been dismissed, so only
        // those still showing are read.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(Shop.allTexts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    private static List<String> windowTexts(RevolveActivity activity) {
        // Dialogs have windows of their own, so their texts are not included here.
        return Shop.allTexts(activity.getWindow().getDecorView());
    }

    /** Waits for the screen of the given type (added under its class name) to be shown. */
    private static <T extends Fragment> T screen(RevolveActivity activity, Class<T> type) {
        Shop.waitUntil(type.getSimpleName(), () -> {
            // The lookup depends on each screen being added with its class name as the fragment
            // tag. isVisible also requires it to be added and not hidden.
            Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
            return shown != null && shown.isVisible();
        });
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** The list row at the position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        Shop.waitUntil("row " + position, () -> {
            // Lays the list out at a fixed 1080 by 1920 on every poll, so the adapter binds rows.
            // Until then no view holder exists for the position.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        // The holder's root view, which a caller can search for texts and buttons.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ExpandableListView drawerList(RevolveActivity activity) {
        return activity.findViewById(R.id.drawerList);
    }

    /** Clicks the drawer's rows named by the path, each once it is listed. */
    private static void drawer(RevolveActivity activity, String... path) {
        for (String name : path) {
            // Each name is matched against the list's groups as they stand once the previous click
            // has taken effect, since a click can change what the drawer lists.
            Shop.waitUntil("drawer row " + name, () -> group(drawerList(activity), name) >= 0);
            HomeTest.drawerClick(activity, name);
        }
    }

    private static int group(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The adapter can be null before the drawer is set up, and the loop then ends at once.
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            // Case-insensitive, so a row shown in different capitals still matches.
            if (name.equalsIgnoreCase(((NavigationDrawerCategory) adapter.getGroup(i)).getCategoryName())) {
                return i;
            }
        }
        // -1 means no such group, which callers treat as not yet listed.
        return -1;
    }
}
