package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.ProductAddedToBagFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import shopserver.BagApi;
import shopserver.ShopServer;

/** Product detail and its sub-screens, opened as a person opens them: home, a list, a product. */
@SuppressWarnings("unchecked")
@RunWith(AppTestRunner.class)
public class ProductDetailTest {
    private ShopServer server;
    private RevolveActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
    }

    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    @Test
    public void productDetailShowsTheProductFromTheList() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        List<String> texts = Shop.texts(pdp);
        assertTrue(texts.toString(), texts.contains("Lina Marr"));
    }

    @Test
    public void addToBagAsksForASizeSkipsASoldOutOneAndShowsTheAddedSheet() {
        View pdp = openProduct("DRESSES", "Rosa Slip Mini Dress");
        pdp.findViewById(R.id.pdp_buy_button).performClick();
        Dialog sizes = ShadowDialog.getLatestDialog();
        assertTrue("the size dialog", sizes != null && sizes.isShowing());
        pickSize(sizes, "M");
        assertTrue("a sold-out size is not taken", sizes.isShowing());
        pickSize(sizes, "S");
        Shop.waitUntil("the added-to-bag sheet", () -> fragment(ProductAddedToBagFragment.class) != null);
        assertEquals(1, PreferencesManager.getInstance().getMyBagCount());
        assertEquals("[LMAR-WD1 S 1]", guestBag());
    }

    // ---- helpers ----

    /** Taps the row of this size in the size dialog. */
    private void pickSize(Dialog dialog, String size) {
        ListView list = dialog.findViewById(R.id.size_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (Shop.allTexts(row).contains(size)) {
                list.performItemClick(row, i, i);
                Shop.idle(100);
                return;
            }
        }
        throw new AssertionError("no size " + size);
    }

    /** The lines of this device's bag on the server: code, size and quantity. */
    private String guestBag() {
        List<String> lines = new ArrayList<>();
        for (Map<String, Object> guest : server.guests.values()) {
            Object bag = guest.get("bag");
            if (bag != null) {
                for (BagApi.Line line : new ArrayList<>((List<BagApi.Line>) bag)) {
                    lines.add(line.code + " " + line.size + " " + line.quantity);
                }
            }
        }
        return lines.toString();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    /** Launches the app, opens a home category's list and taps the product of that name; the shown product page. */
    private View openProduct(String category, String name) {
        activity = Shop.launch();
        ListView categories = activity.findViewById(R.id.categoryListView);
        Shop.waitUntil("the home categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 2);
        int row = -1;
        for (int i = 0; i < categories.getAdapter().getCount() && row < 0; i++) {
            if (Shop.allTexts(categories.getAdapter().getView(i, null, categories)).contains(category)) {
                row = i;
            }
        }
        assertTrue(category, row > 0);
        categories.performItemClick(categories.getAdapter().getView(row, null, categories), row, row);
        Shop.waitUntil("the product list", () -> fragment(ProductListFragment.class) != null
                && ((RecyclerView) fragment(ProductListFragment.class).getView().findViewById(R.id.productList)).getAdapter() != null);
        RecyclerView list = fragment(ProductListFragment.class).getView().findViewById(R.id.productList);
        View item = null;
        for (int i = 0; i < list.getAdapter().getItemCount() && item == null; i++) {
            list.scrollToPosition(i);
            Shop.idle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && Shop.allTexts(holder.itemView).contains(name)) {
                item = holder.itemView;
            }
        }
        assertTrue(name + " in the list", item != null);
        item.performClick();
        Shop.waitUntil("the product page", () -> fragment(ProductDetailFragment.class) != null
                && fragment(ProductDetailFragment.class).getView().findViewById(R.id.productDetailScroll).getVisibility() == View.VISIBLE);
        View pdp = fragment(ProductDetailFragment.class).getView();
        assertTrue(Shop.texts(pdp).contains(name));
        return pdp;
    }
}
