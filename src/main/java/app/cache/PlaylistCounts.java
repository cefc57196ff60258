/*
 * Stores and reads playlists in AppController's Realm. Playlist rows hold the playlist itself, and
 * PlaylistSongMapper rows link a content id to a playlist id with a sequence number. Reads are
 * plain queries, while each write wraps its changes in a begin and commit on that same Realm.
 * removeSongs and saveSongOrder find mapper rows by playlist and content id and change them, then
 * refresh the Playlist row. getAllPlaylists and getPlaylistData turn rows back into ContentBean
 * and AlbumDataBean, fetching song details through SongRepository, and savePlaylist hands a server
 * playlist's songs to SongRepository.
 */
package app.cache;

import app.util.StringUtils;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Playlist;
import ua.alrarel.music.database.models.PlaylistSongMapper;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.ContentBean;

/**
 * Reads and writes playlists through AppController's Realm: Playlist rows keyed by the playlist
 * id, and one PlaylistSongMapper row per song, placed by its sequence. The songs themselves are
 * Song rows of content type "1". Count and duration are kept as strings.
 */
public class PlaylistCounts {

    /**
     * findFirst gives null when no row has this id; updatePlaylistImage, removeSongs and
     * isPlaylistFav check for that before using the row.
     */
    public static Playlist getPlaylist(String playlistId) {
        RealmQuery<Playlist> query = AppController.getInstance().getRealm().where(Playlist.class);
        query.equalTo("playlistId", playlistId);
        return query.findFirst();
    }

    /**
     * Sorting by sequence ascending lets getNextPosition read the last row as the highest value
     * and lets getPlaylistData list songs in play order.
     */
    private static RealmResults<PlaylistSongMapper> getSongs(String playlistId) {
        RealmQuery<PlaylistSongMapper> query = AppController.getInstance().getRealm().where(PlaylistSongMapper.class);
        query.equalTo("playlistId", playlistId);
        query.sort("sequence", Sort.ASCENDING);
        return query.findAll();
    }

    /**
     * Yields one matching mapper row or null; containsSong only tests for null, and removeSongs
     * and saveSongOrder skip content ids that give null.
     */
    private static PlaylistSongMapper getSong(String playlistId, String contentId) {
        RealmQuery<PlaylistSongMapper> query = AppController.getInstance().getRealm().where(PlaylistSongMapper.class);
        query.equalTo("playlistId", playlistId);
        query.equalTo("contentId", contentId);
        return query.findFirst();
    }

    /**
     * The highest sequence in the playlist so far, 0 when it has no songs.
     */
    public static int getNextPosition(String playlistId) {
        // With sequences 1, 2 and 5 the sorted last row gives 5; the method returns that value as
        // it is, without adding one.
        RealmResults<PlaylistSongMapper> songs = getSongs(playlistId);
        return songs.isEmpty() ? 0 : songs.get(songs.size() - 1).getSequence();
    }

    public static boolean containsSong(String playlistId, String contentId) {
        return getSong(playlistId, contentId) != null;
    }

    /**
     * Links a song to a playlist; the row is keyed by the playlist's localId joined with the
     * content id.
     */
    public static void addSongToPlaylist(String localId, String playlistId, String contentId, int sequence,
                                         boolean isSynced, boolean isAdded) {
        // createObject with a primary key that already exists makes Realm throw, so linking the
        // same content id twice under the same localId fails here.
        AppController.getInstance().getRealm().beginTransaction();
        PlaylistSongMapper mapper = AppController.getInstance().getRealm().createObject(PlaylistSongMapper.class, StringUtils.join(localId, contentId));
        mapper.setPlaylistId(playlistId);
        mapper.setContentId(contentId);
        mapper.setSequence(sequence);
        mapper.setSynced(isSynced);
        mapper.setAdded(isAdded);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * A playlist made on the phone, keyed by its playlist id.
     */
    public static void createPlaylistRecord(String playlistId, String title, int songCount, String imageUrl,
                                            String smallImageUrl, int duration, boolean isSynced, boolean isAdded) {
        AppController.getInstance().getRealm().beginTransaction();
        // Counts are stored through String.valueOf, e.g. 3 songs and 245 seconds become "3" and
        // "245", which removeSongs later reads back with Integer.parseInt. The userPlaylist flag
        // set below is what lets getAllPlaylists list the row without withFavourites.
        Playlist playlist = AppController.getInstance().getRealm().createObject(Playlist.class, playlistId);
        playlist.setPlaylistId(playlistId);
        playlist.setPlaylistTitle(title);
        playlist.setSongCount(String.valueOf(songCount));
        playlist.setImageUrlThumbnail(imageUrl);
        playlist.setSmallImageUrl(smallImageUrl);
        playlist.setPlaylistDuration(String.valueOf(duration));
        playlist.setSynced(isSynced);
        playlist.setAdded(isAdded);
        playlist.setUserPlaylist(true);
        AppController.getInstance().getRealm().commitTransaction();
    }

    public static void updatePlaylistStats(Playlist playlist, int duration, int songCount) {
        // The playlist must be a managed row of this Realm, because its setters only work inside
        // the transaction opened here.
        AppController.getInstance().getRealm().beginTransaction();
        playlist.setPlaylistDuration(String.valueOf(duration));
        playlist.setSongCount(String.valueOf(songCount));
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * An unknown playlist id changes nothing.
     */
    public static void updatePlaylistImage(String imageUrl, String smallImageUrl, String playlistId) {
        Playlist playlist = getPlaylist(playlistId);
        if (playlist == null) {
            return;
        }
        AppController.getInstance().getRealm().beginTransaction();
        playlist.setImageUrlThumbnail(imageUrl);
        playlist.setSmallImageUrl(smallImageUrl);
        AppController.getInstance().getRealm().commitTransaction();
    }

    public static void renamePlaylist(String localId, String newTitle) {
        // Unlike the other methods this one looks the playlist up by localId, not by playlistId.
        RealmQuery<Playlist> query = AppController.getInstance().getRealm().where(Playlist.class);
        query.equalTo("localId", localId);
        Playlist playlist = query.findFirst();
        AppController.getInstance().getRealm().beginTransaction();
        playlist.setPlaylistTitle(newTitle);
        AppController.getInstance().getRealm().commitTransaction();
    }

    public static void deletePlaylist(String playlistId) {
        Playlist playlist = getPlaylist(playlistId);
        RealmResults<PlaylistSongMapper> songs = getSongs(playlistId);
        // The mapper rows and the playlist are deleted in one transaction, so the commit removes
        // them together; Song rows are not touched.
        AppController.getInstance().getRealm().beginTransaction();
        for (PlaylistSongMapper song : songs) {
            song.deleteFromRealm();
        }
        playlist.deleteFromRealm();
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Unlinks the given songs and takes them off the count and duration. Returns null for an
     * unknown playlist id.
     */
    public static Playlist removeSongs(ArrayList<ContentBean> contents, String playlistId) {
        Playlist playlist = getPlaylist(playlistId);
        if (playlist == null) {
            return null;
        }
        // Both stored strings are parsed before the transaction opens, so a non-numeric value
        // throws NumberFormatException before anything changes.
        int duration = Integer.parseInt(playlist.getPlaylistDuration());
        int songCount = Integer.parseInt(playlist.getSongCount());
        AppController.getInstance().getRealm().beginTransaction();
        // With duration "600", count "3", one listed 200-second song linked and one not linked,
        // the linked one is deleted and the result is 400 and 2; the unlinked one changes nothing.
        for (ContentBean content : contents) {
            PlaylistSongMapper song = getSong(playlistId, content.getPrimaryId());
            if (song != null) {
                song.deleteFromRealm();
                duration -= Integer.parseInt(content.getDuration());
                songCount--;
            }
        }
        AppController.getInstance().getRealm().commitTransaction();
        // The new totals are written in a second transaction, after the deletions have been
        // committed.
        updatePlaylistStats(playlist, duration, songCount);
        return playlist;
    }

    /**
     * Numbers the songs 1, 2, 3... in the order of the list.
     */
    public static Playlist saveSongOrder(ArrayList<ContentBean> contents, String playlistId) {
        // For a list [A, B, C] the sequences become 1, 2 and 3; linked songs missing from the list
        // keep their old sequence.
        AppController.getInstance().getRealm().beginTransaction();
        for (int i = 0; i < contents.size(); i++) {
            PlaylistSongMapper song = getSong(playlistId, contents.get(i).getPrimaryId());
            if (song != null) {
                song.setSequence(i + 1);
            }
        }
        AppController.getInstance().getRealm().commitTransaction();
        // A fresh lookup, so an unknown playlist id gives null even though no row was changed.
        return getPlaylist(playlistId);
    }

    /**
     * Playlists made on the phone, plus favourite server playlists when withFavourites is set, by
     * title.
     */
    public static ArrayList<ContentBean> getAllPlaylists(boolean withFavourites) {
        // The query returns every Playlist row sorted by title; the filter inside the loop then
        // keeps only user playlists, and favourites when asked.
        RealmQuery<Playlist> query = AppController.getInstance().getRealm().where(Playlist.class);
        query.sort("playlistTitle", Sort.ASCENDING);
        ArrayList<ContentBean> list = new ArrayList<>();
        for (Playlist playlist : query.findAll()) {
            if (playlist.isUserPlaylist() || (withFavourites && playlist.isMarkAsFav())) {
                ContentBean bean = new ContentBean();
                bean.setPlaylistId(playlist.getPlaylistId());
                bean.setPlaylistTitle(playlist.getPlaylistTitle());
                bean.setTitle(playlist.getPlaylistTitle());
                bean.setPlaylistDesc(playlist.getPlaylistDescription());
                bean.setSongCount(playlist.getSongCount());
                bean.setPlaylistDuration(playlist.getPlaylistDuration());
                bean.setImageUrl(playlist.getImageUrlThumbnail());
                // The stored thumbnail URL fills both imageUrl and imageUrlThumbnail; a favourite
                // server playlist gets "0" as its user-playlist marker.
                bean.setImageUrlThumbnail(playlist.getImageUrlThumbnail());
                bean.setSmallImageUrl(playlist.getSmallImageUrl());
                bean.setIsUserPlaylist(playlist.isUserPlaylist() ? "1" : "0");
                bean.setFav(playlist.isMarkAsFav());
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Every playlist of the collection, or null when there is none.
     */
    public static ArrayList<ContentBean> loadPlaylists() {
        // Favourites are included, and an empty result becomes null instead of an empty list.
        ArrayList<ContentBean> list = getAllPlaylists(true);
        return list.isEmpty() ? null : list;
    }

    public static String getPlaylistCount() {
        // Counts the same set as loadPlaylists, favourites included; with none it returns "0".
        return String.valueOf(getAllPlaylists(true).size());
    }

    /**
     * A stored playlist with its songs in sequence order.
     */
    public static AlbumDataBean getPlaylistData(String playlistId) {
        Playlist playlist = getPlaylist(playlistId);
        ArrayList<ContentBean> contents = new ArrayList<>();
        // Each mapper's content id is turned into a ContentBean by SongRepository.getSongBean, in
        // sequence order.
        for (PlaylistSongMapper song : getSongs(playlistId)) {
            contents.add(SongRepository.getSongBean(song.getContentId()));
        }
        AlbumDataBean data = new AlbumDataBean();
        data.setPlaylist_id(playlistId);
        data.setPlaylist_title(playlist.getPlaylistTitle());
        data.setPlaylist_description(playlist.getPlaylistDescription());
        data.setPlaylist_duration(playlist.getPlaylistDuration());
        data.setSong_count(playlist.getSongCount());
        data.setImageUrlThumbnail(playlist.getImageUrlThumbnail());
        data.setSmallImageUrl(playlist.getSmallImageUrl());
        data.setContents(contents);
        // Total and current count come from the number of mapper rows found, while song_count
        // above is the stored string.
        data.setTotal_count(String.valueOf(contents.size()));
        data.setCurrent_count(String.valueOf(contents.size()));
        return data;
    }

    public static boolean isPlaylistFav(String playlistId) {
        Playlist playlist = getPlaylist(playlistId);
        return playlist != null && playlist.isMarkAsFav();
    }

    /**
     * Same shape as AlbumCache.saveAlbum: a server playlist, keyed by its playlist id, with every
     * field and both flags overwritten; its songs are saved after it when saveContent is set.
     */
    public static void savePlaylist(AlbumDataBean album, boolean markAsFav, boolean synced, boolean saveContent) {
        AppController.getInstance().getRealm().beginTransaction();
        // The lookup runs inside the transaction, so find-or-create and the field updates land in
        // one commit; fields not set here, such as the user-playlist flag, keep their old values
        // on an existing row.
        Playlist playlist = getPlaylist(album.getPlaylist_id());
        if (playlist == null) {
            playlist = AppController.getInstance().getRealm().createObject(Playlist.class, album.getPlaylist_id());
            playlist.setPlaylistId(album.getPlaylist_id());
        }
        playlist.setPlaylistTitle(album.getPlaylist_title());
        playlist.setPlaylistDescription(album.getPlaylist_description());
        playlist.setPlaylistDuration(album.getPlaylist_duration());
        playlist.setSongCount(album.getSong_count());
        playlist.setImageUrlThumbnail(album.getImageUrlThumbnail());
        playlist.setSmallImageUrl(album.getSmallImageUrl());
        playlist.setMarkAsFav(markAsFav);
        playlist.setSynced(synced);
        AppController.getInstance().getRealm().insertOrUpdate(playlist);
        AppController.getInstance().getRealm().commitTransaction();
        // The songs are saved only after this commit, outside this transaction.
        if (saveContent) {
            SongRepository.saveSongs(album.getContents(), markAsFav, false);
        }
    }

    /**
     * Passes the image URLs of every stored playlist through StringUtils.toHttps, like
     * AlbumCache.upgradeImageUrls.
     */
    public static void reset() {
        // The rows are fetched before the transaction opens, and each is changed inside it, so one
        // commit rewrites every URL.
        RealmResults<Playlist> playlists = AppController.getInstance().getRealm().where(Playlist.class).findAll();
        AppController.getInstance().getRealm().beginTransaction();
        for (Playlist playlist : playlists) {
            playlist.setImageUrlThumbnail(StringUtils.toHttps(playlist.getImageUrlThumbnail()));
            playlist.setSmallImageUrl(StringUtils.toHttps(playlist.getSmallImageUrl()));
        }
        AppController.getInstance().getRealm().commitTransaction();
    }
}
