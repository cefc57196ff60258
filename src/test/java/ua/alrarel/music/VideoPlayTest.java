/*
 * A single Robolectric test that plays a video from the Video tab as a subscribed user. It
 * registers a created VideoService's binder before the tap so the app binds to the instance the
 * test inspects. It then checks the service start, the content id, the media URI and playback
 * state, and that a seek-bar release sends no completion broadcast. Last, it checks that the
 * full-screen button asks for landscape and that the handled configuration change hides the song
 * detail view.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ua.alrarel.music.activities.VideoActivity;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.player.video.VideoService;

/** From the Video tab a subscribed user plays a video: the app starts and binds VideoService, which streams it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoPlayTest {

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
    public void aVideoFromTheVideoTabPlaysInTheVideoPlayer() throws Exception {
        // The first launch signs the new user in while unsubscribed; the subscription is set
        // before the second launch.
        app.follow(AppStart.launcher(), 40);
        AppStart.server.setSubscribed(AppStart.PHONE, true);
        Activity home = app.follow(AppStart.launcher(), 30);
        // Set after both launches, so only the later follow and settle calls use it.
        app.quietMillis = 5000L;
        // Android creates the service and hands its binder to the app's bindService
        Application context = RuntimeEnvironment.getApplication();
        VideoService service = Robolectric.buildService(VideoService.class).create().get();
        // Registered before the Video tab is tapped so the app's bindService gets this instance.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, VideoService.class), service.onBind(new Intent()));
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Video"));
        app.settle(home);
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Studio Clip"));
        Activity player = app.follow(home, null, 20);

        assertEquals(VideoActivity.class, player.getClass());
        assertEquals(VideoService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
        assertEquals("10", VideoPlaybackManager.getInstance().getCurrentContentId());
        // The media URI is built from the backend's base URL and content id 10.
        assertEquals(AppStart.server.baseUrl() + "media/10.wav", service.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
        app.settleUntil(player, () -> service.isPlaying());
        // Either playing or ended passes; on failure the message shows the playback state and
        // playWhenReady.
        assertTrue("state " + service.getPlayer().getPlaybackState() + " " + service.getPlayer().getPlayWhenReady(),
                service.isPlaying() || service.getPlayer().getPlaybackState() == Player.STATE_ENDED);

        // a seek from the seek bar stays in the video: no completion is reported for it
        List<String> actions = new ArrayList<>();
        // Records the action extra of every local broadcast on the video action.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getStringExtra("ua.alrarel.music.video.actions"));
            }
        }, new IntentFilter("ua.alrarel.music.video"));
        SeekBar seekBar = player.findViewById(R.id.video_seek);
        // Calls the listener directly with the bar at its current progress, as a finished drag
        // would.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // LocalBroadcastManager delivers through the main looper, so idling is needed before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(actions.toString(), actions.contains("action.videoCompleted"));

        // full screen: the button asks for landscape, and the turned screen (a handled configuration change) fills it
        player.findViewById(R.id.full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // A copy of the current configuration with only the orientation turned, passed straight to
        // onConfigurationChanged as a change the activity handles itself.
        Configuration landscape = new Configuration(player.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        player.onConfigurationChanged(landscape);
        assertEquals("1", player.findViewById(R.id.full_screen).getTag());
        assertEquals(View.GONE, player.findViewById(R.id.song_detail_view).getVisibility());
    }
}
