/*
 * Robolectric tests of the push side of the app: the push settings screen, reached from the drawer
 * or from a pushed link, and a rich-push message whose notification raises the inbox count until
 * it is opened. A push is built as a Bundle by push(), handed to the UAirship PushManager by
 * deliver(), and tapped through open(latestNotification()), which builds the activity its intent
 * starts. shown() reads the fragment in the main container. The static helpers are
 * package-private, so other tests in the package can call them.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.InboxMessageFragment;
import com.valdetor.views.fragments.PushSettingsFragment;
import com.valdetor.views.widgets.CustomTimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import shopserver.ShopServer;

/** Push settings, rich-push messages from notifications and the inbox count. */
@RunWith(AppTestRunner.class)
public class InboxTest {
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
    public void pushSettingsFromTheDrawersInboxSetTagsAndQuietTime() {
        RevolveActivity activity = Shop.launch();
        CustomerCareTest.clickDrawer(activity, "My Account");
        CustomerCareTest.clickDrawer(activity, "My Inbox");
        // shown() returns whatever fragment R.id.container holds at that moment, so the views are
        // read only once it is a PushSettingsFragment.
        Shop.waitUntil("push settings", () -> shown(activity) instanceof PushSettingsFragment);
        View settings = shown(activity).getView();
        // The default quiet window runs 10 PM to 6 AM, shown on a 12-hour clock with a leading
        // zero.
        assertEquals("10:00 PM", ((TextView) settings.findViewById(R.id.from_time)).getText().toString());
        assertEquals("06:00 AM", ((TextView) settings.findViewById(R.id.to_time)).getText().toString());

        ((SwitchCompat) settings.findViewById(R.id.mens_switch)).setChecked(false);
        ((SwitchCompat) settings.findViewById(R.id.quiet_on_off)).setChecked(true);
        // Flipping the two switches above goes straight to the PushManager: the tag set keeps
        // Women and loses Men, and quiet time turns on.
        PushManager push = UAirship.shared().getPushManager();
        assertTrue(push.getTags().toString(), push.getTags().contains("Women") && !push.getTags().contains("Men"));
        assertTrue(push.isQuietTimeEnabled());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.timerLayout).getVisibility());
    }

    @Test
    public void quietTimeEndPickedFromAPushedSettingsLinkKeepsItsStart() {
        Shop.launch();
        // Screen pushsettings with empty screen data and no rich-push id; tapping its notification
        // must lead to the settings screen.
        deliver(push("pushsettings", "", "Choose your quiet hours", null));
        RevolveActivity activity = open(latestNotification());
        Shop.waitUntil("push settings", () -> shown(activity) instanceof PushSettingsFragment);
        View settings = shown(activity).getView();
        settings.findViewById(R.id.toContainer).performClick();
        // Tapping the to-time row opened a dialog, and the latest dialog is that picker, holding
        // the CustomTimePicker and the set button.
        Dialog picker = ShadowDialog.getLatestDialog();
        CustomTimePicker time = picker.findViewById(R.id.timePicker);
        time.setCurrentHour(7);
        time.setCurrentMinute(15);
        picker.findViewById(R.id.set).performClick();

        assertEquals("07:15 AM", ((TextView) settings.findViewById(R.id.to_time)).getText().toString());
        // The interval is a start and end Date: the start must still be 22 from the 10 PM default,
        // the end now 7, and the picker closed.
        Date[] quiet = UAirship.shared().getPushManager().getQuietTimeInterval();
        assertEquals(22, hour(quiet[0]));
        assertEquals(7, hour(quiet[1]));
        assertFalse(picker.isShowing());
    }

    @Test
    public void richPushOpenedFromItsNotificationIsShownReadAndUncounted() {
        RevolveActivity activity = Shop.launch();
        CustomerCareTest.clickDrawer(activity, "My Account");
        // msg-1 becomes the _uamid, and the rich-push URL added next points the message at a page
        // of the test server.
        Bundle push = push("", "", "New arrivals are in", "msg-1");
        push.putString("com.urbanairship.richpush.url", server.baseUrl() + "web/customer-care/contact");
        deliver(push);
        // One delivered message sets both the stored inbox count and the My Inbox drawer entry's
        // count to 1.
        assertEquals(1, PreferencesManager.getInstance().getMyInboxCount());
        assertEquals(1, drawerEntry(activity, "My Inbox").getCategoryCount());

        RevolveActivity opened = open(latestNotification());
        Fragment message = opened.getSupportFragmentManager().findFragmentByTag(InboxMessageFragment.class.getName());
        assertTrue(message.isVisible());
        WebView page = message.getView().findViewById(R.id.webview);
        assertEquals(server.baseUrl() + "web/customer-care/contact", shadowOf(page).getLastLoadedUrl());
        assertTrue(UAirship.shared().getInbox().getMessage("msg-1").isRead());
        assertEquals(0, PreferencesManager.getInstance().getMyInboxCount());
    }

    /**
     * Hour on the 24-hour clock in the default time zone: a Date at 10 PM gives 22.
     */
    private static int hour(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * _uamid is set only for a non-null richPushId, so push("pushsettings", "", text, null) makes
     * a plain push with no inbox message.
     */
    static Bundle push(String screen, String screenData, String alert, String richPushId) {
        Bundle bundle = new Bundle();
        bundle.putString("com.urbanairship.push.ALERT", alert);
        bundle.putString("screen", screen);
        bundle.putString("screendata", screenData);
        bundle.putString("screentitle", "");
        bundle.putString("id", "");
        if (richPushId != null) {
            bundle.putString("_uamid", richPushId);
        }
        return bundle;
    }

    static void deliver(Bundle push) {
        UAirship.shared().getPushManager().deliverPush(push);
        Shop.idle(100);
    }

    /**
     * The last notification in the order the shadow lists them, taken as the one just posted; null
     * when none has been posted.
     */
    static Notification latestNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification latest = null;
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            latest = notification;
        }
        return latest;
    }

    /** Taps the notification; the app's receiver starts RevolveActivity with the push's extras. */
    static RevolveActivity open(Notification notification) {
        // PendingIntent.send can throw CanceledException; wrapping it in AssertionError fails the
        // test with the cause and spares callers a throws clause.
        try {
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Shop.idle(100);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records started activities instead of running them, so the intent is checked
        // and then used to build and set up a new RevolveActivity that receives the push extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RevolveActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RevolveActivity.class, started).setup().get();
    }

    static Fragment shown(RevolveActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Looks only at top-level drawer groups, by exact name; a missing entry fails the test rather
     * than returning null.
     */
    private static NavigationDrawerCategory drawerEntry(RevolveActivity activity, String name) {
        ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(R.id.drawerList)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            NavigationDrawerCategory entry = (NavigationDrawerCategory) adapter.getGroup(g);
            if (name.equals(entry.getCategoryName())) {
                return entry;
            }
        }
        throw new AssertionError("no drawer entry " + name);
    }
}
