package ua.alrarel.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.Server;

/**
 * The start: runs the app the way Android starts it, under Robolectric. The backend replacement comes up on loopback
 * and the base URL setting points at it; AppController comes from the manifest; the launcher activity is launched and
 * each activity it starts is followed. Each screen's visible text is printed and a screenshot saved under
 * target/start/. A new user signs in with the phone number below and the one-time code the replacement issued; then
 * the app is launched again as a returning user with the stored session.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    static final String PHONE = "671234567";
    static Server server;
    /** Whether the one-time code that the replacement issued is typed once its screen shows. */
    boolean typeCode = true;
    /** How long a screen may go without starting another before the run ends there. */
    long quietMillis = 10000L;
    private int shot;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = new Server(0).start();
        System.setProperty("ua.alrarel.music.baseUrl", server.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("#### a new user");
        follow(launcher(), 60);
        System.out.println("#### the same user launches the app again");
        follow(launcher(), 30);
    }

    /** The MAIN/LAUNCHER intent that the manifest declares, as the home screen would send it. */
    static Intent launcher() {
        // a phone has an Android ID (Robolectric leaves it unset); the app sends it as its app key
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("ua.alrarel.music");
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Launches the intent's activity and follows each activity it starts, for at most the given seconds in all. */
    Activity follow(Intent intent, int seconds) throws Exception {
        return follow(null, intent, seconds);
    }

    /** Goes on from the current activity (or launches the intent's) until it starts no new activity and makes no
     *  request for quietMillis. */
    Activity follow(Activity current, Intent intent, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        do {
            if (intent != null) {
                if (current != null) {
                    show(current);
                }
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
                current = controller.get();
            }
            intent = null;
            long quiet = System.currentTimeMillis() + quietMillis;
            while (intent == null && System.currentTimeMillis() < Math.min(end, quiet)) {
                settle(current);
                quiet = Math.max(quiet, server.lastCall() + quietMillis);
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent == null) {
                    intent = shadowOf(current).getNextStartedActivity();
                }
                if (intent != null && (intent.getComponent() == null || !intent.getComponent().getPackageName().equals("ua.alrarel.music"))) {
                    System.out.println("   (leaves the app: " + intent + ")");
                    intent = null;
                }
            }
        } while (intent != null && System.currentTimeMillis() < end);
        show(current);
        return current;
    }

    /** Lets the main looper and the network threads run a little, and types what a user would type on sign-in. */
    void settle(Activity activity) throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        EditText otp = visible(activity, R.id.otp_edit);
        EditText mobile = visible(activity, R.id.mobile_edit);
        if (typeCode && otp != null && otp.getText().length() == 0 && server.lastOtp("380" + PHONE) != null) {
            show(activity);
            otp.setText(server.lastOtp("380" + PHONE));
            activity.findViewById(R.id.action_card).performClick();
        } else if (otp == null && mobile != null && mobile.getText().length() == 0) {
            show(activity);
            mobile.setText(PHONE);
            activity.findViewById(R.id.action_card).performClick();
        }
    }

    /** Settles the activity, at most 30 times, until the condition holds. */
    void settleUntil(Activity activity, java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            settle(activity);
        }
    }

    static EditText visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view instanceof EditText && view.isShown() ? (EditText) view : null;
    }

    /** Prints the screen's visible text (and that of its open dialogs) and saves a screenshot. */
    void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        print(root, "   ");
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                System.out.println("   [dialog]");
                print(dialog.getWindow().getDecorView(), "     ");
            }
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/start/" + String.format("%02d", ++shot) + "-" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   (screenshot " + file + ")");
        }
    }

    static void print(View view, String indent) {
        for (String text : texts(view, new ArrayList<>())) {
            System.out.println(indent + text);
        }
    }

    /** The screen on top of the tab's stack. */
    static Fragment topFragment(Activity home, Class<? extends Fragment> tab) {
        for (Fragment fragment : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                List<Fragment> stack = fragment.getChildFragmentManager().getFragments();
                return stack.get(stack.size() - 1);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** The view of the screen on top of the tab's stack. */
    static View top(Activity home, Class<? extends Fragment> tab) {
        return topFragment(home, tab).getView();
    }

    /** The list row that shows the text and has a more button. */
    static View row(View view, String text) {
        if (view.getParent() instanceof RecyclerView && view.findViewById(R.id.more_btn) != null
                && texts(view, new ArrayList<>()).contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the first shown TextView with the text (or its nearest clickable ancestor), as a user's tap; false if none. */
    static boolean tap(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            return view.performClick();
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tap(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The texts of the view's shown TextViews, in tree order. */
    static List<String> texts(View view, List<String> out) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
