/*
 * Holds the webservice base address and the preferences key under which the per-install key is
 * saved.
 */
package pro.jazzy.android.phooter2.game;

public class JzPdcConfiguration {

	private static final String keyName = "webserviceKey";
	private static final String pdcUrl = "http://api.photogame.example/webservice/";

	public static String getPdcUrl() {
		return pdcUrl;
	}

	public static String getKeyname() {
		return keyName;
	}

}
