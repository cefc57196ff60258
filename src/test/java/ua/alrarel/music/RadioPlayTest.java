/*
 * Robolectric tests that play radio stations from the Radio tab against the backend replacement,
 * checking the shared PlaybackController and what the backend records. Each test first calls
 * home(), which sets the user's subscription on the backend and launches the app twice. It then
 * builds the music service and registers that service's binder for bindService, keeping the
 * service's controller in a field. playToneFm continues from there: it taps a station, hands the
 * start intent the app queued to that same service, and starts playback directly. The binder has
 * to be registered before any station is tapped, so the app's bind reaches the service the test
 * holds.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import ua.alrarel.music.fragments.MusicBaseFragment;
import ua.alrarel.music.fragments.RadioBaseFragment;
import ua.alrarel.music.player.music.MusicServiceExoNotification;
import ua.alrarel.music.player.music.PlaybackController;

/** From the Radio tab a subscribed user opens a radio and plays it; an ad plays after the tagged position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RadioPlayTest {

    /**
     * A new AppStart for each test instance; it holds the per-test settings used by follow and
     * settle.
     */
    private final AppStart app = new AppStart();
    /**
     * Set by home() on every call, so it is null until a test has called home(); playToneFm
     * depends on it.
     */
    private ServiceController<MusicServiceExoNotification> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for all tests in the class, so backend state such as the subscription flag
        // carries from one test to the next; every test sets that flag through home().
        AppStart.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppStart.stopBackend();
    }

    @Test
    public void aRadioPlaysWithAnAdAfterItsTaggedSong() throws Exception {
        Activity home = home(true);
        playToneFm(home);

        PlaybackController radio = PlaybackController.getInstance();
        assertTrue(radio.isRadio());
        // The station loads four entries into the content list.
        assertEquals(4, radio.getContentList().size());
        // the radio plays through its songs with one ad, after the second
        assertEquals(Arrays.asList("2"), radio.getTags());
        // Settles at most 20 times and stops as soon as the backend has recorded an ad play, so a
        // missing ad fails the assertion below instead of hanging the test.
        for (int i = 0; i < 20 && AppStart.server.adPlays().isEmpty(); i++) {
            app.settle(home);
        }
        assertEquals(1, AppStart.server.adPlays().size());
        assertEquals("5", AppStart.server.adPlays().get(0)[2]);
    }

    @Test
    public void aSongTappedAfterAStationPlaysAsItself() throws Exception {
        Activity home = home(true);
        playToneFm(home);
        assertTrue(PlaybackController.getInstance().isRadio());

        // Switches to the Music tab while the station is still playing.
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Music"));
        app.settle(home);
        // Searches only inside the fragment AppStart.top returns, so a matching text elsewhere on
        // screen is not tapped.
        assertTrue(AppStart.tap(AppStart.top(home, MusicBaseFragment.class), "Open Chord"));
        app.settle(home);
        // The footer is taken as the parent of the seek bar. The equality check needs exactly
        // these two texts in this order, so any text left over from the station fails it.
        View footer = (View) home.findViewById(R.id.music_seek).getParent();
        assertEquals(Arrays.asList("Open Chord", "Demo Trio"), AppStart.texts(footer, new ArrayList<>()));
    }

    @Test
    public void aStationRefusedBeforeSubscribingPlaysOnceSubscribedWithItsRelatedStationsInView() throws Exception {
        // Starts unsubscribed, so the first tap on the station must be refused.
        Activity home = home(false);
        Application context = RuntimeEnvironment.getApplication();
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Radio"));
        app.settle(home);
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Calm Radio"));
        app.settle(home);
        // getNextStartedService takes from Robolectric's queue of started services, so null means
        // the refused tap started no service.
        assertNull(shadowOf(context).getNextStartedService());

        // Only the backend flag changes; the app is not relaunched before the second tap.
        AppStart.server.setSubscribed(AppStart.PHONE, true);
        // This tap is made inside the topmost RadioBaseFragment, not across the whole window.
        assertTrue(AppStart.tap(AppStart.top(home, RadioBaseFragment.class), "Calm Radio"));
        app.settle(home);
        assertNotNull(shadowOf(context).getNextStartedService());
        // This station loads three entries.
        assertEquals(3, PlaybackController.getInstance().getContentList().size());
        // The content_list of the station's fragment holds its related stations, and Tone FM must
        // be among them.
        View related = AppStart.top(home, RadioBaseFragment.class).findViewById(R.id.content_list);
        assertTrue(AppStart.texts(related, new ArrayList<>()).contains("Tone FM"));
    }

    /**
     * A new user signs in and launches the app again, subscribed or not. Android creates the service and hands its
     * binder to the app's bindService.
     */
    private Activity home(boolean subscribed) throws Exception {
        // Set before either launch so that both launches see the chosen state.
        AppStart.server.setSubscribed(AppStart.PHONE, subscribed);
        // The first launch takes the new user through sign-in. The second launch starts again from
        // the launcher as a signed-in user and returns the screen it reaches.
        app.follow(AppStart.launcher(), 40);
        Activity home = app.follow(AppStart.launcher(), 30);
        Application context = RuntimeEnvironment.getApplication();
        // The service is only created here. It gets its start command later, in playToneFm.
        controller = Robolectric.buildService(MusicServiceExoNotification.class).create();
        // From here on, any bindService for this component receives this instance's binder, so the
        // app and the test drive the same service object.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, MusicServiceExoNotification.class), controller.get().onBind(new Intent()));
        return home;
    }

    /** "Tone FM" tapped on the Radio tab; Android delivers the start intent to the service. */
    private void playToneFm(Activity home) throws Exception {
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Radio"));
        app.settle(home);
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Tone FM"));
        // Lets the app act on the tap, which queues the start intent read on the next line.
        app.follow(home, null, 10);
        // Hands the queued start intent to the created service with flags 0 and start id 1, as
        // Android would.
        controller.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        // the start intent's play reaches the service through its media session, whose transport controls Robolectric
        // does not deliver: the session's onPlay is played here
        controller.get().togglePlayback(true);
    }
}
