package app.player;

/**
 * Categories that PlayerManager assigns to ExoPlayer errors for onError.
 */
public enum PlayerError {
    GENERIC_ERROR, NO_NETWORK_ERROR, INVALID_URL_ERROR, DOWNLOADED_FILE_SOURCE_ERROR, RENDERING_ERROR, OUT_OF_MEMORY_ERROR,
}
