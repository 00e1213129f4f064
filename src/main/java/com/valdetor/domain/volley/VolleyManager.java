package com.valdetor.domain.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley RequestQueue. Requests are tagged so that they can be cancelled as a
 * group: "Revolve" for all API calls and "autocomplete searach" for search suggestions.
 */
public final class VolleyManager {

    private static final String DEFAULT_TAG = "Revolve";
    private static final String AUTO_COMPLETE_SEARCH_TAG = "autocomplete searach";

    private static VolleyManager instance;
    private RequestQueue requestQueue;

    private VolleyManager() {
    }

    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    /**
     * Creates the queue once, from the application context. Volley's own logging is switched off.
     */
    public synchronized void initVolleyRequestQueue(Context context) {
        VolleyLog.DEBUG = false;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            throw new IllegalStateException("initVolleyRequestQueue was not called");
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        request.setTag(DEFAULT_TAG);
        getRequestQueue().add(request);
    }

    public <T> void addToAutoCompleteSearchRequestQueue(Request<T> request) {
        request.setTag(AUTO_COMPLETE_SEARCH_TAG);
        getRequestQueue().add(request);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
