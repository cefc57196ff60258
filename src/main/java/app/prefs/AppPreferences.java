/*
 * Wraps a private SharedPreferences file named "app_preferences", opened through the application
 * context. getInstance and its three aliases each build a new wrapper, but Android hands back the
 * same SharedPreferences for the same name, so all instances see the same values. Reads use the
 * first vararg as their default, and writes go through apply.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the app's SharedPreferences. A read takes its default as an optional last
 * argument; without one a missing key gives null, false or 0.
 */
public class AppPreferences {

    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        // The application context is used so the wrapper does not hold on to an activity passed in
        // by the caller.
        preferences = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance(Context context) {
        return new AppPreferences(context);
    }

    /**
     * The same as getInstance, as are from and getPreferences.
     */
    public static AppPreferences get(Context context) {
        return getInstance(context);
    }

    public static AppPreferences from(Context context) {
        return getInstance(context);
    }

    public static AppPreferences getPreferences(Context context) {
        return getInstance(context);
    }

    public String getString(String key, String... defValue) {
        // Only the first vararg counts; any further defaults passed in are ignored.
        return preferences.getString(key, defValue.length > 0 ? defValue[0] : null);
    }

    public boolean getBoolean(String key, boolean... defValue) {
        // The && gives false when no default is passed, and the given value otherwise.
        return preferences.getBoolean(key, defValue.length > 0 && defValue[0]);
    }

    public int getInt(String key, int... defValue) {
        return preferences.getInt(key, defValue.length > 0 ? defValue[0] : 0);
    }

    public long getLong(String key, long... defValue) {
        return preferences.getLong(key, defValue.length > 0 ? defValue[0] : 0L);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory values at once and saves to disk in the background, so a
        // read right after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * get and put are the typed reads and writes above, chosen by the type of the value.
     */
    public String get(String key, String... defValue) {
        return getString(key, defValue);
    }

    public boolean get(String key, boolean... defValue) {
        return getBoolean(key, defValue);
    }

    public int get(String key, int... defValue) {
        // The overload is picked from the default's type, e.g. get(key, 5) reads an int and
        // get(key, 5L) reads a long.
        return getInt(key, defValue);
    }

    public long get(String key, long... defValue) {
        return getLong(key, defValue);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void setInt(String key, int value) {
        putInt(key, value);
    }

    /**
     * Removes every stored value.
     */
    public void clear() {
        // This removes every key in the "app_preferences" file, including keys written by other
        // classes.
        preferences.edit().clear().apply();
    }
}
