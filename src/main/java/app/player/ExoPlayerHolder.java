/*
 * Keeps a single ExoPlayer wrapper in a static field. create stops and releases the previous
 * player before it builds a new holder. Callers set the media URL with load and then call
 * initialize. initialize releases any old player, builds a new one, merges each VTT subtitle track
 * onto the main source, prepares it and binds it to the PlayerView. MediaSourceFactory supplies
 * both the media source and the bandwidth meter shared with the player. The attached listener only
 * logs playback errors.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import app.player.model.SubtitleTrack;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayerHolder {

    private DefaultTrackSelector trackSelector;
    private final List<SubtitleTrack> subtitles;
    private SimpleExoPlayer player;
    private final MediaSourceFactory mediaSourceFactory;

    private static ExoPlayerHolder instance;
    private final Context context;
    private final PlayerView playerView;

    /**
     * cachedKey is handed to MediaSourceFactory as its extension; a non-blank value makes
     * progressive media load through the cache.
     */
    private ExoPlayerHolder(Context context, PlayerView mPlayerView, ImageView imageView, String posterUrl, ArrayList<SubtitleTrack> subtitles,
                            ArrayList<Object> adServer, String cachedKey) {

        this.context = context;
        this.playerView = mPlayerView;

        this.subtitles = subtitles;
        mediaSourceFactory = new MediaSourceFactory(playerView.getContext(), cachedKey);

    }

    /**
     * Synchronized so that two concurrent creates cannot both keep a live player. The old holder's
     * player is stopped and released rather than reused.
     */
    public static synchronized ExoPlayerHolder create(Context context, PlayerView playerView, ImageView imageView, String posterUrl, ArrayList<SubtitleTrack> subtitles,
                                                      ArrayList<Object> adServer, String cachedKey) {
        if (instance != null) {
            if (instance.getPlayer() != null) {
                instance.getPlayer().stop();
                instance.getPlayer().release();
            }
            instance = null;
        }
        instance = new ExoPlayerHolder(context, playerView, imageView, posterUrl, subtitles, adServer, cachedKey);
        return instance;
    }

    private void buildPlayer() {
        AdaptiveTrackSelection.Factory ad = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(context, ad);

        DefaultLoadControl lc = new DefaultLoadControl();

        // The player is bound to the calling thread's looper, so later calls on it must come from
        // that same thread.
        Looper looper = Looper.myLooper();

        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context))
                .setTrackSelector(trackSelector).setLoadControl(lc).setBandwidthMeter(mediaSourceFactory.getBandwidthMeter())
                .setLooper(looper).setAnalyticsCollector(new AnalyticsCollector(Clock.DEFAULT))
                .setUseLazyPreparation(true).setClock(Clock.DEFAULT).build();


        // Playback starts by itself as soon as the prepared source is ready.
        player.setPlayWhenReady(true);

        // Passing false makes MediaSourceFactory attach its bandwidth meter to the data sources.
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(false);

        if (subtitles != null && !subtitles.isEmpty()) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));
            for (SubtitleTrack subtitle : subtitles) {
                SingleSampleMediaSource subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(subtitle.getUri(), Format.createTextSampleFormat(subtitle.getId(), "text/vtt", -1, subtitle.getLanguage()),
                                C.TIME_UNSET);
                // Each subtitle wraps the previous result, so two tracks give
                // Merging(Merging(main, sub1), sub2).
                mediaSource = new MergingMediaSource(mediaSource, subtitleSource);
            }
        }

        player.prepare(mediaSource);

        // The listener is attached after prepare, so it only logs errors raised from that point
        // on.
        player.addListener(playerListener);
    }

    private void rebuildPlayer() {
        if (player != null) {
            // The old player is released before the new one is built, so only one decoder set is
            // held at a time.
            player.release();
        }
        buildPlayer();
        playerView.setPlayer(player);
    }

    SimpleExoPlayer getPlayer() {
        return this.player;
    }

    void load(String urlSuffix) {
        // Must be called before initialize, because createMediaSource reads the URI and type that
        // setUri stores.
        mediaSourceFactory.setUri(Uri.parse(urlSuffix));
    }

    void initialize() {
        rebuildPlayer();
    }

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        @Override
        @Deprecated
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onPositionDiscontinuity(int i) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int i) {

        }

        @Override
        public void onRepeatModeChanged(int i) {

        }

        @Override
        public void onIsPlayingChanged(boolean b) {

        }

        @Override
        public void onPlayerStateChanged(boolean b, int i) {
        }

        @Override
        public void onSeekProcessed() {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean b) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Logs the error message with an empty tag.
            Log.i("", error.getMessage());
        }
    };
}
