/*
 * Drives the app from launch through Robolectric against a local backend that is started once for
 * the class and shared by its tests. Each test first reaches the home screen through signedInHome.
 * It then clicks or taps views and calls app.settle so that queued work and server replies are
 * handled before it asserts on the texts that AppStart.texts gathers. The tests cover five
 * dashboard tabs and search suggestions, paging of the albums grid as seen through adapter
 * notifications, and a search result handed back to the home screen while an album is open.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ua.alrarel.music.activities.BaseActivity;
import ua.alrarel.music.fragments.MusicAlbumFragment;
import ua.alrarel.music.fragments.MusicBaseFragment;

/** Browsing from the home screen of a returning user against the backend replacement: the tabs and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {

    /**
     * JUnit makes a new instance for each test, so settings such as quietMillis changed in one
     * test do not carry into the next.
     */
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
    public void eachTabShowsItsDashboardAndSearchSuggestsAndFindsASong() throws Exception {
        BaseActivity home = signedInHome();
        // The indicator's first child holds the tab views in display order, so child i is the i-th
        // tab and the shows array must keep that same order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        String[] shows = {"New songs", "New videos", "Categories", "All stations", "Favourite songs"};
        for (int i = 0; i < shows.length; i++) {
            tabs.getChildAt(i).performClick();
            app.settle(home);
            // The expected text doubles as the failure message, so a failing run names the tab
            // whose dashboard was wrong.
            assertTrue(shows[i], AppStart.texts(home.getCurrentFragment().getRootFragment().getView(), new ArrayList<>()).contains(shows[i]));
        }

        shadowOf(home).clickMenuItem(R.id.search_btn);
        // clickMenuItem only records the start request; follow then builds the activity that the
        // recorded intent names, so the search screen exists to be typed into.
        Activity search = app.follow(home, shadowOf(home).getNextStartedActivity(), 10);
        ((EditText) search.findViewById(R.id.edit_text_search)).setText("Mor");
        // Settling after setText lets the suggestions for "Mor" arrive and bind before they are
        // read.
        app.settle(search);
        assertTrue(AppStart.texts(search.findViewById(R.id.rv_search_suggestions), new ArrayList<>()).contains("Morning Sine"));
        // tap returns whether it found and clicked the text, so a missing suggestion fails here
        // instead of passing silently.
        assertTrue(AppStart.tap(search.findViewById(R.id.rv_search_suggestions), "Morning Sine"));
        app.settle(search);
        assertTrue(AppStart.texts(search.findViewById(R.id.rv_search), new ArrayList<>()).contains("Morning Sine"));
    }

    @Test
    public void theAlbumsGridTakesItsSecondPageWhenScrolledToTheEnd() throws Exception {
        BaseActivity home = signedInHome();
        // The "Albums" row on the dashboard is found by its title, and its more button opens the
        // full albums grid as the music tab's top fragment.
        AppStart.row(home.getCurrentFragment().getRootFragment().getView(), "Albums").findViewById(R.id.more_btn).performClick();
        app.settle(home);
        RecyclerView grid = AppStart.top(home, MusicBaseFragment.class).findViewById(R.id.category_list);
        // The first page holds 10 albums, which is the start of the sequence asserted below.
        assertEquals(10, grid.getAdapter().getItemCount());
        // the changes the grid is told of, which RecyclerView lays out by: the placeholder, then the page in its place
        List<String> told = new ArrayList<>();
        // Registered only after the first page is shown, so the observer records just the changes
        // that scrolling causes.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                told.add("+" + start + "," + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                told.add("-" + start + "," + count);
            }
        });
        // The loop runs at most 5 times and stops once the count reaches 15, which is 10 plus a
        // 5-item second page, so a page that never comes fails at the assert instead of looping
        // on.
        for (int i = 0; i < 5 && grid.getAdapter().getItemCount() < 15; i++) {
            grid.scrollBy(0, 100000);
            drawFrame(grid);
            app.settle(home);
        }
        // The expected sequence is one placeholder inserted at 10, that placeholder removed, and
        // then 5 albums inserted at position 10.
        assertEquals(Arrays.asList("+10,1", "-10,1", "+10,5"), told);
        grid.scrollBy(0, 100000);
        drawFrame(grid);
        app.settle(home);
        // A final scroll and layout bring the new page's last album into view, which shows the
        // inserted items actually bind.
        assertTrue(AppStart.texts(grid, new ArrayList<>()).contains("Last Ferry"));
    }

    // lays the grid out once before the looper runs, as a frame drawn before a queued message would
    private static void drawFrame(RecyclerView grid) {
        // Measuring at the grid's current size and laying it out at its current bounds makes
        // RecyclerView apply the pending scroll and bind the end items now, as a drawn frame
        // would.
        grid.requestLayout();
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
    }

    @Test
    public void aPlaylistChosenInSearchShowsOverAnOpenAlbum() throws Exception {
        BaseActivity home = signedInHome();
        // Opening the "Bright Tones" album first leaves an album on the home screen's stack, so
        // the search result has to show above it.
        assertTrue(AppStart.tap(home.getCurrentFragment().getRootFragment().getView(), "Bright Tones"));
        app.settle(home);
        shadowOf(home).clickMenuItem(R.id.search_btn);
        // The intent is kept because receiveResult matches the result to the request by this same
        // intent.
        Intent searching = shadowOf(home).getNextStartedActivity();
        Activity search = app.follow(home, searching, 10);
        ((EditText) search.findViewById(R.id.edit_text_search)).setText("Calm");
        app.settle(search);
        assertTrue(AppStart.tap(search.findViewById(R.id.rv_search_suggestions), "Calm Mix"));
        app.settle(search);
        assertTrue(AppStart.tap(search.findViewById(R.id.rv_search), "Calm Mix"));
        // The search activity's recorded result code and intent are delivered to home as the
        // result of its request, which stands in for Android returning from the finished search.
        shadowOf(home).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        app.settle(home);
        // topFragment must be the album fragment showing the playlist, not the album opened
        // earlier.
        assertTrue(AppStart.topFragment(home, MusicBaseFragment.class) instanceof MusicAlbumFragment);
        assertTrue(AppStart.texts(AppStart.top(home, MusicBaseFragment.class), new ArrayList<>()).contains("Calm Mix"));
    }

    /** Signs a new user in, then launches the app again to reach the home screen. */
    private BaseActivity signedInHome() throws Exception {
        // Set before both launches so that each follow below uses the same value.
        app.quietMillis = 3000L;
        // The first launch's activity is discarded. The second launch is cast to BaseActivity, so
        // the test fails with a ClassCastException if it ends anywhere else.
        app.follow(AppStart.launcher(), 40);
        return (BaseActivity) app.follow(AppStart.launcher(), 30);
    }
}
