/*
 * Sends checkout and account requests (addresses, shipping and gift options, payments, codes,
 * rewards, order submission, engagement logging) through the VolleyManager queue and reports
 * outcomes on the default EventBus instead of returning them. A typical method fills a string map,
 * then calls setupBasicAccountDetailsParams. That call extends the URL query and adds shared keys
 * to the map. The map and URL then go into a request typed to a response model. Many success
 * listeners turn status code "20" into TokenExpiredEvent and anything else into a request-specific
 * event. Settings come from the PreferencesManager singleton, and the class keeps no instance
 * state.
 */
package com.valdetor.domain.datamanager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valdetor.data.dto.SavePaymentOptionDTO;
import com.valdetor.data.dto.ShippingAddressDTO;
import com.valdetor.data.eventhandlers.AddressDropDownEvent;
import com.valdetor.data.eventhandlers.AddressFormErrorEvent;
import com.valdetor.data.eventhandlers.AllBillingAddressEvent;
import com.valdetor.data.eventhandlers.AllShippingAddressEvent;
import com.valdetor.data.eventhandlers.ApplyGiftCertificateCodeEvent;
import com.valdetor.data.eventhandlers.ApplyPromoCodeEvent;
import com.valdetor.data.eventhandlers.ApplyRemoveLoyaltyPointsEvent;
import com.valdetor.data.eventhandlers.ApplyStoreCreditCodeEvent;
import com.valdetor.data.eventhandlers.ApplyTriplePointsEvent;
import com.valdetor.data.eventhandlers.AutoMappingEvent;
import com.valdetor.data.eventhandlers.BillingInfoEvent;
import com.valdetor.data.eventhandlers.CardValidationEvent;
import com.valdetor.data.eventhandlers.CheckoutConfirmRewardsEvent;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.GetCountryStateEvent;
import com.valdetor.data.eventhandlers.GetShippingOptionsEvent;
import com.valdetor.data.eventhandlers.GiftOptionEvent;
import com.valdetor.data.eventhandlers.OpenContractEvent;
import com.valdetor.data.eventhandlers.OptInEvent;
import com.valdetor.data.eventhandlers.PaymentTypesEvent;
import com.valdetor.data.eventhandlers.PaymentTypesReviewEvent;
import com.valdetor.data.eventhandlers.PaypalClientIdEvent;
import com.valdetor.data.eventhandlers.PaypalReturnEvent;
import com.valdetor.data.eventhandlers.PredictionsEvent;
import com.valdetor.data.eventhandlers.ResendVerificationEmail;
import com.valdetor.data.eventhandlers.RewardPointsEvent;
import com.valdetor.data.eventhandlers.SaveGiftOptionEvent;
import com.valdetor.data.eventhandlers.SavePaymentEvent;
import com.valdetor.data.eventhandlers.SaveShippingAddressEvent;
import com.valdetor.data.eventhandlers.SaveShippingOptionEvent;
import com.valdetor.data.eventhandlers.SetBillingOptionByIdEvent;
import com.valdetor.data.eventhandlers.SetShippingAddressByIdEvent;
import com.valdetor.data.eventhandlers.SettingsSuccessEvent;
import com.valdetor.data.eventhandlers.ShippingAddressInfoEvent;
import com.valdetor.data.eventhandlers.StoreCreditValidationEvent;
import com.valdetor.data.eventhandlers.SubmitOrderEvent;
import com.valdetor.data.eventhandlers.TokenExpiredEvent;
import com.valdetor.data.eventhandlers.ValidateCVVEvent;
import com.valdetor.data.eventhandlers.VerifyAddressEvent;
import com.valdetor.data.model.AllBillingInfoResponse;
import com.valdetor.data.model.ApplyCodeResponse;
import com.valdetor.data.model.ApplyPromoCodeResponse;
import com.valdetor.data.model.ApplyRemoveLoyaltyPointsResponse;
import com.valdetor.data.model.ApplyTriplePointsResponse;
import com.valdetor.data.model.AutoMappingResponse;
import com.valdetor.data.model.BillingInfoResponse;
import com.valdetor.data.model.CheckoutConfirmRewardsResponse;
import com.valdetor.data.model.CheckoutShippingAddress;
import com.valdetor.data.model.CountryList;
import com.valdetor.data.model.GenericSuccessResponse;
import com.valdetor.data.model.GiftOption;
import com.valdetor.data.model.OpenContractResponse;
import com.valdetor.data.model.PaypalClientIdResponse;
import com.valdetor.data.model.PaypalReturnResponse;
import com.valdetor.data.model.PredictionsResponse;
import com.valdetor.data.model.RewardPointsResponse;
import com.valdetor.data.model.SaveGiftOptionResponse;
import com.valdetor.data.model.SaveShippingAddressResponse;
import com.valdetor.data.model.SaveShippingOptionResponse;
import com.valdetor.data.model.SetBillingOptionByIdResponse;
import com.valdetor.data.model.SetShippingAddressByIdResponse;
import com.valdetor.data.model.ShippingInfoResponse;
import com.valdetor.data.model.ShippingOptionsResponse;
import com.valdetor.data.model.SubmitOrderResponse;
import com.valdetor.data.model.VerifyAddressResponse;
import com.valdetor.domain.common.Constants;
import com.valdetor.domain.common.PaymentTypesEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.volley.JsonResponseRequest;
import com.valdetor.domain.volley.StringRequestResponse;
import com.valdetor.domain.volley.VolleyManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static final constants, so every instance behaves the same. Each public method
 * returns immediately after queuing its request, and the result arrives later as an EventBus post.
 * A screen must therefore be registered as a subscriber for the matching event type before the
 * response comes back. Plain posts are not kept for subscribers that register afterwards.
 */
public class CheckoutManager {
    /**
     * Tag passed to RevolveLog.d by the error listeners in this class.
     */
    private static final String TAG = "ProductManager";

    /**
     * Keys for the optional session id and typed text that setUpPredictions sends. Each is left
     * out when its value is empty.
     */
    private static final String GOOGLE_SESSION_ID = "googleSession";
    private static final String INPUT = "input";

    /**
     * CURRENCY and IDFA are written by setupBasicAccountDetailsParams and logEventAsync; the
     * stored AAID goes out under IDFA. ALIPAY and WECHAT are the paymentType values written for
     * those two PaymentTypesEnum cases.
     */
    private final static String CURRENCY = "currency";
    private static final String ALIPAY = "Alipay";
    private static final String WECHAT = "wechatpay";
    private static final String IDFA = "idfa";

    /**
     * BILL and SHIP carry the caller's flags in saveShippingAddress and deleteBillingAddress.
     * deleteShippingAddress fixes them to false and true.
     */
    private static final String USER_ID = "userId";
    private static final String BILL = "bill";
    private static final String SHIP = "ship";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String PROMO = "promo";
    /**
     * Read only by checkForUSCountry. A country equal to UNITED_STATES, ignoring case, is sent as
     * US.
     */
    private static final String US = "US";
    private static final String UNITED_STATES = "United States";
    /**
     * STORE_CREDIT keys the store credit code. CODE keys the gift certificate code, and in the
     * payment requests it keys the card security code.
     */
    private static final String STORE_CREDIT = "storeCredit";
    private static final String CODE = "code";
    /**
     * Fixed deviceType value added by saveShippingOptionsAsync and getGiftOptionAsync after the
     * basic parameters.
     */
    private static final String REVOLVE_ANDROID_PHONE = "revolveandroidphone";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String SHIPPING_OPTION = "shippingOption";
    /**
     * The constant names differ from the wire keys: the recipient's ID and name go out as
     * shippingInternationalID and shippingName.
     */
    private static final String RECIPIENTS_ID = "shippingInternationalID";
    private static final String RECIPIENTS_NAME = "shippingName";
    private static final String NAME = "name";
    private static final String USE_SHIP = "useShip";
    private static final String WRAP_TYPE = "wrapType";
    private static final String FROM = "from";
    private static final String TO = "to";
    /**
     * Gift message, card number and expiry keys. saveBillingAddress does not use EXP_MONTH or
     * EXP_YEAR; it combines both parts into a single expirationDate entry instead.
     */
    private static final String MESSAGE = "msg";
    private static final String NUMBER = "number";
    private static final String EXP_MONTH = "expMonth";
    private static final String EXP_YEAR = "expYear";
    private static final String PAYMENT_TYPE = "paymentType";
    private static final String INTERNATIONAL_ID = "internationalID";
    private static final String DATE_OF_BIRTH = "dateOfBirth";
    private static final String TELEPHONE = "telephone";
    private static final String ZIP_CODE = "zip";
    private static final String STATE = "state";
    private static final String STREET2 = "street2";
    private static final String CITY = "city";
    private static final String STREET = "street";
    /**
     * Password and its confirmation, both sent by saveShippingAddressAsync. PAGE_TYPE is added
     * there only when a password is present.
     */
    private static final String VERIFY_PW = "verifypw";
    private static final String PASSWORD = "pw";
    private static final String NEWS_LETTER = "news";
    /**
     * The wire key "id" names the record being saved, verified or deleted, whether that record is
     * an address or a payment option.
     */
    private static final String ADDRESS_ID = "id";
    private static final String EMAIL = "email";
    private static final String COUNTRY = "country";
    private static final String PLACE_ID = "placeId";
    /**
     * When a shipping save includes an email, it is sent twice, under EMAIL and under USER_EMAIL,
     * with the same value.
     */
    private static final String USER_EMAIL = "userEmail";
    private static final String SET_BILLING_ID = "billingId";
    private static final String CREATE = "create";
    /**
     * Field name and value sent by getAutoMapDataAsync, together with the normalized country.
     */
    private static final String FIELD_VALUE = "fieldValue";
    private static final String FIELD_NAME = "fieldName";
    private static final String ACTION = "action";
    private static final String STORE_CREDIT_VERIFICATION_CODE = "verificationCode";
    /**
     * The address list calls set pagetype to myaccount when they run outside checkout.
     * saveShippingAddressAsync reuses the same key for the caller's pageType.
     */
    private static final String ACCOUNT_SCREEN = "myaccount";
    private static final String PAGE_TYPE = "pagetype";
    private static final String USER_ADDRESS_ID = "userAddressID";

    /**
     * Requests the address form definition for the stored country code and posts the raw response
     * text as GetCountryStateEvent, with no parsing and no status-code check. The boolean is sent
     * under useAddressPrediction as "true" or "false". Unlike the other calls, it uses
     * StringRequestResponse, whose constructor takes the method first and the params last. On
     * failure it posts AddressFormErrorEvent rather than GenericErrorEvent, so form screens can
     * handle that failure separately.
     */
    public void getCountryStateListAsync(final String deviceId, final String accessToken, final String userId, String currencyValue, boolean isUseAddressPredition) {
        // Declared final so the anonymous error listener can capture it.
        // setupBasicAccountDetailsParams adds the shared keys to this same map on the next line,
        // before the request is built.
        final Map<String, String> params = new HashMap<>();
        params.put("useAddressPrediction", String.valueOf(isUseAddressPredition));
        // url is final too, so the error event carries the complete URL with its query string, not
        // only the endpoint constant the other methods report.
        final String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.ADDRESS_FORM_URL);
        StringRequestResponse stringRequestResponse = new StringRequestResponse(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String responseStr) {
                // The body is handed on as an unparsed string, so decoding it is left to the
                // subscriber of GetCountryStateEvent.
                EventBus.getDefault().post(new GetCountryStateEvent(responseStr));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                ex.printStackTrace();
                RevolveLog.d(TAG, "saveShippingAddressAsync - onError " + ex.getMessage());
                EventBus.getDefault().post(new AddressFormErrorEvent(ex, url, params));
            }
        }, params);
        VolleyManager.getInstance().addToRequestQueue(stringRequestResponse);
    }

    /**
     * Saves a checkout shipping address and posts SaveShippingAddressEvent with its flag set to
     * true; saveShippingAddress posts the same event with false. jumpOverCartCall picks the
     * returning endpoint, sends the stored user id and suppresses the email. Otherwise userId
     * stays empty, so no userId key is sent, and the DTO's email goes out. A null DTO still sends
     * the query string and shared keys, with no address fields.
     */
    public void saveShippingAddressAsync(final String deviceId, final String accessToken, final ShippingAddressDTO shippingAddressProxy, boolean jumpOverCartCall, String currencyValue, String pageType) {
        String url;
        if (jumpOverCartCall) {
            url = PreferencesManager.getInstance().getBaseURL() + Constants.CHECKOUT_SAVE_SHIPPING_ADDRESS_RETURNING_URL;
        } else {
            url = PreferencesManager.getInstance().getBaseURL() + Constants.CHECKOUT_SAVE_SHIPPING_ADDRESS_URL;
        }
        String userId;

        // An empty userId is skipped by setupBasicAccountDetailsParams, so only returning calls
        // carry a userId parameter.
        userId = jumpOverCartCall ? PreferencesManager.getInstance().getUserID() : "";
        Map<String, String> params = new HashMap<>();

        // guest=true is added only for logged-out users. Logged-in users send no guest key at all,
        // rather than guest=false.
        if (!PreferencesManager.getInstance().isUserLoggedIn()) {
            params.put("guest", "true");
        }
        // A non-empty cart country code overrides the stored one. For example, stored "US" with
        // cart "CA" sends countryCode=CA, while an empty cart code keeps "US".
        String countryCode = PreferencesManager.getInstance().getCountryCode();
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            countryCode = PreferencesManager.getInstance().getCountryCodeForCart();
        }
        if (shippingAddressProxy != null) {
            String email = "";
            if (!jumpOverCartCall) {
                email = shippingAddressProxy.getEmail();
            }
            // The URL is built in both branches of the null check, so the query string and shared
            // keys are present even when no address is given.
            url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, countryCode, params, url);

            if (!TextUtils.isEmpty(shippingAddressProxy.getId()))
                params.put(ADDRESS_ID, shippingAddressProxy.getId());
            if (!TextUtils.isEmpty(shippingAddressProxy.getName()))
                params.put(NAME, shippingAddressProxy.getName());
            setStreets(shippingAddressProxy, params);
            // A resolved cityValue wins. Otherwise the raw city is sent unless its upper-cased
            // text contains SELECT, so "Select city" is dropped while "Selby" is kept.
            if (!TextUtils.isEmpty(shippingAddressProxy.getCityValue()))
                params.put(CITY, shippingAddressProxy.getCityValue());
            else {
                if (!TextUtils.isEmpty(shippingAddressProxy.getCity()) && !shippingAddressProxy.getCity().toUpperCase().contains("SELECT")) {
                    params.put(CITY, shippingAddressProxy.getCity());
                }
            }
            // Follows the same rule as city: stateValue first, then the raw state unless it
            // contains SELECT in any case.
            if (!TextUtils.isEmpty(shippingAddressProxy.getStateValue()))
                params.put(STATE, shippingAddressProxy.getStateValue());
            else {
                if (!TextUtils.isEmpty(shippingAddressProxy.getState()) && !shippingAddressProxy.getState().toUpperCase().contains("SELECT")) {
                    params.put(STATE, shippingAddressProxy.getState());
                }
            }
            // Always writes a country entry, even a null or empty one; see checkForUSCountry for
            // the United States mapping.
            checkForUSCountry(shippingAddressProxy.getCountry(), params);
            if (!TextUtils.isEmpty(shippingAddressProxy.getZip()))
                params.put(ZIP_CODE, shippingAddressProxy.getZip());
            if (!TextUtils.isEmpty(shippingAddressProxy.getTelephone()))
                params.put(TELEPHONE, shippingAddressProxy.getTelephone());
            if (!TextUtils.isEmpty(shippingAddressProxy.getInternationalID()))
                params.put(INTERNATIONAL_ID, shippingAddressProxy.getInternationalID());
            if (!TextUtils.isEmpty(shippingAddressProxy.getDateOfBirth()))
                params.put(DATE_OF_BIRTH, shippingAddressProxy.getDateOfBirth());
            // The caller's pageType is attached only when the DTO carries a password; without one,
            // the pageType argument is ignored.
            if (!TextUtils.isEmpty(shippingAddressProxy.getPw())) {
                params.put(PASSWORD, shippingAddressProxy.getPw());
                if (!TextUtils.isEmpty(pageType)) {
                    params.put(PAGE_TYPE, pageType);
                }
            }
            if (!TextUtils.isEmpty(shippingAddressProxy.getVerifypw()))
                params.put(VERIFY_PW, shippingAddressProxy.getVerifypw());
            // These are boolean wrappers. A null leaves the key out, and any other value is sent
            // as "true" or "false".
            if (shippingAddressProxy.getCreate() != null)
                params.put(CREATE, String.valueOf(shippingAddressProxy.getCreate()));
            if (shippingAddressProxy.getShip() != null)
                params.put(SHIP, String.valueOf(shippingAddressProxy.getShip()));
            if (shippingAddressProxy.getNews() != null)
                params.put(NEWS_LETTER, String.valueOf(shippingAddressProxy.getNews()));
            // email is left empty on returning calls, so this block runs only for the
            // non-returning endpoint and only when the DTO has an email.
            if (!TextUtils.isEmpty(email)) {
                params.put(EMAIL, email);
                params.put(USER_EMAIL, email);
            }

        } else {
            url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, countryCode, params, url);
        }
        // url is reassigned above, so it is not effectively final and the anonymous listener
        // cannot capture it. This copy can be captured, and it gives the error event the full URL.
        String finalUrl = url;
        final Request<SaveShippingAddressResponse> volleyRequest = new JsonResponseRequest<>(url, SaveShippingAddressResponse.class,
                new Response.Listener<SaveShippingAddressResponse>() {
                    @Override
                    public void onResponse(SaveShippingAddressResponse saveShipping) {
                        // Status "20" posts TokenExpiredEvent in place of the save event. A null
                        // response fails the first test and is posted as a
                        // SaveShippingAddressEvent with a null payload.
                        if (saveShipping != null && TextUtils.equals(saveShipping.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            EventBus.getDefault().post(new SaveShippingAddressEvent(saveShipping, true));

                        }

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "saveShippingAddressAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, finalUrl, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param shippingAddressProxy add stereets
     * @param params               param obj
     */
    private void setStreets(final ShippingAddressDTO shippingAddressProxy, final Map<String, String> params) {
        // Street is sent only when non-empty. For street2, street2Value wins; otherwise the raw
        // street2 is sent unless it contains SELECT in any case. savePaymentOptionAsync passes a
        // SavePaymentOptionDTO here, so that type must be assignable to ShippingAddressDTO.
        if (!TextUtils.isEmpty(shippingAddressProxy.getStreet()))
            params.put(STREET, shippingAddressProxy.getStreet());
        if (!TextUtils.isEmpty(shippingAddressProxy.getStreet2Value()))
            params.put(STREET2, shippingAddressProxy.getStreet2Value());
        else {
            if (!TextUtils.isEmpty(shippingAddressProxy.getStreet2()) && !shippingAddressProxy.getStreet2().toUpperCase().contains("SELECT")) {
                params.put(STREET2, shippingAddressProxy.getStreet2());
            }
        }
    }

    /**
     * Calls checkout shipping options webservice.
     *
     * @param accessToken   - authorized token
     * @param currencyValue - selected currency
     */
    public void getCheckoutShippingOptionsAsync(final String deviceId, final String accessToken, String userId, String currencyValue) {
        // Fetches the checkout shipping options for the stored country code. The body is typed as
        // an array of ShippingOptionsResponse.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.GET_CHECKOUT_SHIPPING_OPTION_URL);

        final Request<ShippingOptionsResponse[]> volleyRequest = new JsonResponseRequest<>(url, ShippingOptionsResponse[].class,

                new Response.Listener<ShippingOptionsResponse[]>() {

                    @Override
                    public void onResponse(ShippingOptionsResponse[] shippingOptionsResponse) {
                        // Posted without a status-code check, so a null array also reaches
                        // GetShippingOptionsEvent subscribers.
                        EventBus.getDefault().post(new GetShippingOptionsEvent(shippingOptionsResponse));

                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getCheckoutShippingOptionsAsync - onError " + ex.getMessage());
                        // Reports the endpoint constant rather than the built URL; the params map
                        // still carries the shared keys.
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_CHECKOUT_SHIPPING_OPTION_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param storeCreditCode store credit
     * @param deviceID        device id
     * @param accessToken     token
     * @param userId          user id
     * @param currencyValue   currency value
     *                        Calls apply store credit webservice.
     */
    public void applyCheckoutStoreCreditAsync(final String storeCreditCode, final String deviceID, final String accessToken, String userId, String currencyValue) {
        Map<String, String> params = new HashMap<>();
        // The code is put before setupBasicAccountDetailsParams runs. That method only adds
        // userId, currency, idfa and countryCode, so it never replaces storeCredit and the order
        // of these two steps does not matter.
        params.put(STORE_CREDIT, storeCreditCode);
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_STORE_CREDIT_CODE_URL);
        final Request<ApplyCodeResponse> volleyRequest = new JsonResponseRequest<>(url, ApplyCodeResponse.class,

                new Response.Listener<ApplyCodeResponse>() {

                    @Override
                    public void onResponse(ApplyCodeResponse applyCodeResponse) {
                        // An expired session (status "20") posts TokenExpiredEvent. Any other
                        // response, including null, goes to ApplyStoreCreditCodeEvent.
                        if (applyCodeResponse != null && TextUtils.equals(applyCodeResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            EventBus.getDefault().post(new ApplyStoreCreditCodeEvent(applyCodeResponse));
                        }
                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "applyCheckoutStoreCreditAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.APPLY_STORE_CREDIT_CODE_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param giftCertificateCode    giftCertificateCode
     * @param deviceID               deviceID
     * @param accessToken            accessToken
     * @param userId                 userId
     * @param shouldNotRefreshWallet shouldNotRefreshWallet
     * @param currencyValue          currencyValue
     *                               Calls apply gift certificate webservice.
     */
    public void applyCheckoutGiftCertificateAsync(
            final String giftCertificateCode,
            final String deviceID,
            final String accessToken,
            String userId, final boolean shouldNotRefreshWallet, String currencyValue) {
        Map<String, String> params = new HashMap<>();
        // The gift certificate is sent under "code", the same key that carries the card security
        // code in the payment calls.
        params.put(CODE, giftCertificateCode);
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_GIFT_CERTIFICATE_CODE_URL);

        final Request<ApplyCodeResponse> volleyRequest = new JsonResponseRequest<>(url, ApplyCodeResponse.class,

                new Response.Listener<ApplyCodeResponse>() {

                    @Override
                    public void onResponse(ApplyCodeResponse applyCodeResponse) {
                        if (applyCodeResponse != null && TextUtils.equals(applyCodeResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            // shouldNotRefreshWallet is passed through unchanged, so the
                            // subscriber receives the caller's choice together with the result.
                            EventBus.getDefault().post(new ApplyGiftCertificateCodeEvent(applyCodeResponse, shouldNotRefreshWallet));

                        }

                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "applyCheckoutGiftCertificateAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.APPLY_GIFT_CERTIFICATE_CODE_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param promoCode     promo code
     * @param deviceID      device id
     * @param accessToken   token
     * @param userId        userId
     * @param currencyValue currency value
     */
    public void applyCheckoutPromoAsync(
            final String promoCode,
            final String deviceID,
            final String accessToken,
            String userId, String currencyValue, String countryCode) {
        // Unlike most calls here, the caller supplies the country code. An empty value leaves
        // countryCode out of the request.
        Map<String, String> params = new HashMap<>();
        params.put(PROMO, promoCode);
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, countryCode, params, PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_PROMO_CODE_URL);

        final Request<ApplyPromoCodeResponse> volleyRequest = new JsonResponseRequest<>(url, ApplyPromoCodeResponse.class,

                new Response.Listener<ApplyPromoCodeResponse>() {

                    @Override
                    public void onResponse(ApplyPromoCodeResponse applyPromoCodeResponse) {
                        // Status "20" becomes TokenExpiredEvent. Everything else, including null,
                        // becomes ApplyPromoCodeEvent.
                        if (applyPromoCodeResponse != null && TextUtils.equals(applyPromoCodeResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            EventBus.getDefault().post(new ApplyPromoCodeEvent(applyPromoCodeResponse));
                        }
                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "applyCheckoutPromoAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.APPLY_PROMO_CODE_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls save payment option webservice.
     *
     * @param savePaymentOptionProxy all input data
     * @param accessToken            - authorized token
     * @param currencyValue          - selected currency
     */
    public void savePaymentOptionAsync(final SavePaymentOptionDTO savePaymentOptionProxy, final String accessToken, String userId, String currencyValue, PaymentTypesEnum paymentTypesEnum, String deviceID) {

        // Card fields are built only when the type's getValue() equals the CreditCard value,
        // ignoring case. For Alipay only paymentType=Alipay is sent. For any other type nothing is
        // added here.
        Map<String, String> params = new HashMap<>();
        if (paymentTypesEnum.getValue().equalsIgnoreCase(PaymentTypesEnum.CreditCard.getValue())) {
            // Each card field is sent only when non-empty, so an update can omit the number or
            // security code and still send the rest.
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getId()))
                params.put(ADDRESS_ID, savePaymentOptionProxy.getId());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getNumber()))
                params.put(NUMBER, savePaymentOptionProxy.getNumber());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getCode()))
                params.put(CODE, savePaymentOptionProxy.getCode());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getExpMonth()))
                params.put(EXP_MONTH, savePaymentOptionProxy.getExpMonth());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getExpYear()))
                params.put(EXP_YEAR, savePaymentOptionProxy.getExpYear());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getName()))
                params.put(NAME, savePaymentOptionProxy.getName());
            setStreets(savePaymentOptionProxy, params);
            // City and state follow the same value-then-raw rule, with the SELECT filter, as the
            // shipping saves.
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getCityValue()))
                params.put(CITY, savePaymentOptionProxy.getCityValue());
            else {
                if (!TextUtils.isEmpty(savePaymentOptionProxy.getCity()) && !savePaymentOptionProxy.getCity().toUpperCase().contains("SELECT")) {
                    params.put(CITY, savePaymentOptionProxy.getCity());
                }
            }
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getStateValue()))
                params.put(STATE, savePaymentOptionProxy.getStateValue());
            else {
                if (!TextUtils.isEmpty(savePaymentOptionProxy.getState()) && !savePaymentOptionProxy.getState().toUpperCase().contains("SELECT")) {
                    params.put(STATE, savePaymentOptionProxy.getState());
                }
            }
            checkForUSCountry(savePaymentOptionProxy.getCountry(), params);
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getZip()))
                params.put(ZIP_CODE, savePaymentOptionProxy.getZip());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getTelephone()))
                params.put(TELEPHONE, savePaymentOptionProxy.getTelephone());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getInternationalID()))
                params.put(INTERNATIONAL_ID, savePaymentOptionProxy.getInternationalID());
            if (!TextUtils.isEmpty(savePaymentOptionProxy.getDateOfBirth()))
                params.put(DATE_OF_BIRTH, savePaymentOptionProxy.getDateOfBirth());
            // useShip defaults to "false", so card saves always carry the key, even when the DTO
            // leaves it empty.
            if (TextUtils.isEmpty(savePaymentOptionProxy.getUseShip())) {
                params.put(USE_SHIP, "false");
            } else {
                params.put(USE_SHIP, savePaymentOptionProxy.getUseShip());
            }
        } else if (paymentTypesEnum.getValue().equalsIgnoreCase(PaymentTypesEnum.Alipay.getValue())) {
            params.put(PAYMENT_TYPE, ALIPAY);
        }
        // This check sits outside the else-if chain, so it runs after the CreditCard or Alipay
        // branch as well. It matches only the wechat value, for which it sets
        // paymentType=wechatpay.
        if (paymentTypesEnum.getValue().equalsIgnoreCase(PaymentTypesEnum.wechat.getValue())) {
            params.put(PAYMENT_TYPE, WECHAT);
        }

        // The shared keys are added after the payment fields. None of them share a name with a
        // payment field, so nothing set above is replaced.
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.SAVE_PAYMENT_OPTIONS_URL);
        final Request<ApplyCodeResponse> volleyRequest = new JsonResponseRequest<>(url, ApplyCodeResponse.class,

                new Response.Listener<ApplyCodeResponse>() {

                    @Override
                    public void onResponse(ApplyCodeResponse applyCodeResponse) {
                        if (applyCodeResponse != null && TextUtils.equals(applyCodeResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            // Posts the same SavePaymentEvent that saveBillingAddress posts, so a
                            // single subscriber handles the results of both calls.
                            EventBus.getDefault().post(new SavePaymentEvent(applyCodeResponse));

                        }
                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "savePaymentOptionAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SAVE_PAYMENT_OPTIONS_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls select billing info webservice.
     *
     * @param accessToken   - authorized token
     * @param currencyValue - selected currency
     */
    public void getSelectBillingInfoAsync(final String deviceID, final String accessToken, String userId, String currencyValue) {
        // Fetches the billing info for the current checkout. No extra parameters are added beyond
        // the shared ones.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.SELECT_BILLING_INFO_URL);
        final Request<BillingInfoResponse> volleyRequest = new JsonResponseRequest<>(url, BillingInfoResponse.class,

                new Response.Listener<BillingInfoResponse>() {

                    @Override
                    public void onResponse(BillingInfoResponse info) {
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            // Any response other than status "20", including null, is wrapped in
                            // BillingInfoEvent.
                            EventBus.getDefault().post(new BillingInfoEvent(info));
                        }
                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getSelectBillingInfoAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SELECT_BILLING_INFO_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Returns the URL with the app version, device id and, when non-empty, the token appended to
     * its query string. userId, currency, the stored AAID (as idfa) and countryCode go into
     * params, each only when non-empty. For example, a base ending in "?" becomes
     * "...?appVersion=6.12.0&iphoneId=d1&token=t". Callers that pass "" as countryCode get no
     * countryCode entry.
     */
    private String setupBasicAccountDetailsParams(final String deviceId, final String accessToken, String userId, String currencyValue, String countryCode, final Map<String, String> params, String url) {
        // The check only chooses the separator: a base that already ends with "?" takes the
        // version directly, and any other base is joined with "&".
        if (url.endsWith("?")) {
            url = url.concat("appVersion=6.12.0").concat("&iphoneId=" + deviceId);
        } else {
            url = url.concat("&appVersion=6.12.0").concat("&iphoneId=" + deviceId);
        }
        // The token goes into the URL, not into params. logEventAsync, which skips this method,
        // puts its token in params instead.
        if (!TextUtils.isEmpty(accessToken)) {
            url = url.concat("&token=" + accessToken);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put(USER_ID, userId);
        }
        if (!TextUtils.isEmpty(currencyValue)) {
            params.put(CURRENCY, currencyValue);
        }
        // The advertising id is read from PreferencesManager on every call rather than passed in,
        // so all callers send the same stored value.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getAAID())) {
            params.put(IDFA, PreferencesManager.getInstance().getAAID());
        }
        if (!TextUtils.isEmpty(countryCode)) {
            params.put(COUNTRY_CODE, countryCode);
        }
        return url;
    }

    /**
     * Calls save shipping option webservice.
     *
     * @param accessToken - authorized token
     */
    public void saveShippingOptionsAsync(final String deviceId, final String accessToken, String shippingOption, String userId, String currencyValue, String name, String internationalID) {
        // Saves the chosen shipping option. The shared keys come first, then deviceType and the
        // option. The recipient's name and international ID are added only when non-empty.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.CHECKOUT_SAVE_SHIPPING_OPTION_URL);
        params.put(DEVICE_TYPE, REVOLVE_ANDROID_PHONE);
        if (!TextUtils.isEmpty(shippingOption))
            params.put(SHIPPING_OPTION, shippingOption);
        if (!TextUtils.isEmpty(name))
            params.put(RECIPIENTS_NAME, name);
        if (!TextUtils.isEmpty(internationalID))
            params.put(RECIPIENTS_ID, internationalID);
        final Request<SaveShippingOptionResponse> volleyRequest = new JsonResponseRequest<>(url, SaveShippingOptionResponse.class,

                new Response.Listener<SaveShippingOptionResponse>() {

                    @Override
                    public void onResponse(SaveShippingOptionResponse saveShippingOptResponse) {
                        // Status "20" becomes TokenExpiredEvent. Any other result becomes
                        // SaveShippingOptionEvent.
                        if (saveShippingOptResponse != null && TextUtils.equals(saveShippingOptResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            EventBus.getDefault().post(new SaveShippingOptionEvent(saveShippingOptResponse));
                        }

                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "saveShippingOptionsAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CHECKOUT_SAVE_SHIPPING_OPTION_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls get gift option webservice.
     *
     * @param accessToken - authorized token
     */
    public void getGiftOptionAsync(final String deviceId, final String accessToken, String userId, String currencyValue) {
        // Loads the gift options. Apart from the shared keys, only the fixed deviceType is sent.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.CHECKOUT_GET_GIFT_OPTION_URL);
        params.put(DEVICE_TYPE, REVOLVE_ANDROID_PHONE);
        final Request<GiftOption> volleyRequest = new JsonResponseRequest<>(url, GiftOption.class,

                new Response.Listener<GiftOption>() {

                    @Override
                    public void onResponse(GiftOption getGiftOptionsResponse) {
                        // Posted without a status-code check, so a null body still reaches
                        // GiftOptionEvent subscribers.
                        EventBus.getDefault().post(new GiftOptionEvent(getGiftOptionsResponse));
                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getGiftOptionsAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CHECKOUT_GET_GIFT_OPTION_URL, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }


    /**
     * Calls save gift option webservice.
     * @param accessToken   - authorized token
     */
    public void saveGiftOptionAsync(final String deviceId, final String accessToken, String wrapType, String to, String from, String msg, String userId, String currencyValue) {
        // Wrap type, to, from and message are put without empty checks. A null argument becomes a
        // null map value, which HashMap accepts.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.CHECKOUT_SAVE_GIFT_OPTION_URL);
        params.put(WRAP_TYPE, wrapType);
        params.put(TO, to);
        params.put(FROM, from);
        params.put(MESSAGE, msg);
        final Request<SaveGiftOptionResponse> volleyRequest = new JsonResponseRequest<>(url, SaveGiftOptionResponse.class,

                new Response.Listener<SaveGiftOptionResponse>() {

                    @Override
                    public void onResponse(SaveGiftOptionResponse saveGiftOptionsResponse) {
                        if (saveGiftOptionsResponse != null && TextUtils.equals(saveGiftOptionsResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new SaveGiftOptionEvent(saveGiftOptionsResponse));
                        }

                    }
                },

                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "saveGiftOptionsAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CHECKOUT_SAVE_GIFT_OPTION_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }



    /**
     * Calls get checkout shipping address webservice.
     * @param accessToken   - authorized token
     * @param currencyValue - selected currency
     */
    public void getCheckoutShippingAddressAsync(final String deviceID, final String accessToken, String userId, String currencyValue, String countryCode) {

        // Loads the saved checkout shipping address. The caller supplies the country code instead
        // of reading it from PreferencesManager.
        Map<String, String> params = new HashMap<>();

        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, countryCode, params, PreferencesManager.getInstance().getBaseURL() + Constants.GET_CHECKOUT_SHIPPING_ADDRESS_URL);
        final Request<CheckoutShippingAddress> volleyRequest = new JsonResponseRequest<>(url, CheckoutShippingAddress.class,
                new Response.Listener<CheckoutShippingAddress>() {
                    @Override
                    public void onResponse(CheckoutShippingAddress address) {
                        // Status "20" is handled as an expired token. Any other response,
                        // including null, goes to ShippingAddressInfoEvent.
                        if (address != null && TextUtils.equals(address.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new ShippingAddressInfoEvent(address));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getSelectBillingInfoAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_CHECKOUT_SHIPPING_ADDRESS_URL, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }


    /**
     * Calls apply shipping order webservice.
     * @param accessToken   - authorized token
     * @param currencyValue - selected currency
     */
    public void submitCheckoutShippingOrderAsync(final String deviceID, final String accessToken, String userId, String currencyValue, String metaDataID, String securityCode, String fingerPrintId, final String href, String contractID) {
        // Submits the order. A non-empty href is passed through Utilities.getURLwithSchemeHostPath
        // and used in place of the default endpoint; otherwise the base URL plus SUBMIT_ORDER_URL
        // is used. Either way, setupBasicAccountDetailsParams then appends its query.
        Map<String, String> params = new HashMap<>();
        String finalHref;
        if (!TextUtils.isEmpty(href)) {
            finalHref = Utilities.getURLwithSchemeHostPath(href);
        } else {
            finalHref = PreferencesManager.getInstance().getBaseURL() + Constants.SUBMIT_ORDER_URL;
        }

        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, finalHref);

        // Each optional field is sent only when non-empty. The security code goes under
        // cccode_value, and the fingerprint uses the same fingerprintId key as callOpenContract.
        if (!TextUtils.isEmpty(metaDataID)) {
            params.put("clientMetadataId", metaDataID);
        }
        if (!TextUtils.isEmpty(securityCode)) {
            params.put("cccode_value", securityCode);
        }
        if (!TextUtils.isEmpty(contractID)) {
            params.put("gipContractId", contractID);
        }
        if (!TextUtils.isEmpty(fingerPrintId)) {
            params.put("fingerprintId", fingerPrintId);
        }
        // The error listener reports finalHref, so a failure names whichever endpoint was actually
        // used.
        final Request<SubmitOrderResponse> volleyRequest = new JsonResponseRequest<>(url, SubmitOrderResponse.class,
                new Response.Listener<SubmitOrderResponse>() {
                    @Override
                    public void onResponse(SubmitOrderResponse submitOrder) {
                        // Status "20" posts TokenExpiredEvent. Any other response, including null,
                        // is passed on as SubmitOrderEvent.
                        if (submitOrder != null && TextUtils.equals(submitOrder.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new SubmitOrderEvent(submitOrder));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "submitCheckoutShippingOrderAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, finalHref, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls get all shipping addresses webservice.
     * @param accessToken - authorized token
     */
    public void getAllShippingAddressAsync(final String deviceID, final String accessToken, String userId, String currencyValue, boolean fromCheckout) {
        // Lists the saved shipping addresses. When fromCheckout is false, pagetype=myaccount is
        // added after the shared keys.
        Map<String, String> params = new HashMap<>();

        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.GET_ALL_SHIPPING_ADDRESS_URL);
        if (!fromCheckout) {
            params.put(PAGE_TYPE, ACCOUNT_SCREEN);
        }
        final Request<ShippingInfoResponse> volleyRequest = new JsonResponseRequest<>(url, ShippingInfoResponse.class,
                new Response.Listener<ShippingInfoResponse>() {
                    @Override
                    public void onResponse(ShippingInfoResponse info) {
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            // Only the address list is posted, not the whole response. A null
                            // response yields a null list instead of a NullPointerException.
                            EventBus.getDefault().post(new AllShippingAddressEvent(info != null ? info.getAddresses() : null));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getAllShippingAddressAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_ALL_SHIPPING_ADDRESS_URL, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }
    /**
     * Calls save shipping address webservice.
     * @param accessToken - authorized token
     */
    public void saveShippingAddress(final String deviceId, final String accessToken, final ShippingAddressDTO savaShippingAddress, final String ship, final String bill, final String action, String currencyValue) {
        // Saves an address from outside the returning-checkout flow and posts
        // SaveShippingAddressEvent with its flag set to false. The user id is taken from
        // PreferencesManager only when the user is logged in. ship and bill are always put, even
        // when null. action is left out only when it equals "" exactly, so a null action is still
        // put as a null value.
        Map<String, String> params = new HashMap<>();
        String userId = "";
        String countryCode = PreferencesManager.getInstance().getCountryCode();
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            countryCode = PreferencesManager.getInstance().getCountryCodeForCart();
        }
        if (PreferencesManager.getInstance().isUserLoggedIn()) {
            userId = PreferencesManager.getInstance().getUserID();
        }
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, countryCode, params, PreferencesManager.getInstance().getBaseURL() + Constants.SAVE_SHIPPING_ADDRESS);
        // savaShippingAddress must be non-null: its getters are called directly, without the null
        // guard that saveShippingAddressAsync has.
        if (!TextUtils.isEmpty(savaShippingAddress.getId()))
            params.put(ADDRESS_ID, savaShippingAddress.getId());
        if (!TextUtils.isEmpty(savaShippingAddress.getName()))
            params.put(NAME, savaShippingAddress.getName());

        setStreets(savaShippingAddress, params);

        if (!TextUtils.isEmpty(savaShippingAddress.getCityValue()))
            params.put(CITY, savaShippingAddress.getCityValue());
        else {
            if (!TextUtils.isEmpty(savaShippingAddress.getCity()) && !savaShippingAddress.getCity().toUpperCase().contains("SELECT")) {
                params.put(CITY, savaShippingAddress.getCity());
            }
        }

        // Email is sent only for logged-out users; a logged-in save never carries email or
        // userEmail.
        if (!TextUtils.isEmpty(savaShippingAddress.getEmail()) && !PreferencesManager.getInstance().isUserLoggedIn()) {
            params.put(EMAIL, savaShippingAddress.getEmail());
            params.put(USER_EMAIL, savaShippingAddress.getEmail());
        }
        if (!TextUtils.isEmpty(savaShippingAddress.getStateValue()))
            params.put(STATE, savaShippingAddress.getStateValue());
        else {
            if (!TextUtils.isEmpty(savaShippingAddress.getState()) && !savaShippingAddress.getState().toUpperCase().contains("SELECT")) {
                params.put(STATE, savaShippingAddress.getState());
            }
        }
        checkForUSCountry(savaShippingAddress.getCountry(), params);


        if (!TextUtils.isEmpty(savaShippingAddress.getZip()))
            params.put(ZIP_CODE, savaShippingAddress.getZip());

        if (!TextUtils.isEmpty(savaShippingAddress.getTelephone()))
            params.put(TELEPHONE, savaShippingAddress.getTelephone());
        if (!TextUtils.isEmpty(savaShippingAddress.getInternationalID()))
            params.put(INTERNATIONAL_ID, savaShippingAddress.getInternationalID());
        if (!TextUtils.isEmpty(savaShippingAddress.getDateOfBirth()))
            params.put(DATE_OF_BIRTH, savaShippingAddress.getDateOfBirth());


        // ship and bill are put without checks, so the endpoint always receives both keys, even
        // when their values are null.
        params.put(SHIP, ship);
        params.put(BILL, bill);
        if (!TextUtils.equals(action, "")) {
            params.put(ACTION, action);
        }
        final Request<SaveShippingAddressResponse> volleyRequest = new JsonResponseRequest<>(url, SaveShippingAddressResponse.class,
                new Response.Listener<SaveShippingAddressResponse>() {
                    @Override
                    public void onResponse(SaveShippingAddressResponse address) {

                        // Status "20" becomes TokenExpiredEvent. Anything else becomes
                        // SaveShippingAddressEvent with its flag set to false.
                        if (address != null && TextUtils.equals(address.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new SaveShippingAddressEvent(address, false));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getCountryStateListAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SAVE_SHIPPING_ADDRESS, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls get all billing address webservice.
     * @param accessToken   - authorized token
     * @param currencyValue - selected currency
     */
    public void getAllBillingAddressAsync(final String deviceID, final String accessToken, String userId, String currencyValue, boolean fromCheckout) {
        // Lists the saved billing entries, with the same pagetype rule as
        // getAllShippingAddressAsync.
        Map<String, String> params = new HashMap<>();

        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.GET_ALL_BILLING_URL);
        if (!fromCheckout) {
            params.put(PAGE_TYPE, ACCOUNT_SCREEN);
        }

        final Request<AllBillingInfoResponse> volleyRequest = new JsonResponseRequest<>(url, AllBillingInfoResponse.class,
                new Response.Listener<AllBillingInfoResponse>() {
                    @Override
                    public void onResponse(AllBillingInfoResponse info) {
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            // Unlike the shipping list, the whole response is posted, not just one
                            // field of it.
                            EventBus.getDefault().post(new AllBillingAddressEvent(info));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getAllShippingAddressAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_ALL_BILLING_URL, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls save billing address webservice.
     * @param token - authorized token
     */
    public void saveBillingAddress(final String addressID, final String billingAddressID, final String userAction,
                                   SavePaymentOptionDTO savePaymentOptionProxy, String token, String userId, String currencyValue, PaymentTypesEnum paymentTypesEnum, String deviceID) {

        // For CreditCard, the card fields are put without empty checks. paymentType is an explicit
        // empty string, and the expiry is joined as expMonth, a slash and expYear into
        // expirationDate, so a null part appears as the text null. addressID goes under id and
        // billingAddressID under userAddressID. Alipay and wechat are exclusive branches here,
        // each setting only paymentType.
        Map<String, String> params = new HashMap<>();
        if (paymentTypesEnum.getValue().equalsIgnoreCase(PaymentTypesEnum.CreditCard.getValue())) {
            params.put(ACTION, userAction);
            params.put(ADDRESS_ID, addressID);
            params.put(NAME, savePaymentOptionProxy.getName());
            params.put(NUMBER, savePaymentOptionProxy.getNumber());
            params.put(CODE, savePaymentOptionProxy.getCode());
            params.put(PAYMENT_TYPE, "");
            params.put("expirationDate", savePaymentOptionProxy.getExpMonth() + "/" + savePaymentOptionProxy.getExpYear());
            params.put(TELEPHONE, savePaymentOptionProxy.getTelephone());
            params.put(USER_ADDRESS_ID, billingAddressID);
        } else if (paymentTypesEnum.getValue().equalsIgnoreCase(PaymentTypesEnum.Alipay.getValue())) {
            params.put(PAYMENT_TYPE, ALIPAY);
        } else if (paymentTypesEnum.getValue().equalsIgnoreCase(PaymentTypesEnum.wechat.getValue())) {
            params.put(PAYMENT_TYPE, WECHAT);
        }
        // The shared keys are added after the branch above. None of them share a name with the
        // payment keys, so nothing set above is replaced.
        String url = setupBasicAccountDetailsParams(deviceID, token, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.SAVE_BILLING_ADDRESS);
        final Request<ApplyCodeResponse> volleyRequest = new JsonResponseRequest<>(url, ApplyCodeResponse.class,
                new Response.Listener<ApplyCodeResponse>() {

                    @Override
                    public void onResponse(ApplyCodeResponse applyCodeResponse) {
                        // Status "20" posts TokenExpiredEvent. Any other result posts
                        // SavePaymentEvent, the same event savePaymentOptionAsync uses.
                        if (applyCodeResponse != null && TextUtils.equals(applyCodeResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new SavePaymentEvent(applyCodeResponse));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "saveBillingAddress - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SAVE_BILLING_ADDRESS, params));
                    }
                }, params, Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }


    /**
     * Calls delete billing address webservice.
     * @param accessToken - authorized token
     */
    public void deleteBillingAddress(final String deviceId, final String accessToken, String userId, String id, String deleteAction, String bill, String ship, String currencyValue) {
        // Deletes by calling the SAVE_BILLING_ADDRESS endpoint with the caller's action value. The
        // id, bill and ship values are all taken from the caller.
        Map<String, String> params = new HashMap<>();

        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.SAVE_BILLING_ADDRESS);

        params.put(ADDRESS_ID, id);
        params.put(ACTION, deleteAction);
        params.put(BILL, bill);
        params.put(SHIP, ship);

        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(url, GenericSuccessResponse.class,
                new Response.Listener<GenericSuccessResponse>() {
                    @Override
                    public void onResponse(GenericSuccessResponse jsonObject) {
                        if (jsonObject != null && TextUtils.equals(jsonObject.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            // A successful delete is reported as SettingsSuccessEvent, the same
                            // event deleteShippingAddress uses.
                            EventBus.getDefault().post(new SettingsSuccessEvent(jsonObject));

                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "deleteBillingAddress - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SAVE_BILLING_ADDRESS, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }


    /**
     * Calls delete shipping address webservice.
     * @param accessToken - authorized token
     */
    public void deleteShippingAddress(final String deviceId, final String accessToken, String userId, String id, String deleteAction, String currencyValue) {

        Map<String, String> params = new HashMap<>();

        // Deletes a shipping address through the SAVE_SHIPPING_ADDRESS endpoint. bill and ship are
        // fixed to "false" and "true", so the caller controls only the id and the action.
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.SAVE_SHIPPING_ADDRESS);
        params.put(ADDRESS_ID, id);
        params.put(ACTION, deleteAction);
        params.put(BILL, String.valueOf(false));
        params.put(SHIP, String.valueOf(true));

        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(url, GenericSuccessResponse.class,
                new Response.Listener<GenericSuccessResponse>() {
                    @Override
                    public void onResponse(GenericSuccessResponse jsonObject) {
                        if (jsonObject != null && TextUtils.equals(jsonObject.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new SettingsSuccessEvent(jsonObject));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "deleteShippingAddress - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SAVE_SHIPPING_ADDRESS, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls set shipping address by id webservice.
     * @param accessToken - authorized token
     */
    public void setShippingAddressById(final String deviceId, final String accessToken, String userId, String id, String currencyValue) {

        Map<String, String> params = new HashMap<>();

        // The id goes under addressId, not under the "id" key that the save and delete calls use.
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.SET_SHIPPING_ADDRESS_BY_ID_URL);

        params.put("addressId", id);
        final Request<SetShippingAddressByIdResponse> volleyRequest = new JsonResponseRequest<>(url, SetShippingAddressByIdResponse.class,
                new Response.Listener<SetShippingAddressByIdResponse>() {
                    @Override
                    public void onResponse(SetShippingAddressByIdResponse info) {
                        // Status "20" posts TokenExpiredEvent. Any other response, including null,
                        // posts SetShippingAddressByIdEvent.
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new SetShippingAddressByIdEvent(info));

                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "setShippingAddressById - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SET_SHIPPING_ADDRESS_BY_ID_URL, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls set billing option by id webservice.
     * @param accessToken - authorized token
     */
    public void setBillingOptionById(final String deviceId, final String accessToken, String userId, String id, String currencyValue) {

        Map<String, String> params = new HashMap<>();
        // Selects a stored billing option. The caller's id is sent under billingId.
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.SET_BILLING_OPTION_BY_ID_URL);

        params.put(SET_BILLING_ID, id);

        final Request<SetBillingOptionByIdResponse> volleyRequest = new JsonResponseRequest<>(url, SetBillingOptionByIdResponse.class,
                new Response.Listener<SetBillingOptionByIdResponse>() {
                    @Override
                    public void onResponse(SetBillingOptionByIdResponse info) {
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new SetBillingOptionByIdEvent(info));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "setBillingOptionById - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SET_BILLING_OPTION_BY_ID_URL, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }
    /**
     * Calls get PayPal client id webservice.
     */
    public void getPaypalClientId(final String deviceId, String userId,String countryString) {
        // The token and currency are read from PreferencesManager rather than passed in.
        // countryCode is given as "", so no countryCode key is added; the caller's country string,
        // when non-empty, goes under country instead.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(countryString)) {
            params.put("country", countryString);
        }
        String url = setupBasicAccountDetailsParams(deviceId, PreferencesManager.getInstance().getToken(), userId, PreferencesManager.getInstance().getCurrencyValue(), "", params, PreferencesManager.getInstance().getBaseURL() + Constants.GET_PAYPAL_CLIENT_ID);

        final Request<PaypalClientIdResponse> volleyRequest = new JsonResponseRequest<>(url, PaypalClientIdResponse.class,
                new Response.Listener<PaypalClientIdResponse>() {
                    @Override
                    public void onResponse(PaypalClientIdResponse info) {
                        // Status "20" becomes TokenExpiredEvent. Any other response becomes
                        // PaypalClientIdEvent.
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new PaypalClientIdEvent(info));

                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getPaypalClientId - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.GET_PAYPAL_CLIENT_ID, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Sends the PayPal auth code to the server.
     */
    public void sendAuthCodeToServer(final String authCode, final String deviceId, String userId, String countryString) {

        // Sends the auth code under "code". The country and the token come from the same sources
        // as getPaypalClientId.
        Map<String, String> params = new HashMap<>();
        params.put("code", authCode);
        if (!TextUtils.isEmpty(countryString)) {
            params.put("country", countryString);
        }
        String url = setupBasicAccountDetailsParams(deviceId, PreferencesManager.getInstance().getToken(), userId, PreferencesManager.getInstance().getCurrencyValue(), "", params, PreferencesManager.getInstance().getBaseURL() + Constants.SET_PAYPAL_AUTH_CODE_URL);
        final Request<PaypalReturnResponse> volleyRequest = new JsonResponseRequest<>(url, PaypalReturnResponse.class,
                new Response.Listener<PaypalReturnResponse>() {
                    @Override
                    public void onResponse(PaypalReturnResponse info) {
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            // Any result other than status "20" is posted as PaypalReturnEvent,
                            // including a null response.
                            EventBus.getDefault().post(new PaypalReturnEvent(info));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "sendAuthCodeToServer - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.SET_PAYPAL_AUTH_CODE_URL, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls card validation webservice.
     * @param accessToken - authorized token
     */
    public void verifyPaymentOptionAsync(final String deviceId, final String accessToken, String userId, String currencyValue, String id, String cardNumber) {
        // Sends the card number and the record id for validation. Both are put without empty
        // checks.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.VERIFY_PAYMENT_OPTION);
        params.put(NUMBER, cardNumber);
        params.put(ADDRESS_ID, id);

        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(url, GenericSuccessResponse.class,
                new Response.Listener<GenericSuccessResponse>() {
                    @Override
                    public void onResponse(GenericSuccessResponse info) {
                        if (info != null && TextUtils.equals(info.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());

                        } else {
                            EventBus.getDefault().post(new CardValidationEvent(info));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "verifyPaymentOption - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.VERIFY_PAYMENT_OPTION, params));
                    }
                }, params,Request.Method.POST);

        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Sends the store credit verification code under verificationCode. The result is posted as
     * StoreCreditValidationEvent unless the status code is "20".
     */
    public void verifyStoreCreditAsync(final String deviceID, final String accessToken, String userId, String currencyValue, String verificationCode) {
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.VERIFY_STORE_CREDIT);
        params.put(STORE_CREDIT_VERIFICATION_CODE, verificationCode);
        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(url, GenericSuccessResponse.class,
                new Response.Listener<GenericSuccessResponse>() {
                    @Override
                    public void onResponse(GenericSuccessResponse verificationResponse) {
                        if (verificationResponse != null && TextUtils.equals(verificationResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new StoreCreditValidationEvent(verificationResponse));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "storeCreditVerification - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.VERIFY_STORE_CREDIT, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Calls resend Verification Email webservice.
     * @param accessToken - authorized token
     */
    public void resendVerificationAsync(final String deviceID, final String accessToken, String userId, String currencyValue) {
        // Requests a new verification email. Only the shared keys are sent.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.RESEND_VERIFICATION_EMAIL);
        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(url, GenericSuccessResponse.class,
                new Response.Listener<GenericSuccessResponse>() {
                    @Override
                    public void onResponse(GenericSuccessResponse verificationResponse) {
                        // Posted without a status-code check, so an expired-token response also
                        // reaches ResendVerificationEmail subscribers.
                        EventBus.getDefault().post(new ResendVerificationEmail(verificationResponse));
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "storeCreditVerification - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.RESEND_VERIFICATION_EMAIL, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param invoiceStr invoiceStr
     * @param finalTotal finalTotal
     * @param deviceId   deviceId
     * @param segString  segString
     *                   Calls cardlytics webservice.
     */
    public void cardlyticsAsync(String invoiceStr, String finalTotal, String deviceId, String segString) {
        // Sends the order number, amount, device id and segment under short keys. It does not call
        // setupBasicAccountDetailsParams, so no query string or shared keys are added.
        Map<String, String> params = new HashMap<>();
        params.put("ord", invoiceStr);
        params.put("amt", finalTotal);
        params.put("di", deviceId);
        params.put("seg", segString);
        // This JsonResponseRequest form takes only an error listener. Nothing is posted on
        // success, and a failure is only printed and logged.
        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.CARDLYTICS_URL, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                ex.printStackTrace();
                RevolveLog.d(TAG, "cardlytics Async - onError " + ex.getMessage());
            }
        }, params);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID            d id
     * @param accessToken         t
     * @param userId              u id
     * @param currencyValue       c val
     * @param shippingAddressDTO  address to verify
     *                            Call verify address webservice.
     */
    public void verifyAddressAsync(String deviceID, String accessToken, String userId, String currencyValue, ShippingAddressDTO shippingAddressDTO) {
        // Uses the cart country code when present, like the save calls. Street is put
        // unconditionally. City and state use only the raw values with the SELECT filter, without
        // the *Value fallback. The zip goes under zipCode rather than zip.
        Map<String, String> params = new HashMap<>();
        String countryCode = PreferencesManager.getInstance().getCountryCode();
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCodeForCart())) {
            countryCode = PreferencesManager.getInstance().getCountryCodeForCart();
        }
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, countryCode, params, PreferencesManager.getInstance().getBaseURL() + Constants.VERIFY_ADDRESS_URL);
        params.put(STREET, shippingAddressDTO.getStreet());
        if (!TextUtils.isEmpty(shippingAddressDTO.getStreet2Value()))
            params.put(STREET2, shippingAddressDTO.getStreet2Value());
        else {
            if (!TextUtils.isEmpty(shippingAddressDTO.getStreet2()) && !shippingAddressDTO.getStreet2().toUpperCase().contains("SELECT")) {
                params.put(STREET2, shippingAddressDTO.getStreet2());
            }
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getCity()) && !shippingAddressDTO.getCity().toUpperCase().contains("SELECT")) {
            params.put(CITY, shippingAddressDTO.getCity());
        }
        if (!TextUtils.isEmpty(shippingAddressDTO.getState()) && !shippingAddressDTO.getState().toUpperCase().contains("SELECT")) {
            params.put(STATE, shippingAddressDTO.getState());
        }
        params.put("zipCode", shippingAddressDTO.getZip());

        final Request<VerifyAddressResponse> volleyRequest = new JsonResponseRequest<>(url, VerifyAddressResponse.class,
                new Response.Listener<VerifyAddressResponse>() {
                    @Override
                    public void onResponse(VerifyAddressResponse verificationResponse) {
                        // Status "20" becomes TokenExpiredEvent. Any other response becomes
                        // VerifyAddressEvent.
                        if (verificationResponse != null && TextUtils.equals(verificationResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new VerifyAddressEvent(verificationResponse));
                        }
                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "VerifyAddressAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.VERIFY_ADDRESS_URL, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID     d d
     * @param accessToken  a t
     * @param userId       u id
     * @param currencyValue c v
     * @param securityCode  c
     *                      Calls validate cvv webservice.
     */
    public void validateCVVAsync(String deviceID, String accessToken, String userId, String currencyValue, String securityCode) {
        // Validates a security code. It is sent under cvv only when non-empty; otherwise just the
        // shared keys go out.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.VALIDATE_CVV_URL);
        if (!TextUtils.isEmpty(securityCode)) {
            params.put("cvv", securityCode);
        }
        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(url, GenericSuccessResponse.class,
                new Response.Listener<GenericSuccessResponse>() {
                    @Override
                    public void onResponse(GenericSuccessResponse verificationResponse) {
                        if (verificationResponse != null && TextUtils.equals(verificationResponse.getStatusCode(), "20")) {
                            EventBus.getDefault().post(new TokenExpiredEvent());
                        } else {
                            EventBus.getDefault().post(new ValidateCVVEvent(verificationResponse));
                        }

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "ValidateCVVAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.VALIDATE_CVV_URL, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID      d i d
     * @param accessToken   a t
     * @param userId        u i d
     * @param currencyValue c v
     * @param field         f
     * @param fieldValue    f v
     *                      Call auto mapping webservice.
     */
    public void getAutoMapDataAsync(String deviceID, String accessToken, String userId, String currencyValue, String country, String field, String fieldValue) {
        // Asks the server for values related to one address field. The country is normalized by
        // checkForUSCountry, and fieldName and fieldValue are put without checks.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, PreferencesManager.getInstance().getCountryCode(), params, PreferencesManager.getInstance().getBaseURL() + Constants.AUTO_MAPPING_URL);
        checkForUSCountry(country, params);
        params.put(FIELD_NAME, field);
        params.put(FIELD_VALUE, fieldValue);
        final Request<AutoMappingResponse> volleyRequest = new JsonResponseRequest<>(url, AutoMappingResponse.class,
                new Response.Listener<AutoMappingResponse>() {
                    @Override
                    public void onResponse(AutoMappingResponse autoMappingResponse) {
                        // Posted without a status-code check, including null results.
                        EventBus.getDefault().post(new AutoMappingEvent(autoMappingResponse));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getAutoMapDataAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.AUTO_MAPPING_URL, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * Always writes the country key. "United States", in any case, becomes "US"; "Canada" is sent
     * as given; null or empty is put unchanged, which HashMap accepts as a value.
     */
    private void checkForUSCountry(final String country, final Map<String, String> params) {
        if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase(UNITED_STATES)) {
            params.put(COUNTRY, US);
        } else {
            params.put(COUNTRY, country);
        }
    }

    /**
     * @param deviceID      device id
     * @param accessToken   t
     * @param userId        u id
     * @param currencyValue v
     * @param country       country
     * @param isState       is state
     *                      Get state and district for china
     */
    public void getStateDistrictForChina(String deviceID, String accessToken, String userId, String currencyValue, String country, String selectedDisplayName, final boolean isState) {
        // Requests dropdown entries for a Chinese address. countryCode is passed as "", so none is
        // added, then it is set to "CN" directly. selectedDisplayName goes under state when
        // isState is true and under city otherwise. When it is empty, neither key is sent.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.ADDRESS_DROP_DOWN);
        checkForUSCountry(country, params);

        params.put(COUNTRY_CODE, "CN");
        if (!TextUtils.isEmpty(selectedDisplayName)) {
            if (isState) {
                params.put(STATE, selectedDisplayName);
            } else {
                params.put(CITY, selectedDisplayName);
            }
        }
        final Request<CountryList[]> volleyRequest = new JsonResponseRequest<>(url, CountryList[].class,
                new Response.Listener<CountryList[]>() {
                    @Override
                    public void onResponse(CountryList[] autoMappingResponse) {
                        // isState is echoed in AddressDropDownEvent, so the subscriber can tell
                        // whether it received the state list or the district list.
                        EventBus.getDefault().post(new AddressDropDownEvent(autoMappingResponse, isState));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getAddressDropDownAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.ADDRESS_DROP_DOWN, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID      device id
     * @param accessToken   t
     * @param userId        u id
     * @param currencyValue c v
     * @param fromReview    f reeview
     *                      Get payment types
     */
    public void getPaymentTypes(String deviceID, String accessToken, String userId, String currencyValue, final boolean fromReview) {
        // Fetches the available payment types as a String[] using GET. No country code is sent,
        // and the params map is still passed to the request.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.PAYMENT_TYPES_URL);

        final Request<String[]> volleyRequest = new JsonResponseRequest<>(url, String[].class,
                new Response.Listener<String[]>() {
                    @Override
                    public void onResponse(String[] autoMappingResponse) {
                        // fromReview chooses the event class: PaymentTypesReviewEvent when true,
                        // PaymentTypesEvent otherwise. The payload is the same array in both
                        // cases.
                        if (fromReview) {
                            EventBus.getDefault().post(new PaymentTypesReviewEvent(autoMappingResponse));
                        } else {
                            EventBus.getDefault().post(new PaymentTypesEvent(autoMappingResponse));
                        }

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getPaymentTypes- onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.PAYMENT_TYPES_URL, params));
                    }
                }, params, Request.Method.GET);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID      d i d
     * @param accessToken   a t
     * @param userId        u id
     * @param currencyValue c v
     *                      Get Loyalty Points Data
     */
    public void getLoyaltyData(String deviceID, String accessToken, String userId, String currencyValue) {
        // Loads the loyalty summary using GET, without a country code. The result is posted as
        // RewardPointsEvent with no status-code check.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.REWARDS_DATA);
        final Request<RewardPointsResponse> volleyRequest = new JsonResponseRequest<>(url, RewardPointsResponse.class,
                new Response.Listener<RewardPointsResponse>() {
                    @Override
                    public void onResponse(RewardPointsResponse points) {
                        EventBus.getDefault().post(new RewardPointsEvent(points));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getLoyaltyPoints - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.REWARDS_DATA, params));
                    }
                }, params, Request.Method.GET);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID      d i d
     * @param accessToken   a t
     * @param currencyValue c v
     * @param code          code
     * @param userId        u id
     * @param shouldAppliedRemove   removeAppliedRewards
     *                              apply/remove Loyalty Data
     */
    public void applyRemoveLoyaltyData(String deviceID, String accessToken, String userId, String currencyValue, String code, final boolean shouldAppliedRemove) {
        // Applies or removes rewards. The code is put without a check, and remove is sent as
        // "true" or "false".
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("remove", String.valueOf(shouldAppliedRemove));
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_REWARDS_DATA);
        final Request<ApplyRemoveLoyaltyPointsResponse> volleyRequest = new JsonResponseRequest<>(url, ApplyRemoveLoyaltyPointsResponse.class,
                new Response.Listener<ApplyRemoveLoyaltyPointsResponse>() {
                    @Override
                    public void onResponse(ApplyRemoveLoyaltyPointsResponse points) {
                        // Posted without a token-expiry check, so every response, including null,
                        // reaches ApplyRemoveLoyaltyPointsEvent.
                        EventBus.getDefault().post(new ApplyRemoveLoyaltyPointsEvent(points));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "applyRemoveLoyaltyPoints- onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.APPLY_REWARDS_DATA, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID                  d i d
     * @param accessToken               a t
     * @param currencyValue             c v
     * @param userId                    u id
     * @param shouldApplyTripleRewards  whether to use the monthly bonus points
     *                                  apply/remove triple Loyalty points
     */
    public void applyTripleLoyaltyData(String deviceID, String accessToken, String userId, String currencyValue, final boolean shouldApplyTripleRewards) {
        // The flag goes out under useMonthlyBonusPoints as "true" or "false". false is sent
        // explicitly rather than being left out.
        Map<String, String> params = new HashMap<>();
        params.put("useMonthlyBonusPoints", String.valueOf(shouldApplyTripleRewards));
        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.APPLY_MONTHLY_REWARDS_DATA);
        final Request<ApplyTriplePointsResponse> volleyRequest = new JsonResponseRequest<>(url, ApplyTriplePointsResponse.class,
                new Response.Listener<ApplyTriplePointsResponse>() {
                    @Override
                    public void onResponse(ApplyTriplePointsResponse points) {
                        EventBus.getDefault().post(new ApplyTriplePointsEvent(points));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "applyTripleLoyaltyPoints- onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.APPLY_MONTHLY_REWARDS_DATA, params));
                    }
                }, params,Request.Method.POST);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceId             d id
     * @param accessToken          a t
     * @param userID               u id
     * @param currencyValue        c val
     */
    public void getLoyaltyDataForThankyouScreen(String deviceId, String accessToken, String userID, String currencyValue) {
        // Loads rewards for the order confirmation screen using GET. The result is posted as
        // CheckoutConfirmRewardsEvent unchecked.
        Map<String, String> params = new HashMap<>();
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userID, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.CHECKOUT_REWARDS_DATA);
        final Request<CheckoutConfirmRewardsResponse> volleyRequest = new JsonResponseRequest<>(url, CheckoutConfirmRewardsResponse.class,
                new Response.Listener<CheckoutConfirmRewardsResponse>() {
                    @Override
                    public void onResponse(CheckoutConfirmRewardsResponse rewardslist) {
                        EventBus.getDefault().post(new CheckoutConfirmRewardsEvent(rewardslist));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getLoyaltyPointsForThankYouScreen - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.CHECKOUT_REWARDS_DATA, params));
                    }
                }, params, Request.Method.GET);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceId    d id
     * @param accessToken a t
     * @param userID      u id
     */
    public void optInLoyalty(String deviceId, String accessToken, String userID, String currencyValue, String billingEmail, String billingInvoice) {
        // Opts the customer in using GET, with a fixed customerGroup of ORDER_CONFIRMATION. The
        // billing email and invoice are sent under email and orderIds without empty checks.
        Map<String, String> params = new HashMap<>();
        params.put("customerGroup", "ORDER_CONFIRMATION");
        params.put("email", billingEmail);
        params.put("orderIds", billingInvoice);
        String url = setupBasicAccountDetailsParams(deviceId, accessToken, userID, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.OPTIN_LOYALTY);
        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(url, GenericSuccessResponse.class,
                new Response.Listener<GenericSuccessResponse>() {
                    @Override
                    public void onResponse(GenericSuccessResponse jsonObject) {
                        EventBus.getDefault().post(new OptInEvent(jsonObject));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "optInLoyalty - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.OPTIN_LOYALTY, params));
                    }
                }, params, Request.Method.GET);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID        d i d
     * @param accessToken     a t
     * @param userId          u id
     * @param currencyValue   c val
     * @param googleSessionID g s id
     * @param input           input
     */
    public void setUpPredictions(String deviceID, String accessToken, String userId, String currencyValue, String googleSessionID, String input) {
        // Requests address predictions using GET. The session id and input are added only when
        // non-empty, and no country code is sent.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(googleSessionID)) {
            params.put(GOOGLE_SESSION_ID, googleSessionID);
        }
        if (!TextUtils.isEmpty(input)) {
            params.put(INPUT, input);
        }

        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.PREDICTIONS_API);
        final Request<PredictionsResponse> volleyRequest = new JsonResponseRequest<>(url, PredictionsResponse.class,
                new Response.Listener<PredictionsResponse>() {
                    @Override
                    public void onResponse(PredictionsResponse jsonObject) {
                        EventBus.getDefault().post(new PredictionsEvent(jsonObject));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "Predictions - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.PREDICTIONS_API, params));
                    }
                }, params, Request.Method.GET);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID    d id
     * @param email       email
     * @param screen      screen
     * @param module      module
     * @param action      action
     * @param state       state
     * @param details     details
     *                    Calls logEvent webservice.
     */
    public void logEventAsync(String deviceID, String email, String screen, String module, String action, String state, String details) {
        // Does not call setupBasicAccountDetailsParams, so appVersion, iphoneId and the stored
        // token go into params rather than the URL. User id, currency, AAID and country code come
        // from PreferencesManager, each only when non-empty. The six caller values are put without
        // checks, with screen going under url.
        Map<String, String> params = new HashMap<>();
        params.put("appVersion", "6.12.0");
        params.put("iphoneId", deviceID);
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getToken())) {
            params.put("token", PreferencesManager.getInstance().getToken());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getUserID())) {
            params.put(USER_ID, PreferencesManager.getInstance().getUserID());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCurrencyValue())) {
            params.put(CURRENCY, PreferencesManager.getInstance().getCurrencyValue());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getAAID())) {
            params.put(IDFA, PreferencesManager.getInstance().getAAID());
        }
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCode())) {
            params.put(COUNTRY_CODE, PreferencesManager.getInstance().getCountryCode());
        }
        params.put("url", screen);
        params.put("module", module);
        params.put(ACTION, action);
        params.put("state", state);
        params.put("details", details);
        params.put("email", email);

        // Same error-only request form as the order report above. The URL is used unchanged,
        // nothing is posted on success, and failures are only logged.
        final Request<GenericSuccessResponse> volleyRequest = new JsonResponseRequest<>(PreferencesManager.getInstance().getBaseURL() + Constants.LOG_ENGAGEMENT, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError ex) {
                ex.printStackTrace();
                RevolveLog.d(TAG, "log engaement Async - onError " + ex.getMessage());
            }
        }, params);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

    /**
     * @param deviceID        d id
     * @param accessToken     a t
     * @param userId          u id
     * @param currencyValue   c val
     * @param fingerPrintURL  fingerPrintrlId
     */
    public void callOpenContract(String deviceID, String accessToken, String userId, String currencyValue, String fingerPrintURL) {
        // Opens a contract using GET. The fingerprint value is sent under fingerprintId, the key
        // submitCheckoutShippingOrderAsync also uses, and only when non-empty.
        Map<String, String> params = new HashMap<>();

        if (!TextUtils.isEmpty(fingerPrintURL)) {
            params.put("fingerprintId", fingerPrintURL);
        }

        String url = setupBasicAccountDetailsParams(deviceID, accessToken, userId, currencyValue, "", params, PreferencesManager.getInstance().getBaseURL() + Constants.OPEN_CONTRACT);
        final Request<OpenContractResponse> volleyRequest = new JsonResponseRequest<>(url, OpenContractResponse.class,
                new Response.Listener<OpenContractResponse>() {
                    @Override
                    public void onResponse(OpenContractResponse jsonObject) {
                        // Posted without a status-code check, so any response, including null,
                        // reaches OpenContractEvent subscribers.
                        EventBus.getDefault().post(new OpenContractEvent(jsonObject));

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "Open Contract - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, Constants.OPEN_CONTRACT, params));
                    }
                }, params, Request.Method.GET);
        VolleyManager.getInstance().addToRequestQueue(volleyRequest);
    }

}
