package com.valdetor.domain.volley;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Volley request that decodes the response body with Gson into mResponseClass and passes the
 * result to mListener.
 */
public class JsonResponseRequest<T> extends Request<T> {
    public static final int INITIAL_TIMEOUT_MS = 60000;
    private Class<T> mResponseClass;
    private Response.Listener<T> mListener;
    private Map<String, String> mParams;
    private String url;
    private int method;

    public JsonResponseRequest(String url, Class<T> responseClass, Response.Listener<T> listener, Response.ErrorListener errListener, Map<String, String> params, int method) {
        super(method, url, errListener);
        // This string is only logged. It joins every param with "&" even when url has no "?".
        String api = url;
        for (String key : params.keySet()) {
            api = api.concat("&" + key + "=" + params.get(key));
        }

        RevolveLog.d("RevolveAPI", "API Request  - " + api);
        setRetryPolicy(getDefaultRetryPolicy());
        mResponseClass = responseClass;
        this.url = url;
        this.method = method;
        mParams = params;
        mListener = listener;
    }

    /**
     * This constructor leaves mResponseClass and mListener unset, so parseNetworkResponse delivers
     * a null result, which is not passed to any listener, for requests built here.
     */
    public JsonResponseRequest(String url, Response.ErrorListener listener, Map<String, String> params) {
        super(Method.POST, url, listener);
        RevolveLog.d("RevolveAPI", "API Request  - " + url + " - params - " + params);
        setRetryPolicy(getDefaultRetryPolicy());
        mParams = params;
        this.url = url;
    }


    @Override
    protected Map<String, String> getParams()
            throws com.android.volley.AuthFailureError {
        // With null params this falls back to Volley's default, which sends no body params.
        return mParams != null ? mParams : super.getParams();
    }

    @Override
    public String getUrl() {
        // Only GET puts params in the query string. Other methods send them through getParams.
        if (method == Request.Method.GET) {

            if (mParams != null) {
                StringBuilder uriBuilder = new StringBuilder(url);
                // Entries are read from a copy, url is overwritten with the result and mParams is
                // set to null. A second call therefore returns the built URL without appending again,
                // and the caller's map is left intact.
                Iterator<Map.Entry<String, String>> it = new HashMap<String, String>(mParams).entrySet().iterator();
                int i = 1;
                while (it.hasNext()) {
                    Map.Entry<String, String> pair = it.next();
                    String value = URLEncoder.encode(String.valueOf(pair.getValue())); // a null one as "null"

                    // The first entry picks the separator: nothing if url ends with "?", "&" if it
                    // already has a query, "?" otherwise. For example, "a/b" with x=1 and y=2
                    // gives "a/b?x=1&y=2", in the map's iteration order.
                    if (i == 1) {
                        if (url.endsWith("?")) {
                            uriBuilder.append(pair.getKey() + "=" + value);
                        } else if (url.contains("?")) {
                            uriBuilder.append("&" + pair.getKey() + "=" + value);
                        } else {
                            uriBuilder.append("?" + pair.getKey() + "=" + value);
                        }
                    } else {
                        uriBuilder.append("&" + pair.getKey() + "=" + value);
                    }

                    it.remove(); // avoids a ConcurrentModificationException
                    i++;
                }

                // Values are URL-encoded above; spaces left in the given url are escaped.
                url = uriBuilder.toString().replaceAll(" ", "%20");
                mParams = null;
            }
        }
        return url;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // When mResponseClass is null, a successful response carries a null result.
        Response<T> returnResponse = null;
        try {
            if (response.headers == null) {
                // cant just set a new empty map because the member is final.
                response = new NetworkResponse(
                        response.statusCode,
                        response.data,
                        Collections.<String, String>emptyMap(), // this is the important line, set an empty but non-null map.
                        response.notModified,
                        response.networkTimeMs);
            }

            // The charset comes from the Content-Type header. Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String jsonString =
                    new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
            RevolveLog.d("RevolveAPI", "API Response - " + jsonString.trim());

            if (mResponseClass != null) {
                Gson gson = new GsonBuilder().create();

                returnResponse = Response.success(GsonInstrumentation.fromJson(gson, jsonString, mResponseClass),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                returnResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Only encoding and JSON syntax failures become a ParseError. Other exceptions
            // propagate to Volley.
            returnResponse = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            returnResponse = Response.error(new ParseError(e));
        }
        return returnResponse;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        HashMap<String, String> headers;

        // Live builds send no headers. Otherwise every request carries HTTP Basic auth from the
        // stored user name and password, e.g. "u:p" becomes "Basic dTpw". NO_WRAP keeps the value
        // free of line breaks.
        if (PreferencesManager.getInstance().getIsLiveBuild()) {
            headers = new HashMap<String, String>();
        } else {
            String creds = String.format("%s:%s", PreferencesManager.getInstance().getServerUserName(), PreferencesManager.getInstance().getServerPassword());
            String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.NO_WRAP);
            headers = new HashMap<String, String>();
            headers.put("Authorization", auth);
        }

        return headers;
    }

    private DefaultRetryPolicy getDefaultRetryPolicy() {
        // 60 seconds, no retries.
        // Zero retries makes the 1.0 backoff multiplier irrelevant. A timeout goes straight to the
        // error listener.
        return new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, 0, 1.0f);
    }
}
