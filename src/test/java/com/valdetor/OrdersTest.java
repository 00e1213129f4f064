/*
 * Robolectric tests of the shopper's order screens, reached through the drawer's My Account and
 * Customer Care, and of each order endpoint called through ProductManager. Every test first signs
 * up through the UI with the fixed EMAIL, which also sets the activity field, and most place
 * orders through ProductManager and CheckoutManager rather than the checkout screens. Tests then
 * drive views and check the server's records, reached through server.accounts under that email. To
 * set up a case they change server data in place: an order's date, a size's stock, a product's
 * images. screen(), openDrawer() and the device id all read activity, so they need signUp first.
 */
package com.valdetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import com.valdetor.data.dto.ProductDetailsDTO;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.BeautyReorderEvent;
import com.valdetor.data.eventhandlers.CancelExchangeEvent;
import com.valdetor.data.eventhandlers.CancelHoldItemEvent;
import com.valdetor.data.eventhandlers.CancelOrderEvent;
import com.valdetor.data.eventhandlers.ExchangeEvent;
import com.valdetor.data.eventhandlers.FullOrderHistoryDetailsEvent;
import com.valdetor.data.eventhandlers.HoldItemEvent;
import com.valdetor.data.eventhandlers.OrderHistoryEvent;
import com.valdetor.data.eventhandlers.ReturnEvent;
import com.valdetor.data.eventhandlers.ReturnReasonsEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.SpecialOrderEvent;
import com.valdetor.data.eventhandlers.SpecialOrderHistoryEvent;
import com.valdetor.data.eventhandlers.SpecialOrderRemoveSuccessEvent;
import com.valdetor.data.eventhandlers.TrackOrderDetail;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.eventhandlers.SaveShippingAddressEvent;
import com.valdetor.data.eventhandlers.ShoppingBagSuccessEvent;
import com.valdetor.data.eventhandlers.SubmitOrderEvent;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.HoldItemsResponse;
import com.valdetor.data.model.NavigationDrawerCategory;
import com.valdetor.data.model.OrderHistoryResponse;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.SpecialOrderHistoryResponse;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.SuccessBagEventHandlingScreen;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.datamanager.CheckoutManager;
import com.valdetor.domain.datamanager.PreferencesManager;
import com.valdetor.domain.datamanager.ProductManager;
import com.valdetor.views.activities.RevolveActivity;
import com.valdetor.views.fragments.ConfirmExchangeFragment;
import com.valdetor.views.fragments.CreateAccountFragment;
import com.valdetor.views.fragments.CustomerCareDetailsFragment;
import com.valdetor.views.fragments.ExchangeItemFragment;
import com.valdetor.views.fragments.GuestOrderHistoryFragment;
import com.valdetor.views.fragments.OrderHistoryDataFragment;
import com.valdetor.views.fragments.OrderHistoryFragment;
import com.valdetor.views.fragments.ProductAddedToBagFragment;
import com.valdetor.views.fragments.ProductReviewFragment;
import com.valdetor.views.fragments.ReturnExchangeFragment;
import com.valdetor.views.fragments.SearchExchangeItemFragment;
import com.valdetor.views.fragments.TrackOrderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import shopserver.Catalog;
import shopserver.OrderApi;
import shopserver.ShopServer;

/** Orders, returns, exchanges and tracking, from the drawer's My Account as a person goes. */
@RunWith(AppTestRunner.class)
public class OrdersTest {
    /**
     * Key of the account in server.accounts; signUp registers it and every server-side lookup here
     * reads it.
     */
    private static final String EMAIL = "ana@example.com";
    private ShopServer server;
    /**
     * Set by signUp and null before it; replaced each time signUp runs.
     */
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
        // rowTexts binds every adapter position, so the invoice is found even when its row is off
        // screen.
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        RecyclerView list = history();
        assertTrue(rowTexts(list).contains(invoice));
    }

    @Test
    public void dateFilterLeavesOutOlderOrders() {
        String old = signUpAndOrder("LMAR-WD1", "S");
        String recent = order("BELL-WT2", "M", PaymentTypesEnum.Alipay);
        // The first order is moved 60 days back on the server after both are placed, and history()
        // is opened only afterwards so the list reads the changed date.
        serverOrder(old).date = LocalDate.now().minusDays(60).toString();
        RecyclerView list = history();
        assertTrue(rowTexts(list).containsAll(Arrays.asList(old, recent)));

        // view_all_Text opens the date-range dialog, whose list is found by its reasons_spinner
        // id.
        list.findViewById(R.id.view_all_Text).performClick();
        ListView ranges = dialogView(R.id.reasons_spinner);
        ranges.performItemClick(null, 0, 0);   // "Last 30 days"
        // Counts here assume two adapter rows besides the orders: history() needs more than two
        // items for one order, one recent order gives 3, and eleven orders give 13 in the paging
        // test.
        Shop.waitUntil("the 30-day list", () -> list.getAdapter().getItemCount() == 3);
        List<String> texts = rowTexts(list);
        // The texts are the failure message; the recent invoice must be there and the 60-day-old
        // one gone.
        assertTrue(texts.toString(), texts.contains(recent) && !texts.contains(old));
    }

    @Test
    public void openingAnOrderOfTheSecondPageAndComingBackListsEachOrderOnce() {
        String oldest = signUpAndOrder("GLOW-WB1", "One Size");
        // One order at sign-up plus ten here make eleven, with the oldest expected only after the
        // list loads its second page.
        for (int i = 0; i < 10; i++) {
            order("GLOW-WB1", "One Size", PaymentTypesEnum.Alipay);
        }
        RecyclerView list = history();
        // Scrolling to the last adapter position brings the list's end into view, which is what
        // starts the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Shop.idle(50);     // the end of the list shows,
        Shop.idle(1000);   // and a second later the list asks for its next page
        Shop.waitUntil("the second page", () -> list.getAdapter().getItemCount() == 13 && rowTexts(list).contains(oldest));
        // Opening the oldest order and pressing back returns to the history screen, where a reload
        // could add the same orders again.
        row(list, oldest).findViewById(R.id.orderDetailsTxtView).performClick();
        Shop.waitUntil("the order detail", () -> screen() instanceof OrderHistoryDataFragment);
        activity.onBackPressed();
        Shop.waitUntil("the history again", () -> screen() instanceof OrderHistoryFragment && screen().isVisible());
        Shop.idle(1000);
        // A further wall-clock second, measured against System.currentTimeMillis, leaves room for
        // a late reload before rows are counted.
        long settled = System.currentTimeMillis() + 1000;
        Shop.waitUntil("a second for any reload", () -> System.currentTimeMillis() > settled);
        List<String> texts = rowTexts(list);
        // Every server order must appear exactly once among all rows; a page appended twice would
        // show an invoice twice.
        for (OrderApi.Order order : orders()) {
            assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, order.invoice));
        }
    }

    @Test
    public void payPendingWeChatOrderFromTheList() {
        // An order paid with PaymentTypesEnum.wechat, which the server keeps unpaid, so its row
        // shows the pay link.
        String invoice = signUpAndOrder("LMAR-WD1", "S", PaymentTypesEnum.wechat);
        RecyclerView list = history();
        View pay = row(list, invoice).findViewById(R.id.alipay_link);
        assertTrue(pay.isShown());
        pay.performClick();
        // Either an on-screen text containing not paid or any dialog counts as the answer.
        Shop.waitUntil("the not-paid answer", () -> Shop.texts(activity.getWindow().getDecorView()).stream()
                .anyMatch(t -> t.contains("not paid")) || ShadowDialog.getLatestDialog() != null);
        // After the attempt the server still has the order unpaid and the row keeps its pay link.
        assertFalse(serverOrder(invoice).paid);
        assertTrue(row(list, invoice).findViewById(R.id.alipay_link).isShown());
    }

    @Test
    public void orderDetailShowsItemsAndPayment() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        OrderHistoryDataFragment detail = openOrder(invoice);
        List<String> texts = Shop.texts(detail.getView());
        // The address is one text of three newline-joined lines, and the item shows its style
        // number and size with their labels.
        assertTrue(texts.toString(), texts.contains("Alipay") && texts.contains("1 Main St\nLos Angeles, CA 90001\nUnited States")
                && texts.contains("Style No: LMAR-WD1") && texts.contains("Size: S"));
    }

    @Test
    public void cancelShipmentFromOrderDetail() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        OrderHistoryDataFragment detail = openOrder(invoice);
        View item = detailRow(detail);
        // A fresh order's shipment offers Cancel under btnAmendNo; btnYesCancel, in the same row,
        // confirms it.
        assertEquals("Cancel", ((TextView) item.findViewById(R.id.btnAmendNo)).getText().toString());
        item.findViewById(R.id.btnAmendNo).performClick();
        item.findViewById(R.id.btnYesCancel).performClick();
        // The server's shipment status changes first; the row is then read again on each check, as
        // detailRow fetches the current child 0.
        Shop.waitUntil("the cancelled shipment", () -> "Cancelled".equals(serverOrder(invoice).shipments.get(0).status));
        Shop.waitUntil("the cancelled row", () -> Shop.texts(detailRow(detail)).contains("Cancelled"));
    }

    @Test
    public void shippedShipmentCannotBeCancelled() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        // Two days back leaves the shipment Shipped on the server, as the last assert checks, and
        // hides the Cancel button.
        serverOrder(invoice).date = LocalDate.now().minusDays(2).toString();
        OrderHistoryDataFragment detail = openOrder(invoice);
        assertEquals(View.GONE, detailRow(detail).findViewById(R.id.btnAmendNo).getVisibility());
        // a screen loaded before the shipment left still sends the cancel: the server refuses it
        PreferencesManager prefs = PreferencesManager.getInstance();
        // Shop.await is given the event class and the call that posts it; the shipment id comes
        // from the server's first shipment of this order.
        CancelOrderEvent refused = Shop.await(CancelOrderEvent.class, () -> new ProductManager().cancelOrderAsync(prefs.getToken(),
                Utilities.getDeviceId(activity), prefs.getUserID(), prefs.getCurrencyValue(), serverOrder(invoice).shipments.get(0).shipmentId));
        assertFalse(refused.genericSuccessResponse.isSuccess());
        assertEquals("Shipped", serverOrder(invoice).shipments.get(0).status);
    }

    @Test
    public void returnItemWithAReasonThenViewItsLabel() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        OrderHistoryDataFragment detail = openOrder(invoice);
        // An unreturned shipment's txtTextReturn reads Return; tapping it opens the reasons
        // dialog.
        assertEquals("Return", ((TextView) detailRow(detail).findViewById(R.id.txtTextReturn)).getText().toString());
        detailRow(detail).findViewById(R.id.txtTextReturn).performClick();
        ListView reasons = dialogView(R.id.dialog_list);
        reasons.performItemClick(null, 0, 0);   // "Did not fit"
        // Picking a reason submits the return: the first shipment's status and reason are stored
        // on the server before the label link is tried.
        Shop.waitUntil("the return screen", () -> screen() instanceof ReturnExchangeFragment);
        assertEquals("Return requested", serverOrder(invoice).shipments.get(0).status);
        assertEquals("Did not fit", serverOrder(invoice).shipments.get(0).returnReason);

        screen().getView().findViewById(R.id.txt_return_label).performClick();
        Shop.waitUntil("the return label", () -> screen() instanceof CustomerCareDetailsFragment);
        WebView label = findWebView(screen().getView());
        Shop.waitUntil("the label's URL", () -> shadowOf(label).getLastLoadedUrl() != null);
        // The label URL names the shipment as the invoice followed by -1, the suffix of an order's
        // first shipment, so invoice N gives shipment=N-1.
        assertTrue(shadowOf(label).getLastLoadedUrl().contains("web/return-label?shipment=" + invoice + "-1"));
        // openOrder goes back through the drawer to a new detail screen, whose first row now lists
        // Return label.
        assertTrue(Shop.texts(detailRow(openOrder(invoice))).contains("Return label"));
    }

    @Test
    public void exchangeItemForAnotherSize() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        ExchangeItemFragment exchange = openExchange(invoice);
        // the style number search: an empty field, then the ordered style's own number
        TextInputLayout style = exchange.getView().findViewById(R.id.revolveStyleTextInput);
        exchange.getView().findViewById(R.id.info).performClick();
        // getError gives a CharSequence; String.valueOf turns it, or a null, into a String for the
        // comparison with the resource text.
        assertEquals(activity.getString(R.string.style_number_empty_error), String.valueOf(style.getError()));
        ((EditText) exchange.getView().findViewById(R.id.revolveStyle)).setText("LMAR-WD1");
        exchange.getView().findViewById(R.id.info).performClick();
        // The ordered style's own number is refused as invalid, so an exchange in the same style
        // goes through the size list below.
        assertEquals(activity.getString(R.string.style_number_invalid_error), String.valueOf(style.getError()));
        pickExchangeSize(exchange, "L");
        exchange.getView().findViewById(R.id.exchangeButton).performClick();
        Shop.waitUntil("the exchange confirmation", () -> screen() instanceof ReturnExchangeFragment);
        // The exchange is stored on the first shipment as a JSON object whose size is L.
        assertEquals("L", serverOrder(invoice).shipments.get(0).exchange.get("size").getAsString());
    }

    @Test
    public void exchangeToASizeThatSoldOutMeanwhileIsRefused() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        ExchangeItemFragment exchange = openExchange(invoice);
        pickExchangeSize(exchange, "L");
        // Stock of size L drops to 0 in the server catalog after L was picked on screen, so the
        // submit meets a size sold out in between.
        for (com.google.gson.JsonElement size : Catalog.product(server, "LMAR-WD1").getAsJsonArray("sizes")) {
            if ("L".equals(size.getAsJsonObject().get("size").getAsString())) {
                size.getAsJsonObject().addProperty("stock", 0);
            }
        }
        exchange.getView().findViewById(R.id.exchangeButton).performClick();
        Shop.waitUntil("the refusal", () -> dialogTexts().contains("This size is not available"));
        assertTrue(screen() instanceof ExchangeItemFragment);
        // The form stays on screen and the shipment has no exchange object.
        assertEquals(null, serverOrder(invoice).shipments.get(0).exchange);
    }

    @Test
    public void exchangeForAnotherStyleWithoutImagesAfterGoingBackOnce() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        // LMAR-WD2 gets an empty images array on the server, so the searched style has no images
        // to show.
        Catalog.product(server, "LMAR-WD2").add("images", new com.google.gson.JsonArray());
        ExchangeItemFragment exchange = openExchange(invoice);
        // The Shop.Thrown object is taken off the default EventBus at the end; its seen list must
        // print as [] both after the search and after the exchange.
        Shop.Thrown thrown = Shop.thrown();
        ((EditText) exchange.getView().findViewById(R.id.revolveStyle)).setText("LMAR-WD2");
        exchange.getView().findViewById(R.id.info).performClick();
        Shop.waitUntil("the searched style", () -> screen() instanceof SearchExchangeItemFragment
                && screen().getView().findViewById(R.id.product_view).isShown());
        assertEquals("[]", thrown.seen.toString());
        Fragment search = screen();
        // The first confirmation screen is opened only to press back from it; the second, from the
        // same search fragment, must still pick the size and confirm.
        confirmationFor(search, "M");
        activity.onBackPressed();
        Shop.waitUntil("the searched style again", () -> screen() == search && search.isVisible());
        confirmationFor(search, "M").getView().findViewById(R.id.confirm_exchange_button).performClick();
        Shop.waitUntil("the exchange confirmation", () -> screen() instanceof ReturnExchangeFragment);
        com.google.gson.JsonObject exchanged = serverOrder(invoice).shipments.get(0).exchange;
        // Code and size joined by a space: LMAR-WD2 with size M reads LMAR-WD2 M.
        assertEquals("LMAR-WD2 M", exchanged.get("code").getAsString() + " " + exchanged.get("size").getAsString());
        assertEquals("[]", thrown.seen.toString());
        EventBus.getDefault().unregister(thrown);
    }

    @Test
    public void cancelPendingExchange() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        ExchangeItemFragment exchange = openExchange(invoice);
        pickExchangeSize(exchange, "L");
        exchange.getView().findViewById(R.id.exchangeButton).performClick();
        Shop.waitUntil("the exchange confirmation", () -> screen() instanceof ReturnExchangeFragment);
        OrderHistoryDataFragment detail = openOrder(invoice);
        // With an exchange pending, the row's exchange button turns into Cancel exchange; the
        // dialog button confirms, and the server then drops the exchange object.
        TextView button = detailRow(detail).findViewById(R.id.txtTextExchange);
        assertEquals("Cancel exchange", button.getText().toString());
        button.performClick();
        clickDialogButton();
        Shop.waitUntil("the cancelled exchange", () -> serverOrder(invoice).shipments.get(0).exchange == null);
    }

    @Test
    public void trackShippedOrderInTheApp() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        // Backdated two days like the shipped case, so the detail has a shipped shipment to track.
        serverOrder(invoice).date = LocalDate.now().minusDays(2).toString();
        OrderHistoryDataFragment detail = openOrder(invoice);
        detail.getView().findViewById(R.id.track_your_order).performClick();
        Shop.waitUntil("the tracking page", () -> screen() instanceof TrackOrderFragment);
        WebView web = findWebView(screen().getView());
        Shop.waitUntil("the tracking URL", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL starts with num=1Z followed by the invoice; the URL itself is the failure
        // message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "web/track?num=1Z" + invoice));
    }

    @Test
    public void buyAgainPutsTheBeautyItemInTheBag() {
        String invoice = signUpAndOrder("GLOW-WB1", "One Size");
        OrderHistoryDataFragment detail = openOrder(invoice);
        // GLOW-WB1 in One Size is the beauty item here; its row reads Buy again, and tapping it
        // adds one entry to the server bag.
        assertEquals("Buy again", ((TextView) detailRow(detail).findViewById(R.id.lyt_have_same_Item)).getText().toString());
        detailRow(detail).findViewById(R.id.lyt_have_same_Item).performClick();
        Shop.waitUntil("the added-to-bag screen", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductAddedToBagFragment));
        assertEquals(1, ((List<?>) server.accounts.get(EMAIL).data.get("bag")).size());
    }

    @Test
    public void reviewAPurchasedItem() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        OrderHistoryDataFragment detail = openOrder(invoice);
        detailRow(detail).findViewById(R.id.lyt_rateItem).performClick();
        Shop.waitUntil("the review screen", () -> screen() instanceof ProductReviewFragment);
        WebView web = findWebView(screen().getView());
        Shop.waitUntil("the review URL", () -> shadowOf(web).getLastLoadedUrl() != null);
        // The review page URL starts with the purchased style's code as its first parameter,
        // followed by further ones.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "web/write-review?code=LMAR-WD1&"));
    }

    @Test
    public void guestLooksUpAnOrderFromTheOrderStatusLink() {
        String invoice = signUpAndOrder("LMAR-WD1", "S");
        CustomerCareDetailsFragment care = (CustomerCareDetailsFragment) openDrawer("Customer Care", "Shipping & Returns");
        WebView web = findWebView(care.getView());
        // The Customer Care page's WebViewClient gets an order-history-guest URL as if a link in
        // the page were followed; invoice 999 with this email gives the not-found message.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl() + "api/order-history-guest/999/" + EMAIL);
        Shop.waitUntil("the message", () -> dialogTexts().contains("We could not find your order"));
        clickDialogButton();

        // entry() looks inside expanded groups only, so finding Shipping & Returns by name alone
        // relies on Customer Care being expanded from the first call.
        WebView again = findWebView(openDrawer("Shipping & Returns").getView());
        shadowOf(again).getWebViewClient().shouldOverrideUrlLoading(again, server.baseUrl() + "api/order-history-guest/" + invoice + "/" + EMAIL);
        Shop.waitUntil("the guest order", () -> screen() instanceof GuestOrderHistoryFragment
                && Shop.allTexts(screen().getView()).toString().contains(invoice));
        // the row is laid out on the phone-sized test screen, and its Return button taps through
        RecyclerView items = screen().getView().findViewById(R.id.order_history_recycler_view);
        Shop.waitUntil("the order's row", () -> items.getChildCount() > 0);
        View returnButton = items.getChildAt(0).findViewById(R.id.txtTextReturn);
        assertTrue(returnButton.isShown() && returnButton.getHeight() > 0);
        returnButton.performClick();
        ListView reasons = dialogView(R.id.dialog_list);
        // Position 0 of the reasons list; the guest's return must reach the server as Return
        // requested.
        reasons.performItemClick(null, 0, 0);
        Shop.waitUntil("the guest's return", () -> "Return requested".equals(serverOrder(invoice).shipments.get(0).status));
    }

    @Test
    public void specialOrdersListAndCancel() {
        signUp();
        // The special order is placed through ProductManager, not the screens; the list then must
        // show one row.
        specialOrder("LMAR-WD1", "M");
        ListView list = openDrawer("My Account", "Special Orders").getView().findViewById(R.id.lvSpecialOrderHistory);
        Shop.waitUntil("the special order", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.cancelItem).performClick();
        clickDialogButton();
        // The server marks the special order Cancelled first, then the reloaded list keeps one row
        // that now shows Cancelled.
        Shop.waitUntil("the cancelled special order", () -> "Cancelled".equals(specialOrders().get(0).get("status").getAsString()));
        Shop.waitUntil("the reloaded list", () -> list.getChildCount() == 1 && Shop.texts(list.getChildAt(0)).contains("Cancelled"));
    }

    @Test
    public void itemsOnHoldAddToBagAndCancel() {
        signUp();
        specialOrder("LMAR-WD1", "M");
        specialOrder("OSTR-WD4", "XS");
        // Stock of 2 in each ordered size is what the test expects to turn both special orders
        // into items on hold.
        restock("LMAR-WD1", "M");
        restock("OSTR-WD4", "XS");
        RecyclerView list = openDrawer("My Account", "Items On Hold").getView().findViewById(R.id.itemOnHoldRecyclerView);
        Shop.waitUntil("the held items", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        // The test expects the first row to be the first special order, the one then marked
        // Cancelled, leaving one hold.
        list.getChildAt(0).findViewById(R.id.cancel_item).performClick();
        clickDialogButton();
        Shop.waitUntil("the released hold", () -> "Cancelled".equals(specialOrders().get(0).get("status").getAsString()));
        Shop.waitUntil("the one hold left", () -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.add_to_bag_cta).performClick();
        Shop.waitUntil("the added-to-bag screen", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductAddedToBagFragment));
        // The remaining hold, OSTR-WD4, is the first entry of the server bag.
        assertEquals("OSTR-WD4", String.valueOf(((List<?>) server.accounts.get(EMAIL).data.get("bag")).get(0)));
    }

    @Test
    public void beautyReorderAddsAPastBeautyItemToTheBag() {
        signUpAndOrder("GLOW-WB1", "One Size");
        // Beauty Reorder uses the same itemOnHoldRecyclerView id as Items On Hold; its first row
        // must name GLOW-WB1.
        RecyclerView list = openDrawer("My Account", "Beauty Reorder").getView().findViewById(R.id.itemOnHoldRecyclerView);
        Shop.waitUntil("the reorder list", () -> list.getChildCount() > 0);
        assertTrue(Shop.texts(list.getChildAt(0)).toString(), Shop.texts(list.getChildAt(0)).toString().contains("GLOW-WB1"));
        list.getChildAt(0).findViewById(R.id.add_to_bag_cta).performClick();
        Shop.waitUntil("the added-to-bag screen", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ProductAddedToBagFragment));
        assertEquals(1, ((List<?>) server.accounts.get(EMAIL).data.get("bag")).size());
    }

    /**
     * The order calls (history, an order's details, payment status, a guest's order, returns, exchanges, cancelling,
     * buy now, special orders and items on hold, beauty reorders) through the app's ProductManager and the models it reads.
     */
    @Test
    public void orderEndpointsAnswerThroughTheManager() {
        // The wechat order stays unpaid; the PaymentTypesEnum.Alipay one is placed second, so
        // history lists it first.
        String invoice = signUpAndOrder("LMAR-WD1", "S", PaymentTypesEnum.wechat);
        String second = order("BELL-WT2", "M", PaymentTypesEnum.Alipay);
        PreferencesManager prefs = PreferencesManager.getInstance();
        // Device id, user id, token and currency are read once and passed to every call below.
        String device = Utilities.getDeviceId(activity), user = prefs.getUserID(), token = prefs.getToken(), cur = prefs.getCurrencyValue();
        ProductManager manager = new ProductManager();
        String first = serverOrder(invoice).shipments.get(0).shipmentId, other = serverOrder(second).shipments.get(0).shipmentId;

        // Page 1, an empty filter and range 30; the newest order comes first, so second precedes
        // invoice.
        OrderHistoryResponse history = Shop.await(OrderHistoryEvent.class, () -> manager.getOrderHistoryAsync(user, device, token, 1, "", cur, "30")).response;
        assertEquals(Arrays.asList(second, invoice), Arrays.asList(history.orders.get(0).getInvoice(), history.orders.get(1).getInvoice()));
        FullOrderHistoryDetailsResponse full = Shop.await(FullOrderHistoryDetailsEvent.class,
                () -> manager.getFullOrderHistoryAsync(user, device, token, cur, invoice)).fullOrderHistoryDetailsResponse;
        assertEquals("wechatpay", full.getPaymentDetails().getPaymentSummary());
        // The payment check for the unpaid wechat order reports no success, while the guest
        // look-up by URL with this email succeeds.
        assertFalse(Shop.await(SettingsSuccessEvent.class, () -> manager.getWeChatData(device, invoice)).genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(TrackOrderDetail.class, () -> manager.getOrderHistoryGuestAsync(device, "", cur,
                server.baseUrl() + "api/order-history-guest/" + invoice + "/" + EMAIL)).fullOrderHistoryDetailsResponse.isSuccess());

        ReturnReasonsResponse[] reasons = Shop.await(ReturnReasonsEvent.class, () -> manager.getReturnReasonsAsync(token, device, user, cur)).response;
        // An empty reason is refused before the first listed reason is accepted, both for the
        // first order's shipment.
        assertFalse(Shop.await(ReturnEvent.class, () -> manager.returnAsync(invoice, "", first, token, device, user, cur, null)).response.getSuccess().equals("true"));
        assertEquals("true", Shop.await(ReturnEvent.class, () -> manager.returnAsync(invoice, reasons[0].getName(), first, token, device, user, cur, null)).response.getSuccess());
        // The second order's shipment is exchanged to L, the exchange cancelled, then the shipment
        // cancelled, each on the state the call before left.
        assertTrue(Shop.await(ExchangeEvent.class, () -> manager.exchangeAsync(second, "L", other, token, device, user, cur, null, "")).response.isSuccess());
        assertTrue(Shop.await(CancelExchangeEvent.class, () -> manager.cancelExchange(token, device, user, cur, other)).response.isSuccess());
        assertTrue(Shop.await(CancelOrderEvent.class, () -> manager.cancelOrderAsync(token, device, user, cur, other)).genericSuccessResponse.isSuccess());
        assertTrue(Shop.await(SettingsSuccessEvent.class, () -> manager.buyNowAsync(device, "BELL-WT2", "S", token, user, cur, "Womens")).genericSuccessResponse.isSuccess());

        // One special order is listed, turned into a hold by restocking, cancelled as a hold and
        // removed as a special order by its order id.
        specialOrder("LMAR-WD1", "M");
        SpecialOrderHistoryResponse specials = Shop.await(SpecialOrderHistoryEvent.class,
                () -> manager.getSpecialOrderHistoryAsync(user, device, token, 10, 1, cur)).response;
        assertEquals(1, specials.specialOrderDetails.size());
        restock("LMAR-WD1", "M");
        HoldItemsResponse holds = Shop.await(HoldItemEvent.class, () -> manager.getItemonHoldAsync(user, token, device, cur)).itemsOnHoldResponse;
        assertEquals("LMAR-WD1", holds.holdItems.get(0).code);
        String holdId = String.valueOf(holds.holdItems.get(0).id);
        assertTrue(Shop.await(CancelHoldItemEvent.class, () -> manager.getCancelHoldItemAsync(holdId, user, token, device, cur, "cancel")).response.isSuccess());
        String orderId = specials.specialOrderDetails.get(0).getOrderID();
        assertTrue(Shop.await(SpecialOrderRemoveSuccessEvent.class, () -> manager.removeSpecialOrderHistory(orderId, user, "remove", device, token, cur))
                .updateOrderStatusResponse.isSuccess());
        // This account's orders are LMAR-WD1 and BELL-WT2, and the beauty reorder list for it has
        // no items.
        assertEquals(0, Shop.await(BeautyReorderEvent.class, () -> manager.getBeautyReorderAsync(user, token, device, cur, 1))
                .beautyReorderResponse.getReorderItems().size());
    }

    // ---- helpers ----

    private String signUpAndOrder(String code, String size) {
        // Defaults the payment to PaymentTypesEnum.Alipay.
        return signUpAndOrder(code, size, PaymentTypesEnum.Alipay);
    }

    /** Starts the app, signs up through the sign-in screen that My Account's order history opens, and places an order. */
    private String signUpAndOrder(String code, String size, PaymentTypesEnum payment) {
        signUp();
        return order(code, size, payment);
    }

    private void signUp() {
        activity = Shop.launch();
        // Signed out, Order History opens the sign-up form, which the assert checks before filling
        // it in.
        Fragment signIn = openDrawer("My Account", "Order History");
        assertTrue(String.valueOf(signIn), signIn instanceof CreateAccountFragment);
        View form = signIn.getView();
        ((EditText) form.findViewById(R.id.edt_email)).setText(EMAIL);
        ((EditText) form.findViewById(R.id.edt_pass)).setText("secret1");
        ((EditText) form.findViewById(R.id.edt_verify_pass)).setText("secret1");
        form.findViewById(R.id.sign_up_button).performClick();
        // Sign-up counts as done once PreferencesManager reports a logged-in user; the half second
        // after lets its follow-up work run.
        Shop.waitUntil("the sign-up", () -> PreferencesManager.getInstance().isUserLoggedIn());
        Shop.idle(500);
    }

    /** Asks for a special order of a size, through the app's manager. */
    private void specialOrder(String code, String size) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // SpecialOrderEvent is awaited so the server has the request before the test goes on.
        Shop.await(SpecialOrderEvent.class, () -> new ProductManager().getSpecialOrderAsync(size, EMAIL, code, "false", "",
                Utilities.getDeviceId(activity), prefs.getToken(), prefs.getCurrencyValue()));
    }

    @SuppressWarnings("unchecked")
    private List<com.google.gson.JsonObject> specialOrders() {
        // Unchecked cast of the server's specialOrders list, stored as JSON objects in the account
        // data.
        return (List<com.google.gson.JsonObject>) server.accounts.get(EMAIL).data.get("specialOrders");
    }

    private void restock(String code, String size) {
        // Sets stock to 2 on each entry of the size's name; a size not in the catalog changes
        // nothing.
        for (com.google.gson.JsonElement s : Catalog.product(server, code).getAsJsonArray("sizes")) {
            if (size.equals(s.getAsJsonObject().get("size").getAsString())) {
                s.getAsJsonObject().addProperty("stock", 2);
            }
        }
    }

    /** Opens My Account's order history and waits for its list. */
    private RecyclerView history() {
        Fragment history = openDrawer("My Account", "Order History");
        assertTrue(String.valueOf(history), history instanceof OrderHistoryFragment);
        RecyclerView list = history.getView().findViewById(R.id.order_history_list);
        // More than two items means at least one order row besides the two others, and more than
        // one child means rows are laid out, so row() can search them.
        Shop.waitUntil("the order list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2 && list.getChildCount() > 1);
        return list;
    }

    /** The laid-out row of the order list that shows this invoice. */
    private static View row(RecyclerView list, String invoice) {
        // Only laid-out children are searched, so an off-screen invoice fails here even though
        // rowTexts in the message lists it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Shop.allTexts(list.getChildAt(i)).contains(invoice)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + invoice + " in " + rowTexts(list));
    }

    /** Opens the order from the history list's "order details" link. */
    private OrderHistoryDataFragment openOrder(String invoice) {
        // history() opens the drawer again each time, so openOrder works after the test has left
        // the list.
        row(history(), invoice).findViewById(R.id.orderDetailsTxtView).performClick();
        Shop.waitUntil("the order detail", () -> screen() instanceof OrderHistoryDataFragment);
        OrderHistoryDataFragment detail = (OrderHistoryDataFragment) screen();
        RecyclerView items = detail.getView().findViewById(R.id.rvOrderHistoryDataList);
        // Waits for a laid-out item row, which detailRow reads as child 0.
        Shop.waitUntil("the order's items", () -> items.getChildCount() > 0);
        return detail;
    }

    /** The first shipment's row of the order detail. */
    private static View detailRow(OrderHistoryDataFragment detail) {
        // Child 0 among laid-out rows, or null when none is laid out.
        return ((RecyclerView) detail.getView().findViewById(R.id.rvOrderHistoryDataList)).getChildAt(0);
    }

    private ExchangeItemFragment openExchange(String invoice) {
        detailRow(openOrder(invoice)).findViewById(R.id.txtTextExchange).performClick();
        // Returned only once the size row is shown, so pickExchangeSize can tap it.
        Shop.waitUntil("the exchange screen", () -> screen() instanceof ExchangeItemFragment
                && screen().getView().findViewById(R.id.sizeRL).isShown());
        return (ExchangeItemFragment) screen();
    }

    private static void pickExchangeSize(ExchangeItemFragment exchange, String size) {
        // The exchange form's size row is sizeRL and its dialog list quantityList; the search
        // screen uses other ids.
        pickSize(exchange.getView().findViewById(R.id.sizeRL), R.id.quantityList, size);
    }

    /** Picks the size on the searched style's screen and taps its exchange button: the confirmation screen. */
    private Fragment confirmationFor(Fragment search, String size) {
        pickSize(search.getView().findViewById(R.id.size_rl), R.id.dialog_list_view, size);
        search.getView().findViewById(R.id.exchange_button).performClick();
        // Waits for a visible ConfirmExchangeFragment, so a second call after back finds the newly
        // shown one.
        Shop.waitUntil("the confirmation screen", () -> screen() instanceof ConfirmExchangeFragment && screen().isVisible());
        return screen();
    }

    /** Taps the size row and picks the size in the list of the dialog it opens. */
    private static void pickSize(View row, int list, String size) {
        row.performClick();
        ListView sizes = dialogView(list);
        // Builds each position's view with no recycled view, reads its texts and clicks the first
        // position with a text equal to the size; equality means S does not pick XS.
        for (int i = 0; i < sizes.getAdapter().getCount(); i++) {
            if (Shop.allTexts(sizes.getAdapter().getView(i, null, sizes)).contains(size)) {
                sizes.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no size " + size);
    }

    private Fragment screen() {
        // The fragment now in R.id.container, or null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The server's record of the signed-in shopper's order. */
    private OrderApi.Order serverOrder(String invoice) {
        // Linear search of the account's orders by invoice; no match fails the test.
        for (OrderApi.Order order : orders()) {
            if (order.invoice.equals(invoice)) {
                return order;
            }
        }
        throw new AssertionError("no order " + invoice);
    }

    @SuppressWarnings("unchecked")
    private List<OrderApi.Order> orders() {
        return (List<OrderApi.Order>) server.accounts.get(EMAIL).data.get("orders");
    }

    /** The view of this id in the dialog on show that holds one. */
    private static <T extends View> T dialogView(int id) {
        Shop.waitUntil("a dialog with " + id, () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(id) != null));
        // Of the shown dialogs still showing that hold the id, the first in getShownDialogs order
        // supplies the view.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(id) != null).findFirst().get().findViewById(id);
    }

    /** The texts of the dialogs on show. */
    private static List<String> dialogTexts() {
        List<String> texts = new java.util.ArrayList<>();
        // Texts under each showing dialog's decor view, dialogs in the order they were shown.
        ShadowDialog.getShownDialogs().stream().filter(android.app.Dialog::isShowing).forEach(d -> texts.addAll(Shop.allTexts(d.getWindow().getDecorView())));
        return texts;
    }

    private static void clickDialogButton() {
        dialogView(R.id.dialog_button).performClick();
    }

    private static WebView findWebView(View view) {
        // Depth-first: the view itself, then each child in order; the first WebView found wins,
        // null when there is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Puts one unit in the bag, a shipping address and a payment on the checkout, and submits it, through the app's managers. */
    private String order(String code, String size, PaymentTypesEnum payment) {
        PreferencesManager prefs = PreferencesManager.getInstance();
        String device = Utilities.getDeviceId(activity);
        // One unit of the given code and size, added for the signed-in user on this device.
        ProductDetailsDTO item = new ProductDetailsDTO();
        item.setDeviceId(device);
        item.setUserID(prefs.getUserID());
        item.setToDo("add");
        item.setCode(code);
        item.setOldSize(size);
        item.setQuantity(1);
        // Each manager call is awaited through the event it posts, so the bag, then the address,
        // then the payment are on the server before the order is submitted.
        Shop.await(ShoppingBagSuccessEvent.class, () -> new ProductManager().manageProductShoppingBag(item, -1, "add", false, prefs.getToken(),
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
        Shop.await(SaveShippingAddressEvent.class, () -> checkout.saveShippingAddressAsync(device, prefs.getToken(), address, true, prefs.getCurrencyValue(), ""));
        Shop.await(SavePaymentEvent.class, () -> checkout.savePaymentOptionAsync(new SavePaymentOptionDTO(), prefs.getToken(), prefs.getUserID(),
                prefs.getCurrencyValue(), payment, device));
        SubmitOrderEvent placed = Shop.await(SubmitOrderEvent.class, () -> checkout.submitCheckoutShippingOrderAsync(device, prefs.getToken(),
                prefs.getUserID(), prefs.getCurrencyValue(), "", "", "", "", ""));
        // A failed submit fails here with the server's error message; a successful one returns its
        // single invoice.
        assertTrue(placed.submitOrderResponse.getErrorMsg(), placed.submitOrderResponse.isSuccess());
        return placed.submitOrderResponse.getSingleInvoice();
    }

    /** Opens the drawer's entries by name, one level after the other, and returns the screen that opens. */
    private Fragment openDrawer(String... names) {
        ExpandableListView drawer = activity.findViewById(R.id.drawerList);
        for (String name : names) {
            Shop.waitUntil("the drawer entry " + name, () -> entry(drawer, name) >= 0);
            // getFlatListPosition turns a packed position into the list row performItemClick
            // expects; on a group row this can expand it, letting the next name be found among its
            // children.
            drawer.performItemClick(null, drawer.getFlatListPosition(entry(drawer, name)), 0);
            Shop.idle(300);
        }
        Shop.waitUntil("a screen", () -> screen() != null);
        return screen();
    }

    /** The packed position of the drawer's group, or child of an expanded group, of this name; -1 when there is none. */
    private static long entry(ExpandableListView drawer, String name) {
        // Names match ignoring case; each group is checked before its children, and children only
        // of expanded groups; with no adapter yet the result is -1.
        ExpandableListAdapter adapter = drawer.getExpandableListAdapter();
        for (int i = 0; adapter != null && i < adapter.getGroupCount(); i++) {
            if (name.equalsIgnoreCase(((NavigationDrawerCategory) adapter.getGroup(i)).getCategoryName())) {
                return ExpandableListView.getPackedPositionForGroup(i);
            }
            for (int c = 0; drawer.isGroupExpanded(i) && c < adapter.getChildrenCount(i); c++) {
                if (name.equalsIgnoreCase(((NavigationDrawerCategory) adapter.getChild(i, c)).getCategoryName())) {
                    return ExpandableListView.getPackedPositionForChild(i, c);
                }
            }
        }
        return -1;
    }

    /** The texts of every row of a list, laid out whether shown or not. */
    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new java.util.ArrayList<>();
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder of the position's view type is created and bound for every position, so
            // the list's own laid-out children are not used.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.addAll(Shop.allTexts(holder.itemView));
        }
        return texts;
    }
}
