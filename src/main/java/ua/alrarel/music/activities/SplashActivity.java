/*
 * Runs the launch screen. After a one second delay it requests the app feature list and a device
 * registration, and the shared apiCallback routes each response by the header_tag of its request.
 * Feature responses (tag 9) are copied into AppPreferences. The registration response (tag 1)
 * leads to a mandatory update dialog, an optional one, or checkLoginAndProceed, which either opens
 * LoginActivity or fetches the user profile (tag 8) and then opens HomeActivity. A Firebase
 * dynamic link, when present, is parsed into the AppUtils notification so the tag-8 step can pass
 * its ids on as extras, and request failures reveal a no-network view with retry and downloads
 * buttons.
 */
package ua.alrarel.music.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.cache.DownloadHelper;
import app.dialogs.AppUtils;
import app.dialogs.FeatureFlags;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.prefs.PreferenceKeys;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.DeviceRegistrationBean;
import ua.alrarel.music.models.FeatureBean;
import ua.alrarel.music.models.FeatureDetailBean;
import ua.alrarel.music.models.LanguageBean;
import ua.alrarel.music.models.NotificationBean;
import ua.alrarel.music.models.ProfileQueryBean;
import ua.alrarel.music.models.ReportBean;

public class SplashActivity extends BaseActivity {


    /**
     * One callback instance serves every request this screen sends, so the header_tag of the
     * originating request is what tells which response arrived and which body type to cast to;
     * failures of any of them end in showNoNetworkView.
     */
    private ApiCallback apiCallback = new ApiCallback() {
        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // The tag is read back from the raw request that was sent, so that request must carry
            // a numeric header_tag header; tags other than 1, 8 and 9 fall through the switch and
            // nothing happens.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 1:
                    DeviceRegistrationBean data = (DeviceRegistrationBean) response.body();
                    checkForUpdate(data);
                    break;
                case 8:
                    // Profile response, the last step of the path started in checkLoginAndProceed:
                    // the profile is stored through AppUtils and HomeActivity is opened.
                    ProfileQueryBean profileQueryBean = (ProfileQueryBean) response.body();
                    AppUtils.saveUserProfile(profileQueryBean.getUserData());
                    Intent intent = new Intent(activityContext, HomeActivity.class);
                    // Extras are added only when a notification with a non-blank action id was
                    // parsed earlier, for example by the dynamic link listener in
                    // handleDynamicLinkAndStart; the action id is passed as an int extra, so it
                    // must be an integer string.
                    if (AppUtils.getNotification() != null && AppUtils.getNotification().getA_id() != null && !AppUtils.getNotification().getA_id().trim().isEmpty()) {
                        intent.putExtra("isFromNotification", true);
                        intent.putExtra("actionId", Integer.parseInt(AppUtils.getNotification().getA_id()));
                        intent.putExtra("contentId", AppUtils.getNotification().getC_id());
                        intent.putExtra("contentType", AppUtils.getNotification().getC_tp());
                        intent.putExtra("artistId", AppUtils.getNotification().getAr_id());
                    }

                    //app is ready to launch, so notification object is no longer required
                    AppUtils.setNotification((NotificationBean) null);
                    // Finishing right after starting HomeActivity takes the splash off the back
                    // stack, so Back from the home screen does not return here.
                    startActivity(intent);
                    finish();
                    break;
                case 9:
                    FeatureBean featureBeanList = (FeatureBean) response.body();
                    // Every setting is read from the first element of getFeatures(), so that list
                    // must be non-empty; waitTime and checkTime are stored as ints and
                    // sync_interval as a long, so those three fields must hold numeric strings,
                    // while the other values are stored as returned.
                    AppPreferences.get(activityContext).put("waitTime", Integer.parseInt(featureBeanList.getFeatures().get(0).getWaitTime()));
                    AppPreferences.get(activityContext).put("checkTime", Integer.parseInt(featureBeanList.getFeatures().get(0).getCheckTime()));
                    AppPreferences.get(activityContext).put("tnc_url", featureBeanList.getFeatures().get(0).getTncUrl());
                    AppPreferences.get(activityContext).put("help_url", featureBeanList.getFeatures().get(0).getHelpUrl());
                    AppPreferences.get(activityContext).put("about_url", featureBeanList.getFeatures().get(0).getAboutUrl());
                    AppPreferences.get(activityContext).put("sync_interval", Long.parseLong(featureBeanList.getFeatures().get(0).getSyncTime()));
                    AppPreferences.get(activityContext).put("rbt_number", featureBeanList.getFeatures().get(0).getRbtNumber());
                    AppPreferences.get(activityContext).put("rbt_text", featureBeanList.getFeatures().get(0).getRbtText());
                    AppPreferences.get(activityContext).put("share_song_message_text", featureBeanList.getFeatures().get(0).getShareSongMsg());
                    AppPreferences.get(activityContext).put("share_video_message_text", featureBeanList.getFeatures().get(0).getShareVideoMsg());
                    AppPreferences.get(activityContext).put("share_album_message_text", featureBeanList.getFeatures().get(0).getShareAlbumMsg());
                    AppPreferences.get(activityContext).put("share_artist_message_text", featureBeanList.getFeatures().get(0).getShareArtistMsg());
                    AppPreferences.get(activityContext).put("share_playlist_message_text", featureBeanList.getFeatures().get(0).getSharePlaylistMsg());
                    AppPreferences.get(activityContext).put("share_message_text", featureBeanList.getFeatures().get(0).getShareGenericMsg());
                    AppPreferences.get(activityContext).put("share_category_message_text", featureBeanList.getFeatures().get(0).getShareCategoryMsg());
                    AppPreferences.get(activityContext).put("share_radio_message_text", featureBeanList.getFeatures().get(0).getShareRadioMsg());
                    AppPreferences.get(activityContext).put("share_agenda_message_text", featureBeanList.getFeatures().get(0).getShareAgendaMsg());
                    AppPreferences.get(activityContext).put("stream_duration_factor", featureBeanList.getFeatures().get(0).getStreamDurationFactor());
                    AppPreferences.get(activityContext).put("search_limit", featureBeanList.getFeatures().get(0).getSearchKeyLimit());
                    AppPreferences.get(activityContext).put("trial_mode_msg_active", featureBeanList.getFeatures().get(0).getTrialModeMsgActive());
                    AppPreferences.get(activityContext).put("trial_mode_msg_benefit", featureBeanList.getFeatures().get(0).getTrialModeMsgBenefit());
                    AppPreferences.get(activityContext).put("trial_mode_msg_banner", featureBeanList.getFeatures().get(0).getTrialModeMsgBanner());
                    AppPreferences.get(activityContext).put("trial_mode _msg_eligible", featureBeanList.getFeatures().get(0).getTrialModeMsgEligible());
                    AppPreferences.get(activityContext).put("total_trial_time", featureBeanList.getFeatures().get(0).getTotalDurationTrialMode());
                    AppPreferences.get(activityContext).put("show_agendas", featureBeanList.getFeatures().get(0).getShowAgendas());
                    AppPreferences.get(activityContext).put("tariff_plan", featureBeanList.getFeatures().get(0).getApplicableTariffPlans());
                    AppPreferences.get(activityContext).put("unsub_code", featureBeanList.getFeatures().get(0).getUnsubCode());
                    AppPreferences.get(activityContext).put("theme_enable", featureBeanList.getFeatures().get(0).getEnableTheme());

                    // The video flag goes only into the static FeatureFlags field, so it lives for
                    // the current process and is not persisted like the values around it.
                    FeatureFlags.enableVideo = featureBeanList.getFeatures().get(0).getEnableVideo();

                    AppPreferences.get(activityContext).put("payment_redirection", featureBeanList.getFeatures().get(0).getPaymentRedirectionUrl());

                    // Report reasons and languages are stored as JSON strings, serialized with an
                    // explicit List type token, so they can be read back as lists of ReportBean
                    // and LanguageBean.
                    String reportReasons = new Gson().toJson(featureBeanList.getReports(), new TypeToken<List<ReportBean>>() {
                    }.getType());
                    AppPreferences.get(activityContext).put("report_reasons", reportReasons);
                    String langList = new Gson().toJson(featureBeanList.getLanguages(), new TypeToken<List<LanguageBean>>() {
                    }.getType());
                    AppPreferences.get(activityContext).put("lang_list", langList);

                    // A language id is chosen only when none is stored. The device locale's
                    // language is matched against the server list, and the feature's default
                    // language is the fallback; for example, a device set to Ukrainian matches an
                    // entry whose lang_code is "uk" and stores that entry's lang_id.
                    String locale_lang_id = AppPreferences.get(activityContext).get("langId", "");
                    if (locale_lang_id == null || locale_lang_id.trim().isEmpty()) {
                        String foundLangId = findLocaleLangId(featureBeanList.getLanguages());
                        if (foundLangId != null) {
                            AppPreferences.get(activityContext).put("langId", foundLangId);
                        } else {
                            AppPreferences.get(activityContext).put("langId", featureBeanList.getFeatures().get(0).getDefaultLang());
                        }
                    }
                    // When theme_enable, just stored above, reads back as 0, the server's default
                    // theme is written over any stored choice.
                    if (AppPreferences.get(AppController.getInstance()).get("theme_enable", new int[0]) == 0) {
                        AppPreferences.get(activityContext).put("app_theme", featureBeanList.getFeatures().get(0).getDefaultTheme());
                    }
                    // With no theme stored yet, the default is stored and, unlike the branch
                    // above, applied at once through AppUtils.applyTheme.
                    if (AppPreferences.get(AppController.getInstance()).get("app_theme", new String[0]) == null) {
                        AppPreferences.get(activityContext).put("app_theme", featureBeanList.getFeatures().get(0).getDefaultTheme());
                        AppUtils.applyTheme();
                    }


                    break;
            }
        }

        @Override
        public void onFailure(Call call, Throwable t) {
            // A transport failure on any request, whatever its tag, shows the no-network view with
            // its retry button.
            super.onFailure(call, t);
            showNoNetworkView();
        }

        // In this override, tag 1 still runs the update check, tag 8 opens HomeActivity without
        // saving a profile or adding notification extras, and every other tag shows the no-network
        // view.
        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            if (Integer.parseInt(response.raw().request().header("header_tag")) == 1) {
                DeviceRegistrationBean data = (DeviceRegistrationBean) response.body();
                checkForUpdate(data);
            } else if (Integer.parseInt(response.raw().request().header("header_tag")) == 8) {
                Intent intent = new Intent(activityContext, HomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                showNoNetworkView();
            }
        }
    };
    /**
     * Set by the success listener in handleDynamicLinkAndStart; stays null when the launch intent
     * carries no dynamic link.
     */
    private Uri dynamicLinkUri = null;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it posts to the main looper.
     */
    private final Handler startHandler = new Handler();
    /**
     * Kept as one field so the exact Runnable given to postDelayed can be removed again in
     * onDestroy; a fresh method reference would not match it.
     */
    private final Runnable loadFeaturesRunnable = this::loadAppFeatures;

    /**
     * Swaps the splash bar colors set in onCreate for the primary colors and reveals the view that
     * holds the retry and downloads buttons wired in loadAppFeatures.
     */
    private void showNoNetworkView() {
        applyStatusBarColor(AppUtils.getColorCompat(activityContext, R.color.colorPrimary));
        applyNavigationBarColor(AppUtils.getColorCompat(activityContext, R.color.colorPrimaryDark));
        findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
    }


    /**
     * Returns the lang_id of the first entry whose lang_code equals the device locale's language
     * code exactly, or null when no entry matches or the list is empty.
     */
    private String findLocaleLangId(ArrayList<LanguageBean> languagesList) {

        Locale current = getResources().getConfiguration().locale;
        for (LanguageBean languageBean : languagesList) {

            if (current.getLanguage().equals(languageBean.getLang_code())) {
                return languageBean.getLang_id();
            }
        }
        return null;
    }

    /**
     * Non-cancelable dialog for a recommended update: Cancel continues the launch through
     * checkLoginAndProceed, while OK only opens update_url, so the launch does not continue from
     * that button.
     */
    private void showOptionalUpdateDialog(String message, final String update_url) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activityContext, R.style.AlertDialogStyle);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);

        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(getString(R.string.cancel_text), (dialog, id) -> {
                    dialog.dismiss();
                    checkLoginAndProceed();
                })
                .setPositiveButton(getString(R.string.ok_btn_text), (dialog, id) -> {
                    dialog.dismiss();
                    // ACTION_VIEW with the server URL lets the system pick the app that handles
                    // the link.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
                    startActivity(intent);
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Decides what follows device registration. The mandatory flag is checked first, so when both
     * flags are set only the mandatory dialog appears; a flag counts as set when it is non-null
     * and not "0" (case ignored), so "1" or any other text triggers its dialog, and null or "0"
     * for both goes straight to the login check.
     */
    private void checkForUpdate(DeviceRegistrationBean bean) {

        if (bean.getIsMandatoryUpdate() != null && !bean.getIsMandatoryUpdate().equalsIgnoreCase("0")) {
            showMandatoryUpdateDialog(bean.getRespMsg(), bean.getUpdateUrl());
        } else {
            if (bean.getIsDiscretionaryUpdate() != null && !bean.getIsDiscretionaryUpdate().equalsIgnoreCase("0")) {
                showOptionalUpdateDialog(bean.getRespMsg(), bean.getUpdateUrl());
            } else {
                checkLoginAndProceed();

            }
        }
    }


    /**
     * Forced-update dialog: it cannot be dismissed by Back or an outside touch, and its only
     * button opens update_url without calling checkLoginAndProceed, so the launch never continues
     * past this screen.
     */
    private void showMandatoryUpdateDialog(String message, final String update_url) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activityContext, R.style.AlertDialogStyle);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(contextThemeWrapper);
        // set dialog message
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok_btn_text), (dialog, id) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(update_url));
                    startActivity(intent);
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Mirrors applyStatusBarColor for the navigation bar.
     */
    private void applyNavigationBarColor(int color) {
        Window window = getWindow();
        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setNavigationBarColor(color);
    }


    /**
     * Method will change status bar color according to passed color
     *
     * @param color to be set on status bar
     */
    private void applyStatusBarColor(int color) {
        Window window = getWindow();
        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        window.setStatusBarColor(color);
    }

    /**
     * Opens LoginActivity when the stored session is incomplete, meaning the login flag is false
     * or the user id or session id is null; otherwise it fetches the profile through apiCallback,
     * whose tag-8 branch then opens HomeActivity.
     */
    private void checkLoginAndProceed() {
        AppPreferences appPreferences = AppPreferences.get(activityContext);
        if (!appPreferences.get("isLoggedIn", false) || appPreferences.get("userId", new String[0]) == null || appPreferences.get("sessionId", new String[0]) == null) {
            startActivity(new Intent(activityContext, LoginActivity.class));
            finish();
        } else {
            AppUtils.fetchUserProfile(apiCallback, activityContext, false);
        }
    }

    /**
     * Sends both startup requests through apiCallback. They run independently, so the tag 9 and
     * tag 1 responses may arrive in either order; langId falls back to the device language code
     * from AppUtils when none is stored. Called first by the delayed runnable and again on each
     * retry tap.
     */
    private void loadAppFeatures() {
        ApiClient.createService(activityContext, false, false, false).fetchFeatureList(9, "app_feature_list", AppPreferences.get(activityContext).get("appKey", new String[0]), AppPreferences.get(activityContext).get("userId", new String[0]), "1", AppPreferences.get(activityContext).get("sessionId", new String[0]), AppPreferences.get(activityContext).get("msisdn", new String[0]), AppPreferences.get(activityContext).get("userName", new String[0]), AppPreferences.get(activityContext).get("langId", AppUtils.getLanguageCode())).enqueue(apiCallback);
        ApiClient.createService(activityContext, false, false, false).registerDevice(1, "device_registration", AppPreferences.get(activityContext).get("appKey", new String[0]), AppPreferences.get(activityContext).get("userId", new String[0]), "1", AppUtils.getVersionName(activityContext), "android", AppUtils.getOsVersion(), String.valueOf(AppUtils.getScreenSize(activityContext)[0]), String.valueOf(AppUtils.getScreenSize(activityContext)[1]), AppUtils.getVersionCode(activityContext), AppPreferences.get(activityContext).get("deviceToken", new String[0]), AppUtils.getDeviceModel(), AppPreferences.get(activityContext).get("langId", AppUtils.getLanguageCode())).enqueue(apiCallback);

        // The downloads shortcut appears only for a stored session with at least one download.
        // DownloadHelper.getDownloadCount() must return a numeric string.
        findViewById(R.id.downloads_btn).setVisibility(AppPreferences.get(activityContext).get("isLoggedIn", false) && AppPreferences.get(activityContext).get("userId", new String[0]) != null && AppPreferences.get(activityContext).get("sessionId", new String[0]) != null && Integer.parseInt(DownloadHelper.getDownloadCount()) > 0 ? View.VISIBLE : View.GONE);
        // setOnClickListener replaces the earlier listener, so repeated calls do not stack
        // handlers; each retry resends both requests.
        findViewById(R.id.try_again_btn).setOnClickListener(view -> loadAppFeatures());
        // Offline route: opens HomeActivity with moveToDownloads set, skipping the update and
        // profile steps.
        findViewById(R.id.downloads_btn).setOnClickListener(view -> {
            Intent intent = new Intent(activityContext, HomeActivity.class);
            intent.putExtra("moveToDownloads", true);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Starts reading the pending Firebase dynamic link for the launch intent and, separately,
     * schedules loadAppFeatures; the link result does not hold back the schedule.
     */
    private void handleDynamicLinkAndStart() {
        Task<PendingDynamicLinkData> dynamicLink = FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent());
        // Passing the activity scopes the listener to it, so the listener is removed when the
        // activity stops.
        dynamicLink.addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
            @Override
            public void onSuccess(PendingDynamicLinkData data) {
                // A non-null result carries the link the app was opened with; its URI is parsed
                // into the AppUtils notification, which the tag-8 branch turns into HomeActivity
                // extras.
                if (data != null) {
                    dynamicLinkUri = data.getLink();
                    AppUtils.parseNotification(dynamicLinkUri);
                }
            }
        });

        // Lookup failures are ignored, and startup continues through the delayed load.
        dynamicLink.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });

        // One-second delay before the requests; onDestroy removes it if the activity goes away
        // first.
        startHandler.postDelayed(loadFeaturesRunnable, 1000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        applyStatusBarColor(AppUtils.getColorCompat(activityContext, R.color.splashStart));
        applyNavigationBarColor(AppUtils.getColorCompat(activityContext, R.color.splashEnd));
        // Starts hidden; only a failed request or an unhandled tag in checkHeaderTag reveals it.
        findViewById(R.id.no_network_view).setVisibility(View.GONE);
        // The Android ID is stored as appKey on every launch and sent with both startup requests.
        AppPreferences.get(activityContext).put("appKey", AppUtils.getAndroidId(activityContext));
        AppPreferences.get(AppController.getInstance()).put(PreferenceKeys.KEY, false);
        AppPreferences.get(AppController.getInstance()).put("is_show_active_toast", true);

        //If the device is rooted, show a dialog that closes the app
        if (AppUtils.isDeviceRooted()) {
            // On a rooted device the startup requests are never scheduled; the dialog's callback
            // finishes the activity whatever event it reports.
            AppUtils.showPositiveAlertDialog(activityContext, getString(R.string.rooted_device_text), "", new EventSink() {
                @Override
                public void track(int id, EventType type, Object... data) {
                    finish();
                }
            });
            // Runs right after the dialog is shown, without waiting for the user's tap.
            AppUtils.clearAppData();
        } else {
            //Get Dynamic link and Start Activity Now
            handleDynamicLinkAndStart();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.checkLoginSession();
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending delayed load so it cannot send requests or look up views after the
        // activity is destroyed.
        startHandler.removeCallbacks(loadFeaturesRunnable);
        super.onDestroy();
    }
}
