/*
 * Lazily builds one Volley RequestQueue and returns the same holder to every caller, so all
 * requests share one queue.
 */
package com.dorvotec.ccstat.httpcall;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the whole app, made once on the application context.
 */
public class HttpRequestQueue {

    private static HttpRequestQueue instance;
    private RequestQueue requestQueue;

    private HttpRequestQueue(Context context) {
        // Keeping the application context stops the long-lived queue from holding whichever
        // Activity asked first.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized HttpRequestQueue getInstance(Context context) {
        // The context only matters on the first call; later callers get the existing queue.
        if (instance == null)
            instance = new HttpRequestQueue(context);
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
