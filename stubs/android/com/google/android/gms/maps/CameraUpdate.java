/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * this app calls. It draws no map; see GoogleMap.
 */
package com.google.android.gms.maps;

/** Where the camera is asked to go; the stand-in draws no map, so nothing of it is kept. */
public final class CameraUpdate {
}
