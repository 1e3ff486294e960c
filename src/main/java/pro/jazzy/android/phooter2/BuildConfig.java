package pro.jazzy.android.phooter2;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
