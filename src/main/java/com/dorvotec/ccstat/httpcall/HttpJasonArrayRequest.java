/*
 * Builds a Volley request that fetches a JSON array and authenticates with HTTP Basic credentials
 * read from the app's default shared preferences. The constructor copies the login id and password
 * once, so AppState.globalContext must be set before any instance is created, and credentials
 * saved later do not reach a request that already exists. Volley calls getHeaders to attach the
 * credentials and then parseNetworkResponse on the reply. That method maps an empty 200 or 204
 * body to a null success; otherwise it logs the tag, URL and status and then parses the body.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.dorvotec.ccstat.Util.AppState;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HttpJasonArrayRequest extends JsonArrayRequest {

    /**
     * Credentials are captured once in the constructor; if a preference key is missing, its field
     * is an empty string.
     */
    String userId;
    String password;
    SharedPreferences prefs;
    String url;
    String tag;

    public HttpJasonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener, String tag) {
        super(url, listener, errorListener);
        this.tag = tag;
        this.url = url;
        prefs = PreferenceManager.getDefaultSharedPreferences(AppState.globalContext);
        userId = prefs.getString("loginId", "");
        password = prefs.getString("loginPwd", "");
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        // Joins id and password with a colon: id "ab" and password "cd" give "ab:cd", which Base64
        // turns into "YWI6Y2Q=", so the header reads "Basic YWI6Y2Q=".
        String creds = String.format("%s:%s", userId, password);
        // Base64.DEFAULT adds line breaks, which would split the header value, so they are
        // stripped.
        String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT).replace("\n", "");
        headers.put("Authorization", auth);
        headers.put("Accept", "application/json");
        headers.put("Accept-Encoding", "");
        return headers;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response<JSONArray> responseJSON = null;
        int resp = response.statusCode;
        String jsonString = null;
        try {
            // Volley's parseCharset falls back to ISO-8859-1 when Content-Type names no charset.
            // If decoding throws, jsonString stays null and is treated as an empty body below.
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty body on 200/204 is delivered as a successful null result
        if ((jsonString == null || jsonString.length() == 0) && (resp == 204 || resp == 200)) {
            responseJSON = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            responseJSON = super.parseNetworkResponse(response);
            Log.i("API", "########################### Response Dump ############################");
            Log.i("API", "TAG : " + tag);
            Log.i("API", "URL : " + url);
            Log.i("API", "Response Code : " + response.statusCode);
            Log.i("API", "######################  End of Response Dump ########################");
            // On a 200 the body is parsed again and replaces super's result. If that parse throws,
            // super's result is returned unchanged, and for other codes super's result is kept.
            if (response.statusCode == 200)
                try {
                    responseJSON = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
        return responseJSON;
    }
}
