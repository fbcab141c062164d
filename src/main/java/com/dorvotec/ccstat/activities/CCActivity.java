/*
 * Shows a list of centers loaded from a server for the date and shift in AppState, optionally
 * narrowed to the region saved in default preferences. It also lets the user filter that list,
 * change its text size, switch shift or date, and log out. onResume calls fetchServerData, which
 * picks the region or all-regions request; both send a Volley request with this activity as
 * listener and record the request kind in TAG. onResponse and onErrorResponse branch on TAG.
 * Logout replies end the session, and list replies are parsed through JsonUtil into dataList,
 * which feeds the adapter and the search filter.
 */
package com.dorvotec.ccstat.activities;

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
import com.dorvotec.ccstat.adapters.CCAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.CCListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance serves as click, Volley reply, re-login and swipe listener, so every server reply
 * for this screen comes back through onResponse or onErrorResponse here.
 */
public class CCActivity extends AppCompatActivity
        implements CCAdapter.OnClickCCItemListner, Response.Listener,
        Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView ccListRV;
    List<CCListPOJO> dataList;
    CCAdapter ccAdapter;
    EditText searchView, title;
    CustomPrefs customPrefs;
    TextView regionView, tvDateShift;
    private TextView tvShift, tvDate;
    PopupWindow popupWindow;
    SharedPreferences prefs;
    String regionId, regionName;
    ImageView settings, imShift;
    ImageView zoom;
    Context context = this;
    int click = 0;
    /**
     * Set true only by onRefresh so displayProgress skips the dialog while the swipe spinner is
     * already showing; onResume sets it back to false.
     */
    boolean refreshingData;
    /**
     * Size code handed to the adapter: 1, 2 and 3 come from the popup's large, normal and small
     * rows, and 1 is the start value.
     */
    int textSize;
    SwipeRefreshLayout swipeRefreshLayout;

    AlertDialog progress;
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    RequestQueue mQueue;
    /**
     * Holds only the kind of the most recently sent request ("ccList", "filteredCCList" or
     * "logout"), and replies are read according to it.
     */
    String TAG;
    private ImageView ivLogo, ivlactalis, ivlogoDynamic;
    private LinearLayout layoutHeader, layoutDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeComponents();

    }

    private void initializeComponents() {
        setContentView(R.layout.activity_cc);
        View head = findViewById(R.id.top);
        tvDateShift = (TextView) head.findViewById(R.id.tvDateShift);
        title = (EditText) head.findViewById(R.id.tv_head);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        settings = (ImageView) head.findViewById(R.id.settings_iv);
        zoom = (ImageView) findViewById(R.id.zoom);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        searchView = (EditText) findViewById(R.id.et_search);
        regionView = (TextView) findViewById(R.id.region_id);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Cleared on each creation so the first onResume loads the list; onBackPressed sets it,
        // and onResume skips fetching while it is true.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        setTitle();
        textSize = 1;
        responseListner = this;
        responseErrorListner = this;

        /*--POPUP--*/
        View popup = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        LinearLayout largeLayout = (LinearLayout) popup.findViewById(R.id.large);
        LinearLayout normalLayout = (LinearLayout) popup.findViewById(R.id.normal);
        LinearLayout smallLayout = (LinearLayout) popup.findViewById(R.id.small);
        // The text-size popup is created once here and stays in popupWindow; displayPopup keeps
        // the settings popup in a local of its own, so zoom always shows the text sizes.
        popupWindow = new PopupWindow(popup, 350, 300);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        largeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = 1;
                enlargeViews();
            }
        });
        normalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = 2;
                enlargeViews();
            }
        });
        smallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textSize = 3;
                enlargeViews();
            }
        });


        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        zoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                popupWindow.showAsDropDown(zoom);
            }
        });
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);
        layoutDate = (LinearLayout) findViewById(R.id.date_layout);
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);

        // With the preference on, the static logo is swapped for images read from logo1.png and
        // logo2.png, each only if its file exists; a missing file leaves that view without a new
        // image. The date row is hidden in both branches.
        if (new CustomPrefs(this).getThirumalalogoStatus()) {
            ivLogo.setVisibility(View.GONE);
            ivlogoDynamic.setVisibility(View.VISIBLE);
            File dir = Util.getFilePath("logo1.png");
            File dirLogo = Util.getFilePath("logo2.png");

            if (dir.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(dir.getAbsolutePath());
                ivlogoDynamic.setImageBitmap(myBitmap);
            }
            if (dirLogo.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(dirLogo.getAbsolutePath());
                ivlactalis.setImageBitmap(myBitmap);
            }

            ivlactalis.setVisibility(View.VISIBLE);
            layoutDate.setVisibility(View.GONE);

        } else {
            ivLogo.setVisibility(View.VISIBLE);
            ivlogoDynamic.setVisibility(View.GONE);
            ivlactalis.setVisibility(View.GONE);
            layoutDate.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the size popup first, so a single tap both picks the size and closes the popup.
     */
    private void enlargeViews() {
        popupWindow.dismiss();
        // Passing null with the new size asks the adapter to redraw its current items at that
        // size; before any list has loaded there is no adapter to redraw.
        if (ccAdapter != null)
            ccAdapter.notifyDataChanged(null, textSize);
    }

    /**
     * An empty saved title falls back to DEFAULT_CC; edits typed into the title are written back
     * by dispatchTouchEvent.
     */
    private void setTitle() {
        customPrefs = new CustomPrefs(context);
        String savedTitle = customPrefs.getCC();
        if (savedTitle.equals("")) {
            title.setText(customPrefs.DEFAULT_CC);
        } else {
            title.setText(savedTitle);
        }
    }

    /**
     * Filters always against the full dataList, not the last filtered result, so deleting
     * characters widens the match again; an empty query matches every item because contains("") is
     * true.
     */
    private void setTextWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<CCListPOJO> filteredList = new ArrayList<CCListPOJO>();
                for (CCListPOJO ccItem : dataList) {
                    // The name test ignores case but the id test does not: typing "ab" matches a
                    // name "Cab Road", and typing "1" matches an id "C100".
                    if (ccItem.getCenterName().toLowerCase().contains(s.toString().toLowerCase())
                            || ccItem.getCenterId().contains(s.toString())) {
                        filteredList.add(ccItem);
                    }
                }
                ccAdapter.notifyDataChanged(filteredList, textSize);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Finishes this screen so going back from the map does not return here.
     */
    public void goToHomePage(View v) {
        startActivity(new Intent(context, RegionCircleMapActivity.class));
        finish();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On every touch down while the title has focus, the current title text is saved first;
        // focus and keyboard are dropped only when the touch lands outside the title's on-screen
        // rectangle.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getId() == R.id.tv_head) {
                customPrefs.setCC(title.getText().toString());
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches the view it landed on.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.dismissSnackBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the flag is written as this screen is being closed.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the search text fires an attached watcher with an empty query, which puts the
        // full list back.
        searchView.setText("");
        tvDateShift.setText(AppState.dateText);
        // Only the exact text "Morning" picks the morning icon; any other shift text shows the
        // moon icon.
        if (AppState.shiftText.equals("Morning")) {
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        } else {
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        }
        regionName = prefs.getString("regionName", "");
        // An empty region id means no region is chosen, and fetchServerData then asks for all
        // centers.
        regionId = prefs.getString("regionId", "");

        refreshingData = false;
        if (!prefs.getBoolean(AppState.BACK_PRESSED, false)) {
            fetchServerData();
        }
    }

    /**
     * Both requests use the same base URL; the region request only adds "&groupList=" plus the id,
     * for example base + date + "&shift=" + shift + "&groupList=" + id. The region label is only
     * set when a region exists.
     */
    private void fetchServerData() {

        Util.dismissSnackBar();

        if (!regionId.equals("")) {
            regionView.setText(regionName);
            getFilteredCCList(AppState.dateText, regionId, Util.getShiftId());
        } else {
            getAllCCList(AppState.dateText, Util.getShiftId());

        }
    }

    private void getAllCCList(String date, String shift) {
        JSONObject jsonBody = new JSONObject();
        String url = AppState.URL_FILTERED_CC_LIST + date + "&shift=" + shift;

        TAG = "ccList";
        if (Util.networkConnected(context)) {
            displayProgress();
            // The request goes out with AppState.globalContext, and the returned queue is kept in
            // mMQueue.
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            // Offline, the swipe spinner is stopped here because no reply will come to stop it.
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context, AppState.NO_INTERNET);
        }
    }

    private void getFilteredCCList(String date, String regionId, String shiftID) {
        JSONObject jsonBody = new JSONObject();
        String url = AppState.URL_FILTERED_CC_LIST + date + "&shift=" + shiftID + "&groupList=" + regionId;
        TAG = "filteredCCList";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context, AppState.NO_INTERNET);
        }
    }

    /**
     * Online, a POST is sent and either its reply or its error ends in the local logout; offline,
     * the session is ended locally at once.
     */
    public void logout(View v) {
        JSONObject jsonBody = new JSONObject();

        TAG = "logout";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.URL_LOGOUT, AppState.POST, jsonBody);
        } else {
            logout();
        }
    }

    /**
     * A new settings popup is built on each call and dropped under the header, aligned right.
     * tvShift and tvDate are fields so changeShift can update the label in the popup that is open.
     */
    public void displayPopup(View v) {
        View popupLayout = LayoutInflater.from(context).inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = (TextView) popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = (TextView) popupLayout.findViewById(R.id.tv_date);
        final PopupWindow popupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
                goToDateShift(v);
                popupWindow.dismiss();
            }
        });
        // The shift row leaves the popup open, so the user sees its label flip after each tap.
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShift(v);
            }
        });
    }

    public void changeShift(View v) {
        // Toggles the shared AppState shift between the MORNING and EVENING constants and reloads
        // the list for the new shift right away.
        if (AppState.shiftText.equals(AppState.MORNING)) {
            tvShift.setText("Evening");
            AppState.shiftText = AppState.EVENING;
        } else {
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }
        fetchServerData();
    }

    public void goToDateShift(View view) {
        Intent intent = new Intent(this, UtilDateActivity.class);
        // Request code 2 is the one onActivityResult checks.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The date text is refreshed only on RESULT_OK, but the shift icon is refreshed for any
        // result of this request. onResume follows and reloads the list unless the back flag is
        // set.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                tvDateShift.setText(AppState.dateText);
            }

            if (AppState.shiftText.equals("Morning")) {
                imShift.setBackground(getResources().getDrawable(R.drawable.morning));
            } else {
                imShift.setBackground(getResources().getDrawable(R.drawable.moon));
            }
        }
    }

    public void goToRegionActivity(View view) {
        Intent intent = new Intent(this, RegionActivity.class);
        startActivity(intent);
    }


    @Override
    public void onCCItemClick(String ccID, String ccName) {
        // The chosen id and name are stored in preferences and AppState before RouteActivity
        // opens, so the next screen can read them.
        prefs.edit().putString("ccId", ccID).commit();
        prefs.edit().putString("ccName", ccName).commit();
        AppState.selectedCCId = ccID;
        Intent intent = new Intent(this, RouteActivity.class);
        startActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The spinner and dialog are stopped on every error, as in onResponse.
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        // A failed logout still ends the session locally, as it does offline.
        if (TAG.equals("logout"))
            logout();
        else if (volleyError.toString().contains("Value <html><head><title>Login")) {
            new LoginTask(context, this).execute();
        }
    }

    private void logout() {
        // Clearing login_status and finishing this screen means going back from the login screen
        // does not return here.
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object o) {
        // The swipe spinner is stopped on every reply, as it is in onErrorResponse.
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        if (TAG.equals("logout")) {
            logout();
        } else {
            // JsonUtil keeps the parsed list, and getCCList returns it.
            JsonUtil.setCCList(o.toString());
            dataList = JsonUtil.getCCList();
            // When checkEmptyList accepts the list, a new adapter is built each time and the
            // search watcher is attached to the new data.
            if (Util.checkEmptyList(dataList)) {
                ccAdapter = new CCAdapter(this, dataList);
                ccAdapter.setCCOnItemClickListener(this);
                ccListRV.setLayoutManager(new LinearLayoutManager(this));
                ccListRV.setAdapter(ccAdapter);
                setTextWatcher();
            } else {
                // dataList can be null when parsing yields nothing, and there is no adapter while
                // no list has come yet, so it is only cleared and pushed to the adapter when both
                // exist.
                if (dataList != null && ccAdapter != null) {
                    dataList.clear();
                    ccAdapter.notifyDataChanged(dataList, textSize);
                }

                Util.displaySnackBar(findViewById(R.id.coordinator_layout), "No items to display");
            }
        }
    }

    private void displayProgress() {
        // During a swipe refresh no dialog is shown. An exception from show, for example once the
        // window is gone, is printed and ignored.
        if (!refreshingData) {
            try {
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissProgress() {
        // Any exception from dismiss is printed and ignored, as in displayProgress.
        try {
            progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(boolean success) {

        // After a successful re-login, onResume is run again, which resets the search and
        // refetches unless the back flag is set; a failure does nothing.
        if (success) {
            onResume();
        }
    }

    @Override
    public void onRefresh() {
        // Setting the flag before fetching keeps the dialog hidden, since the swipe spinner
        // already shows progress.
        refreshingData = true;
        fetchServerData();
    }
}
