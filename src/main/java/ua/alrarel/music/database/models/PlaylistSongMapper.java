/*
 * Realm-stored link between one content id and one playlist id, keyed by localId. It has an int
 * sequence and the same deleted, synced and added flags as Playlist. primaryId is a separate
 * String that is not the key. Accessors are plain reads and writes.
 */
package ua.alrarel.music.database.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PlaylistSongMapper extends RealmObject {

    private String primaryId;
    /**
     * contentId and playlistId are plain Strings, not Realm links, so nothing here ensures the
     * referenced content or playlist exists.
     */
    private String contentId;
    private String playlistId;
    @PrimaryKey
    private String localId;
    /**
     * Reads as 0 until set, so several rows that were never given a sequence share the value 0.
     */
    private int sequence;
    private boolean isDeleted;
    private boolean isSynced;
    private boolean isAdded;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalId(String localId) {
        this.localId = localId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(String primaryId) {
        this.primaryId = primaryId;
    }
}
