/*
 * Robolectric tests that buy subscription packs from SubscriptionActivity and read the result on
 * SettingActivity's subscription page; one also checks the push notification switch. The backend
 * is static, so the @Before method resets it to unsubscribed and unpaid before each test, and
 * tests then turn payment approval on where they need it. buyPack picks a pack, confirms it, and
 * waits for the result dialog, which the caller dismisses with its yes button. subscriptionPage
 * and notificationPage each build a fresh SettingActivity, so every page read reflects what the
 * app loads at that moment.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.SettingActivity;
import ua.alrarel.music.activities.SubscriptionActivity;

/** Subscribing from the pack list: granted only once the payment is approved, as the settings' subscription page shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SubscriptionTest {

    private final AppStart app = new AppStart();

    @BeforeClass
    public static void startBackend() throws Exception {
        AppStart.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        AppStart.stopBackend();
    }

    @Before
    public void unsubscribedAndUnpaid() {
        // Needed because several tests set approval to true and the server outlives each test.
        AppStart.server.setSubscribed(AppStart.PHONE, false);
        AppStart.server.setPaymentApproved(false);
    }

    @Test
    public void aPackIsGrantedOnlyWhenThePaymentIsApproved() throws Exception {
        // An unsubscribed user's launch ends on the subscription screen.
        Activity subscription = app.follow(AppStart.launcher(), 40);
        assertEquals(SubscriptionActivity.class, subscription.getClass());

        // the replacement answers unpaid by default: the app shows the error and the user stays inactive
        buyPack(subscription, 0);
        // After buyPack, the latest dialog is the result dialog rather than the confirmation.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Payment not completed"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        Activity settings = subscriptionPage();
        assertTrue(texts(settings.getWindow().getDecorView()).contains("Status: Inactive"));
        assertTrue(settings.findViewById(R.id.subscribe_btn).isShown());

        AppStart.server.setPaymentApproved(true);
        buyPack(subscription, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(subscription).getNextStartedActivity().getComponent().getClassName());
        List<String> page = texts(subscriptionPage().getWindow().getDecorView());
        assertTrue(page.contains("Status: Active"));
        // The list is the failure message, and the pattern requires a four-digit year with
        // two-digit month and day.
        assertTrue(page.toString(), page.stream().anyMatch(t -> t.matches("Valid until: \\d{4}-\\d\\d-\\d\\d")));
    }

    @Test
    public void theChosenPackIsTheOneGrantedWithItsValidity() throws Exception {
        AppStart.server.setPaymentApproved(true);
        Activity subscription = app.follow(AppStart.launcher(), 40);
        // Buys the pack at position 1, whose page must show its description and a validity of
        // today plus 30 days.
        buyPack(subscription, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        List<String> page = texts(subscriptionPage().getWindow().getDecorView());
        assertTrue(page.toString(), page.contains("Unlimited music and video for a month") && page.contains("Valid until: " + LocalDate.now().plusDays(30)));
    }

    @Test
    public void theSubscriptionPageShowsActiveOnReturnFromACompletedPayment() throws Exception {
        app.follow(AppStart.launcher(), 40);
        // a page left before the profile has answered
        Activity left = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Holding the server's monitor while opening the page and going back means the profile
        // request can only be answered after the page has been left, as long as the server locks
        // the same object.
        synchronized (AppStart.server) {
            AppStart.tap(left.getWindow().getDecorView(), left.getString(R.string.submanagement_title_text));
            shadowOf(Looper.getMainLooper()).idle();
            left.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After the lock is released, the held answer reaches the page that was left.
        app.settle(left);
        Activity settings = subscriptionPage();
        AppStart.server.setPaymentApproved(true);
        settings.findViewById(R.id.subscribe_btn).performClick();
        // The subscribe button starts SubscriptionActivity for a result. Its intent is used both
        // to build that activity and to deliver the result back to settings.
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        Activity subscription = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        buyPack(subscription, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        // An approved purchase started for a result finishes the subscription screen.
        assertTrue(subscription.isFinishing());
        // Passes the result code and data to settings, the way Android would on return.
        shadowOf(settings).receiveResult(intent, shadowOf(subscription).getResultCode(), shadowOf(subscription).getResultIntent());
        app.settleUntil(settings, () -> texts(settings.getWindow().getDecorView()).contains("Status: Active"));
        assertTrue(texts(settings.getWindow().getDecorView()).contains("Status: Active"));
    }

    @Test
    public void thePushSwitchTurnedOffIsSentAndShowsOffOnReopening() throws Exception {
        app.follow(AppStart.launcher(), 40);
        Activity settings = notificationPage();
        Switch push = settings.findViewById(R.id.push_noification_switch);
        // The switch starts checked.
        assertTrue(push.isChecked());
        // performClick toggles the switch and runs its listener, which sends the change.
        push.performClick();
        app.settle(settings);
        // A newly built page reloads the setting, so this checks the stored state, not the old
        // switch.
        assertFalse(((Switch) notificationPage().findViewById(R.id.push_noification_switch)).isChecked());
    }

    /** Settings, then its push notifications entry. */
    private Activity notificationPage() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppStart.tap(settings.getWindow().getDecorView(), settings.getString(R.string.notification_text));
        app.settle(settings);
        return settings;
    }

    private void buyPack(Activity subscription, int position) throws Exception {
        RecyclerView packs = subscription.findViewById(R.id.pack_list);
        // findViewHolderForAdapterPosition returns null until that row has been bound and laid
        // out, so the test waits first.
        app.settleUntil(subscription, () -> packs.findViewHolderForAdapterPosition(position) != null);
        packs.findViewHolderForAdapterPosition(position).itemView.performClick();
        subscription.findViewById(R.id.action_card).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes).performClick();
        // Compares by reference: it waits for a new dialog that has a yes button, which is the
        // payment result.
        app.settleUntil(subscription, () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes) != null);
    }

    /** Settings, then its subscription entry. */
    private Activity subscriptionPage() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppStart.tap(settings.getWindow().getDecorView(), settings.getString(R.string.submanagement_title_text));
        // Callers read the page only once some text starting with "Status:" is shown.
        app.settleUntil(settings, () -> texts(settings.getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("Status:")));
        return settings;
    }

    private static List<String> texts(View view) {
        return AppStart.texts(view, new ArrayList<>());
    }
}
