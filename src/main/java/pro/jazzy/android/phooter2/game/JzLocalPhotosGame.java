/*
 * Builds a game from the device's own geotagged photos instead of the webservice. prepare scans
 * the external MediaStore image table and keeps each row with nonzero latitude and longitude as a
 * JzLocalPhoto; getOne then picks one of them at random. isAvailable repeats the scan without
 * building photos, so callers can check beforehand that at least five such photos exist, the same
 * threshold prepare enforces and the count getNumberOfPhotos reports.
 */
package pro.jazzy.android.phooter2.game;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import pro.jazzy.android.phooter2.R;
import pro.jazzy.android.phooter2.photo.JzLocalPhoto;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.photo.PhotoException;

public class JzLocalPhotosGame implements JzGameInterface {
	private Activity context;
	/**
	 * Filled by prepare and read by getOne; prepare adds to it without clearing it, so each call
	 * appends the results of another scan.
	 */
	ArrayList<JzPhoto> geotaggedPhotos = new ArrayList<JzPhoto>();
	private Random random = new Random();

	public JzLocalPhotosGame(Activity context) {
		this.context = context;
	}

	@Override
	public int getIcon() {
		return R.drawable.category_image_yours;
	}

	public int getDisabledIcon() {
		return R.drawable.category_image_yours_blocked;
	}

	@Override
	public int getName() {
		return R.string.local_game;
	}

	@Override
	public int getDifficulty() {
		return R.string.empty;
	}

	@Override
	public int getDescription() {
		return R.string.empty;
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public Date getDateCreate() {
		return new Date(2013 - 1900, 8, 1);
	}

	@Override
	public Date getDateUpdated() {
		return new Date(2013 - 1900, 8, 1);
	}

	@Override
	public int getNumberOfPhotos() {
		return 5;
	}

	@Override
	public int getId() {
		// -1 keeps this game apart from the positive ids of the webservice categories (15, 16, 17,
		// 23).
		return -1;
	}

	@Override
	public void prepare() throws PhotoException {
		final String[] projection = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATE_TAKEN,
				MediaStore.Images.Media.LATITUDE,
				MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.DATA };
		final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// An empty selection and an empty sort order return all rows in the provider's default
		// order; managedQuery ties the cursor to the activity's lifecycle.
		Cursor cur = context.managedQuery(images, projection, // Which columns
																// to return
				"", // Which rows to return (all rows)
				null, // Selection arguments (none)
				""// Ordering
				);

		Log.i("Phooter", "photosCount=" + cur.getCount());

		if (cur.moveToFirst()) {
			int latColumn = cur.getColumnIndex(MediaStore.Images.Media.LATITUDE);
			int lonColumn = cur
					.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			do {
				double lat = cur.getDouble(latColumn);
				double lon = cur.getDouble(lonColumn);
				String path = cur.getString(dataColumn);
				// A photo counts as geotagged only if both coordinates are nonzero, so a picture
				// lying exactly on the equator or the prime meridian is skipped. Rows whose
				// JzLocalPhoto constructor throws are logged and skipped.
				if (lat != 0 && lon != 0) {
					try {
						JzLocalPhoto localPhoto = new JzLocalPhoto(path, lat,
								lon);
						geotaggedPhotos.add(localPhoto);
					} catch (PhotoException e) {
						e.printStackTrace();
					}
				}
			} while (cur.moveToNext());

			Log.i("Phooter", "geotaggedCount=" + geotaggedPhotos.size());
		}
		// Five photos fill one round, so four geotagged photos, for example, end in a
		// PhotoException.
		if (geotaggedPhotos.size() < 5) {
			throw new PhotoException("Too small amount of Geotagged photos");
		}
	}

	@Override
	public JzPhoto getOne() throws PhotoException {
		// Needs prepare to have run first; with an empty list, nextInt(0) throws
		// IllegalArgumentException.
		int index = random.nextInt(geotaggedPhotos.size());
		return geotaggedPhotos.get(index);
	}

	@Override
	public int append(ArrayList<JzPhoto> mPhotos) throws PhotoException {
		return 0;
	}

	public boolean isAvailable() {
		final String[] projection = { MediaStore.Images.Media.LATITUDE,
				MediaStore.Images.Media.LONGITUDE };
		final Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cur = context.managedQuery(images, projection, // Which columns
																// to return
				"", // Which rows to return (all rows)
				null, // Selection arguments (none)
				""// Ordering
				);
		// The total row count is a cheap upper bound: with fewer than five images there cannot be
		// five geotagged ones, so the scan is skipped.
		if (cur.getCount() < 5) {
			return false;
		}
		int count = 0;

		if (cur.moveToFirst()) {
			int latColumn = cur.getColumnIndex(MediaStore.Images.Media.LATITUDE);
			int lonColumn = cur
					.getColumnIndex(MediaStore.Images.Media.LONGITUDE);
			do {
				double lat = cur.getDouble(latColumn);
				double lon = cur.getDouble(lonColumn);
				if (lat != 0 && lon != 0) {
					count++;
				}
			} while (cur.moveToNext());
		}

		return count >= 5;
	}
}
