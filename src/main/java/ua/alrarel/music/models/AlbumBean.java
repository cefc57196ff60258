/*
 * Album or playlist metadata parsed by Gson from snake_case keys and passed between Android
 * components as a Parcelable. Every field is a String, including counts, years and the playlist
 * flag. Parcel reading and writing use one fixed field order that differs from the declaration
 * order, and the private constructor and writeToParcel must keep that order in step.
 * getSmallImageUrl is the only accessor with logic; the rest return or set fields directly.
 */
package ua.alrarel.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AlbumBean implements Parcelable {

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
    @SerializedName("song_writer")
    private String songWriter;
    @Expose
    @SerializedName("artist_name")
    private String artistName;
    @Expose
    @SerializedName("album_description")
    private String albumDescription;
    @Expose
    @SerializedName("album_name")
    private String albumName;
    @Expose
    @SerializedName("music_director")
    private String musicDirector;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("song_count")
    private String songCount;
    @Expose
    @SerializedName("synopsis_url")
    private String synopsisUrl;
    @Expose
    @SerializedName("year_of_release")
    private String releaseYear;
    @Expose
    @SerializedName("album_id")
    private String albumId;
    @Expose
    @SerializedName("content_type")
    private String contentType;
    /**
     * Flag held as a String; its values are not checked here.
     */
    @Expose
    @SerializedName("is_playlist")
    private String isPlaylist;
    @Expose
    @SerializedName("playlist_id")
    private String playlistId;
    /**
     * Filled from playlist_title although the field is named playlistName.
     */
    @Expose
    @SerializedName("playlist_title")
    private String playlistName;
    @Expose
    @SerializedName("playlist_description")
    private String playlistDescription;
    @Expose
    @SerializedName("playlist_duration")
    private String playlistDuration;


    /**
     * Declaring this constructor removes the implicit no-arg one, so instances come from CREATOR
     * or from reflection-based parsing. Fields are read in the exact order writeToParcel writes
     * them: albumName is read sixth and albumId eleventh, for example, and since every entry is a
     * string, swapping any two lines would silently put values into the wrong fields.
     */
    private AlbumBean(Parcel in) {
        imageUrl = in.readString();
        imageUrlThumbnail = in.readString();
        smallImageUrl = in.readString();
        songWriter = in.readString();
        artistName = in.readString();
        albumName = in.readString();
        albumDescription = in.readString();
        musicDirector = in.readString();
        status = in.readString();
        songCount = in.readString();
        albumId = in.readString();
        synopsisUrl = in.readString();
        releaseYear = in.readString();
        contentType = in.readString();
        isPlaylist = in.readString();
        playlistId = in.readString();
        playlistName = in.readString();
        playlistDescription = in.readString();
        playlistDuration = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this static field by name to rebuild
     * instances, and newArray returns a typed array of nulls of the given size.
     */
    public static final Creator<AlbumBean> CREATOR = new Creator<AlbumBean>() {
        @Override
        public AlbumBean createFromParcel(Parcel in) {
            return new AlbumBean(in);
        }

        @Override
        public AlbumBean[] newArray(int size) {
            return new AlbumBean[size];
        }
    };

    public String getAlbumDescription() {
        return albumDescription;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getContentType() {
        return contentType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlThumbnail() {
        return imageUrlThumbnail;
    }

    public String getIsPlaylist() {
        return isPlaylist;
    }

    public String getMusicDirector() {
        return musicDirector;
    }

    public String getPlaylistDescription() {
        return playlistDescription;
    }

    public String getPlaylistDuration() {
        return playlistDuration;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    // Falls back to the thumbnail when no small image is set
    public String getSmallImageUrl() {
        // Whitespace-only also counts as unset: "  " trims to empty and returns the thumbnail,
        // which may itself be null, while " a.png " passes the check and is returned untrimmed.
        if (smallImageUrl == null || smallImageUrl.trim().isEmpty()) {
            return imageUrlThumbnail;
        }
        return smallImageUrl;
    }

    public String getSongCount() {
        return songCount;
    }

    public String getSongWriter() {
        return songWriter;
    }

    public String getStatus() {
        return status;
    }

    public String getSynopsisUrl() {
        return synopsisUrl;
    }

    public void setAlbumDescription(String albumDescription) {
        this.albumDescription = albumDescription;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageUrlThumbnail(String imageUrlThumbnail) {
        this.imageUrlThumbnail = imageUrlThumbnail;
    }

    public void setIsPlaylist(String isPlaylist) {
        this.isPlaylist = isPlaylist;
    }

    public void setMusicDirector(String musicDirector) {
        this.musicDirector = musicDirector;
    }

    public void setPlaylistDescription(String playlistDescription) {
        this.playlistDescription = playlistDescription;
    }

    public void setPlaylistDuration(String playlistDuration) {
        this.playlistDuration = playlistDuration;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.smallImageUrl = smallImageUrl;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    public void setSongWriter(String songWriter) {
        this.songWriter = songWriter;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSynopsisUrl(String synopsisUrl) {
        this.synopsisUrl = synopsisUrl;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(imageUrlThumbnail);
        dest.writeString(smallImageUrl);
        dest.writeString(songWriter);
        dest.writeString(artistName);
        dest.writeString(albumName);
        dest.writeString(albumDescription);
        dest.writeString(musicDirector);
        dest.writeString(status);
        dest.writeString(songCount);
        dest.writeString(albumId);
        dest.writeString(synopsisUrl);
        dest.writeString(releaseYear);
        dest.writeString(contentType);
        dest.writeString(isPlaylist);
        dest.writeString(playlistId);
        dest.writeString(playlistName);
        dest.writeString(playlistDescription);
        dest.writeString(playlistDuration);
    }
}
