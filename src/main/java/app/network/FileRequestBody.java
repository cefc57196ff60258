/*
 * Streams a file as an OkHttp request body in 4 KB chunks and reports upload percentage to an
 * optional listener on the main thread. contentType derives a MIME type from the file's extension
 * through Android's MimeTypeMap. When MimeTypeMap finds no extension, the text after the last dot
 * is used instead.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileRequestBody extends RequestBody {
    private File file;
    private ProgressListener progressListener;

    public FileRequestBody(File file, ProgressListener progresslistener) {
        this.file = file;
        this.progressListener = progresslistener;
    }

    @Override
    public long contentLength() {
        // Reported length is file.length(), which is 0 for a missing file.
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileSize = file.length();
        // nothing is written to an in-memory Buffer, so progress is only reported for the real sink
        if (sink instanceof Buffer) return;
        InputStream is = null;
        byte[] buffer = new byte[4096];
        is = new FileInputStream(file);
        long uploaded = 0;
        try {
            int read;
            // Posting through the main looper means onProgress always runs on the main thread,
            // whatever thread writes the body.
            Handler handler = new Handler(Looper.getMainLooper());

            while ((read = is.read(buffer)) != -1) {
                uploaded += read;
                sink.write(buffer, 0, read);
                // Each chunk posts its own runnable that holds a snapshot of the counts, so
                // progress values arrive in order.
                handler.post(new ProgressUpdater( uploaded, fileSize));
            }
        } finally {
            is.close();
        }
    }

    @Override
    public MediaType contentType() {
        String type = null;
        type = getMimeType(file.getAbsolutePath());
        return type == null ? null : MediaType.parse(type);
    }

    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension == null || extension.trim().isEmpty()) {
            // Fallback example: "dir/song.MP3" gives "MP3", which is lowercased to "mp3" below. A
            // path with no dot yields the whole path, because lastIndexOf returns -1.
            extension = getExtension(url);
        }
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(extension.toLowerCase());
        return type;
    }

    public static String getExtension(String path) {
        return path.substring(path.lastIndexOf(".") + 1, path.length());
    }

    private class ProgressUpdater implements Runnable {
        private long bytesWritten;
        private long totalBytes;

        public ProgressUpdater(long bytesWritten, long totalBytes) {
            this.bytesWritten = bytesWritten;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            if (progressListener != null) {
                // Multiplying before dividing keeps integer precision: 8192 of 16384 bytes gives
                // 819200 / 16384 = 50. An empty file never posts an update, because the read loop
                // ends at once.
                int value = (int) (bytesWritten * 100 / totalBytes);
                progressListener.onProgress(value);
            }
        }
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }
}
