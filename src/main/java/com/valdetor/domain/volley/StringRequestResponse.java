/*
 * Sends a Volley string request whose form parameters come from the given map, with a single
 * 60-second attempt. Outside live builds it also sends an HTTP Basic Authorization header built
 * from the stored server credentials. The constructor builds the URL with each parameter appended
 * as &key=value only for logging; the request itself still goes to the given url. The raw response
 * string is handed to the success listener.
 */
package com.valdetor.domain.volley;

import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.valdetor.domain.common.RevolveLog;
import com.valdetor.domain.datamanager.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class StringRequestResponse extends StringRequest {
    private static final int INITIAL_TIMEOUT_MS = 60000;
    private Response.Listener<String> listener;
    private Map<String, String> mParams;

    public StringRequestResponse(int requestMethod, String url, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener, Map<String, String> params) {
        super(requestMethod, url, listener, errorListener);
        String api = url;
        // params must be non-null here, since keySet is called on it.
        for (String key : params.keySet()) {
            api = api.concat("&" + key + "=" + params.get(key));
        }

        RevolveLog.d("RevolveAPI", "API Request  - " + api);
        setRetryPolicy(getDefaultRetryPolicy());
        this.listener = listener;
        mParams = params;
    }

    @Override
    protected Map<String, String> getParams()
            throws com.android.volley.AuthFailureError {
        // mParams is set only in the constructor, so the superclass fallback applies only when
        // null was never passed here; nothing in this class adds these to the URL.
        return mParams != null ? mParams : super.getParams();
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers;

        // Live builds send no headers. Otherwise user name and password are joined as user:pass,
        // Base64-encoded without line breaks and prefixed with Basic; for example, user a and
        // password b give Basic YTpi.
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
        // One attempt of up to 60000 ms, then the error listener.
        return new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, 0, 1.0f);
    }
}
