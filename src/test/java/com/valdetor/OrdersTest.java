package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.eventhandlers.SaveShippingAddressEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.SubmitOrderEvent;
import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.CreateAccountFragment;
import com.valdetor.views.fragments.OrderHistoryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import shopserver.ShopServer;

/** Orders, returns, exchanges and tracking (issue 15), from the drawer's My Account as a person goes. */
@RunWith(AppTestRunner.class)
public class OrdersTest {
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
    public void orderHistoryListsThePlacedOrder() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        OrderHistoryFragment history = (OrderHistoryFragment) openDrawer("My Account", "Order History");
        RecyclerView list = history.getView().findViewById(R.id.order_history_list);
        Shop.waitUntil("the order list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        List<String> texts = rowTexts(list);
        assertTrue(texts.toString(), texts.contains(invoice));
    }

    // ---- helpers ----

    /** Starts the app, signs up through the sign-in screen that My Account's order history opens, and places an order. */
    private String signUpAndOrder(String code, String size) {
        activity = Shop.launch();
        Fragment signIn = openDrawer("My Account", "Order History");
        assertTrue(String.valueOf(signIn), signIn instanceof CreateAccountFragment);
        View form = signIn.getView();
        ((EditText) form.findViewById(R.id.edt_email)).setText("ana@example.com");
        ((EditText) form.findViewById(R.id.edt_pass)).setText("secret1");
        ((EditText) form.findViewById(R.id.edt_verify_pass)).setText("secret1");
        form.findViewById(R.id.sign_up_button).performClick();
        Shop.waitUntil("the sign-up", () -> PreferencesManager.getInstance().isUserLoggedIn());
        Shop.idle(500);
        return order(code, size, PaymentTypesEnum.Alipay);
    }

    /** Puts one unit in the bag, a shipping address and a payment on the checkout, and submits it, through the app's managers. */
    private String order(String code, String size, PaymentTypesEnum payment) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        String device = Utilities.getDeviceId(activity);
        ProductDetailsDTO item = new ProductDetailsDTO();
        item.setDeviceId(device);
        item.setUserID(prefs.getUserID());
        item.setToDo("add");
        item.setCode(code);
        item.setOldSize(size);
        item.setQuantity(1);
        await(ShoppingBagSuccessEvent.class, () -> new ProductManager().manageProductShoppingBag(item, -1, "add", false, prefs.getToken(),
                prefs.getCurrencyValue(), prefs.getRevolveCategory(), false, "", SuccessBagEventHandlingScreen.productDetail));
        ShippingAddressDTO address = new ShippingAddressDTO();
        address.setName("Ana Lima");
        address.setStreet("1 Main St");
        address.setCity("Los Angeles");
        address.setState("CA");
        address.setCountry("United States");
        address.setZip("90001");
        address.setTelephone("3105550100");
        CheckoutManager checkout = new CheckoutManager();
        await(SaveShippingAddressEvent.class, () -> checkout.saveShippingAddressAsync(device, prefs.getToken(), address, true, prefs.getCurrencyValue(), ""));
        await(SavePaymentEvent.class, () -> checkout.savePaymentOptionAsync(new SavePaymentOptionDTO(), prefs.getToken(), prefs.getUserID(),
                prefs.getCurrencyValue(), payment, device));
        SubmitOrderEvent placed = await(SubmitOrderEvent.class, () -> checkout.submitCheckoutShippingOrderAsync(device, prefs.getToken(),
                prefs.getUserID(), prefs.getCurrencyValue(), "", "", "", "", ""));
        assertTrue(placed.submitOrderResponse.getErrorMsg(), placed.submitOrderResponse.isSuccess());
        return placed.submitOrderResponse.getSingleInvoice();
    }

    /** Shop.await, with a public catcher: EventBus can't call a method of an anonymous class. */
    private static <T> T await(Class<T> type, Runnable action) {
        Catcher catcher = new Catcher();
        de.greenrobot.event.EventBus.getDefault().register(catcher);
        try {
            action.run();
            Shop.waitUntil(type.getSimpleName(), () -> catcher.caught.stream().anyMatch(type::isInstance));
        } finally {
            de.greenrobot.event.EventBus.getDefault().unregister(catcher);
        }
        return type.cast(catcher.caught.stream().filter(type::isInstance).findFirst().get());
    }

    public static class Catcher {
        final List<Object> caught = new java.util.ArrayList<>();

        public void onEvent(Object event) {
            caught.add(event);
        }
    }

    /** Opens the drawer's entries by name, one level after the other, and returns the screen that opens. */
    private Fragment openDrawer(String... names) {
        ExpandableListView drawer = activity.findViewById(R.id.drawerList);
        for (String name : names) {
            Shop.waitUntil("the drawer entry " + name, () -> group(drawer, name) >= 0);
            int group = group(drawer, name);
            drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
            Shop.idle(300);
        }
        Shop.waitUntil("a screen", () -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static int group(ExpandableListView drawer, String name) {
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            if (name.equalsIgnoreCase(((NavigationDrawerCategory) adapter.getGroup(i)).getCategoryName())) {
                return i;
            }
        }
        return -1;
    }

    /** The texts of every row of a list, laid out whether shown or not. */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new java.util.ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.addAll(Shop.allTexts(holder.itemView));
        }
        return texts;
    }
}
