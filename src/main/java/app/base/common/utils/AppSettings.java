package app.base.common.utils;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.player.PlayerManager;

/**
 * Audio-focus listener shared by the music and the video service. Each service hands it the player
 * it plays through before it asks for focus; a loss pauses that player, and the regain resumes it
 * when it was playing (active) at the loss.
 */
public class AppSettings implements AudioManager.OnAudioFocusChangeListener {

    private Context context;
    private PlayerManager musicPlayer;
    private SimpleExoPlayer videoPlayer;
    private boolean focusLost;
    private boolean active;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The music player takes focus over from any video player.
     */
    public void setPlayer(PlayerManager player) {
        this.musicPlayer = player;
        this.videoPlayer = null;
    }

    /**
     * The video player takes focus over from any music player.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.videoPlayer = player;
        this.musicPlayer = null;
    }

    public void setFocusLost(boolean focusLost) {
        this.focusLost = focusLost;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (focusLost && active) {
                setPlaying(true);
            }
            focusLost = false;
        } else if (focusChange < 0) {
            // AUDIOFOCUS_LOSS, _LOSS_TRANSIENT and _LOSS_TRANSIENT_CAN_DUCK are negative.
            if (!focusLost) {
                active = isPlaying();
            }
            focusLost = true;
            setPlaying(false);
        }
    }

    private boolean isPlaying() {
        if (musicPlayer != null) return musicPlayer.isPlaying();
        return videoPlayer != null && videoPlayer.getPlayWhenReady() && videoPlayer.getPlaybackState() == Player.STATE_READY;
    }

    private void setPlaying(boolean play) {
        if (musicPlayer != null) {
            if (play) musicPlayer.resume();
            else musicPlayer.pause();
        } else if (videoPlayer != null) {
            videoPlayer.setPlayWhenReady(play);
        }
    }
}
