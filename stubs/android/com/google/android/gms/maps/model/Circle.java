/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * this app calls. It draws no map; see GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    public Circle(CircleOptions options) {
    }

    /**
     * Does nothing; the real remove takes the circle off the map.
     */
    public void remove() {
    }
}
