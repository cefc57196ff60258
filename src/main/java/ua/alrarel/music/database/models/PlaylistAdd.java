/*
 * Groups a playlist local id and name with an ArrayList of content Strings. getContent returns the
 * stored list itself rather than a copy, so changes made through it change this object. The list
 * is null until setContent is called.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

public class PlaylistAdd {

    private String playlist_local_id;
    private String playlist_name;
    private ArrayList<String> content;

    public ArrayList<String> getContent() {
        return content;
    }

    public String getPlaylist_local_id() {
        return playlist_local_id;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public void setContent(ArrayList<String> content) {
        this.content = content;
    }

    public void setPlaylist_local_id(String playlist_local_id) {
        this.playlist_local_id = playlist_local_id;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }
}
