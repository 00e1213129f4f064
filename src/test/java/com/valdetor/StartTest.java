package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.valdetor.domain.widgets.CustomHorizontalScrollView;
import com.valdetor.views.activities.RevolveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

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
            categoryTexts.addAll(Shop.allTexts(adapter.getView(i, null, categories)));
        }
        assertTrue(categoryTexts.toString(), categoryTexts.contains("DRESSES"));

        ViewPager slider = activity.findViewById(R.id.viewPager);
        assertEquals(2, slider.getAdapter().getCount());
        CustomHorizontalScrollView hotList = activity.findViewById(R.id.hotListRecycleView);
        Shop.waitUntil("the hot list", () -> ((android.view.ViewGroup) hotList.getChildAt(0)).getChildCount() > 0);

        List<String> drawer = Shop.allTexts(activity.findViewById(R.id.navigation_drawer));
        assertTrue(drawer.toString(), drawer.contains("Womens") && drawer.contains("Mens"));
    }
}
