package app.player;

import android.content.Context;
import android.net.Uri;

import c.c.a.b.n1.x;
import c.c.a.b.q1.i0;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.upstream.r;
import com.google.android.exoplayer2.upstream.t;
import com.google.android.exoplayer2.upstream.v;

import app.player.cache.CachedDataSourceFactory;

import okhttp3.OkHttpClient;

/**
 * setUri must run before createMediaSource. Type defaults to 0, which selects the DASH branch with
 * a null uri.
 */
class MediaSourceFactory {

    private Context context;
    private String extension;
    private Uri uri;
    private r bandwidthMeter;
    private int type;

    MediaSourceFactory(Context context, String extension) {
        this.context = context;
        this.extension = extension;
        bandwidthMeter = new r.b_2(context).a();
    }

    private m.a_2 createDefaultDataSourceFactory(boolean shouldUseBandwidthMeter) {
        return new t(context, shouldUseBandwidthMeter ? null : bandwidthMeter,
                createHttpDataSourceFactory(shouldUseBandwidthMeter));
    }

    private m.a_2 createHttpDataSourceFactory(boolean shouldUseBandwidthMeter) {
        return new v(
                i0.a(context, "ExoPlayerDemo"),
                shouldUseBandwidthMeter ? null : bandwidthMeter);
    }

    /**
     * A non-empty extension, which is the cached key passed in by ExoPlayerHolder, routes
     * progressive playback through the cache.
     */
    private m.a_2 createCachedDataSourceFactory(String extension) {
        return new CachedDataSourceFactory(
                extension,
                context, bandwidthMeter,
                new c.c.a.b.i1.a.b_2(new OkHttpClient(), i0.a(context, "ExoPlayerDemo")));
    }

    x createMediaSource(boolean shouldUseBandwidthMeter) {
        // Types 0 to 3 come from setUri and map to the branches below. Any other value throws.
        switch (type) {
            case 1: // SmoothStreaming
                return new SsMediaSource.Factory(createHttpDataSourceFactory(shouldUseBandwidthMeter)).a(uri);
            case 0: // DASH
                return new DashMediaSource.Factory(createHttpDataSourceFactory(shouldUseBandwidthMeter)).a(uri);
            case 2: // HLS
                return new HlsMediaSource.Factory(createDefaultDataSourceFactory(shouldUseBandwidthMeter)).a(uri);
            case 3: // other
                // Progressive streams without a cache key bypass the cache.
                if (extension == null || extension.trim().isEmpty()) {
                    return new c.c.a.b.n1.d0.a_2(createDefaultDataSourceFactory(shouldUseBandwidthMeter)).a(uri);
                } else {
                    return new c.c.a.b.n1.d0.a_2(createCachedDataSourceFactory(extension)).a(uri);
                }
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    void setUri(Uri uri) {
        this.uri = uri;
        // The type is recomputed on every setUri from the last path segment only, so query strings
        // do not affect it.
        this.type = i0.d(uri.getLastPathSegment());
    }

    /**
     * Shared with ExoPlayerHolder so the player and the data sources use the same meter instance.
     */
    public r getBandwidthMeter() {
        return bandwidthMeter;
    }
}
