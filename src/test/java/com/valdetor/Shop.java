package com.valdetor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdetor.data.eventhandlers.SignInSuccessEvent;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.datamanager.AccountManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/** Test helper: the stand-in shop server, the app pointed at it, and the app started as its launcher starts it. */
public final class Shop {

    private Shop() {
    }

    /** Starts a shop server on a free local port and points the app's server_url preference at it. */
    public static ShopServer start() throws Exception {
        ShopServer server = ShopServer.start(0);
        PreferencesManager.getInstance().setServerDetails(server.baseUrl(), "", "", true);
        return server;
    }

    /**
     * Stops the server and clears what the app keeps in static fields, as a new process would: the next test
     * gets a new EventBus (no screen of this test hears its events), no progress dialog of this test's activity
     * and the drawer at its top level.
     */
    public static void stop(ShopServer server) throws Exception {
        server.stop();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        RevolveActivity.progressDialog = null;
        RevolveActivity.paypalProgressDialog = null;
        RevolveActivity.euCountries = null;
        Constants.catLevel = 0;
    }

    /** A new shopper's account on the server (not signed in yet). */
    public static ShopServer.Account account(ShopServer server) {
        ShopServer.Account account = new ShopServer.Account();
        account.email = "ana@shop.example";
        account.password = "secret1";
        server.accounts.put(account.email, account);
        return account;
    }

    /** Signs in through the account manager and lets the activity store the session, as the sign-in screen does. */
    public static void signIn(RevolveActivity activity, ShopServer.Account account) {
        SignInSuccessEvent signIn = await(SignInSuccessEvent.class, () -> new AccountManager().signInAsync(account.email, account.password, "", false));
        activity.onLogin(signIn.signInResponse, account.email, account.password);
    }

    /** Runs the action and waits for the first event of the type that is posted on the EventBus after it. */
    public static <T> T await(Class<T> type, Runnable action) {
        Catcher catcher = new Catcher(type);
        EventBus.getDefault().register(catcher);
        try {
            action.run();
            waitUntil(type.getSimpleName(), () -> catcher.caught != null);
        } finally {
            EventBus.getDefault().unregister(catcher);
        }
        return type.cast(catcher.caught);
    }

    /** Keeps the first event of its type (public, as EventBus calls it by reflection). */
    public static final class Catcher {
        private final Class<?> type;
        private Object caught;

        Catcher(Class<?> type) {
            this.type = type;
        }

        public void onEvent(Object event) {
            if (type.isInstance(event) && caught == null) {
                caught = event;
            }
        }
    }

    /** Starts keeping what the app's event handlers throw from now on (EventBus reports it as a SubscriberExceptionEvent instead of failing). */
    public static Thrown thrown() {
        Thrown thrown = new Thrown();
        EventBus.getDefault().register(thrown);
        return thrown;
    }

    /** What the app's event handlers threw (public, as EventBus calls it by reflection). */
    public static final class Thrown {
        final List<Throwable> seen = new ArrayList<>();

        public void onEvent(SubscriberExceptionEvent event) {
            seen.add(event.throwable);
        }
    }

    /** Runs the main looper (where Volley hands its answers) until the condition holds, for at most 15 s. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets posted and delayed work on the main looper run. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the app as a person does: the launcher's splash, the women's choice on the first launch, then
     * RevolveActivity with the intent the splash starts it with.
     */
    public static RevolveActivity launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View women = splash.get().findViewById(R.id.btnWomen);
        waitUntil("the splash choice", () -> women.getVisibility() == View.VISIBLE);
        women.performClick();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        if (next == null || !RevolveActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash did not open RevolveActivity: " + next);
        }
        splash.pause().stop().destroy(); // it finished itself
        return Robolectric.buildActivity(RevolveActivity.class, next).setup().get();
    }

    /** The texts of the shown text views below a view, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, true, out);
        return out;
    }

    /** The texts of all text views below a view, shown or not (a closed drawer, a row not yet attached). */
    public static List<String> allTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, false, out);
        return out;
    }

    private static void collect(View view, boolean shownOnly, List<String> out) {
        if (shownOnly && !view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), shownOnly, out);
            }
        }
    }
}
