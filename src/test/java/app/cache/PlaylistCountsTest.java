/*
 * Two checks of data kept on the device: a playlist built step by step (record, saved song, link,
 * stats) reads back with its title, song count and song title, and a saved queue reads back in its
 * order with the id of its last song.
 */
package app.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.ContentBean;

/**
 * Playlists and the play queue kept on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistCountsTest {

    /**
     * Builds a minimal song of content type "1" whose duration "200" matches the 200 later passed
     * as playlist stats.
     */
    private static ContentBean song(String id, String title) {
        ContentBean song = new ContentBean();
        song.setPrimaryId(id);
        song.setContentType("1");
        song.setTitle(title);
        song.setDuration("200");
        return song;
    }

    @Test
    public void createdPlaylistKeepsAddedSong() {
        PlaylistCounts.createPlaylistRecord("p1", "Road", 0, "", "", 0, false, true);
        // The playlist link below names the song only by id "7", yet getPlaylistData is expected
        // to return its title, so the song is stored first.
        SongRepository.saveSong(song("7", "Night"));
        PlaylistCounts.addSongToPlaylist("p1", "p1", "7", PlaylistCounts.getNextPosition("p1") + 1, false, true);
        // Passes a total duration of 200 and a count of 1; the song_count of "1" asserted below is
        // read back after this call.
        PlaylistCounts.updatePlaylistStats(PlaylistCounts.getPlaylist("p1"), 200, 1);

        assertEquals("Road", PlaylistCounts.getAllPlaylists(false).get(0).getPlaylistTitle());
        AlbumDataBean data = PlaylistCounts.getPlaylistData("p1");
        assertEquals("1", data.getSong_count());
        assertEquals("Night", data.getContents().get(0).getTitle());
    }

    @Test
    public void savedQueueIsRestoredInOrder() {
        ArrayList<ContentBean> queue = new ArrayList<>();
        queue.add(song("1", "One"));
        queue.add(song("2", "Two"));
        CacheHelper.saveContent(queue);

        ArrayList<ContentBean> restored = CacheHelper.getContentList();
        assertEquals(2, restored.size());
        assertEquals("One", restored.get(0).getTitle());
        // "2" is the id of the last song in the saved queue.
        assertEquals("2", CacheHelper.getLastId());
    }
}
