package ua.alrarel.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ua.alrarel.music.activities.BaseActivity;

/** Browsing from the home screen of a returning user against the backend replacement: the tabs and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BrowseTest {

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
        app.quietMillis = 3000L;
        app.follow(AppStart.launcher(), 40);
        BaseActivity home = (BaseActivity) app.follow(AppStart.launcher(), 30);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.indicator)).getChildAt(0);
        String[] shows = {"New songs", "New videos", "Categories", "All stations", "Favourite songs"};
        for (int i = 0; i < shows.length; i++) {
            tabs.getChildAt(i).performClick();
            app.settle(home);
            assertTrue(shows[i], AppStart.texts(home.getCurrentFragment().getRootFragment().getView(), new ArrayList<>()).contains(shows[i]));
        }

        shadowOf(home).clickMenuItem(R.id.search_btn);
        Activity search = app.follow(home, shadowOf(home).getNextStartedActivity(), 10);
        ((EditText) search.findViewById(R.id.edit_text_search)).setText("Mor");
        app.settle(search);
        assertTrue(AppStart.texts(search.findViewById(R.id.rv_search_suggestions), new ArrayList<>()).contains("Morning Sine"));
        assertTrue(AppStart.tap(search.findViewById(R.id.rv_search_suggestions), "Morning Sine"));
        app.settle(search);
        assertTrue(AppStart.texts(search.findViewById(R.id.rv_search), new ArrayList<>()).contains("Morning Sine"));
    }
}
