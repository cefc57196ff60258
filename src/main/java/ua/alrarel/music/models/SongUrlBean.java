/*
 * Holds what a song URL response returns on top of BaseBean: content and preview file names, a
 * lyrics URL, a play id and a version, all as strings.
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * POJO class to hold the response of {song url api}
 */
public class SongUrlBean extends BaseBean {

    /**
     * Two string fields declared together. Each is read and written only through its own accessor.
     */
    private String content_smil_file, lyricsUrl;
    private String preview_smil_file;
    /**
     * Only playId carries the Expose and SerializedName annotations in this class.
     */
    @Expose
    @SerializedName("play_id")
    private String playId;
    /**
     * Kept as text, so comparing versions compares strings unless the caller parses them first.
     */
    private String version;

    public String getContent_smil_file() {
        return content_smil_file;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public String getPlayId() {
        return playId;
    }

    public String getPreview_smil_file() {
        return preview_smil_file;
    }

    public String getVersion() {
        return version;
    }

    public void setContent_smil_file(String content_smil_file) {
        this.content_smil_file = content_smil_file;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setPreview_smil_file(String preview_smil_file) {
        this.preview_smil_file = preview_smil_file;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
