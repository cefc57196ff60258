package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import c.c.a.b.a0;
import c.c.a.b.b1;
import c.c.a.b.c1;
import c.c.a.b.g0;
import c.c.a.b.n1.b0;
import c.c.a.b.n1.k0;
import c.c.a.b.n1.m0;
import c.c.a.b.p0;
import c.c.a.b.p1.h_2;
import c.c.a.b.q1.f_2;
import c.c.a.b.q1.i0;
import c.c.a.b.q1.p;
import c.c.a.b.r0;
import c.c.a.b.x;
import c.c.a.b.z;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.t;

import app.player.model.SubtitleTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the single player instance. create() discards any previous holder after tearing down its
 * player.
 */
public class ExoPlayerHolder {

    private c.c.a.b.p1.c_2 trackSelector;
    private final List<SubtitleTrack> subtitles;
    private b1 player;
    private final MediaSourceFactory mediaSourceFactory;

    private static ExoPlayerHolder instance;
    private final Context context;
    private final PlayerView playerView;

    private ExoPlayerHolder(Context context, PlayerView mPlayerView, ImageView imageView, String posterUrl, ArrayList<SubtitleTrack> subtitles,
                            ArrayList<Object> adServer, String cachedKey) {

        this.context = context;
        this.playerView = mPlayerView;

        this.subtitles = null;
        // The cached key becomes the factory's extension. A non-empty key routes progressive media
        // through the cache.
        mediaSourceFactory = new MediaSourceFactory(playerView.getContext(), cachedKey);

    }

    public static synchronized ExoPlayerHolder create(Context context, PlayerView playerView, ImageView imageView, String posterUrl, ArrayList<SubtitleTrack> subtitles,
                                                      ArrayList<Object> adServer, String cachedKey) {
        if (instance != null) {
            if (instance.getPlayer() != null) {
                instance.getPlayer().B();
                instance.getPlayer().F();
            }
            instance = null;
        }
        instance = new ExoPlayerHolder(context, playerView, imageView, posterUrl, subtitles, adServer, cachedKey);
        return instance;
    }

    private void buildPlayer() {
        c.c.a.b.p1.a_2.d_2 ad = new c.c.a.b.p1.a_2.d_2();
        trackSelector = new c.c.a.b.p1.c_2(context, ad);

        x lc = new x();

        // myLooper is null on a thread without a Looper, so call initialize from a Looper thread.
        Looper looper = Looper.myLooper();

        player = new b1.b_2(context,
                new z(context), trackSelector, lc, mediaSourceFactory.getBandwidthMeter(),
                looper, new c.c.a.b.e1.a_2(f_2.a), true, f_2.a).a();


        player.a(true);

        // Built from the URI set by load, so load must run before initialize.
        c.c.a.b.n1.x mediaSource = mediaSourceFactory.createMediaSource(false);

        if (subtitles != null && !subtitles.isEmpty()) {
            t dataSourceFactory = new t(context, i0.a(context, context.getPackageName()));
            for (SubtitleTrack subtitle : subtitles) {
                k0 subtitleSource = new k0.b_2(dataSourceFactory)
                        .a(subtitle.getUri(), g0.a(subtitle.getId(), "text/vtt", -1, subtitle.getLanguage(), null),
                                -9223372036854775807L);
                mediaSource = new b0(mediaSource, subtitleSource);
            }
        }

        player.a(mediaSource);

        player.a(playerListener);
    }

    private void rebuildPlayer() {
        // Each rebuild creates a new player. Listeners attached to the old one, such as
        // PlayerManager's, must be attached again after initialize.
        if (player != null) {
            player.F();
        }
        buildPlayer();
        // The view is pointed at the new player only after it is fully built.
        playerView.setPlayer(player);
    }

    b1 getPlayer() {
        return this.player;
    }

    /**
     * Only stores the URI and its derived type. Nothing loads until initialize.
     */
    void load(String urlSuffix) {
        mediaSourceFactory.setUri(Uri.parse(urlSuffix));
    }

    void initialize() {
        rebuildPlayer();
    }

    private final r0.b_2 playerListener = new r0.b_2() {
        @Override
        public void a(c1 timeline, int reason) {
        }

        @Override
        @Deprecated
        public void a(c1 timeline, Object manifest, int reason) {
        }

        @Override
        public void a(int i) {
        }

        @Override
        public void a(m0 trackGroups, h_2 trackSelections) {

        }

        @Override
        public void b(int i) {

        }

        @Override
        public void c(int i) {

        }

        @Override
        public void c(boolean b) {

        }

        @Override
        public void a(boolean b, int i) {
        }

        @Override
        public void a() {

        }

        @Override
        public void b(boolean b) {

        }

        @Override
        public void a(p0 playbackParameters) {
        }

        @Override
        public void a(boolean isLoading) {

        }

        @Override
        public void a(a0 error) {
            // Errors are only logged here. PlayerManager's listener does the user-facing mapping.
            p.b("", error.getMessage());
        }
    };
}
