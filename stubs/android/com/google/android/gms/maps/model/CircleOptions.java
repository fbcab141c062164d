/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * this app calls. It draws no map; see GoogleMap.
 */
package com.google.android.gms.maps.model;

/** The map draws no circles, so nothing of these is kept. */
public final class CircleOptions {
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeWidth(float strokeWidth) {
        return this;
    }

    public CircleOptions strokeColor(int strokeColor) {
        return this;
    }

    public CircleOptions fillColor(int fillColor) {
        return this;
    }

    public CircleOptions clickable(boolean clickable) {
        return this;
    }
}
