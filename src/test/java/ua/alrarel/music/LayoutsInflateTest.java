/*
 * Inflates every file in the app's layout directory under the app theme into a FrameLayout parent
 * without attaching it. Layouts named in REMOTE are built through RemoteViews instead, which
 * rejects view classes it does not allow. Instead of stopping at the first error, the test
 * collects the innermost cause of each failure and reports them all in one assertion message.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every app layout inflates under the app theme; the notification and widget layouts also pass RemoteViews' class filter. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {

    /**
     * These layouts are shown through RemoteViews, so they are applied that way to hit its class
     * check; all other layouts use a plain inflate.
     */
    private static final List<String> REMOTE = Arrays.asList("custom_music_notification", "custom_video_notification", "music_widget");

    @Test
    public void everyLayoutInflates() throws Exception {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FrameLayout parent = new FrameLayout(context);
        List<String> failures = new ArrayList<>();
        // The path is relative to the working directory, so the test expects to run from the
        // module's directory.
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        for (String file : files) {
            String name = file.replace(".xml", "");
            // The R.layout field is found by reflection outside the try, so a layout file with no
            // matching field fails the test at once.
            int id = R.layout.class.getField(name).getInt(null);
            try {
                if (REMOTE.contains(name)) {
                    new RemoteViews(context.getPackageName(), id).apply(context, parent);
                } else {
                    LayoutInflater.from(context).inflate(id, parent, false);
                }
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failures.add(name + ": " + cause);
            }
        }
        // The message lists one line per failing layout, and the count must be zero.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }
}
