/*
 * Shows a Google map with sample markers, zooms out over a central point, and opens CCActivity
 * when a marker is tapped. onCreate finds the map fragment and requests the map asynchronously,
 * and setup runs only once onMapReady delivers it. A marker tap first toasts the marker's title,
 * then starts CCActivity. goToCCList opens the same screen and takes a View so it can serve as a
 * click handler.
 */
package com.dorvotec.ccstat.ccmap;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dorvotec.ccstat.R;
import com.dorvotec.ccstat.activities.CCActivity;

public class CCMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs. Nothing touches the map before that callback.
     */
    private GoogleMap map;

    private final LatLng LOCATION_KERLA = new LatLng(10.850516, 76.271083);
    private final LatLng LOCATION_KERLA2 = new LatLng(10.848417, 76.266854);
    private final LatLng LOCATION_CHENNAI = new LatLng(13.082680, 80.270718);
    /**
     * Used both as a marker position and as the camera target in onMapReady.
     */
    private final LatLng LOCATION_INDIA = new LatLng(22.973423, 78.656894);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccmap);

        // The cast expects R.id.map in activity_ccmap to be a framework MapFragment, which is why
        // getFragmentManager is used rather than the support version.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    public void goToCCList(View view) {
        Intent intent = new Intent(getBaseContext(), CCActivity.class);
        startActivity(intent);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Ten sample markers, each two degrees further north-east
        double lat = 10.850516;
        double log = 76.271083;
        // With i from 0 to 9, marker "CC 0" sits at 10.850516, 76.271083 and "CC 9" at 28.850516,
        // 94.271083.
        for(int i=0; i<10 ; i++){
            LatLng latLng1 = new LatLng(lat,log);
            map.addMarker(new MarkerOptions().position(latLng1).title("CC "+i));
            lat+=2;
            log+=2;
        }
       map.addMarker(new MarkerOptions().position(LOCATION_INDIA).title("CC Center,MP"));
        // Zoom 4.2 is wide enough to show a country-sized area around the centre point.
        CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(LOCATION_INDIA, 4.2f);
        map.animateCamera(zoom);

        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Toast.makeText(CCMapActivity.this.getApplicationContext(), marker.getTitle(), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getBaseContext(), CCActivity.class);
                startActivity(intent);
                // Returning false lets the map also run its default marker handling, centring on
                // the marker and opening its info window.
                return false;
            }
        });
    }

    private void setUpMap() {}
}
