/*
 * Builds short silent WAV files in memory, plays them through PlayerManager and collects the
 * callbacks as strings. The plain file must report buffering first and later playing and ended;
 * the second file is encrypted in the test with AES/CTR and played through the overload that takes
 * a key, and must likewise reach playing and ended. The helper play pumps the Robolectric main
 * looper until the end or an error arrives, then releases the player.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PlayerManager plays a local file through ExoPlayer and reports buffering, playing and the end to the
 * PlaybackCallback the music service listens on; a song saved AES/CTR-encrypted (as DownloadEncryptor writes it)
 * plays with its key.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    @Test
    public void playsLocalFileToTheEnd() throws Exception {
        File wav = File.createTempFile("tone", ".wav");
        Files.write(wav.toPath(), wav(8000, 2400)); // 300 ms of 16-bit mono silence

        List<String> events = play(wav.getAbsolutePath(), null);

        assertEquals("buffering", events.get(0));
        assertTrue(events.toString(), events.contains("playing"));
        assertTrue(events.toString(), events.contains("ended"));
    }

    @Test
    public void playsEncryptedDownloadWithItsKey() throws Exception {
        String key = "0123456789abcdef";
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        // A 16-character ASCII key gives 16 bytes, so AES-128; the IV is 16 bytes, one AES block.
        // CTR needs no padding, so the encrypted file has the WAV's exact length.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"), new IvParameterSpec(new byte[16]));
        File saved = File.createTempFile("saved_", ".mp3");
        Files.write(saved.toPath(), cipher.doFinal(wav(8000, 2400)));

        List<String> events = play(saved.getAbsolutePath(), key);

        assertTrue(events.toString(), events.contains("playing"));
        assertTrue(events.toString(), events.contains("ended"));
    }

    private static List<String> play(String path, String key) throws Exception {
        List<String> events = new ArrayList<>();
        PlayerManager manager = PlayerManager.create(RuntimeEnvironment.getApplication(), null);
        manager.setListener(new PlaybackCallback() {
            public void onRemainingTime(long remaining) { }
            public void onTimeUpdate(long position, long duration) { }
            public void onBuffering() { events.add("buffering"); }
            public void onPlaying() { events.add("playing"); }
            public void onPaused() { events.add("paused"); }
            public void onEndedChanged(boolean player) { }
            public void onEnded() { events.add("ended"); }
            // Errors are recorded with their type and message, so the assertion messages, which
            // print the event list, show why playback failed.
            public void onError(PlayerError error, String message) { events.add("error " + error + " " + message); }
        });
        if (key == null) manager.play(path);
        else manager.play(path, key);
        // ExoPlayer works on its own thread and reports on the main looper, which Robolectric runs only when idled.
        for (int i = 0; i < 3000 && !events.contains("ended") && !events.toString().contains("error"); i++) {
            // Each pass advances the main looper by 10 ms and sleeps 1 ms of real time for the
            // player's thread; 3000 passes bound the wait at 30 s of looper time and at least 3 s
            // of real time, ending early on "ended" or any error.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(1);
        }
        // The player is released before returning so its thread does not outlive the test.
        manager.release();
        return events;
    }

    /**
     * Writes a 44-byte PCM WAV header and the samples; DataOutputStream writes big-endian, so each
     * number is byte-reversed into the little-endian order WAV uses. For 2400 samples the data is
     * 4800 bytes, the RIFF size 4836 (file length minus 8) and the file 4844 bytes.
     */
    private static byte[] wav(int rate, int samples) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        int data = samples * 2;
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + data));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1)); // PCM
        out.writeShort(Short.reverseBytes((short) 1)); // mono
        out.writeInt(Integer.reverseBytes(rate));
        // Byte rate is rate times 2 bytes per mono 16-bit frame, 16000 at 8000 Hz; then block
        // align 2 and 16 bits per sample.
        out.writeInt(Integer.reverseBytes(rate * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(data));
        // Zero-valued samples, so the audio is silence.
        out.write(new byte[data]);
        return bytes.toByteArray();
    }
}
