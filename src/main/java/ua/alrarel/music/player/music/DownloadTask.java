/*
 * Downloads one item's file from a URL into the download folder as <primaryId>.mp3 on a background
 * thread, drawing progress on the item's progress view. doInBackground returns the file path, or
 * "0" when the key is blank or DownloadHelper reports busy, or null on connection, content-type or
 * I/O failure. onPostExecute shows error toasts and clears the progress view for "0", null or
 * empty results. Otherwise it hands the file to DownloadEncryptor with this task's key and tag.
 */
package ua.alrarel.music.player.music;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.cache.DownloadHelper;
import app.dialogs.AppUtils;
import app.dialogs.FeatureFlags;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.PieProgressView;

public class DownloadTask extends AsyncTask<Void, Integer, String> {


    private final ContentBean content;
    private final String cacheDir;
    private final String url;
    /**
     * Passed to AppUtils.confirmDownload with "E" on failure, and to DownloadEncryptor as its
     * download key on success.
     */
    private String tag;
    private RecyclerView.Adapter adapter;
    private File outputFile;
    /**
     * Must be non-blank for the download to go ahead. It is passed to DownloadEncryptor as its
     * saveDir argument, from which the key text is derived.
     */
    private String key;

    public DownloadTask(ContentBean content, RecyclerView.Adapter adapter, int progressId, String url, String key, String tag) {
        this.adapter = adapter;
        this.cacheDir = FeatureFlags.DOWNLOAD_PATH;
        this.content = content;
        this.url = url;
        this.key = key;
        this.tag = tag;
    }

    /**
     * Returns the File for path whether or not mkdirs succeeds, so a folder that cannot be created
     * shows up later as an IOException from FileOutputStream.
     */
    private File ensureDirectory(String path) {
        File tmp = new File(path);
        if (!tmp.exists() && !tmp.mkdirs()) {
            return tmp;
        }
        return tmp;
    }

    /**
     * True for a missing content type or any type mentioning json, which doInBackground treats as
     * a failed response rather than file data.
     */
    private boolean isJsonOrEmpty(String string) {
        return string == null || string.toLowerCase().contains("json");
    }

    /**
     * Only HTTP connections are disconnected; other URLConnection types are left as they are.
     */
    private void release(URLConnection connection) {
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
    }

    public String getTag() {
        return tag;
    }

    /**
     * @param voids no arguments
     * @return path of the downloaded file, "0" when there is no key or downloading is not allowed, null on error
     */
    @Override
    protected String doInBackground(Void... voids) {
        int count;
        URL link = null;
        URLConnection connection = null;
        try {
            link = new URL(url);
            // Wrapped by Firebase Performance Monitoring. A malformed URL or a failure in
            // openConnection leaves connection null and the task returns null. If only connect
            // fails, connection is still set and the checks below run.
            connection = (URLConnection) FirebasePerfUrlConnection.instrument(link.openConnection());
            connection.connect();
        } catch (MalformedURLException e) {
            AppUtils.logError(e, AppController.getInstance());

        } catch (IOException e) {
            AppUtils.logError(e, AppController.getInstance());

        }
        if (connection == null) {
            return null;
        }
        String contentType = connection.getContentType();
        if (isJsonOrEmpty(contentType)) {
            release(connection);
            return null;
        } else {
            // A reported length of 0 becomes -1 so the progress division never divides by zero,
            // and an unknown length is already -1. Progress is total*100/length, so 2,048 of 4,096
            // bytes gives 50; with -1 every value is negative.
            final int lengthOfFile = connection.getContentLength() == 0 ? -1 : connection.getContentLength();
            if (key.trim().isEmpty()) {
                release(connection);
                return "0";
            }
            // A busy DownloadHelper rejects this download with "0", the same result as a blank
            // key.
            if (DownloadHelper.isBusy()) {
                release(connection);
                return "0";
            }
            File mediaFile = ensureDirectory(cacheDir);
            // Kept in a field before writing so the catch can delete a partial file and
            // getOutputFile can report it.
            this.outputFile = new File(mediaFile, content.getPrimaryId() + ".mp3");
            try (InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                 FileOutputStream output = new FileOutputStream(outputFile)) {
                byte[] data = new byte[1024];
                long total = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress((int) ((total * 100) / lengthOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // The absolute path is what onPostExecute passes to DownloadEncryptor.
                return outputFile.getAbsolutePath();
            } catch (IOException e) {
                // The partial file is deleted and the connection disconnected; the method then
                // falls through to return null.
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                release(connection);
                AppUtils.logError(e, AppController.getInstance());
            }
        }
        return null;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        PlaybackController.getInstance().setProgressView(content.getPrimaryId(), (PieProgressView) null);

        // A registered progress view is shown at once; without one, the adapter is refreshed.
        if (PlaybackController.getInstance().getProgressView(content.getPrimaryId()) != null) {
            PlaybackController.getInstance().getProgressView(content.getPrimaryId()).setVisibility(View.VISIBLE);
        } else {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostExecute(String result) {


        // Null, empty and "0" all count as failure and show a technical error toast. Only when a
        // progress view is registered is it reset, hidden and unregistered with its listener, and
        // the tag confirmed with "E". A "0" result adds a second toast with the download_error
        // text.
        if (result == null || result.isEmpty() || result.equals("0")) {
            Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.technical_error_msg), Toast.LENGTH_SHORT).show();
            if (PlaybackController.getInstance().getProgressView(content.getPrimaryId()) != null) {
                PlaybackController.getInstance().getProgressView(content.getPrimaryId()).setProgress(0);
                PlaybackController.getInstance().getProgressView(content.getPrimaryId()).setVisibility(View.GONE);
                PlaybackController.getInstance().removeProgressView(content.getPrimaryId());
                PlaybackController.getInstance().removeListener(content.getPrimaryId());
                AppUtils.confirmDownload("E", tag);
            }
            if (result != null && result.equals("0")) {
                AppController.getInstance().getString(R.string.download_error);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.download_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Success starts the decrypt and re-encrypt chain with showProgress true, so its
            // completion refreshes adapter. The progress view and listener are unregistered here
            // right away, without waiting for that chain.
            new DownloadEncryptor(content, result, true, adapter, key, tag);
            PlaybackController.getInstance().removeProgressView(content.getPrimaryId());
            PlaybackController.getInstance().removeListener(content.getPrimaryId());
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Shows the view if it is hidden, then moves it only forward: a value not above the
        // current progress is ignored.
        if (PlaybackController.getInstance().getProgressView(content.getPrimaryId()) != null &&
                PlaybackController.getInstance().getProgressView(content.getPrimaryId()).getVisibility() != View.VISIBLE) {
            PlaybackController.getInstance().getProgressView(content.getPrimaryId()).setVisibility(View.VISIBLE);
        }
        if (values != null &&
                PlaybackController.getInstance().getProgressView(content.getPrimaryId()) != null &&
                PlaybackController.getInstance().getProgressView(content.getPrimaryId()).getProgress() < values[0]) {
            PlaybackController.getInstance().getProgressView(content.getPrimaryId()).setProgress(values[0]);
        }
    }

    /**
     * Null until doInBackground has chosen the output file. After a failure, the path may name a
     * file that was deleted.
     */
    public File getOutputFile() {
        return outputFile;
    }
}
