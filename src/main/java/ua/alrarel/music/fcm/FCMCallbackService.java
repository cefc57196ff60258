/*
 * Receives Firebase push messages and token refreshes. The "message" entry of a data message is
 * parsed from JSON into a NotificationBean and shown through NotificationHelper. It opens
 * HomeActivity with extras when a user is logged in, or SplashActivity otherwise, in which case
 * the bean is also passed to AppUtils.setNotification. A new token is saved to preferences and
 * then the device is registered. registerDevice reads that token back from preferences, so the
 * save must come first.
 */
package ua.alrarel.music.fcm;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import retrofit2.Response;

import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.SplashActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.DeviceRegistrationBean;
import ua.alrarel.music.models.NotificationBean;

public class FCMCallbackService extends FirebaseMessagingService {

    private static final String TAG = FCMCallbackService.class.getSimpleName();
    /**
     * A new helper replaces this on every notification; nothing else reads it.
     */
    private NotificationHelper notificationHelper;

    /**
     * setFlags replaces all existing flags, so the intent leaves with only NEW_TASK and
     * CLEAR_TASK, whatever the caller set. mTimeStamp is passed on, but the helper does not use
     * it.
     */
    private void showNotification(Context context, String mTitle, String mMsg, String mTimeStamp, Intent intent) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotification(mTitle, mMsg, mTimeStamp, intent, true);
    }

    /**
     * Unlike showNotification, no timestamp is forwarded. The helper decides between the picture
     * and the plain layout based on whether the image URL passes its checks and downloads.
     */
    private void showNotificationWithImage(Context context, String mTitle, String mMsg, String mTimeStamp, Intent intent, String imageUrl) {
        notificationHelper = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationWithImage(mTitle, mMsg, intent, imageUrl, true);
    }

    /**
     * Sends device details to the server. These are the app key, user id, version name and code,
     * OS version, the two screen-size values, the stored token, the device model, and the stored
     * language id, falling back to the device language code. The success handler only calls the
     * base callback, so the reply is not used here.
     */
    private void registerDevice() {
        ApiClient.createService(AppController.getInstance(), false, false, false)
                .registerDevice(1,
                        "device_registration", AppPreferences.getInstance(AppController.getInstance()).getString("appKey"),
                        AppPreferences.getInstance(AppController.getInstance()).getString("userId"), "1",
                        AppUtils.getVersionName(AppController.getInstance()), "android", AppUtils.getOsVersion(),
                        String.valueOf(AppUtils.getScreenSize(AppController.getInstance())[0]), String.valueOf(AppUtils.getScreenSize(AppController.getInstance())[1]),
                        AppUtils.getVersionCode(AppController.getInstance()), AppPreferences.getInstance(AppController.getInstance()).getString("deviceToken"),
                        AppUtils.getDeviceModel(), AppPreferences.getInstance(AppController.getInstance()).getString("langId", AppUtils.getLanguageCode()))
                .enqueue(new ApiCallback<DeviceRegistrationBean>() {
                    @Override
                    public void onSuccess(Response<DeviceRegistrationBean> response) {
                        super.onSuccess(response);
                    }
                });
    }

    /**
     * Action id "6" is rewritten to "8", so the activity receives 8 whenever the payload says 6.
     * The id then goes through Integer.parseInt, so it must be numeric text; a non-numeric a_id
     * throws NumberFormatException.
     */
    private void handleNotification(String jsonMessage) {
        NotificationBean notificationBean = new Gson().fromJson(jsonMessage, NotificationBean.class);
        if (notificationBean.getA_id().trim().equals("6"))
            notificationBean.setA_id(String.valueOf(8));
        // Both conditions must hold; a logged-in flag with no stored user id takes the splash
        // path.
        if (AppPreferences.getInstance(getApplicationContext()).getBoolean("isLoggedIn", false) &&
                AppPreferences.getInstance(getApplicationContext()).getString("userId") != null) {
            //Only send to the home activity when the user is logged in
            Intent homeIntent = new Intent(getApplicationContext(), HomeActivity.class);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // The action id is sent as an int, while the content id and type are passed exactly as
            // received.
            homeIntent.putExtra("isFromNotification", true);
            homeIntent.putExtra("actionId", Integer.parseInt(notificationBean.getA_id()));
            homeIntent.putExtra("contentId", notificationBean.getC_id());
            homeIntent.putExtra("contentType", notificationBean.getC_tp());

            // An image is used only when the thumbnail is non-empty. This branch trims it, the
            // splash branch passes it untrimmed, and the helper then checks it as a web URL.
            if (notificationBean.getI_thb() != null && !notificationBean.getI_thb().isEmpty()) {
                showNotificationWithImage(getApplicationContext(), notificationBean.getHd(), notificationBean.getMsg(),
                        String.valueOf(System.currentTimeMillis()), homeIntent, notificationBean.getI_thb().trim());
            } else showNotification(getApplicationContext(), notificationBean.getHd(), notificationBean.getMsg(),
                    String.valueOf(System.currentTimeMillis()), homeIntent);
        } else {
            // The splash intent carries no extras, so the bean is handed to
            // AppUtils.setNotification instead.
            AppUtils.setNotification(notificationBean);
            Intent loginIntent = new Intent(getApplicationContext(), SplashActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (notificationBean.getI_thb() != null && !notificationBean.getI_thb().isEmpty()) {
                showNotificationWithImage(getApplicationContext(), notificationBean.getHd(), notificationBean.getMsg(),
                        String.valueOf(System.currentTimeMillis()), loginIntent, notificationBean.getI_thb());
            } else showNotification(getApplicationContext(), notificationBean.getHd(), notificationBean.getMsg(),
                    String.valueOf(System.currentTimeMillis()), loginIntent);
        }
    }

    private void saveDeviceToken(String deviceToken) {
        AppPreferences.getInstance(this).putString("deviceToken", deviceToken);
        registerDevice();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a data payload are turned into notifications; others go straight to
        // the base class.
        if (remoteMessage.getData().size() > 0) {
            String logMessage = "Message===" + remoteMessage.getData().get("message");
            handleNotification((remoteMessage.getData().get("message")));
        }
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        saveDeviceToken(token);
    }
}
