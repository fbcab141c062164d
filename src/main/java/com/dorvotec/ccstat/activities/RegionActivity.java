/*
 * Shows a searchable, pull-to-refresh list of regions and records the one the user picks. Region
 * data comes from the list cached in JsonUtil when it has entries, otherwise from a Volley GET
 * whose reply reaches onResponse, is stored back into JsonUtil and is bound to a RegionAdapter by
 * setData. The TAG field tells the shared response and error callbacks whether a region load or a
 * logout is in flight. A settings popup changes the shared date and shift held in AppState, and a
 * preference flag set on back press keeps onResume from loading data.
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
import com.dorvotec.ccstat.adapters.RegionAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.RegionListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own item-click, Volley response, Volley error, LoginTask and swipe-refresh
 * listener, so every result comes back to a method of this one object.
 */
public class RegionActivity extends AppCompatActivity implements RegionAdapter.OnClickCCItemListner, Response.Listener, Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener {
    Context context = this;
    EditText searchView;
    TextView tvDateShift;
    List<RegionListPOJO> dataList;
    RegionAdapter adapter;
    RecyclerView ccListRV;
    CustomPrefs customPrefs;
    SharedPreferences prefs;
    int click = 0;
    PopupWindow popupWindow;
    RequestQueue mQueue;
    /**
     * Name of the last request sent; onResponse and onErrorResponse compare it with "logout" to
     * pick their branch, so each sender sets it before calling HttpRequestCall.
     */
    String TAG;
    AlertDialog progress;
    /**
     * Both listener fields point at this activity once onCreate assigns them; every request passes
     * them on.
     */
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    ImageView imShift;
    /**
     * Read from the "calling_activity" extra on each resume; null means the screen was opened only
     * to pick a region and return.
     */
    String callingActivity;
    ImageView settings;
    EditText title;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a swipe refresh is running, so displayProgress skips the dialog.
     */
    boolean refreshingData;
    private ImageView ivLogo, ivlactalis;
    private TextView tvDate;
    private TextView tvShift;
    private LinearLayout layoutDate;
    private LinearLayout layoutHeader;
    private ImageView ivlogoDynamic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_search);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        searchView = (EditText) findViewById(R.id.et_search);
        View head = findViewById(R.id.top);
        title = ((EditText) head.findViewById(R.id.tv_head));
        tvDateShift =  ((TextView) head.findViewById(R.id.tvDateShift));
        imShift =  ((ImageView) head.findViewById(R.id.imShift));
        settings =  ((ImageView) head.findViewById(R.id.settings_iv));
        progress = new SpotsDialogCustom(this, R.style.Custom);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Clearing the back-pressed flag lets the first onResume of a new instance load data.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        setTitle();

        responseListner = this;
        responseErrorListner = this;
        layoutHeader = findViewById(R.id.layout_header);
        ivLogo= findViewById(R.id.iv_logo);
        ivlactalis = findViewById(R.id.iv_lactalis);
        layoutDate = findViewById(R.id.date_layout);
        ivlogoDynamic = findViewById(R.id.iv_logo_dynamic);

        // With the flag on, the dynamic logo and the second logo come from the files logo1.png and
        // logo2.png when those exist; an absent file leaves that image view as it was. The date
        // layout is hidden in both branches.
        if (new CustomPrefs(this).getThirumalalogoStatus()){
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

    private void setTitle() {
        customPrefs = new CustomPrefs(context);
        String savedTitle = customPrefs.getRegion();
        // An empty saved region name falls back to the heading "Regions".
        if (savedTitle.equals("")) {
            title.setText("Regions");
        } else {
            title.setText(savedTitle);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the query runs the search watcher when one is attached, which hands the
        // adapter every region again, since each name contains an empty query.
        searchView.setText("");
        tvDateShift.setText(AppState.dateText);
        // Picks the sun or moon icon from the shared shift text; any value other than "Morning"
        // shows the moon.
        if (AppState.shiftText.equals("Morning")) {
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        } else {
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        }
        callingActivity = getIntent().getStringExtra("calling_activity");
        refreshingData = false;
        // After a back press the flag is true and no data is loaded or bound on this resume.
        if (!prefs.getBoolean(AppState.BACK_PRESSED, false))
            fetchServerData(false);
    }

    private void fetchServerData(boolean refreshList) {
        Util.dismissSnackBar();
        // The cache is used only when no refresh is asked for and it holds at least one region;
        // for example, onResume with ten cached regions binds them at once, while a swipe or shift
        // change always calls the server.
        if (!refreshList && (JsonUtil.getRegionList() != null && JsonUtil.getRegionList().size() > 0))
            setData();
        else
            getAllRegions();
    }

    public void getAllRegions() {
        JSONObject jsonBody = new JSONObject();
        TAG = AppState.REGION_LIST;
        // Offline, no request is sent: the swipe spinner stops, the refresh flag clears and a
        // toast tells the user. Online, the reply or error arrives later in onResponse or
        // onErrorResponse.
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.URL_REGION_LIST, AppState.GET, jsonBody);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            refreshingData = false;
            Util.toast(context, AppState.NO_INTERNET);
        }
    }

    /**
     * Without a network connection, the server call is skipped and the user is logged out locally
     * right away. Otherwise the local logout happens in onResponse, or in onErrorResponse if the
     * call fails.
     */
    public void logout(View v) {
        JSONObject jsonBody = new JSONObject();
        TAG = "logout";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.URL_LOGOUT, AppState.POST, jsonBody);
        } else
            logout();
    }

    public void displayPopup(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupLayout = layoutInflater.inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = popupLayout.findViewById(R.id.tv_date);
        // An outside-touchable popup with a transparent background closes when the user taps
        // outside it; it drops down from the header, aligned right.
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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

        // The shift item leaves the popup open so the new shift shown in tvShift stays visible.
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShift(v);

            }
        });
    }

    public void changeShift(View v) {
        // Toggles the shared shift between MORNING and EVENING, then forces a server reload for
        // the new shift, bypassing the cache.
        if (AppState.shiftText.equals(AppState.MORNING)) {
            tvShift.setText("Evening");
            AppState.shiftText = AppState.EVENING;
        } else {
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }
        fetchServerData(true);
    }

    private void setTextWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The display name is matched without regard to case, the long id with case; a
                // query "nor" keeps a region named "North".
                List<RegionListPOJO> filteredList = new ArrayList<>();
                for (RegionListPOJO region : dataList) {
                    final String text = region.getDisplayName().toLowerCase();
                    if (text.contains(s.toString().toLowerCase()) || region.getLongId().contains(s))
                        filteredList.add(region);
                }
                // Only the adapter gets the filtered list; dataList stays whole, so each keystroke
                // filters the full set again.
                adapter.notifyDataChanged(filteredList);
            }
        });
    }

    public void goToHomePage(View v) {
        startActivity(new Intent(context, RegionCircleMapActivity.class));
        finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // While the editable heading has focus, each touch-down saves its text as the region
            // name; a touch outside its visible area also drops focus and hides the keyboard.
            if (v != null && v.getId() == R.id.tv_head) {
                customPrefs.setRegion(title.getText().toString());
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent( event );
    }

    public void goToDateShift(View view) {
        Intent intent = new Intent(this, UtilDateActivity.class);
        // Request code 2 is the value onActivityResult checks for this screen.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            // The date text changes only when UtilDateActivity returns RESULT_OK, but the shift
            // icon is refreshed for any result.
            if (resultCode == RESULT_OK)
                tvDateShift.setText(AppState.dateText);
            if (AppState.shiftText.equals("Morning")) {
                imShift.setBackground(getResources().getDrawable(R.drawable.morning));
            } else {
                imShift.setBackground(getResources().getDrawable(R.drawable.moon));
            }
        }
    }

    @Override
    public void onCCItemClick(String regionId, String regionName) {
        // Each value goes through its own editor and is committed before the next, so the id, name
        // and cleared back flag are all stored before this screen finishes or opens CCActivity.
        prefs.edit().putString("regionId", regionId).commit();
        prefs.edit().putString("regionName", regionName).commit();
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        AppState.selectedRegionId = String.valueOf(regionId);
        // Opened without a caller, the screen just closes; otherwise it moves on to the CC list
        // for the chosen region.
        if (callingActivity == null)
            finish();
        else {
            Intent i = new Intent(context, CCActivity.class);
            startActivity(i);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the CustomPrefs status and the default-preferences flag are set to true; onResume
        // reads the latter.
        new CustomPrefs(this).setBackPressStatus(true);
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    /**
     * The progress dialog and the swipe spinner are always dismissed. A failed logout still ends
     * the session locally. The only error this method recovers from is an expired session; any
     * other error is only printed.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        swipeRefreshLayout.setRefreshing(false);
        refreshingData = false;
        if (progress != null)
            dismissProgress();
        System.out.print("error" + volleyError.toString());
        if (TAG.equals("logout"))
            logout();
        // The server answered with its login page: the session has expired, so log in again
        else if (volleyError.toString().contains("Value <html><head><title>Login")) {
            new LoginTask(context, this).execute();
        }
    }

    private void logout() {
        // Clearing "login_status" ends the session locally, whether or not the server call
        // succeeded.
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping resets the CustomPrefs back-press status and ends the activity, so a later
        // visit creates a new instance, whose onCreate clears the back-pressed flag.
        new CustomPrefs(this).setBackPressStatus(false);
        finish();
    }

    @Override
    public void onResponse(Object o) {
        swipeRefreshLayout.setRefreshing(false);
        refreshingData = false;
        if (progress != null)
            dismissProgress();
        if (TAG.equals("logout"))
            logout();
        else {
            try {
                // Expects an object with "_embedded" holding the array "groupInstances"; if either
                // key is missing, a null is dereferenced, the exception is caught and printed, and
                // the cached list and screen stay unchanged.
                JSONArray jsonArray = new JSONObject(o.toString()).optJSONObject("_embedded").optJSONArray("groupInstances");
                JsonUtil.setRegionList(jsonArray.toString());
                setData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setData() {
        try {
            // Builds a new adapter over the cached list each call and attaches the search watcher
            // only after dataList and adapter are set, which the watcher needs.
            dataList = JsonUtil.getRegionList();
            adapter = new RegionAdapter(this, dataList);
            adapter.setCCOnItemClickListener(this);
            ccListRV.setLayoutManager(new LinearLayoutManager(this));
            ccListRV.setAdapter(adapter);
            setTextWatcher();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayProgress() {
        // No dialog while a swipe refresh runs; any exception from showing it is printed and
        // ignored.
        if (!refreshingData)
            try {
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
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
        // After LoginTask logs in again, re-running onResume repeats the data load that failed on
        // the expired session.
        if (success)
            onResume();
    }

    @Override
    public void onRefresh() {
        // When this flag is set, displayProgress shows no dialog, so only the swipe spinner is
        // visible. The reply, the error or the offline toast clears the flag again, as does
        // onResume.
        refreshingData = true;
        fetchServerData(true);
    }
}
