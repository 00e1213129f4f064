/*
 * Part of the shop server stand-in (see ShopServer): orders. Per shopper, area "orders" holds the orders
 * that CheckoutApi recorded (List<Order>), one shipment per bag line; they can be cancelled while
 * processing, returned and exchanged (guests by their order's guestToken). A shipment ships, with a tracking
 * number, once its order is a day old; an Alipay/WeChat Pay order waits for its payment until its payment status is asked for. Special orders are read from
 * the area "specialOrders" that BagApi fills; items on hold are the special orders whose size came back in
 * stock (area "holds": orderID -> held until). Rewards: each order earns 5% of its subtotal (three times with the monthly bonus) as a reward
 * code usable at a later checkout.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdetor.data.model.BackInStockMessages;
import com.valdetor.data.model.BeautyReorderObject;
import com.valdetor.data.model.BeautyReorderResponse;
import com.valdetor.data.model.BillingAddress;
import com.valdetor.data.model.CancelHoldItemResponse;
import com.valdetor.data.model.ExchangeResponse;
import com.valdetor.data.model.FullOrderHistoryDetailsResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.GiftOptionSummary;
import com.valdetor.data.model.HoldItems;
import com.valdetor.data.model.HoldItemsResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.OrderDetails;
import com.valdetor.data.model.OrderHistoryModel;
import com.valdetor.data.model.OrderHistoryResponse;
import com.valdetor.data.model.PaymentDetails;
import com.valdetor.data.model.PendingExchangeResponse;
import com.valdetor.data.model.ReturnReasonsResponse;
import com.valdetor.data.model.ShippingMethod;
import com.valdetor.data.model.SpecialOrderHistoryResponse;
import com.valdetor.data.model.TotalSummary;
import com.valdetor.data.model.UpdateOrderStatusResponse;
import com.valdetor.domain.common.Constants;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static shopserver.ShopServer.json;

public final class OrderApi {

    /** One shipment of an order: a bag line. */
    public static final class Shipment {
        public String shipmentId, code, size, name, brand, status = PROCESSING, returnReason = "", trackingNum = "";
        public int quantity;
        public boolean giftCert;
        public double price;
        /** A requested exchange: {code, size, color}, or null. */
        public JsonObject exchange;
    }

    /** A placed order; amounts in US dollars. */
    public static final class Order {
        public String invoice, date, email, guestToken, paymentType = "", shippingOption, estimatedDelivery;
        public CheckoutApi.Address address;
        public final List<Shipment> shipments = new ArrayList<>();
        public double subtotal, discount, shipping, giftWrap, giftCertificate, storeCredit, rewards, total;
        public String promoCode, giftWrapOption, giftTo, giftFrom, giftMessage;
        public final Set<String> rewardsUsed = new LinkedHashSet<>();
        public int points;
        public boolean paid = true;
    }

    /** A reward earned by an order, usable at checkout until it expires. */
    public static final class Reward {
        public String code, expires;
        public double amount;
    }

    static final String PROCESSING = "Processing", SHIPPED = "Shipped", CANCELLED = "Cancelled", RETURN_REQUESTED = "Return requested";
    private static final String[][] RETURN_REASONS = {{"fit", "Did not fit"}, {"quality", "Quality not as expected"},
            {"look", "Looks different than pictured"}, {"damaged", "Arrived damaged"}, {"late", "Arrived too late"}, {"other", "Other"}};
    private static final String[][] DATE_RANGES = {{"30", "Last 30 days"}, {"90", "Last 90 days"}, {"180", "Last 6 months"},
            {"365", "Last year"}, {"all", "All orders"}};
    private static final int PAGE_SIZE = 10;
    private static final AtomicInteger INVOICES = new AtomicInteger(100000);

    private final ShopServer server;

    public OrderApi(ShopServer server) {
        this.server = server;
        server.route(Constants.ORDER_HISTORY_URL, this::history);
        server.route(Constants.FULL_ORDER_HISTORY_URL, this::fullOrder);
        server.route(Constants.ORDER_HISTORY_GUEST_URL, this::guestOrder);
        server.route(Constants.ORDER_HISTORY_GUEST_URL + "/", this::guestOrder);
        server.route(Constants.CANCEL_ORDER, this::cancel);
        server.route(Constants.RETURN_REASONS_URL, this::returnReasons);
        server.route(Constants.RETURN_URL, this::returnShipment);
        server.route(Constants.EXCHANGE_URL, this::exchange);
        server.route(Constants.CANCEL_EXCHANGE, this::cancelExchange);
        server.route(Constants.BUY_NOW_URL, this::buyNow);
        server.route(Constants.SPECIAL_ORDER_HISTORY_URL, this::specialOrders);
        server.route(Constants.SPECIAL_ORDER_HISTORY_REMOVE_ITEM_URL, this::removeSpecialOrder);
        server.route(Constants.ITEM_ON_HOLD_URL, this::holds);
        server.route(Constants.CANCEL_HOLD_ITEM_URL, this::cancelHold);
        server.route(Constants.GET_WECHAT_STATUS, this::weChatStatus);
        server.route(Constants.BEAUTY_REORDER_URL, this::beautyReorder);
        server.route("web/track", r -> CatalogApi.page("Track your order", "<p>Shipment " + r.param("num") + " is on its way.</p>"));
        server.route("web/return-label", r -> CatalogApi.page("Return label", "<p>Return shipment " + r.param("shipment")
                + "</p><p>Pack the item with this label and drop it off with the carrier.</p>"));
        server.route("web/pay", r -> CatalogApi.page("Payment", "<p>Order " + r.param("invoice") + " waits for its payment.</p>"));
    }

    // ---- state ----

    public static List<Order> orders(ShopServer server, ShopServer.Request request) {
        return server.state(request, "orders", CopyOnWriteArrayList::new);
    }

    /** Records the priced bag as a new order of the shopper and takes its units out of stock. */
    static Order record(ShopServer server, ShopServer.Request request, CheckoutApi.Totals totals,
                        CheckoutApi.Address address, CheckoutApi.Payment payment, String email) {
        CheckoutApi.Checkout checkout = CheckoutApi.checkout(server, request);
        Order order = new Order();
        order.invoice = String.valueOf(INVOICES.incrementAndGet());
        order.date = LocalDate.now().toString();
        order.email = email;
        order.guestToken = UUID.randomUUID().toString();
        order.paymentType = payment == null ? "" : payment.type;
        order.paid = !"Alipay".equals(order.paymentType) && !"wechatpay".equals(order.paymentType);
        JsonObject option = CheckoutApi.shippingOption(server, checkout.shippingOption);
        order.shippingOption = option.get("name").getAsString();
        order.estimatedDelivery = option.get("days").getAsString();
        order.address = address;
        order.subtotal = totals.subtotal;
        order.discount = totals.discount;
        order.shipping = totals.shipping;
        order.giftWrap = totals.giftWrap;
        order.giftCertificate = totals.giftCertificate;
        order.storeCredit = totals.storeCredit;
        order.rewards = totals.rewards;
        order.total = totals.total;
        order.promoCode = checkout.promoCode;
        order.giftWrapOption = checkout.wrapType;
        order.giftTo = checkout.giftTo;
        order.giftFrom = checkout.giftFrom;
        order.giftMessage = checkout.giftMessage;
        order.rewardsUsed.addAll(checkout.rewards);
        order.points = (int) Math.floor(totals.subtotal - totals.discount) * (checkout.monthlyBonus ? 3 : 1);
        int n = 0;
        for (JsonObject line : totals.lines) {
            Shipment shipment = new Shipment();
            shipment.shipmentId = order.invoice + "-" + (++n);
            shipment.code = line.get("code").getAsString();
            shipment.size = line.get("size").getAsString();
            shipment.quantity = line.get("quantity").getAsInt();
            shipment.price = CheckoutApi.price(server, line);
            shipment.giftCert = CheckoutApi.giftCert(line);
            JsonObject product = shipment.giftCert ? null : Catalog.product(server, shipment.code);
            shipment.name = product == null ? line.get("name").getAsString() : product.get("name").getAsString();
            shipment.brand = product == null ? line.get("brand").getAsString() : product.get("brand").getAsString();
            restock(server, shipment, -shipment.quantity);
            order.shipments.add(shipment);
        }
        orders(server, request).add(order);
        return order;
    }

    private static void restock(ShopServer server, Shipment shipment, int units) {
        JsonObject product = shipment.giftCert ? null : Catalog.product(server, shipment.code);
        for (JsonElement element : product == null ? new JsonArray() : product.getAsJsonArray("sizes")) {
            JsonObject size = element.getAsJsonObject();
            if (size.get("size").getAsString().equalsIgnoreCase(shipment.size)) {
                size.addProperty("stock", size.get("stock").getAsInt() + units);
            }
        }
    }

    /** The rewards the shopper's orders earned that no order has used and that have not expired. */
    static List<Reward> rewards(ShopServer server, ShopServer.Request request) {
        List<Reward> rewards = new ArrayList<>();
        Set<String> used = new LinkedHashSet<>();
        for (Order order : orders(server, request)) {
            used.addAll(order.rewardsUsed);
        }
        for (Order order : orders(server, request)) {
            LocalDate expires = LocalDate.parse(order.date).plusDays(90);
            if (live(order) && order.points > 0 && !used.contains("RWD" + order.invoice) && !expires.isBefore(LocalDate.now())) {
                Reward reward = new Reward();
                reward.code = "RWD" + order.invoice;
                reward.amount = Math.round(order.points * 5.0) / 100.0;
                reward.expires = expires.toString();
                rewards.add(reward);
            }
        }
        return rewards;
    }

    /** The loyalty points the shopper's orders earned, cancelled orders left out. */
    static int points(ShopServer server, ShopServer.Request request) {
        return orders(server, request).stream().filter(OrderApi::live).mapToInt(o -> o.points).sum();
    }

    /** An order earns its points while a shipment of it is not cancelled. */
    private static boolean live(Order order) {
        return order.shipments.stream().anyMatch(s -> !CANCELLED.equals(s.status));
    }

    static double rewardAmount(ShopServer server, ShopServer.Request request, Set<String> codes) {
        double amount = 0;
        if (!codes.isEmpty()) {
            for (Reward reward : rewards(server, request)) {
                amount += codes.contains(reward.code) ? reward.amount : 0;
            }
        }
        return amount;
    }

    /** Ships the processing shipments of an order placed before today. */
    private static Order ship(Order order) {
        for (Shipment s : order.shipments) {
            if (PROCESSING.equals(s.status) && LocalDate.parse(order.date).isBefore(LocalDate.now())) {
                s.status = SHIPPED;
                s.trackingNum = "1Z" + s.shipmentId.replace("-", "");
            }
        }
        return order;
    }

    /** The page that pays an Alipay/WeChat Pay order still waiting for its payment, else "". */
    private String paymentUrl(Order order) {
        return order.paid ? "" : server.baseUrl() + "web/pay?invoice=" + order.invoice;
    }

    /** The shopper's shipment with this id, and its order; null when there is none. */
    private Object[] shipment(ShopServer.Request request, String shipmentId) {
        List<Order> orders = new ArrayList<>(orders(server, request));
        if (request.has("guestToken")) {
            Order order = byInvoice(request.param("invoice"));
            if (order != null && order.guestToken.equals(request.param("guestToken"))) {
                orders.add(order);
            }
        }
        for (Order order : orders) {
            for (Shipment shipment : ship(order).shipments) {
                if (shipment.shipmentId.equals(shipmentId)) {
                    return new Object[]{order, shipment};
                }
            }
        }
        return null;
    }

    /** Any shopper's order with this invoice number (guest look-ups), or null. */
    private Order byInvoice(String invoice) {
        List<Map<String, Object>> everyone = new ArrayList<>(server.guests.values());
        server.accounts.values().forEach(account -> everyone.add(account.data));
        for (Map<String, Object> data : everyone) {
            @SuppressWarnings("unchecked") List<Order> orders = (List<Order>) data.get("orders");
            for (Order order : orders == null ? new ArrayList<Order>() : orders) {
                if (order.invoice.equals(invoice)) {
                    return order;
                }
            }
        }
        return null;
    }

    private Order ownOrder(ShopServer.Request request, String invoice) {
        for (Order order : orders(server, request)) {
            if (order.invoice.equals(invoice)) {
                return order;
            }
        }
        return null;
    }

    // ---- JSON shapes ----

    private JsonObject details(ShopServer.Request request, Order order, Shipment s) {
        JsonObject product = s.giftCert ? null : Catalog.product(server, s.code);
        double retail = product == null ? s.price : product.get("retailPrice").getAsDouble();
        ship(order);
        boolean active = !CANCELLED.equals(s.status) && !RETURN_REQUESTED.equals(s.status);
        String tracking = s.trackingNum.isEmpty() ? "" : server.baseUrl() + "web/track?num=" + s.trackingNum;
        boolean giftCert = s.giftCert;
        JsonObject exchange = s.exchange == null ? null : json(PendingExchangeResponse.class, "status", "Exchange requested",
                "product", s.exchange.get("code").getAsString(), "color", s.exchange.get("color").getAsString(),
                "size", s.exchange.get("size").getAsString(), "cancellable", true);
        JsonObject payment = json(PaymentDetails.class, "paymentType", order.paymentType,
                "paymentSummary", order.paymentType.isEmpty() ? "Paid with credits" : order.paymentType, "paymentURL", paymentUrl(order));
        return json(OrderDetails.class, "orderInvoice", order.invoice, "orderDate", order.date, "shipmentId", s.shipmentId,
                "status", s.status, "code", s.code, "name", s.name, "brand", s.brand,
                "color", product == null ? "" : product.getAsJsonArray("colors").get(0).getAsString(), "size", s.size, "sizeLabel", s.size,
                "department", product == null ? "" : AccountApi.departmentName(server, product),
                "categoryName", product == null ? "" : BagApi.categoryName(server, product),
                "imageURL", product == null ? "" : Catalog.image(server, product), "price", s.price, "retailPrice", retail,
                "priceDisplay", Catalog.money(server, request, s.price), "retailPriceDisplay", Catalog.money(server, request, retail),
                "isOnSale", s.price < retail, "isGiftCert", giftCert, "isFinalSale", false, "isPreOrder", false, "isReviewable", true,
                "writeReviewLink", product == null ? "" : "web/write-review?code=" + s.code,
                "trackingNum", s.trackingNum, "trackingURL", tracking,
                "returnLabelURL", RETURN_REQUESTED.equals(s.status) ? server.baseUrl() + "web/return-label?shipment=" + s.shipmentId : "",
                "giftTo", order.giftTo, "giftFrom", order.giftFrom, "giftMessage", order.giftMessage, "giftRecipient", order.giftTo,
                "giftMsg", order.giftMessage, "giftWrapOption", order.giftWrapOption,
                "isReturnRequestable", active && s.exchange == null && !giftCert, "isOnlineExchangeable", active && s.exchange == null && !giftCert,
                "returnEligibilityMsg", s.exchange != null ? "An exchange was requested for this item"
                        : RETURN_REQUESTED.equals(s.status) ? "Return requested: " + s.returnReason : active ? "Returnable within 30 days of delivery" : "",
                "pendingExchange", exchange, "shippingAddress", CheckoutApi.addressJson(server, order.address, true),
                "shippingMethod", json(ShippingMethod.class, "shippingOption", order.shippingOption, "estimatedDelivery", order.estimatedDelivery,
                        "shippingCost", Catalog.money(server, request, order.shipping), "isSelected", true, "isFree", order.shipping == 0,
                        "trackingNum", s.trackingNum, "trackingURL", tracking),
                "paymentDetails", payment, "totalSummary", json(TotalSummary.class, "estimatedTotalUSD", CheckoutApi.usd(order.total)),
                "isBeautyReorderable", product != null && product.get("isBeauty").getAsBoolean(),
                "isSoldOut", product == null || Catalog.stock(product, s.size) <= 0,
                "invoicesConsolidatedWith", new JsonArray());
    }

    private JsonObject full(ShopServer.Request request, Order order, boolean guest) {
        JsonArray shipments = new JsonArray();
        for (Shipment shipment : order.shipments) {
            shipments.add(details(request, order, shipment));
        }
        JsonObject first = shipments.get(0).getAsJsonObject();
        JsonObject address = first.getAsJsonObject("shippingAddress");
        return json(FullOrderHistoryDetailsResponse.class, "success", true, "statusCode", "1", "shipmentDetails", shipments,
                "guestToken", guest ? order.guestToken : "", "invoiceDetailsLink", "",
                "shippingAddress", json(BillingAddress.class, "street", address.get("street"), "street2", address.get("street2"),
                        "city", address.get("city"), "state", address.get("state"), "zipCode", address.get("zipCode"), "country", address.get("country")),
                "shippingMethod", first.get("shippingMethod"), "paymentDetails", first.get("paymentDetails"),
                "giftOptionSummary", json(GiftOptionSummary.class, "giftWrapOption", order.giftWrapOption, "giftWrapPrice",
                        Catalog.money(server, request, order.giftWrap), "giftTo", order.giftTo, "giftFrom", order.giftFrom, "giftMessage", order.giftMessage));
    }

    // ---- order history ----

    /** A page of the signed-in shopper's orders, newest first, within the chosen date range (days, or "all"). */
    private Object history(ShopServer.Request request) {
        if (server.expired(request) || server.account(request) == null) {
            return json(OrderHistoryResponse.class, "statusCode", "20");
        }
        String range = "all";
        JsonArray ranges = new JsonArray();
        for (String[] r : DATE_RANGES) {
            range = r[0].equals(request.param("dateRange")) || r[1].equalsIgnoreCase(request.param("dateRange")) ? r[0] : range;
            ranges.add(json(ReturnReasonsResponse.class, "name", r[1], "value", r[0], "displayName", r[1], "label", r[1]));
        }
        LocalDate from = range.matches("\\d+") ? LocalDate.now().minusDays(Long.parseLong(range)) : LocalDate.MIN;
        List<Order> matching = new ArrayList<>();
        for (Order order : orders(server, request)) {
            if (!LocalDate.parse(order.date).isBefore(from)) {
                matching.add(0, order);
            }
        }
        int page = Math.max(1, request.has("pageNum") ? Integer.parseInt(request.param("pageNum")) : 1);
        JsonArray list = new JsonArray();
        JsonArray details = new JsonArray();
        for (Order order : matching.subList(Math.min(matching.size(), (page - 1) * PAGE_SIZE), Math.min(matching.size(), page * PAGE_SIZE))) {
            List<String> images = new ArrayList<>();
            order.shipments.stream().filter(s -> !s.giftCert).forEach(s -> images.add(Catalog.image(server, Catalog.product(server, s.code))));
            list.add(json(OrderHistoryModel.class, "invoice", order.invoice, "date", order.date,
                    "total", Catalog.money(server, request, order.total), "paymentType", order.paymentType, "paymentURL", paymentUrl(order), "imageURLs", images));
            details.add(details(request, order, order.shipments.get(0)));
        }
        return json(OrderHistoryResponse.class, "statusCode", "1", "selectedDateRange", range, "dateRangeList", ranges,
                "totalPages", (matching.size() + PAGE_SIZE - 1) / PAGE_SIZE, "orderCount", matching.size(), "orders", list, "orderDetails", details);
    }

    /** The full details of one of the shopper's orders, by its invoice number. */
    private Object fullOrder(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(FullOrderHistoryDetailsResponse.class, "statusCode", "20", "success", false);
        }
        Order order = ownOrder(request, request.param("invoiceNum"));
        return order != null ? full(request, order, server.account(request) == null)
                : json(FullOrderHistoryDetailsResponse.class, "success", false, "statusCode", "1", "statusMsg", "We could not find this order");
    }

    /** A guest's order: the one the path names (…/invoice/e-mail of the order), else the device's latest. */
    private Object guestOrder(ShopServer.Request request) {
        String path = ShopServer.pathOf(Constants.ORDER_HISTORY_GUEST_URL);
        String[] named = request.path.length() > path.length() + 1 ? request.path.substring(path.length() + 1).split("/", 2) : new String[0];
        List<Order> own = orders(server, request);
        Order order = named.length == 0 ? (own.isEmpty() ? null : own.get(own.size() - 1)) : byInvoice(named[0]);
        if (named.length > 0 && order != null && (named.length < 2 || !order.email.equalsIgnoreCase(named[1]))) {
            order = null;
        }
        return order != null ? full(request, order, true)
                : json(FullOrderHistoryDetailsResponse.class, "success", false, "statusCode", "1", "statusMsg", "We could not find your order");
    }

    /** Cancels a shipment that is still processing and puts its units back in stock. */
    private Object cancel(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(GenericSuccessResponse.class, "statusCode", "20", "success", false);
        }
        Object[] found = "on".equals(request.param("selected0")) ? shipment(request, request.param("shipmentID0")) : null;
        Shipment shipment = found == null ? null : (Shipment) found[1];
        if (shipment == null || !PROCESSING.equals(shipment.status)) {
            return json(GenericSuccessResponse.class, "success", false, "statusCode", "1",
                    "errorMsg", shipment == null ? "We could not find this shipment" : "This shipment can no longer be cancelled");
        }
        shipment.status = CANCELLED;
        restock(server, shipment, shipment.quantity);
        return json(GenericSuccessResponse.class, "success", true, "statusCode", "1", "msg0", "Your order was cancelled");
    }

    /** The reasons a shipment can be returned for. */
    private Object returnReasons(ShopServer.Request request) {
        JsonArray reasons = new JsonArray();
        for (String[] reason : RETURN_REASONS) {
            reasons.add(json(ReturnReasonsResponse.class, "name", reason[1], "value", reason[0], "displayName", reason[1], "label", reason[1]));
        }
        return reasons;
    }

    /** Requests the return of a shipment of the invoice for one of the return reasons. */
    private Object returnShipment(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(ManageFavoriteResponse.class, "statusCode", "20", "success", "false");
        }
        Object[] found = shipment(request, request.param("shipmentID0"));
        String reason = null;
        for (String[] r : RETURN_REASONS) {
            reason = r[0].equals(request.param("reason0")) || r[1].equalsIgnoreCase(request.param("reason0")) ? r[1] : reason;
        }
        String problem = found == null || !((Order) found[0]).invoice.equals(request.param("invoice")) ? "We could not find this item"
                : reason == null ? "Please select a reason for the return"
                : !returnable((Shipment) found[1]) ? "This item can no longer be returned" : null;
        if (problem != null) {
            return json(ManageFavoriteResponse.class, "success", "false", "statusCode", "1", "statusMessage", problem, "title", "Return", "body", problem);
        }
        Shipment shipment = (Shipment) found[1];
        shipment.status = RETURN_REQUESTED;
        shipment.returnReason = reason;
        return json(ManageFavoriteResponse.class, "success", "true", "statusCode", "1", "title", "Return requested",
                "body", "Your return was requested", "statusMessage", "Your return was requested",
                "returnlabel", server.baseUrl() + "web/return-label?shipment=" + shipment.shipmentId);
    }

    private static boolean returnable(Shipment s) {
        return (PROCESSING.equals(s.status) || SHIPPED.equals(s.status)) && s.exchange == null && !s.giftCert;
    }

    /** Exchanges a shipment for another size (or product) that is in stock. */
    private Object exchange(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(ExchangeResponse.class, "statusCode", "20", "success", false);
        }
        Object[] found = shipment(request, request.param("shipmentId"));
        String code = request.has("code") ? request.param("code") : found == null ? "" : ((Shipment) found[1]).code;
        JsonObject product = Catalog.product(server, code);
        String problem = found == null || !((Order) found[0]).invoice.equals(request.param("invoice")) ? "We could not find this item"
                : !returnable((Shipment) found[1]) ? "This item can no longer be exchanged"
                : product == null || Catalog.stock(product, request.param("size")) <= 0 ? "This size is not available" : null;
        if (problem != null) {
            return json(ExchangeResponse.class, "success", false, "statusCode", "1", "statusMessage", problem);
        }
        Shipment shipment = (Shipment) found[1];
        shipment.exchange = new JsonObject();
        shipment.exchange.addProperty("code", product.get("code").getAsString());
        shipment.exchange.addProperty("size", request.param("size"));
        shipment.exchange.addProperty("color", product.getAsJsonArray("colors").get(0).getAsString());
        return json(ExchangeResponse.class, "success", true, "statusCode", "1", "statusMessage", "Your exchange was requested", "returnlabel", "");
    }

    /** Cancels the exchange asked for a shipment. */
    private Object cancelExchange(ShopServer.Request request) {
        Object[] found = shipment(request, request.param("shipmentID"));
        Shipment shipment = found == null ? null : (Shipment) found[1];
        boolean ok = shipment != null && shipment.exchange != null;
        if (ok) {
            shipment.exchange = null;
        }
        return json(GenericSuccessResponse.class, "success", ok, "statusCode", "1",
                "errorMsg", ok ? "" : "There is no exchange to cancel for this item");
    }

    /** A buy-now cart of one unit of bnCode in bnSize, checked out instead of the bag (CheckoutApi.lines). */
    private Object buyNow(ShopServer.Request request) {
        JsonObject product = Catalog.product(server, request.param("bnCode"));
        if (product == null || Catalog.stock(product, request.param("bnSize")) <= 0) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "This size is not available");
        }
        JsonObject line = new JsonObject();
        line.addProperty("code", product.get("code").getAsString());
        line.addProperty("size", request.param("bnSize"));
        line.addProperty("quantity", 1);
        CheckoutApi.checkout(server, request).buyNow = line;
        return json(GenericSuccessResponse.class, "success", true, "numItems", 1);
    }

    /** The payment status of an Alipay/WeChat Pay order; nothing is charged, so a recorded order counts as paid. */
    private Object weChatStatus(ShopServer.Request request) {
        // nothing is charged here: an order is paid only once its payment was recorded, which no wallet does
        Order order = ownOrder(request, request.param("invoicenum"));
        boolean paid = order != null && order.paid;
        return json(GenericSuccessResponse.class, "success", paid, "statusCode", "1",
                "errorMsg", paid ? "" : order == null ? "No Alipay or WeChat Pay order with this number"
                        : "Order " + order.invoice + " is not paid yet");
    }

    // ---- special orders and items on hold (special orders recorded by BagApi) ----

    private List<JsonObject> specialOrderList(ShopServer.Request request) {
        return server.state(request, "specialOrders", CopyOnWriteArrayList::new);
    }

    /** The special orders (BagApi's SpecialOrderDetails JSON), their actions as their status and the stock allow. */
    private Object specialOrders(ShopServer.Request request) {
        List<JsonObject> all = new ArrayList<>(specialOrderList(request));
        int size = request.has("pageSize") ? Math.max(1, Integer.parseInt(request.param("pageSize"))) : PAGE_SIZE;
        int page = Math.max(1, request.has("pageNum") ? Integer.parseInt(request.param("pageNum")) : 1);
        JsonArray details = new JsonArray();
        for (JsonObject special : all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size))) {
            JsonObject product = Catalog.product(server, special.get("code").getAsString());
            boolean open = !CANCELLED.equals(special.get("status").getAsString());
            JsonObject shown = special.deepCopy();
            shown.addProperty("showCancel", open);
            shown.addProperty("showRemove", !open);
            shown.addProperty("showAddToBag", open && Catalog.stock(product, special.get("size").getAsString()) > 0);
            details.add(shown);
        }
        List<String> pages = new ArrayList<>();
        for (int i = 1; i <= (all.size() + size - 1) / size; i++) {
            pages.add(String.valueOf(i));
        }
        return json(SpecialOrderHistoryResponse.class, "orderCount", all.size(), "totalPage", pages.size(),
                "msg", all.isEmpty() ? "You have no special orders" : "", "specialOrderDetails", details, "pagination", pages);
    }

    private JsonObject specialOrder(ShopServer.Request request, String id) {
        for (JsonObject special : specialOrderList(request)) {
            String orderId = special.get("orderID").getAsString();
            if (orderId.equals(id) || orderId.replaceAll("\\D", "").equals(id)) {
                return special;
            }
        }
        return null;
    }

    /** Action "cancel" cancels a special order, any other action removes it from the list ("addToBag" into the bag). */
    private Object removeSpecialOrder(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(UpdateOrderStatusResponse.class, "statusCode", "20", "success", false);
        }
        JsonObject special = specialOrder(request, request.param("orderId"));
        if (special == null) {
            return json(UpdateOrderStatusResponse.class, "success", false, "statusCode", "1", "reason", "We could not find this special order");
        }
        if ("cancel".equalsIgnoreCase(request.param("action"))) {
            special.addProperty("status", CANCELLED);
        } else {
            if ("addToBag".equalsIgnoreCase(request.param("action"))) {
                BagApi.Line line = new BagApi.Line();
                line.code = special.get("code").getAsString();
                line.size = special.get("size").getAsString();
                line.quantity = 1;
                BagApi.add(BagApi.lines(server, request, "bag"), line);
            }
            specialOrderList(request).remove(special);
        }
        return json(UpdateOrderStatusResponse.class, "success", true, "statusCode", "1", "reason", "");
    }

    /** Special orders whose size is back in stock are held for the shopper for three days. */
    private Object holds(ShopServer.Request request) {
        JsonArray holds = new JsonArray();
        for (JsonObject special : specialOrderList(request)) {
            JsonObject product = Catalog.product(server, special.get("code").getAsString());
            String size = special.get("size").getAsString();
            if (!CANCELLED.equals(special.get("status").getAsString()) && Catalog.stock(product, size) > 0) {
                Map<String, String> heldUntil = server.state(request, "holds", java.util.concurrent.ConcurrentHashMap::new);
                String until = heldUntil.computeIfAbsent(special.get("orderID").getAsString(), id -> LocalDate.now().plusDays(3).toString());
                boolean expired = LocalDate.parse(until).isBefore(LocalDate.now());
                double price = product.get("price").getAsDouble(), retail = product.get("retailPrice").getAsDouble();
                List<String> images = new ArrayList<>();
                images.add(Catalog.image(server, product));
                holds.add(json(HoldItems.class, "siteFlag", "R", "id", Integer.parseInt(special.get("orderID").getAsString().replaceAll("\\D", "")),
                        "name", product.get("name").getAsString(), "brand", product.get("brand").getAsString(),
                        "color", product.getAsJsonArray("colors").get(0).getAsString(), "size", size, "code", product.get("code").getAsString(),
                        "price", price, "priceDisplay", Catalog.money(server, request, price), "retailPrice", retail,
                        "retailPriceDisplay", Catalog.money(server, request, retail), "onSale", price < retail, "isFavorite", false,
                        "dpImages", images, "imageURL", images.get(0), "expireDate", until, "expired", expired,
                        "cannotAdd2Bag", expired, "cannotAdd2BagMsg", expired ? "This hold has expired" : "",
                        "department", AccountApi.departmentName(server, product), "unisexImageSelect", false));
            }
        }
        return json(HoldItemsResponse.class, "success", true, "holdItems", holds, "msg", holds.size() == 0 ? "You have no items on hold" : "");
    }

    /** Releases a held item by cancelling its special order. */
    private Object cancelHold(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(CancelHoldItemResponse.class, "statusCode", "20", "success", false);
        }
        JsonObject special = specialOrder(request, request.param("holdID"));
        if (special == null) {
            return json(CancelHoldItemResponse.class, "success", false, "statusCode", "1", "msg", "We could not find this item");
        }
        special.addProperty("status", CANCELLED);
        return json(CancelHoldItemResponse.class, "success", true, "statusCode", "1", "msg", "The item is no longer held for you");
    }

    // ---- beauty reorder ----

    /** The beauty products of the shopper's past orders, newest first, one entry per product and size. */
    private Object beautyReorder(ShopServer.Request request) {
        List<JsonObject> items = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        List<Order> orders = orders(server, request);
        for (int i = orders.size() - 1; i >= 0; i--) {
            for (Shipment s : orders.get(i).shipments) {
                JsonObject product = s.giftCert ? null : Catalog.product(server, s.code);
                if (product != null && product.get("isBeauty").getAsBoolean() && !CANCELLED.equals(s.status) && seen.add(s.code + "|" + s.size)) {
                    double price = product.get("price").getAsDouble(), retail = product.get("retailPrice").getAsDouble();
                    items.add(json(BeautyReorderObject.class, "productCode", s.code, "productName", product.get("name").getAsString(),
                            "brandName", product.get("brand").getAsString(), "color", product.getAsJsonArray("colors").get(0).getAsString(),
                            "size", s.size, "department", AccountApi.departmentName(server, product), "imageURL", Catalog.image(server, product),
                            "price", CheckoutApi.usd(price), "retailPrice", CheckoutApi.usd(retail),
                            "displayPrice", Catalog.money(server, request, price), "displayRetailPrice", Catalog.money(server, request, retail),
                            "orderDate", orders.get(i).date, "isOnSale", price < retail, "isSoldOut", Catalog.stock(product, s.size) <= 0));
                }
            }
        }
        int page = Math.max(1, request.has("pageNum") ? Integer.parseInt(request.param("pageNum")) : 1);
        JsonArray pageItems = new JsonArray();
        items.subList(Math.min(items.size(), (page - 1) * PAGE_SIZE), Math.min(items.size(), page * PAGE_SIZE)).forEach(pageItems::add);
        return json(BeautyReorderResponse.class, "success", true, "numberOfPages", (items.size() + PAGE_SIZE - 1) / PAGE_SIZE,
                "reorderItems", pageItems, "backInStockPopup", json(BackInStockMessages.class, "title", "Notify me",
                        "bodyDescription1", "We will email you when this item is back in stock", "tyTitle", "Thank you"));
    }
}
