/*
 * Groups a playlist id and name with a list of ContentUpdate entries. getOperation and
 * setOperation are second names for getContent and setContent. Both pairs read and write the same
 * content field, so a call through either pair replaces what the other returns.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

public class PlaylistContentUpdate {

    private String playlist_id;
    private String playlist_name;
    /**
     * Null until one of the two setters runs; the list reference is stored as given, not copied.
     */
    private ArrayList<ContentUpdate> content;

    public ArrayList<ContentUpdate> getContent() {
        return content;
    }

    public ArrayList<ContentUpdate> getOperation() {
        return content;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public String getPlaylist_name() {
        return playlist_name;
    }

    public void setContent(ArrayList<ContentUpdate> content) {
        this.content = content;
    }

    public void setOperation(ArrayList<ContentUpdate> content) {
        this.content = content;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void setPlaylist_name(String playlist_name) {
        this.playlist_name = playlist_name;
    }


}
