/*
 * Holds only static string constants, grouped by the part of the app that uses them: relative API
 * paths, web page paths, fragments for matching links, payment settings and an image path. A full
 * request URL is built by joining the base URL, a constant and then any parameters, so whether a
 * constant ends in "?" decides how the caller must start its query. Every member is read through
 * the class name, and no instance is made.
 */
package com.valdetor.domain.common;

/**
 * App-wide constants. API paths are relative: callers put PreferencesManager.getBaseURL() (which
 * ends in "/") in front of them, and the bare path is also the request tag of GenericErrorEvent.
 */
public final class Constants {

    /**
     * The private constructor, together with the final class, means the class can't be
     * instantiated from other classes or subclassed, so it stays a pure constant holder.
     */
    private Constants() {
    }

    // AccountManager: parameters go in the query (GET) or the form body (POST).
    public static final String APPLY_EMAIL_SETTINGS = "api/apply-email-settings";
    /**
     * These paths have no "?", so a GET caller must add "?" before its first parameter; for a
     * POST, the parameters go in the body and the path is used as it is.
     */
    public static final String APPLY_NAME_SETTINGS = "api/apply-name-settings";
    public static final String APPLY_PASSWORD_SETTINGS = "api/apply-password-settings";
    public static final String CREATE_ACCOUNT_URL = "api/create-account";
    public static final String FORGOT_PASSWORD_URL = "api/forgot-password";
    public static final String GET_EMAIL_PREFERENCES = "api/get-email-preferences";
    /**
     * Because no path here starts with "/", a base URL "X/" gives "X/api/logout", with exactly one
     * slash at the join.
     */
    public static final String LOGOUT_URL = "api/logout";
    public static final String LOG_ENGAGEMENT = "api/log-engagement";
    public static final String OPT_IN_STATUS = "api/opt-in-status";
    public static final String RESEND_EMAIL_VERIFICATION = "api/resend-email-verification";
    public static final String SIGN_IN_URL = "api/sign-in";
    public static final String STYLE_EXPERT_MSG_URL = "api/style-expert-msg";
    public static final String UPDATE_EMAIL_PREFERENCES = "api/update-email-preferences";
    public static final String VERIFY_EMAIL_SETTINGS = "api/verify-email-settings";
    // Followed by .concat("&appVersion=..."), so it opens the query itself.
    public static final String START_GUEST_CHECKOUT_URL = "api/start-guest-checkout?";
    // CheckoutManager, TextPredictionsListener and TextSuggestionListner append
    // "appVersion=...&iphoneId=..." straight after the "?".
    public static final String ADDRESS_DROP_DOWN = "api/address-drop-down?";
    /**
     * With base "X/", the request starts "X/api/address-form?appVersion=", and the first parameter
     * needs no "&".
     */
    public static final String ADDRESS_FORM_URL = "api/address-form?";
    public static final String APPLY_GIFT_CERTIFICATE_CODE_URL = "api/apply-gift-certificate-code?";
    public static final String APPLY_MONTHLY_REWARDS_DATA = "api/apply-monthly-rewards-data?";
    public static final String APPLY_PROMO_CODE_URL = "api/apply-promo-code?";
    public static final String APPLY_REWARDS_DATA = "api/apply-rewards-data?";
    public static final String APPLY_STORE_CREDIT_CODE_URL = "api/apply-store-credit-code?";
    public static final String AUTO_MAPPING_URL = "api/auto-mapping?";
    public static final String CHECKOUT_GET_GIFT_OPTION_URL = "api/checkout-get-gift-option?";
    public static final String CHECKOUT_REWARDS_DATA = "api/checkout-rewards-data?";
    public static final String CHECKOUT_SAVE_GIFT_OPTION_URL = "api/checkout-save-gift-option?";
    /**
     * The returning and plain save-shipping paths differ only by the "-returning" suffix, so a
     * contains("checkout-save-shipping-address") test matches both.
     */
    public static final String CHECKOUT_SAVE_SHIPPING_ADDRESS_RETURNING_URL = "api/checkout-save-shipping-address-returning?";
    public static final String CHECKOUT_SAVE_SHIPPING_ADDRESS_URL = "api/checkout-save-shipping-address?";
    public static final String CHECKOUT_SAVE_SHIPPING_OPTION_URL = "api/checkout-save-shipping-option?";
    public static final String GET_ALL_BILLING_URL = "api/get-all-billing?";
    public static final String GET_ALL_SHIPPING_ADDRESS_URL = "api/get-all-shipping-address?";
    public static final String GET_CHECKOUT_SHIPPING_ADDRESS_URL = "api/get-checkout-shipping-address?";
    public static final String GET_CHECKOUT_SHIPPING_OPTION_URL = "api/get-checkout-shipping-option?";
    /**
     * Because the bare path is the error tag, an error on this call is tagged
     * "api/get-paypal-client-id?" with its "?"; match it against this constant, not against a path
     * without the "?".
     */
    public static final String GET_PAYPAL_CLIENT_ID = "api/get-paypal-client-id?";
    public static final String OPEN_CONTRACT = "api/open-contract?";
    public static final String OPTIN_LOYALTY = "api/optin-loyalty?";
    public static final String PAYMENT_TYPES_URL = "api/payment-types?";
    public static final String PREDICTIONS_API = "api/predictions-api?";
    public static final String RESEND_VERIFICATION_EMAIL = "api/resend-verification-email?";
    public static final String REWARDS_DATA = "api/rewards-data?";
    public static final String SAVE_BILLING_ADDRESS = "api/save-billing-address?";
    public static final String SAVE_PAYMENT_OPTIONS_URL = "api/save-payment-options?";
    public static final String SAVE_SHIPPING_ADDRESS = "api/save-shipping-address?";
    public static final String SELECT_BILLING_INFO_URL = "api/select-billing-info?";
    public static final String SET_BILLING_OPTION_BY_ID_URL = "api/set-billing-option-by-id?";
    public static final String SET_PAYPAL_AUTH_CODE_URL = "api/set-paypal-auth-code?";
    public static final String SET_SHIPPING_ADDRESS_BY_ID_URL = "api/set-shipping-address-by-id?";
    /**
     * As with its neighbours, the query starts right after the trailing "?", so a caller that adds
     * "&appVersion=..." produces "?&appVersion=...", with an empty first parameter.
     */
    public static final String SUBMIT_ORDER_URL = "api/submit-order?";
    public static final String VALIDATE_CVV_URL = "api/validate-cvv?";
    public static final String VERIFY_ADDRESS_URL = "api/verify-address?";
    public static final String VERIFY_PAYMENT_OPTION = "api/verify-payment-option?";
    public static final String VERIFY_STORE_CREDIT = "api/verify-store-credit?";
    public static final String PLACE_API = "api/place-api?";
    public static final String CITY_SUGGESTIONS_URL = "api/city-suggestions?";
    /**
     * Unlike the lines above, this path has no trailing "?", so appending "appVersion=..."
     * directly would join that text to the path; a query here must begin with its own "?".
     */
    public static final String CARDLYTICS_URL = "api/cardlytics";
    // ProductManager.
    public static final String ANALYTICS_API = "api/analytics-api";
    /**
     * The ProductManager paths carry no "?", so the caller adds any query, starting with "?".
     */
    public static final String BACK_IN_STOCK_URL = "api/back-in-stock";
    public static final String BAG_TO_SAVED = "api/bag-to-saved";
    public static final String BEAUTY_REC = "api/beauty-rec";
    public static final String BEAUTY_REORDER_URL = "api/beauty-reorder";
    public static final String BEAUTY_VIDEO_URL = "api/beauty-video";
    public static final String BUY_NOW_URL = "api/buy-now";
    /**
     * CANCEL_EXCHANGE and CANCEL_ORDER have different paths, so their error tags differ too and a
     * failure can be told apart by its tag.
     */
    public static final String CANCEL_EXCHANGE = "api/cancel-exchange";
    public static final String CANCEL_HOLD_ITEM_URL = "api/cancel-hold-item";
    public static final String CANCEL_ORDER = "api/cancel-order";
    public static final String CHECK_TOKEN_STATUS_URL = "api/check-token-status";
    public static final String COMPLETE_THE_LOOK_URL = "api/complete-the-look";
    public static final String DESIGNER_INDEX_URL = "api/designer-index";
    public static final String EDIT_SAVE_ITEM = "api/edit-save-item";
    public static final String EU_COUNTRY_URL = "api/eu-country";
    public static final String EXCHANGE_URL = "api/exchange";
    public static final String FAVORITES_CLEAR_OLD_URL = "api/favorites-clear-old";
    public static final String FAVORITES_ON_BOARDING_URL = "api/favorites-on-boarding";
    public static final String FAV_DESIGNER_URL = "api/fav-designer";
    /**
     * FULL_ORDER_HISTORY_URL and ORDER_HISTORY_URL are separate paths: a
     * contains("api/order-history") test matches ORDER_HISTORY_URL and ORDER_HISTORY_GUEST_URL but
     * not this one.
     */
    public static final String FULL_ORDER_HISTORY_URL = "api/full-order-history";
    public static final String GET_COUNTRY_LIST = "api/get-country-list";
    public static final String GET_CURRENCY_LIST = "api/get-currency-list";
    public static final String GET_GIFT_CERTIFICATE = "api/get-gift-certificate";
    public static final String GET_SIZES_COLOURS = "api/get-sizes-colours";
    /**
     * The plain path is a prefix of the with-label path, so a startsWith or contains test on
     * GET_SIZE_DISTRIBUTION_URL also matches GET_SIZE_DISTRIBUTION_WITH_LABEL_URL; check the
     * longer one first to tell them apart.
     */
    public static final String GET_SIZE_DISTRIBUTION_URL = "api/get-size-distribution";
    public static final String GET_SIZE_DISTRIBUTION_WITH_LABEL_URL = "api/get-size-distribution-with-label";
    public static final String GET_STORE_CREDIT_CODE_URL = "api/get-store-credit-code";
    public static final String GET_WECHAT_STATUS = "api/get-wechat-status";
    public static final String HOME_SLIDER_URL = "api/home-slider";
    public static final String ITEM_ON_HOLD_URL = "api/item-on-hold";
    public static final String KIDS_DESIGNER_URL = "api/kids-designer";
    /**
     * This path is separate from SHOPPING_BAG_URL and SHOPPING_CART, so each of the three gives
     * its own error tag.
     */
    public static final String MY_BAG_URL_NEW = "api/my-bag-url-new";
    public static final String ORDER_HISTORY_URL = "api/order-history";
    public static final String PRODUCT_DETAIL_URL = "api/product-detail";
    public static final String RECENTLY_VIEWED_URL = "api/recently-viewed";
    public static final String RECENT_SEARCHES = "api/recent-searches";
    public static final String REMOVE_FROM_SAVED_ITEM = "api/remove-from-saved-item";
    public static final String RETURN_REASONS_URL = "api/return-reasons";
    public static final String RETURN_URL = "api/return";
    public static final String REVIEW_MSG_URL = "api/review-msg";
    public static final String SAVED_TO_BAG = "api/saved-to-bag";
    public static final String SAVE_GIFT_CERTIFICATE = "api/save-gift-certificate";
    public static final String SEARCH_AUTO_COMPLETE_URL = "api/search-auto-complete";
    /**
     * SEARCH_URL is a prefix of SEARCH_AUTO_COMPLETE_URL ("api/search" against
     * "api/search-auto-complete"), so a startsWith test on it matches both.
     */
    public static final String SEARCH_URL = "api/search";
    public static final String SEND_MY_FAV_URL = "api/send-my-fav";
    public static final String SET_SELECTED_PREFERENCE = "api/set-selected-preference";
    public static final String SHOPPING_BAG_URL = "api/shopping-bag";
    public static final String SIDE_BAR = "api/side-bar";
    public static final String SPECIAL_ORDER_HISTORY_REMOVE_ITEM_URL = "api/special-order-history-remove-item";
    /**
     * This is a prefix of SPECIAL_ORDER_HISTORY_REMOVE_ITEM_URL, so equals tells the two tags
     * apart, while startsWith does not.
     */
    public static final String SPECIAL_ORDER_HISTORY_URL = "api/special-order-history";
    public static final String SPECIAL_ORDER_INQUIRY_URL = "api/special-order-inquiry";
    public static final String UPDATE_PREFERENCE = "api/update-preference";
    public static final String USER_INFO_URL = "api/user-info";
    public static final String WEDDING_SHOP_URL = "api/wedding-shop";
    public static final String YOU_MAY_ALSO_LIKE_URL = "api/you-may-also-like";
    public static final String VERIFY_HUMAN_URL = "api/verify-human";
    // Followed by "&..." pieces (app version, refine filters, designer), so they open the query.
    public static final String SHOPPING_CART = "api/shopping-cart?";
    public static final String FAVORITES_URL = "api/favorites?";
    /**
     * Because FAVORITES_URL keeps its "?", "api/favorites-add?".startsWith(FAVORITES_URL) is
     * false, so the two tags never collide on a prefix test.
     */
    public static final String FAVORITES_ADD = "api/favorites-add?";
    // Followed by the ";"-joined product codes of an on-boarding favourite call.
    public static final String UPDATE_FAVORITES_URL = "api/update-favorites?codes=";

    // Web pages opened as base URL + path.
    public static final String PRIVACY_POLICY_URL = "web/privacy/";
    // ReCaptchaFragment appends "&deviceType=...", so the page URL opens the query itself.
    public static final String RECAPTCHA_URL = "web/recaptcha?";

    // Fragments that links and web pages are matched against (contains/startsWith).
    // Compared with startsWith against a path that begins with "/".
    public static final String BRANDS_URL = "/web/brands";
    /**
     * The leading "/" means these match the path part of a URL: a path "/web/editorials/spring"
     * starts with EDITORIALS_URL, but a full URL string does not.
     */
    public static final String EDITORIALS_URL = "/web/editorials";
    public static final String PRODUCT_DETAILS_URL = "/web/product-details";
    // Followed by "listname=...&d=...", and resolved against the base URL.
    public static final String EDITORIAL_URL = "web/editorial?";
    // The text after it in a deep link is the category path, e.g. "womens/dresses".
    public static final String DEEP_LINK_URL = "/category/";
    /**
     * Unlike the fragments above, this has no leading "/", so a startsWith test against a path
     * that begins with "/" can never match it; only a contains test or a join after the base URL
     * fits it.
     */
    public static final String ORDER_HISTORY_GUEST_URL = "api/order-history-guest";
    /**
     * Like the API paths, these web paths are joined after the base URL with no "/" of their own,
     * for example "X/" + "web/loyalty-data".
     */
    public static final String OPT_OUT_API = "web/analytics-opt-out";
    public static final String LOYALTY_DATA_URL = "web/loyalty-data";
    public static final String SHOP_MENS = "web/shop-mens";
    public static final String SHOP_WOMENS = "web/shop-womens";
    public static final String SHOP_BEAUTY = "web/shop-beauty";

    // CPay (Alipay / WeChat Pay) settings: placeholders, no real account.
    public static final String AUTH_TOKEN_PROD = "cpay-auth-token-placeholder";
    /**
     * These are relative paths, joined to the base URL like the API paths, giving for example
     * "X/api/cpay-ipn".
     */
    public static final String IPN_URL = "api/cpay-ipn";
    public static final String CALLBACK_URL = "api/cpay-callback";

    // Payment type image shown for PayPal, resolved against the base URL.
    public static final String PAYPAL_IMAGE = "images/paypal.png";

    // Depth of the category list shown by the favourite refine screen.
    public static int catLevel = 0;
}
