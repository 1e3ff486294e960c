/*
 * Checks what the screens watch, using the menu as the screen: connectivity dialogs, the Play
 * services check, and music pausing and resuming. connectivityChanged sets the active network on
 * the shadow, broadcasts CONNECTIVITY_ACTION and idles so the receivers run. mobile builds a
 * connected mobile network whose roaming flag decides which dialog is expected. The roaming test
 * also reads the application's roamingDialogShown flag, which records that roaming was accepted.
 */
package pro.jazzy.android.phooter2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import pro.jazzy.android.phooter2.Device;
import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;

/** What every screen but the splash watches: the connection, Play services and the music. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {
	private Phooter phooter;
	private ConnectivityManager connectivity;

	@Before
	public void setUp() {
		Device.prepare();
		phooter = (Phooter) RuntimeEnvironment.getApplication();
		connectivity = (ConnectivityManager) phooter.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The network must be set before the broadcast because receivers read it when the broadcast
	 * arrives; the 50 ms idle lets the main looper deliver it.
	 */
	private void connectivityChanged(NetworkInfo network) {
		shadowOf(connectivity).setActiveNetworkInfo(network);
		phooter.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Device.idle(50);
	}

	/**
	 * A connected TYPE_MOBILE network: with roaming true it brings up the roaming dialog, with
	 * false it counts as an ordinary connection.
	 */
	private static NetworkInfo mobile(boolean roaming) {
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		network.setRoaming(roaming);
		return network;
	}

	@Test
	public void noNetworkKeepsTheNetworkDialogUntilTheConnectionReturns() {
		// A null active network makes the menu open with the "No connection" dialog, which cannot
		// be cancelled.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		JzMenuActivity menu = Device.start(JzMenuActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No connection", shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());

		// The positive button opens the wireless settings.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(50);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());

		// A broadcast that still has no network leaves the dialog up; only a connected network
		// dismisses it.
		connectivityChanged(null);
		assertTrue(dialog.isShowing());
		connectivityChanged(mobile(false));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void roamingDialogReturnsUntilAccepted() {
		shadowOf(connectivity).setActiveNetworkInfo(mobile(true));
		Device.start(JzMenuActivity.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Data roaming", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());

		// Another roaming broadcast keeps the dialog up until it is accepted; once the positive
		// button sets roamingDialogShown, a further roaming broadcast does not bring it back.
		connectivityChanged(mobile(true));
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle(50);
		assertTrue(phooter.roamingDialogShown);
		connectivityChanged(mobile(true));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void missingPlayServicesGiveTheirErrorDialog() {
		// GooglePlayServicesUtil looks this package up, so removing it yields SERVICE_MISSING and
		// the menu shows the error dialog that names Google Play services.
		shadowOf(phooter.getPackageManager()).removePackage("com.google.android.gms");
		Device.start(JzMenuActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
				.contains("Google Play services"));
	}

	@Test
	public void musicPausesOnScreenOffAndForOtherAppsAndComesBackWithFocus() {
		ActivityController<JzMenuActivity> menu = Robolectric.buildActivity(JzMenuActivity.class).setup();
		menu.get().onWindowFocusChanged(true);
		assertTrue(phooter.getSoundManager().isMusicPlaying());

		// Turning the screen off pauses the music, and regaining window focus resumes it.
		phooter.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Device.idle(50);
		assertFalse(phooter.getSoundManager().isMusicPlaying());
		menu.get().onWindowFocusChanged(true);
		assertTrue(phooter.getSoundManager().isMusicPlaying());

		// The task list holds this one object, so changing topActivity later changes what the
		// pause check sees. With the app's own category screen on top, pausing keeps the music
		// playing; with another package on top, pausing stops it.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		shadowOf((ActivityManager) phooter.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		top.topActivity = new ComponentName(phooter, JzCategoryActivity.class);
		menu.pause();
		assertTrue(phooter.getSoundManager().isMusicPlaying());
		top.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
		menu.resume().pause();
		assertFalse(phooter.getSoundManager().isMusicPlaying());
		// The tracker's dispatch logs each hit as "dispatch <account> pageview <page>", so this
		// shows that the menu's page view was dispatched.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("pageview /menuPage")));
	}
}
