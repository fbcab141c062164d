/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * this app calls. It draws no map; see GoogleMap.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
