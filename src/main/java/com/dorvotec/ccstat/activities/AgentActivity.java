/*
 * Shows the agents for the route saved in shared preferences, loaded from the server for the
 * current date and shift, with search filtering, pull-to-refresh, a settings popup for date, shift
 * and logout, and links to the route, CC and agent screens. One Volley listener pair handles both
 * the agent-list and logout replies, and the TAG field records which kind of request was sent
 * last. onResume decides whether to fetch: a route name must be saved, the BACK_PRESSED flag must
 * be false, and selectedTag must be "route" or empty. Each reply stops the swipe spinner and the
 * progress dialog before it is handled.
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
import com.dorvotec.ccstat.adapters.AgentAdapter;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.AgentListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgentActivity extends AppCompatActivity implements
        AgentAdapter.OnClickCCItemListner, Response.Listener,
        Response.ErrorListener, LoginTask.Callback, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView ccListRV;
    AgentAdapter agentAdapter;
    TextView tvDateShift, routeView, ccIdView;
    List<AgentListPOJO> dataList;
    EditText searchView, title;
    LinearLayout ccLayout;
    int click = 0;
    private ImageView ivLogo, ivlactalis;
    private ImageView ivlogoDynamic;
    private LinearLayout layoutHeader, layoutDate;
    SharedPreferences prefs;
    RequestQueue mQueue;
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    /**
     * Read by onResponse and onErrorResponse to choose between list handling and logout; only
     * "agentsList" and "logout" are ever assigned.
     */
    String TAG = "agentsList";
    ImageView settings, imShift;
    PopupWindow popupWindow;
    private TextView tvShift;
    private TextView tvDate;
    LinearLayout routeLayout;
    /**
     * selectedTag starts empty and is set to "route" or "cc" by the navigation methods; onResume
     * fetches only for "route" or the empty value.
     */
    String routeId, selectedTag = "";
    Context context = this;
    AlertDialog progress;
    CustomPrefs customPrefs;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while a swipe refresh drives the request, so displayProgress skips the dialog; onResume
     * resets it to false before fetching.
     */
    boolean refreshingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcc);
        initializeComponents();
    }

    private void initializeComponents() {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        View head = findViewById(R.id.top);
        title = (EditText) head.findViewById(R.id.tv_head);
        tvDateShift = (TextView) head.findViewById(R.id.tvDateShift);
        routeView = (TextView) findViewById(R.id.route_name);
        ccIdView = (TextView) findViewById(R.id.cc_id);
        searchView = (EditText) findViewById(R.id.et_search);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        settings = (ImageView) head.findViewById(R.id.settings_iv);
        ccListRV = (RecyclerView) findViewById(R.id.rvCc);
        ccLayout = (LinearLayout) findViewById(R.id.cc_layout);
        routeLayout = (LinearLayout) findViewById(R.id.route_layout);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The flag is cleared on creation so the first onResume fetches the list whenever a route
        // is saved.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, false).commit();

        // The activity itself is both listener and error listener, and both are passed to every
        // HttpRequestCall request.
        responseListner = this;
        responseErrorListner = this;
        title.setText("Agents");
        setTitle();
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);
        layoutDate = (LinearLayout) findViewById(R.id.date_layout);
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);
        // When the custom-logo flag is set, images are loaded from logo1.png and logo2.png only if
        // those files exist; otherwise the static logo is shown. The date layout is hidden in both
        // branches.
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
     * An empty saved title falls back to "Agents". This also creates customPrefs, which
     * dispatchTouchEvent uses, so it must run during onCreate before any touch arrives.
     */
    private void setTitle() {
        customPrefs = new CustomPrefs(context);
        String savedTitle = customPrefs.getAgent();
        if (savedTitle.equals("")) title.setText("Agents");
        else title.setText(savedTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the search fires any registered watcher with an empty string, and every name
        // contains "", so the full list is shown again.
        searchView.setText("");
        tvDateShift.setText(AppState.dateText);
        // Any shift text other than "Morning" shows the moon icon.
        if (AppState.shiftText.equals("Morning"))
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        else imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        routeId = prefs.getString("routeId", "");
        String routeName = prefs.getString("routeName", "");
        String ccName = prefs.getString("ccName", "");
        // The route layout is shown only when a CC name is saved.
        if (ccName.equals("")) routeLayout.setVisibility(View.GONE);
        else {
            routeLayout.setVisibility(View.VISIBLE);
            ccIdView.setText(ccName);
        }
        // With no saved route name nothing is fetched and the current list stays as it is.
        if (!routeName.equals("")) {
            routeView.setText(routeName);
            refreshingData = false;
            if (!prefs.getBoolean(AppState.BACK_PRESSED, false)) {
                // After a CC was chosen (selectedTag "cc"), the route label is reset and the list
                // hidden until a route is picked.
                if (selectedTag.equals("route") || selectedTag.equals("")) {
                    fetchServerData();
                } else {
                    routeView.setText("Select Route");
                    ccListRV.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Uses the routeId read in the last onResume, the shared date text and the shift id from Util.
     */
    private void fetchServerData() {
        getAllAgents(routeId, AppState.dateText, Util.getShiftId());
    }

    // Saves the edited title and hides the keyboard when touching outside the title field
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The title is saved on every press while it has focus, including presses inside it; only
        // presses outside its visible rectangle clear focus. The event always continues to super,
        // so normal touch handling is kept.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v != null && v.getId() == R.id.tv_head) {
                customPrefs.setAgent(title.getText().toString());
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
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
    protected void onPause() {
        super.onPause();
        // Any snackbar shown through Util is dismissed when the screen is left.
        Util.dismissSnackBar();

    }

    /**
     * The activity finishes itself so it does not stay on the back stack under the home screen.
     */
    public void goToHomePage(View v) {
        startActivity(new Intent(context, RegionCircleMapActivity.class));
        finish();
    }

    private void setTextWatcher() {
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Always filters the full dataList, not the previous result, so deleting
                // characters widens the list again. Names match without regard to case, but long
                // ids match case-sensitively: typing "ram" matches the name "Ramesh", and "12"
                // matches the id "MCC0123".
                List<AgentListPOJO> filteredList = new ArrayList<>();

                for (AgentListPOJO agent : dataList) {
                    if (agent.getMccName().toLowerCase().contains(s.toString().toLowerCase()) || agent.getMccLongId().contains(s.toString()))
                        filteredList.add(agent);
                }

                // Only the adapter gets the filtered list; dataList keeps every agent.
                agentAdapter.notifyDataChanged(filteredList);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag persists in shared preferences; a new instance of this activity clears it again
        // in initializeComponents.
        prefs.edit().putBoolean(AppState.BACK_PRESSED, true).commit();
    }

    private void getAllAgents(String routeId, String date, String shiftId) {

        JSONObject jsonBody = new JSONObject();
        // Parameters are concatenated as given with "&&" separators: routeId "7", date D and shift
        // "1" give URL_AGENT_LIST + "7&&collectionDate=D&&shift=1".
        String url = AppState.URL_AGENT_LIST + routeId + "&&collectionDate=" + date + "&&shift=" + shiftId;
        // Offline, no request is sent: the swipe spinner stops and a toast reports no connection.
        if (Util.networkConnected(context)) {
            Util.dismissSnackBar();
            displayProgress();
            // TAG is set back to "agentsList" here, so onResponse parses the reply as an agent list
            // even after a logout request that failed.
            TAG = "agentsList";
            // The reply arrives later in onResponse or onErrorResponse.
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            Util.toast(context, AppState.NO_INTERNET);
        }
    }

    /**
     * Offline, the session ends locally at once through logout().
     */
    public void logout(View v) {
        JSONObject jsonBody = new JSONObject();
        // TAG stays "logout" until the next list request, so the reply is handled as a logout.
        TAG = "logout";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.URL_LOGOUT, AppState.POST, jsonBody);
        } else logout();
    }

    /**
     * Builds a fresh popup on each call, and tvShift and tvDate point to the latest popup's views,
     * which changeShift updates. A focusable, outside-touchable popup with a transparent
     * background closes when the user touches outside it.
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
        popupWindow.showAsDropDown(layoutHeader, 0, 0, Gravity.RIGHT);
        tvDate.setText(AppState.dateText);
        tvShift.setText(AppState.shiftText);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the logout request starts.
                popupWindow.dismiss();
                logout(null);
            }
        });
        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date screen starts with request code 2, which onActivityResult handles.
                goToDateShift(v);
                popupWindow.dismiss();
            }
        });
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open so the new shift shows in tvShift.
                changeShift(v);
            }
        });
    }

    /**
     * Toggles between MORNING and EVENING, and any value other than MORNING becomes MORNING. It
     * then reloads the list at once.
     */
    public void changeShift(View v) {
        if (AppState.shiftText.equals(AppState.MORNING)) {
            AppState.shiftText = AppState.EVENING;
            tvShift.setText("Evening");
        } else {
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }
        fetchServerData();
    }

    public void goToSelectedMcc(View view) {
        Intent intent = new Intent(getBaseContext(), SelectedAgentActivity.class);
        startActivity(intent);
    }

    public void goToDateShift(View view) {
        Intent intent = new Intent(this, UtilDateActivity.class);
        startActivityForResult(intent, 2);
    }

    public void goToCCActivity(View view) {
        // On return, selectedTag "cc" makes onResume hide the list and ask for a route.
        selectedTag = "cc";
        Intent intent = new Intent(this, CCSearchActivity.class);
        startActivity(intent);
    }

    public void goToRouteActivity(View view) {
        // On return, "route" lets onResume fetch with the newly saved routeId.
        selectedTag = "route";
        Intent intent = new Intent(this, RouteSearchActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 matches goToDateShift. The date text updates only on RESULT_OK, but the shift
        // icon is refreshed for any result.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK)
                tvDateShift.setText(AppState.dateText);
            if (AppState.shiftText.equals("Morning"))
                imShift.setBackground(getResources().getDrawable(R.drawable.morning));
            else imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        }
    }

    @Override
    public void onCCItemClick(String agentId, String agentName) {

        // The agent id and name are stored both in preferences and in AppState for
        // SelectedAgentActivity.
        prefs.edit().putString("agentId", agentId).commit();
        prefs.edit().putString("agentName", agentName).commit();
        AppState.selectedAgentId = agentId;
        Intent intent = new Intent(this, SelectedAgentActivity.class);
        startActivity(intent);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // Both the progress dialog and the swipe spinner are stopped on error.
        swipeRefreshLayout.setRefreshing(false);
        // The error text is printed to standard output.
        System.out.print("error" + volleyError.toString());
        if (progress != null) {
            dismissProgress();
        }
        // A failed logout still ends the session locally, as it does offline.
        if (TAG.equals("logout"))
            logout();
        // The server answered with its login page: log in again
        else if (volleyError.toString().contains("Value <html><head><title>Login")) {
            // LoginTask reports back through onSuccess, which reruns onResume to repeat the fetch.
            new LoginTask(context, this).execute();
        }
    }

    /**
     * Clears login_status, opens the login screen and finishes this one, whether the logout came
     * from the server, an error or having no network.
     */
    private void logout() {
        prefs.edit().putBoolean("login_status", false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object response) {
        swipeRefreshLayout.setRefreshing(false);
        if (progress != null) {
            dismissProgress();
        }
        // The body of a logout reply is not read.
        if (TAG.equals("logout")) {
            logout();
        } else {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // optJSONArray gives null when "data" is missing or not an array, which falls into the
            // empty branch.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                // The list is stored in JsonUtil, so AgentSearchActivity shows the same agents
                // through getAgentList without a request.
                JsonUtil.setAgentList(jsonArray.toString());
                dataList = JsonUtil.getAgentList();
                // A new adapter replaces the old one on each successful load.
                agentAdapter = new AgentAdapter(this, dataList);
                agentAdapter.setCCOnItemClickListener(this);
                ccListRV.setLayoutManager(new LinearLayoutManager(this));
                ccListRV.setAdapter(agentAdapter);
                ccListRV.setVisibility(View.VISIBLE);
                setTextWatcher();
            } else {
                // With no data, an earlier list is cleared in place and the adapter refreshed; on
                // a first load with no data only the snackbar appears.
                if (dataList != null) {
                    dataList.clear();
                    agentAdapter.notifyDataChanged(dataList);
                }
                Util.displaySnackBar(findViewById(R.id.coordinator_layout), "No items to display");
            }
        }
    }

    private void displayProgress() {
        // A swipe refresh shows its own spinner, so the dialog is skipped then.
        if (!refreshingData) {
            // Any exception from show or dismiss is printed and otherwise ignored.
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

    /**
     * After a successful re-login onResume runs again and fetches under the same conditions; a
     * failed login does nothing.
     */
    @Override
    public void onSuccess(boolean success) {
        if (success) onResume();
    }

    @Override
    public void onRefresh() {
        // The flag is set before fetching so no dialog appears; each reply or error stops the
        // swipe spinner.
        refreshingData = true;
        fetchServerData();
    }
}
