/*
 * Checks the full download path for a subscribed user against a local backend started once for the
 * class. The test opens a song's options, taps Download and polls until DownloadHelper records the
 * song. It then decrypts the saved file with the recorded key and compares it byte for byte with
 * the server's media. Finally it points the app at an unreachable base URL, relaunches, and
 * follows the splash's downloads button to a home screen that lists the song. moreButton finds the
 * options button of the smallest row that holds a given title.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import app.cache.DownloadHelper;
import app.dialogs.AppUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.SplashActivity;
import ua.alrarel.music.database.models.Song;

/** A subscribed user downloads a song from its options: saved and recorded with its key, it is listed offline from the splash's downloads shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadTest {

    private final AppStart app = new AppStart();

    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppStart.stopBackend();
    }

    @Test
    public void aDownloadedSongIsSavedWithItsKeyAndListedOffline() throws Exception {
        // the phone has free storage, as a device has
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        AppStart.server.setSubscribed("380" + AppStart.PHONE, true);
        app.quietMillis = 5000L;
        Activity home = app.follow(AppStart.launcher(), 40);
        assertTrue(AppStart.tap(home.getWindow().getDecorView(), "First Steps"));
        app.settle(home);
        moreButton(home.getWindow().getDecorView(), "Morning Sine").performClick();
        assertTrue(AppStart.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Download"));
        // Polling with a cap of 20 settles gives the download time to finish; if song "1" never
        // counts as downloaded, the lookup below has no record to read.
        for (int i = 0; i < 20 && !DownloadHelper.isDownloaded("1"); i++) {
            app.settle(home);
        }

        // the saved file is the song itself, encrypted under the recorded key as the player reads it (AES/CTR)
        Song song = DownloadHelper.getSong("1");
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        // The recorded key is itself encrypted: AppUtils.decryptAes turns it into a string whose
        // UTF-8 bytes form the AES key.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppUtils.decryptAes(song.getEncryptionKey()).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(new byte[16]));
        try (InputStream stream = new URL(AppStart.server.baseUrl() + "media/1.wav").openStream()) {
            // The plain media is fetched from the server and compared with the decrypted file, so
            // both the key and the stored bytes must match.
            assertArrayEquals(stream.readAllBytes(), cipher.doFinal(Files.readAllBytes(Paths.get(song.getDownloadPath()))));
        }

        // offline: the splash's no-network view offers the downloads, which open on the home screen
        app.quietMillis = 3000L;
        // The property is saved first so the finally block can restore it for later tests in the
        // same JVM.
        String baseUrl = System.getProperty("ua.alrarel.music.baseUrl");
        // Port 1 on the local machine is used so that the relaunch cannot reach the backend; the
        // splash assertion below depends on this.
        System.setProperty("ua.alrarel.music.baseUrl", "http://127.0.0.1:1/");
        try {
            Activity splash = app.follow(AppStart.launcher(), 20);
            assertEquals(SplashActivity.class, splash.getClass());
            splash.findViewById(R.id.downloads_btn).performClick();
            // Following from the splash with no intent picks up whatever the downloads button
            // started.
            Activity offline = app.follow(splash, null, 20);
            assertEquals(HomeActivity.class, offline.getClass());
            assertTrue(AppStart.texts(offline.getWindow().getDecorView(), new ArrayList<>()).contains("Morning Sine"));
        } finally {
            System.setProperty("ua.alrarel.music.baseUrl", baseUrl);
        }
    }

    /** The options button of the innermost shown row holding the title. */
    private static View moreButton(View view, String title) {
        // findViewById also checks the view itself, so more is the first options button in
        // depth-first order within this subtree.
        View more = view.findViewById(R.id.more_btn);
        if (more == null || !AppStart.texts(view, new ArrayList<>()).contains(title)) {
            return null;
        }
        // Children are tried first, so the result comes from the deepest subtree that holds both a
        // button and the title. The view's own button is returned only when no child qualifies.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = moreButton(((ViewGroup) view).getChildAt(i), title);
            if (inner != null) {
                return inner;
            }
        }
        return more;
    }
}
