/*
 * Shows the routes of the stored collection centre for the current date and shift, fetched from
 * the server as a JSON summary. The user can filter them by name and pick one, which is saved to
 * default shared preferences before the screen closes. onResume, a pull-to-refresh and a shift
 * change in the settings popup all go through fetchServerData, and onResume skips it while the
 * shared back-pressed flag is set. Route and logout requests share one listener pair, and the TAG
 * field tells their replies apart. A session-expired error starts a LoginTask, whose success runs
 * onResume again to refetch.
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
import android.view.WindowManager;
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
import com.dorvotec.ccstat.adapters.RouteSearchAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.RouteListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSearchActivity extends AppCompatActivity implements RouteSearchAdapter.OnClickCCItemListner, Response.Listener, Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener {
    Context context = this;
    RecyclerView ccListRV;
    EditText searchView;
    /**
     * Serves as the Volley request tag and as the marker that onResponse and onErrorResponse read
     * to tell a logout reply from a route-list reply.
     */
    String TAG = "routeList";
    ImageView settings;
    EditText title;
    CustomPrefs customPrefs;
    AlertDialog progress;
    RequestQueue mQueue;
    SharedPreferences prefs;
    /**
     * Full unfiltered list from the last successful response; the search filter always reads from
     * this, never from the adapter's current contents.
     */
    List<RouteListPOJO> dataList;
    RouteSearchAdapter routeAdapter;
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    String ccId;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView  tvDateShift;
    ImageView imShift;
    PopupWindow popupWindow;
    private TextView tvDate, tvShift;
    int click = 0;
    /**
     * Set by onRefresh and cleared in onCreate and onResume; while true, displayProgress shows no
     * dialog because the swipe spinner already shows progress.
     */
    boolean refreshingData;
    private LinearLayout layoutHeader;
    private ImageView ivLogo, ivlactalis;
    private LinearLayout layoutDate;
    private ImageView ivlogoDynamic;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_search);
        View head=findViewById(R.id.top);
        title= (EditText) head.findViewById(R.id.tv_head);
        tvDateShift= (TextView) head.findViewById(R.id.tvDateShift);
        imShift= (ImageView) head.findViewById(R.id.imShift);
        settings= (ImageView) head.findViewById(R.id.settings_iv);
        ccListRV =(RecyclerView) findViewById(R.id.rvCc);
        searchView=(EditText)findViewById(R.id.et_search);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        responseListner = this;
        responseErrorListner = this;
        setTitle();
        // Read only once here; with the empty default, fetchServerData never sends a request for
        // this screen.
        ccId = prefs.getString("ccId","");
        // Clears the shared back-pressed flag so the onResume that follows creation fetches
        // routes.
        prefs.edit().putBoolean(AppState.BACK_PRESSED,false).commit();
        refreshingData = false;

        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);

        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);

        layoutDate = (LinearLayout) findViewById(R.id.date_layout);
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);

        // With this setting on, images stored as logo1.png and logo2.png replace the built-in logo
        // when the files exist; a missing file leaves its view visible but without an image set
        // here. The date layout is hidden in both branches.
        if(new CustomPrefs(this).getThirumalalogoStatus()) {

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
        }else{
            ivLogo.setVisibility(View.VISIBLE);
            ivlogoDynamic.setVisibility(View.GONE);
            ivlactalis.setVisibility(View.GONE);
            layoutDate.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        searchView.setText("");
        tvDateShift.setText(AppState.dateText);
        // Any shift text other than "Morning" shows the moon icon.
        if(AppState.shiftText.equals("Morning")) {
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        }
        else {
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        }
        refreshingData = false;
        // No fetch while the back-pressed flag is set; onCreate and onCCItemClick clear it.
        if(!prefs.getBoolean(AppState.BACK_PRESSED,false)) {
            fetchServerData();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        prefs.edit().putBoolean(AppState.BACK_PRESSED,true).commit();
    }

    private void fetchServerData(){
        Util.dismissSnackBar();
        // With no stored ccId (the default is "") no request is made, the list stays as it is and a
        // pull's spinner stops.
        if(!ccId.equals(""))
            getRoutesByCCId(ccId,AppState.dateText,Util.getShiftId());
        else
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a GET URL of the form base + ccId + "/routes/collections/summary?collDate=" + date +
     * "&&shift=" + shiftId and sends it with an empty JSON body. For ccId "12", the path part
     * reads "12/routes/collections/summary". Offline, nothing is sent, the spinner stops and a
     * toast is shown.
     */
    private void getRoutesByCCId(String ccId,String date ,String shiftId) {
        JSONObject jsonBody = new JSONObject();
        String url=AppState.URL_ROUTE_LIST+ccId+"/routes/collections/summary?collDate="+date+"&&shift="+shiftId;
        if(Util.networkConnected(context)){
            displayProgress();
            // Resets the tag in case an earlier logout set it, so this reply goes to the
            // route-list branch of onResponse.
            TAG="routeList";
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext,(TAG), responseListner, responseErrorListner,
                    url,AppState.GET, jsonBody);
        }
        else {
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context,AppState.NO_INTERNET);
        }
    }

    /**
     * Posts an empty body to the logout URL. On success, on failure and when offline, the local
     * session ends through logout(). The tag is set before the connectivity check.
     */
    public void logout(View v){
        JSONObject jsonBody = new JSONObject();
        TAG="logout";
        if(Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, (TAG), responseListner, responseErrorListner,
                    AppState.URL_LOGOUT, AppState.POST, jsonBody);
        }
        else {
            logout();
        }
    }

    /**
     * Builds a new popup on each call and keeps it and its date and shift views in fields, which
     * changeShift writes to. The date row is hidden, but its text is still filled in.
     */
    public void displayPopup(View v) {
        View popupLayout = LayoutInflater.from(context).inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        popupWindow = new PopupWindow(popupLayout, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = (TextView) popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = (TextView) popupLayout.findViewById(R.id.tv_date);

        layoutDate.setVisibility(View.GONE);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Anchored under the header on the right; outside touches close it because it is
        // focusable on a transparent background.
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

        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShift(v);
            }
        });
    }

    /**
     * Toggles AppState.shiftText, where any value other than MORNING becomes MORNING, then
     * refetches for the new shift. tvShift must already have been bound by displayPopup. The
     * header shift icon is not changed here, only in onResume.
     */
    public  void changeShift(View v){
        if(AppState.shiftText.equals(AppState.MORNING)) {
            AppState.shiftText=AppState.EVENING;
            tvShift.setText("Evening");
        } else {
            AppState.shiftText=AppState.MORNING;
            tvShift.setText("Morning");
        }
        fetchServerData();
    }

    /**
     * On each change, matches every route in dataList whose lower-cased name contains the
     * lower-cased query and passes the matches to the adapter. For example, "no" keeps "North" and
     * "Panorama", and an empty query keeps every route.
     */
    private void setTextWatcher(){
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                List<RouteListPOJO> filteredList = new ArrayList<>();
                for(RouteListPOJO agent : dataList)
                {
                    if(agent.getName().toLowerCase().contains(s.toString().toLowerCase()))
                    {
                        filteredList.add(agent);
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
     * Finishing here keeps back navigation from the map from returning to this screen.
     */
    public void goToHomePage(View v) {
        startActivity(new Intent(context, RegionCircleMapActivity.class));
        finish();
    }

    /**
     * Falls back to the CustomPrefs default when no route title has been saved, that is, when the
     * stored value is empty.
     */
    private void setTitle() {
        customPrefs=new CustomPrefs(context);
        String savedTitle=customPrefs.getRoute();
        if(savedTitle.equals("")) {
            title.setText(customPrefs.DEFAULT_ROUTE);
        }else{
            title.setText(savedTitle);
        }
    }


    /**
     * On each touch-down while the editable header title has focus, the title's current text is
     * saved as the route. A touch outside the title's on-screen bounds also clears its focus and
     * hides the keyboard. The event is then always passed on to normal dispatch.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getId() == R.id.tv_head) {
                customPrefs.setRoute(title.getText().toString());
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Each value is committed separately before the screen finishes. Clearing the back-pressed
     * flag means the flag no longer suppresses fetching in onResume.
     */
    @Override
    public void onCCItemClick(String routeName, String routeId) {
        prefs.edit().putString("routeId",routeId).commit();
        prefs.edit().putString("routeName",routeName).commit();
        prefs.edit().putBoolean(AppState.BACK_PRESSED,false).commit();
        finish();
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        // A failed logout still ends the session locally, as it does offline.
        if (TAG.equals("logout"))
            logout();
        // A session-expired response comes back as an HTML login page, so the parse error text
        // contains that page's title; only then is a silent re-login started, and other errors
        // just close the progress dialog and the swipe spinner.
        else if (volleyError.toString().contains("Value <html><head><title>Login")) {
            new LoginTask(context, this).execute();
        }
    }

    /**
     * Marks the user logged out in preferences, opens the login screen and finishes this one.
     */
    private void logout() {
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object response) {
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        // One listener serves both requests, and TAG tells them apart: logout(View) sets it to
        // "logout" before sending and getRoutesByCCId sets it back, so a response is handled as
        // the kind of request sent last.
        if(TAG.equals("logout")) {
            logout();
        } else {
            try {
                JSONObject jsonObj = new JSONObject(response.toString());
                // optJSONArray returns null when "data" is missing or not an array. In that case
                // the old list and adapter stay, and a snackbar reports that there is nothing to
                // show.
                JSONArray jsonArray = jsonObj.optJSONArray("data");
                if (jsonArray != null) {
                    // The array goes through JsonUtil as a string and comes back as RouteListPOJO
                    // objects. Every successful fetch installs a new adapter and layout manager.
                    // The search watcher is attached only after that, so dataList is always set
                    // before a filter runs.
                    JsonUtil.setRouteList(jsonArray.toString());
                    dataList = JsonUtil.getRouteList();
                    routeAdapter = new RouteSearchAdapter(context, dataList);
                    routeAdapter.setCCOnItemClickListener(this);
                    ccListRV.setLayoutManager(new LinearLayoutManager(this));
                    ccListRV.setAdapter(routeAdapter);
                    setTextWatcher();
                } else {
                    Util.displaySnackBar(findViewById(R.id.coordinator_layout), "No items to display");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Exceptions from showing the dialog are logged and ignored.
     */
    private void displayProgress(){
        if(!refreshingData) {
            try {
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called only when progress is non-null; exceptions from dismissing are logged and ignored.
     */
    private void dismissProgress(){
        try{
            progress.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * LoginTask calls this after a silent re-login. On success, onResume runs again and refetches
     * unless the back-pressed flag is set; on failure the screen stays as it is.
     */
    @Override
    public void onSuccess(boolean success) {
        if(success) {
            onResume();
        }
    }

    /**
     * Marks the fetch as a refresh so no dialog appears, then fetches again for the same ccId,
     * date and current shift.
     */
    @Override
    public void onRefresh() {
        refreshingData = true;
        fetchServerData();
    }

}
