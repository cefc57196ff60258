/*
 * Shows the current radio stream's station name, track title, cover art and elapsed-time text, and
 * lets the user play or pause, like the track, open an options sheet, or leave by button, back key
 * or a downward swipe. onCreate syncs PlaybackController, reads the favourite flag from
 * SongRepository, builds the views through initViews (which paints them from PlaybackController),
 * and then registers musicReceiver; onDestroy unregisters it. Broadcasts drive updatePlayState and
 * updateRadioInfo. The isFavourite flag is shared by the click listener, the receiver and
 * collectionCallback, and each of them also sets likeButton's drawable to match. Play/pause state
 * is kept as the tag "0" or "1" on playPauseButton, which the click listener reads to decide
 * whether to start or pause.
 */
package ua.alrarel.music.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import app.ui.adapter.QueueAdapter;
import app.cache.SongRepository;
import app.ui.events.SwipeListener;
import app.prefs.AppPreferences;
import app.network.ApiCallback;
import app.dialogs.AppUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import retrofit2.Response;

import ua.alrarel.music.R;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Full-screen player for the current radio stream. All state is read from PlaybackController and
 * refreshed by broadcasts with the action "ua.alrarel.music.music", received between onCreate and
 * onDestroy.
 */
public class RadioActivity extends BaseActivity {
    /**
     * Filled to its maximum in initViews, and all touches on it are consumed, so it never reflects
     * a stream position.
     */
    private SeekBar seekBar;
    private ImageButton minimizeButton, moreButton;
    private QueueAdapter trackAdapter;
    private LocalBroadcastManager broadcastManager;

    private ImageButton playPauseButton = null;
    private ImageButton likeButton;
    private RobotoBoldRegularTextView radioNameView;
    private RobotoBoldRegularTextView durationView;
    private RobotoRegularTextView songTitleView;
    private ProgressBar loadingProgress;
    private ImageView coverImage;
    /**
     * True shows the collection_active drawable on likeButton, and false shows
     * collection_inactive_a2a2a2.
     */
    private boolean isFavourite = false;


    /**
     * Handed to the options sheet in the album_more_btn branch, so results from that sheet update
     * isFavourite and the like button.
     */
    private final ApiCallback<AlbumDataBean> collectionCallback = new ApiCallback<AlbumDataBean>() {

        @Override
        public void logEvent(Object... objects) {
            super.logEvent((int) objects[0]);
            // The first argument is cast to int: 28 marks the track as favourite, 29 clears it,
            // and any other value leaves the state unchanged.
            switch ((int) objects[0]) {
                case 28:
                    likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                    isFavourite = true;
                    break;
                case 29:
                    isFavourite = false;
                    likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
                    break;
            }
        }

        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // the "header_tag" request header tells which request this response belongs to
            int errorCode = Integer.parseInt(response.raw().request().header("header_tag"));
            // The parsed tag picks the branch; tags other than 25, 28 and 29 change nothing.
            switch (errorCode) {
                case 25:
                    CollectionDataBean collectionDataBean = (CollectionDataBean) response.body();
                    // Any value other than the string "0" counts as favourite, so "1" sets
                    // isFavourite to true and "0" sets it to false.
                    if (!collectionDataBean.getIsFav().equals("0")) isFavourite = true;
                    else isFavourite = false;
                    if (isFavourite)
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                    else
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
                    break;
                case 29:
                    isFavourite = false;
                    likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
                    break;
                case 28:
                    likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                    isFavourite = true;
                    break;
            }
        }
    };

    /**
     * Undoes the songLoading state by hiding the spinner and showing the button again, then sets
     * the icon and the tag that the click listener reads.
     */
    private void updatePlayState(boolean playing) {
        loadingProgress.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
        if (playing) {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_pause));
            // Tag "1" means the stream is playing, so the next tap pauses it; tag "0" means the
            // next tap resumes it.
            playPauseButton.setTag("1");
        } else {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_play));
            playPauseButton.setTag("0");
        }
    }

    /**
     * Does nothing when PlaybackController has no current item, so the views keep their previous
     * or layout values. Otherwise it repaints the station, title, cover, play icon and like icon
     * from the controller's state and the current isFavourite flag.
     */
    private void updateRadioInfo(boolean isAdPlaying) {
        if (PlaybackController.getInstance().getCurrent() != null) {
            radioNameView.setText(PlaybackController.getInstance().getRadioData().getRadioName());
            songTitleView.setText(PlaybackController.getInstance().getCurrent().getTitle());
            RequestBuilder<Drawable> imageRequest = com.bumptech.glide.Glide.with(activityContext).load(PlaybackController.getInstance().getCurrent().getImageUrlThumbnail());
            // Loads the thumbnail at a square size of dimen_200 in pixels on both sides, whatever
            // the source size.
            imageRequest.apply(RequestOptions.overrideOf(activityContext.getResources().getDimensionPixelSize(R.dimen.dimen_200), activityContext.getResources().getDimensionPixelSize(R.dimen.dimen_200)));
            imageRequest.apply(RequestOptions.placeholderOf(R.drawable.default_radio));
            // The placeholder fades into the loaded cover over 200 ms.
            imageRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(200));
            imageRequest.into(coverImage);
            // The play icon and tag are taken from the service's live state, not from the last
            // broadcast received.
            if (PlaybackController.getInstance().getService().isMusicPlaying()) {
                playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_pause));
                playPauseButton.setTag("1");
            } else {
                playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_play));
                playPauseButton.setTag("0");
            }
            // The more and like buttons are made visible and play/pause is enabled only once a
            // current item exists.
            moreButton.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
            playPauseButton.setEnabled(true);
            if (isFavourite)
                likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
            else
                likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
        }
    }

    /**
     * One listener serves every button, and the branch is chosen by the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.album_more_btn:

                    // Passes the current item and index, a snapshot of isFavourite, and
                    // collectionCallback, so a change made in the sheet comes back through that
                    // callback.
                    appConfig.showContentOptions(
                        activityContext,
                        PlaybackController.getInstance().getCurrent(),
                        PlaybackController.getInstance().getCurrentIndex(),
                        false,
                        trackAdapter,
                        isFavourite,
                        "1",
                        collectionCallback,
                        null,
                        getSupportFragmentManager()
                    );
                    break;
                case R.id.play_pause_btn:
                    // The tag set by updatePlayState or updateRadioInfo chooses the call: "0"
                    // calls togglePlayback(true) and "1" calls togglePlayback(false). The icon
                    // changes later, when the resulting broadcast arrives.
                    switch ((String) view.getTag()) {
                        case "0":
                            PlaybackController.getInstance().getService().togglePlayback(true);
                            break;
                        case "1":
                            PlaybackController.getInstance().getService().togglePlayback(false);
                            break;
                    }
                    break;
                case R.id.minimize_btn:
                    onBackPressed();
                    break;
                case R.id.tv_lyrics:
                    Intent intent = new Intent(activityContext, LyricsActivity.class);
                    String songTitle = "";
                    // While an ad plays, the ad's softlink URL and title are sent instead of the
                    // last played id and the track title.
                    if (PlaybackController.getInstance().isAdPlaying()) {
                        intent.putExtra("lyricsUrl", PlaybackController.getInstance().getAdContent().getAdSoftlinkUrl());
                        songTitle = PlaybackController.getInstance().getAdContent().getAdTitle();
                    } else {
                        intent.putExtra("lyricsUrl", PlaybackController.getInstance().getLastPlayedId());
                        songTitle = PlaybackController.getInstance().getCurrent().getTitle();
                    }
                    intent.putExtra("songTitle", songTitle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    break;

                case R.id.next_btn:
                    // Advances only in queue mode and only when the current index is not the last
                    // one; with 5 items, index 3 moves to the next item and index 4 does nothing.
                    if (PlaybackController.getInstance().isQueueMode() && PlaybackController.getInstance().getCurrentIndex() < PlaybackController.getInstance().getContentList().size() - 1) {
                        PlaybackController.getInstance().getService().playNext();
                    }
                    break;
                case R.id.share_btn:
                    String shareTemplateText;
                    // A content type of "1" after trimming selects the song message template, and
                    // any other type selects the video template.
                    if (PlaybackController.getInstance().getCurrent().getContentType().trim().equals("1")) {
                        shareTemplateText = AppPreferences.getInstance(activityContext).getString("share_song_message_text", new String[0]);
                    } else {
                        shareTemplateText = AppPreferences.getInstance(activityContext).getString("share_video_message_text", new String[0]);

                    }
                    // String.replace substitutes every occurrence, so a template "<track_name> by
                    // <artist_name>" becomes "Title by Artist".
                    shareTemplateText = shareTemplateText.replace("<artist_name>", PlaybackController.getInstance().getCurrent().getArtistName());
                    shareTemplateText = shareTemplateText.replace("<track_name>", PlaybackController.getInstance().getCurrent().getTitle());
                    AppUtils.shareContent(
                            activityContext,
                            PlaybackController.getInstance().getCurrent().getPrimaryId(),
                            PlaybackController.getInstance().getCurrent().getContentType(),
                            2,
                            "",
                            shareTemplateText
                    );
                    break;
                // The flag and icon flip immediately, before updateLibraryStatus is called with
                // the new value.
                case R.id.like_btn:
                    if (isFavourite) {
                        isFavourite = false;
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
                    } else {
                        isFavourite = true;
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                    }
                    AppUtils.updateLibraryStatus("1", null, null, null, PlaybackController.getInstance().getCurrent(), isFavourite);
                    break;
            }
        }
    };


    /**
     * Dispatches on the "ua.alrarel.music.music.actions" extra; values that match no case are
     * ignored.
     */
    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getStringExtra("ua.alrarel.music.music.actions")) {
                case "action.songCompleted":
                    updatePlayState(false);
                    break;
                case "action.songPlaying":
                    updatePlayState(true);
                    break;
                case "action.songPaused":
                    updatePlayState(false);
                    break;
                case "action.songDuration":
                    // The duration text is shown exactly as it was sent in the broadcast.
                    durationView.setText(intent.getStringExtra("value.songCurrentDuration"));
                    break;
                // The spinner replaces the play button until a playing, paused or completed
                // broadcast calls updatePlayState.
                case "action.songLoading":
                    loadingProgress.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.GONE);
                    break;
                case "action.songChanged":
                    // The favourite flag is reloaded only for real tracks, so during an ad it
                    // keeps the previous track's value before the view is refreshed.
                    if (!PlaybackController.getInstance().isAdPlaying())
                        isFavourite = SongRepository.isSongFavourite(PlaybackController.getInstance().getCurrentId(), "1");
                    // falls through to refresh the view for the new track
                case "value.adPlaying":
                    updateRadioInfo(PlaybackController.getInstance().isAdPlaying());
                    break;
                // After an ad, the view is repainted from the controller's current item.
                case "action.adCompleted":
                    updateRadioInfo(false);
                    break;
                // Lyrics updates are received but deliberately change nothing here.
                case "action.lyricsUpdate":
                    break;
            }
        }
    };


    /**
     * Needs setContentView and activityContext in place first, because it looks up views and
     * paints them through updateRadioInfo.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        seekBar = (SeekBar) findViewById(R.id.music_seek);
        playPauseButton = (ImageButton) findViewById(R.id.play_pause_btn);
        loadingProgress = (ProgressBar) findViewById(R.id.play_progress);
        minimizeButton = (ImageButton) findViewById(R.id.minimize_btn);
        coverImage = (ImageView) findViewById(R.id.content_img);
        radioNameView = (RobotoBoldRegularTextView) findViewById(R.id.song_name);
        songTitleView = (RobotoRegularTextView) findViewById(R.id.artist_name);
        durationView = (RobotoBoldRegularTextView) findViewById(R.id.tv_duration);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.parent_relative_layout);
        moreButton = (ImageButton) findViewById(R.id.album_more_btn);
        // Padding is given in raw pixels (10 on each side), not in dp.
        seekBar.setPadding(10, 10, 10, 10);
        likeButton = (ImageButton) findViewById(R.id.like_btn);
        RobotoRegularTextView artistActionButton = (RobotoRegularTextView) findViewById(R.id.tv);

        // The views are painted from the current playback state before any listener is attached.
        updateRadioInfo(PlaybackController.getInstance().isAdPlaying());

        minimizeButton.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        // The bar is set to full because a live stream shows no progress.
        seekBar.setProgress(seekBar.getMax());
        // the seek bar only shows progress; touches are swallowed so it cannot be dragged
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        PlaybackController.getInstance().getService().showPlaybackState();
        // A downward swipe anywhere on the root layout leaves the screen the same way as the
        // minimize button.
        parentLayout.setOnTouchListener(new SwipeListener(activityContext) {
            @Override
            public void onSwipeDown() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The exit is animated as a slide down while the screen below stays in place.
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        // activityContext must be set before initViews, because updateRadioInfo and the listeners read it.
        activityContext = this;
        PlaybackController.getInstance().getCurrentIndex();
        // syncState runs before the current id is read, so the favourite lookup uses the synced
        // item.
        PlaybackController.getInstance().syncState();
        isFavourite = SongRepository.isSongFavourite(PlaybackController.getInstance().getCurrentId(), "1");
        initViews();
        // The receiver is registered in onCreate and removed only in onDestroy, so updates keep
        // reaching the views while the activity is stopped.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter("ua.alrarel.music.music");
        broadcastManager.registerReceiver(musicReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the receiver is not left
        // pointing at destroyed views.
        broadcastManager.unregisterReceiver(musicReceiver);
    }
}
