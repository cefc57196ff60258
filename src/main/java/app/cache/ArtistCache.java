/*
 * Stores artists in the app's shared Realm and reads them back, keyed directly by artistId.
 * saveArtist creates or updates one Artist row in its own transaction and sets its markAsFav and
 * synced flags. isArtistFav, countFavoriteArtists and loadFavoriteArtists read that flag, and
 * loadFavoriteArtists copies each favourite row into a ContentBean. upgradeImageUrls switches
 * stored http links to https in one transaction.
 */
package app.cache;

import app.util.StringUtils;
import app.dialogs.AppUtils;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Artist;
import ua.alrarel.music.models.ArtistDetailBean;
import ua.alrarel.music.models.ContentBean;

public class ArtistCache {

    /**
     * Returns null rather than an empty list when no artist is favourite. Rows come sorted by
     * artistName ascending, and since addArtistToList gets -1 it always appends, so the list keeps
     * that order.
     */
    public static ArrayList<ContentBean> loadFavoriteArtists() {
        RealmQuery<Artist> query = AppController.getInstance().getRealm().where(Artist.class);
        query.equalTo("markAsFav", true);
        query.sort("artistName", Sort.ASCENDING);
        RealmResults<Artist> records = query.findAll();
        if (records == null || records.isEmpty()) {
            return null;
        }

        // Only the id, album count, name and three image URLs are copied. The other fields
        // saveArtist stores are not carried over into the bean.
        ArrayList<ContentBean> artists = new ArrayList<>(records.size());
        for (Artist record : records) {
            ContentBean artist = new ContentBean();
            artist.setArtistId(record.getArtistId());
            artist.setAlbumCount(record.getAlbumCount());
            artist.setArtistName(record.getArtistName());
            artist.setImageUrl(record.getImageUrl());
            artist.setImageUrlThumbnail(record.getImageUrlThumbnail());
            artist.setSmallImageUrl(record.getSmallImageUrl());
            addArtistToList(-1, artist, artists);
        }
        return artists;
    }

    /**
     * A loc other than -1 inserts at loc only when the name's first character fails
     * isUppercaseLetter. Every other case appends.
     */
    private static void addArtistToList(int loc, ContentBean artist, ArrayList<ContentBean> artists) {
        String albumFirstChar = String.valueOf(AppUtils.getCharAt(artist.getArtistName(), 0, true));
        if (!AppUtils.isUppercaseLetter(albumFirstChar)) {
            if (loc != -1) {
                artists.add(loc, artist);
                return;
            }
        } else if (loc == -1) {
            int pos = artists.size();
        }
        artists.add(artist);
    }

    public static void saveArtist(ArtistDetailBean contentDataBean, boolean markAsFav, boolean synced) {
        // The transaction opens before the lookup, so the find, the optional create and all the
        // setters run in one write. commitTransaction() at the end persists them together.
        AppController.getInstance().getRealm().beginTransaction();

        RealmQuery<Artist> query = AppController.getInstance().getRealm().where(Artist.class);
        // The primary key is the raw artistId, with no suffix joined as albums have. Saving the
        // same id twice therefore updates a single row.
        query.equalTo("artistId", contentDataBean.getArtistId());
        Artist artistDataCache = query.findFirst();

        if (artistDataCache == null) {
            //insert row
            artistDataCache = AppController.getInstance().getRealm().createObject(Artist.class, contentDataBean.getArtistId());
        }

        artistDataCache.setAlbumCount(contentDataBean.getAlbumCount());
        artistDataCache.setArtistDescription(contentDataBean.getArtistDesc());
        artistDataCache.setArtistName(contentDataBean.getArtistName());
        artistDataCache.setAward(contentDataBean.getAward());
        artistDataCache.setGender(contentDataBean.getGender());
        artistDataCache.setImageUrl(contentDataBean.getImageUrl());
        artistDataCache.setImageUrlThumbnail(contentDataBean.getImageUrlThumbnail());
        artistDataCache.setSmallImageUrl(contentDataBean.getSmallImageUrl());
        artistDataCache.setSongCount(contentDataBean.getSongCount());
        artistDataCache.setStatus(contentDataBean.getStatus());
        artistDataCache.setSynopsisUrl(contentDataBean.getSynopsisUrl());
        artistDataCache.setYearOfEstablishment(contentDataBean.getYearOfEstablishment());
        // Both flags are overwritten on every save, so saving with markAsFav false drops the
        // artist from the favourite list and count.
        artistDataCache.setMarkAsFav(markAsFav);
        artistDataCache.setSynced(synced);

        AppController.getInstance().getRealm().insertOrUpdate(artistDataCache);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Returns false when no row has this artistId. Otherwise the row is fetched again and its
     * markAsFav flag decides the result.
     */
    public static boolean isArtistFav(String artistId) {
        RealmQuery<Artist> query = AppController.getInstance().getRealm().where(Artist.class);
        query.equalTo("artistId", artistId);
        if (query.findFirst() != null) {
            RealmQuery<Artist> query2 = AppController.getInstance().getRealm().where(Artist.class);
            query2.equalTo("artistId", artistId);
            Artist matched = query2.findFirst();
            return matched.isMarkAsFav();
        }
        return false;
    }

    /**
     * Counts rows with markAsFav true and returns the count as text, for example "0" when there
     * are none.
     */
    public static String countFavoriteArtists() {
        RealmQuery<Artist> query = AppController.getInstance().getRealm().where(Artist.class);
        query.equalTo("markAsFav", true);
        return String.valueOf(query.count());
    }

    public static void upgradeImageUrls() {
        // An empty table returns before beginTransaction(). All four URL fields, including synopsisUrl, go
        // through toHttps, and null or blank values stay as they are.
        RealmResults<Artist> artists = AppController.getInstance().getRealm().where(Artist.class).findAll();
        if (artists == null || artists.isEmpty()) {
            return;
        }

        AppController.getInstance().getRealm().beginTransaction();
        for (Artist artist : artists) {
            artist.setImageUrl(StringUtils.toHttps(artist.getImageUrl()));
            artist.setImageUrlThumbnail(StringUtils.toHttps(artist.getImageUrlThumbnail()));
            artist.setSmallImageUrl(StringUtils.toHttps(artist.getSmallImageUrl()));
            artist.setSynopsisUrl(StringUtils.toHttps(artist.getSynopsisUrl()));
        }
        AppController.getInstance().getRealm().commitTransaction();
    }
}
