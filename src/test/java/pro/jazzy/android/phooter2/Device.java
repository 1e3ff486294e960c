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
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Does on the Robolectric host what the phone does for the app: sounds that play, installed
 * packages, pictures in the gallery, time passing, and the start of the screen that an activity
 * asked for.
 */
public final class Device {
	private static final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private static final Map<Activity, ActivityController<?>> screens = new LinkedHashMap<Activity, ActivityController<?>>();
	private static final Set<Activity> stopped = new HashSet<Activity>();

	/**
	 * Sounds become playable (a minute long each: Robolectric doubles a looping player's pending
	 * events on each loop), frames follow the clock (the menu's title animates for ever) and
	 * Google Play services are installed, as on a phone.
	 */
	public static void prepare() {
		players.clear();
		screens.clear();
		stopped.clear();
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
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.put(controller.get(), controller);
		idle(50);
		return controller.get();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/**
	 * Starts the screen that was asked for last, with the intent it was asked with, as Android
	 * does: the screen it covers pauses first and stops after, and goes away when it finished;
	 * with CLEAR_TOP the earlier instance of the screen and all above it go away.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> target = (Class<T>) Class.forName(intent.getComponent().getClassName());
		if (screens.containsKey(from)) {
			screens.get(from).pause();
			stopped.add(from);
		}
		List<Activity> below = new ArrayList<Activity>(screens.keySet());
		for (int i = 0; (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i < below.size(); i++) {
			if (target.isInstance(below.get(i))) {
				for (Activity above : below.subList(i, below.size())) {
					end(above);
				}
				break;
			}
		}
		T screen = start(target, intent);
		if (screens.containsKey(from)) {
			screens.get(from).stop();
			if (from.isFinishing()) {
				screens.remove(from).destroy();
			}
		}
		return screen;
	}

	private static void end(Activity screen) {
		ActivityController<?> controller = screens.remove(screen);
		if (!stopped.contains(screen)) {
			controller.pause();
		}
		controller.stop().destroy();
	}

	/** Ends every screen that was started, as leaving the app does. */
	public static void finishAll() {
		for (Activity screen : new ArrayList<Activity>(screens.keySet())) {
			end(screen);
		}
	}
}
