/*
 * Full-screen player screen that both drives and mirrors the shared PlaybackController and its
 * service. Button taps go through one click listener that calls the controller or service and
 * updates icons at once. The service reports back through local broadcasts on the
 * "ua.alrarel.music.music" action, and playbackReceiver turns those into play/pause, seek bar and
 * track-info updates. Favorite state lives in isFavorite: it is seeded from SongRepository on
 * create and on each track change, flipped by the like button, and reconciled by favoriteCallback.
 * A first-run tutorial highlights the shuffle, repeat and queue buttons until its completion is
 * stored in preferences.
 */
package ua.alrarel.music.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;

import retrofit2.Response;

import app.cache.SongRepository;
import app.ui.events.SwipeListener;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Music player screen
 */
public class MusicPlayerActivity extends BaseActivity {

    /**
     * Mirror of the like state of the playing track; the like icon, the options sheet and
     * updateLibraryStatus all read it, so it must change together with the icon.
     */
    private boolean                  isFavorite          = false;
    /**
     * Queue index captured on create and on each like tap; async callbacks compare it with the
     * controller's current index so that a late reply cannot repaint the icon for a track that has
     * since changed.
     */
    private int                      currentSongId;
    private SeekBar                  seekBar;
    private ImageButton              likeButton;
    private ImageButton              albumMoreButton;
    private ProgressBar              progressBar;
    private ImageButton              playPauseButton;
    private RobotoRegularTextView    artistNameView;
    private RobotoBoldRegularTextView songNameView;
    private ImageView                contentImage;
    private ImageButton              minimizeButton;
    private ImageButton              shuffleButton;
    private ImageButton              repeatButton;
    private ImageButton              queueButton;
    /**
     * Item handed to the options sheet when a favorite reply arrives for a track that is no longer
     * current.
     */
    private ContentBean              currentContent;
    private androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadcastManager;
    /**
     * Three-step tutorial built in onCreate and started from onResume.
     */
    private com.getkeepsafe.taptargetview.TapTargetSequence tutorialSequence;

    /**
     * Receives favorite-related network replies and events; each branch checks currentSongId first
     * so only the still-visible track updates the like icon.
     */
    private ApiCallback favoriteCallback = new ApiCallback<AlbumDataBean>() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);

            // The tag travels as a request header and is parsed back here; a missing or
            // non-numeric header makes parseInt throw before the switch.
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));

            switch (headerTag) {
                case 25:

                    // Same track still showing: take the server's flag, where any value other than
                    // "0" counts as favorite, and repaint the icon.
                    if (currentSongId == PlaybackController.getInstance().getCurrentIndex()) {
                        isFavorite = !((CollectionDataBean) response.body()).getIsFav().equals("0");

                        if (isFavorite) {
                            likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                        }
                        else {
                            likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
                        }
                    }
                    else {
                        // Track changed meanwhile: the reply is used only to reopen the options
                        // sheet with the fetched liked flag, leaving the visible icon alone.
                        boolean isLiked = !((CollectionDataBean) response.body()).getIsFav().equals("0");
                        appConfig.showContentOptions(
                                activityContext,
                                currentContent,
                                currentSongId,
                                false,
                                null,
                                isLiked, "1", favoriteCallback, null, getSupportFragmentManager());
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void logEvent(Object... data) {
            // The first argument must be a boxed Integer; anything else fails on the cast before
            // the parent is called.
            int event = (int) data[0];

            super.logEvent(event);

            switch (event) {
                // Events 28 and 29 force the icon to liked and unliked, and are ignored when the
                // index has moved on.
                case 28:

                    if (currentSongId == PlaybackController.getInstance().getCurrentIndex()) {
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                        isFavorite = true;
                    }

                    break;

                case 29:

                    if (currentSongId == PlaybackController.getInstance().getCurrentIndex()) {
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
                        isFavorite = false;
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
        }
    };
    /**
     * Single handler for every player control, dispatched on view id; most branches act on the
     * controller singleton and set the matching icon right away instead of waiting for a
     * broadcast.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.prev_btn:
                    PlaybackController.getInstance().getService().playPrevious();
                    break;

                case R.id.play_pause_btn:
                    // The tag is kept by setPlayPauseIcon and updatePlayPauseFromPlayer: "0" means
                    // the play icon is showing, so a tap calls togglePlayback(true), and "1" means
                    // pause is showing. The tag has to be set before the first tap, because a null
                    // String in a switch throws.
                    switch ((String) v.getTag()) {
                        case "0":
                            PlaybackController.getInstance().getService().togglePlayback(true);
                            break;
                        case "1":
                            PlaybackController.getInstance().getService().togglePlayback(false);
                            break;
                    }

                    break;

                case R.id.next_btn:
                    PlaybackController.getInstance().getService().playNext();
                    break;

                case R.id.shuffle_btn:

                    // Shuffle toggles; only when turning it on does the controller also get
                    // advance(true), right after setShuffle(true).
                    if (PlaybackController.getInstance().isShuffle()) {
                        shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_off_a2a2a2));
                        PlaybackController.getInstance().setShuffle(false);
                    }
                    else {
                        shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_on));
                        PlaybackController.getInstance().setShuffle(true);
                        PlaybackController.getInstance().advance(true);
                    }
                    break;

                case R.id.repeat_btn:

                    // Repeat cycles 0 → 1 → 2 → 0 with icons off, one, all; for example, mode 1
                    // becomes 2 and shows repeat_all.
                    if (PlaybackController.getInstance().getRepeatMode() == 0) {
                        repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_one));
                        PlaybackController.getInstance().setRepeatMode(1);
                    }
                    else if (PlaybackController.getInstance().getRepeatMode() == 1) {
                        repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_all));
                        PlaybackController.getInstance().setRepeatMode(2);

                        // On entering mode 2 with shuffle on, an empty shuffle list is rebuilt
                        // through reshuffle() so the shuffled order has entries to use.
                        if (PlaybackController.getInstance().isShuffle()) {

                            if (PlaybackController.getInstance().getShuffleList().isEmpty()) {
                                PlaybackController.getInstance().reshuffle();
                            }
                        }
                    }
                    else {
                        repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_off_a2a2a2));
                        PlaybackController.getInstance().setRepeatMode(0);
                    }
                    break;

                case R.id.album_more_btn:
                    // Opens the options sheet for the current item with the locally known favorite
                    // flag; replies come back through favoriteCallback.
                    appConfig.showContentOptions(
                            activityContext,
                            PlaybackController.getInstance().getCurrent(),
                            PlaybackController.getInstance().getCurrentIndex(),
                            false, null,
                            isFavorite, "1", favoriteCallback, null, getSupportFragmentManager());
                    break;

                case R.id.minimize_btn:
                    onBackPressed();
                    break;

                case R.id.like_btn:
                    // Remember which index this tap refers to, so favoriteCallback can ignore
                    // replies after a track change.
                    currentSongId = PlaybackController.getInstance().getCurrentIndex();

                    // The state flips before the server call, and the new value of isFavorite is
                    // what updateLibraryStatus sends.
                    if (isFavorite) {
                        isFavorite = false;
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
                    }
                    else {
                        isFavorite = true;
                        likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
                    }

                    AppUtils.updateLibraryStatus("1", null, null, null, PlaybackController.getInstance().getCurrent(), isFavorite);
                    break;

                case R.id.queue_btn:
                    Intent intent = new Intent(activityContext, MusicActivity.class);
                    // Opened for a result; activityLauncher decides whether this screen closes
                    // afterwards.
                    activityLauncher.launch(intent);
                    break;

                case R.id.share_btn:
                    String fileCommentText;
                    // Content type "1" after trimming picks the song template, any other type the
                    // video template.
                    if (PlaybackController.getInstance().getCurrent().getContentType().trim().equals("1")) {
                        fileCommentText = AppPreferences.get(activityContext).getString("share_song_message_text");
                    }
                    else {
                        fileCommentText = AppPreferences.get(activityContext).getString("share_video_message_text");
                    }
                    // Placeholders are replaced literally; for example "Hear <track_name> by
                    // <artist_name>" with title "Song" and artist "Band" gives "Hear Song by
                    // Band". A preference with no stored text would make replace throw.
                    fileCommentText = fileCommentText.replace("<artist_name>", PlaybackController.getInstance().getCurrent().getArtistName());
                    fileCommentText = fileCommentText.replace("<track_name>", PlaybackController.getInstance().getCurrent().getTitle());

                    AppUtils.shareContent(activityContext, PlaybackController.getInstance().getCurrent().getPrimaryId(), PlaybackController.getInstance().getCurrent().getContentType(), 2, "", fileCommentText);
                    break;

                case R.id.watch_video_frame:
                    AppUtils.fetchContentDetails(PlaybackController.getInstance().getCurrent(),
                            "2",
                            222,
                            ((MusicActivity) activityContext));
                    break;

                case R.id.tv_lyrics_frame:
                    Intent lyricsIntent = new Intent(activityContext, LyricsActivity.class);
                    // The lyrics screen gets the controller's last played id under the "lyricsUrl"
                    // key, together with the current title.
                    lyricsIntent.putExtra("lyricsUrl", PlaybackController.getInstance().getLastPlayedId());
                    lyricsIntent.putExtra("songTitle", PlaybackController.getInstance().getCurrent().getTitle());
                    startActivity(lyricsIntent);
                    // Lyrics slide up while this screen stays put.
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Handles the queue screen's result: only RESULT_OK with "player.action.intent" equal to 555
     * or 111 forwards the same data to this screen's caller and finishes. The default of 0 and
     * every other value keep the player open.
     */
    ActivityResultLauncher<Intent> activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResult result) -> {

        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();

            if (intent != null) {
                int streamingType = intent.getIntExtra("player.action.intent", 0);

                if ((streamingType == 555)
                        || (streamingType == 111)) {
                    setResult(Activity.RESULT_OK, result.getData());
                    finish();
                }
            }
        }
    });
    /**
     * Turns playback broadcasts into UI updates; it is registered in onCreate and unregistered in
     * onDestroy, so views are always bound while it runs.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast on this action must carry the string extra; a null value would throw
            // in the String switch.
            switch (intent.getStringExtra("ua.alrarel.music.music.actions")) {

                case "action.songCompleted":
                    // Completion shows the play icon and rewinds the bar to 0; the bar's max is
                    // left as it is.
                    setPlayPauseIcon(false);

                    if (seekBar != null) {
                        seekBar.setProgress(0);
                    }
                    break;

                case "action.songChanged":
                    // On a track change the favorite flag is reloaded from the local repository
                    // before updateSongInfo repaints the title, artist, art and icons.
                    isFavorite = SongRepository.isSongFavourite(PlaybackController.getInstance().getCurrentId(), "1");

                    updateSongInfo();
                    break;

                case "action.songFav":
                    isFavorite = intent.getBooleanExtra("isFav", false);

                    updateLikeButton();
                    break;

                case "action.songDuration":

                    // Position updates are skipped while the user drags the seek bar, so the thumb
                    // does not jump under the finger.
                    if (!isInitialized) {

                        if (seekBar != null) {
                            seekBar.setMax(intent.getIntExtra("value.songTotalDuration", 0));
                            seekBar.setProgress(intent.getIntExtra("value.songCurrentDuration", 0));
                        }
                    }
                    break;

                case "action.songPlaying":
                    setPlayPauseIcon(true);
                    break;

                case "action.songPaused":
                    setPlayPauseIcon(false);
                    break;

                case "action.songLoading":
                    // Loading swaps the button for the spinner; the next playing, paused or
                    // completed broadcast swaps them back through setPlayPauseIcon.
                    progressBar.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.GONE);
                    break;

                case "action.lyricsUpdate":
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Ends any loading state and sets both the icon and the tag that the play/pause branch of the
     * click listener reads.
     */
    private void setPlayPauseIcon(boolean isPlaying) {
        progressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);

        if (isPlaying) {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_pause));
            playPauseButton.setTag("1");
        }
        else {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_play));
            playPauseButton.setTag("0");
        }
    }

    private void updateLikeButton() {

        if (isFavorite) {
            likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_active));
        }
        else {
            likeButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.collection_inactive_a2a2a2));
        }
    }

    /**
     * Same icon and tag rule as setPlayPauseIcon, but taken from the service's live state and
     * without touching the spinner; used when the screen draws a track.
     */
    private void updatePlayPauseFromPlayer() {
        if (PlaybackController.getInstance().getService().isMusicPlaying()) {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_pause));
            playPauseButton.setTag("1");
        }
        else {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.ic_new_play));
            playPauseButton.setTag("0");
        }
    }

    /**
     * Binds the views, draws the current state, and wires listeners. likeButton has to be found
     * before updateSongInfo runs, because updateSongInfo calls updateLikeButton.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        seekBar = findViewById(R.id.music_seek);
        playPauseButton = findViewById(R.id.play_pause_btn);
        progressBar = findViewById(R.id.play_progress);
        minimizeButton = findViewById(R.id.minimize_btn);
        contentImage = findViewById(R.id.content_img);
        songNameView = findViewById(R.id.song_name);
        artistNameView = findViewById(R.id.artist_name);
        shuffleButton = findViewById(R.id.shuffle_btn);
        ImageButton nextButton = findViewById(R.id.next_btn);
        ImageButton prevButton = findViewById(R.id.prev_btn);
        repeatButton = findViewById(R.id.repeat_btn);
        RelativeLayout topInfoLayout = findViewById(R.id.parent_relative_layout);
        albumMoreButton = findViewById(R.id.album_more_btn);
        queueButton = findViewById(R.id.queue_btn);

        // Padding in raw pixels, 10 on each side.
        seekBar.setPadding(10, 10, 10, 10);

        likeButton = findViewById(R.id.like_btn);

        //update data on player opening
        updateSongInfo();

        // Shuffle and repeat icons are drawn from the controller's state, since the player may
        // have been set up before this screen opened.
        if (PlaybackController.getInstance().isShuffle()) {
            shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_on));
        }
        else {
            shuffleButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.shuffle_off_a2a2a2));
        }

        // The repeat icon follows the same 0 / 1 / other mapping that the repeat click branch
        // cycles through.
        if (PlaybackController.getInstance().getRepeatMode() == 0) {
            repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_off_a2a2a2));
        }
        else if (PlaybackController.getInstance().getRepeatMode() == 1) {
            repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_one));
        }
        else {
            repeatButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.repeat_all));
        }

        // share, video and lyrics frames have branches in clickListener but are not given the
        // listener here.
        minimizeButton.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        shuffleButton.setOnClickListener(clickListener);
        repeatButton.setOnClickListener(clickListener);
        albumMoreButton.setOnClickListener(clickListener);
        queueButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // isInitialized serves as the "user is dragging" flag that makes playbackReceiver
                // skip duration updates.
                isInitialized = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A seek happens only when the drag ends, to the final progress value, and then
                // position updates are accepted again.
                PlaybackController.getInstance().getService().seekTo(seekBar.getProgress());
                isInitialized = false;
            }
        });

        // initialize playback
        if ((PlaybackController.getInstance() != null) && (PlaybackController.getInstance().getService() != null)) {
            // Asks the service for its current playback state, and only when both the controller
            // and its service exist.
            PlaybackController.getInstance().getService().showPlaybackState();
        }

        // A downward swipe on the top area closes the screen the same way the minimize button
        // does.
        topInfoLayout.setOnTouchListener(new SwipeListener(activityContext) {
            @Override
            public void onSwipeDown() {
                onBackPressed();
            }
        });
    }

    /**
     * Redraws title, artist, artwork, play/pause and like icons for the controller's current item;
     * it does nothing when there is no current item.
     */
    private void updateSongInfo() {

        if (PlaybackController.getInstance().getCurrent() != null) {
            songNameView.setText(PlaybackController.getInstance().getCurrent().getTitle());
            artistNameView.setText(PlaybackController.getInstance().getCurrent().getArtistName());

            com.bumptech.glide.load.resource.bitmap.CenterCrop centerCrop = new com.bumptech.glide.load.resource.bitmap.CenterCrop();
            com.bumptech.glide.load.resource.bitmap.RoundedCorners roundTransform = new com.bumptech.glide.load.resource.bitmap.RoundedCorners(AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_30));
            MultiTransformation<Bitmap> operations = new MultiTransformation<>(centerCrop, roundTransform);

            // The thumbnail load uses a square override of dimen_200 on each side, default_music
            // as placeholder, and a 500 ms cross-fade into contentImage.
            RequestBuilder<Drawable> imageRequest = com.bumptech.glide.Glide.with(activityContext).load(PlaybackController.getInstance().getCurrent().getImageUrlThumbnail());
            imageRequest.apply(com.bumptech.glide.request.RequestOptions.overrideOf(
                    activityContext.getResources().getDimensionPixelSize(R.dimen.dimen_200),
                    activityContext.getResources().getDimensionPixelSize(R.dimen.dimen_200)));
            imageRequest.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_music));
            imageRequest.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(500));
            imageRequest.into(contentImage);

            updatePlayPauseFromPlayer();
            updateLikeButton();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pairs the close with a slide-down animation, matching the swipe and minimize exits.
        overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        // Must be set before initViews, which loads every drawable and the image request through
        // activityContext.
        activityContext = this;

        // Index and favorite flag are read before initViews so the first draw of the like icon is
        // correct.
        currentSongId = PlaybackController.getInstance().getCurrentIndex();
        isFavorite = SongRepository.isSongFavourite(PlaybackController.getInstance().getCurrentId(), "1");

        initViews();

        localBroadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this);
        tutorialSequence = new com.getkeepsafe.taptargetview.TapTargetSequence(this);
        // A tap on the outer circle counts as cancel, and a cancel moves on to the next target
        // instead of ending the sequence.
        tutorialSequence.considerOuterCircleCanceled(true);
        tutorialSequence.continueOnCancel(true);

        IntentFilter playbackFilter = new IntentFilter("ua.alrarel.music.music");
        // Must be registered here and unregistered in onDestroy to match the receiver's lifetime
        // to the bound views.
        localBroadcastManager.registerReceiver(playbackReceiver, playbackFilter);

        // Each step uses the same styling: primary-color outer circle at 0.9 alpha, text_color_2
        // text, and a shadow.
        com.getkeepsafe.taptargetview.TapTarget step1 = com.getkeepsafe.taptargetview.TapTarget.forView(shuffleButton, getString(R.string.shuffle_tutorial_text));
        step1.outerCircleColor(R.color.colorPrimary);
        step1.outerCircleAlpha(0.9f);
        step1.textColor(R.color.text_color_2);
        step1.drawShadow(true);

        tutorialSequence.target(step1);

        com.getkeepsafe.taptargetview.TapTarget step2 = com.getkeepsafe.taptargetview.TapTarget.forView(repeatButton, getString(R.string.repeat_tutorial_text));
        step2.outerCircleColor(R.color.colorPrimary);
        step2.outerCircleAlpha(0.9f);
        step2.textColor(R.color.text_color_2);
        step2.drawShadow(true);

        tutorialSequence.target(step2);

        com.getkeepsafe.taptargetview.TapTarget step3 = com.getkeepsafe.taptargetview.TapTarget.forView(queueButton, getString(R.string.queue_tutorial_text));
        step3.outerCircleColor(R.color.colorPrimary);
        step3.outerCircleAlpha(0.9f);
        step3.textColor(R.color.text_color_2);
        step3.drawShadow(true);

        // Targets run in the order added: shuffle, repeat, queue.
        tutorialSequence.target(step3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is inflated here; onOptionsItemSelected leaves item handling to the
        // parent.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy still detaches the receiver before the views are
        // gone, so no later broadcast touches them.
        localBroadcastManager.unregisterReceiver(playbackReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The tutorial runs on every resume until the flag is written, and the flag is written
        // only when the sequence reports finish.
        if (!AppPreferences.get(activityContext).getBoolean("player_tutorial_completed", false)) {

            tutorialSequence.listener(new com.getkeepsafe.taptargetview.TapTargetSequence.Listener() {
                @Override
                public void onSequenceFinish() {
                    AppPreferences.get(activityContext).putBoolean("player_tutorial_completed", true);
                }

                @Override
                public void onSequenceCanceled(com.getkeepsafe.taptargetview.TapTarget step) {
                }

                @Override
                public void onSequenceStep(com.getkeepsafe.taptargetview.TapTarget step, boolean forward) {
                }
            });

            // The listener is set again on each qualifying resume, replacing the previous one
            // before start.
            tutorialSequence.start();
        }
    }
}
