/*
 * Plain holder, not a Realm model, for a collection made of four strings (artists, radio, albums,
 * c_playlists) and a list of CollectionSong entries; every field is null until its setter runs.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

public class Collection {

    private String artists;
    private String radio;
    private String albums;
    private String c_playlists;

    /**
     * Stored as given without copying, so changes made through the list returned by getSongs show
     * up in this object.
     */
    private ArrayList<CollectionSong> songs;


    public String getAlbums() {
        return albums;
    }

    public String getArtists() {
        return artists;
    }

    public String getC_playlists() {
        return c_playlists;
    }

    public String getRadio() {
        return radio;
    }

    public ArrayList<CollectionSong> getSongs() {
        return songs;
    }

    public void setAlbums(String albums) {
        this.albums = albums;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    public void setC_playlists(String c_playlists) {
        this.c_playlists = c_playlists;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setSongs(ArrayList<CollectionSong> songs) {
        this.songs = songs;
    }
}
