package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import app.cache.DownloadHelper;

import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.MusicActivity;
import ua.alrarel.music.activities.MusicPlayerActivity;
import ua.alrarel.music.player.music.MusicServiceExoNotification;
import ua.alrarel.music.player.music.PlaybackController;

/** Music playback from the home screen's dashboard, through the app's service, footer and players. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MusicPlaybackTest {

    private final AppStart app = new AppStart();

    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppStart.stopBackend();
    }

    /** Lets the test's last requests answer (at most 10 s) before Robolectric resets the app, so that no reply lands in the next test. */
    @After
    public void letRequestsAnswer() throws Exception {
        for (long start = System.currentTimeMillis(); System.currentTimeMillis() < Math.min(start + 10000, Math.max(start, AppStart.server.lastCall()) + 1000); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void aSongTappedOnHomePlaysInTheFooter() throws Exception {
        Activity home = home();
        ServiceController<MusicServiceExoNotification> service = playOpenChord(home);

        // the footer shows the song, streamed from the replacement, playing
        until(() -> "1".equals(home.findViewById(R.id.play_pause_btn).getTag()));
        assertNotNull(PlaybackController.getInstance().getSessionId());
        View footer = (View) home.findViewById(R.id.music_seek).getParent();
        assertEquals(Arrays.asList("Open Chord", "Demo Trio"), AppStart.texts(footer, new ArrayList<>()));
        // pause from the footer
        home.findViewById(R.id.play_pause_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", home.findViewById(R.id.play_pause_btn).getTag());
        // the headset's play/pause key resumes it
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setPackage("ua.alrarel.music")
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        until(() -> "1".equals(home.findViewById(R.id.play_pause_btn).getTag()));

        // the footer opens the full player
        tap(footer);
        Activity player = Robolectric.buildActivity(MusicPlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Open Chord", ((TextView) player.findViewById(R.id.song_name)).getText().toString());
        // with repeat all, next and previous stream the song again
        player.findViewById(R.id.repeat_btn).performClick();
        player.findViewById(R.id.repeat_btn).performClick();
        for (int button : new int[]{R.id.next_btn, R.id.prev_btn}) {
            String play = PlaybackController.getInstance().getSessionId();
            player.findViewById(button).performClick();
            until(() -> PlaybackController.getInstance().getSessionId() != null && !PlaybackController.getInstance().getSessionId().equals(play));
        }
        // and the queue screen lists it
        player.findViewById(R.id.queue_btn).performClick();
        Activity queue = Robolectric.buildActivity(MusicActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        until(() -> AppStart.texts(queue.getWindow().getDecorView(), new ArrayList<>()).contains("Clear queue"));
        // the queue's options play the song now and keep it queued
        String queued = PlaybackController.getInstance().getSessionId();
        AppStart.row(queue.getWindow().getDecorView(), "Open Chord").findViewById(R.id.more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.play_now_linear).performClick();
        until(() -> PlaybackController.getInstance().getSessionId() != null && !PlaybackController.getInstance().getSessionId().equals(queued));
        assertEquals(1, PlaybackController.getInstance().getContentList().size());
    }

    @Test
    public void theMediaNotificationsBodyOpensTheApp() throws Exception {
        Activity home = home();
        ServiceController<MusicServiceExoNotification> service = playOpenChord(home);
        until(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        // the phone lists the app's own task, as it does while the app runs
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(new ActivityManager.RunningTaskInfo()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aRelaunchAfterTheProcessEndsShowsTheSavedSongInTheFooter() throws Exception {
        Activity home = home();
        ServiceController<MusicServiceExoNotification> service = playOpenChord(home);
        until(() -> "1".equals(home.findViewById(R.id.play_pause_btn).getTag()));
        // Android ends the process: the service goes, and with it what the app held in memory
        service.destroy();
        Field instance = PlaybackController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        service();
        Activity again = app.follow(AppStart.launcher(), 30);
        View footer = (View) again.findViewById(R.id.music_seek).getParent();
        assertEquals(Arrays.asList("Open Chord", "Demo Trio"), AppStart.texts(footer, new ArrayList<>()));
    }

    @Test
    public void aSongStreamedAfterAFreshSignInIsCached() throws Exception {
        // a phone with free storage
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Activity home = home();
        ServiceController<MusicServiceExoNotification> service = playOpenChord(home);
        until(() -> DownloadHelper.isCached("7"));
    }

    /** A signed-in subscriber on the home screen (a new user who is sent to subscribe comes back as a returning one). */
    private Activity home() throws Exception {
        AppStart.server.setSubscribed("380" + AppStart.PHONE, true);
        app.quietMillis = 8000L;
        Activity home = app.follow(AppStart.launcher(), 40);
        if (!(home instanceof HomeActivity)) home = app.follow(AppStart.launcher(), 30);
        assertEquals(HomeActivity.class, home.getClass());
        return home;
    }

    /** "Open Chord" tapped on the home screen plays through the service that Android creates and starts. */
    private ServiceController<MusicServiceExoNotification> playOpenChord(Activity home) throws Exception {
        ServiceController<MusicServiceExoNotification> service = service();
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Open Chord"));
        start(service);
        return service;
    }

    /** Lets the main looper and the network and player threads run until the condition holds (at most 10 s). */
    private static void until(java.util.function.BooleanSupplier condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** A finger's tap on the view's middle; the tap is confirmed once the double-tap timeout passes. */
    private static void tap(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The service Android would create for the app; its binder is what the app's bindService hands to its connection. */
    private static ServiceController<MusicServiceExoNotification> service() {
        ServiceController<MusicServiceExoNotification> service = Robolectric.buildService(MusicServiceExoNotification.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MusicServiceExoNotification.class), service.get().onBind(null));
        return service;
    }

    /** Android creates and starts the service with the intent the app started it with. */
    private static void start(ServiceController<MusicServiceExoNotification> service) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(intent);
        // audio from a playing player is what a device's audio manager reports as active music
        shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        relay(service.withIntent(intent).create().startCommand(0, 1).get(), "dispatchPlay");
    }

    /**
     * The service sends its start action to its own media session through a MediaController; Android's session service
     * relays it to the session's callback, which Robolectric does not run, so the relay is made here.
     */
    private static void relay(MusicServiceExoNotification service, String dispatch) throws Exception {
        Field field = MusicServiceExoNotification.class.getDeclaredField("mediaSession");
        field.setAccessible(true);
        Method method = MediaSession.class.getDeclaredMethod(dispatch, MediaSessionManager.RemoteUserInfo.class);
        method.setAccessible(true);
        method.invoke(field.get(service), new MediaSessionManager.RemoteUserInfo("ua.alrarel.music", 0, 0));
    }
}
