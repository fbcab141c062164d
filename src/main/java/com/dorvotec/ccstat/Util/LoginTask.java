package com.dorvotec.ccstat.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Signs in again in the background with the stored loginId and loginPwd when a reply shows that
 * the session has expired. The result reaches the callback on the main thread.
 */
public class LoginTask extends AsyncTask<Void, Void, Boolean> {

    public interface Callback {
        void onSuccess(boolean loginSuccess);
    }

    private Callback callback;
    private SharedPreferences prefs;

    public LoginTask(Context context, Callback callback) {
        this.callback = callback;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Posts the credentials as a form, the way the login screen sends them: in the body, not in
     * the URL. Returns the server's status code; 200 means signed in.
     */
    public static int postCredentials(String userId, String password) throws IOException {
        String body = "j_password="
                + URLEncoder.encode(password)
                + "&j_username=" + URLEncoder.encode(userId);
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(AppState.URL_LOGIN).openConnection();
        urlConnection.addRequestProperty("Accept", "application/json");
        urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // With redirects off, a 3xx reply comes back as the status itself, so only a direct 200
        // counts as signed in.
        urlConnection.setInstanceFollowRedirects(false);
        urlConnection.setDoOutput(true);
        OutputStream out = urlConnection.getOutputStream();
        out.write(body.getBytes());
        out.close();
        int statusCode = urlConnection.getResponseCode();
        urlConnection.disconnect();
        return statusCode;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Missing preferences post empty strings, and a refusal from the server then ends in
            // false.
            if (postCredentials(prefs.getString("loginId", ""), prefs.getString("loginPwd", "")) == 200) {
                // Cookies and the session id are refreshed only after a 200 reply.
                Util.setCookies();
                Util.getJSessionId();
                return true;
            }
        } catch (IOException e) {
            Log.e("LoginTask", "Error ", e);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean loginSuccess) {
        // doInBackground returns only true or false, never null, so unboxing here cannot fail.
        callback.onSuccess(loginSuccess);
    }
}
