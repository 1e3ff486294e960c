package pro.jazzy.android.phooter2.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;

/**
 * Abstract base activity that watches the connection state, tracks running
 * activities and pauses the music when the game leaves the foreground.
 */
public abstract class JzActivity extends Activity {

	/** TAG (or name) of the application. */
	static final String TAG = "Phooter";

	/**
	 * The game instance.
	 */
	Phooter phooter;

	/**
	 * Handle various events relating to lost and returned connection in
	 * dependency on which Activity user is currently running.
	 * 
	 */
	private BroadcastReceiver brConnectionStatus;

	/**
	 * Built once per activity on first need and then reused, so repeated connectivity broadcasts
	 * never stack duplicate dialogs.
	 */
	private AlertDialog adNoInternet;
	private AlertDialog adRoaming;
	private Dialog errorDialog;

	/**
	 * Gets the application and registers the connection state receiver.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Getting the application
		phooter = ((Phooter) getApplication());

		/*
		 * Broadcasting the intent filter that listens to the connection state
		 * of device.
		 */
		brConnectionStatus = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Each connectivity change first dismisses both dialogs. controlInternetAccess
				// then shows only the ones that still apply, so a dialog goes away once the
				// connection returns.
				if (adNoInternet != null) {
					adNoInternet.dismiss();
				}

				if (adRoaming != null) {
					adRoaming.dismiss();
				}

				// Checking the internet access
				controlInternetAccess();
			}

		};

		// Paired with unregisterReceiver in onDestroy. Changing one without the other leaks the
		// receiver or makes the unregister throw.
		this.registerReceiver(brConnectionStatus, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));

	}

	/**
	 * Unregisters the connection state receiver and closes the Play services dialog.
	 */
	@Override
	protected void onDestroy() {

		this.unregisterReceiver(brConnectionStatus);
		if (errorDialog != null) {
			errorDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Dispatches the analytics data and pauses the music when another
	 * application has come to the foreground.
	 */
	@Override
	protected void onPause() {

		// dispatching analytics data
		phooter.tracker.dispatch();

		// Balances registerActivity in onResume, so the counter tracks resumed activities.
		phooter.removeActivity();
		// /////////////////////////////////////
		// What was the last running Activity? //
		// ///////////////////////////////////
		// From Activity Context, first get the Application Context and then the
		// current application
		// package name.
		Context context = getApplicationContext();

		// by the ActivityManager we can get the list of previously launched
		// Activities
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		// Only the top task is needed. The music pauses only when that task belongs to another
		// package, so moving between this app's own activities keeps it playing.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);

		if (!runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;

			if (!topActivity.getPackageName()
					.equals(context.getPackageName())) {
				phooter.getSoundManager().pauseMusic();
			}
		}
		super.onPause();
	}

	/**
	 * Registers the activity in the activities counter and checks the
	 * Internet access and Google Play Services.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// Called after super.onResume so the counter rises only for an activity that is actually
		// resuming.
		phooter.registerActivity();

		// Checking for internet and GoogleServices
		controlInternetAccess();
		controlGooglePlayServices();
	}

	/**
	 * This method decides if we should display the roaming or no internet
	 * alert box.
	 */
	public void controlInternetAccess() {
		// we should check it only when currently showing Activity is not
		// JzSplashScreenActivity!
		if (!getLocalClassName().equals("activities.JzSplashScreenActivity")) {

			// if roaming and roaming dialog hasn't been shown yet
			if (phooter.isInRoaming() && !phooter.roamingDialogShown) {

				if (adRoaming == null) {

					AlertDialog.Builder ad = new AlertDialog.Builder(
							this);

					// Not cancelable, so Back cannot close it and the user must pick a button.
					ad.setCancelable(false)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.data_roaming)
							.setMessage(R.string.roaming_message)
							.setPositiveButton(android.R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Only accepting sets the flag. Until then the roaming
											// dialog returns on every resume and connectivity
											// change.
											phooter.roamingDialogShown = true;
										}
									})
							.setNegativeButton(R.string.quit_game,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Finishes only this activity and sends the task to
											// the background. Other activities in the task stay.
											finish();
											moveTaskToBack(true);
										}

									});

					adRoaming = ad.create();
				}

				if (adRoaming.isShowing() == false) {
					adRoaming.show();
				}

			}

			// Checked even when the roaming dialog has just been shown, so both dialogs can be
			// open at once.
			if (!phooter.hasInternetAccess()) {

				if (adNoInternet == null) {

					AlertDialog.Builder ad = new AlertDialog.Builder(
							this);

					ad.setCancelable(false)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.network_problem)
							.setMessage(R.string.network_message)
							.setPositiveButton(R.string.network_settings,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent i = new Intent(
													android.provider.Settings.ACTION_WIRELESS_SETTINGS);
											// NEW_TASK is required because the settings screen is
											// started from the application context, not from the
											// activity.
											i.addFlags(
													Intent.FLAG_ACTIVITY_NEW_TASK);
											getApplicationContext()
													.startActivity(i);
										}

									})
							.setNegativeButton(R.string.quit_game,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
											moveTaskToBack(true);
										}

									});

					adNoInternet = ad.create();
				}

				// We don't want to make it twice or more...
				if (adNoInternet.isShowing() == false) {
					adNoInternet.show();
				}

			}
		}
	}

	/**
	 * This method checks Google Play Services and shows the error dialog when
	 * they are not available.
	 */
	public void controlGooglePlayServices() {
		// we should check it only when currently showing Activity is not
		// JzSplashScreenActivity!
		if (!getLocalClassName().equals("activities.JzSplashScreenActivity")) {

			// Checked on every resume. The dialog cannot be cancelled, so it stays until one of
			// its own buttons is used. The previous one goes first, so resumes never stack them.
			// An error the user cannot resolve gives no dialog.
			int response = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this);

			if (response != ConnectionResult.SUCCESS) {
				if (errorDialog != null) {
					errorDialog.dismiss();
				}
				errorDialog = GooglePlayServicesUtil.getErrorDialog(
						response, this, 111);
				if (errorDialog != null) {
					errorDialog.setCancelable(false);
					errorDialog.show();
				}
			}
		}
	}

}
