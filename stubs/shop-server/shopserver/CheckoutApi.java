/*
 * Part of the shop server stand-in (see ShopServer): checkout. Per shopper it keeps the address book
 * (area "addresses": List<Address>), the stored payment methods (area "payments": List<Payment>) and the
 * choices of the order being placed (area "checkout": Checkout). CheckoutApi.totals prices the bag with
 * those choices. Submitting records the order (OrderApi.record) and empties the bag. Nothing is charged:
 * card, PayPal, Alipay and WeChat Pay payments are only checked and recorded.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdetor.data.model.AddressFormFieldObjectModel;
import com.valdetor.data.model.AddressFormResponse;
import com.valdetor.data.model.AllBillingInfoResponse;
import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.data.model.ApplyPromoCodeResponse;
import com.valdetor.data.model.ApplyRemoveLoyaltyPointsResponse;
import com.valdetor.data.model.ApplyTriplePointsResponse;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.BillingInfo;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.CartItem;
import com.valdetor.data.model.CheckoutConfirmRewardsResponse;
import com.valdetor.data.model.CheckoutShippingAddress;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.CountryStateListResponse;
import com.valdetor.data.model.FieldErrorMessageResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.GiftOption;
import com.valdetor.data.model.MappedFieldResponse;
import com.valdetor.data.model.MyBagResponse;
import com.valdetor.data.model.PaypalClientIdResponse;
import com.valdetor.data.model.PaypalReturnResponse;
import com.valdetor.data.model.RewardPointsResponse;
import com.valdetor.data.model.RewardsResponse;
import com.valdetor.data.model.SaveGiftOptionResponse;
import com.valdetor.data.model.SaveShippingAddressResponse;
import com.valdetor.data.model.SaveShippingOptionResponse;
import com.valdetor.data.model.SetBillingOptionByIdResponse;
import com.valdetor.data.model.SetShippingAddressByIdResponse;
import com.valdetor.data.model.ShippingAndBillingAddress;
import com.valdetor.data.model.ShippingInfoResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.data.model.VerifyAddressResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.ShippingAddressFormFieldTypesEnum;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

import static shopserver.ShopServer.json;

public final class CheckoutApi {

    /** An entry of the address book, used for shipping and/or billing. */
    public static final class Address {
        public int id;
        public String name = "", street = "", street2 = "", city = "", state = "", zip = "", country = "US";
        public String telephone = "", email = "", internationalID = "", dateOfBirth = "";
        public boolean ship = true, bill;
    }

    /** A stored payment method: a card, or PayPal, Alipay or WeChat Pay (type "PayPal", "Alipay", "wechatpay"). */
    public static final class Payment {
        public String id, type, name = "", number = "", expirationDate = "", telephone = "";
        public int addressId;
    }

    /** The choices of the order being placed; 0 and "" mean none yet. */
    public static final class Checkout {
        public int shippingAddressId;
        public String paymentId = "", shippingOption = "", recipientName = "", recipientId = "";
        public String wrapType = "", giftTo = "", giftFrom = "", giftMessage = "";
        public String promoCode = "", giftCertificate = "", storeCredit = "", email = "";
        public String verificationCode = "", clientMetadataId = "";
        public boolean storeCreditVerified, cvvChecked, monthlyBonus;
        public final Set<String> rewards = new LinkedHashSet<>();
        /** A buy-now cart: this one line {code, size, quantity} is checked out instead of the bag. */
        public JsonObject buyNow;
    }

    /** The bag priced with the shopper's checkout choices, in US dollars. */
    public static final class Totals {
        public final List<JsonObject> lines = new ArrayList<>();
        public int count;
        public double subtotal, discount, shipping, giftWrap, giftCertificate, storeCredit, rewards, total;
    }

    static final double GIFT_WRAP_PRICE = 5.0;
    static final String GIFT_WRAP = "wrap", GIFT_RECEIPT = "receipt";
    private static final String[] CARDS = {"VISA", "MasterCard", "American Express", "Discover", "JCB"};

    private final ShopServer server;

    public CheckoutApi(ShopServer server) {
        this.server = server;
        server.route(Constants.START_GUEST_CHECKOUT_URL, this::startGuestCheckout);
        server.route(Constants.ADDRESS_FORM_URL, this::addressForm);
        server.route(Constants.CHECKOUT_SAVE_SHIPPING_ADDRESS_URL, this::saveCheckoutAddress);
        server.route(Constants.CHECKOUT_SAVE_SHIPPING_ADDRESS_RETURNING_URL, this::saveCheckoutAddress);
        server.route(Constants.GET_CHECKOUT_SHIPPING_OPTION_URL, this::shippingOptions);
        server.route(Constants.CHECKOUT_SAVE_SHIPPING_OPTION_URL, this::saveShippingOption);
        server.route(Constants.CHECKOUT_GET_GIFT_OPTION_URL, this::giftOption);
        server.route(Constants.CHECKOUT_SAVE_GIFT_OPTION_URL, this::saveGiftOption);
        server.route(Constants.APPLY_STORE_CREDIT_CODE_URL, this::applyStoreCredit);
        server.route(Constants.APPLY_GIFT_CERTIFICATE_CODE_URL, this::applyGiftCertificate);
        server.route(Constants.APPLY_PROMO_CODE_URL, this::applyPromo);
        server.route(Constants.SAVE_PAYMENT_OPTIONS_URL, this::savePaymentOption);
        server.route(Constants.SELECT_BILLING_INFO_URL, this::selectedBillingInfo);
        server.route(Constants.GET_CHECKOUT_SHIPPING_ADDRESS_URL, this::checkoutShippingAddress);
        server.route(Constants.SUBMIT_ORDER_URL, this::submitOrder);
        server.route(Constants.GET_ALL_SHIPPING_ADDRESS_URL, this::allShippingAddresses);
        server.route(Constants.SAVE_SHIPPING_ADDRESS, this::saveAddress);
        server.route(Constants.GET_ALL_BILLING_URL, this::allBilling);
        server.route(Constants.SAVE_BILLING_ADDRESS, this::saveBilling);
        server.route(Constants.SET_SHIPPING_ADDRESS_BY_ID_URL, this::setShippingAddressById);
        server.route(Constants.SET_BILLING_OPTION_BY_ID_URL, this::setBillingOptionById);
        server.route(Constants.GET_PAYPAL_CLIENT_ID, this::paypalClientId);
        server.route(Constants.SET_PAYPAL_AUTH_CODE_URL, this::paypalAuthCode);
        server.route(Constants.VERIFY_PAYMENT_OPTION, this::verifyPaymentOption);
        server.route(Constants.VERIFY_STORE_CREDIT, this::verifyStoreCredit);
        server.route(Constants.RESEND_VERIFICATION_EMAIL, this::resendVerification);
        server.route(Constants.VERIFY_ADDRESS_URL, this::verifyAddress);
        server.route(Constants.VALIDATE_CVV_URL, this::validateCvv);
        server.route(Constants.AUTO_MAPPING_URL, this::autoMapping);
        server.route(Constants.ADDRESS_DROP_DOWN, this::addressDropDown);
        server.route(Constants.PAYMENT_TYPES_URL, this::paymentTypes);
        server.route(Constants.REWARDS_DATA, this::rewards);
        server.route(Constants.APPLY_REWARDS_DATA, this::applyReward);
        server.route(Constants.APPLY_MONTHLY_REWARDS_DATA, this::applyMonthlyBonus);
        server.route(Constants.CHECKOUT_REWARDS_DATA, this::checkoutRewards);
    }

    // ---- per-shopper state ----

    public static Checkout checkout(ShopServer server, ShopServer.Request request) {
        return server.state(request, "checkout", Checkout::new);
    }

    public static List<Address> addresses(ShopServer server, ShopServer.Request request) {
        return server.state(request, "addresses", CopyOnWriteArrayList::new);
    }

    public static List<Payment> payments(ShopServer server, ShopServer.Request request) {
        return server.state(request, "payments", CopyOnWriteArrayList::new);
    }

    private Checkout checkout(ShopServer.Request request) {
        return checkout(server, request);
    }

    private static Address address(List<Address> book, String id) {
        for (Address address : book) {
            if (String.valueOf(address.id).equals(id)) {
                return address;
            }
        }
        return null;
    }

    private static Payment payment(List<Payment> payments, String id) {
        for (Payment payment : payments) {
            if (payment.id.equals(id)) {
                return payment;
            }
        }
        return null;
    }

    /** The country code of the shipping address chosen for this checkout (BagApi's unshippable check), or null while none is. */
    static String chosenCountry(ShopServer server, ShopServer.Request request) {
        Address chosen = address(addresses(server, request), String.valueOf(checkout(server, request).shippingAddressId));
        JsonObject country = chosen == null ? null : country(server, chosen.country);
        return country == null ? null : country.get("code").getAsString();
    }

    /** The order's shipping address: the chosen one, else the first shipping address of the book, or null. */
    private Address shippingAddress(ShopServer.Request request) {
        List<Address> book = addresses(server, request);
        Checkout checkout = checkout(request);
        Address chosen = address(book, String.valueOf(checkout.shippingAddressId));
        for (int i = 0; chosen == null && i < book.size(); i++) {
            if (book.get(i).ship) {
                chosen = book.get(i);
                checkout.shippingAddressId = chosen.id;
            }
        }
        return chosen;
    }

    /** The order's payment: the chosen one, else the first stored one, or null. */
    private Payment selectedPayment(ShopServer.Request request) {
        List<Payment> payments = payments(server, request);
        Checkout checkout = checkout(request);
        Payment chosen = payment(payments, checkout.paymentId);
        if (chosen == null && !payments.isEmpty()) {
            chosen = payments.get(0);
            checkout.paymentId = chosen.id;
        }
        return chosen;
    }

    // ---- pricing ----

    /** The bag lines (BagApi) with their products, priced with the promo code, shipping, gift wrap and credits chosen. */
    public static Totals totals(ShopServer server, ShopServer.Request request) {
        Checkout checkout = checkout(server, request);
        Totals totals = new Totals();
        for (JsonObject line : lines(server, request)) {
            totals.lines.add(line);
            int quantity = line.get("quantity").getAsInt();
            totals.count += quantity;
            totals.subtotal += price(server, line) * quantity;
        }
        totals.subtotal = round(totals.subtotal);
        JsonObject promo = code(server, "promo", checkout.promoCode);
        if (promo != null) {
            totals.discount = round(totals.subtotal * promo.get("percent").getAsDouble() / 100);
        }
        JsonObject option = shippingOption(server, checkout.shippingOption);
        totals.shipping = totals.count == 0 ? 0 : option.get("price").getAsDouble();
        totals.giftWrap = GIFT_WRAP.equals(checkout.wrapType) ? GIFT_WRAP_PRICE : 0;
        double due = totals.subtotal - totals.discount + totals.shipping + totals.giftWrap;
        totals.rewards = Math.min(due, OrderApi.rewardAmount(server, request, checkout.rewards));
        due -= totals.rewards;
        JsonObject certificate = code(server, "giftCertificates", checkout.giftCertificate);
        totals.giftCertificate = certificate == null ? 0 : Math.min(due, balance(certificate));
        due -= totals.giftCertificate;
        JsonObject credit = code(server, "storeCredits", checkout.storeCredit);
        totals.storeCredit = credit == null ? 0 : Math.min(due, balance(credit));
        totals.total = round(due - totals.storeCredit);
        return totals;
    }

    /** A line's unit price in US dollars: the bag's price, else the catalog's (a buy-now line). */
    static double price(ShopServer server, JsonObject line) {
        return line.has("price") ? line.get("price").getAsDouble()
                : Catalog.product(server, line.get("code").getAsString()).get("price").getAsDouble();
    }

    /** True for a gift certificate line, which is no catalog product. */
    static boolean giftCert(JsonObject line) {
        return line.has("isGiftCert") && line.get("isGiftCert").getAsBoolean();
    }

    /** The lines being checked out: the buy-now line if there is one, else the bag's (BagApi). */
    public static List<JsonObject> lines(ShopServer server, ShopServer.Request request) {
        JsonObject buyNow = checkout(server, request).buyNow;
        return buyNow != null ? java.util.Collections.singletonList(buyNow) : BagApi.bag(server, request);
    }

    /** The catalog code ("promo", "giftCertificates" or "storeCredits") with this name, or null. */
    static JsonObject code(ShopServer server, String kind, String code) {
        for (JsonElement element : server.catalog.getAsJsonObject("codes").getAsJsonArray(kind)) {
            if (element.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** What is left of a gift certificate or store credit code: its amount less what orders used ("used"). */
    static double balance(JsonObject code) {
        return round(code.get("amount").getAsDouble() - (code.has("used") ? code.get("used").getAsDouble() : 0));
    }

    /** Records that an order used this much of a gift certificate or store credit code. */
    static void spend(ShopServer server, String kind, String name, double amount) {
        JsonObject code = code(server, kind, name);
        if (code != null && amount > 0) {
            code.addProperty("used", round((code.has("used") ? code.get("used").getAsDouble() : 0) + amount));
        }
    }

    /** The catalog's shipping option with this id, else the first one. */
    static JsonObject shippingOption(ShopServer server, String id) {
        JsonObject first = null;
        for (JsonElement element : server.catalog.getAsJsonArray("shippingOptions")) {
            JsonObject option = element.getAsJsonObject();
            if (option.get("id").getAsString().equals(id)) {
                return option;
            }
            first = first == null ? option : first;
        }
        return first;
    }

    static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static String usd(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    // ---- JSON shapes ----

    static JsonObject addressJson(ShopServer server, Address a, boolean selected) {
        JsonObject country = country(server, a.country);
        return json(ShippingAndBillingAddress.class, "id", a.id, "name", a.name, "street", a.street,
                "street2", a.street2, "city", a.city, "state", a.state, "zipCode", a.zip,
                "country", country == null ? a.country : country.get("name").getAsString(),
                "countryCode", country == null ? a.country : country.get("code").getAsString(),
                "telephone", a.telephone, "email", a.email, "internationalID", a.internationalID,
                "dateOfBirth", a.dateOfBirth, "isSelected", selected, "missingRequiredInformation",
                !missing(server, a, false).isEmpty());
    }

    static JsonObject billingJson(ShopServer server, Payment p, boolean selected, Address address) {
        boolean card = isCard(p.type);
        String summary = card ? p.type + " ending in " + last4(p.number) : p.type;
        return json(BillingInfo.class, "id", p.id, "name", p.name, "number", card ? "************" + last4(p.number) : "",
                "expirationDate", p.expirationDate, "paymentType", p.type,
                "paymentTypeImage", server.baseUrl() + ("PayPal".equals(p.type) ? Constants.PAYPAL_IMAGE : "images/card.png"),
                "paymentSummary", summary, "billingAddress", address == null ? null : addressJson(server, address, false),
                "askCVV", card, "selected", selected);
    }

    static boolean isCard(String type) {
        return Arrays.asList(CARDS).contains(type);
    }

    private static String last4(String number) {
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    private static JsonObject country(ShopServer server, String codeOrName) {
        for (JsonObject country : Catalog.list(server, "countries")) {
            if (country.get("code").getAsString().equalsIgnoreCase(codeOrName)
                    || country.get("name").getAsString().equalsIgnoreCase(codeOrName)
                    || ("United States of America".equalsIgnoreCase(codeOrName) && "US".equals(country.get("code").getAsString()))) {
                return country;
            }
        }
        return null;
    }

    private static JsonArray fieldErrors(List<String[]> errors) {
        JsonArray array = new JsonArray();
        for (String[] error : errors) {
            array.add(json(FieldErrorMessageResponse.class, "name", error[0], "errorMessage", error[1]));
        }
        return array;
    }

    // ---- addresses ----

    /** The required fields an address lacks, as (field name, message) pairs. */
    static List<String[]> missing(ShopServer server, Address a, boolean needEmail) {
        List<String[]> errors = new ArrayList<>();
        JsonObject country = country(server, a.country);
        String[][] required = {{"name", a.name}, {"street", a.street}, {"city", a.city}, {"zip", a.zip}, {"telephone", a.telephone}};
        for (String[] field : required) {
            if (field[1].isEmpty()) {
                errors.add(new String[]{field[0], "Please enter your " + field[0]});
            }
        }
        if (country == null) {
            errors.add(new String[]{"country", "Please select a country we ship to"});
        } else if (country.has("states") && country.getAsJsonArray("states").size() > 0 && state(country, a.state) == null) {
            errors.add(new String[]{"state", "Please select a state"});
        }
        if (needEmail && !a.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add(new String[]{"email", "Please enter a valid email address"});
        }
        return errors;
    }

    private static JsonObject state(JsonObject country, String codeOrName) {
        for (JsonElement element : country.getAsJsonArray("states")) {
            JsonObject state = element.getAsJsonObject();
            if (state.get("code").getAsString().equalsIgnoreCase(codeOrName) || state.get("name").getAsString().equalsIgnoreCase(codeOrName)) {
                return state;
            }
        }
        return null;
    }

    /** Fills an address from the request's fields (those the app sends for shipping, billing and the address book). */
    private static Address read(ShopServer.Request r, Address a) {
        a.name = r.param("name");
        a.street = r.param("street");
        a.street2 = r.param("street2");
        a.city = r.param("city");
        a.state = r.param("state");
        a.zip = r.param("zip");
        a.country = r.has("country") ? r.param("country") : r.param("countryCode");
        a.telephone = r.param("telephone");
        a.internationalID = r.param("internationalID");
        a.dateOfBirth = r.param("dateOfBirth");
        a.email = r.param("email");
        return a;
    }

    /** Validates and stores the request's address (new, or the one named by id); errors or the stored address. */
    private Object storeAddress(ShopServer.Request request, boolean needEmail, boolean ship, boolean bill) {
        List<Address> book = addresses(server, request);
        Address existing = address(book, request.param("id"));
        Address address = read(request, new Address());
        List<String[]> errors = missing(server, address, needEmail);
        if (!errors.isEmpty()) {
            return errors;
        }
        JsonObject country = country(server, address.country);
        address.country = country.get("code").getAsString();
        JsonObject state = country.getAsJsonArray("states").size() == 0 ? null : state(country, address.state);
        address.state = state == null ? address.state : state.get("code").getAsString();
        address.ship = ship || existing != null && existing.ship; // an update (ship=false) keeps the entry's roles
        address.bill = bill || existing != null && existing.bill;
        if (existing != null) {
            address.id = existing.id;
            book.set(book.indexOf(existing), address);
        } else {
            address.id = book.stream().mapToInt(a -> a.id).max().orElse(0) + 1;
            book.add(address);
        }
        return address;
    }

    private Object saveFailure(Object errors) {
        @SuppressWarnings("unchecked") List<String[]> list = (List<String[]>) errors;
        return json(SaveShippingAddressResponse.class, "success", false, "statusCode", "0",
                "msg0", "Please complete the required fields: " + String.join(", ", list.stream().map(e -> e[0]).toArray(String[]::new)),
                "fieldErrorMessages", fieldErrors(list));
    }

    /** Saves the checkout's shipping address; a guest may create an account with it (pw, verifypw, create). */
    private Object saveCheckoutAddress(ShopServer.Request request) {
        if (server.expired(request) && request.has("userId")) {
            return json(SaveShippingAddressResponse.class, "statusCode", "20", "success", false);
        }
        boolean guest = server.account(request) == null;
        String password = request.param("pw");
        boolean create = guest && "true".equals(request.param("create")) && !password.isEmpty();
        if (create) {
            String problem = !password.equals(request.param("verifypw")) ? "The passwords do not match"
                    : password.length() < 6 ? "The password must have at least 6 characters"
                    : server.accounts.containsKey(request.param("email").toLowerCase()) ? "An account already exists for this email address" : null;
            if (problem != null) {
                return json(SaveShippingAddressResponse.class, "success", false, "statusCode", "0", "msg0", problem);
            }
        }
        Object stored = storeAddress(request, guest, true, false);
        if (!(stored instanceof Address)) {
            return saveFailure(stored);
        }
        Address address = (Address) stored;
        Checkout checkout = checkout(request);
        checkout.shippingAddressId = address.id;
        if (guest) {
            checkout.email = address.email;
        }
        if (create) {
            ShopServer.Account account = new ShopServer.Account();
            account.email = address.email;
            account.password = password;
            String[] names = address.name.split("\\s+", 2);
            account.firstName = names[0];
            account.lastName = names.length > 1 ? names[1] : "";
            // the new account starts with the guest's address book and checkout; signing in moves the bag
            account.data.put("addresses", addresses(server, request));
            account.data.put("checkout", checkout);
            account.data.put("payments", payments(server, request));
            server.accounts.put(account.email.toLowerCase(), account);
        }
        return json(SaveShippingAddressResponse.class, "success", true, "statusCode", "1", "msg1", String.valueOf(address.id));
    }

    /** The checkout's shipping address, if it has one. */
    private Object checkoutShippingAddress(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(CheckoutShippingAddress.class, "statusCode", "20", "success", false);
        }
        Address address = shippingAddress(request);
        return json(CheckoutShippingAddress.class, "success", address != null, "statusCode", "1",
                "shippingAddress", address == null ? null : addressJson(server, address, true));
    }

    /** The address book (shipping entries), the checkout's one marked. */
    private Object allShippingAddresses(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(ShippingInfoResponse.class, "statusCode", "20");
        }
        Address chosen = shippingAddress(request);
        JsonArray list = new JsonArray();
        for (Address address : addresses(server, request)) {
            if (address.ship) {
                list.add(addressJson(server, address, address == chosen));
            }
        }
        return json(ShippingInfoResponse.class, "statusCode", "1", "addresses", list);
    }

    /** Adds, updates (action add/update) or deletes (action delete) an address book entry. */
    private Object saveAddress(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(GenericSuccessResponse.class, "statusCode", "20", "success", false);
        }
        List<Address> book = addresses(server, request);
        if ("delete".equalsIgnoreCase(request.param("action"))) {
            Address address = address(book, request.param("id"));
            if (address == null) {
                return json(GenericSuccessResponse.class, "success", false, "statusCode", "0", "errorMsg", "This address no longer exists");
            }
            for (Payment payment : payments(server, request)) {
                if (payment.addressId == address.id) {
                    return json(GenericSuccessResponse.class, "success", false, "statusCode", "0",
                            "errorMsg", "This address is the billing address of a saved card. Delete the card first.");
                }
            }
            book.remove(address);
            Checkout checkout = checkout(request);
            if (checkout.shippingAddressId == address.id) {
                checkout.shippingAddressId = 0;
            }
            return json(GenericSuccessResponse.class, "success", true, "statusCode", "1", "msg0", "The address was deleted");
        }
        boolean guest = server.account(request) == null;
        Object stored = storeAddress(request, false, !"false".equals(request.param("ship")), "true".equals(request.param("bill")));
        if (!(stored instanceof Address)) {
            return saveFailure(stored);
        }
        Address address = (Address) stored;
        if (guest && !address.email.isEmpty()) {
            checkout(request).email = address.email;
        }
        return json(SaveShippingAddressResponse.class, "success", true, "statusCode", "1", "msg1", String.valueOf(address.id));
    }

    /** Makes the address book entry with this id the checkout's shipping address. */
    private Object setShippingAddressById(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(SetShippingAddressByIdResponse.class, "statusCode", "20", "success", false);
        }
        Address address = address(addresses(server, request), request.param("addressId"));
        if (address != null) {
            checkout(request).shippingAddressId = address.id;
        }
        return json(SetShippingAddressByIdResponse.class, "statusCode", "1", "success", address != null);
    }

    /** The country list and the address form of each country (the "intl" form for countries without states). */
    private Object addressForm(ShopServer.Request request) {
        JsonObject current = Catalog.country(server, request);
        JsonArray countries = new JsonArray();
        JsonObject forms = new JsonObject();
        JsonArray usStates = new JsonArray(), chinaProvinces = new JsonArray();
        for (JsonObject country : Catalog.list(server, "countries")) {
            String code = country.get("code").getAsString();
            countries.add(json(CountryList.class, "displayName", country.get("name").getAsString(), "value", code, "countryCode", code));
            JsonArray states = states(country);
            if (states.size() > 0) {
                forms.add(country.get("name").getAsString(), form(code, states));
            }
            if ("US".equals(code)) {
                // the form's own title for the United States (DynamicShippingAddressForm.setUSTitle)
                forms.add("United States of America", form(code, states));
                usStates = states;
            } else if ("CN".equals(code)) {
                chinaProvinces = states;
            }
        }
        forms.add("intl", form("", new JsonArray()));
        for (JsonElement form : forms.entrySet().stream().map(e -> e.getValue()).toArray(JsonElement[]::new)) {
            form.getAsJsonArray().get(0).getAsJsonObject().add("dropDownList", countries);
            // the street box predicts places where the app asks for it
            form.getAsJsonArray().get(2).getAsJsonObject().addProperty("useAddressPrediction", "true".equals(request.param("useAddressPrediction")));
        }
        JsonObject answer = json(AddressFormResponse.class, "defaultCountryCode", current.get("code").getAsString(),
                "defaultCountryName", current.get("name").getAsString(),
                "countryList", json(CountryStateListResponse.class, "countryList", countries, "usStates", usStates,
                        "chinaProvinces", chinaProvinces, "koStates", new JsonArray()));
        answer.add("form", forms); // read by DynamicShippingAddressForm as form.<country name> or form.intl
        return ShopServer.GSON.toJson(answer);
    }

    private static JsonArray states(JsonObject country) {
        JsonArray states = new JsonArray();
        if (country.has("states")) {
            for (JsonElement element : country.getAsJsonArray("states")) {
                JsonObject state = element.getAsJsonObject();
                states.add(json(CountryList.class, "displayName", state.get("name").getAsString(), "value", state.get("code").getAsString()));
            }
        }
        return states;
    }

    /** One country's form: field types are ShippingAddressFormFieldTypesEnum values, names the request keys. */
    private static JsonArray form(String countryCode, JsonArray states) {
        JsonArray fields = new JsonArray();
        fields.add(field(ShippingAddressFormFieldTypesEnum.formTypeCountryList.getValue(), "country", "Country", true, null));
        fields.add(field(ShippingAddressFormFieldTypesEnum.formTypeGenericText.getValue(), "name", "Full Name", true, null));
        fields.add(field(ShippingAddressFormFieldTypesEnum.formTypeGenericText.getValue(), "street", "Street Address", true, null));
        fields.add(field(ShippingAddressFormFieldTypesEnum.formTypeGenericText.getValue(), "street2", "Apt, Suite, Building (optional)", false, null));
        if (states.size() > 0) {
            fields.add(field("US".equals(countryCode) ? ShippingAddressFormFieldTypesEnum.formTypeUSStateList.getValue()
                    : "CN".equals(countryCode) ? ShippingAddressFormFieldTypesEnum.formTypeChinaProvinceList.getValue()
                    : ShippingAddressFormFieldTypesEnum.formTypeGenericDropdown.getValue(), "state", "State / Province", true, states));
        }
        fields.add(field(ShippingAddressFormFieldTypesEnum.formTypeGenericTextSuggestion.getValue(), "city", "City", true, null)); // typed, with suggestions
        JsonObject zip = field(ShippingAddressFormFieldTypesEnum.formTypeGenericText.getValue(), "zip", "Zip / Postal Code", true, null);
        zip.addProperty("autocompleteAfterEdit", true); // the typed zip asks the server for its city and state
        fields.add(zip);
        fields.add(field(ShippingAddressFormFieldTypesEnum.formTypeGenericText.getValue(), "telephone", "Phone", true, null));
        fields.add(field(ShippingAddressFormFieldTypesEnum.formTypeGenericText.getValue(), "email", "Email", true, null));
        return fields;
    }

    private static JsonObject field(int type, String name, String label, boolean required, JsonArray dropDown) {
        return json(AddressFormFieldObjectModel.class, "type", type, "name", name, "label", label, "isRequired", required,
                "minFieldLength", required ? 1 : 0, "maxFieldLength", 60, "dropDownList", dropDown == null ? new JsonArray() : dropDown);
    }

    /** Verifies an address: "valid" when the address is complete and consistent, else "suggestion" with the corrected address, or "invalid". */
    private Object verifyAddress(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(VerifyAddressResponse.class, "statusCode", "20");
        }
        JsonObject country = country(server, request.has("country") ? request.param("country") : request.param("countryCode"));
        if (country == null) {
            country = Catalog.country(server, request);
        }
        String zip = request.param("zipCode");
        JsonObject state = country.getAsJsonArray("states").size() == 0 ? null : state(country, request.param("state"));
        boolean zipOk = !"US".equals(country.get("code").getAsString()) ? !zip.isEmpty() : zip.matches("\\d{5}(-\\d{4})?");
        boolean stateOk = country.getAsJsonArray("states").size() == 0 || state != null;
        if (request.param("street").isEmpty() || !zipOk || !stateOk) {
            String fixedZip = zip.replaceAll("[^0-9A-Za-z -]", "").trim();
            boolean fixable = !request.param("street").isEmpty() && stateOk && (!"US".equals(country.get("code").getAsString()) || fixedZip.matches("\\d{5}(-\\d{4})?"));
            JsonArray suggestions = new JsonArray();
            if (fixable) {
                suggestions.add(json(com.valdetor.data.model.AddressSuggestions.class, "street", request.param("street"), "street2", request.param("street2"),
                        "city", request.param("city"), "state", state == null ? request.param("state") : state.get("code").getAsString(),
                        "zipCode", fixedZip, "country", country.get("code").getAsString()));
            }
            return json(VerifyAddressResponse.class, "status", fixable ? "suggestion" : "invalid", "statusCode", "1", "suggestions", suggestions);
        }
        return json(VerifyAddressResponse.class, "status", "valid", "statusCode", "1", "suggestions", new JsonArray());
    }

    /** City and state for a zip code that a known place (catalog "places") or a saved address of the shopper has. */
    private Object autoMapping(ShopServer.Request request) {
        JsonArray mapped = new JsonArray();
        if ("zip".equals(request.param("fieldName"))) {
            Set<String> cities = new LinkedHashSet<>();
            JsonObject country = country(server, request.param("country"));
            boolean us = country == null || "US".equals(country.get("code").getAsString()); // the US form has one city/state box, others a city box
            for (JsonObject place : Catalog.list(server, "places")) {
                if (place.get("zip").getAsString().equalsIgnoreCase(request.param("fieldValue"))
                        && (country == null || place.get("country").equals(country.get("code")))) {
                    cities.add(place.get("city").getAsString() + (us ? ", " + place.get("state").getAsString() : ""));
                }
            }
            for (Address address : addresses(server, request)) {
                if (address.zip.equalsIgnoreCase(request.param("fieldValue")) && (country == null || address.country.equals(country.get("code").getAsString()))) {
                    cities.add(address.city + (us ? ", " + address.state : ""));
                }
            }
            if (!cities.isEmpty()) {
                mapped.add(json(MappedFieldResponse.class, "name", us ? "citystate" : "city", "title", us ? "City, State" : "City",
                        "ctaTitle", "Select your city", "valueList", new ArrayList<>(cities)));
            }
        }
        return json(AutoMappingResponse.class, "success", mapped.size() > 0, "mappedFields", mapped);
    }

    /** The cities of a Chinese province (state) or the districts of a city, as the catalog lists them. */
    private Object addressDropDown(ShopServer.Request request) {
        JsonArray answer = new JsonArray();
        JsonObject country = country(server, request.param("countryCode"));
        JsonObject province = country == null || !request.has("state") ? null : state(country, request.param("state"));
        JsonArray children = province != null && province.has("cities") ? province.getAsJsonArray("cities") : new JsonArray();
        if (request.has("city") && country != null) {
            children = new JsonArray();
            for (JsonElement p : country.getAsJsonArray("states")) {
                JsonObject candidate = p.getAsJsonObject();
                if (candidate.has("cities")) {
                    for (JsonElement c : candidate.getAsJsonArray("cities")) {
                        JsonObject city = c.getAsJsonObject();
                        if (city.get("name").getAsString().equalsIgnoreCase(request.param("city")) && city.has("districts")) {
                            children = city.getAsJsonArray("districts");
                        }
                    }
                }
            }
        }
        for (JsonElement child : children) {
            String name = child.isJsonObject() ? child.getAsJsonObject().get("name").getAsString() : child.getAsString();
            answer.add(json(CountryList.class, "displayName", name, "value", name));
        }
        return answer;
    }

    // ---- shipping and gift options ----

    /** The shipping options with their cost and delivery time, the checkout's one selected. */
    private Object shippingOptions(ShopServer.Request request) {
        Checkout checkout = checkout(request);
        Address address = shippingAddress(request);
        String selected = shippingOption(server, checkout.shippingOption).get("id").getAsString();
        JsonArray answer = new JsonArray();
        for (JsonElement element : server.catalog.getAsJsonArray("shippingOptions")) {
            JsonObject option = element.getAsJsonObject();
            double price = option.get("price").getAsDouble();
            answer.add(json(ShippingOptionsResponse.class, "shippingOption", option.get("id").getAsString(),
                    "shippingOptionDisplay", option.get("name").getAsString(), "estimatedDelivery", option.get("days").getAsString(),
                    "shippingCost", price == 0 ? "FREE" : Catalog.money(server, request, price),
                    "shippingType", option.get("id").getAsInt(), "isSelected", option.get("id").getAsString().equals(selected),
                    "isFree", price == 0, "defaultRecipientName", address == null ? "" : address.name));
        }
        return answer;
    }

    /** Saves the checkout's shipping option and recipient (name and ID), and answers with the new shipping cost and total. */
    private Object saveShippingOption(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(SaveShippingOptionResponse.class, "statusCode", "20", "success", false);
        }
        Checkout checkout = checkout(request);
        if (request.has("shippingOption")) {
            JsonObject option = shippingOption(server, request.param("shippingOption"));
            if (!option.get("id").getAsString().equals(request.param("shippingOption"))) {
                return json(SaveShippingOptionResponse.class, "success", false, "statusCode", "0", "statusMsg", "Please select a shipping option");
            }
            checkout.shippingOption = request.param("shippingOption");
        }
        checkout.recipientName = request.has("shippingName") ? request.param("shippingName") : checkout.recipientName;
        checkout.recipientId = request.has("shippingInternationalID") ? request.param("shippingInternationalID") : checkout.recipientId;
        JsonObject option = shippingOption(server, checkout.shippingOption);
        Totals totals = totals(server, request);
        return json(SaveShippingOptionResponse.class, "success", true, "statusCode", "1",
                "msg0", option.get("name").getAsString(), "msg1", option.get("days").getAsString(), "msg2", usd(totals.shipping),
                "msg3", totals.shipping == 0 ? "FREE" : Catalog.money(server, request, totals.shipping),
                "msg4", Catalog.money(server, request, totals.total), "msg5", usd(totals.total), "msg6", "", "msg7", "");
    }

    /** The gift options offered: gift wrap with a message, or a gift receipt only. */
    private Object giftOption(ShopServer.Request request) {
        return json(GiftOption.class, "headerMsg", "Is this a gift?",
                "option1", "Gift wrap with a personal message (" + Catalog.money(server, request, GIFT_WRAP_PRICE) + ")",
                "option1Display", "Gift Wrap", "option1Value", GIFT_WRAP,
                "option2", "Gift receipt only, prices hidden (free)", "option2Value", GIFT_RECEIPT);
    }

    /** Saves the gift option: wrapType "wrap" (with to, from and message), "receipt", or empty for no gift option. */
    private Object saveGiftOption(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(SaveGiftOptionResponse.class, "statusCode", "20", "success", false);
        }
        String wrap = request.param("wrapType");
        if (!wrap.isEmpty() && !GIFT_WRAP.equals(wrap) && !GIFT_RECEIPT.equals(wrap)) {
            return json(SaveGiftOptionResponse.class, "success", false, "statusCode", "0", "statusMsg", "Unknown gift option");
        }
        Checkout checkout = checkout(request);
        checkout.wrapType = wrap;
        checkout.giftTo = request.param("to");
        checkout.giftFrom = request.param("from");
        checkout.giftMessage = request.param("msg");
        Totals totals = totals(server, request);
        return json(SaveGiftOptionResponse.class, "success", true, "statusCode", "1",
                "msg0", wrap.isEmpty() ? "" : GIFT_WRAP.equals(wrap) ? "Gift Wrap" : "Gift Receipt",
                "msg1", Catalog.money(server, request, totals.giftWrap), "msg2", Catalog.money(server, request, 0),
                "msg3", Catalog.money(server, request, totals.total));
    }

    // ---- codes and credits ----

    /** An empty promo removes the code (answered unsuccessful, as the app expects for a removal). */
    private Object applyPromo(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(ApplyPromoCodeResponse.class, "statusCode", "20", "success", false);
        }
        Checkout checkout = checkout(request);
        String code = request.param("promo");
        JsonObject promo = code(server, "promo", code);
        if (code.isEmpty() || promo == null) {
            checkout.promoCode = "";
            return json(ApplyPromoCodeResponse.class, "success", false, "statusCode", "1",
                    "errorMsg", code.isEmpty() ? "" : "The promo code " + code + " is not valid", "couponErrorMsg", "");
        }
        checkout.promoCode = promo.get("code").getAsString();
        Totals totals = totals(server, request);
        return json(ApplyPromoCodeResponse.class, "success", true, "statusCode", "1", "couponCode", checkout.promoCode,
                "couponSummary", promo.get("percent").getAsInt() + "% off your order",
                "discount", Catalog.money(server, request, totals.discount), "discountSummary", "-" + Catalog.money(server, request, totals.discount));
    }

    /** An empty code removes the gift certificate. */
    private Object applyGiftCertificate(ShopServer.Request request) {
        return applyCredit(request, "giftCertificates", request.param("code"), "gift certificate");
    }

    /** A store credit code; it needs the e-mailed verification code first. */
    private Object applyStoreCredit(ShopServer.Request request) {
        return applyCredit(request, "storeCredits", request.param("storeCredit"), "store credit");
    }

    private Object applyCredit(ShopServer.Request request, String kind, String code, String label) {
        if (server.expired(request)) {
            return json(ApplyCodeResponse.class, "statusCode", "20", "success", false);
        }
        Checkout checkout = checkout(request);
        boolean store = "storeCredits".equals(kind);
        JsonObject credit = code(server, kind, code);
        if (code.isEmpty() || credit == null || balance(credit) <= 0) {
            if (store) {
                checkout.storeCredit = "";
            } else {
                checkout.giftCertificate = "";
            }
            return json(ApplyCodeResponse.class, "success", false, "statusCode", "1",
                    "msg3", code.isEmpty() ? "" : credit != null ? "The " + label + " " + code + " has been used up" : "The " + label + " code " + code + " is not valid");
        }
        if (store && server.account(request) == null) {
            return json(ApplyCodeResponse.class, "success", false, "statusCode", "1", "msg3", "Please sign in to use store credit");
        }
        if (store && !checkout.storeCreditVerified) {
            newVerificationCode(request);
            return json(ApplyCodeResponse.class, "success", false, "statusCode", "1",
                    "msg0", "We sent a verification code to your email address", "msg3", "Please verify your email address first");
        }
        if (store) {
            checkout.storeCredit = credit.get("code").getAsString();
        } else {
            checkout.giftCertificate = credit.get("code").getAsString();
        }
        Totals totals = totals(server, request);
        double applied = store ? totals.storeCredit : totals.giftCertificate;
        return json(ApplyCodeResponse.class, "success", true, "statusCode", "1",
                "msg0", Catalog.money(server, request, applied) + " " + label + " applied to your order");
    }

    /** A new store-credit verification code; the stand-in has no mail, so it "sends" it to the server log. */
    private void newVerificationCode(ShopServer.Request request) {
        Checkout checkout = checkout(request);
        checkout.verificationCode = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        System.out.println("shop server: store credit verification code for " + request.param("userId") + ": " + checkout.verificationCode);
    }

    /** Makes a new store credit verification code for a signed-in shopper. */
    private Object resendVerification(ShopServer.Request request) {
        if (server.account(request) == null) {
            return json(GenericSuccessResponse.class, "success", false, "msg0", "Please sign in");
        }
        newVerificationCode(request);
        return json(GenericSuccessResponse.class, "success", true, "msg0", "We sent a new verification code to your email address");
    }

    /** Verifies the store credit when the code matches the one last made. */
    private Object verifyStoreCredit(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(GenericSuccessResponse.class, "statusCode", "20", "success", false);
        }
        Checkout checkout = checkout(request);
        boolean ok = !checkout.verificationCode.isEmpty() && checkout.verificationCode.equals(request.param("verificationCode"));
        checkout.storeCreditVerified |= ok;
        return json(GenericSuccessResponse.class, "success", ok, "statusCode", "1",
                "msg0", ok ? "Your email address is verified" : "The verification code is not correct");
    }

    // ---- payments ----

    /** The card brand of a number, or null when it is no valid card number (length and Luhn check). */
    static String cardType(String number) {
        if (!number.matches("\\d{13,19}")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        if (sum % 10 != 0) {
            return null;
        }
        return number.startsWith("4") ? "VISA" : number.matches("5[1-5].*|2[2-7].*") ? "MasterCard"
                : number.matches("3[47].*") ? "American Express" : number.startsWith("35") ? "JCB"
                : number.matches("6(011|5).*") ? "Discover" : null;
    }

    /** Checks a card's fields; errors as (field, message) pairs. */
    private static List<String[]> cardErrors(String number, String code, String month, String year, String name) {
        List<String[]> errors = new ArrayList<>();
        String type = cardType(number);
        if (type == null) {
            errors.add(new String[]{"number", "Please enter a valid card number"});
        }
        if (!code.matches("American Express".equals(type) ? "\\d{4}" : "\\d{3}")) {
            errors.add(new String[]{"code", "Please enter a valid security code"});
        }
        boolean dateOk = month.matches("\\d{1,2}") && year.matches("\\d{2}|\\d{4}") && Integer.parseInt(month) >= 1 && Integer.parseInt(month) <= 12;
        if (dateOk) {
            int y = Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0);
            LocalDate now = LocalDate.now();
            dateOk = y > now.getYear() || (y == now.getYear() && Integer.parseInt(month) >= now.getMonthValue());
        }
        if (!dateOk) {
            errors.add(new String[]{"expMonth", "Please enter a valid expiration date"});
        }
        if (name.isEmpty()) {
            errors.add(new String[]{"name", "Please enter the name on the card"});
        }
        return errors;
    }

    private Payment storePayment(ShopServer.Request request, String type) {
        List<Payment> payments = payments(server, request);
        Payment existing = payment(payments, request.param("id"));
        if (existing == null && !isCard(type)) {
            for (Payment p : payments) {
                existing = p.type.equals(type) ? p : existing;
            }
        }
        Payment payment = existing != null ? existing : new Payment();
        if (existing == null) {
            payment.id = String.valueOf(payments.stream().mapToInt(p -> Integer.parseInt(p.id)).max().orElse(0) + 1);
            payments.add(payment);
        }
        payment.type = type;
        return payment;
    }

    /** The app marks field errors on the address form alone: a card's own field (number, code, expMonth) goes in msg0, shown in a dialog. */
    private Object paymentFailure(List<String[]> errors) {
        boolean card = errors.get(0)[0].matches("number|code|expMonth");
        return json(ApplyCodeResponse.class, "success", false, "statusCode", "1", "msg0", errors.get(0)[1], "fieldErrorMessages", fieldErrors(card ? new ArrayList<>() : errors));
    }

    /** The order's payment: a card with its billing address (useShip: the shipping address), Alipay or WeChat Pay. */
    private Object savePaymentOption(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(ApplyCodeResponse.class, "statusCode", "20", "success", false);
        }
        Checkout checkout = checkout(request);
        String wallet = request.param("paymentType");
        if (!wallet.isEmpty()) {
            if (!"Alipay".equals(wallet) && !"wechatpay".equals(wallet)) {
                return json(ApplyCodeResponse.class, "success", false, "statusCode", "1", "msg0", "This payment type is not accepted");
            }
            checkout.paymentId = storePayment(request, wallet).id;
            return json(ApplyCodeResponse.class, "success", true, "statusCode", "1");
        }
        Payment existing = payment(payments(server, request), request.param("id"));
        String number = request.has("number") ? request.param("number").replaceAll("[\\s-]", "") : existing == null ? "" : existing.number;
        // with useShip the card holder is the shipping address's addressee (the app sends no name then)
        boolean useShip = "true".equals(request.param("useShip"));
        Address shipping = useShip ? shippingAddress(request) : null;
        String name = request.has("name") || shipping == null ? request.param("name") : shipping.name;
        List<String[]> errors = cardErrors(number, request.param("code"), request.param("expMonth"), request.param("expYear"), name);
        Address billing;
        if (useShip) {
            billing = shipping;
            if (billing == null) {
                errors.add(new String[]{"useShip", "Please enter a shipping address first"});
            }
        } else {
            ShopServer.Request address = new ShopServer.Request(request.method, request.path, new java.util.LinkedHashMap<>(request.params));
            address.params.remove("id");
            Object stored = errors.isEmpty() ? storeAddress(address, false, false, true) : null;
            if (stored instanceof List) {
                @SuppressWarnings("unchecked") List<String[]> addressErrors = (List<String[]>) stored;
                errors.addAll(addressErrors);
            }
            billing = stored instanceof Address ? (Address) stored : null;
        }
        if (!errors.isEmpty()) {
            return paymentFailure(errors);
        }
        Payment payment = storePayment(request, cardType(number));
        payment.number = number;
        payment.name = name;
        payment.expirationDate = String.format(Locale.US, "%02d/%s", Integer.parseInt(request.param("expMonth")), request.param("expYear"));
        payment.telephone = billing.telephone;
        payment.addressId = billing.id;
        checkout.paymentId = payment.id;
        checkout.cvvChecked = true;
        return json(ApplyCodeResponse.class, "success", true, "statusCode", "1");
    }

    /** Adds or updates (action add/update) a stored card with an address book entry (userAddressID), Alipay or WeChat Pay; or deletes (action delete) one. */
    private Object saveBilling(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(GenericSuccessResponse.class, "statusCode", "20", "success", false);
        }
        List<Payment> payments = payments(server, request);
        if ("delete".equalsIgnoreCase(request.param("action"))) {
            Payment payment = payment(payments, request.param("id"));
            if (payment == null) {
                return json(GenericSuccessResponse.class, "success", false, "statusCode", "0", "errorMsg", "This payment method no longer exists");
            }
            payments.remove(payment);
            return json(GenericSuccessResponse.class, "success", true, "statusCode", "1", "msg0", "The payment method was deleted");
        }
        String wallet = request.param("paymentType");
        if (!wallet.isEmpty()) {
            if (!"Alipay".equals(wallet) && !"wechatpay".equals(wallet)) {
                return json(ApplyCodeResponse.class, "success", false, "statusCode", "1", "msg0", "This payment type is not accepted");
            }
            storePayment(request, wallet);
            return json(ApplyCodeResponse.class, "success", true, "statusCode", "1");
        }
        Payment existing = payment(payments, request.param("id"));
        String number = request.param("number").replaceAll("[\\s-]", "");
        // an edited card comes back with the masked number the list showed: it stays the stored one
        boolean unchanged = number.isEmpty() || number.startsWith("*") && existing != null && existing.number.endsWith(number.replace("*", ""));
        number = unchanged && existing != null ? existing.number : number;
        String[] date = request.param("expirationDate").split("/");
        List<String[]> errors = cardErrors(number, request.param("code"), date[0], date.length > 1 ? date[1] : "", request.param("name"));
        Address billing = address(addresses(server, request), request.param("userAddressID"));
        if (billing == null) {
            errors.add(new String[]{"userAddressID", "Please enter a billing address"});
        }
        if (!errors.isEmpty()) {
            return paymentFailure(errors);
        }
        billing.bill = true;
        Payment payment = storePayment(request, cardType(number));
        payment.number = number;
        payment.name = request.param("name");
        payment.expirationDate = request.param("expirationDate");
        payment.telephone = request.has("telephone") ? request.param("telephone") : billing.telephone;
        payment.addressId = billing.id;
        return json(ApplyCodeResponse.class, "success", true, "statusCode", "1", "msg0", String.valueOf(payment.id));
    }

    /** The checkout's chosen payment with its billing address. */
    private Object selectedBillingInfo(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(BillingInfoResponse.class, "statusCode", "20", "success", false);
        }
        Payment payment = selectedPayment(request);
        return json(BillingInfoResponse.class, "success", payment != null, "statusCode", "1",
                "billingInfo", payment == null ? null : billingJson(server, payment, true, address(addresses(server, request), String.valueOf(payment.addressId))));
    }

    /** The stored payments with their billing addresses, the checkout's one marked. */
    private Object allBilling(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(AllBillingInfoResponse.class, "statusCode", "20");
        }
        Payment chosen = selectedPayment(request);
        JsonArray list = new JsonArray();
        for (Payment payment : payments(server, request)) {
            list.add(billingJson(server, payment, payment == chosen, address(addresses(server, request), String.valueOf(payment.addressId))));
        }
        return json(AllBillingInfoResponse.class, "statusCode", "1", "billingItems", list);
    }

    /** Makes the stored payment with this id the checkout's payment. */
    private Object setBillingOptionById(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(SetBillingOptionByIdResponse.class, "statusCode", "20", "success", false);
        }
        Payment payment = payment(payments(server, request), request.param("billingId"));
        if (payment == null) {
            return json(SetBillingOptionByIdResponse.class, "statusCode", "1", "success", false, "msg", "This payment method no longer exists");
        }
        Checkout checkout = checkout(request);
        checkout.paymentId = payment.id;
        checkout.cvvChecked = false;
        return json(SetBillingOptionByIdResponse.class, "statusCode", "1", "success", true, "msg", payment.type + " selected");
    }

    /** Re-verifies a stored card by its full number. */
    private Object verifyPaymentOption(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(GenericSuccessResponse.class, "statusCode", "20", "success", false);
        }
        Payment payment = payment(payments(server, request), request.param("id"));
        boolean ok = payment != null && payment.number.equals(request.param("number").replaceAll("[\\s-]", ""));
        return json(GenericSuccessResponse.class, "success", ok, "statusCode", "1",
                "msg0", ok ? "Your card is verified" : "The card number does not match the card on file");
    }

    /** The security code of the chosen card. */
    private Object validateCvv(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(GenericSuccessResponse.class, "statusCode", "20", "success", false);
        }
        Payment payment = selectedPayment(request);
        boolean ok = payment == null || !isCard(payment.type)
                || request.param("cvv").matches("American Express".equals(payment.type) ? "\\d{4}" : "\\d{3}");
        checkout(request).cvvChecked = ok;
        return json(GenericSuccessResponse.class, "success", ok, "statusCode", "1",
                "statusMessage", ok ? "" : "Please enter a valid security code");
    }

    /** Cards and PayPal everywhere; Alipay and WeChat Pay for China. */
    private Object paymentTypes(ShopServer.Request request) {
        List<String> types = new ArrayList<>(Arrays.asList(CARDS));
        types.add("PayPal");
        if ("CN".equals(Catalog.country(server, request).get("code").getAsString())) {
            types.add("Alipay");
            types.add("wechatpay");
        }
        return types;
    }

    /** The PayPal SDK's settings; the stand-in runs PayPal in its no-network (mock) environment. */
    private Object paypalClientId(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(PaypalClientIdResponse.class, "statusCode", "20");
        }
        return json(PaypalClientIdResponse.class, "statusCode", "1", "clientId", "shop-stand-in", "configEnvironment", "mock",
                "merchantName", "Shop", "merchantPrivacyPolicyUri", server.baseUrl() + Constants.PRIVACY_POLICY_URL,
                "merchantUserAgreementUri", server.baseUrl() + Constants.PRIVACY_POLICY_URL);
    }

    /** PayPal authorized future payments (an auth code): PayPal becomes the order's payment. */
    private Object paypalAuthCode(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(PaypalReturnResponse.class, "statusCode", "20", "success", false);
        }
        if (!request.has("code")) {
            return json(PaypalReturnResponse.class, "statusCode", "1", "success", false);
        }
        Payment payment = storePayment(request, "PayPal");
        Address address = shippingAddress(request);
        payment.addressId = address == null ? 0 : address.id;
        checkout(request).paymentId = payment.id;
        return json(PaypalReturnResponse.class, "statusCode", "1", "success", true);
    }

    // ---- rewards (signed-in shoppers: rewards earned by past orders, see OrderApi) ----

    /** The shopper's rewards, what they add up to and how much of them the checkout uses; guests have none. */
    private Object rewards(ShopServer.Request request) {
        Checkout checkout = checkout(request);
        boolean member = server.account(request) != null;
        JsonArray rewards = new JsonArray();
        double available = 0;
        for (OrderApi.Reward reward : member ? OrderApi.rewards(server, request) : new ArrayList<OrderApi.Reward>()) {
            available += reward.amount;
            rewards.add(json(RewardsResponse.class, "giftCode", reward.code, "amountFormatted", Catalog.money(server, request, reward.amount),
                    "expiryDateFormatted", reward.expires, "currentlyUsed", checkout.rewards.contains(reward.code)));
        }
        double applied = member ? totals(server, request).rewards : 0;
        return json(RewardPointsResponse.class, "amountAvailable", usd(available), "amountApplied", usd(applied),
                "amountAvailableFormatted", Catalog.money(server, request, available), "amountAppliedFormatted", Catalog.money(server, request, applied),
                "showTriplePoints", member, "disableGeneralPayment", false, "loyaltyRewardDisabled", !member,
                "loyaltyRewardDisabledWhy", member ? "" : "Sign in to use your rewards", "rewards", rewards);
    }

    /** Applies one of the shopper's reward codes to the checkout, or removes it (remove=true). */
    private Object applyReward(ShopServer.Request request) {
        Checkout checkout = checkout(request);
        boolean known = server.account(request) != null
                && OrderApi.rewards(server, request).stream().anyMatch(r -> r.code.equals(request.param("code")));
        if (known && "true".equals(request.param("remove"))) {
            checkout.rewards.remove(request.param("code"));
        } else if (known) {
            checkout.rewards.add(request.param("code"));
        }
        return json(ApplyRemoveLoyaltyPointsResponse.class, "success", known);
    }

    /** Turns the monthly bonus (triple points) on or off for a signed-in shopper's checkout. */
    private Object applyMonthlyBonus(ShopServer.Request request) {
        boolean member = server.account(request) != null;
        if (member) {
            checkout(request).monthlyBonus = "true".equals(request.param("useMonthlyBonusPoints"));
        }
        return json(ApplyTriplePointsResponse.class, "success", member);
    }

    /** The points the shopper's last order earned. */
    private Object checkoutRewards(ShopServer.Request request) {
        List<OrderApi.Order> orders = OrderApi.orders(server, request);
        int points = orders.isEmpty() ? 0 : orders.get(orders.size() - 1).points;
        return json(CheckoutConfirmRewardsResponse.class, "points", points, "showLoyalty", server.account(request) != null);
    }

    // ---- placing the order ----

    /** A guest starts checkout for the device's bag, optionally with an e-mail address. */
    private Object startGuestCheckout(ShopServer.Request request) {
        if (lines(server, request).isEmpty()) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "Your shopping bag is empty");
        }
        if (request.has("email")) {
            checkout(request).email = request.param("email");
        }
        return json(GenericSuccessResponse.class, "success", true);
    }

    /** The bag as the order confirmation shows it. */
    static JsonObject bagSummary(ShopServer server, ShopServer.Request request, Totals totals) {
        JsonArray items = new JsonArray();
        for (JsonObject line : totals.lines) {
            JsonObject product = giftCert(line) ? null : Catalog.product(server, line.get("code").getAsString());
            double price = price(server, line);
            double retail = product == null ? price : product.get("retailPrice").getAsDouble();
            items.add(json(CartItem.class, "code", line.get("code").getAsString(), "size", line.get("size").getAsString(),
                    "quantity", line.get("quantity").getAsInt(),
                    "productName", product == null ? line.get("name").getAsString() : product.get("name").getAsString(),
                    "brandName", product == null ? line.get("brand").getAsString() : product.get("brand").getAsString(),
                    "color", product == null ? "" : product.getAsJsonArray("colors").get(0).getAsString(),
                    "imageURL", product == null ? "" : Catalog.image(server, product), "price", Catalog.money(server, request, price),
                    "retailPrice", Catalog.money(server, request, retail), "isOnSale", price < retail, "priceUSD", usd(price),
                    "isGiftCert", product == null, "department", product == null ? "" : AccountApi.departmentName(server, product)));
        }
        Checkout checkout = checkout(server, request);
        return json(MyBagResponse.class, "cartItems", items, "myBagCount", totals.count,
                "subtotal", Catalog.money(server, request, totals.subtotal), "subtotalUSD", usd(totals.subtotal),
                "couponCode", checkout.promoCode, "couponDiscount", Catalog.money(server, request, totals.discount),
                "shippingCost", Catalog.money(server, request, totals.shipping), "shippingOption", shippingOption(server, checkout.shippingOption).get("name").getAsString(),
                "giftWrapPrice", Catalog.money(server, request, totals.giftWrap), "tax", Catalog.money(server, request, 0),
                "giftCredit", Catalog.money(server, request, totals.giftCertificate), "storeCreditApplied", Catalog.money(server, request, totals.storeCredit),
                "loyaltyRewardCredit", Catalog.money(server, request, totals.rewards),
                "total", Catalog.money(server, request, totals.total), "totalAmount", Catalog.money(server, request, totals.total),
                "totalUSD", usd(totals.total), "totalUsdFloat", usd(totals.total), "isTotalZero", totals.total == 0);
    }

    /**
     * Checks the bag, the shipping address, the payment (a card's security code, PayPal's authorization,
     * Alipay/WeChat Pay as chosen) and the stock, then records the order and empties the bag. Charges nothing.
     */
    private Object submitOrder(ShopServer.Request request) {
        if (server.expired(request)) {
            return json(SubmitOrderResponse.class, "statusCode", "20", "success", false);
        }
        Checkout checkout = checkout(request);
        Totals totals = totals(server, request);
        Address address = shippingAddress(request);
        Payment payment = totals.total == 0 ? null : selectedPayment(request);
        String error = null;
        if (totals.lines.isEmpty()) {
            error = "Your shopping bag is empty";
        } else if (address == null) {
            error = "Please enter a shipping address";
        } else if (server.account(request) == null && checkout.email.isEmpty() && address.email.isEmpty()) {
            error = "Please enter your email address";
        } else if (totals.total > 0 && payment == null) {
            error = "Please select a payment method";
        } else if (payment != null && isCard(payment.type) && !checkout.cvvChecked
                && !request.param("cccode_value").matches("American Express".equals(payment.type) ? "\\d{4}" : "\\d{3}")) {
            error = "Please enter the security code of your card";
        }
        for (int i = 0; error == null && i < totals.lines.size(); i++) {
            JsonObject line = totals.lines.get(i);
            JsonObject product = giftCert(line) ? null : Catalog.product(server, line.get("code").getAsString());
            if (product != null && Catalog.stock(product, line.get("size").getAsString()) < line.get("quantity").getAsInt()) {
                error = product.get("name").getAsString() + " in size " + line.get("size").getAsString() + " is no longer available in that quantity";
            }
        }
        if (error != null) {
            return json(SubmitOrderResponse.class, "success", false, "statusCode", "1", "errorMsg", error, "errorType", 1);
        }
        checkout.clientMetadataId = request.param("clientMetadataId");
        spend(server, "giftCertificates", checkout.giftCertificate, totals.giftCertificate);
        spend(server, "storeCredits", checkout.storeCredit, totals.storeCredit);
        JsonObject summary = bagSummary(server, request, totals);
        OrderApi.Order order = OrderApi.record(server, request, totals, address, payment,
                server.account(request) != null ? server.account(request).email : !checkout.email.isEmpty() ? checkout.email : address.email);
        if (checkout.buyNow != null) {
            checkout.buyNow = null;
        } else {
            BagApi.empty(server, request);
        }
        int previous = OrderApi.orders(server, request).size() - 1;
        // the choices of this order are spent; addresses and payment methods stay for the next one
        Checkout next = checkout(request);
        next.promoCode = next.giftCertificate = next.storeCredit = next.wrapType = next.giftTo = next.giftFrom = next.giftMessage = "";
        next.rewards.clear();
        next.monthlyBonus = next.cvvChecked = false;
        JsonObject option = shippingOption(server, checkout.shippingOption);
        JsonArray invoices = new JsonArray();
        invoices.add(order.invoice);
        return json(SubmitOrderResponse.class, "success", true, "statusCode", "1", "showCreateAccount", server.account(request) == null,
                "singleInvoice", order.invoice, "instockInvoice", order.invoice, "preorderInvoice", "", "invoiceNumbers", invoices,
                "email", order.email, "estimatedDelivery", option.get("days").getAsString(), "deliveryOption", option.get("name").getAsString(),
                "cartItemSummary", summary, "billingInfo", payment == null ? null : billingJson(server, payment, true, address(addresses(server, request), String.valueOf(payment.addressId))),
                "shippingAddress", addressJson(server, address, true), "totalPreviousOrdersForCustomer", previous,
                "loyaltyPoints", order.points, "showLoyalty", server.account(request) != null);
    }
}
