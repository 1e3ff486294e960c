/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: makes camera moves. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private static final float MIN_ZOOM = 2, MAX_ZOOM = 21;

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                return new CameraPosition(target, camera.zoom);
            }
        };
    }

    /**
     * Centres the bounds and takes the greatest zoom at which they fit the view less the padding
     * on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition camera, int width, int height) {
                double size = Projection.TILE_SIZE;
                double west = Projection.worldX(bounds.southwest, size);
                double east = Projection.worldX(bounds.northeast, size);
                double north = Projection.worldY(bounds.northeast, size);
                double south = Projection.worldY(bounds.southwest, size);
                // When the view has not been laid out yet, a width and height of 0 still give a
                // zoom here, because each side counts as at least one pixel; Google Maps instead
                // throws an IllegalStateException.
                double scale = Math.min(Math.max(1, width - 2 * padding) / Math.max(east - west, 1e-9),
                        Math.max(1, height - 2 * padding) / Math.max(south - north, 1e-9));
                float zoom = (float) (Math.log(scale) / Math.log(2));
                LatLng center = Projection.fromWorld((west + east) / 2, (north + south) / 2, size);
                return newLatLngZoom(center, zoom).apply(camera, width, height);
            }
        };
    }
}
