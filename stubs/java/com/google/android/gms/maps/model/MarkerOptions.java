/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: what a new marker looks like. */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /** Markers are not dragged on this stand-in. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    /** Nothing is drawn on this stand-in. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /** Nothing is drawn on this stand-in. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
