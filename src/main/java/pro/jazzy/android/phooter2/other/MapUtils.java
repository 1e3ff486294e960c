package pro.jazzy.android.phooter2.other;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class MapUtils {

	/**
	 * The distance between two points on the Earth's surface in whole metres.
	 */
	public static int calculateDistance(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return Math.round(results[0]);
	}
}
