/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: the points and looks of a new line. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    /** Nothing is drawn on this stand-in. */
    public PolylineOptions color(int color) {
        return this;
    }

    /** Nothing is drawn on this stand-in. */
    public PolylineOptions width(float width) {
        return this;
    }
}
