/*
 * Shows a mini-player footer for either music/radio or video playback at the bottom of the screen,
 * pinned above the tab indicator, and raises the pager's bottom margin by the footer's height so
 * content stays visible. Local broadcasts from the playback side drive the footer: musicReceiver
 * and videoReceiver update the titles, thumbnail, play/pause icon, loading spinner and seek bar.
 * Both footers share one set of view fields, which point at whichever footer was inflated last,
 * and starting the video service stops music first. Tapping or swiping up opens a full player
 * screen with request code 1001, and its result comes back through onActivityResult to open an
 * artist, album or radio, or to play an item. restorePlayers rebuilds the footers a second after
 * start from the bound flags, reconnecting or restarting the services.
 */
package ua.alrarel.music.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.exoplayer2.ui.PlayerView;

import app.cache.CacheHelper;
import app.dialogs.AppUtils;
import app.prefs.AppPreferences;
import app.ui.events.SwipeListener;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.ArtistBaseFragment;
import ua.alrarel.music.fragments.MusicAlbumFragment;
import ua.alrarel.music.fragments.RadioDetailFragment;
import ua.alrarel.music.fragments.VideoAlbumFragment;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.player.video.VideoService;
import de.hdodenhof.circleimageview.CircleImageView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class PlayerFooterActivity extends BaseActivity {
    /**
     * Set when a delayed margin pass finds the footer still at zero height; onResume clears it and
     * runs the pass again.
     */
    private boolean pendingMusicLayout = false;
    private boolean pendingVideoLayout = false;
    /**
     * Root of the music footer; removeMusicFooter detaches it but leaves this field pointing at
     * the detached view.
     */
    private View musicFooterView;
    //video
    private PlayerView videoPlayerView;
    /**
     * The text, button, spinner and seek bar fields below are reassigned by both addMusicFooter
     * and addVideoFooter, so they always refer to the footer inflated last.
     */
    private RobotoBoldRegularTextView songNameView;
    private RobotoRegularTextView albumNameView;
    private CircleImageView thumbView;
    private ImageButton playPauseButton;
    private ProgressBar progressBar;
    private SeekBar seekBar;
    private View seekBarContainer;
    /**
     * Scratch holder reused for both the footer's params and the pager's params; each use reloads
     * it from a view before changing margins.
     */
    private RelativeLayout.LayoutParams footerLayoutParams;
    /**
     * Registered only between onResume and onPause, or until stopVideo; the action name comes from
     * the "ua.alrarel.music.video.actions" extra.
     */
    private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        public void onReceive(Context applicationContext, Intent intent) {
            // emptyView is the video footer's root, so video broadcasts are ignored until that
            // footer exists.
            if (emptyView == null) return;

            switch (intent.getStringExtra("ua.alrarel.music.video.actions")) {
                case "action.videoChanged":
                    updateVideoFooter(true);
                    break;
                case "action.videoPlaying":
                    updateVideoPlayState(true);
                    break;
                case "action.videoPaused":
                    updateVideoPlayState(false);
                    break;
                case "action.videoLoading":
                    // Loading swaps the play/pause button for the spinner; the next playing or
                    // paused broadcast swaps them back in updateVideoPlayState.
                    progressBar.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.GONE);
                    break;
                case "action.videoDuration":
                    // isInitialized is true while the user drags the seek bar, so incoming
                    // positions don't fight the drag. Video positions arrive as long extras and
                    // are cast to int.
                    if (!isInitialized && seekBar != null) {
                        seekBar.setMax((int) intent.getLongExtra("value.videoTotalDuration", 0));
                        seekBar.setProgress((int) intent.getLongExtra("value.videoCurrentDuration", 0));
                    }
                    break;
            }
        }
    };
    /**
     * Registered in startMusicPlayback and restorePlayers, and removed in stopMusic and onDestroy;
     * the action name comes from the "ua.alrarel.music.music.actions" extra.
     */
    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        public void onReceive(Context applicationContext, Intent intent) {
            switch (intent.getStringExtra("ua.alrarel.music.music.actions")) {
                case "action.songChanged":
                    updateMusicFooter();
                    break;
                case "action.songPlaying":
                    updateMusicPlayState(true);
                    break;
                case "action.songPaused":
                    updateMusicPlayState(false);
                    break;
                case "action.songLoading":
                    if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
                    if (playPauseButton != null) playPauseButton.setVisibility(View.GONE);
                    break;
                // The music channel also carries the command to stop video, so music and video
                // playback don't run side by side.
                case "action.stopVideo":
                    stopVideo();
                    break;
                case "action.addPlayer":
                    addMusicFooter();
                    break;
                case "action.songDuration":
                    // During a radio ad the subtitle line shows the ad countdown, built from the
                    // current-duration string extra. Otherwise only non-radio tracks move the seek
                    // bar, because radio hides it.
                    if (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().isAdPlaying()) {
                        albumNameView.setText(getResources().getString(R.string.ad_duration_text, intent.getStringExtra("value.songCurrentDuration")));
                    } else if (!isInitialized && seekBar != null && !PlaybackController.getInstance().isRadio()) {
                        seekBar.setMax(intent.getIntExtra("value.songTotalDuration", 0));
                        seekBar.setProgress(intent.getIntExtra("value.songCurrentDuration", 0));
                    }
                    break;
                // While an ad plays the button is disabled and dimmed to 60% opacity. The
                // completed action restores it and reloads the track text.
                case "value.adPlaying":
                    playPauseButton.setEnabled(false);
                    playPauseButton.setAlpha(0.6f);
                    break;
                case "action.adCompleted":
                    playPauseButton.setEnabled(true);
                    playPauseButton.setAlpha(1f);
                    updateMusicFooter();
                    break;
            }
        }
    };
    private VideoServiceConnection serviceConnection;
    private ImageView swipeUpButton;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Any earlier music footer is detached first, so repeated calls never stack two footers in the
     * layout.
     */
    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    private void addMusicFooter() {
        if (parentLayout != null && musicFooterView != null) parentLayout.removeView(musicFooterView);
        musicFooterView = LayoutInflater.from(activityContext).inflate(R.layout.footer_music_player, null);
        viewPager = findViewById(R.id.pager);
        tabIndicator = findViewById(R.id.indicator);
        thumbView = musicFooterView.findViewById(R.id.music_thumb);
        seekBar = musicFooterView.findViewById(R.id.music_seek);
        seekBarContainer = musicFooterView.findViewById(R.id.music_seek_view);
        songNameView = musicFooterView.findViewById(R.id.song_name);
        albumNameView = musicFooterView.findViewById(R.id.album_name);
        playPauseButton = musicFooterView.findViewById(R.id.play_pause_btn);
        progressBar = musicFooterView.findViewById(R.id.progress_bar);
        swipeUpButton = musicFooterView.findViewById(R.id.swipe_up_btn);

        // Radio shows the seek container in place of the seek bar, since a live stream has no
        // position to seek.
        if (PlaybackController.getInstance().isRadio()) {
            seekBarContainer.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.GONE);
        } else {
            seekBarContainer.setVisibility(View.GONE);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setPadding(0, 0, 0, 0);
        }

        // The footer is added before its layout params are read, because the parent assigns them
        // on addView. If parentLayout is null they stay null and the margin and refresh steps are
        // skipped.
        if (parentLayout != null) parentLayout.addView(musicFooterView);

        Animation slide = AnimationUtils.loadAnimation(activityContext, R.anim.slide_in_right);
        musicFooterView.startAnimation(slide);
        footerLayoutParams = (RelativeLayout.LayoutParams) musicFooterView.getLayoutParams();
        if (footerLayoutParams != null) {
            // The bottom margin is the tab indicator's height less AppUtils.dpToPx(2, ...). With a
            // 150 px indicator and a result of 6, the margin is 144, so the footer sits over the
            // indicator's top edge.
            footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            footerLayoutParams.setMargins(footerLayoutParams.leftMargin, footerLayoutParams.topMargin, footerLayoutParams.rightMargin, tabIndicator.getHeight() - AppUtils.dpToPx(2, activityContext));
            musicFooterView.setLayoutParams(footerLayoutParams);
            updateMusicFooter();
            scheduleMusicFooterLayout();
        }

        // The button's tag carries its state: "0" shows the play icon and a tap starts playback,
        // and "1" shows pause and a tap pauses. updateMusicFooter and updateMusicPlayState keep
        // icon and tag in step.
        playPauseButton.setOnClickListener(v -> {
            switch ((String) playPauseButton.getTag()) {
                case "0":
                    PlaybackController.getInstance().getService().togglePlayback(true);
                    break;
                case "1":
                    PlaybackController.getInstance().getService().togglePlayback(false);
                    break;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // isInitialized blocks progress updates from the song-duration broadcast while the
            // thumb is held. Release clears it and seeks to the chosen progress.
            public void onStartTrackingTouch(SeekBar seekBar) {
                isInitialized = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                isInitialized = false;
                PlaybackController.getInstance().getService().seekTo(seekBar.getProgress());
            }
        });

        musicFooterView.setOnTouchListener(new SwipeListener(activityContext) {
            @Override
            public void onSwipeUp() {
                openPlayerScreen();
            }

            @Override
            public void onTap() {
                super.onTap();
                openPlayerScreen();
            }
        });

        // The footer's swipe button slides it out, and the animation's end stops music entirely.
        swipeUpButton.setOnClickListener(v -> slideOutFooter(musicFooterView, true));
    }

    /**
     * Rebuilds the video session when the bound flag survived but the service is gone. An empty
     * playlist is refilled from the cached content list, and the current item comes from the
     * stored "songPos" index.
     */
    private void restoreVideoSession() {
        if (VideoPlaybackManager.getInstance().isInVideoBound() && (VideoPlaybackManager.getInstance().getPlaylist() == null || VideoPlaybackManager.getInstance().getPlaylist().isEmpty()))
            VideoPlaybackManager.getInstance().setPlaylist(CacheHelper.getContentList());
        VideoPlaybackManager.getInstance().setCurrentIndex(AppPreferences.getInstance(AppController.getInstance()).getInt("songPos", new int[]{0}));
        VideoPlaybackManager.getInstance().setCurrentContent(VideoPlaybackManager.getInstance().getPlaylist().get(VideoPlaybackManager.getInstance().getCurrentIndex()));
        VideoPlaybackManager.getInstance().setCurrentContentId(VideoPlaybackManager.getInstance().getCurrentContent().getPrimaryId());
        // Plays at once but passes false for opening the player, so the footer returns without
        // taking over the screen.
        startPlayerService(true, false);
    }

    private void updatePlayPauseIcon() {
        // Without a connected service the icon falls back to play with tag "0".
        if (VideoPlaybackManager.getInstance().getService() != null && VideoPlaybackManager.getInstance().getService().isPlaying()) {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.pause));
            playPauseButton.setTag("1");
        } else {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.play));
            playPauseButton.setTag("0");
        }
    }

    private void openPlayerScreen() {
        // Radio sessions open RadioActivity and others MusicPlayerActivity. CLEAR_TOP with
        // SINGLE_TOP reuses an instance already on the stack, and request code 1001 routes the
        // result to onActivityResult.
        Intent intent = PlaybackController.getInstance().isRadio() ? new Intent(activityContext, RadioActivity.class) : new Intent(activityContext, MusicPlayerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    /**
     * Undoes the pager margin the footer added by subtracting the footer's current height. A 180
     * px margin with a 180 px footer returns to 0. emptyView is cleared, which also makes
     * videoReceiver ignore further broadcasts.
     */
    private void removeVideoFooter() {
        if (emptyView != null) {
            if (viewPager != null) {
                footerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                footerLayoutParams.setMargins(footerLayoutParams.leftMargin, footerLayoutParams.topMargin, footerLayoutParams.rightMargin, footerLayoutParams.bottomMargin - emptyView.getHeight());
                viewPager.setLayoutParams(footerLayoutParams);
            }
            parentLayout.removeView(emptyView);
            emptyView = null;
        }
    }

    private void updateArtistName() {
        if (albumNameView != null && VideoPlaybackManager.getInstance().getCurrentContent() != null)
            albumNameView.setText(VideoPlaybackManager.getInstance().getCurrentContent().getArtistName());
    }

    private void updateTitle() {
        if (songNameView != null && VideoPlaybackManager.getInstance().getCurrentContent() != null)
            songNameView.setText(VideoPlaybackManager.getInstance().getCurrentContent().getTitle());
    }

    /**
     * Order matters: the service is stopped before the manager is released, and the "inVideoBound"
     * flag is cleared so restorePlayers won't rebuild the session.
     */
    private void stopVideo() {
        if (VideoPlaybackManager.getInstance().getService() != null)
            VideoPlaybackManager.getInstance().getService().stop();
        VideoPlaybackManager.getInstance().release();
        AppPreferences.getInstance(activityContext).putBoolean("inVideoBound", false);
        localBroadcastManager.unregisterReceiver(videoReceiver);
        removeVideoFooter();
    }

    /**
     * Loads the thumbnail through Glide with center crop and a default image for loading and error
     * states. The title lines depend on radio, ad or plain-track mode, and the play/pause state is
     * read from the service.
     */
    private void updateMusicFooter() {
        if (musicFooterView == null) return;

        RequestOptions optionsFactory = new RequestOptions().centerCrop()
                .placeholder(R.drawable.default_music)
                .error(R.drawable.default_music)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);

        // Radio mode needs both radio data and a current item. Otherwise any current item falls
        // through to the plain track branch, and with no current item only the button is
        // refreshed.
        if (PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() != null && PlaybackController.getInstance().getCurrent() != null) {
            RequestBuilder<Drawable> radioRequest = Glide.with(activityContext).load(PlaybackController.getInstance().getCurrent().getSmallImageUrl());
            radioRequest.apply(optionsFactory);
            radioRequest.into(thumbView);

            // During an ad only the title shows the ad's title; the subtitle is left for the ad
            // countdown set by the song-duration broadcast.
            if (PlaybackController.getInstance().isAdPlaying()) {
                songNameView.setText(PlaybackController.getInstance().getAdContent().getAdTitle());
            } else {
                songNameView.setText(PlaybackController.getInstance().getRadioData().getRadioName());
                albumNameView.setText(PlaybackController.getInstance().getCurrent().getTitle());
            }
        } else if (PlaybackController.getInstance().getCurrent() != null) {
            RequestBuilder<Drawable> musicRequest = Glide.with(activityContext).load(PlaybackController.getInstance().getCurrent().getSmallImageUrl());
            musicRequest.apply(optionsFactory);
            musicRequest.into(thumbView);

            songNameView.setText(PlaybackController.getInstance().getCurrent().getTitle());
            albumNameView.setText(PlaybackController.getInstance().getCurrent().getArtistName());
        }

        if (PlaybackController.getInstance().getService() != null && PlaybackController.getInstance().getService().isMusicPlaying()) {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.pause));
            playPauseButton.setTag("1");
        } else {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.play));
            playPauseButton.setTag("0");
        }
    }

    /**
     * A freshly added footer has no height yet, so the pager margin is set 100 ms later. If the
     * height is still 0, for example while the activity is paused, the zero margin is applied
     * anyway and the flag makes onResume run the pass again.
     */
    private void scheduleMusicFooterLayout() {
        new Handler().postDelayed(() -> {
            if (musicFooterView.getHeight() <= 0) {
                pendingMusicLayout = true;
            }

            footerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            footerLayoutParams.setMargins(footerLayoutParams.leftMargin, footerLayoutParams.topMargin, footerLayoutParams.rightMargin, musicFooterView.getHeight());
            viewPager.setLayoutParams(footerLayoutParams);
        }, 100);
    }

    /**
     * Same delayed pass as the music footer, using the video footer's height and the video flag.
     */
    private void scheduleVideoFooterLayout() {
        new Handler().postDelayed(() -> {
            if (emptyView.getHeight() <= 0) {
                pendingVideoLayout = true;
            }

            footerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            footerLayoutParams.setMargins(footerLayoutParams.leftMargin, footerLayoutParams.topMargin, footerLayoutParams.rightMargin, emptyView.getHeight());
            viewPager.setLayoutParams(footerLayoutParams);
        }, 100);
    }

    /**
     * Plays the slide-out animation and stops playback only when it ends, so the footer stays
     * visible through the animation.
     */
    private void slideOutFooter(View footerView, boolean isMusic) {
        Animation slideOut = AnimationUtils.loadAnimation(activityContext, R.anim.slide_right_player);
        footerView.startAnimation(slideOut);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (isMusic) {
                    // If the current tab is the music album screen its adapter is refreshed before
                    // the music stops.
                    if (getCurrentFragment().getCurrentTabTag().equals(MusicAlbumFragment.class.getName())) {
                        if (((MusicAlbumFragment) getCurrentFragment().getRootFragment()).getAdapter() != null)
                            ((MusicAlbumFragment) getCurrentFragment().getRootFragment()).getAdapter().notifyDataSetChanged();
                    }
                    stopMusic();
                } else {
                    stopVideo();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Offline without an active subscription, playback is refused. An existing footer is dismissed
     * by clicking its swipe button, which stops the current playback, and a toast explains why.
     */
    private void startMusicPlayback(ArrayList<ContentBean> contentList, boolean shuffleMode, int position) {
        if (!AppUtils.isNetworkAvailable(activityContext) && !AppUtils.isSubscriptionActive()) {
            if ((emptyView != null || musicFooterView != null) && swipeUpButton != null) swipeUpButton.performClick();
            Toast.makeText(activityContext, getString(R.string.subscription_offline_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        if (contentList != null && !contentList.isEmpty()) {
            IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.music");
            // The receiver must be registered before playback starts, so the footer sees the first
            // song-changed and loading broadcasts.
            localBroadcastManager.registerReceiver(musicReceiver, intentFilter);
            PlaybackController.getInstance().setContentList(contentList);
            PlaybackController.getInstance().setShuffle(shuffleMode);
            PlaybackController.getInstance().setProgress(0);
            // Shuffle takes its start index from AppUtils.getCurrentQueueId() rather than the
            // requested position. Progress is reset to 0 so the new list starts from the
            // beginning.
            PlaybackController.getInstance().selectIndex(PlaybackController.getInstance().isShuffle() ? AppUtils.getCurrentQueueId() : position);
            // Radio content is left out of the cache, so a later video restore never reads a radio
            // stream list from it.
            if (!PlaybackController.getInstance().isRadio()) {
                CacheHelper.saveContent(contentList);
            }
            AppController.getInstance().startPlayback(true);
        }
    }

    /**
     * Must run only after the video service is connected, because it calls the service directly.
     * Passing true for openPlayer also switches the service to full screen and opens
     * VideoActivity.
     */
    private void addVideoFooter(boolean openPlayer) {
        if (emptyView != null) {
            parentLayout.removeView(emptyView);
        }
        emptyView = LayoutInflater.from(activityContext).inflate(R.layout.footer_video_player, null);
        viewPager = findViewById(R.id.pager);
        tabIndicator = findViewById(R.id.indicator);
        videoPlayerView = emptyView.findViewById(R.id.video_thumb);
        seekBar = emptyView.findViewById(R.id.video_seek);
        playPauseButton = emptyView.findViewById(R.id.video_play_pause_btn);
        progressBar = emptyView.findViewById(R.id.progress_bar);
        songNameView = emptyView.findViewById(R.id.song_name);
        albumNameView = emptyView.findViewById(R.id.album_name);
        swipeUpButton = emptyView.findViewById(R.id.swipe_up_btn);

        if (parentLayout != null) {
            parentLayout.addView(emptyView);
        }
        seekBar.setPadding(0, 0, 0, 0);
        footerLayoutParams = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
        if (footerLayoutParams != null) {
            footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Same placement as the music footer: the tab indicator's height less
            // AppUtils.dpToPx(2, ...).
            footerLayoutParams.setMargins(footerLayoutParams.leftMargin, footerLayoutParams.topMargin, footerLayoutParams.rightMargin, tabIndicator.getHeight() - AppUtils.dpToPx(2, activityContext));
            emptyView.setLayoutParams(footerLayoutParams);
            updateVideoFooter(true);
            scheduleVideoFooterLayout();
        }

        emptyView.setOnTouchListener(new SwipeListener(activityContext) {
            @Override
            public void onSwipeUp() {
                // Full screen is switched off before VideoActivity opens, which gets the service's
                // playing state as its needToPlay extra.
                VideoPlaybackManager.getInstance().getService().setFullScreen(false);
                openVideoActivity(VideoPlaybackManager.getInstance().getService().isPlaying());
            }

            @Override
            public void onTap() {
                super.onTap();
                VideoPlaybackManager.getInstance().getService().setFullScreen(false);
                openVideoActivity(VideoPlaybackManager.getInstance().getService().isPlaying());
            }
        });

        playPauseButton.setOnClickListener(v -> {
            switch ((String) playPauseButton.getTag()) {
                case "0":
                    VideoPlaybackManager.getInstance().getService().startPlaybackWithFocus(true);
                    break;
                case "1":
                    // Pausing only acts when video is actually playing. It first clears the
                    // service's resume-on-focus setting, then calls startPlaybackWithFocus with
                    // false.
                    if (VideoPlaybackManager.getInstance().getService().isPlaying()) {
                        VideoPlaybackManager.getInstance().getService().setResumeOnFocus(false);
                        VideoPlaybackManager.getInstance().getService().startPlaybackWithFocus(false);
                    }
                    break;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                isInitialized = true;
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                isInitialized = false;
                VideoPlaybackManager.getInstance().getService().seekTo(seekBar.getProgress());
            }
        });

        VideoPlaybackManager.getInstance().getService().setFullScreen(openPlayer);

        if (openPlayer) openVideoActivity(true);

        swipeUpButton.setOnClickListener(v -> slideOutFooter(emptyView, false));
    }

    private void openVideoActivity(boolean playWhenReady) {
        Intent intent = new Intent(activityContext, VideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("needToPlay", playWhenReady);
        startActivityForResult(intent, 1001);
        overridePendingTransition(R.anim.slide_up, R.anim.no_change);
    }

    /**
     * The "content" extra selects the album screen by content type: "1" opens a music album and
     * "2" a video album, and any other type does nothing. Both receive the album id, name, artist,
     * thumbnail url and description as string arguments.
     */
    private void openAlbumFromIntent(Intent data) {
        ContentBean content = data.getParcelableExtra("content");
        switch (content.getContentType()) {
            case "1":
                MusicAlbumFragment musicFragment = new MusicAlbumFragment();
                Bundle musicBundle = new Bundle();
                musicBundle.putString("albumId", content.getAlbumId());
                musicBundle.putString("contentType", "1");
                musicBundle.putString("albumName", content.getAlbumName());
                musicBundle.putString("artistName", content.getArtistName());
                musicBundle.putString("albumIcon", content.getImageUrlThumbnail());
                musicBundle.putString("albumDesc", content.getAlbumDesc());
                musicFragment.setArguments(musicBundle);
                musicFragment.setFragmentChangeListenerInterface(getCurrentFragment().getFragmentChangeListenerInterface());
                getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicFragment, true, true, getCurrentFragment().getFragmentChangeListenerInterface(),
                        null, null, true);
                getCurrentFragment().pushFragment(MusicAlbumFragment.class.getName(), musicFragment, true, true, getCurrentFragment().getFragmentChangeListenerInterface(),
                        null, null, false);
                break;
            case "2":
                VideoAlbumFragment videoFragment = new VideoAlbumFragment();
                Bundle videoBundle = new Bundle();
                videoBundle.putString("albumId", content.getAlbumId());
                videoBundle.putString("contentType", "2");
                videoBundle.putString("albumName", content.getAlbumName());
                videoBundle.putString("artistName", content.getArtistName());
                videoBundle.putString("albumIcon", content.getImageUrlThumbnail());
                videoBundle.putString("albumDesc", content.getAlbumDesc());
                videoFragment.setArguments(videoBundle);
                videoFragment.setFragmentChangeListenerInterface(getCurrentFragment().getFragmentChangeListenerInterface());
                getCurrentFragment().pushFragment(VideoAlbumFragment.class.getName(), videoFragment, true, true, getCurrentFragment().getFragmentChangeListenerInterface(),
                        null, null, true);
                break;
        }
    }

    /**
     * An empty or null list does nothing. Otherwise the list is cached for later restores and the
     * service is started with playback and the full player both on.
     */
    private void playVideoList(ArrayList<ContentBean> contentArray, int startPosition) {
        if (contentArray != null && !contentArray.isEmpty()) {
            CacheHelper.saveContent(contentArray);
            VideoPlaybackManager.getInstance().setPlaylist(contentArray);
            VideoPlaybackManager.getInstance().setCurrentIndex(startPosition);
            startPlayerService(true, true);
        }
    }

    /**
     * With addThumb the view is detached, invalidated and given the service's player again, so the
     * thumbnail shows the current player. Without it, as in onPause, only the text and icon are
     * refreshed. Nothing happens until the video footer exists.
     */
    private void updateVideoFooter(boolean addThumb) {
        if (videoPlayerView == null || emptyView == null) return;
        if (addThumb && VideoPlaybackManager.getInstance().getService() != null && VideoPlaybackManager.getInstance().getService().getPlayer() != null) {
            videoPlayerView.setPlayer(null);
            videoPlayerView.invalidate();
            videoPlayerView.setPlayer(VideoPlaybackManager.getInstance().getService().getPlayer());
        }

        updateTitle();
        updateArtistName();
        updatePlayPauseIcon();
    }

    private void openArtistFromIntent(Intent data) {
        String artistId = data.getStringExtra("artistId");
        ArtistBaseFragment artistFragment = new ArtistBaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("artistId", artistId);
        artistFragment.setArguments(bundle);
        // The listener is set on the fragment after it is pushed, unlike the album path, which
        // sets it first.
        getCurrentFragment().pushFragment(ArtistBaseFragment.class.getName(), artistFragment, true, true, getCurrentFragment().getFragmentChangeListenerInterface(),
                null, null, false);
        artistFragment.setFragmentChangeListenerInterface(getCurrentFragment().getFragmentChangeListenerInterface());
    }

    /**
     * Playing and paused broadcasts end any loading state, so the spinner is hidden and the button
     * shown again before the icon and tag are set.
     */
    private void updateMusicPlayState(boolean play) {
        if (musicFooterView == null) return;
        progressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
        if (play) {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.pause));
            playPauseButton.setTag("1");
        } else {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.play));
            playPauseButton.setTag("0");
        }
    }

    private void playContentFromIntent(Intent data) {
        ContentBean content = data.getParcelableExtra("content");

        playContent(content);
    }

    private void updateVideoPlayState(boolean play) {
        progressBar.setVisibility(View.GONE);
        playPauseButton.setVisibility(View.VISIBLE);
        if (play) {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.pause));
            playPauseButton.setTag("1");
        } else {
            playPauseButton.setImageDrawable(AppUtils.getDrawableCompat(activityContext, R.drawable.play));
            playPauseButton.setTag("0");
        }
    }

    /**
     * Reopening the station already held only sets the changed flag to false. A different station
     * sets it to true and replaces the radio data.
     */
    private void openRadioFromIntent(Intent data) {
        RadioDataBean radioBean = data.getParcelableExtra("radio");
        if (PlaybackController.getInstance().getRadioData() != null && PlaybackController.getInstance().getRadioData().getRadioId().equals(radioBean.getRadioId()))
            PlaybackController.getInstance().setRadioChanged(false);
        else {
            PlaybackController.getInstance().setRadioChanged(true);
            PlaybackController.getInstance().setRadioData(radioBean);
        }

        // A radio detail screen already at the root is popped, and the new one is pushed 250 ms
        // later.
        if (getCurrentFragment().getRootFragment() instanceof RadioDetailFragment)
            getCurrentFragment().popFragment(false);

        new Handler().postDelayed(() -> {
            RadioDetailFragment radioFragment = new RadioDetailFragment();
            getCurrentFragment().pushFragment(RadioDetailFragment.class.getName(), radioFragment, true, true, getCurrentFragment().getFragmentChangeListenerInterface(),
                    null, null, true);
        }, 250);
    }

    private void openVideoFromIntent(Intent data) {
        ContentBean content = data.getParcelableExtra("content");
        playVideo(content);
    }

    /**
     * Public so callers outside this class can drop the footer; playback itself is not touched
     * here.
     */
    public void removeMusicFooter() {
        if (musicFooterView != null) {
            if (viewPager != null) {
                footerLayoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                footerLayoutParams.setMargins(footerLayoutParams.leftMargin, footerLayoutParams.topMargin, footerLayoutParams.rightMargin, footerLayoutParams.bottomMargin - musicFooterView.getHeight());
                viewPager.setLayoutParams(footerLayoutParams);
            }

            if (parentLayout != null) {
                parentLayout.removeView(musicFooterView);
            }
        }
    }

    public void stopMusic() {
        // Only a radio session with a service, a current item and radio data reports a stream end.
        // The length is the player's duration in milliseconds divided by 1000, so 185000 gives
        // 185, or else the current item's duration string parsed as an int.
        if (PlaybackController.getInstance() != null && PlaybackController.getInstance().getService() != null && PlaybackController.getInstance().getCurrent() != null && PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() != null) {
            new StringBuilder().append("SyncAlarm stopMusic syncStreamData radioId ")
                    .append(PlaybackController.getInstance().isRadio() && PlaybackController.getInstance().getRadioData() != null ? PlaybackController.getInstance().getRadioData().getRadioId() : "").toString();
            PlaybackController.getInstance().reportStreamEnd(PlaybackController.getInstance().getService().getPlayer() != null
                    ? (int) PlaybackController.getInstance().getService().getPlayer().getDuration() / 1000
                    : Integer.parseInt(PlaybackController.getInstance().getCurrent().getDuration()), PlaybackController.getInstance().getService().getTrialPlayed(), PlaybackController.getInstance().getStreamId());
        }
        // After the report the session and controller are reset, the service is stopped, the
        // "inMusicBound" flag is cleared so restorePlayers won't rebuild music, and the receiver
        // and footer are removed.
        PlaybackController.getInstance().resetSession();
        if (PlaybackController.getInstance().getService() != null) {
            PlaybackController.getInstance().getService().stop();
        }
        PlaybackController.getInstance().reset();
        AppPreferences.getInstance(activityContext).putBoolean("inMusicBound", false);
        localBroadcastManager.unregisterReceiver(musicReceiver);
        removeMusicFooter();
    }

    /**
     * Runs 1000 ms after the call. Music is restored only when the bound flag is set and radio has
     * radio data: without a service AppController restores playback, otherwise the footer is
     * rebuilt. Video likewise either rebuilds the session or only adds the footer, without opening
     * the player.
     */
    protected void restorePlayers() {
        new Handler().postDelayed(() -> {
            if (PlaybackController.getInstance().isInMusicBound() && (!PlaybackController.getInstance().isRadio() || PlaybackController.getInstance().getRadioData() != null)) {
                IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.music");
                localBroadcastManager.registerReceiver(musicReceiver, intentFilter);
                if (PlaybackController.getInstance().getService() == null) AppController.getInstance().restorePlayback(false);
                else addMusicFooter();
            }
            if (VideoPlaybackManager.getInstance().isInVideoBound()) {
                if (VideoPlaybackManager.getInstance().getService() == null) restoreVideoSession();
                else addVideoFooter(false);
            }
        }, 1000);
    }

    /**
     * If video is already bound with a live service, the manager is released and the new list
     * starts 1000 ms later rather than at once.
     */
    public void playVideosSafely(ArrayList<ContentBean> contentArray, int startPosition) {
        if (AppPreferences.getInstance(AppController.getInstance()).getBoolean("inVideoBound", new boolean[]{false}) && VideoPlaybackManager.getInstance().getService() != null) {
            VideoPlaybackManager.getInstance().release();
            new Handler().postDelayed(() -> playVideoList(contentArray, startPosition), 1000);
        } else {
            playVideoList(contentArray, startPosition);
        }
    }

    /**
     * The first playlist id, when one is given, is stamped on every item, and further ids are
     * ignored.
     */
    public void playMusicList(ArrayList<ContentBean> contentList, boolean shuffleMode, int position, String... playlistIds) {
        if (contentList != null && !contentList.isEmpty()) {
            if (playlistIds != null && playlistIds.length > 0) {
                for (ContentBean bean : contentList) {
                    bean.setPlaylistId(playlistIds[0]);
                }
            }

            // A running music session is reset before the new list starts. For radio the station
            // data is kept across the reset so radio mode stays in place.
            if (AppPreferences.getInstance(AppController.getInstance()).getBoolean("inMusicBound", new boolean[]{false}) && PlaybackController.getInstance().getService() != null) {
                if (PlaybackController.getInstance().isRadio()) {
                    RadioDataBean radioData = PlaybackController.getInstance().getRadioData();
                    PlaybackController.getInstance().reset();
                    PlaybackController.getInstance().setRadioData(radioData);
                } else PlaybackController.getInstance().reset();
            }
            startMusicPlayback(contentList, shuffleMode, position);
        }
    }

    /**
     * Radio mode ends, as for a list, and the session is reset before a single item is played as a
     * one-element list with no playlist id.
     */
    public void playContent(ContentBean content) {
        PlaybackController.getInstance().resumeAfterAd();
        PlaybackController.getInstance().resetSession();
        ArrayList<ContentBean> contentList = new ArrayList<>(1);
        contentList.add(content);
        playMusicList(contentList, false, 0, new String[0]);
    }

    /**
     * Starting video stops any bound music first. The service is started as a foreground service
     * from API 26 (Android O) and as a plain service below that, then bound so onServiceConnected
     * can add the footer.
     */
    protected void startPlayerService(boolean playWhenReady, boolean openPlayer) {
        if (AppPreferences.getInstance(activityContext).getBoolean("inMusicBound", new boolean[]{false}))
            stopMusic();
        VideoPlaybackManager.getInstance().setIntent(new Intent(activityContext, VideoService.class));
        serviceConnection = new VideoServiceConnection(playWhenReady, openPlayer);
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            startForegroundService(VideoPlaybackManager.getInstance().getIntent());
        } else {
            startService(VideoPlaybackManager.getInstance().getIntent());
        }
        bindService(VideoPlaybackManager.getInstance().getIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * A single video is played as a one-element list from index 0, through the same
     * release-and-delay path as a list.
     */
    public void playVideo(ContentBean video) {
        ArrayList<ContentBean> contentArray = new ArrayList<>(1);
        contentArray.add(video);
        playVideosSafely(contentArray, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the player screens, request 1001, are handled. The
        // "player.action.intent" code picks the action: 111 artist, 222 video, 333 play item, 444
        // radio, 555 album. A missing code reads as 0 and is ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1001) {
                switch (data.getIntExtra("player.action.intent", 0)) {
                    case 111:
                        openArtistFromIntent(data);
                        break;
                    case 222:
                        openVideoFromIntent(data);
                        break;
                    case 333:
                        playContentFromIntent(data);
                        break;
                    case 444:
                        openRadioFromIntent(data);
                        break;
                    case 555:
                        openAlbumFromIntent(data);
                        break;
                }
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every receiver registration and removal in this class goes through this manager, so it
        // must exist before any of them run.
        localBroadcastManager = LocalBroadcastManager.getInstance(activityContext);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Both the app-level music connection and this activity's video connection are unbound
        // here. The app-level one is cleared afterwards so it is not unbound a second time.
        localBroadcastManager.unregisterReceiver(musicReceiver);
        if (AppController.getInstance().getServiceConnection() != null) {
            AppController.getInstance().unbindService(AppController.getInstance().getServiceConnection());
            AppController.getInstance().setServiceConnection(null);
        }
        if (serviceConnection != null) unbindService(serviceConnection);
    }

    /**
     * Carries the two start options across the asynchronous bind. The second flag is passed to
     * addVideoFooter as its openPlayer argument.
     */
    private class VideoServiceConnection
            implements ServiceConnection {
        private boolean startPlayback;
        private boolean showVideoFooter;

        VideoServiceConnection(boolean startPlayback, boolean showVideoFooter) {
            this.startPlayback = startPlayback;
            this.showVideoFooter = showVideoFooter;
        }

        public void onServiceConnected(ComponentName className, IBinder binder) {
            // State is saved and the service stored before addVideoFooter runs, because that
            // method calls the service through the manager.
            VideoPlaybackManager.getInstance().saveState(true);
            VideoPlaybackManager.getInstance().setService(((VideoService.LocalBinder) binder).getService());
            addVideoFooter(showVideoFooter);
            if (startPlayback) {
                VideoPlaybackManager.getInstance().getService().startPlaybackWithFocus(true);
            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    }

    /**
     * Video broadcasts are not received while paused, and the footer's text and icon are refreshed
     * without rebinding the player view.
     */
    protected void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(videoReceiver);
        updateVideoFooter(false);
    }

    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.video");
        localBroadcastManager.registerReceiver(videoReceiver, intentFilter);
        updateVideoFooter(true);

        // Each pending flag is cleared before its delayed pass is scheduled; the pass sets it
        // again if the footer still has no height.
        if (pendingMusicLayout) {
            pendingMusicLayout = false;
            scheduleMusicFooterLayout();
        }
        if (pendingVideoLayout) {
            pendingVideoLayout = false;
            scheduleVideoFooterLayout();
        }
    }
}
