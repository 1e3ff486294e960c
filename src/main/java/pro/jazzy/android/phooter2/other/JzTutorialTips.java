/*
 * Serves fixed tutorial tips by index.
 */
package pro.jazzy.android.phooter2.other;

public class JzTutorialTips {

	private static final String[] TIPS = {
			"reveal photo puzzles to guess the place",
			"zoom the map to be precise",
			"tap the map to choose location",
			"check your guess",
			"no idea where is it? use the hint radar",
			"get the lowest possible total distance"
	};

	/**
	 * No tip contains '@', so this returns a one-element array; positions outside 0 to 5 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[] getTip(int position){
		return (TIPS[position]).split("@");
	}

}
