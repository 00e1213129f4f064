package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.BagSectionFragment;
import com.valdetor.views.fragments.HotListFragment;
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

    @Test
    public void recommendationsOpenTheirProductAndBackReturns() {
        View pdp = openProduct("SHOES", "Vera Strappy Heel");
        assertTrue(Shop.texts(pdp.findViewById(R.id.product_detail_complete_the_look_data)).contains("Ada Silk Blouse"));
        tap(pdp.findViewById(R.id.product_detail_you_may_also_like_data), "Pace Court Sneaker");
        Shop.waitUntil("the recommended product", () -> Shop.texts(pdp).contains("Pace Court Sneaker")
                && Shop.texts(pdp.findViewById(R.id.pdp_recently_view_data)).contains("Vera Strappy Heel"));
        activity.onBackPressed();
        Shop.waitUntil("the product before", () -> Shop.texts(pdp.findViewById(R.id.product_detail_product_name_textview)).contains("Vera Strappy Heel"));
    }

    @Test
    public void beautyProductShowsItsVideoAndViewAllOpensTheBeautyList() {
        View pdp = openProduct("SHOES", "Vera Strappy Heel");
        tap(pdp.findViewById(R.id.product_detail_you_may_also_like_data), "Dew Drops Serum");
        Shop.waitUntil("the beauty video", () -> pdp.findViewById(R.id.beauty_video_header).isShown());
        assertEquals(server.baseUrl() + "web/beauty-video?code=GLOW-WB1",
                shadowOf((WebView) pdp.findViewById(R.id.tv_thumbnail1)).getLastLoadedUrl());
        pdp.findViewById(R.id.tv_view_all_videos).performClick();
        Shop.waitUntil("the beauty list", () -> fragment(HotListFragment.class) != null);
    }

    @Test
    public void addedToBagSheetShowsTheItemItsLookAndGoesToTheBag() {
        View pdp = openProduct("SHOES", "Vera Strappy Heel");
        tap(pdp.findViewById(R.id.product_detail_you_may_also_like_data), "Dew Drops Serum");
        Shop.waitUntil("the serum", () -> Shop.texts(pdp.findViewById(R.id.product_detail_product_name_textview)).contains("Dew Drops Serum"));
        pdp.findViewById(R.id.pdp_buy_button).performClick();
        Shop.waitUntil("the added-to-bag sheet", () -> fragment(ProductAddedToBagFragment.class) != null);
        View sheet = fragment(ProductAddedToBagFragment.class).getDialog().findViewById(R.id.txt_name).getRootView();
        assertTrue(Shop.texts(sheet).contains("DEW DROPS SERUM"));
        Shop.waitUntil("the sheet's complete-the-look", () -> Shop.texts(sheet.findViewById(R.id.products_you_may_like_list)).contains("Rosa Slip Mini Dress"));
        assertEquals("[GLOW-WB1 One Size 1]", guestBag());
        sheet.findViewById(R.id.btn_checkout).performClick();
        Shop.waitUntil("the bag", () -> fragment(BagSectionFragment.class) != null);
    }

    // ---- helpers ----

    /** Taps the item of this name in a row of products. */
    private void tap(View row, String name) {
        ViewGroup items = (ViewGroup) ((ViewGroup) row).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (Shop.allTexts(items.getChildAt(i)).contains(name)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in " + Shop.allTexts(row));
    }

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
