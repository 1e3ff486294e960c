/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: a circle on the map, by its centre and radius in metres. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> circles;
    private LatLng center;
    private double radius;
    private boolean visible;

    public Circle(CircleOptions options, List<Circle> circles) {
        this.circles = circles;
        center = options.center;
        radius = options.radius;
        visible = options.visible;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        circles.remove(this);
    }
}
