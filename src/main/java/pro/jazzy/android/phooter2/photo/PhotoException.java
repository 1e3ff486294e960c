package pro.jazzy.android.phooter2.photo;

/**
 * Thrown when a photo or the data about it cannot be had.
 */
public class PhotoException extends Exception {

	private static final long serialVersionUID = 1L;

	public PhotoException(String message) {
		super(message);
	}

	public PhotoException(String message, Throwable cause) {
		super(message, cause);
	}
}
