/*
 * Downloads a stream's file into the cache folder as <primaryId>.mp3. The static current field
 * holds only the task from the latest start call, and start cancels the previous task, which then
 * stops reading and deletes its file. On success, onPostExecute passes the file to
 * DownloadEncryptor for the item PlaybackController currently holds, without progress views, or
 * deletes the file when there is no such item.
 */
package ua.alrarel.music.player.music;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.dialogs.AppUtils;
import app.dialogs.FeatureFlags;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ContentBean;

public class StreamSource extends AsyncTask<Void, Integer, String> {

    /**
     * Task from the latest start call, changed only inside start under the class lock.
     */
    private static StreamSource current;
    private final ContentBean content;
    private final String cacheDir = FeatureFlags.CACHE_PATH;
    private final String url;
    private final String tag;
    private File outputFile;
    private String key;

    /**
     * Private so that tasks are created only through start.
     */
    private StreamSource(ContentBean content, String url, String key, String tag) {
        this.content = content;
        this.url = url;
        this.key = key;
        this.tag = tag;
    }

    /**
     * cancel(true) also interrupts the old task's thread, and AsyncTask then calls onCancelled
     * instead of onPostExecute, so the old file never reaches DownloadEncryptor. Returns the new
     * task, already executing.
     */
    public static synchronized StreamSource start(ContentBean content, String url, String key, String tag) {
        if (StreamSource.current != null) {
            StreamSource.current.cancel(true);
            StreamSource.current = null;
        }
        StreamSource.current = new StreamSource(content, url, key, tag);
        StreamSource.current.execute();
        return StreamSource.current;
    }

    private boolean isJsonOrEmpty(String string) {
        return string == null || string.toLowerCase().contains("json");
    }

    /**
     * Creates the folder if missing and ignores whether mkdirs succeeded; a missing folder fails
     * later in FileOutputStream.
     */
    private File ensureDirectory(String path) {
        File tmp = new File(path);
        if (!tmp.exists()) {
            //noinspection ResultOfMethodCallIgnored
            tmp.mkdirs();
        }
        return tmp;
    }

    @Override
    protected String doInBackground(Void... voids) {
        int count;
        URL link = null;
        URLConnection connection = null;
        try {
            link = new URL(url);
            // Only a failure before this assignment leaves connection null and returns null. If
            // connect alone fails, the content-type and length checks below still run.
            connection = (URLConnection) FirebasePerfUrlConnection.instrument(link.openConnection());
            connection.connect();
        } catch (IOException e) {
            AppUtils.logError(e, AppController.getInstance());
        }
        if (connection == null) {
            return null;
        }
        String contentType = connection.getContentType();
        if (isJsonOrEmpty(contentType)) {
            return null;
        } else {
            // 0 becomes -1 so the progress division never divides by zero; onProgressUpdate does
            // nothing with the values.
            final int lenghtOfFile = connection.getContentLength() == 0 ? -1 : connection.getContentLength();
            // Unlike DownloadTask, there is no DownloadHelper busy check; only a blank key gives
            // "0".
            if (key.trim().isEmpty()) {
                return "0";
            }
            File mediaFile = ensureDirectory(cacheDir);
            outputFile = new File(mediaFile, content.getPrimaryId() + ".mp3");
            // The body comes from a new stream opened on link, not from connection, so the URL is
            // requested a second time.
            try (InputStream input = new BufferedInputStream(FirebasePerfUrlConnection.openStream(link), 8192);
                 FileOutputStream output = new FileOutputStream(outputFile)) {
                byte[] data = new byte[1024];
                long total = 0;
                // A task cancelled for a newer stream stops reading.
                while ((count = input.read(data)) != -1 && !isCancelled()) {
                    total += count;
                    publishProgress((int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // The cancelled task's file is never used, so it is not left in the cache.
                if (isCancelled()) {
                    outputFile.delete();
                    return null;
                }
                return outputFile.getAbsolutePath();
            } catch (IOException e) {
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                AppUtils.logError(e, AppController.getInstance());
            }
        }
        return null;
    }


    @Override
    protected void onCancelled(String s) {
        super.onCancelled(s);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(String result) {
        // Null, empty or "0" ends the task with no message and no file handed on.
        if (result == null || result.isEmpty() || result.equals("0")) {
            AppController.getInstance().getString(R.string.download_error);
        } else {
            // The encryptor gets PlaybackController's current item rather than content, with
            // showProgress false and no adapter, so its completion shows the controller's view.
            // setPendingTask(null) is then called.
            if (PlaybackController.getInstance().getCurrent() != null) {
                new DownloadEncryptor(PlaybackController.getInstance().getCurrent(), result, false, null, key, tag);
                PlaybackController.getInstance().setPendingTask(null);
            } else {
                // With no current item, the freshly cached file is deleted.
                File f = new File(result);
                if (f != null && f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
