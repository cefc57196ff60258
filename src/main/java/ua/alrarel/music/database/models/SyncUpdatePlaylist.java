/*
 * Holds a playlist sync result: the updated playlists, a total count and the last sync time, with
 * the count and the time both kept as Strings. Setters and getters pass the same references
 * through, and nothing is defaulted, so an unset list stays null.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

import ua.alrarel.music.models.BaseBean;

public class SyncUpdatePlaylist extends BaseBean {
    private String last_sync_time;
    private ArrayList<PlaylistUpdate> playlists;
    private String total_count;

    public String getLast_sync_time() {
        return last_sync_time;
    }

    public ArrayList<PlaylistUpdate> getPlaylists() {
        return playlists;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setLast_sync_time(String last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public void setPlaylists(ArrayList<PlaylistUpdate> playlists) {
        this.playlists = playlists;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }
}
