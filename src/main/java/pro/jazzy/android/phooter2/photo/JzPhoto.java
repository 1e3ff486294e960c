package pro.jazzy.android.phooter2.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One photo of the game: where its image and page are, who took it, where it was taken, its
 * image once downloaded and the tiles the player has revealed on it.
 */
public class JzPhoto {
	private String photoUrl;
	private String photoPageUrl;
	private String authorName;
	private String photoTitle;
	private Double lat;
	private Double lng;
	private Bitmap photo;
	private ArrayList<Integer> revealedTiles = new ArrayList<Integer>();

	public JzPhoto(String photoUrl, String photoPageUrl, String authorName,
			String photoTitle, Double lat, Double lng) {
		this.photoUrl = photoUrl;
		this.photoPageUrl = photoPageUrl;
		this.authorName = authorName;
		this.photoTitle = photoTitle;
		this.lat = lat;
		this.lng = lng;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getPhotoPageUrl() {
		return photoPageUrl;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getPhotoTitle() {
		return photoTitle;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	/**
	 * Fetches and decodes the image once; a photo that holds its image is not fetched again. Data
	 * that is no image leaves the photo without one.
	 */
	public synchronized void downloadPhoto() throws PhotoException {
		if (photo != null) {
			return;
		}
		try {
			InputStream is = openPhoto();
			try {
				photo = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new PhotoException("Cannot download photo " + photoUrl + ": " + e.getMessage());
		}
	}

	protected InputStream openPhoto() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(photoUrl).openConnection();
		conn.setDoInput(true);
		return conn.getInputStream();
	}

	public boolean hasPhoto() {
		return photo != null;
	}

	/**
	 * Waits for a download in progress.
	 */
	public synchronized Bitmap getPhoto() throws InterruptedException {
		return photo;
	}

	public void addRevealedTile(int position) {
		revealedTiles.add(position);
	}

	public ArrayList<Integer> getRevealedTiles() {
		return revealedTiles;
	}
}
