/*
 * Plays music and radio as a bound Android service and keeps a media notification, a widget and
 * in-app listeners in step with playback. Queue state lives in the PlaybackController singleton.
 * playSong resolves the current item to a cached or downloaded file through DownloadHelper, or to
 * a stream address from the API, and hands it to PlayerManager. The player's callbacks (onPlaying,
 * onPaused, onBuffering, onEnded, onError) drive showPlaying, showPaused, broadcastSongLoading and
 * playNext. Notification buttons come back as start intents, pass through the MediaController into
 * the MediaSession callback, and end in playNext, playPrevious or togglePlayback.
 */
package ua.alrarel.music.player.music;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.Rating;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.analytics.AnalyticsManager;
import app.cache.DownloadHelper;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.player.PlaybackCallback;
import app.player.PlayerError;
import app.player.PlayerManager;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import retrofit2.Response;

import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Song;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.DownloadUrlBean;
import ua.alrarel.music.models.RadioBean;
import ua.alrarel.music.models.SongUrlBean;

/**
 * Bound playback service. It drives the PlaybackController queue, receives player callbacks, posts
 * the playback notification, and sends state changes as "ua.alrarel.music.music" intents whose
 * "ua.alrarel.music.music.actions" extra names the event.
 */
public class MusicServiceExoNotification extends Service implements AudioManager.OnAudioFocusChangeListener, PlaybackCallback
{
    private String defaultTitle = "Music Service";

    /**
     * One id is used by startForeground, notify and cancel, so each post replaces the same
     * notification and a cancel removes it.
     */
    private static final int NOTIFICATION_ID = 1111;

    /**
     * Returned from onBind; clients call getService on it to reach this instance directly.
     */
    private final IBinder binder = new MusicBinder();

    /**
     * Shared by every broadcast method; each one assigns a fresh Intent before adding extras, so
     * extras from one event never carry into the next.
     */
    private Intent broadcastIntent;
    private LocalBroadcastManager localBroadcastManager;
    private MediaSession mediaSession;
    private MediaSessionManager sessionManager;
    private MediaController mediaController;
    private Notification notification;
    /**
     * Set only by buildNotification; actionReceiver does nothing while it is null, so its button
     * toggling applies only after the RemoteViews notification has been built once.
     */
    private RemoteViews notificationViews;

    /**
     * Stream address taken from the last subscribed stream response; startPlayback treats a null
     * or blank value as a failure and skips to the next song.
     */
    private String contentSmilFile;

    /**
     * Direction used by skipByMode: playNext sets it true and playPrevious sets it false just
     * before calling it.
     */
    private boolean forward;

    private PlayerManager player;

    /**
     * Milliseconds already played in earlier radio items. syncPlaybackPosition adds to it, and
     * formatTime adds it to the current position so radio shows a running total. It returns to
     * zero when the queue wraps, on destroy and on task removal.
     */
    private long timeOffset = 0;
    /**
     * Goes up by one on each onTimeUpdate while music (not an ad) is audible; it is passed to
     * reportStreamEnd and compared against the trial limits in onTimeUpdate.
     */
    private int trialPlayed = 0;
    /**
     * Set when the queue runs out and the player is released without starting another item; the
     * next onEnded clears it instead of calling playNext.
     */
    private boolean playlistEnded = false;

    private AudioManager audioManager;
    private NotificationManager notificationManager;

    /**
     * Listens to this service's own "ua.alrarel.music.music" broadcasts, registered in onCreate,
     * to keep the RemoteViews notification current. A song change rebuilds it, playing shows the
     * pause button, and paused or completed shows the play button. Other action values, such as
     * songLoading or lyricsUpdate, match no case and are ignored.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (notificationViews != null)
            {
                String receivedAction = intent.getStringExtra("ua.alrarel.music.music.actions");

                switch (receivedAction)
                {
                    case "action.songChanged":

                        buildNotification(null);
                        break;

                    case "action.songPlaying":

                        notificationViews.setViewVisibility(R.id.btnPause, View.VISIBLE);
                        notificationViews.setViewVisibility(R.id.btnPlay, View.GONE);
                        updateNotification(notification);
                        break;

                    case "action.songPaused":
                    case "action.songCompleted":

                        notificationViews.setViewVisibility(R.id.btnPause, View.GONE);
                        notificationViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                        updateNotification(notification);
                        break;
                }
            }
        }
    };

    /**
     * Also set when onBuffering fires mid-song, through broadcastSongLoading, so buffering counts
     * as not playing as well.
     */
    private boolean loading = false;

    /**
     * Key for the local file chosen by getLocalPath. loadSong empties it before each lookup so a
     * streamed item never keeps the previous file's key, and playSongFile passes it through
     * AppUtils.decryptAes to the player.
     */
    private String encryptionKey = "";
    /**
     * Analytics parameter maps that are reused across calls; each log overwrites the same keys, so
     * the map holds the values of the latest call.
     */
    HashMap<String, String> trackParams = new HashMap<>(), paidParams = new HashMap<>();

    /**
     * Restarts the current queue item: releases the player, announces the change, re-reads the
     * entry at the current index into current and currentId, then loads it. If the controller, its
     * list, a non-negative index or a current item is missing, it returns right after the release
     * and announcement, leaving the player idle and skipping the notification refresh at the end.
     */
    private void reloadSong()
    {
        if (player != null)
        {
            player.release();
            broadcastSongChanged();

            // An existing current item is required here; the next two lines replace it with the
            // list entry at the current index and copy that entry's primary id into currentId,
            // which loadSong and the API calls read.
            if (PlaybackController.getInstance() == null || PlaybackController.getInstance().getContentList() == null || PlaybackController.getInstance().getCurrentIndex() < 0 || PlaybackController.getInstance().getCurrent() == null)
                return;

            PlaybackController.getInstance().setCurrent(PlaybackController.getInstance().getContentList().get(PlaybackController.getInstance().getCurrentIndex()));
            PlaybackController.getInstance().setCurrentId(PlaybackController.getInstance().getCurrent().getPrimaryId());

            loadSong();
        }

        refreshNotification();
    }

    /**
     * Shuffle step used by playNext and playPrevious. It announces completion, moves through the
     * shuffle list in the direction of the forward flag according to the repeat mode, and plays
     * the result. Mode 1 replays the same item, mode 2 always advances, and mode 0 advances until
     * an end of the shuffle list is reached; any other mode returns without playing.
     */
    private void skipByMode()
    {
        broadcastSongCompleted();

        switch (PlaybackController.getInstance().getRepeatMode())
        {
            case 0:

                // End test for mode 0. For example, with five shuffled items, going forward from
                // shuffle index 4 (4 >= 5 - 1), or going backward from index 0, ends the queue
                // instead of moving.
                if ((PlaybackController.getInstance().getShuffleIndex() >= PlaybackController.getInstance().getShuffleList().size() - 1 && forward) || (PlaybackController.getInstance().getShuffleIndex() <= 0 && !forward))
                {
                    // For music, shuffle restarts at the first entry, the selection follows
                    // AppUtils.getCurrentQueueId, and the player is released with playlistEnded
                    // set, so nothing plays. For radio the method just returns and leaves playback
                    // as it is.
                    if (!PlaybackController.getInstance().isRadio())
                    {
                        PlaybackController.getInstance().setShuffleIndex(0);
                        PlaybackController.getInstance().selectIndex(AppUtils.getCurrentQueueId());

                        playlistEnded = true;
                        player.release();
                        broadcastSongChanged();
                    }

                    return;

                }
                else
                {
                    if (PlaybackController.getInstance().getShuffleList() != null && !PlaybackController.getInstance().getShuffleList().isEmpty())
                    {
                        // advance moves the shuffle position, and selectIndex then picks the queue
                        // item via AppUtils.getCurrentQueueId.
                        PlaybackController.getInstance().advance(forward);
                        PlaybackController.getInstance().selectIndex(AppUtils.getCurrentQueueId());
                    }
                    else
                        return;
                }

                break;

            // Java matches case labels by value, so this default runs only for modes other than 0,
            // 1 and 2, even though it is listed before two of them; it returns without playing.
            default:
                return;

            case 2:

                if (PlaybackController.getInstance().getShuffleList() != null && !PlaybackController.getInstance().getShuffleList().isEmpty())
                {
                    PlaybackController.getInstance().advance(forward);
                    PlaybackController.getInstance().selectIndex(AppUtils.getCurrentQueueId());
                }

                break;

            // The index is left unchanged, so playSong below reloads the same item.
            case 1:
                break;
        }

        playSong();
    }

    /**
     * Fills the RemoteViews for radio; buildNotification is its only caller. During an ad the
     * controls are hidden (INVISIBLE keeps their space) and the ad title replaces the song name.
     * Otherwise the controls show with next hidden, the radio name as the title and the current
     * item's title beneath it. The previous button is removed with GONE in both cases.
     */
    private void updateNotificationViews()
    {
        if (PlaybackController.getInstance().isAdPlaying())
        {
            notificationViews.setViewVisibility(R.id.controls_linear, View.INVISIBLE);
            notificationViews.setTextViewText(R.id.textSongName, PlaybackController.getInstance().getAdContent().getAdTitle());
            notificationViews.setTextViewText(R.id.textArtistName, "");
        }

        else
        {
            notificationViews.setViewVisibility(R.id.controls_linear, View.VISIBLE);
            notificationViews.setViewVisibility(R.id.btnNext, View.INVISIBLE);
            notificationViews.setTextViewText(R.id.textSongName, PlaybackController.getInstance().getRadioData().getRadioName());
            notificationViews.setTextViewText(R.id.textArtistName, PlaybackController.getInstance().getCurrent().getTitle());
        }

        notificationViews.setViewVisibility(R.id.btnPrev, View.GONE);
    }

    /**
     * Cancels the caching download started by downloadSong and stored on the controller, then
     * clears the reference, so a download for an earlier item stops when a new one loads or the
     * task is removed.
     */
    private void cancelPendingRequest()
    {
        if (PlaybackController.getInstance().getTask() != null)
        {
            PlaybackController.getInstance().getTask().cancel(true);
            PlaybackController.getInstance().setPendingTask(null);
        }
    }

    /**
     * Wrapping step forward. With four items, index 3 moves to 0 and any other index moves up by
     * one; then the new item plays.
     */
    private void playNextSong()
    {
        if (PlaybackController.getInstance().getCurrentIndex() == PlaybackController.getInstance().getContentList().size() - 1)
            PlaybackController.getInstance().selectIndex(0);
        else
            PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().getCurrentIndex() + 1);

        playSong();
    }

    /**
     * Wrapping step backward: index 0 moves to the last item (size - 1), and any other index moves
     * down by one.
     */
    private void playPreviousSong()
    {
        if (PlaybackController.getInstance().getCurrentIndex() == 0)
            PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().getContentList().size() - 1);

        else
            PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().getCurrentIndex() - 1);

        playSong();
    }

    /**
     * Advances to the next song, or plays a pending radio ad first.
     */
    private void playNextOrAd()
    {
        // Not yet at the last item. A ready radio ad takes priority and plays without moving the
        // index; once onEnded clears the ad content, the next playNext advances past it.
        if (PlaybackController.getInstance().getCurrentIndex() < PlaybackController.getInstance().getContentList().size() - 1)
        {
            if (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getAdContent() != null && PlaybackController.getInstance().getAdContent().getAdContentUrl() != null)
            {
                PlaybackController.getInstance().setAdPlaying(true);
                playUrl(PlaybackController.getInstance().getAdContent().getAdContentUrl());
            }

            else
            {
                PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().getCurrentIndex() + 1);
                playSong();

                if (PlaybackController.getInstance().isRadio())
                {
                    // After advancing, a radio ad is prefetched when the tags contain the new
                    // one-based position. For example, new index 2 needs the tag "3". fetchAd
                    // stores the result so a later step can play it.
                    if (PlaybackController.getInstance().getTags() != null && !PlaybackController.getInstance().getTags().isEmpty() && PlaybackController.getInstance().getTags().contains(String.valueOf(PlaybackController.getInstance().getCurrentIndex() + 1)))
                        fetchAd();
                }
            }
        }

        else
        {
            // At the last item a ready ad still plays first. Otherwise the queue returns to the
            // first item and the running radio time resets. The player is released with
            // playlistEnded set, so playback stops instead of looping.
            if (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getAdContent() != null && PlaybackController.getInstance().getAdContent().getAdContentUrl() != null)
            {
                PlaybackController.getInstance().setAdPlaying(true);
                playUrl(PlaybackController.getInstance().getAdContent().getAdContentUrl());
            }

            else
            {
                timeOffset = 0;

                PlaybackController.getInstance().selectIndex(0);

                playlistEnded = true;
                player.release();
                broadcastSongChanged();
            }
        }
    }

    /**
     * Backward step without wrapping. At the first item playback stops: the player is released,
     * completion is announced and playlistEnded is set. Above the first item, the previous item
     * plays. A negative index does nothing.
     */
    private void playPreviousOrStop()
    {
        if (PlaybackController.getInstance().getCurrentIndex() == 0)
        {
            playlistEnded = true;
            player.release();
            broadcastSongCompleted();
        }

        else if (PlaybackController.getInstance().getCurrentIndex() > 0)
        {
            PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().getCurrentIndex() - 1);
            playSong();
        }
    }

    /**
     * Announces the current song id as changed and refreshes the widget; actionReceiver reacts by
     * rebuilding the RemoteViews notification. The method ends by seeking the player to the start.
     */
    private void broadcastSongChanged()
    {
        broadcastIntent = new Intent("ua.alrarel.music.music");
        broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.songChanged");
        broadcastIntent.putExtra("value.song.id", PlaybackController.getInstance().getCurrentId());
        localBroadcastManager.sendBroadcast(broadcastIntent);

        AppController.getInstance().updateWidget();

        if (AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && (PlaybackController.getInstance().isRadio() || !AppUtils.isLocked(PlaybackController.getInstance().getCurrent()) && !AppUtils.isLegacyMode()))
            player.seekTo(0);

        player.seekTo(0);
    }

    private void broadcastSongLoading()
    {
        // While this flag is set, isMusicPlaying() returns false until showPlaying clears it.
        loading = true;

        // Listeners get no song id with this event, only the action.
        broadcastIntent = new Intent("ua.alrarel.music.music");
        broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.songLoading");
        localBroadcastManager.sendBroadcast(broadcastIntent);

        AppController.getInstance().updateWidget();
    }

    /**
     * Switches everything to the paused look. On SDK 21+ the media notification is reloaded with a
     * Play button; loadArtwork finishes later, so the lines below still act on the notification
     * built earlier. On SDK 24+ the service leaves the foreground but detaches the notification,
     * so it stays visible. The flags are then replaced by FLAG_ONLY_ALERT_ONCE alone, which drops
     * FLAG_ONGOING_EVENT.
     */
    private void showPaused()
    {
        if (AppUtils.isSdkAtLeast(21))
            loadArtwork(createAction(android.R.drawable.ic_media_play, "Play", "ua.alrarel.music.player.play"));

        if (Build.VERSION.SDK_INT >= 24)
            stopForeground(STOP_FOREGROUND_DETACH);

        if (notification != null && notificationManager != null)
        {
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            updateNotification(notification);
        }

        broadcastIntent = new Intent("ua.alrarel.music.music");
        broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.songPaused");
        localBroadcastManager.sendBroadcast(broadcastIntent);

        AppController.getInstance().updateWidget();
    }

    /**
     * Plays the stream address saved by fetchStreamUrl. Without a player or an address, it shows
     * an error toast, pauses if the queue holds exactly one item, and moves on with playNext.
     */
    private void startPlayback()
    {
        if (player != null && contentSmilFile != null && !contentSmilFile.trim().isEmpty())
            player.play(contentSmilFile);

        else
        {
            Toast.makeText(AppController.getInstance(), getString(R.string.song_play_error), Toast.LENGTH_SHORT).show();

            if (PlaybackController.getInstance() != null && PlaybackController.getInstance().getContentList() != null && !PlaybackController.getInstance().getContentList().isEmpty() && PlaybackController.getInstance().getContentList().size() == 1)
                togglePlayback(false);

            playNext();
        }
    }

    /**
     * Opposite of showPaused. It clears loading, reloads the notification with a Pause button on
     * SDK 21+, marks it ongoing, and broadcasts songPlaying, which also switches the RemoteViews
     * buttons through actionReceiver.
     */
    private void showPlaying()
    {
        loading = false;

        if (AppUtils.isSdkAtLeast(21))
            loadArtwork(createAction(android.R.drawable.ic_media_pause, "Pause", "ua.alrarel.music.player.pause"));

        if (notification != null && notificationManager != null)
        {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            updateNotification(notification);
        }

        broadcastIntent = new Intent("ua.alrarel.music.music");
        broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.songPlaying");
        localBroadcastManager.sendBroadcast(broadcastIntent);

        AppController.getInstance().updateWidget();
    }

    /**
     * Gives the app-settings object the context and player, marks focus as not lost, and registers
     * it as the focus listener in an AUDIOFOCUS_GAIN request for the music stream. Only a granted
     * request resumes playback, 200 ms later, by toggling the player and showing the playing
     * state. A denied request leaves playback paused with no message.
     */
    private void requestAudioFocus()
    {
        int result;

        AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
        AppController.getInstance().getAppSettings().setContext(AppController.getInstance());
        AppController.getInstance().getAppSettings().setPlayer(player);
        AppController.getInstance().getAppSettings().setFocusLost(false);

        result = am.requestAudioFocus(AppController.getInstance().getAppSettings(), AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        {
            new Handler().postDelayed(() ->
            {
                // Checked again because onDestroy may have released and cleared the player during
                // the delay.
                if (player != null)
                {
                    player.togglePlayback();
                    showPlaying();
                }
            }, 200);
        }
    }

    /**
     * Asks the API for the current item's stream by currentId, with credentials and language taken
     * from AppPreferences; the call is asynchronous and all work happens in the callback. A
     * subscribed state leads to analytics, saving the stream address and ids, an optional cache
     * download, and playback. Any other state clears the ids and opens the subscription screen
     * instead of playing. Both outcomes end with a lyricsUpdate broadcast.
     */
    private void fetchStreamUrl()
    {
        ApiClient.createService(AppController.getInstance(), false, false, false).streamSong(60, "stream_song_web", AppPreferences.getInstance(AppController.getInstance()).getString("appKey"), AppPreferences.getInstance(AppController.getInstance()).getString("userId"), "1", AppPreferences.getInstance(AppController.getInstance()).getString("sessionId"), AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"), "1", AppUtils.getDefaultCount(), PlaybackController.getInstance().getCurrentId(), "1", AppPreferences.getInstance(AppController.getInstance()).getString("msisdn"), AppPreferences.getInstance(AppController.getInstance()).getString("userName")).enqueue(new ApiCallback<SongUrlBean>()
        {
            @Override
            public void onSuccess(Response<SongUrlBean> response)
            {
                super.onSuccess(response);

                AppUtils.setSubscriptionStatus(response.body().getSubs_state());

                if (AppUtils.isSubscribedStatus(response.body().getSubs_state()))
                {
                    paidParams.put("content_name", PlaybackController.getInstance().getCurrent() != null ? PlaybackController.getInstance().getCurrent().getTitle() : "");
                    paidParams.put("content_id", PlaybackController.getInstance().getCurrentId());
                    paidParams.put("content_type", !PlaybackController.getInstance().isRadio() ? "Audio" : "Radio");

                    AnalyticsManager.getInstance().logEvent("stream_paid", paidParams);

                    trackParams.put("content_name", PlaybackController.getInstance().getCurrent() != null ? PlaybackController.getInstance().getCurrent().getTitle() : "");
                    trackParams.put("content_id", PlaybackController.getInstance().getCurrentId());
                    trackParams.put("playback_type", "Online");

                    AnalyticsManager.getInstance().logEvent("content_track_play_requested", trackParams);

                    contentSmilFile = response.body().getContent_smil_file();
                    // The controller's last-played id is taken from the response's lyrics address
                    // and its session id from the play id. The unsubscribed branch sets both to
                    // null.
                    PlaybackController.getInstance().setLastPlayedId(response.body().getLyricsUrl());
                    PlaybackController.getInstance().setSessionId(response.body().getPlayId());

                    // A caching download starts only for music, with auto-cache enabled and
                    // AppUtils.getDefaultCount equal to "0". It runs alongside streaming, and
                    // cancelPendingRequest cancels it on the next load.
                    if (!PlaybackController.getInstance().isRadio() && DownloadHelper.isAutoCacheEnabled() && AppUtils.getDefaultCount().equals("0"))
                        downloadSong();

                    else
                    {
                        String title = defaultTitle;
                    }

                    // Loading is announced before play, so listeners show a loading state until
                    // the player calls onPlaying.
                    broadcastSongLoading();
                    startPlayback();
                }

                else
                {
                    paidParams.put("content_name", PlaybackController.getInstance().getCurrent().getTitle());
                    paidParams.put("content_id", PlaybackController.getInstance().getCurrentId());
                    paidParams.put("content_type", !PlaybackController.getInstance().isRadio() ? "Audio" : "Radio");

                    AnalyticsManager.getInstance().logEvent("stream_unpaid", paidParams);

                    PlaybackController.getInstance().setLastPlayedId(null);
                    PlaybackController.getInstance().setSessionId(null);

                    AppController.getInstance().startActivity(AppUtils.createSubscriptionIntent(null, true));
                }

                broadcastIntent = new Intent("ua.alrarel.music.music");
                broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.lyricsUpdate");
                localBroadcastManager.sendBroadcast(broadcastIntent);
            }
        });
    }

    /**
     * Builds a notification button whose PendingIntent starts this service with the given action;
     * onStartCommand passes that action to handleIntent. Every button uses request code 1, but
     * their intents differ by action, so each one gets its own PendingIntent.
     */
    private Notification.Action createAction(int icon, String text, String action)
    {
        Intent intent = new Intent(AppController.getInstance(), MusicServiceExoNotification.class);
        intent.setAction(action);

        PendingIntent pendingIntent = PendingIntent.getService(AppController.getInstance(), 1, intent, PendingIntent.FLAG_MUTABLE);

        return new Notification.Action.Builder(icon, text, pendingIntent).build();
    }

    /**
     * Loads the current item's thumbnail with Glide as a 200 x 200 bitmap, skipping the disk
     * cache, and passes it with the given button to showArtwork. The notification is rebuilt
     * later, in the callback, not before this method returns. A recycled bitmap, a failed load or
     * an exception during setup falls back to the default_music drawable. With no current item,
     * nothing is built.
     */
    private void loadArtwork(final Notification.Action action)
    {
        if (PlaybackController.getInstance().getCurrent() == null)
            return;

        try
        {
            RequestBuilder<Bitmap> imageView = Glide.with(getApplication()).asBitmap();
            imageView.load(PlaybackController.getInstance().getCurrent().getImageUrlThumbnail());
            imageView.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
            imageView.into(new SimpleTarget<Bitmap>(200, 200)
            {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition)
                {
                    if (bitmap.isRecycled())
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_music);

                    showArtwork(bitmap, action);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable)
                {
                    super.onLoadFailed(errorDrawable);

                    Bitmap artworkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_music);
                    showArtwork(artworkBitmap, action);
                }
            });
        }

        catch (Exception e)
        {
            showArtwork(BitmapFactory.decodeResource(getResources(), R.drawable.default_music), action);

            AppUtils.logError(e, AppController.getInstance());
        }
    }

    /**
     * Reposts the stored notification under NOTIFICATION_ID. This happens only while
     * PlaybackController reports the service as bound and both a notification and a manager exist.
     * After releaseNotification clears the manager, calls here do nothing until a build method
     * fetches it again.
     */
    private void updateNotification(Notification notification)
    {
        if (PlaybackController.getInstance().isInMusicBound() && notification != null && notificationManager != null)
            notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Maps notification button actions, compared without regard to case, onto MediaController
     * transport controls, which arrive in the MediaSession callback set in initMediaSession. Null
     * or unknown actions are ignored. mediaController must exist, and onStartCommand ensures this
     * by creating the session first.
     */
    private void handleIntent(Intent intent)
    {
        if (intent == null || intent.getAction() == null)
            return;

        String action = intent.getAction();

        if (action.equalsIgnoreCase("ua.alrarel.music.player.play"))
            mediaController.getTransportControls().play();

        else if (action.equalsIgnoreCase("ua.alrarel.music.player.pause"))
            mediaController.getTransportControls().pause();

        else if (action.equalsIgnoreCase("ua.alrarel.music.player.previous"))
            mediaController.getTransportControls().skipToPrevious();

        else if (action.equalsIgnoreCase("ua.alrarel.music.player.next"))
            mediaController.getTransportControls().skipToNext();
    }

    /**
     * Builds the RemoteViews notification. It is used when showArtwork runs below SDK 21, and on
     * every songChanged broadcast. A new RemoteViews is created each time, so button visibility
     * from earlier broadcasts is lost until the next songPlaying or songPaused event sets it
     * again. Nothing is built without a current item, or for radio without radio data.
     */
    private void buildNotification(Bitmap imageBitmap)
    {
        if (PlaybackController.getInstance().getCurrent() == null || (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() == null))
            return;

        String channelId = getString(R.string.app_name);
        Notification.Builder builder;

        notificationViews = new RemoteViews(AppController.getInstance().getPackageName(), R.layout.custom_music_notification);

        setPendingIntents(notificationViews);

        if (PlaybackController.getInstance().isRadio())
            updateNotificationViews();

        else
        {
            notificationViews.setTextViewText(R.id.textSongName, PlaybackController.getInstance().getCurrent().getTitle());
            notificationViews.setTextViewText(R.id.textArtistName, PlaybackController.getInstance().getCurrent().getArtistName());
            notificationViews.setViewVisibility(R.id.btnPrev, View.VISIBLE);
            notificationViews.setViewVisibility(R.id.btnNext, View.VISIBLE);
        }

        setAlbumArt(imageBitmap);

        builder = new Notification.Builder(AppController.getInstance()).setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.ic_notification : R.mipmap.ic_launcher);
        builder.setContent(notificationViews);
        builder.setContentTitle(PlaybackController.getInstance().getCurrent().getTitle());

        // The manager must be set before startForegroundNotification, which uses it to create the
        // channel on Android O and later.
        notificationManager = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        startForegroundNotification(builder, channelId);
    }

    /**
     * Builds the MediaStyle notification for SDK 21 and later, and pushes title, artist, album and
     * artwork into the session metadata for the lock screen and system controls. Music gets
     * previous, the given play or pause button, and next, all three in the compact view. Radio
     * gets only the given button, which is placed in the compact view only during an ad. The guard
     * is the same as in buildNotification.
     */
    private void buildMediaNotification(Bitmap imageBitmap, Notification.Action action)
    {
        if (PlaybackController.getInstance().getCurrent() == null || (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() == null))
            return;

        mediaSession.setMetadata(new MediaMetadata.Builder()
                .putBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART, imageBitmap)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, PlaybackController.getInstance().getCurrent().getArtistName())
                .putString(MediaMetadata.METADATA_KEY_ALBUM, PlaybackController.getInstance().getCurrent().getAlbumName())
                .putString(MediaMetadata.METADATA_KEY_TITLE, PlaybackController.getInstance().getCurrent().getTitle())
                .build());

        // The session token ties the notification's controls to this MediaSession.
        Notification.MediaStyle style = new Notification.MediaStyle().setMediaSession(mediaSession.getSessionToken());
        String channelId = getString(R.string.app_name);

        Intent intent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        intent.setAction("ua.alrarel.music.player.mediaPlayer");

        // A tap on the notification body reaches MusicNotificationBroadcast, which opens the app.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getInstance(), 1, intent, PendingIntent.FLAG_MUTABLE);

        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.mipmap.ic_notification).setContentIntent(pendingIntent).setCategory(Notification.CATEGORY_TRANSPORT).setLargeIcon(imageBitmap).setStyle(style);

        if (PlaybackController.getInstance().isRadio())
        {
            if (PlaybackController.getInstance().isAdPlaying())
            {
                builder.setContentTitle(PlaybackController.getInstance().getAdContent().getAdTitle());
                builder.setContentText("");

                builder.addAction(action);
                style.setShowActionsInCompactView(0);
            }

            else
            {
                builder.setContentTitle(PlaybackController.getInstance().getRadioData().getRadioName());
                builder.setContentText(PlaybackController.getInstance().getCurrent().getTitle());

                builder.addAction(action);
            }
        }

        else
        {
            builder.setContentTitle(PlaybackController.getInstance().getCurrent().getTitle());
            builder.setContentText(PlaybackController.getInstance().getCurrent().getArtistName());

            builder.addAction(createAction(android.R.drawable.ic_media_previous, "Previous", "ua.alrarel.music.player.previous"));
            builder.addAction(action);
            builder.addAction(createAction(android.R.drawable.ic_media_next, "Next", "ua.alrarel.music.player.next"));

            style.setShowActionsInCompactView(0, 1, 2);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        startForegroundNotification(builder, channelId);
    }

    /**
     * Uses the default_music drawable when the bitmap is null, as on the songChanged path, or has
     * been recycled.
     */
    private void setAlbumArt(Bitmap bitmap)
    {
        if (bitmap != null && !bitmap.isRecycled())
            notificationViews.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);

        else
            notificationViews.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_music);
    }

    /**
     * On Android O and later, creates the channel named after the app (silent, no vibration,
     * public on the lock screen) and attaches it to the builder. Creating a channel id that
     * already exists keeps the settings the user chose. It then builds the notification, marks it
     * ongoing, stores it in notification for later updates, and calls startForeground so the
     * service runs in the foreground.
     */
    private void startForegroundNotification(Notification.Builder builder, String channelId)
    {
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O))
        {
            builder.setColorized(true);

            String channelName = getString(R.string.app_name);
            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setSound(null, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            mChannel.setLightColor(Color.RED);
            mChannel.setShowBadge(true);
            mChannel.enableVibration(false);
            mChannel.setBypassDnd(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(mChannel);

            builder.setChannelId(channelId);
        }

        notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Picks the notification kind: MediaStyle with the given button from SDK 21, or RemoteViews
     * below that, where the button is not used.
     */
    private void showArtwork(Bitmap imageBitmap, Notification.Action action)
    {
        if (AppUtils.isSdkAtLeast(21))
            buildMediaNotification(imageBitmap, action);

        else
            buildNotification(imageBitmap);
    }

    /**
     * Plays a cached or downloaded file found by getLocalPath. It logs the paid-stream and
     * play-request analytics, announces loading, and plays the file with the decrypted key.
     * Without a player, it takes the same error path as startPlayback.
     */
    private void playSongFile(String songFile)
    {
        paidParams.put("content_name", PlaybackController.getInstance().getCurrent().getTitle());
        paidParams.put("content_id", PlaybackController.getInstance().getCurrentId());
        paidParams.put("content_type", "Audio");

        AnalyticsManager.getInstance().logEvent("stream_paid", paidParams);

        trackParams.put("content_name", PlaybackController.getInstance().getCurrent().getTitle());
        trackParams.put("content_id", PlaybackController.getInstance().getCurrentId());
        // isCached decides the tag; any other local copy is logged as Downloaded.
        trackParams.put("playback_type", DownloadHelper.isCached(PlaybackController.getInstance().getCurrentId()) ? "Cached" : "Downloaded");

        AnalyticsManager.getInstance().logEvent("content_track_play_requested", trackParams);

        broadcastSongLoading();

        if (player != null)
            player.play(songFile, AppUtils.decryptAes(encryptionKey));

        else
        {
            Toast.makeText(AppController.getInstance(), getString(R.string.song_play_error), Toast.LENGTH_SHORT).show();

            if (PlaybackController.getInstance().getContentList().size() == 1)
                togglePlayback(false);

            playNext();
        }
    }

    @Override
    public void onEndedChanged(boolean b)
    {

    }

    /**
     * Any player error shows a toast, pauses a one-item queue, and skips on with playNext. The
     * toast uses song_play_error when the item has a non-blank preview URL and play_error
     * otherwise.
     */
    @Override
    public void onError(PlayerError error, String errorMessage)
    {
        Toast.makeText(AppController.getInstance(), PlaybackController.getInstance().getCurrent().getPreviewURL() != null && !PlaybackController.getInstance().getCurrent().getPreviewURL().trim().isEmpty() ? getString(R.string.song_play_error) : getString(R.string.play_error), Toast.LENGTH_SHORT).show();

        if (PlaybackController.getInstance().getContentList().size() == 1)
            togglePlayback(false);

        playNext();
    }

    /**
     * Formats radio's running time. A position equal to the full duration counts as 0, and then
     * timeOffset is added. For example, 180000 ms from earlier items plus a position of 30000 ms
     * sends 210000 to AppUtils.formatTimestamp.
     */
    private String formatTime(long currentPosition)
    {
        if (player != null && currentPosition == player.getDuration())
            currentPosition = 0;

        if (timeOffset != 0)
            return AppUtils.formatTimestamp(timeOffset + currentPosition);

        else
            return AppUtils.formatTimestamp(currentPosition);

    }

    /**
     * Called by playNext for radio before it moves on. If an ad just ended, only the ad flag is
     * cleared. Otherwise, below the last item, completion is announced and the current position is
     * added to timeOffset, so the radio clock keeps counting across items.
     */
    private void syncPlaybackPosition()
    {
        if (PlaybackController.getInstance().isAdPlaying())
            PlaybackController.getInstance().setAdPlaying(false);

        else if (PlaybackController.getInstance().getCurrentIndex() < PlaybackController.getInstance().getContentList().size() - 1)
        {
            broadcastSongCompleted();
            timeOffset += player.getPosition();
        }
    }

    /**
     * Sent by onEnded after a radio ad finishes; it carries no song id.
     */
    private void broadcastAdCompleted()
    {
        broadcastIntent = new Intent("ua.alrarel.music.music");
        broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.adCompleted");
        localBroadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Sent by playUrl before an ad starts. The action value is "value.adPlaying", so listeners
     * must match that exact string.
     */
    private void broadcastAdPlaying()
    {
        broadcastIntent = new Intent("ua.alrarel.music.music");
        broadcastIntent.putExtra("ua.alrarel.music.music.actions", "value.adPlaying");
        localBroadcastManager.sendBroadcast(broadcastIntent);

        AppController.getInstance().updateWidget();
    }

    /**
     * Player end callback. A finished radio ad is reported with the player's duration and
     * announced, and its content is cleared, so the next playNextOrAd advances instead of
     * replaying the ad. Music announces completion here. Then playNext runs unless the queue has
     * just ended, in which case the playlistEnded flag is cleared instead.
     */
    @Override
    public void onEnded()
    {
        if (PlaybackController.getInstance().isRadio())
        {
            if (PlaybackController.getInstance().isAdPlaying())
            {
                PlaybackController.getInstance().reportAdEnd((int) PlaybackController.getInstance().getService().getPlayer().getDuration());

                broadcastAdCompleted();
                PlaybackController.getInstance().setAdContent(null);
            }
        }

        else
            broadcastSongCompleted();

        if (!playlistEnded)
            playNext();

        else
            playlistEnded = false;
    }

    /**
     * Player progress callback. Both arguments are cut to whole seconds; for example, 125400
     * becomes 125. The first argument's seconds go under value.songTotalDuration.
     * value.songCurrentDuration gets the second argument's seconds for music, the formatted
     * difference of the two during a radio ad, or formatTime of the second argument for other
     * radio. Exceptions are logged, not thrown.
     */
    @Override
    public void onTimeUpdate(long currentSeconds, long seconds)
    {
        int currentSec = (int) (currentSeconds / 1000);
        long totalSeconds = seconds / 1000;

        try
        {
            int totalSec = (int) totalSeconds;

            broadcastIntent = new Intent("ua.alrarel.music.music");
            broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.songDuration");
            broadcastIntent.putExtra("value.songTotalDuration", currentSec);

            if (PlaybackController.getInstance().isRadio())
            {
                if (PlaybackController.getInstance().isAdPlaying())
                    broadcastIntent.putExtra("value.songCurrentDuration", AppUtils.formatDuration((long) (currentSec - totalSec)));

                else
                    broadcastIntent.putExtra("value.songCurrentDuration", formatTime(seconds));
            }

            else
                broadcastIntent.putExtra("value.songCurrentDuration", totalSec);

            localBroadcastManager.sendBroadcast(broadcastIntent);

            if (isMusicPlaying() && !PlaybackController.getInstance().isAdPlaying())
            {
                trialPlayed++;

                String msg = "audio "+trialPlayed;
                // adjustment is the part of total_trial_time above 90 percent, truncated to an
                // int: a total of 600 gives 600 - 540 = 60. The toast shows when trial_time minus
                // trialPlayed equals that value, for example trial_time 300 at trialPlayed 240.
                int adjustment = (int) (AppPreferences.getInstance(AppController.getInstance()).getInt("total_trial_time") - (AppPreferences.getInstance(AppController.getInstance()).getInt("total_trial_time") * 0.9));
                int trialRemaining = AppPreferences.getInstance(AppController.getInstance()).getInt("trial_time") - trialPlayed;

                if (trialRemaining == adjustment)
                    Toast.makeText(AppController.getInstance(), R.string.trial_time_consumed, Toast.LENGTH_LONG).show();
            }
        }

        catch (Exception e)
        {
            AppUtils.logError(e, AppController.getInstance());
        }
    }

    /**
     * Returns the local file for the current item, or null so that loadSong streams instead. A
     * path is returned only with an active subscription and a cached or downloaded copy. Stream id
     * becomes "3" for a download and "2" for a cache entry, the song's encryption key is kept for
     * playSongFile, and the last-played time is set to now.
     */
    private String getLocalPath()
    {
        String filePath = null;

        if (AppUtils.isSubscriptionActive())
        {
            if (DownloadHelper.isCached(PlaybackController.getInstance().getCurrentId()) || DownloadHelper.isDownloaded(PlaybackController.getInstance().getCurrentId()))
            {
                Song song = DownloadHelper.getSong(PlaybackController.getInstance().getCurrentId());
                PlaybackController.getInstance().setStreamId(DownloadHelper.isDownloaded(PlaybackController.getInstance().getCurrentId()) ? "3" : "2");
                filePath = song.getDownloadPath();

                encryptionKey = song.getEncryptionKey();
                String previousPlay = "" + song.getLastPlayedOn();

                DownloadHelper.setLastPlayed(song, System.currentTimeMillis());
            }
        }

        return filePath;
    }

    /**
     * Wires the RemoteViews buttons to broadcasts for MusicNotificationBroadcast. Album art,
     * title, artist and the background all send the mediaPlayer action. Every PendingIntent uses
     * request code 0, but the different actions keep them distinct, and FLAG_UPDATE_CURRENT
     * refreshes any that already exist. AppUtils.getPendingIntentFlag supplies the remaining
     * flags.
     */
    public void setPendingIntents(RemoteViews remoteViews)
    {
        Intent pauseIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        pauseIntent.setAction("ua.alrarel.music.player.pause");

        Intent previousIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        previousIntent.setAction("ua.alrarel.music.player.previous");

        Intent mediaPlayerIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        mediaPlayerIntent.setAction("ua.alrarel.music.player.mediaPlayer");

        Intent playIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        playIntent.setAction("ua.alrarel.music.player.play");

        Intent nextIntent = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        nextIntent.setAction("ua.alrarel.music.player.next");

        remoteViews.setOnClickPendingIntent(R.id.btnPrev, PendingIntent.getBroadcast(AppController.getInstance(), 0, previousIntent, AppUtils.getPendingIntentFlag() | PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btnPause, PendingIntent.getBroadcast(AppController.getInstance(), 0, pauseIntent, AppUtils.getPendingIntentFlag() | PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, PendingIntent.getBroadcast(AppController.getInstance(), 0, playIntent, AppUtils.getPendingIntentFlag() | PendingIntent.FLAG_UPDATE_CURRENT));
        remoteViews.setOnClickPendingIntent(R.id.btnNext, PendingIntent.getBroadcast(AppController.getInstance(), 0, nextIntent, AppUtils.getPendingIntentFlag() | PendingIntent.FLAG_UPDATE_CURRENT));

        PendingIntent pendingIntent = PendingIntent.getBroadcast(AppController.getInstance(), 0, mediaPlayerIntent, AppUtils.getPendingIntentFlag() | PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.imageViewAlbumArt, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.textSongName, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.ll_main_layout, pendingIntent);
        remoteViews.setOnClickPendingIntent(R.id.textArtistName, pendingIntent);
    }

    /**
     * Reports the finished stream to PlaybackController, then broadcasts songCompleted with the
     * song id and refreshes the widget. The reported length is the player's duration in
     * milliseconds, cast to int and then divided, so 215000 becomes 215. Without a player, the
     * current item's duration string is parsed instead.
     */
    public void broadcastSongCompleted()
    {
        String syncLog = "SyncAlarm songCompleted syncStreamData radioId " + (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() != null ? PlaybackController.getInstance().getRadioData().getRadioId() : "");

        // report the played stream before announcing the completed song
        PlaybackController.getInstance().reportStreamEnd(player != null ? (int) player.getDuration() / 1000 : Integer.parseInt(PlaybackController.getInstance().getCurrent().getDuration()), getTrialPlayed(), PlaybackController.getInstance().getStreamId());

        broadcastIntent = new Intent("ua.alrarel.music.music");
        broadcastIntent.putExtra("ua.alrarel.music.music.actions", "action.songCompleted");
        broadcastIntent.putExtra("value.song.id", PlaybackController.getInstance().getCurrentId());
        localBroadcastManager.sendBroadcast(broadcastIntent);

        AppController.getInstance().updateWidget();
    }

    /**
     * Starts a background cache download of the current music item when storage has room for its
     * file size and the item is neither downloaded nor cached. The download address comes from an
     * asynchronous API call. The task returned by StreamSource.start is stored on the controller,
     * where cancelPendingRequest can stop it.
     */
    private void downloadSong()
    {
        ContentBean object = PlaybackController.getInstance().getCurrent();

        if (PlaybackController.getInstance() != null && object != null && DownloadHelper.hasFreeSpace(Long.parseLong(object.getFileSize())) && !DownloadHelper.isDownloaded(object.getPrimaryId()) && !DownloadHelper.isCached(object.getPrimaryId()))
        {
            ApiClient.createService(AppController.getInstance(), false, false, true).getDownloadUrl(63, "high", object.getPrimaryId(), AppPreferences.getInstance(AppController.getInstance()).getString("userId"), "1", AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"), "1", AppPreferences.getInstance(AppController.getInstance()).getString("msisdn")).enqueue(new ApiCallback<DownloadUrlBean>()
            {
                @Override
                public void onSuccess(Response<DownloadUrlBean> response)
                {
                    super.onSuccess(response);
                    PlaybackController.getInstance().setPendingTask(StreamSource.start(object, response.body().getDrmContentPath(), response.body().getDownloadKey(), response.body().getDownloadId()));
                }
            });
        }
    }

    /**
     * Requests radio ad details; on success the ad is stored on the controller, and playNextOrAd
     * plays it at the next step. When checkHeaderTag is called, the request repeats after 5
     * seconds for as long as the tag condition from playNextOrAd still holds for the current
     * index.
     */
    private void fetchAd()
    {
        ApiClient.createService(AppController.getInstance(), false, false, false).fetchContentAd(33, "get_ad_stream_details", AppPreferences.getInstance(AppController.getInstance()).getString("appKey"), AppPreferences.getInstance(AppController.getInstance()).getString("userId"), "1", AppPreferences.getInstance(AppController.getInstance()).getString("sessionId"), AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"), "1").enqueue(new ApiCallback<RadioBean>()
        {
            @Override
            public void checkHeaderTag(Response<RadioBean> response)
            {
                super.checkHeaderTag(response);

                new Handler().postDelayed(() ->
                {
                    if (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getTags() != null && !PlaybackController.getInstance().getTags().isEmpty() && PlaybackController.getInstance().getTags().contains(String.valueOf(PlaybackController.getInstance().getCurrentIndex() + 1)))
                        fetchAd();

                }, 5000);
            }

            @Override
            public void onSuccess(Response<RadioBean> response)
            {
                super.onSuccess(response);
                PlaybackController.getInstance().setAdContent(response.body().getAdContent());
            }
        });
    }

    @Override
    public void onAudioFocusChange(int i)
    {

    }

    public boolean isMusicPlaying()
    {
        // Fetched here if onCreate has not already set it.
        if (audioManager == null)
            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // All four conditions must hold. The loading flag is set by broadcastSongLoading and
        // cleared by showPlaying, so a buffering player does not count as playing.
        if (player != null && player.isPlaying() && !loading && audioManager != null && audioManager.isMusicActive())
            return true;

        return false;
    }

    public void setTrialPlayed(int trialPlayed)
    {
        this.trialPlayed = trialPlayed;
    }

    public int getTrialPlayed()
    {
        return trialPlayed;
    }

    public void setTimeOffset(long timeOffset)
    {
        this.timeOffset = timeOffset;
    }

    public PlayerManager getPlayer()
    {
        return player;
    }

    public void setPlayer(PlayerManager player)
    {
        this.player = player;
    }

    /**
     * Takes seconds and converts them to milliseconds in long arithmetic, so 90 becomes 90000L.
     * The call is ignored when there is no player.
     */
    public void seekTo(int seconds)
    {
        if (player != null)
            player.seekTo(seconds * 1000L);
    }

    /**
     * Jumps to a queue item by index. It first reports the end of the current stream; then, if the
     * index is below the list size, it selects and plays that item. A locked item is released
     * again right after playSong, and the change is announced. An index at or beyond the list size
     * does nothing apart from the report.
     */
    public void playSongAt(int index)
    {
        String syncLog = "SyncAlarm setSong syncStreamData radioId " + (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() != null ? PlaybackController.getInstance().getRadioData().getRadioId() : "");

        // sync playback when any song has been changed
        PlaybackController.getInstance().reportStreamEnd(player != null ? (int) player.getDuration() / 1000 : Integer.parseInt(PlaybackController.getInstance().getCurrent().getDuration()), getTrialPlayed(), PlaybackController.getInstance().getStreamId());

        if (PlaybackController.getInstance().getContentList().size() > index)
        {
            PlaybackController.getInstance().selectIndex(index);
            playSong();

            if (AppUtils.isLocked(PlaybackController.getInstance().getContentList().get(index)))
            {
                if (player != null)
                {
                    player.release();
                    broadcastSongChanged();
                }
            }
        }
    }

    @Override
    public void onRemainingTime(long milliSecond)
    {

    }

    /**
     * Creates the player with this service as its listener, and also sets localBroadcastManager,
     * which every broadcast method depends on.
     */
    public void initPlayer()
    {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        player = PlayerManager.create(AppController.getInstance(), null);
        player.setListener(this);
    }

    /**
     * Plays an ad address: releases the current player, announces adPlaying, then plays. Errors
     * while starting are logged, and nothing happens when there is no player.
     */
    public void playUrl(String url)
    {
        if (player != null)
        {
            player.release();
            broadcastAdPlaying();

            try
            {
                if (player != null)
                    player.play(url);
            }

            catch (Exception e)
            {
                AppUtils.logError(e, AppController.getInstance());
            }
        }
    }

    @Override
    public void onPaused()
    {
        showPaused();
    }

    @Override
    public void onPlaying()
    {
        showPlaying();
    }

    @Override
    public void onBuffering()
    {
        // Buffering reuses the loading event, so listeners and isMusicPlaying treat the item as
        // not playing until onPlaying.
        broadcastSongLoading();
    }

    /**
     * Resumes through requestAudioFocus only a paused item that is partway through, such as
     * position 40000 of 200000 ms. At position 0, at the end, while playing, or with no player,
     * playSong reloads the current item instead.
     */
    public void resumePlayback()
    {
        if (player != null && !player.isPlaying() && player.getPosition() > 0 && player.getPosition() != player.getDuration())
            requestAudioFocus();

        else
            playSong();
    }

    /**
     * Sends whichever state matches the player, so the notification and listeners can be brought
     * back in sync.
     */
    public void showPlaybackState()
    {
        if (player != null && player.isPlaying())
            showPlaying();

        else
            showPaused();
    }

    /**
     * Takes the notification down; PlaybackController.release() then stops the player and the
     * service.
     */
    public void stop()
    {
        releaseNotification();
    }

    /**
     * Cancels the notification after 500 ms, fetching a manager if none is stored, and then clears
     * the manager reference. Until a build method sets the manager again, updateNotification will
     * not repost. The stored notification object is cleared only in the first branch.
     */
    public void releaseNotification()
    {
        new Handler().postDelayed(() -> {
            if (notification != null && notificationManager != null)
            {
                notificationManager.cancel(NOTIFICATION_ID);
                notification = null;
            }

            else
            {
                notificationManager = (NotificationManager) AppController.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

                if (notificationManager != null)
                    notificationManager.cancel(NOTIFICATION_ID);
            }

            notificationManager = null;

        }, 500);
    }

    /**
     * Next-item entry point for the player, the session and the UI; it does nothing on a missing
     * or empty queue. Radio first updates its running time. Without shuffle, it announces
     * completion and steps by repeat mode: 0 uses playNextOrAd, 2 wraps with playNextSong, 1
     * replays, and other modes do nothing. With shuffle, it calls skipByMode going forward. At the
     * end it reloads the notification with a Pause button.
     */
    public void playNext()
    {
        if (PlaybackController.getInstance() != null && PlaybackController.getInstance().getContentList() != null && PlaybackController.getInstance().getContentList().size() > 0)
        {
            if (PlaybackController.getInstance().isRadio())
                syncPlaybackPosition();

            if (!PlaybackController.getInstance().isShuffle())
            {
                broadcastSongCompleted();

                switch (PlaybackController.getInstance().getRepeatMode())
                {
                    case 0:
                        playNextOrAd();
                        break;

                    // Reached only for modes other than 0, 1 and 2, which leave playback as it is.
                    default:
                        break;

                    case 2:
                        playNextSong();
                        break;

                    case 1:
                        playSong();
                        break;
                }
            }

            else
            {
                forward = true;
                skipByMode();
            }

            loadArtwork(AppUtils.isSdkAtLeast(21) ? createAction(android.R.drawable.ic_media_pause, "Pause", "ua.alrarel.music.player.pause") : null);
        }
    }

    /**
     * Mirror of playNext, without the radio time update or the completion broadcast. Mode 0 stops
     * at the first item, 2 wraps to the last, 1 replays, and shuffle steps backward through
     * skipByMode.
     */
    public void playPrevious()
    {
        if (PlaybackController.getInstance() != null && PlaybackController.getInstance().getContentList() != null && PlaybackController.getInstance().getContentList().size() > 0)
        {
            if (!PlaybackController.getInstance().isShuffle())
            {
                switch (PlaybackController.getInstance().getRepeatMode())
                {
                    case 0:
                        playPreviousOrStop();
                        break;

                    default:
                        break;

                    case 2:
                        playPreviousSong();
                        break;

                    case 1:
                        playSong();
                        break;
                }
            }

            else
            {
                forward = false;
                skipByMode();
            }

            loadArtwork(AppUtils.isSdkAtLeast(21) ? createAction(android.R.drawable.ic_media_pause, "Pause", "ua.alrarel.music.player.pause") : null);
        }
    }

    /**
     * true resumes through resumePlayback. false pauses only if playing but always shows the
     * paused state, so the notification and listeners update even when playback is already paused.
     */
    public void togglePlayback(boolean status)
    {
        if (status)
            resumePlayback();

        else
        {
            if (player != null && player.isPlaying())
                player.pause();

            showPaused();
        }
    }

    /**
     * Public play entry point: makes sure a player exists, then reloadSong releases it and loads
     * the current queue item.
     */
    public void playSong()
    {
        if (player == null) // player not created yet or already released
            initPlayer();

        reloadSong();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    @Override
    public void unbindService(ServiceConnection conn)
    {
        super.unbindService(conn);
    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        return super.onUnbind(intent);
    }

    /**
     * Gets the audio manager and registers the receiver for this service's own events. On SDK 21+,
     * it creates the media session and player if none exist yet. On Android O and later, it starts
     * building a notification with a Play button through loadArtwork.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.music");
        localBroadcastManager.registerReceiver(actionReceiver, intentFilter);

        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.LOLLIPOP) && sessionManager == null)
            initMediaSession();

        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O))
        {
            Notification.Action playAction = createAction(android.R.drawable.ic_media_play, "Play", "ua.alrarel.music.player.play");
            loadArtwork(playAction);
        }
    }

    /**
     * Creates the player, the media session, and a MediaController on the session's own token, so
     * the transport controls sent by handleIntent come back into the callback below.
     * sessionManager marks that this has run, since onCreate and onStartCommand check it for null.
     */
    private void initMediaSession()
    {
        initPlayer();

        sessionManager = (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        mediaSession = new MediaSession(AppController.getInstance(), "simple player session");
        mediaController = new MediaController(AppController.getInstance(), mediaSession.getSessionToken());

        mediaSession.setCallback(new MediaSession.Callback()
        {
            @Override
            public void onFastForward()
            {
                super.onFastForward();
            }

            @Override
            public void onPause()
            {
                super.onPause();

                // Pause is ignored while a radio ad plays. Pause and play each act only when
                // isMusicPlaying says the opposite state, so a repeated tap does not toggle twice.
                if (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().isAdPlaying())
                    return;

                if (isMusicPlaying())
                    togglePlayback(false);
            }

            @Override
            public void onPlay()
            {
                super.onPlay();

                if (!isMusicPlaying())
                    togglePlayback(true);
            }

            @Override
            public void onRewind()
            {
                super.onRewind();
            }

            @Override
            public void onSeekTo(long pos)
            {
                super.onSeekTo(pos);
            }

            @Override
            public void onSetRating(Rating rating)
            {
                super.onSetRating(rating);
            }

            @Override
            public void onSkipToNext()
            {
                super.onSkipToNext();

                playNext();
            }

            @Override
            public void onSkipToPrevious()
            {
                super.onSkipToPrevious();

                playPrevious();
            }

            @Override
            public void onStop()
            {
                // Stop removes the notification and stops this service.
                super.onStop();
                notificationManager.cancel(NOTIFICATION_ID);

                Intent intent = new Intent(AppController.getInstance(), MusicServiceExoNotification.class);
                stopService(intent);
            }
        });
    }

    /**
     * Reloads the notification with a Pause button on SDK 21+. Below that, no button is passed,
     * and the RemoteViews path does not use one.
     */
    private void refreshNotification()
    {
        loadArtwork(AppUtils.isSdkAtLeast(21) ? createAction(android.R.drawable.ic_media_pause, "Pause", "ua.alrarel.music.player.pause") : null);
    }

    /**
     * Loads the current item. It resets the stream id to "1", cancels any pending cache download,
     * and clears the previous key. Music with a local file plays through playSongFile; radio, and
     * music without a local copy, go to fetchStreamUrl. Exceptions, SecurityException included,
     * are logged and leave the player idle.
     */
    private void loadSong()
    {
        PlaybackController.getInstance().setStreamId("1");

        try
        {
            String filePath = null;

            cancelPendingRequest();
            encryptionKey = "";

            if (!PlaybackController.getInstance().isRadio())
            {
                filePath = getLocalPath();

                if (filePath != null && !filePath.trim().isEmpty())
                {
                    playSongFile(filePath);
                    return;
                }
            }

            fetchStreamUrl();
        }

        catch (SecurityException se)
        {
            AppUtils.logError(se, AppController.getInstance());
        }

        catch (Exception e)
        {
            AppUtils.logError(e, AppController.getInstance());
        }
    }

    /**
     * Handles starts from notification buttons. On SDK 21+, it creates the media session if none
     * exists, then forwards the intent's action to handleIntent. The return value is the default
     * start mode from Service.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (AppUtils.isSdkAtLeast(21))
        {
            if (sessionManager == null)
                initMediaSession();

            handleIntent(intent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Saves the controller state, releases and drops the player, unregisters the receiver,
     * releases the session, and clears the radio time before the framework's own teardown.
     */
    @Override
    public void onDestroy()
    {
        PlaybackController.getInstance().saveState(false);

        if (player != null)
        {
            // The player is released whether playing or paused, and the reference is dropped.
            player.release();

            player = null;
        }

        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(actionReceiver);

        if (mediaSession != null)
        {
            mediaSession.release();
            mediaSession = null;
        }

        timeOffset = 0;
        super.onDestroy();
    }

    /**
     * Called when the app's task is removed. It cancels the cache download and reports the end of
     * a playing radio ad or of the current stream. It clears the radio time, records app_destroyed
     * in preferences and refreshes the widget. Finally, it removes the notification after its
     * delay, resets the controller and detaches this service from it.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);

        cancelPendingRequest();

        if (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().isAdPlaying())
        {
            PlaybackController.getInstance().reportAdEnd((int) PlaybackController.getInstance().getService().getPlayer().getDuration());
            PlaybackController.getInstance().setAdPlaying(false);
        }

        else if (PlaybackController.getInstance().getService() != null) // report end to server when service is killed on playback
        {
            String syncLog = "SyncAlarm onTaskRemoved syncStreamData radioId " + (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() != null ? PlaybackController.getInstance().getRadioData().getRadioId() : "");
            PlaybackController.getInstance().reportStreamEnd(player != null ? (int) player.getDuration() / 1000 : Integer.parseInt(PlaybackController.getInstance().getCurrent().getDuration()), getTrialPlayed(), PlaybackController.getInstance().getStreamId());
        }

        timeOffset = 0;
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("app_destroyed", true);

        AppController.getInstance().updateWidget();
        releaseNotification();
        PlaybackController.getInstance().reset();
        PlaybackController.getInstance().setService(null);
    }

    /**
     * Local binder; getService returns this service instance, so bound clients call its public
     * methods directly.
     */
    public class MusicBinder extends Binder
    {
        public MusicServiceExoNotification getService()
        {
            return MusicServiceExoNotification.this;
        }
    }
}
