package pro.jazzy.android.phooter2.photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A photo from the device's own pictures; its image is the file at path.
 */
public class JzLocalPhoto extends JzPhoto {

	public JzLocalPhoto(String path, double lat, double lng) throws PhotoException {
		super(path, null, "", new File(path).getName(), lat, lng);
		if (!new File(path).isFile()) {
			throw new PhotoException("No such photo file: " + path);
		}
	}

	@Override
	protected InputStream openPhoto() throws IOException {
		return new FileInputStream(getPhotoUrl());
	}
}
