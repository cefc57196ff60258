/*
 * Shows the signed-in user's profile (name, email, phone number, picture and subscription state),
 * reading all of them from AppPreferences and refreshing them from the server when the screen
 * opens. Name and email are edited inline: each edit button toggles its field between view and
 * edit mode, and a changed value is saved through updateProfile. A new picture is picked, cropped
 * to a square and uploaded through the same updateProfile call. Profile changes and subscription
 * results write back to preferences before the views are redrawn from them. While the stored
 * subscription status is "9", a self-reposting handler task rewrites the remaining trial time once
 * per second until the activity is destroyed.
 */
package ua.alrarel.music.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;

import okhttp3.MultipartBody;

import retrofit2.Response;

import app.network.ApiCallback;
import app.network.ApiClient;
import app.network.FileRequestBody;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.io.File;
import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.OTPValidateBean;
import ua.alrarel.music.models.PackBean;
import ua.alrarel.music.models.ProfileQueryBean;
import ua.alrarel.music.models.UserProfileBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.Button.RobotoRegularButton;
import ua.alrarel.music.widgets.Cropper.ImageCropper;
import ua.alrarel.music.widgets.EditText.RobotoBoldRegularEditText;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Only one field is in edit mode at a time: starting an edit, or tapping the picture, clicks the
 * other field's cancel button. Cancel always redraws the field from preferences.
 */
public class ProfileActivity extends ImagePickerActivity {


    private RobotoBoldRegularEditText userNameEt, emailEt;
    private RobotoRegularTextView editNameButton, cancelNameButton, editEmailButton, cancelEmailButton;
    private ImageView profilePic;
    /**
     * Sent as a text part with every update: "1" for a picture upload, "0" for a name or email
     * save.
     */
    private String imageUploadFlag;
    private CardView statusActionCard;
    /**
     * Last counter value read from a playback service by the timer; it keeps that value when no
     * service is running.
     */
    private int elapsedSeconds;
    private RobotoBoldRegularTextView subscriptionStatusText, packNameText;
    private RobotoRegularButton statusActionButton;
    /**
     * Filled by timerRunnable. Before the timer's first run they are null, so createImageFile
     * shows empty pack text until the first tick.
     */
    public String timeLeftText, remainingMillisText;
    Handler handler = new Handler();
    /**
     * Size of the last cropped image, starting at "0". A later name or email save sends whatever
     * size was last set here.
     */
    private String imageSize = "0";
    private Bitmap profileBitmap = null;
    /**
     * Field text captured when editing starts, so saving can skip the network call if nothing
     * changed.
     */
    private String originalUserName = "", originalEmail = "";
    private String timeLeftFormatted;
    private ActivityResultLauncher<Intent> subscriptionLauncher;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // registerForActivityResult must run before the activity is started. resultCallback is
        // already set here because field initializers run before onCreate.
        subscriptionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), resultCallback);
        AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus");
        // Reset on every open. The status card sets it to true just before launching the
        // subscription screen, so the flag marks flows started from this profile.
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_subscribe_user_profile", false);
        setupToolbar(false, true, getString(R.string.profile_screen_title));
        initViews();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // timerRunnable reposts itself every second and touches this activity's views, so it
            // has to be removed or it keeps running after the screen is gone.
            handler.removeCallbacks(timerRunnable);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Request code 1 is the only one handled. The true passed here is the starting
                // value that any denied entry turns false.
                handlePermissionResult(grantResults, true);
                break;


        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Image picked from the gallery
                case 1002:
                    // The gallery result carries the picked image in the intent data. Both
                    // branches then crop to a fixed 1:1 square at output quality 20, with rotate,
                    // flip and the crop menu turned off.
                    photoUri = data.getData();
                    ImageCropper.CropBuilder cropBuilder = ImageCropper.activity(photoUri);
                    cropBuilder.setCropMenuEnabled(false);
                    cropBuilder.setAspectRatio(100, 100);
                    cropBuilder.setBorderThickness(0.0F);
                    cropBuilder.setOutputQuality(20);
                    cropBuilder.setFlipEnabled(false);
                    cropBuilder.setRotationEnabled(false);
                    cropBuilder.setFixAspectRatio(true);
                    // The cast only works if activityContext is this activity instance. The
                    // cropper's result comes back through this method under code 203.
                    cropBuilder.start((ProfileActivity) activityContext);
                    break;
                // Image taken with the camera into photoUri
                case 1003:

                    // The camera branch reads no intent data and crops whatever photoUri already
                    // holds.
                    ImageCropper.CropBuilder cropBuilder2 = ImageCropper.activity(photoUri);
                    cropBuilder2.setCropMenuEnabled(false);
                    cropBuilder2.setAspectRatio(100, 100);
                    cropBuilder2.setBorderThickness(0.0F);
                    cropBuilder2.setFlipEnabled(false);
                    cropBuilder2.setOutputQuality(20);
                    cropBuilder2.setRotationEnabled(false);
                    cropBuilder2.setFixAspectRatio(true);
                    cropBuilder2.start((ProfileActivity) activityContext);


                    break;
                // Cropped image is uploaded as the new profile picture
                case 203:

                    Uri resultUri = ImageCropper.getActivityResult(data).getUri();

                    // The size is taken from the cropped URI before upload and is sent with the
                    // request as text.
                    imageSize = String.valueOf(AppUtils.getFileSize(activityContext, resultUri));
                    String fileName = AppUtils.getRealPathFromUri(activityContext, resultUri);

                    // Marks this update as a picture upload. updateProfile reads this field when
                    // it builds the request, so it must be set first.
                    imageUploadFlag = "1";
                    File file = new File(fileName);
                    String msg = "Profile image size " + file.length();

                    // The file is sent as form field "profile_image" under its own file name. The
                    // name and email text parts go with it, unchanged.
                    FileRequestBody requestFile = new FileRequestBody(file, null);
                    MultipartBody.Part body =
                            MultipartBody.Part.createFormData("profile_image", file.getName(), requestFile);

                    updateProfile(body);

                    break;
            }
        }
    }

    private void initViews() {
        userNameEt = findViewById(R.id.user_name_et);
        emailEt = findViewById(R.id.email_et);
        editNameButton = findViewById(R.id.edit_btn);
        editEmailButton = findViewById(R.id.edit_email_btn);
        cancelNameButton = findViewById(R.id.cancel_btn);
        cancelEmailButton = findViewById(R.id.cancel_email_btn);
        statusActionCard = findViewById(R.id.status_action_card);
        statusActionButton = findViewById(R.id.status_action_btn);
        findViewById(R.id.footer);
        subscriptionStatusText = findViewById(R.id.subscription_status);
        RobotoBoldRegularTextView msisdnText = findViewById(R.id.msisdn);
        packNameText = findViewById(R.id.pack_name);
        RobotoRegularTextView changePicText = findViewById(R.id.change_pic);
        profilePic = findViewById(R.id.profile_pic);

        // The timer starts only when the status is "9" at the moment the screen opens. A later
        // status change does not start or stop it.
        if (AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9")) {
            // A zero delay still runs after initViews returns, so the first updateSubscriptionUi
            // call below sees no time text yet.
            handler.postDelayed(timerRunnable, 0);
        }

        statusActionCard.setOnClickListener(view -> {
            hideKeyboard();
            AppPreferences.getInstance(AppController.getInstance()).putBoolean("is_subscribe_user_profile", true);
            Intent i = AppUtils.createSubscriptionIntent(activityContext, true);
            subscriptionLauncher.launch(i);

        });
        // A null list hides the status card until loadProfileData returns a non-empty pack list.
        updateSubscriptionUi(null);
        updateUserNameField();
        updateEmailField();
        loadProfileData();
        msisdnText.setText(AppPreferences.getInstance(activityContext).getString("msisdn"));
        userNameEt.setEnabled(false);
        emailEt.setEnabled(false);

        profileBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_profile);
        // The default picture is passed along with the stored image URL.
        AppUtils.loadImageInto(profilePic, profileBitmap, AppPreferences.getInstance(activityContext).getString("profileImage"), 10, activityContext);
        editEmailButton.setOnClickListener(clickListener);
        cancelEmailButton.setOnClickListener(clickListener);
        editNameButton.setOnClickListener(clickListener);
        cancelNameButton.setOnClickListener(clickListener);
        changePicText.setOnClickListener(clickListener);
        profilePic.setOnClickListener(clickListener);


    }

    private void updateEmailField() {
        // Preferences hold the email encrypted. An empty or blank value shows the guest email
        // text, which updateProfile later turns back into blank text.
        emailEt.setText(AppPreferences.getInstance(activityContext).getString("email") != null && !AppPreferences.getInstance(activityContext).getString("email").trim().isEmpty() ? AppUtils.decryptAes(AppPreferences.getInstance(activityContext).getString("email")) : getString(R.string.guest_email_text));
    }

    private void updateUserNameField() {
        // Same rule as the email field: decrypt the stored user name, or show the guest text when
        // it is empty or blank.
        userNameEt.setText(AppPreferences.getInstance(activityContext).getString("userName") != null && !AppPreferences.getInstance(activityContext).getString("userName").trim().isEmpty() ? AppUtils.decryptAes(AppPreferences.getInstance(activityContext).getString("userName")) : getString(R.string.guest_text));
    }

    private void loadProfileData() {
        // On success the user data is saved first, because updateSubscriptionUi reads status, pack
        // name and pack id from preferences rather than from the response. Only onSuccess is
        // overridden.
        ApiCallback<ProfileQueryBean> queryCallback = new ApiCallback<ProfileQueryBean>() {
            @Override
            public void onSuccess(Response<ProfileQueryBean> response) {
                super.onSuccess(response);
                AppUtils.saveUserProfile(response.body().getUserData());
                updateSubscriptionUi(response.body().getPackList());

            }


        };

        // Called when the screen opens and again after the subscription screen returns RESULT_OK.
        AppUtils.fetchUserProfile(queryCallback, activityContext, true);
    }

    private void updateProfile(MultipartBody.Part body) {

        // Cleared before the request. The success handler decodes the default picture again before
        // reloading the image.
        profileBitmap = null;

        // The current name and email field text is always sent, even for an image-only upload,
        // with a guest placeholder sent as blank text.
        // Both are trimmed and encoded, and body is null for text-only saves.
        ApiClient.createService(activityContext, false, false, true).updateUserProfile(
                5, ApiClient.textBody("update_profile"),
                ApiClient.textBody(AppPreferences.getInstance(activityContext).getString("appKey")),
                ApiClient.textBody(AppPreferences.getInstance(activityContext).getString("userId")),
                ApiClient.textBody("1"),
                ApiClient.textBody(AppPreferences.getInstance(activityContext).getString("sessionId")),
                ApiClient.textBody(imageUploadFlag),
                ApiClient.textBody(AppUtils.encryptAes(userNameEt.getText().toString().trim().equalsIgnoreCase(getString(R.string.guest_text)) ? getString(R.string.blank_text).trim() : userNameEt.getText().toString().trim())),
                ApiClient.textBody(AppUtils.encryptAes(emailEt.getText().toString().trim().equalsIgnoreCase(getString(R.string.guest_email_text)) ? getString(R.string.blank_text).trim() : emailEt.getText().toString().trim())),
                ApiClient.textBody(AppPreferences.getInstance(activityContext).getString("langId", "1")),
                ApiClient.textBody(imageSize),
                ApiClient.textBody(AppPreferences.getInstance(AppController.getInstance()).getString("msisdn")),
                body).enqueue(new ApiCallback<OTPValidateBean>() {
            @Override
            public void onSuccess(Response<OTPValidateBean> response) {
                super.onSuccess(response);
                // The response values are stored as received. The field updaters decrypt what is
                // stored, so these are the server's encrypted values.
                UserProfileBean profileBean = response.body().getUser_data();

                AppPreferences.getInstance(activityContext).putString("email", profileBean.getEmail());
                AppPreferences.getInstance(activityContext).putString("userName", profileBean.getUser_name());
                AppPreferences.getInstance(activityContext).putString("profileImage", profileBean.getProfile_image());
                AppPreferences.getInstance(activityContext).putString("subscriptionStatus", profileBean.getSubscription_status());
                profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
                AppUtils.loadImageInto(profilePic, profileBitmap, profileBean.getProfile_image(), 10, activityContext);
                // These clicks come after the preferences writes on purpose: cancel redraws both
                // fields from preferences, so they now show the saved values and leave edit mode.
                // In the other order they would show the old values.
                cancelNameButton.performClick();
                cancelEmailButton.performClick();
                Toast.makeText(activityContext, response.body().getRespMsg(), Toast.LENGTH_SHORT).show();

            }

        });
    }

    private void updateSubscriptionUi(ArrayList<PackBean> packList) {

        // Set first from preferences. The status cases below may hide it or, for "9", overwrite it
        // with the trial time.
        packNameText.setText(AppPreferences.getInstance(activityContext).getString("packName"));

        // The first switch sets the status text, suspend message and pack name visibility. A
        // status not listed leaves those views as they were.
        switch (AppPreferences.getInstance(activityContext).getString("subscriptionStatus")) {
            case "10":
                findViewById(R.id.suspend_msg).setVisibility(View.VISIBLE);
                packNameText.setVisibility(View.VISIBLE);
                subscriptionStatusText.setText(getString(R.string.suspended_text));

                break;
            case "9":
                // For "9", createImageFile picks between the inactive view and the trial view
                // based on the remaining trial time. Because the second switch also calls it, it
                // runs twice.
                createImageFile();
                break;
            case "4":
            case "5":
                findViewById(R.id.suspend_msg).setVisibility(View.GONE);
                packNameText.setVisibility(View.GONE);
                subscriptionStatusText.setText(getString(R.string.inactive_text));

                break;
            case "1":
            case "11":
                findViewById(R.id.suspend_msg).setVisibility(View.GONE);
                packNameText.setVisibility(View.VISIBLE);
                packNameText.setText(AppPreferences.getInstance(AppController.getInstance()).getString("packName"));
                subscriptionStatusText.setText(getString(R.string.active_text));

                break;
        }

        // The second switch sets the card's label, whether it can be clicked and its colour. Only
        // "11" makes the card unclickable and gives it the app background colour.
        switch (AppPreferences.getInstance(activityContext).getString("subscriptionStatus")) {
            case "1":
            case "10":

                statusActionButton.setText(getString(R.string.change_subs_msg));
                statusActionCard.setClickable(true);
                statusActionCard.setCardBackgroundColor(AppUtils.getColorCompat(activityContext, R.color.colorPrimary));
                break;
            case "9":
                statusActionButton.setText(getString(R.string.subscribe_text));
                statusActionCard.setClickable(true);
                statusActionCard.setCardBackgroundColor(AppUtils.getColorCompat(activityContext, R.color.colorPrimary));
                createImageFile();
                break;

            case "11":
                statusActionButton.setText(getString(R.string.change_subs_msg));
                statusActionCard.setClickable(false);
                statusActionCard.setCardBackgroundColor(AppUtils.getColorCompat(activityContext, R.color.app_bg));
                break;

            default:
                // For any other status, the label depends only on whether a pack id is stored:
                // none or blank gives the subscribe text, otherwise the change-subscription text.
                if (AppPreferences.getInstance(activityContext).getString("packId") == null || AppPreferences.getInstance(activityContext).getString("packId").trim().isEmpty()) {
                    statusActionButton.setText(getString(R.string.subscribe_text));
                } else {
                    statusActionButton.setText(getString(R.string.change_subs_msg));
                }
                statusActionCard.setClickable(true);
                statusActionCard.setCardBackgroundColor(AppUtils.getColorCompat(activityContext, R.color.colorPrimary));

        }
        // The card's visibility depends only on the pack list, not on the status. For example,
        // status "1" with an empty list still hides the card.
        if (packList == null || packList.isEmpty()) {
            statusActionCard.setVisibility(View.GONE);
        } else {
            statusActionCard.setVisibility(View.VISIBLE);
        }

    }

    ActivityResultCallback<ActivityResult> resultCallback =
            result -> {
                // Only a RESULT_OK return reloads the profile. A cancelled subscription flow
                // leaves the screen as it was.
                if (result.getResultCode() == RESULT_OK) {
                    System.out.println("SUBSCRIPTION_REQUEST completed");
                    loadProfileData();
                }

            };

    private void handlePermissionResult(int[] grantResults, boolean isPermissionGranted) {
        // If any entry is denied, the result is denied. An empty grantResults array leaves the
        // passed-in true, so the image source dialog opens.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isPermissionGranted = false;
            }
        }

        if (isPermissionGranted) {
            showImageSourceDialog(getString(R.string.select_profile_image_text));
        } else {
            Toast.makeText(activityContext, R.string.permission_denied_text, Toast.LENGTH_SHORT).show();
        }

    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int clickedId = v.getId();

            switch (clickedId) {
                case R.id.change_pic:
                case R.id.profile_pic:
                    // Tapping the picture or its label also cancels both text edits, so any
                    // unsaved name or email change is dropped.
                    requestStoragePermissions(getString(R.string.select_profile_image_text));
                    cancelNameButton.performClick();
                    cancelEmailButton.performClick();
                    break;
                case R.id.edit_btn:
                    // The email edit is cancelled before the tag is read, so only the name field
                    // can be in edit mode after this.
                    cancelEmailButton.performClick();
                    // Tag "0" means view mode, "1" means the field is being edited
                    if (((String) v.getTag()).equals("0")) {
                        editNameButton.setText(R.string.save_text);
                        cancelNameButton.setVisibility(View.VISIBLE);
                        // Guest text is cleared before the original is captured, so a guest starts
                        // from an empty field and originalUserName is empty.
                        if (userNameEt.getText().toString().trim().equalsIgnoreCase(getString(R.string.guest_text))) {
                            userNameEt.setText(getString(R.string.blank_text).trim());
                        }
                        originalUserName = userNameEt.getText().toString();
                        userNameEt.setEnabled(true);
                        userNameEt.setSelection(userNameEt.getText().length());
                        // The pencil icon is removed while editing. Cancel puts it back with
                        // setDrawables.
                        editNameButton.setCompoundDrawables(null, null, null, null);
                        editNameButton.setTag("1");
                        AppUtils.showKeyboard(activityContext, userNameEt);

                    } else {
                        // The trimmed name needs at least three characters: "Al" shows the error,
                        // "Ali" passes.
                        if (userNameEt.getText().toString().trim() == null || userNameEt.getText().toString().trim().isEmpty() || userNameEt.getText().toString().trim().length() <= 2) {
                            Toast.makeText(activityContext, getString(R.string.invalid_user_name_error), Toast.LENGTH_SHORT).show();
                        } else {
                            imageUploadFlag = "0";
                            // The trimmed text is compared with the text captured at edit start.
                            // If they are equal, no request is sent and the field just leaves edit
                            // mode.
                            if (!userNameEt.getText().toString().trim().equals(originalUserName)) {
                                updateProfile(null);
                            } else {
                                cancelNameButton.performClick();

                            }
                        }
                    }
                    break;

                case R.id.cancel_btn:
                    userNameEt.setEnabled(false);
                    updateUserNameField();
                    // Cancel restores view mode: field disabled, text reloaded from preferences,
                    // label cleared, pencil icon back, tag "0".
                    editNameButton.setText("");
                    cancelNameButton.setVisibility(View.GONE);
                    AppUtils.setDrawables(activityContext, editNameButton, R.drawable.edit, 0, 0, 0);
                    editNameButton.setTag("0");
                    break;

                case R.id.cancel_email_btn:
                    emailEt.setEnabled(false);
                    updateEmailField();

                    editEmailButton.setText("");
                    cancelEmailButton.setVisibility(View.GONE);
                    AppUtils.setDrawables(activityContext, editEmailButton, R.drawable.edit, 0, 0, 0);
                    editEmailButton.setTag("0");
                    break;

                case R.id.edit_email_btn:
                    cancelNameButton.performClick();
                    if (((String) v.getTag()).equals("0")) {
                        editEmailButton.setText(R.string.save_text);
                        cancelEmailButton.setVisibility(View.VISIBLE);
                        if (emailEt.getText().toString().trim().equalsIgnoreCase(getString(R.string.guest_email_text))) {
                            emailEt.setText(getString(R.string.blank_text).trim());
                        }
                        originalEmail = emailEt.getText().toString();
                        emailEt.setEnabled(true);
                        emailEt.setSelection(emailEt.getText().length());
                        editEmailButton.setCompoundDrawables(null, null, null, null);
                        editEmailButton.setTag("1");
                        AppUtils.showKeyboard(activityContext, emailEt);
                    } else {
                        // Besides the same length check as the name, the trimmed text must match
                        // Android's Patterns.EMAIL_ADDRESS. For example, "ab" and "user@host" both
                        // show the error.
                        if (emailEt.getText().toString().trim() == null || emailEt.getText().toString().trim().isEmpty() || emailEt.getText().toString().trim().length() <= 2 || !Patterns.EMAIL_ADDRESS.matcher(emailEt.getText().toString().trim()).matches()) {
                            Toast.makeText(activityContext, getString(R.string.invalid_email_error), Toast.LENGTH_SHORT).show();
                        } else {
                            imageUploadFlag = "0";

                            // As with the name, an unchanged email only leaves edit mode and sends
                            // nothing.
                            if (!emailEt.getText().toString().trim().equals(originalEmail)) {
                                updateProfile(null);
                            } else {
                                cancelEmailButton.performClick();
                            }
                        }
                    }
                    break;


            }

        }
    };


    private void hideKeyboard() {
        // The keyboard is hidden only when a focused view has a window token. Otherwise the call
        // returns without doing anything.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    // Refreshes the remaining trial time shown in the pack name every second
    final Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The repost is scheduled before any early return, so the task keeps ticking every
            // 1000 ms even on ticks that change nothing.
            handler.postDelayed(this, 1000);
            // The timer shows the full stored trial_time when no music or video service is
            // running, the status is "9" and AppUtils.isLegacyMode() is false.
            if (PlaybackController.getInstance().getService() == null && VideoPlaybackManager.getInstance().getService() == null && AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("9") && !AppUtils.isLegacyMode()) {
                // trial_time is read as seconds and scaled to milliseconds for formatting. For
                // example, 120 gives 120000.
                timeLeftText = AppUtils.formatTrialTime(AppPreferences.getInstance(AppController.getInstance()).getInt("trial_time") * 1000);
                timeLeftText = timeLeftText + " " + getString(R.string.trial_mode_time_left_text);
            } else {
                // When both services exist, the music counter wins because it is read last.
                if (VideoPlaybackManager.getInstance().getService() != null)
                    elapsedSeconds = VideoPlaybackManager.getInstance().getService().getPlaybackCounter();
                if (PlaybackController.getInstance().getService() != null)
                    elapsedSeconds = PlaybackController.getInstance().getService().getTrialPlayed();
                // Remaining time in ms is (trial_time − elapsedSeconds) × 1000. For example, 120 −
                // 50 gives 70000, which is formatted and shown.
                remainingMillisText = String.valueOf((AppPreferences.getInstance(AppController.getInstance()).getInt("trial_time") - elapsedSeconds) * 1000);

                // At 6000 ms or less the tick returns before setText, so the label keeps its last
                // value. For example, 120 − 115 gives 5000 and the display freezes.
                if (Integer.parseInt(remainingMillisText) <= 6000) {
                    return;

                }
                String elapsedString = String.valueOf(elapsedSeconds);
                timeLeftText = AppUtils.formatTrialTime((AppPreferences.getInstance(AppController.getInstance()).getInt("trial_time") - elapsedSeconds) * 1000) + " " + getString(R.string.trial_mode_time_left_text);
                timeLeftFormatted = AppUtils.formatTrialTime((AppPreferences.getInstance(AppController.getInstance()).getInt("trial_time") - elapsedSeconds) * 1000);

            }

            // Both branches that reach here have just set timeLeftText, so the pack name label
            // always shows the current tick's value.
            packNameText.setText(timeLeftText);
        }
    };

    public void createImageFile() {
        // trial_time is compared in seconds. At 60 or less the trial view is hidden and the status
        // reads inactive; at 61 or more it shows trial mode with the timer's text.
        if (AppPreferences.getInstance(AppController.getInstance()).getInt("trial_time") <= 60) {
            statusActionButton.setText(getString(R.string.subscribe_text));
            findViewById(R.id.suspend_msg).setVisibility(View.GONE);
            packNameText.setVisibility(View.GONE);
            subscriptionStatusText.setText(getString(R.string.inactive_text));
        } else {
            statusActionButton.setText(getString(R.string.subscribe_text));
            findViewById(R.id.suspend_msg).setVisibility(View.GONE);
            packNameText.setVisibility(View.VISIBLE);
            packNameText.setText(timeLeftText);
            subscriptionStatusText.setText(getString(R.string.trial_mode_text));

        }
    }


}
