/*
 * Part of the shop server stand-in (see ShopServer): the catalog side. Menus, product lists with their
 * filters, sort and pages, product details, search, designers, recommendations, recently viewed, the
 * country and currency preference and the shop's web pages, all computed from data/catalog.json and the
 * request.
 *
 * Product-list hrefs: /web/brands?d=Womens|Mens|Kids [&category=c] [&subcategory=s] [&designer=D1]
 * [&new=true] [&sale=true] [&search=text] [&codes=A;B]; the app appends refine filters
 * (&departmentFilter=category, &designer=, &color=, &size=, &price=0-100) and posts pageNum and sortBy.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valdetor.data.model.AnalyticsResponse;
import com.valdetor.data.model.AppUserInfoResponse;
import com.valdetor.data.model.BackInStockMessages;
import com.valdetor.data.model.BannerMessages;
import com.valdetor.data.model.BeautyBullets;
import com.valdetor.data.model.BeautyRecommendationResponse;
import com.valdetor.data.model.BeautyVideoData;
import com.valdetor.data.model.BeautyVideoResponse;
import com.valdetor.data.model.CategoryResponse;
import com.valdetor.data.model.ColourResponse;
import com.valdetor.data.model.CompleteTheLookResponse;
import com.valdetor.data.model.CookieDisclaimerResponse;
import com.valdetor.data.model.CountryListResponse;
import com.valdetor.data.model.CurrencyData;
import com.valdetor.data.model.DesignerResponse;
import com.valdetor.data.model.DutyInclusiveResponse;
import com.valdetor.data.model.FavDeptLinkResponse;
import com.valdetor.data.model.FavOnBoardingResponse;
import com.valdetor.data.model.FavoriteDesignerResponse;
import com.valdetor.data.model.FilterMenuMap;
import com.valdetor.data.model.FilterMenuOption;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.GetSizesColourResponse;
import com.valdetor.data.model.GiftCertificate;
import com.valdetor.data.model.GiftCertificateResponse;
import com.valdetor.data.model.HomePageSliderResponse;
import com.valdetor.data.model.HotListDataModel;
import com.valdetor.data.model.LikeShop;
import com.valdetor.data.model.LikeShopData;
import com.valdetor.data.model.Messages;
import com.valdetor.data.model.ModelDialogResponse;
import com.valdetor.data.model.OpenContractResponse;
import com.valdetor.data.model.PageItem;
import com.valdetor.data.model.PlacesResponse;
import com.valdetor.data.model.Predictions;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.data.model.ProductDetails;
import com.valdetor.data.model.ProductListResponse;
import com.valdetor.data.model.ProductRecommendation;
import com.valdetor.data.model.ProductResponse;
import com.valdetor.data.model.QuickViews;
import com.valdetor.data.model.RecentSearchesResponse;
import com.valdetor.data.model.Review;
import com.valdetor.data.model.ReviewConfirmationResponse;
import com.valdetor.data.model.SearchResponse;
import com.valdetor.data.model.SelectedPreferenceData;
import com.valdetor.data.model.ShoppingBagBeautyRecObject;
import com.valdetor.data.model.SideBarResponse;
import com.valdetor.data.model.Size;
import com.valdetor.data.model.SizeCollection;
import com.valdetor.data.model.SizeDistributionResponse;
import com.valdetor.data.model.SliderData;
import com.valdetor.data.model.SpecialOrderMessages;
import com.valdetor.data.model.StyleExpertMsgResponse;
import com.valdetor.data.model.VerifyHumanResponse;
import com.valdetor.data.model.WeddingShopListData;
import com.valdetor.data.model.WeddingShopResponse;
import com.valdetor.domain.common.Constants;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import static shopserver.ShopServer.json;

public final class CatalogApi {

    static final String LIST = "/web/brands";
    private static final int PAGE_SIZE = 8;
    private static final int REMEMBERED = 10;
    private static final String APP_VERSION = "6.12.0";
    private static final String CS_PHONE = "1-800-555-0100";

    private final ShopServer server;

    public CatalogApi(ShopServer server) {
        this.server = server;
        server.route(Constants.BRANDS_URL, this::productList);
        server.route(Constants.EDITORIALS_URL, this::productList);
        server.route(Constants.EDITORIAL_URL, this::productList);
        server.route(Constants.PRODUCT_DETAIL_URL, this::productDetail);
        server.route(Constants.GET_SIZE_DISTRIBUTION_URL, this::sizeDistribution);
        server.route(Constants.GET_SIZE_DISTRIBUTION_WITH_LABEL_URL, this::sizeDistribution);
        server.route(Constants.GET_SIZES_COLOURS, this::sizesColours);
        server.route(Constants.DESIGNER_INDEX_URL, r -> designerIndex(r, p -> true));
        server.route("web/beauty-brands", r -> designerIndex(r, p -> p.get("isBeauty").getAsBoolean()));
        server.route(Constants.FAV_DESIGNER_URL, this::favoriteDesignerList);
        server.route(Constants.KIDS_DESIGNER_URL, this::kidsDesigners);
        server.route(Constants.FAVORITES_ON_BOARDING_URL, this::favoritesOnBoarding);
        server.route(Constants.SEARCH_URL, this::search);
        server.route(Constants.SEARCH_AUTO_COMPLETE_URL, this::autoComplete);
        server.route(Constants.RECENT_SEARCHES, this::recentSearches);
        server.route(Constants.HOME_SLIDER_URL, this::homeSlider);
        server.route(Constants.SIDE_BAR, this::sideBar);
        server.route(Constants.WEDDING_SHOP_URL, this::weddingShop);
        server.route("web/like-shop", this::likeShop);
        server.route(Constants.COMPLETE_THE_LOOK_URL, r -> recommendations(r, "CompleteTheLook", completeTheLook(r)));
        server.route(Constants.YOU_MAY_ALSO_LIKE_URL, r -> recommendations(r, "YouMayAlsoLike", youMayAlsoLike(r)));
        server.route(Constants.RECENTLY_VIEWED_URL, r -> recommendations(r, "RecentlyViewed", codes(recentlyViewed(r))));
        server.route(Constants.BEAUTY_VIDEO_URL, this::beautyVideos);
        server.route(Constants.BEAUTY_REC, this::beautyRecommendations);
        server.route(Constants.GET_GIFT_CERTIFICATE, this::giftCertificates);
        server.route(Constants.GET_CURRENCY_LIST, this::currencyList);
        server.route(Constants.GET_COUNTRY_LIST, this::countryList);
        server.route(Constants.EU_COUNTRY_URL, this::euCountries);
        server.route(Constants.SET_SELECTED_PREFERENCE, this::selectedPreference);
        server.route(Constants.UPDATE_PREFERENCE, this::updatePreference);
        server.route(Constants.USER_INFO_URL, this::userInfo);
        server.route(Constants.CHECK_TOKEN_STATUS_URL, this::tokenStatus);
        server.route(Constants.OPT_IN_STATUS, this::optInStatus);
        server.route(Constants.STYLE_EXPERT_MSG_URL, this::styleExpertMessages);
        server.route(Constants.REVIEW_MSG_URL, this::reviewMessages);
        server.route(Constants.ANALYTICS_API, this::analytics);
        server.route(Constants.LOG_ENGAGEMENT, r -> log(r, "engagement", r.param("module") + " " + r.param("action")));
        server.route(Constants.CARDLYTICS_URL, r -> log(r, "cardlytics", r.param("ord") + " " + r.param("amt")));
        server.route(Constants.VERIFY_HUMAN_URL, this::verifyHuman);
        server.route(Constants.PREDICTIONS_API, this::predictions);
        server.route(Constants.PLACE_API, this::place);
        server.route(Constants.CITY_SUGGESTIONS_URL, this::citySuggestions);
        server.route(Constants.OPEN_CONTRACT, r -> json(OpenContractResponse.class));
        // web pages the app opens
        server.route(Constants.PRIVACY_POLICY_URL, r -> page("Security & Privacy",
                "<p>We keep your details only to run your orders and never sell them.</p>"
                        + link("/" + Constants.OPT_OUT_API, "Opt out of analytics")));
        server.route("web/termsofuse/", r -> page("Terms of Use", "<p>Prices are shown in "
                + Catalog.currency(server, r).get("name").getAsString() + " and may change.</p>"));
        server.route("web/customer-care/shipping", this::shippingPage);
        server.route("web/customer-care/contact", r -> page("Contact Us",
                "<p>Call <a href=\"tel:" + CS_PHONE + "\">" + CS_PHONE + "</a> or <a href=\"mailto:care@shop.example\">e-mail us</a>.</p>"));
        server.route("web/customer-care/style-expert", r -> page("Style Expert",
                "<form action=\"../StyleExpertConfirmation.jsp\"><p>What are you looking for?</p><textarea name=\"msg\"></textarea>"
                        + "<p><button>Send</button></p></form>"));
        server.route("web/customer-care/feedback", r -> page("Feedback",
                "<form action=\"../FeedbackSurvey_popupconfirm_new.jsp\"><textarea name=\"feedback\"></textarea><p><button>Send</button></p></form>"));
        server.route(Constants.LOYALTY_DATA_URL, r -> page("Loyalty Club", "<p>Earn one point for each "
                + Catalog.currency(server, r).get("symbol").getAsString() + "1 you spend.</p>" + link("/perks/mobile/", "Your perks")
                + link("OptOutConfirmed.jsp", "Leave the Loyalty Club")));
        // a hero slide's loyalty-club page (the app opens any link below /content/loyalty-club/)
        server.route("content/loyalty-club/", r -> page("Loyalty Club", "<p>Join the Loyalty Club: earn one point for each "
                + Catalog.currency(server, r).get("symbol").getAsString() + "1 you spend.</p>" + link("/" + Constants.LOYALTY_DATA_URL, "Your membership")));
        server.route(Constants.OPT_OUT_API, this::optOutPage);
        server.route(Constants.RECAPTCHA_URL, this::recaptchaPage);
        server.route("web/size-guide", this::sizeGuidePage);
        server.route("web/write-review", this::writeReviewPage);
        server.route("web/beauty-video", r -> page("Video", "<p>How to wear " + name(Catalog.product(server, r.param("code"))) + ".</p>"));
        server.route(Constants.PRODUCT_DETAILS_URL, r -> page(name(Catalog.product(server, r.param("code"))), ""));
        server.route("web/activewear/", r -> page("Activewear", link(LIST + "?d=" + deptName(r.path.endsWith("Mens") && !r.path.endsWith("Womens")
                ? "M" : "W") + "&category=shoes&subcategory=sneakers", "Sneakers")));
        server.route(Constants.SHOP_WOMENS, r -> shopPage("W"));
        server.route(Constants.SHOP_MENS, r -> shopPage("M"));
        server.route("web/hot-list", r -> hotListPage(dept(r)));
        server.route("web/beauty-videos", this::beautyVideosPage);
        server.route(Constants.SHOP_BEAUTY, r -> page("Beauty", link(LIST + "?d=Womens&category=beauty", "Shop all beauty")));
    }

    // ---- product lists ----

    private Object productList(ShopServer.Request r) {
        String dept = dept(r);
        Set<String> favoriteDesigners = favoriteDesigners(r);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : Catalog.products(server)) {
            if ((r.has("d") || r.has("dept")) && !p.get("department").getAsString().equals(dept)
                    || r.has("category") && !r.param("category").equalsIgnoreCase(p.get("category").getAsString())
                    || r.has("subcategory") && !r.param("subcategory").equalsIgnoreCase(p.get("subcategory").getAsString())
                    || r.param("new").equals("true") && !p.get("isNew").getAsBoolean()
                    || r.param("sale").equals("true") && !onSale(p)
                    || r.has("search") && !matches(p, r.param("search"))
                    || r.has("listname") && !listed(p, r.param("listname"))
                    || r.has("codes") && !List.of(r.param("codes").split(";")).contains(p.get("code").getAsString())
                    || r.path.equals(ShopServer.pathOf(Constants.FAV_DESIGNER_URL))
                    && !favoriteDesigners.contains(p.get("designerCode").getAsString())) {
                continue;
            }
            found.add(p);
        }
        JsonObject menus = filterMenus(r, found);
        found.removeIf(p -> r.has("departmentFilter") && !r.param("departmentFilter").equalsIgnoreCase(p.get("category").getAsString())
                || r.has("designer") && !r.param("designer").equalsIgnoreCase(p.get("designerCode").getAsString())
                && !r.param("designer").equalsIgnoreCase(p.get("brand").getAsString())
                || r.has("color") && !has(p.getAsJsonArray("colors"), r.param("color"))
                || r.has("size") && Catalog.stock(p, r.param("size")) <= 0
                || r.has("price") && !inRange(p.get("price").getAsDouble(), r.param("price")));
        String sortBy = r.has("sortBy") ? r.param("sortBy") : "featured";
        if (sortBy.equals("newest")) {
            found.sort(Comparator.comparing(p -> !p.get("isNew").getAsBoolean()));
        } else if (sortBy.equals("priceLowHigh")) {
            found.sort(Comparator.comparing(p -> p.get("price").getAsDouble()));
        } else if (sortBy.equals("priceHighLow")) {
            found.sort(Comparator.comparing(p -> -p.get("price").getAsDouble()));
        }
        int pages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, number(r.param("pageNum"), 1)), pages);
        Set<String> favorites = favoriteProducts(r);
        JsonArray items = new JsonArray();
        for (JsonObject p : found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE))) {
            items.add(pageItem(r, p, favorites));
        }
        List<String> pagination = new ArrayList<>();
        for (int i = 1; i <= pages; i++) {
            pagination.add(String.valueOf(i));
        }
        // a search that finds nothing offers the department's hot list as its best sellers
        JsonArray bestSellers = new JsonArray();
        if (found.isEmpty() && r.has("search")) {
            for (JsonObject p : Catalog.products(server)) {
                if (p.get("department").getAsString().equals(dept) && listed(p, "hotlist")) {
                    bestSellers.add(pageItem(r, p, favorites));
                }
            }
        }
        JsonObject designer = Catalog.find(server, "designers", r.param("designer"));
        JsonObject category = category(dept, r.param("category"));
        JsonObject answer = json(ProductListResponse.class, "products", items, "pageItems", items, "currentPage", page, "totalPages", pages,
                "productCount", found.size(), "pagination", pagination, "bestSellers", bestSellers,
                "currentSortBy", ShopServer.GSON.toJson(sortOption(sortBy)),
                "currentCatMenu", category != null ? categoryMenu(dept, category, LIST + "?d=" + deptName(dept)
                        + (r.param("new").equals("true") ? "&new=true" : "") + (r.param("sale").equals("true") ? "&sale=true" : "")) : designer == null ? null
                        : json(CategoryResponse.class, "id", "-d-" + designer.get("code").getAsString() + "-", "catName", designer.get("name").getAsString(),
                        "href", LIST + "?d=" + deptName(dept) + "&designer=" + designer.get("code").getAsString(), "subCategoryList", List.of()),
                // a designer's own list offers to favourite the designer (the app names it by the menu's name)
                "favoriteDesignerMsg", designer == null || category != null ? null : "Love " + designer.get("name").getAsString()
                        + "? Favorite the designer to hear of new arrivals.",
                "descriptionText", designer != null ? designer.get("name").getAsString()
                        : category != null ? category.get("name").getAsString()
                        : r.has("search") ? "Results for \"" + r.param("search") + "\"" : "",
                "designerHearted", designer != null && favoriteDesigners.contains(designer.get("code").getAsString()));
        // the presenters read the refine menus from the raw response under this key
        answer.add("filterMenuMap", menus);
        return answer;
    }

    /** The refine menus of a list: sort options, then the designers, sizes, colours and prices of its products. */
    private JsonObject filterMenus(ShopServer.Request r, List<JsonObject> products) {
        Set<String> designers = new LinkedHashSet<>();
        Set<String> sizes = new LinkedHashSet<>();
        Set<String> colors = new LinkedHashSet<>();
        Set<String> prices = new LinkedHashSet<>();
        for (JsonObject p : products) {
            designers.add(p.get("designerCode").getAsString());
            for (JsonElement size : p.getAsJsonArray("sizes")) {
                sizes.add(size.getAsJsonObject().get("size").getAsString());
            }
            for (JsonElement color : p.getAsJsonArray("colors")) {
                colors.add(color.getAsString());
            }
            double price = p.get("price").getAsDouble();
            prices.add(price < 100 ? "0-100" : price < 200 ? "100-200" : "200-");
        }
        List<JsonObject> sort = new ArrayList<>();
        for (String value : List.of("featured", "newest", "priceLowHigh", "priceHighLow")) {
            sort.add(sortOption(value));
        }
        List<JsonObject> designerOptions = new ArrayList<>();
        for (String code : designers) {
            String name = Catalog.find(server, "designers", code).get("name").getAsString();
            // the refine list shows an option's value, so a designer's value is its name
            designerOptions.add(option("Designer", name, name));
        }
        List<JsonObject> priceOptions = new ArrayList<>();
        for (String range : List.of("0-100", "100-200", "200-")) {
            if (prices.contains(range)) {
                String[] ends = range.split("-");
                priceOptions.add(option("Price", ends.length == 1 ? Catalog.money(server, r, 200) + " and up"
                        : Catalog.money(server, r, Double.parseDouble(ends[0])) + " - " + Catalog.money(server, r, Double.parseDouble(ends[1])), range));
            }
        }
        return json(FilterMenuMap.class, "SortBy", sort, "Designer", designerOptions, "Size", options("Size", sizes),
                "Color", options("Color", colors), "Price", priceOptions);
    }

    private static JsonObject sortOption(String value) {
        String name = value.equals("newest") ? "New Arrivals" : value.equals("priceLowHigh") ? "Price: Low to High"
                : value.equals("priceHighLow") ? "Price: High to Low" : "Featured";
        return option("SortBy", name, value);
    }

    private static List<JsonObject> options(String category, Collection<String> values) {
        List<JsonObject> options = new ArrayList<>();
        for (String value : values) {
            options.add(option(category, value, value));
        }
        return options;
    }

    private static JsonObject option(String category, String name, String value) {
        return json(FilterMenuOption.class, "category", category, "name", name, "value", value);
    }

    private JsonObject pageItem(ShopServer.Request r, JsonObject p, Set<String> favorites) {
        return json(PageItem.class, "code", code(p), "productName", name(p), "brandName", p.get("brand").getAsString(),
                "department", p.get("department").getAsString(), "color", p.getAsJsonArray("colors").get(0).getAsString(),
                "price", Catalog.money(server, r, p.get("price").getAsDouble()),
                "retailPrice", Catalog.money(server, r, p.get("retailPrice").getAsDouble()),
                "mobileImageURLs", List.of(Catalog.image(server, p)), "isDiscount", onSale(p),
                "isFavorite", favorites.contains(code(p)));
    }

    private boolean matches(JsonObject p, String text) {
        String haystack = (name(p) + " " + p.get("brand").getAsString() + " " + p.get("category").getAsString() + " "
                + p.get("subcategory").getAsString() + " " + p.getAsJsonArray("colors")).toLowerCase(Locale.US);
        for (String word : text.toLowerCase(Locale.US).split("\\s+")) {
            if (!haystack.contains(word.endsWith("s") && word.length() > 3 ? word.substring(0, word.length() - 1) : word)) {
                return false;
            }
        }
        return true;
    }

    private boolean listed(JsonObject p, String listName) {
        return listName.equalsIgnoreCase("hotlist") ? has(server.catalog.getAsJsonArray("hotList"), code(p)) : matches(p, listName);
    }

    private static boolean inRange(double price, String range) {
        String[] ends = range.split("-");
        return price >= number(ends[0], 0) && (ends.length < 2 || price < number(ends[1], Integer.MAX_VALUE));
    }

    // ---- product details ----

    private Object productDetail(ShopServer.Request r) {
        JsonObject p = Catalog.product(server, r.param("code"));
        if (p == null) {
            return json(ProductResponse.class, "success", false, "productCode", r.param("code"),
                    "statusMessage", "This item is no longer available.");
        }
        LinkedList<String> viewed = recentlyViewed(r);
        synchronized (viewed) {
            viewed.remove(code(p));
            viewed.addFirst(code(p));
            while (viewed.size() > REMEMBERED) {
                viewed.removeLast();
            }
        }
        JsonArray reviews = new JsonArray();
        double rating = 0;
        int id = 0;
        for (JsonElement element : p.getAsJsonArray("reviews")) {
            JsonObject review = element.getAsJsonObject();
            rating += review.get("rating").getAsDouble();
            float sizing = review.get("sizing").getAsFloat(); // 1 runs small, 3 true to size, 5 runs large
            reviews.add(json(Review.class, "id", ++id, "productCode", code(p), "name", review.get("name").getAsString(),
                    "reviewDate", review.get("date").getAsString(), "overall", review.get("rating").getAsFloat(),
                    "comments", review.get("title").getAsString() + ". " + review.get("text").getAsString(), "sizing", sizing,
                    "fitsWell", sizing < 3 ? "Runs small" : sizing > 3 ? "Runs large" : "True to size",
                    "bodyType", "", "heightType", "", "cityState", ""));
        }
        boolean beauty = p.get("isBeauty").getAsBoolean();
        boolean soldOut = totalStock(p) == 0;
        JsonObject designer = Catalog.find(server, "designers", p.get("designerCode").getAsString());
        JsonObject details = json(ProductDetails.class, "code", code(p), "department", p.get("department").getAsString(),
                "name", name(p), "brand", p.get("brand").getAsString(), "color", p.getAsJsonArray("colors").get(0).getAsString(),
                // the product's own "images" list when the catalog gives it one, else its one image
                "images", p.has("images") ? p.get("images") : List.of(Catalog.image(server, p)),
                "price", String.valueOf(Catalog.convert(server, r, p.get("price").getAsDouble())),
                "retailPrice", String.valueOf(Catalog.convert(server, r, p.get("retailPrice").getAsDouble())),
                "priceDisplay", Catalog.money(server, r, p.get("price").getAsDouble()),
                "retailPriceDisplay", Catalog.money(server, r, p.get("retailPrice").getAsDouble()),
                "isOneSize", p.getAsJsonArray("sizes").size() == 1, "onSale", onSale(p),
                "isFavorite", favoriteProducts(r).contains(code(p)),
                "isBackInStockVisible", hasSoldOutSize(p), "isSpecialOrderVisible", hasSoldOutSize(p),
                "isOOS", soldOut, "isOutOfStock", soldOut, "isBeauty", beauty,
                "aboutDesigner", designer.get("name").getAsString() + " designs for the "
                        + deptName(designer.get("department").getAsString()).toLowerCase(Locale.US) + " collection.",
                "bulletDescription", List.of(p.get("description").getAsString()), "sizeAndFit", p.get("details"),
                "beautyBullets", beauty ? json(BeautyBullets.class, "details", p.get("details"),
                        "creativeCopy", p.get("description").getAsString()) : null,
                "reviews", reviews, "overAllRating", reviews.size() == 0 ? 0.0 : rating / reviews.size(),
                "sizeCollection", json(SizeCollection.class, "sizes", sizes(r, p)),
                // the app puts its base URL before these three
                "sizeGuideUrl", "web/size-guide?code=" + code(p),
                "shippingReturnLink", "web/customer-care/shipping",
                "writeReviewLink", "web/write-review?code=" + code(p),
                "shareLink", server.baseUrl() + ShopServer.pathOf(Constants.PRODUCT_DETAILS_URL) + "?code=" + code(p),
                "brandLink", LIST + "?d=" + deptName(p.get("department").getAsString()) + "&designer=" + designer.get("code").getAsString(),
                "isDesignerHearted", favoriteDesigners(r).contains(designer.get("code").getAsString()),
                "heartDesignerMessage", "Favourite " + designer.get("name").getAsString(),
                "productRecommendations", recommendationList(r, youMayAlsoLike(r)),
                "completeTheLook", recommendationList(r, completeTheLook(r)),
                "recentViewedItems", recommendationList(r, codes(recentlyViewed(r))),
                "backInStockPopup", json(BackInStockMessages.class, "title", "Notify me when it's back",
                        "buttonTitleOOS", "Notify me", "buttonTitleInStock", "Add to bag",
                        "bodyDescription1", "Pick your size and we'll e-mail you when it is back in stock."),
                "specialOrderPopup", json(SpecialOrderMessages.class, "title", "Special order",
                        "buttonTitleOOS", "Request", "bodyDescription1", "We'll try to find your size from the designer."));
        return json(ProductResponse.class, "success", true, "productCode", code(p), "productData", List.of(details),
                "messages", messages());
    }

    private JsonArray sizes(ShopServer.Request r, JsonObject p) {
        JsonArray sizes = new JsonArray();
        for (JsonElement element : p.getAsJsonArray("sizes")) {
            JsonObject size = element.getAsJsonObject();
            int stock = size.get("stock").getAsInt();
            sizes.add(json(Size.class, "size", size.get("size").getAsString(), "sizeLabel", size.get("size").getAsString(),
                    "quantity", stock, "instock", stock > 0, "outOfStock", stock == 0,
                    "quantityStatus", stock == 0 ? "Sold Out" : stock == 1 ? "Only 1 left" : "In Stock",
                    "eligibleForSpecialOrder", stock == 0, "eligibleForBuyNow", stock > 0,
                    "price", String.valueOf(Catalog.convert(server, r, p.get("price").getAsDouble())),
                    "retailPrice", String.valueOf(Catalog.convert(server, r, p.get("retailPrice").getAsDouble())),
                    "formattedPrice", Catalog.money(server, r, p.get("price").getAsDouble()),
                    "formattedRetailPrice", Catalog.money(server, r, p.get("retailPrice").getAsDouble())));
        }
        return sizes;
    }

    private static JsonObject messages() {
        return json(Messages.class, "backInStockTitle", "Back in stock alert",
                "backInStockBody", "We'll e-mail you as soon as your size is back.", "notifyMeButtonTitle", "Notify me",
                "specialOrderTitle", "Special order", "specialOrderButtonTitle", "Special order",
                "specialOrderBody", "We'll ask the designer for your size.", "submitSpecialOrderButtonTitle", "Submit",
                "alreadyInStock", "This size is in stock.", "customer service number", CS_PHONE,
                "ThankYouTitlePrefix", "Thank you! We'll e-mail ", "ThankYouTitleSuffix", " with news about this item.");
    }

    private Object sizeDistribution(ShopServer.Request r) {
        JsonObject p = Catalog.product(server, r.param("code"));
        if (p == null) {
            return null;
        }
        return json(SizeDistributionResponse.class, "allSizes", sizes(r, p), "messages", messages(),
                "isBackInStockVisible", hasSoldOutSize(p), "isSpecialOrderVisible", hasSoldOutSize(p));
    }

    /** Sizes and colours of the product of a shipment (or of a code), to exchange it. */
    private Object sizesColours(ShopServer.Request r) {
        JsonObject p = Catalog.product(server, r.has("code") ? r.param("code") : shipmentProduct(r));
        if (p == null) {
            return json(GetSizesColourResponse.class, "success", false);
        }
        List<String> sizes = new ArrayList<>();
        for (JsonElement element : p.getAsJsonArray("sizes")) {
            if (element.getAsJsonObject().get("stock").getAsInt() > 0) {
                sizes.add(element.getAsJsonObject().get("size").getAsString());
            }
        }
        List<JsonObject> colors = new ArrayList<>();
        for (JsonElement color : p.getAsJsonArray("colors")) {
            colors.add(json(ColourResponse.class, "code", code(p), "colorName", color.getAsString(), "sizesAvailable", sizes,
                    "colorNameEscaped", color.getAsString(), "productImageUrl", Catalog.image(server, p),
                    "priceDisplay", Catalog.money(server, r, p.get("price").getAsDouble()),
                    "retailPriceDisplay", Catalog.money(server, r, p.get("retailPrice").getAsDouble())));
        }
        return json(GetSizesColourResponse.class, "success", true, "allSizes", sizes, "productColors", colors);
    }

    // ---- recommendations ----

    private List<String> youMayAlsoLike(ShopServer.Request r) {
        JsonObject p = Catalog.product(server, r.param(r.has("productCode") ? "productCode" : "code"));
        return p == null ? List.of() : codes(p.getAsJsonArray("recommendations"));
    }

    /** Products of the same department from other categories than the product's. */
    private List<String> completeTheLook(ShopServer.Request r) {
        JsonObject p = Catalog.product(server, r.param(r.has("productCode") ? "productCode" : "code"));
        List<String> codes = new ArrayList<>();
        for (JsonObject other : Catalog.products(server)) {
            if (p != null && codes.size() < 4 && other.get("department").equals(p.get("department"))
                    && !other.get("category").equals(p.get("category")) && totalStock(other) > 0
                    && codes.stream().noneMatch(c -> Catalog.product(server, c).get("category").equals(other.get("category")))) {
                codes.add(code(other));
            }
        }
        return codes;
    }

    private Object recommendations(ShopServer.Request r, String key, List<String> codes) {
        return json(CompleteTheLookResponse.class, key, recommendationList(r, codes));
    }

    private List<JsonObject> recommendationList(ShopServer.Request r, List<String> codes) {
        Set<String> favorites = favoriteProducts(r);
        List<JsonObject> list = new ArrayList<>();
        for (String code : codes) {
            JsonObject p = Catalog.product(server, code);
            if (p != null && !code.equals(r.param("productCode"))) {
                list.add(recommendation(r, p, favorites));
            }
        }
        return list;
    }

    private JsonObject recommendation(ShopServer.Request r, JsonObject p, Set<String> favorites) {
        return json(ProductRecommendation.class, "code", code(p), "name", name(p), "brand", p.get("brand").getAsString(),
                "imageURL", Catalog.image(server, p), "imageUrlMobile", Catalog.image(server, p),
                "department", p.get("department").getAsString(), "color", p.getAsJsonArray("colors").get(0).getAsString(),
                "price", (float) Catalog.convert(server, r, p.get("price").getAsDouble()),
                "retailPrice", (float) Catalog.convert(server, r, p.get("retailPrice").getAsDouble()),
                "priceDisplay", Catalog.money(server, r, p.get("price").getAsDouble()),
                "retailPriceDisplay", Catalog.money(server, r, p.get("retailPrice").getAsDouble()),
                "onSale", onSale(p), "isOnSale", onSale(p), "isFavorite", favorites.contains(code(p)),
                "isOutOfStock", totalStock(p) == 0);
    }

    private LinkedList<String> recentlyViewed(ShopServer.Request r) {
        return server.state(r, "recentlyViewed", LinkedList::new);
    }

    private Object beautyVideos(ShopServer.Request r) {
        // each beauty product has a video that shows it and its recommendations; the carousel holds those showing this product
        List<JsonObject> videos = new ArrayList<>();
        for (JsonObject p : Catalog.products(server)) {
            List<String> shown = new ArrayList<>(List.of(code(p)));
            shown.addAll(codes(p.getAsJsonArray("recommendations")));
            if (p.get("isBeauty").getAsBoolean() && shown.contains(r.param("productCode"))) {
                videos.add(json(BeautyVideoData.class, "videoUrl", server.baseUrl() + "web/beauty-video?code=" + code(p),
                        "recommendationCodes", String.join(",", shown)));
            }
        }
        return json(BeautyVideoResponse.class, "headerLabel", "Watch & Shop", "headerViewAllLabel", "View all",
                "headerViewAllURL", "/web/beauty-videos?d=Womens", "beautyVideos", videos);
    }

    /** Beauty products that are in stock and not in the shopper's bag. */
    private Object beautyRecommendations(ShopServer.Request r) {
        Set<String> inBag = codesIn(peek(r, "bag"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : Catalog.products(server)) {
            if (p.get("isBeauty").getAsBoolean() && totalStock(p) > 0 && !inBag.contains(code(p))) {
                list.add(json(ShoppingBagBeautyRecObject.class, "code", code(p), "name", name(p),
                        "brand", p.get("brand").getAsString(), "color", p.getAsJsonArray("colors").get(0).getAsString(),
                        "department", p.get("department").getAsString(), "imageUrlMobile", Catalog.image(server, p),
                        "priceDisplay", Catalog.money(server, r, p.get("price").getAsDouble()),
                        "retailPriceDisplay", Catalog.money(server, r, p.get("retailPrice").getAsDouble()), "isOnSale", onSale(p)));
            }
        }
        return json(BeautyRecommendationResponse.class, "headerText", "Add some beauty", "recommendations", list);
    }

    // ---- designers ----

    private Object designerIndex(ShopServer.Request r, Predicate<JsonObject> productFilter) {
        String dept = dept(r);
        Set<String> favorites = favoriteDesigners(r);
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> favorite = new ArrayList<>();
        List<JsonObject> loved = new ArrayList<>();
        List<JsonObject> designers = new ArrayList<>();
        for (JsonObject designer : Catalog.list(server, "designers")) {
            String code = designer.get("code").getAsString();
            long count = Catalog.products(server).stream().filter(p -> p.get("designerCode").getAsString().equals(code)
                    && p.get("department").getAsString().equals(dept) && productFilter.test(p)).count();
            if (count == 0) {
                continue;
            }
            designers.add(designer);
            JsonObject entry = json(CategoryResponse.class, "id", "-designer-" + code + "-", "catName", designer.get("name").getAsString(),
                    "href", LIST + "?d=" + deptName(dept) + "&designer=" + code, "dept", dept, "parentId", "-top-designers-",
                    "productCount", (int) count, "designerHearted", favorites.contains(code), "subCategoryList", List.of());
            all.add(entry);
            if (favorites.contains(code)) {
                favorite.add(entry);
            }
            if (Catalog.products(server).stream().anyMatch(p -> p.get("designerCode").getAsString().equals(code) && onSale(p))) {
                loved.add(entry);
            }
        }
        all.sort(Comparator.comparing(e -> e.get("catName").getAsString().toLowerCase(Locale.US)));
        List<JsonObject> top = new ArrayList<>(all);
        top.sort(Comparator.comparing(e -> -e.get("productCount").getAsInt()));
        JsonObject featured = designers.isEmpty() ? null : designers.get(0);
        JsonObject featuredProduct = featured == null ? null : Catalog.products(server).stream()
                .filter(p -> p.get("designerCode").equals(featured.get("code"))).findFirst().orElse(null);
        return json(DesignerResponse.class, "designerList", all, "favoriteDesignerList", favorite,
                "topDesignersList", top.subList(0, Math.min(3, top.size())), "brandstoLove", loved,
                "brandFeatured", featured == null ? null : featured.get("name").getAsString(),
                "hrefFeatured", featured == null ? null : LIST + "?d=" + deptName(dept) + "&designer=" + featured.get("code").getAsString(),
                "imageFeatured", featuredProduct == null ? null : Catalog.image(server, featuredProduct),
                "textFeatured", featured == null ? null : "Discover " + featured.get("name").getAsString());
    }

    /** The kids' designers of the asked department (dept=girls|boys), A to Z, each with the link of its product list. */
    private Object kidsDesigners(ShopServer.Request r) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject designer : Catalog.list(server, "designers")) {
            for (JsonElement dept : designer.has("kids") ? designer.getAsJsonArray("kids") : new JsonArray()) {
                if (dept.getAsString().equalsIgnoreCase(r.param("dept"))) {
                    String code = designer.get("code").getAsString();
                    found.add(json(CategoryResponse.class, "id", "-designer-" + code + "-", "catName", designer.get("name").getAsString(),
                            "href", LIST + "?d=Kids&designer=" + code, "dept", dept.getAsString(), "parentId", r.param("categoryId"),
                            "subCategoryList", List.of()));
                }
            }
        }
        found.sort(Comparator.comparing(e -> e.get("catName").getAsString().toLowerCase(Locale.US)));
        return found;
    }

    /** GET: the shopper's favourite designers; POST with a page number: a product list of their products. */
    private Object favoriteDesignerList(ShopServer.Request r) {
        if (r.has("pageNum")) {
            return productList(r);
        }
        List<String> names = new ArrayList<>();
        for (String code : favoriteDesigners(r)) {
            JsonObject designer = Catalog.find(server, "designers", code);
            if (designer != null && (!r.has("d") || designer.get("department").getAsString().equals(dept(r)))) {
                names.add(designer.get("name").getAsString());
            }
        }
        List<JsonObject> links = new ArrayList<>();
        for (String dept : List.of("Womens", "Mens")) {
            links.add(json(FavDeptLinkResponse.class, "text", dept, "href", Constants.FAV_DESIGNER_URL + "?d=" + dept));
        }
        return json(FavoriteDesignerResponse.class, "statusCode", 0, "showDesignersList", names.isEmpty(), // none yet: the app shows the designers to pick from
                "designersList", names, "deptLinks", links);
    }

    private Object favoritesOnBoarding(ShopServer.Request r) {
        String dept = r.has("d") ? dept(r) : "";
        List<String> designers = new ArrayList<>();
        for (JsonObject designer : Catalog.list(server, "designers")) {
            if (dept.isEmpty() || designer.get("department").getAsString().equals(dept)) {
                designers.add(designer.get("name").getAsString());
            }
        }
        return json(FavOnBoardingResponse.class, "imageUrl", server.baseUrl() + "images/slide1.png",
                "designers", designers, "products", recommendationList(r, codes(server.catalog.getAsJsonArray("hotList"))));
    }

    // ---- search ----

    private Object search(ShopServer.Request r) {
        String text = r.param("search");
        if (text.isEmpty()) {
            return json(SearchResponse.class, "success", false);
        }
        LinkedList<String> recent = server.state(r, "recentSearches", LinkedList::new);
        synchronized (recent) {
            recent.remove(text);
            recent.addFirst(text);
            while (recent.size() > REMEMBERED) {
                recent.removeLast();
            }
        }
        String lower = text.toLowerCase(Locale.US);
        if (lower.matches(".*gift ?(card|cert).*")) {
            return json(SearchResponse.class, "success", true, "SearchResult", "gift certificate");
        }
        // other gift searches list the products of their other words, under a banner that offers gift certificates
        String words = lower.replaceAll("\\bgifts?\\b", " ").trim();
        boolean gift = !words.equals(lower.trim());
        return json(SearchResponse.class, "success", true,
                "SearchResult", LIST + "?d=" + deptName(dept(r)) + "&search=" + URLEncoder.encode(gift ? words : text, StandardCharsets.UTF_8),
                "giftBannerImageURL", gift ? server.baseUrl() + "images/slide2.png" : null);
    }

    /** Designer, category and product names of the department that contain the typed text. */
    private Object autoComplete(ShopServer.Request r) {
        String typed = r.param("q").toLowerCase(Locale.US);
        Set<String> suggestions = new LinkedHashSet<>();
        if (!typed.isEmpty()) {
            String dept = dept(r);
            for (JsonObject p : Catalog.products(server)) {
                if (p.get("department").getAsString().equals(dept)) {
                    for (String text : List.of(p.get("brand").getAsString(), category(dept, p.get("category").getAsString())
                            .get("name").getAsString(), name(p))) {
                        if (text.toLowerCase(Locale.US).contains(typed)) {
                            suggestions.add(text);
                        }
                    }
                }
            }
        }
        return new ArrayList<>(suggestions).subList(0, Math.min(10, suggestions.size()));
    }

    private Object recentSearches(ShopServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (String text : new ArrayList<String>(server.state(r, "recentSearches", LinkedList::new))) {
            list.add(json(RecentSearchesResponse.class, "searchText", text));
        }
        return list;
    }

    // ---- home, menus and shops ----

    private Object homeSlider(ShopServer.Request r) {
        String dept = dept(r);
        List<JsonObject> slides = new ArrayList<>();
        int i = 0;
        for (JsonObject slide : Catalog.list(server, "slider")) {
            i++;
            if (slide.get("department").getAsString().equals(dept)) {
                slides.add(json(SliderData.class, "image_url", server.baseUrl() + slide.get("image").getAsString(),
                        "imageMobile", server.baseUrl() + slide.get("image").getAsString(), "title", slide.get("title").getAsString(),
                        "hed", slide.get("title").getAsString(), "link", slide.get("href").getAsString(),
                        "urlMobile", slide.get("href").getAsString(), "menuTreeID", "-slide-" + i + "-"));
            }
        }
        List<String> hot = new ArrayList<>();
        List<JsonObject> quickViews = new ArrayList<>();
        for (String code : codes(server.catalog.getAsJsonArray("hotList"))) {
            JsonObject p = Catalog.product(server, code);
            if (p.get("department").getAsString().equals(dept)) {
                hot.add(code);
                quickViews.add(json(QuickViews.class, "imageMain", Catalog.image(server, p), "products", LIST + "?d=" + deptName(dept) + "&codes=" + code));
            }
        }
        JsonObject currency = Catalog.currency(server, r);
        JsonObject country = Catalog.country(server, r);
        return json(HomePageSliderResponse.class, "slider", slides, "department", deptName(dept),
                "hotList", json(HotListDataModel.class, "lookbookTitle", "The Hot List",
                        "shopAllLink", LIST + "?d=" + deptName(dept) + "&codes=" + String.join(";", hot), "quickViews", quickViews),
                "productRecs", recommendationList(r, codes(recentlyViewed(r))), "productRecsTitle", "Recently Viewed",
                "currency", currency.get("code").getAsString(), "currencySymbol", currency.get("symbol").getAsString(),
                "currencyDisplay", currency.get("name").getAsString(), "currencyDisplayShort", shortName(currency),
                "countryCode", country.get("code").getAsString(), "csPhoneNum", CS_PHONE,
                // prices to EU countries include duties: a banner that explains it and offers the preferences
                "homepageBanner", !country.has("eu") ? null : json(DutyInclusiveResponse.class,
                        "banner", json(BannerMessages.class, "bannerText", "Duties included for " + country.get("name").getAsString()),
                        "modalDialog", json(ModelDialogResponse.class, "modalDialogHeader", "Shipping to " + country.get("name").getAsString(),
                                "modalDialogText1", "Prices include duties and taxes.", "modalDialogCTA1", "Start shopping",
                                "modalDialogCTA2", "Change preferences")));
    }

    private Object sideBar(ShopServer.Request r) {
        ShopServer.Account account = server.account(r);
        JsonObject country = Catalog.country(server, r);
        JsonObject currency = Catalog.currency(server, r);
        String beautyHref = LIST + "?d=Womens&category=beauty";
        List<JsonObject> beauty = new ArrayList<>();
        // the beauty landing is a web page (the app shows it in the hot-list screen)
        beauty.add(entry("-c-beauty--view all", "View All", Constants.SHOP_BEAUTY, "-c-beauty--", "Beauty", List.of()));
        beauty.add(entry("-c-beauty-shop by brand-", "Shop by Brand", "web/beauty-brands?d=Womens", "-c-beauty--", "Beauty", List.of()));
        for (JsonElement sub : category("W", "beauty").getAsJsonArray("subcategories")) {
            JsonObject s = sub.getAsJsonObject();
            beauty.add(entry("-c-beauty-" + s.get("code").getAsString() + "-", s.get("name").getAsString(),
                    beautyHref + "&subcategory=" + s.get("code").getAsString(), "-c-beauty--", "Beauty", List.of()));
        }
        // the drawer puts these pages under its own Customer Care header
        List<JsonObject> care = List.of(
                entry("-top-customer care-shipping-", "Shipping & Returns", "web/customer-care/shipping", "-top-customer care-", "Customer Care", List.of()),
                entry("-top-customer care-contact-", "Contact Us", "web/customer-care/contact", "-top-customer care-", "Customer Care", List.of()),
                entry("-top-customer care-style expert-", "Style Expert", "web/customer-care/style-expert", "-top-customer care-", "Customer Care", List.of()),
                entry("-top-customer care-feedback-", "Feedback", "web/customer-care/feedback", "-top-customer care-", "Customer Care", List.of()),
                entry("-top-customer care-privacy policy-", "Security & Privacy", Constants.PRIVACY_POLICY_URL, "-top-customer care-", "Customer Care", List.of()),
                entry("-top-customer care-terms of use-", "Terms of Use", "web/termsofuse/", "-top-customer care-", "Customer Care", List.of()));
        String my = "-top-my settings-";
        List<JsonObject> settings = new ArrayList<>(List.of(
                entry(my + "account settings-", "Account Settings", "", my + "my settings-", "My Settings", List.of()),
                entry(my + "email preferences-", "Email Preferences", "", my + "my settings-", "My Settings", List.of()),
                entry(my + "shippingAddress-", "Shipping Address", "", my + "my settings-", "My Settings", List.of()),
                entry(my + "billing information-", "Billing Information", "", my + "my settings-", "My Settings", List.of())));
        List<JsonObject> mine = new ArrayList<>(List.of(
                entry(my + "my favorites-", "My Favorites", "", my, "My Account", List.of()),
                entry(my + "inbox-", "My Inbox", "", my, "My Account", List.of()),
                entry(my + "order history-", "Order History", "", my, "My Account", List.of()),
                entry(my + "special orders-", "Special Orders", "", my, "My Account", List.of()),
                entry(my + "items on hold-", "Items On Hold", "", my, "My Account", List.of()),
                entry(my + "beauty reorder-", "Beauty Reorder", "", my, "My Account", List.of()),
                entry(my + "my preferences-", "My Preferences", "", my, "My Account", List.of()),
                entry(my + "loyalty club-", "Loyalty Club", "", my, "My Account", List.of(entry(my + "loyalty club-my membership-",
                        "My Membership", Constants.LOYALTY_DATA_URL, my + "loyalty club-", "Loyalty Club", List.of())))));
        if (account != null) {
            mine.add(entry(my + "my settings-", "My Settings", "", my, "My Account", settings));
            mine.add(entry(my + "sign out-", "Sign Out", "", my, "My Account", List.of()));
        }
        boolean eu = country.has("eu") && country.get("eu").getAsBoolean();
        return json(SideBarResponse.class, "womens", departmentMenu(r, "W"), "mens", departmentMenu(r, "M"),
                "beauty", beauty, "beautyLanding", Constants.SHOP_BEAUTY, "customerCare", care,
                "myRevolve", entry(my, "My Account", "", null, null, mine),
                "giftRevolve", entry("-top-gift certificates-", "Gift Certificates", "", null, null, List.of()),
                // the drawer's header: the sign-in invitation (as the app names it) or a greeting
                "customerName", account == null ? "Sign In / Register" : "Hi, " + (account.firstName == null || account.firstName.isEmpty() ? account.email : account.firstName),
                "countryCode", country.get("code").getAsString(), "currency", currency.get("code").getAsString(),
                "loyaltyTermsUrl", Constants.LOYALTY_DATA_URL,
                // a signed-in shopper's points (the drawer's Loyalty Club row) and a placeholder level badge
                "loyaltyPoints", account == null ? null : String.valueOf(OrderApi.points(server, r)),
                "loyaltyLevelAsset", account == null ? null : server.baseUrl() + "images/card.png",
                "cookieDisclaimer", !eu ? null : json(CookieDisclaimerResponse.class,
                        "msg", "We use cookies to run the shop and to measure visits.", "readMore", "Read more",
                        "readMoreHref", Constants.PRIVACY_POLICY_URL, "acceptClose", "Accept", "cookieName", "cookieConsent",
                        "cookieTrueValue", true));
    }

    /** A department's menu: new arrivals, sale, designers, its categories (beauty apart) and the like-shop feed. */
    private List<JsonObject> departmentMenu(ShopServer.Request r, String dept) {
        String list = LIST + "?d=" + deptName(dept);
        List<JsonObject> newIn = new ArrayList<>();
        newIn.add(entry("-new-category-all-", "ALL NEW ARRIVALS", list + "&new=true", "-new-category-", "New Arrivals", List.of()));
        List<JsonObject> menu = new ArrayList<>();
        for (JsonElement element : department(dept).getAsJsonArray("categories")) {
            JsonObject category = element.getAsJsonObject();
            String code = category.get("code").getAsString();
            newIn.add(entry("-new-category-" + code + "-", category.get("name").getAsString(), list + "&new=true&category=" + code,
                    "-new-category-", "New Arrivals", List.of()));
            if (!code.equals("beauty")) {
                menu.add(categoryMenu(dept, category, list));
            }
        }
        menu.add(0, entry("-top-new arrivals-", "New Arrivals", list + "&new=true", null, null, newIn));
        menu.add(1, entry("-top-designers-", "Designers", list, null, null, List.of()));
        menu.add(entry("-top-sale page-", "Sale", list + "&sale=true", null, null, List.of()));
        menu.add(entry("-top-hotlist-", "The Hot List", "web/hot-list?d=" + deptName(dept), null, null, List.of()));
        menu.add(entry("-top-activewear-", "Activewear", "web/activewear/" + deptName(dept), null, null, List.of()));
        // the drawer opens the like-shop feed for the id in the app's string nav_sale_category_id
        menu.add(entry("-top-sale-", "#ShopTheLook", "web/like-shop?d=" + deptName(dept), null, null, List.of()));
        return menu;
    }

    private JsonObject categoryMenu(String dept, JsonObject category, String list) {
        String code = category.get("code").getAsString();
        String id = "-c-" + code + "--";
        List<JsonObject> subs = new ArrayList<>();
        subs.add(entry("-c-" + code + "-all-", "View All", list + "&category=" + code, id, category.get("name").getAsString(), List.of()));
        for (JsonElement sub : category.getAsJsonArray("subcategories")) {
            JsonObject s = sub.getAsJsonObject();
            subs.add(entry("-c-" + code + "-" + s.get("code").getAsString() + "-", s.get("name").getAsString(),
                    list + "&category=" + code + "&subcategory=" + s.get("code").getAsString(), id, category.get("name").getAsString(), List.of()));
        }
        long count = Catalog.products(server).stream().filter(p -> p.get("department").getAsString().equals(dept)
                && p.get("category").getAsString().equals(code)).count();
        return json(CategoryResponse.class, "id", id, "catName", category.get("name").getAsString(), "href", list + "&category=" + code,
                "dept", dept, "category", code, "productCount", (int) count, "subCategoryList", subs);
    }

    private static JsonObject entry(String id, String name, String href, String parentId, String parentName, List<JsonObject> subs) {
        return json(CategoryResponse.class, "id", id, "catName", name, "href", href, "parentId", parentId,
                "parentName", parentName, "subCategoryList", subs);
    }

    private Object weddingShop(ShopServer.Request r) {
        String list = LIST + "?d=Womens";
        List<JsonObject> bride = new ArrayList<>();
        for (JsonElement sub : category("W", "dresses").getAsJsonArray("subcategories")) {
            String code = sub.getAsJsonObject().get("code").getAsString();
            bride.add(json(WeddingShopListData.class, "id", "bride-" + code, "name", sub.getAsJsonObject().get("name").getAsString()
                    + " Dresses", "url", list + "&category=dresses&subcategory=" + code));
        }
        List<JsonObject> guests = new ArrayList<>();
        for (JsonElement element : department("W").getAsJsonArray("categories")) {
            String code = element.getAsJsonObject().get("code").getAsString();
            guests.add(json(WeddingShopListData.class, "id", "guests-" + code, "name", element.getAsJsonObject().get("name").getAsString(),
                    "url", list + "&category=" + code));
        }
        return json(WeddingShopResponse.class, "brideImage", server.baseUrl() + "images/slide1.png",
                "guestsImage", server.baseUrl() + "images/slide2.png", "brideCatList", bride, "guestsCatList", guests);
    }

    /** The shop-the-look feed: reviewed products of the department, each with a customer's words. */
    private Object likeShop(ShopServer.Request r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject p : Catalog.products(server)) {
            if (p.get("department").getAsString().equals(dept(r)) && p.getAsJsonArray("reviews").size() > 0) {
                items.add(json(LikeShopData.class, "imageUrl", Catalog.image(server, p),
                        "comment", p.getAsJsonArray("reviews").get(0).getAsJsonObject().get("text").getAsString(),
                        "productUrl", Constants.PRODUCT_DETAILS_URL + "?code=" + code(p)));
            }
        }
        int pages = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        int page = Math.min(Math.max(1, number(r.param("pageNum"), 1)), pages);
        return json(LikeShop.class, "success", true, "title", "#ShopTheLook", "shopLooksText", "Shop the look",
                "headerImg", server.baseUrl() + "images/slide3.png", "currentPage", page, "totalPages", pages,
                "likeShopItems", items.subList((page - 1) * PAGE_SIZE, Math.min(items.size(), page * PAGE_SIZE)));
    }

    // ---- gift certificates, countries and currencies ----

    private Object giftCertificates(ShopServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement amount : server.catalog.getAsJsonArray("giftCertificateAmounts")) {
            list.add(json(GiftCertificate.class, "code", "GC" + amount.getAsInt(), "emailCode", "EGC" + amount.getAsInt(),
                    "displayValue", Catalog.money(server, r, amount.getAsDouble())));
        }
        return json(GiftCertificateResponse.class, "giftCert", list, "msg1", "Choose an amount",
                "msg2", "Send it by e-mail or by post", "msg3", "Recipient's e-mail", "msg4", "Your message");
    }

    private Object currencyList(ShopServer.Request r) {
        JsonObject country = Catalog.find(server, "countries", r.param("countryCode"));
        if (country == null) {
            country = Catalog.country(server, r);
        }
        List<JsonObject> list = new ArrayList<>();
        for (String code : new LinkedHashSet<>(List.of(country.get("currency").getAsString(), "USD"))) {
            list.add(currencyData(country, Catalog.find(server, "currencies", code)));
        }
        return list;
    }

    private JsonObject currencyData(JsonObject country, JsonObject currency) {
        JsonObject own = Catalog.find(server, "currencies", country.get("currency").getAsString());
        return json(CurrencyData.class, "value", currency.get("code").getAsString(), "symbol", currency.get("symbol").getAsString(),
                "displayName", currency.get("name").getAsString() + " (" + currency.get("code").getAsString() + ")",
                "shortDisplayName", shortName(currency), "defaultCurrency", own.get("code").getAsString(),
                "defaultCurrencyDisplayName", own.get("name").getAsString(), "shippingMsg", shippingMessage(country),
                "paymentOptions", paymentOptions(country));
    }

    private Object countryList(ShopServer.Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject country : Catalog.list(server, "countries")) {
            JsonObject currency = Catalog.find(server, "currencies", country.get("currency").getAsString());
            list.add(json(CurrencyData.class, "value", country.get("code").getAsString(), "displayName", country.get("name").getAsString(),
                    "defaultCurrency", currency.get("code").getAsString(), "defaultCurrencyDisplayName", currency.get("name").getAsString(),
                    "symbol", currency.get("symbol").getAsString(), "shortDisplayName", shortName(currency),
                    "shippingMsg", shippingMessage(country), "paymentOptions", paymentOptions(country),
                    "sortingKey", country.get("name").getAsString()));
        }
        list.sort(Comparator.comparing(c -> c.get("sortingKey").getAsString())); // the app's A-Z list
        return json(CountryListResponse.class, "countryList", list);
    }

    /** EU countries: their codes when the app asks with countryCode=true, else their names. */
    private Object euCountries(ShopServer.Request r) {
        List<String> list = new ArrayList<>();
        for (JsonObject country : Catalog.list(server, "countries")) {
            if (country.has("eu") && country.get("eu").getAsBoolean()) {
                list.add(country.get(r.param("countryCode").equals("true") ? "code" : "name").getAsString());
            }
        }
        return list;
    }

    private Object selectedPreference(ShopServer.Request r) {
        JsonObject country = Catalog.country(server, r);
        JsonObject currency = Catalog.currency(server, r);
        return json(SelectedPreferenceData.class, "success", true, "selectedCountryCode", country.get("code").getAsString(),
                "selectedCountryName", country.get("name").getAsString(), "selectedCurrency", currency.get("code").getAsString(),
                "selectedCurrencyDisplayName", currency.get("name").getAsString(), "shortDisplayName", shortName(currency),
                "shippingMessage", shippingMessage(country), "paymentOptions", paymentOptions(country),
                "countryPickerText", "Ship to", "countryCurrencyHeaderText", "Country & Currency");
    }

    private Object updatePreference(ShopServer.Request r) {
        JsonObject country = Catalog.find(server, "countries", r.param("countryCode"));
        JsonObject currency = Catalog.find(server, "currencies", r.param("currency"));
        if (country == null || currency == null || !currencyCodes(country).contains(currency.get("code").getAsString())) {
            return json(GenericSuccessResponse.class, "success", false, "errorMsg", "Please choose a country and one of its currencies.");
        }
        Map<String, String> preference = Catalog.preference(server, r);
        preference.put("country", country.get("code").getAsString());
        preference.put("currency", currency.get("code").getAsString());
        return json(GenericSuccessResponse.class, "success", true,
                "message", "Prices are now shown in " + currency.get("name").getAsString() + ".");
    }

    private static List<String> currencyCodes(JsonObject country) {
        return List.of(country.get("currency").getAsString(), "USD");
    }

    private String shippingMessage(JsonObject country) {
        return country.get("code").getAsString().equals("US") ? "Free standard shipping"
                : "Duties and taxes for " + country.get("name").getAsString() + " are shown at checkout";
    }

    private static List<String> paymentOptions(JsonObject country) {
        return country.get("code").getAsString().equals("CN") ? List.of("Credit Card", "PayPal", "Alipay", "wechatpay")
                : List.of("Credit Card", "PayPal");
    }

    private static String shortName(JsonObject currency) {
        return currency.get("code").getAsString() + " " + currency.get("symbol").getAsString();
    }

    // ---- shopper status, messages and logs ----

    private Object userInfo(ShopServer.Request r) {
        boolean old = compareVersions(r.param("appVersion"), server.catalog.has("appVersion")
                ? server.catalog.get("appVersion").getAsString() : APP_VERSION) < 0;
        ShopServer.Account account = server.account(r);
        return json(AppUserInfoResponse.class, "isUpdateAvailable", old, "isForceUpgrade", false,
                "message", old ? "A new version of the app is available." : null,
                "isFirstTimePurchaseOnApp", account == null || codesIn(account.data.get("orders")).isEmpty());
    }

    private Object tokenStatus(ShopServer.Request r) {
        boolean valid = server.account(r) != null;
        return json(GenericSuccessResponse.class, "success", valid, "statusCode", valid ? "0" : "20");
    }

    /** The loyalty programme runs in the United States. */
    private Object optInStatus(ShopServer.Request r) {
        return json(GenericSuccessResponse.class, "success", Catalog.country(server, r).get("code").getAsString().equals("US"),
                "termsUrl", server.baseUrl() + Constants.LOYALTY_DATA_URL);
    }

    private Object styleExpertMessages(ShopServer.Request r) {
        ShopServer.Account account = server.account(r);
        return json(StyleExpertMsgResponse.class, "confirmationHeader", "Thank you" + (account == null ? "!" : ", " + account.firstName + "!"),
                "confirmationMessage", "A style expert will answer " + (account == null ? "you" : "at " + account.email)
                        + " within one business day.");
    }

    private Object reviewMessages(ShopServer.Request r) {
        Map<String, String> last = server.state(r, "review", ConcurrentHashMap::new);
        return json(ReviewConfirmationResponse.class, "success", !last.isEmpty(), "headerReviewMessage", "Thanks for your review",
                "reviewMessage", last.isEmpty() ? "" : "Your review of " + last.get("name") + " is now on the product page.");
    }

    /** "Do not sell" (the opt-out page or the ccpa_dnsmpi cookie) stops the marketing SDKs; GoogleAnalyticsOptOut=1 stops Google Analytics. */
    private Object analytics(ShopServer.Request r) {
        boolean on = !server.<Map<String, String>>state(r, "analytics", ConcurrentHashMap::new).containsKey("optOut")
                && !"true".equals(r.cookies.get("ccpa_dnsmpi"));
        boolean google = on && !"1".equals(r.cookies.get("GoogleAnalyticsOptOut"));
        return json(AnalyticsResponse.class, "Google Analytics", google, "Facebook", on, "Adjust", on, "Tune", on,
                "New Relic", true, "Urban Airship", true);
    }

    private Object log(ShopServer.Request r, String area, String line) {
        List<String> log = server.state(r, area, () -> java.util.Collections.synchronizedList(new ArrayList<>()));
        log.add(line);
        return json(GenericSuccessResponse.class, "success", true);
    }

    /** Passes a device whose captcha page key comes back. */
    private Object verifyHuman(ShopServer.Request r) {
        Map<String, String> captcha = server.state(r, "captcha", ConcurrentHashMap::new);
        boolean human = r.has("key") && r.param("key").equals(captcha.get("key"));
        if (human) {
            captcha.put("verified", r.param("source"));
        }
        return json(VerifyHumanResponse.class, "success", human);
    }

    // ---- address help: places are the catalog's "places" ----

    private Object predictions(ShopServer.Request r) {
        String typed = r.param("input").toLowerCase(Locale.US);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject place : Catalog.list(server, "places")) {
            String text = describe(place);
            if (!typed.isEmpty() && text.toLowerCase(Locale.US).contains(typed)) {
                list.add(json(Predictions.class, "description", text, "placeId", place.get("code").getAsString()));
            }
        }
        return json(PredictionsResponse.class, "success", true, "predictions", list,
                "googleSession", r.has("googleSession") ? r.param("googleSession") : UUID.randomUUID().toString());
    }

    private Object place(ShopServer.Request r) {
        JsonObject place = Catalog.find(server, "places", r.param("placeId"));
        if (place == null) {
            return json(PlacesResponse.class);
        }
        return json(PlacesResponse.class, "street", place.get("street").getAsString(), "city", place.get("city").getAsString(),
                "state", place.get("state").getAsString(), "zip", place.get("zip").getAsString());
    }

    /** Cities (and Chinese districts) of the country that start with the typed text. */
    private Object citySuggestions(ShopServer.Request r) {
        String typed = r.param("fieldValue").toLowerCase(Locale.US);
        JsonObject country = Catalog.find(server, "countries", r.param("country"));
        if (country == null) {
            country = Catalog.list(server, "countries").stream().filter(c -> c.get("name").getAsString()
                    .equalsIgnoreCase(r.param("country"))).findFirst().orElse(Catalog.country(server, r));
        }
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject place : Catalog.list(server, "places")) {
            if (place.get("country").equals(country.get("code"))) {
                names.add(place.get("city").getAsString());
            }
        }
        for (JsonElement state : country.getAsJsonArray("states")) {
            if (state.getAsJsonObject().has("cities")) {
                for (JsonElement city : state.getAsJsonObject().getAsJsonArray("cities")) {
                    names.add(city.getAsJsonObject().get("name").getAsString());
                }
            }
        }
        names.removeIf(name -> !name.toLowerCase(Locale.US).startsWith(typed));
        return new ArrayList<>(names);
    }

    private static String describe(JsonObject place) {
        return place.get("street").getAsString() + ", " + place.get("city").getAsString() + ", " + place.get("state").getAsString()
                + " " + place.get("zip").getAsString() + ", " + place.get("country").getAsString();
    }

    // ---- web pages ----

    private Object shippingPage(ShopServer.Request r) {
        StringBuilder rows = new StringBuilder("<table>");
        for (JsonObject option : Catalog.list(server, "shippingOptions")) {
            double price = option.get("price").getAsDouble();
            rows.append("<tr><td>").append(option.get("name").getAsString()).append("</td><td>").append(option.get("days").getAsString())
                    .append("</td><td>").append(price == 0 ? "Free" : Catalog.money(server, r, price)).append("</td></tr>");
        }
        return page("Shipping & Returns", rows + "</table><p>Return unworn items within 30 days for a full refund.</p>");
    }

    private Object sizeGuidePage(ShopServer.Request r) {
        JsonObject p = Catalog.product(server, r.param("code"));
        if (p == null) {
            return null;
        }
        StringBuilder rows = new StringBuilder("<table><tr><th>Size</th><th>Availability</th></tr>");
        for (JsonElement size : p.getAsJsonArray("sizes")) {
            int stock = size.getAsJsonObject().get("stock").getAsInt();
            rows.append("<tr><td>").append(size.getAsJsonObject().get("size").getAsString()).append("</td><td>")
                    .append(stock == 0 ? "Sold out" : stock + " left").append("</td></tr>");
        }
        return page("Size Guide: " + name(p), rows + "</table>");
    }

    /** The review form; posting it adds the review to the product while the server runs. */
    private Object writeReviewPage(ShopServer.Request r) {
        JsonObject p = Catalog.product(server, r.param("code"));
        if (p == null) {
            return null;
        }
        if (r.method.equals("POST")) {
            if (!r.has("text") || number(r.param("rating"), 0) < 1 || number(r.param("rating"), 0) > 5) {
                return page("Write a Review", "<p>Please give a rating from 1 to 5 and a review.</p>");
            }
            JsonObject review = new JsonObject();
            review.addProperty("name", r.has("name") ? r.param("name") : "Anonymous");
            review.addProperty("rating", number(r.param("rating"), 5));
            review.addProperty("sizing", number(r.param("sizing"), 3));
            review.addProperty("title", r.param("title"));
            review.addProperty("text", r.param("text"));
            review.addProperty("date", java.time.LocalDate.now().toString());
            synchronized (p) {
                p.getAsJsonArray("reviews").add(review);
            }
            server.<Map<String, String>>state(r, "review", ConcurrentHashMap::new).put("name", name(p));
            return page("Thank you", "<script>location.href='ProductReviewConfirmation.jsp';</script>");
        }
        return page("Review " + name(p), "<form method=\"post\"><p>Rating (1-5) <input name=\"rating\" type=\"number\" min=\"1\" max=\"5\"></p>"
                + "<p>Fit (1 runs small, 3 true to size, 5 runs large) <input name=\"sizing\" type=\"number\" min=\"1\" max=\"5\"></p>"
                + "<p>Name <input name=\"name\"></p><p>Title <input name=\"title\"></p><p><textarea name=\"text\"></textarea></p>"
                + "<p><button>Submit</button></p></form>");
    }

    /** The captcha page: its button sends the device's key back to VERIFY_HUMAN_URL. */
    private Object recaptchaPage(ShopServer.Request r) {
        String key = UUID.randomUUID().toString();
        server.<Map<String, String>>state(r, "captcha", ConcurrentHashMap::new).put("key", key);
        return page("Are you human?", link("/" + ShopServer.pathOf(Constants.VERIFY_HUMAN_URL) + "?source="
                + URLEncoder.encode(r.param("source"), StandardCharsets.UTF_8) + "&key=" + key, "I am not a robot"));
    }

    private Object optOutPage(ShopServer.Request r) {
        server.<Map<String, String>>state(r, "analytics", ConcurrentHashMap::new).put("optOut", "true");
        return page("Analytics", "<p>Analytics are now off on this device.</p>");
    }

    private Object shopPage(String dept) {
        StringBuilder links = new StringBuilder();
        for (JsonElement category : department(dept).getAsJsonArray("categories")) {
            String code = category.getAsJsonObject().get("code").getAsString();
            links.append(link(LIST + "?d=" + deptName(dept) + "&category=" + code, category.getAsJsonObject().get("name").getAsString()));
        }
        return page(deptName(dept), links.toString());
    }

    /** The hot list as a page of product links (web/hot-list?d=Womens|Mens). */
    private Object hotListPage(String dept) {
        StringBuilder links = new StringBuilder();
        for (String code : codes(server.catalog.getAsJsonArray("hotList"))) {
            JsonObject p = Catalog.product(server, code);
            if (p.get("department").getAsString().equals(dept)) {
                links.append(link(ShopServer.pathOf(Constants.PRODUCT_DETAILS_URL) + "?code=" + code, name(p)));
            }
        }
        return page("The Hot List", links.toString());
    }

    /** Every beauty video, each with a link to the product it shows (web/beauty-videos?d=Womens). */
    private Object beautyVideosPage(ShopServer.Request r) {
        StringBuilder links = new StringBuilder();
        for (JsonObject p : Catalog.products(server)) {
            if (p.get("isBeauty").getAsBoolean()) {
                links.append(link("/web/beauty-video?code=" + code(p), "Video: " + name(p)))
                        .append(link(ShopServer.pathOf(Constants.PRODUCT_DETAILS_URL) + "?code=" + code(p), "Shop " + name(p)));
            }
        }
        return page("Beauty Videos", links.toString());
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href + "\">" + text + "</a></p>";
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---- helpers ----

    /** "W", "M" or "K" from the request's d or dept parameter (Womens, Mens, Kids, W, M); Womens when absent. */
    static String dept(ShopServer.Request r) {
        // d names the department in full; the app's one-letter dept is W for "Mens" (search sends both)
        String d = (r.has("d") ? r.param("d") : r.param("dept")).toUpperCase(Locale.US);
        return d.startsWith("M") ? "M" : d.startsWith("K") ? "K" : "W";
    }

    static String deptName(String dept) {
        return dept.equals("M") ? "Mens" : dept.equals("K") ? "Kids" : "Womens";
    }

    private JsonObject department(String dept) {
        return Catalog.find(server, "departments", dept);
    }

    private JsonObject category(String dept, String code) {
        for (JsonElement category : department(dept).getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                return category.getAsJsonObject();
            }
        }
        return null;
    }

    private static String code(JsonObject p) {
        return p.get("code").getAsString();
    }

    private static String name(JsonObject p) {
        return p == null ? "" : p.get("name").getAsString();
    }

    static boolean onSale(JsonObject p) {
        return p.get("price").getAsDouble() < p.get("retailPrice").getAsDouble();
    }

    private static int totalStock(JsonObject p) {
        int total = 0;
        for (JsonElement size : p.getAsJsonArray("sizes")) {
            total += size.getAsJsonObject().get("stock").getAsInt();
        }
        return total;
    }

    private static boolean hasSoldOutSize(JsonObject p) {
        for (JsonElement size : p.getAsJsonArray("sizes")) {
            if (size.getAsJsonObject().get("stock").getAsInt() == 0) {
                return true;
            }
        }
        return false;
    }

    private static boolean has(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> codes(Iterable<?> items) {
        List<String> codes = new ArrayList<>();
        synchronized (items) {
            for (Object item : items) {
                codes.add(item instanceof JsonElement ? ((JsonElement) item).getAsString() : item.toString());
            }
        }
        return codes;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(i < x.length ? x[i] : "0", 0) - number(i < y.length ? y[i] : "0", 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    // ---- what the other areas keep for the shopper (read only, never created here) ----

    /** The state another area keeps for whoever sends the request, or null when it has none. */
    private Object peek(ShopServer.Request r, String area) {
        ShopServer.Account account = server.account(r);
        Map<String, Object> data = account != null ? account.data : server.guests.get(r.param("iphoneId"));
        return data == null ? null : data.get(area);
    }

    private Set<String> favoriteProducts(ShopServer.Request r) {
        return codesIn(peek(r, "favorites"));
    }

    private Set<String> favoriteDesigners(ShopServer.Request r) {
        return codesIn(peek(r, "favoriteDesigners"));
    }

    /** The product code of the shopper's shipment that shipmentID names, for exchanges; "" when there is none. */
    private String shipmentProduct(ShopServer.Request r) {
        for (OrderApi.Order order : OrderApi.orders(server, r)) {
            for (OrderApi.Shipment shipment : order.shipments) {
                if (shipment.shipmentId.equals(r.param("shipmentID"))) {
                    return shipment.code;
                }
            }
        }
        return "";
    }

    /** Product or designer codes held in another area's state: a map's keys or a collection's items. */
    private static Set<String> codesIn(Object state) {
        Set<String> codes = new LinkedHashSet<>();
        if (state instanceof Map) {
            for (Object key : ((Map<?, ?>) state).keySet()) {
                codes.add(String.valueOf(key));
            }
        } else if (state instanceof Collection) {
            synchronized (state) {
                for (Object item : (Collection<?>) state) {
                    codes.add(String.valueOf(item));
                }
            }
        }
        return codes;
    }
}
