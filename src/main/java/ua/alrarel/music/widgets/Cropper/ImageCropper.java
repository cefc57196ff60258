package ua.alrarel.music.widgets.Cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Image crop: CropBuilder starts CropActivity for result (request code 203). The activity cuts the
 * largest centred area of the requested aspect ratio out of the image, writes it as a JPEG of the
 * requested quality into the cache folder and returns its file Uri, read with getActivityResult.
 * CropActivity must be declared in the manifest.
 */
public class ImageCropper {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private static final String EXTRA_SOURCE = "crop.source";
    private static final String EXTRA_ASPECT_X = "crop.aspectX";
    private static final String EXTRA_ASPECT_Y = "crop.aspectY";
    private static final String EXTRA_FIX_ASPECT_RATIO = "crop.fixAspectRatio";
    private static final String EXTRA_QUALITY = "crop.quality";
    private static final String EXTRA_RESULT = "crop.result";

    public static CropBuilder activity(Uri source) {
        return new CropBuilder(source);
    }

    /**
     * Null when the crop returned no data.
     */
    public static CropResult getActivityResult(Intent data) {
        return data == null ? null : new CropResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
    }

    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    /**
     * The crop has no on-screen controls, so the menu, border, flip and rotation settings have
     * nothing to act on and are not kept.
     */
    public static class CropBuilder {
        private final Bundle options = new Bundle();

        CropBuilder(Uri source) {
            options.putParcelable(EXTRA_SOURCE, source);
            options.putInt(EXTRA_ASPECT_X, 1);
            options.putInt(EXTRA_ASPECT_Y, 1);
            options.putInt(EXTRA_QUALITY, 90);
        }

        public CropBuilder setCropMenuEnabled(boolean enabled) {
            return this;
        }

        public CropBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putInt(EXTRA_ASPECT_X, aspectRatioX);
            options.putInt(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public CropBuilder setBorderThickness(float thickness) {
            return this;
        }

        public CropBuilder setOutputQuality(int quality) {
            options.putInt(EXTRA_QUALITY, quality);
            return this;
        }

        public CropBuilder setFlipEnabled(boolean enabled) {
            return this;
        }

        public CropBuilder setRotationEnabled(boolean enabled) {
            return this;
        }

        /**
         * Without a fixed ratio the whole image is kept.
         */
        public CropBuilder setFixAspectRatio(boolean fixAspectRatio) {
            options.putBoolean(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropActivity.class).putExtras(options),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class CropActivity extends Activity {

        /**
         * An image that cannot be read or written cancels the crop.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = getIntent();
            try (InputStream input = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(EXTRA_SOURCE))) {
                Bitmap image = BitmapFactory.decodeStream(input);
                int width = image.getWidth();
                int height = image.getHeight();
                if (intent.getBooleanExtra(EXTRA_FIX_ASPECT_RATIO, false)) {
                    int aspectX = intent.getIntExtra(EXTRA_ASPECT_X, 1);
                    int aspectY = intent.getIntExtra(EXTRA_ASPECT_Y, 1);
                    width = Math.min(width, image.getHeight() * aspectX / aspectY);
                    height = width * aspectY / aspectX;
                }
                Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
                File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
                try (OutputStream output = new FileOutputStream(file)) {
                    cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(EXTRA_QUALITY, 90), output);
                }
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, Uri.fromFile(file)));
            } catch (Exception e) {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
