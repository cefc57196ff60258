/*
 * Lists the identifiers of collection items to remove, one String list per kind, covering the same
 * six kinds as UpdateAddCollection. No list is created by default, so a kind absent from the data
 * reads back as null rather than an empty list, and callers must check before iterating.
 */
package ua.alrarel.music.database.models;

import java.util.ArrayList;

public class UpdateRemoveCollection {
    /**
     * Entries are plain identifier strings; ArrayList does not filter out duplicates.
     */
    private ArrayList<String> albums;
    private ArrayList<String> artists;
    private ArrayList<String> audio;
    private ArrayList<String> c_playlists;
    private ArrayList<String> radio;
    private ArrayList<String> video;

    public ArrayList<String> getAlbums() {
        return albums;
    }

    public ArrayList<String> getArtists() {
        return artists;
    }

    public ArrayList<String> getAudio() {
        return audio;
    }

    public ArrayList<String> getC_playlists() {
        return c_playlists;
    }

    public ArrayList<String> getRadio() {
        return radio;
    }

    public ArrayList<String> getVideo() {
        return video;
    }

    public void setAlbums(ArrayList<String> albums) {
        this.albums = albums;
    }

    public void setArtists(ArrayList<String> artists) {
        this.artists = artists;
    }

    public void setAudio(ArrayList<String> audio) {
        this.audio = audio;
    }

    public void setC_playlists(ArrayList<String> c_playlists) {
        this.c_playlists = c_playlists;
    }

    public void setRadio(ArrayList<String> radio) {
        this.radio = radio;
    }

    public void setVideo(ArrayList<String> video) {
        this.video = video;
    }
}
