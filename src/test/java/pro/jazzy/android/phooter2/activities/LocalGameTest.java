/*
 * Exercises the "your photos" category against geotagged pictures added to the device's media
 * store. Before each test, setUp adds four pictures through Device, and finishAll runs after each
 * test. picturePaths reads the media store back, so a test can compare the photos the game loaded
 * with what is on the device. One test adds a fifth picture, plays a whole round and checks the
 * saved best score; the other shows the category blocked with four pictures, then failing to start
 * when the file behind one media entry is deleted.
 */
package pro.jazzy.android.phooter2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pro.jazzy.android.phooter2.Device;
import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.photo.JzLocalPhoto;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.score.JzPointsCalculator;

/** "Your photos": the game on the device's own geotagged pictures. */
@RunWith(RobolectricTestRunner.class)
public class LocalGameTest {
	private Phooter phooter;

	@Before
	public void setUp() throws Exception {
		Device.prepare();
		phooter = (Phooter) RuntimeEnvironment.getApplication();
		// Four pictures are one short of the five the category needs, which the blocked-category
		// test relies on.
		Device.addPicture("prague", 50.087, 14.421);
		Device.addPicture("vienna", 48.208, 16.373);
		Device.addPicture("berlin", 52.520, 13.405);
		Device.addPicture("rome", 41.902, 12.496);
	}

	@After
	public void tearDown() {
		Device.finishAll();
	}

	/**
	 * Only the DATA column is asked for, so each row gives one file path; a set ignores order and
	 * duplicates, so it can be compared directly with the paths the game chose.
	 */
	private Set<String> picturePaths() {
		Set<String> paths = new HashSet<String>();
		Cursor cursor = phooter.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
		return paths;
	}

	@Test
	public void yourPhotosPlaysTheFivePicturesToTheScore() throws Exception {
		// 2 km from the first: turned down three times, then let through, as no other is left
		Device.addPicture("castle", 50.090, 14.400);
		JzCategoryActivity list = Device.start(JzCategoryActivity.class);
		assertEquals(R.drawable.category_image_yours, GameTest.icon(GameTest.row(list, GameTest.YOURS)));
		JzPhotoActivity photo = GameTest.play(list, GameTest.YOURS);

		Set<String> played = new HashSet<String>();
		// Every photo must be a local one with its image present, and their paths must equal the
		// whole media store, so with exactly five pictures on the device all five are played.
		for (JzPhoto picture : phooter.getPhotos()) {
			assertTrue(picture instanceof JzLocalPhoto);
			assertTrue(picture.hasPhoto());
			played.add(picture.getPhotoUrl());
		}
		assertEquals(picturePaths(), played);

		JzMapActivity map = GameTest.toMap(photo);
		// The first camera click opens the finale pane, with the save and share buttons kept
		// hidden for local photos; the second click, after a second of idle time, moves the round
		// on to the next photo.
		map.findViewById(R.id.map_button_camera).performClick();
		Device.waitFor(() -> map.findViewById(R.id.map_finale_left_pane).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, map.findViewById(R.id.photo_info_save_btn).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.photo_info_flickr_btn).getVisibility());
		Device.idle(1000);
		map.findViewById(R.id.map_button_camera).performClick();

		GameTest.playToTheScore(Device.next(map));
		// The summed distance of the round must show as "Best: <total> km" on a freshly started
		// category list.
		int total = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
		list = Device.start(JzCategoryActivity.class);
		assertEquals("Best: " + total + " km", GameTest.text(GameTest.row(list, GameTest.YOURS), R.id.category_score));
	}

	@Test
	public void yourPhotosNeedFiveGeotaggedPictures() throws Exception {
		JzCategoryActivity list = Device.start(JzCategoryActivity.class);
		View yours = GameTest.row(list, GameTest.YOURS);
		assertEquals(R.drawable.category_image_yours_blocked, GameTest.icon(yours));
		yours.performClick();
		assertEquals("Enable Geo-tagging and take more photos with your phone!", ShadowToast.getTextOfLatestToast());

		// Paris brings the count to five, but the file behind one media entry is then deleted, so
		// loading fails: an error toast appears and no activity is started.
		Device.addPicture("paris", 48.857, 2.352);
		new File(picturePaths().iterator().next()).delete();
		list = Device.start(JzCategoryActivity.class);
		// Clears the blocked-category toast so the next assertion can only see the toast raised by
		// this pick.
		ShadowToast.reset();
		GameTest.pick(list, GameTest.YOURS);
		assertEquals("Error loading photos, try again", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(list).getNextStartedActivity() != null);
	}
}
