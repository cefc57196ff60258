// Stand-in for Firebase Analytics (com.google.firebase.analytics), whose classes the flat library set cannot take: only getInstance and logEvent, events go nowhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * There is no analytics backend, so the event is dropped.
     */
    public void logEvent(String name, Bundle params) {
    }
}
