package pro.jazzy.android.phooter2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Pauses the music when the screen is turned off.
 */
public class ScreenReceiver extends BroadcastReceiver {
	
	private Phooter phooter;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The application is looked up on each broadcast because the receiver is built without a
		// context.
		phooter = (Phooter) context.getApplicationContext();
		
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			if (phooter.getSoundManager() != null
					&& phooter.getSoundManager().isMusicPlaying()) {
				// Only pauses. Nothing resumes the music when the screen comes back on.
				phooter.getSoundManager().pauseMusic();
			}

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

			// nothing happens when phone screen wakes up

		}

	}

}
