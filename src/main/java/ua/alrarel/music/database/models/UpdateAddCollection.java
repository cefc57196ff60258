/*
 * Groups the items added to a collection by kind, in six lists. Albums and c_playlists share the
 * AlbumDataBean type, audio and video share ContentBean, and artists and radio have their own
 * types. It mirrors UpdateRemoveCollection field for field, but that class carries String
 * identifiers where this one carries full objects. Fields start null, and each getter hands back
 * the stored list itself, so changes made to a returned list show up in this object.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.ArtistDetailBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.RadioDataBean;

public class UpdateAddCollection {
    private ArrayList<AlbumDataBean> albums;
    private ArrayList<ArtistDetailBean> artists;
    private ArrayList<ContentBean> audio;
    /**
     * Has the same element type as albums, so only the field read tells the two kinds apart.
     */
    private ArrayList<AlbumDataBean> c_playlists;
    private ArrayList<RadioDataBean> radio;
    /**
     * Shares ContentBean with audio; the field, not the element type, marks an item as video.
     */
    private ArrayList<ContentBean> video;

    public ArrayList<AlbumDataBean> getAlbums() {
        return albums;
    }

    public ArrayList<ArtistDetailBean> getArtists() {
        return artists;
    }

    public ArrayList<ContentBean> getAudio() {
        return audio;
    }

    public ArrayList<AlbumDataBean> getC_playlists() {
        return c_playlists;
    }

    public ArrayList<RadioDataBean> getRadio() {
        return radio;
    }

    public ArrayList<ContentBean> getVideo() {
        return video;
    }

    public void setAlbums(ArrayList<AlbumDataBean> albums) {
        this.albums = albums;
    }

    public void setArtists(ArrayList<ArtistDetailBean> artists) {
        this.artists = artists;
    }

    public void setAudio(ArrayList<ContentBean> audio) {
        this.audio = audio;
    }

    public void setC_playlists(ArrayList<AlbumDataBean> c_playlists) {
        this.c_playlists = c_playlists;
    }

    public void setRadio(ArrayList<RadioDataBean> radio) {
        this.radio = radio;
    }

    public void setVideo(ArrayList<ContentBean> video) {
        this.video = video;
    }
}
