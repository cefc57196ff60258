package app.cache;

import app.dialogs.AppUtils;
import app.dialogs.FeatureFlags;
import app.util.StringUtils;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.util.ArrayList;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Song;
import ua.alrarel.music.models.ContentBean;

/**
 * Download bookkeeping over the Song rows of content type "1". A row marked downloaded has its
 * encrypted file at downloadPath: a download the user asked for when forceDownload is set (kept in
 * FeatureFlags.DOWNLOAD_PATH), otherwise a song cached while streaming (FeatureFlags.CACHE_PATH).
 */
public class DownloadHelper {

    /**
     * True while saved files are being removed, so a finishing download does not write meanwhile.
     */
    private static volatile boolean busy;

    public static Song getSong(String contentId) {
        RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
        query.equalTo("primaryId", StringUtils.join(contentId, "1"));
        return query.findFirst();
    }

    public static boolean isDownloaded(String contentId) {
        Song song = getSong(contentId);
        return song != null && song.isDownloaded() && song.isForceDownload();
    }

    public static boolean isCached(String contentId) {
        Song song = getSong(contentId);
        return song != null && song.isDownloaded() && !song.isForceDownload();
    }

    /**
     * Downloaded (forceDownload true) or cached songs, by title.
     */
    private static RealmResults<Song> findSongs(boolean forceDownload) {
        RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
        query.equalTo("isDownloaded", true);
        query.equalTo("forceDownload", forceDownload);
        query.sort("songTitle", Sort.ASCENDING);
        return query.findAll();
    }

    /**
     * Records the saved file of a download (forceDownload true) or of a song cached while streaming,
     * saving the song row first. encryptionKey is the AES-encrypted key of the file.
     */
    public static void recordDownload(ContentBean content, String contentType, boolean forceDownload, boolean downloaded,
                                      String filePath, long lastPlayedOn, String encryptionKey) {
        SongRepository.saveSong(content);
        RealmQuery<Song> query = AppController.getInstance().getRealm().where(Song.class);
        query.equalTo("primaryId", StringUtils.join(content.getPrimaryId(), contentType));
        Song song = query.findFirst();
        AppController.getInstance().getRealm().beginTransaction();
        song.setDownloaded(downloaded);
        song.setForceDownload(forceDownload);
        song.setDownloadPath(filePath);
        song.setLastPlayedOn(lastPlayedOn);
        song.setEncryptionKey(encryptionKey);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * A cached song copied into the download folder becomes a download.
     */
    public static void saveDownloadPath(Song song, String path) {
        AppController.getInstance().getRealm().beginTransaction();
        song.setDownloadPath(path);
        song.setForceDownload(true);
        AppController.getInstance().getRealm().commitTransaction();
    }

    public static void setLastPlayed(Song song, long millis) {
        AppController.getInstance().getRealm().beginTransaction();
        song.setLastPlayedOn(millis);
        AppController.getInstance().getRealm().commitTransaction();
    }

    /**
     * Deletes the song's file and marks the row as having none; the row itself stays, e.g. as a
     * favourite.
     */
    private static void removeFile(Song song) {
        new File(song.getDownloadPath()).delete();
        song.setDownloaded(false);
        song.setForceDownload(false);
        song.setDownloadPath(null);
    }

    public static void deleteDownload(String contentId) {
        Song song = getSong(contentId);
        AppController.getInstance().getRealm().beginTransaction();
        removeFile(song);
        AppController.getInstance().getRealm().commitTransaction();
    }

    private static void removeFiles(RealmResults<Song> songs) {
        busy = true;
        Realm realm = AppController.getInstance().getRealm();
        realm.beginTransaction();
        for (Song song : songs) {
            removeFile(song);
        }
        realm.commitTransaction();
        busy = false;
    }

    public static void clearDownloads() {
        removeFiles(findSongs(true));
    }

    public static void clearCachedSongs() {
        removeFiles(findSongs(false));
    }

    /**
     * Rows whose file is gone (e.g. deleted from outside the app) are marked as having none, so
     * the song can be downloaded again.
     */
    public static void resumeDownloads() {
        ArrayList<Song> missing = new ArrayList<>();
        for (Song song : AppController.getInstance().getRealm().where(Song.class).equalTo("isDownloaded", true).findAll()) {
            if (!new File(song.getDownloadPath()).exists()) {
                missing.add(song);
            }
        }
        if (!missing.isEmpty()) {
            AppController.getInstance().getRealm().beginTransaction();
            for (Song song : missing) {
                removeFile(song);
            }
            AppController.getInstance().getRealm().commitTransaction();
        }
    }

    /**
     * The number of downloads as a decimal string.
     */
    public static String getDownloadCount() {
        return String.valueOf(findSongs(true).size());
    }

    public static boolean hasActiveDownloads() {
        return !findSongs(true).isEmpty();
    }

    /**
     * Downloads by title, or null when there are none.
     */
    public static ArrayList<ContentBean> loadDownloads() {
        RealmResults<Song> songs = findSongs(true);
        if (songs.isEmpty()) {
            return null;
        }
        ArrayList<ContentBean> list = new ArrayList<>(songs.size());
        for (Song song : songs) {
            list.add(SongRepository.getSongBean(song.getContentId()));
        }
        return list;
    }

    public static boolean hasFreeSpace(long bytes) {
        return bytes < AppUtils.getAvailableStorage();
    }

    /**
     * True when the download folder exists or can be made.
     */
    public static boolean canDownload() {
        File folder = new File(FeatureFlags.DOWNLOAD_PATH);
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean isBusy() {
        return busy;
    }

    /**
     * Streamed songs are cached while the cache folder is below 95% of the limit set in settings.
     */
    public static boolean isAutoCacheEnabled() {
        return AppUtils.getCacheSize() < AppUtils.getCacheThreshold();
    }
}
