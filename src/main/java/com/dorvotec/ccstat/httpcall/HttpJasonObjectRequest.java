/*
 * Builds a Volley request that sends an optional JSON object body with the given HTTP method and
 * expects a JSON object back, authenticating with HTTP Basic credentials from the app's default
 * shared preferences. The login id and password are copied once in the constructor, so
 * AppState.globalContext must be set first, and later credential changes do not reach an existing
 * request. getHeaders attaches the credentials on each send. parseNetworkResponse turns an empty
 * 200 or 204 body into a null success; otherwise it logs the tag, URL and status, and it handles
 * the "logout" tag separately because that body is not parsed as an object directly.
 */
package com.dorvotec.ccstat.httpcall;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvotec.ccstat.Util.AppState;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpJasonObjectRequest extends JsonObjectRequest {

    String userId;
    String password;
    SharedPreferences prefs;
    String tag;
    String url;

    public HttpJasonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String tag) {
        super(method, url, jsonRequest, listener, errorListener);
        this.tag = tag;
        this.url = url;
        prefs = PreferenceManager.getDefaultSharedPreferences(AppState.globalContext);
        userId = prefs.getString("loginId", "");
        // If a key is missing, the value is an empty string, and the header then encodes only the
        // colon separator.
        password = prefs.getString("loginPwd", "");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        String creds = String.format("%s:%s", userId, password);
        // Same encoding as the array request: "ab" and "cd" become "Basic YWI6Y2Q=". The
        // Base64.DEFAULT line breaks are removed so the header stays on one line.
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT).replace("\n", "");
        headers.put("Authorization", auth);
        headers.put("Accept", "application/json");
        headers.put("Accept-Encoding", "");
        return headers;
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> responseJSON = null;
        int resp = response.statusCode;
        String jsonString = null;
        try {
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty body on 200/204 is delivered as a successful null result
        if ((jsonString == null || jsonString.length() == 0) && (resp == 204 || resp == 200)) {
            responseJSON = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            // Super parses the decoded body as a JSON object and yields an error response if it is
            // not one. For every tag except "logout", that result is what gets returned.
            responseJSON = super.parseNetworkResponse(response);
            Log.i("API", "########################### Response Dump ############################");
            Log.i("API", "TAG : " + tag);
            Log.i("API", "URL : " + url);
            Log.i("API", "Response Code : " + response.statusCode);
            Log.i("API", "######################  End of Response Dump ########################");
            // The logout response body is wrapped into an object under "value"
            if (tag.equals("logout") && response.statusCode == 200)
                try {
                    // org.json accepts the unquoted key, so a body of true becomes {"value":true}.
                    // A JSONException leaves super's result in place.
                    responseJSON = Response.success(new JSONObject("{value:" + jsonString + "}"), HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        return responseJSON;
    }
}
