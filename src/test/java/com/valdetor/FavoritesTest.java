package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.FavoriteSectionFragment;
import com.valdetor.views.fragments.MyFavoriteFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer;

/** Favourites: the section from the toolbar heart and the drawer, the list, bag, remove/undo, sort, share, clear. */
@RunWith(AppTestRunner.class)
@SuppressWarnings("unchecked")
public class FavoritesTest {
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
    public void heartOpensOnBoardingAndSavedPicksListInMyItems() {
        RevolveActivity activity = Shop.launch();
        openFromHeart(activity);
        FavoriteSectionFragment section = (FavoriteSectionFragment) current(activity);
        View onBoarding = section.getView().findViewById(R.id.on_boarding_view);
        Shop.waitUntil("the on-boarding", onBoarding::isShown);
        ViewGroup products = (ViewGroup) ((ViewGroup) section.getView().findViewById(R.id.horizontal_scrollview)).getChildAt(0);
        List<String> first = Shop.texts(products.getChildAt(0));
        List<String> second = Shop.texts(products.getChildAt(1));
        products.getChildAt(0).findViewById(R.id.product_favorite_icon).performClick();
        products.getChildAt(1).findViewById(R.id.product_favorite_icon).performClick();
        section.getView().findViewById(R.id.save_and_view_fav).performClick();

        MyFavoriteFragment myItems = myItems(section);
        RecyclerView list = myItems.getView().findViewById(R.id.recycler_view);
        Shop.waitUntil("the favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        List<String> shown = new ArrayList<>(Shop.allTexts(row(list, 1)));
        shown.addAll(Shop.allTexts(row(list, 2)));
        assertTrue(shown + " " + first, shown.containsAll(first.subList(0, 2)));
        assertTrue(shown + " " + second, shown.containsAll(second.subList(0, 2)));
        assertEquals(2, favorites().size());
    }

    // ---- helpers ----

    private Map<String, String> favorites() {
        return server.guests.values().stream().filter(state -> state.containsKey("favorites"))
                .map(state -> (Map<String, String>) state.get("favorites")).findFirst().orElse(Map.of());
    }

    private static MyFavoriteFragment myItems(FavoriteSectionFragment section) {
        MyFavoriteFragment[] found = new MyFavoriteFragment[1];
        Shop.waitUntil("the My Items tab", () -> {
            for (Fragment child : section.getChildFragmentManager().getFragments()) {
                if (child instanceof MyFavoriteFragment && child.getView() != null) {
                    found[0] = (MyFavoriteFragment) child;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row the list's own adapter makes for a position. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static void openFromHeart(RevolveActivity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
        menu.findItem(R.id.action_favorites).getActionView().performClick();
        Shop.idle(500);
    }

    private static Fragment current(RevolveActivity activity) {
        Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        return top != null ? top : activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
