/*
 * Takes a downloaded file, decrypts it as AES/CTR into an intermediate file, re-encrypts that with
 * ExoPlayer's AesCipherDataSink, then records the finished download. The constructor starts a
 * DecryptTask at once. Its listener starts an EncryptTask on the decrypted file, and that task's
 * listener, the progressListener field, writes the download record and updates the list or player
 * view. Each task writes to "saved_" plus its source name in the same folder and deletes its
 * source when it succeeds, so /dir/42.mp3 becomes /dir/saved_42.mp3 and then
 * /dir/saved_saved_42.mp3, leaving only the last. If either task fails, it deletes both of its
 * files and the chain stops.
 */
package ua.alrarel.music.player.music;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import app.cache.DownloadHelper;
import app.dialogs.AppUtils;
import com.google.android.exoplayer2.upstream.crypto.AesCipherDataSink;
import app.lib.common.media.playback.player.ProgressListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ContentBean;

/**
 * Класс DownloadEncryptor дешифрует загруженный файл (AES/CTR), затем шифрует его заново
 * и удаляет промежуточные файлы, сохраняя запись о загрузке
 */
public class DownloadEncryptor {

    /**
     * Last listener of the chain, called from EncryptTask.onPostExecute on the main thread only
     * when encryption succeeded. As a field initializer it is created before the constructor body
     * runs. It reads content, showProgress, adapter, saveDir and downloadKey only when onComplete
     * fires, by which time the constructor has assigned them.
     */
    private final ProgressListener progressListener = new ProgressListener() {
        @Override
        public void onProgress(double progress) {
        }

        @Override
        public void onComplete(String output) {
            // Records the item with the path of the re-encrypted file and the current time.
            // saveDir is passed here as well as being the value the key text is derived from.
            DownloadHelper.recordDownload(content, "1", showProgress, true, output, System.currentTimeMillis(), saveDir);
            AppUtils.confirmDownload("C", downloadKey);
            // With showProgress the adapter is refreshed, and any registered progress view is
            // filled to 100 before it and its listener are unregistered. Otherwise the
            // PlaybackController's own view is made visible again.
            if (showProgress) {
                if (adapter != null) adapter.notifyDataSetChanged();
                if (PlaybackController.getInstance().getProgressView(content.getPrimaryId()) != null) {
                    PlaybackController.getInstance().getProgressView(content.getPrimaryId()).setProgress(100);
                    PlaybackController.getInstance().removeProgressView(content.getPrimaryId());
                    PlaybackController.getInstance().removeListener(content.getPrimaryId());
                }
            } else {
                if (PlaybackController.getInstance().getView() != null) {
                    PlaybackController.getInstance().getView().setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private final ContentBean content;
    private final String downloadKey;
    private final boolean showProgress;
    private final RecyclerView.Adapter adapter;
    private final String saveDir;

    /**
     * Assigns every field before starting the decrypt task so that the completion listeners find
     * them set. outputFile is the downloaded file to convert, and the key text for both tasks is
     * what AppUtils.decryptAes returns for saveDir. DownloadTask and StreamSource both construct
     * this from their onPostExecute, so the task is executed from the main thread as AsyncTask
     * requires.
     */
    public DownloadEncryptor(ContentBean content, String outputFile, boolean showProgress, RecyclerView.Adapter adapter, String saveDir, String downloadKey) {
        this.saveDir = saveDir;
        this.content = content;
        this.showProgress = showProgress;
        this.adapter = adapter;
        this.downloadKey = downloadKey;
        ProgressListener progressTaskListener = new ProgressListener() {
            @Override
            public void onProgress(double progress) {
            }

            @Override
            public void onComplete(String output) {
                // Runs on the main thread once decryption succeeded. output is the decrypted
                // intermediate file, which becomes the EncryptTask source and is deleted by it.
                new EncryptTask(new File(output), AppUtils.decryptAes(saveDir), progressListener).execute();
            }
        };
        new DecryptTask(new File(outputFile), AppUtils.decryptAes(saveDir), progressTaskListener).execute();
    }

    /**
     * Decrypts one whole array with AES in CTR mode without padding, so the result has exactly as
     * many bytes as encrypted. DecryptTask passes each chunk here with the same iv, so each
     * chunk's counter starts from that same value. Cipher setup errors are thrown to the caller.
     */
    byte[] decrypt(byte[] iv, byte[] key, byte[] encrypted) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        return cipher.doFinal(encrypted);
    }

    /**
     * Encrypts sourceFile into outputFile through AesCipherDataSink, deletes the source on success
     * and reports outputFile's path to the listener.
     */
    class EncryptTask extends AsyncTask<Void, Integer, Void> {

        private final String key;
        private final File sourceFile;
        private final ProgressListener listener;
        private final File outputFile;
        private boolean failed;

        public EncryptTask(File sourceFile, String key, ProgressListener listener) {
            this.key = key;
            this.sourceFile = sourceFile;
            this.listener = listener;
            // Same folder, name prefixed with "saved_"; for a source saved_42.mp3 this gives
            // saved_saved_42.mp3.
            this.outputFile = new File(sourceFile.getParent(), "saved_" + sourceFile.getName());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try (InputStream in = new FileInputStream(sourceFile)) {
                // Both branches give the UTF-8 bytes of the key text. The charset-name form used
                // below API 19 can throw UnsupportedEncodingException, an IOException caught
                // below.
                byte[] keyBytes = Build.VERSION.SDK_INT >= 19 ? key.getBytes(StandardCharsets.UTF_8) : key.getBytes("UTF-8");
                // Plain sink that writes whatever AesCipherDataSink passes on into outputFile. Its
                // stream is created only when the wrapping sink is opened.
                DataSink innerSink = new DataSink() {
                    private FileOutputStream outputStream;

                    @Override
                    public void open(DataSpec dataSpec) throws FileNotFoundException {
                        outputStream = new FileOutputStream(outputFile);
                    }

                    @Override
                    public void close() throws IOException {
                        outputStream.close();
                    }

                    @Override
                    public void write(byte[] buffer, int offset, int readLength) throws IOException {
                        outputStream.write(buffer, offset, readLength);
                    }
                };
                AesCipherDataSink sink = new AesCipherDataSink(keyBytes, innerSink);
                // Opening the cipher sink opens innerSink, which creates or truncates outputFile.
                sink.open(new DataSpec(Uri.fromFile(outputFile)));
                // Reads up to 1 MiB at a time. Each chunk is copied into bufferStream and its
                // array handed to the sink, so exactly numRead bytes are encrypted per read, and
                // reset empties bufferStream for the next chunk.
                byte[] buffer = new byte[1048576];
                ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                int numRead;

                try {
                    while ((numRead = in.read(buffer)) != -1) {
                        bufferStream.write(buffer, 0, numRead);
                        sink.write(bufferStream.toByteArray(), 0, bufferStream.toByteArray().length);
                        bufferStream.flush();
                        bufferStream.reset();
                    }
                } finally {
                    // Closing in finally releases outputFile's stream even when a write throws,
                    // before the outer catch deletes the partial file.
                    sink.close();
                }
                in.close();
                // The decrypted intermediate is removed only after the encrypted copy is fully
                // written and closed.
                if (sourceFile != null && sourceFile.exists()) {
                    sourceFile.delete();
                }
            } catch (IOException e) {
                // On an I/O failure, both the intermediate and the partial output are deleted and
                // failed suppresses the completion callback, so no download record is written.
                failed = true;
                if (sourceFile != null && sourceFile.exists()) {
                    sourceFile.delete();
                }
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                AppUtils.logError(e, AppController.getInstance());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!failed) listener.onComplete(outputFile.getAbsolutePath());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            listener.onProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Decrypts sourceFile chunk by chunk into outputFile, deletes the source on success and
     * reports outputFile's path to the listener, which starts the EncryptTask.
     */
    class DecryptTask extends AsyncTask<Void, Integer, Void> {

        private final String key;
        private final File sourceFile;
        private final File outputFile;
        private final ProgressListener listener;
        private boolean failed;

        public DecryptTask(File sourceFile, String key, ProgressListener listener) {
            this.key = key;
            this.sourceFile = sourceFile;
            this.listener = listener;
            this.outputFile = new File(sourceFile.getParent(), "saved_" + sourceFile.getName());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                 BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream)) {
                try (FileInputStream in = new FileInputStream(sourceFile)) {
                    byte[] keyBytes = Build.VERSION.SDK_INT >= 19 ? key.getBytes(StandardCharsets.UTF_8) : key.getBytes("UTF-8");
                    byte[] iv = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
                    long filesize = sourceFile.length();
                    // The buffer is 512 KiB, or the file's size when that is smaller and non-zero,
                    // because decrypt processes the entire array rather than just numRead bytes.
                    // After each read it shrinks to in.available() when fewer bytes remain, so the
                    // last read fills it. Example: a 1,200,000-byte file reads 524,288 bytes, then
                    // 524,288 with 151,424 left, then uses a 151,424-byte buffer.
                    byte[] buffer = new byte[512 * 1024];
                    if (filesize > 0 && filesize < 512 * 1024) {
                        buffer = new byte[(int) filesize];
                    }
                    int numRead;
                    while ((numRead = in.read(buffer)) != -1) {
                        bos.write(decrypt(iv, keyBytes, buffer));
                        bos.flush();
                        if (in.available() > 0 && in.available() < buffer.length)
                            buffer = new byte[in.available()];
                    }
                    // The downloaded source is deleted once every chunk is written. An empty file
                    // reads -1 at once and yields an empty output.
                    if (sourceFile != null && sourceFile.exists()) {
                        sourceFile.delete();
                    }
                    bos.flush();
                }
            } catch (Exception e) {
                // Catches Exception, so cipher errors from decrypt are handled like I/O errors:
                // both files are removed, the error is logged and failed stops the chain.
                failed = true;
                if (sourceFile != null && sourceFile.exists()) {
                    sourceFile.delete();
                }
                if (outputFile != null && outputFile.exists()) {
                    outputFile.delete();
                }
                AppUtils.logError(e, AppController.getInstance());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!failed) listener.onComplete(outputFile.getAbsolutePath());
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            listener.onProgress(values[0]);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
