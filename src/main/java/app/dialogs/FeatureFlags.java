package app.dialogs;

import java.io.File;

import ua.alrarel.music.application.AppController;

/**
 * App-wide folders and the feature switches the server sends at sign-in and on the splash screen.
 * Read only once the application has been created.
 */
public class FeatureFlags {

    /**
     * Songs cached while streaming (StreamSource). Counted against the cache limit and deleted with
     * the cache.
     */
    public static String CACHE_PATH = new File(AppController.getInstance().getFilesDir(), "cache").getPath();

    /**
     * Songs the user downloaded (DownloadTask); a cached song is copied here when it is downloaded.
     */
    public static String DOWNLOAD_PATH = new File(AppController.getInstance().getFilesDir(), "downloads").getPath();

    /**
     * Set from FeatureDetailBean.getEnableVideo() at sign-in and on the splash screen; switches the
     * video tab on.
     */
    public static boolean enableVideo;

    public static boolean useOldCategories;
}
