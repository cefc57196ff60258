package app.player.cache;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSource;

import java.nio.charset.StandardCharsets;

/**
 * Data sources for songs kept on the phone: the stream cache (FeatureFlags.CACHE_PATH) and the
 * downloads. Both are written by DownloadEncryptor through AesCipherDataSink, so each source decrypts
 * with the song's key (AES/CTR) what DefaultDataSource reads from a path, file:// or http URI.
 */
public class CachedDataSourceFactory implements DataSource.Factory {

    private final byte[] secretKey;
    private final DataSource.Factory upstreamFactory;

    public CachedDataSourceFactory(String key, Context context, DefaultBandwidthMeter bandwidthMeter, HttpDataSource.Factory upstream) {
        this.secretKey = key.getBytes(StandardCharsets.UTF_8);
        this.upstreamFactory = new DefaultDataSourceFactory(context, bandwidthMeter, upstream);
    }

    @Override
    public DataSource createDataSource() {
        return new AesCipherDataSource(secretKey, upstreamFactory.createDataSource());
    }
}
