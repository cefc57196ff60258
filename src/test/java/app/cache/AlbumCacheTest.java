/*
 * Saves one album through AlbumCache and reads it back three ways: the favourite check for its id,
 * the favourite count, which comes back as a string, and the stored favourite list.
 */
package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.alrarel.music.models.AlbumDataBean;

/**
 * The favourites kept in Realm are found again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumCacheTest {

    @Test
    public void favouriteAlbumIsFoundAgain() {
        AlbumDataBean album = new AlbumDataBean();
        album.setAlbumId("42");
        album.setAlbumName("Blue");
        AlbumCache.saveAlbum(album, true, false, false);

        assertTrue(AlbumCache.isAlbumFav("42", "1"));
        // The count of "1" and the first list entry both hold only while this album is the sole
        // favourite in the store.
        assertEquals("1", AlbumCache.countFavoriteAlbums());
        assertEquals("Blue", AlbumCache.loadFavoriteAlbums().get(0).getAlbumName());
    }
}
