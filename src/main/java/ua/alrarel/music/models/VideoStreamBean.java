/*
 * Carries the URLs and play id for a stream, on top of what BaseBean holds. Only content_url and
 * playId carry Gson annotations. content_url reads the JSON key "songUrl", so its Java name
 * differs from its key; renaming the field leaves the key alone, while changing the annotation
 * does not. playId maps to "play_id".
 */
package ua.alrarel.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoStreamBean extends BaseBean {

    @SerializedName("songUrl")
    @Expose
    private String content_url;
    private String lyricsUrl;
    @SerializedName("play_id")
    @Expose
    private String playId;
    private String preview_url;

    public String getContent_url() {
        return content_url;
    }

    public String getLyricsUrl() {
        return lyricsUrl;
    }

    public String getPlayId() {
        return playId;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }

    public void setLyricsUrl(String lyricsUrl) {
        this.lyricsUrl = lyricsUrl;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }
}
