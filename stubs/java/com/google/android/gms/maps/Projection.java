/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: maps points to screen pixels and back by Web Mercator, for the camera and view
 * size it was taken at (a snapshot, as the real one is). */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {
    /** Pixels of the whole world at zoom 0. */
    static final double TILE_SIZE = 256;

    private final double worldSize;
    private final double originX;
    private final double originY;

    Projection(CameraPosition camera, int width, int height) {
        worldSize = TILE_SIZE * Math.pow(2, camera.zoom);
        originX = worldX(camera.target, worldSize) - width / 2.0;
        originY = worldY(camera.target, worldSize) - height / 2.0;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point((int) Math.round(worldX(point, worldSize) - originX),
                (int) Math.round(worldY(point, worldSize) - originY));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromWorld(point.x + originX, point.y + originY, worldSize);
    }

    static double worldX(LatLng point, double worldSize) {
        return (point.longitude + 180) / 360 * worldSize;
    }

    static double worldY(LatLng point, double worldSize) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(point.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    static LatLng fromWorld(double x, double y, double worldSize) {
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(latitude, x / worldSize * 360 - 180);
    }
}
