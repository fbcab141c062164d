/*
 * Shows a searchable list of region summaries for the shift and date held in AppState. onResume
 * calls fetchServerData and getAllRegions, which send a Volley GET request. onResponse stores the
 * reply through JsonUtil, and setData builds the adapter and search watcher from it. The same
 * listener methods also handle the logout POST, and the TAG field tells the two replies apart. A
 * BACK_PRESSED flag in default shared preferences decides whether onResume refetches. The settings
 * popup can change the date, toggle the shift or log out, and the header title can be edited and
 * is saved to CustomPrefs.
 */
package com.dorvotec.ccstat.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.CustomPrefs;
import com.dorvotec.ccstat.Util.JsonUtil;
import com.dorvotec.ccstat.Util.LoginTask;
import com.dorvotec.ccstat.Util.SpotsDialogCustom;
import com.dorvotec.ccstat.Util.Util;
import com.dorvotec.ccstat.adapters.RegionListOverviewAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.RegionOverviewListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One object serves as the adapter's click listener, the Volley success and error listener, the
 * LoginTask callback and the pull-to-refresh listener.
 */
public class RegionListOverviewActivity extends AppCompatActivity implements RegionListOverviewAdapter.OnClickItemListner, Response.Listener,Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView ccListRV;
    RegionListOverviewAdapter adapter;
    List<RegionOverviewListPOJO> dataList;
    EditText searchView;
    private ImageView ivLogo;
    private ImageView ivlactalis;
    private LinearLayout layoutDate;
    private ImageView ivlogoDynamic;
    TextView tvDateShift;
    ImageView imShift;
    PopupWindow popupWindow;
    SharedPreferences prefs;
    Context context = this;
    private LinearLayout layoutHeader;
    RequestQueue mQueue;
    AlertDialog progress;
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    /**
     * Set just before each request is sent; onResponse and onErrorResponse read whichever value
     * was set by the most recent send.
     */
    String TAG;
    EditText title;
    /**
     * True only from onRefresh until that request succeeds, fails or finds no network; while true,
     * displayProgress shows no dialog.
     */
    boolean refreshingData;
    CustomPrefs customPrefs;
    ImageView settings;
    String callingActivity;
    SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvShift;
    private TextView tvDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_search);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        searchView = (EditText) findViewById(R.id.et_search);
        View head = findViewById(R.id.top);
        title = (EditText) head.findViewById(R.id.tv_head);
        tvDateShift = (TextView)head.findViewById(R.id.tvDateShift);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        settings = (ImageView) head.findViewById(R.id.settings_iv);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Clearing the flag when the activity is created lets the first onResume fetch data.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        responseListner = this;
        responseErrorListner = this;
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);
        layoutDate = (LinearLayout) findViewById(R.id.date_layout);
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);
        // When the logo status is set, the images decoded from logo1.png and logo2.png replace the
        // static logo; if a file is absent, its ImageView gets no bitmap here. The date layout is
        // hidden in both branches.
        if (new CustomPrefs(this).getThirumalalogoStatus()){
            ivLogo.setVisibility(View.GONE);
            ivlogoDynamic.setVisibility(View.VISIBLE);
            File dir = Util.getFilePath("logo1.png");
            File dirLogo = Util.getFilePath("logo2.png");
            if (dir.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(dir.getAbsolutePath());
                ivlogoDynamic.setImageBitmap(myBitmap);
            }
            if(dirLogo.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(dirLogo.getAbsolutePath());
                ivlactalis.setImageBitmap(myBitmap);
            }
            ivlactalis.setVisibility(View.VISIBLE);
            layoutDate.setVisibility(View.GONE);
        }else {
            ivLogo.setVisibility(View.VISIBLE);
            ivlogoDynamic.setVisibility(View.GONE);
            ivlactalis.setVisibility(View.GONE);
            layoutDate.setVisibility(View.GONE);
        }
    }

    /**
     * An empty saved title falls back to the default heading text, so a cleared title is never
     * shown blank.
     */
    private void setTitle() {
        customPrefs = new CustomPrefs(context);
        String savedTitle = customPrefs.getRegionListDashboard();
        if(savedTitle.equals("")){
            title.setText("Region List Dashboard");
        }else{
            title.setText(savedTitle);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stores true under the same key that onResume checks before fetching.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any open snackbar, such as "No data to display", when the screen leaves the
        // foreground.
        Util.dismissSnackBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle();
        // Once setData has added a watcher, clearing the search text re-filters with "", which
        // every name contains, so the full dataList shows again.
        searchView.setText("");
        tvDateShift.setText(AppState.dateText);
        // The icon is chosen by comparing with the literal "Morning"; any other value shows the
        // moon.
        if(AppState.shiftText.equals("Morning")){
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        }else{
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        }

        Intent i = getIntent();
        callingActivity = i.getStringExtra("calling_activity");

        refreshingData = false;
        // Skips the fetch when BACK_PRESSED is true. onCreate sets it to false and onBackPressed
        // sets it to true.
        if (!prefs.getBoolean(AppState.BACK_PRESSED, false)) {
            fetchServerData();
        }
    }

    /**
     * The shift id comes from Util.getShiftId(), and the date is the current AppState.dateText.
     */
    private void fetchServerData() {
        Util.dismissSnackBar();
        getAllRegions(Util.getShiftId(), AppState.dateText);
    }

    /**
     * The URL is REGION_LIST_SUMMARY followed by shiftId, "&date=" and date. For shift id "1" and
     * date text D it is REGION_LIST_SUMMARY + "1&date=" + D. When offline no request is sent, so
     * neither callback runs; the spinner and flag are reset here instead.
     */
    public void getAllRegions(String shiftId, String date) {
        JSONObject jsonBody = new JSONObject();
        TAG = AppState.REGION_OVERVIEW_LIST;
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.REGION_LIST_SUMMARY + shiftId+"&date="+date, AppState.GET, jsonBody);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            refreshingData = false;
            Util.toast(context, AppState.NO_INTERNET);
        }
    }

    /**
     * Online, a logout POST is sent with an empty body, and both onResponse and onErrorResponse
     * end in the local logout(). Offline, the local logout runs at once.
     */
    public void logout(View v) {
        JSONObject jsonBody = new JSONObject();
        TAG = "logout";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.URL_LOGOUT, AppState.POST, jsonBody);
        }else {
            logout();
        }
    }

    /**
     * Builds a new popup on each call and points the tvShift and tvDate fields at its views, so
     * changeShift needs this method to have run first.
     */
    public void displayPopup(View v) {
        View popupLayout = LayoutInflater.from(context).inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = (TextView) popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = (TextView) popupLayout.findViewById(R.id.tv_date);
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Drops the popup below the header on the right. The transparent
        // background lets an outside touch close it.
        popupWindow.showAsDropDown(layoutHeader, 0, 0, Gravity.RIGHT);
        tvDate.setText(AppState.dateText);
        tvShift.setText(AppState.shiftText);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                logout(null);
            }
        });
        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date option opens the date screen and then closes the popup. The shift
                // option leaves the popup open so that it shows the new shift.
                goToDateShift(v);
                popupWindow.dismiss();
            }
        });
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShift(v);
            }
        });
    }

    /**
     * Toggles AppState.shiftText: MORNING becomes EVENING, and any other value becomes MORNING.
     * Then it refetches for the new shift.
     */
    public void changeShift(View v){
        if(AppState.shiftText.equals(AppState.MORNING)){
            tvShift.setText("Evening");
            AppState.shiftText = AppState.EVENING;
        }else{
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }
        fetchServerData();
    }

    /**
     * Called after each successful setData. The watcher reads the dataList and adapter fields at
     * each keystroke, so it filters the most recently loaded list.
     */
    private void setTextWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<RegionOverviewListPOJO> filteredList = new ArrayList<>();
                for (RegionOverviewListPOJO region : dataList) {
                    // Case-insensitive substring match. For example, "EA" matches "East" and
                    // "North East" but not "West".
                    if (region.getRegionName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filteredList.add(region);
                    }
                }
                // dataList itself is never narrowed, so deleting characters widens the result
                // again.
                adapter.notifyDataChanged(filteredList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void goToHomePage(View v) {
        // Finishing this activity keeps it from staying in the back stack behind the map screen.
        startActivity(new Intent(context,RegionCircleMapActivity.class));
        finish();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On each touch-down while the title editor has focus, the current title is saved.
        // customPrefs is set by setTitle in onResume before any touch arrives. A touch outside the
        // title's visible rect also clears its focus and hides the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                if (v.getId() == R.id.tv_head) {
                    customPrefs.setRegionListDashboard(title.getText().toString());
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        // The event always goes on to normal dispatch, so this check never consumes a touch.
        return super.dispatchTouchEvent(event);
    }

    public void goToDateShift(View view) {
        Intent intent = new Intent(this, UtilDateActivity.class);
        // Request code 2 is the code onActivityResult matches.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // The date text is updated only on RESULT_OK, but the shift icon below is refreshed
            // for any result code.
            if (resultCode == Activity.RESULT_OK) {
                tvDateShift.setText(AppState.dateText);
            }
            if(AppState.shiftText.equals("Morning")){
                imShift.setBackground(getResources().getDrawable(R.drawable.morning));
            }else{
                imShift.setBackground(getResources().getDrawable(R.drawable.moon));
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        swipeRefreshLayout.setRefreshing(false);
        refreshingData = false;
        if (progress != null) {
            dismissProgress();
        }
        // Prints the error text; it is the same string the login-page check below searches.
        System.out.print("error" + volleyError.toString());
        // A failed logout still ends the session locally, as it does offline. The server answered
        // with its login page: the session has expired, log in again
        if (TAG.equals("logout")) {
            logout();
        } else if (volleyError.toString().contains("Value <html><head><title>Login")) {
            // Re-login runs in LoginTask, which reports back through onSuccess.
            new LoginTask(context, this).execute();
        }
    }

    /**
     * Clears login_status, opens the login screen and finishes this activity, so back does not
     * return here.
     */
    private void logout() {
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object o) {
        // Stops the swipe spinner and ends the refresh; onErrorResponse does the same.
        swipeRefreshLayout.setRefreshing(false);
        refreshingData = false;
        if (progress != null) {
            dismissProgress();
        }
        if (TAG.equals("logout")) {
            logout();
        }else {
            // The raw response is stored through JsonUtil first, and setData then reads the parsed
            // list back from there. A reply without a body arrives as null and is stored as no list.
            JsonUtil.setRegionOverviewList(String.valueOf(o));
            setData();
        }
    }

    /**
     * Each successful load builds a new adapter and layout manager over the new list. Any
     * exception is printed and swallowed, which leaves the screen as it was.
     */
    public void setData() {
        try {
            List<RegionOverviewListPOJO> list = JsonUtil.getRegionOverviewList();
            // A null list means the stored response gave no regions. A snackbar is shown instead,
            // and any adapter from an earlier load stays in place, with the dataList it searches.
            if (list != null) {
                dataList = list;
                adapter = new RegionListOverviewAdapter(this, dataList);
                adapter.setCCOnItemClickListener(this);
                // Setting a new LinearLayoutManager on every load replaces the one from the
                // previous load.
                ccListRV.setLayoutManager(new LinearLayoutManager(this));
                ccListRV.setAdapter(adapter);
                setTextWatcher();
            } else {
                Util.displaySnackBar(findViewById(R.id.coordinator_layout), "No data to display");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayProgress() {
        // During a pull-to-refresh the swipe spinner shows progress, so the dialog is skipped.
        // refreshingData is reset to false in onResume and when the refresh ends.
        if (!refreshingData) {
            try {
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called whether or not the dialog was shown; exceptions from dismiss are caught and printed.
     */
    private void dismissProgress() {
        try {
            progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(boolean success) {
        if (success) {
            onResume();
        }
    }


    @Override
    public void onItemClick(String regionId, String regionName) {
        // Saves the chosen region under "regionId" and "regionName", with two separate commits,
        // before opening CCActivity.
        prefs.edit().putString("regionId", regionId).commit();
        prefs.edit().putString("regionName", regionName).commit();
        Intent i =  new Intent(context, CCActivity.class);
        startActivity(i);
    }

    @Override
    public void onRefresh() {
        // The flag is set before fetching so that displayProgress leaves the swipe spinner as the
        // only progress indicator.
        refreshingData = true;
        fetchServerData();
    }
}
