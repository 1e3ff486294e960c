/* Stand-in for the Google Maps Android API (com.google.android.gms.maps), a renderer that can't be
 * had here: the image of a marker, which this stand-in does not draw. */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
}
