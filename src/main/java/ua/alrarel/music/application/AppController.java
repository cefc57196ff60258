/*
 * Application subclass that serves as the process-wide singleton for playback, storage and app
 * lifecycle. onCreate stores the instance, applies the saved locale, initialises Realm, registers
 * with the process lifecycle and runs a one-time cache upgrade, so any method calling
 * getInstance() depends on onCreate having run. restorePlayback rebuilds the PlaybackController
 * queue from CacheHelper and preferences, then startPlayback starts and binds the music service
 * through a PlaybackServiceConnection, whose onServiceConnected hands the service to
 * PlaybackController. The lifecycle handlers keep the app_destroyed preference current, save
 * player state on stop and drop notifications on destroy.
 */
package ua.alrarel.music.application;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentCallbacks;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.StrictMode;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import app.cache.AlbumCache;
import app.cache.ArtistCache;
import app.cache.CacheHelper;
import app.cache.DownloadHelper;
import app.cache.PlaylistCounts;
import app.cache.RadioRepository;
import app.cache.SongRepository;
import app.prefs.AppPreferences;
import app.base.common.utils.AppSettings;
import app.dialogs.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;

import java.lang.reflect.Type;
import java.util.ArrayList;

import ua.alrarel.music.database.sync.SyncAlarm;
import ua.alrarel.music.player.music.MusicServiceExoNotification;
import ua.alrarel.music.player.music.MusicWidgetProvider;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.player.video.VideoPlaybackManager;

public class AppController extends Application implements LifecycleObserver {
    /**
     * Schema version for every configuration built in getRealm; its migration covers stores at
     * versions 0 to 2, so raising this number needs a matching branch there.
     */
    private static int realmSchemaVersion = 3;
    /**
     * Assigned at the start of onCreate and null before that.
     */
    private static AppController instance ;
    private static String logTag = "AppController";
    /**
     * Replaced by a new connection on every startPlayback call, carrying that call's play flag.
     */
    private PlaybackServiceConnection serviceConnection;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Opened on the first getRealm call and returned by every later call.
     */
    private Realm realmInstance;
    private AppSettings appSettings;

    private SyncAlarm syncAlarm;

    /**
     * Example: a fresh install has no stored code, so previous is 0; with a current code of 25
     * both checks pass and the upgrade runs, while a stored 20 or higher skips it. parseInt throws
     * NumberFormatException if the version code is not a plain integer.
     */
    private void migrateOnVersionChange() {

        int appVersionCode = Integer.parseInt(AppUtils.getVersionCode(getInstance()));

        int prevAppVersionCode = AppPreferences.getPreferences(getInstance()).getInt("app_version_code", 0);
        // Upgrade cached data once when updating from a build older than version code 20
        if (prevAppVersionCode < 20 && prevAppVersionCode < appVersionCode) {
            AlbumCache.upgradeImageUrls();
            ArtistCache.upgradeImageUrls();
            PlaylistCounts.reset();
            CacheHelper.clear();
            RadioRepository.updateImageUrls();
            SongRepository.updateSongImageUrls();
        }

        // Written after the check, so a later start with the same version code finds previous
        // equal to current and skips the upgrade.
        AppPreferences.getPreferences(getInstance()).setInt("app_version_code", appVersionCode);

    }

    /**
     * Returns the Singleton instance of AppController
     *
     * @return instance of AppController
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    public SyncAlarm getSyncAlarm() {
        if (syncAlarm == null) {
            syncAlarm = new SyncAlarm();
        }
        return syncAlarm;
    }

    public void setServiceConnection(
            PlaybackServiceConnection serviceConnection) {
        this.serviceConnection = serviceConnection;
    }

    /**
     * Restores the saved playback queue and position, then starts the music service
     * @param play whether playback starts once the service is bound
     */
    public void restorePlayback(boolean play) {
        // The queue is rebuilt from the saved one and preferences only when the music service is
        // bound and the in-memory list is empty; a populated list is kept as it is.
        if (PlaybackController.getInstance().isInMusicBound() &&
                (PlaybackController.getInstance().getContentList() == null || PlaybackController.getInstance().getContentList().isEmpty())) {
            // Queue, repeat mode and shuffle flag come from CacheHelper and the repeatSong and
            // isShuffle preferences, defaulting to 0 and false.
            PlaybackController.getInstance().setContentList(CacheHelper.getContentList());
            PlaybackController.getInstance().setRepeatMode(AppPreferences.getPreferences(getInstance()).getInt("repeatSong", 0));
            Gson gson = new Gson();
            PlaybackController.getInstance().setCurrentId(CacheHelper.getLastId());
            PlaybackController.getInstance().setShuffle(AppPreferences.getPreferences(getInstance()).getBoolean("isShuffle", false));
            if (PlaybackController.getInstance().isShuffle()) {
                // The TypeToken keeps the Integer element type, which is erased at runtime;
                // without it Gson would not read the entries as Integer.
                Type type = new TypeToken<ArrayList<Integer>>() {
                }.getType();
                PlaybackController.getInstance().setShuffleList((ArrayList<Integer>) gson.fromJson(AppPreferences.getPreferences(getInstance()).getString("shuffleList"), type));
                PlaybackController.getInstance().setShuffleIndex(AppPreferences.getPreferences(getInstance()).getInt("shuffleIndex", 0));

            }
        }

        // Reached even when the service is not bound; a null or empty queue here means nothing to
        // restore, so no service is started.
        if (PlaybackController.getInstance().getContentList() == null || PlaybackController.getInstance().getContentList().isEmpty()) {
            return;
        }
        // Restores songPos (0 if unset), makes the entry at PlaybackController's resulting index
        // current and takes its primary id, which replaces the id read from getLastId above.
        PlaybackController.getInstance().selectIndex(AppPreferences.getPreferences(getInstance()).getInt("songPos", 0));
        PlaybackController.getInstance().setCurrent(PlaybackController.getInstance().getContentList().get(PlaybackController.getInstance().getCurrentIndex()));
        PlaybackController.getInstance().setCurrentId(PlaybackController.getInstance().getCurrent().getPrimaryId());
        startPlayback(play);
    }

    /**
     * The process lifecycle dispatches ON_CREATE once per process, so this clears app_destroyed at
     * process start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void appCreated() {
        AppPreferences.getPreferences(getInstance()).setBoolean("app_destroyed", false );
    }

    /**
     * Only one notification is handled: the music one when a music service is bound, otherwise the
     * video one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void appDestroyed() {
        AppPreferences.getPreferences(getInstance()).setBoolean("app_destroyed", true);
        updateWidget();

        if (PlaybackController.getInstance().isInMusicBound()
                && PlaybackController.getInstance().getService()!=null) {
            PlaybackController.getInstance().getService().releaseNotification();
        } else if (VideoPlaybackManager.getInstance().isInVideoBound()
                && VideoPlaybackManager.getInstance().getService()!=null) {
            VideoPlaybackManager.getInstance().getService().cancelNotification();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    void appInUnidentifiedState() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void appPaused() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void appResumed() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void appStarted() {
        // App in foreground
        AppPreferences.getPreferences(getInstance()).setBoolean("app_destroyed", false);
        // Downloads resume each time the app returns to the foreground, not only at process start.
        DownloadHelper.resumeDownloads();
    }

    /**
     * Bound players save state with false, unlike the true used on connect; a playing video
     * service has resume-on-focus cleared before startPlaybackWithFocus(false).
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void appStopped() {
        if (PlaybackController.getInstance().isInMusicBound()) {
            PlaybackController.getInstance().saveState(false);
        }
        if (VideoPlaybackManager.getInstance().isInVideoBound()) {
            VideoPlaybackManager.getInstance().saveState(false);
            if (VideoPlaybackManager.getInstance().getService() != null && VideoPlaybackManager.getInstance().getService().isPlaying()) {
                VideoPlaybackManager.getInstance().getService().setResumeOnFocus(false);
                VideoPlaybackManager.getInstance().getService().startPlaybackWithFocus(false);
            }
        }
    }

    /**
     * MultiDex.install has to run here, before onCreate, so classes in secondary dex files can be
     * loaded during startup.
     */
    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        MultiDex.install(this);
    }

    public AppSettings getAppSettings() {
        if (appSettings == null) {
            appSettings = new AppSettings();
        }
        return appSettings;
    }

    /**
     * instance is assigned first because the preference, locale and Realm calls below go through
     * getInstance(); the locale is set only when langCode holds non-blank text.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        String languageCode = AppPreferences.getPreferences(instance).getString("langCode", "");
        if (languageCode!=null && !languageCode.trim().isEmpty()) {
            AppUtils.setLocale(instance, languageCode);
        }
        Realm.init(AppController.getInstance());

        // An empty builder enables no StrictMode checks, so this replaces the VM policy with one
        // that reports nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Registration is what makes the annotated lifecycle handlers in this class receive
        // events.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        migrateOnVersionChange();
        AppUtils.applyTheme();
    }

    /**
     * A video service marked bound in preferences is told to stop by local broadcast before the
     * music service is started with a play or pause action.
     */
    public void startPlayback(boolean play) {
        if (AppPreferences.getPreferences(getInstance()).getBoolean("inVideoBound", false)) {
            Intent broadcastIntent = new Intent("ua.alrarel.music.music");
            broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.stopVideo");
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }

        PlaybackController.getInstance().setIntent(new Intent(getInstance(), MusicServiceExoNotification.class));
        serviceConnection = new PlaybackServiceConnection(play);
        try {
            if (play) {
                PlaybackController.getInstance().getIntent().setAction("ua.alrarel.music.player.play");
            } else {
                PlaybackController.getInstance().getIntent().setAction("ua.alrarel.music.player.pause");
            }
            // From Android O a background-capable start must use startForegroundService, and the
            // started service then has to call startForeground within a few seconds.
            if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
                startForegroundService(PlaybackController.getInstance().getIntent());
            } else {
                startService(PlaybackController.getInstance().getIntent());
            }
            bindService(PlaybackController.getInstance().getIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (IllegalStateException e) {
            // startService can throw IllegalStateException when background starts are not allowed;
            // the error is only logged, and bindService is skipped because it follows in the same
            // try.
            AppUtils.logError(e, AppController.getInstance());
        }

    }

    public PlaybackServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    /**
     *
     * @return the cached default Realm instance
     */
    public Realm getRealm() {

        // A configuration is rebuilt and set as default on every call, but the Realm is opened
        // once; Realm instances are bound to the thread that opened them, so the cached one
        // belongs to the first caller's thread.
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.schemaVersion(realmSchemaVersion);
        builder.migration(new RealmMigration() {
            @Override
            public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
                // Version 0 creates ContentStream with all its fields, including played_from.
                // Version 1 adds only played_from. Versions 2 and below then add encryptionKey to
                // Song.
                if (oldVersion == 0) {
                    // primary_id is the primary key; a version-0 store goes through this branch
                    // and then the block below, so Song also gains encryptionKey.
                    realm.getSchema().createWithPrimaryKeyField("ContentStream", "primary_id", String.class).addField("content_id", String.class)
                            .addField("content_type", String.class).addField("epoch_time", Long.TYPE)
                            .addField("is_preview_content", String.class).addField("duration", String.class).addField("lang_id", String.class)
                            .addField("radio_id", String.class).addField("playlist_id", String.class).addField("pack_id", String.class)
                            .addField("pack_type", String.class).addField("played_from", String.class);
                } else if (oldVersion == 1) {
                    RealmObjectSchema schema = realm.getSchema().get("ContentStream");
                    if (schema != null) {
                        schema.addField("played_from", String.class);
                    }
                }
                // Trace: from version 1 the else-if adds played_from and this block adds
                // encryptionKey; from version 2 only this block runs.
                if (oldVersion <= 2) {
                    RealmObjectSchema schema = realm.getSchema().get("Song");
                    if (schema != null) {
                        schema.addField("encryptionKey", String.class);
                    }
                }
            }
        });
        // The default configuration is what Realm.getDefaultInstance below opens with, schema
        // version and migration included.
        Realm.setDefaultConfiguration(builder.build());


        if (realmInstance == null) {
            realmInstance = Realm.getDefaultInstance();
        }

        return realmInstance;
    }

    public void updateWidget() {
        // Sends the ids of every placed MusicWidgetProvider widget so all of them are redrawn;
        // with none placed the array is empty.
        Intent broadCast = new Intent(AppController.getInstance(), MusicWidgetProvider.class);
        broadCast.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        broadCast.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(AppController.getInstance()).getAppWidgetIds(new ComponentName(AppController.getInstance(), MusicWidgetProvider.class)));
        AppController.this.sendBroadcast(broadCast);
    }


    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        super.registerComponentCallbacks(callback);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }

    /**
     * Inner class so it can use the outer localBroadcastManager; one is created per startPlayback
     * call.
     */
    public class PlaybackServiceConnection implements ServiceConnection {

        private boolean playWhenBound;

        PlaybackServiceConnection(boolean playIntent) {
            this.playWhenBound = playIntent;
        }

        @Override
        public void onBindingDied(ComponentName name) {
            String tag = logTag;
        }

        /**
         * Announces the player, stores the bound service in PlaybackController and saves state
         * with true. The cast expects the binder of MusicServiceExoNotification; any other binder
         * throws ClassCastException.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            Intent addPlayerIntent = new Intent("ua.alrarel.music.music");
            addPlayerIntent.putExtra("ua.alrarel.music.music.actions", "action.addPlayer");
            localBroadcastManager.sendBroadcast(addPlayerIntent);

            MusicServiceExoNotification.MusicBinder binder = (MusicServiceExoNotification.MusicBinder) service;
            PlaybackController.getInstance().setService(binder.getService());
            PlaybackController.getInstance().saveState(true);

            // Only below Lollipop is playSong called here; on newer releases the play request
            // reaches the service only as the intent action set in startPlayback.
            if (!AppUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) && playWhenBound) {
                PlaybackController.getInstance().getService().playSong();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            String tag = logTag;
        }
    }

}
