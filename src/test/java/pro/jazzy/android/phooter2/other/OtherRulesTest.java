package pro.jazzy.android.phooter2.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherRulesTest {

	@Test
	public void generatedKeysPassOnlyWithTheirOwnSecret() {
		String key = JzTokenValidator.generateKey();
		assertEquals(13, key.length());
		assertTrue(JzTokenValidator.validate(key, JzTokenValidator.generateSecret(key)));
		String other = JzTokenValidator.generateKey();
		assertFalse(JzTokenValidator.validate(key, JzTokenValidator.generateSecret(other)));
		char changed = key.charAt(3) == '9' ? '8' : (char) (key.charAt(3) + 1);
		String forged = key.substring(0, 3) + changed + key.substring(4);
		assertFalse(JzTokenValidator.validate(forged, JzTokenValidator.generateSecret(forged)));
	}

	@Test
	public void distanceIsInWholeMetresOnTheEarthsSurface() {
		int pragueToParis = MapUtils.calculateDistance(new LatLng(50.0755, 14.4378), new LatLng(48.8566, 2.3522));
		assertTrue(String.valueOf(pragueToParis), Math.abs(pragueToParis - 885000) < 5000);
		assertEquals(0, MapUtils.calculateDistance(new LatLng(10, 10), new LatLng(10, 10)));
	}
}
