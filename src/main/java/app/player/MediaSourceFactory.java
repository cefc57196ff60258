/*
 * Builds the ExoPlayer media source for one URI. The source is chosen among DASH, SmoothStreaming,
 * HLS and progressive from the content type that setUri infers from the last path segment. A
 * single DefaultBandwidthMeter is created per factory and shared with the player. A non-blank
 * extension routes progressive media through CachedDataSourceFactory.
 */
package app.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.player.cache.CachedDataSourceFactory;

class MediaSourceFactory {

    private Context context;
    private String extension;
    private Uri uri;
    private DefaultBandwidthMeter bandwidthMeter;
    private int type;

    MediaSourceFactory(Context context, String extension) {
        this.context = context;
        this.extension = extension;
        bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
    }

    private DataSource.Factory createDefaultDataSourceFactory(boolean shouldUseBandwidthMeter) {
        // When shouldUseBandwidthMeter is true the meter is replaced by null, so only false
        // attaches it. The shown caller passes false.
        return new DefaultDataSourceFactory(context, shouldUseBandwidthMeter ? null : bandwidthMeter,
                createHttpDataSourceFactory(shouldUseBandwidthMeter));
    }

    private DataSource.Factory createHttpDataSourceFactory(boolean shouldUseBandwidthMeter) {
        return new DefaultHttpDataSourceFactory(
                Util.getUserAgent(context, "ExoPlayerDemo"),
                shouldUseBandwidthMeter ? null : bandwidthMeter);
    }

    /**
     * The cached path always gets the bandwidth meter and fetches from an HTTP source that uses
     * the same user agent.
     */
    private DataSource.Factory createCachedDataSourceFactory(String extension) {
        return new CachedDataSourceFactory(
                extension,
                context, bandwidthMeter,
                new DefaultHttpDataSource.Factory().setUserAgent(Util.getUserAgent(context, "ExoPlayerDemo")));
    }

    MediaSource createMediaSource(boolean shouldUseBandwidthMeter) {
        // Types 0 to 2 and C.TYPE_OTHER come from setUri and map to the branches below. Any other value throws.
        switch (type) {
            case 1: // SmoothStreaming
                return new SsMediaSource.Factory(createHttpDataSourceFactory(shouldUseBandwidthMeter)).createMediaSource(uri);
            case 0: // DASH
                return new DashMediaSource.Factory(createHttpDataSourceFactory(shouldUseBandwidthMeter)).createMediaSource(uri);
            case 2: // HLS
                return new HlsMediaSource.Factory(createDefaultDataSourceFactory(shouldUseBandwidthMeter)).createMediaSource(uri);
            case C.TYPE_OTHER: // other
                // Blank and null count alike, so play(url) with no key loads directly, while
                // play(url, key) with a non-blank key goes through the cache.
                if (extension == null || extension.trim().isEmpty()) {
                    return new ProgressiveMediaSource.Factory(createDefaultDataSourceFactory(shouldUseBandwidthMeter)).createMediaSource(uri);
                } else {
                    return new ProgressiveMediaSource.Factory(createCachedDataSourceFactory(extension)).createMediaSource(uri);
                }
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    void setUri(Uri uri) {
        this.uri = uri;
        // Example: a last segment of "stream.m3u8" infers HLS (2), while "song.mp3" gives
        // C.TYPE_OTHER and is played progressively.
        this.type = Util.inferContentType(uri.getLastPathSegment());
    }

    public DefaultBandwidthMeter getBandwidthMeter() {
        return bandwidthMeter;
    }
}
