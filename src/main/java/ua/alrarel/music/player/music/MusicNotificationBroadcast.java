/*
 * Receives playback commands from hardware media buttons and from the app's own custom actions,
 * and forwards them to the playback service. Play, pause, next and previous each first record in
 * preferences that the app is not destroyed. Then they call the service if PlaybackController
 * holds one, and otherwise ask AppController to restore playback. The mediaPlayer action opens an
 * activity instead. MusicWidgetProvider builds the broadcasts for its buttons and reads the same
 * app_destroyed preference when it draws them.
 */
package ua.alrarel.music.player.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.SplashActivity;
import ua.alrarel.music.application.AppController;

public class MusicNotificationBroadcast extends BroadcastReceiver {

    /**
     * Clearing app_destroyed comes first, so that MusicWidgetProvider, which reads a missing value
     * as true, stops drawing the widget as if the app had ended. Without a service, the requested
     * step is not carried out here; restorePlayback(true) runs instead, as it does in the play,
     * pause and previous helpers.
     */
    private void next() {
        AppPreferences.getInstance(AppController.getInstance()).setBoolean("app_destroyed", false);
        if (PlaybackController.getInstance().getService() != null) {
            PlaybackController.getInstance().getService().playNext();
        } else {
            AppController.getInstance().restorePlayback(true);
        }

    }

    /**
     * HomeActivity opens only when the user is logged in, has a stored userId and the app is in
     * the foreground; in every other case SplashActivity opens.
     */
    private void openPlayer(Context context) {
        // Collapses open system dialogs such as the notification shade so the activity about to
        // start is visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        Intent intent;
        if (AppPreferences.getInstance(context).getBoolean("isLoggedIn", false) && AppPreferences.getInstance(context).getString("userId") != null) {
            if (AppUtils.isAppInForeground()) {
                intent = new Intent(context, HomeActivity.class);
            } else {
                intent = new Intent(context, SplashActivity.class);
            }
        } else {
            intent = new Intent(context, SplashActivity.class);
        }
        // NEW_TASK is needed because a receiver's context is not an activity; SINGLE_TOP reuses
        // the activity if it is already on top instead of stacking a copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void pause() {
        AppPreferences.getInstance(AppController.getInstance()).setBoolean("app_destroyed", false);
        if (PlaybackController.getInstance().getService() != null) {
            PlaybackController.getInstance().getService().togglePlayback(false);
        } else {
            AppController.getInstance().restorePlayback(true);
        }
    }

    private void play() {
        AppPreferences.getInstance(AppController.getInstance()).setBoolean("app_destroyed", false);
        if (PlaybackController.getInstance().getService() != null) {
            PlaybackController.getInstance().getService().togglePlayback(true);
        } else {
            AppController.getInstance().restorePlayback(true);
        }
    }

    private void previous() {
        AppPreferences.getInstance(AppController.getInstance()).setBoolean("app_destroyed", false);
        if (PlaybackController.getInstance().getService() != null) {
            PlaybackController.getInstance().getService().playPrevious();
        } else {
            AppController.getInstance().restorePlayback(true);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() must not be null here, or equals throws. Media button intents carry their
        // key in EXTRA_KEY_EVENT.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // One press arrives as a down event and an up event; acting only on ACTION_DOWN runs
            // each command once per press.
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (event.getKeyCode()) {

                // Both keys pause playing music and resume paused music, and only while the
                // service is running. No restore is attempted.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (PlaybackController.getInstance().getService() != null) {
                        PlaybackController.getInstance().getService().togglePlayback(!PlaybackController.getInstance().getService().isMusicPlaying());
                    }
                    break;
                // Unlike the toggle keys above, these go through the helpers, so they also reset
                // app_destroyed and fall back to restorePlayback when there is no service.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    previous();
                    break;
                default:
                    break;
            }
        } else {
            // Custom actions, such as those MusicNotificationBroadcast receives from the buttons
            // MusicWidgetProvider binds; any other action string falls through and does nothing.
            String action = intent.getAction();
            switch (action) {
                case "ua.alrarel.music.player.pause":
                    pause();
                    break;
                case "ua.alrarel.music.player.play":
                    play();
                    break;
                case "ua.alrarel.music.player.next":
                    next();
                    break;
                case "ua.alrarel.music.player.previous":
                    previous();
                    break;
                case "ua.alrarel.music.player.mediaPlayer":
                    openPlayer(context);
                    break;
            }
        }
    }
}
