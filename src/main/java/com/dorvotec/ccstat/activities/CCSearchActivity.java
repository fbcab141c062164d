/*
 * Activity that shows a searchable list of CC entries fetched from the server and, when one is
 * tapped, stores its id and name in shared preferences and finishes. onResume triggers
 * fetchServerData unless the shared BACK_PRESSED flag is set, which picks a region-filtered or
 * unfiltered request. Every request uses this activity as its Volley listener, so the shared TAG
 * field decides how onResponse and onErrorResponse handle the reply. A successful list response
 * goes into JsonUtil, and setData builds the adapter and the search filter from it. An error that
 * returns the login page runs LoginTask, whose success re-enters onResume to fetch again.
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
import com.dorvotec.ccstat.adapters.CCSearchAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.CCListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is the listener for every request it sends, for adapter clicks, for swipe refreshes
 * and for the re-login task.
 */
public class CCSearchActivity extends AppCompatActivity implements CCSearchAdapter.OnClickCCItemListner, Response.Listener, Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener {
    RecyclerView ccListRV;
    EditText searchView;
    CCSearchAdapter adapter;
    Context context = this;
    RequestQueue mQueue;
    AlertDialog progress;
    /**
     * Holds the tag of the most recently sent request; the response callbacks compare it with
     * "logout" to choose between ending the session and loading the list.
     */
    String TAG;
    EditText title;
    int click = 0;
    SharedPreferences prefs;
    CustomPrefs customPrefs;
    SwipeRefreshLayout swipeRefreshLayout;
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    ImageView settings;
    String regionId;
    PopupWindow popupWindow;
    private TextView tvShift;
    private LinearLayout layoutHeader;
    private TextView tvDate;
    private ImageView ivLogo;
    private ImageView ivlactalis;
    private ImageView ivlogoDynamic;
    /**
     * True only during a swipe refresh, so displayProgress skips the dialog while the swipe
     * spinner is showing; onResume resets it to false.
     */
    boolean refreshingData;
    private LinearLayout layoutDate;
    TextView tvDateShift;
    ImageView imShift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccsearch);
        View head = findViewById(R.id.top);
        tvDateShift = (TextView) head.findViewById(R.id.tvDateShift);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        settings = (ImageView) head.findViewById(R.id.settings_iv);
        title = (EditText) head.findViewById(R.id.tv_head);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        searchView = (EditText) findViewById(R.id.et_search);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        responseListner = this;
        responseErrorListner = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Clearing the flag before the first onResume means a freshly created screen always
        // fetches its list.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        setTitle();
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);

        layoutDate = (LinearLayout) findViewById(R.id.date_layout);
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);
        // With the dynamic-logo setting on, the two logo files replace the fixed logo; the date
        // row is hidden in both branches.
        if (new CustomPrefs(this).getThirumalalogoStatus()) {
            ivLogo.setVisibility(View.GONE);
            ivlogoDynamic.setVisibility(View.VISIBLE);
            File dir = Util.getFilePath("logo1.png");
            File dirLogo = Util.getFilePath("logo2.png");

            // Each bitmap is decoded only if its file exists, so a missing file leaves that
            // ImageView without an image but still visible.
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
        String savedTitle = customPrefs.getCC();
        // An empty saved title falls back to DEFAULT_CC, so the header is never blank after a
        // fresh install.
        if (savedTitle.equals("")) {
            title.setText(customPrefs.DEFAULT_CC);
        } else {
            title.setText(savedTitle);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the search box, once a watcher is attached, refilters with an empty string,
        // which every center name contains, so the full list comes back.
        searchView.setText("");
        tvDateShift.setText(AppState.dateText);
        // The morning icon is used only when shiftText is exactly "Morning"; any other value shows
        // the moon.
        if (AppState.shiftText.equals("Morning"))
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        else
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        regionId = prefs.getString("regionId", "");
        refreshingData = false;
        // Fetching is skipped while BACK_PRESSED is true; onSuccess also calls onResume, so a
        // successful re-login goes through this same check.
        if (!(prefs.getBoolean(AppState.BACK_PRESSED, false))) {
            fetchServerData();
        }
    }

    private void fetchServerData() {
        Util.dismissSnackBar();
        // An empty regionId sends the unfiltered request; for example, regionId "5" adds
        // "&groupList=5" to the otherwise identical URL.
        if (!regionId.equals("")) {
            getFilteredCCList(AppState.dateText, regionId, Util.getShiftId());
        } else {
            getAllCCList(AppState.dateText, Util.getShiftId());
        }
    }

    /**
     * The flag is committed after the default back handling and read by onResume to skip the next
     * fetch.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    // Saves the edited title and hides the keyboard when touching outside the title field.
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // Only the header title field is handled, and its text is saved on every press, even a
            // press inside the field.
            if (v != null && v.getId() == R.id.tv_head) {
                customPrefs.setCC(title.getText().toString());
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                // Raw screen coordinates are checked against the field's on-screen rectangle, so a
                // press outside it drops focus and closes the keyboard.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                }
            }
        }
        return super.dispatchTouchEvent(event);
    }


    private void getFilteredCCList(String date, String regionId, String shiftID) {
        JSONObject jsonBody = new JSONObject();
        // Both list requests share the same base URL; this one differs from getAllCCList only by
        // the trailing groupList parameter.
        String url = AppState.URL_FILTERED_CC_LIST + date + "&shift=" + shiftID + "&groupList=" + regionId;
        TAG = "filteredCCList";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            // Offline, no request is sent; the swipe spinner is stopped here because no response
            // callback will run to stop it.
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context, AppState.NO_INTERNET);
        }
    }

    /**
     * Online, the logout POST ends in the local logout() whether it succeeds or fails; offline,
     * the session ends locally at once.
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
     * A new popup is inflated on each call, and tvShift and tvDate are reassigned to its views, so
     * changeShift depends on this having run first.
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
        // The popup drops down under the header aligned to the right, and being focusable and
        // outside-touchable lets a tap elsewhere dismiss it.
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
                // Unlike the other two options, this one leaves the popup open so the updated
                // shift label stays visible.
                changeShift(v);
            }
        });
    }


    /**
     * Toggles the shared shift between the two AppState values, updates the popup label, then
     * refetches the list.
     */
    public void changeShift(View v) {
        if (AppState.shiftText.equals(AppState.MORNING)) {
            tvShift.setText("Evening");
            AppState.shiftText = AppState.EVENING;
        } else {
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }
        fetchServerData();
    }

    private void setTextWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke filters the full JsonUtil list, not the current view, with a
                // case-insensitive substring match on center name; for example, "ram" keeps
                // "Rampur" and "Shriram".
                List<CCListPOJO> filteredList = new ArrayList<>();
                for (CCListPOJO cc : JsonUtil.getCCList()) {
                    if (cc.getCenterName().toLowerCase().contains(s.toString().toLowerCase())) {
                        filteredList.add(cc);
                    }
                }
                adapter.notifyDataChanged(filteredList);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void goToHomePage(View v) {
        startActivity(new Intent(context, RegionCircleMapActivity.class));
        finish();
    }

    public void goToDateShift(View view) {
        Intent intent = new Intent(this, UtilDateActivity.class);
        // Opens the date and shift screen for a result under request code 2; the popup is
        // dismissed after the launch.
        startActivityForResult(intent, 2);

    }

    @Override
    public void onCCItemClick(String ccID, String ccName) {
        // The selection goes to shared preferences for whichever screen resumes next, and
        // BACK_PRESSED is cleared so this exit is not treated as a back press.
        prefs.edit().putString("ccId", ccID).commit();
        prefs.edit().putString("ccName", ccName).commit();
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        finish();
    }

    public void setData() {
        // The adapter is rebuilt only when Util.checkEmptyList accepts the parsed list; otherwise
        // the list already shown stays in place.
        if (Util.checkEmptyList(JsonUtil.getCCList())) {
            adapter = new CCSearchAdapter(this, JsonUtil.getCCList());
            adapter.setCCOnItemClickListener(this);
            ccListRV.setLayoutManager(new LinearLayoutManager(this));
            ccListRV.setAdapter(adapter);
            setTextWatcher();
        }
    }

    private void getAllCCList(String date, String shift) {
        JSONObject jsonBody = new JSONObject();
        String url = AppState.URL_FILTERED_CC_LIST + date + "&shift=" + shift;
        TAG = "ccList";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context, AppState.NO_INTERNET);
        }
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A failed request stops the swipe spinner and the dialog, just as a successful one does.
        swipeRefreshLayout.setRefreshing(false);

        if (progress != null) {
            dismissProgress();
        }

        System.out.print("error" + volleyError.toString());

        // A failed logout still ends the session locally, as it does offline.
        if (TAG.equals("logout"))
            logout();
        else if (volleyError.toString().contains("Value <html><head><title>Login")) {
            // An error whose text contains the login page's HTML means the server rejected the
            // session; LoginTask logs in again and reports back through onSuccess.
            new LoginTask(context, this).execute();
        }
    }

    private void logout() {
        // The stored login status is cleared before LoginActivity opens, and this screen is
        // finished so back does not return to it.
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object o) {
        // Stops the swipe spinner whether the fetch came from a swipe or from onResume;
        // onErrorResponse stops it too.
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        if (TAG.equals("logout")) {
            logout();
        } else {
            // The response text is parsed into JsonUtil's shared list, which both setData and the
            // search filter read.
            JsonUtil.setCCList(o.toString());
            setData();
        }
    }


    private void displayProgress() {
        // During a swipe refresh the dialog is not shown, so there is only one loading indicator.
        if (!refreshingData) {
            // Any exception from showing the dialog is printed and ignored, so the request still
            // goes ahead.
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
        // A successful re-login re-runs onResume, which clears the search box and fetches again; a
        // failure does nothing.
        if (success == true)
            onResume();
    }

    @Override
    public void onRefresh() {
        // Set before fetching so displayProgress skips the dialog for this refresh.
        refreshingData = true;
        fetchServerData();
    }
}
