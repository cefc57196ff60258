package app.lib.common.media.playback.player;

/**
 * Progress of a file task (DownloadEncryptor's decrypt and encrypt passes).
 */
public interface ProgressListener {

    /**
     * @param progress percent done
     */
    void onProgress(double progress);

    /**
     * @param outputPath absolute path of the file the task wrote
     */
    void onComplete(String outputPath);
}
