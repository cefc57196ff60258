/*
 * Lets a subclass obtain a picture from the camera or the gallery. requestStoragePermissions
 * either asks for the storage and camera permissions or opens a chooser dialog. The dialog starts
 * either a gallery pick with request code 1002 or, after a short delay, launchCamera, which
 * creates a file, shares it through FileProvider and starts the camera with request code 1003.
 * photoUri keeps the target of the last camera launch; this class starts these activities but does
 * not read their results.
 */
package ua.alrarel.music.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.Window;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import app.dialogs.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.alrarel.music.R;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class ImagePickerActivity extends BaseActivity
{

    /**
     * Set only by launchCamera, and only when the output file could be created; otherwise it keeps
     * its previous value.
     */
    protected Uri photoUri;

    /**
     * Requested together with request code 1 whenever any one of them is missing.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * createTempFile inserts generated characters between prefix and suffix, so two captures in
     * the same second still get different files in the app's external Pictures directory.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".png",         /* suffix */
                storageDir      /* directory */
        );

        image.getAbsolutePath();
        return image;
    }

    protected void requestStoragePermissions(String title)
    {
        // The storage permissions are checked only on Android M and later, while the camera check
        // runs on every version; any missing permission means a permission request instead of the
        // dialog.
        if (AppUtils.isSdkAtLeast(Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(activityContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(storagePermissions, 1);
        } else {
            showImageSourceDialog(title);
        }
    }

    protected void showImageSourceDialog(String title)
    {
        final Dialog dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_select_image);

        RobotoBoldRegularTextView textViewTitle = (RobotoBoldRegularTextView) dialog.findViewById(R.id.tv_title);
        RobotoRegularTextView textViewTakePhoto = (RobotoRegularTextView) dialog.findViewById(R.id.tv_take_photo);
        RobotoRegularTextView textViewChooseFromGallery = (RobotoRegularTextView) dialog.findViewById(R.id.tv_choose_photo);
        RobotoRegularTextView textViewCancel = (RobotoRegularTextView) dialog.findViewById(R.id.tv_cancel);

        dialog.show();
        textViewTitle.setText(title);
        textViewTakePhoto.setText(getString(R.string.take_photo_text));
        textViewChooseFromGallery.setText(getString(R.string.choose_from_gallery));
        textViewCancel.setText(getString(R.string.cancel_text));
        textViewTakePhoto.setOnClickListener(v -> {
            // The camera launch is posted 250 ms later on the current thread's looper, so the
            // dismiss below runs first; without the camera permission on M or later only the
            // dialog closes.
            if (!AppUtils.isSdkAtLeast(Build.VERSION_CODES.M) ||
                    ContextCompat.checkSelfPermission(activityContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                new android.os.Handler().postDelayed(
                        () -> launchCamera(), 250);
            }
            dialog.dismiss();
        });
        textViewChooseFromGallery.setOnClickListener(v -> {
            Intent intentGallery = new Intent(Intent.ACTION_PICK);
            intentGallery.setType("image/*");
            startActivityForResult(intentGallery, 1002);
            dialog.dismiss();
        });
        textViewCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    /**
     * Only forwards to the superclass, so the chooser dialog is not opened from here after the
     * user answers the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void launchCamera()
    {
        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            // Error occurred while creating the File
            AppUtils.logError(ex, activityContext);
        }
        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority string must match a FileProvider declared for the app, or
            // getUriForFile throws IllegalArgumentException.
            photoUri = FileProvider.getUriForFile(this,
                    "ua.alrarel.music",
                    photoFile);
            // With EXTRA_OUTPUT the camera writes the full image into photoFile instead of
            // returning a thumbnail in the result intent.
            captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(captureIntent, 1003);
        }
    }
}
