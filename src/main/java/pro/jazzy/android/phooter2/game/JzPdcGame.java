/*
 * Base class for the webservice-backed photo categories. prepare tops up the inherited photo store
 * by calling get when the store holds less than four rounds' worth. get downloads a JSON list for
 * the subclass's category, turns each entry into a JzPhoto whose image and page addresses are
 * built from Flickr fields, and shuffles the list. The request path carries a per-install key kept
 * in shared preferences and a secret derived from that key, so the first request also creates and
 * saves the key.
 */
package pro.jazzy.android.phooter2.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pro.jazzy.android.phooter2.other.JzTokenValidator;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.photo.JzPhotoDriver;
import pro.jazzy.android.phooter2.photo.PhotoException;

public abstract class JzPdcGame extends JzPhotoDriver implements JzGameInterface {

	public JzPdcGame(Context context) throws ParserConfigurationException {
		super(context);
		// Opened here so that requestWebserviceKey reads and writes the same private preferences
		// file.
		settings = context.getSharedPreferences("PhooterPrefs",
				Context.MODE_PRIVATE);
	}

	SharedPreferences settings;

	@Override
	public ArrayList<JzPhoto> get(int limit) throws PhotoException {
		if (limit <= 0) {
			throw new PhotoException("Limit should be positive integer number");
		}
		// Every failure inside, including the PhotoException thrown for a forbidden reply, is
		// rewrapped as a PhotoException that keeps the original message and cause.
		try {
			JSONObject jsonData = getJSON(limit);
			// The reply must contain a boolean forbidden field; if it is missing, getBoolean
			// throws a JSONException, which is also reported as a PhotoException.
			if (jsonData.getBoolean("forbidden")) {
				throw new PhotoException(
						"Server is busy or download limit was exceeded");
			}
			ArrayList<JzPhoto> jzPhotos = new ArrayList<JzPhoto>();
			JSONArray photos = jsonData.getJSONArray("photos");
			for (int i = 0; i < photos.length(); i++) {
				JSONObject photo = photos.getJSONObject(i);

				String photoTitle = photo.getString("title");
				String authorName = photo.getString("ownername");
				String photoUrl = constructUrl(photo);
				String photoPageUrl = constructPageUrl(photo);
				Double lat = photo.getDouble("latitude");
				Double lng = photo.getDouble("longitude");
				if (photo == null || photoTitle == null || authorName == null
						|| photoUrl == null || photoPageUrl == null
						|| lat == null || lng == null) {
					throw new PhotoException("Photo data aren't valid");
				}
				JzPhoto jzPhoto = new JzPhoto(photoUrl, photoPageUrl,
						authorName, photoTitle, lat, lng);

				jzPhotos.add(jzPhoto);
			}
			// Shuffling stops the server's order from deciding which photo is played first.
			Collections.shuffle(jzPhotos);

			return jzPhotos;
		} catch (Exception e) {
			throw new PhotoException(e.getMessage(), e);
		}
	}

	/*
	 * Download data which will be decoded into JSON
	 */
	private JSONObject getJSON(int limit) throws IOException, PhotoException,
			JSONException {
		URL url = new URL(getRequestUrl(limit));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoInput(true);
		conn.setInstanceFollowRedirects(false);
		conn.connect();
		try {
			InputStream is = conn.getInputStream();
			if (is == null) {
				throw new PhotoException("Cannot download DB");
			}
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			StringBuilder sb = new StringBuilder();
			String line = null;

			// readLine drops line breaks, so each one is added back before the whole body is
			// parsed as a single JSON object.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}

			is.close();
			reader.close();
			isr.close();
			return new JSONObject(sb.toString());
		} finally {
			// Also closes the stream when reading fails.
			conn.disconnect();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pro.jazzy.android.phooter2.game.JzGameInterface#getNumberOfPhotos()
	 */
	@Override
	public int getNumberOfPhotos() {
		return 5;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pro.jazzy.android.phooter2.game.JzGameInterface#getOne()
	 */
	@Override
	public JzPhoto getOne() throws PhotoException {
		// Delegates to the inherited two-argument get and returns the first photo of the
		// one-element result.
		return get(1, true).get(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pro.jazzy.android.phooter2.game.JzGameInterface#prepare()
	 */
	@Override
	public void prepare() throws PhotoException {
		// With five photos per round the threshold is 20: a store holding 19 triggers a download
		// of storeCapacity photos, and one holding 20 does not.
		if (count() < getNumberOfPhotos() * 4) {
			append(get(storeCapacity));
		}
	}

	protected abstract String getCategoryName();

	protected String getRequestUrl(int limit) {
		// The path is base, key, secret, category and limit joined by slashes; the nature category
		// with limit 20, for example, ends in /nature/20. Each call reads the key twice, once
		// directly and once to derive the secret.
		String url = JzPdcConfiguration.getPdcUrl() + getWebserviceKey() + "/"
				+ getWebserviceSecret() + "/" + getCategoryName() + "/" + limit;
		return url;
	}

	public static String constructUrl(JSONObject photo) throws JSONException {
		// The image address combines the farm number, server, photo id and secret of the JSON
		// entry; any missing field throws a JSONException.
		return "http://farm" + photo.getInt("farm") + ".static.flickr.com/"
				+ photo.getString("server") + "/" + photo.getString("id") + "_"
				+ photo.getString("secret") + ".jpg";
	}

	public static String constructPageUrl(JSONObject photo)
			throws JSONException {
		return "http://www.flickr.com/photos/" + photo.getString("owner") + "/"
				+ photo.getString("id");
	}

	private boolean isWebserviceKeyExsisting() {
		return settings.contains(JzPdcConfiguration.getKeyname());
	}

	private String requestWebserviceKey() {
		String key;
		if (!isWebserviceKeyExsisting()) {
			// The key is created once per install and saved with commit, which writes
			// synchronously, so later calls and later launches reuse it.
			key = JzTokenValidator.generateKey();
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(JzPdcConfiguration.getKeyname(), key);
			editor.commit();
			Log.i("Phooter", "New user key created!");
		} else {
			key = settings.getString(JzPdcConfiguration.getKeyname(), null);
		}
		return key;
	}

	private String getWebserviceKey() {
		return requestWebserviceKey();
	}

	private String getWebserviceSecret() {
		return JzTokenValidator.generateSecret(getWebserviceKey());
	}
}
