/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: what a new circle looks like. */
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    boolean visible = true;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** Nothing is drawn on this stand-in. */
    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }
}
