/*
 * Shows region-wide milk collection figures for the date and shift held in AppState, drawn as rows
 * of two-value boxes built from a single server reply. onResume sets the header and calls
 * fetchServerData, which clears the boxes and sends a Volley GET; the reply comes back to
 * onResponse or onErrorResponse in this same activity. The shared TAG field decides whether a
 * reply is treated as the overview or as a logout. An expired session is detected in
 * onErrorResponse, and LoginTask then calls onSuccess, which re-runs onResume and so repeats the
 * request. The settings popup can toggle the shift, open the date picker or log out, and a
 * BACK_PRESSED preference decides whether onResume fetches at all.
 */
package com.dorvotec.ccstat.activities;

import android.app.ActionBar;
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
import android.support.v7.app.AppCompatActivity;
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
import com.google.gson.Gson;
import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.CustomPrefs;
import com.dorvotec.ccstat.Util.LoginTask;
import com.dorvotec.ccstat.Util.SpotsDialogCustom;
import com.dorvotec.ccstat.Util.Util;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.RegionOverviewPOJO;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registered as its own Volley success and error listener and as the LoginTask callback, so every
 * network outcome for this screen comes back to the methods below.
 */
public class RegionOverviewActivity extends AppCompatActivity implements Response.Listener,Response.ErrorListener,LoginTask.Callback{

    EditText title;
    ImageView settings;
    ImageView imShift;
    private TextView tvShift;
    private TextView tvDate;
    PopupWindow popupWindow;
    /**
     * Each request overwrites this field, so a reply is handled according to the most recently
     * sent request, not necessarily the one it answers.
     */
    String TAG;
    RequestQueue mQueue;
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    int click = 0;
    AlertDialog progress;
    TextView totalCCView;
    TextView totalCollView;
    TextView totalAgentsView;
    TextView avgFatView, avgSnfView;
    TextView highFatView,highSnfView;
    TextView totalQty,avgQty;
    TextView activeCCView,nESCCView,nCSSView,eSRCCView;
    TextView info;
    SharedPreferences prefs;
    Context context = this;
    CustomPrefs customPrefs;
    LinearLayout boxLayout;
    View boxView;
    TextView boxHeader1,boxHeader2;
    TextView boxValue1,boxValue2;
    private LinearLayout layoutHeader;
    private ImageView ivLogo;
    private ImageView ivlactalis;
    private ImageView ivlogoDynamic;
    TextView tvDateShift;
    private LinearLayout layoutDate;
    /**
     * Stays false until a non-null overview reply arrives, and is set back to false when a reply
     * is null; gotoRegionList does nothing while it is false.
     */
    boolean dataAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_overview_item);

        View head = findViewById(R.id.top);
        title = (EditText)head.findViewById(R.id.tv_head);
        tvDateShift = (TextView)head.findViewById(R.id.tvDateShift);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        settings = (ImageView)head.findViewById(R.id.settings_iv);
        totalCCView = (TextView)findViewById(R.id.total_cc);
        totalCollView = (TextView)findViewById(R.id.total_coll);
        totalAgentsView = (TextView)findViewById(R.id.total_agents);
        avgFatView = (TextView)findViewById(R.id.avg_fat);
        avgSnfView = (TextView)findViewById(R.id.avg_snf);
        highFatView = (TextView)findViewById(R.id.highest_fat);
        highSnfView = (TextView)findViewById(R.id.highest_snf);
        totalQty = (TextView)findViewById(R.id.total_qty);
        avgQty = (TextView)findViewById(R.id.avg_qty);
        activeCCView = (TextView)findViewById(R.id.total_act_cc);
        nESCCView = (TextView)findViewById(R.id.total_noes_cc);
        nCSSView = (TextView)findViewById(R.id.total_noc_cc);
        eSRCCView = (TextView)findViewById(R.id.total_esr_cc);
        boxLayout = (LinearLayout)findViewById(R.id.box_layout);
        progress = new SpotsDialogCustom(this,R.style.Custom);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each new instance starts with the flag false, so the first onResume fetches data;
        // onBackPressed is the only place in this class that sets it true.
        prefs.edit().putBoolean(AppState.BACK_PRESSED,false).commit();
        responseListner = this;
        responseErrorListner = this;

        boxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoRegionList();
            }
        });
        layoutHeader = (LinearLayout)findViewById(R.id.layout_header);
        ivLogo = (ImageView)findViewById(R.id.iv_logo);
        ivlactalis = (ImageView)findViewById(R.id.iv_lactalis);
        layoutDate = (LinearLayout)findViewById(R.id.date_layout);
        ivlogoDynamic  =(ImageView)findViewById(R.id.iv_logo_dynamic);
        // When the CustomPrefs flag is set, the two images are decoded from logo1.png and
        // logo2.png if those files exist; a missing file leaves that ImageView with whatever the
        // layout gives it. The date row is hidden in both branches.
        if (new CustomPrefs(this).getThirumalalogoStatus()) {
            ivLogo.setVisibility(View.GONE);
            ivlogoDynamic.setVisibility(View.VISIBLE);
            File dir = Util.getFilePath("logo1.png");
            File dirLogo = Util.getFilePath("logo2.png");
            if (dir.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(dir.getAbsolutePath());
                ivlogoDynamic.setImageBitmap(myBitmap);
            }
            if (dirLogo.exists()){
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
     * Also creates customPrefs, which dispatchTouchEvent relies on; because setTitle runs from
     * onResume, the field is set before any touch reaches the activity.
     */
    private void setTitle() {
        customPrefs = new CustomPrefs(context);
        String savedTitle = customPrefs.getRegionDashboard();
        // An empty saved title falls back to the default heading, which means getRegionDashboard
        // must return a non-null string.
        if (savedTitle.equals(""))
            title.setText( "Regions Dashboard");
        else
            title.setText( savedTitle);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.dismissSnackBar();
    }

    @Override
    protected void onResume() {
        // The header is rebuilt on every resume, so a date or shift changed elsewhere in AppState
        // appears when the user returns to this screen.
        super.onResume();
        setTitle();
        tvDateShift.setText(AppState.dateText);
        if (AppState.shiftText.equals("Morning"))
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        else
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));

        // Fetching is skipped only while BACK_PRESSED is true.
        if(!prefs.getBoolean(AppState.BACK_PRESSED,false))
            fetchServerData();

    }

    private void fetchServerData() {
        Util.dismissSnackBar();
        // The old boxes are removed before the request is sent, so stale figures do not stay
        // visible while waiting, or at all when the device is offline.
        boxLayout.removeAllViews();
        getRegionOverview(AppState.dateText,Util.getShiftId());
    }

    private void getRegionOverview(String date, String shiftId) {

        JSONObject jsonBody = new JSONObject();
        // The shift id is appended directly to the base URL, so ALL_REGION_SUMMARY must end where
        // a shift value is expected; for example, shift id "2" and date text D give base +
        // "2&date=" + D. The JSON body stays empty for this GET.
        String url = AppState.ALL_REGION_SUMMARY+shiftId+"&date="+date;
        TAG = "regionOverview";
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, url, AppState.GET, jsonBody);
        } else {
            // When offline, no progress dialog is shown and no request is queued, so dataAvailable
            // keeps its previous value.
            Util.toast(context, AppState.NO_INTERNET);
        }
    }




    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after the default back handling has finished the activity.
        prefs.edit().putBoolean(AppState.BACK_PRESSED,true).commit();
    }

    public void logout(View v) {
        JSONObject jsonBody = new JSONObject();
        TAG = "logout";
        // With no network, the server call is skipped and the session ends locally at once.
        // Otherwise the POST's reply, success or error, reaches logout() through the "logout" TAG.
        if (Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext, TAG, responseListner, responseErrorListner, AppState.URL_LOGOUT, AppState.POST, jsonBody);
        } else {
            logout();
        }
    }

    /**
     * A new PopupWindow is built on every call, and tvShift and tvDate are rebound to its views,
     * so changeShift updates the label of the most recently shown popup.
     */
    public void displayPopup(View v) {

        // Inflate the settings popup layout
        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View popupLayout = layoutInflater.inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = (TextView) popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = (TextView)popupLayout.findViewById(R.id.tv_date);
        // Creating the PopupWindow
        popupWindow = new PopupWindow(popupLayout, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Making the popup focusable along with the transparent background lets a touch outside
        // the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int OFFSET_X = 0;
        int OFFSET_Y = 0;

        // Displaying the popup below the header, + offsets.
        popupWindow.showAsDropDown(layoutHeader, OFFSET_X, OFFSET_Y, Gravity.RIGHT);

        tvDate.setText(AppState.dateText);
        tvShift.setText(AppState.shiftText);
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                RegionOverviewActivity.this.logout(null);

            }
        });

        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegionOverviewActivity.this.goToDateShift(v);
                popupWindow.dismiss();
            }
        });

        // Unlike the other two rows, this one leaves the popup open, so the user sees the shift
        // label flip while the data reloads.
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               RegionOverviewActivity.this.changeShift(v);
            }
        });
    }

    /**
     * Toggles AppState.shiftText between MORNING and EVENING; any value other than MORNING becomes
     * MORNING. tvShift must already be bound by displayPopup.
     */
    public void changeShift(View v){
        if (AppState.shiftText.equals(AppState.MORNING)){
            tvShift.setText("Evening");
            AppState.shiftText=AppState.EVENING;
        }else{
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }

        // The reload uses the new shift, but the header shift icon is only refreshed on the next
        // onResume or onActivityResult.
        fetchServerData();
    }

    public void goToHomePage(View v){
        // This activity is finished, so back navigation from the map does not return here.
        startActivity(new Intent(context,RegionCircleMapActivity.class));
        finish();

    }

    public void gotoRegionList(){
        if(dataAvailable)
            startActivity(new Intent(this,RegionListOverviewActivity.class));
    }


    /**
     * Request code 2 is the value onActivityResult checks to recognise the date picker's result.
     */
    public void goToDateShift(View view){
        Intent intent = new Intent(this, UtilDateActivity.class);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The date text is refreshed only on RESULT_OK, but the shift icon is refreshed for any
        // result. onResume runs after this method and refetches unless back was pressed.
        if(requestCode == 2){
            if(resultCode == RESULT_OK){
                tvDateShift.setText(AppState.dateText);
            }
            if (AppState.shiftText.equals("Morning"))
                imShift.setBackground(getResources().getDrawable(R.drawable.morning));
            else
                imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only touch-down events are inspected, and the event is always passed on to super, so
        // normal touch handling is unchanged.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v =  getCurrentFocus();
            if ( v == null )
                return super.dispatchTouchEvent( event );
            int eId = v.getId();
            if (eId != R.id.tv_head){
                return super.dispatchTouchEvent( event );
            }

            // The edited dashboard title is saved on every touch-down while the title field has
            // focus, whether the touch lands inside the field or outside it.
            customPrefs.setRegionDashboard(title.getText().toString());
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            int x = (int)event.getRawX();
            int y = (int)event.getRawY();
            // A touch outside the title's on-screen rectangle ends editing: focus is cleared and
            // the soft keyboard is hidden.
            if (!r.contains( x, y )) {
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent( event );
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (progress != null)
            dismissProgress();
        System.out.print("error"+volleyError.toString());
        // A failed logout still ends the session locally, as it does offline. A login page
        // returned as HTML fails JSON parsing, so this text in the error marks an expired session;
        // LoginTask then logs in again and onSuccess repeats the request.
        if (TAG.equals("logout")){
            logout();
        }else if (volleyError.toString().contains("Value <html><head><title>Login")){
            new LoginTask(context,this).execute();
        }
    }

    private void logout() {
        // Clears the stored login status before opening LoginActivity, and finishes this screen so
        // it is not left under the login page.
        prefs.edit().putBoolean("login_status",false).commit();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onResponse(Object o) {
        if (progress != null)
            dismissProgress();
        // A logout POST ends the session locally whatever the body of its reply.
        if (TAG.equals("logout")){
            logout();
        }else{
            if (o!= null) {
                dataAvailable = true;
                // Boxes drawn by an earlier reply go, so overlapping requests do not show them twice.
                boxLayout.removeAllViews();
                // Boxes are added in a fixed order: three overall rows, then two rows for each cow
                // or buffalo entry, in list order.
                RegionOverviewPOJO region = new Gson().fromJson(o.toString(), RegionOverviewPOJO.class);
                addBoxViews("Active Agents", region.getNoOfCollections(), "Total Quantity", region.getTotalQuantity());
                addBoxViews("Avg. Fat", region.getAvgFat(), "Avg. Snf", region.getAvgSnf());
                addBoxViews("Avg. Rate", region.getAvgRate(), "Total Amount", region.getTotalAmount());
                ArrayList<RegionOverviewPOJO.MilkTypeSummaryList> milkList = region.getMilkTypeSummaryList();
                // Milk types are matched against AppState.COW and AppState.BUFFALO ignoring case,
                // and any other type adds no boxes. A list with two cow entries adds four cow
                // rows.
                if (milkList != null && milkList.size() > 0) {
                    for (int i = 0; i < milkList.size(); i++) {
                        RegionOverviewPOJO.MilkTypeSummaryList milkType = milkList.get(i);
                        if (milkType.getMilkType().equalsIgnoreCase(AppState.COW)) {
                            addBoxViews("CM Avg. Rate", milkType.getAvgRate(), "Total CM Qty.", milkType.getTotalQuantity());
                            addBoxViews("Avg. CM Fat", milkType.getAvgFat(), "Avg. CM Snf", milkType.getAvgSnf());
                        } else if (milkType.getMilkType().equalsIgnoreCase(AppState.BUFFALO)) {
                            addBoxViews("BM Avg. Rate", milkType.getAvgRate(), "Total BM Qty.", milkType.getTotalQuantity());
                            addBoxViews("Avg. BM Fat", milkType.getAvgFat(), "Avg. BM Snf", milkType.getAvgSnf());
                        }
                    }
                }
            }else{
                dataAvailable = false;
                Util.displaySnackBar(findViewById(R.id.coordinator_layout), "No data to display");
            }
        }
    }

    private void addBoxViews(String header1, String value1, String header2, String value2) {
        // Inflated with no parent, so the box root's own layout parameters are not applied, and
        // boxLayout's default parameters are used when it is added. The boxView and box text
        // fields keep only the last box built.
        boxView = LayoutInflater.from(context).inflate(R.layout.box_layout,null);
        boxHeader1 = (TextView)boxView.findViewById(R.id.field_header1);
        boxHeader2 = (TextView)boxView.findViewById(R.id.field_header2);
        boxValue1 =  (TextView)boxView.findViewById(R.id.field_value1);
        boxValue2 =  (TextView)boxView.findViewById(R.id.field_value2);
        boxHeader1.setText(header1);
        boxHeader2.setText(header2);
        boxValue1.setText(value1);
        boxValue2.setText(value2);
        boxLayout.addView(boxView);
    }

    private void displayProgress() {
        // Any exception from showing or dismissing the dialog is printed and swallowed, so the
        // request and reply handling continue without the dialog.
        try {
            progress.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        try {
            progress.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onSuccess(boolean success) {
        if (success){
            // After a successful re-login the whole resume path runs again, refreshing the header
            // and repeating the overview request unless BACK_PRESSED is true; a failed re-login
            // leaves the screen unchanged.
            onResume();
        }
    }

}
