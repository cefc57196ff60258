/*
 * Runs a self-renewing background upload of pending stream records. scheduleAlarm sets a one-shot
 * RTC_WAKEUP alarm that broadcasts to the class of the receiver held by AppController. onReceive
 * takes a short wake lock, uploads when online and logged in, then schedules the next alarm, so
 * the chain repeats until cancelAlarm clears it. The alarm manager, intent and pending intent are
 * created lazily and cached in fields that both scheduling methods share.
 */
package ua.alrarel.music.database.sync;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Response;

import app.cache.ContentStreamRepository;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.lang.reflect.Type;
import java.util.List;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.ContentStream;
import ua.alrarel.music.models.SyncBean;
import ua.alrarel.music.models.request.StreamDataRequestBean;

public class SyncAlarm extends BroadcastReceiver {

    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private Intent intent;
    /**
     * Set true by scheduleAlarm and false by cancelAlarm; it reflects calls on this instance, not
     * whether the system still holds an alarm.
     */
    private boolean enabled = false;

    /**
     * Builds the same pending intent as scheduleAlarm, with request code 0, the same target class
     * and the same flags, so AlarmManager.cancel matches the alarm that was set. A different
     * request code or intent would not match, and the original alarm would stay pending.
     */
    public void cancelAlarm(Context context) {
        if (intent == null)
            intent = new Intent(context, AppController.getInstance().getSyncAlarm().getClass());
        if (pendingIntent == null)
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager == null)
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Uploads all pending stream records in one request and stores the server's last sync time on
     * success. Nothing is sent when the repository returns null or an empty list.
     */
    public void syncStream() {
        List<ContentStream> streamList = ContentStreamRepository.getPendingStreams();
        if (streamList != null && !streamList.isEmpty()) {
            // Detaches the records from Realm into unmanaged copies before they go into the
            // request body.
            List<ContentStream> copiedStreamList = AppController.getInstance().getRealm().copyFromRealm(streamList);
            Type listType = new TypeToken<List<ContentStream>>() {
            }.getType();
            new Gson().toJson(copiedStreamList, listType);

            // The body carries the stored app key, user id, language id and msisdn, followed by
            // the fixed values "1" and "0" and the copied records.
            StreamDataRequestBean request = new StreamDataRequestBean("sync_end_stream",
                    AppPreferences.getInstance(AppController.getInstance()).getString("appKey"),
                    AppPreferences.getInstance(AppController.getInstance()).getString("userId"),
                    AppPreferences.getInstance(AppController.getInstance()).getString("langId"),
                    AppPreferences.getInstance(AppController.getInstance()).getString("msisdn"),
                    "1", "0", copiedStreamList);
            ApiClient.createService(AppController.getInstance(), false, false, false)
                    .endStream(54, request)
                    .enqueue(new ApiCallback<SyncBean>() {
                        @Override
                        public void onSuccess(Response<SyncBean> response) {
                            super.onSuccess(response);
                            // Saves the server-returned time under stream_sync_time.
                            AppPreferences.getInstance(AppController.getInstance()).putLong("stream_sync_time",
                                    response.body().getLast_sync_time());
                        }
                    });
        }
    }

    /**
     * Sets a single alarm, not a repeating one; the repeat comes from onReceive calling this
     * again. Because each call reuses the same pending intent, a new set replaces any earlier
     * pending alarm instead of adding a second one.
     */
    public void scheduleAlarm(Context context) {
        if (alarmManager == null)
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (intent == null) {
            intent = new Intent(context, AppController.getInstance().getSyncAlarm().getClass());
        }
        if (pendingIntent == null)
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // The delay is sync_interval milliseconds, or 30000 ms when the preference is missing;
        // with 60000 stored, a call at time T fires at T + 60000.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AppPreferences.getInstance(AppController.getInstance()).getLong("sync_interval",
                        30000L)
                , pendingIntent);
        enabled = true;
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        // The partial wake lock keeps the CPU running while this method works, and its 60-second
        // timeout releases it even if the release below is never reached.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "SyncAlarm");
            wakeLock.acquire(60 * 1000L);
        }
        // The upload needs both a network connection and a logged-in user. If either is missing,
        // the upload is skipped for this round, but the next alarm is still scheduled below.
        if (AppUtils.isNetworkAvailable(AppController.getInstance())
                && AppPreferences.getInstance(AppController.getInstance()).getBoolean("isLoggedIn"))
            syncStream();
        // This reschedule is what keeps the cycle going; without it, syncing would stop after the
        // first alarm.
        scheduleAlarm(AppController.getInstance());
        if (wakeLock != null) {
            wakeLock.release();
        }
    }
}
