/*
 * Checks that shop web links handed over as view intents, and delivered push bundles, end on the
 * right fragment in RevolveActivity's container. Each link test calls follow, which first launches
 * the app through Shop.launch and then builds a second RevolveActivity whose intent carries the
 * link; the test then waits for the expected fragment and text. The push test delivers one bundle
 * per target through InboxTest and opens the newest notification, which gives a new activity each
 * time. A fresh ShopServer is started in setUp and stopped in tearDown.
 */
package com.valdetor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.BagSectionFragment;
import com.valdetor.views.fragments.HotListFragment;
import com.valdetor.views.fragments.MyFavoriteFragment;
import com.valdetor.views.fragments.ProductDetailFragment;
import com.valdetor.views.fragments.ProductListFragment;
import com.valdetor.views.fragments.PushSettingsFragment;
import com.valdetor.views.fragments.TopDesignerSectionsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import shopserver.ShopServer;

/** Links into the app: web links handed to RevolveActivity, and the screens that pushes name. */
@RunWith(AppTestRunner.class)
public class DeepLinkTest {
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
    public void productLinkOpensTheProductPage() {
        RevolveActivity activity = follow("https://www.shop.example/r/product/LMAR-WD1?d=Womens");
        // Passing needs both the product fragment and the product's name in its texts, so an empty
        // product page fails.
        Shop.waitUntil("the product page", () -> shown(activity) instanceof ProductDetailFragment
                && Shop.allTexts(shown(activity).getView()).contains("Rosa Slip Mini Dress"));
    }

    @Test
    public void productLinkWithTheCodeAfterTheQueryOpensTheProductPage() {
        // Same product as the test above, but the code comes after the query instead of in the
        // path; both must end on the same name.
        RevolveActivity activity = follow("https://www.shop.example/r/Detail.jsp?d=Womens&product=LMAR-WD1");
        Shop.waitUntil("the product page", () -> shown(activity) instanceof ProductDetailFragment
                && Shop.allTexts(shown(activity).getView()).contains("Rosa Slip Mini Dress"));
    }

    @Test
    public void categoryPathLinkOpensTheMatchingListFromTheMenu() {
        RevolveActivity activity = follow("https://www.shop.example/category/womens/dresses/mini");
        // The list must show the Mini title and a count of exactly two items.
        Shop.waitUntil("the list of the two mini dresses", () -> shown(activity) instanceof ProductListFragment
                && Shop.allTexts(shown(activity).getView()).containsAll(java.util.List.of("Mini", "2 items")));
    }

    @Test
    public void editorialLinkOpensItsList() {
        RevolveActivity activity = follow("https://www.shop.example/editorial/hotlist");
        // The hot list for women must report four items.
        Shop.waitUntil("the women's four hot-list items", () -> shown(activity) instanceof ProductListFragment
                && Shop.allTexts(shown(activity).getView()).contains("4 items"));
    }

    @Test
    public void linkToAProductThatDoesNotExistOpensAnEmptyProductPage() {
        RevolveActivity activity = follow("https://www.shop.example/r/product/NONE-000");
        // The scroll view turning visible marks the answer having arrived, so the text check below
        // runs on filled-in content.
        Shop.waitUntil("the server's answer on the product page", () -> shown(activity) instanceof ProductDetailFragment
                && shown(activity).getView().findViewById(R.id.productDetailScroll).getVisibility() == android.view.View.VISIBLE);
        // No text on the page may mention a dress, so no product was shown for the unknown code.
        assertTrue(Shop.texts(shown(activity).getView()).stream().noneMatch(text -> text.contains("Dress")));
    }

    @Test
    public void pushOpensEachScreenItNames() {
        Shop.launch();
        // Each row holds the push type, its link value (empty where the type alone names the
        // screen) and the fragment class expected in the container.
        Object[][] targets = {
                {"shoppingbag", "", BagSectionFragment.class},
                {"pushsettings", "", PushSettingsFragment.class},
                {"favorites", "", MyFavoriteFragment.class},
                {"designer", "", TopDesignerSectionsFragment.class},
                {"hotlist", "web/brands?d=Womens&listname=hotlist", HotListFragment.class},
                {"plp", "-c-dresses--", ProductListFragment.class},
                {"pdp", "LMAR-WD1", ProductDetailFragment.class},
                {"cpl", "web/brands?d=Womens&sale=true", ProductListFragment.class},
        };
        for (Object[] target : targets) {
            Bundle push = InboxTest.push((String) target[0], (String) target[1], "Have a look", null);
            // Every push also carries a screen title.
            push.putString("screentitle", "Sale");
            InboxTest.deliver(push);
            // Each notification opens a new activity, and shown checks that activity's container.
            RevolveActivity activity = InboxTest.open(InboxTest.latestNotification());
            Class<?> screen = (Class<?>) target[2];
            // The wait's label names the push type and the class it should open, so a failure
            // shows which row broke.
            Shop.waitUntil(target[0] + " opens " + screen.getSimpleName(), () -> screen.isInstance(shown(activity)));
        }
    }

    /** Starts RevolveActivity with the link as its intent data, as a browser or mail app hands it over. */
    static RevolveActivity follow(String link) {
        Shop.launch();
        // The link goes in as intent data with ACTION_VIEW, the shape a browser hands to the app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setup() takes the activity through create, start and resume, so the intent is handled
        // before the test's wait begins.
        return Robolectric.buildActivity(RevolveActivity.class, intent).setup().get();
    }

    static Fragment shown(RevolveActivity activity) {
        // Null until a fragment sits in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
