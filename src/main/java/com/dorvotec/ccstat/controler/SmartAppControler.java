/*
 * Runs once per process before any activity. It saves the application context in
 * AppState.globalContext and creates a cookie manager that accepts all cookies, making it the
 * process-wide default handler.
 */
package com.dorvotec.ccstat.controler;

import android.support.multidex.MultiDexApplication;

import com.dorvotec.ccstat.Util.AppState;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class SmartAppControler extends MultiDexApplication {

    public static CookieManager cookieManager=null;

    @Override
    public void onCreate() {
        super.onCreate();

        AppState.globalContext = getApplicationContext();
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        // If a default handler already exists, the new manager is kept only in the static field
        // and is not installed.
        if (CookieHandler.getDefault() == null)
            CookieHandler.setDefault(cookieManager);

    }


}
