/*
 * Fetches one page of liked-shop data with a Volley GET request and reports the result on the
 * default EventBus instead of returning it. The caller's device, session, category, currency and
 * page values, plus the saved country code, become request parameters. The URL is built from href.
 * A parsed LikeShop arrives as a LikeShopEvent, and a failure arrives as a GenericErrorEvent that
 * carries the URL and parameters.
 */
package com.valdetor.domain.datamanager;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valdetor.data.eventhandlers.GenericErrorEvent;
import com.valdetor.data.eventhandlers.LikeShopEvent;
import com.valdetor.data.model.LikeShop;
import com.valdetor.domain.common.RevolveCategoryEnum;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.common.Utilities;
import com.valdetor.domain.volley.JsonResponseRequest;
import com.valdetor.domain.volley.VolleyManager;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class SocialNetworkManager {

    /**
     * Log tag used when a request fails.
     */
    private static final String TAG = "SocialNetworkManager";
    private static final String USER_ID = "userId";
    /**
     * Parameter key under which the category text is sent.
     */
    private static final String GENDER = "d";
    private static final String DEVICE_ID = "iphoneId";
    private static final String TOKEN = "token";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String REVOLVE_ANDROID_PHONE = "revolveandroidphone";
    private static final String COUNTRY_CODE = "countryCode";
    private static final String CURRENCY = "currency";
    private static final String PAGE_NUM = "pageNum";

    /**
     * Returns at once; subscribers must listen for LikeShopEvent and GenericErrorEvent to get the
     * outcome. A null revolveCategory throws in the switch below.
     */
    public void getRevolveMeDataAsync(String href, String deviceId, String token, String userID, RevolveCategoryEnum revolveCategory, String currencyValue, int currentPage) {

        Map<String, String> params = new HashMap<>();
        params.put(DEVICE_ID, deviceId);

        // TextUtils.isEmpty treats null and "" alike, so a missing token or user ID leaves its key
        // out.
        if (!TextUtils.isEmpty(token))
            params.put(TOKEN, token);

        params.put(DEVICE_TYPE, REVOLVE_ANDROID_PHONE);

        if (!TextUtils.isEmpty(userID))
            params.put(USER_ID, userID);

        // Reads the country code from the shared preferences singleton and sends it only when one
        // is saved.
        if (!TextUtils.isEmpty(PreferencesManager.getInstance().getCountryCode()))
            params.put(COUNTRY_CODE, PreferencesManager.getInstance().getCountryCode());

        params.put("pageNum", String.valueOf(currentPage));


        String url = Utilities.getURLwithSchemeHostPath(href);

        // Only womens, mens and kids get their own text. Every other constant, including girls,
        // boys and the capitalized forms, falls to the default and is sent as "Womens".
        switch (revolveCategory) {
            case womens:
                params.put(GENDER, "Womens");
                break;
            case mens:
                params.put(GENDER, "Mens");
                break;
            case kids:
                params.put(GENDER, "Kids");
                break;
            default:
                params.put(GENDER, "Womens");
        }

        if (!TextUtils.isEmpty(currencyValue)) {
            params.put(CURRENCY, currencyValue);
        }

        params.put("appVersion", "6.12.0");


        // The error listener holds the same params map, so the error event reports exactly what
        // was sent.
        JsonResponseRequest<LikeShop> loadDataRequest = new JsonResponseRequest<>(url,
                LikeShop.class,
                new Response.Listener<LikeShop>() {
                    @Override
                    public void onResponse(LikeShop response) {
                        EventBus.getDefault().post(new LikeShopEvent(response));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError ex) {
                        ex.printStackTrace();
                        RevolveLog.d(TAG, "getRevolveMeDataAsync - onError " + ex.getMessage());
                        EventBus.getDefault().post(new GenericErrorEvent(ex, url, params));
                    }
                },
                params, Request.Method.GET);

        // The queue runs the request off the calling thread, and the listeners fire later.
        VolleyManager.getInstance().addToRequestQueue(loadDataRequest);
    }
}
