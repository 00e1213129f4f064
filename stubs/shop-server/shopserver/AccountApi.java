/*
 * Part of the shop server stand-in (see ShopServer): accounts (create, sign in and out, forgotten
 * password, name, e-mail and password changes, e-mail preferences, loyalty opt-in, store credit) and
 * favourite products and designers. No e-mail is sent: codes that a shopper would get by e-mail are
 * printed on the server's output.
 *
 * State. Accounts live in server.accounts under the lower-cased e-mail they were created or signed in
 * with; the userId handed to the app is that key. After an e-mail change the account stays under its
 * old key too, because the app keeps sending the userId it signed in with. Per shopper
 * (server.state: the account, else the device):
 *   "favorites"         Map<String, String>  product code -> favourite size ("" for none), oldest first
 *   "favoriteDesigners" Set<String>          designer codes of the catalog
 *   "emailPreferences"  Map<String, Boolean> newsletter subscriptions "women" and "men"
 *   "loyalty"           Map<String, String>  loyalty opt-in: "email", "orderIds"
 *   "storeCredit"       double[1]            store-credit balance in US dollars
 *   "emailChange"       Map<String, String>  pending e-mail change: "email", "code" (account only)
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valdetor.data.model.CategoryMenus;
import com.valdetor.data.model.EmailPreferences;
import com.valdetor.data.model.EmailPreferencesMessages;
import com.valdetor.data.model.EmailPreferencesResponse;
import com.valdetor.data.model.FavoriteItem;
import com.valdetor.data.model.FavoriteResponse;
import com.valdetor.data.model.FilterMenuMap;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.ManageFavoriteResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.StoreCreditBalanceResponse;
import com.valdetor.data.model.VerifyEmailResponse;
import com.valdetor.domain.common.Constants;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import static shopserver.ShopServer.json;

public final class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    private final ShopServer server;

    public AccountApi(ShopServer server) {
        this.server = server;
        server.route(Constants.CREATE_ACCOUNT_URL, this::createAccount);
        server.route(Constants.SIGN_IN_URL, this::signIn);
        server.route(Constants.FORGOT_PASSWORD_URL, this::forgotPassword);
        server.route(Constants.LOGOUT_URL, this::logout);
        server.route(Constants.VERIFY_EMAIL_SETTINGS, this::verifyEmail);
        server.route(Constants.APPLY_EMAIL_SETTINGS, this::applyEmail);
        server.route(Constants.RESEND_EMAIL_VERIFICATION, this::resendEmailVerification);
        server.route(Constants.APPLY_NAME_SETTINGS, this::applyName);
        server.route(Constants.APPLY_PASSWORD_SETTINGS, this::applyPassword);
        server.route(Constants.GET_EMAIL_PREFERENCES, this::emailPreferences);
        server.route(Constants.UPDATE_EMAIL_PREFERENCES, this::updateEmailPreferences);
        server.route(Constants.OPTIN_LOYALTY, this::optInLoyalty);
        server.route(Constants.GET_STORE_CREDIT_CODE_URL, this::storeCredit);
        server.route(Constants.FAVORITES_URL, this::favoritesPage);
        server.route(Constants.UPDATE_FAVORITES_URL, this::updateFavorites);
        server.route(Constants.FAVORITES_CLEAR_OLD_URL, this::clearOldFavorites);
        server.route(Constants.FAVORITES_ADD, this::favoriteDesigner);
        server.route(Constants.SEND_MY_FAV_URL, this::sendFavorites);
    }

    // ---- state shared with the other areas ----

    /** The shopper's favourite products: code -> size ("" for none), oldest first. */
    public static Map<String, String> favorites(ShopServer server, ShopServer.Request request) {
        return server.state(request, "favorites", () -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The shopper's favourite designers (catalog designer codes). */
    public static Set<String> favoriteDesigners(ShopServer server, ShopServer.Request request) {
        return server.state(request, "favoriteDesigners", () -> Collections.synchronizedSet(new LinkedHashSet<>()));
    }

    /** The shopper's store-credit balance in US dollars, as a one-element array. */
    public static double[] storeCreditBalance(ShopServer server, ShopServer.Request request) {
        return server.state(request, "storeCredit", () -> new double[1]);
    }

    /** The same request as made by the signed-in account under this userId. */
    static ShopServer.Request as(ShopServer.Request request, String userId, ShopServer.Account account) {
        Map<String, String> params = new LinkedHashMap<>(request.params);
        params.put("userId", userId);
        params.put("token", account.token);
        return new ShopServer.Request(request.method, request.path, params);
    }

    // ---- create, sign in, sign out ----

    private Object createAccount(ShopServer.Request request) {
        if (!request.method.equals("POST")) {
            return null; // passwords are taken from a form body only, never from the URL
        }
        String email = request.param("email");
        String password = request.param("pw");
        if (!validEmail(email)) {
            return signInFailure("Please enter a valid e-mail address.");
        }
        if (password.isEmpty() || password.contains(" ")) {
            return signInFailure("Please enter a password without spaces.");
        }
        if (!password.equals(request.param("verifypw"))) {
            return signInFailure("The passwords do not match.");
        }
        String key = email.toLowerCase(Locale.US);
        ShopServer.Account account = new ShopServer.Account();
        account.email = email;
        account.password = password;
        account.firstName = "";
        account.lastName = "";
        synchronized (server.accounts) {
            ShopServer.Account existing = server.accounts.get(key);
            if (existing != null && existing.email.equalsIgnoreCase(email)) {
                return signInFailure("An account already exists for this e-mail address. Please sign in.");
            }
            server.accounts.put(key, account);
        }
        server.signIn(account);
        ShopServer.Request signedIn = as(request, key, account);
        boolean subscribe = Boolean.parseBoolean(request.param("subscribe"));
        Map<String, Boolean> preferences = subscriptions(signedIn);
        preferences.put("women", subscribe);
        preferences.put("men", subscribe);
        if (Boolean.parseBoolean(request.param("optInLoyalty"))) {
            Map<String, String> loyalty = server.state(signedIn, "loyalty", ConcurrentHashMap::new);
            loyalty.put("email", email);
            loyalty.put("orderIds", request.param("loyaltyOrderIds"));
        }
        BagApi.moveGuestBag(server, request, signedIn);
        return signInSuccess(signedIn, key, account, "Your account has been created.");
    }

    private Object signIn(ShopServer.Request request) {
        if (!request.method.equals("POST")) {
            return null; // passwords are taken from a form body only, never from the URL
        }
        String email = request.param("email");
        String key = email.toLowerCase(Locale.US);
        ShopServer.Account account = server.accounts.get(key);
        if (account == null || !account.email.equalsIgnoreCase(email)) {
            return signInFailure("We could not find an account for this e-mail address.");
        }
        if (!account.password.equals(request.param("pw"))) {
            return signInFailure("The e-mail address or password is not correct.");
        }
        if (account.token == null) {
            server.signIn(account);
        }
        ShopServer.Request signedIn = as(request, key, account);
        if (request.has("countryCode") || request.has("currency")) {
            // a guest's country and currency choice goes with the shopper
            Map<String, String> preference = Catalog.preference(server, signedIn);
            preference.put("country", request.param("countryCode"));
            preference.put("currency", request.param("currency"));
        }
        BagApi.moveGuestBag(server, request, signedIn);
        return signInSuccess(signedIn, key, account, "Welcome back.");
    }

    private JsonObject signInSuccess(ShopServer.Request signedIn, String userId, ShopServer.Account account, String message) {
        JsonObject currency = Catalog.currency(server, signedIn);
        return json(SignInResponse.class, "success", true, "msg0", message,
                "msg4", String.valueOf(BagApi.count(server, signedIn)),
                "msg5", String.valueOf(favorites(server, signedIn).size()),
                "msg6", account.token, "msg7", name(account), "userId", userId,
                "currency", currency.get("code").getAsString(),
                "currencySymbol", currency.get("symbol").getAsString(),
                "currencyDisplay", currency.get("name").getAsString(),
                "currencyDisplayShort", currency.get("code").getAsString(),
                "countryCode", Catalog.country(server, signedIn).get("code").getAsString());
    }

    private static JsonObject signInFailure(String message) {
        return json(SignInResponse.class, "success", false, "msg0", message, "msg1", message);
    }

    private Object forgotPassword(ShopServer.Request request) {
        String email = request.param("email");
        ShopServer.Account account = server.accounts.get(email.toLowerCase(Locale.US));
        if (account == null || !account.email.equalsIgnoreCase(email)) {
            return signInFailure("We could not find an account for this e-mail address.");
        }
        System.out.println("shop server: password reset e-mail for " + account.email);
        return json(SignInResponse.class, "success", true,
                "msg0", "We have sent an e-mail with instructions to reset your password to " + account.email + ".");
    }

    private Object logout(ShopServer.Request request) {
        ShopServer.Account account = server.account(request);
        if (account != null) {
            account.token = null;
        }
        return json(SignInResponse.class, "success", true, "msg0", "You have been signed out.");
    }

    // ---- account settings ----

    private Object verifyEmail(ShopServer.Request request) {
        ShopServer.Account account = server.account(request);
        if (account == null) {
            return json(VerifyEmailResponse.class, "statusCode", "20");
        }
        String email = request.param("newEmail");
        String error = null;
        if (!validEmail(email)) {
            error = "Please enter a valid e-mail address.";
        } else if (email.equalsIgnoreCase(account.email)) {
            error = "This is already your e-mail address.";
        } else if (taken(email)) {
            error = "An account already exists for this e-mail address.";
        }
        if (error != null) {
            return json(VerifyEmailResponse.class, "verificationCodeSent", false, "errorMsg", error);
        }
        Map<String, String> change = new ConcurrentHashMap<>();
        change.put("email", email);
        change.put("code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
        account.data.put("emailChange", change);
        sendCode(email, change.get("code"));
        return json(VerifyEmailResponse.class, "verificationCodeSent", true, "email", email,
                "message", "We have sent a verification code to " + email + ". Enter it to confirm the change.");
    }

    private Object applyEmail(ShopServer.Request request) {
        ShopServer.Account account = server.account(request);
        if (account == null) {
            return json(GenericSuccessResponse.class, "statusCode", "20");
        }
        @SuppressWarnings("unchecked")
        Map<String, String> change = (Map<String, String>) account.data.get("emailChange");
        String email = request.param("newEmail");
        if (change == null || !change.get("email").equalsIgnoreCase(email)
                || !email.equalsIgnoreCase(request.param("confirmEmail"))
                || !change.get("code").equals(request.param("verificationCode"))) {
            return settingsFailure("The verification code is not correct.");
        }
        synchronized (server.accounts) {
            if (taken(email)) {
                return settingsFailure("An account already exists for this e-mail address.");
            }
            account.email = email;
            server.accounts.put(email.toLowerCase(Locale.US), account);
        }
        account.data.remove("emailChange");
        return json(GenericSuccessResponse.class, "success", true, "msg0", "Your e-mail address has been updated.");
    }

    private Object resendEmailVerification(ShopServer.Request request) {
        ShopServer.Account account = server.account(request);
        if (account == null) {
            return settingsFailure("Please sign in again.");
        }
        @SuppressWarnings("unchecked")
        Map<String, String> change = (Map<String, String>) account.data.get("emailChange");
        if (change == null) {
            return settingsFailure("There is no e-mail change waiting for verification.");
        }
        sendCode(change.get("email"), change.get("code"));
        return json(GenericSuccessResponse.class, "success", true,
                "msg0", "We have sent the verification code again to " + change.get("email") + ".");
    }

    private Object applyName(ShopServer.Request request) {
        ShopServer.Account account = server.account(request);
        if (account == null) {
            return json(GenericSuccessResponse.class, "statusCode", "20");
        }
        String name = request.param("newName");
        if (name.isEmpty()) {
            return settingsFailure("Please enter your name.");
        }
        int space = name.indexOf(' ');
        account.firstName = space < 0 ? name : name.substring(0, space);
        account.lastName = space < 0 ? "" : name.substring(space + 1).trim();
        return json(GenericSuccessResponse.class, "success", true, "msg0", "Your name has been updated.");
    }

    private Object applyPassword(ShopServer.Request request) {
        if (!request.method.equals("POST")) {
            return null; // passwords are taken from a form body only, never from the URL
        }
        ShopServer.Account account = server.account(request);
        if (account == null) {
            return json(GenericSuccessResponse.class, "statusCode", "20");
        }
        String password = request.param("newPassword1");
        if (!account.password.equals(request.param("oldPassword"))) {
            return settingsFailure("Your current password is not correct.");
        }
        if (password.isEmpty() || password.contains(" ")) {
            return settingsFailure("Please enter a new password without spaces.");
        }
        if (!password.equals(request.param("newPassword2"))) {
            return settingsFailure("The new passwords do not match.");
        }
        account.password = password;
        server.signIn(account);
        // msg1 carries the new session token, which the app stores
        return json(GenericSuccessResponse.class, "success", true, "msg0", "Your password has been updated.",
                "msg1", account.token);
    }

    private static JsonObject settingsFailure(String message) {
        return json(GenericSuccessResponse.class, "success", false, "msg0", message, "errorMsg", message);
    }

    private boolean taken(String email) {
        ShopServer.Account other = server.accounts.get(email.toLowerCase(Locale.US));
        return other != null && other.email.equalsIgnoreCase(email);
    }

    private static void sendCode(String email, String code) {
        System.out.println("shop server: verification code for " + email + ": " + code);
    }

    // ---- e-mail preferences ----

    private Map<String, Boolean> subscriptions(ShopServer.Request request) {
        return server.state(request, "emailPreferences", ConcurrentHashMap::new);
    }

    private Object emailPreferences(ShopServer.Request request) {
        if (server.account(request) == null) {
            return json(EmailPreferencesResponse.class, "statusCode", "20");
        }
        Map<String, Boolean> subscribed = subscriptions(request);
        return json(EmailPreferencesResponse.class, "statusCode", "0",
                "emailPreferences", json(EmailPreferences.class,
                        "isSubscribedWomenRevolve", subscribed.getOrDefault("women", false),
                        "isSubscribedMenRevolve", subscribed.getOrDefault("men", false),
                        "isSubscribedWomenForward", false, "isSubscribedMenForward", false),
                "markUpContent", json(EmailPreferencesMessages.class,
                        "subHeader", "Choose the newsletters you would like to receive.",
                        "womenTitle", "Women", "menTitle", "Men",
                        "unsubscribeReasonsHeader", "Why are you unsubscribing?",
                        "unsubscribeBody1", "We are sorry to see you go.",
                        "unsubscribeBody2", "You will stop receiving this newsletter.",
                        "successMessage", "Your preferences have been saved."),
                "unsubscribeReasons", new String[] {"Too many e-mails", "Not relevant to me", "I never signed up", "Other"});
    }

    /**
     * revolve_email names the newsletters the shopper keeps after the change: a department's title
     * (women or men), "both", or nothing when the last one is unsubscribed.
     */
    private Object updateEmailPreferences(ShopServer.Request request) {
        if (server.account(request) == null) {
            return json(GenericSuccessResponse.class, "statusCode", "20");
        }
        String choice = request.param("revolve_email").toLowerCase(Locale.US);
        boolean both = choice.contains("both");
        boolean women = both || choice.contains("women");
        boolean men = both || choice.replace("women", "").contains("men");
        if (!request.has("unsubscribe") && !women && !men) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "Please choose a newsletter.");
        }
        Map<String, Boolean> subscribed = subscriptions(request);
        subscribed.put("women", women);
        subscribed.put("men", men);
        if (request.has("feedback")) {
            server.state(request, "newsletterFeedback", () -> Collections.synchronizedList(new ArrayList<String>()))
                    .add(request.param("feedback"));
        }
        return json(GenericSuccessResponse.class, "success", true, "msg0", "Your preferences have been saved.");
    }

    // ---- loyalty and store credit ----

    private Object optInLoyalty(ShopServer.Request request) {
        String email = request.param("email");
        if (!validEmail(email)) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "Please enter a valid e-mail address.");
        }
        Map<String, String> loyalty = server.state(request, "loyalty", ConcurrentHashMap::new);
        loyalty.put("email", email);
        loyalty.put("orderIds", request.param("orderIds"));
        return json(GenericSuccessResponse.class, "success", true, "title", "Welcome to the club",
                "message", "You have joined the loyalty programme with " + email + ".");
    }

    private Object storeCredit(ShopServer.Request request) {
        if (server.account(request) == null) {
            return json(StoreCreditBalanceResponse.class, "statusCode", "20");
        }
        return json(StoreCreditBalanceResponse.class, "statusCode", "0", "success", true,
                "storeCredit", Catalog.money(server, request, storeCreditBalance(server, request)[0]));
    }

    // ---- favourite products ----

    private static final String[][] SORTS = {
        {"Recently Added", "newest"}, {"Price: Low to High", "priceLow"}, // "newest": the app's sort_by_most_recent_api_key
        {"Price: High to Low", "priceHigh"}, {"Designer A-Z", "designer"}};

    /** A page of favourites, filtered by departmentFilter (department or category), designer, color and size. */
    private Object favoritesPage(ShopServer.Request request) {
        Map<String, String> favorites = favorites(server, request);
        List<Map.Entry<String, String>> all;
        synchronized (favorites) {
            all = new ArrayList<>(favorites.entrySet());
        }
        Collections.reverse(all); // most recent first
        List<JsonObject> products = new ArrayList<>();
        Map<String, String> sizes = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : all) {
            JsonObject product = Catalog.product(server, entry.getKey());
            if (product != null) {
                products.add(product);
                sizes.put(product.get("code").getAsString(), entry.getValue());
            }
        }
        String filter = request.param("departmentFilter");
        String designer = request.param("designer");
        String color = request.param("color");
        String size = request.param("size");
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject product : products) {
            if ((filter.isEmpty() || filter.equalsIgnoreCase(departmentName(server, product))
                    || filter.equalsIgnoreCase(product.get("category").getAsString()))
                    && (designer.isEmpty() || designer.equalsIgnoreCase(product.get("brand").getAsString()))
                    && (color.isEmpty() || values(product.getAsJsonArray("colors")).contains(color))
                    && (size.isEmpty() || hasSize(product, size))) {
                shown.add(product);
            }
        }
        String sort = request.has("sortBy") ? request.param("sortBy") : SORTS[0][1];
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(p -> p.get("price").getAsDouble());
        if (sort.equals("priceLow")) {
            shown.sort(byPrice);
        } else if (sort.equals("priceHigh")) {
            shown.sort(byPrice.reversed());
        } else if (sort.equals("designer")) {
            shown.sort(Comparator.comparing(p -> p.get("brand").getAsString()));
        }
        int pageSize = Math.max(1, parseInt(request.param("pageSize"), 100));
        int pages = Math.max(1, (shown.size() + pageSize - 1) / pageSize);
        int page = Math.min(pages, Math.max(1, parseInt(request.param("pageNum"), 1)));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject product : shown.subList((page - 1) * pageSize, Math.min(shown.size(), page * pageSize))) {
            String code = product.get("code").getAsString();
            items.add(BagApi.item(server, request, FavoriteItem.class, product, sizes.get(code), 1, code,
                    "plpImageURLs", Collections.singletonList(Catalog.image(server, product))));
        }
        List<String> pagination = new ArrayList<>();
        for (int i = 1; i <= pages; i++) {
            pagination.add(String.valueOf(i));
        }
        JsonObject response = json(FavoriteResponse.class, "cartItems", items,
                "categoryMenus", categoryMenus(products), "sortByMenus", sortOptions(),
                "currentPage", page, "totalPages", pages, "productCount", shown.size(), "pagination", pagination,
                "currentSortBy", sort, "currentCatFilter", filter, "totalProductCount", products.size(),
                "showFavOnBoarding", products.isEmpty(), "isMyFavDisabled", false,
                "isDutyInclusivePricingCountry", false);
        // the refine screens read the filter menus from the raw response under "filterMenuMap"
        response.add("filterMenuMap", json(FilterMenuMap.class, "SortBy", sortOptions(),
                "Designer", options(products, "brand", "Designer"), "Color", options(products, "colors", "Color"),
                "Size", options(products, "sizes", "Size")));
        return response;
    }

    private List<JsonObject> sortOptions() {
        List<JsonObject> options = new ArrayList<>();
        for (String[] sort : SORTS) {
            options.add(json(FilterMenuOption.class, "name", sort[0], "value", sort[1], "category", "SortBy"));
        }
        return options;
    }

    /** The values of a product field (a string, strings, or sizes) among the favourites, as filter options. */
    private static List<JsonObject> options(List<JsonObject> products, String field, String category) {
        Set<String> values = new TreeSet<>();
        for (JsonObject product : products) {
            if (product.get(field).isJsonArray()) {
                for (com.google.gson.JsonElement value : product.getAsJsonArray(field)) {
                    values.add(value.isJsonObject() ? value.getAsJsonObject().get("size").getAsString() : value.getAsString());
                }
            } else {
                values.add(product.get(field).getAsString());
            }
        }
        List<JsonObject> options = new ArrayList<>();
        for (String value : values) {
            options.add(json(FilterMenuOption.class, "name", value, "value", value, "category", category));
        }
        return options;
    }

    private List<JsonObject> categoryMenus(List<JsonObject> products) {
        Map<String, JsonObject> menus = new LinkedHashMap<>();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject product : products) {
            String category = product.get("category").getAsString();
            counts.merge(category, 1, Integer::sum);
        }
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            JsonObject product = null;
            for (JsonObject p : products) {
                if (p.get("category").getAsString().equals(count.getKey())) {
                    product = p;
                    break;
                }
            }
            // the category list sends an entry's dept back as departmentFilter: it names the category
            menus.put(count.getKey(), json(CategoryMenus.class, "id", count.getKey(), "level", "1",
                    "catName", BagApi.categoryName(server, product), "category", count.getKey(),
                    "dept", count.getKey(), "productCount", count.getValue()));
        }
        return new ArrayList<>(menus.values());
    }

    /** Favourites a shopper can keep (the app asks for them 100 to a page). */
    static final int FAVORITES_LIMIT = 100;

    /**
     * Adds, removes or updates (size) a favourite. The product comes in "code"; onboarding sends
     * several in the URL's codes (";A;B").
     */
    private Object updateFavorites(ShopServer.Request request) {
        List<String> codes = new ArrayList<>();
        for (String code : (request.param("codes") + ";" + request.param("code")).split(";")) {
            if (!code.trim().isEmpty() && !codes.contains(code.trim())) {
                codes.add(code.trim());
            }
        }
        String toDo = request.param("toDo");
        if (codes.isEmpty()) {
            return json(ManageFavoriteResponse.class, "success", "false", "statusMsg", "Please choose an item.");
        }
        Map<String, String> favorites = favorites(server, request);
        for (String code : codes) {
            JsonObject product = Catalog.product(server, code);
            if (toDo.equals("remove")) {
                favorites.remove(product != null ? product.get("code").getAsString() : code);
            } else if (product == null) {
                return json(ManageFavoriteResponse.class, "success", "false", "statusMsg", "This item is no longer available.");
            } else if (favorites.size() >= FAVORITES_LIMIT && !favorites.containsKey(product.get("code").getAsString())) {
                // the app shows title/body/button1/button2 in its favourites dialog; button1 clears old favourites
                return json(ManageFavoriteResponse.class, "success", "false", "title", "Your favourites are full",
                        "body", "You can keep " + FAVORITES_LIMIT + " favourites. Clear the sold-out and old ones to make room.",
                        "button1", "Clear sold-out items", "button2", "Not now");
            } else {
                String size = request.param("size");
                favorites.put(product.get("code").getAsString(), hasSize(product, size) ? size : "");
            }
        }
        return json(ManageFavoriteResponse.class, "success", "true", "statusCode", "0",
                "statusMessage", toDo.equals("remove") ? "Removed from your favourites." : "Saved to your favourites.");
    }

    /** Removes favourites that are sold out in every size or no longer in the catalog. */
    private Object clearOldFavorites(ShopServer.Request request) {
        Map<String, String> favorites = favorites(server, request);
        int removed = 0;
        synchronized (favorites) {
            for (String code : new ArrayList<>(favorites.keySet())) {
                JsonObject product = Catalog.product(server, code);
                if (product == null || totalStock(product) == 0) {
                    favorites.remove(code);
                    removed++;
                }
            }
        }
        return json(GenericSuccessResponse.class, "success", true, "numItems", favorites.size(),
                "message", removed + (removed == 1 ? " sold-out item was" : " sold-out items were") + " removed from your favourites.");
    }

    private Object sendFavorites(ShopServer.Request request) {
        List<String> recipients = new ArrayList<>();
        for (String email : request.param("reciepientEmail").split("[,; ]+")) {
            if (!email.isEmpty()) {
                if (!validEmail(email)) {
                    return json(GenericSuccessResponse.class, "success", false, "errorMsg", email + " is not a valid e-mail address.");
                }
                recipients.add(email);
            }
        }
        if (recipients.isEmpty()) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "Please enter an e-mail address.");
        }
        int count = favorites(server, request).size();
        if (count == 0) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "You have no favourites to share yet.");
        }
        System.out.println("shop server: favourites (" + count + ") e-mailed to " + recipients);
        return json(GenericSuccessResponse.class, "success", true,
                "message", "Your favourites have been sent to " + String.join(", ", recipients) + ".");
    }

    // ---- favourite designers ----

    /** Adds or removes (action_T) the designers named in bcode / bcodes (by name or code); signed-in shoppers only. */
    private Object favoriteDesigner(ShopServer.Request request) {
        if (server.account(request) == null) {
            return json(GenericSuccessResponse.class, "success", false, "title", "Sign in",
                    "message", "Sign in to save your favourite designers.", "logginBtn", "Sign in", "closeBtn", "Not now");
        }
        List<String> codes = new ArrayList<>();
        for (String name : (String.join(",", request.params("bcode")) + "," + request.param("bcodes")).split("[,;]")) {
            if (!name.trim().isEmpty()) {
                JsonObject designer = designer(name.trim());
                if (designer == null) {
                    return json(GenericSuccessResponse.class, "success", false, "errorMsg", "Unknown designer " + name.trim() + ".");
                }
                codes.add(designer.get("code").getAsString());
            }
        }
        if (codes.isEmpty()) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "Please choose a designer.");
        }
        Set<String> designers = favoriteDesigners(server, request);
        if (request.param("action_T").equals("remove")) {
            designers.removeAll(codes);
        } else {
            designers.addAll(codes);
        }
        return json(GenericSuccessResponse.class, "success", true, "numItems", designers.size());
    }

    private JsonObject designer(String nameOrCode) {
        for (JsonObject designer : Catalog.list(server, "designers")) {
            if (designer.get("name").getAsString().equalsIgnoreCase(nameOrCode)
                    || designer.get("code").getAsString().equalsIgnoreCase(nameOrCode)) {
                return designer;
            }
        }
        return null;
    }

    // ---- helpers ----

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String name(ShopServer.Account account) {
        return (account.firstName + " " + account.lastName).trim();
    }

    static String departmentName(ShopServer server, JsonObject product) {
        JsonObject department = Catalog.find(server, "departments", product.get("department").getAsString());
        return department != null ? department.get("name").getAsString() : product.get("department").getAsString();
    }

    private static List<String> values(JsonArray array) {
        List<String> values = new ArrayList<>();
        array.forEach(value -> values.add(value.getAsString()));
        return values;
    }

    static boolean hasSize(JsonObject product, String size) {
        for (com.google.gson.JsonElement entry : product.getAsJsonArray("sizes")) {
            if (entry.getAsJsonObject().get("size").getAsString().equalsIgnoreCase(size)) {
                return true;
            }
        }
        return false;
    }

    static int totalStock(JsonObject product) {
        int stock = 0;
        for (com.google.gson.JsonElement entry : product.getAsJsonArray("sizes")) {
            stock += entry.getAsJsonObject().get("stock").getAsInt();
        }
        return stock;
    }

    static int parseInt(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
