/*
 * Holds a single playlist_ids String, so several playlist ids travel as one value rather than as a
 * list.
 */
package ua.alrarel.music.database.models;

public class DeletePlaylist {

    public String getPlaylist_ids() {
        return playlist_ids;
    }

    public void setPlaylist_ids(String playlist_ids) {
        this.playlist_ids = playlist_ids;
    }

    private String playlist_ids;
}
