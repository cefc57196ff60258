/*
 * Robolectric tests that run the app's start path from the launcher against the backend
 * replacement: a new user reaching LoginActivity, the code check, and a returning user reaching
 * HomeActivity. Each test sets quietMillis, and where needed typeCode, on its AppStart before
 * calling follow, so those settings shape how far each follow goes. The backend is static and
 * shared by the three tests.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import app.prefs.AppPreferences;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.LoginActivity;
import ua.alrarel.music.activities.ProfileActivity;
import ua.alrarel.music.activities.SubscriptionActivity;

/** The start path, from the launcher as the manifest joins the app, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPathTest {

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
    public void splashStartCallsLeadANewUserToSignIn() throws Exception {
        app.quietMillis = 5000L;
        // With typeCode off, follow stops on the login screen, which the next line asserts, and
        // the tests enter codes themselves.
        app.typeCode = false;
        Activity screen = app.follow(AppStart.launcher(), 30);
        assertEquals(LoginActivity.class, screen.getClass());
        // the feature list's answer is stored by the splash
        assertTrue(AppPreferences.getInstance(screen).getString("tnc_url").startsWith(AppStart.server.baseUrl()));
        assertEquals(900000L, AppPreferences.getInstance(screen).getLong("sync_interval"));
        // a code asked for again just before going back to change the number
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Both clicks happen while this thread holds the server object's monitor. Any server code
        // that locks the same object waits until both are done, so the resend's answer arrives
        // only after the number has been changed.
        synchronized (AppStart.server) {
            screen.findViewById(R.id.resend_btn).performClick();
            screen.findViewById(R.id.change_tv).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Ten rounds of 7 seconds of looper time, 70 seconds in all, each with a short real sleep
        // so that replies from other threads can post to the main looper.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
            Thread.sleep(30);
        }
        // The late answer to the resend must not bring back the code field.
        assertNull(AppStart.visible(screen, R.id.otp_edit));
    }

    @Test
    public void signInRefusesAWrongCodeAndAcceptsTheIssuedOne() throws Exception {
        app.quietMillis = 5000L;
        app.typeCode = false;
        Activity login = app.follow(AppStart.launcher(), 30);
        EditText otp = AppStart.visible(login, R.id.otp_edit);
        String issued = AppStart.server.lastOtp("380" + AppStart.PHONE);
        // Builds a wrong code of the same length by adding one and wrapping: issued "1234" gives
        // "1235", and "9999" gives (9999 + 1) % 10000 = 0, padded to "0000".
        otp.setText(String.format("%0" + issued.length() + "d", (Long.parseLong(issued) + 1) % (long) Math.pow(10, issued.length())));
        login.findViewById(R.id.action_card).performClick();
        // A refused code leaves the user on the login screen and stores no session.
        assertEquals(LoginActivity.class, app.follow(login, null, 10).getClass());
        assertNull(AppPreferences.getInstance(login).getString("sessionId"));

        otp.setText(issued);
        login.findViewById(R.id.action_card).performClick();
        // an unsubscribed user is sent to the subscription screen
        assertEquals(SubscriptionActivity.class, app.follow(login, null, 20).getClass());
    }

    @Test
    public void aReturningUserReachesHomeWithTheDashboard() throws Exception {
        app.quietMillis = 5000L;
        // The first launch signs the new user in; the second starts again from the launcher and
        // should reach home.
        app.follow(AppStart.launcher(), 40);
        Activity home = app.follow(AppStart.launcher(), 30);
        assertEquals(HomeActivity.class, home.getClass());
        assertTrue(AppStart.texts(home.getWindow().getDecorView(), new java.util.ArrayList<>()).contains("New songs"));
        // the drawer's profile row opens the profile
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.profile_linear).performClick();
        assertEquals(ProfileActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
