/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * this app calls. It draws no map; see GoogleMap.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    private GoogleMap map() {
        if (map == null)
            map = new GoogleMap(getActivity());
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return map().view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        map().whenReady(callback);
    }
}
