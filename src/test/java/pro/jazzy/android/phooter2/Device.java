package pro.jazzy.android.phooter2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does on the Robolectric host what the phone does for the app: sounds that play, installed
 * packages, pictures in the gallery, time passing, and the start of the screen that an activity
 * asked for.
 */
public final class Device {
	private static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	/**
	 * Sounds become playable (a minute long each: Robolectric doubles a looping player's pending
	 * events on each loop), frames follow the clock (the menu's title animates for ever) and
	 * Google Play services are installed, as on a phone.
	 */
	public static void prepare() {
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ShadowChoreographer.setPaused(true);
		install("com.google.android.gms");
	}

	/** The raw resource of the sound that was played last. */
	public static int lastSound() {
		return players.get(players.size() - 1).getSourceResId();
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Puts a picture taken at the given place into the device's gallery. */
	public static void addPicture(String name, double lat, double lng) throws IOException {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.Media.LATITUDE, lat);
		values.put(MediaStore.Images.Media.LONGITUDE, lng);
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		OutputStream out = resolver.openOutputStream(uri);
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	/**
	 * Lets the given time pass on the main thread in steps of 10 ms, so that work that posts
	 * itself again after a few ms (the hint radar) runs at its pace between frames.
	 */
	public static void idle(long ms) {
		for (long passed = 0; passed < ms; passed += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	/** Lets the main thread run until the background work has brought about the condition. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int step = 0; step < 1000 && !condition.getAsBoolean(); step++) {
			idle(10);
			Thread.sleep(10);
		}
	}

	/** Shows the screen and lays it out. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle(50);
		return activity;
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Starts the screen that was asked for last, with the intent it was asked with. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}
}
