/*
 * Extends BaseBean with one list of NewPlaylist pairs. The list is stored and returned by
 * reference and stays null until it is set.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

import ua.alrarel.music.models.BaseBean;

public class PlaylistSyncResponse extends BaseBean {

    private ArrayList<NewPlaylist> new_playlists;

    public ArrayList<NewPlaylist> getNew_playlists() {
        return new_playlists;
    }

    public void setNew_playlists(ArrayList<NewPlaylist> new_playlists) {
        this.new_playlists = new_playlists;
    }
}
