/*
 * Sends one API call. It gets the shared Volley queue and clears its cache, turns spaces in the
 * URL into plus signs, and picks an array or object request by tag. It then logs the request, sets
 * timeout, tag and caching, enqueues it, records its tag in AppState.object and returns the queue.
 */
package com.dorvotec.ccstat.httpcall;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.dorvotec.ccstat.Util.AppState;

import org.json.JSONObject;

public class HttpRequestCall {

    public static RequestQueue sendRequest(Context context, String TAG, Response.Listener responseListener, Response.ErrorListener errorListener, String URL, int type, JSONObject jsonObject) {
        RequestQueue mQueue = HttpRequestQueue.getInstance(context).getRequestQueue();
        mQueue.getCache().clear();
        URL = URL.replaceAll(" ", "+");
        JsonRequest jsonRequest;
        // These four tags get an array request, which ignores type and jsonObject; every other tag
        // gets an object request.
        if (TAG.equals("ccList") || TAG.equals("filteredCCList") || TAG.equals("regionOverviewList") || TAG.equals("logo"))
            jsonRequest = new HttpJasonArrayRequest(URL, responseListener, errorListener, TAG);
        else
            jsonRequest = new HttpJasonObjectRequest(type, URL, jsonObject, responseListener, errorListener, TAG);

        Log.i("API", "########################### Request Dump ############################");
        Log.i("API", "TAG : " + TAG);
        Log.i("API", "URL : " + URL);
        Log.i("API", "###################### End of Request Dump #########################");

        // Each attempt has a 120000 ms timeout. With a negative retry count, Volley's retry check
        // fails on the first retry, so a timed-out request is not sent again.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(120000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setTag(TAG);
        jsonRequest.setShouldCache(false);
        mQueue.add(jsonRequest);
        // Overwritten on every call, so it holds the tag of the most recently queued request.
        AppState.object = jsonRequest.getTag();
        return mQueue;
    }

}
