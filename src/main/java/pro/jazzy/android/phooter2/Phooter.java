package pro.jazzy.android.phooter2;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;

import pro.jazzy.android.phooter2.game.JzGameInterface;
import pro.jazzy.android.phooter2.other.JzMapRadar;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.score.JzPlayerHit;
import pro.jazzy.android.phooter2.sound.JzSoundManager;

/**
 * Application-wide game state shared by every activity: the photo list, the index of the photo in
 * play, the scores per photo, the saved map view and the sound manager.
 */
public class Phooter extends Application {
	public static final String PREFS_NAME = "PhooterPrefs";

	/**
	 * Default position of the game map (Prague).
	 */
	private static final LatLng PRAGUE = new LatLng(50.074329, 14.435234);
	/**
	 * A default mapZoomLevel of the game map.
	 */
	private float mapZoomLevel;
	/**
	 * A default mapCenter of the game map.
	 */
	private LatLng mapCenter;
	/**
	 * A default phooty of the game map.
	 */
	private LatLng phooty;

	/**
	 * The jzPhotoIndex defines what photo is currently played.
	 */
	private Integer jzPhotoIndex = 0;
	/**
	 * Current instance of client driver.
	 */
	private JzGameInterface jzGameDriver;
	/**
	 * All the photos (and their details).
	 */
	private ArrayList<JzPhoto> jzPhotos = new ArrayList<JzPhoto>();
	/**
	 * All the earned score points for all photos.
	 */
	private HashMap<JzPhoto, JzPlayerHit> jzPlayerHits = new HashMap<JzPhoto, JzPlayerHit>();

	/**
	 * The radar object used in the several game types.
	 */
	private JzMapRadar radar;

	/**
	 * App's sound manager
	 */
	private JzSoundManager soundManager;

	/**
	 * Google Analytics tracker.
	 */
	public GoogleAnalyticsTracker tracker;

	/**
	 * playing music - true/false
	 */
	private boolean musicMuted = false;

	/**
	 * Network information
	 */
	protected ConnectivityManager netInfo;
	/**
	 * Counts the currently running activities of the application.
	 */
	private int activitiesCounter = 0;

	/**
	 * Need to disable the Roaming dialog box after user clicks the OK button.
	 */
	public boolean roamingDialogShown = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// The tracker is created here because every JzActivity calls tracker.dispatch in onPause,
		// which needs this field set.
		tracker = GoogleAnalyticsTracker.getInstance();
		// start google analytics session
		tracker.startNewSession("UA-00000000-0", this);

		// Instantization of Network information from system.
		netInfo = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Fills the map defaults before any activity runs, so the map center and phooty point are
		// set from the first read.
		resetGameMap();

		// Must be created before setMusicMuted or the activities use it, since they call it
		// without a null check.
		soundManager = new JzSoundManager(this);

		// Screen on and off broadcasts are only delivered to receivers registered in code. This
		// one is tied to the application context and is never unregistered, so it lives as long as
		// the process.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		BroadcastReceiver mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * Gets the photo that is currently in play.
	 * 
	 * @return the JzPhoto
	 */
	public JzPhoto getCurrentPhoto() {
		// Throws IndexOutOfBoundsException when the list is empty or the index has moved past its
		// end.
		return jzPhotos.get(jzPhotoIndex);
	}

	/**
	 * Gets the PlayerHit for the current Photo.
	 * 
	 * @return the JzPlayerHit containing players earned points
	 */
	public JzPlayerHit getCurrentPlayerHit() {

		// The first read for a photo stores a zero score, so the result is never null. Keys are
		// JzPhoto objects, so lookups follow JzPhoto's equals and hashCode.
		if (!jzPlayerHits.containsKey(getCurrentPhoto())) {
			JzPlayerHit playerHit = new JzPlayerHit(0, 0, 0);
			jzPlayerHits.put(getCurrentPhoto(), playerHit);

		}
		return jzPlayerHits.get(getCurrentPhoto());
	}

	/**
	 * Gets the 1-based id of the current photo.
	 * 
	 * @return the currentPhotoId
	 */
	public int getCurrentPhotoId() {
		// Index 0 is reported as photo 1. For example, index 2 gives id 3.
		return jzPhotoIndex + 1;
	}

	/**
	 * Gets the first photo in the list photos.
	 * 
	 * @return the first jzphoto
	 */
	public JzPhoto getFirstPhoto() {
		// Also rewinds play to the first photo, so this is not a pure getter.
		this.jzPhotoIndex = 0;
		return jzPhotos.get(this.jzPhotoIndex);
	}

	/**
	 * Gets the game driver.
	 * 
	 * @return the game driver
	 */
	public JzGameInterface getJzGameDriver() {
		return jzGameDriver;
	}

	/**
	 * Gets the mapCenter.
	 * 
	 * @return the map center
	 */
	public LatLng getMapCenter() {
		return mapCenter;
	}

	/**
	 * Gets the mapZoomLevel.
	 * 
	 * @return the mapZoomLevel
	 */
	public float getMapZoomLevel() {
		return mapZoomLevel;
	}

	/**
	 * Returns the geopoint indicating phooty location.
	 * 
	 * @return the phooty geo point
	 */
	public LatLng getPhootyGeoPoint() {
		return phooty;
	}

	/**
	 * Gets the photos.
	 * 
	 * @return the photos
	 */
	public ArrayList<JzPhoto> getPhotos() {
		// Returns the live list, and changes made by callers change the game. resetGameAndScores
		// replaces the list, so a reference held from before keeps the old one.
		return jzPhotos;
	}

	/**
	 * Gets the player hits.
	 * 
	 * @return the player hits
	 */
	public HashMap<JzPhoto, JzPlayerHit> getPlayerHits() {
		return this.jzPlayerHits;
	}

	/**
	 * Gets the sound manager.
	 * 
	 * @return the JzSoundManager for the application
	 */
	public JzSoundManager getSoundManager() {
		return this.soundManager;
	}

	/**
	 * Returns true if application has access to Internet.
	 * 
	 * @return true, if successful
	 */
	public boolean hasInternetAccess() {
		NetworkInfo info = netInfo.getActiveNetworkInfo();
		// No active network gives null, which counts as no access.
		return info != null && info.isConnected();
	}

	/**
	 * Returns true if the active network is roaming.
	 * 
	 * @return true, if roaming
	 */
	public boolean isInRoaming() {
		NetworkInfo info = netInfo.getActiveNetworkInfo();
		return info != null && info.isRoaming();
	}

	/**
	 * Determines if there is another photo.
	 * 
	 * @return true, if successful
	 */
	public boolean hasNextPhoto() {
		try {
			// Probes the next index and treats the bounds exception as the end of the list. This
			// matches jzPhotoIndex + 1 < size.
			jzPhotos.get(jzPhotoIndex + 1);
			return true;
		} catch (IndexOutOfBoundsException ex) {
			return false;
		}
	}

	/**
	 * Is music muted.
	 * 
	 * @return true, if music muted
	 */
	public boolean isMusicMuted() {
		return musicMuted;
	}

	/**
	 * Returns the next photo in the queue.
	 * 
	 * @return the next jzphoto
	 */
	public JzPhoto nextPhoto() {
		// The index is advanced first. Call hasNextPhoto beforehand, or the read throws after the
		// last photo.
		this.jzPhotoIndex++;
		return (this.jzPhotos.get(this.jzPhotoIndex));
	}

	/**
	 * This method should be called in the onResume() method of every Activity.
	 */
	public void registerActivity() {

		if (activitiesCounter <= 0) {
		}

		// Increase the Activities counter by one.
		this.activitiesCounter++;
	}

	/**
	 * This method should be called in the onPause() method of every Activity.
	 */
	public void removeActivity() {

		// Decrease the Activities counter.
		this.activitiesCounter--;

		if (activitiesCounter <= 0) {
		}
	}

	/**
	 * Reset game and scores.
	 */
	public void resetGameAndScores() {
		// Photos and scores are replaced together because scores are keyed by photo objects. The
		// map view and radar go back to their defaults as well.
		resetGameMap();
		this.jzPhotos = new ArrayList<JzPhoto>();
		this.jzPlayerHits = new HashMap<JzPhoto, JzPlayerHit>();
	}

	/**
	 * Resets the game map into default state.
	 */
	public void resetGameMap() {
		// Zoom 3 centered on Prague is the starting view. The guess point starts there too, so it
		// is never null after a reset.
		this.mapZoomLevel = 3f;
		this.mapCenter = PRAGUE;
		this.phooty = PRAGUE;
		// Cleared so each new game sets its own radar.
		this.radar = null;
	}

	/**
	 * Sets the game driver.
	 * 
	 * @param jzGameDriver
	 *            the new game driver
	 */
	public void setGameDriver(JzGameInterface jzGameDriver) {
		this.jzGameDriver = jzGameDriver;
	}

	/**
	 * Saves the center of the map that was showing when user moved to another
	 * layout.
	 * 
	 * @param mapCenter
	 *            the new map center
	 */
	public void setMapCenter(LatLng mapCenter) {
		this.mapCenter = mapCenter;
	}

	/**
	 * Saves the mapZoomLevel that was set when user moved to another layout.
	 * 
	 * @param mapZoomLevel
	 *            the new map zoom level
	 */
	public void setMapZoomLevel(float mapZoomLevel) {
		this.mapZoomLevel = mapZoomLevel;
	}

	/**
	 * Sets the music muted (user can switch it in settings).
	 * 
	 * @param musicMuted
	 *            user's choice
	 */
	public void setMusicMuted(boolean musicMuted) {
		this.musicMuted = musicMuted;
		// Stopping the music when muted
		soundManager.stopMusic(musicMuted);
	}

	/**
	 * Saves the geopoint of the selected guess.
	 * 
	 * @param userPick
	 *            the new phooty geo point
	 */
	public void setPhootyGeoPoint(LatLng userPick) {
		this.phooty = userPick;
	}

	/**
	 * @return the radar if some exists
	 */
	public JzMapRadar getRadar() {
		return radar;
	}

	/**
	 * @param radar the radar to set
	 */
	public void setRadar(JzMapRadar radar) {
		this.radar = radar;
	}

}
