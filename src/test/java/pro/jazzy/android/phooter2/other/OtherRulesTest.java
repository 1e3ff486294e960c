/*
 * Checks three standalone helpers: the pairing of token keys with their secrets, distance in whole
 * metres between two points, and where a new map radar starts.
 */
package pro.jazzy.android.phooter2.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OtherRulesTest {

	@Test
	public void generatedKeysPassOnlyWithTheirOwnSecret() {
		// Keys are 13 characters long, and validate accepts a key only with the secret generated
		// from that same key.
		String key = JzTokenValidator.generateKey();
		assertEquals(13, key.length());
		assertTrue(JzTokenValidator.validate(key, JzTokenValidator.generateSecret(key)));
		String other = JzTokenValidator.generateKey();
		assertFalse(JzTokenValidator.validate(key, JzTokenValidator.generateSecret(other)));
		// Moves the fourth character to the next character, or turns '9' into '8'; the altered key
		// then fails even with the secret generated from it.
		char changed = key.charAt(3) == '9' ? '8' : (char) (key.charAt(3) + 1);
		String forged = key.substring(0, 3) + changed + key.substring(4);
		assertFalse(JzTokenValidator.validate(forged, JzTokenValidator.generateSecret(forged)));
	}

	@Test
	public void distanceIsInWholeMetresOnTheEarthsSurface() {
		// Prague to Paris must come out within 5 km of 885 km, and identical points must give
		// exactly 0.
		int pragueToParis = MapUtils.calculateDistance(new LatLng(50.0755, 14.4378), new LatLng(48.8566, 2.3522));
		assertTrue(String.valueOf(pragueToParis), Math.abs(pragueToParis - 885000) < 5000);
		assertEquals(0, MapUtils.calculateDistance(new LatLng(10, 10), new LatLng(10, 10)));
	}

	@Test
	public void aNewRadarStartsAtItsPlaceNotWhereTheLastOneDrifted() {
		// Zoom 3 over Paris gives a projection in which 500 ms of timer moves the radar more than
		// 100 km; a new radar built on the same projection and place must start within 50 km of
		// it.
		GoogleMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
		LatLng place = new LatLng(48.8566, 2.3522);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 3));
		JzMapRadar earlier = new JzMapRadar(map.getProjection(), place, null);
		earlier.startTimer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		earlier.stopTimer();
		assertTrue(MapUtils.calculateDistance(place, earlier.getRadarCenter()) > 100000);
		LatLng start = new JzMapRadar(map.getProjection(), place, null).getRadarCenter();
		assertTrue(MapUtils.calculateDistance(place, start) < 50000);
	}
}
