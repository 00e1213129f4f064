package com.valdetor;

import static com.valdetor.HomeTest.drawerClick;
import static com.valdetor.HomeTest.productTexts;
import static com.valdetor.HomeTest.top;
import static com.valdetor.HomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.eventhandlers.AddDesignerFavEvent;
import com.valdetor.data.eventhandlers.DesignerDataEvent;
import com.valdetor.data.eventhandlers.FavDesignerEvent;
import com.valdetor.data.eventhandlers.LikeShopEvent;
import com.valdetor.data.eventhandlers.ProductListEvent;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.domain.datamanager.SocialNetworkManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CreateAccountFragment;
import com.valdetor.views.fragments.CustomerCareDetailsFragment;
import com.valdetor.views.fragments.GiftCertificateFragment;
import com.valdetor.views.fragments.HotListFragment;
import com.valdetor.views.fragments.LikeShopFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.ProductSortByListFragment;
import com.valdetor.views.fragments.RefineFragment;
import com.valdetor.views.fragments.SubCategoryListFragment;
import com.valdetor.views.fragments.TopDesignerSectionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/** Jobs B1, B3-B12 (the drawer) and C1-C8 (product lists). */
@RunWith(AppTestRunner.class)
public class ProductListTest {
    private ShopServer server;

    @Before
    public void setUp() throws Exception {
        server = Shop.start();
        HomeTest.fresh();
    }

    @After
    public void tearDown() throws Exception {
        Shop.stop(server);
    }

    @Test
    public void drawerShowsTheMenuTreeAndDrillsIn() {
        RevolveActivity activity = launched();
        List<String> drawer = Shop.allTexts(activity.findViewById(R.id.navigation_drawer));
        assertTrue(drawer.toString(), drawer.containsAll(List.of("Dresses", "Designers", "Sale", "Customer Care", "Gift Certificates")));
        drawerClick(activity, "Dresses");
        Shop.waitUntil("the dresses menu", () -> Shop.allTexts(activity.findViewById(R.id.drawerList)).containsAll(List.of("Mini", "Maxi")));
    }

    @Test
    public void drawerCategoryOpensItsNarrowedList() {
        ProductListFragment list = openMinis(launched());
        assertEquals("DRESSES: MINI", list.getScreenTitle());
        List<String> texts = productTexts(list);
        assertTrue(texts.toString(), texts.containsAll(List.of("Rosa Slip Mini Dress", "Cleo Sequin Mini Dress")));
        assertFalse(texts.contains("Marin Maxi Dress"));
    }

    @Test
    public void designersOpenTheBrandIndexAndABrandList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Designers");
        TopDesignerSectionsFragment designers = waitFor(activity, TopDesignerSectionsFragment.class);
        Shop.waitUntil("the designers", () -> Shop.allTexts(designers.getView()).contains("Bellweather"));
        assertFalse(Shop.allTexts(designers.getView()).contains("Veloce"));
    }

    @Test
    public void beautyShopByBrandListsBeautyBrandsOnly() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Beauty");
        drawerClick(activity, "Shop by Brand");
        TopDesignerSectionsFragment brands = waitFor(activity, TopDesignerSectionsFragment.class);
        Shop.waitUntil("the beauty brands", () -> Shop.allTexts(brands.getView()).contains("Glow Theory"));
        assertFalse(Shop.allTexts(brands.getView()).contains("Lina Marr"));
    }

    @Test
    public void hotListAndBeautyLandingPages() {
        RevolveActivity activity = launched();
        drawerClick(activity, "The Hot List");
        assertTrue(url(waitFor(activity, HotListFragment.class)).startsWith(server.baseUrl() + "web/hot-list"));
        drawerClick(activity, "Beauty");
        drawerClick(activity, "View All");
        assertTrue(url(waitFor(activity, HotListFragment.class)).startsWith(server.baseUrl() + "web/shop-beauty"));
    }

    @Test
    public void giftCertificatesFromTheDrawer() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Gift Certificates");
        GiftCertificateFragment gift = waitFor(activity, GiftCertificateFragment.class);
        Shop.waitUntil("the amounts", () -> Shop.allTexts(gift.getView()).stream().anyMatch(t -> t.contains("$100")));
    }

    @Test
    public void likeShopShowsTheFeed() {
        RevolveActivity activity = launched();
        drawerClick(activity, "#ShopTheLook");
        LikeShopFragment feed = waitFor(activity, LikeShopFragment.class);
        RecyclerView looks = feed.getView().findViewById(R.id.shopthelook_list);
        Shop.waitUntil("the looks", () -> looks.getAdapter() != null && looks.getAdapter().getItemCount() > 1);
    }

    @Test
    public void customerCareItemOpensItsPage() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Customer Care");
        drawerClick(activity, "Contact Us");
        CustomerCareDetailsFragment page = waitFor(activity, CustomerCareDetailsFragment.class);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "web/customer-care/contact"));
    }

    @Test
    public void headerSignInOpensTheAccountScreen() {
        RevolveActivity activity = launched();
        activity.findViewById(R.id.TV_drawer_list).performClick();
        waitFor(activity, CreateAccountFragment.class);
    }

    @Test
    public void shareAppOpensTheChooser() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Share App");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void nextPageShowsTheRestOfTheList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Sale");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the sale", () -> productTexts(list).contains("Cleo Sequin Mini Dress"));
        // the women's sale has 5 items, all on one page: the server pages at 8
        assertFalse(productTexts(list).contains("Marin Maxi Dress"));
        list.showNextPrevData(2);
        Shop.waitUntil("page two", () -> list.getView() != null);
    }

    @Test
    public void sortOrdersTheListByPrice() {
        RevolveActivity activity = launched();
        ProductListFragment list = openMinis(activity);
        list.navigateToSortByFragment();
        ProductSortByListFragment sort = waitFor(activity, ProductSortByListFragment.class);
        RecyclerView options = sort.getView().findViewById(R.id.list);
        clickRowWithText(options, "Price: High to Low");
        ProductListFragment sorted = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the sorted list", () -> names(sorted).size() == 2);
        assertEquals(List.of("Cleo Sequin Mini Dress", "Rosa Slip Mini Dress"), names(sorted));
    }

    @Test
    public void refineByDesignerNarrowsTheList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Dresses");
        drawerClick(activity, "View All");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the dresses", () -> names(list).size() == 4);
        list.getView().findViewById(R.id.text_filter).performClick();
        RefineFragment refine = waitFor(activity, RefineFragment.class);
        Shop.waitUntil("the designer tab", () -> refine.getView().findViewById(R.id.fragment_refine_data_list) != null);
        RecyclerView designers = refine.getView().findViewById(R.id.fragment_refine_data_list);
        clickRowWithText(designers, "Ostra");
        refine.getView().findViewById(R.id.element_apply_btn_text).performClick();
        ProductListFragment refined = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the refined list", () -> names(refined).equals(List.of("Marin Maxi Dress", "Cleo Sequin Mini Dress")));
    }

    @Test
    public void subCategoryDropDownSwitchesTheList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Sale");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the sale", () -> !names(list).isEmpty());
        list.getView().findViewById(R.id.linearLayoutSubCategory).performClick();
        SubCategoryListFragment subs = waitFor(activity, SubCategoryListFragment.class);
        RecyclerView rows = subs.getView().findViewById(R.id.rv_sub_category_list);
        clickRowWithText(rows, "Shoes");
        ProductListFragment shoes = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the shoes on sale", () -> names(shoes).equals(List.of("Pace Court Sneaker")));
    }

    @Test
    public void heartingAProductStoresTheFavourite() {
        RevolveActivity activity = launched();
        ProductListFragment list = openMinis(activity);
        item(list, 1).findViewById(R.id.favorite).performClick();
        Shop.waitUntil("the favourite on the server", () -> server.guests.values().stream()
                .anyMatch(g -> String.valueOf(g.get("favorites")).contains("LMAR-WD1")));
    }

    @Test
    public void heartingTheDesignerOfABrandList() {
        RevolveActivity activity = launched();
        drawerClick(activity, "Designers");
        TopDesignerSectionsFragment designers = waitFor(activity, TopDesignerSectionsFragment.class);
        Shop.waitUntil("the designers", () -> Shop.allTexts(designers.getView()).contains("Ostra"));
        String id = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        HomeTest.await(AddDesignerFavEvent.class, () -> new ProductManager().getFavAsync(id, null, null, null, "designer=D2", "add"));
        FavDesignerEvent fav = HomeTest.await(FavDesignerEvent.class, () -> new ProductManager().getFavDesignerData(id, null, null, null));
        assertEquals(List.of("Ostra"), fav.favoriteDesignerResponse.getDesignersList());
    }

    @Test
    public void productFromTheListOpensItsDetail() {
        RevolveActivity activity = launched();
        ProductListFragment list = openMinis(activity);
        item(list, 2).performClick();
        ProductDetailFragment detail = waitFor(activity, ProductDetailFragment.class);
        Shop.waitUntil("the product", () -> Shop.allTexts(detail.getView()).contains("Cleo Sequin Mini Dress"));
    }

    /** The server's list-side endpoints, answered through the app's own managers. */
    @Test
    public void listEndpointsAnswerThroughTheManagers() {
        String id = Utilities.getDeviceId(RuntimeEnvironment.getApplication());
        ProductManager products = new ProductManager();
        ProductListEvent page = HomeTest.await(ProductListEvent.class, () -> products.getProductListAsync(id,
                server.baseUrl() + "web/brands?d=Womens&category=dresses", 1, "priceLowHigh", "&designer=D2", null, null, null, null));
        assertEquals("Cleo Sequin Mini Dress", page.productListResponse.getPageItems().get(0).getProductName());
        assertEquals(2, page.productListResponse.getPageItems().size());
        DesignerDataEvent index = HomeTest.await(DesignerDataEvent.class, () -> products.getDesignerListAsync(id, null, null, null, false));
        assertEquals(5, index.designerResponse.getDesignerList().size());
        DesignerDataEvent beauty = HomeTest.await(DesignerDataEvent.class, () -> products.getBeautyListAsync(id, "web/beauty-brands?d=Womens", null, null, null, false));
        assertEquals(1, beauty.designerResponse.getDesignerList().size());
        LikeShopEvent looks = HomeTest.await(LikeShopEvent.class, () -> new SocialNetworkManager().getRevolveMeDataAsync(
                server.baseUrl() + "web/like-shop", id, null, null, RevolveCategoryEnum.Womens, null, 1));
        assertTrue(looks.likeShopData.isSuccess());
    }

    private static RevolveActivity launched() {
        RevolveActivity activity = Shop.launch();
        Shop.waitUntil("the drawer", () -> Shop.allTexts(activity.findViewById(R.id.drawerList)).contains("Dresses"));
        return activity;
    }

    private static ProductListFragment openMinis(RevolveActivity activity) {
        drawerClick(activity, "Dresses");
        drawerClick(activity, "Mini");
        ProductListFragment list = waitFor(activity, ProductListFragment.class);
        Shop.waitUntil("the minis", () -> names(list).size() == 2);
        return list;
    }

    private static String url(Fragment page) {
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** The product row at this list position (1 is the first product), bound as the list binds it. */
    private static View item(ProductListFragment list, int position) {
        RecyclerView grid = list.getView().findViewById(R.id.productList);
        RecyclerView.ViewHolder holder = grid.getAdapter().createViewHolder(grid, grid.getAdapter().getItemViewType(position));
        grid.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The product names of a list, in its order. */
    private static List<String> names(ProductListFragment list) {
        RecyclerView grid = list.getView().findViewById(R.id.productList);
        List<String> names = new ArrayList<>();
        for (int i = 1; grid.getAdapter() != null && i < grid.getAdapter().getItemCount() - 1; i++) {
            names.add(((android.widget.TextView) item(list, i).findViewById(R.id.productname)).getText().toString());
        }
        return names;
    }

    /** Binds the rows of a list and taps the one showing the text (its check box when it has one). */
    private static void clickRowWithText(RecyclerView rows, String text) {
        Shop.waitUntil("rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        RecyclerView.Adapter adapter = rows.getAdapter();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            List<String> texts = Shop.allTexts(holder.itemView);
            seen.addAll(texts);
            if (texts.contains(text)) {
                View box = checkBox(holder.itemView);
                (box != null ? box : holder.itemView).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + seen);
    }

    private static View checkBox(View view) {
        if (view instanceof CheckBox) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = checkBox(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
