/*
 * Plays the game screens on Robolectric against a local PhotoServer started for each test:
 * category list, loading dialog, photo tiles, map guess and radar, finale, saving and score.
 * Static helpers tap views, wait for the background loading through Device.waitFor and move
 * between screens with Device.next, so most tests walk the flow as a player would. setUp starts
 * the server and prepares the device before each test, and tearDown ends the screens and stops the
 * server. Some tests skip the list and set the game state directly through playing().
 */
package pro.jazzy.android.phooter2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import photoservice.PhotoServer;
import pro.jazzy.android.phooter2.Device;
import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.game.JzCapitalsPdcGame;
import pro.jazzy.android.phooter2.game.JzPdcGame;
import pro.jazzy.android.phooter2.other.JzDialog;
import pro.jazzy.android.phooter2.other.JzQuotes;
import pro.jazzy.android.phooter2.other.JzTokenValidator;
import pro.jazzy.android.phooter2.other.MapUtils;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.score.JzPlayerHit;
import pro.jazzy.android.phooter2.score.JzPointsCalculator;
import pro.jazzy.android.phooter2.score.JzScoreDriver;

/** A web category played from the list to the score, with the photo webservice stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Positions of rows in game_list_layout, which holds five rows as the first test asserts; only
	 * the rows these tests tap are named.
	 */
	static final int FAMOUS = 0, CAPITALS = 1, SPORT = 2, YOURS = 4;

	private PhotoServer server;
	/**
	 * The Application holds the shared game state the tests inspect: photos, current photo, hits
	 * and guess.
	 */
	private Phooter phooter;
	/**
	 * The same preferences file that JzPhotoDriver.isCategoryActive reads, so writing a category
	 * flag here unlocks it.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		server = PhotoServer.start();
		Device.prepare();
		phooter = (Phooter) RuntimeEnvironment.getApplication();
		prefs = phooter.getSharedPreferences("PhooterPrefs", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// Only screens started through Device are ended here; activities built directly with
		// Robolectric.buildActivity are not tracked.
		Device.finishAll();
		server.stop();
	}

	static View row(JzCategoryActivity list, int index) {
		return ((LinearLayout) list.findViewById(R.id.game_list_layout)).getChildAt(index);
	}

	static int icon(View row) {
		// getCreatedFromResId gives the resource id the drawable was built from, so icons can be
		// compared with R.drawable constants.
		return shadowOf(((ImageView) row.findViewById(R.id.category_picture)).getDrawable()).getCreatedFromResId();
	}

	static String text(Object screen, int id) {
		// Dialog and Activity both have findViewById but no common type, hence the branch.
		View view = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((android.app.Activity) screen).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** Taps a category and waits until its photos are in, or its error toast shows. */
	static Dialog pick(JzCategoryActivity list, int index) throws InterruptedException {
		// Cleared so that the dialog found afterwards comes from this tap and not from an earlier
		// pick.
		ShadowDialog.reset();
		row(list, index).performClick();
		// Loading is done when either the error toast appears or the start button gets its
		// listener; waitFor gives up without failing after 1000 rounds, leaving the verdict to the
		// caller's asserts.
		Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || (ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.category_button_start).hasOnClickListeners()));
		// May be null when no dialog showed.
		return ShadowDialog.getLatestDialog();
	}

	/** Picks the category and starts its game: the first photo. */
	static JzPhotoActivity play(JzCategoryActivity list, int index) throws Exception {
		pick(list, index).findViewById(R.id.category_button_start).performClick();
		// Device.next starts the photo screen the list asked for, with the list pausing and
		// stopping around it.
		return Device.next(list);
	}

	/** Check on the map, the finale that follows, then Next (or Finish) to the screen after. */
	static <T extends android.app.Activity> T checkAndGoOn(JzMapActivity map) throws Exception {
		// The first tap on the camera button checks the guess and opens the finale.
		map.findViewById(R.id.map_button_camera).performClick();
		Device.waitFor(() -> map.findViewById(R.id.map_finale_left_pane).getVisibility() == View.VISIBLE);
		// Lets the finale run for a second before the same button is tapped again to go on.
		Device.idle(1000);
		map.findViewById(R.id.map_button_camera).performClick();
		return Device.next(map);
	}

	static JzMapActivity toMap(JzPhotoActivity photo) throws Exception {
		photo.findViewById(R.id.photo_button_go_to_map).performClick();
		return Device.next(photo);
	}

	/** Plays every photo left with a bare Check, up to the score. */
	static JzScoreActivity playToTheScore(JzPhotoActivity photo) throws Exception {
		// Each round ends on either the next photo screen or the score, so the recursion runs once
		// per photo (five for a fresh game); no tile or radar is used, which keeps those penalties
		// at zero.
		android.app.Activity next = checkAndGoOn(toMap(photo));
		return next instanceof JzScoreActivity ? (JzScoreActivity) next : playToTheScore((JzPhotoActivity) next);
	}

	static void touch(View view, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal and there is no meta state; x and y are relative to
		// the view.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void categoryListShowsEachDriverWithItsBestAndFamousBlocked() throws Exception {
		// A stored best of 1234 must appear as "Best: 1234 km", while Sport, which has none
		// stored, shows 0.
		new JzScoreDriver(phooter).setCategoryBestResult("Capitals", 1234);
		JzMenuActivity menu = Device.start(JzMenuActivity.class);
		menu.findViewById(R.id.main_menu_start_btn).performClick();
		JzCategoryActivity list = Device.next(menu);
		assertEquals(5, ((LinearLayout) list.findViewById(R.id.game_list_layout)).getChildCount());
		// Famous stays blocked, with no click listener and the blocked icon, until its preferences
		// flag is set.
		assertFalse(row(list, FAMOUS).hasOnClickListeners());
		assertEquals(R.drawable.category_image_famous_blocked, icon(row(list, FAMOUS)));
		assertEquals(R.drawable.category_image_capitals, icon(row(list, CAPITALS)));
		assertEquals("Capitals", text(row(list, CAPITALS), R.id.category_title));
		assertEquals("Medium", text(row(list, CAPITALS), R.id.category_difficulty));
		assertEquals("Best: 1234 km", text(row(list, CAPITALS), R.id.category_score));
		assertEquals("Best: 0 km", text(row(list, SPORT), R.id.category_score));

		list.findViewById(R.id.category_button_back).performClick();
		assertEquals(JzMenuActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		prefs.edit().putBoolean("Famous", true).commit();
		// A new list is needed because the flag is read when the rows are built.
		list = Device.start(JzCategoryActivity.class);
		assertTrue(row(list, FAMOUS).hasOnClickListeners());
		assertEquals(R.drawable.category_image_famous, icon(row(list, FAMOUS)));
	}

	/**
	 * A View argument resolves to this more specific overload, so row lookups never go through the
	 * Dialog or Activity cast above.
	 */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void pickingACategoryLoadsFiveFarApartPhotosAndStartsTheGame() throws Exception {
		// Built directly rather than with Device.start, because the test needs the controller to
		// pause the screen at the end.
		ActivityController<JzCategoryActivity> controller = Robolectric.buildActivity(JzCategoryActivity.class).setup();
		JzCategoryActivity list = controller.get();
		Dialog dialog = pick(list, CAPITALS);

		String key = prefs.getString("webserviceKey", null);
		// The first pick creates and stores the webservice key, and the key must pass validation
		// against its own generated secret.
		assertTrue(JzTokenValidator.validate(key, JzTokenValidator.generateSecret(key)));
		String shown = text(dialog, R.id.phooher_progress_dialog_quote) + text(dialog, R.id.phooher_progress_dialog_author);
		// The quote and author views joined must equal one JzQuotes entry with a quote mark in
		// front and "@" replaced by a closing quote and "- ", so "text@name" shows as "\"text\"-
		// name".
		assertTrue(shown, Arrays.stream(JzQuotes.getQuotes()).anyMatch(q -> ("\"" + q.replace("@", "\"- ")).equals(shown)));
		ProgressBar bar = dialog.findViewById(R.id.phooher_progress_dialog_horizontal_progress_bar);
		assertEquals(5, bar.getMax());
		// Max and progress are both 5 once all five photos are in.
		assertEquals(5, bar.getProgress());

		List<JzPhoto> photos = phooter.getPhotos();
		assertEquals(5, photos.size());
		for (JzPhoto photo : photos) {
			assertTrue(photo.hasPhoto());
			for (JzPhoto other : photos) {
				if (other != photo) {
					assertFalse(photo.getPhotoUrl().equals(other.getPhotoUrl()));
					// MapUtils returns whole metres, so 100000 means every pair of photos lies at
					// least 100 km apart.
					assertTrue(MapUtils.calculateDistance(new LatLng(photo.getLat(), photo.getLng()),
							new LatLng(other.getLat(), other.getLng())) >= 100000);
				}
			}
		}

		ImageView start = dialog.findViewById(R.id.category_button_start);
		// The start button is at full alpha once loading is done.
		assertEquals(1f, start.getAlpha(), 0);
		start.performClick();
		JzPhotoActivity photo = Device.next(list);
		assertEquals("1/5", text(photo, R.id.photo_counter));
		controller.pause();
		// The analytics event is logged once the game screen's list is paused.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("event category/new_game/Capitals/0")));
	}

	@Test
	public void photosCloserThan100KmToAChosenOneAreTurnedDown() throws Exception {
		JzCapitalsPdcGame capitals = new JzCapitalsPdcGame(phooter);
		ArrayList<JzPhoto> listed = capitals.get(50);
		ArrayList<JzPhoto> store = new ArrayList<JzPhoto>();
		List<String> far = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			// Of the first ten photos served, each of the first five is kept as it is, and each of
			// the next five gets a copy half a degree of latitude (about 55.6 km) north of the
			// first photo.
			JzPhoto first = listed.get(i), near = listed.get(5 + i);
			store.add(first);
			far.add(first.getPhotoUrl());
			store.add(new JzPhoto(near.getPhotoUrl(), near.getPhotoPageUrl(), near.getAuthorName(),
					near.getPhotoTitle(), listed.get(0).getLat() + 0.5, listed.get(0).getLng()));
		}
		// Store order alternates a far photo with a near copy, so the picker meets each near one
		// after the first photo has been chosen and must skip it.
		capitals.append(store);

		pick(Device.start(JzCategoryActivity.class), CAPITALS);
		List<String> chosen = new ArrayList<String>();
		for (JzPhoto photo : phooter.getPhotos()) {
			chosen.add(photo.getPhotoUrl());
		}
		// Only the five far photos remain, in store order.
		assertEquals(far, chosen);
	}

	@Test
	public void refusedOrUnreachableServerEndsInTheErrorToast() throws Exception {
		// A stored key that the local server refuses.
		prefs.edit().putString("webserviceKey", "1234567890123").commit();
		JzCategoryActivity list = Device.start(JzCategoryActivity.class);
		pick(list, CAPITALS);
		assertEquals("Error loading photos, try again", ShadowToast.getTextOfLatestToast());
		assertTrue(phooter.getPhotos().isEmpty());
		// A failed load leaves no photos and starts no screen.
		assertNull(shadowOf(list).getNextStartedActivity());

		ShadowToast.reset();
		prefs.edit().remove("webserviceKey").commit();
		// Without a key and with the server down, the second failure comes from an unreachable
		// server.
		server.stop();
		pick(list, SPORT);
		assertEquals("Error loading photos, try again", ShadowToast.getTextOfLatestToast());
		assertTrue(phooter.getPhotos().isEmpty());
	}

	@Test
	public void cancellingTheLoadedGameHandsThePhotosBack() throws Exception {
		JzCategoryActivity list = Device.start(JzCategoryActivity.class);
		Dialog dialog = pick(list, CAPITALS);
		JzPdcGame driver = (JzPdcGame) phooter.getJzGameDriver();
		int stored = driver.count();
		dialog.cancel();
		Device.idle(50);
		// The five loaded photos go back into the driver's store, raising its count by exactly
		// five, which append allows only for URLs it does not hold yet.
		assertEquals(stored + 5, driver.count());
		assertTrue(phooter.getPhotos().isEmpty());
	}

	@Test
	public void photoScreenRevealsTilesForTheirPenaltyAndAsksBeforeQuitting() throws Exception {
		JzPhotoActivity photo = play(Device.start(JzCategoryActivity.class), CAPITALS);
		// The screen shows the very Bitmap instance that was downloaded.
		assertSame(phooter.getCurrentPhoto().getPhoto(),
				((BitmapDrawable) ((ImageView) photo.findViewById(R.id.image)).getDrawable()).getBitmap());
		// Real time has to pass, not just looper time, before the free first reveal happens.
		Thread.sleep(600);
		Device.idle(50);
		List<Integer> revealed = phooter.getCurrentPhoto().getRevealedTiles();
		assertEquals(1, revealed.size());
		// The free tile is one of the four centre cells of the 16-tile grid (0 to 15) and costs
		// nothing.
		assertTrue(Arrays.asList(5, 6, 9, 10).contains(revealed.get(0)));
		assertEquals(0, phooter.getCurrentPlayerHit().getTilesPenaulty());

		GridView grid = photo.findViewById(R.id.gridView);
		// Picks a centre tile that is still hidden.
		int centre = revealed.get(0) == 5 ? 6 : 5;
		// Taps another centre tile, corner 0 twice and corner 15; together they must cost 45 km.
		for (int tile : new int[] { centre, 0, 0, 15 }) {
			grid.performItemClick(grid.getChildAt(tile), tile, 0);
		}
		assertEquals(45, phooter.getCurrentPlayerHit().getTilesPenaulty());
		assertEquals("45 km", text(photo, R.id.photo_km_counter));

		photo.findViewById(R.id.photo_x_btn).performClick();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit instanceof JzDialog);
		assertEquals(photo.getString(R.string.quit_message), text(quit, R.id.quit_dialog_text_view));
		quit.findViewById(R.id.quit_dialog_no_btn).performClick();
		// No closes the quit dialog and keeps the photo screen.
		assertFalse(quit.isShowing());
		assertFalse(photo.isFinishing());

		photo.onBackPressed();
		// Yes goes back to the category list and finishes the photo screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_dialog_yes_btn).performClick();
		assertEquals(JzCategoryActivity.class.getName(), shadowOf(photo).getNextStartedActivity().getComponent().getClassName());
		assertTrue(photo.isFinishing());
	}

	@Test
	public void mapTakesTheGuessAndTheRadarThenCheckShowsTheFinale() throws Exception {
		JzMapActivity map = toMap(play(Device.start(JzCategoryActivity.class), CAPITALS));
		JzPhoto photo = phooter.getCurrentPhoto();
		MapView view = map.findViewById(R.id.jzMap);
		GoogleMap googleMap = view.getMap();
		assertEquals(3f, googleMap.getCameraPosition().zoom, 0);
		assertEquals(50.074329, googleMap.getCameraPosition().target.latitude, 1e-6);

		// The projection is read before the tap, so the guess can be compared with the map point
		// under the same pixel.
		LatLng tapped = googleMap.getProjection().fromScreenLocation(new Point(80, 120));
		touch(view, MotionEvent.ACTION_DOWN, 80, 120);
		touch(view, MotionEvent.ACTION_UP, 80, 120);
		assertEquals(tapped.latitude, phooter.getPhootyGeoPoint().latitude, 1e-9);
		assertEquals(tapped.longitude, phooter.getPhootyGeoPoint().longitude, 1e-9);
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(tapped, 12));
		// Asking for zoom 12 leaves the camera at 8, so the zoom is capped.
		assertEquals(8f, googleMap.getCameraPosition().zoom, 0);

		View radar = map.findViewById(R.id.map_radar);
		touch(radar, MotionEvent.ACTION_DOWN, 5, 5);
		// Holding the radar for 600 ms builds a penalty strictly between 100 and 1000.
		Device.idle(600);
		touch(radar, MotionEvent.ACTION_UP, 5, 5);
		JzPlayerHit hit = phooter.getCurrentPlayerHit();
		assertTrue(hit.getRadarPenaulty() > 100 && hit.getRadarPenaulty() < 1000);
		Circle circle = ReflectionHelpers.getField(map, "radarCircle");
		LatLng guess = phooter.getPhootyGeoPoint();
		// The circle is centred on the very LatLng object that holds the guess.
		assertSame(circle.getCenter(), guess);

		map.findViewById(R.id.map_button_camera).performClick();
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(googleMap, "polylines")).size());
		// Check draws one line and two markers, the guess and the photo's place.
		assertEquals(2, ((List<?>) ReflectionHelpers.getField(googleMap, "markers")).size());
		// Integer division of metres, so 345678 m counts as 345 km.
		int km = MapUtils.calculateDistance(guess, new LatLng(photo.getLat(), photo.getLng())) / 1000;
		assertEquals(km, hit.getDistance());
		// The counter shows the hit's point sum, not just the distance.
		assertEquals(hit.getPointsSum() + " km", text(map, R.id.map_km_counter));

		Device.waitFor(() -> map.findViewById(R.id.map_finale_right_pane).getVisibility() == View.VISIBLE);
		assertEquals(photo.getPhotoTitle(), text(map, R.id.photo_info_title));
		assertEquals(photo.getAuthorName(), text(map, R.id.photo_info_author));
		assertEquals("Distance: " + km + " km", text(map, R.id.hit_distance_finale));
		map.onWindowFocusChanged(false);
		// Losing and regaining focus must not redraw the route or change the finale text.
		map.onWindowFocusChanged(true);
		Device.idle(600);
		assertEquals(1, ((List<?>) ReflectionHelpers.getField(googleMap, "polylines")).size());
		assertEquals("Distance: " + km + " km", text(map, R.id.hit_distance_finale));
		// The route image arrives later than the photo, so the test waits for it.
		Device.waitFor(() -> ((ImageView) map.findViewById(R.id.map_route_full)).getDrawable() != null);
		assertNotNull(((ImageView) map.findViewById(R.id.image_photo_full)).getDrawable());

		int saved = count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		map.findViewById(R.id.photo_info_save_btn).performClick();
		// Saving goes through ResUtils.saveImage, which adds one gallery row and plays the saved
		// sound.
		assertEquals(saved + 1, count(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		assertEquals(R.raw.photo_saved, Device.lastSound());

		map.findViewById(R.id.photo_info_flickr_btn).performClick();
		Intent page = shadowOf(map).getNextStartedActivity();
		assertEquals(photo.getPhotoPageUrl(), page.getStringExtra("url"));
		// The web screen is started by hand from the asked intent, since the map stays open
		// underneath.
		JzWebViewActivity web = Device.start(JzWebViewActivity.class, page);
		assertEquals(photo.getPhotoPageUrl(), shadowOf(web.webView).getLastLoadedUrl());

		Device.idle(1000);
		map.findViewById(R.id.map_button_camera).performClick();
		// After the finale has run, the second tap goes on to photo two of five.
		assertEquals("2/5", text(Device.next(map), R.id.photo_counter));
	}

	/** Capitals with the given photo as the only one of the game, as the list hands it on. */
	private JzPhoto playing(JzPhoto photo) throws Exception {
		// Sets up a one-photo Capitals game without the list or the server: the driver, a reset,
		// the photo, and then it is made the current one.
		phooter.setGameDriver(new JzCapitalsPdcGame(phooter));
		phooter.resetGameAndScores();
		phooter.getPhotos().add(photo);
		phooter.getFirstPhoto();
		return photo;
	}

	@Test
	public void hintReleasedBeforeTheRadarIsBuiltLeavesTheGuessAndStopsItsSound() throws Exception {
		playing(new JzPhoto("http://farm1.static.flickr.com/1/1_a.jpg", "http://www.flickr.com/photos/a/1", "a", "Paris", 48.86, 2.35));
		LatLng guess = phooter.getPhootyGeoPoint();
		JzMapActivity map = Robolectric.buildActivity(JzMapActivity.class).create().start().resume().get();
		View radar = map.findViewById(R.id.map_radar);
		touch(radar, MotionEvent.ACTION_DOWN, 5, 5);
		// Releasing at once, before the radar is built, keeps the same guess object and leaves no
		// music playing.
		touch(radar, MotionEvent.ACTION_UP, 5, 5);
		assertSame(guess, phooter.getPhootyGeoPoint());
		assertFalse(phooter.getSoundManager().isMusicPlaying());
	}

	@Test
	public void aPhotoWhoseDownloadFailsIsSwappedForAnother() throws Exception {
		// A photo whose download fails, which the game must replace.
		JzPhoto gone = playing(new JzPhoto("http://farm1.static.flickr.com/1/gone.jpg", "http://www.flickr.com/photos/a/1", "a", "Gone", -60.0, -60.0));
		((JzPdcGame) phooter.getJzGameDriver()).prepare();
		JzPhotoActivity photo = Device.start(JzPhotoActivity.class);
		ImageView image = photo.findViewById(R.id.image);
		// Waits until a replacement photo's bitmap is shown.
		Device.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
		assertFalse(phooter.getPhotos().contains(gone));
		assertSame(phooter.getCurrentPhoto().getPhoto(), ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void leavingTheScoreWhileItCountsStopsTheCount() throws Exception {
		JzPhoto photo = playing(new JzPhoto("u", "p", "a", "t", 0.0, 0.0));
		// Records one hit for the photo so the score screen has something to count.
		phooter.getPlayerHits().put(photo, new JzPlayerHit(20000, 0, 0));
		JzScoreActivity score = Device.start(JzScoreActivity.class);
		score.findViewById(R.id.score_button_menu).performClick();
		Device.next(score);
		Device.idle(5000);
		// Leaving while the count still runs stops it, so the retry button, which shows only at
		// the end of the count, stays gone even after five seconds.
		assertEquals(View.GONE, score.findViewById(R.id.score_buttton_retry).getVisibility());
	}

	private int count(android.net.Uri uri) {
		android.database.Cursor cursor = phooter.getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		// The cursor is closed after counting.
		cursor.close();
		return count;
	}

	@Test
	public void scoreSumsTheHitsKeepsTheBestAndRetries() throws Exception {
		JzCategoryActivity list = Device.start(JzCategoryActivity.class);
		JzScoreActivity score = playToTheScore(play(list, CAPITALS));
		int distance = 0, total = JzPointsCalculator.sumPlayerHits(phooter.getPlayerHits().values());
		for (JzPlayerHit hit : phooter.getPlayerHits().values()) {
			distance += hit.getDistance();
		}
		// Lets the score count finish before its texts are read.
		Device.idle(5000);
		assertEquals("Total distance: " + total + " km", text(score, R.id.score_text));
		// Bare checks leave the tile and radar parts at 0.
		assertEquals("Distance: " + distance + " km\nTiles: 0 km\nRadar: 0 km", text(score, R.id.points_text));
		assertEquals(JzPointsCalculator.distanceToResultDescription(total), text(score, R.id.comment_text));
		int stars = 0;
		for (int star = 1; star <= 5; star++) {
			int resId = shadowOf(score.findViewById(score.getResources().getIdentifier("star_" + star, "id",
					score.getPackageName())).getBackground()).getCreatedFromResId();
			// A star is counted as lit when its background was made from score_star.
			stars += resId == R.drawable.score_star ? 1 : 0;
		}
		assertEquals(JzPointsCalculator.distanceToStars(total), stars);
		// The Phooter image is named "phooter_0" plus the happiness level, so level 3 maps to
		// phooter_03.
		assertEquals(score.getResources().getIdentifier("phooter_0" + JzPointsCalculator.distanceToPhootieHappiness(total),
				"drawable", score.getPackageName()),
				shadowOf(score.findViewById(R.id.score_phooter_image).getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, score.findViewById(R.id.score_buttton_retry).getVisibility());
		// The total becomes the category's best.
		assertEquals(total, new JzScoreDriver(phooter).getCategoryBestResult("Capitals"));

		score.findViewById(R.id.score_buttton_retry).performClick();
		assertEquals(16, shadowOf(score).peekNextStartedActivity().getIntExtra("retry", 0));
		ShadowDialog.reset();
		JzCategoryActivity again = Device.next(score);
		// Retry reopens the list, which reloads five photos by itself and shows the dialog with
		// the new best on the Capitals row.
		Device.waitFor(() -> phooter.getPhotos().size() == 5);
		assertEquals("Best: " + total + " km", text(row(again, CAPITALS), R.id.category_score));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
