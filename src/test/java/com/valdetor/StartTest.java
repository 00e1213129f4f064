/*
 * Robolectric tests of the app's start against a ShopServer started before each test and stopped
 * after it. The first test launches RevolveActivity and checks that the home categories, the
 * slider, the hot list and the drawer are filled from the server. The second builds a
 * SplashActivity after a first launch and checks that it moves on to RevolveActivity only once it
 * is back in the foreground.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** The start: launcher, splash choice, RevolveActivity with its drawer and home screen filled from the shop server. */
@RunWith(AppTestRunner.class)
public class StartTest {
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
    public void homeScreenAndDrawerShowTheServersCatalog() {
        RevolveActivity activity = Shop.launch();
        ListView categories = activity.findViewById(R.id.categoryListView);
        Shop.waitUntil("the home categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);

        List<String> categoryTexts = new ArrayList<>();
        ListAdapter adapter = categories.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every row is built from the adapter, so categories below the visible area are
            // included.
            categoryTexts.addAll(Shop.allTexts(adapter.getView(i, null, categories)));
        }
        assertTrue(categoryTexts.toString(), categoryTexts.contains("DRESSES"));

        ViewPager slider = activity.findViewById(R.id.viewPager);
        assertEquals(2, slider.getAdapter().getCount());
        CustomHorizontalScrollView hotList = activity.findViewById(R.id.hotListRecycleView);
        // The hot list counts as filled once the scroll view's first child has at least one child.
        Shop.waitUntil("the hot list", () -> ((android.view.ViewGroup) hotList.getChildAt(0)).getChildCount() > 0);

        List<String> drawer = Shop.allTexts(activity.findViewById(R.id.navigation_drawer));
        assertTrue(drawer.toString(), drawer.contains("Womens") && drawer.contains("Mens"));
    }

    /** A later start goes on by itself after two seconds, also when the app was in the background meanwhile. */
    @Test
    public void laterStartOpensTheShopAfterReturningFromTheBackground() {
        Shop.launch();
        // Clearing the analytics data means the wait below can only end once a new, non-empty
        // value has been stored after the splash screen was set up.
        PreferencesManager.getInstance().setAnalyticsData("");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Shop.waitUntil("the analytics answer", () -> !PreferencesManager.getInstance().getAnalyticsData().isEmpty());
        splash.pause().stop();
        // While stopped, 3000 ms pass and no activity may be started.
        Shop.idle(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().start().resume();
        Shop.idle(2000);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        // A missing intent is compared as null, so a failure reports that nothing was started
        // instead of throwing.
        assertEquals(RevolveActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
    }
}
