package app.player.model;

import android.net.Uri;

/**
 * A side-loaded subtitle file ("text/vtt") that ExoPlayerHolder merges into the media source.
 */
public class SubtitleTrack {

    private final String id;
    private final Uri uri;
    private final String language;

    public SubtitleTrack(String id, Uri uri, String language) {
        this.id = id;
        this.uri = uri;
        this.language = language;
    }

    public String getId() {
        return id;
    }

    public Uri getUri() {
        return uri;
    }

    public String getLanguage() {
        return language;
    }
}
