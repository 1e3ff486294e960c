/*
 * Animates a radar circle that starts very large around a hidden destination. Every 10 ms on a
 * Handler it shrinks its radius and nudges its center toward a target point drawn at random near
 * the destination. Offsets are kept in metres, converted to screen pixels through the map
 * Projection, and turned back into a LatLng for the listener on each tick. startTimer begins the
 * repeating task and stopTimer removes it; centerAndZoomMap frames a map on the current center.
 */
package pro.jazzy.android.phooter2.other;

import android.graphics.Point;
import android.os.Handler;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;

import java.util.Random;

public class JzMapRadar {

	public interface OnRadarChangedListener {
		void onChange(LatLng center, int radius);
	}

	private Projection mapProjection;
	private OnRadarChangedListener listener;
	private Point destinationCoordinates;
	private LatLng destinationGeoPoint;
	private float cx, cy, dx, dy;                                                  //radar center displayed on screen in PX
	private int radius = MAX_RADIUS;                                                     //radar radius in meters, initial radius is MAX_RADIUS (4000km)
	/**
	 * deltaX and deltaY are the center's pixel offset from the destination, recomputed from
	 * mDeltaX and mDeltaY, its offset in metres; only the metre values accumulate.
	 */
	private float deltaX = 0, deltaY = 0, mDeltaX = 0, mDeltaY = 0;
	private Random random = new Random(System.currentTimeMillis());
	private float acceptableDistanceMuliplier = 0.5f;

	/**
	 * Created without a Looper argument, so it posts to the thread that builds this object, which
	 * must have a Looper, such as the main thread.
	 */
	private Handler timeHandler = new Handler();
	private boolean timeStarted = false;
	private long timeDelay = 10;                                                           //an interval to add new offset (deltaX and deltaY) to the center
	private int timePassed = 0;
	private float coordinateDelta = 0f;


	public static final int MAX_RADIUS = 4000000;

	/**
	 * One tick checks the drift, may pick a new target, shrinks the radius, steps toward the
	 * target and notifies, then reposts itself; it keeps reposting after shrinking stops, until
	 * stopTimer removes it.
	 */
	private Runnable updateTimeTask = new Runnable() {
		@Override
		public void run() {
			setNewPixelDeltas();
			// The left side reduces to the pixel length of (deltaX, deltaY), the center's distance
			// from the destination; past the multiplier times the radius in pixels, a new target
			// is drawn and the share drops by 0.1, e.g. 0.5 to 0.4.
			if (Math.sqrt(Math.pow(destinationCoordinates.x - (destinationCoordinates.x + deltaX), 2) + Math.pow(destinationCoordinates.y - (destinationCoordinates.y + deltaY), 2)) > metersToEquatorPixels(destinationGeoPoint, radius * acceptableDistanceMuliplier)) {
				newCoordinatesRandomization();
				acceptableDistanceMuliplier = acceptableDistanceMuliplier - 0.1f;
			}
			setNewPixelDeltas();
			// Shrinking stops below 50000 m: from the 3999999 left by startTimer, 60 ticks of
			// 50000 reach 999999, 45 ticks of 20000 reach 99999, then 50 ticks of 1000 reach
			// 49999, 155 ticks in all.
			if (radius>=50000) {
				// the radius shrinks in bigger steps while it is large, and the center moves towards the target point
				if (radius > 1000000) {
					radius = radius - 50000;
					// Each axis moves 25000/√2 ≈ 17678 m, so a diagonal step is 25000 m, toward cx
					// and cy; an axis already level with the target stays put.
					coordinateDelta = (float)(25000 / Math.sqrt(2));
					if (cx > destinationCoordinates.x + deltaX) {
						mDeltaX = mDeltaX + coordinateDelta;
					} else if (cx < destinationCoordinates.x + deltaX) {
						mDeltaX = mDeltaX - coordinateDelta;
					}
					if (cy > destinationCoordinates.y + deltaY) {
						mDeltaY = mDeltaY + coordinateDelta;
					} else if (cy < destinationCoordinates.y + deltaY) {
						mDeltaY = mDeltaY - coordinateDelta;
					}
				} else if (radius <= 1000000 && radius > 100000) {
					radius = radius - 20000;
					coordinateDelta = (float) (10000 / Math.sqrt(2));
					if (cx > destinationCoordinates.x + deltaX) {
						mDeltaX = mDeltaX + coordinateDelta;
					} else if (cx < destinationCoordinates.x + deltaX) {
						mDeltaX = mDeltaX - coordinateDelta;
					}
					if (cy > destinationCoordinates.y + deltaY) {
						mDeltaY = mDeltaY + coordinateDelta;
					} else if (cy < destinationCoordinates.y + deltaY) {
						mDeltaY = mDeltaY - coordinateDelta;
					}
				} else if (radius <= 100000 && radius > 10000) {
					radius = radius - 1000;
					coordinateDelta = (float) (1000 / Math.sqrt(2));
					if (cx > destinationCoordinates.x + deltaX) {
						mDeltaX = mDeltaX + coordinateDelta;
					} else if (cx < destinationCoordinates.x + deltaX) {
						mDeltaX = mDeltaX - coordinateDelta;
					}
					if (cy > destinationCoordinates.y + deltaY) {
						mDeltaY = mDeltaY + coordinateDelta;
					} else if (cy < destinationCoordinates.y + deltaY) {
						mDeltaY = mDeltaY - coordinateDelta;
					}
				}
			}
			// Counts nominal milliseconds in steps of 10, so the target is redrawn every 100
			// ticks.
			timePassed = timePassed + (int) timeDelay;
			if(timePassed%1000==0){
				newCoordinatesRandomization();
			}
			if (listener != null)
				listener.onChange(getRadarCenter(), radius);

			timeHandler.postDelayed(this, timeDelay);
		}
	};


	/**
	 * The first target is drawn here with mDeltaX and mDeltaY still 0, so the center starts on the
	 * destination.
	 */
	public JzMapRadar(Projection projection, LatLng destinationCoordinates, OnRadarChangedListener listener) {
		mapProjection = projection;
		destinationGeoPoint = destinationCoordinates;
		this.listener = listener;
		this.destinationCoordinates = mapProjection.toScreenLocation(destinationCoordinates);
		newCoordinatesRandomization();
		cx = this.destinationCoordinates.x + dx;
		cy = this.destinationCoordinates.y + dy;
	}

	/**
	 * Acts only while radius is at least 50000 m; each call takes one metre off the radius and
	 * clears any pending post, so only one chain of ticks runs.
	 */
	public void startTimer() {
		if(radius>=50000) {
			if (!timeStarted) {
				timeStarted = true;
			}
			radius--;
			timeHandler.removeCallbacks(updateTimeTask);
			timeHandler.post(updateTimeTask);
		}
	}


	public void stopTimer() {
		timeHandler.removeCallbacks(updateTimeTask);
	}

	public LatLng getRadarCenter() {
		Point center = new Point((int) (destinationCoordinates.x + deltaX), (int) (destinationCoordinates.y + deltaY));
		return mapProjection.fromScreenLocation(center);
	}

	public int getRadius() {
		return radius;
	}

	public void centerAndZoomMap(GoogleMap map) {
		// Larger radii get lower zoom; for example, 300000 m falls in the 250000 to 500000 band
		// and gives zoom 5.
		float zoom = 3;
		if (radius > 1000000) {
			zoom = 3;
		} else if (radius < 1000000 && radius > 750000) {
			zoom = 3;
		} else if (radius < 750000 && radius > 500000) {
			zoom = 4;
		} else if (radius < 500000 && radius > 250000) {
			zoom = 5;
		} else if (radius < 250000 && radius > 100000) {
			zoom = 6;
		} else if (radius < 100000) {
			zoom = 7;
		}
		map.animateCamera(CameraUpdateFactory.newLatLngZoom(getRadarCenter(), zoom));
	}

	/**
	 * metersToEquatorPixels returns a magnitude, so the sign of each metre offset is put back
	 * here; whole metre totals are converted each tick, so steps under a pixel still add up.
	 */
	private void setNewPixelDeltas() {
		if (mDeltaX < 0) {
			deltaX = -1 * metersToEquatorPixels(destinationGeoPoint, Math.abs(mDeltaX));
		} else {
			deltaX = metersToEquatorPixels(destinationGeoPoint, Math.abs(mDeltaX));
		}
		if (mDeltaY < 0) {
			deltaY = -1 * metersToEquatorPixels(destinationGeoPoint, Math.abs(mDeltaY));
		} else {
			deltaY = metersToEquatorPixels(destinationGeoPoint, Math.abs(mDeltaY));
		}
	}

	/**
	 * Places the target between half and all of the projected radius r on each axis, on the side
	 * opposite the metre offset: with r = 100 px and mDeltaX ≥ 0, dx lies in [-100, -50); nextInt
	 * needs r ≥ 2.
	 */
	private void newCoordinatesRandomization() {
		float projectionRadius = metersToEquatorPixels(destinationGeoPoint, radius);
		destinationCoordinates = mapProjection.toScreenLocation(destinationGeoPoint);
		if (mDeltaX >= 0) {
			dx = random.nextInt((int) (projectionRadius * 0.5f)) - projectionRadius;
		} else if (mDeltaX < 0) {
			dx = (float) (projectionRadius * 0.5 + random.nextInt((int) (projectionRadius * 0.5f)));
		}
		if (mDeltaY >= 0) {
			dy = random.nextInt((int) (projectionRadius * 0.5f)) - projectionRadius;
		} else if (mDeltaY < 0) {
			dy = (float) (projectionRadius * 0.5 + random.nextInt((int) (projectionRadius * 0.5f)));
		}
		cx = destinationCoordinates.x + dx;
		cy = destinationCoordinates.y + dy;
	}

	/**
	 * Projects geoPoint and the point radiusInMeters north and east of it on a 6378100 m sphere,
	 * and returns only their x gap in whole pixels; at the equator, 4000000 m is about 35.9
	 * degrees of longitude.
	 */
	private int metersToEquatorPixels(LatLng geoPoint, double radiusInMeters) {
		double latRad = radiusInMeters / 6378100.0;
		double lonRad = radiusInMeters / (6378100.0 * Math.cos((Math.PI * geoPoint.latitude) / 180));
		double latOffset = geoPoint.latitude + ((latRad * 180) / Math.PI);
		double longOffset = geoPoint.longitude + ((lonRad * 180) / Math.PI);
		Point from = mapProjection.toScreenLocation(new LatLng(geoPoint.latitude, geoPoint.longitude));
		Point to = mapProjection.toScreenLocation(new LatLng(latOffset, longOffset));
		return Math.abs(from.x - to.x);
	}

	public void setOnRadarChangeListener(OnRadarChangedListener listener) {
		this.listener = listener;
	}

}
