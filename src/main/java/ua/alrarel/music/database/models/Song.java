/*
 * Realm model for one song or video row. Every field is a stored column, and each accessor only
 * reads or assigns its own field, with no checks, so keeping related fields consistent is left to
 * callers. The primary key has no accessor in this class, and isSynced has only a setter.
 */
package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm-stored song or video, keyed by primaryId = content id joined with content type ("42_1").
 * Favourites are marked with markAsFav. isDownloaded says the row has a saved file at downloadPath,
 * encrypted with encryptionKey: a download when forceDownload is set, otherwise a song cached while
 * streaming.
 */
public class Song extends RealmObject {

    /**
     * Because the key joins id and type, content id 42 stored as type 1 and again as type 2 gives
     * two rows, 42_1 and 42_2, instead of one replacing the other.
     */
    @PrimaryKey
    private String primaryId;
    /**
     * setContentId and setContentType assign only their own field, so changing them on a stored
     * row leaves primaryId as it was.
     */
    private String contentId;
    private String associatedId;
    private String contentType;
    private String albumId;
    private String albumName;
    private String artistId;
    private String artistName;
    private String songTitle;
    private String thumbnailPath;
    private String smallImageUrl;
    private String albumCoverPath;
    private String songUrl;
    private String previewUrl;
    private String lyricsUrl;
    /**
     * Duration and file size are stored as text, so callers must parse them before any arithmetic.
     */
    private String songDuration;
    private String fileSize;
    /**
     * Goes with downloadPath: the saved file cannot be read back without this key, so the two have
     * to be written together.
     */
    private String encryptionKey;
    private String downloadPath;
    private boolean markAsFav;
    private boolean isSynced;
    /**
     * Each of these flags is set on its own; nothing in this class ties isDownloaded to
     * downloadPath or encryptionKey being filled in, or forceDownload to isDownloaded.
     */
    private boolean isDownloaded;
    private boolean forceDownload;
    /**
     * Zero until setLastPlayedOn is called, as for any unset long field.
     */
    private long lastPlayedOn;

    /**
     * Realm needs a public no-argument constructor to create the instances it loads.
     */
    public Song() {
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getAssociatedId() {
        return associatedId;
    }

    public void setAssociatedId(String associatedId) {
        this.associatedId = associatedId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public String getAlbumCoverPath() {
        return albumCoverPath;
    }

    public void setAlbumCoverPath(String albumCoverPath) {
        this.albumCoverPath = albumCoverPath;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public String getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(String songDuration) {
        this.songDuration = songDuration;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public boolean isMarkAsFav() {
        return markAsFav;
    }

    public void setMarkAsFav(boolean markAsFav) {
        this.markAsFav = markAsFav;
    }

    /**
     * No getter pairs with this setter in the class.
     */
    public void setSynced(boolean synced) {
        this.isSynced = synced;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.isDownloaded = downloaded;
    }

    public boolean isForceDownload() {
        return forceDownload;
    }

    public void setForceDownload(boolean forceDownload) {
        this.forceDownload = forceDownload;
    }

    public long getLastPlayedOn() {
        return lastPlayedOn;
    }

    public void setLastPlayedOn(long lastPlayedOn) {
        this.lastPlayedOn = lastPlayedOn;
    }
}
