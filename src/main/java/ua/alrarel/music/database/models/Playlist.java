/*
 * Realm-stored playlist keyed by a local id rather than by playlistId. Its display data (title,
 * artist, description, thumbnail and small image URLs), song count, duration and created and
 * modified dates are all Strings. Six boolean flags record sync state (synced, added, deleted) and
 * whether the playlist is downloaded, marked as favourite or user-owned; each starts false.
 * Accessors are plain reads and writes with no checks, so callers that set the flags decide how
 * they combine.
 */
package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Playlist extends RealmObject {

    /**
     * Separate from localId and not the key, so a stored playlist can have a null playlistId.
     */
    private String playlistId;

    private String playlistTitle;

    /**
     * Primary key: Realm enforces uniqueness on this value, not on playlistId.
     */
    @PrimaryKey
    private String localId;

    private String createdDate;

    private String modifiedDate;

    private String artistName;

    private String imageUrlThumbnail;

    /**
     * Song count and duration are Strings, so any numeric use needs parsing by the caller, and
     * parsing fails on empty or non-numeric text.
     */
    private String songCount;

    private String playlistDuration;

    private String smallImageUrl;

    private String playlistDescription;

    /**
     * The three sync flags are independent booleans; nothing here stops isAdded and isDeleted from
     * being true together.
     */
    private boolean isSynced;

    private boolean isAdded;

    private boolean isDeleted;

    private boolean isDownloaded;

    private boolean markAsFav;

    private boolean isUserPlaylist;

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isUserPlaylist() {
        return isUserPlaylist;
    }

    public String getPlaylistDescription() {
        return playlistDescription;
    }

    public void setPlaylistDescription(String playlistDescription) {
        this.playlistDescription = playlistDescription;
    }

    public void setUserPlaylist(boolean userPlaylist) {
        isUserPlaylist = userPlaylist;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistTitle() {
        return playlistTitle;
    }

    public void setPlaylistTitle(String playlistTitle) {
        this.playlistTitle = playlistTitle;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    public String getPlaylistDuration() {
        return playlistDuration;
    }

    public void setPlaylistDuration(String playlistDuration) {
        this.playlistDuration = playlistDuration;
    }

    public String getSmallImageUrl() {
        return smallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public boolean isMarkAsFav() {
        return markAsFav;
    }

    public void setMarkAsFav(boolean markAsFav) {
        this.markAsFav = markAsFav;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

}
