/*
 * Shows one agent's report rows for a start and end date range, with a settings popup for logout,
 * date and shift. onResume reads the agent id and name from default shared preferences and, unless
 * the back-pressed flag is set, sends a request whose reply or error returns to this activity's
 * own onResponse or onErrorResponse. The TAG field is state shared by both callbacks: it tells a
 * logout reply from report data. onResponse parses the "data" array through JsonUtil into
 * SelectedAgentPOJO items for the RecyclerView. If the session has expired, LoginTask logs in
 * again and its onSuccess re-runs onResume to fetch again.
 */
package com.dorvotec.ccstat.activities;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.dorvotec.ccstat.adapters.SelectedAgentAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.SelectedAgentPOJO;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every callback interface itself, so `this` is passed as the adapter listener, the
 * Volley listeners, the login callback, the swipe listener and the date listener.
 */
public class SelectedAgentActivity extends AppCompatActivity implements SelectedAgentAdapter.OnClickCCItemListner,
        Response.Listener, Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener, DatePickerDialog.OnDateSetListener {

    Context context = this;
    RecyclerView ccListRV;
    int click = 0;
    TextView title, tvDateShift;
    ImageView imShift, settings;
    View head;
    LinearLayout dateLayout;
    SharedPreferences prefs;

    Response.ErrorListener responseErrorListner;
    Response.Listener responseListner;
    AlertDialog progress;
    RequestQueue mQueue;
    /**
     * Holds "AGENT_DETAIL" or "logout"; it is read in both network callbacks to choose what a
     * reply means.
     */
    String TAG = "AGENT_DETAIL";
    PopupWindow popupWindow;
    private TextView tvShift;
    private TextView tvDate;
    /**
     * Set to "start" or "end" just before the date picker opens, so onDateSet knows which range
     * end to update.
     */
    String dateTag;
    private SelectedAgentAdapter agentAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True only during a swipe refresh, so displayProgress skips the dialog while the swipe
     * spinner already shows; onResume resets it to false.
     */
    boolean refreshingData;
    TextView startDate, endDate, agentIdView;
    String agentId;
    private LinearLayout layoutHeader, layoutDate;
    private ImageView ivLogo, ivlactalis, ivlogoDynamic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_mcc);
        head = findViewById(R.id.top);
        dateLayout = (LinearLayout) head.findViewById(R.id.date_layout);
        title = (TextView) head.findViewById(R.id.tv_head);
        tvDateShift = (TextView) head.findViewById(R.id.tvDateShift);
        startDate = (TextView) findViewById(R.id.start_date);
        endDate = (TextView) findViewById(R.id.end_date);
        agentIdView = (TextView) findViewById(R.id.agent_id);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        settings = (ImageView) head.findViewById(R.id.settings_iv);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        // Clears the flag so that the first onResume after creation fetches data.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        responseListner = this;
        responseErrorListner = this;
        title.setText("Agent Report");
        dateLayout.setVisibility(View.GONE);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        // Both ends start at the shared date, so the first request covers a single day.
        startDate.setText(AppState.dateText);
        endDate.setText(AppState.dateText);
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);
        layoutDate = (LinearLayout) findViewById(R.id.date_layout);
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);
        CustomPrefs customPrefs = new CustomPrefs(this);
        // When the flag is set, the fixed logo is swapped for images loaded from logo1.png and
        // logo2.png; each image is set only if its file exists, but both views are shown either
        // way.
        if (customPrefs.getThirumalalogoStatus()) {
            ivLogo.setVisibility(View.GONE);
            ivlogoDynamic.setVisibility(View.VISIBLE);
            Bitmap myBitmap;
            File dir = Util.getFilePath("logo1.png");
            File dirLogo = Util.getFilePath("logo2.png");
            if (dir.exists()) {
                myBitmap = BitmapFactory.decodeFile(dir.getAbsolutePath());
                ivlogoDynamic.setImageBitmap(myBitmap);
            }
            if (dirLogo.exists()) {
                myBitmap = BitmapFactory.decodeFile(dirLogo.getAbsolutePath());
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

    @Override
    protected void onPause() {
        super.onPause();
        Util.dismissSnackBar();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saved in default shared preferences after the back press, where onResume reads it to
        // skip a fetch.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so an agent chosen on another screen takes effect here; a missing
        // key gives an empty id and name.
        agentId = prefs.getString("agentId", "");
        String agentName = prefs.getString("agentName", "");
        agentIdView.setText(agentName);
        refreshingData = false;
        boolean isBackPressed = prefs.getBoolean(AppState.BACK_PRESSED, false);
        // onCreate clears the flag, so only a later true value stops the fetch.
        if (!isBackPressed) {
            fetchServerData();
        }
    }

    /**
     * Uses whatever the start and end views show at call time as the range.
     */
    private void fetchServerData() {
        Util.dismissSnackBar();
        getSelectedAgentDetail(agentId, startDate.getText().toString(), endDate.getText().toString());
    }

    private void getSelectedAgentDetail(String societyId, String startDate, String endDate) {
        JSONObject jsonBody = new JSONObject();
        // Values are joined into the URL as given, with no encoding; onDateSet's unpadded dates go
        // in as they are.
        String url = AppState.URL_AGENT_DETAIL + societyId + "&&" + "startDate=" + startDate + "&&" + "endDate" + "=" + endDate;
        if (Util.networkConnected(context)) {
            displayProgress();
            // Both the reply and any error come back to this activity's onResponse and
            // onErrorResponse. TAG is also sent as the request tag, set back from a failed logout.
            TAG = "AGENT_DETAIL";
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            // Offline, no callback will arrive to stop the swipe spinner, so it is stopped here.
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context, AppState.NO_INTERNET);
        }
    }

    /**
     * Click handler. When offline, it skips the server call and ends the session locally at once.
     */
    public void logout(View v) {
        JSONObject jsonBody = new JSONObject();
        // Changing TAG is how onResponse tells a logout reply from report data. The next report
        // request sets it back.
        TAG = "logout";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.URL_LOGOUT, AppState.POST, jsonBody);
        } else {
            logout();
        }
    }

    /**
     * Builds a new popup on each call. tvShift and tvDate are pointed at this popup's views, which
     * changeShift later updates.
     */
    public void displayPopup(View v) {
        View popupLayout = LayoutInflater.from(context).inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = (TextView) popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = (TextView) popupLayout.findViewById(R.id.tv_date);
        popupWindow = new PopupWindow(popupLayout, LinearLayout.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        // Outside-touchable, focusable and a background drawable together let a tap outside the
        // popup dismiss it.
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
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open here so the new shift label can be seen.
                changeShift(v);
            }
        });
    }

    /**
     * Toggles the shared shift: any value other than MORNING becomes MORNING, then refetches. The
     * request URL carries only the agent and the dates.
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

    /**
     * Request code 2. onActivityResult only calls super, so the other screen's changes reach this
     * activity only through AppState.
     */
    public void goToDateShift(View view) {
        Intent intent = new Intent(this, UtilDateActivity.class);
        startActivityForResult(intent, 2);
    }

    public void goToStartDate(View view) {
        dateTag = "start";
        goToDateSearch();
    }

    public void goToEndDate(View view) {
        dateTag = "end";
        goToDateSearch();
    }

    /**
     * The picker opens on today, and setMaxDate(now) blocks future dates.
     */
    public void goToDateSearch() {
        Util.dismissSnackBar();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setAccentColor(getResources().getColor(R.color.orangeMat));
        dpd.setMaxDate(now);
        dpd.show(fragmentTransaction, "Datepickerdialog");
    }

    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based and nothing is padded, so month 0 with day 5 ends in "-1-5".
        String shiftDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        if (dateTag.equals("start")) {
            startDate.setText(shiftDate);
        } else if (dateTag.equals("end")) {
            endDate.setText(shiftDate);
        } else {
            // Reached only if dateTag is neither "start" nor "end"; then the shared date changes
            // instead.
            AppState.dateText = shiftDate;
        }
        // The list is hidden before validation and comes back only when a reply with items
        // arrives, so a rejected range leaves it hidden.
        ccListRV.setVisibility(View.GONE);
        boolean isStartDateGreater = Util.isTimeGreater(startDate.getText().toString(), endDate.getText().toString());
        // Going by the messages below, a true result means the start is after the end; no request
        // is sent then.
        if (isStartDateGreater) {
            if (dateTag.equals("start")) {
                Util.toast(context, "Start date cannot be after End date");
            } else {
                Util.toast(context, "End date cannot be before Start date");
            }
        } else {
            getSelectedAgentDetail(agentId, startDate.getText().toString(), endDate.getText().toString());
        }
    }

    /**
     * Each of these navigation handlers starts a search screen without finishing this one, so back
     * returns here.
     */
    public void goToRegionActivity(View view) {
        Intent intent = new Intent(this, RegionActivity.class);
        startActivity(intent);
    }

    public void goToCCActivity(View view) {
        Intent intent = new Intent(this, CCSearchActivity.class);
        startActivity(intent);
    }

    public void goToRouteActivity(View view) {
        Intent intent = new Intent(this, RouteSearchActivity.class);
        startActivity(intent);
    }

    public void goToAgentActivity(View view) {
        Intent intent = new Intent(this, AgentSearchActivity.class);
        startActivity(intent);
    }

    /**
     * On a touch-down outside the focused EditText, clears focus and hides the keyboard; the event
     * still goes on to super for normal handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Both the raw touch point and the global visible rect are in screen coordinates,
                // so they can be compared directly.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Row taps from the adapter are received but do nothing.
     */
    @Override
    public void onCCItemClick(String agentId) {
    }

    /**
     * Stops both the spinner and the dialog first, since this request is finished whatever the
     * outcome.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null)
            dismissProgress();
        // A failed logout still ends the session locally, as it does offline.
        if (TAG.equals("logout"))
            logout();
        // Session expired: the server answered with its login page, so log in again
        else if (volleyError.toString().contains("Value <html><head><title>Login")) {
            new LoginTask(context, this).execute();
        }
    }

    /**
     * Clears the stored login status and opens the login screen; finish() keeps back from
     * returning here.
     */
    private void logout() {
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object response) {
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null)
            dismissProgress();
        if (TAG.equals("logout")) {
            logout();
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            // The array is stored in JsonUtil and read back as SelectedAgentPOJO items.
            JsonUtil.setSelectedAgentList(jsonArray.toString());
            List<SelectedAgentPOJO> dataList = JsonUtil.getselectedAgentList();
            // On the true branch, each reply builds a fresh adapter and layout manager, replacing
            // the old list.
            if (Util.checkEmptyList(dataList)) {
                agentAdapter = new SelectedAgentAdapter(this, dataList);
                agentAdapter.setCCOnItemClickListener(this);
                ccListRV.setLayoutManager(new LinearLayoutManager(this));
                ccListRV.setAdapter(agentAdapter);
                ccListRV.setVisibility(View.VISIBLE);
            } else {
                // Shown when the check fails; the list stays as it was set before, which is hidden
                // after a date change.
                Util.displaySnackBar(findViewById(R.id.coordinator_layout), "No items to display");
            }
        }
    }

    /**
     * Shows the dialog only outside swipe refresh. Any exception from show() is printed and
     * ignored.
     */
    private void displayProgress() {
        if (!refreshingData) {
            try {
                progress.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finishes this activity after opening the home map.
     */
    public void goToHomePage(View v) {
        startActivity(new Intent(context, RegionCircleMapActivity.class));
        finish();
    }

    /**
     * Any exception from dismiss() is printed and ignored.
     */
    private void dismissProgress() {
        try {
            progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by LoginTask after a re-login; on success, re-running onResume re-reads the
     * preferences and fetches again, and a failure does nothing.
     */
    @Override
    public void onSuccess(boolean success) {
        if (success)
            onResume();
    }

    /**
     * Sets the flag before fetching so no dialog covers the swipe spinner.
     */
    @Override
    public void onRefresh() {
        refreshingData = true;
        fetchServerData();
    }
}
