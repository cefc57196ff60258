/*
 * Builds and posts system notifications for pushed messages. showNotification forwards to
 * showNotificationWithImage with no image. That method picks a small icon, wraps the intent in a
 * pending intent with a random request code, and then uses a big-picture layout when the image URL
 * is valid and downloads, or a big-text layout otherwise. Both layouts register the channel on
 * Android O and later and post under a random id. This lets a new notification usually sit beside
 * earlier ones instead of replacing them.
 */
package ua.alrarel.music.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.dialogs.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;

public class NotificationHelper {

    private final Context context;
    /**
     * Created by nextNotificationId on first use and reused for every id this helper draws.
     */
    private SecureRandom secureRandom;

    NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Downloads and decodes the image on the calling thread through a Firebase Performance
     * instrumented connection. It returns null after an IOException, or when BitmapFactory cannot
     * decode the stream, and the caller then falls back to the text layout. The connection is
     * disconnected in the finally block whether or not decoding succeeds.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).
                    openConnection());
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                // This inner finally closes the stream before the outer finally disconnects, even
                // on the early return.
                input.close();
            }
        } catch (IOException e) {
            AppUtils.logError(e, AppController.getInstance());
        } finally {
            if (connection != null) connection.disconnect();
        }
        return bitmap;
    }

    /**
     * The summary text is the message with HTML markup stripped by Html.fromHtml, while the
     * content text keeps the raw message string.
     */
    private void showBigPictureNotification(Bitmap bitmap, NotificationCompat.Builder notificationBuilder,
                                            int smallIcon, int largeIcon, String title, String message, PendingIntent pendingIntent,
                                            Uri notificationSound) {

        int notificationColor = AppUtils.getColorCompat(context, R.color.colorPrimary);
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);

        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setTicker(title);
        notificationBuilder.setColor(notificationColor);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSound(notificationSound);
        notificationBuilder.setStyle(bigPictureStyle);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        notificationBuilder.setContentText((CharSequence) message);

        // Add as notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        // On O and later a notification without a channel is not shown, so the channel is
        // registered and its id set before build. Registering an id that already exists does not
        // add a second channel.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            // The app name serves as both channel id and channel name, so both layouts post to one
            // shared channel.
            String channelId = AppController.getInstance().getString(R.string.app_name);
            NotificationChannel channel = createNotificationChannel(channelId);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }

        Notification notification = notificationBuilder.build();
        // The id is random between 0 and 99998. If two notifications draw the same id, the second
        // replaces the first.
        notificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Matches showBigPictureNotification except for the style: a BigTextStyle with no text set,
     * and no HTML stripping of the message.
     */
    private void showSimpleNotification(NotificationCompat.Builder notificationBuilder, int smallIcon, int largeIcon,
                                        String mTitle, String mMsg, PendingIntent pendingIntent, Uri notificationSound) {

        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle();

        int notificationColor = AppUtils.getColorCompat(context,
                R.color.colorPrimary);

        notificationBuilder.setSmallIcon(smallIcon);
        notificationBuilder.setTicker(mTitle);
        notificationBuilder.setColor(notificationColor);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(mTitle);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setSound(notificationSound);
        notificationBuilder.setStyle(textStyle);
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
        notificationBuilder.setContentText((CharSequence) mMsg);
        notificationBuilder.build();

        // Add as notification
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.O)) {
            String channelId = AppController.getInstance().getString(R.string.app_name);
            NotificationChannel channel = createNotificationChannel(channelId);
            notificationManager.createNotificationChannel(channel);
            notificationBuilder.setChannelId(channelId);
        }

        Notification notification = notificationBuilder.build();
        notificationManager.notify(nextNotificationId(), notification);
    }

    /**
     * Sets default importance, a null sound, vibration off, badges on, public lock-screen
     * visibility and Do Not Disturb bypass. On O and later the channel's sound governs, so the
     * default ringtone set on the builder plays only on older versions. Settings of an existing
     * channel are not changed by registering it again, so edits here reach devices that already
     * have the channel only under a new id.
     */
    private NotificationChannel createNotificationChannel(String channelId) {
        String channelName = AppController.getInstance().getString(R.string.app_name);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        channel.setSound(null, audioAttributes);
        channel.setLightColor(Color.RED);
        channel.setShowBadge(true);
        channel.enableVibration(false);
        channel.setBypassDnd(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        return channel;
    }

    /**
     * Returns 0 to 99998 inclusive, because nextInt's bound is exclusive. The same source supplies
     * both notification ids and pending-intent request codes.
     */
    int nextNotificationId() {
        if (secureRandom == null)
            secureRandom = new SecureRandom();
        return secureRandom.nextInt(99999);
    }

    public void showNotificationWithImage(String mTitle, String mMsg, Intent intent, String imageUrl, boolean isActivity) {

        // A null or empty message shows nothing, even when a title or image is present.
        if (TextUtils.isEmpty(mMsg)) return;
        int smallIcon;
        PendingIntent pendingIntent;

        // Lollipop and later get the dedicated notification icon; earlier versions use the
        // launcher icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            smallIcon = R.mipmap.ic_notification;
        } else smallIcon = R.mipmap.ic_launcher;

        if (isActivity) {
            // A random request code gives each notification its own PendingIntent, so tapping
            // an older notification delivers its own extras.
            pendingIntent = PendingIntent.getActivity(context, nextNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else
            pendingIntent = PendingIntent.getBroadcast(context, nextNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // This builder takes no channel id; the show methods attach the channel on O and above.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Three cases fall back to the text layout: a null or empty URL, a URL that fails the
        // format check, and an image that does not download.
        if (!TextUtils.isEmpty(imageUrl)) {

            // The URL must be longer than 4 characters and match WEB_URL. A non-empty URL that
            // fails this check falls back to the plain version.
            if (imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {

                Bitmap bitmap = loadBitmap(imageUrl);

                if (bitmap != null) {
                    showBigPictureNotification(bitmap, notificationBuilder, smallIcon,
                            R.mipmap.ic_launcher, mTitle, mMsg, pendingIntent, notificationSound);
                } else {
                    showSimpleNotification(notificationBuilder, smallIcon,
                            R.mipmap.ic_launcher, mTitle, mMsg, pendingIntent, notificationSound);
                }
            } else {
                showSimpleNotification(notificationBuilder, smallIcon,
                        R.mipmap.ic_launcher, mTitle, mMsg, pendingIntent, notificationSound);
            }
        } else {
            showSimpleNotification(notificationBuilder, smallIcon, R.mipmap.ic_launcher, mTitle,
                    mMsg, pendingIntent, notificationSound);
        }
    }

    /**
     * Always passes a null image URL, so this path always produces the text layout, and the
     * isActivity choice between activity and broadcast still applies.
     */
    public void showNotification(String mTitle, String mMsg, String mTimeStamp, Intent intent, boolean isActivity) {
        showNotificationWithImage(mTitle, mMsg, intent, null, isActivity);
    }
}
