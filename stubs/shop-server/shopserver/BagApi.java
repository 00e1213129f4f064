/*
 * Part of the shop server stand-in (see ShopServer): the shopping bag, saved-for-later, gift
 * certificates in the bag, back-in-stock and special-order requests.
 *
 * For the other areas (checkout and orders):
 *   BagApi.bag(server, request)      the bag lines as JSON objects: "code", "size", "quantity",
 *                                    "price" (unit price in US dollars), "name", "brand", "serialNumber",
 *                                    "isGiftCert", "giftRecipient", "giftMsg"
 *   BagApi.empty(server, request)    empties the bag (after an order is placed)
 *   BagApi.subtotal / count          the bag's total in US dollars / its number of units
 *   BagApi.myBag(server, request)    the bag as the app's MyBagResponse JSON (cartItems, savedForLaterItems,
 *                                    subtotal, total...), to be completed with checkout's own fields
 * State per shopper (server.state: the account, else the device; a guest's bag joins the account's
 * bag at sign-in): "bag" and "savedForLater" as List<BagApi.Line>; "backInStock" List<JsonObject>
 * ("code", "size", "email", "date"); "specialOrders" List<JsonObject> in the keys of the app's
 * SpecialOrderDetails ("orderID", "orderDate", "status", "code", "name", "brand", "size", "autoOrder"...).
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdetor.data.model.AddGiftCertToBagResponse;
import com.valdetor.data.model.CanNotFindSizeResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.EditSaveResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.GiftCertificate;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.RemoveFromSaveForLaterResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SpecialOrderDetails;
import com.valdetor.domain.common.Constants;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static shopserver.ShopServer.json;

public final class BagApi {

    /** One line of the bag or of saved-for-later. */
    public static final class Line {
        public String code;
        public String size;
        public int quantity;
        public String serial;
        public boolean giftCert;
        public boolean emailGiftCert;
        /** Gift certificates: value in US dollars, recipient e-mail and message. */
        public double amount;
        public String recipient = "";
        public String message = "";

        /** The product code: other areas read the codes in a shopper's bag through String.valueOf. */
        @Override
        public String toString() {
            return code;
        }
    }

    private static final AtomicInteger SERIALS = new AtomicInteger(1000);
    /** Units a bag holds; from HUMAN_CHECK units on, a shopper not yet verified as human (reCAPTCHA) can add no more. */
    static final int BAG_LIMIT = 20;
    static final int HUMAN_CHECK = 10;
    private static final String BAG_FULL = "bag full";
    private static final String NOT_VERIFIED = "not verified";
    private static final String GIFT_NAME = "Gift Certificate";
    private static final String CANT_SHIP = "This item ships only within the United States.";

    private final ShopServer server;

    public BagApi(ShopServer server) {
        this.server = server;
        server.route(Constants.SHOPPING_BAG_URL, this::changeBag);
        server.route(Constants.MY_BAG_URL_NEW, request -> myBag(server, request));
        server.route(Constants.SHOPPING_CART, this::checkoutCart);
        server.route(Constants.BAG_TO_SAVED, this::bagToSaved);
        server.route(Constants.SAVED_TO_BAG, this::savedToBag);
        server.route(Constants.REMOVE_FROM_SAVED_ITEM, this::removeSaved);
        server.route(Constants.EDIT_SAVE_ITEM, this::editSaved);
        server.route(Constants.SAVE_GIFT_CERTIFICATE, this::saveGiftCertificate);
        server.route(Constants.BACK_IN_STOCK_URL, this::backInStock);
        server.route(Constants.SPECIAL_ORDER_INQUIRY_URL, this::specialOrder);
    }

    // ---- for the other areas ----

    public static List<JsonObject> bag(ShopServer server, ShopServer.Request request) {
        List<JsonObject> lines = new ArrayList<>();
        for (Line line : copy(lines(server, request, "bag"))) {
            JsonObject product = line.giftCert ? null : Catalog.product(server, line.code);
            JsonObject json = new JsonObject();
            json.addProperty("code", line.code);
            json.addProperty("size", line.size);
            json.addProperty("quantity", line.quantity);
            json.addProperty("price", price(product, line));
            json.addProperty("name", product != null ? product.get("name").getAsString() : GIFT_NAME);
            json.addProperty("brand", product != null ? product.get("brand").getAsString() : GIFT_NAME);
            json.addProperty("serialNumber", line.serial);
            json.addProperty("isGiftCert", line.giftCert);
            json.addProperty("giftRecipient", line.recipient);
            json.addProperty("giftMsg", line.message);
            lines.add(json);
        }
        return lines;
    }

    public static void empty(ShopServer server, ShopServer.Request request) {
        lines(server, request, "bag").clear();
    }

    public static double subtotal(ShopServer server, ShopServer.Request request) {
        double total = 0;
        for (Line line : copy(lines(server, request, "bag"))) {
            total += price(line.giftCert ? null : Catalog.product(server, line.code), line) * line.quantity;
        }
        return Math.round(total * 100) / 100.0;
    }

    public static int count(ShopServer server, ShopServer.Request request) {
        int count = 0;
        for (Line line : copy(lines(server, request, "bag"))) {
            count += line.quantity;
        }
        return count;
    }

    /** The bag and saved-for-later as the app's MyBagResponse. */
    public static JsonObject myBag(ShopServer server, ShopServer.Request request) {
        List<JsonObject> items = cartItems(server, request, lines(server, request, "bag"));
        List<JsonObject> saved = cartItems(server, request, lines(server, request, "savedForLater"));
        double subtotal = subtotal(server, request);
        String usd = String.format(Locale.US, "%.2f", subtotal);
        return json(MyBagResponse.class, "cartItems", items, "savedForLaterItems", saved,
                "savedForLaterCount", saved.size(), "myBagCount", count(server, request),
                "subtotal", Catalog.money(server, request, subtotal), "total", Catalog.money(server, request, subtotal),
                "subtotalUSD", usd, "totalUSD", usd, "totalUsdFloat", usd, "preorderCount", 0,
                "checkoutCurrency", Catalog.currency(server, request).get("code").getAsString(),
                "checkoutCurrencySymbol", Catalog.currency(server, request).get("symbol").getAsString(),
                "isTotalZero", subtotal == 0, "giftWrapAllowed", true, "cantShipOutsideUSMsg", CANT_SHIP);
    }

    /** Moves the device's guest bag into the account's bag (sign-in and account creation). */
    static void moveGuestBag(ShopServer server, ShopServer.Request request, ShopServer.Request signedIn) {
        Map<String, Object> guest = server.guests.get(request.param("iphoneId"));
        @SuppressWarnings("unchecked")
        List<Line> lines = guest == null ? null : (List<Line>) guest.remove("bag");
        if (lines != null) {
            List<Line> bag = lines(server, signedIn, "bag");
            for (Line line : copy(lines)) {
                add(bag, line);
            }
        }
    }

    // ---- bag ----

    /** Adds (code0 in size0 or newSize0, qty0), removes (code0, size0) or updates (size0 to newSize0, qty0) a bag line. */
    private Object changeBag(ShopServer.Request request) {
        String action = request.param("action");
        String code = request.param("code0");
        String size = request.param("size0");
        int quantity = AccountApi.parseInt(request.param("qty0"), 0);
        List<Line> bag = lines(server, request, "bag");
        String error;
        synchronized (bag) {
            // an update that raises a line's quantity meets the same limits as an add
            Line old = action.equals("add") || action.equals("remove") ? null : find(bag, code, size, "");
            int units = count(server, request) + Math.max(1, quantity) - (old == null ? 0 : old.quantity);
            boolean grows = action.equals("add") || old != null && quantity > old.quantity;
            boolean human = server.<Map<String, String>>state(request, "captcha", ConcurrentHashMap::new).containsKey("verified");
            if (grows && units > BAG_LIMIT) {
                error = BAG_FULL;
            } else if (grows && units > HUMAN_CHECK && !human) {
                error = NOT_VERIFIED;
            } else if (action.equals("add")) {
                error = addToBag(bag, code, size.isEmpty() ? request.param("newSize0") : size, Math.max(1, quantity));
            } else {
                Line line = find(bag, code, size, "");
                if (line == null) {
                    error = "This item is no longer in your bag.";
                } else if (action.equals("remove")) {
                    bag.remove(line);
                    error = null;
                } else {
                    error = update(bag, line, request.param("newSize0"), quantity, true);
                }
            }
        }
        if (error == BAG_FULL) {
            return json(GenericSuccessResponse.class, "success", false, "hasReachedBagLimit", true,
                    "limitPopupTitle", "Your bag is full", "limitPopupContent", "A bag holds up to " + BAG_LIMIT
                            + " items. Remove some or check out before adding more.",
                    "showMoveToFav", server.account(request) != null, "numItems", count(server, request));
        }
        if (error == NOT_VERIFIED) {
            return json(GenericSuccessResponse.class, "success", false, "hasReachedBagLimit", true, "reCAPTCHA", true,
                    "eligibleReCAPTCHA", true, "numItems", count(server, request));
        }
        if (error != null) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", error,
                    "numItems", count(server, request));
        }
        return json(GenericSuccessResponse.class, "success", true, "numItems", count(server, request));
    }

    /**
     * The lines being checked out (CheckoutApi: the bag, or a buy-now line) priced with the shopper's
     * checkout choices; an unknown token is an expired session.
     */
    private Object checkoutCart(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(MyBagResponse.class, "statusCode", "20", "statusMsg", "Please sign in again.");
        }
        CheckoutApi.Totals totals = CheckoutApi.totals(server, request);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject line : totals.lines) {
            if (line.has("isGiftCert") && line.get("isGiftCert").getAsBoolean()) {
                String price = Catalog.money(server, request, line.get("price").getAsDouble());
                items.add(json(CartItem.class, "code", line.get("code").getAsString(), "size", line.get("size").getAsString(),
                        "quantity", line.get("quantity").getAsInt(), "productName", GIFT_NAME, "brandName", GIFT_NAME,
                        "price", price, "retailPrice", price, "serialNumber", line.get("serialNumber").getAsString(),
                        "isGiftCert", true, "giftRecipient", line.get("giftRecipient").getAsString(),
                        "giftMsg", line.get("giftMsg").getAsString()));
                continue;
            }
            JsonObject product = Catalog.product(server, line.get("code").getAsString());
            items.add(item(server, request, CartItem.class, product, line.get("size").getAsString(), line.get("quantity").getAsInt(),
                    line.has("serialNumber") ? line.get("serialNumber").getAsString() : "", shipping(server, request, product)));
        }
        String usd = String.format(Locale.US, "%.2f", totals.total);
        CheckoutApi.Checkout checkout = CheckoutApi.checkout(server, request);
        // a store credit asked for waits for the e-mailed code: the review offers the verification
        boolean verify = server.account(request) != null && !checkout.verificationCode.isEmpty() && !checkout.storeCreditVerified;
        return json(MyBagResponse.class, "statusCode", "0", "cartItems", items, "myBagCount", totals.count,
                "storeCreditVerificationRequiredMsg", verify ? "Please verify your e-mail address to use your store credit" : "",
                "savedForLaterCount", lines(server, request, "savedForLater").size(),
                "subtotal", Catalog.money(server, request, totals.subtotal),
                "subtotalUSD", String.format(Locale.US, "%.2f", totals.subtotal),
                "couponCode", checkout.promoCode, "couponDiscount", checkout.promoCode.isEmpty() ? "" : Catalog.money(server, request, totals.discount),
                "shippingCost", Catalog.money(server, request, totals.shipping), "shippingOption",
                checkout.shippingOption.isEmpty() ? "" : CheckoutApi.shippingOption(server, checkout.shippingOption).get("name").getAsString(),
                "giftWrapPrice", Catalog.money(server, request, totals.giftWrap),
                "giftCredit", checkout.giftCertificate.isEmpty() ? "" : Catalog.money(server, request, totals.giftCertificate),
                "storeCreditApplied", Catalog.money(server, request, totals.storeCredit),
                "loyaltyRewardCredit", Catalog.money(server, request, totals.rewards),
                "tax", Catalog.money(server, request, 0), "total", Catalog.money(server, request, totals.total),
                "totalAmount", Catalog.money(server, request, totals.total), "totalUSD", usd, "totalUsdFloat", usd,
                "isTotalZero", totals.total == 0, "preorderCount", 0, "giftWrapAllowed", true, "cantShipOutsideUSMsg", CANT_SHIP);
    }

    private String addToBag(List<Line> bag, String code, String size, int quantity) {
        JsonObject product = Catalog.product(server, code);
        if (product == null) {
            return "This item is no longer available.";
        }
        size = sizeOf(product, size);
        if (size == null) {
            return "Please select a size.";
        }
        Line line = find(bag, product.get("code").getAsString(), size, "");
        String error = stockError(product, size, quantity + (line == null ? 0 : line.quantity));
        if (error != null) {
            return error;
        }
        Line added = new Line();
        added.code = product.get("code").getAsString();
        added.size = size;
        added.quantity = quantity;
        add(bag, added);
        return null;
    }

    /** Changes a line's size and/or quantity, checking stock when the line is in the bag. */
    private String update(List<Line> lines, Line line, String newSize, int quantity, boolean inBag) {
        if (line.giftCert) {
            return null;
        }
        JsonObject product = Catalog.product(server, line.code);
        if (product == null) {
            return "This item is no longer available.";
        }
        String size = newSize.isEmpty() ? line.size : sizeOf(product, newSize);
        if (size == null) {
            return "Please select a size.";
        }
        int units = quantity > 0 ? quantity : line.quantity;
        Line other = size.equalsIgnoreCase(line.size) ? null : find(lines, line.code, size, "");
        if (inBag) {
            String error = stockError(product, size, units + (other == null ? 0 : other.quantity));
            if (error != null) {
                return error;
            }
        }
        if (other != null) {
            lines.remove(line);
            other.quantity += units;
        } else {
            line.size = size;
            line.quantity = units;
        }
        return null;
    }

    // ---- saved for later ----

    private Object bagToSaved(ShopServer.Request request) {
        String error = move(request, "bag", "savedForLater", false);
        return json(GenericSuccessResponse.class, "success", error == null, "errorMsg", error,
                "numItems", count(server, request));
    }

    private Object savedToBag(ShopServer.Request request) {
        // a saved line moved to the bag meets the same limits as an add
        Line saved = find(lines(server, request, "savedForLater"), request.param("code"), request.param("size"), request.param("serial"));
        int units = count(server, request) + (saved == null ? 0 : saved.quantity);
        boolean human = server.<Map<String, String>>state(request, "captcha", ConcurrentHashMap::new).containsKey("verified");
        if (saved != null && (units > BAG_LIMIT || units > HUMAN_CHECK && !human)) {
            return json(GenericSuccessResponse.class, "success", false, "hasReachedBagLimit", true,
                    "reCAPTCHA", units <= BAG_LIMIT, "eligibleReCAPTCHA", units <= BAG_LIMIT, "numItems", count(server, request));
        }
        String error = move(request, "savedForLater", "bag", true);
        return json(GenericSuccessResponse.class, "success", error == null, "errorMsg", error,
                "numItems", count(server, request));
    }

    /** Moves the line named by code, size and serial from one list to the other. */
    private String move(ShopServer.Request request, String from, String to, boolean checkStock) {
        List<Line> source = lines(server, request, from);
        List<Line> target = lines(server, request, to);
        synchronized (lines(server, request, "bag")) { // one lock, so moves both ways can't deadlock
            Line line = find(source, request.param("code"), request.param("size"), request.param("serial"));
            if (line == null) {
                return "This item could not be found.";
            }
            if (checkStock && !line.giftCert) {
                JsonObject product = Catalog.product(server, line.code);
                Line there = find(target, line.code, line.size, "");
                String error = product == null ? "This item is no longer available."
                        : stockError(product, line.size, line.quantity + (there == null ? 0 : there.quantity));
                if (error != null) {
                    return error;
                }
            }
            source.remove(line);
            add(target, line);
        }
        return null;
    }

    private Object removeSaved(ShopServer.Request request) {
        List<Line> saved = lines(server, request, "savedForLater");
        Line line;
        synchronized (saved) {
            line = find(saved, request.param("code"), request.param("size"), request.param("serial"));
            if (line != null) {
                saved.remove(line);
            }
        }
        return json(RemoveFromSaveForLaterResponse.class, "success", line != null, "savedForLaterCount", saved.size());
    }

    /** Changes the size (newSize) and quantity (qty) of a saved line, or of a bag line when savedForLater is false. */
    private Object editSaved(ShopServer.Request request) {
        boolean inBag = request.param("savedForLater").equals("false");
        List<Line> lines = lines(server, request, inBag ? "bag" : "savedForLater");
        String error;
        synchronized (lines) {
            Line line = find(lines, request.param("code"), request.param("size"), "");
            error = line == null ? "This item could not be found."
                    : update(lines, line, request.param("newSize"), AccountApi.parseInt(request.param("qty"), 0), inBag);
        }
        boolean outOfStock = false;
        for (Line line : copy(lines(server, request, "savedForLater"))) {
            JsonObject product = line.giftCert ? null : Catalog.product(server, line.code);
            outOfStock |= product != null && Catalog.stock(product, line.size) == 0;
        }
        return json(EditSaveResponse.class, "success", error == null, "count", count(server, request),
                "total", Catalog.money(server, request, subtotal(server, request)),
                "savedForLaterCount", lines(server, request, "savedForLater").size(),
                "isOutOfStockItem", outOfStock, "preOrderCount", 0);
    }

    // ---- gift certificates ----

    /**
     * Adds (mode=create) a gift certificate of the amount in its code to the bag, or changes the one
     * whose serial ends in egcId. A recipient makes it an e-mail certificate.
     */
    private Object saveGiftCertificate(ShopServer.Request request) {
        String digits = request.param("code").replaceAll("\\D", "");
        double amount = digits.isEmpty() ? 0 : Double.parseDouble(digits);
        boolean offered = false;
        for (JsonElement value : server.catalog.getAsJsonArray("giftCertificateAmounts")) {
            offered |= value.getAsDouble() == amount;
        }
        String recipient = request.param("recip");
        if (!offered) {
            return json(AddGiftCertToBagResponse.class, "success", false, "msg1", "Please choose an amount.");
        }
        if (!recipient.isEmpty() && !AccountApi.validEmail(recipient)) {
            return json(AddGiftCertToBagResponse.class, "success", false, "msg1", "Please enter a valid e-mail address.");
        }
        List<Line> bag = lines(server, request, "bag");
        Line line;
        synchronized (bag) {
            if (request.param("mode").equals("create")) {
                line = new Line();
                line.serial = "GC" + SERIALS.incrementAndGet();
                line.quantity = 1;
                line.giftCert = true;
                line.size = "One Size";
                bag.add(line);
            } else {
                line = find(bag, "", "", "GC" + request.param("egcId"));
                if (line == null) {
                    return json(AddGiftCertToBagResponse.class, "success", false, "msg1", "This gift certificate is no longer in your bag.");
                }
            }
            line.code = request.param("code");
            line.amount = amount;
            line.emailGiftCert = !recipient.isEmpty();
            line.recipient = recipient;
            line.message = request.param("msg");
        }
        return json(AddGiftCertToBagResponse.class, "success", true, "msg1", GIFT_NAME,
                "msg13", line.emailGiftCert ? "E-mail " + GIFT_NAME : GIFT_NAME,
                "msg5", Catalog.money(server, request, amount));
    }

    // ---- back in stock and special orders ----

    private Object backInStock(ShopServer.Request request) {
        JsonObject product = Catalog.product(server, request.param("code"));
        String size = product == null ? null : sizeOf(product, request.param("size"));
        String email = email(request);
        String error = product == null ? "This item is no longer available."
                : size == null ? "Please select a size."
                : Catalog.stock(product, size) > 0 ? "This size is in stock: you can add it to your bag."
                : email.isEmpty() ? "Please enter your e-mail address." : null;
        if (error != null) {
            return json(CanNotFindSizeResponse.class, "success", false, "errorMsg", error);
        }
        List<JsonObject> requests = server.state(request, "backInStock", () -> Collections.synchronizedList(new ArrayList<>()));
        JsonObject notice = new JsonObject();
        notice.addProperty("code", product.get("code").getAsString());
        notice.addProperty("size", size);
        notice.addProperty("email", email);
        notice.addProperty("date", LocalDate.now().toString());
        synchronized (requests) {
            requests.removeIf(old -> old.get("code").equals(notice.get("code")) && old.get("size").equals(notice.get("size")));
            requests.add(notice);
        }
        return json(CanNotFindSizeResponse.class, "success", true);
    }

    private Object specialOrder(ShopServer.Request request) {
        JsonObject product = Catalog.product(server, request.param("productCode"));
        String size = product == null ? null : sizeOf(product, request.param("specialSizeValueField"));
        String email = email(request);
        String error = product == null ? "This item is no longer available."
                : size == null ? "Please select a size."
                : email.isEmpty() ? "Please enter your e-mail address." : null;
        if (error != null) {
            return json(CanNotFindSizeResponse.class, "success", false, "errorMsg", error);
        }
        double price = product.get("price").getAsDouble();
        double retail = product.get("retailPrice").getAsDouble();
        List<JsonObject> orders = server.state(request, "specialOrders", () -> Collections.synchronizedList(new ArrayList<>()));
        orders.add(json(SpecialOrderDetails.class, "orderID", "SO" + SERIALS.incrementAndGet(),
                "orderDate", LocalDate.now().toString(), "status", "Requested",
                "code", product.get("code").getAsString(), "name", product.get("name").getAsString(),
                "brand", product.get("brand").getAsString(), "color", color(product),
                "size", size, "sizeLabel", size, "department", AccountApi.departmentName(server, product),
                "categoryName", categoryName(server, product), "imageURL", Catalog.image(server, product),
                "price", price, "retailPrice", retail, "priceDisplay", Catalog.money(server, request, price),
                "retailPriceDisplay", Catalog.money(server, request, retail), "isOnSale", price < retail,
                "autoOrder", request.param("autoOrderValueField"), "showCancel", true, "showRemove", false,
                "showViewOrder", false, "showAddToBag", false));
        return json(CanNotFindSizeResponse.class, "success", true);
    }

    /** The e-mail given, else the signed-in account's. */
    private String email(ShopServer.Request request) {
        ShopServer.Account account = server.account(request);
        return request.has("email") ? request.param("email") : account != null ? account.email : "";
    }

    // ---- lines ----

    static List<Line> lines(ShopServer server, ShopServer.Request request, String area) {
        return server.state(request, area, () -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static List<Line> copy(List<Line> lines) {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /** The line with this serial, else the one with this code and size (any size when size is empty). */
    private static Line find(List<Line> lines, String code, String size, String serial) {
        synchronized (lines) {
            for (Line line : lines) {
                if (!serial.isEmpty() && serial.equals(line.serial)) {
                    return line;
                }
            }
            for (Line line : lines) {
                if (line.code.equalsIgnoreCase(code) && (size.isEmpty() || line.size.equalsIgnoreCase(size))) {
                    return line;
                }
            }
            return null;
        }
    }

    /** Adds a line, joining a product line of the same code and size. */
    static void add(List<Line> lines, Line line) {
        synchronized (lines) {
            Line same = line.giftCert ? null : find(lines, line.code, line.size, "");
            if (same != null) {
                same.quantity += line.quantity;
            } else {
                if (line.serial == null) {
                    line.serial = "SN" + SERIALS.incrementAndGet();
                }
                lines.add(line);
            }
        }
    }

    /** The product's size as the catalog spells it; a product of one size needs none. Null when unknown. */
    private static String sizeOf(JsonObject product, String size) {
        List<JsonElement> sizes = new ArrayList<>();
        product.getAsJsonArray("sizes").forEach(sizes::add);
        if ((size.isEmpty() || size.equalsIgnoreCase("all")) && sizes.size() == 1) {
            return sizes.get(0).getAsJsonObject().get("size").getAsString();
        }
        for (JsonElement entry : sizes) {
            if (entry.getAsJsonObject().get("size").getAsString().equalsIgnoreCase(size)) {
                return entry.getAsJsonObject().get("size").getAsString();
            }
        }
        return null;
    }

    private static String stockError(JsonObject product, String size, int units) {
        int stock = Catalog.stock(product, size);
        if (stock == 0) {
            return "Sorry, size " + size + " is sold out.";
        }
        return units > stock ? "Sorry, only " + stock + " left in size " + size + "." : null;
    }

    private static double price(JsonObject product, Line line) {
        return product != null ? product.get("price").getAsDouble() : line.amount;
    }

    private static String color(JsonObject product) {
        return product.getAsJsonArray("colors").size() > 0 ? product.getAsJsonArray("colors").get(0).getAsString() : "";
    }

    static String categoryName(ShopServer server, JsonObject product) {
        JsonObject department = Catalog.find(server, "departments", product.get("department").getAsString());
        if (department != null) {
            for (JsonElement category : department.getAsJsonArray("categories")) {
                if (category.getAsJsonObject().get("code").getAsString().equals(product.get("category").getAsString())) {
                    return category.getAsJsonObject().get("name").getAsString();
                }
            }
        }
        return product.get("category").getAsString();
    }

    private static List<JsonObject> cartItems(ShopServer server, ShopServer.Request request, List<Line> lines) {
        List<JsonObject> items = new ArrayList<>();
        for (Line line : copy(lines)) {
            JsonObject product = line.giftCert ? null : Catalog.product(server, line.code);
            if (product != null) {
                items.add(item(server, request, CartItem.class, product, line.size, line.quantity, line.serial,
                        shipping(server, request, product)));
            } else if (line.giftCert) {
                List<JsonObject> values = new ArrayList<>();
                for (JsonElement value : server.catalog.getAsJsonArray("giftCertificateAmounts")) {
                    values.add(json(GiftCertificate.class, "code", "GC" + value.getAsInt(),
                            "emailCode", "EGC" + value.getAsInt(),
                            "displayValue", Catalog.money(server, request, value.getAsDouble())));
                }
                String price = Catalog.money(server, request, line.amount);
                items.add(json(CartItem.class, "code", line.code, "size", line.size, "quantity", line.quantity,
                        "productName", GIFT_NAME, "brandName", GIFT_NAME, "color", "", "price", price,
                        "retailPrice", price, "priceUSD", String.format(Locale.US, "%.2f", line.amount),
                        "serialNumber", line.serial, "isGiftCert", true, "isEmailGiftCert", line.emailGiftCert,
                        "giftRecipient", line.recipient, "giftMsg", line.message, "giftCertList", values));
            }
        }
        return items;
    }

    /** The flags of a product that ships only within the US (catalog "usOnly") sent elsewhere: to the chosen checkout address, else the shopper's country. */
    private static Object[] shipping(ShopServer server, ShopServer.Request request, JsonObject product) {
        String shipTo = CheckoutApi.chosenCountry(server, request);
        boolean cant = product.has("usOnly") && product.get("usOnly").getAsBoolean()
                && !(shipTo != null ? shipTo : Catalog.country(server, request).get("code").getAsString()).equals("US");
        return new Object[] {"cantShipOutsideUS", cant, "unShippableMsg", cant ? CANT_SHIP : ""};
    }

    /** A product as a CartItem (or FavoriteItem) in this size and quantity, with its sizes and stock. */
    static JsonObject item(ShopServer server, ShopServer.Request request, Class<?> model, JsonObject product,
                           String size, int quantity, String serial, Object... more) {
        double price = product.get("price").getAsDouble();
        double retail = product.get("retailPrice").getAsDouble();
        List<JsonObject> sizes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (JsonElement element : product.getAsJsonArray("sizes")) {
            String name = element.getAsJsonObject().get("size").getAsString();
            int stock = element.getAsJsonObject().get("stock").getAsInt();
            names.add(name);
            sizes.add(json(Size.class, "size", name, "sizeLabel", name, "quantity", stock, "instock", stock > 0,
                    "outOfStock", stock == 0, "quantityStatus", stock == 0 ? "Sold Out" : stock < 3 ? "Only " + stock + " Left" : "In Stock",
                    "price", Catalog.money(server, request, price), "retailPrice", Catalog.money(server, request, retail),
                    "formattedPrice", Catalog.money(server, request, price),
                    "formattedRetailPrice", Catalog.money(server, request, retail), "selected", name.equalsIgnoreCase(size)));
        }
        boolean soldOut = size == null || size.isEmpty() ? AccountApi.totalStock(product) == 0 : Catalog.stock(product, size) < quantity;
        List<Object> keysAndValues = new ArrayList<>(Arrays.asList("code", product.get("code").getAsString(),
                "size", size == null ? "" : size, "quantity", quantity,
                "productName", product.get("name").getAsString(), "brandName", product.get("brand").getAsString(),
                "color", color(product), "imageURL", Catalog.image(server, product),
                "price", Catalog.money(server, request, price), "retailPrice", Catalog.money(server, request, retail),
                "priceUSD", String.format(Locale.US, "%.2f", price),
                "priceAmount", String.format(Locale.US, "%.2f", Catalog.convert(server, request, price)),
                "isOnSale", price < retail, "department", AccountApi.departmentName(server, product),
                "categoryName", categoryName(server, product), "serialNumber", serial,
                "availableSizes", names, "sizeDetails", sizes, "isOutOfStock", soldOut, "isOOS", soldOut,
                "isNewArrival", product.get("isNew").getAsBoolean()));
        keysAndValues.addAll(Arrays.asList(more));
        return json(model, keysAndValues.toArray());
    }
}
