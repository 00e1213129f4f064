/*
 * Exercises favourites end to end against a fresh ShopServer: the section opened from the toolbar
 * heart or the drawer, picking products or designers during on-boarding, then adding to the bag,
 * removing, sorting, filtering by category, sharing and closing the share sheet. Tests check the
 * server side through favorites and guest, which read the server's guest maps, and read lists
 * through row, which binds a fresh view holder for any position.
 * favouriteEndpointsAnswerThroughTheManager skips the UI and calls ProductManager directly,
 * waiting through Shop.await for the event each call posts. favouritesOf, myItems and current find
 * the section, its My Items child tab and the container fragment.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.FavDesignerEvent;
import com.valdetor.data.eventhandlers.GetFavoriteEvent;
import com.valdetor.data.eventhandlers.GetFavoriteOnBoardingEvent;
import com.valdetor.data.eventhandlers.ManageFavoritesEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.ShareFavEvent;
import com.valdetor.data.model.FavOnBoardingResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.Size;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.ProductAddedToBagFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.ShareMyFavoriteFragment;
import com.google.android.material.textfield.TextInputLayout;
import com.valdetor.views.fragments.FavoriteSectionFragment;
import com.valdetor.views.fragments.MyFavoriteFragment;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.BagApi;
import shopserver.ShopServer;

/** Favourites: the section from the toolbar heart and the drawer, the list, bag, remove/undo, sort, share, clear. */
@RunWith(AppTestRunner.class)
@SuppressWarnings("unchecked")
public class FavoritesTest {
    /**
     * Started in setUp and stopped in tearDown; tests read its guests map and catalog JSON.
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
    public void heartOpensOnBoardingAndSavedPicksListInMyItems() {
        RevolveActivity activity = Shop.launch();
        openFromHeart(activity);
        // Right after openFromHeart, the container is expected to hold the favourites section.
        FavoriteSectionFragment section = (FavoriteSectionFragment) current(activity);
        View onBoarding = section.getView().findViewById(R.id.on_boarding_view);
        Shop.waitUntil("the on-boarding", onBoarding::isShown);
        // The horizontal scroll view's only child holds the on-boarding product cards in order.
        ViewGroup products = (ViewGroup) ((ViewGroup) section.getView().findViewById(R.id.horizontal_scrollview)).getChildAt(0);
        // The card texts are captured before the hearts are tapped, for comparison with the list
        // rows later.
        List<String> first = Shop.texts(products.getChildAt(0));
        List<String> second = Shop.texts(products.getChildAt(1));
        products.getChildAt(0).findViewById(R.id.product_favorite_icon).performClick();
        products.getChildAt(1).findViewById(R.id.product_favorite_icon).performClick();
        section.getView().findViewById(R.id.save_and_view_fav).performClick();

        MyFavoriteFragment myItems = myItems(section);
        RecyclerView list = myItems.getView().findViewById(R.id.recycler_view);
        // Four items means the two saved products plus two more rows; row 0 carries the sort and
        // share controls, so the products sit at rows 1 and 2.
        Shop.waitUntil("the favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        List<String> shown = new ArrayList<>(Shop.allTexts(row(list, 1)));
        shown.addAll(Shop.allTexts(row(list, 2)));
        // Only the first two texts of each card must reappear, in either product row.
        assertTrue(shown + " " + first, shown.containsAll(first.subList(0, 2)));
        assertTrue(shown + " " + second, shown.containsAll(second.subList(0, 2)));
        // The server must also have recorded exactly two favourites.
        assertEquals(2, favorites().size());
    }

    @Test
    public void drawerFavouritesPickADesignerThenShopMyDesigners() {
        RevolveActivity activity = Shop.launch();
        activity.findViewById(R.id.TV_drawer_list).performClick(); // the drawer's sign-in header
        View form = current(activity).getView();
        // Each one-element array holds a field id; the email field gets the address and both
        // password fields the same password, so the verification matches.
        for (int[] field : new int[][]{{R.id.edt_email}, {R.id.edt_pass}, {R.id.edt_verify_pass}}) {
            ((TextView) form.findViewById(field[0])).setText(field[0] == R.id.edt_email ? "ann@example.com" : "secret1");
        }
        form.findViewById(R.id.sign_up_button).performClick();
        // Waits for the preference flag, since the sign-up answer arrives after the click.
        Shop.waitUntil("signed in", () -> PreferencesManager.getInstance().isUserLoggedIn());

        ExpandableListView drawer = activity.findViewById(R.id.drawerList);
        // group renders the group rows to look for the text, and the wait covers the drawer
        // filling in after sign-in.
        Shop.waitUntil("the drawer", () -> group(drawer, "My Account") >= 0);
        clickGroup(drawer, "My Account");
        // group only scans group rows, so My Favorites has to be a group once My Account is
        // expanded.
        clickGroup(drawer, "My Favorites");
        FavoriteSectionFragment section = (FavoriteSectionFragment) current(activity);
        RecyclerView designers = section.getView().findViewById(R.id.designer_view).findViewById(R.id.recycler_view);
        Shop.waitUntil("the designers to pick", () -> designers.getAdapter() != null && designers.getAdapter().getItemCount() > 2);
        List<String> listed = new ArrayList<>(); // between the header and the footer: every designer, the first one too
        // Runs from 1 to count minus 2; with four designers the adapter has six items and i takes
        // 1 to 4.
        for (int i = 1; i < designers.getAdapter().getItemCount() - 1; i++) {
            listed.add(((TextView) row(designers, i).findViewById(R.id.designer_name)).getText().toString());
        }
        // The names must match the catalogue's designer list exactly, order included.
        assertEquals(server.catalog.getAsJsonArray("designers").asList().stream()
                .map(d -> d.getAsJsonObject().get("name").getAsString()).toList(), listed);
        List<String> picked = new ArrayList<>();
        // Walks the rows from 0 and taps the heart of the first two rows that have a fav_image,
        // skipping rows without one, such as the header.
        for (int i = 0; picked.size() < 2; i++) {
            View row = row(designers, i);
            if (row.findViewById(R.id.fav_image) != null) {
                picked.add(((TextView) row.findViewById(R.id.designer_name)).getText().toString());
                row.findViewById(R.id.fav_image).performClick();
            }
        }
        // Tapping the footer row's message is what leads on to the designers' products tab.
        row(designers, designers.getAdapter().getItemCount() - 1).findViewById(R.id.empty_fav_list_message).performClick();

        Shop.waitUntil("the designers tab", () -> section.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductListFragment && f.getView() != null));
        // The first ProductListFragment child is taken as the designers tab.
        Fragment tab = section.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof ProductListFragment).findFirst().get();
        RecyclerView products = tab.getView().findViewById(R.id.productList);
        Shop.waitUntil("the designers' products", () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 2);
        // Row 1 must show a name from the picked designers.
        assertTrue(Shop.allTexts(row(products, 1)).toString(), Shop.allTexts(row(products, 1)).stream().anyMatch(picked::contains));
        // Items minus the catalogue products of the two picked brands must leave 2, the
        // non-product rows; for example, 5 matching products need 7 items.
        assertEquals(2, products.getAdapter().getItemCount() - server.catalog.getAsJsonArray("products").asList().stream()
                .filter(p -> picked.contains(p.getAsJsonObject().get("brand").getAsString())).count());
    }

    @Test
    public void addFavouriteToBagInAChosenSize() {
        RevolveActivity activity = Shop.launch();
        RecyclerView list = favouritesOf(activity, 1);
        // With one favourite saved, the map's only key is the product in row 1.
        String code = favorites().keySet().iterator().next();
        row(list, 1).findViewById(R.id.btnAddToBag).performClick();
        // The size dialog is recognised among the shown dialogs by its dialog_list view.
        Shop.waitUntil("the size dialog", () -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && d.findViewById(R.id.dialog_list) != null));
        ListView sizes = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.dialog_list) != null)
                .findFirst().get().findViewById(R.id.dialog_list);
        int inStock = inStockSize(sizes);
        Size size = (Size) sizes.getAdapter().getItem(inStock);
        // The click gets a freshly made row view, with the in-stock index as both position and id.
        sizes.performItemClick(sizes.getAdapter().getView(inStock, null, sizes), inStock, inStock);
        Shop.waitUntil("the added-to-bag screen", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductAddedToBagFragment));
        // The first guest state that has a bag; its first line must hold the favourite's code and
        // the chosen size.
        List<BagApi.Line> bag = (List<BagApi.Line>) guest("bag");
        assertEquals(code, bag.get(0).code);
        assertEquals(size.getSize(), bag.get(0).size);
    }

    @Test
    public void removeFavouriteWithItsHeart() {
        RevolveActivity activity = Shop.launch();
        RecyclerView list = favouritesOf(activity, 2);
        // Codes are copied before the removal so they can be compared after it.
        List<String> codes = new ArrayList<>(favorites().keySet());
        // The name in row 1 before the tap, to check it is gone afterwards.
        String removed = ((TextView) row(list, 1).findViewById(R.id.productname)).getText().toString();
        row(list, 1).findViewById(R.id.favorite).performClick();
        // The server drops to one favourite first; then the list shrinks from four items to three.
        Shop.waitUntil("the removal", () -> favorites().size() == 1);
        Shop.waitUntil("the list", () -> list.getAdapter().getItemCount() == 3);
        // The favourite left must be one of the two saved at the start.
        assertTrue(codes.containsAll(favorites().keySet()));
        assertTrue(!Shop.allTexts(row(list, 1)).contains(removed));
    }

    @Test
    public void sortByPriceReordersAndACategoryPickNarrowsTheFavourites() {
        RevolveActivity activity = Shop.launch();
        ShopServer.Account account = Shop.account(server);
        Shop.signIn(activity, account);
        // LinkedHashMap keeps the three codes in the order written, and the values are left empty.
        Map<String, String> saved = new LinkedHashMap<>();
        for (String code : new String[]{"LMAR-WD1", "BELL-WT1", "SOLE-WS1"}) {
            saved.put(code, "");
        }
        // The account's favourites are replaced on the server after sign-in, before the section
        // opens.
        account.data.put("favorites", saved);
        openFromHeart(activity);
        RecyclerView list = myItems((FavoriteSectionFragment) current(activity)).getView().findViewById(R.id.recycler_view);
        // The waited-for order is the reverse of the order the codes were put in.
        Shop.waitUntil("the favourites, most recent first", () -> list.getAdapter() != null
                && names(list).equals(List.of("Vera Strappy Heel", "Ada Silk Blouse", "Rosa Slip Mini Dress")));
        // Row 0 holds the sort control.
        row(list, 0).findViewById(R.id.sort_by_text).performClick();
        Shop.idle(300);
        clickRow(current(activity).getView().findViewById(R.id.list), "Price: Low to High", R.id.sort_by_name);
        // My Items is looked up again on each poll instead of reusing list, in case the sort
        // leaves a different tab instance.
        Shop.waitUntil("the sorted favourites", () -> names(myItems((FavoriteSectionFragment) current(activity)))
                .equals(List.of("Rosa Slip Mini Dress", "Ada Silk Blouse", "Vera Strappy Heel")));

        // the category list opens from the favourites screen a "favorites" push opens
        InboxTest.deliver(InboxTest.push("favorites", "", "Your favourites", null));
        // The notification opens a new activity, so the rest of the test reads pushed, not
        // activity.
        RevolveActivity pushed = InboxTest.open(InboxTest.latestNotification());
        Shop.waitUntil("the favourites screen", () -> current(pushed) instanceof MyFavoriteFragment
                && names((MyFavoriteFragment) current(pushed)).size() == 3);
        MyFavoriteFragment favourites = (MyFavoriteFragment) current(pushed);
        // The "all" sub-category text opens the category list.
        favourites.getView().findViewById(R.id.myfavorites_sub_categories_all_text).performClick();
        Shop.idle(300);
        clickRow(current(pushed).getView().findViewById(R.id.rv_sort_by_list), "Dresses", R.id.fav_cat_list);
        // The same favourites fragment must stay in the container and show only the dress.
        Shop.waitUntil("the dresses alone", () -> current(pushed) == favourites
                && names(favourites).equals(List.of("Rosa Slip Mini Dress")));
    }

    @Test
    public void shareFavouritesByEmailRefusesABadAddress() {
        RevolveActivity activity = Shop.launch();
        RecyclerView list = favouritesOf(activity, 1);
        ShareMyFavoriteFragment share = openShare(activity, list);
        EditText email = share.getView().findViewById(R.id.svmf_email_address_et);
        TextInputLayout field = share.getView().findViewById(R.id.svmf_email_address_textinput);
        // This address has no domain, so the form must refuse it.
        email.setText("friend@");
        share.getView().findViewById(R.id.svmf_send_button).performClick();
        Shop.idle(300);
        // String.valueOf turns a missing error into "null", which fails against the message
        // instead of throwing.
        assertEquals(activity.getString(R.string.error_invalid_email_address), String.valueOf(field.getError()));
        // The sheet stays open after the refused send.
        assertTrue(share.isAdded());

        // After the plus address is sent, the sheet is expected to close.
        email.setText("friend+favs@example.com"); // the plus reaches the server as typed
        share.getView().findViewById(R.id.svmf_send_button).performClick();
        Shop.waitUntil("the sheet to close", () -> !share.isAdded());
    }

    @Test
    public void closingTheShareSheetRightAfterCopyingTheLinkLeavesTheFavouritesShown() {
        RevolveActivity activity = Shop.launch();
        RecyclerView list = favouritesOf(activity, 1);
        ShareMyFavoriteFragment share = openShare(activity, list);
        // Copy and close are tapped back to back, with no idle in between.
        share.getView().findViewById(R.id.svmf_copy_link_tv).performClick();
        share.getView().findViewById(R.id.iv_close_button).performClick();
        Shop.waitUntil("the sheet to close", () -> !share.isAdded());
        // Idling 3.5 seconds lets any delayed work from the copy run before the check.
        Shop.idle(3500);
        // The section must still be in the container with the list shown.
        assertTrue(current(activity) instanceof FavoriteSectionFragment && list.isShown());
    }

    /** Taps the first favourite's share and returns the share sheet. */
    private static ShareMyFavoriteFragment openShare(RevolveActivity activity, RecyclerView list) {
        // Row 0 holds the share control; the sheet is then looked up by its class-name tag.
        row(list, 0).findViewById(R.id.text_share).performClick();
        Shop.idle(300);
        return (ShareMyFavoriteFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ShareMyFavoriteFragment.class.getName());
    }

    /**
     * The favourites calls (on-boarding, adding and removing, the list, sharing by e-mail, clearing old items and
     * favourite designers) through the app's ProductManager and the events it posts.
     */
    @Test
    public void favouriteEndpointsAnswerThroughTheManager() {
        // No activity is launched; the manager is used directly as a guest with a fixed device id.
        ProductManager manager = new ProductManager();
        String device = "device-1";
        // Shop.await runs the call and returns the event of the given class, whose response field
        // is read here.
        FavOnBoardingResponse onBoarding = Shop.await(GetFavoriteOnBoardingEvent.class,
                () -> manager.getFavouriteOnBoardingAsync(device, "", "", "USD")).favoriteOnBoardingResponse;
        // The first on-boarding product is the one added and later removed.
        String code = onBoarding.getProducts().get(0).getCode();
        assertTrue(onBoarding.getDesigners().size() > 0);

        ProductDetailsDTO add = new ProductDetailsDTO();
        add.setDeviceId(device);
        add.setUserID("");
        add.setToDo("add");
        add.setCode(code);
        // Success comes back as the string "true".
        assertEquals("true", Shop.await(ManageFavoritesEvent.class,
                () -> manager.manageFavouriteAsync(add, -1, "", "USD", null, false, "")).manageFavoriteResponse.getSuccess());
        GetFavoriteEvent list = Shop.await(GetFavoriteEvent.class,
                () -> manager.getFavouriteAsync(device, "", "", "", "", 20, 1, "", "USD", "", false));
        // The first cart item of the list must be the code just added.
        assertEquals(code, list.favoriteResponse.getCartItems().get(0).getCode());

        // A malformed address is refused and a valid one accepted through the same call.
        assertTrue(!Shop.await(ShareFavEvent.class, () -> manager.shareFavByEmail("", device, "", "USD", "not-an-address")).response.isSuccess());
        assertTrue(Shop.await(ShareFavEvent.class, () -> manager.shareFavByEmail("", device, "", "USD", "friend@example.com")).response.isSuccess());
        // Clearing old items must report success.
        assertTrue(Shop.await(SettingsSuccessEvent.class,
                () -> manager.clearOldFavoriteItemsAsync("", "", device, "USD")).genericSuccessResponse.isSuccess());
        assertEquals(1, favorites().size()); // in stock: kept

        // favourite designers are for signed-in shoppers: a guest is asked to sign in
        GenericSuccessResponse designer = Shop.await(AddDesignerFavEvent.class,
                () -> manager.getFavAsync(device, "", "", "USD", "bcode=" + onBoarding.getDesigners().get(0), "add")).genericSuccessResponse;
        // The refusal carries a title to show the guest.
        assertTrue(!designer.isSuccess() && designer.getTitle() != null);
        // The designer list is still flagged to be shown to a guest.
        assertTrue(Shop.await(FavDesignerEvent.class, () -> manager.getFavDesignerData(device, "", "", "USD"))
                .favoriteDesignerResponse.getShowDesignersList());

        add.setToDo("remove");
        Shop.await(ManageFavoritesEvent.class, () -> manager.manageFavouriteAsync(add, -1, "", "USD", null, false, ""));
        assertTrue(favorites().isEmpty());
    }

    // ---- helpers ----

    /** Opens favourites from the toolbar heart, hearts the first n on-boarding products, saves: the My Items list. */
    private static RecyclerView favouritesOf(RevolveActivity activity, int n) {
        openFromHeart(activity);
        FavoriteSectionFragment section = (FavoriteSectionFragment) current(activity);
        // The on-boarding view can show after the section opens, so it is waited for.
        Shop.waitUntil("the on-boarding", () -> section.getView().findViewById(R.id.on_boarding_view).isShown());
        ViewGroup products = (ViewGroup) ((ViewGroup) section.getView().findViewById(R.id.horizontal_scrollview)).getChildAt(0);
        // Hearts the first n cards; n must not exceed the number of cards shown.
        for (int i = 0; i < n; i++) {
            products.getChildAt(i).findViewById(R.id.product_favorite_icon).performClick();
        }
        section.getView().findViewById(R.id.save_and_view_fav).performClick();
        RecyclerView list = myItems(section).getView().findViewById(R.id.recycler_view);
        // The list holds the n products plus two more rows; for n = 2 that is four items.
        Shop.waitUntil("the favourites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n + 2);
        return list;
    }

    /**
     * Returns the first index whose Size is not out of stock; an empty list or one where every
     * size is out of stock fails the test.
     */
    private static int inStockSize(ListView sizes) {
        for (int i = 0; i < sizes.getAdapter().getCount(); i++) {
            if (!((Size) sizes.getAdapter().getItem(i)).isOutOfStock()) {
                return i;
            }
        }
        throw new AssertionError("no size in stock");
    }

    /**
     * Takes the first guest state that has the area key, so with several guests the result follows
     * the map's iteration order; null when no guest has it.
     */
    private Object guest(String area) {
        return server.guests.values().stream().filter(state -> state.containsKey(area))
                .map(state -> state.get(area)).findFirst().orElse(null);
    }

    /**
     * Same search for the favourites map; an empty immutable map when no guest has one.
     */
    private Map<String, String> favorites() {
        return server.guests.values().stream().filter(state -> state.containsKey("favorites"))
                .map(state -> (Map<String, String>) state.get("favorites")).findFirst().orElse(Map.of());
    }

    private static MyFavoriteFragment myItems(FavoriteSectionFragment section) {
        // A one-element array lets the lambda store its result; when several children qualify, the
        // last one with a view is kept.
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

    /** The product names shown in the My Items tab, top to bottom. */
    private static List<String> names(MyFavoriteFragment myItems) {
        RecyclerView list = myItems.getView().findViewById(R.id.recycler_view);
        // Gives an empty list while there is no adapter, so a wait keeps polling instead of
        // failing.
        return list.getAdapter() == null ? List.of() : names(list);
    }

    /** The product names of a favourites list, top to bottom. */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView name = row(list, i).findViewById(R.id.productname);
            // Rows without a productname view, such as the header, are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Taps the view of this id in the list's row that shows this text. */
    private static void clickRow(RecyclerView list, String text, int id) {
        // Only the adapter is waited for; the rows are then searched once, and a text in no row
        // fails the test.
        Shop.waitUntil(text, () -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (Shop.allTexts(row).contains(text)) {
                row.findViewById(id).performClick();
                Shop.idle(300);
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** The row the list's own adapter makes for a position. */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new view holder is created and bound on each call, so any position can be read or
        // clicked whether or not it is on screen; the view returned is never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static int group(ExpandableListView drawer, String name) {
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each group view is rendered without a convertView and searched for the exact text.
            if (Shop.allTexts(adapter.getGroupView(i, false, null, drawer)).contains(name)) {
                return i;
            }
        }
        // No group shows the name.
        return -1;
    }

    static void clickGroup(ExpandableListView drawer, String name) {
        int i = group(drawer, name);
        // A missing group fails with the name as the message, instead of clicking row -1.
        assertTrue(name, i >= 0);
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        // The click gets the group's view, its flat position and the adapter's group id, then
        // idles for the drawer to update.
        drawer.performItemClick(adapter.getGroupView(i, false, null, drawer),
                drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), adapter.getGroupId(i));
        Shop.idle(300);
    }

    private static void openFromHeart(RevolveActivity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.tool_bar)).getMenu();
        // The heart is the menu item's action view, so that view is clicked rather than the menu
        // item.
        menu.findItem(R.id.action_favorites).getActionView().performClick();
        Shop.idle(500);
    }

    static Fragment current(RevolveActivity activity) {
        // Null until a fragment sits in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
