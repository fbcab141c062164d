/*
 * Shows a Google Map of regions, each drawn as a marker plus a 1000 m circle, and swaps in the CC
 * points of a region when that region's info window is tapped. Every request is sent through
 * HttpRequestCall with this activity as both listeners, and the shared TAG field records which
 * request was sent last, so onResponse and onErrorResponse know how to read the reply. Replies are
 * parsed through JsonUtil, turned into MapCircle objects, and the camera is fitted to them;
 * markerList and circleList keep the drawn markers and circles index-aligned so old ones can be
 * removed. Selected region and CC ids go into default SharedPreferences before another screen
 * opens. Regions load from onResume unless the BACK_PRESSED preference is set, and a logout reply,
 * a logout error or having no network all end in the local logout().
 */
package com.dorvotec.ccstat.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.Util.AppState;
import com.dorvotec.ccstat.Util.CustomPrefs;
import com.dorvotec.ccstat.Util.JsonUtil;
import com.dorvotec.ccstat.Util.LoginTask;
import com.dorvotec.ccstat.Util.SpotsDialogCustom;
import com.dorvotec.ccstat.Util.Util;
import com.dorvotec.ccstat.httpcall.HttpRequestCall;
import com.dorvotec.ccstat.pojo.CCListPOJO;
import com.dorvotec.ccstat.pojo.RegionListPOJO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves as map callback, Volley success and error listener and LoginTask callback,
 * so replies from different requests are told apart only by TAG.
 */
public class RegionCircleMapActivity extends AppCompatActivity implements OnMapReadyCallback,
        Response.Listener,Response.ErrorListener, LoginTask.Callback{
    int click = 0;
    Context context = this;
    SharedPreferences prefs;
    private GoogleMap mMap;
    /**
     * Every circle, region or CC, is drawn with this radius.
     */
    private static final double DEFAULT_RADIUS_METERS = 1000;
    private static final LatLng CENTRE = new LatLng(21.1458, 79.088155);
    /**
     * Rebuilt on each draw, so it holds only the latest batch; the camera fitting reads it.
     */
    private List<MapCircle> mCircles;
    /**
     * Null until the first MapCircle is built, then the most recently added marker.
     */
    private Marker mCenterMarker;
    /**
     * Both colours are assigned in onMapReady and read when each MapCircle is built.
     */
    private int mFillColorArgb;
    private int mStrokeColorArgb;
    /**
     * Tag of the most recent request; it is read when a reply or error arrives, not when the
     * request was sent.
     */
    String TAG;
    LatLng centrePoint;
    Response.Listener responseListner;
    Response.ErrorListener responseErrorListner;
    RequestQueue mQueue;
    /**
     * Filled from the latest CC reply; CC info-window taps look up marker titles here.
     */
    List<CCListPOJO> ccList;
    /**
     * Filled from the latest region reply; region info-window taps look up marker titles here.
     */
    List<RegionListPOJO> regionList;
    View head;
    PopupWindow popupWindow;
    private TextView tvDate, tvShift;
    LinearLayout ccLayout, esLayout;
    /**
     * Index i here and in circleList belong to the same MapCircle, because each MapCircle appends
     * one of each.
     */
    ArrayList<Marker> markerList;
    ArrayList<Circle> circleList;
    TextView tvDateShift;
    ImageView imShift;
    ImageView settings;
    AlertDialog progress;
    private LinearLayout layoutHeader;
    private ImageView ivLogo;
    private LinearLayout layoutDate;
    private ImageView ivlactalis;
    private ImageView ivlogoDynamic;
    /**
     * True for five seconds after the first back press; a second press inside that window exits.
     */
    private boolean exitFailed;

    /**
     * Refreshes the header date and shift icon from AppState on every return to the screen. After
     * a successful re-login, onSuccess calls this again to reload.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvDateShift.setText(AppState.dateText);
        if(AppState.shiftText.equals("Morning"))
            imShift.setBackground(getResources().getDrawable(R.drawable.morning));
        else
            imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        // onBackPressed sets this flag, so a resume after it skips reloading. onCreate clears it,
        // so the first resume always loads.
        if (!prefs.getBoolean(AppState.BACK_PRESSED, false))
            getAllRegions();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Util.dismissSnackBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_circle_map);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // mMap stays null until onMapReady runs.
        mapFragment.getMapAsync(this);
        progress = new SpotsDialogCustom(this, R.style.Custom);
        head = findViewById(R.id.top);
        esLayout = (LinearLayout) findViewById(R.id.esCC_legend_layout);
        ccLayout = (LinearLayout) findViewById(R.id.cc_legend_layout);
        tvDateShift = (TextView) head.findViewById(R.id.tvDateShift);
        EditText title = (EditText) head.findViewById(R.id.tv_head);
        imShift = (ImageView) head.findViewById(R.id.imShift);
        settings = (ImageView) head.findViewById(R.id.settings_iv);
        TextView versionView = (TextView) findViewById(R.id.tv_version);
        layoutHeader = (LinearLayout) findViewById(R.id.layout_header);
        //dairy logo
        ivLogo = (ImageView) findViewById(R.id.iv_logo);

        //tm logo
        ivlactalis = (ImageView) findViewById(R.id.iv_lactalis);
        layoutDate = (LinearLayout) findViewById(R.id.date_layout);

        //dynamic logo
        ivlogoDynamic = (ImageView) findViewById(R.id.iv_logo_dynamic);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Cleared here so that the onResume that follows onCreate loads the regions.
        prefs.edit().putBoolean(AppState.BACK_PRESSED,false).commit();
        // Both point at this activity, so all HTTP replies come back to onResponse or
        // onErrorResponse.
        responseListner = this;
        responseErrorListner = this;
        title.setEnabled(false);
        markerList = new ArrayList<>();
        circleList = new ArrayList<>();

        versionView.setText("v "+Util.getPackageInfo(context).versionName);
        Util.getScreenResolution(context);
        new CustomPrefs(this).setBackPressStatus(true);
        // With this status set, the logos come from the files logo1.png and logo2.png.
        if(new CustomPrefs(this).getThirumalalogoStatus())
        {
            ivLogo.setVisibility(View.GONE);
            ivlogoDynamic.setVisibility(View.VISIBLE);
            File dir = Util.getFilePath("logo1.png");
            File dirLogo =  Util.getFilePath("logo2.png");
            // Each bitmap is set only if its file exists; otherwise the view stays visible with no
            // image set here.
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
        else
        {
            ivLogo.setVisibility(View.VISIBLE);
            ivlogoDynamic.setVisibility(View.GONE);
            ivlactalis.setVisibility(View.GONE);
            layoutDate.setVisibility(View.GONE);

        }
    }



    /**
     * Builds a GET URL by appending the date straight after the base URL, then shift and groupList
     * query values. The reply reaches onResponse under the CC tag.
     */
    private void getFilteredCCList(String date, String regionId, String shiftID){
        JSONObject jsonBody = new JSONObject();
        String url = AppState.URL_FILTERED_CC_LIST+date+"&shift="+shiftID+"&groupList="+regionId;

        // Set before sending so that onResponse reads the reply as a CC list.
        TAG = AppState.CC_LIST;
        displayProgress();

        mQueue = HttpRequestCall.sendRequest(AppState.globalContext,
                TAG, responseListner, responseErrorListner, url,
                AppState.GET, jsonBody);
    }
    /**
     * Hides the CC legends, which setCCPointers shows again; without a network it only shows a
     * toast.
     */
    private void getAllRegions(){
        ccLayout.setVisibility(View.GONE);
        esLayout.setVisibility(View.GONE);
        JSONObject jsonBody = new JSONObject();
        TAG = AppState.REGION_LIST;
        if(Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext,
                    TAG, responseListner, responseErrorListner, AppState.URL_REGION_LIST,
                    AppState.GET, jsonBody);
        }
        else
            Util.toast(context, AppState.NO_INTERNET);
    }
    /**
     * With no network, the session is ended locally without contacting the server. Otherwise the
     * server reply reaches onResponse under the "logout" TAG, which also ends in the local logout,
     * as does a failed reply in onErrorResponse.
     */
    public void logout(View v) {
        JSONObject jsonBody = new JSONObject();
        TAG = "logout";
        if(Util.networkConnected(context)) {
            displayProgress();
            mQueue = HttpRequestCall.sendRequest(AppState.globalContext,
                    TAG, responseListner, responseErrorListner, AppState.URL_LOGOUT,
                    AppState.POST, jsonBody);
        }
        else
            logout();
    }
    /**
     * Builds a new settings popup on each call. tvShift and tvDate are repointed to its views, so
     * changeShift edits the popup that is showing.
     */
    public void displayPopup(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View popupLayout = layoutInflater.inflate(R.layout.popup_settings, null);
        LinearLayout parentLayout = (LinearLayout) popupLayout.findViewById(R.id.logout_layout);
        LinearLayout layoutDate = (LinearLayout) popupLayout.findViewById(R.id.layout_date);
        LinearLayout layoutShift = (LinearLayout) popupLayout.findViewById(R.id.layout_shift);
        tvShift = (TextView) popupLayout.findViewById(R.id.tv_shift_session);
        tvDate = (TextView) popupLayout.findViewById(R.id.tv_date);

        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The popup drops down under the header on the right. A transparent
        // background and outside-touchable let a tap outside dismiss it.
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
        // This row does not dismiss the popup, so the toggled shift shows right away in tvShift.
        layoutShift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeShift(v);
            }
        });

    }
    /**
     * Needs displayPopup to have run first, since it writes to tvShift.
     */
    public void changeShift(View v) {
        // Each click toggles the shift and reloads the regions.
        if(AppState.shiftText.equals(AppState.MORNING)){
            tvShift.setText("Evening");
            AppState.shiftText = AppState.EVENING;
        }
        else{
            AppState.shiftText = AppState.MORNING;
            tvShift.setText("Morning");
        }
        // Goes back to the region view; the region reply removes every marker, CC ones included,
        // and redraws the regions.
        getAllRegions();
    }
    public void goToHomePage(View v) {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Stores the map for MapCircle and sets colours: fill is hue 180 at alpha 25 of 255, stroke is
     * hue 0 at alpha 50, both at full saturation and value.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        mFillColorArgb = Color.HSVToColor(25, new float[] {180, 1, 1});
        mStrokeColorArgb = Color.HSVToColor(50, new float[] {0, 1, 1});

        mMap = map;

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

                // Region markers carry the snippet "REGION"; CC markers carry their ccStatus
                // instead.
                if (marker.getSnippet().equals("REGION")) {
                    // Each region whose display name equals the title stores its ids and sends a
                    // CC request, so with duplicate names the last match's ids stay in prefs.
                    for(RegionListPOJO item : regionList){
                        if(item.getDisplayName().equals(marker.getTitle())){
                                prefs.edit().putString("regionId",item.getLongId()).commit();
                                prefs.edit().putString("regionName",item.getDisplayName()).commit();
                            centrePoint = marker.getPosition();
                            getFilteredCCList(AppState.dateText, item.getLongId(), Util.getShiftId());
                        }
                    }
                } else {
                    // A CC match saves ccId and ccName, then starts RouteActivity; duplicate names
                    // start it once per match.
                    for(CCListPOJO item : ccList){
                        if(item.getCenterName().equals(marker.getTitle())){
                            prefs.edit().putString("ccId",item.getCenterLongId()).commit();
                            prefs.edit().putString("ccName",item.getCenterName()).commit();
                            Intent intent = new Intent(getBaseContext(),
                                    RouteActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Clears the stored region, route and CC selections to empty strings before opening
     * AgentActivity.
     */
    public void goToMCCActivity(View view) {
        prefs.edit().putString("regionId","").commit();
        prefs.edit().putString("routeId","").commit();
        prefs.edit().putString("routeName","").commit();
        prefs.edit().putString("ccName","").commit();
        prefs.edit().putString("ccId","").commit();
        Intent intent = new Intent(this,
                AgentActivity.class);
        startActivity(intent);
    }

    /**
     * Clears only regionId and ccId before opening RouteActivity.
     */
    public void goToRouteActivity(View view) {
        prefs.edit().putString("regionId","").commit();
        prefs.edit().putString("ccId","").commit();
        Intent intent = new Intent(this,
                RouteActivity.class);
        startActivity(intent);
    }

    public void goToRegionActivity(View v) {
        Intent intent = new Intent(this,
                RegionOverviewActivity.class);
        startActivity(intent);
    }

    /**
     * Clears only regionId before opening CCActivity.
     */
    public void goToCCActivity(View view) {
        prefs.edit().putString("regionId","").commit();
        Intent intent = new Intent(this, CCActivity.class);
        startActivity(intent);
    }

    public void goToDateShift(View view) {
        Intent intent = new Intent(this,
                UtilDateActivity.class);
        // Request code 2 is the one onActivityResult handles.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The header text changes only on RESULT_OK, but the shift icon is redrawn from
        // AppState.shiftText whatever the result.
        if (requestCode == 2) {

            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                tvDateShift.setText(data.getStringExtra("DATA"));
            }

            if(AppState.shiftText.equals("Morning"))
                imShift.setBackground(getResources().getDrawable(R.drawable.morning));
            else
                imShift.setBackground(getResources().getDrawable(R.drawable.moon));
        }
    }

    /**
     * Dismisses the progress dialog, then chooses a follow-up from TAG and the error text.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if(progress != null)
            dismissProgress();
        System.out.print("error"+volleyError.toString());
        // A failed logout still ends the session locally. A session timeout shows up as a login
        // HTML page that fails JSON parsing, so this text in the error triggers a fresh login.
        // Other errors only dismiss the progress dialog.
        if(TAG.equals("logout"))
            logout();
        else if(volleyError.toString().contains("Value <html><head><title>Login")){
            new LoginTask(context,this).execute();
        }
    }

    @Override
    public void onSuccess(boolean loginSuccess) {
        if(loginSuccess){
            onResume();
        }
    }
    @Override
    public void onBackPressed() {
        // Setting the flag first means a later onResume skips the region reload.
        prefs.edit().putBoolean(AppState.BACK_PRESSED,true).commit();
        // Without the logo status, exit takes two presses. Example: a press at 0 s shows the
        // toast, a press at 3 s calls finishAffinity, and a press at 6 s would show the toast
        // again.
        if(!new CustomPrefs(this).getThirumalalogoStatus()) {
            if (!exitFailed) {
                exitFailed = true;
                Util.toast(context, "Press back again to exit app.");
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitFailed = false;
                    }
                }, 5 * 1000);
            } else {
                finishAffinity();
            }
        }
        else{
            super.onBackPressed();
        }

    }
    @Override
    public void onResponse(Object o) {

        // mCenterMarker is set only once a MapCircle has added a marker. From then on, every
        // marker whose snippet is not "REGION" (the CC markers) is removed with its circle before
        // new data is drawn, and a region reply removes the region ones too, as it draws them
        // again. Region markers stay on the map across CC loads. markerList and circleList keep
        // only what is on the map, in step.
        if (mCenterMarker != null){
            for(int i = markerList.size() - 1; i >= 0; i--) {
                if(!markerList.get(i).getSnippet().equals("REGION") || TAG.equals(AppState.REGION_LIST)) {
                    markerList.remove(i).remove();
                    circleList.remove(i).remove();
                }
            }
        }
        Util.dismissSnackBar();
        if(progress != null)
            dismissProgress();
        // CC and region tags are parsed; any other tag, which here is "logout", ends the session
        // locally.
        if (TAG.equals(AppState.CC_LIST)) {
            JsonUtil.setCCList(o.toString());
            ccList = JsonUtil.getCCList();
            // The snackbar shows when Util.checkEmptyList returns false; only otherwise are the CC
            // points drawn.
            if (!Util.checkEmptyList(ccList)) {
                Util.displaySnackBar(findViewById(R.id.coordinator_layout), "Map data not available");
            } else {
                setCCPointers();
            }
        }else if(TAG.equals(AppState.REGION_LIST)) {
            try {
                JSONObject jsonobj = new JSONObject(o.toString());
                // Region data is expected under _embedded.groupInstances. If either is missing,
                // the null result throws, and a snackbar reports it instead of drawing regions.
                JSONArray jsonArray = jsonobj.optJSONObject("_embedded").optJSONArray("groupInstances");
                JsonUtil.setRegionList(jsonArray.toString());
                setRegionPointers();
            } catch (Exception e) {
                e.printStackTrace();
                Util.displaySnackBar(findViewById(R.id.coordinator_layout), "Region data not available");
            }
        }
        else{
            logout();
        }
    }

    /**
     * Marks the user as logged out in prefs and closes this activity.
     */
    private void logout() {
        prefs.edit().putBoolean("login_status", false).commit();
        finish();
    }

    /**
     * Creates one MapCircle per region that has a latitude, then fits the camera to the markers.
     */
    private void setRegionPointers() {
        mCircles = new ArrayList<>();
        try {
            // If parsing throws, regionList keeps its previous value.
            regionList = JsonUtil.getRegionList();
        }catch (Exception e){
            e.printStackTrace();
        }
        for (RegionListPOJO item : regionList) {
            // Only the latitude is checked before the longitude is used.
            if(item.getCoordinates().getLatitude()!=null)
                mCircles.add(new MapCircle(new LatLng(item.getCoordinates().getLatitude(), item.getCoordinates().getLongitude()), DEFAULT_RADIUS_METERS, item.getDisplayName(), "REGION"));
        }
        if(mCircles.size() == 0)
            Util.displaySnackBar(findViewById(R.id.coordinator_layout), "Region data not available");

        // Bounds cannot be built without any marker
        if (markerList.isEmpty())
            return;
        // onResponse has just removed every marker for a region reply, so markerList holds only
        // the new region markers here.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker mark : markerList) {
            builder.include(mark.getPosition());
        }
        LatLngBounds bounds = builder.build();
        // With one region the camera zooms to level 4.5 on it; otherwise it fits all markers with
        // 200 px padding.
        if(mCircles.size() == 1){
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mCircles.get(0).latLng, 4.5f));
        }else
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
    }

    /**
     * Shows the CC legends and draws one MapCircle per CC with a latitude. Its status becomes the
     * marker snippet, which also picks the icon.
     */
    private void setCCPointers() {
        ccLayout.setVisibility(View.VISIBLE);
        esLayout.setVisibility(View.VISIBLE);
        mCircles = new ArrayList<>();
        // Reads JsonUtil again into a local list that hides the ccList field.
        List<CCListPOJO> ccList =  JsonUtil.getCCList();
        for (CCListPOJO item : ccList) {
            if(item.getLatitude() != null)
                mCircles.add(new MapCircle(new LatLng(item.getLatitude(), item.getLongitude()), DEFAULT_RADIUS_METERS, item.getCenterName(), item.getCcStatus()));
        }

        if(mCircles.size() == 0)
            Util.displaySnackBar(findViewById(R.id.coordinator_layout), "CC data not available");
        // Bounds cannot be built without any CC; the region markers are left out of them
        if (mCircles.isEmpty())
            return;
        // Bounds cover only the CC points; region markers stay on the map but may fall out of
        // view.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MapCircle circle : mCircles) {
            builder.include(circle.latLng);
        }
        LatLngBounds bounds = builder.build();
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
    }

    /**
     * Any exception from show() is printed and swallowed, so the request is still sent.
     */
    private void displayProgress() {
        try {
            progress.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from dismiss() is printed and swallowed, so reply handling goes on.
     */
    private void dismissProgress() {
        try {
            progress.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each instance adds one marker and one circle to mMap and appends them to markerList and
     * circleList, keeping the two lists aligned. mMap and both colours must already be set.
     */
    private class MapCircle {
        /**
         * Read by the camera fitting in setRegionPointers and setCCPointers.
         */
        LatLng latLng;
        /**
         * Stored only; the circle takes the radius straight from the constructor argument.
         */
        private double mRadiusMeters;

        private final Circle mCircle;

        public MapCircle(LatLng center, double radiusMeters, String title, String type) {
            latLng = center;
            mRadiusMeters = radiusMeters;
            // This updates the activity's mCenterMarker, which onResponse later checks before
            // clearing markers.
            mCenterMarker = mMap.addMarker(new MarkerOptions().position(center).snippet(type)
                    .icon(BitmapDescriptorFactory.fromBitmap(Util.resizeMapIcons(context,type.trim(),
                            getResources().getInteger(R.integer.marker_width), getResources().getInteger(R.integer.marker_height)))).title(title));
            markerList.add(mCenterMarker);
            // Circles are clickable and use the colours set in onMapReady, with a stroke width of
            // 3.
            mCircle = mMap.addCircle(new CircleOptions()
                    .center(center)
                    .radius(radiusMeters)
                    .strokeWidth(3)
                    .strokeColor(mStrokeColorArgb)
                    .fillColor(mFillColorArgb)
                    .clickable(true));
            circleList.add(mCircle);
        }
    }
}
