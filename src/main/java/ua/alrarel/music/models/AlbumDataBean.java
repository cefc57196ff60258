/*
 * Response model extending BaseBean with album or playlist details and its track lists. The first
 * eight fields map to snake_case keys through @SerializedName; the rest carry no annotations, so
 * Gson matches them by their exact Java names, such as total_count or contentType, and skips them
 * when built to honour only @Expose fields. Counts are kept as Strings, and getArtistName and
 * getSmallImageUrl normalise missing values.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AlbumDataBean extends BaseBean {

    @Expose
    @SerializedName("album_id")
    private String albumId;
    @Expose
    @SerializedName("album_name")
    private String albumName;
    @Expose
    @SerializedName("artist_name")
    private String artistName;
    @Expose
    @SerializedName("album_description")
    private String albumDesc;
    @Expose
    @SerializedName("image_url")
    private String imageUrl;
    @Expose
    @SerializedName("image_url_thumbnail")
    private String imageUrlThumbnail;
    @Expose
    @SerializedName("small_image_url")
    private String smallImageUrl;
    @Expose
    @SerializedName("year_of_release")
    private String yearOfRelease;

    /**
     * Unannotated: the JSON key must be exactly total_count, and the value stays a string.
     */
    private String total_count;

    private String current_count;
    /**
     * Both lists are returned and stored by reference, so a caller's changes show up in this bean;
     * each is null when its key is absent.
     */
    private ArrayList<ContentBean> albums;
    private ArrayList<ContentBean> contents;
    private String contentType;
    private String category_name;
    private String song_count;

    private String playlist_id;
    private String playlist_title;
    private String playlist_description;
    private String playlist_duration;

    public String getAlbumDesc() {
        return albumDesc;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public ArrayList<ContentBean> getAlbums() {
        return albums;
    }

    public String getArtistName() {
        // Replaces null with "" and stores it, so later calls also return the empty string.
        if (artistName == null){
            artistName = "";
        }
        return artistName;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getContentType() {
        return contentType;
    }

    public ArrayList<ContentBean> getContents() {
        return contents;
    }

    public String getCurrent_count() {
        return current_count;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public String getPlaylist_description() {
        return playlist_description;
    }

    public String getPlaylist_duration() {
        return playlist_duration;
    }

    public String getPlaylist_id() {
        return playlist_id;
    }

    public String getPlaylist_title() {
        return playlist_title;
    }

    // Falls back to the thumbnail when no small image is set
    public String getSmallImageUrl() {
        // Whitespace-only also counts as unset, and the thumbnail returned in that case may itself
        // be null.
        if (smallImageUrl == null || smallImageUrl.trim().isEmpty()){
            return imageUrlThumbnail;
        }
        return smallImageUrl;
    }

    public String getSong_count() {
        return song_count;
    }

    public String getTotal_count() {
        return total_count;
    }

    public String getYearOfRelease() {
        return yearOfRelease;
    }

    public void setAlbumDesc(String albumDesc) {
        this.albumDesc = albumDesc;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbums(ArrayList<ContentBean> albums) {
        this.albums = albums;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setContents(ArrayList<ContentBean> contents) {
        this.contents = contents;
    }

    public void setCurrent_count(String current_count) {
        this.current_count = current_count;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public void setPlaylist_description(String playlist_description) {
        this.playlist_description = playlist_description;
    }

    public void setPlaylist_duration(String playlist_duration) {
        this.playlist_duration = playlist_duration;
    }

    public void setPlaylist_id(String playlist_id) {
        this.playlist_id = playlist_id;
    }

    public void setPlaylist_title(String playlist_title) {
        this.playlist_title = playlist_title;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setSong_count(String song_count) {
        this.song_count = song_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public void setYearOfRelease(String yearOfRelease) {
        this.yearOfRelease = yearOfRelease;
    }
}
