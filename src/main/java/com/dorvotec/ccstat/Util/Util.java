/*
 * Static helpers used across the app. They copy the session cookie into AppState, show and hide a
 * single styled snackbar, set up cookie handling, and work out the current shift and date strings
 * that AppState reads when it loads. Other helpers pick map marker drawables, locate logo images
 * under AppState's storage folder, check for a network and send the user back to login. The
 * snackbar helpers share one static field, so dismissSnackBar acts on the most recent
 * displaySnackBar call.
 */
package com.dorvotec.ccstat.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.activities.LoginActivity;
import com.dorvotec.ccstat.controler.SmartAppControler;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Util {
    private static Snackbar snackBar;

    // Stores the session cookie from the shared cookie store in AppState.JSID
    public static void getJSessionId() {
        // Reads SmartAppControler's cookie manager, not the cookieManager field declared in this
        // class.
        List<HttpCookie> cookies = SmartAppControler.cookieManager.getCookieStore().getCookies();
        if (cookies != null) {
            for (HttpCookie cookie : cookies) {
                String cookieNameString = cookie.getName();
                // Any cookie whose name contains JSESSIONID matches, and the last match wins.
                // HttpCookie.toString gives a name=value form, so JSID holds the whole pair rather
                // than only the value.
                if (cookieNameString.contains("JSESSIONID")) {
                    AppState.JSID = cookie.toString();
                }
            }
        }
    }

    public static boolean checkEmptyList(List dataList) {
        // Returns true only for a non-null list with at least one element. Both null and an empty
        // list give false.
        if (dataList == null || dataList.size() <= 0) {
            return false;
        }
        return true;
    }

    public static void displaySnackBar(View view, String msg) {
        // An indefinite snackbar stays until dismissSnackBar or another action hides it.
        snackBar = Snackbar.make(view, msg, Snackbar.LENGTH_INDEFINITE);
        View sbView = snackBar.getView();
        // snackbar_text is the id of the message view inside the design library's Snackbar layout.
        TextView title = (TextView) sbView.findViewById(R.id.snackbar_text);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        sbView.setBackgroundColor(Color.parseColor("#ff5722"));
        snackBar.show();
    }

    public static void dismissSnackBar() {
        // The null check covers calls made before any snackbar has been shown.
        if (snackBar != null) {
            snackBar.dismiss();
        }
    }

    public static CookieManager cookieManager = null;

    public static void setCookies() {
        // A null store makes CookieManager use its in-memory store. ACCEPT_ALL accepts cookies
        // from every domain.
        cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        // A new manager is created on every call, but it becomes the process default only if no
        // default handler exists yet.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(cookieManager);
        }
    }

    // Hours 06 to 17 count as the morning shift, the rest as evening
    public static String getShift() {
        String shiftVar;
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("HH");
        System.out.println(sdf.format(cal.getTime()));
        // "HH" gives 00 to 23. For example, 17 gives Morning, 18 gives Evening and 05 gives
        // Evening.
        int time = Integer.parseInt(sdf.format(cal.getTime()).trim());
        if (time < 6 || time > 17) {
            shiftVar = "Evening";
        } else {
            shiftVar = "Morning";
        }
        return shiftVar;
    }

    public static String getShiftId() {
        // Maps Morning to "0" and Evening to "1". Any other text returns null. It reads
        // AppState.shiftText, so calling it first triggers AppState's static setup.
        String id = null;
        if (AppState.shiftText.equals("Morning")) {
            id = "0";
        } else if (AppState.shiftText.equals("Evening")) {
            id = "1";
        }
        return id;
    }

    /**
     * The reverse of getShiftId, but with ints: 0 gives Morning, and every other value, including
     * negatives, gives Evening.
     */
    public static String getShiftName(int id) {
        String shift = "Morning";
        if (id == 0) {
            return shift;
        }
        return "Evening";
    }

    public static String getDate() {
        // The month abbreviation follows the device's default locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        Date date = new Date();
        System.out.println(dateFormat.format(date));
        return dateFormat.format(date).trim();
    }

    public static String getApiFormatDate() {
        // This is the same pattern that isTimeGreater parses, so the strings it returns can be
        // compared there.
        DateFormat apiDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        System.out.println(apiDateFormat.format(date));
        return apiDateFormat.format(date).trim();
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        // Stays null if the package lookup fails, so callers receive null in that case.
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e("util", e.getMessage());
        }
        return pi;
    }

    public static Bitmap resizeMapIcons(Context context, String type, int width, int height) {
        // getMapIcon returns 0 for any type other than the four AppState marker strings, so
        // callers pass one of those. The false flag turns off bilinear filtering when scaling.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), getMapIcon(type)), width, height, false);
        return resizedBitmap;
    }

    public static int getMapIcon(String type) {
        int marker = 0;
        // A switch on a String throws NullPointerException when type is null.
        switch (type) {
            case AppState.REGION_MARKER:
                marker = R.drawable.region_new;
                break;
            case AppState.END_SHIFT_RECEIVED:
                marker = R.drawable.marker_green;
                break;
            case AppState.NO_END_SHIFT:
                marker = R.drawable.marker_blue;
                break;
            case AppState.NO_DATA_AVAILABLE:
                marker = R.drawable.marker_red;
                break;
        }
        return marker;
    }

    public static void loginAgain(Activity activity) {
        Intent serviceIntent = new Intent(activity, LoginActivity.class);
        activity.startActivity(serviceIntent);
        // Finishing the current activity keeps the back button from returning to it after login
        // opens.
        activity.finish();
    }

    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.v("Resolution", width + " * " + height);
        Log.v("screen", "type: " + context.getResources().getString(R.string.screen));
        // A 1080 by 1920 display, for example, returns "{1080,1920}".
        return "{" + width + "," + height + "}";
    }

    public static void toast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static boolean networkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Only checks that an active network exists, not that it reaches the server.
        return activeNetwork != null;
    }

    public static boolean isTimeGreater(String startTime, String endTime) {
        // Compares calendar days only. A start one day after the end gives true, and the same day
        // gives false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = sdf.parse(startTime);
            endDate = sdf.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long startTimeInMillis = startDate.getTime();
        long endTimeInMillis = endDate.getTime();
        return startTimeInMillis > endTimeInMillis;
    }

    public static boolean checkImageFolderAviableOrNot() {
        File filepath = AppState.FILE_PATH;
        File dir = new File(filepath.getAbsolutePath() + AppState.FOLDER_NAME + "welcome.png");
        File dirLogo1 = new File(filepath.getAbsolutePath() + AppState.FOLDER_NAME + "logo1.png");
        File dirLogo2 = new File(filepath.getAbsolutePath() + AppState.FOLDER_NAME + "logo2.png");
        // Returns true only when all three images exist in the SmartCC folder.
        if (!dir.exists() || !dirLogo1.exists() || !dirLogo2.exists()) {
            return false;
        }
        return true;
    }

    public static File getFilePath(String imageName) {
        File filepath = AppState.FILE_PATH;
        // Builds the path without checking that the file exists.
        File dir = new File(filepath.getAbsolutePath() + AppState.FOLDER_NAME + imageName);
        return dir;
    }
}
