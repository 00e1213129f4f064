/*
 * Drives the ship-to preferences screen against a local shop server, which is started before each
 * test and stopped after it. Two tests open the screen from the drawer, pick a country and
 * sometimes a currency on list screens, press update and read the saved values back from
 * PreferencesManager. The third test calls ProductManager directly and checks the event each call
 * posts. The helpers openPreferences and pick hold all the navigation; pick finds a row by its
 * text and clicks it.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valdetor.data.eventhandlers.CountryListEvent;
import com.valdetor.data.eventhandlers.CurrencyListEvent;
import com.valdetor.data.eventhandlers.SetSelectedPreferenceDataEvent;
import com.valdetor.data.eventhandlers.UpdatePreferencesEvent;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.SelectedPreferenceData;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CountryListFragment;
import com.valdetor.views.fragments.CountryPreferenceFragment;
import com.valdetor.views.fragments.CurrencyFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Ship-to country and currency: drawer → My Preferences, the country list, the currency list, saving. */
@RunWith(AppTestRunner.class)
public class PreferencesTest {
    /**
     * The server for the current test: set in setUp and handed back to Shop.stop in tearDown.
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
    public void pickedCountryIsSavedWithItsCurrency() {
        RevolveActivity activity = Shop.launch();
        CountryPreferenceFragment preferences = openPreferences(activity);
        TextView country = preferences.getView().findViewById(R.id.country);
        TextView currency = preferences.getView().findViewById(R.id.currency);
        // The screen fills its fields after it opens, so the test waits for the stored country to
        // appear before relying on either field.
        Shop.waitUntil("the saved preference", () -> country.getText().toString().equals("United States"));

        preferences.getView().findViewById(R.id.shipTo).performClick();
        // Each list screen uses its own list and row text ids, so both are passed to pick.
        pick(activity, CountryListFragment.class, R.id.product_list, R.id.country_name_text, "Canada");
        // The app comes back to the same fragment instance, so an identity check confirms the
        // return from the list.
        Shop.waitUntil("the country screen again", () -> FavoritesTest.current(activity) == preferences);
        assertEquals("Canada", country.getText().toString());
        // Picking a country alone also fills the currency field with that country's currency.
        assertEquals("Canadian Dollar", currency.getText().toString());

        preferences.getView().findViewById(R.id.updatePref).performClick();
        // Saving takes a server round trip, so the stored currency is awaited first; the country
        // code is read only after it has changed.
        Shop.waitUntil("the saved currency", () -> "CAD".equals(PreferencesManager.getInstance().getCurrencyValue()));
        assertEquals("CA", PreferencesManager.getInstance().getCountryCode());
    }

    @Test
    public void pickedCurrencyOfTheCountryIsSaved() {
        RevolveActivity activity = Shop.launch();
        CountryPreferenceFragment preferences = openPreferences(activity);
        TextView currency = preferences.getView().findViewById(R.id.currency);
        // Any currency text will do here, because the starting currency is not asserted.
        Shop.waitUntil("the saved preference", () -> currency.getText().length() > 0);
        preferences.getView().findViewById(R.id.shipTo).performClick();
        pick(activity, CountryListFragment.class, R.id.product_list, R.id.country_name_text, "United Kingdom");
        Shop.waitUntil("the country screen again", () -> FavoritesTest.current(activity) == preferences);

        preferences.getView().findViewById(R.id.currencyLayout).performClick();
        // A currency other than the country's own, so the save has to carry the two choices
        // separately.
        pick(activity, CurrencyFragment.class, R.id.currency_list_view, R.id.currency_name_text, "US Dollar (USD)");
        Shop.waitUntil("the country screen again", () -> FavoritesTest.current(activity) == preferences);
        assertEquals("US Dollar (USD)", currency.getText().toString());

        preferences.getView().findViewById(R.id.updatePref).performClick();
        // Here the country code is awaited and the currency checked after, the reverse of the
        // first test.
        Shop.waitUntil("the saved country", () -> "GB".equals(PreferencesManager.getInstance().getCountryCode()));
        assertEquals("USD", PreferencesManager.getInstance().getCurrencyValue());
    }

    /** The country and currency lists and saving and reading the preferences, through the app's ProductManager and the events it posts. */
    @Test
    public void preferenceEndpointsAnswerThroughTheManager() {
        // A new manager outside the screens; each call answers by posting an event, and Shop.await
        // returns the event of the given type.
        ProductManager manager = new ProductManager();
        String device = "device-1";
        // Empty strings fill the remaining arguments; the first country in the answer is expected
        // to be Canada.
        CurrencyData[] countries = Shop.await(CountryListEvent.class,
                () -> manager.getCountryListAsync(device, "", "")).countryListData.getCountryList();
        assertEquals("Canada", countries[0].getDisplayName());
        CurrencyData[] currencies = Shop.await(CurrencyListEvent.class,
                () -> manager.getCurrencyListAsync(device, "", "", "FR")).currencyList;
        // The currency list asked for with country FR is expected to start with EUR.
        assertEquals("EUR", currencies[0].getValue());

        // GBP is refused for FR while EUR is accepted, so the update is checked against the
        // country's currencies.
        assertTrue(!Shop.await(UpdatePreferencesEvent.class,
                () -> manager.updatePreferences(device, "", "", "FR", "GBP")).response.isSuccess());
        assertTrue(Shop.await(UpdatePreferencesEvent.class,
                () -> manager.updatePreferences(device, "", "", "FR", "EUR")).response.isSuccess());
        // Reading back returns what the accepted update stored, not the refused one.
        SelectedPreferenceData saved = Shop.await(SetSelectedPreferenceDataEvent.class,
                () -> manager.getPreferences(device, "", "")).selectedPreferenceData;
        assertEquals("FR", saved.getSelectedCountryCode());
        assertEquals("EUR", saved.getSelectedCurrency());
    }

    // ---- helpers ----

    private static CountryPreferenceFragment openPreferences(RevolveActivity activity) {
        // The drawer's adapter and its groups arrive after launch, and clicking a missing group
        // would fail, so the test waits for both.
        ExpandableListView drawer = activity.findViewById(R.id.drawerList);
        Shop.waitUntil("the drawer", () -> drawer.getExpandableListAdapter() != null && FavoritesTest.group(drawer, "My Account") >= 0);
        // My Account is clicked first so that My Preferences is present to click.
        FavoritesTest.clickGroup(drawer, "My Account");
        FavoritesTest.clickGroup(drawer, "My Preferences");
        Fragment screen = FavoritesTest.current(activity);
        // The screen's string is the failure message, so a wrong screen shows which one opened.
        assertTrue(String.valueOf(screen), screen instanceof CountryPreferenceFragment);
        return (CountryPreferenceFragment) screen;
    }

    /** On the list screen of the given type, clicks the row whose text view (by id) shows the text. */
    private static void pick(RevolveActivity activity, Class<? extends Fragment> screen, int listId, int rowTextId, String text) {
        // Waits until the current fragment is of the requested type before its list is read.
        Shop.waitUntil(screen.getSimpleName(), () -> screen.isInstance(FavoritesTest.current(activity)));
        ListView list = FavoritesTest.current(activity).getView().findViewById(listId);
        // Rows can arrive after the screen shows; with an empty adapter the loop would end
        // straight in the assertion error.
        Shop.waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built anew from the adapter with no recycled view; rows without the text
            // id, or with it not visible, are passed over.
            TextView row = adapter.getView(i, null, list).findViewById(rowTextId);
            // contentEquals compares the text with the CharSequence the view holds, so styled text
            // still matches.
            if (row != null && row.getVisibility() == View.VISIBLE && text.contentEquals(row.getText())) {
                row.performClick();
                // A short idle lets the click's navigation run before the caller waits for the
                // next screen.
                Shop.idle(300);
                return;
            }
        }
        // Reached only when no visible row showed the text.
        throw new AssertionError("no row " + text);
    }

}
