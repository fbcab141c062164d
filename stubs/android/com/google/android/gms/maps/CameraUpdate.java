/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * this app calls. It draws no map; see GoogleMap.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

/** Where the camera is asked to go: the bounds to fit or the centre and zoom. */
public final class CameraUpdate {
    final LatLngBounds bounds;
    final com.google.android.gms.maps.model.LatLng centre;
    final float zoom;

    CameraUpdate(LatLngBounds bounds, com.google.android.gms.maps.model.LatLng centre, float zoom) {
        this.bounds = bounds;
        this.centre = centre;
        this.zoom = zoom;
    }
}
