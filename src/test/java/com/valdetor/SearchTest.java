/*
 * Drives the toolbar search box of RevolveActivity against a ShopServer that is started before
 * each test and stopped after it. Tests type or submit queries and then poll until results, the
 * empty state, the gift certificate screen or the suggestion rows appear, since answers arrive
 * asynchronously on the main looper. The last test calls ProductManager's search methods directly
 * and checks the events they post. The private helpers open the search action view and read
 * suggestion texts from its cursor.
 */
package com.valdetor;

import static com.valdetor.HomeTest.productTexts;
import static com.valdetor.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.valdetor.data.eventhandlers.AutoCompleteSearchEvent;
import com.valdetor.data.eventhandlers.GetSearchEvent;
import com.valdetor.data.eventhandlers.RecentSearchEvent;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.GiftCertificateFragment;
import com.valdetor.views.fragments.ProductListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** The toolbar's search box. */
@RunWith(AppTestRunner.class)
public class SearchTest {
    /**
     * Set in setUp and passed to Shop.stop in tearDown, which also resets the app's static state
     * between tests.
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
    public void searchShowsTheMatchingProducts() {
        RevolveActivity activity = Shop.launch();
        // Passing true submits the query as the keyboard's search key would; the typing test
        // passes false, which only changes the text.
        search(activity).setQuery("blouse", true);
        ProductListFragment results = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the blouses", () -> productTexts(results).containsAll(List.of("Ada Silk Blouse", "Lou Puff Sleeve Top")));
        // Checked after the blouses have loaded, so the list must hold only matches, not the whole
        // catalog.
        assertTrue(!productTexts(results).contains("Everyday Crew Tee"));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyState() {
        RevolveActivity activity = Shop.launch();
        search(activity).setQuery("blouse", true);
        ProductListFragment results = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the blouses", () -> productTexts(results).contains("Ada Silk Blouse"));
        // The fragment and this view are captured after the first search and checked again after
        // the second, so the test expects the second query to reuse the same list screen.
        View empty = results.getView().findViewById(R.id.scrollViewEmptySearchState);
        assertTrue(!empty.isShown());

        search(activity).setQuery("velvet tuxedo", true);
        Shop.waitUntil("the no-results view", () -> empty.isShown());
        List<String> texts = Shop.texts(results.getView());
        assertTrue(texts.toString(), texts.contains("No results found") && texts.stream().anyMatch(t -> t.contains("velvet tuxedo")));
        // Even with no matches, the best-seller strip under the empty state must show products.
        assertTrue(texts.toString(), Shop.texts(results.getView().findViewById(R.id.scrollViewBestSeller)).contains("Rosa Slip Mini Dress"));
    }

    @Test
    public void giftSearchOpensGiftCertificates() {
        RevolveActivity activity = Shop.launch();
        search(activity).setQuery("gift card", true);
        // waitFor is the assertion here: it fails if the gift certificate screen never appears.
        waitFor(activity, GiftCertificateFragment.class);
    }

    @Test
    public void openingSearchShowsRecentSearches() {
        RevolveActivity activity = Shop.launch();
        search(activity).setQuery("sneaker", true);
        waitFor(activity, ProductListFragment.class);
        ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu().findItem(R.id.action_product_search).collapseActionView();
        SearchView search = search(activity);
        Shop.waitUntil("the recent search", () -> suggestions(search).contains("sneaker"));
    }

    @Test
    public void typingSuggestsNamesOfTheDepartment() {
        RevolveActivity activity = Shop.launch();
        SearchView search = search(activity);
        search.setQuery("dre", false);
        // The prefix dre must match both a department name and a product name, while an unrelated
        // shirt stays out.
        Shop.waitUntil("the suggestions", () -> suggestions(search).contains("Dresses"));
        assertTrue(suggestions(search).contains("Ines Wrap Midi Dress"));
        assertTrue(!suggestions(search).contains("Oxford Button-Down Shirt"));
    }

    /** The server's search endpoints, answered through the app's own manager. */
    @Test
    public void searchEndpointsAnswerThroughTheManager() {
        String id = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        ProductManager products = new ProductManager();
        // Shop.await registers its catcher before running the call, so the event posted by the
        // async request cannot be missed.
        GetSearchEvent found = Shop.await(GetSearchEvent.class, () -> products.getSearchResultAsync(id, RevolveCategoryEnum.Mens, "boot", null, null, null, null));
        // The expected query string shows that the category and the search term both reached the
        // server.
        assertTrue(found.searchResponse.getSearchResult(), found.searchResponse.getSearchResult().contains("d=Mens&search=boot"));
        AutoCompleteSearchEvent typed = Shop.await(AutoCompleteSearchEvent.class,
                () -> products.getAutoCompleteSearchResultAsync(id, RevolveCategoryEnum.Mens, "boo", null, null, null));
        // The array is wrapped in a list so that order and contents are compared together.
        assertEquals(List.of("Chelsea Boot", "Lace-Up Work Boot"), List.of(typed.autoCompleteResults));
        RecentSearchEvent recent = Shop.await(RecentSearchEvent.class, () -> products.getRecentSearchesAsync(id, null, null, null));
        // The boot search made earlier in this method is expected to be the first recent search.
        assertEquals("boot", recent.recentSearchesResponse[0].getSearchText());
    }

    private static SearchView search(RevolveActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.tool_bar);
        // The menu item is waited for because it does not exist yet right after launch.
        Shop.waitUntil("the search box", () -> toolbar.getMenu().findItem(R.id.action_product_search) != null);
        toolbar.getMenu().findItem(R.id.action_product_search).expandActionView();
        return (SearchView) toolbar.getMenu().findItem(R.id.action_product_search).getActionView();
    }

    /**
     * Returns an empty list while there is no adapter or cursor, so waitUntil keeps polling
     * instead of failing on null.
     */
    private static List<String> suggestions(SearchView search) {
        List<String> texts = new ArrayList<>();
        if (search.getSuggestionsAdapter() != null && search.getSuggestionsAdapter().getCursor() != null) {
            Cursor cursor = search.getSuggestionsAdapter().getCursor();
            // On an empty cursor, isAfterLast is true right after moveToFirst, so no rows are
            // read.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                texts.add(cursor.getString(cursor.getColumnIndex("text")));
            }
        }
        return texts;
    }
}
