/*
 * Stores albums in the app's shared Realm and reads them back. saveAlbum writes or updates one
 * Album row in its own transaction, keyed by the album id joined with "1", and can then hand the
 * album's contents to SongRepository. isAlbumFav, countFavoriteAlbums and loadFavoriteAlbums read
 * the markAsFav flag those writes set, and loadFavoriteAlbums turns each favourite row into a
 * ContentBean. upgradeImageUrls rewrites stored http image links to https in one transaction.
 */
package app.cache;

import app.util.StringUtils;
import app.dialogs.AppUtils;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Album;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.ContentBean;

public class AlbumCache {

    /**
     * Returns null, not an empty list, when no album is marked favourite, so callers must check
     * for null. The query sorts by albumName ascending, and addAlbumToList gets -1, which always
     * appends, so the list keeps that order.
     */
    public static ArrayList<ContentBean> loadFavoriteAlbums() {
        RealmQuery<Album> query = AppController.getInstance().getRealm().where(Album.class);
        query.equalTo("markAsFav", true);
        query.sort("albumName", Sort.ASCENDING);
        RealmResults<Album> records = query.findAll();
        if (records == null || records.isEmpty()) {
            return null;
        }

        ArrayList<ContentBean> albums = new ArrayList<>(records.size());
        for (Album record : records) {
            ContentBean album = new ContentBean();
            album.setAlbumId(record.getAlbumId());
            album.setAlbumName(record.getAlbumName());
            album.setAlbumDesc(record.getAlbumDescription());
            album.setArtistName(record.getArtistName());
            album.setImageUrlThumbnail(record.getImageUrlThumbnail());
            album.setSmallImageUrl(record.getSmallImageUrl());
            album.setSongCount(record.getSongCount());
            addAlbumToList(-1, album, albums);
        }
        return albums;
    }

    /**
     * A loc other than -1 inserts at loc only when the name's first character fails
     * isUppercaseLetter. Every other case appends.
     */
    private static void addAlbumToList(int loc, ContentBean album, ArrayList<ContentBean> albums) {
        String albumFirstChar = String.valueOf(AppUtils.getCharAt(album.getAlbumName(), 0, true));
        if (!AppUtils.isUppercaseLetter(albumFirstChar)) {
            if (loc != -1) {
                albums.add(loc, album);
                return;
            }
        } else if (loc == -1) {
            int pos = albums.size();
        }
        albums.add(album);
    }

    public static void saveAlbum(AlbumDataBean album, boolean markAsFav, boolean synced, boolean saveContent) {
        // A null or blank id returns before beginTransaction(), so no transaction is left open.
        if (album == null || album.getAlbumId() == null || album.getAlbumId().trim().isEmpty()) {
            return;
        }
        AppController.getInstance().getRealm().beginTransaction();

        // The primary key is the id joined to "1" with an underscore: albumId "42" gives "42_1".
        // isAlbumFav must be given type "1" to find rows written here.
        String id = StringUtils.join(album.getAlbumId(), "1");
        RealmQuery<Album> query = AppController.getInstance().getRealm().where(Album.class);
        query.equalTo("primaryId", id);
        Album cache = query.findFirst();

        // albumId is set only when the row is created. An existing row has every other field
        // overwritten, markAsFav included, so saving with false clears a favourite.
        if (cache == null) {
            cache = AppController.getInstance().getRealm().createObject(Album.class, id);
            cache.setAlbumId(album.getAlbumId());
        }

        cache.setAlbumName(album.getAlbumName());
        cache.setAlbumDescription(album.getAlbumDesc());
        cache.setArtistName(album.getArtistName());
        cache.setImageUrlThumbnail(album.getImageUrlThumbnail());
        cache.setSmallImageUrl(album.getSmallImageUrl());
        cache.setSongCount(album.getSong_count());
        cache.setMarkAsFav(markAsFav);
        cache.setSynced(synced);

        // The cache object comes from findFirst or createObject inside the open transaction, and
        // commitTransaction() writes all the field changes together.
        AppController.getInstance().getRealm().insertOrUpdate(cache);
        AppController.getInstance().getRealm().commitTransaction();

        // Songs are saved only after commitTransaction() has run for the album row, and they take the album's
        // favourite flag.
        if (saveContent) {
            SongRepository.saveSongs(album.getContents(), markAsFav, false);
        }
    }

    /**
     * Looks the row up by albumId and type joined as saveAlbum does, so "42" and "1" give "42_1".
     * No row, or a row not flagged, gives false.
     */
    public static boolean isAlbumFav(String albumId, String type) {
        RealmQuery<Album> query = AppController.getInstance().getRealm().where(Album.class);
        query.equalTo("primaryId", StringUtils.join(albumId, type));
        Album matched = query.findFirst();
        return matched != null && matched.isMarkAsFav();
    }

    /**
     * Counts favourite rows and returns the number as text, for example "3", or "0" when there are
     * none.
     */
    public static String countFavoriteAlbums() {
        RealmQuery<Album> query = AppController.getInstance().getRealm().where(Album.class);
        query.equalTo("markAsFav", true);
        return String.valueOf(query.count());
    }

    public static void upgradeImageUrls() {
        RealmResults<Album> albums = AppController.getInstance().getRealm().where(Album.class).findAll();
        // An empty table returns before beginTransaction(). Null or blank URLs pass through toHttps unchanged.
        if (albums == null || albums.isEmpty()) {
            return;
        }

        AppController.getInstance().getRealm().beginTransaction();
        for (Album album : albums) {
            album.setImageUrlThumbnail(StringUtils.toHttps(album.getImageUrlThumbnail()));
            album.setSmallImageUrl(StringUtils.toHttps(album.getSmallImageUrl()));
        }
        AppController.getInstance().getRealm().commitTransaction();
    }
}
