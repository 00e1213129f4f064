/*
 * Stores app settings, session state and cached server values in Android SharedPreferences through
 * one shared, lazily created instance. Callers get the instance from getInstance and must call
 * initPreferences with a Context before any other method. After that, each setter and getter opens
 * a named preferences file and reads or writes one or a few keys. Keys are grouped into a handful
 * of files, so a clear method that wipes a whole file also drops every other key kept in that
 * file. Writes go through apply, so the in-memory value changes at once and the disk write
 * finishes in the background.
 */
package com.valdetor.domain.datamanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valdetor.domain.common.RevolveCategoryEnum;

/**
 * No accessor caches its SharedPreferences object; each one looks up its file by name on every
 * call. The platform hands back the same object for the same name within a process, so these
 * lookups are cheap and every caller sees the same values.
 */
public class PreferencesManager {

    /**
     * Stays null until the first getInstance call creates it, then lasts for the life of the
     * process.
     */
    private static PreferencesManager instance  = null;
    /**
     * Only initPreferences sets this. Every accessor uses it, so calling any of them before
     * initPreferences throws NullPointerException. The instance keeps whatever Context it was last
     * given.
     */
    private Context context = null;

    /**
     * The strings below are file names and keys exactly as stored on the device. Changing one
     * makes the code read a different entry, so values saved under the old string are no longer
     * seen.
     */
    private static final String MY_BAG_COUNT_PREF = "my_bag_count_pref";
    private static final String LOGIN_SHARED_PREF = "login_shared_pref";
    private static final String SERVER_PREF = "server_pref";
    private static final String CATEGORY_CHOICE_PREF = "category_choice_pref";
    private static final String USER_MODE_PREF = "user_mode_pref";
    private static final String LOGIN_REMEMBER_PREF = "login_remember_pref";
    private static final String REFRESH_PREF = "refresh_pref";
    private static final String IS_APP_INSTALLED_PREF = "is_app_installed";
    private static final String USER_INFO_PREF = "user_info_pref";
    private static final String TOKEN_EXPIRE_PREF     = "token_expire_pref";
    private static final String IS_TOKEN_EXPIRED = "token_expire_pref";
    private static final String ANALYTICS_PREF = "analytics_pref";
    private static final String CUSTOMER_CARE_URLS_PREF   = "customer_care_urls";
    private static final String RATE_DIALOG_PREF = "rate_dialog_pref";
    private static final String IS_REVIEW_SUBMITTED = "is_review_submitted";
    private static final String IS_LOGGED_IN = "is_logged_in";
    private static final String ANALYTICS_DATA = "analytics_data";
    private static final String ANALYTICS_DATA_COOKIE = "analytics_data_cookie";
    private static final String GOOGLE_ANALYTICS_DATA_COOKIE = "google_analytics_data_cookie";
    private static final String TOKEN = "token";
    private static final String CATEGORY = "category";
    private static final String FAV_SELECTED_DEPT = "fav_selected_dept";
    private static final String FAV_SELECTED_CATEGORY = "fav_selected_cat";
    private static final String IS_DIALOG_SHOWN = "is_dialog_shown";
    private static final String USER_NAME = "user_name";
    private static final String MY_INBOX_COUNT = "my_inbox_count";
    private static final String MY_FAVORITE_COUNT = "my_favorite_count";
    private static final String SAVED_FOR_LATER_COUNT = "saved_for_later";
    private static final String MY_BAG_COUNT = "my_bag_count";
    /**
     * This key contains spaces. SharedPreferences accepts any string as a key, so it is used as
     * written.
     */
    private static final String SELECTED_SORT_BY = "selected sort by option";
    private static final String CURRENCY_VALUE = "currency_value";
    private static final String IS_PREFERENCE_CHANGED_FOR_GUEST = "isPreferenceChangedByGuestUser";
    private static final String SHORT_CURRENCY_DISPLAY = "short_currency_display";
    private static final String MEMBERSHIP_LOYALTY_URL = "membership_loyalty_url";
    private static final String CURRENCY_SYMBOL = "currency_symbol";
    private static final String BILLING_CURRENCY_SYMBOL = "billing_currency_symbol";
    private static final String COUNTRY_CODE = "country_code";
    private static final String CUSTOMER_CARE_CONTACT = "cc_phone_number";
    private static final String SERVER_URL  = "server_url";
    private static final String USER = "user";
    private static final String PWD = "pwd";
    private static final String LOYALTY_TERMS_URL = "loyalty_terms_url";
    private static final String IS_TOKEN_EXP = "token_expire";
    private static final String COOKIE_DATA = "cookie_data";
    private static final String IS_COOKIE_DISMISSED = "is_cookie_dismissed";
    private static final String TERMS_URL = "terms_url";
    private static final String PRIVACY_URL = "privacy_url";
    private static final String APP_VERSION = "app_version";
    private static final String DATE_FOR_RATING = "date_for_rating";
    private static final String IS_RATING_GIVEN = "isRatingGiven";
    private static final String IS_TRIPLE_POINT_CHECKED = "is_triple_point_checked";
    private static final String VIEW_PAGER_POSITION = "view_pager_position";
    private static final String RECIPIENTS_ID = "recipients_id";
    private static final String COUNTRY_FLAG_URL = "country_flag_url";
    /**
     * Same string as CATEGORY_CHOICE_PREF, so getAAID and setAAID share one file with the revolve
     * category and the splash flag.
     */
    private static final String CHOICE_PREF = "category_choice_pref";
    private static final String REVOLVE_CATEGORY = "revolve_category";
    private static final String ANDROID_AAID_NUMBER = "android_aaid_number";
    private static final String REFRESH = "refresh";
    private static final String USER_MODE = "user_mode";
    private static final String LOGGEDIN_USER_EMAIL_ID = "loggedin_email_id";
    private static final String LOGGEDIN_USER_ID = "loggedin_userid";
    private static final String LOGGEDIN_USER_PASSWORD = "loggedin_password";
    private static final String IS_REMEMBER = "is_remember";
    private static final String ENABLE_PUSH_SETTING = "enable push settings";
    /**
     * Same string as MY_BAG_COUNT_PREF. That means clearCounts wipes the bag, saved-for-later,
     * favourite and inbox counts written through that constant.
     */
    private static final String COUNT_PREF = "my_bag_count_pref";
    private static final String COUNTRY_CODE_CHECKOUT = "country_code_checkout";
    private static final String CURRENCY_DISPLAY = "currency_display";
    private static final String PROMO_COUPON_ERR_MSG = "coupon_error_msg";
    private static final String PROMO_RESTRICTED_BRANDS_BODY = "restricted_brands_body";
    private static final String PROMO_RESTRICTED_BRANDS_FOOTER = "restricted_brands_footer";
    private static final String SHOW_LOYALTY = "showLoyalty";
    private static final String IS_LIVE_BUILD = "is_live_build";
    private static final String SHOW_SPLASH = "SHOWSPLASH";
    private static final String IS_EARLY_ACCESS_PREF = "is_early_access_pref";
    private static final String IS_EARLY_ACCESS_REFRESH_PLP = "is_early_access_refresh_plp";
    private static final String IS_EARLY_ACCESS_NAVIGATION_REFRESH = "early_access_navigation_drawer_refresh";
    private static final String CHECKOUT_ERROR_MESSAGE = "CHECKOUT_ERROR_MESSAGE";

    private static final String FROM_PUSH_TIME = "fromPushTime";
    private static final String TO_PUSH_TIME = "toPushTime";

    /**
     * To get instance preference manager
     * @return Returns the single instance of this class.
     */
    public static PreferencesManager getInstance() {

        // Locks on the class object on every call, not only the first. Two threads racing on the
        // first call therefore still end up with a single instance.
        synchronized (PreferencesManager.class) {

            if (instance == null) {

                instance = new PreferencesManager();
            }

            return instance;
        }
    }

    /**
     * Must run before any read or write. A later call replaces the stored Context, and every
     * following access goes through the new one.
     */
    public void initPreferences(Context context) {

        this.context = context;
    }


    public void saveLoginDetails(boolean isUserLoggedIn) {

        // Mode 0 equals Context.MODE_PRIVATE. This login file also holds the user name and the
        // selected sort option, and clearLoginDetails removes all three together.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_LOGGED_IN, isUserLoggedIn);
        // apply updates the in-memory map at once and writes to disk in the background.
        // isUserLoggedIn therefore sees the new value immediately, even before the disk write
        // finishes.
        editor.apply();
    }

    public void setIsEarlyAccessForRefreshPLP(boolean isEarly) {

        // The early-access file holds only this flag and the side-bar flag, so
        // clearEarlyAccessFlag resets both.
        SharedPreferences shared = context.getSharedPreferences(IS_EARLY_ACCESS_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_EARLY_ACCESS_REFRESH_PLP, isEarly);
        editor.apply();
    }

    public void setIsEarlyAccessForRefreshSideBar(boolean isEarly) {

        SharedPreferences shared = context.getSharedPreferences(IS_EARLY_ACCESS_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_EARLY_ACCESS_NAVIGATION_REFRESH, isEarly);
        editor.apply();
    }

    /**
     * Returns false when the flag was never set or after clearEarlyAccessFlag has run.
     */
    public boolean getIsEarlyAccessForRefreshPLP() {

        SharedPreferences shared = context.getSharedPreferences(IS_EARLY_ACCESS_PREF, 0);
        return shared.getBoolean(IS_EARLY_ACCESS_REFRESH_PLP, false);
    }

    public boolean getIsEarlyAccessForRefreshSideBar() {

        SharedPreferences shared = context.getSharedPreferences(IS_EARLY_ACCESS_PREF, 0);
        return shared.getBoolean(IS_EARLY_ACCESS_NAVIGATION_REFRESH, false);
    }

    /**
     * Clears the whole early-access file. Both getIsEarlyAccessForRefreshPLP and
     * getIsEarlyAccessForRefreshSideBar then fall back to false.
     */
    public void clearEarlyAccessFlag() {

        SharedPreferences shared = context.getSharedPreferences(IS_EARLY_ACCESS_PREF, 0);
        shared.edit().clear().apply();
    }

    /**
     * To set submitted feedback value
     * @param isReviewSubmitted save the feedback click
     */
    public void setIsReviewSubmitted(boolean isReviewSubmitted){

        // The flag lives in the login-remember file, so clearUserDetails resets it too, not only
        // clearIsReviewSubmitted.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_REVIEW_SUBMITTED, isReviewSubmitted);
        editor.apply();
    }

    public boolean getIsReviewSubmitted(){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getBoolean(IS_REVIEW_SUBMITTED,false);
    }

    /**
     * Removes only this key and leaves the remembered email, user id, favourites and other entries
     * of the same file in place.
     */
    public void clearIsReviewSubmitted(){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);

        SharedPreferences.Editor editor = shared.edit();
        editor.remove(IS_REVIEW_SUBMITTED);
        editor.apply();
    }

    /**
     * Read back by getFavSelectedCategory. Under SharedPreferences rules, putting a null string
     * removes the key, so the getter then returns an empty string.
     */
    public void setSelectedCategory(String favSelectedCategory){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(FAV_SELECTED_CATEGORY, favSelectedCategory);
        editor.apply();
    }

    /**
     * Returns an empty string, never null, when nothing is stored.
     */
    public String getFavSelectedCategory(){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getString(FAV_SELECTED_CATEGORY,"");
    }

    /**
     * Writes the department key that getFavSelectedDept reads, in the same login-remember file as
     * the category.
     */
    public void setSelectedDept(String favSelectedCategory){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(FAV_SELECTED_DEPT, favSelectedCategory);
        editor.apply();
    }

    public String getFavSelectedDept(){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getString(FAV_SELECTED_DEPT,"");
    }

    /**
     * Removes the category and department keys in one editor. Both changes land in memory together
     * on apply, so no reader sees one cleared without the other.
     */
    public void clearSelectedCategory(){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();

        editor.remove(FAV_SELECTED_CATEGORY);
        editor.remove(FAV_SELECTED_DEPT);
        editor.apply();
    }

    /**
     * Wipes the whole login-remember file. The remembered email, user id, remember flag,
     * favourites, recipients id, category, dialog flag and review flag all return to their
     * defaults.
     */
    public void clearUserDetails() {

        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.clear().apply();
    }

    /**
     * Set Recipient Id
     * @param recipientID  Recipient ID
     */
    public void setRecipientsId(String recipientID) {

        // Kept in the login-remember file, so clearUserDetails removes it as well as
        // clearRecipientsId.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(RECIPIENTS_ID, recipientID);
        editor.apply();
    }

    /**
     * Get Recipient Id
     * @return  Recipient Id
     */
    public String getRecipientsId() {

        // Returns an empty string when no id has been saved or after either clear method.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getString(RECIPIENTS_ID,"");
    }

    /**
     * Remove Recipient Id
     */
    public void clearRecipientsId(){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();

        editor.remove(RECIPIENTS_ID);
        editor.apply();
    }

    /**
     * Wipes the login file, which holds the logged-in flag, the user name and the sort option.
     * Afterwards isUserLoggedIn returns false, and getUserName and getCurrentSortByOption return
     * empty strings.
     */
    public void clearLoginDetails(){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_PREF, 0);
        shared.edit().clear().apply();
    }

    public void clearCounts(){

        // COUNT_PREF names the same file as MY_BAG_COUNT_PREF, so all four counters read 0 after
        // this clear.
        SharedPreferences shared = context.getSharedPreferences(COUNT_PREF, 0);
        shared.edit().clear().apply();
    }

    public boolean getShouldShowLoyalty(){

        // Defaults to false. This flag lives in the user-mode file, so clearUserMode resets it.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        return shared.getBoolean(SHOW_LOYALTY,false);
    }

    public void setShouldShowLoyalty(boolean shouldShow){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(SHOW_LOYALTY, shouldShow);
        editor.apply();
    }

    public String getLoyaltyTermsURL(){

        // Returns an empty string when unset; the URL text is returned as stored, with no
        // validation.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        return shared.getString(LOYALTY_TERMS_URL,"");
    }

    public void setLoyaltyTermsURL(String url){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(LOYALTY_TERMS_URL, url);
        editor.apply();
    }

    public String getCookieData(){

        // Cookie data is kept as an opaque string in the user-mode file and is dropped by
        // clearUserMode.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        return shared.getString(COOKIE_DATA,"");
    }

    public void setCookieData(String data){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(COOKIE_DATA, data);
        editor.apply();
    }

    public boolean getDismissCookieBanner(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        // Defaults to false, meaning the banner counts as not dismissed until
        // setDismissCookieBanner(true) is called.
        return shared.getBoolean(IS_COOKIE_DISMISSED,false);
    }

    public void setDismissCookieBanner(boolean isDismissed){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_COOKIE_DISMISSED, isDismissed);
        editor.apply();
    }

    public boolean getIsTriplePointChecked(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        // Unlike most flags here, this one defaults to true when never set or after clearUserMode
        // wipes the file.
        return shared.getBoolean(IS_TRIPLE_POINT_CHECKED,true);
    }

    public void setIsTriplePointChecked(boolean istriplePointChecked){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_TRIPLE_POINT_CHECKED, istriplePointChecked);
        editor.apply();
    }

    public int getViewPagerPosition(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        // Defaults to 0 when unset. The stored position is returned as given, with no bounds check
        // against any pager size.
        return shared.getInt(VIEW_PAGER_POSITION,0);
    }

    public void setViewPagerPosition(int pagerPosition){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putInt(VIEW_PAGER_POSITION, pagerPosition);
        editor.apply();
    }

    /**
     * To save user mode
     * @param userMode save user mode
     */
    public void saveUserMode(String userMode) {
        // Read back by getUserModeFromPreferences, which returns null, not an empty string, when
        // nothing was saved.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(USER_MODE, userMode);
        editor.apply();
    }

    /**
     * To save token
     * @param value save token
     */
    public void saveToken(String value){
        // The token shares the user-mode file, so clearUserMode also discards it and getToken then
        // returns an empty string.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(TOKEN, value);
        editor.apply();
    }

    public void saveCategory(String value){
        // Stored in the login-remember file, separate from the enum-based revolve category kept in
        // the category-choice file.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(CATEGORY, value);
        editor.apply();
    }

    /**
     * Returns an empty string when no category was saved or after clearUserDetails.
     */
    public String getCategory(){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getString(CATEGORY,"");
    }
    /**
     * To get token
     * @return token
     */
    public String getToken(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        return shared.getString(TOKEN,"");
    }

    /**
     * putBoolean takes a primitive, so the Boolean argument is unboxed and passing null throws
     * NullPointerException.
     */
    public void setIsDialogShown(Boolean isDialogShown){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_DIALOG_SHOWN, isDialogShown);
        editor.apply();

    }

    /**
     * The boxed Boolean returned here is never null, because getBoolean yields a primitive with
     * false as the default.
     */
    public Boolean getIsDialogShown(){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getBoolean(IS_DIALOG_SHOWN,false);
    }

    public void saveUserName(String name){

        // The user name lives in the login file, so clearLoginDetails resets it to an empty
        // string.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(USER_NAME, name);
        editor.apply();

    }
    public String getUserName(){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_PREF, 0);
        return shared.getString(USER_NAME,"");
    }

    /**
     * Ignores its argument and only removes the password key, so getUserPassword returns null
     * afterwards.
     */
    public void saveUserPassword(String userPassword){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(LOGGEDIN_USER_PASSWORD); // the password itself is never stored
        editor.apply();
    }

    /**
     * Uses a literal key with no constant, so this getter and setEmpty must keep the same
     * spelling. The key lives in the user-mode file and clearUserMode resets it to false.
     */
    public boolean getEmpty(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        return shared.getBoolean("setValue",false);
    }

    public void setEmpty(boolean value){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean("setValue", value);
        editor.apply();
    }

    public boolean getIsAppInstalled(){

        // This file is not touched by any clear method in this class. The flag therefore survives
        // clearUserMode, clearLoginDetails and the other resets.
        SharedPreferences shared = context.getSharedPreferences(IS_APP_INSTALLED_PREF, 0);
        return shared.getBoolean("isAppInstalled",false);
    }

    public void setIsAppInstalled(boolean value){

        SharedPreferences shared = context.getSharedPreferences(IS_APP_INSTALLED_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("isAppInstalled", value);
        editor.apply();

    }

    /**
     * To Clear the user mode
     */
    public void clearUserMode() {

        // Wipes the whole user-mode file. The token, user mode, loyalty flag and terms URL, cookie
        // data and banner flag, pager position, literal setValue flag and promo texts all revert
        // to their defaults. The triple-point flag reverts to true.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        shared.edit().clear().apply();
    }

    /**
     * To get remember flag
     * @return is_remember value
     */
    public boolean isRemember(){
        // MODE_PRIVATE is the same value as the 0 used elsewhere, so this opens the same
        // login-remember file. Returns false until the key holds a value.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, Context.MODE_PRIVATE);
        return shared.getBoolean(IS_REMEMBER, false);
    }



    /**
     * Returns null, not an empty string, when no user id was saved, so callers must check for
     * null.
     */
    public String getUserID(){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getString(LOGGEDIN_USER_ID, null);
    }

    /**
     * To get remember email id
     * @return  Login remember email id
     */
    public String getUserEmailID(){

        // Unlike getUserID, this returns an empty string when nothing is stored.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getString(LOGGEDIN_USER_EMAIL_ID,"");
    }

    /**
     * To get remember password
     * @return  Login remember password; null once details are saved, as the password is no longer stored
     */
    public String getUserPassword(){
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0);
        return shared.getString(LOGGEDIN_USER_PASSWORD, null);
    }

    public RevolveCategoryEnum getRevolveCategory() {
        // Defaults to the name of the womens constant when unset. valueOf throws
        // IllegalArgumentException if the stored string matches no constant name of
        // RevolveCategoryEnum.
        SharedPreferences shared = context.getSharedPreferences(CATEGORY_CHOICE_PREF, 0);
        String revolveCategoryString = shared.getString(REVOLVE_CATEGORY, RevolveCategoryEnum.womens.name());
        return RevolveCategoryEnum.valueOf(revolveCategoryString);
    }

    /**
     * Stores the constant's name, the form getRevolveCategory turns back into a constant with
     * valueOf. A null argument throws NullPointerException when name() is called.
     */
    public void setRevolveCategory(RevolveCategoryEnum revolveCategory){
        SharedPreferences shared = context.getSharedPreferences(CATEGORY_CHOICE_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(REVOLVE_CATEGORY, revolveCategory.name());
        editor.apply();
    }

    public boolean shouldRefreshHomeScreen() {
        // The refresh flag has its own file, which no clear method here wipes; it defaults to
        // false.
        SharedPreferences shared = context.getSharedPreferences(REFRESH_PREF, 0);
        return shared.getBoolean(REFRESH, false);
    }

    public void setRefreshHomeScreen(boolean shouldRefresh){
        SharedPreferences shared = context.getSharedPreferences(REFRESH_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(REFRESH, shouldRefresh);
        editor.apply();
    }

    public void setSplashOptions(boolean showSplashOptions){
        // Shares the category-choice file with the revolve category and the AAID.
        SharedPreferences shared = context.getSharedPreferences(CATEGORY_CHOICE_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(SHOW_SPLASH, showSplashOptions);
        editor.apply();
    }

    public boolean showSplashOptions() {
        SharedPreferences shared = context.getSharedPreferences(CATEGORY_CHOICE_PREF, 0);
        // Defaults to true, so splash options show until setSplashOptions(false) is stored.
        return shared.getBoolean(SHOW_SPLASH, true);
    }

    public String getUserModeFromPreferences() {
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        // Returns null when no mode was saved or after clearUserMode.
        return shared.getString(USER_MODE, null);
    }

    public int getMyBagCount(){

        // All four counters share one file and default to 0 when never set or after clearCounts.
        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0);
        return shared.getInt(MY_BAG_COUNT, 0);
    }

    public void setMyBagCount(int myBagCount){

        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        // The count is stored as given, with no bounds check; negative values are kept as they
        // are.
        editor.putInt(MY_BAG_COUNT, myBagCount);
        editor.apply();
    }

    public int getSavedBagForLaterCount(){

        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0);
        return shared.getInt(SAVED_FOR_LATER_COUNT, 0);
    }

    public void setSavedBagForLaterCount(int savedForLater){

        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putInt(SAVED_FOR_LATER_COUNT, savedForLater);
        editor.apply();
    }

    public int getMyFavoriteCount(){

        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0);
        return shared.getInt(MY_FAVORITE_COUNT, 0);
    }

    public void setMyFavoriteCount(int myFavCount){

        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putInt(MY_FAVORITE_COUNT, myFavCount);
        editor.apply();
    }

    public int getMyInboxCount(){

        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0);
        return shared.getInt(MY_INBOX_COUNT, 0);
    }

    public void setMyInboxCount(int myInboxCount){

        SharedPreferences shared = context.getSharedPreferences(MY_BAG_COUNT_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putInt(MY_INBOX_COUNT, myInboxCount);
        editor.apply();
    }

    public String getCurrentSortByOption(){

        // The sort option lives in the login file, so clearLoginDetails also resets it to an empty
        // string.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_PREF, 0);
        return shared.getString(SELECTED_SORT_BY,"");
    }

    public void setCurrentSortByOption(String sortByOption){

        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(SELECTED_SORT_BY, sortByOption);
        editor.apply();
    }

    public String getCurrencyValue(){

        // The currency value lives in the user-info file and is one of the keys
        // clearCurrencyPreferences removes.
        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        return shared.getString(CURRENCY_VALUE,"");
    }

    public void setCurrencyValue(String currencyValue){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(CURRENCY_VALUE, currencyValue);
        editor.apply();
    }

    public boolean isPreferenceChangedByGuestUser(){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        // Defaults to false when never set. No clear method in this class removes it.
        return shared.getBoolean(IS_PREFERENCE_CHANGED_FOR_GUEST, false);
    }

    public void setIsPreferenceChangedByGuestUser(boolean isChanged){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_PREFERENCE_CHANGED_FOR_GUEST, isChanged);
        editor.apply();
    }


    public String getShortCurrencyDisplayValue(){

        // clearCurrencyPreferences does not remove this key, so it can outlive the currency value
        // and symbol.
        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        return shared.getString(SHORT_CURRENCY_DISPLAY,"");
    }

    public void setShortCurrencyDisplayValue(String shortCurrencyDisplay){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(SHORT_CURRENCY_DISPLAY, shortCurrencyDisplay);
        editor.apply();
    }

    public String getCountryFlagUrl(){

        // Returns an empty string when no flag URL has been saved.
        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        return shared.getString(COUNTRY_FLAG_URL,"");
    }

    public void setCountryFlagUrl(String countryFlagUrl){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(COUNTRY_FLAG_URL, countryFlagUrl);
        editor.apply();
    }

    public String getMembershipLoyaltyUrl(){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        return shared.getString(MEMBERSHIP_LOYALTY_URL,"");
    }

    public void setMembershipLoyaltyUrl(String loyaltyUrl){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(MEMBERSHIP_LOYALTY_URL, loyaltyUrl);
        editor.apply();
    }

    public String getCurrencySymbol(){

        // Removed by clearCurrencyPreferences, after which this returns an empty string.
        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        return shared.getString(CURRENCY_SYMBOL,"");
    }

    public void setCurrencySymbol(String currencySymbol){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(CURRENCY_SYMBOL, currencySymbol);
        editor.apply();
    }

    public String getCountryCode(){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        // Also serves as the fallback for getCountryCodeForCart when no checkout country has been
        // stored.
        return shared.getString(COUNTRY_CODE,"");
    }

    public void setCountryCodeForCart(String countryCode){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        // Writes the checkout country key, which is separate from COUNTRY_CODE;
        // getCountryCodeForCart prefers this value when present.
        editor.putString(COUNTRY_CODE_CHECKOUT, countryCode);
        editor.apply();
    }

    public String getCountryCodeForCart(){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        // The default argument is computed before the lookup, so every call first reads
        // COUNTRY_CODE through the singleton. For example, after setCountryCode("US") alone this
        // returns "US". After setCountryCodeForCart("CA") it returns "CA". With neither stored it
        // returns an empty string.
        return shared.getString(COUNTRY_CODE_CHECKOUT,PreferencesManager.getInstance().getCountryCode());
    }



    public void setCountryCode(String countryCode){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(COUNTRY_CODE, countryCode);
        editor.apply();
    }

    public String getCustomerCareContactNumber(){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        // Returns a fixed default number string until setCustomerCareContactNumber stores one.
        return shared.getString(CUSTOMER_CARE_CONTACT,"+1555 010 0000");
    }

    public void setCustomerCareContactNumber(String ccNumber){

        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(CUSTOMER_CARE_CONTACT, ccNumber);
        editor.apply();
    }


    public void savePromocodeDialogValues(String promocodeErrMsg, String promocodeRestrictedBrandsBody, String promocodeRestrictedBrandsFooter){
        // All three promo texts are written through one editor, so they become visible together.
        // Under SharedPreferences rules a null argument removes its key, and that getter then
        // returns an empty string.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(PROMO_COUPON_ERR_MSG, promocodeErrMsg);
        editor.putString(PROMO_RESTRICTED_BRANDS_BODY, promocodeRestrictedBrandsBody);
        editor.putString(PROMO_RESTRICTED_BRANDS_FOOTER, promocodeRestrictedBrandsFooter);
        editor.apply();

    }

    /**
     * To get promo code err msg
     * @return promo code err msg
     */
    public String getPromoCouponErrMsg(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        // The three promo getters each return an empty string when unset or after
        // clearPromocodeDialogValues or clearUserMode.
        return shared.getString(PROMO_COUPON_ERR_MSG,"");
    }

    /**
     * To get PROMO_RESTRICTED_BRANDS_BODY
     * @return PROMO_RESTRICTED_BRANDS_BODY
     */
    public String getPromoRestrictedBrandsBody(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        return shared.getString(PROMO_RESTRICTED_BRANDS_BODY,"");
    }

    /**
     * To get PROMO_RESTRICTED_BRANDS_FOOTER
     * @return PROMO_RESTRICTED_BRANDS_FOOTER
     */
    public String getPromoRestrictedBrandsFooter(){

        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);
        return shared.getString(PROMO_RESTRICTED_BRANDS_FOOTER,"");
    }

    /**
     * To clear the promo code dialog values
     */
    public void clearPromocodeDialogValues(){

        // Removes only the three promo keys. The token and other user-mode entries in the same
        // file stay.
        SharedPreferences shared = context.getSharedPreferences(USER_MODE_PREF, 0);

        SharedPreferences.Editor editor = shared.edit();
        editor.remove(PROMO_COUPON_ERR_MSG);
        editor.remove(PROMO_RESTRICTED_BRANDS_BODY);
        editor.remove(PROMO_RESTRICTED_BRANDS_FOOTER);
        editor.apply();
    }

    public void clearCurrencyPreferences() {

        // Removes the display, symbol and value keys. The short currency display, flag URL,
        // loyalty URL and both country codes in the same file stay.
        SharedPreferences shared = context.getSharedPreferences(USER_INFO_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(CURRENCY_DISPLAY);
        editor.remove(CURRENCY_SYMBOL);
        editor.remove(CURRENCY_VALUE);
        editor.apply();
    }

    /**
     * To get Android Advertising Id
     * @return  Android Advertising Id number
     */
    public String getAAID(){

        // The AAID lives in the category-choice file, which no clear method here wipes; it
        // defaults to an empty string.
        SharedPreferences shared = context.getSharedPreferences(CHOICE_PREF, 0);
        return shared.getString(ANDROID_AAID_NUMBER,"");
    }
    /**
     * To store Android Advertising Id
     * @param aaid   Android Advertising Id number
     */
    public void setAAID(String aaid){

        SharedPreferences shared = context.getSharedPreferences(CHOICE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(ANDROID_AAID_NUMBER, aaid);
        editor.apply();

    }

    /**
     * To store server details
     * @param url  url of the server
     * @param user server username
     * @param pwd server password
     */
    public void setServerDetails(String url, String user, String pwd, boolean isLiveBuild){

            // Logs the URL at debug level first. Then the URL, user, password and live-build flag
            // are written through one editor, so readers see them change together.
            Log.d(getClass().getName(), url);
            SharedPreferences shared = context.getSharedPreferences(SERVER_PREF, 0); // 0 - for private mode
            SharedPreferences.Editor editor = shared.edit();

            editor.putString(SERVER_URL, url);
            editor.putString(USER, user);
            editor.putString(PWD, pwd);
            editor.putBoolean(IS_LIVE_BUILD, isLiveBuild);
            editor.apply();

    }

    /**
     * Get server username details
     * @return username
     */
    public String getServerUserName(){
        // Returns an empty string until setServerDetails has stored a user.
        SharedPreferences shared = context.getSharedPreferences(SERVER_PREF, 0);
        return shared.getString(USER,"");
    }

    public String getBaseURL(){

        SharedPreferences shared = context.getSharedPreferences(SERVER_PREF, 0);
        // Falls back to a fixed default URL until setServerDetails has stored one.
        return shared.getString(SERVER_URL,"https://www.shop.example/");

    }

    /**
     * To get server password
     * @return server password
     */
    public String getServerPassword(){
        SharedPreferences shared = context.getSharedPreferences(SERVER_PREF, 0);
        return shared.getString(PWD,"");
    }


    public boolean getIsLiveBuild() {
        SharedPreferences shared = context.getSharedPreferences(SERVER_PREF, 0);
        // Defaults to true when setServerDetails was never called.
        return shared.getBoolean(IS_LIVE_BUILD,true);
    }

    public boolean isTokenExpired(){
        // Reads its own small file, where the key "token_expire" differs from the file name.
        SharedPreferences shared = context.getSharedPreferences(TOKEN_EXPIRE_PREF, 0);
        return shared.getBoolean(IS_TOKEN_EXP,false);
    }

    public void setIsTokenExpired(boolean isExpire){
        SharedPreferences shared = context.getSharedPreferences(TOKEN_EXPIRE_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(IS_TOKEN_EXP, isExpire);
        editor.apply();
    }

    /**
     * Removing the key makes isTokenExpired fall back to false, the same result as
     * setIsTokenExpired(false).
     */
    public void clearIsTokenExpired(){
        SharedPreferences shared = context.getSharedPreferences(TOKEN_EXPIRE_PREF, 0);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(IS_TOKEN_EXP);
        editor.apply();
    }


    public void setIsRatingGiven(boolean isRatingGiven, String feedbackDate, String versionName){

        // The rating flag, app version and date are written together through one editor. The date
        // and version strings are stored as given, without parsing.
        SharedPreferences shared = context.getSharedPreferences(RATE_DIALOG_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putBoolean(IS_RATING_GIVEN, isRatingGiven);
        editor.putString(APP_VERSION, versionName);
        editor.putString(DATE_FOR_RATING, feedbackDate);
        editor.apply();
    }

    public boolean getIsRatingGiven(){

        SharedPreferences shared = context.getSharedPreferences(RATE_DIALOG_PREF, 0);
        return shared.getBoolean(IS_RATING_GIVEN,false);
    }

    public String getFeedbackDate(){

        // Both the date and version getters return an empty string until setIsRatingGiven has run
        // once.
        SharedPreferences shared = context.getSharedPreferences(RATE_DIALOG_PREF, 0);
        return shared.getString(DATE_FOR_RATING,"");
    }

    public String getAppVersion(){

        SharedPreferences shared = context.getSharedPreferences(RATE_DIALOG_PREF, 0);
        return shared.getString(APP_VERSION,"");
    }

    public String getPrivacyUrl(){

        // Terms and privacy URLs are written only together by setCustomerCareUrlsPref, and each
        // defaults to an empty string.
        SharedPreferences shared = context.getSharedPreferences(CUSTOMER_CARE_URLS_PREF, 0);
        return shared.getString(PRIVACY_URL,"");
    }

    /**
     * To get Terms and Condition URL
     * @return terms && condition url
     */
    public String getTermsUrl(){

        SharedPreferences shared = context.getSharedPreferences(CUSTOMER_CARE_URLS_PREF, 0);
        return shared.getString(TERMS_URL,"");
    }

    public void setCustomerCareUrlsPref(String termsUrl, String privacyUrl){

        SharedPreferences shared = context.getSharedPreferences(CUSTOMER_CARE_URLS_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(TERMS_URL, termsUrl);
        editor.putString(PRIVACY_URL, privacyUrl);
        editor.apply();
    }


    public boolean isUserLoggedIn(){

        // Defaults to false and is cleared with the rest of the login file by clearLoginDetails.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_SHARED_PREF, 0);
        return shared.getBoolean(IS_LOGGED_IN, false);
    }


    public void saveUserDetails(String email, String password, String userid){

        // The email and user id are written in the same editor as the removal of the password key,
        // so all three changes apply together. The password argument is not written.
        SharedPreferences shared = context.getSharedPreferences(LOGIN_REMEMBER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(LOGGEDIN_USER_EMAIL_ID, email);
        editor.remove(LOGGEDIN_USER_PASSWORD); // the password itself is never stored
        editor.putString(LOGGEDIN_USER_ID, userid);
        editor.apply();

    }

    public String getAnalyticsData(){

        // Analytics values have their own file, which no clear method here wipes; the data
        // defaults to an empty string.
        SharedPreferences shared = context.getSharedPreferences(ANALYTICS_PREF, 0);
        return shared.getString(ANALYTICS_DATA,"");
    }

    public void setAnalyticsData(String data){

        SharedPreferences shared = context.getSharedPreferences(ANALYTICS_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(ANALYTICS_DATA, data);
        editor.apply();
    }

    public boolean getAnalyticsDataCookie(){

        SharedPreferences shared = context.getSharedPreferences(ANALYTICS_PREF, 0);
        return shared.getBoolean(ANALYTICS_DATA_COOKIE, false);
    }

    public void setAnalyticsDataCookie(boolean isEU){

        SharedPreferences shared = context.getSharedPreferences(ANALYTICS_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        // Read back by getAnalyticsDataCookie, which returns false when the key is unset.
        editor.putBoolean(ANALYTICS_DATA_COOKIE, isEU);
        editor.apply();
    }

    public boolean getGoogleAnalyticsDataCookie(){

        SharedPreferences shared = context.getSharedPreferences(ANALYTICS_PREF, 0);
        return shared.getBoolean(GOOGLE_ANALYTICS_DATA_COOKIE, false);
    }

    public void setGoogleAnalyticsDataCookie(boolean isGoogleCookieEnabled){

        SharedPreferences shared = context.getSharedPreferences(ANALYTICS_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        // Read back by getGoogleAnalyticsDataCookie, which returns false when the key is unset.
        editor.putBoolean(GOOGLE_ANALYTICS_DATA_COOKIE, isGoogleCookieEnabled);
        editor.apply();
    }

    public void saveCheckOutErrorMessage(String threeDSErrorMessage) {
        // The message is stored in the server file beside the server details and read back by
        // threeDSErrorMessage.
        SharedPreferences shared = context.getSharedPreferences(SERVER_PREF, 0); // 0 - for private mode
        SharedPreferences.Editor editor = shared.edit();

        editor.putString(CHECKOUT_ERROR_MESSAGE, threeDSErrorMessage);
        editor.apply();
    }

    public String threeDSErrorMessage(){

        SharedPreferences shared = context.getSharedPreferences(SERVER_PREF, 0);
        // Returns an empty string until saveCheckOutErrorMessage has stored a message.
        return shared.getString(CHECKOUT_ERROR_MESSAGE,"");
    }


}
