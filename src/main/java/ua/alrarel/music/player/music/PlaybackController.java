/*
 * Singleton that holds the playback queue, its shuffle order, the repeat mode and current track,
 * ad and radio state, and a reference to the playback service. Queue edits (addContent,
 * appendContent, insertNext, removeAt, resetQueue) keep the shuffle list of queue indices in step
 * with contentList whenever shuffle is on, and selectIndex moves the current track. When a stream
 * or an ad ends, the end is sent to the server through ApiClient; a stream end is stored locally
 * through ContentStreamRepository when offline. saveState writes the queue to CacheHelper and the
 * position, repeat and shuffle settings to AppPreferences. Callers reach all of this shared state
 * through getInstance().
 */
package ua.alrarel.music.player.music;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import retrofit2.Response;

import app.cache.CacheHelper;
import app.cache.ContentStreamRepository;
import app.dialogs.AppUtils;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.ContentStream;
import ua.alrarel.music.models.AdContentBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.RadioBean;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.models.SyncBean;
import ua.alrarel.music.models.request.StreamDataRequestBean;
import ua.alrarel.music.widgets.PieProgressView;

public class PlaybackController {
    private static PlaybackController instance;
    private ArrayList<ContentBean> contentList = new ArrayList<>();
    private boolean shuffle = false;
    /**
     * Repeat setting, 0 after reset. Only the value 2 changes behaviour here: advance reshuffles
     * when the shuffle position runs off either end. Other values are only stored and persisted.
     */
    private int repeatMode = 0;
    /**
     * Position inside shuffleList, not a queue index. It is -1 while shuffle is off or after
     * reset.
     */
    private int shuffleIndex = -1;
    private StreamSource pendingTask;
    private Intent intent;
    /**
     * Permutation whose entries are indices into contentList, read in order from shuffleIndex. It
     * is null while shuffle is off, so methods that touch it when shuffle is true rely on
     * setShuffle(true) or reshuffle having built it.
     */
    private List<Integer> shuffleList;
    private List<String> tags = new ArrayList<>();
    private ContentBean currentContent;
    private MusicServiceExoNotification service;
    private boolean adPlaying = false;
    private RadioDataBean radioData;
    private String streamId;
    /**
     * Queue index of the current track. removeAt shifts it down when an earlier entry is removed,
     * and insertNext places new tracks right after it.
     */
    private int currentIndex;
    private String sessionId;
    private String currentId;
    private String lastPlayedId;
    private AdContentBean adContent;
    /**
     * Keyed by id; setProgressView hides the view it replaces for the same id.
     */
    private HashMap<String, PieProgressView> progressViews = new HashMap<>();
    private HashMap<String, DownloadTask> listeners = new HashMap<>();
    private View view;
    private List<RadioDataBean> radioList = new ArrayList<>();
    private boolean autoPlay = true;
    private boolean radioChanged;

    /**
     * Created lazily; synchronized so that concurrent first calls share one instance.
     */
    public static synchronized PlaybackController getInstance() {
        if (instance == null)
            instance = new PlaybackController();
        return instance;
    }

    /**
     * Shuffles only the indices from `from` to the end and appends them, so the order already
     * queued is kept. For example, if 3 tracks join a queue of 5, indices 5, 6 and 7 are shuffled
     * among themselves and added at the tail.
     */
    private void shuffleFrom(int from) {
        List<Integer> temp = new ArrayList<>();
        for (int i = from; i < contentList.size(); i++) temp.add(i);
        Collections.shuffle(temp);
        shuffleList.addAll(temp);
    }

    public boolean isShuffle() {
        return shuffle;
    }

    /**
     * Pauses the player and reports the current stream's end with the service's trial-played count
     * and the stored stream id. It returns early when no service or current track is set.
     */
    public void syncStreamData() {
        if (getInstance() == null
                || getInstance().getService() == null
                || getInstance().getCurrent() == null) return;

        if (getInstance().getService().getPlayer() != null) getInstance().getService().getPlayer().pause();

        // The duration is sent in seconds: the player's duration in milliseconds divided by 1000
        // (215000 gives 215), or the track's duration string parsed with Integer.parseInt when
        // there is no player, so that string must be a whole number.
        getInstance().reportStreamEnd(getInstance().getService().getPlayer() != null ? (int) (getInstance().getService().getPlayer().getDuration()) / 1000 : Integer.parseInt(getInstance().getCurrent().getDuration()), getInstance().getService().getTrialPlayed(), getInstance().getStreamId());
    }

    /**
     * Stops the service before clearing the state, so that no track keeps playing over an emptied
     * queue.
     */
    public void reset() {
        if (this.service != null) {
            this.service.setTimeOffset(0L);
            if (this.service.isMusicPlaying()) this.service.togglePlayback(false);
            if (this.service.getPlayer() != null) {
                // The completion broadcast goes out while the player still exists, before it is
                // released and detached.
                this.service.broadcastSongCompleted();
                this.service.getPlayer().release();
                this.service.setPlayer(null);
            }
            this.service.stopSelf();
            this.service.stopForeground(true);
        }
        // After reset the queue is empty, and the shuffle order and tags are null until new ones
        // are set. selectIndex and saveState check for a null list.
        contentList = new ArrayList<>();
        shuffleList = null;
        shuffleIndex = -1;
        currentIndex = 0;
        currentId = null;
        currentContent = null;
        shuffle = false;
        repeatMode = 0;
        radioData = null;
        adContent = null;
        tags = null;
        adPlaying = false;
        // Cancels any pending stream task and drops it, so getTask returns null afterwards.
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
    }


    public PieProgressView getProgressView(String id) {
        return progressViews.get(id);
    }

    /**
     * Reports the interrupted stream first, then clears the radio flag. The ad end is reported
     * before setAdContent(null) because reportAdEnd reads the ad's id and type.
     */
    public void resumeAfterAd() {
        syncStreamData();
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("isRadio", false);
        if (isAdPlaying()) {
            // The player's duration is passed in milliseconds; reportAdEnd converts it to seconds.
            reportAdEnd((int) getService().getPlayer().getDuration());
            setAdPlaying(false);
            setAdContent((AdContentBean) null);
        }
    }

    /**
     * Returns without reporting when nothing was played (trialPlayed ≤ 0), the service is not
     * marked bound in preferences, or there is no current track. Otherwise it sends one
     * ContentStream record online, or stores it locally offline.
     */
    public void reportStreamEnd(int durationSec, int trialPlayed, String streamID) {
        if (trialPlayed <= 0 ||
                !isInMusicBound() || getCurrent() == null) return;

        List<ContentStream> list = new ArrayList<>(1);
        // The radio id is filled in only in radio mode with radio data set, otherwise it is "".
        // The timestamp is in seconds.
        ContentStream obj = new ContentStream(getCurrentId(),
                getCurrent().getContentType(), AppUtils.getDefaultCount()
                , "0",
                AppPreferences.getInstance(AppController.getInstance()).getString("packId"),
                AppPreferences.getInstance(AppController.getInstance()).getString("packType"),
                String.valueOf(trialPlayed),
                getCurrent().getPlaylistId(),
                isRadio() && getRadioData() != null ? getRadioData().getRadioId() : "", System.currentTimeMillis() / 1000, getInstance().getSessionId(), AppPreferences.getInstance(AppController.getInstance()).getString("langId"), streamID);
        list.add(obj);

        // Wraps the single-record list with the "app_end_stream" action and the user and pack
        // values from preferences.
        StreamDataRequestBean request = new StreamDataRequestBean("app_end_stream", AppPreferences.getInstance(AppController.getInstance())
                .getString("appKey"), AppPreferences.getInstance(AppController.getInstance()).getString("userId")
                , AppPreferences.getInstance(AppController.getInstance()).getString("langId"),
                AppPreferences.getInstance(AppController.getInstance()).getString("msisdn")
                , "1", "0", list);

        if (AppUtils.isNetworkAvailable(AppController.getInstance())) {

            ApiClient.createService(AppController.getInstance(), false, false, false)
                    .endStream(54, request)
                    .enqueue(new ApiCallback<SyncBean>() {
                        // The callback adds nothing beyond ApiCallback's default handling; the
                        // response body is not read here.
                        @Override
                        public void onSuccess(Response<SyncBean> response) {
                            super.onSuccess(response);
                        }
                    });

        } else {

            // Offline: keep the stream record locally
            ContentStreamRepository.recordStream(getCurrent().getPrimaryId(), getCurrent().getContentType(), AppUtils.getDefaultCount(), trialPlayed, durationSec,
                    AppPreferences.getInstance(AppController.getInstance()).getString("langId"), isRadio() && getRadioData() != null ? getRadioData().getRadioId() : "",
                    getCurrent().getPlaylistId(), AppPreferences.getInstance(AppController.getInstance()).getString("packId"), AppPreferences.getInstance(AppController.getInstance()).getString("packType"), streamID, getInstance().getSessionId());

        }

        // Clears the played counter on both paths, so a repeated call for the same play returns
        // early instead of reporting it twice. The service must be set here.
        getInstance().getService().setTrialPlayed(0);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void addListener(String key, DownloadTask task) {
        listeners.put(key, task);
    }

    /**
     * Hides the view already registered for this id before replacing it, so two views do not show
     * progress for one item.
     */
    public void setProgressView(String id, PieProgressView progressView) {
        if (getProgressView(id) != null)
            getProgressView(id).setVisibility(View.GONE);
        progressViews.put(id, progressView);
    }

    /**
     * Adds tracks at the end of the queue. With shuffle on, only the new indices are shuffled in,
     * starting at the size after adding minus the count added (10 existing plus 4 new gives from =
     * 10). Only the new items are cached.
     */
    public void appendContent(ArrayList<ContentBean> content) {
        this.contentList.addAll(content);
        if (shuffle)
            shuffleFrom(this.contentList.size() - content.size());
        CacheHelper.saveContent(content);
    }

    public void setAdContent(AdContentBean adContent) {
        this.adContent = adContent;
    }

    public void insertNext(ContentBean content) {

        // When subscriptionStatus is "5" and the track has no non-blank preview URL, the track is
        // refused with a toast and the queue is left unchanged.
        if (AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5") &&
                !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("10") &&
                (content.getPreviewURL() == null ||
                        content.getPreviewURL().trim().isEmpty())) {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // Inserts right after the current track, shifting later tracks up by one.
        int index = getInstance().currentIndex + 1;
        contentList.add(index, content);

        // Every shuffle entry at or above the insert point is raised by one so it still names the
        // same track. The new index then goes right after the shuffle position. Example:
        // currentIndex 2 inserts at 3, [4,0,3,1,2] becomes [5,0,4,1,2], and with shuffleIndex 1 it
        // ends as [5,0,3,4,1,2].
        if (shuffle) {

            ArrayList<Integer> newShuffleList = new ArrayList<>();
            for (int i = 0; i < shuffleList.size(); i++) {
                newShuffleList.add(i, (shuffleList.get(i) >= index) ? (shuffleList.get(i) + 1) : shuffleList.get(i));
            }

            this.shuffleList = newShuffleList;
            // queue the inserted track right after the current shuffle position
            shuffleList.add(shuffleIndex + 1, index);

        }
    }

    public void setRadioData(RadioDataBean radioData) {
        this.radioData = radioData;
    }

    public void setService(MusicServiceExoNotification service) {
        this.service = service;
    }

    public void setPendingTask(StreamSource task) {
        this.pendingTask = task;
    }

    /**
     * Moves the shuffle position one step. When it reaches shuffleList.size() or -1 and repeatMode
     * is 2, reshuffle builds a new order and sets the position back to 0. Otherwise the
     * out-of-range position is left for the caller. Example: size 4 and position 3 stepping
     * forward gives 4, which triggers the reshuffle.
     */
    public void advance(boolean forward) {
        shuffleIndex = forward ? shuffleIndex + 1 : shuffleIndex - 1;
        if (shuffleIndex == shuffleList.size() || shuffleIndex == -1) {
            if (repeatMode == 2)
                reshuffle();
        }
    }

    /**
     * Removes a track and keeps the shuffle list and currentIndex pointing at the same tracks.
     * Removing the current track itself leaves currentIndex on the track that followed it. Always
     * returns true.
     */
    public boolean removeAt(int index) {
        if (shuffle) {
            // The Integer cast selects remove(Object), which deletes the entry holding this queue
            // index rather than the entry at this position. Larger entries are then lowered by one
            // to match the shorter queue.
            shuffleList.remove((Integer) index);
            for (int i = 0; i < shuffleList.size(); i++)
                if (shuffleList.get(i) > index) shuffleList.set(i, shuffleList.get(i) - 1);
        }
        contentList.remove(index);
        if (index < currentIndex)
            currentIndex = currentIndex - 1;
        return true;
    }

    public DownloadTask getListener(String key) {
        return listeners.get(key);
    }

    /**
     * Skips zero or negative durations and sends whole seconds (30500 ms gives "30"). adContent
     * must still be set. The language falls back to "1".
     */
    public void reportAdEnd(int durationMs) {
        if (durationMs <= 0) return;

        ApiClient.createService(AppController.getInstance(), false, false, false)
                .fetchAd(34, "ad_end_stream", AppPreferences.getInstance(AppController.getInstance()).getString("appKey"),
                        AppPreferences.getInstance(AppController.getInstance()).getString("userId"), "1",
                        AppPreferences.getInstance(AppController.getInstance()).getString("sessionId"),
                        AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"),
                        getAdContent().getAdId(), getAdContent().getAdContentType(),
                        AppPreferences.getInstance(AppController.getInstance()).getString("packId"),
                        AppPreferences.getInstance(AppController.getInstance()).getString("packType"),
                        String.valueOf(durationMs / 1000))
                .enqueue(new ApiCallback<RadioBean>() {
                    @Override
                    public void onSuccess(Response<RadioBean> response) {
                        super.onSuccess(response);
                    }
                });
    }

    /**
     * A null argument is ignored and the previous tags are kept. After reset the tags are null, so
     * getTags returns null until this is called.
     */
    public void setTags(ArrayList<String> tags) {
        // tags can not be changed after this
        if (tags != null)
            this.tags = Collections.unmodifiableList(tags);
    }

    public void addContent(ContentBean content) {

        // A track without a non-blank preview URL is refused with a toast only when the
        // subscription is not active and subscriptionStatus is neither "5" nor "9".
        if (!AppUtils.isSubscriptionActive()
                && !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("5")
                && !AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")
                && (content.getPreviewURL() == null
                || content.getPreviewURL().trim().isEmpty())) {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
            return;
        }

        contentList.add(content);
        // Only the one new index, size − 1, joins the shuffle order, so the existing order is
        // kept.
        if (shuffle)
            shuffleFrom(contentList.size() - 1);
        ArrayList<ContentBean> list = new ArrayList<>(1);
        list.add(content);
        CacheHelper.saveContent(list);
    }

    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
    }

    /**
     * Shrinks the queue to the current track alone at index 0. With shuffle on, the order becomes
     * [0] at position 0. Returns the result of ArrayList.add.
     */
    public boolean resetQueue() {
        this.contentList.clear();
        if (shuffle) {
            this.shuffleList.clear();
            this.shuffleList.add(0);
            this.shuffleIndex = 0;
        }
        this.currentIndex = 0;
        return this.contentList.add(this.currentContent);
    }


    public AdContentBean getAdContent() {
        return adContent;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void removeProgressView(String id) {
        this.progressViews.remove(id);
    }

    /**
     * A null list is ignored and the previous radio list is kept.
     */
    public void setRadioList(ArrayList<RadioDataBean> list) {
        if (list != null)
            this.radioList = Collections.unmodifiableList(list);
    }


    public void setCurrent(ContentBean content) {
        this.currentContent = content;
    }

    /**
     * With false, the queue and its position, repeat mode and shuffle flag are persisted, unless
     * radio mode is on or the queue is empty. With true, only the bound flag is stored, so this
     * method never writes false to it.
     */
    public void saveState(boolean inMusicBound) {
        if (!inMusicBound) {

            if(!getInstance().isRadio() && contentList != null && !contentList.isEmpty()) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
                CacheHelper.saveContent(contentList);
            AppPreferences.getInstance(AppController.getInstance()).putInt("songPos", currentIndex);
            AppPreferences.getInstance(AppController.getInstance()).putInt("repeatSong", repeatMode);
            AppPreferences.getInstance(AppController.getInstance()).putBoolean("isShuffle", shuffle);
            if (shuffle) {
                // The shuffle order is stored as a JSON array of queue indices, for example
                // [2,0,1], and is written only while shuffle is on.
                String jsonText = gson.toJson(shuffleList);
                AppPreferences.getInstance(AppController.getInstance()).putString("shuffleList", jsonText);
                AppPreferences.getInstance(AppController.getInstance()).putInt("shuffleIndex", shuffleIndex);
            }
        }
        } else {
            AppPreferences.getInstance(AppController.getInstance()).putBoolean("inMusicBound", inMusicBound);
        }
    }

    public List<String> getTags() {
        // Returns a read-only view; callers cannot change the tags through it.
        return tags == null ? null : Collections.unmodifiableList(tags);
    }

    public void setShuffleIndex(int shuffleIndex) {
        this.shuffleIndex = shuffleIndex;
    }

    public void removeListener(String id) {
        listeners.remove(id);
    }

    /**
     * Copies the given list so that later changes to the caller's list do not alter the order.
     * null is ignored.
     */
    public void setShuffleList(ArrayList<Integer> shuffledList) {
        if (shuffledList != null)
            shuffleList = new ArrayList<>(shuffledList);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public View getView() {
        return view;
    }

    /**
     * Ignores -1, an index past the end, and an empty queue, leaving the current track as it was.
     * Otherwise the track, its id and its index are set together so they agree.
     */
    public void selectIndex(int index) {
        if (contentList == null || contentList.isEmpty() || index == -1 || index >= contentList.size())
            return;
        this.currentContent = contentList.get(index);
        this.currentId = currentContent.getPrimaryId();
        this.currentIndex = index;
    }


    public void setCurrentId(String id) {
        this.currentId = id;
    }

    /**
     * A null or empty list leaves the queue as it was. Otherwise the queue is replaced by a copy,
     * and a single null entry at the end is dropped ([a,b,null] becomes [a,b]). The shuffle order
     * and currentIndex are not touched.
     */
    public void setContentList(ArrayList<ContentBean> list) {
        if (list == null || list.isEmpty()) return;
        this.contentList = new ArrayList<>();
        this.contentList.addAll(list);
        if (!list.isEmpty())
            if (this.contentList.get(contentList.size() - 1) == null)
                this.contentList.remove(contentList.size() - 1);
    }

    /**
     * Turning shuffle on always builds a fresh order over the whole queue. Turning it off discards
     * the order and the position.
     */
    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
        if (this.shuffle)
            reshuffle();
        else {
            shuffleList = null;
            shuffleIndex = -1;
        }
    }

    public RadioDataBean getRadioData() {
        return radioData;
    }

    public void setLastPlayedId(String id) {
        this.lastPlayedId = id;
    }

    public ContentBean getCurrent() {
        return currentContent;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getCurrentId() {
        return this.currentId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public HashMap<String, PieProgressView> getProgressViews() {
        return this.progressViews;
    }

    public List<RadioDataBean> getRadioList() {
        return radioList == null ? null : Collections.unmodifiableList(radioList);
    }

    public String getLastPlayedId() {
        return lastPlayedId;
    }

    public StreamSource getTask() {
        return pendingTask;
    }

    public MusicServiceExoNotification getService() {
        return service;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getStreamId() {
        return streamId;
    }

    public int getRepeatMode() {
        return this.repeatMode;
    }

    public int getShuffleIndex() {
        // Reset an index that ran past the shuffle list back to the start
        if (this.shuffleIndex > this.shuffleList.size()) this.shuffleIndex = 0;
        return this.shuffleIndex;
    }

    public List<Integer> getShuffleList() {
        return this.shuffleList == null ? null : Collections.unmodifiableList(this.shuffleList);
    }

    public List<ContentBean> getContentList() {
        // Returns the live list, so changes made by callers change the queue directly without
        // updating the shuffle order.
        return this.contentList;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    /**
     * Fills 0..n−1 and shuffles it, so every queue index appears exactly once; 3 tracks give some
     * order of [0,1,2]. An empty queue gives an empty list with the position still at 0.
     */
    public void reshuffle() {
        shuffleList = new ArrayList<>(contentList.size());
        for (int i = 0; i < contentList.size(); ++i)
            shuffleList.add(i);
        Collections.shuffle(shuffleList);
        shuffleIndex = 0;
    }

    public boolean isAdPlaying() {
        return this.adPlaying;
    }

    public boolean isInMusicBound() {
        return AppPreferences.getInstance(AppController.getInstance()).getBoolean("inMusicBound", new boolean[]{false});
    }

    public boolean isRadio() {
        // Reads the flag that resumeAfterAd sets to false. It drives the radio id in reports and
        // the skip in saveState.
        return AppPreferences.getInstance(AppController.getInstance()).getBoolean("isRadio", new boolean[]{false});
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public boolean isQueueEmpty() {
        // True for a null list as well as an empty one.
        return contentList == null || contentList.isEmpty();
    }

    /**
     * Ends the listening session: the session id and the service's played counter start over.
     */
    public void resetSession() {
        setSessionId(null);
        // Without a service, only the session id is cleared.
        if (service != null) service.setTrialPlayed(0);
    }

    public void setRadioChanged(boolean radioChanged) {
        this.radioChanged = radioChanged;
    }

    /**
     * Sets the elapsed time the service shows (its time offset), as reset() clears it.
     */
    public void setProgress(int progress) {
        if (service != null) service.setTimeOffset(progress);
    }

    /**
     * A queue of songs, as opposed to a radio station.
     */
    public boolean isQueueMode() {
        return !isRadio();
    }

    /**
     * Re-reads the current track from the queue at the current index.
     */
    public void syncState() {
        // If currentIndex is out of range, selectIndex leaves the current track unchanged.
        selectIndex(currentIndex);
    }

}
