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

import app.music.core.adapters.TrackAdapter;
import app.music.core.data.collection.CollectionHelper;
import app.music.core.listeners.SwipeTouchListener;
import app.music.core.localization.TranslationManager;
import app.network.ApiCallback;
import app.dialogs.AppUtils;

import b.o.a.a_2;

import c.a.a.j;
import c.a.a.s.e_2;

import h.t;

import ua.alrarel.music.R;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.player.music.MusicManager;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Full-screen player for the current radio stream. All state is read from MusicManager and
 * refreshed by broadcasts with the action "ua.alrarel.music.music", received between onCreate and
 * onDestroy.
 */
public class RadioActivity extends BaseActivity {
    private SeekBar seekBar;
    private ImageButton minimizeButton, moreButton;
    private TrackAdapter trackAdapter;
    private a_2 broadcastManager;

    private ImageButton playPauseButton = null;
    private ImageButton likeButton;
    private RobotoBoldRegularTextView radioNameView;
    private RobotoBoldRegularTextView durationView;
    private RobotoRegularTextView songTitleView;
    private ProgressBar loadingProgress;
    private ImageView coverImage;
    private boolean isFavourite = false;


    /**
     * Keeps isFavourite and the like icon in step with collection requests started from the "more"
     * menu. Code 28 marks the item liked and 29 clears it. Other codes leave the state as it is.
     */
    private final ApiCallback<AlbumDataBean> collectionCallback = new ApiCallback<AlbumDataBean>() {

        @Override
        public void onEvent(Object... objects) {
            // objects[0] must be an int code, or the cast throws before the switch runs.
            super.onEvent((int) objects[0]);
            switch ((int) objects[0]) {
                case 28:
                    likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_active));
                    isFavourite = true;
                    break;
                case 29:
                    isFavourite = false;
                    likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_inactive_a2a2a2));
                    break;
            }
        }

        @Override
        public void onFailure(t response) {
            super.onFailure(response);
        }

        @Override
        public void onSuccess(t response) {
            super.onSuccess(response);
            // the "header_tag" request header tells which request this response belongs to
            int errorCode = Integer.parseInt(response.f().w().a("header_tag"));
            switch (errorCode) {
                case 25:
                    CollectionDataBean collectionDataBean = (CollectionDataBean) response.a();
                    // Any isFav value other than "0" counts as a favourite.
                    if (!collectionDataBean.getIsFav().equals("0")) isFavourite = true;
                    else isFavourite = false;
                    if (isFavourite)
                        likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_active));
                    else
                        likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_inactive_a2a2a2));
                    break;
                case 29:
                    isFavourite = false;
                    likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_inactive_a2a2a2));
                    break;
                case 28:
                    likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_active));
                    isFavourite = true;
                    break;
            }
        }
    };

    private void updatePlayState(boolean playing) {
        loadingProgress.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
        if (playing) {
            playPauseButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_new_pause));
            // The click handler reads this tag to pick the toggle direction, so the tag must
            // always change together with the icon.
            playPauseButton.setTag("1");
        } else {
            playPauseButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_new_play));
            playPauseButton.setTag("0");
        }
    }

    /**
     * Does nothing while there is no current song, so views keep their layout defaults until the
     * first song change.
     */
    private void updateRadioInfo(boolean isAdPlaying) {
        if (MusicManager.getInstance().getCurrentSong() != null) {
            radioNameView.setText(MusicManager.getInstance().getCurrentRadio().getRadioName());
            songTitleView.setText(MusicManager.getInstance().getCurrentSong().getTitle());
            j<Drawable> imageRequest = c.a.a.c_2.e(context).a(MusicManager.getInstance().getCurrentSong().getImageUrlThumbnail());
            imageRequest.a(e_2.c(context.getResources().getDimensionPixelSize(R.dimen.dimen_200), context.getResources().getDimensionPixelSize(R.dimen.dimen_200)));
            imageRequest.a(e_2.d(R.drawable.default_radio));
            imageRequest.a(c.a.a.o.r.e.c_2.b(200));
            imageRequest.a(coverImage);
            if (MusicManager.getInstance().getPlayer().isPlaying()) {
                playPauseButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_new_pause));
                playPauseButton.setTag("1");
            } else {
                playPauseButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.ic_new_play));
                playPauseButton.setTag("0");
            }
            moreButton.setVisibility(View.VISIBLE);
            likeButton.setVisibility(View.VISIBLE);
            playPauseButton.setEnabled(true);
            // The like icon is drawn from isFavourite, so callers must update the flag before
            // calling this.
            if (isFavourite)
                likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_active));
            else
                likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_inactive_a2a2a2));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.album_more_btn:

                    moreOptionsHelper.showAlbumMore(
                        context,
                        MusicManager.getInstance().getCurrentSong(),
                        MusicManager.getInstance().getCurrentIndex(),
                        false,
                        trackAdapter,
                        isFavourite,
                        "1",
                        collectionCallback,
                        null,
                        getDialogFragmentManager()
                    );
                    break;
                case R.id.play_pause_btn:
                    // The tag written by updatePlayState and updateRadioInfo tells the current
                    // state. "0" means paused, so a click starts playback, and "1" means playing,
                    // so a click pauses. Any other tag does nothing.
                    switch ((String) view.getTag()) {
                        case "0":
                            MusicManager.getInstance().getPlayer().setPlaying(true);
                            break;
                        case "1":
                            MusicManager.getInstance().getPlayer().setPlaying(false);
                            break;
                    }
                    break;
                case R.id.minimize_btn:
                    onBackPressed();
                    break;
                case R.id.tv_lyrics:
                    Intent intent = new Intent(context, LyricsActivity.class);
                    String songTitle = "";
                    // During an ad, the lyrics screen gets the ad's link and title instead of the
                    // song's.
                    if (MusicManager.getInstance().isAdPlaying()) {
                        intent.putExtra("lyricsUrl", MusicManager.getInstance().getCurrentAd().getAdSoftlinkUrl());
                        songTitle = MusicManager.getInstance().getCurrentAd().getAdTitle();
                    } else {
                        intent.putExtra("lyricsUrl", MusicManager.getInstance().getLyricsUrl());
                        songTitle = MusicManager.getInstance().getCurrentSong().getTitle();
                    }
                    intent.putExtra("songTitle", songTitle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_up, R.anim.no_change);
                    break;

                case R.id.next_btn:
                    // Skips only in queue mode and never past the last item. With 5 tracks,
                    // indexes 0 to 3 advance, and at index 4 nothing happens.
                    if (MusicManager.getInstance().isQueueMode() && MusicManager.getInstance().getCurrentIndex() < MusicManager.getInstance().getPlaylist().size() - 1) {
                        MusicManager.getInstance().getPlayer().playNext();
                    }
                    break;
                case R.id.share_btn:
                    String shareTemplateText;
                    // Content type "1" uses the song message and anything else uses the video
                    // message. Surrounding spaces are ignored.
                    if (MusicManager.getInstance().getCurrentSong().getContentType().trim().equals("1")) {
                        shareTemplateText = TranslationManager.getInstance(context).getString("share_song_message_text", new String[0]);
                    } else {
                        shareTemplateText = TranslationManager.getInstance(context).getString("share_video_message_text", new String[0]);

                    }
                    // Fills the template's <artist_name> and <track_name> placeholders. A template
                    // without them is shared unchanged.
                    shareTemplateText = shareTemplateText.replace("<artist_name>", MusicManager.getInstance().getCurrentSong().getArtistName());
                    shareTemplateText = shareTemplateText.replace("<track_name>", MusicManager.getInstance().getCurrentSong().getTitle());
                    AppUtils.shareContent(
                            context,
                            MusicManager.getInstance().getCurrentSong().getPrimaryId(),
                            MusicManager.getInstance().getCurrentSong().getContentType(),
                            2,
                            "",
                            shareTemplateText
                    );
                    break;
                case R.id.like_btn:
                    // The icon flips at once, before updateCollection is called, so the screen
                    // shows the new state immediately.
                    if (isFavourite) {
                        isFavourite = false;
                        likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_inactive_a2a2a2));
                    } else {
                        isFavourite = true;
                        likeButton.setImageDrawable(AppUtils.getDrawable(context, R.drawable.collection_active));
                    }
                    AppUtils.updateCollection("1", null, null, null, MusicManager.getInstance().getCurrentSong(), isFavourite);
                    break;
            }
        }
    };


    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast must carry this extra. A switch on a null String throws
            // NullPointerException.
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
                    durationView.setText(intent.getStringExtra("value.songCurrentDuration"));
                    break;
                case "action.songLoading":
                    loadingProgress.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.GONE);
                    break;
                case "action.songChanged":
                    // While an ad plays, the favourite flag is not recomputed and keeps the value
                    // of the previous track.
                    if (!MusicManager.getInstance().isAdPlaying())
                        isFavourite = CollectionHelper.isInCollection(MusicManager.getInstance().getCurrentContentId(), "1");
                    // falls through to refresh the view for the new track
                case "value.adPlaying":
                    updateRadioInfo(MusicManager.getInstance().isAdPlaying());
                    break;
                case "action.adCompleted":
                    updateRadioInfo(false);
                    break;
                case "action.lyricsUpdate":
                    break;
            }
        }
    };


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
        seekBar.setPadding(10, 10, 10, 10);
        likeButton = (ImageButton) findViewById(R.id.like_btn);
        RobotoRegularTextView artistActionButton = (RobotoRegularTextView) findViewById(R.id.tv);

        updateRadioInfo(MusicManager.getInstance().isAdPlaying());

        minimizeButton.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        likeButton.setOnClickListener(clickListener);
        // The bar is always shown full.
        seekBar.setProgress(seekBar.getMax());
        // the seek bar only shows progress; touches are swallowed so it cannot be dragged
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });

        // The player is initialised only after every view and listener is in place.
        MusicManager.getInstance().getPlayer().init();
        parentLayout.setOnTouchListener(new SwipeTouchListener(context) {
            @Override
            public void onSwipeDown() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is set after the finish triggered by super, so closing slides the screen
        // down.
        overridePendingTransition(R.anim.stay, R.anim.activity_slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        // context must be set before initViews, because updateRadioInfo and the listeners read it.
        context = this;
        MusicManager.getInstance().getCurrentIndex();
        // State is synced before the current content id is read below.
        MusicManager.getInstance().syncState();
        // The flag is computed before initViews, so the first updateRadioInfo draws the right like
        // icon.
        isFavourite = CollectionHelper.isInCollection(MusicManager.getInstance().getCurrentContentId(), "1");
        initViews();
        // The receiver is registered only after initViews, so onReceive never touches unbound
        // views.
        broadcastManager = a_2.a(this);
        IntentFilter filter = new IntentFilter("ua.alrarel.music.music");
        broadcastManager.a(musicReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so no broadcast reaches this destroyed
        // activity.
        broadcastManager.a(musicReceiver);
    }
}
