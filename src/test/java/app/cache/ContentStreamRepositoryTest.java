/*
 * Records one play and expects it pending, then moves the stored sync time, in seconds, past it
 * and expects it gone. Resetting the sync time to zero afterwards shows the record stays gone, so
 * the earlier read deleted it rather than only filtering it out.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPreferences;
import ua.alrarel.music.application.AppController;

/**
 * Streams played are kept until the server's last sync time passes them; older ones are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentStreamRepositoryTest {

    @Test
    public void streamsBeforeLastSyncAreDeleted() {
        ContentStreamRepository.recordStream("42", "1", "0", 30, 60, "1", null, null, "p", "t", "home", "9");
        assertEquals(1, ContentStreamRepository.getPendingStreams().size());

        // Milliseconds divided by 1000 give seconds; adding 60 puts the sync time a minute after
        // the recorded play.
        AppPreferences.getInstance(AppController.getInstance()).putLong("stream_sync_time", System.currentTimeMillis() / 1000 + 60);
        assertTrue(ContentStreamRepository.getPendingStreams().isEmpty());
        AppPreferences.getInstance(AppController.getInstance()).putLong("stream_sync_time", 0L);
        assertTrue(ContentStreamRepository.getPendingStreams().isEmpty());
    }
}
