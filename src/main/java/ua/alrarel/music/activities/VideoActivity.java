/*
 * Runs the video player screen. It attaches the player owned by VideoPlaybackManager's service to
 * a PlayerView, shows the current item's title, artist, like state and optional watch and lyrics
 * actions, and lists the play queue through NowPlayingAdapter. Playback updates arrive as local
 * broadcasts on the "ua.alrarel.music.video" action and are dispatched by their
 * "ua.alrarel.music.video.actions" extra to refresh the labels, the queue and the seek bar. Like
 * and options actions go through AppUtils and appConfig, and their results come back through
 * collectionListener, which checks currentVideoId to see which queue position the last action
 * targeted. An orientation sensor listener requests portrait or landscape, and
 * onConfigurationChanged then switches between the portrait layout and a full-screen layout.
 */
package ua.alrarel.music.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import retrofit2.Response;

import app.network.ApiCallback;
import app.ui.adapter.NowPlayingAdapter;
import app.cache.SongRepository;
import app.ui.events.EventSink;
import app.ui.events.IndexListener;
import app.ui.events.SwipeListener;
import app.dialogs.AppUtils;
import app.prefs.AppPreferences;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.ItemSpacingDecoration;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class VideoActivity extends BaseActivity {


    private PlayerView playerView;
    /**
     * Set from the "needToPlay" launch extra. Together with needsPlayerRestore it decides whether
     * onResume restarts playback.
     */
    private boolean playOnResume = false;
    /**
     * Like state of the playing item only. Other queue rows are looked up in SongRepository when
     * their menu opens. Each time the item changes, the value is recomputed from the repository.
     */
    private boolean isLiked = false;
    private ImageButton minimizeButton, shareButton, likeButton, fullScreenButton, albumMoreButton;
    private SeekBar seekBar;
    private View backgroundView;
    private FrameLayout watchVideoFrame, lyricsFrame;
    private ProgressBar progressBar;
    private RecyclerView queueRecycler;
    private RelativeLayout videoParentLayout;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Queue item whose options menu was opened last. It is reused when the options result comes
     * back in collectionListener.onSuccess.
     */
    private ContentBean selectedContent;

    private OrientationEventListener orientationListener;
    /**
     * When true, the next sensor reading forces a portrait request and clears the flag.
     */
    private boolean orientationLocked = false;

    /**
     * Queue position targeted by the last like or options action. Callbacks act on the like button
     * only when this still equals the playing index, so a result for another row never changes the
     * like button of the playing video.
     */
    private int currentVideoId;
    private NowPlayingAdapter queueAdapter;
    /**
     * Starts true in onCreate. onPause sets it again when it detaches a playing video while not in
     * portrait, and onResume clears it after restarting playback.
     */
    private boolean needsPlayerRestore = false;
    /**
     * Replaced on every onResume and removed in onPause, so at most one of these listeners is
     * attached to the player while this screen is resumed.
     */
    private Player.EventListener playerStateListener;


    private RobotoBoldRegularTextView songNameView;
    private RobotoRegularTextView artistNameView, clearQueueView, remainingTimeView;
    private View songDetailView;
    private ActivityResultLauncher<Intent> subscriptionLauncher;
    /**
     * Runs when the subscription screen launched from the play button returns. It only logs when
     * the result is RESULT_OK, and other result codes are ignored.
     */
    ActivityResultCallback<ActivityResult> subscriptionResultCallback = result -> {
        if (result.getResultCode() == RESULT_OK) {
            System.out.println("SUBSCRIPTION_REQUEST completed");
        }
    };

    //listener to update view data
    private ApiCallback collectionListener = new ApiCallback<AlbumDataBean>() {
        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
        }

        // Receives tagged events from the library calls. params[0] must be an Integer, or the cast
        // throws ClassCastException.
        @Override
        public void logEvent(Object... params) {
            int eventTag = (Integer) params[0];
            super.logEvent(eventTag);
            switch (eventTag) {
                case 28:
                    // Tag 28 marks the item as liked and tag 29 as not liked. Either one changes
                    // the button only while the targeted position is still the playing one.
                    if (currentVideoId == VideoPlaybackManager.getInstance().getCurrentIndex()) {
                        isLiked = true;
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                    }
                    break;
                case 29:
                    if (currentVideoId == VideoPlaybackManager.getInstance().getCurrentIndex()) {
                        isLiked = false;
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.fav));
                    }
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The tag travels as the "header_tag" request header. parseInt throws
            // NumberFormatException when it is absent or not numeric, so every request answered
            // here must carry it.
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            if (headerTag == 25) {
                // For a queue row other than the playing one, the options menu opens with the
                // favourite flag from the response. For the playing row, the flag updates isLiked
                // and the button instead. Any isFav value other than "0" counts as favourite, so
                // "1" and "2" both give true.
                if (currentVideoId != VideoPlaybackManager.getInstance().getCurrentIndex()) {
                    appConfig.showContentOptions(activityContext, selectedContent,
                            currentVideoId, false, queueAdapter, !(((CollectionDataBean) response.body()).getIsFav().equals("0")), "2",
                            collectionListener, null, getSupportFragmentManager());
                } else {
                    isLiked = !(((CollectionDataBean) response.body()).getIsFav().equals("0"));
                    if (isLiked)
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                    else
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.fav));

                }
            }
        }
    };

    /**
     * Handles taps from NowPlayingAdapter rows, where position is the row's index in the playback
     * queue.
     */
    private EventSink queueItemClickListener = (position, eventType, params) -> {
        switch (eventType) {
            case VIDEO_CONTENT_CLICK:
                // Plays the tapped row through the service. The later "action.videoChanged"
                // broadcast redraws the queue and the labels.
                VideoPlaybackManager.getInstance().getService().playItemAt(position);
                break;
            case MORE_CLICK:
                selectedContent = (ContentBean) params[0];
                currentVideoId = position;
                // The playing row uses the in-memory isLiked, which already reflects a like just
                // toggled here. Other rows ask SongRepository.
                if (position == VideoPlaybackManager.getInstance().getCurrentIndex()) {
                    appConfig.showContentOptions(activityContext, selectedContent,
                            position, false, queueAdapter, isLiked, "2", collectionListener, null, getSupportFragmentManager());
                } else {
                    appConfig.showContentOptions(activityContext, selectedContent,
                            position, false, queueAdapter, SongRepository.isSongFavourite(selectedContent.getPrimaryId(), "2"), "2", collectionListener, null, getSupportFragmentManager());
                }
                break;
        }
    };

    /**
     * Dispatches every button registered in initViews by view id.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.minimize_btn:
                onBackPressed();
                break;
            case R.id.watch_video_frame:
                AppUtils.fetchContentDetails(VideoPlaybackManager.getInstance().getCurrentContent(), "1", 333, (VideoActivity) activityContext);
                break;
            case R.id.share_btn:
                String message;
                // The share text comes from a stored template chosen by content type. With type
                // "1" it uses the song template, and any other type uses the video template.
                if (VideoPlaybackManager.getInstance().getCurrentContent().getContentType().trim().equals("1"))
                    message = AppPreferences.getInstance(activityContext).getString("share_song_message_text");
                else
                    message = AppPreferences.getInstance(activityContext).getString("share_video_message_text");

                // Fills the placeholders, so a template like "<track_name> by <artist_name>"
                // becomes "Title by Artist".
                message = message.replace("<artist_name>", VideoPlaybackManager.getInstance().getCurrentContent().getArtistName())
                        .replace("<track_name>", VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
                AppUtils.shareContent(activityContext, VideoPlaybackManager.getInstance().getCurrentContent().getPrimaryId(), VideoPlaybackManager.getInstance().getCurrentContent().getContentType(), 2, "", message);

                break;
            case R.id.like_btn:
                // The icon and isLiked flip before the library update is sent, so the button
                // reacts at once. currentVideoId is pinned so that later tag 28 or 29 events apply
                // to this item.
                currentVideoId = VideoPlaybackManager.getInstance().getCurrentIndex();
                if (isLiked) {
                    isLiked = false;
                    likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.fav));
                } else {
                    isLiked = true;
                    likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                }
                AppUtils.updateLibraryStatus("2", null, null, null, VideoPlaybackManager.getInstance().getCurrentContent(), isLiked);
                break;
            case R.id.album_more_btn:
                appConfig.showContentOptions(activityContext, VideoPlaybackManager.getInstance().getCurrentContent(),
                        VideoPlaybackManager.getInstance().getCurrentIndex(), false, queueAdapter, isLiked,
                        "2", collectionListener, null, getSupportFragmentManager());
                break;
            case R.id.tv_lyrics:
                Intent lyricsIntent = new Intent(activityContext, LyricsActivity.class);
                lyricsIntent.putExtra("lyricsUrl", VideoPlaybackManager.getInstance().getLyricsUrl());
                lyricsIntent.putExtra("songTitle", VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
                startActivity(lyricsIntent);
                overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                break;
            case R.id.clear_queue:
                // The queue is redrawn only when resetPlaylistToCurrent reports that it changed
                // the playlist.
                if (VideoPlaybackManager.getInstance().resetPlaylistToCurrent()) {
                    if (queueAdapter != null) {
                        queueAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.full_screen:
                // Tag "1" is set by enterFullScreen, and the button then requests portrait to
                // leave full screen. The layout itself changes later, in onConfigurationChanged.
                if (fullScreenButton.getTag().equals("1"))
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                else
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy, so it still receives updates while the
     * activity is paused.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast on this action must carry the extra, because a switch on a null
            // String throws NullPointerException.
            switch (intent.getStringExtra("ua.alrarel.music.video.actions")) {
                case "action.lyricsUpdate":
                    updateActionButtons();
                    break;
                case "action.videoCompleted":
                    progressBar.setVisibility(View.GONE);
                    break;
                case "action.videoChanged":
                    // The queue highlight, the like state and the player binding are all refreshed
                    // for the new item, and the seek bar restarts at zero until the next duration
                    // update.
                    queueAdapter.notifyDataSetChanged();
                    isLiked = SongRepository.isSongFavourite(VideoPlaybackManager.getInstance().getCurrentContentId(), "2");
                    bindCurrentVideo();
                    break;
                case "action.videoDuration":
                    if (seekBar != null) {
                        // The seek bar uses the same unit as these long extras, since
                        // onStopTrackingTouch passes its progress straight to seekTo. Values above
                        // Integer.MAX_VALUE would wrap when cast.
                        seekBar.setMax((int) intent.getLongExtra("value.videoTotalDuration", 0));
                        seekBar.setSecondaryProgress((int) intent.getLongExtra("value.videoBufferDuration", 0));
                        remainingTimeView.setText(intent.getStringExtra("value.videoRemainingDuration"));
                        // isInitialized is true while the user drags the thumb, so the playback
                        // position does not overwrite the drag.
                        if (!isInitialized)
                            seekBar.setProgress((int) intent.getLongExtra("value.videoCurrentDuration", 0));
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing when no item is current. Otherwise it redraws the title, the artist, the action
     * row and the like icon from the isLiked field, without looking it up again.
     */
    private void refreshNowPlaying() {
        if (VideoPlaybackManager.getInstance().getCurrentContent() != null) {
            songNameView.setText(VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
            artistNameView.setText(VideoPlaybackManager.getInstance().getCurrentContent().getArtistName());
            updateActionButtons();
            if (isLiked)
                likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
            else
                likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.fav));
        }
    }

    /**
     * Decides which of the watch and lyrics actions to show. The whole row is hidden only when
     * both are missing.
     */
    private void updateActionButtons() {
        if (isAssociatedIdMissing() && isLyricsUrlMissing()) {
            (findViewById(R.id.action_linear)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.action_linear)).setVisibility(View.VISIBLE);
            watchVideoFrame.setVisibility(View.VISIBLE);
            lyricsFrame.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params;
            // Only one action remains, so it takes weight 2 to fill the row. With both present,
            // only the visibility set above changes.
            if (isAssociatedIdMissing()) {
                (findViewById(R.id.action_linear)).setVisibility(View.VISIBLE);
                watchVideoFrame.setVisibility(View.GONE);
                params = (LinearLayout.LayoutParams) lyricsFrame.getLayoutParams();
                params.weight = 2;
                lyricsFrame.setLayoutParams(params);
                return;
            }
            if (isLyricsUrlMissing()) {
                (findViewById(R.id.action_linear)).setVisibility(View.VISIBLE);
                lyricsFrame.setVisibility(View.GONE);
                params = (LinearLayout.LayoutParams) watchVideoFrame.getLayoutParams();
                params.weight = 2;
                watchVideoFrame.setBackground(AppUtils.getDrawableCompat(activityContext, R.drawable.lyrics_bg));
                watchVideoFrame.setLayoutParams(params);
            }
        }
    }

    /**
     * Safe to call before the service exists: the player is attached only when the whole chain is
     * non-null, but the labels and the seek bar are still reset.
     */
    private void bindCurrentVideo() {
        if (playerView != null && VideoPlaybackManager.getInstance() != null && VideoPlaybackManager.getInstance().getService() != null && VideoPlaybackManager.getInstance().getService().getPlayer() != null)
            playerView.setPlayer(VideoPlaybackManager.getInstance().getService().getPlayer());
        refreshNowPlaying();
        if (seekBar != null) {
            // Placeholder range of 0 to 100 until an "action.videoDuration" broadcast sets the
            // real maximum.
            seekBar.setMax(100);
            seekBar.setSecondaryProgress(0);
            seekBar.setProgress(0);
            remainingTimeView.setText(getString(R.string.zero_duration));
        }
    }

    /**
     * An associated id counts as missing when it is null, blank or "0" after trimming, so " 0 "
     * hides the watch action.
     */
    private boolean isAssociatedIdMissing() {
        return VideoPlaybackManager.getInstance().getCurrentContent().getAssociatedId() == null ||
                VideoPlaybackManager.getInstance().getCurrentContent().getAssociatedId().trim().isEmpty() ||
                VideoPlaybackManager.getInstance().getCurrentContent().getAssociatedId().trim().equals("0");
    }

    private boolean isLyricsUrlMissing() {
        return VideoPlaybackManager.getInstance().getLyricsUrl() == null ||
                VideoPlaybackManager.getInstance().getLyricsUrl().trim().isEmpty() ||
                VideoPlaybackManager.getInstance().getLyricsUrl().trim().equals("0");
    }

    /**
     * Captured on the first entry to full screen and restored on exit. They are taken only while
     * still null, because after the first entry the views hold the full-screen copies.
     */
    private RelativeLayout.LayoutParams portraitVideoParams = null;
    private LinearLayout.LayoutParams portraitParentParams = null;

    @Override
    public void onBackPressed() {
        // While landscape is requested, back returns to portrait and the activity stays open.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Called for orientation changes only when the activity handles configuration changes
        // itself. Landscape switches to the full-screen layout and any other orientation restores
        // the portrait layout.
        if (playerView != null)
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullScreen(playerView);
            } else {
                exitFullScreen(playerView);
            }
    }


    /**
     * Last orientation sent to orientationRequestHandler. The starting value of -1 matches none of
     * the branches, so the first usable sensor reading always sends a request.
     */
    private int lastRequestedOrientation = -1;

    // Turns the orientation picked by the sensor listener into the requested activity orientation
    private IndexListener orientationRequestHandler = index -> {
        switch (index) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_BEHIND:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
        }
    };

    /**
     * registerForActivityResult is called here because launchers must be registered before the
     * activity is started.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_video);
        subscriptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), subscriptionResultCallback);
        needsPlayerRestore = true;
        playOnResume = getIntent().getBooleanExtra("needToPlay", false);

        // The current index and the like state are read before initViews, which calls
        // bindCurrentVideo and draws the like icon from isLiked.
        currentVideoId = VideoPlaybackManager.getInstance().getCurrentIndex();
        isLiked = SongRepository.isSongFavourite(VideoPlaybackManager.getInstance().getCurrentContentId(), "2");
        initViews();

        localBroadcastManager = LocalBroadcastManager.getInstance(VideoActivity.this);

        // Fixed size plus a 15-item view cache keeps recently scrolled queue rows bound.
        queueRecycler.setHasFixedSize(true);
        queueRecycler.setItemViewCacheSize(15);
        queueRecycler.setDrawingCacheEnabled(true);
        queueRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        queueRecycler.setLayoutManager(layoutManager);
        queueAdapter = new NowPlayingAdapter(activityContext, queueItemClickListener);
        queueRecycler.setAdapter(queueAdapter);

        queueRecycler.addItemDecoration(new ItemSpacingDecoration(activityContext));

        // Registered after queueAdapter exists, since "action.videoChanged" calls
        // notifyDataSetChanged on it.
        IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.video");
        localBroadcastManager.registerReceiver(playbackReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is created in initViews, so it exists once onCreate has finished.
        orientationListener.disable();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        localBroadcastManager.unregisterReceiver(playbackReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The sensor runs only between onResume and onPause.
        orientationListener.disable();
        if (VideoPlaybackManager.getInstance().getService() != null && VideoPlaybackManager.getInstance().getService().getPlayer() != null)
            VideoPlaybackManager.getInstance().getService().getPlayer().removeListener(playerStateListener);
        // A video that is playing is detached from the view. When this happens outside portrait,
        // needsPlayerRestore is raised so that a later resume can restart playback.
        if (VideoPlaybackManager.getInstance().getService() != null && VideoPlaybackManager.getInstance().getService().isPlaying()) {
            playerView.setPlayer(null);
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT)
                needsPlayerRestore = true;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        // This assumes the service and its player already exist at resume. A new state listener is
        // added on every resume and removed on pause.
        playerView.setPlayer(VideoPlaybackManager.getInstance().getService().getPlayer());
        playerStateListener = new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case Player.STATE_READY:
                        progressBar.setVisibility(View.GONE);
                        break;
                }
            }
        };
        VideoPlaybackManager.getInstance().getService().getPlayer().addListener(playerStateListener);
        // Playback is restarted with focus only when the activity was started with "needToPlay"
        // and a restore is pending. Clearing needsPlayerRestore means later resumes skip this
        // until onPause raises it again.
        if (needsPlayerRestore && playOnResume) {
            VideoPlaybackManager.getInstance().getService().startPlaybackWithFocus(true);
            needsPlayerRestore = false;
            playOnResume = true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The sensor listener is created first so that onResume and onPause can enable and disable
        // it.
        initOrientationListener();

        queueRecycler = findViewById(R.id.queue_recycler);

        minimizeButton = findViewById(R.id.minimize_btn);
        shareButton = findViewById(R.id.share_btn);
        songNameView = findViewById(R.id.song_name);
        artistNameView = findViewById(R.id.artist_name);
        TextView watchVideoText = findViewById(R.id.watch_video);
        watchVideoFrame = findViewById(R.id.watch_video_frame);
        lyricsFrame = findViewById(R.id.tv_lyrics_frame);
        LinearLayout parentLinearLayout = findViewById(R.id.parent_linear_layout);
        TextView tvLyrics = findViewById(R.id.tv_lyrics);
        albumMoreButton = findViewById(R.id.album_more_btn);
        songDetailView = findViewById(R.id.song_detail_view);
        clearQueueView = findViewById(R.id.clear_queue);
        videoParentLayout = findViewById(R.id.video_parent_relative);
        backgroundView = findViewById(R.id.bg_view);
        seekBar = findViewById(R.id.video_seek);
        fullScreenButton = findViewById(R.id.full_screen);
        remainingTimeView = findViewById(R.id.remaining_time);

        playerView = findViewById(R.id.video_surface);

        ImageButton playButton = findViewById(R.id.exo_play);
        // Without a subscription status that AppUtils.isSubscribedStatus accepts, pressing play
        // opens the subscription flow instead of starting playback.
        playButton.setOnClickListener(v -> {
            if (AppUtils.isSubscribedStatus(AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus"))) {
                VideoPlaybackManager.getInstance().getService().startPlaybackWithFocus(true);
            } else {
                subscriptionLauncher.launch(AppUtils.createSubscriptionIntent(activityContext, true));
            }
        });

        likeButton = findViewById(R.id.like_btn);
        progressBar = findViewById(R.id.progress_bar);

        watchVideoText.setText(getString(R.string.listen_audio_text));

        // Binds the player and fills the labels once all the views are found, before the first
        // draw.
        bindCurrentVideo();

        // Runs once before the first draw to give the video a 3:2 box. The division is done in
        // integers, so a width of 1080 gives 360 * 2 = 720 and 1000 gives 333 * 2 = 666. The
        // listener removes itself, and returning false cancels this draw pass so the new height is
        // used.
        playerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                params.height = playerView.getWidth() / 3 * 2;
                playerView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
        minimizeButton.setOnClickListener(clickListener);
        tvLyrics.setOnClickListener(clickListener);
        albumMoreButton.setOnClickListener(clickListener);
        fullScreenButton.setOnClickListener(clickListener);
        clearQueueView.setOnClickListener(clickListener);
        watchVideoFrame.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        // A downward swipe on the page acts like back, so in landscape it returns to portrait.
        parentLinearLayout.setOnTouchListener(new SwipeListener(activityContext) {

            @Override
            public void onSwipeDown() {
                onBackPressed();
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isInitialized marks a drag in progress. The duration broadcast stops moving the
                // thumb until the drag ends and the final position is sent to the service.
                isInitialized = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isInitialized = false;
                VideoPlaybackManager.getInstance().getService().seekTo(seekBar.getProgress());
            }
        });
    }

    /**
     * Converts raw sensor angles into at most one orientation request per change of orientation.
     */
    private void initOrientationListener() {
        orientationListener = new OrientationEventListener(activityContext, SensorManager.SENSOR_DELAY_UI) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Negative angles arrive when the device lies flat and give no usable orientation,
                // so they are ignored.
                if (orientation < 0) {
                    return;
                }
                // Upright angles, or a pending lock, request portrait. The lock is cleared on the
                // first usable reading.
                if (orientationLocked || AppUtils.isUprightAngle(orientation)) {
                    orientationLocked = false;
                    if (lastRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        return;
                    }
                    lastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    orientationRequestHandler.onIndex(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                }
                // Angles that AppUtils.isSidewaysAngle accepts request sensor landscape, and all
                // remaining angles request reverse landscape.
                if (AppUtils.isSidewaysAngle(orientation)) {
                    if (lastRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                        return;
                    }
                    // Each landscape branch records its own value, so tilting from one landscape
                    // side to the other issues a new request.
                    lastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                    orientationRequestHandler.onIndex(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    return;
                }
                if (lastRequestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    return;
                }
                lastRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                orientationRequestHandler.onIndex(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        };
    }

    /**
     * Stretches the video and its container to fill the screen, keeps the screen on, paints the
     * background black and hides the top buttons and the song details.
     */
    private void enterFullScreen(PlayerView playerView) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (portraitVideoParams == null) {
            portraitVideoParams = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
            portraitParentParams = (LinearLayout.LayoutParams) videoParentLayout.getLayoutParams();
        }

        // Copy the regular parameters so we only need to change the relevant attributes
        RelativeLayout.LayoutParams fullVideoQueryParams;
        LinearLayout.LayoutParams fullParentsQueryParams;
        // The changed parameters are copies, so the saved portrait objects stay unchanged for
        // exitFullScreen. The constructor used depends on AppUtils.isSdkAtLeast(19).
        if (AppUtils.isSdkAtLeast(19)) {
            fullVideoQueryParams = new RelativeLayout.LayoutParams(portraitVideoParams);
            fullParentsQueryParams = new LinearLayout.LayoutParams(portraitParentParams);

        } else {
            fullVideoQueryParams = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) portraitVideoParams);
            fullParentsQueryParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) portraitParentParams);
        }

        // Set new margins and size
        fullVideoQueryParams.setMargins(0, 0, 0, 0);
        fullVideoQueryParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        fullVideoQueryParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

        fullParentsQueryParams.setMargins(0, 0, 0, 0);
        fullParentsQueryParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        fullParentsQueryParams.width = FrameLayout.LayoutParams.MATCH_PARENT;

        // The parent is resized before the player, so the player's MATCH_PARENT size is measured
        // against the full-screen parent.
        videoParentLayout.setLayoutParams(fullParentsQueryParams);
        // Next change player layout params.
        playerView.setLayoutParams(fullVideoQueryParams);
        backgroundView.setBackgroundColor(AppUtils.getColorCompat(activityContext, R.color.black));
        videoParentLayout.setBackgroundColor(AppUtils.getColorCompat(activityContext, R.color.black));
        minimizeButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        songDetailView.setVisibility(View.GONE);
        fullScreenButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_video_exit_full));
        // Tag "1" tells the full_screen click handler that the next press should request portrait.
        fullScreenButton.setTag("1");
        enableFullScreen();
    }

    /**
     * Undoes enterFullScreen and allows the screen to turn off again.
     */
    private void exitFullScreen(PlayerView playerView) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The layout is restored only when enterFullScreen has saved it. Without a prior entry,
        // only the window flag and disableFullScreen apply.
        if (portraitVideoParams != null && portraitParentParams != null) {
            playerView.setLayoutParams(portraitVideoParams);
            videoParentLayout.setLayoutParams(portraitParentParams);
            // The gradient background is used when it loads, and colorPrimary otherwise.
            Drawable d = AppUtils.getDrawableCompat(activityContext, R.drawable.gradient_background);
            if (d != null)
                backgroundView.setBackground(d);
            else
                backgroundView.setBackgroundColor(AppUtils.getColorCompat(activityContext, R.color.colorPrimary));
            videoParentLayout.setBackgroundColor(AppUtils.getColorCompat(activityContext, android.R.color.transparent));
            songDetailView.setVisibility(View.VISIBLE);
            minimizeButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            fullScreenButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_video_full));
            fullScreenButton.setTag("0");
        }
        disableFullScreen();
    }
}
