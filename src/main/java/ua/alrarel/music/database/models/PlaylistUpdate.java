/*
 * Describes one playlist with a playlist id, a title, a last sync time, a song duration, a song
 * count and a status, all as Strings, plus an ArrayList of ContentBean items. Accessors are plain
 * reads and writes with no parsing or checks, so callers must convert numeric and time values
 * themselves.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

import ua.alrarel.music.models.ContentBean;

public class PlaylistUpdate {

    private String playlist_id;
    private String playlist_title;
    /**
     * Kept as text, so comparing sync times needs parsing by the caller; String order need not
     * match time order.
     */
    private String last_sync_time;
    private String song_duration;
    private String song_count;
    private String status;
    /**
     * Stored and returned by reference: changing the list obtained from getContents changes this
     * object, and the list is null until setContents is called.
     */
    private ArrayList<ContentBean> contents;

    public ArrayList<ContentBean> getContents() {
        return contents;
    }

    public String getLast_sync_time() {
        return last_sync_time;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public String getPlaylist_title() {
        return playlist_title;
    }

    public String getSong_count() {
        return song_count;
    }

    public String getSong_duration() {
        return song_duration;
    }

    public String getStatus() {
        return status;
    }

    public void setContents(ArrayList<ContentBean> contents) {
        this.contents = contents;
    }

    public void setLast_sync_time(String last_sync_time) {
        this.last_sync_time = last_sync_time;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void setPlaylist_title(String playlist_title) {
        this.playlist_title = playlist_title;
    }

    public void setSong_count(String song_count) {
        this.song_count = song_count;
    }

    public void setSong_duration(String song_duration) {
        this.song_duration = song_duration;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
