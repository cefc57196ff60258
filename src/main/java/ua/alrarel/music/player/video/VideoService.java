/*
 * Plays the current VideoPlaybackManager item through an ExoPlayer, turning player events and a
 * once-per-second progress tick into local broadcasts and a widget refresh. startStreaming asks
 * the backend for a stream URL for the current content id; a subscribed response stores the play
 * id and prepares the player, and any other response opens the subscription screen. While playing,
 * each tick adds one to playbackCounter; stopAndReportCompletion hands that counter to
 * VideoPlaybackManager.sendStreamEndReport and resets it, so each report covers time since the
 * previous one. An ended state or a player error with more than one item moves on with playNext,
 * wrapping to the first item.
 */
package ua.alrarel.music.player.video;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import app.analytics.AnalyticsManager;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.prefs.PreferenceKeys;
import app.dialogs.AppUtils;

import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.VideoStreamBean;

/**
 * Bound service that owns the player. It reports state as local broadcasts with action
 * "ua.alrarel.music.video", naming the event in the "ua.alrarel.music.video.actions" extra, and
 * keeps a notification showing while a video is loaded.
 */
public class VideoService extends Service implements Player.EventListener, VideoListener {
  /** Local binder interface for {@link VideoService} */
  public class LocalBinder extends Binder {
    /**
     * Lets a bound client reach this exact service instance and call its public methods directly.
     */
    public VideoService getService() {
      return VideoService.this;
    }
  }

  private final IBinder binder = new LocalBinder();
  /**
   * Created on the thread that constructs the service, so the progress runnable and its broadcasts
   * run on that thread's looper.
   */
  private Handler handler = new Handler();
  private SimpleExoPlayer player;
  private MediaSource mediaSource;
  private NotificationManager notificationManager;
  private Notification notification;
  /**
   * The same id is used by startForeground, notify and cancel, so all of them act on one
   * notification.
   */
  private int notificationId = 1111;
  private ProgressUpdater progressUpdater;
  private LocalBroadcastManager localBroadcastManager;
  private Intent broadcastIntent;
  private String accessLevel;
  private RemoteViews notificationViews;
  private boolean resumeOnFocus;
  private boolean fullScreen;
  /**
   * Incremented once per one-second tick while isPlaying() is true, so it approximates seconds
   * watched since the last report.
   */
  private int playbackCounter = 0;

  /**
   * Shared map reused by each stream response; its three keys are overwritten every time rather
   * than cleared.
   */
  HashMap<String, String> eventParams = new HashMap<>();

  @Override
  public IBinder onBind(Intent intent) {
    return binder;
  }

  @Override
  public boolean onUnbind(Intent intent) {
    return super.onUnbind(intent);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    if (progressUpdater == null) {
      progressUpdater = new ProgressUpdater();
    }
    // Listeners are registered right after building, which also starts the progress loop for the
    // whole life of the service.
    player = new SimpleExoPlayer.Builder(AppController.getInstance()).build();
    registerPlayerListeners();
  }

  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public void setPlaybackCounter(int playbackCounter) {
    this.playbackCounter = playbackCounter;
  }

  public int getPlaybackCounter() {
    return playbackCounter;
  }

  public void startStreaming(boolean autoPlay) {
    fetchStream(autoPlay);
  }

  private void fetchStream(final boolean autoPlay) {
    // Set to "0" before every request; the same value later chooses content_url over preview_url
    // in the success handler.
    accessLevel = "0";

    // Reports and resets the counter built up so far and broadcasts completion before the new
    // stream is requested.
    stopAndReportCompletion();
    ApiClient.createService(AppController.getInstance(), false, false, false)
        .streamVideo(
            19,
            "stream_video",
            AppPreferences.getInstance(AppController.getInstance()).getString("appKey", new String[0]),
            AppPreferences.getInstance(AppController.getInstance()).getString("userId", new String[0]),
            "1",
            AppPreferences.getInstance(AppController.getInstance()).getString("sessionId", new String[0]),
            AppPreferences.getInstance(AppController.getInstance()).getString("langId", new String[] {"1"}),
            "2",
            VideoPlaybackManager.getInstance().getCurrentContentId(),
            accessLevel,
            AppPreferences.getInstance(AppController.getInstance()).getString("msisdn", new String[0]),
            AppPreferences.getInstance(AppController.getInstance()).getString("userName", new String[0]),
            "high")
        .enqueue(
            new ApiCallback<VideoStreamBean>() {
              @Override
              public void checkHeaderTag(retrofit2.Response<VideoStreamBean> mHeaders) {
                super.checkHeaderTag(mHeaders);
              }

            @Override
              public void onSuccess(final retrofit2.Response<VideoStreamBean> response) {
                super.onSuccess(response);
                // The subscription status is stored from every response, before the branch decides
                // whether to play.
                AppUtils.setSubscriptionStatus(response.body().getSubs_state());
                if (AppUtils.isSubscribedStatus(response.body().getSubs_state())) {
                  HashMap<String, String> params = new HashMap<>();

                  eventParams.put("content_name", VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
                  eventParams.put("content_id", VideoPlaybackManager.getInstance().getCurrentContentId());
                  eventParams.put("content_type", "Video");
                  AnalyticsManager.getInstance().logEvent("stream_paid", eventParams);

                  params.put("content_name", VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
                  params.put("content_id", VideoPlaybackManager.getInstance().getCurrentContentId());
                  AnalyticsManager.getInstance().logEvent("video_opened", params);

                  // Analytics are logged first; playback is then skipped when the playlist is null
                  // or empty, such as after release().
                  if (VideoPlaybackManager.getInstance() == null
                      || VideoPlaybackManager.getInstance().getPlaylist() == null
                      || VideoPlaybackManager.getInstance().getPlaylist().isEmpty()) return;

                  VideoPlaybackManager.getInstance().setLyricsUrl(response.body().getLyricsUrl());
                  VideoPlaybackManager.getInstance().setPlayId(response.body().getPlayId());
                  // Set before prepare in playUrl, so the player starts on its own once ready only
                  // when autoPlay is true.
                  player.setPlayWhenReady(autoPlay);
                  playUrl(accessLevel.equals("0") ? response.body().getContent_url() : response.body().getPreview_url());
                } else {
                  eventParams.put("content_name", VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
                  eventParams.put("content_id", VideoPlaybackManager.getInstance().getCurrentContentId());
                  eventParams.put("content_type", "Video");
                  AnalyticsManager.getInstance().logEvent("stream_unpaid", eventParams);

                  // An unsubscribed response still posts the notification, clears the play id and
                  // lyrics URL, and opens the subscription screen instead of playing.
                  showNotification();
                  VideoPlaybackManager.getInstance().setLyricsUrl(null);
                  VideoPlaybackManager.getInstance().setPlayId(null);
                  AppController.getInstance().startActivity(AppUtils.createSubscriptionIntent(null, true));
                }
              }
            });
  }

  private void showNotification() {
    // Builds the custom view, creates the channel on Android O and later, and puts the service in
    // the foreground before the thumbnail arrives; the image is filled in asynchronously.
    if (VideoPlaybackManager.getInstance().getCurrentContent() == null) return;
    String NOTIFICATION_CHANNEL_ID = getString(R.string.app_name);
    notificationViews = new RemoteViews(AppController.getInstance().getPackageName(), R.layout.custom_video_notification);
    setClickIntents(notificationViews);
    notificationViews.setTextViewText(R.id.textSongName, VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
    notificationViews.setTextViewText(R.id.textArtistName, VideoPlaybackManager.getInstance().getCurrentContent().getArtistName());

    Notification.Builder notificationBuilder = new Notification.Builder(AppController.getInstance())
        .setSmallIcon(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? R.mipmap.ic_notification
            : R.mipmap.ic_launcher);

    notificationBuilder.setContent(notificationViews);
    notificationBuilder.setContentTitle(VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
    notificationManager = (NotificationManager) AppController.getInstance().getSystemService(NOTIFICATION_SERVICE);

    if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
      int importance = NotificationManager.IMPORTANCE_DEFAULT;
      NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.app_name), importance);
      notificationChannel.setSound(null, new AudioAttributes.Builder()
          .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
          .setUsage(AudioAttributes.USAGE_NOTIFICATION)
          .build());
      notificationChannel.setLightColor(Color.RED);
      notificationChannel.setShowBadge(true);
      notificationChannel.enableVibration(false);
      notificationChannel.setBypassDnd(true);
      notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
      notificationManager.createNotificationChannel(notificationChannel);
      notificationBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
    }

    notification = notificationBuilder.build();
    // Assignment replaces every other flag; sendPausedBroadcast and sendPlayingBroadcast later
    // switch this value.
    notification.flags = Notification.FLAG_ONGOING_EVENT;

    startForeground(notificationId, notification);

    try {
      RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplication()).asBitmap();
      requestBuilder.load(VideoPlaybackManager.getInstance().getCurrentContent().getImageUrlThumbnail());
      requestBuilder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
      // Requests the thumbnail decoded to 200 by 200 pixels, with no disk cache.
      requestBuilder.into(new SimpleTarget<Bitmap>(200, 200) {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
          // The notification field may already be null if cancelNotification ran before the image
          // finished loading.
          if (notification != null) {
            if (!resource.isRecycled()) {
              notification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, resource);
            } else {
              notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_video);
            }
            updateNotification(notification);
          }
        }

        @Override
        public void onLoadFailed(Drawable placeholder) {
          super.onLoadFailed(placeholder);
          if (notification != null) {
            if (notification.contentView != null) {
              notification.contentView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_video);
            }
          }
        }
      });
    } catch (Exception e) {
      AppUtils.logError(e, AppController.getInstance());
    }
  }

  private void updateNotification(Notification notification) {
    // Posts only while inVideoBound is stored as true and a manager has been obtained;
    // cancelNotification nulls the manager, turning this into a no-op until showNotification runs
    // again.
    if (VideoPlaybackManager.getInstance().isInVideoBound() && notification != null) {
      if (notificationManager != null) {
        notificationManager.notify(notificationId, notification);
      }
    }
  }

  /**
   * All four views share one PendingIntent to VideoNotificationBroadcast whose action matches the
   * one it checks; with request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse that
   * PendingIntent.
   */
  public void setClickIntents(RemoteViews views) {
    Intent buttonIntent = new Intent(getApplicationContext(), VideoNotificationBroadcast.class);
    buttonIntent.setAction("ua.alrarel.music.player.videoPlayer");
    PendingIntent clickContentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    views.setOnClickPendingIntent(R.id.imageViewAlbumArt, clickContentIntent);
    views.setOnClickPendingIntent(R.id.textSongName, clickContentIntent);
    views.setOnClickPendingIntent(R.id.ll_main_layout, clickContentIntent);
    views.setOnClickPendingIntent(R.id.textArtistName, clickContentIntent);
  }

  public boolean isPlaying() {
    // state 3 is the ready state
    return player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
  }

  private void playUrl(String url) {
    // Loading and changed broadcasts go out before the player is reset, so listeners see the new
    // id right away.
    sendLoadingBroadcast();
    sendVideoChangedBroadcast();

    player.stop(true);
    DefaultDataSourceFactory dataSourceFactory =
        new DefaultDataSourceFactory(AppController.getInstance(), Util.getUserAgent(AppController.getInstance(),
            AppController.getInstance().getPackageName()));

    // URLs containing ".m3u8" are treated as HLS; any other URL is played as a progressive file.
    if (url.contains(".m3u8")) {
      mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
    } else {
      mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
    }
    // Position is reset to the start while existing player state is kept.
    player.prepare(mediaSource, true, false);
    showNotification();
  }

  private void registerPlayerListeners() {
    player.addListener(this);
    player.addVideoListener(this);
    scheduleProgressUpdate();
  }

  /**
   * Each run sends one duration broadcast and schedules the next run one second later; if the
   * broadcast throws, no next run is posted and the loop stops.
   */
  private void updateProgress() {
    if (player != null) {
      try {
        sendDurationBroadcast();
        handler.postDelayed(progressUpdater, 1000);
      } catch (Exception e) {
        AppUtils.logError(e, AppController.getInstance());
      }
    }
  }

  private void scheduleProgressUpdate() {
    // Clearing pending callbacks first ensures only one progress loop runs at a time.
    handler.removeCallbacks(progressUpdater);
    handler.postDelayed(progressUpdater, 0);
  }

  @Override
  public void onSeekProcessed() {}

  @Override
  public void onRenderedFirstFrame() {}

  @Override
  public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}

  @Override
  public void onLoadingChanged(boolean isLoading) {
    if (isLoading) {
      sendLoadingBroadcast();
    }
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean playError) {
    // Any shuffle-mode change reports the accumulated counter and broadcasts completion.
    stopAndReportCompletion();
  }

  public void cancelNotification() {
    // Runs 500 ms later; if this service never built a notification, a fresh manager is fetched so
    // the id can still be cancelled. The manager is nulled afterwards in both cases.
    new Handler()
        .postDelayed(
            () -> {
              if (notification != null && notificationManager != null) {
                notificationManager.cancel(notificationId);
                notification = null;
              } else {
                notificationManager =
                    (NotificationManager) AppController.getInstance().getSystemService(NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                  notificationManager.cancel(notificationId);
                }
              }

              notificationManager = null;
            },
            500);
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int state) {
    // playback states: 1 idle, 2 buffering, 3 ready, 4 ended
    switch (state) {
      case 2:
        sendLoadingBroadcast();
        break;
      case 1:
        break;
      case 4:
        stopAndReportCompletion();
        playNext();
        break;
      case 3:
        if (playWhenReady) sendPlayingBroadcast();
        else {
          sendPausedBroadcast();
          if (resumeOnFocus) {
            startPlaybackWithFocus(true);
            resumeOnFocus = false;
          }
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {}

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

  }

  @Override
  public void onPlayerError(ExoPlaybackException error) {
    // With two or more items the error skips to the next item; with one or none the player is
    // reset and completion reported. The toast appears in both cases.
    if (VideoPlaybackManager.getInstance().getPlaylist() != null
        && !VideoPlaybackManager.getInstance().getPlaylist().isEmpty()
        && VideoPlaybackManager.getInstance().getPlaylist().size() > 1) {
      playNext();
    } else {
      player.stop(true);
      stopAndReportCompletion();
    }
    Toast.makeText(AppController.getInstance(), getString(R.string.play_error), Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onRepeatModeChanged(int reason) {

  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    super.onTaskRemoved(rootIntent);
    if (VideoPlaybackManager.getInstance().getService() != null) {
      // The duration argument falls back to parsing the item's duration only when the player is
      // null; the counter is reset after the report.
      VideoPlaybackManager.getInstance()
          .sendStreamEndReport(
              (int) (player != null ? (player.getDuration() / 1000) : Integer.parseInt(VideoPlaybackManager.getInstance().getCurrentContent().getDuration())),
              getPlaybackCounter());

      VideoPlaybackManager.getInstance().getService().setPlaybackCounter(0);
    }
    // Written before updateWidget runs, so the refresh can see it.
    AppPreferences.getInstance(AppController.getInstance()).putBoolean("app_destroyed", true);
    AppController.getInstance().updateWidget();

    // Notification cancel, release and dropping the service reference come last, after the report
    // has read the current content.
    cancelNotification();
    VideoPlaybackManager.getInstance().release();
    VideoPlaybackManager.getInstance().setService(null);
  }

  @Override
  public void onDestroy() {
    // When inVideoBound is set, the playlist and index are saved and playback is paused through
    // the focus path before the progress loop is stopped.
    if (VideoPlaybackManager.getInstance().isInVideoBound()) {
      VideoPlaybackManager.getInstance().saveState(false);
      if (VideoPlaybackManager.getInstance().getService() != null) {
        VideoPlaybackManager.getInstance().getService().startPlaybackWithFocus(false);
      }
    }
    handler.removeCallbacks(progressUpdater);
    super.onDestroy();
  }

  /** Internal {@link Runnable} that periodically publishes the playback progress. */
  private class ProgressUpdater implements Runnable {
    @Override
    public void run() {
      updateProgress();
    }
  }

  /**
   * Hands the player to the app settings object, which is also the focus listener, then requests
   * music focus. On a grant a ready player just has playWhenReady set; otherwise the stream is
   * fetched again. A denied request changes nothing.
   */
  public void startPlaybackWithFocus(boolean playOnReady) {
    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

    AppController.getInstance().getAppSettings().setPlayer(player);
    AppController.getInstance().getAppSettings().setActive(true);

    int res =
        audioManager.requestAudioFocus(
            AppController.getInstance().getAppSettings(),
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN);

    if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
      if (player != null && player.getPlaybackState() == Player.STATE_READY) {
        player.setPlayWhenReady(playOnReady);
      } else startStreaming(playOnReady);
    }
  }

  public void setResumeOnFocus(boolean isResume) {
    resumeOnFocus = isResume;
  }

  public void setFullScreen(boolean fullScreen) {
    this.fullScreen = fullScreen;
  }

  /** Takes the notification down; VideoPlaybackManager.release() then stops the player and the service. */
  public void stop() {
    cancelNotification();
  }

  public void stopAndReportCompletion() {
    // The first argument is the player duration in seconds, or the item's stored duration when
    // there is no player.
    VideoPlaybackManager.getInstance()
        .sendStreamEndReport(
            (int) (player != null ? (player.getDuration() / 1000) : Integer.parseInt(VideoPlaybackManager.getInstance().getCurrentContent().getDuration())),
            getPlaybackCounter());
    setPlaybackCounter(0);
    broadcastIntent = new Intent("ua.alrarel.music.video");
    broadcastIntent.putExtra("ua.alrarel.music.video.actions", "action.videoCompleted");
    broadcastIntent.putExtra("value.video.id", VideoPlaybackManager.getInstance().getCurrentContentId());
    localBroadcastManager.sendBroadcast(broadcastIntent);
  }

  public void playNext() {
    // Example: with 3 items at index 2, (2 + 1) % 3 = 0, so playback wraps to the first item.
    VideoPlaybackManager.getInstance().setCurrentIndex((VideoPlaybackManager.getInstance().getCurrentIndex() + 1) % VideoPlaybackManager.getInstance().getPlaylist().size());
    // A stored "next" flag makes this one advance load without autoplay and is then cleared, so
    // later advances autoplay again.
    if (AppPreferences.getInstance(AppController.getInstance()).getBoolean(PreferenceKeys.next, new boolean[0])) {
      startStreaming(false);
      AppPreferences.getInstance(AppController.getInstance()).putBoolean(PreferenceKeys.next, false);
    } else startStreaming(true);
  }

  public void playItemAt(int currentIndex) {
    // The previous item is reported and the counter reset even when the requested index turns out
    // to be out of range and nothing is played.
    VideoPlaybackManager.getInstance()
        .sendStreamEndReport(
            (int) (player != null ? (player.getDuration() / 1000) : Integer.parseInt(VideoPlaybackManager.getInstance().getCurrentContent().getDuration())),
            getPlaybackCounter());
    setPlaybackCounter(0);

    if (VideoPlaybackManager.getInstance().getPlaylist().size() > currentIndex) {
      VideoPlaybackManager.getInstance().setCurrentIndex(currentIndex);
      startStreaming(true);
    }
  }

  public void seekTo(int positionMs) {
    if (player != null) {
      player.seekTo(positionMs);
    }
  }

  private void sendVideoChangedBroadcast() {
    broadcastIntent = new Intent("ua.alrarel.music.video");
    broadcastIntent.putExtra("ua.alrarel.music.video.actions", "action.videoChanged");
    broadcastIntent.putExtra("value.video.id", VideoPlaybackManager.getInstance().getCurrentContentId());
    localBroadcastManager.sendBroadcast(broadcastIntent);
    // Every item change also refreshes the widget.
    AppController.getInstance().updateWidget();
  }

  private void sendLoadingBroadcast() {
    broadcastIntent = new Intent("ua.alrarel.music.video");
    broadcastIntent.putExtra("ua.alrarel.music.video.actions", "action.videoLoading");

    localBroadcastManager.sendBroadcast(broadcastIntent);
  }

  private void sendPausedBroadcast() {
    // On Android N and later this leaves the foreground state and removes its notification; the
    // re-post below uses FLAG_ONLY_ALERT_ONCE in place of the ongoing flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
    if (notification != null && notificationManager != null) {
      notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
      updateNotification(notification);
    }

    broadcastIntent = new Intent("ua.alrarel.music.video");
    broadcastIntent.putExtra("ua.alrarel.music.video.actions", "action.videoPaused");
    localBroadcastManager.sendBroadcast(broadcastIntent);
    AppController.getInstance().updateWidget();
  }

  private void sendPlayingBroadcast() {
    if (notification != null && notificationManager != null) {
      // Restores the ongoing flag set in showNotification when playback resumes.
      notification.flags = Notification.FLAG_ONGOING_EVENT;
      updateNotification(notification);
    }
    broadcastIntent = new Intent("ua.alrarel.music.video");
    broadcastIntent.putExtra("ua.alrarel.music.video.actions", "action.videoPlaying");
    localBroadcastManager.sendBroadcast(broadcastIntent);
    AppController.getInstance().updateWidget();
  }

  private void sendDurationBroadcast() {
    if (isPlaying()) {
      // Only ticks with the player ready and set to play send a playing broadcast and count toward
      // playbackCounter; duration data is broadcast on every tick.
      sendPlayingBroadcast();
      playbackCounter++;

      String counterLabel = "video " + playbackCounter;
    }
    broadcastIntent = new Intent("ua.alrarel.music.video");
    broadcastIntent.putExtra("ua.alrarel.music.video.actions", "action.videoDuration");
    // Total, buffered and current values are the player's millisecond figures; only the remaining
    // time is converted to seconds and formatted.
    broadcastIntent.putExtra("value.videoTotalDuration", player.getDuration());
    broadcastIntent.putExtra("value.videoBufferDuration", player.getBufferedPosition());
    broadcastIntent.putExtra("value.videoCurrentDuration", player.getCurrentPosition());

    broadcastIntent.putExtra(
        "value.videoRemainingDuration",
        formatDuration((player.getDuration() - player.getCurrentPosition()) / 1000));

    localBroadcastManager.sendBroadcast(broadcastIntent);
  }

  /**
   * Receives seconds, as its caller divides by 1000. Example: 125 gives minutes 2 and seconds 5,
   * formatted "-02:05"; a negative input returns the zero-duration string.
   */
  private String formatDuration(long durationInMillis) {
    if (durationInMillis < 0) return getString(R.string.zero_duration);
    long minutes = durationInMillis / 60;
    String mins = minutes > 9 ? "-" + minutes : "-0" + minutes;
    long seconds = durationInMillis % 60;
    String secs = seconds > 9 ? "" + seconds : "0" + seconds;
    String duration = mins + ":" + secs;
    if (minutes < 0 || seconds < 0) duration = getString(R.string.zero_duration);
    return duration;
  }

  @Override
  public void onSurfaceSizeChanged(int width, int height) {

  }

  @Override
  public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    // Only automatic moves to the next window report completion; seeks and other discontinuities
    // do not.
    if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
      stopAndReportCompletion();
    }
  }
}
