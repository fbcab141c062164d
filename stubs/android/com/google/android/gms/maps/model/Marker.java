/*
 * Stand-in for Google Maps (play-services-maps), which no registry here serves: only the members
 * this app calls. It draws no map; see GoogleMap.
 */
package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** A marker on the map; its row in the map's list shows its title and its icon. */
public final class Marker {
    private final MarkerOptions options;
    private final TextView row;

    public Marker(MarkerOptions options, TextView row) {
        this.options = options;
        this.row = row;
        if (options.getIcon() != null)
            row.setCompoundDrawablesWithIntrinsicBounds(
                    new android.graphics.drawable.BitmapDrawable(row.getResources(), options.getIcon().bitmap), null, null, null);
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void remove() {
        if (row.getParent() != null)
            ((ViewGroup) row.getParent()).removeView(row);
    }
}
