package pro.jazzy.android.phooter2;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photoservice.PhotoServer;

/**
 * Starts the app on the Robolectric host as a phone would: the launcher activity of the manifest,
 * with its Application, the photo webservice stand-in behind the proxy setting and a few
 * geotagged pictures in the gallery. Prints each screen that shows until the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		PhotoServer photoServer = PhotoServer.start();
		Device.prepare();
		Device.addPicture("prague", 50.087, 14.421);
		Device.addPicture("vienna", 48.208, 16.373);
		Device.addPicture("berlin", 52.520, 13.405);
		Device.addPicture("rome", 41.902, 12.496);
		Device.addPicture("paris", 48.857, 2.352);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Device.start(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		System.out.println("Screen: " + splash.getLocalClassName());
		Device.idle(2500);
		Activity menu = Device.next(splash);
		System.out.println("Screen: " + menu.getLocalClassName()
				+ (splash.isFinishing() ? ", the splash has ended" : ""));
		photoServer.stop();
	}
}
