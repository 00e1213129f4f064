/*
 * Stand-in for the shop's server, which can't be had here. It serves the paths of
 * com.valdetor.domain.common.Constants on 127.0.0.1 with the JDK's HTTP server, from a small catalog
 * (data/catalog.json) and from state it keeps while it runs (accounts, bags, favourites, orders...).
 * The app reaches it through its server_url preference (PreferencesManager.setServerDetails).
 * Start alone: mvn -q test-compile exec:exec@shop-server   (prints the base URL; PORT=n picks the port)
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class ShopServer {

    /** Answers one endpoint: a model object or JsonElement (sent as JSON), a String (sent as is), or byte[] (a PNG). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** One request: its method, path and parameters (query and form body together, decoded). */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** Every value of each parameter, for keys the app repeats (bcode); params keeps the last. */
        final Map<String, java.util.List<String>> values = new LinkedHashMap<>();
        /** The cookies the request carries, by name. */
        public final Map<String, String> cookies = new LinkedHashMap<>();

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /** The parameter, or "" when it is missing. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        public boolean has(String name) {
            return !param(name).isEmpty();
        }

        /** Every value the parameter has, in order; empty when it is missing. */
        public java.util.List<String> params(String name) {
            return values.getOrDefault(name, java.util.List.of());
        }
    }

    /** A shopper's account. */
    public static final class Account {
        public String email;
        public String password;
        public String firstName;
        public String lastName;
        public String token;
        /** Per-area state of this shopper (bag, favourites, addresses, orders...), keyed by the area. */
        public final Map<String, Object> data = new ConcurrentHashMap<>();
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final JsonObject catalog;
    /** Accounts by lower-cased e-mail. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** State of shoppers who have not signed in, keyed by device id (iphoneId) and area. */
    public final Map<String, Map<String, Object>> guests = new ConcurrentHashMap<>();

    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer http;

    private ShopServer(int port) throws IOException {
        catalog = JsonParser.parseReader(new InputStreamReader(resource("catalog.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        route("images/", request -> read(resource(request.path)));
        // the areas of the shop, each registering its endpoints
        new AccountApi(this);
        new BagApi(this);
        new CatalogApi(this);
        new CheckoutApi(this);
        new OrderApi(this);
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free one. */
    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** Serves the path of an endpoint constant (what stands before its '?'); a path ending in '/' serves all below it. */
    public void route(String constant, Handler handler) {
        routes.put(pathOf(constant), handler);
    }

    static String pathOf(String url) {
        int query = url.indexOf('?');
        String path = query < 0 ? url : url.substring(0, query);
        return path.startsWith("/") ? path.substring(1) : path;
    }

    // ---- shoppers ----

    /** The signed-in account that the request names by userId and token, or null. */
    public Account account(Request request) {
        String email = request.param("userId");
        if (email.isEmpty()) {
            email = request.param("email");
        }
        Account account = accounts.get(email.toLowerCase());
        if (account == null || account.token == null || !account.token.equals(request.param("token"))) {
            return null;
        }
        return account;
    }

    /** True when the request carries a token that no signed-in account holds: an expired session. */
    public boolean expired(Request request) {
        return request.has("token") && account(request) == null;
    }

    /** The state of one area for whoever sends the request: the account, else the device. */
    @SuppressWarnings("unchecked")
    public <T> T state(Request request, String area, java.util.function.Supplier<T> create) {
        Account account = account(request);
        Map<String, Object> data = account != null ? account.data
                : guests.computeIfAbsent(request.param("iphoneId"), id -> new ConcurrentHashMap<>());
        return (T) data.computeIfAbsent(area, key -> create.get());
    }

    public Account signIn(Account account) {
        account.token = UUID.randomUUID().toString();
        return account;
    }

    // ---- JSON in the names of the app's model classes ----

    /**
     * A JSON object for the app's model class: keys are its serialized field names (the model class is
     * the one place that holds them), so a key it doesn't have is refused here rather than lost in the app.
     */
    public static JsonObject json(Class<?> model, Object... keysAndValues) {
        Set<String> names = fieldNames(model);
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            if (!names.contains(key)) {
                throw new IllegalArgumentException(model.getSimpleName() + " has no field " + key);
            }
            Object value = keysAndValues[i + 1];
            object.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        }
        return object;
    }

    static Set<String> fieldNames(Class<?> model) {
        Set<String> names = new HashSet<>();
        for (Class<?> c = model; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                SerializedName serialized = field.getAnnotation(SerializedName.class);
                names.add(serialized != null ? serialized.value() : field.getName());
                if (serialized != null) {
                    names.addAll(java.util.Arrays.asList(serialized.alternate()));
                }
            }
        }
        return names;
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        Request request = new Request(exchange.getRequestMethod(), path, new LinkedHashMap<>());
        parse(exchange.getRequestURI().getRawQuery(), request);
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), request);
        Handler handler = routes.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> entry : routes.entrySet()) {
                if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                    handler = entry.getValue();
                }
            }
        }
        int status = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            for (String cookie : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
                for (String pair : cookie.split("[;,]")) {
                    String[] nameValue = pair.trim().split("=", 2);
                    if (!nameValue[0].startsWith("$")) { // $Version, $Path: attributes of a version 1 cookie
                        request.cookies.put(nameValue[0], nameValue.length > 1 ? nameValue[1].replace("\"", "") : "");
                    }
                }
            }
            Object result = handler == null ? null : handler.handle(request);
            if (handler == null || result == null) {
                status = 404;
                body = "{\"success\":false,\"errorMsg\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
            } else if (result instanceof byte[]) {
                body = (byte[]) result;
                type = "image/png";
            } else if (result instanceof String) {
                body = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=UTF-8";
            } else {
                body = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"success\":false,\"errorMsg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
            e.printStackTrace();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String query, Request into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = decode(eq < 0 ? "" : pair.substring(eq + 1));
            into.params.put(key, value);
            into.values.computeIfAbsent(key, k -> new java.util.ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s; // the app escapes only spaces in GET queries; a stray '%' stays as it is
        }
    }

    static InputStream resource(String name) throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            throw new IOException("no resource " + name);
        }
        return in;
    }

    static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            input.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getenv().getOrDefault("PORT", "0"));
        ShopServer server = start(port);
        System.out.println("shop server: " + server.baseUrl());
    }
}
