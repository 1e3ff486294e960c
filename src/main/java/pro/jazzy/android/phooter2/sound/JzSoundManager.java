/*
 * Plays the game's sounds and background music through Android MediaPlayer, using the Phooter
 * instance as the Context for loading raw resources. One-shot sounds each get their own player,
 * which stops and releases itself when playback completes. Looped music lives in the single
 * mediaPlayer field, which playLoopedMusic replaces and the pause, resume and stop methods act on.
 * fadeOutPlayer hands any player to a background task that lowers its volume step by step and then
 * releases it.
 */
package pro.jazzy.android.phooter2.sound;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.R;

public class JzSoundManager  {
	/* DATA MEMBERS */
	Phooter phooter;
	/**
	 * Holds the current looped music player, or null when none has been started or it has been
	 * stopped and released.
	 */
	MediaPlayer mediaPlayer = null;

	/**
	 * Sound identifiers are raw resource ids that are passed straight to MediaPlayer.create.
	 */
	public static final int 
	 BUTTON = R.raw.button, 
	 CHECK = R.raw.check, 
	 CLOCK = R.raw.clock, 
	 CREDIT = R.raw.credit, 
	 FAIL = R.raw.fail, 
	 MUSIC = R.raw.music, 
	 PHOTO_SAVED = R.raw.photo_saved, 
	 STEP = R.raw.step, 
	 FINAL_SOUND = R.raw.final_sound,
	 POP_UP_WINDOW = R.raw.pop_up_window,
	 POP_DOWN_WINDOW = R.raw.pop_down_window,
	 FLAG_CHOICE = R.raw.blue_choice_view,
	 NEW_BOARD = R.raw.new_board,
	 COINS_COLLECTED = R.raw.coins_collected,
FINAL_FACE_01 = R.raw.final_face_01, 
FINAL_FACE_02 = R.raw.final_face_02, 
FINAL_FACE_03 = R.raw.final_face_03, 
FINAL_FACE_04 = R.raw.final_face_04, 
FINAL_FACE_05 = R.raw.final_face_05, 
FINAL_FACE_06 = R.raw.final_face_06, 
FINAL_FACE_07 = R.raw.final_face_07,

	RADAR_A1 = R.raw.radar_a1,
	RADAR_A2 = R.raw.radar_a2,
	RADAR_B1 = R.raw.radar_b1;
	
	 
	/* CONSTRUCTOR */
	public JzSoundManager(Phooter phooter) {
		this.phooter = phooter;
	}

	/* GENERAL */
	public MediaPlayer playSound(int whichSound) {
		final MediaPlayer soundPlayer = MediaPlayer.create(phooter, whichSound);
		soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				soundPlayer.stop();
				soundPlayer.release();
			}// end of onCompletion()
		});
		soundPlayer.start();
		
		// The returned player is released once the sound ends, and calls on it after that point
		// are invalid.
		return soundPlayer;
	}// end of playSound()

	public MediaPlayer getSoundPlayer(int whichSound) {
		final MediaPlayer soundPlayer = MediaPlayer.create(phooter, whichSound);
		soundPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				soundPlayer.stop();
				soundPlayer.release();
			}// end of onCompletion()
		});
		// Unlike playSound, this player is not started; the caller starts it, and it releases
		// itself when it finishes.
		return soundPlayer;
	}// end of getSoundPlayer()
	
	public void playLoopedMusic(int whichMusic) {
		// When music is muted the call does nothing and leaves any current player untouched.
		if (!phooter.isMusicMuted()) {
			try {
				// The previous player is released first, so only one looped player is ever held.
				stopMusic();

				mediaPlayer = MediaPlayer.create(phooter, whichMusic);
				mediaPlayer.setLooping(true);
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
	}

	public boolean pauseMusic() { // true, if pausing was done
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			return true;
		}
		else return false;
	}
	
	public boolean resumeMusic() { // true, if playing was resumed
		// Any existing player that is not playing is started again.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			return true;
		}
		else return false;
	}
	
	public void stopMusic() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	public void stopMusic(boolean isMusicMuted) {
		// This acts only when a player exists, is playing and the flag is true; otherwise the
		// player is kept.
		if (mediaPlayer != null && mediaPlayer.isPlaying() && isMusicMuted) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
		}
	}

	public boolean isMusicPlaying() {
		
		if(mediaPlayer != null) return mediaPlayer.isPlaying();
		else return false;
	}
	
	/* STATIC **/
	// плавно уменьшает громкость плеера в фоне, затем освобождает его
	public static void fadeOutPlayer(MediaPlayer mpTemp)
	{				
		new FadeOutMusic().execute(mpTemp);
	}
	
	private static class FadeOutMusic extends AsyncTask<MediaPlayer, Void, Void>
	{
		MediaPlayer mpMain;
	
		@Override
		protected Void doInBackground(MediaPlayer... mp) {
			
			mpMain = mp[0];
					
			float floatSoundPower = 1;
			// Each of the 49 steps multiplies the volume by 0.9 and then pauses 10 ms, so the
			// volume ends near 0.9^49 ≈ 0.006 after roughly half a second.
			for(int counter = 1; counter < 50; ++counter) {
				if(mpMain != null) {
					floatSoundPower *= 0.9f;
					mpMain.setVolume(floatSoundPower, floatSoundPower);
				}
				
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// After the loop finishes, the volume is set to zero and the player is released.
			if(mpMain != null) {
				mpMain.setVolume(0, 0);
				mpMain.release();
				mpMain = null;
			}
		}

		@Override
		public void onCancelled() {
			// When the task is cancelled, the player is released the same way as on normal
			// completion.
			if(mpMain != null) {
				mpMain.setVolume(0, 0);
				mpMain.release();
				mpMain = null;
			}
		}
	}
}// end of class
