package ua.alrarel.music.models;

/**
 * POJO class to hold the response of {rename playlist api}
 */
public class PlaylistRenameBean extends BaseBean {
    private String playlist_title;

    /**
     * Returns the stored title, which is null until set.
     */
    public String getPlaylist_title() {
        return playlist_title;
    }

    public void setPlaylist_title(String playlist_title) {
        this.playlist_title = playlist_title;
    }
}
