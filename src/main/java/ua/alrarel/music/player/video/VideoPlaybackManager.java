/*
 * Holds the video playlist, the current index, item and id, the play id, lyrics URL and the
 * running VideoService as one process-wide singleton that VideoService reads and writes.
 * VideoService asks it for the current content id when requesting a stream and stores the returned
 * play id and lyrics URL back here. sendStreamEndReport turns the service's playback counter into
 * an end-of-stream request to the backend, and saveState writes the list and index through
 * CacheHelper and AppPreferences. release() stops the service and nulls the playlist, so
 * getPlaylist returns null until setPlaylist is called again.
 */
package ua.alrarel.music.player.video;

import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.network.ApiCallback;
import app.network.ApiClient;
import app.cache.CacheHelper;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.ContentStream;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.SyncBean;
import ua.alrarel.music.models.request.StreamDataRequestBean;

/** VideoPlaybackManager handles the playback of the video. */
public class VideoPlaybackManager {
  private static VideoPlaybackManager instance;
  private ArrayList<ContentBean> contentList = new ArrayList<>();
  /**
   * Position in contentList of currentContent; setCurrentIndex, resetPlaylistToCurrent, removeAt
   * and release keep it in step with the list.
   */
  private int currentIndex;
  private String currentContentId;
  private ContentBean currentContent;
  private Intent intent;
  private VideoService videoService;
  private String lyricsUrl = null;
  private String playId;

  public String getPlayId() {
    return playId;
  }

  public void setPlayId(String playId) {
    this.playId = playId;
  }

  public void setIntent(Intent intent) {
    this.intent = intent;
  }

  public Intent getIntent() {
    return intent;
  }

  /**
   * Lazily creates the single instance; synchronized so two first callers on different threads
   * cannot each build one.
   */
  public static synchronized VideoPlaybackManager getInstance() {
    if (instance == null) {
      instance = new VideoPlaybackManager();
    }
    return instance;
  }

  public void setCurrentIndex(int currentIndex) {
    // A null or empty list, or an index at or past the size, is ignored, so index, content and id
    // all keep their old values together.
    if (contentList != null && !contentList.isEmpty())
      if (currentIndex < contentList.size()) {
        this.currentContent = contentList.get(currentIndex);
        this.currentContentId = currentContent.getPrimaryId();
        this.currentIndex = currentIndex;
      }
  }

  /**
   * Builds one ContentStream from the current content, the stored pack, language and user prefs
   * and playbackCounter as the played amount, then enqueues an "app_end_stream" request; the
   * response only goes to the base callback. Nothing is sent when the counter is zero or below or
   * when inVideoBound is false, so repeated calls after a reset to 0 are harmless.
   */
  public void sendStreamEndReport(int end_stream_time, int playbackCounter) {
    if (playbackCounter <= 0) return;
    if (!VideoPlaybackManager.getInstance().isInVideoBound()) return;
    List<ContentStream> contentStreams = new ArrayList<>(1);
    ContentStream contentStream = new ContentStream(
        VideoPlaybackManager.getInstance().getCurrentContentId(),
        VideoPlaybackManager.getInstance().getCurrentContent().getContentType(),
        AppUtils.getDefaultCount(),
        "0",
        AppPreferences.getInstance(AppController.getInstance()).getString("packId", new String[0]),
        AppPreferences.getInstance(AppController.getInstance()).getString("packType", new String[0]),
        String.valueOf(playbackCounter),
        VideoPlaybackManager.getInstance().getCurrentContent().getPlaylistId(),
        "",
        System.currentTimeMillis() / 1000,
        VideoPlaybackManager.getInstance().getPlayId(),
        AppPreferences.getInstance(AppController.getInstance()).getString("langId", new String[0]),
        "1");

    contentStreams.add(contentStream);
    Type type = new TypeToken<List<ContentStream>>() {}.getType();
    new Gson().toJson(contentStreams, type);
    StreamDataRequestBean adData =
        new StreamDataRequestBean(
            "app_end_stream",
            AppPreferences.getInstance(AppController.getInstance()).getString("appKey", new String[0]),
            AppPreferences.getInstance(AppController.getInstance()).getString("userId", new String[0]),
            AppPreferences.getInstance(AppController.getInstance()).getString("langId", new String[0]),
            AppPreferences.getInstance(AppController.getInstance()).getString("msisdn", new String[0]),
            "1",
            "0",
            contentStreams);

    ApiClient.createService(AppController.getInstance(), false, false, false)
            .endStream(54,  adData)
            .enqueue(
                    new ApiCallback<SyncBean>() {
                      @Override
                      public void onSuccess(retrofit2.Response<SyncBean> response) {
                        super.onSuccess(response);
                      }
                    });
  }

  public void setCurrentContentId(String currentContentId) {
    this.currentContentId = currentContentId;
  }

  public void addToPlaylist(ArrayList<ContentBean> list) {
    // Content is refused with a toast only when the subscription is inactive, the stored status is
    // neither "5" nor "9", and the first item has no usable preview URL; otherwise the items are
    // appended and cached.
    if (!AppUtils.isSubscriptionActive()
            && !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus", new String[0]).equals("5")
            && !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus", new String[0]).equals("9")
            && (list.get(0).getPreviewURL() == null || list.get(0).getPreviewURL().trim().isEmpty())) {
      Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
    } else {
      contentList.addAll(list);
      CacheHelper.saveContent(list);
    }
  }

  public void setCurrentContent(ContentBean currentContent) {
    this.currentContent = currentContent;
  }

  public void setService(VideoService videoService) {
    this.videoService = videoService;
  }

  /**
   * With false, a non-empty playlist and the current index ("songPos") are persisted; with true,
   * only the inVideoBound flag is set to true. No path here writes it back to false.
   */
  public void saveState(boolean toNotify) {
    if (!toNotify) {
      if (contentList != null && !contentList.isEmpty()) {
        CacheHelper.saveContent(contentList);
        AppPreferences.getInstance(AppController.getInstance()).putInt("songPos", currentIndex);
      }
    } else {
      AppPreferences.getInstance(AppController.getInstance()).putBoolean("inVideoBound", toNotify);
    }
  }

  /**
   * Leaves the list holding just currentContent at index 0; ArrayList.add returns true, so the
   * result is always true.
   */
  public boolean resetPlaylistToCurrent() {
    contentList.clear();
    currentIndex = 0;
    return contentList.add(currentContent);
  }

  public ContentBean getCurrentContent() {
    return currentContent;
  }

  public void setLyricsUrl(String lyricsUrl) {
    this.lyricsUrl = lyricsUrl;
  }

  /**
   * A null or empty argument leaves the current list untouched; otherwise the list is replaced by
   * a fresh copy, and a single trailing null entry, if present, is dropped.
   */
  public void setPlaylist(ArrayList<ContentBean> playlist) {
    if (playlist != null && playlist.size() > 0) {
      contentList = new ArrayList<>();
      contentList.addAll(playlist);
      if (contentList.get(contentList.size() - 1) == null)
        contentList.remove(contentList.size() - 1);
    }
  }

  public String getCurrentContentId() {
    return currentContentId;
  }

  public String getLyricsUrl() {
    return lyricsUrl;
  }

  public List<ContentBean> getPlaylist() {
    // Callers get a read-only view, not a copy, so later changes here show through it; after
    // release() this returns null.
    return contentList == null ? null : Collections.unmodifiableList(contentList);
  }

  public int getCurrentIndex() {
    return currentIndex;
  }

  /**
   * Removes the item at index from the playlist, keeping currentIndex on the same item when an
   * earlier one is removed.
   */
  public boolean removeAt(int index) {
    // Example: list [A, B, C] with currentIndex 2 (C); removeAt(0) leaves [B, C] and index 1,
    // still C. When index equals currentIndex the index stays, so it now names the item that moved
    // into that slot.
    contentList.remove(index);
    if (index < currentIndex) currentIndex = currentIndex - 1;
    return true;
  }

  public VideoService getService() {
    return videoService;
  }

  public boolean isInVideoBound() {
    return AppPreferences.getInstance(AppController.getInstance())
        .getBoolean("inVideoBound", new boolean[] {false});
  }

  /** Stops the video service and clears the playlist. */
  public void release() {
    // Completion is reported first, while currentContent is still set, since the report and
    // broadcast read it.
    if (videoService != null) {
      videoService.stopAndReportCompletion();
      // A playing video is paused through the focus path with resume-on-focus cleared, so a later
      // ready state does not restart it.
      if (videoService.isPlaying()) {
        videoService.setResumeOnFocus(false);
        videoService.startPlaybackWithFocus(false);
      }
      if (videoService.getPlayer() != null) videoService.getPlayer().stop(true);
      videoService.stopSelf();
      videoService.stopForeground(true);
    }

    // Nulling the list makes getPlaylist return null, which fetchStream's success handler checks
    // before starting playback.
    contentList = null;
    currentIndex = 0;
    currentContentId = null;
    currentContent = null;
  }
}
