/*
 * Exercises the Collection tab and song options on the home screen against a local backend that is
 * started once for the class. Each test marks the test phone as subscribed on the server, follows
 * the launch to the home screen and moves through fragments by tapping texts, settling after each
 * step. Assertions read the Collection tab's top fragment as one "|"-joined string, so the order
 * of texts matters. The options helper reopens a song's options dialog each time it is called and
 * hands back the latest dialog shown.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.fragments.CategoryTabFragment;
import ua.alrarel.music.fragments.CollectionBaseFragment;
import ua.alrarel.music.fragments.MusicBaseFragment;

/** Favourites and playlists made from a song's options on the home screen, kept on the phone and shown in the Collection tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CollectionPathTest {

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
    public void aSongFavouritedAndPutInANewPlaylistShowsInTheCollectionTab() throws Exception {
        // the options button shows for a subscriber
        AppStart.server.setSubscribed("380" + AppStart.PHONE, true);
        // A longer value than the browsing tests use, set before this launch's follows.
        app.quietMillis = 5000L;
        Activity home = app.follow(AppStart.launcher(), 40);
        // If the launch stops short of the home screen, following again from where it stopped (up
        // to 20 steps here) gives it a second chance; the assertion then requires HomeActivity
        // exactly.
        if (!(home instanceof HomeActivity)) {
            home = app.follow(home, null, 20);
        }
        assertEquals(HomeActivity.class, home.getClass());
        // The decor view is kept for tapping the "Collection" tab later, because that tab lies
        // outside the music fragment searched by top.
        View root = home.getWindow().getDecorView();
        assertTrue(AppStart.tap(AppStart.top(home, MusicBaseFragment.class), "Bright Tones"));
        app.settle(home);

        // options is called again for the playlist button, so the dialog is fetched anew instead
        // of reusing the one from the favourite tap.
        options(home, "Bright Note").findViewById(R.id.collection_linear).performClick();
        options(home, "Bright Note").findViewById(R.id.add_playlist_linear).performClick();
        app.settle(home);
        // After the add-to-playlist tap, the latest dialog is the playlist picker, in which a new
        // playlist is named and created.
        Dialog playlists = ShadowDialog.getLatestDialog();
        playlists.findViewById(R.id.new_playlist_btn).performClick();
        ((EditText) playlists.findViewById(R.id.et_playlist_name)).setText("My Mix");
        playlists.findViewById(R.id.create_add_playlist).performClick();

        assertTrue(AppStart.tap(root, "Collection"));
        app.settle(home);
        String counts = collectionText(home);
        // Because texts are joined by "|", this requires each label to be followed directly by its
        // count, one playlist and one favourite.
        assertTrue(counts, counts.contains("Playlists|1|Favourite songs|1|"));
        assertTrue(AppStart.tap(AppStart.top(home, CollectionBaseFragment.class), "Playlists"));
        app.settle(home);
        String shown = collectionText(home);
        // One song of 20 seconds in the new playlist yields this summary line after the playlist's
        // name.
        assertTrue(shown, shown.contains("|My Mix|1 songs, 0:20"));
        assertTrue(shown, !shown.contains("Favourite Playlists"));
    }

    @Test
    public void theServersTopPlaylistsAndAllArtistsOpenFromTheCollectionTab() throws Exception {
        Activity home = signedInCollection();
        // the user types in the search box before the server's list has arrived
        synchronized (AppStart.server) {
            assertTrue(AppStart.tap(AppStart.top(home, CollectionBaseFragment.class), "Top playlists"));
            // Idling the main looper lets the tapped fragment build its view, so the search box
            // can be found before the lock is released.
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) AppStart.top(home, CollectionBaseFragment.class).findViewById(R.id.edit_text_search)).setText("Calm");
        }
        app.settle(home);
        String playlists = collectionText(home);
        assertTrue(playlists, playlists.contains("Calm Mix") && playlists.contains("Drive Mix"));
        // Back returns to the Collection dashboard, from which the artists entry is reached.
        home.onBackPressed();
        app.settle(home);
        // RecyclerView binds only rows near the screen, so the list is scrolled to position 9 to
        // bind the lower entries that tap looks for.
        list(home).scrollToPosition(9);
        app.settle(home);
        assertTrue(AppStart.tap(AppStart.top(home, CollectionBaseFragment.class), "All artists"));
        app.settle(home);
        String artists = collectionText(home);
        assertTrue(artists, artists.contains("All artists") && artists.contains("Demo Trio"));
    }

    @Test
    public void theFixedCategoriesListFromTheCollectionTabAndATapOpensThatCategorysTabs() throws Exception {
        Activity home = signedInCollection();
        list(home).scrollToPosition(9);
        app.settle(home);
        assertTrue(AppStart.tap(AppStart.top(home, CollectionBaseFragment.class), "Categories"));
        app.settle(home);
        assertTrue(AppStart.tap(AppStart.top(home, CollectionBaseFragment.class), "Pop"));
        app.settle(home);
        // getClass is compared exactly, so a subclass of CategoryTabFragment would fail this
        // check.
        assertEquals(CategoryTabFragment.class, AppStart.topFragment(home, CollectionBaseFragment.class).getClass());
        String tabs = collectionText(home);
        assertTrue(tabs, tabs.contains("Rock") && tabs.contains("Pop"));
    }

    @Test
    public void aSongsOptionsSetItAsTheRingbackToneBySms() throws Exception {
        Activity home = signedIn();
        assertTrue(AppStart.tap(AppStart.top(home, MusicBaseFragment.class), "Bright Tones"));
        app.settle(home);
        assertTrue(AppStart.tap(options(home, "Bright Note").getWindow().getDecorView(), "Set as ringback tone"));
        // The SMS activity is started through the application, so the next started activity is
        // read from the application's shadow and not the activity's.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:1234", sms.getDataString());
        assertEquals("RBT 70005", sms.getStringExtra("sms_body"));
    }

    /** The texts of the Collection tab's top screen, joined by "|". */
    private static String collectionText(Activity home) {
        // A new list is passed in for AppStart.texts to fill; the joined result is also used as
        // the failure message in the asserts.
        return String.join("|", AppStart.texts(AppStart.top(home, CollectionBaseFragment.class), new ArrayList<>()));
    }

    private static RecyclerView list(Activity home) {
        return AppStart.top(home, CollectionBaseFragment.class).findViewById(R.id.rv_collection_cat);
    }

    /** A subscriber signed in, on the home screen. */
    private Activity signedIn() throws Exception {
        // The subscription is keyed on the number with the "380" prefix, the same form the other
        // tests use.
        AppStart.server.setSubscribed("380" + AppStart.PHONE, true);
        return app.follow(AppStart.launcher(), 40);
    }

    /** A subscriber signed in, on the Collection tab's dashboard. */
    private Activity signedInCollection() throws Exception {
        Activity home = signedIn();
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "Collection"));
        app.settle(home);
        return home;
    }

    /** Taps the more button on the song's row of the music tab's top screen; returns the options dialog. */
    private Dialog options(Activity home, String song) throws Exception {
        // The row holding the song's title is found in the music tab's top fragment, and settling
        // lets the dialog show before it is fetched.
        AppStart.row(AppStart.top(home, MusicBaseFragment.class), song).findViewById(R.id.more_btn).performClick();
        app.settle(home);
        return ShadowDialog.getLatestDialog();
    }
}
