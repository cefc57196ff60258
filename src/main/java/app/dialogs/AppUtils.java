/*
 * Static helpers for formatting counts, byte sizes, durations and dates; preference-backed
 * subscription, profile and session state; the download flow; dialogs, theme, locale and screen
 * metrics; and logout. Shared state is reached through the AppController, AppPreferences and
 * PlaybackController singletons rather than passed in. Two static fields carry state between
 * calls: one progress dialog, opened by showProgressDialog and closed by dismissProgress, and a
 * pending notification target that parseNotification fills and finishOrOpenHome consumes once. A
 * download runs onDownloadClick, then downloadContent, then either a move of an already cached
 * file or startDownload, whose DownloadTask is registered under the content id so
 * updateDownloadState and cancelDownload can find it.
 */
package app.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import retrofit2.Response;

import app.analytics.AnalyticsManager;
import app.cache.AlbumCache;
import app.cache.ArtistCache;
import app.cache.CacheHelper;
import app.cache.DownloadHelper;
import app.cache.PlaylistCounts;
import app.cache.RadioRepository;
import app.cache.SongRepository;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.ui.events.EventSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.BaseActivity;
import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.SplashActivity;
import ua.alrarel.music.activities.SubscriptionActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.database.models.Album;
import ua.alrarel.music.database.models.Artist;
import ua.alrarel.music.database.models.ContentStream;
import ua.alrarel.music.database.models.Playlist;
import ua.alrarel.music.database.models.PlaylistSongMapper;
import ua.alrarel.music.database.models.QueueSong;
import ua.alrarel.music.database.models.Radio;
import ua.alrarel.music.database.models.Song;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.ArtistDetailBean;
import ua.alrarel.music.models.BaseBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.DownloadUrlBean;
import ua.alrarel.music.models.NotificationBean;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.models.UserProfileBean;
import ua.alrarel.music.player.music.DownloadTask;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.AesCipher;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

/**
 * NewApi is suppressed for the whole class, so the SDK_INT checks inside individual methods are
 * what keep newer framework calls off older devices; deprecation is suppressed because several
 * branches call deprecated framework methods.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class AppUtils {
    /**
     * The one dialog shown by showProgressDialog; each new call replaces it, and dismissProgress
     * closes whichever instance is current. It keeps a reference to the Context it was built with
     * until it is replaced.
     */
    private static ProgressDialog progressDialog;
    /**
     * Pending notification or deep-link target, filled by parseNotification or setNotification and
     * read by finishOrOpenHome, which passes its fields to HomeActivity and then resets it to null
     * so the same target is not opened twice.
     */
    private static NotificationBean notificationBean;

    /**
     * True when the running API level is at or above sdkInt, e.g. asking for JELLY_BEAN_MR2 (18)
     * on an API 30 device gives true.
     */
    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

    /**
     * Called from the catch blocks in this class with the application context; context is used
     * only when the throwable has no stack frames.
     */
    public static void logError(Throwable throwable, Context context) {
        StringBuilder errorText = new StringBuilder();

        // The trace text is built but not written anywhere
        if (throwable.getStackTrace() != null && throwable.getStackTrace().length > 0) {
            for (int i = 0; i < throwable.getStackTrace().length; i++) {
                errorText.append(throwable.getStackTrace()[i].toString()).append("\n");
            }

            errorText.toString();
        } else {
            context.getString(R.string.error_no_trace);
        }
    }

    /**
     * A null context falls back to the application context, which resolves against the application
     * theme rather than an activity theme. Any failure, such as an unknown resource id, is logged
     * and yields null, so callers must cope with a missing drawable.
     */
    public static Drawable getDrawableCompat(Context context, int resId) {
        if (context == null) {
            context = AppController.getInstance();
        }

        try {
            return androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId, context.getTheme());
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
            return null;
        }
    }

    /**
     * On API 23 and above the theme-aware overload is called with a null theme, which resolves the
     * colour like the older single-argument call below it; a null context falls back to the
     * application context.
     */
    public static int getColorCompat(Context context, int colorRes) {
        Context appContext = context == null ? AppController.getInstance() : context;
        Resources resources = appContext.getResources();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(colorRes, null);
        }

        return resources.getColor(colorRes);
    }

    /**
     * Reads the EXIF orientation of the image and returns it as a rotation in degrees.
     */
    public static int getImageRotation(Context context, Uri uri) {
        int rotation = 0;
        InputStream inputStream = null;

        try {
            inputStream = context.getContentResolver().openInputStream(uri);
            // The orientation defaults to 1 when the tag is missing. Only the rotate-only EXIF
            // values are mapped, 3 to 180, 6 to 90 and 8 to 270; every other value, the mirrored
            // ones included, leaves 0.
            int orientation = new androidx.exifinterface.media.ExifInterface(inputStream).getAttributeInt("Orientation", 1);

            if (orientation == 3) {
                rotation = 180;
            } else if (orientation == 6) {
                rotation = 90;
            } else if (orientation == 8) {
                rotation = 270;
            }
        } catch (IOException e) {
            AppUtils.logError(e, AppController.getInstance());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    AppUtils.logError(e, AppController.getInstance());
                }
            }
        }

        return rotation;
    }

    /**
     * A new SimpleDateFormat is built on each call with the default locale and time zone, so no
     * formatter instance is shared between threads. An invalid pattern throws
     * IllegalArgumentException to the caller.
     */
    public static String formatDate(long date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(date));
    }

    /**
     * Picks the largest power-of-1000 unit the count reaches and formats one truncated decimal
     * place through formatScaled: 999 stays "999", 1500 becomes "1.5k", 1049 becomes "1k" and
     * 2000000 becomes "2m". Negative counts are below 1000 and come back as plain Long.toString
     * output.
     */
    public static String formatCount(long count) {
        if (count < 1000L) return Long.toString(count);
        if (count < 1000000L) return formatScaled(count, 1000L, "k");
        if (count < 1000000000L) return formatScaled(count, 1000000L, "m");
        if (count < 1000000000000L) return formatScaled(count, 1000000000L, "b");
        if (count < 1000000000000000L) return formatScaled(count, 1000000000000L, "t");
        if (count < 1000000000000000000L) return formatScaled(count, 1000000000000000L, "q");
        // Only counts of 10^18 and above land here; Long.MAX_VALUE holds 92 tenths of that unit
        // and so prints "9.2u".
        return formatScaled(count, 1000000000000000000L, "u");
    }

    /**
     * Reads the entry at the current shuffle index of PlaybackController's shuffle list and
     * unboxes it as an Integer, so the list must hold Integer elements and the index must be in
     * range.
     */
    public static int getCurrentQueueId() {
        return (Integer) PlaybackController.getInstance().getShuffleList().get(PlaybackController.getInstance().getShuffleIndex());
    }

    /**
     * Resolves a content uri to the file system path stored in its _data column. When the provider
     * returns no cursor the uri's own path is used; any exception, such as a missing column, is
     * logged and leaves the empty string.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String path = "";
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(contentUri, null, null, null, null);

            if (cursor == null) {
                path = contentUri.getPath();
            } else {
                // Only the first row is read. The cursor is closed here and again guarded in
                // finally, so an exception between query and close still releases it.
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex("_data");
                path = cursor.getString(column_index);
                cursor.close();
            }
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return path;
    }

    /**
     * Byte size of the file behind the uri, as its descriptor reports it. 0 when it cannot be
     * opened.
     */
    public static long getFileSize(Context context, Uri uri) {
        long size = 0;

        // try-with-resources closes the descriptor on every path; a null descriptor leaves size at
        // 0.
        try (android.os.ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (descriptor != null) {
                size = descriptor.getStatSize();
            }
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
        }

        return size;
    }

    /**
     * Turns a whole number of seconds held as text into m:ss, e.g. "125" becomes "2:05" and "59"
     * becomes "0:59". Null or blank input is returned as given, and text that is not an integer
     * throws NumberFormatException from parseInt.
     */
    public static String formatSeconds(String time) {
        String timeInfo = time;

        if (time != null && !time.trim().isEmpty()) {
            int sec = Integer.parseInt(time);
            int totalSecs = sec;
            int mins = totalSecs / 60;
            int secs = totalSecs % 60;
            // Minutes are not folded into hours, so "3725" gives "62:05".
            timeInfo = mins + ":" + (secs <= 9 ? "0" + secs : secs);
        }

        return timeInfo;
    }

    /**
     * Binary units: the unit index is the floor of log base 1024 of v, and v is divided by 1024 to
     * that power and shown with at most one decimal. 1536 gives index 1 and "1.5 KB"; 5242880
     * gives index 2 and "5 MB"; zero or negative input gives "0".
     */
    public static String formatFileSize(long v) {
        if (v <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(v) / Math.log10(1024));
        String size = new DecimalFormat("0.#").format(v / Math.pow(1024, digitGroups)) + " " + units[digitGroups];

        // DecimalFormat follows the default locale, so locales with a comma decimal separator
        // produce "1,5"; the comma is swapped for a dot so the output reads the same in every
        // locale.
        if (size.contains(",")) {
            size = size.replace(",", ".");
        }

        return size;
    }

    /**
     * Splits milliseconds into hours, minutes within the hour and seconds within the minute,
     * dropping leftover milliseconds. Hours and minutes appear only when non-zero and seconds are
     * always two digits: 3725000 gives "1h2m05s", 65000 gives "1m05s", 5000 gives "05s" and
     * 3600000 gives "1h00s".
     */
    public static String formatDuration(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) (millis % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        String h = hours > 0 ? (hours + "h") : "";
        String s = seconds < 10 ? ("0" + seconds + "s") : (seconds + "s");

        return (minutes > 0 ? (h + minutes + "m") : h) + s;
    }
    /**
     * Same split as formatDuration but printed as a clock; minutes are printed even when zero and
     * are not padded, seconds are padded: 3725000 gives "1:2:05", 65000 gives "1:05" and 5000
     * gives "0:05".
     */
    public static String formatTimestamp(long millis) {
        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) (millis % (1000 * 60 * 60) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);
        String h = hours > 0 ? (hours + ":") : "";
        String m = minutes + ":";
        String s = seconds < 10 ? ("0" + seconds) : (seconds + "");

        return h + m + s;
    }

    /**
     * Returns the number of available bytes on the data partition.
     */
    public static long getAvailableStorage() {
        final StatFs stat = new StatFs(Environment.getDataDirectory().getPath());

        long blockSize;
        long availableBlocks;
        // On API 18 and above the long accessors are used, since the int block counts can overflow
        // on large partitions; the final product is taken as long in both branches.
        if (isSdkAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = stat.getBlockSize();
            availableBlocks = stat.getAvailableBlocks();
        }

        return availableBlocks * blockSize;
    }

    /**
     * Caps the cache budget at a quarter of free space on the data partition and at most 1024 MiB:
     * 2 GiB free gives 512 MiB, while 8 GiB free is capped at 1073741824 bytes. clearCache stores
     * this value under cacheMemory.
     */
    public static long getMaxCacheSize() {
        return Math.min((getAvailableStorage() * 25) / 100, mbToBytes(1024));
    }

    /**
     * 95% of the stored cacheMemory budget with integer division: a budget of 1073741824 bytes
     * gives 1020054732. Multiplying before dividing keeps the precision that dividing by 100 first
     * would lose.
     */
    public static long getCacheThreshold(){
        return (AppPreferences.getInstance(AppController.getInstance()).getLong("cacheMemory") * 95) / 100;
    }

    /**
     * The L suffixes make the multiplication long, so 1024 MiB becomes 1073741824 without int
     * overflow. bytesToMb below truncates, so 1.5 MiB worth of bytes comes back as 1.
     */
    public static long mbToBytes(int megaBytes) {
        return megaBytes * 1024L * 1024L;
    }

    public static int bytesToMb(long bytes) {
        return (int) (bytes / (1024 * 1024));
    }

    /**
     * Opens the SMS composer addressed to phoneNumber through the smsto scheme with msg as the
     * body. It starts from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is required.
     */
    public static void sendSms(String phoneNumber, String msg) {
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent smsSIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsSIntent.putExtra("sms_body", msg);
        smsSIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smsSIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppController.getInstance().startActivity(smsSIntent);
    }

    /**
     * Appends theme=2 for dark and theme=1 for light as an extra query parameter, so url must
     * already contain a query string for the leading & to fit. In follow-system mode the current
     * configuration's night bits decide; MODE_NIGHT_YES gives 2; every other mode, MODE_NIGHT_NO
     * included, gives 1.
     */
    public static String appendThemeParam(String url) {
        switch (AppCompatDelegate.getDefaultNightMode()) {
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
                if ((AppController.getInstance().getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    url = url + "&theme=2";
                } else {
                    url = url + "&theme=1";
                }
                break;

            case AppCompatDelegate.MODE_NIGHT_YES:
                url = url + "&theme=2";
                break;

            default:
                url = url + "&theme=1";
                break;
        }

        return url;
    }

    /**
     * Moves a song that already exists as a temporary file into the download folder under the same
     * file name, creating the folder first if needed. The stored download path changes only when
     * copyFile reports success, so a failed move leaves the record pointing at the temporary file.
     */
    private static void moveDownloadedSong(Song song, final ContentBean content) {
        File tempFile = new File(song.getDownloadPath());
        File destinationFile = new File(FeatureFlags.DOWNLOAD_PATH);

        if (!destinationFile.exists()) {
            destinationFile.mkdirs();
        }

        File targetFile = new File(destinationFile, tempFile.getName());

        if (AppUtils.copyFile(tempFile, targetFile)) {
            DownloadHelper.saveDownloadPath(song, targetFile.getAbsolutePath());
        }
    }

    /**
     * Streams source into dest in 1 KiB chunks, then deletes source; the result is that delete's
     * outcome, so true means the data was copied and the original removed. Any exception is logged
     * and gives false.
     */
    private static boolean copyFile(File source, File dest) {
        try (InputStream is = new FileInputStream(source); OutputStream os = new FileOutputStream(dest)) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }

            is.close();
            os.flush();
            os.close();

            return source.delete();
        } catch (FileNotFoundException e) {
            AppUtils.logError(e, AppController.getInstance());
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
        }

        return false;
    }

    /**
     * Entry point for a download button. A subscriber with a non-null item that is neither
     * downloaded nor already showing a progress view gets a download, so a repeated tap during a
     * running download does nothing. A non-subscriber gets is_download_click set to true and the
     * subscription screen opened in a new task.
     */
    public static void onDownloadClick(final ContentBean content, final RecyclerView.Adapter<?> adapter,
                                       final int pos, final FragmentManager fragment) {
        if (AppUtils.isSubscribedStatus(AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus"))) {
            if (content != null && !DownloadHelper.isDownloaded(content.getPrimaryId()) &&
                    !PlaybackController.getInstance().getProgressViews().containsKey(content.getPrimaryId())) {
                AppUtils.downloadContent(content, pos, adapter);
            }
        } else {
            AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_download_click", true);
            AppController.getInstance().startActivity(AppUtils.createSubscriptionIntent(null, true));
        }
    }

    /**
     * The analytics event is logged before either branch. A song already held in the cache is
     * moved rather than fetched again; otherwise a network download starts only when no progress
     * view is registered for the id. The adapter row is refreshed in every case so it redraws the
     * new state.
     */
    private static void downloadContent(final ContentBean content, final int pos, final RecyclerView.Adapter<?> adapter) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put("content_id", content.getPrimaryId());
        properties.put("content_name", content.getTitle());
        AnalyticsManager.getInstance().logEvent("track_download", properties);

        if (DownloadHelper.isCached(content.getPrimaryId())) {
            Song song = DownloadHelper.getSong(content.getPrimaryId());
            moveDownloadedSong(song, content);
        } else if(PlaybackController.getInstance().getProgressView(content.getPrimaryId())==null) {
            AppUtils.startDownload(content, pos, adapter);
        }

        if (adapter != null) {
            adapter.notifyItemChanged(pos);
        }
    }

    private static void startDownload(final ContentBean content, final int pos, final RecyclerView.Adapter<?> adapter) {

        // All three checks must pass: downloads allowed, a non-blank file size, and enough free
        // space for that size. A size that is not a number throws NumberFormatException from
        // parseLong; a failed check shows the download error toast instead.
        if (DownloadHelper.canDownload() && content.getFileSize() != null && !content.getFileSize().trim().isEmpty()
                && DownloadHelper.hasFreeSpace(Long.parseLong(content.getFileSize()))) {
            ApiClient.createService(AppController.getInstance(), false, false, true).getDownloadUrl(63,
                    "high", content.getPrimaryId(), AppPreferences.getInstance(AppController.getInstance()).getString("userId"),
                    "1", AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"), "1",
                    AppPreferences.getInstance(AppController.getInstance()).getString("msisdn"))
                    .enqueue(new ApiCallback<DownloadUrlBean>() {
                        @Override
                        public void onSuccess(Response<DownloadUrlBean> response) {
                            super.onSuccess(response);

                            // The response body supplies the content path, key and download id the
                            // task works from.
                            DownloadTask downloadTask = new DownloadTask(content, adapter, pos,
                                    response.body().getDrmContentPath(), response.body().getDownloadKey(),
                                    response.body().getDownloadId());

                            // Registering the task under the content id before it starts lets
                            // updateDownloadState rebind progress views and cancelDownload find
                            // and stop it. The thread pool executor runs it alongside other
                            // AsyncTasks instead of on the default serial queue.
                            PlaybackController.getInstance().addListener(content.getPrimaryId(), downloadTask);
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
        } else {
            AppController.getInstance().getString(R.string.download_error);
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void setNotification(NotificationBean notificationBean) {
        AppUtils.notificationBean = notificationBean;
    }

    public static NotificationBean getNotification() {
        return AppUtils.notificationBean;
    }

    /**
     * With callbackData the calling activity reports resultCode and finishes, and RESULT_OK also
     * sends a local subscription-changed broadcast. Otherwise HomeActivity is started, carrying
     * the pending notification target when its action id is non-blank; an action id that is not an
     * integer throws NumberFormatException. context must be a BaseActivity because of the casts.
     */
    public static void finishOrOpenHome(boolean callbackData, int resultCode, Context context) {
        if (callbackData) {
            ((BaseActivity) context).setResult(resultCode);
            ((BaseActivity) context).finish();
            if (resultCode == Activity.RESULT_OK) {
                Intent sIntent = new Intent("ua.alrarel.music.subscription");
                sIntent.putExtra("ua.alrarel.music.subscription.actions", "action.subsChanged");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(sIntent);
            }
        } else {
            Intent intent = new Intent(context, HomeActivity.class);
            if (getNotification() != null && getNotification().getA_id() != null && !getNotification().getA_id().trim().isEmpty()) {
                intent.putExtra("isFromNotification", true);
                intent.putExtra("actionId", Integer.parseInt(getNotification().getA_id()));
                intent.putExtra("contentId", getNotification().getC_id());
                intent.putExtra("contentType", getNotification().getC_tp());
                intent.putExtra("artistId", getNotification().getAr_id());
            }

            // Cleared before Home starts so a later call does not deliver the same target again.
            AppUtils.setNotification(null);
            context.startActivity(intent);
        }

        ((BaseActivity) context).finish();
    }

    public static String getDefaultCount() {
        return "0";
    }

    /**
     * Maps the default locale's language to the server language id: "pt" gives "2", and "en" or
     * any other language gives "1". setLocale changes the default locale this reads.
     */
    public static String getLanguageCode() {
        switch (Locale.getDefault().getLanguage()) {
            case "pt":
                return "2";

            case "en":

            default:
                return "1";
        }
    }

    /**
     * Strings longer than 11 characters are cut to their first 11 plus "...": "Hello World!" (12
     * characters) becomes "Hello World..."; strings of 11 characters or fewer, and null, pass
     * through unchanged.
     */
    public static String truncate(String str) {
        return (str == null || str.length() <= 11) ? str : str.substring(0, 11) + "...";
    }

    /**
     * Status codes "1", "11" and "9" count as subscribed and every other value does not; a null
     * status throws NullPointerException. isSubscriptionActive is stricter, accepting only "1" and
     * "11" and also checking the expiry date.
     */
    public static boolean isSubscribedStatus(String status) {
        return status.equals("1") || status.equals("11") ||
                status.equals("9");
    }

    /**
     * Queues an asynchronous profile request built from the stored app key, user id, session id,
     * language and user name; the result goes to callback, and cache is passed through to
     * ApiClient.createService.
     */
    public static void fetchUserProfile(ApiCallback callback, Context context, boolean cache) {
        ApiClient.createService(context, false, false, cache).queryProfile(8, "get_user_profile",
                AppPreferences.getInstance(context).getString("appKey"),
                AppPreferences.getInstance(context).getString("userId"),
                AppPreferences.getInstance(context).getString("sessionId"),
                "1",
                AppPreferences.getInstance(context).getString("langId", "1"),
                AppPreferences.getInstance(context).getString("userName")).enqueue(callback);
    }

    /**
     * Full wipe: deletes the cache directory, removes every row of the listed Realm model classes
     * inside one transaction, then clears all preferences. The Realm instance is used on the
     * calling thread between begin and commit.
     */
    public static void clearAppData() {
        AppUtils.deleteRecursive(new File(FeatureFlags.CACHE_PATH));
        AppController.getInstance().getRealm().beginTransaction();
        AppController.getInstance().getRealm().delete(Album.class);
        AppController.getInstance().getRealm().delete(Artist.class);
        AppController.getInstance().getRealm().delete(ContentStream.class);
        AppController.getInstance().getRealm().delete(Playlist.class);
        AppController.getInstance().getRealm().delete(PlaylistSongMapper.class);
        AppController.getInstance().getRealm().delete(QueueSong.class);
        AppController.getInstance().getRealm().delete(Radio.class);
        AppController.getInstance().getRealm().delete(Song.class);
        AppController.getInstance().getRealm().commitTransaction();
        AppPreferences.getInstance(AppController.getInstance()).clear();
    }

    /**
     * Lighter than clearAppData: removes cached files and their song records, recomputes the cache
     * budget from current free space, and resets the playlist, collection and stream sync markers
     * to zero. Files in the download folder are not touched here.
     */
    public static void clearCache() {
        AppUtils.deleteRecursive(new File(FeatureFlags.CACHE_PATH));
        DownloadHelper.clearCachedSongs();
        AppPreferences.getInstance(AppController.getInstance()).putLong("cacheMemory", AppUtils.getMaxCacheSize());
        AppPreferences.getInstance(AppController.getInstance()).putString("playlist_sync_time", "0");
        AppPreferences.getInstance(AppController.getInstance()).putString("collection_sync_time", "0");
        AppPreferences.getInstance(AppController.getInstance()).putLong("stream_sync_time", 0L);
    }

    /**
     * Deletes only files directly inside the cache directory whose names end in .download,
     * compared case-insensitively by SuffixFilter; subdirectories are not searched.
     */
    public static void deleteDownloadFiles() {
        File folder = new File(FeatureFlags.CACHE_PATH);
        if (folder.exists()) {
            FilenameFilter filter = new SuffixFilter(".download");
            File[] fileList = folder.listFiles(filter);
            if (fileList != null && fileList.length > 0) {
                for (File file : fileList) {
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Children are deleted before their parent because File.delete removes a directory only when
     * it is empty.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        if (fileOrDirectory.exists()) {
            fileOrDirectory.delete();
        }
    }

    /**
     * Reports a download status for downloadId to the server; a null or blank id sends nothing.
     * Both callback overrides only call through to ApiCallback, so the caller learns nothing of
     * the outcome.
     */
    public static void confirmDownload(String status, String downloadId) {
        if (downloadId != null && !downloadId.trim().isEmpty()) {
            ApiClient.createService(AppController.getInstance(), false,
                    false, false).updateDownloadStatus(36, downloadId, "confirm_download", AppPreferences.getInstance(AppController.getInstance()).getString("appKey"),
                    AppPreferences.getInstance(AppController.getInstance()).getString("userId"),
                    AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"),
                    AppPreferences.getInstance(AppController.getInstance()).getString("msisdn"), status)
                    .enqueue(new ApiCallback<BaseBean>() {
                        @Override
                        public void checkHeaderTag(Response<BaseBean> response) {
                            super.checkHeaderTag(response);
                        }

                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            super.onSuccess(response);
                        }
                    });
        }
    }

    /**
     * Does nothing unless a task is registered under id. The order matters: the server is told the
     * download ended with status E, the output file is captured before the task is cancelled, the
     * listener and progress view are removed so the row stops showing progress, and the partial
     * file is deleted before the row is refreshed.
     */
    public static void cancelDownload(String id, ContentBean content, int position, RecyclerView.Adapter<?> adapter) {
        DownloadTask task = PlaybackController.getInstance().getListener(id);
        if (task != null) {
            AppUtils.confirmDownload("E", task.getTag());
            File pendingFile = task.getOutputFile();
            task.cancel(true);
            PlaybackController.getInstance().removeListener(id);
            PlaybackController.getInstance().removeProgressView(id);

            if (pendingFile.exists()) {
                pendingFile.delete();
            }
            adapter.notifyItemChanged(position);
        }
    }


    /**
     * Signs the session out on the server and clears local state through logout only after a
     * successful response, so a failed call leaves the user signed in locally.
     */
    public static void logoutUser(Context context) {
        ApiClient.createService(context, false, false, true)
                .signOut(36, "logout_user", AppPreferences.getInstance(AppController.getInstance()).getString("appKey"), AppPreferences.getInstance(AppController.getInstance()).getString("userId"),
                        "1", AppPreferences.getInstance(AppController.getInstance()).getString("sessionId"),
                        AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1")).enqueue(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(Response<BaseBean> response) {
                super.onSuccess(response);
                logout();
            }
        });
    }

    /**
     * Copies the profile into preferences under fixed keys. The trial streaming duration must be
     * an integer string or parseInt throws, and push notifications count as enabled only when the
     * flag equals "1"; a null flag throws.
     */
    public static void saveUserProfile(UserProfileBean userProfileBean) {
        AppPreferences.getInstance(AppController.getInstance()).putString("email", userProfileBean.getEmail());
        AppPreferences.getInstance(AppController.getInstance()).putString("msisdn", userProfileBean.getMsisdn());
        AppPreferences.getInstance(AppController.getInstance()).putString("packName", userProfileBean.getPack_name());
        AppPreferences.getInstance(AppController.getInstance()).putString("packId", userProfileBean.getPack_id());
        AppPreferences.getInstance(AppController.getInstance()).putString("packPurchaseType", userProfileBean.getPack_purchase_type());
        AppPreferences.getInstance(AppController.getInstance()).putString("packType", userProfileBean.getPack_type());
        AppPreferences.getInstance(AppController.getInstance()).putString("expiryDate", userProfileBean.getExpiry_date());
        AppPreferences.getInstance(AppController.getInstance()).putString("access_to_date", userProfileBean.getAccess_to());
        AppPreferences.getInstance(AppController.getInstance()).putString("subscriptionDate", userProfileBean.getSubs_date_time());
        AppPreferences.getInstance(AppController.getInstance()).putString("profileImage", userProfileBean.getProfile_image());
        AppPreferences.getInstance(AppController.getInstance()).putString("subscriptionStatus", userProfileBean.getSubscription_status());
        AppPreferences.getInstance(AppController.getInstance()).putString("userName", userProfileBean.getUser_name());
        AppPreferences.getInstance(AppController.getInstance()).putString("already_active_pack_description", userProfileBean.getAlready_active_pack_description());
        AppPreferences.getInstance(AppController.getInstance()).putInt("trial_time", Integer.parseInt(userProfileBean.getTrial_streaming_duration()));
        AppPreferences.getInstance(AppController.getInstance()).putString("trial_mode_status", userProfileBean.getTrial_mode_status());
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("trial_used", userProfileBean.isTrial_used());
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_notification_enable", userProfileBean.getPush_notify_enabled().equals("1"));
    }

    public static String getVersionName(Context context) {
        String versionName;

        try {
            // String.valueOf turns a null versionName into the text "null"; an unknown package
            // gives "0".
            versionName = String.valueOf(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "0";

            AppUtils.logError(e, AppController.getInstance());
        }

        return versionName;
    }

    /**
     * Reports the installed versionCode minus 2000000, so a versionCode of 2000105 gives "105"; a
     * failed lookup gives "0". getUserAgent wraps this value.
     */
    public static String getVersionCode(Context context) {
        String versionCode;

        try {
            versionCode = String.valueOf(context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode - 2000000);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "0";

            AppUtils.logError(e, AppController.getInstance());
        }

        return versionCode;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    /**
     * Returns a space for null or blank text; otherwise the character at pos, after upper-casing
     * when asked. A pos outside the string throws StringIndexOutOfBoundsException.
     */
    public static char getCharAt(String text, int pos, boolean isUpperCase) {
        if (text == null || text.trim().isEmpty()) {
            return ' ';
        }

        return (isUpperCase ? text.toUpperCase() : text).charAt(pos);
    }

    /**
     * matches requires the whole string to fit the pattern, so only a single ASCII capital passes:
     * "A" is true, while "AB", "a" and the empty string are false; null throws.
     */
    public static boolean isUppercaseLetter(String text) {
        return text.matches("[A-Z]");
    }

    /**
     * A dialog still showing is cancelled first, so only one is on screen at a time. The user
     * cannot dismiss it, so it stays until dismissProgress is called; failures such as showing
     * over a finished activity are logged.
     */
    public static void showProgressDialog(Context context) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.cancel();
            }

            progressDialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
            progressDialog.setMessage(context.getString(R.string.progress_message));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(AppUtils.getDrawableCompat(context,
                    R.drawable.custom_progress_dialog));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
        }
    }

    /**
     * Dismisses the current dialog if one was ever created; the field keeps the dismissed instance
     * until showProgressDialog replaces it.
     */
    public static void dismissProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
        }
    }

    /**
     * Toggles the soft keyboard for the view's window with SHOW_FORCED, so calling it while the
     * keyboard is already up hides it, then moves focus to the view.
     */
    public static void showKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInputFromWindow(
                view.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        view.requestFocus();
    }

    public static boolean isSubscriptionActive() {
        // Normalises expiryDate to yyyy-MM-dd, accepting either that form or
        // yyyy-MM-dd'T'HH:mm:ss, and the time appended next makes the subscription count as active
        // through the whole expiry day.
        String date = isValidDate("yyyy-MM-dd", AppPreferences.getInstance(AppController.getInstance()).getString("expiryDate")) ? AppPreferences.getInstance(AppController.getInstance()).getString("expiryDate") :
                AppUtils.convertDateFormat(AppPreferences.getInstance(AppController.getInstance()).getString("expiryDate"),
                        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");

        date = date + " 23:59:59";
        if ((AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("1")
                || AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("11"))
                && !date.trim().isEmpty()) {
            // An empty or unparsable expiry ends up as " 23:59:59", which passes the blank check
            // but fails parsing here; the ParseException is logged and the method returns false.
            try {
                return parseDateToMillis(date, "yyyy-MM-dd HH:mm:ss") >= System.currentTimeMillis();
            } catch (ParseException e) {
                AppUtils.logError(e, AppController.getInstance());
            }
        }

        return false;
    }

    /**
     * Parses in the default locale and time zone and returns epoch milliseconds; text whose start
     * does not match throws ParseException.
     */
    public static long parseDateToMillis(String date, String format) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.parse(date).getTime();
    }

    public static boolean isSubscribed() {
        return isSubscribedStatus(AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus"));
    }

    public static boolean isLegacyMode() {
        return false;
    }

    /**
     * Strict check: after parsing, the date is formatted back and must equal the input exactly, so
     * lenient roll-overs such as month 13 and values without zero padding are rejected. Null gives
     * false, and a parse failure prints its trace and gives false.
     */
    public static boolean isValidDate(String pREFERRED_DATE, String date) {
        Date result = null;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pREFERRED_DATE);
            if (date == null) {
                return false;
            }

            result = dateFormat.parse(date);
            if (!date.equals(dateFormat.format(result))) {
                result = null;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result != null;
    }

    /**
     * Reads date in the English-locale previous format and writes it in reqFormat with the default
     * locale; null, blank or unparsable input gives an empty string.
     */
    public static String convertDateFormat(String date, String previous, String reqFormat) {
        if (date == null || date.trim().isEmpty()) {
            return "";
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(previous, Locale.ENGLISH);
        SimpleDateFormat requiredFormat = new SimpleDateFormat(reqFormat);
        Date reqDate;

        try {
            reqDate = simpleDateFormat.parse(date);
        } catch (ParseException e) {
            AppUtils.logError(e, AppController.getInstance());
            return "";
        }

        return requiredFormat.format(reqDate);
    }

    /**
     * Joins the non-blank arguments with the bullet string resource between single spaces:
     * ("Rock", null, "Live") gives "Rock", a space, the bullet, a space, then "Live". The first
     * kept text starts the builder, so no separator leads.
     */
    public static String joinWithBullet(String... strings) {
        StringBuilder joinedString = new StringBuilder();

        for (String text : strings) {
            if (text == null || text.trim().isEmpty()) {
                continue;
            }

            if (joinedString.length() == 0) {
                joinedString = new StringBuilder(text);
            } else {
                joinedString.append(" ").append(AppController.getInstance().getString(R.string.bullet)).append(" ").append(text);
            }
        }

        return joinedString.toString();
    }

    /**
     * Wraps the adjusted version code in parentheses, e.g. "(105)".
     */
    public static String getUserAgent() {
        String userAgent = "";
        return userAgent.concat("(")
                .concat(AppUtils.getVersionCode(AppController.getInstance()))
                .concat(")");
    }

    /**
     * Saves the library change for the type given by typeId and logs add_to_library or
     * remove_from_library. "1" and "2" are audio and video songs, "3" an album, "4" and "9" an
     * artist, "6" and "8" a playlist read from the album bean's playlist fields, "5" a radio.
     * Album and playlist need a non-blank id or nothing is saved; the analytics event is still
     * logged, with empty properties then and for unknown types.
     */
    public static void updateLibraryStatus(String typeId, ArtistDetailBean artistDetailBean,
                                           RadioDataBean radioDataBean, AlbumDataBean albumDataBean,
                                           ContentBean item, boolean status) {
        HashMap<String, String> properties = new HashMap<>();
        String name = status ? "add_to_library" :
                "remove_from_library";
        switch (typeId) {
            case "1":
            case "2":
                // The song repository takes a list, so the single item is wrapped in one of
                // capacity 1.
                ArrayList<ContentBean> songList = new ArrayList<>(1);
                songList.add(item);
                SongRepository.saveSongs(songList, status, false);
                properties.put("content_id", item.getPrimaryId());
                properties.put("content_name", item.getTitle());
                properties.put("content_type", typeId.equals("1") ? "Audio" : "Video");
                break;

            case "3":
                if (albumDataBean != null && albumDataBean.getAlbumId() != null && !albumDataBean.getAlbumId().trim().isEmpty()) {
                    AlbumCache.saveAlbum(albumDataBean, status, false, true);
                    properties.put("content_id", albumDataBean.getAlbumId());
                    properties.put("content_name", albumDataBean.getAlbumName());
                    properties.put("content_type", "Album");
                }
                break;

            case "4":
            case "9":
                // Unlike the album and playlist cases there is no null check, so the matching bean
                // must be supplied for these types and for radio.
                ArtistCache.saveArtist(artistDetailBean, status, false);
                properties.put("content_id", artistDetailBean.getArtistId());
                properties.put("content_name", artistDetailBean.getArtistName());
                properties.put("content_type", "Artist");
                break;

            case "6":
            case "8":
                if (albumDataBean != null && albumDataBean.getPlaylist_id() != null && !albumDataBean.getPlaylist_id().trim().isEmpty()) {
                    PlaylistCounts.savePlaylist(albumDataBean, status, false, true);
                    properties.put("content_id", albumDataBean.getPlaylist_id());
                    properties.put("content_name", albumDataBean.getPlaylist_title());
                    properties.put("content_type", "Playlist");
                }
                break;

            case "5":
                RadioRepository.saveRadio(radioDataBean, status, false);
                properties.put("content_id", radioDataBean.getRadioId());
                properties.put("content_name", radioDataBean.getRadioName());
                properties.put("content_type", "Radio");
                break;

            default:
                break;
        }

        AnalyticsManager.getInstance().logEvent(name, properties);
    }

    /**
     * Returns the same list instance it receives; nothing is copied or converted.
     */
    public static ArrayList<ContentBean> toContentList(ArrayList<ContentBean> content) {
        return content;
    }

    /**
     * Encrypts with AES in CBC mode with PKCS5 padding through AesCipher; any failure is logged
     * and yields an empty string, so an empty result alone does not show whether encryption
     * failed.
     */
    public static String encryptAes(String value) {
        try {
            AesCipher aesCipher = new AesCipher(true, "AES/CBC/PKCS5PADDING", "REPLACE_AES_KEY!");
            return aesCipher.encrypt(value, "REPLACE_AES_KEY!");
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
            return "";
        }
    }

    /**
     * Inverse of encryptAes with the same cipher settings; input that cannot be decrypted is
     * logged and gives an empty string.
     */
    public static String decryptAes(String value) {
        try {
            AesCipher aesCipher = new AesCipher(true, "AES/CBC/PKCS5PADDING", "REPLACE_AES_KEY!");
            return aesCipher.decrypt(value, "REPLACE_AES_KEY!");
        } catch (Exception e) {
            AppUtils.logError(e, AppController.getInstance());
            return "";
        }
    }

    /**
     * A null context falls back to the application context. Connectivity counts only when an
     * active network exists and reports both connected and available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) (context == null ? AppController.getInstance() : context)
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

    public static void showToast(String message) {
        Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Applies the stored app_theme: "light" forces day mode, "dark" forces night mode, and any
     * other value, a missing one included, is rewritten as "default" and follows the system
     * setting.
     */
    public static void applyTheme() {
        switch (AppPreferences.getInstance(AppController.getInstance()).getString("app_theme", "default")) {
            case "light":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;

            case "dark":
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;

            default:
                AppPreferences.getInstance(AppController.getInstance()).putString("app_theme", "default");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
        }
    }

    /**
     * On API 17 and above the resource ids are passed straight through with intrinsic bounds. On
     * older releases each id is resolved through getDrawableCompat, which gives null for an id
     * that cannot be loaded.
     */
    public static void setDrawables(Context context, TextView view, int leftDrawable, int topDrawable,
                                    int rightDrawable, int bottomDrawable) {
        if (context == null) {
            context = AppController.getInstance();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
        } else {
            view.setCompoundDrawables(AppUtils.getDrawableCompat(context, leftDrawable),
                    AppUtils.getDrawableCompat(context, topDrawable),
                    AppUtils.getDrawableCompat(context, rightDrawable),
                    AppUtils.getDrawableCompat(context, bottomDrawable));
        }
    }

    /**
     * Converts dp to pixels for the display density and truncates toward zero: 16 dp at density
     * 2.625 gives 42. A null context gives 0.
     */
    public static int dpToPx(int input, Context context) {
        if (context != null) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, input,
                    context.getResources().getDisplayMetrics());
        }

        return 0;
    }

    /**
     * Ranges are inclusive: 315 to 360, 0 to 45 and 135 to 225 count as upright. 225 and 315 also
     * satisfy isSidewaysAngle, while 90 satisfies neither.
     */
    public static boolean isUprightAngle(int angle) {
        return ((angle >= 315 && angle <= 360) || (angle >= 0 && angle <= 45)) || (angle >= 135 && angle <= 225);
    }

    /**
     * Inclusive 225 to 315 only; the range around 90 is not treated as sideways.
     */
    public static boolean isSidewaysAngle(int angle) {
        return angle >= 225 && angle <= 315;
    }

    /**
     * Delegates the root check to the RootBeer library using the application context.
     */
    public static boolean isDeviceRooted() {
        return new com.scottyab.rootbeer.RootBeer(AppController.getInstance()).isRooted();
    }

    /**
     * Width and height in pixels from the default display's metrics, as a two-element array; a
     * null context gives {0, 0}.
     */
    public static int[] getScreenSize(Context context) {
        int[] size = {0, 0};
        if (context != null) {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            size[0] = displayMetrics.widthPixels;
            size[1] = displayMetrics.heightPixels;
        }
        return size;
    }

    public static int getScreenWidth() {
        Display display = ((WindowManager) AppController.getInstance().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * FLAG_IMMUTABLE on API 30 and above and 0 below it, for OR-ing into a caller's PendingIntent
     * flags.
     */
    public static int getPendingIntentFlag() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return PendingIntent.FLAG_IMMUTABLE;
        }

        return 0;
    }

    /**
     * Changes both the process-wide default locale and the given context's resource configuration,
     * so later string lookups and getLanguageCode follow key, e.g. "pt".
     */
    public static void setLocale(Context context, String key) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale = new Locale(key);

        Locale.setDefault(locale);
        configuration.locale = locale;
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    /**
     * With a null context the intent targets the application context and gets
     * FLAG_ACTIVITY_NEW_TASK, which starting an activity from outside an activity requires;
     * isFromApp travels as an extra.
     */
    public static Intent createSubscriptionIntent(Context context, boolean isFromApp) {
        Intent subscribeIntent = new Intent(context == null ? AppController.getInstance() :
                context, SubscriptionActivity.class);
        subscribeIntent.putExtra("isFromApp", isFromApp);

        if (context == null) {
            subscribeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return subscribeIntent;
    }

    public static long getCacheMemory() {
        return AppPreferences.getInstance(AppController.getInstance()).getLong("cacheMemory");
    }

    public static String getAndroidId(Context context) {
        @SuppressLint("HardwareIds") String androidId = Settings.Secure.getString(context.getContentResolver(), Settings
                .Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * d must be a BitmapDrawable or the cast throws; its bitmap is scaled with filtering to w by h
     * pixels and wrapped in a new drawable. A null d gives null.
     */
    public static Drawable scaleDrawable(Context context, Drawable d, int w, int h) {
        if (d != null) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, w, h, true));
        }

        return null;
    }

    /**
     * Shows a dialog that cannot be cancelled, with message and three controls: the close button
     * only dismisses, while yes and no each send their event to eventSink with position 0 before
     * dismissing.
     */
    public static void showAlertDialog(Context context, String message, final EventSink eventSink) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert);
        RobotoBoldRegularTextView text = (RobotoBoldRegularTextView) dialog.findViewById(R.id.alert_message);
        text.setText(message);

        ImageButton dialogButton = (ImageButton) dialog.findViewById(R.id.skip_btn);
        dialogButton.setOnClickListener(view -> dialog.dismiss());

        Button yesBtn = (Button) dialog.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(view -> {
            eventSink.track(0, app.ui.events.EventType.ALERT_OK_CLICK);
            dialog.dismiss();
        });

        Button noBtn = (Button) dialog.findViewById(R.id.btn_no);
        noBtn.setOnClickListener(view -> {
            eventSink.track(0, app.ui.events.EventType.ALERT_CANCEL_CLICK);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Single-button variant with a message and a sub-message; the yes button sends ALERT_OK_CLICK
     * and dismisses, and there is no other way to close it.
     */
    public static void showPositiveAlertDialog(Context context, String message, String subMessage, final EventSink eventSink) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_positive);

        RobotoBoldRegularTextView messageText = (RobotoBoldRegularTextView) dialog.findViewById(R.id.alert_message);
        RobotoBoldRegularTextView subMessageText = (RobotoBoldRegularTextView) dialog.findViewById(R.id.alert_sub_message);
        messageText.setText(message);
        subMessageText.setText(subMessage);

        Button yesBtn = (Button) dialog.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(view -> {
            eventSink.track(0, app.ui.events.EventType.ALERT_OK_CLICK);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Builds a dynamic link whose query carries a_id, c_id, c_tp and ar_id, the same parameters
     * parseNotification reads back when the link is opened, with web fallbacks for Android and
     * iOS. The progress dialog covers the asynchronous shortening. context must be an Activity,
     * both for the cast and because the completion listener is scoped to it.
     */
    public static void shareContent(final Context context, String id, String type, int actionId, String artistId, final String extraText) {
        AppUtils.showProgressDialog(context);

        DynamicLink.Builder dynamicLink = FirebaseDynamicLinks.getInstance()
                .createDynamicLink();

        dynamicLink.setLink(Uri.parse("https://share.example?a_id=" + actionId
                + "&c_id=" + id + "&c_tp=" + type + "&ar_id=" + artistId));
        dynamicLink.setDomainUriPrefix("https://share.example");
        DynamicLink.AndroidParameters.Builder builder = new DynamicLink.AndroidParameters.Builder();
        builder.setFallbackUrl(Uri.parse("https://music-site.example/#/?a_id=" + actionId + "&c_id=" + id + "&c_tp=" + type + "&ar_id=" + artistId));
        dynamicLink.setAndroidParameters(builder.build());

        DynamicLink.IosParameters.Builder androidParams = new DynamicLink.IosParameters.Builder("ua.alrarel.music");
        androidParams.setFallbackUrl(Uri.parse("https://music-site.example/#/?a_id=" + actionId + "&c_id=" + id + "&c_tp=" + type + "&ar_id=" + artistId));
        dynamicLink.setIosParameters(androidParams.build());

        dynamicLink.buildShortDynamicLink(2)
                .addOnCompleteListener((Activity) context, task -> {
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                        String shareContent;

                        // When extraText contains <share_link>, every occurrence is replaced with
                        // the short link; otherwise the link alone is shared. replaceAll reads the
                        // placeholder as a regular expression, which matches it literally since it
                        // has no special characters.
                        if (extraText != null && !extraText.trim().isEmpty() &&
                                extraText.contains("<share_link>")) {
                            shareContent = extraText.replaceAll("<share_link>", shortLink.toString());
                        } else {
                            shareContent = shortLink.toString();
                        }

                        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
                        context.startActivity(Intent.createChooser(intent, "Share"));

                        String logMessage = actionId + " " + shareContent;
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.share_error_text),
                                Toast.LENGTH_SHORT).show();
                    }

                    // Reached on both outcomes, so success and failure both close the dialog
                    // opened at the start.
                    AppUtils.dismissProgress();
                });
    }

    /**
     * Fills the pending notification target from the uri's query; a missing or blank a_id sets it
     * to null, so finishOrOpenHome then opens Home without extras. The other three parameters may
     * be null.
     */
    public static void parseNotification(Uri uri) {
        notificationBean = new NotificationBean();

        if (uri.getQueryParameter("a_id") != null && !uri.getQueryParameter("a_id").trim().isEmpty()) {
            notificationBean.setA_id(uri.getQueryParameter("a_id"));
            notificationBean.setC_id(uri.getQueryParameter("c_id"));
            notificationBean.setC_tp(uri.getQueryParameter("c_tp"));
            notificationBean.setAr_id(uri.getQueryParameter("ar_id"));
        } else {
            notificationBean = null;
        }
    }

    /**
     * Schedules the sync alarm only when one exists, is not yet enabled, and the user is logged
     * in; logout cancels it.
     */
    public static void checkLoginSession() {
        if (AppController.getInstance().getSyncAlarm() != null && !AppController.getInstance().getSyncAlarm().isEnabled() &&
                AppPreferences.getInstance(AppController.getInstance()).getBoolean("isLoggedIn", false)) {
            AppController.getInstance().getSyncAlarm().scheduleAlarm(AppController.getInstance());
        }
    }

    /**
     * Shows image with corners rounded to radius pixels. A null or blank url uses the placeholder
     * directly; a loaded bitmap, or the placeholder when loading fails, is rounded the same way.
     * With no placeholder and no image the view is left unchanged.
     */
    public static void loadImageInto(ImageView view, Bitmap placeHolder, String image, int
            radius, Context context) {
        if (image == null || image.trim().isEmpty()) {
            if (placeHolder != null) {
                androidx.core.graphics.drawable.RoundedBitmapDrawable roundedBitmapDrawable =
                        androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), placeHolder);
                roundedBitmapDrawable.setCornerRadius(radius);
                roundedBitmapDrawable.setAntiAlias(true);
                view.setImageDrawable(roundedBitmapDrawable);
            }
        } else {
            RequestBuilder<Bitmap> imageRequest = com.bumptech.glide.Glide.with(context).asBitmap();
            imageRequest.load(image);
            // The target asks Glide for a 200 by 200 pixel bitmap rather than sizing to the view.
            imageRequest.into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(200, 200) {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    Bitmap loadedBitmap = resource != null ? resource : placeHolder;

                    if (loadedBitmap != null) {
                        androidx.core.graphics.drawable.RoundedBitmapDrawable roundedBitmapDrawable =
                                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), loadedBitmap);
                        roundedBitmapDrawable.setCornerRadius(radius);
                        roundedBitmapDrawable.setAntiAlias(true);
                        view.setImageDrawable(roundedBitmapDrawable);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);

                    if (placeHolder != null) {
                        androidx.core.graphics.drawable.RoundedBitmapDrawable roundedBitmapDrawable =
                                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), placeHolder);
                        roundedBitmapDrawable.setCornerRadius(radius);
                        roundedBitmapDrawable.setAntiAlias(true);
                        view.setImageDrawable(roundedBitmapDrawable);
                    }
                }
            });
        }
    }

    /**
     * Judged from the size of the running-task list, with at most 10 entries requested. The list
     * holds only this app's own tasks, so any entry means the app is running.
     */
    public static boolean isAppInForeground() {
        ActivityManager am = (ActivityManager) AppController.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        boolean isForeground;
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
        isForeground = ("" + taskInfo.size()) != null && (taskInfo.size() > 0);

        return isForeground;
    }

    /**
     * Sets a row's download indicators to one of three states: downloaded shows the completed icon
     * with full progress; in progress shows the pie view; otherwise both are hidden and the
     * download button shows only for an already cached song.
     */
    public static void updateDownloadState(String id, View downloadCompleted,
                                           PieProgressView pieProgressView, View downloadable,
                                           RecyclerView.Adapter adapter) {
        if (DownloadHelper.isDownloaded(id)) {
            downloadCompleted.setVisibility(View.VISIBLE);
            pieProgressView.setVisibility(View.GONE);
            downloadable.setVisibility(View.GONE);

            pieProgressView.setProgress(100);
        } else {
            if (PlaybackController.getInstance().getProgressViews().containsKey(id)) {
                // Rows are recycled, so the registered progress view is replaced with this row's
                // view and the task is pointed at the current adapter, letting progress updates
                // reach whichever row now shows this id.
                PlaybackController.getInstance().setProgressView(id,
                        pieProgressView);

                pieProgressView.setVisibility(View.VISIBLE);
                downloadCompleted.setVisibility(View.GONE);
                downloadable.setVisibility(View.GONE);

                DownloadTask downloadTask =
                        PlaybackController.getInstance().getListener(id);
                downloadTask
                        .setAdapter(adapter);
            } else {
                pieProgressView.setVisibility(View.GONE);
                downloadCompleted.setVisibility(View.GONE);

                if (DownloadHelper.isCached(id)) {
                    downloadable.setVisibility(View.VISIBLE);
                } else {
                    downloadable.setVisibility(View.GONE);
                }
            }


            // For the song now playing, the download button view is also handed to
            // PlaybackController.
            if (PlaybackController.getInstance().getCurrentId() != null && PlaybackController.getInstance().getCurrentId().equals(id)) {
                PlaybackController.getInstance().setView(downloadable);
            }
        }
    }

    /**
     * Selecting the radio already loaded only turns autoplay off; a different radio is copied into
     * a new RadioDataBean, with its description stored as the name, and set with autoplay on. The
     * ad flag is cleared in both cases.
     */
    public static void toggleRadioFavourite(ContentBean radioData) {
        if (PlaybackController.getInstance().getRadioData() != null &&
                PlaybackController.getInstance().getRadioData().getRadioId().equals(radioData.getRadioId())) {
            PlaybackController.getInstance().setAutoPlay(false);
        } else {
            PlaybackController.getInstance().setAutoPlay(true);
            RadioDataBean dataBean = new RadioDataBean();
            dataBean.setRadioId(radioData.getRadioId());
            dataBean.setFavouriteCount(radioData.getFavCount());
            dataBean.setRadioName(radioData.getRadioDesc());
            dataBean.setImageUrlThumbnail(radioData.getImageUrlThumbnail());
            PlaybackController.getInstance().setRadioData(dataBean);
        }

        PlaybackController.getInstance().setAdPlaying(false);
    }

    /**
     * Case-insensitive suffix match: both suffix and file name are lower-cased, so ".download"
     * accepts "song.DOWNLOAD".
     */
    public static class SuffixFilter implements FilenameFilter {
        private final String suffix;

        public SuffixFilter(String suffix) {
            this.suffix = suffix.toLowerCase();
        }

        @Override
        public boolean accept(File dir, String name) {
            final String nameLc = name.toLowerCase();
            return nameLc.endsWith(suffix);
        }
    }

    /**
     * unit / 10 is the size of one tenth, so amt / dec10 counts whole tenths and truncates: 1550
     * with unit 1000 gives 15 tenths, split into 1 and 5, printing "1.5k"; a zero tenth drops the
     * decimal, as in "2k".
     */
    @SuppressLint("DefaultLocale")
    private static String formatScaled(long amt, long unit, String unitString) {
        long dec10 = unit / 10;
        long tenths = (amt / dec10);
        long u = tenths / 10;
        long dec = tenths % 10;
        if (dec == 0) {
            return String.format("%d%s", u, unitString);
        } else {
            return String.format("%d.%d%s", u, dec, unitString);
        }
    }

    /**
     * Builds a label from whole hours and leftover minutes with the hour and minute text
     * resources; seconds are discarded. Later checks overwrite earlier ones: 2 h 30 min gives 2
     * with hour text and "(s)", then 30 with minute text and "(s)"; 1 h 1 min gives both units
     * without "(s)"; under an hour with several minutes drops the leading space; under one minute
     * gives the less_than_one_min text.
     */
    public static String formatTrialTime(long trialTime) {
        int hours = (int) (trialTime / (1000 * 60 * 60));
        int minutes = (int) (trialTime % (1000 * 60 * 60)) / (1000 * 60);
        String hourText = AppController.getInstance().getResources().getString(R.string.trial_mode_hr_text);
        String minuteText = AppController.getInstance().getResources().getString(R.string.trial_mode_min_text);
        String time = "";
        if (hours > 1) {
            time = hours + hourText + "(s)";
        }

        if (hours == 1) {
            time = hours + hourText;
        }

        if (minutes > 1) {
            time = time + " " + minutes + minuteText + "(s)";
        }

        if (minutes == 1 && hours > 0) {
            time = time + " " + minutes + minuteText;
        }else if(minutes==0 && hours>0){
            time = hours + hourText + "(s)";
        }else if (minutes == 1) {
            time = minutes + minuteText;
        }

        if(hours==0 && minutes != 1){
            time = minutes + minuteText + "(s)";
        }
        if(minutes<=0 && hours==0){
            time = AppController.getInstance().getResources().getString(R.string.less_than_one_min);
        }
        return time;
    }

    /**
     * Sums file lengths with an explicit stack instead of recursion. With recurse off,
     * subdirectories are not descended into and add only their own length() value. A missing path
     * gives 0.
     */
    private static long getFolderSize(String dir, boolean recurse) {
        final File f = new File(dir);

        if (!f.exists()) {
            return 0;
        }

        long size = 0;
        Stack<File> dirlist = new Stack<>();
        dirlist.clear();
        dirlist.push(f);

        while (!dirlist.isEmpty()) {
            final File dirCurrent = dirlist.pop();
            final File[] fileList = dirCurrent.listFiles();

            for (File file : fileList) {
                if (file.isDirectory() && recurse) {
                    dirlist.push(file);
                } else {
                    size += file.length();
                }
            }
        }

        return size;
    }

    public static long getDownloadedSize() {
        // Top-level files of the download folder only.
        return getFolderSize(FeatureFlags.DOWNLOAD_PATH, false);
    }

    public static long getCacheSize() {
        // Everything under the cache folder, subdirectories included.
        return getFolderSize(FeatureFlags.CACHE_PATH, true);
    }

    /**
     * Fetches full details for the content's associated id and, on success, hands them with
     * actionId back to whoever started activity as RESULT_OK, then finishes it. On failure only
     * ApiCallback's own handling runs and the activity stays open.
     */
    public static void fetchContentDetails(ContentBean content, String type, final int actionId, final
    BaseActivity activity) {
        ApiClient.createService(AppController.getInstance(), false, false, true)
                .fetchContentDetail(44, "get_content_details", AppPreferences.getInstance(AppController.getInstance()).getString("appKey"),
                        AppPreferences.getInstance(AppController.getInstance()).getString("userId"),
                        "1",
                        AppPreferences.getInstance(AppController.getInstance()).getString("sessionId"),
                        AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"),
                        type, content.getAssociatedId())
                .enqueue(new ApiCallback<ContentBean>() {
                    @Override
                    public void onSuccess(Response<ContentBean> response) {
                        super.onSuccess(response);
                        Intent intent = new Intent();
                        intent.putExtra("content", response.body());
                        intent.putExtra("player.action.intent", actionId);
                        activity.setResult(Activity.RESULT_OK, intent);

                        activity.finish();
                    }
                });
    }

    public static boolean isLocked(ContentBean content) {
        return false;
    }

    /**
     * The comparison runs before the new status is stored, so the music and video
     * subscription-change broadcasts go out only when the value actually changes; the status is
     * written either way.
     */
    public static void setSubscriptionStatus(String status) {
        if (!AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals(status)) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager localBroadCastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppController.getInstance());
            Intent intent = new Intent("ua.alrarel.music.music");
            intent.putExtra("ua.alrarel.music.music.actions", "action.subscriptionStateChange");
            localBroadCastManager.sendBroadcast(intent);

            Intent intent1 = new Intent("ua.alrarel.music.video");
            intent1.putExtra("ua.alrarel.music.video.actions", "value.videoSubscriptionChange");
            localBroadCastManager.sendBroadcast(intent1);
        }

        AppPreferences.getInstance(AppController.getInstance()).putString("subscriptionStatus", status);
    }

    /**
     * Local sign-out: stops the sync alarm, releases whichever player is bound (music is checked
     * first, so at most one is released), clears preferences while carrying over tutorial flags,
     * device token, sync markers, language, theme and the old user id as prevUserId, clears
     * CacheHelper, marks the user logged out and force-logged-out, and restarts at the splash
     * screen.
     */
    public static void logout() {
        if (AppController.getInstance().getSyncAlarm() != null && AppController.getInstance().getSyncAlarm().isEnabled()) {
            AppController.getInstance().getSyncAlarm().cancelAlarm(AppController.getInstance());
        }

        if (PlaybackController.getInstance().isInMusicBound()) {
            if (PlaybackController.getInstance().getService() != null) {
                PlaybackController.getInstance().getService().releaseNotification();
            }

            PlaybackController.getInstance().reset();
        } else if (VideoPlaybackManager.getInstance().isInVideoBound()) {
            if (VideoPlaybackManager.getInstance().getService() != null) {
                VideoPlaybackManager.getInstance().getService().cancelNotification();
            }

            VideoPlaybackManager.getInstance().release();
        }

        // These values are read before clear() and written back after it; any preference not read
        // here is lost.
        boolean isHomeTutorialCompleted = AppPreferences.getInstance(AppController.getInstance()).getBoolean("home_tutorial_completed", false);
        boolean isAlbumTutorialCompleted = AppPreferences.getInstance(AppController.getInstance()).getBoolean("album_tutorial_completed", false);
        boolean isPlayerTutorialCompleted = AppPreferences.getInstance(AppController.getInstance()).getBoolean("player_tutorial_completed", false);
        String deviceToken = AppPreferences.getInstance(AppController.getInstance()).getString("deviceToken");
        String playlistSyncTime = AppPreferences.getInstance(AppController.getInstance()).getString("playlist_sync_time", "0");
        String collectionSyncTime = AppPreferences.getInstance(AppController.getInstance()).getString("collection_sync_time", "0");
        long streamSyncTime = AppPreferences.getInstance(AppController.getInstance()).getLong("stream_sync_time", 0L);
        String userID = AppPreferences.getInstance(AppController.getInstance()).getString("userId");
        String langId = AppPreferences.getInstance(AppController.getInstance()).getString("langId");
        String langCode = AppPreferences.getInstance(AppController.getInstance()).getString("langCode");
        String appTheme = AppPreferences.getInstance(AppController.getInstance()).getString("app_theme");

        AppPreferences.getInstance(AppController.getInstance()).clear();

        AppPreferences.getInstance(AppController.getInstance()).putString("prevUserId", userID);
        AppPreferences.getInstance(AppController.getInstance()).putString("playlist_sync_time", playlistSyncTime);
        AppPreferences.getInstance(AppController.getInstance()).putString("collection_sync_time", collectionSyncTime);
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("home_tutorial_completed", isHomeTutorialCompleted);
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("album_tutorial_completed", isAlbumTutorialCompleted);
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("player_tutorial_completed", isPlayerTutorialCompleted);
        AppPreferences.getInstance(AppController.getInstance()).putString("deviceToken", deviceToken);
        AppPreferences.getInstance(AppController.getInstance()).putString("langId", langId);
        AppPreferences.getInstance(AppController.getInstance()).putString("langCode", langCode);
        AppPreferences.getInstance(AppController.getInstance()).putString("app_theme", appTheme);
        AppPreferences.getInstance(AppController.getInstance()).putLong("stream_sync_time", streamSyncTime);

        CacheHelper.clear();

        AppPreferences.getInstance(AppController.getInstance()).putBoolean("isLoggedIn", false);
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("forced_logged_out", true);

        Intent logoutIntent = new Intent(AppController.getInstance(), SplashActivity.class);
        // CLEAR_TASK with NEW_TASK removes every existing activity in the task, so back navigation
        // cannot return to signed-in screens.
        logoutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        AppController.getInstance().startActivity(logoutIntent);
    }
}
