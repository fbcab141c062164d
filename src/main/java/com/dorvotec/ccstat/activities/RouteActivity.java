/*
 * Shows the routes of the collection centre saved in default shared preferences, for the date and
 * shift held in AppState. onResume reads the saved ids and, depending on the back-pressed flag and
 * on which picker was opened last, calls fetchServerData, which sends a request through
 * HttpRequestCall. The reply or error comes back to this activity's onResponse or onErrorResponse.
 * A route-list reply rebuilds the adapter and attaches the search filter, and tapping a route
 * stores it and opens AgentActivity. A pull-to-refresh or a successful re-login runs the same
 * fetch again.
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
import com.dorvotec.ccstat.adapters.RouteAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.RouteListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own listener for adapter clicks, request replies and errors, LoginTask results and
 * pull-to-refresh, so every callback arrives on the methods below.
 */
public class RouteActivity extends AppCompatActivity implements RouteAdapter.OnClickCCItemListner, Response.Listener, Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Both ids are read again from prefs on each onResume; an empty string means nothing has been
     * chosen.
     */
    String CC_ID;
    String REGION_ID;
    RequestQueue mQueue;
    /**
     * Also passed to HttpRequestCall as the request tag.
     */
    String TAG = "routeList";
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    SharedPreferences prefs;
    EditText title;
    RecyclerView ccListRV;
    AlertDialog progress;
    String ccName;
    Context context = this;
    List<RouteListPOJO> dataList;
    RouteAdapter routeAdapter;
    EditText searchView;
    CustomPrefs customPrefs;
    TextView regionView;
    TextView ccView;
    int click = 0;
    PopupWindow popupWindow;
    private TextView tvShift;
    private TextView tvDate;
    View head;
    TextView tvDateShift;
    ImageView imShift;
    SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout layoutHeader;
    /**
     * goToRegionActivity and goToCCActivity set this before leaving. onResume uses it on return:
     * "" (first show) or "cc" fetches routes, while "region" clears the CC label and hides the
     * list until a CC is picked.
     */
    String selectedTag = "";
    /**
     * onRefresh sets this so that displayProgress skips the dialog while the swipe spinner shows.
     * It stays true until the next onResume resets it.
     */
    boolean refreshingData;
    private ImageView ivLogo,ivlactalis,ivlogoDynamic;
    private LinearLayout layoutDate;
    ImageView settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        initializeComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the query runs any attached filter with an empty string, which every name
        // contains, so the full list is shown again.
        searchView.setText("");
        CC_ID = prefs.getString("ccId", "");
        REGION_ID = prefs.getString("regionId", "");
        ccName = prefs.getString("ccName", "");
        String regionName = prefs.getString("regionName", "");
        tvDateShift.setText(AppState.dateText);
        // Any shift text other than the literal "Morning" gets the moon icon.
        if(AppState.shiftText.equals("Morning"))
        imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        else
        imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        if (!REGION_ID.equals("")) {
            regionView.setText(regionName);
        }
        refreshingData = false;
        // initializeComponents clears this flag and onBackPressed sets it. While it is true the
        // screen keeps its current contents and sends no request.
        if(!prefs.getBoolean(AppState.BACK_PRESSED, false)) {
            if(selectedTag.equals("cc") || selectedTag.equals("")) {
                fetchServerData();
            }
            else {
                ccView.setText("Select CC");
                ccListRV.setVisibility(View.GONE);
            }
        }
    }

    private void fetchServerData() {
        Util.dismissSnackBar();
        // With no saved CC id there is nothing to query, so the screen keeps whatever it showed
        // before and a pull's spinner stops.
        if (!CC_ID.equals("")) {
            ccView.setText(ccName);
            getRoutesByCCId(CC_ID, AppState.dateText, Util.getShiftId());
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * While the editable title has focus, each touch-down saves its text to CustomPrefs. A touch
     * outside the title's visible bounds also drops focus and hides the keyboard. The event is
     * always passed on to super, so normal dispatch continues.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null) {
                try {
                    if (v.getId() == R.id.tv_head) {
                        customPrefs.setRoute(title.getText().toString());
                        Rect outRect = new Rect();
                        v.getGlobalVisibleRect(outRect);
                        if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            v.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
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
        // Written after super.onBackPressed; commit writes synchronously, so the flag is stored
        // before the next screen resumes.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    /**
     * Called from onCreate, so prefs and every view are assigned before onResume first reads them.
     */
    private void initializeComponents() {
        head = findViewById(R.id.top);
        title = (EditText) head.findViewById(R.id.tv_head);
        regionView = (TextView) findViewById(R.id.region_id);
        ccView = (TextView) findViewById(R.id.cc_id);
        searchView = (EditText) findViewById(R.id.et_search);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        tvDateShift = (TextView)head.findViewById(R.id.tvDateShift);
        imShift = (ImageView)head.findViewById(R.id.imShift);
        settings = (ImageView)head.findViewById(R.id.settings_iv);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(RouteActivity.this);
        setTitle();

        // Both callbacks point at this activity, so every request's reply lands in onResponse or
        // onErrorResponse.
        responseListner = this;
        responseErrorListner = this;
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);

        layoutDate = (LinearLayout) findViewById(R.id.date_layout);
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);
        // Each logo file is decoded only if it exists; otherwise the view keeps whatever its
        // layout gives it. The date layout is hidden in both branches.
        if(new CustomPrefs(this).getThirumalalogoStatus()) {
            ivLogo.setVisibility(View.GONE);
            ivlogoDynamic.setVisibility(View.VISIBLE);
            File dir = Util.getFilePath("logo1.png");
            File dirLogo = Util.getFilePath("logo2.png");
            if(dir.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(dir.getAbsolutePath());
                ivlogoDynamic.setImageBitmap(myBitmap);
            }
            if(dirLogo.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(dirLogo.getAbsolutePath());
                ivlactalis.setImageBitmap(myBitmap);
            }
            ivlactalis.setVisibility(View.VISIBLE);
            layoutDate.setVisibility(View.GONE);
        }
        else {
            ivLogo.setVisibility(View.VISIBLE);
            ivlogoDynamic.setVisibility(View.GONE);
            ivlactalis.setVisibility(View.GONE);
            layoutDate.setVisibility(View.GONE);
        }
    }

    /**
     * An empty saved title falls back to CustomPrefs.DEFAULT_ROUTE.
     */
    private void setTitle() {
        customPrefs = new CustomPrefs(context);
        String savedTitle = customPrefs.getRoute();
        if (savedTitle.equals("")) {
            title.setText(customPrefs.DEFAULT_ROUTE);
        } else {
            title.setText(savedTitle);
        }
    }

    /**
     * Called after each successful route load, once dataList and routeAdapter are both set,
     * because onTextChanged uses both.
     */
    private void setTextWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters the full dataList rather than the last result, so deleting characters
                // widens the list again. Names match case-insensitively, ids only as typed: the
                // query "nor" keeps a route named "North Line" and one whose id contains "nor".
                final List<RouteListPOJO> filteredList = new ArrayList<>();
                for (RouteListPOJO route : dataList) {
                    final String text = route.getName().toLowerCase();
                    if (text.contains(s.toString().toLowerCase()) || route.getRouteid().contains(s.toString())) {
                        filteredList.add(route);
                    }
                }
                routeAdapter.notifyDataChanged(filteredList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * finish() takes this screen off the back stack, so Back from the home page does not return
     * here.
     */
    public void goToHomePage(View v) {
        Intent homePageIntent = new Intent(context, RegionCircleMapActivity.class);
        startActivity(homePageIntent);
        finish();
    }

    private void getRoutesByCCId(String ccId, String date, String shiftId) {
        JSONObject jsonBody = new JSONObject();
        // Built from the centre id, AppState.dateText and Util.getShiftId(): ccId "7" gives
        // URL_ROUTE_LIST + "7/routes/collections/summary?collDate=" + date + "&&shift=" + shift
        // id.
        String url = AppState.URL_ROUTE_LIST + ccId + "/routes/collections/summary?collDate=" + date + "&&shift=" + shiftId;
        if (Util.networkConnected(context)) {
            displayProgress();
            // TAG is reset before sending so that the reply is treated as a route list, even after
            // an earlier logout attempt.
            TAG = "routeList";
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context, AppState.NO_INTERNET);
        }

    }

    /**
     * When online, the session is ended on the server first; the reply or error then triggers the
     * local logout(). When offline, the local logout happens at once.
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
     * Builds a new popup on each call and reassigns tvShift and tvDate, which changeShift then
     * updates. The transparent background together with outside-touchable lets a tap outside close
     * the popup.
     */
    public void displayPopup(View v) {
        View popupLayout = LayoutInflater.from(context)
                .inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = (TextView)popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = (TextView)popupLayout.findViewById(R.id.tv_date);
         popupWindow = new PopupWindow(popupLayout,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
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
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open here, so its shift label changes in place while the list
                // reloads.
                changeShift(v);
            }
        });

    }

    /**
     * Depends on tvShift, which displayPopup sets first. Toggles the shared AppState.shiftText
     * between MORNING and EVENING, then refetches the routes for the new shift.
     */
    public void changeShift(View v) {
        if(AppState.shiftText.equals(AppState.MORNING)){
            tvShift.setText("Evening");
            AppState.shiftText = AppState.EVENING;
        }
        else {
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }
        fetchServerData();


    }
    /**
     * Request code 2 is the case that onActivityResult handles.
     */
    public void goToDateShift(View view) {
        Intent intent = new Intent(this, UtilDateActivity.class);
        startActivityForResult(intent,2);
    }

    /**
     * The tag is set before leaving so that onResume, on return, hides the list instead of
     * fetching it.
     */
    public void goToRegionActivity(View view) {
        selectedTag = "region";
        Intent intent = new Intent(this, RegionActivity.class);
        startActivity(intent);


    }

    public void goToCCActivity(View view) {
        selectedTag = "cc";
        Intent intent = new Intent(this, CCSearchActivity.class);
        startActivity(intent);


    }
    /**
     * The date label changes only on RESULT_OK, but the shift icon is redrawn on any result.
     * onResume runs after this and reloads the routes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (2):

                if (resultCode == RESULT_OK) {

                    tvDateShift.setText(AppState.dateText);
                }
                if(AppState.shiftText.equals("Morning"))
                imShift.setBackground(getResources().getDrawable(R.drawable.morning));
                else
                imShift.setBackground(getResources().getDrawable(R.drawable.moon));
            }
        }


    /**
     * The route is written to prefs with two separate commits and also kept in
     * AppState.selectedRouteId before AgentActivity opens.
     */
    @Override
    public void onCCItemClick(String routeID, String routeName) {
        prefs.edit().putString("routeId", routeID).commit();
        prefs.edit().putString("routeName", routeName).commit();
        AppState.selectedRouteId = routeID;
        Intent intent = new Intent(this, AgentActivity.class);
        startActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        System.out.print("error" + volleyError.toString());
        // A failed logout still ends the session locally, as it does offline.
        if (TAG.equals("logout"))
            logout();
        // Session expired: the server answered with its login page, so log in again
        else if (volleyError.toString().contains("Value <html><head><title>Login"))
            new LoginTask(context,this).execute();

    }

    /**
     * Clears login_status and replaces this screen with LoginActivity.
     */
    private void logout() {
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object o) {
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        // TAG doubles as a mode flag: logout(View) sets it to "logout" and getRoutesByCCId sets it
        // back to "routeList", so a reply is handled as the kind of request sent last.
        if (TAG.equals("logout")) {
            logout();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(o.toString());
                // optJSONArray gives null when "data" is missing or is not an array, and that case
                // takes the empty-list branch.
                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    JsonUtil.setRouteList(jsonArray.toString());
                    dataList = JsonUtil.getRouteList();
                    routeAdapter = new RouteAdapter(this, dataList);
                    routeAdapter.setCCOnItemClickListener(this);
                    ccListRV.setLayoutManager(new LinearLayoutManager(this));
                    ccListRV.setAdapter(routeAdapter);
                    ccListRV.setVisibility(View.VISIBLE);
                    setTextWatcher();
                }
                else {
                    // dataList is null until a load has succeeded; in that case only the snackbar
                    // appears.
                    if(dataList != null){
                        dataList.clear();
                        routeAdapter.notifyDataChanged(dataList);
                    }
                    Util.displaySnackBar(findViewById(R.id.coordinator_layout),"No items to display");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void displayProgress() {
        // Errors from showing the dialog are logged and ignored, so a failed show does not stop
        // the request.
        if (!refreshingData) {
            try {
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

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
    public void onRefresh() {
        refreshingData = true;
        fetchServerData();
    }
}
