package app.player;

/**
 * Notifications that PlayerManager sends to its client about time, playback state and errors.
 */
public interface PlaybackCallback {
    void onRemainingTime(long remaining);

    void onTimeUpdate(long position, long duration);

    void onBuffering();

    void onPlaying();

    void onPaused();

    void onEndedChanged(boolean player);

    void onEnded();

    void onError(PlayerError error, String message);
}
