/*
 * Sends Firebase Analytics events through one lazily created instance that is bound to the
 * application context. logEvent copies the caller's parameters into a Bundle as strings. It then
 * appends the stored msisdn, a fixed Android interface type, the current time in seconds and the
 * app version name.
 */
package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.dialogs.AppUtils;

import app.prefs.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import ua.alrarel.music.application.AppController;

public class AnalyticsManager {

    private FirebaseAnalytics firebaseAnalytics;
    private static AnalyticsManager instance;

    private AnalyticsManager() {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(AppController.getInstance());
        }
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void logEvent(String eventName, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        // These puts run after the caller's entries, so a caller key with the same name is
        // overwritten.
        bundle.putString("msisdn", AppPreferences.getInstance(AppController.getInstance()).getString("msisdn"));
        bundle.putString("interface_type", "Android");
        // Seconds since the epoch, by integer division: 12,345 ms becomes 12.
        bundle.putLong("date_time", System.currentTimeMillis() / 1000);
        bundle.putString("app_version", AppUtils.getVersionName(AppController.getInstance()));
        firebaseAnalytics.logEvent(eventName, bundle);
    }
}
