/*
 * Applies one typeface down a view tree, and writes a photo's bitmap as a JPEG into the shared
 * image collection through the ContentResolver. After a successful save the application's sound
 * manager plays the saved sound.
 */
package pro.jazzy.android.phooter2.other;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;

import pro.jazzy.android.phooter2.Phooter;
import pro.jazzy.android.phooter2.photo.JzPhoto;
import pro.jazzy.android.phooter2.sound.JzSoundManager;

public class ResUtils {

	/**
	 * Sets the typeface on every TextView under the view.
	 */
	public static void overrideFonts(Context context, View view, Typeface typeface) {
		// A ViewGroup is checked first and only recursed into, so the typeface lands on leaf
		// TextViews, including subclasses such as buttons.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				overrideFonts(context, group.getChildAt(i), typeface);
			}
		} else if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		}
	}

	/**
	 * Stores the photo's image in the device's pictures.
	 */
	public static void saveImage(Context context, JzPhoto jzPhoto) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Only the display name gets the .jpg suffix, matching the JPEG MIME type and compress
		// format below.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, jzPhoto.getPhotoTitle() + ".jpg");
		values.put(MediaStore.Images.Media.TITLE, jzPhoto.getPhotoTitle());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			Bitmap bitmap = jzPhoto.getPhoto();
			// The insert creates the gallery entry first, and the image bytes are then streamed
			// into the URI it returns.
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream os = resolver.openOutputStream(uri);
			try {
				// Quality 90 on the 0 to 100 scale.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				// The stream is closed even when compress throws.
				os.close();
			}
			((Phooter) context.getApplicationContext()).getSoundManager()
					.playSound(JzSoundManager.PHOTO_SAVED);
		} catch (IOException e) {
			// Failures are only logged, and the saved sound is skipped because the exception jumps
			// past it.
			Log.e("Phooter", "Cannot save photo: " + e.getMessage());
		} catch (InterruptedException e) {
			Log.e("Phooter", "Cannot save photo: " + e.getMessage());
		}
	}
}
