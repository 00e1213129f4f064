/*
 * Sends the app's account requests to the server through Volley and reports each result by posting
 * an event on the default greenrobot EventBus instead of returning a value, so callers must
 * subscribe to the matching event class before invoking a method. Every public method builds a
 * fresh parameter map. All but startGuestCheckout fill it through setupBasicAccountDetailsParams,
 * adding values read from the PreferencesManager singleton. Each map is wrapped in a
 * JsonResponseRequest aimed at the stored base URL plus an endpoint path from Constants, then
 * queued on the shared VolleyManager. Failures are logged and, except in engagement logging,
 * reposted as GenericErrorEvent with the endpoint path and the same map, while six settings and
 * newsletter calls turn a status code of "20" into TokenExpiredEvent.
 */
package com.valdetor.domain.datamanager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valdetor.data.eventhandlers.CreateAccountSuccessEvent;
import com.valdetor.data.eventhandlers.EmailPreferencesEvent;
import com.valdetor.data.eventhandlers.ForgotPasswordSuccessEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GuestCheckoutEvent;
import com.valdetor.data.eventhandlers.GuestFlowNewAccountEvent;
import com.valdetor.data.eventhandlers.LogoutSuccessEvent;
import com.valdetor.data.eventhandlers.OptInStatusEvent;
import com.valdetor.data.eventhandlers.ResendVerificationEmail;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.SignInSuccessEvent;
import com.valdetor.data.eventhandlers.StyleExpertEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.VerifyEmailEvent;
import com.valdetor.data.model.EmailPreferencesResponse;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.SignInResponse;
import com.valdetor.data.model.StyleExpertMsgResponse;
import com.valdetor.data.model.VerifyEmailResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.volley.JsonResponseRequest;
import com.valdetor.domain.volley.VolleyManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Has no instance fields, so one instance can issue any number of overlapping requests; the only
 * shared state is what PreferencesManager returns while each request is being built.
 */
public class AccountManager {

    /**
     * Log tag used by every error log line in this class.
     */
    private static final String TAG = "SignUpManager";
    /**
     * Parameter key names; the map keys sent to the server are these exact strings, so changing a
     * value here changes what every request using it sends.
     */
    private static final String PASSWORD = "pw";
    private static final String VERIFY_PASSWORD = "verifypw";
    private static final String EMAIL = "email";

    /**
     * Keys used only by savePasswordSettings: the current password and the new password entered
     * twice.
     */
    private static final String OLD_PASSWORD = "oldPassword";
    private static final String NEW_PASSWORD1 = "newPassword1";
    private static final String NEW_PASSWORD2 = "newPassword2";

    /**
     * SITE is used only by resendEmailVerificationAsync with the fixed value "R"; INVOICE_NO only
     * by createAccountAsync; PAGE_TYPE by createAccountAsync and updateNewslettersState.
     */
    private static final String SITE = "site";
    private static final String INVOICE_NO = "invoice";
    private static final String PAGE_TYPE = "pageType";

    /**
     * REVOLVE_EMAIL, FORM_NAME, FEED_BACK and UNSUBSCRIBE belong to updateNewslettersState,
     * SUBSCRIBE and OPT_IN_LOYALTY to createAccountAsync, and TOKEN and USER_ID are written only
     * by setupBasicAccountDetailsParams; CURRENCY is also written directly by signInAsync and
     * startGuestCheckout.
     */
    private static final String REVOLVE_EMAIL = "revolve_email";
    private static final String FORM_NAME = "formname";
    private static final String FEED_BACK = "feedback";
    private static final String SUBSCRIBE = "subscribe";
    private static final String OPT_IN_LOYALTY = "optInLoyalty";
    private static final String UNSUBSCRIBE = "unsubscribe";
    private static final String TOKEN = "token";
    private static final String USER_ID = "userId";
    private static final String CURRENCY = "currency";

    /**
     * IS_CHECKOUT is sent only by signInAsync; COUNTRY_CODE is written by the helper, signInAsync
     * and startGuestCheckout.
     */
    private static final String IS_CHECKOUT = "isCheckout";
    private static final String COUNTRY_CODE = "countryCode";

    /**
     * IDFA carries the advertising id from getAAID; DEVICE_ID carries the device id argument that
     * callers pass in.
     */
    private static final String IDFA = "idfa";
    private static final String DEVICE_ID = "iphoneId";

    /**
     * Keys for the email-change flow; CONFIRM_EMAIL always receives the same value as NEW_EMAIL.
     */
    private static final String CURRENT_EMAIL = "currentEmail";
    private static final String NEW_EMAIL = "newEmail";
    private static final String CONFIRM_EMAIL = "confirmEmail";
    private static final String VERIFICATION_CODE = "verificationCode";

    /**
     * NEW_NAME serves the name change; USER_EMAIL duplicates EMAIL in create-account, sign-in and
     * forgot-password requests.
     */
    private static final String NEW_NAME = "newName";
    private static final String USER_EMAIL = "userEmail";

    /**
     * This method is used for creating new account
     *
     * @param isSubscribeToLoyalty which shows the flagged activate for loyalty.
     */

    public void createAccountAsync(String email, String password, String confirmPassword, final boolean isSubscribe, final boolean isSubscribeToLoyalty, String deviceId, String from, String invoiceNo) {

        // Final because the error listener captures it; on failure this same map is handed to
        // GenericErrorEvent so subscribers can see what was sent.
        final Map<String, String> params = new HashMap<String, String>();

        // Null or empty inputs are left out of the map rather than sent blank, since
        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(password)) {
            params.put(PASSWORD, password);
        }

        if (!TextUtils.isEmpty(confirmPassword)) {
            params.put(VERIFY_PASSWORD, confirmPassword);
        }

        // The email is stored twice, under EMAIL and USER_EMAIL, with identical values.
        if (!TextUtils.isEmpty(email)) {
            params.put(EMAIL, email);
            params.put(USER_EMAIL, email);
        }

        if (!TextUtils.isEmpty(from)) {
            params.put(PAGE_TYPE, from);
        }

        // An invoice number is also stored twice, under INVOICE_NO and the literal key
        // loyaltyOrderIds.
        if(!TextUtils.isEmpty(invoiceNo)){
            params.put(INVOICE_NO, invoiceNo);
            params.put("loyaltyOrderIds",invoiceNo);
        }

        // Both branches store a string, so OPT_IN_LOYALTY is present on every create-account
        // request as "true" or "false" and is never omitted.
        if (isSubscribeToLoyalty) {
            params.put(OPT_IN_LOYALTY, String.valueOf(isSubscribeToLoyalty));
        } else {
            params.put(OPT_IN_LOYALTY, "false");
        }
        // SUBSCRIBE is likewise always present, as "true" or "false".
        params.put(SUBSCRIBE, String.valueOf(isSubscribe));
        // Token and user id are passed as empty strings, which the helper skips, so a new-account
        // request never carries TOKEN or USER_ID; currency and country come from preferences and
        // are added only when non-empty.
        setupBasicAccountDetailsParams(deviceId, "", "", PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);

        // POSTed to the create-account endpoint and parsed into SignInResponse.
        JsonResponseRequest<SignInResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.CREATE_ACCOUNT_URL,
                SignInResponse.class, new Response.Listener<SignInResponse>() {
            @Override
            public void onResponse(SignInResponse response) {
                // The loyalty flag comes from the method argument captured above, not from the
                // server response, so subscribers learn what was requested.
                EventBus.getDefault().post(new CreateAccountSuccessEvent(response, isSubscribeToLoyalty));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "createAccount - onError " + error.getMessage());
                // The event carries only the endpoint path constant, not the full URL with the
                // base prefix.
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.CREATE_ACCOUNT_URL,params));
            }
        }, params, Request.Method.POST);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }


    /**
     * This method is used for sign in with existing account
     */

    public void signInAsync(String email, String password, String deviceId, final  boolean isFromCheckoutShippingAddressFlow) {

        // Final so the error listener can pass this map along with the failure.
        final Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(password)) {
            params.put(PASSWORD, password);
        }

        if (!TextUtils.isEmpty(email)) {
            params.put(EMAIL, email);
            params.put(USER_EMAIL, email);
        }

        // Sent as "true" on every sign-in, whatever the value of
        // isFromCheckoutShippingAddressFlow.
        params.put(IS_CHECKOUT, "true");

        // Country and currency are added only when the guest changed those preferences. They are
        // put before the helper, which receives empty currency and country and so leaves these
        // entries alone. For example, a guest who picked a country gets COUNTRY_CODE from
        // preferences, and the helper, seeing "", does not touch it.
        if (PreferencesManager.getInstance().isPreferenceChangedByGuestUser()) {
            params.put(COUNTRY_CODE, PreferencesManager.getInstance().getCountryCode());
            params.put(CURRENCY, PreferencesManager.getInstance().getCurrencyValue());
        }
            // Token and user id are empty, so the helper adds only device id, appVersion and, when
            // present, the advertising id.
            setupBasicAccountDetailsParams(deviceId, "", "", "", "",params);
        JsonResponseRequest<SignInResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.SIGN_IN_URL,
                SignInResponse.class, new Response.Listener<SignInResponse>() {
            @Override
            public void onResponse(SignInResponse response) {
                // The flag picks which event a successful sign-in posts; exactly one of the two is
                // posted per response.
                if (isFromCheckoutShippingAddressFlow) { //If is from shipping address return the signIn response to callback of GuestFlowNewAccountEvent parent
                    EventBus.getDefault().post(new GuestFlowNewAccountEvent(response));

                } else {//If is from the sign in activity
                    EventBus.getDefault().post(new SignInSuccessEvent(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "getProductDetailAsync - onError " + error.getMessage());
                // Failures take the same path regardless of the flag, so both flows must listen
                // for GenericErrorEvent.
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.SIGN_IN_URL,params));
            }
        }, params, Request.Method.POST);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }


    /**
     * This method is used for forgot password functionality
     */

    public void forgotPasswordAsync(String email, String deviceId) {

        // Final so the error listener can report it.
        final Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(email)) {
            params.put(EMAIL, email);
            params.put(USER_EMAIL, email);
        }

        // Defaults to empty so that, for a logged-out user, the helper omits TOKEN and USER_ID
        // entirely.
        String token = "";
        String userId = "";

        // Token and user id are attached only when a session exists; a logged-out reset request
        // sends just the email and basic fields.
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            token = PreferencesManager.getInstance().getToken();
            userId = PreferencesManager.getInstance().getUserID();
        }
        setupBasicAccountDetailsParams(deviceId, token, userId, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);

        // Sent as GET and parsed into SignInResponse, the same response type as sign-in.
        JsonResponseRequest<SignInResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.FORGOT_PASSWORD_URL,
                SignInResponse.class, new Response.Listener<SignInResponse>() {
            @Override
            public void onResponse(SignInResponse response) {
                EventBus.getDefault().post(new ForgotPasswordSuccessEvent(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "getProductDetailAsync - onError " + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.FORGOT_PASSWORD_URL,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * This method is used for Logout functionality
     */

    public void logoutAsync(String deviceId, String userID, final boolean handleUserID) {

        // Final so the error listener can report it.
        final Map<String, String> params = new HashMap<String, String>();

        // The token comes from preferences but the user id from the argument; currency and country
        // are empty, so the helper omits them.
        setupBasicAccountDetailsParams(deviceId, PreferencesManager.getInstance().getToken(), userID, "", "",params);

        JsonResponseRequest<SignInResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.LOGOUT_URL,
                SignInResponse.class, new Response.Listener<SignInResponse>() {
            @Override
            public void onResponse(SignInResponse response) {
                // When handleUserID is true a successful logout posts nothing. Errors are still
                // posted below, so a caller passing true sees only failures.
                if(!handleUserID){
                    EventBus.getDefault().post(new LogoutSuccessEvent(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "onLogoutAsync - onError " + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.LOGOUT_URL,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    // Start guest checkout request
    public void startGuestCheckout(String deviceID, String emailAddress) {
        // Final so the error listener can report it.
        final Map<String, String> params = new HashMap<String, String>();

        // Device id and app version are appended to the URL text with "&" separators, not put in
        // the map, because this method does not call the helper; the error event below still
        // reports only the bare path constant.
        String url =  PreferencesManager.getInstance().getBaseURL() + Constants.START_GUEST_CHECKOUT_URL.concat("&appVersion=6.12.0").concat("&iphoneId=" + deviceID);


        // Each preference value is added only when non-empty, mirroring what the helper does for
        // currency, advertising id and country.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCurrencyValue())) {
            params.put(CURRENCY, PreferencesManager.getInstance().getCurrencyValue());
        }
        // The email goes only under EMAIL here, not also under USER_EMAIL as in sign-in.
        if (!TextUtils.isEmpty(emailAddress)) {
            params.put(EMAIL, emailAddress);
        }

        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getAAID())) {
            params.put(IDFA, PreferencesManager.getInstance().getAAID());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCode())) {
            params.put(COUNTRY_CODE, PreferencesManager.getInstance().getCountryCode());
        }

        JsonResponseRequest<GenericSuccessResponse> request = new JsonResponseRequest<>(url,
                GenericSuccessResponse.class, new Response.Listener<GenericSuccessResponse>() {
            @Override
            public void onResponse(GenericSuccessResponse response) {
                // No status-code check: any parsed response, including a null one, becomes a
                // GuestCheckoutEvent.
                EventBus.getDefault().post(new GuestCheckoutEvent(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "startGuestCheckoutAsync - onError " + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.START_GUEST_CHECKOUT_URL,params));
            }
        }, params, Request.Method.POST);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * This method is used for apply changes to email settings functionality
     */

    public void saveEmailSettings(String deviceID, String token, String currentEmail, String newEmail, String verificationCode) {

        final Map<String, String> params = new HashMap<String, String>();

        // Empty by default, so a logged-out caller sends no USER_ID even though the token comes
        // from the argument.
        String userId = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
        }
        // Helper first, then email keys; the two sets of keys do not overlap, so the order does
        // not change the result.
        setupBasicAccountDetailsParams(deviceID, token, userId, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);

        if (!TextUtils.isEmpty(currentEmail)) {
            params.put(CURRENT_EMAIL, currentEmail);
        }
        // The new email fills both NEW_EMAIL and CONFIRM_EMAIL, so the confirmation always
        // matches.
        if (!TextUtils.isEmpty(newEmail)) {
            params.put(NEW_EMAIL, newEmail);
            params.put(CONFIRM_EMAIL, newEmail);
        }

        // Put without an emptiness check, unlike the fields above, so the key is present even when
        // the code is null or empty.
        params.put(VERIFICATION_CODE, verificationCode);
        JsonResponseRequest<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_EMAIL_SETTINGS,
                GenericSuccessResponse.class, new Response.Listener<GenericSuccessResponse>() {
            @Override
            public void onResponse(GenericSuccessResponse response) {
                // A non-null response whose status code equals "20" becomes TokenExpiredEvent. Any
                // other response, including null, goes to SettingsSuccessEvent, so its subscribers
                // can receive a null response. TextUtils.equals returns false for a null status
                // code, so that case also counts as success.
                if(response != null && TextUtils.equals(response.getStatusCode(), "20")) {
                    EventBus.getDefault().post(new TokenExpiredEvent());
                } else {
                    EventBus.getDefault().post(new SettingsSuccessEvent(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "SaveEmailSettings - onError" + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.APPLY_EMAIL_SETTINGS,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * This method is used for verifying a change to the email settings
     */

    public void verifyEmailSettings(String deviceID, String token, String currentEmail, String newEmail) {

        final Map<String, String> params = new HashMap<String, String>();

        // User id is attached only when logged in; the token always comes from the argument.
        String userId = "";

        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
        }
        setupBasicAccountDetailsParams(deviceID, token, userId, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);

        // Only the new email is sent here; the currentEmail argument is not placed in the map.
        if (!TextUtils.isEmpty(newEmail)) {
            params.put(NEW_EMAIL, newEmail);
        }

        JsonResponseRequest<VerifyEmailResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.VERIFY_EMAIL_SETTINGS,
                VerifyEmailResponse.class, new Response.Listener<VerifyEmailResponse>() {
            @Override
            public void onResponse(VerifyEmailResponse response) {
                // Same "20" rule as saveEmailSettings, with VerifyEmailEvent on the other branch.
                if(response != null && TextUtils.equals(response.getStatusCode(), "20")) {
                    EventBus.getDefault().post(new TokenExpiredEvent());
                } else {
                    EventBus.getDefault().post(new VerifyEmailEvent(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "VerifyEmailSettings - onError" + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.VERIFY_EMAIL_SETTINGS,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * This method is used for apply changes to name settings functionality
     */

    public void saveNameSettings(String deviceID, String token, String userId, String newName) {

        final Map<String, String> params = new HashMap<String, String>();

        // The current email is read from stored preferences rather than taken as an argument.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserEmailID())) {
            params.put(CURRENT_EMAIL, PreferencesManager.getInstance().getUserEmailID());
        }
        if (!TextUtils.isEmpty(newName)) {
            params.put(NEW_NAME, newName);
        }
        // Token and user id are used as passed; this method does not check whether the user is
        // logged in.
        setupBasicAccountDetailsParams(deviceID, token, userId, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);

        JsonResponseRequest<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_NAME_SETTINGS,
                GenericSuccessResponse.class, new Response.Listener<GenericSuccessResponse>() {
            @Override
            public void onResponse(GenericSuccessResponse response) {
                // Same "20" rule, posting SettingsSuccessEvent otherwise.
                if(response != null && TextUtils.equals(response.getStatusCode(), "20")) {
                    EventBus.getDefault().post(new TokenExpiredEvent());
                } else {
                    EventBus.getDefault().post(new SettingsSuccessEvent(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "SaveNameSettings - onError" + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.APPLY_NAME_SETTINGS,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }


    /**
     * This method is used for apply changes to password settings functionality
     */

    public void savePasswordSettings(String deviceId, String token, String userId, String currentPassword, String newPassword, String confirmPassword) {

        final Map<String, String> params = new HashMap<String, String>();

        // Helper first; the three password keys that follow never collide with the helper's keys.
        setupBasicAccountDetailsParams(deviceId, token, userId, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);

        // Each password field is added only when non-empty, so a blank field is absent from the
        // request rather than sent as "".
        if (!TextUtils.isEmpty(currentPassword)) {
            params.put(OLD_PASSWORD, currentPassword);
        }

        if (!TextUtils.isEmpty(newPassword)) {
            params.put(NEW_PASSWORD1, newPassword);
        }

        if (!TextUtils.isEmpty(confirmPassword)) {

            params.put(NEW_PASSWORD2, confirmPassword);
        }

        // Unlike the other settings calls, this one is POSTed.
        JsonResponseRequest<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_PASSWORD_SETTINGS,
                GenericSuccessResponse.class, new Response.Listener<GenericSuccessResponse>() {
            @Override
            public void onResponse(GenericSuccessResponse response) {
                // Same "20" rule as the other settings calls.
                if(response != null && TextUtils.equals(response.getStatusCode(), "20")) {
                    EventBus.getDefault().post(new TokenExpiredEvent());
                } else {
                    EventBus.getDefault().post(new SettingsSuccessEvent(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "SavePasswordSettings - onError" + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.APPLY_PASSWORD_SETTINGS,params));
            }
        }, params, Request.Method.POST);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * This method is used for getting news letters state for a user functionality
     */

    public void getNewslettersState(String deviceId, String token, String userID) {

        final Map<String, String> params = new HashMap<String, String>();

        // Only the basic account parameters are sent; the endpoint path alone selects the
        // newsletter lookup.
        setupBasicAccountDetailsParams(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);
        JsonResponseRequest<EmailPreferencesResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.GET_EMAIL_PREFERENCES,
                EmailPreferencesResponse.class, new Response.Listener<EmailPreferencesResponse>() {
            @Override
            public void onResponse(EmailPreferencesResponse response) {
                // A "20" status becomes TokenExpiredEvent; anything else, including null, becomes
                // EmailPreferencesEvent.
                if(response != null && TextUtils.equals(response.getStatusCode(), "20")) {
                    EventBus.getDefault().post(new TokenExpiredEvent());
                } else {
                    EventBus.getDefault().post(new EmailPreferencesEvent(response));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "getNewslettersState - onError" + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.GET_EMAIL_PREFERENCES,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * This method is used for updating news letters state for a user functionality
     */

    public void updateNewslettersState(String deviceId, String token, String userID, String emailId, String feedback, String formName, String formNameTemp, boolean isUserSelectedUnsubscribe, String from) {

        final Map<String, String> params = new HashMap<String, String>();

        // Helper first, so the form keys below are added on top of the basic fields.
        setupBasicAccountDetailsParams(deviceId, token, userID, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);

        // The email goes under the REVOLVE_EMAIL key, not EMAIL.
        if (!TextUtils.isEmpty(emailId)) {
            params.put(REVOLVE_EMAIL, emailId);
        }

        // Put without an emptiness check, so the key is present even when formName is null.
        params.put(FORM_NAME, formName);
        // UNSUBSCRIBE is added only when true and is never sent as "false".
        if (isUserSelectedUnsubscribe) {
            params.put(UNSUBSCRIBE, "true");
        }

        if (!TextUtils.isEmpty(feedback)) {
            params.put(FEED_BACK, feedback);
        }
        // Same key as formName, so a non-empty formNameTemp replaces it: formName "a" with
        // formNameTemp "b" sends "b"; with formNameTemp empty, "a" remains.
        if (!TextUtils.isEmpty(formNameTemp)) {
            params.put(FORM_NAME, formNameTemp);
        }

        if (!TextUtils.isEmpty(from)) {
            params.put(PAGE_TYPE, from);
        }

        JsonResponseRequest<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.UPDATE_EMAIL_PREFERENCES,
                GenericSuccessResponse.class, new Response.Listener<GenericSuccessResponse>() {
            @Override
            public void onResponse(GenericSuccessResponse response) {
                // Same "20" rule, with SettingsSuccessEvent on the other branch.
                if(response != null && TextUtils.equals(response.getStatusCode(), "20")) {
                    EventBus.getDefault().post(new TokenExpiredEvent());
                } else {
                    EventBus.getDefault().post(new SettingsSuccessEvent(response));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "getNewslettersState - onError" + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.UPDATE_EMAIL_PREFERENCES,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }
    /**
     * This method is used for resend verification link
     */

    public void resendEmailVerificationAsync(String deviceID, String token, String currentEmail, String currencyValue, String newEmailId) {

        final Map<String, String> params = new HashMap<String, String>();


        // Both emails are optional and added only when non-empty.
        if(!TextUtils.isEmpty(newEmailId)){
            params.put(NEW_EMAIL, newEmailId);
        }
        if(!TextUtils.isEmpty(currentEmail)){
            params.put(CURRENT_EMAIL, currentEmail);
        }

        // A fixed site value sent on every resend request.
        params.put(SITE, "R");

        // User id is attached only when logged in; the token comes from the argument.
        String userId = "";
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
        }

        // Currency comes from the caller's argument here, not from preferences as in most other
        // methods.
        setupBasicAccountDetailsParams(deviceID, token, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(),params);

        JsonResponseRequest<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.RESEND_EMAIL_VERIFICATION,
                GenericSuccessResponse.class, new Response.Listener<GenericSuccessResponse>() {
            @Override
            public void onResponse(GenericSuccessResponse response) {
                // No status-code check; any parsed response becomes ResendVerificationEmail.
                EventBus.getDefault().post(new ResendVerificationEmail(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "Resend Email Verification - onError " + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.RESEND_EMAIL_VERIFICATION,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Helper method to setup the basic Account Details params to all the request.
     */

    private void setupBasicAccountDetailsParams(String deviceID, String token, String userId, String currencyValue, String countryCode, Map<String, String> params) {

        // The device id is put unconditionally, even when null or empty, unlike every other value
        // in this helper.
        params.put(DEVICE_ID, deviceID);

        // Empty or null values are skipped, so callers pass "" to leave a field out.
        if (!TextUtils.isEmpty(token)) {
            params.put(TOKEN, token);
        }

        if (!TextUtils.isEmpty(userId)) {
            params.put(USER_ID, userId);
        }

        // put replaces an existing entry, so a caller that already set CURRENCY or COUNTRY_CODE
        // keeps it only by passing "" here, as signInAsync does.
        if (!TextUtils.isEmpty(currencyValue)) {
            params.put(CURRENCY, currencyValue);
        }
        // The advertising id is read from preferences inside the helper, so every caller gets IDFA
        // whenever one is stored.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getAAID())) {
            params.put(IDFA, PreferencesManager.getInstance().getAAID());
        }

        // A fixed appVersion string added on every call; startGuestCheckout writes the same value
        // into its URL instead.
        params.put("appVersion", "6.12.0");
        // Country code is the last entry, added only when non-empty.
        if (!TextUtils.isEmpty(countryCode)) {
            params.put(COUNTRY_CODE, countryCode);
        }
    }
    // Method to get style expert messages
    public void getStyleExpertMessages(String deviceID, String token, String userId) {

        final Map<String, String> params = new HashMap<String, String>();

        // Currency and country come from preferences; token and user id are used as passed.
        setupBasicAccountDetailsParams(deviceID, token, userId,
                PreferencesManager.getInstance().getCurrencyValue(),PreferencesManager.getInstance().getCountryCode(),params);

        JsonResponseRequest<StyleExpertMsgResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.STYLE_EXPERT_MSG_URL,
                StyleExpertMsgResponse.class, new Response.Listener<StyleExpertMsgResponse>() {
            @Override
            public void onResponse(StyleExpertMsgResponse response) {
                // No status-code check; any parsed response becomes StyleExpertEvent.
                EventBus.getDefault().post(new StyleExpertEvent(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "Style Expert Message - onError " + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.STYLE_EXPERT_MSG_URL,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);

    }

    /**
     * Sends only the basic account parameters to the OPT_IN_STATUS endpoint and reports the result
     * as OptInStatusEvent.
     */
    public void optOutLoyalty(String deviceId, String token, String userId) {

        final Map<String, String> params = new HashMap<String, String>();

        // No extra keys are added, so this request differs from the other basic calls only by its
        // endpoint path.
        setupBasicAccountDetailsParams(deviceId, token, userId, PreferencesManager.getInstance().getCurrencyValue(), PreferencesManager.getInstance().getCountryCode(),params);
        JsonResponseRequest<GenericSuccessResponse> request = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.OPT_IN_STATUS,
                GenericSuccessResponse.class, new Response.Listener<GenericSuccessResponse>() {
            @Override
            public void onResponse(GenericSuccessResponse response) {
                // No status-code check; any parsed response becomes OptInStatusEvent.
                EventBus.getDefault().post(new OptInStatusEvent(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                RevolveLog.d(TAG, "optInStatus - onError " + error.getMessage());
                EventBus.getDefault().post(new GenericErrorEvent(error, Constants.OPT_IN_STATUS,params));
            }
        }, params, Request.Method.GET);

        // Add request to queue
        VolleyManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Engagement logging that reports nothing back: success posts no event and failure is only
     * logged.
     */
    public void logEventAsync(String deviceID, String email, String url, String module, String action, String state, String details) {

        final Map<String, String> params = new HashMap<String, String>();

        // All five helper values come from preferences, so a logged-out user sends whatever token
        // and user id preferences return, and empty ones are omitted.
        setupBasicAccountDetailsParams(deviceID,
                PreferencesManager.getInstance().getToken(),
                PreferencesManager.getInstance().getUserID(),
                PreferencesManager.getInstance().getCurrencyValue(),
                PreferencesManager.getInstance().getCountryCode(),params);

        // These six values are put without emptiness checks, so each key is present even when its
        // argument is null.
        params.put("url", url); //url
        params.put("module", module); //module
        params.put("action", action); //action
        params.put("state", state); //state
        params.put("details", details); //details
        // The literal "email" is the same key as the EMAIL constant.
        params.put("email", email); //email

        // This constructor takes only an error listener and the map, with no response class or
        // success listener, so a successful reply produces no event.
        JsonResponseRequest<GenericSuccessResponse> eventRequest = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.LOG_ENGAGEMENT, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Unlike every other method here, no GenericErrorEvent is posted, so failed
                // logging never reaches subscribers.
                RevolveLog.d(TAG, "log engaement Async - onError " + error.getMessage());
            }
        }, params);

        // Queued like every other request; nothing waits on its completion.
        VolleyManager.getInstance().addToRequestQueue(eventRequest);
    }
}
