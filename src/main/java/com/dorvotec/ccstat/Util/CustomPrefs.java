/*
 * Wraps the default SharedPreferences so the app can persist its selections and flags under fixed
 * key strings assigned in the constructor. String getters return "" when a key was never written,
 * and boolean getters return true. Each setter writes one key and commits immediately, so a later
 * getter on any instance sees the new value.
 */
package com.dorvotec.ccstat.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CustomPrefs {
    String AGENT;
    String BACK_PRESS;
    String CC;
    public String DEFAULT_AGENT;
    public String DEFAULT_CC;
    public String DEFAULT_REGION;
    public String DEFAULT_ROUTE;
    String REGION;
    String REGION_DASHBOARD;
    String REGION_LIST_DASHBOARD;
    String ROUTE;
    String THIRUMALA_LOGO;
    Context context;
    SharedPreferences prefs;

    /**
     * The DEFAULT_* fields hold display labels rather than preference keys; no method here reads
     * or writes them as keys.
     */
    public CustomPrefs(Context context) {
        this.REGION_DASHBOARD = "regionDashboard";
        this.REGION_LIST_DASHBOARD = "regionListDashboard";
        this.REGION = "region";
        this.ROUTE = "route";
        this.CC = "cc";
        this.AGENT = "agent";
        this.DEFAULT_REGION = "Regions";
        this.DEFAULT_ROUTE = "Routes";
        this.DEFAULT_CC = "Chilling Centers";
        this.DEFAULT_AGENT = "Agents";
        this.THIRUMALA_LOGO = "thirumala_logo";
        this.BACK_PRESS = "back_press";
        this.context = context;
        // Uses the app's default preference file, so the same keys are visible to any other code
        // that opens the default preferences.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getRegionDashboard() {
        // Returns "" until setRegionDashboard has stored a value.
        return this.prefs.getString(this.REGION_DASHBOARD, "");
    }

    public void setRegionDashboard(String regionDashboard) {
        // commit() writes synchronously on the calling thread and returns a success flag, which
        // these setters ignore.
        this.prefs.edit().putString(this.REGION_DASHBOARD, regionDashboard).commit();
    }

    public String getRegionListDashboard() {
        return this.prefs.getString(this.REGION_LIST_DASHBOARD, "");
    }

    public void setRegionListDashboard(String regionListDashboard) {
        this.prefs.edit().putString(this.REGION_LIST_DASHBOARD, regionListDashboard).commit();
    }

    public void setRegion(String region) {
        this.prefs.edit().putString(this.REGION, region).commit();
    }

    public String getRegion() {
        return this.prefs.getString(this.REGION, "");
    }

    public void setRoute(String route) {
        this.prefs.edit().putString(this.ROUTE, route).commit();
    }

    public String getRoute() {
        return this.prefs.getString(this.ROUTE, "");
    }

    public void setCC(String cc) {
        this.prefs.edit().putString(this.CC, cc).commit();
    }

    public String getCC() {
        return this.prefs.getString(this.CC, "");
    }

    public void setAgent(String agent) {
        this.prefs.edit().putString(this.AGENT, agent).commit();
    }

    public String getAgent() {
        return this.prefs.getString(this.AGENT, "");
    }

    public void setThirumalaLogoStatus(boolean isThirumala) {
        this.prefs.edit().putBoolean(this.THIRUMALA_LOGO, isThirumala).commit();
    }

    public boolean getThirumalalogoStatus() {
        // Defaults to true, so a fresh install reads the logo status as true until
        // setThirumalaLogoStatus(false) is called.
        return this.prefs.getBoolean(this.THIRUMALA_LOGO, true);
    }

    public void setBackPressStatus(boolean isBackPress) {
        this.prefs.edit().putBoolean(this.BACK_PRESS, isBackPress).commit();
    }

    public boolean getBackPressStatus() {
        // Likewise reads as true until setBackPressStatus stores a value.
        return this.prefs.getBoolean(this.BACK_PRESS, true);
    }
}
