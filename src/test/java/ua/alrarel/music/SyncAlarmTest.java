package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.cache.ContentStreamRepository;
import app.prefs.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The sync alarm that sign-in arms sends the streams saved while offline and keeps the returned sync time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SyncAlarmTest {

    private final AppStart app = new AppStart();

    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppStart.stopBackend();
    }

    @Test
    public void theAlarmSendsTheSavedStreams() throws Exception {
        Activity screen = app.follow(AppStart.launcher(), 40);
        Application context = RuntimeEnvironment.getApplication();
        // a song played offline is kept as a stream row
        ContentStreamRepository.recordStream("3", "1", "0", 12, 20, "1", "", "", "", "", "1", "p1");
        // Android fires the alarm that sign-in set: it creates the receiver the intent names and delivers the intent
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        ((BroadcastReceiver) Class.forName(fired.getComponent().getClassName()).getDeclaredConstructor().newInstance()).onReceive(context, fired);
        app.settle(screen);

        assertEquals(1, AppStart.server.streamReports().size());
        assertEquals("3", AppStart.server.streamReports().get(0).get("content_id").getAsString());
        assertEquals("12", AppStart.server.streamReports().get(0).get("duration").getAsString());
        assertTrue(AppPreferences.getInstance(context).getLong("stream_sync_time") > 0);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
    }
}
