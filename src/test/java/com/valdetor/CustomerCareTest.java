/*
 * Drives the customer-care web pages from the navigation drawer and checks how the page's
 * WebViewClient routes the links on them. Phone and mail links become dial and send intents, shop
 * links change the fragment in the main container, and confirmation pages show their text before
 * the app moves on. Each test gets a fresh ShopServer from Shop.start in setUp, which tearDown
 * stops, and launches RevolveActivity through Shop.launch. The helpers openCare, clickDrawer and
 * position find drawer rows by category name. shown reads the container fragment, and link hands a
 * URL straight to the client's shouldOverrideUrlLoading instead of loading it in the WebView.
 */
package com.valdetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.valdetor.data.eventhandlers.SideBarListEvent;
import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CustomerCareDetailsFragment;
import com.valdetor.views.fragments.FeedbackSuccessFragment;
import com.valdetor.views.fragments.FollowNowFragment;
import com.valdetor.views.fragments.HomePageFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.GoogleAnalyticsOptOutFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import shopserver.ShopServer;

/** Customer care: the drawer's web pages and what the app does with the links on them. */
@RunWith(AppTestRunner.class)
public class CustomerCareTest {
    /**
     * Set anew for each test by setUp; its baseUrl is the prefix of every shop link these tests
     * hand to the web view.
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
    public void contactPageFromDrawerCallsAndMailsCustomerCare() {
        RevolveActivity activity = Shop.launch();
        CustomerCareDetailsFragment care = openCare(activity, "Contact Us");
        // Only the prefix is checked, because the value after iphoneId= is not fixed by this test.
        String url = shadowOf(care.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "web/customer-care/contact?deviceType=revolveandroidphone&iphoneId="));

        // A true result means the client took the tel: URL itself; the dial intent it started is
        // read on the next line.
        assertTrue(link(care.webView, "tel:1-800-555-0100"));
        // getNextStartedActivity takes the oldest unread started intent, so the mail check below
        // reads the mail intent and not this one again.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:1-800-555-0100", dial.getDataString());

        assertTrue(link(care.webView, "mailto:care@shop.example"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL must be an array holding exactly the one address from the link.
        assertArrayEquals(new String[] {"care@shop.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void brandsLinkOnACarePageOpensTheProductList() {
        RevolveActivity activity = Shop.launch();
        CustomerCareDetailsFragment care = openCare(activity, "Contact Us");
        // The switch to the product list can happen after the click returns, which is why the next
        // line waits for it.
        assertTrue(link(care.webView, server.baseUrl() + "r/Brands.jsp?deviceType=revolveandroidphone"));
        Shop.waitUntil("the product list", () -> shown(activity) instanceof ProductListFragment);
    }

    @Test
    public void styleExpertFormShowsTheServersConfirmationAndGoesHome() {
        RevolveActivity activity = Shop.launch();
        CustomerCareDetailsFragment care = openCare(activity, "Style Expert");
        assertTrue(link(care.webView, server.baseUrl() + "web/customer-care/StyleExpertConfirmation.jsp?msg=a+red+dress"));
        // The expected text is fixed confirmation wording, not the msg value sent in the link.
        Shop.waitUntil("the confirmation", () -> Shop.texts(activity.getWindow().getDecorView())
                .contains("Thank you!\nA style expert will answer you within one business day."));
        // Counts as home when the container is empty or holds any screen other than the care page.
        Shop.waitUntil("the home screen", () -> shown(activity) == null || !(shown(activity) instanceof CustomerCareDetailsFragment));
    }

    @Test
    public void feedbackSurveyEndsOnTheThankYouScreen() {
        RevolveActivity activity = Shop.launch();
        CustomerCareDetailsFragment care = openCare(activity, "Feedback");
        assertTrue(link(care.webView, server.baseUrl() + "web/customer-care/FeedbackSurvey_popupconfirm_new.jsp?feedback=great"));
        Shop.waitUntil("the thank-you screen", () -> shown(activity) instanceof FeedbackSuccessFragment);
    }

    @Test
    public void loyaltyPageOpensPerksAndOptingInOrOutRefreshesTheDrawer() {
        RevolveActivity activity = Shop.launch();
        // The order matters: position only searches the children of expanded groups, so each click
        // must expand the group that holds the next entry.
        clickDrawer(activity, "My Account");
        clickDrawer(activity, "Loyalty Club");
        clickDrawer(activity, "My Membership");
        Shop.waitUntil("the loyalty page", () -> shown(activity) instanceof CustomerCareDetailsFragment);
        CustomerCareDetailsFragment care = (CustomerCareDetailsFragment) shown(activity);
        // Whatever the query holds, the loaded page must be the loyalty data page.
        assertTrue(shadowOf(care.webView).getLastLoadedUrl().startsWith(server.baseUrl() + "web/loyalty-data?"));

        assertTrue(link(care.webView, server.baseUrl() + "perks/mobile/"));
        // The perks dialog is not in the container, so it is found by its class-name tag and
        // dismissed before the next link is tried.
        Shop.waitUntil("the perks dialog", () -> activity.getSupportFragmentManager()
                .findFragmentByTag(FollowNowFragment.class.getName()) != null);
        ((FollowNowFragment) activity.getSupportFragmentManager().findFragmentByTag(FollowNowFragment.class.getName())).dismiss();

        // The opt-in link is handed over inside Shop.await for SideBarListEvent, which ties this
        // link to the drawer refresh.
        Shop.await(SideBarListEvent.class, () -> assertTrue(link(care.webView,
                server.baseUrl() + "web/OptInConfirmed.jsp?success=true&msg=Welcome+to+REVOLVE+Loyalty+Club%21")));
        Shop.waitUntil("the opt-in message", () -> Shop.texts(activity.getWindow().getDecorView()).contains("Welcome to REVOLVE Loyalty Club"));
        // After opting in, the same care fragment instance is still shown.
        assertTrue(shown(activity) == care);

        assertTrue(link(care.webView, server.baseUrl() + "web/OptOutConfirmed.jsp"));
        // Matched as a substring, with the curly apostrophe the page uses.
        Shop.waitUntil("the opt-out message", () -> Shop.texts(activity.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("opt’d out of REVOLVE Loyalty Club")));
        // Four idle seconds let the scheduled return to home run before the check.
        Shop.idle(4000);
        Shop.waitUntil("back at home", () -> shown(activity) instanceof HomePageFragment);
    }

    @Test
    public void analyticsOptOutFromThePrivacyPageTurnsGoogleAnalyticsOff() {
        RevolveActivity activity = Shop.launch();
        CustomerCareDetailsFragment care = openCare(activity, "Security & Privacy");
        Shop.idle(20000); // a device that has been up for a while
        // The listener is on the default EventBus, since it is unregistered from there at the end;
        // it collects what it receives in seen.
        Shop.Thrown thrown = Shop.thrown();
        for (int time = 1; time <= 2; time++) { // the second time, the first screen's presenter is gone with it
            // Each round opens the opt-out screen, taps opt out, checks the message and the
            // Analytics opt-out flag, checks that the screen stays for a second, then checks the
            // return to the care page.
            assertTrue(link(care.webView, server.baseUrl() + "web/analytics-opt-out"));
            Shop.waitUntil("the opt-out screen", () -> shown(activity) instanceof GoogleAnalyticsOptOutFragment);
            shown(activity).getView().findViewById(R.id.opt_analytics).performClick();
            Shop.waitUntil("the opt-out message", () -> Shop.texts(activity.getWindow().getDecorView()).contains("You have opted out of analytics."));
            assertTrue(GoogleAnalytics.getInstance(activity).getAppOptOut());
            Shop.idle(1000);
            assertTrue(shown(activity) instanceof GoogleAnalyticsOptOutFragment); // the message stays readable
            Shop.idle(20000);
            // Twenty seconds later the very care fragment opened before is back in the container.
            assertTrue(shown(activity) == care);
        }
        // A list prints as "[]" only when it is empty; one entry would print as "[x]" and fail.
        assertEquals("[]", thrown.seen.toString()); // no closed screen (nor the splash) answered too
        EventBus.getDefault().unregister(thrown);
    }

    /** Opens Customer Care in the drawer, then the named page. */
    static CustomerCareDetailsFragment openCare(RevolveActivity activity, String page) {
        clickDrawer(activity, "Customer Care");
        clickDrawer(activity, page);
        // The page name doubles as the wait's label; the fragment returned is the live one from
        // the container.
        Shop.waitUntil(page, () -> shown(activity) instanceof CustomerCareDetailsFragment);
        return (CustomerCareDetailsFragment) shown(activity);
    }

    static Fragment shown(RevolveActivity activity) {
        // Null while no fragment has been added to R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static boolean link(WebView webView, String url) {
        // Runs the app's link routing without loading anything; the result is whether the client
        // claimed the URL.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Clicks the drawer entry of that name, a row of the list or a row below an open one. */
    static void clickDrawer(RevolveActivity activity, String name) {
        ExpandableListView list = activity.findViewById(R.id.drawerList);
        // Waits because the adapter may not be set yet or the group may still be collapsed, and
        // position returns -1 in both cases.
        Shop.waitUntil("the drawer entry " + name, () -> position(list, name) != -1);
        long packed = position(list, name);
        // getFlatListPosition turns the packed group or child position into the row index the
        // click needs.
        list.performItemClick(null, list.getFlatListPosition(packed), 0);
        // A short idle lets the click's expansion or screen change settle before the next lookup.
        Shop.idle(100);
    }

    /**
     * Checks each group name, then the children of that group if it is expanded; names match
     * case-insensitively. Example: with Customer Care expanded as group 2 and Contact Us as its
     * first child, "contact us" gives getPackedPositionForChild(2, 0). Each entry is cast to
     * NavigationDrawerCategory.
     */
    private static long position(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        if (adapter == null) {
            // With no adapter yet the name counts as not found, so the caller keeps waiting.
            return -1;
        }
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (name.equalsIgnoreCase(((NavigationDrawerCategory) adapter.getGroup(g)).getCategoryName())) {
                return ExpandableListView.getPackedPositionForGroup(g);
            }
            if (list.isGroupExpanded(g)) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (name.equalsIgnoreCase(((NavigationDrawerCategory) adapter.getChild(g, c)).getCategoryName())) {
                        return ExpandableListView.getPackedPositionForChild(g, c);
                    }
                }
            }
        }
        // Not found among groups or expanded children.
        return -1;
    }
}
