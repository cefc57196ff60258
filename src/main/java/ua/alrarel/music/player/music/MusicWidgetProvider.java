/*
 * Draws the home-screen music widget and wires its buttons to MusicNotificationBroadcast. On each
 * update, onUpdate builds one fresh RemoteViews per widget id in the shared remoteViews field and
 * gives it a click action. It then fills the views for the active mode (music, radio or video,
 * chosen by the inMusicBound and inVideoBound preferences) and pushes them with updateAppWidget.
 * Every helper writes into remoteViews, so it can only run after onUpdate has created the views
 * for the current id. Album art loads asynchronously through Glide, and the callback pushes the
 * views a second time once the bitmap is set.
 */
package ua.alrarel.music.player.music;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.player.video.VideoPlaybackManager;

public class MusicWidgetProvider extends AppWidgetProvider {

    /**
     * This field is shared across the per-id loop and read later by the image callbacks. Those
     * callbacks act on the RemoteViews the field held when their load started.
     */
    private RemoteViews remoteViews;

    /**
     * Music mode shows all controls, including previous and next. Pause replaces play only when
     * app_destroyed is false (a missing value counts as true), a service exists and the service
     * reports music playing. Track text and art come from PlaybackController's current item; if
     * there is none, the text views keep whatever the layout gives them.
     */
    private void updatePlaybackState(AppWidgetManager appWidgetManager, int id) {
        setControlsVisible(true);
        remoteViews.setViewVisibility(R.id.btnPrev, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.btnNext, View.VISIBLE);
        if (AppPreferences.getInstance(AppController.getInstance()).getBoolean("app_destroyed", true) || PlaybackController.getInstance().getService() == null || !PlaybackController.getInstance().getService().isMusicPlaying()) {
            remoteViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btnPause, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.btnPause, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
        }

        if (PlaybackController.getInstance().getCurrent() != null) {
            updateTrackInfo(PlaybackController.getInstance().getCurrent().getTitle(), PlaybackController.getInstance().getCurrent().getArtistName(), PlaybackController.getInstance().getCurrent().getImageUrlThumbnail(), appWidgetManager, id);
        }
    }

    /**
     * Sets the song and artist text at once, then starts a 100x100 bitmap load for the art without
     * Glide's disk cache. The text reaches the widget through the caller's updateAppWidget call,
     * while the art reaches it only through this callback.
     */
    private void updateTrackInfo(String songName, String artistName, String imageUrl, AppWidgetManager appWidgetManager, int appWidgetId) {
        remoteViews.setTextViewText(R.id.textSongName, songName);
        remoteViews.setTextViewText(R.id.textArtistName, artistName);
        final RemoteViews views = remoteViews;
        try {
            RequestBuilder<Bitmap> builder = Glide.with(AppController.getInstance()).asBitmap();
            builder.load(imageUrl);
            builder.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE));
            builder.into(new SimpleTarget<Bitmap>(100, 100) {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    // A recycled bitmap cannot be drawn, so it gets the same default_music image
                    // as a null one.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        views.setImageViewBitmap(R.id.imageViewAlbumArt, bitmap);
                    } else {
                        views.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_music);
                    }
                    // A second push for this widget id, now with the art included, using the
                    // manager and id passed into updateTrackInfo.
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                }

                @Override
                public void onLoadFailed(Drawable placeholder) {
                    super.onLoadFailed(placeholder);
                    views.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.default_music);

                }
            });

        } catch (Exception e) {
            // Only exceptions thrown while the request is being set up land here; they are logged,
            // and the text already set stays in place.
            AppUtils.logError(e, AppController.getInstance());
        }
    }

    /**
     * Switches between the disabled message and the full player. true hides disabled_text and
     * shows the controls, text, art and heading, and false does the reverse. Callers adjust single
     * views after it, so this call must come first.
     */
    private void setControlsVisible(boolean visible) {
        remoteViews.setViewVisibility(R.id.disabled_text, visible ? View.GONE : View.VISIBLE);
        remoteViews.setViewVisibility(R.id.controls_linear, visible ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.textSongName, visible ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.textArtistName, visible ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewAlbumArt, visible ? View.VISIBLE : View.GONE);
        remoteViews.setViewVisibility(R.id.heading_text, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A tap anywhere on the widget's root sends the mediaPlayer action, which
     * MusicNotificationBroadcast turns into opening an activity. onUpdate binds this for every
     * widget, even in the disabled state.
     */
    private void setContentClickIntent() {
        Intent intentMediaPlayer = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        intentMediaPlayer.setAction("ua.alrarel.music.player.mediaPlayer");
        PendingIntent pendingIntentMediaPlayer = PendingIntent.getBroadcast(AppController.getInstance(), 0, intentMediaPlayer, PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlag());
        remoteViews.setOnClickPendingIntent(R.id.widget_parent_relative, pendingIntentMediaPlayer);
    }

    /**
     * Radio mode. When app_destroyed is false, previous is hidden and the rest of the player is
     * shown, and pause replaces play only while the service reports playing. When app_destroyed is
     * true or missing, it shows the disabled state instead.
     */
    private void updateRadioState(AppWidgetManager manager, int wg) {
        if (!AppPreferences.getInstance(AppController.getInstance()).getBoolean("app_destroyed", true)) {
            setControlsVisible(true);
            remoteViews.setViewVisibility(R.id.btnPrev, View.GONE);

            if (PlaybackController.getInstance().getCurrentIndex() < PlaybackController.getInstance().getContentList().size() - 1) {
                remoteViews.setViewVisibility(R.id.btnNext, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.btnNext, View.GONE);
            }
            remoteViews.setViewVisibility(R.id.btnNext, View.GONE);
            // An ad takes precedence over station info. Both branches need a current item for its
            // thumbnail, and if neither applies the text and art are left unset.
            if (PlaybackController.getInstance().isAdPlaying() && PlaybackController.getInstance().getAdContent() != null && PlaybackController.getInstance().getCurrent() != null) {
                // INVISIBLE rather than GONE hides the buttons during an ad while keeping the
                // control row's space in the layout.
                remoteViews.setViewVisibility(R.id.controls_linear, View.INVISIBLE);
                updateTrackInfo(PlaybackController.getInstance().getAdContent().getAdTitle(), "", PlaybackController.getInstance().getCurrent().getImageUrlThumbnail(), manager, wg);
            } else if (PlaybackController.getInstance().getRadioData() != null && PlaybackController.getInstance().getCurrent() != null) {
                remoteViews.setViewVisibility(R.id.controls_linear, View.VISIBLE);
                updateTrackInfo(PlaybackController.getInstance().getRadioData().getRadioName(), PlaybackController.getInstance().getCurrent().getTitle(), PlaybackController.getInstance().getCurrent().getImageUrlThumbnail(), manager, wg);
            }
            if (PlaybackController.getInstance().getService() != null && PlaybackController.getInstance().getService().isMusicPlaying()) {
                remoteViews.setViewVisibility(R.id.btnPause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.btnPlay, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.btnPlay, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.btnPause, View.GONE);
            }

        } else {
            // Drawing the widget has a side effect here: once the app is marked destroyed, an
            // update drops the current station data from PlaybackController.
            PlaybackController.getInstance().setRadioData((RadioDataBean) null);
            setControlsVisible(false);
        }

    }

    /**
     * Each button gets an explicit broadcast to MusicNotificationBroadcast with its own action.
     * All of them use request code 0 and still stay distinct PendingIntents, because their actions
     * differ; FLAG_UPDATE_CURRENT refreshes an existing match. The mediaPlayer intent is bound to
     * the art, both text fields and ll_main_layout. Like the other helpers, this needs remoteViews
     * created first.
     */
    public void bindControlIntents() {
        Intent iPrev = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        iPrev.setAction("ua.alrarel.music.player.previous");

        Intent iPause = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        iPause.setAction("ua.alrarel.music.player.pause");

        Intent iPlay = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        iPlay.setAction("ua.alrarel.music.player.play");

        Intent iNext = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        iNext.setAction("ua.alrarel.music.player.next");

        Intent intentMediaPlayer = new Intent(AppController.getInstance(), MusicNotificationBroadcast.class);
        intentMediaPlayer.setAction("ua.alrarel.music.player.mediaPlayer");

        PendingIntent pPrev = PendingIntent.getBroadcast(AppController.getInstance(), 0, iPrev, PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlag());
        remoteViews.setOnClickPendingIntent(R.id.btnPrev, pPrev);

        PendingIntent pPause = PendingIntent.getBroadcast(AppController.getInstance(), 0, iPause, PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlag());
        remoteViews.setOnClickPendingIntent(R.id.btnPause, pPause);

        PendingIntent pPlay = PendingIntent.getBroadcast(AppController.getInstance(), 0, iPlay, PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlag());
        remoteViews.setOnClickPendingIntent(R.id.btnPlay, pPlay);

        PendingIntent pNext = PendingIntent.getBroadcast(AppController.getInstance(), 0, iNext, PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlag());
        remoteViews.setOnClickPendingIntent(R.id.btnNext, pNext);

        PendingIntent pMediaPlayer = PendingIntent.getBroadcast(AppController.getInstance(), 0, intentMediaPlayer, PendingIntent.FLAG_UPDATE_CURRENT | AppUtils.getPendingIntentFlag());
        remoteViews.setOnClickPendingIntent(R.id.imageViewAlbumArt, pMediaPlayer);
        remoteViews.setOnClickPendingIntent(R.id.textSongName, pMediaPlayer);
        remoteViews.setOnClickPendingIntent(R.id.ll_main_layout, pMediaPlayer);
        remoteViews.setOnClickPendingIntent(R.id.textArtistName, pMediaPlayer);
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    /**
     * onEnabled fires when the first instance of this widget is added, not once per instance.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AppController.getInstance().updateWidget();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id gets a new RemoteViews, so settings made for one widget do not carry over into
        // the next.
        for (int wg : appWidgetIds) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.music_widget);
            setContentClickIntent();
            // Music takes precedence over video when both preferences are set, and with neither
            // the widget shows its disabled state. Only the music branch binds the control
            // buttons.
            if (AppPreferences.getInstance(AppController.getInstance()).getBoolean("inMusicBound")) {
                bindControlIntents();
                if (PlaybackController.getInstance().isRadio()) {
                    updateRadioState(appWidgetManager, wg);
                } else {
                    updatePlaybackState(appWidgetManager, wg);
                }
            } else if (AppPreferences.getInstance(AppController.getInstance()).getBoolean("inVideoBound")) {
                // Video mode shows the title, artist and art but keeps the control row invisible,
                // so no buttons are bound. Without a video service or current content, it falls
                // back to the disabled state.
                if (VideoPlaybackManager.getInstance().getService() != null && VideoPlaybackManager.getInstance().getCurrentContent() != null) {
                    setControlsVisible(true);
                    remoteViews.setViewVisibility(R.id.controls_linear, View.INVISIBLE);
                    remoteViews.setViewVisibility(R.id.disabled_text, View.GONE);
                    updateTrackInfo(VideoPlaybackManager.getInstance().getCurrentContent().getTitle(), VideoPlaybackManager.getInstance().getCurrentContent().getArtistName(), VideoPlaybackManager.getInstance().getCurrentContent().getImageUrlThumbnail(), appWidgetManager, wg);
                } else {
                    setControlsVisible(false);
                }
            } else {
                setControlsVisible(false);
            }
            // Pushes text, visibility and click actions now; the album art arrives later through
            // the Glide callback's own push.
            appWidgetManager.updateAppWidget(wg, remoteViews);
        }
    }
}
