/*
 * Wraps ExoPlayerHolder behind a static PlayerManager instance and translates ExoPlayer events
 * into PlaybackCallback notifications. A Handler-driven ProgressTask polls once a second to update
 * the optional SeekBar and report time. Each play creates a fresh holder, loads the URL,
 * initializes it, starts polling and attaches the event listener, in that order. The listener's
 * fields share playWhenReady, playbackState, isPlaying and pausedByUser, and togglePlayback sets
 * pausedByUser to mute state reports. setListener must be called before play, because
 * notifications dereference playbackListener without a null check.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.widget.SeekBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import app.dialogs.AppUtils;

import ua.alrarel.music.application.AppController;

public class PlayerManager {
    public static PlayerManager instance;

    private final Context context;
    private final PlayerView playerView;
    private SeekBar seekBar;

    private ProgressTask progressTask;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so progress polling runs
     * on that thread.
     */
    private final Handler handler = new Handler();

    private ExoPlayerHolder player;
    private PlaybackCallback playbackListener;
    private boolean pausedByUser = false;
    private boolean playWhenReady;
    private int playbackState;
    private boolean isPlaying = false;

    private PlayerManager(Context context, SeekBar seekBar) {
        this.context = context;
        this.seekBar = seekBar;
        playerView = new PlayerView(this.context);
        // The built-in controls are turned off; playback is driven through this class instead.
        playerView.setUseController(false);
        
        if (progressTask == null) {
            progressTask = new ProgressTask();
        }
    }

    /**
     * The previous manager's polling and player are released before it is replaced.
     */
    public static synchronized PlayerManager create(Context context, SeekBar seekBar) {
        if (instance != null) {
            instance.release();
            instance = null;
        }
        instance = new PlayerManager(context, seekBar);
        return instance;
    }

    private void updateProgress() {
        if (player == null || player.getPlayer() == null) {
            // With no player yet, polling keeps rescheduling itself until release removes it.
            handler.postDelayed(progressTask, 1000);
            return;
        }

        try {
            updateSeekBar();
            handler.postDelayed(progressTask, 1000);
        } catch (Exception e) {
            // When updateSeekBar throws, the error is logged and nothing is rescheduled, so
            // polling stops until the next play.
            AppUtils.logError(e, AppController.getInstance());
        }
    }

    private class ProgressTask implements Runnable {

        @Override
        public void run() {
            updateProgress();
        }
    }

    private void startProgressUpdates() {
        // Removing before posting keeps only one polling chain alive, even after repeated play
        // calls.
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 0);
    }

    private final Player.EventListener playerEventListener = new Player.EventListener() {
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
        public void onPlayerStateChanged(boolean b, int i) {
            // Stored for onIsPlayingChanged below, which uses these values to decide whether to report
            // buffering.
            playWhenReady = b;
            playbackState = i;
            String state;
            // Ended sends onEndedChanged(true) and then onEnded. Idle only clears isPlaying and
            // does not notify. Ready reports playing or paused depending on playWhenReady.
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    state = "Player State " + playbackState;
                    break;
                case Player.STATE_ENDED:
                    playbackListener.onEndedChanged(true);
                    notifyEnded();
                    break;
                case Player.STATE_IDLE:
                    isPlaying = false;
                    break;
                case Player.STATE_READY:
                    if (playWhenReady) {
                        notifyPlaying();
                    } else {
                        notifyPaused();
                    }
                    break;
                default:
                    state = "Player State " + playbackState;
                    break;
            }
        }

        @Override
        public void onSeekProcessed() {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean b) {

        }

        @Override
        public void onIsPlayingChanged(boolean b) {
            if (pausedByUser) return;
            if (b) {
                notifyPlaying();
            } else if (playbackState == Player.STATE_BUFFERING) {
                if (playWhenReady) {
                    notifyBuffering();
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

            String errorString = " EventListener onPlayerError " + error.getMessage();
            switch (error.type) {
                case ExoPlaybackException.TYPE_RENDERER:
                    playbackListener.onError(PlayerError.RENDERING_ERROR, error.getMessage());
                    break;
                case ExoPlaybackException.TYPE_SOURCE:
                    // InvalidResponseCodeException is a subclass of HttpDataSourceException, so it
                    // must be tested first to give INVALID_URL_ERROR rather than NO_NETWORK_ERROR.
                    // Error types not listed here send no notification.
                    if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                        playbackListener.onError(PlayerError.INVALID_URL_ERROR, error.getMessage());
                    } else if (error.getCause() instanceof FileDataSource.FileDataSourceException) {
                        playbackListener.onError(PlayerError.DOWNLOADED_FILE_SOURCE_ERROR, error.getMessage());
                    } else if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                        playbackListener.onError(PlayerError.NO_NETWORK_ERROR, error.getMessage());
                    } else {
                        playbackListener.onError(PlayerError.GENERIC_ERROR, error.getMessage());
                    }
                    break;
                case ExoPlaybackException.TYPE_REMOTE:
                    playbackListener.onError(PlayerError.GENERIC_ERROR, error.getMessage());
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    playbackListener.onError(PlayerError.GENERIC_ERROR, error.getMessage());
                    break;
                case 4: // out of memory
                    playbackListener.onError(PlayerError.OUT_OF_MEMORY_ERROR, error.getMessage());
                    break;
            }
        }

        @Override
        public void onLoadingChanged(boolean b) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }
    };

    private void notifyEnded() {
        playbackListener.onEnded();
    }

    private void notifyBuffering() {
        playbackListener.onBuffering();
    }

    private void notifyPaused() {
        isPlaying = false;
        playbackListener.onPaused();
    }

    private void notifyPlaying() {
        isPlaying = true;
        playbackListener.onPlaying();
    }

    private void updateSeekBar() {
        if (seekBar != null) {
            // Millisecond values are cast to int for the SeekBar. While the duration is still
            // unknown, getDuration returns the negative C.TIME_UNSET.
            seekBar.setMax((int) player.getPlayer().getDuration());
            seekBar.setProgress((int) player.getPlayer().getCurrentPosition());
            seekBar.setSecondaryProgress((int) player.getPlayer().getBufferedPosition());
        }

        // Example: a duration of 185000 ms and a position of 60000 ms report 125000 ms remaining.
        playbackListener.onRemainingTime(player.getPlayer().getDuration() - player.getPlayer().getCurrentPosition());
        playbackListener.onTimeUpdate(player.getPlayer().getDuration(), player.getPlayer().getCurrentPosition());
    }

    public void togglePlayback() {
        // The decision uses the isPlaying flag kept from state callbacks, not a query to the
        // player.
        if (isPlaying()) {
            // The flag is set before pausing, so the playing-state change that follows is ignored
            // by onIsPlayingChanged.
            pausedByUser = true;
            pause();
        } else {
            pausedByUser = false;
            resume();
        }
    }

    public void setVolume(float left) {
        if (player == null || player.getPlayer() == null) return;
        player.getPlayer().setVolume(left);
    }

    public void seekTo(long position) {
        if (player == null || player.getPlayer() == null) return;
        player.getPlayer().seekTo(position);
    }

    public void setListener(PlaybackCallback callback) {
        playbackListener = callback;
    }

    public void play(String suffixUrl) {
        isPlaying = false;
        pausedByUser = false;

        // create releases any earlier player, and onBuffering is sent before the URL is even
        // loaded.
        player = ExoPlayerHolder.create(context, playerView, null, null, null, null, null);
        notifyBuffering();

        player.load(suffixUrl);
        player.initialize();

        startProgressUpdates();
        // The listener can only be added after initialize, because initialize is what builds the
        // player.
        player.getPlayer().addListener(playerEventListener);
    }

    public void play(String suffixUrl, String cachedKey) {
        pausedByUser = false;
        player = ExoPlayerHolder.create(context, playerView, null, null, null, null, cachedKey);
        notifyBuffering();
        player.load(suffixUrl);
        player.initialize();
        startProgressUpdates();
        player.getPlayer().addListener(playerEventListener);
    }

    public void release() {
        if (handler != null) {
            if (progressTask != null) {
                // Polling is cancelled even when no player exists; the holder stays referenced
                // after its player is released.
                handler.removeCallbacks(progressTask);
            }
        }
        if (player == null || player.getPlayer() == null) return;

        player.getPlayer().stop();
        player.getPlayer().release();
    }

    public long getDuration() {
        // Returns 0 until a player exists.
        return (player != null && player.getPlayer() != null) ? player.getPlayer().getDuration() : 0;
    }

    public long getPosition() {
        return (player != null && player.getPlayer() != null) ? player.getPlayer().getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void pause() {
        if (player == null || player.getPlayer() == null) return;
        // Does nothing unless the isPlaying flag is set.
        if (!isPlaying()) return;

        player.getPlayer().setPlayWhenReady(false);
    }

    public void resume() {
        if (player == null || player.getPlayer() == null) return;
        // Sets playWhenReady without checking current state, so calling it while already playing
        // changes nothing.
        player.getPlayer().setPlayWhenReady(true);
    }
}
