package app.prefs;

/**
 * Keys of AppPreferences values that are read and written in more than one place.
 */
public class PreferenceKeys {

    /**
     * Boolean; SplashActivity sets it back to false on every launch.
     */
    public static final String KEY = "key";

    /**
     * Boolean, used once: when true, VideoService loads the next video paused and clears it.
     */
    public static final String next = "next";
}
