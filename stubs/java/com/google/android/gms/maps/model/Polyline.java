/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: a line on the map through its points. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<LatLng> points;

    public Polyline(PolylineOptions options) {
        points = options.points;
    }
}
