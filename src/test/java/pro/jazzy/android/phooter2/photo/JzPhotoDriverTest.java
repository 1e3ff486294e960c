/*
 * Checks the per-category photo store against a local PhotoServer that is started before each test
 * and stopped after it. One test covers filling the store, taking photos out, peeking and putting
 * them back. The other stores a webservice key in the preferences first and expects PhotoException
 * both for a refused answer and for a limit of zero.
 */
package pro.jazzy.android.phooter2.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photoservice.PhotoServer;
import pro.jazzy.android.phooter2.game.JzCapitalsPdcGame;
import pro.jazzy.android.phooter2.game.JzSportPdcGame;

/** The category's photo store and the webservice answers it is filled from. */
@RunWith(RobolectricTestRunner.class)
public class JzPhotoDriverTest {
	private PhotoServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		server = PhotoServer.start();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void storeFillsWhenShortHandsPhotosOutAndTakesThemBack() throws Exception {
		// Taking three photos fills the store to 10. That count is seen again by a new instance of
		// the same category, while the sport category stays at 0.
		JzCapitalsPdcGame capitals = new JzCapitalsPdcGame(context);
		ArrayList<JzPhoto> taken = capitals.get(3, true);
		assertEquals(3, taken.size());
		assertEquals(10, capitals.count());
		assertEquals(10, new JzCapitalsPdcGame(context).count());
		assertEquals(0, new JzSportPdcGame(context).count());

		// With false, photos are only looked at: the count stays 10, and the first photo kept here
		// is the next one taken.
		ArrayList<JzPhoto> kept = capitals.get(2, false);
		assertEquals(10, capitals.count());
		assertEquals(kept.get(0).getPhotoUrl(), capitals.get(1, true).get(0).getPhotoUrl());
		// append returns how many photos it actually added: 3 the first time, 0 for the same
		// photos again. The count is 10 - 1 taken + 3 = 12.
		assertEquals(3, capitals.append(taken));
		assertEquals(0, capitals.append(taken));
		assertEquals(12, capitals.count());

		// Taking all 12 returns the appended photos last, with their URL, latitude and title
		// intact.
		JzPhoto back = capitals.get(12, true).get(11);
		assertEquals(taken.get(2).getPhotoUrl(), back.getPhotoUrl());
		assertEquals(taken.get(2).getLat(), back.getLat());
		assertEquals(taken.get(2).getPhotoTitle(), back.getPhotoTitle());
	}

	@Test
	public void refusedAnswersAndBadLimitsThrow() throws Exception {
		// The key is written before the game is built. With it, limit 5 must fail with "Server is
		// busy", while limit 0 must throw PhotoException with any message.
		context.getSharedPreferences("PhooterPrefs", Context.MODE_PRIVATE).edit()
				.putString("webserviceKey", "1234567890123").commit();
		JzCapitalsPdcGame capitals = new JzCapitalsPdcGame(context);
		for (int limit : new int[] { 5, 0 }) {
			try {
				capitals.get(limit);
				fail("no photos for limit " + limit);
			} catch (PhotoException expected) {
				assertTrue(expected.getMessage(), limit == 0 || expected.getMessage().contains("Server is busy"));
			}
		}
	}
}
