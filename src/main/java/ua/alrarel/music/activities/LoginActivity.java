/*
 * Runs a two-step phone login: the user enters a nine-digit number, the server checks it, an OTP
 * is requested and shown in an OTP fragment, and the entered code is then validated. One
 * action-card click listener switches on currentTag, the class name of the visible fragment, to
 * decide which step to run. Most follow-up requests share apiCallback, which dispatches on the
 * request's header_tag header. OTP generation swaps in the OTP fragment, OTP validation stores the
 * session and asks for the user profile, the profile response saves it and opens the next
 * activity, and the feature-list response writes server configuration into AppPreferences.
 * fragmentCallback reacts whenever a fragment is shown by animating the heading texts and
 * attaching the keyboard-done listener to that fragment's input.
 */
package ua.alrarel.music.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import app.analytics.AnalyticsManager;
import app.dialogs.AppUtils;
import app.dialogs.FeatureFlags;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.ui.events.EventLogger;
import app.ui.events.ToggleListener;

import java.util.List;
import java.util.Locale;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.LoginFragment;
import ua.alrarel.music.fragments.OTPFragment;
import ua.alrarel.music.models.FeatureBean;
import ua.alrarel.music.models.LanguageBean;
import ua.alrarel.music.models.NotificationBean;
import ua.alrarel.music.models.OTPGenerateBean;
import ua.alrarel.music.models.OTPValidateBean;
import ua.alrarel.music.models.OnNetCheckBean;
import ua.alrarel.music.models.OperatorCheckBean;
import ua.alrarel.music.models.ProfileQueryBean;
import ua.alrarel.music.models.ReportBean;
import ua.alrarel.music.models.UserProfileBean;
import ua.alrarel.music.widgets.ActivityHelper;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * currentTag, activityContext and showFragment come from FragmentHostActivity and are used
 * throughout this class without being declared here.
 */
public class LoginActivity extends FragmentHostActivity implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Created in initViews, so it exists from onCreate onward.
     */
    private LoginFragment loginFragment;
    /**
     * Stays null until an OTP generation response (tag 2) arrives, which is why the OTP paths
     * check it for null before use.
     */
    private OTPFragment otpFragment;
    private CardView actionCard;
    /**
     * Both heading views have their text replaced through animateTextChange whenever
     * fragmentCallback reports a fragment change.
     */
    private RobotoBoldRegularTextView headText;
    private RobotoRegularTextView subHeadText;

    /**
     * msisdn holds the digits exactly as typed, without the "+380" prefix that requestOtp adds;
     * accessToken comes from the tag 2 response and is sent back with validateOtp.
     */
    private String msisdn, accessToken;

    /**
     * One listener serves both steps, and it is removed and reattached by apiCallback to control
     * whether the card reacts to taps.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The case labels are fully qualified fragment class names, which match the tags
            // passed to showFragment in initViews and in the tag 2 branch.
            switch (currentTag){
                case "ua.alrarel.music.fragments.LoginFragment":
                    msisdn = loginFragment.getMobileEdit().getText().toString();
                    // Exactly nine characters after trimming are required, so "123456789" passes
                    // while "12345678" or "1234567890" shows the error.
                    if (!msisdn.trim().isEmpty() && msisdn.trim().length() == 9){
                        // This rejects numbers that are mostly leading zeros: "012345678" parses
                        // to 12345678 and passes, but "000123456" parses to 123456, which is not
                        // above 9999999, and shows the error.
                        if (Long.parseLong(msisdn.trim()) > 9999999){
                            // This operator check uses its own callback rather than apiCallback,
                            // so its response never reaches the header_tag dispatch below.
                            retrofit2.Call call = ApiClient.createService(activityContext, false, false, true)
                                    .checkLoginValidity(64, "1",
                                            AppPreferences.getInstance(activityContext).getString("appKey"),
                                            AppPreferences.getInstance(activityContext).getString("langId", "1"), "1",
                                            "", "+380", msisdn, "");
                            call.enqueue(new ApiCallback<OnNetCheckBean>(){
                                @Override
                                public void onSuccess(retrofit2.Response<OnNetCheckBean> response) {
                                    super.onSuccess(response);
                                    // Only a true toggle, which processOperatorChecks gives for
                                    // result code 1000, leads on to OTP generation.
                                    processOperatorChecks(loginFragment.getMobileEdit(), response.body(), new ToggleListener() {
                                        @Override
                                        public void onToggle(boolean on) {
                                            if (on){
                                                requestOtp();
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            loginFragment.getMobileEdit().setError(getString(R.string.invalid_mobile_error));
                        }

                    } else {
                        loginFragment.getMobileEdit().setError(getString(R.string.invalid_mobile_error));
                    }
                    break;
                case "ua.alrarel.music.fragments.OTPFragment":
                    // The OTP branch can run only after tag 2 has created otpFragment; before
                    // that, a tap here does nothing.
                    if (otpFragment != null && otpFragment.getOtpEdit() != null){
                        String otp = otpFragment.getOtpEdit().getText().toString();
                        // The required length is the otpLength the tag 2 branch put into the
                        // fragment's arguments; with otp_length "4", only a four-character code
                        // after trimming is sent.
                        if (!otp.trim().isEmpty() && otp.trim().length() == otpFragment.getOtpLength()){
                            // Sends the accessToken and msisdn stored by the tag 2 branch, with
                            // the OTP encrypted by AppUtils.encryptAes; the leading 3 matches the
                            // tag that apiCallback treats as OTP validation.
                            retrofit2.Call call = ApiClient.createService(activityContext, false, false, true)
                                    .validateOtp(3, accessToken,
                                            "otp_validate",
                                            AppPreferences.getInstance(activityContext).getString("appKey"),
                                            AppPreferences.getInstance(activityContext).getString("userId"), "1",
                                            AppPreferences.getInstance(activityContext).getString("msisdn"),
                                            "+380",AppUtils.encryptAes(otp), "0", "1", AppPreferences.getInstance(activityContext).getString("langId", "1"), "OTP_VALIDATE");
                            call.enqueue(apiCallback);
                        } else {
                            otpFragment.getOtpEdit().setError(getString(R.string.invalid_otp_error));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Sets the new text only when the fade-out ends, so the change is never visible mid-fade;
     * fade-in then starts from the updated text.
     */
    private void animateTextChange(final String newText, final TextView textView) {
        final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Empty stub
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setText(newText);
                textView.startAnimation(fadeIn);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // Empty stub
            }
        });
        textView.startAnimation(fadeOut);
    }

    /**
     * Hides the soft keyboard when the user presses Done on the phone or OTP field.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

            // Both getCurrentFocus and its window token must be non-null because
            // hideSoftInputFromWindow needs that token.
            if (actionId == EditorInfo.IME_ACTION_DONE && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {

                InputMethodManager imgr = (InputMethodManager) activityContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

            }

            // Returning false leaves the editor's default Done handling in place after the
            // keyboard is hidden.
            return false;
        }
    };

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        result.getErrorMessage();
    }

    /**
     * Shared by OTP generation, OTP validation, the feature-list request and the profile fetch;
     * each branch is picked by the request's header_tag, whose values 2, 3 and 9 match the first
     * argument at this class's calls.
     */
    private ApiCallback apiCallback = new ApiCallback(){
        @Override
        public void onFailure(retrofit2.Call call, Throwable t) {
            super.onFailure(call, t);
            // Reattaching the click listener after a failure lets the user retry, even if a later
            // success branch had removed it.
            actionCard.setOnClickListener(actionClickListener);
            // For a failed OTP validation the typed code is cleared and the countdown stopped.
            if (Integer.parseInt(call.request().header("header_tag")) == 3){
                otpFragment.getOtpEdit().setText("");
                if (otpFragment.getCountDownTimer() != null){
                    // onFinish runs before cancel so the fragment's end-of-countdown handling
                    // takes place immediately instead of waiting for the timer to expire.
                    otpFragment.getCountDownTimer().onFinish();
                    otpFragment.getCountDownTimer().cancel();
                }
            }
        }

        @Override
        public void checkHeaderTag(retrofit2.Response t) {
            super.checkHeaderTag(t);
            actionCard.setOnClickListener(actionClickListener);
            if (Integer.parseInt(t.raw().request().header("header_tag")) == 3){
                otpFragment.getOtpEdit().setText("");
                if (otpFragment.getCountDownTimer() != null){
                    otpFragment.getCountDownTimer().onFinish();
                    otpFragment.getCountDownTimer().cancel();
                }
            }
            if (Integer.parseInt(t.raw().request().header("header_tag")) == 2){
                OTPGenerateBean otpGenerateBean = (OTPGenerateBean) t.body();
                AppUtils.showPositiveAlertDialog(LoginActivity.this,
                        getString(R.string.error_occured),
                        otpGenerateBean.getRespMsg(),
                        (index, dialog, args) -> {
                        }
                );
            }

        }

        @Override
        public void onSuccess(retrofit2.Response t) {
            super.onSuccess(t);
            // Tags 3 and 55 break out to the shared tail after the switch, while tags 8, 2, 9 and
            // any other value return early.
            switch (Integer.parseInt(t.raw().request().header("header_tag"))){
                // OTP validation succeeded: the session, user and subscription fields from the
                // response are persisted before the profile is requested in the tail.
                case 3: {
                    OTPValidateBean otpValidateBean = (OTPValidateBean) t.body();
                    AppPreferences.getInstance(activityContext).put("isLoggedIn", true);
                    AppPreferences.getInstance(activityContext).put("sessionId", otpValidateBean.getSession_id());
                    AppPreferences.getInstance(activityContext).put("userId", otpValidateBean.getUser_id());
                    AppPreferences.getInstance(activityContext).put("langId", otpValidateBean.getUser_lang_id());
                    AppPreferences.getInstance(activityContext).put("freeSubscription", otpValidateBean.getUser_data().getHas_free_subs());
                    AppPreferences.getInstance(activityContext).put("subscriptionStatus", otpValidateBean.getSubscription_status());
                    AppPreferences.getInstance(activityContext).put("trial_time", otpValidateBean.getTrial_streaming_duration());
                    AppPreferences.getInstance(activityContext).put("trial_mode_status", otpValidateBean.getTrial_mode_status());
                    // If a different user logged in before, the local app data is cleared; for
                    // example prevUserId "42" and a new user_id "57" clears it, while a null
                    // prevUserId keeps it.
                    String is_user_authenticated = AppPreferences.getInstance(AppController.getInstance()).getString("prevUserId");
                    // Removing the click listener stops repeated taps from sending another
                    // validation while the profile request is running.
                    actionCard.setOnClickListener(null);
                    if (is_user_authenticated != null && !is_user_authenticated.trim().equals(otpValidateBean.getUser_id())){
                        AppUtils.clearAppData();
                    }
                    AnalyticsManager.getInstance().logEvent("auth_completed", null);
                    break;
                }
                // No request in this class uses tag 55, but its body is read as an OTPValidateBean
                // and persisted like the tag 3 branch when the number is verified.
                case 55: {
                    OTPValidateBean otpValidateBean = (OTPValidateBean) t.body();
                    // Either an unverified number or a pending forced_logged_out flag stops this
                    // response; the flag is reset in both cases, so after one ignored response the
                    // next verified one logs in.
                    if (!otpValidateBean.getIs_msisdn_verified().equals("1")
                            || AppPreferences.getInstance(AppController.getInstance()).getBoolean("forced_logged_out", false)){
                        AppPreferences.getInstance(AppController.getInstance()).put("forced_logged_out", false);
                        return;
                    }
                    AppPreferences.getInstance(activityContext).put("isLoggedIn", true);
                    AppPreferences.getInstance(AppController.getInstance()).put("forced_logged_out", false);
                    AppPreferences.getInstance(activityContext).put("sessionId", otpValidateBean.getSession_id());
                    AppPreferences.getInstance(activityContext).put("userId", otpValidateBean.getUser_id());
                    AppPreferences.getInstance(activityContext).put("freeSubscription", otpValidateBean.getUser_data().getHas_free_subs());
                    String is_user_authenticated = AppPreferences.getInstance(AppController.getInstance()).getString("prevUserId");
                    if (is_user_authenticated != null && !is_user_authenticated.trim().equals(otpValidateBean.getUser_id())){
                        AppUtils.clearAppData();
                    }
                    break;
                }
                // The profile response (a ProfileQueryBean) goes straight to saveUserProfile,
                // which navigates away, so the shared tail is skipped.
                case 8:
                    UserProfileBean userProfileBean = ((ProfileQueryBean)t.body()).getUserData();
                    saveUserProfile(userProfileBean);
                    return;
                // OTP generated: the returned msisdn and accessToken are kept for validation, and
                // the OTP fragment is built from the response fields.
                case 2:
                    OTPGenerateBean otpGenerateBean = (OTPGenerateBean) t.body();
                    AppPreferences.getInstance(activityContext).put("msisdn", otpGenerateBean.getMsisdn());
                    accessToken = otpGenerateBean.getAccessToken();
                    Bundle b = new Bundle();
                    b.putString("cli", otpGenerateBean.getCli());
                    // otp_length arrives as a string and is parsed here; it becomes the exact
                    // length the click listener requires.
                    b.putInt("otpLength", Integer.parseInt(otpGenerateBean.getOtp_length()));
                    b.putString("otpText", "<#> "+otpGenerateBean.getOtp_text());
                    b.putString("msisdn", msisdn);
                    b.putString("accessToken", accessToken);
                    otpFragment = new OTPFragment();
                    otpFragment.setArguments(b);
                    // Passing fragmentCallback makes the OTP headings animate in and the Done
                    // listener attach once the fragment is shown.
                    showFragment(otpFragment.getClass().getName(), otpFragment, true, true, fragmentCallback);
                    return;
                // Only the first entry of getFeatures is read, and each value is stored under its
                // own AppPreferences key for other screens to read.
                case 9:
                    FeatureBean featureBean = (FeatureBean) t.body();
                    AppPreferences.getInstance(activityContext).put("waitTime", Integer.parseInt(featureBean.
                            getFeatures().get(0).getWaitTime()));
                    AppPreferences.getInstance(activityContext).put("checkTime", Integer.parseInt(featureBean.
                            getFeatures().get(0).getCheckTime()));
                    AppPreferences.getInstance(activityContext).put("tnc_url", featureBean.
                            getFeatures().get(0).getTncUrl());
                    AppPreferences.getInstance(activityContext).put("help_url", featureBean.
                            getFeatures().get(0).getHelpUrl());
                    AppPreferences.getInstance(activityContext).put("about_url", featureBean.
                            getFeatures().get(0).getAboutUrl());
                    AppPreferences.getInstance(activityContext).put("sync_interval",
                            Long.parseLong(featureBean.
                                getFeatures().get(0).getSyncTime()));
                    AppPreferences.getInstance(activityContext).put("rbt_number", featureBean.
                            getFeatures().get(0).getRbtNumber());
                    AppPreferences.getInstance(activityContext).put("rbt_text", featureBean.
                            getFeatures().get(0).getRbtText());
                    AppPreferences.getInstance(activityContext).put("share_song_message_text", featureBean.
                            getFeatures().get(0).getShareSongMsg());
                    AppPreferences.getInstance(activityContext).put("share_video_message_text", featureBean.
                            getFeatures().get(0).getShareVideoMsg());
                    AppPreferences.getInstance(activityContext).put("share_album_message_text", featureBean.
                            getFeatures().get(0).getShareAlbumMsg());
                    AppPreferences.getInstance(activityContext).put("share_artist_message_text", featureBean.
                            getFeatures().get(0).getShareArtistMsg());
                    AppPreferences.getInstance(activityContext).put("share_playlist_message_text", featureBean.
                            getFeatures().get(0).getSharePlaylistMsg());
                    AppPreferences.getInstance(activityContext).put("share_message_text", featureBean.
                            getFeatures().get(0).getShareGenericMsg());
                    AppPreferences.getInstance(activityContext).put("share_category_message_text", featureBean.
                            getFeatures().get(0).getShareCategoryMsg());
                    AppPreferences.getInstance(activityContext).put("share_radio_message_text", featureBean.
                            getFeatures().get(0).getShareRadioMsg());
                    AppPreferences.getInstance(activityContext).put("share_agenda_message_text", featureBean.
                            getFeatures().get(0).getShareAgendaMsg());
                    AppPreferences.getInstance(activityContext).put("stream_duration_factor", featureBean.
                            getFeatures().get(0).getStreamDurationFactor());
                    AppPreferences.getInstance(activityContext).put("trial_mode_msg_active", featureBean.
                            getFeatures().get(0).getTrialModeMsgActive());
                    AppPreferences.getInstance(activityContext).put("trial_mode_msg_benefit", featureBean.
                            getFeatures().get(0).getTrialModeMsgBenefit());
                    AppPreferences.getInstance(activityContext).put("trial_mode_msg_banner", featureBean.
                            getFeatures().get(0).getTrialModeMsgBanner());
                    AppPreferences.getInstance(activityContext).put("trial_mode _msg_eligible", featureBean.
                            getFeatures().get(0).getTrialModeMsgEligible());
                    AppPreferences.getInstance(activityContext).put("search_limit", featureBean.
                            getFeatures().get(0).getSearchKeyLimit());
                    AppPreferences.getInstance(activityContext).put("total_trial_time", featureBean.
                            getFeatures().get(0).getTotalDurationTrialMode());
                    AppPreferences.getInstance(activityContext).put("show_agendas", featureBean.
                            getFeatures().get(0).getShowAgendas());
                    AppPreferences.getInstance(activityContext).put("tariff_plan", featureBean.
                            getFeatures().get(0).getApplicableTariffPlans());
                    AppPreferences.getInstance(activityContext).put("unsub_code", featureBean.
                            getFeatures().get(0).getUnsubCode());
                    AppPreferences.getInstance(activityContext).put("theme_enable", featureBean.
                            getFeatures().get(0).getEnableTheme());
                    // Video enabling is kept in the static FeatureFlags field rather than in
                    // preferences, so it lasts only for the current process.
                    FeatureFlags.enableVideo = featureBean.getFeatures().get(0).getEnableVideo();
                    AppPreferences.getInstance(activityContext).put("payment_redirection", featureBean.
                            getFeatures().get(0).getPaymentRedirectionUrl());
                    // Gson with a TypeToken writes each list as a JSON string so it can be stored
                    // as one preference and later parsed back into the same element type.
                    String data = new com.google.gson.Gson().toJson(featureBean.getReports(), new com.google.gson.reflect.TypeToken<List<ReportBean>>(){}.getType());
                    AppPreferences.getInstance(activityContext).put("report_reasons", data);
                    data = new com.google.gson.Gson().toJson(featureBean.getLanguages(), new com.google.gson.reflect.TypeToken<List<LanguageBean>>(){}.getType());
                    AppPreferences.getInstance(activityContext).put("lang_list", data);
                    // A language is picked only when none is stored yet; for example, with an
                    // empty langId and a device language "en", the first LanguageBean whose code
                    // is "en" supplies langId and langCode and sets the locale. With no match,
                    // langId stays empty.
                    String lang_id = AppPreferences.getInstance(activityContext).getString("langId", "");
                    if (lang_id == null || lang_id.trim().isEmpty()) {
                        String sysLang = Locale.getDefault().getLanguage();
                        outerloop:
                        for (LanguageBean bean : featureBean.getLanguages()) {
                            if (bean.getLang_code().equals(sysLang)){
                                AppPreferences.getInstance(activityContext).put("langId", bean.getLang_id());
                                AppPreferences.getInstance(activityContext).put("langCode", bean.getLang_code());
                                AppUtils.setLocale(activityContext, bean.getLang_code());
                                break outerloop;
                            }
                        }
                    }
                    // When theming is disabled (theme_enable 0), the server default theme
                    // overwrites any stored choice.
                    if (AppPreferences.getInstance(AppController.getInstance()).getInt("theme_enable") == 0){
                        AppPreferences.getInstance(activityContext).put("app_theme", featureBean.
                                getFeatures().get(0).getDefaultTheme());
                    }
                    // When no theme is stored at all, the default is saved and applied
                    // immediately.
                    if (AppPreferences.getInstance(AppController.getInstance()).getString("app_theme") == null){
                        AppPreferences.getInstance(activityContext).put("app_theme", featureBean.
                                getFeatures().get(0).getDefaultTheme());
                        AppUtils.applyTheme();
                    }
                    return;
                // Tags without a branch are ignored.
                default:
                    return;
            }
            // Reached only from tags 3 and 55, after the login data has been stored.
            AppPreferences.getInstance(activityContext).put("cacheMemory", AppUtils.getMaxCacheSize());

            // The profile is requested with this same callback, so its response comes back to the
            // ProfileQueryBean branch, which calls saveUserProfile.
            AppUtils.fetchUserProfile(apiCallback, activityContext, true);
            AppUtils.checkLoginSession();
        }
    };

    /**
     * Stores the profile, resets the sync timestamps, requests the feature list when a language id
     * is present, then opens either the home screen or a subscription screen and closes this
     * activity.
     */
    private void saveUserProfile(UserProfileBean userProfileBean) {
        Intent intent;
        AppUtils.saveUserProfile(userProfileBean);
        // Both sync times are reset to zero so that syncing starts from scratch for the newly
        // logged-in user; one is stored as a string and the other as a long.
        AppPreferences.getInstance(AppController.getInstance()).put("playlist_sync_time", "0");
        AppPreferences.getInstance(AppController.getInstance()).put("stream_sync_time", 0L);
        if (userProfileBean.getUser_lang_id() != null && !userProfileBean.getUser_lang_id().trim().isEmpty()){
            // The feature-list response is handled by apiCallback's tag 9 branch; the leading 9 is
            // that tag.
            retrofit2.Call call = ApiClient.createService(activityContext, false, false, true)
                    .fetchFeatureList(9, "app_feature_list",
                            AppPreferences.getInstance(activityContext).getString("appKey"),
                            AppPreferences.getInstance(activityContext).getString("userId"), "1",
                            AppPreferences.getInstance(activityContext).getString("sessionId"),
                            AppPreferences.getInstance(activityContext).getString("msisdn"),
                            AppPreferences.getInstance(activityContext).getString("userName"),
                            AppPreferences.getInstance(activityContext).getString("langId", AppUtils.getLanguageCode()));
            call.enqueue(apiCallback);
        }
        // Users whose stored status passes AppUtils.isSubscribedStatus, or whose status is "10",
        // go to HomeActivity; everyone else gets the subscription intent.
        if (AppUtils.isSubscribedStatus(AppPreferences.getInstance(activityContext).getString("subscriptionStatus"))
                ||
                AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus").equals("10")){
            intent = new Intent(activityContext, HomeActivity.class);
            // A pending notification with a non-empty action id is forwarded as extras so
            // HomeActivity can open its content; the action id must be numeric for parseInt.
            if (AppUtils.getNotification() != null && AppUtils.getNotification().getA_id() != null
                    && !AppUtils.getNotification().getA_id().trim().isEmpty()){
                intent.putExtra("isFromNotification", true);
                intent.putExtra("actionId", Integer.parseInt(AppUtils.getNotification().getA_id()));
                intent.putExtra("contentId", AppUtils.getNotification().getC_id());
                intent.putExtra("contentType", AppUtils.getNotification().getC_tp());
                intent.putExtra("artistId", AppUtils.getNotification().getAr_id());
            }
            // The pending notification is cleared so it is not forwarded a second time.
            AppUtils.setNotification((NotificationBean) null);
        } else {
            intent = AppUtils.createSubscriptionIntent(activityContext, false);
        }
        startActivity(intent);
        // Finishing removes the login screen from the back stack once the next screen starts.
        finish();
    }

    /**
     * The number is sent with "+380" prepended to the typed digits; the leading 2 is the tag that
     * apiCallback treats as OTP generation.
     */
    private void requestOtp() {
        retrofit2.Call call2 = ApiClient.createService(activityContext, false, false, true)
                .login(2, "otp_generate", AppPreferences.getInstance(activityContext).getString("appKey"),
                        AppPreferences.getInstance(activityContext).getString("userId"), "1","+380"+msisdn,
                        "+380", "1", AppPreferences.getInstance(activityContext).getString("langId", "1"), "OTP_GENERATE");
        call2.enqueue(apiCallback);
    }

    /**
     * Calls the listener once per returned parameter: code 1000 gives true and any other code
     * shows its message as a toast and gives false. For example, codes [1000, 1001] trigger one
     * OTP request and one toast, and an empty list does nothing.
     */
    private static void processOperatorChecks(EditText editText, OnNetCheckBean onNetCheckBean, ToggleListener toggleListener) {
        boolean check;
        OnNetCheckBean mBean = onNetCheckBean;
        for (OperatorCheckBean bean : mBean.getParameters()){

            switch (bean.getCode()){
                case 1000:
                    check = true;
                    break;
                default:
                    check = false;
                    AppUtils.showToast(bean.getMsg());
                    break;
            }

            toggleListener.onToggle(check);
        }

    }

    /**
     * The views must be looked up after setContentView, which onCreate calls first.
     */
    private void initViews() {
        actionCard  = (CardView) findViewById(R.id.action_card);
        headText    = (RobotoBoldRegularTextView) findViewById(R.id.head_text);
        subHeadText = (RobotoRegularTextView) findViewById(R.id.sub_head_text);

        loginFragment = new LoginFragment();
        // Showing the login fragment with fragmentCallback sets the login headings and, after the
        // delay, the Done listener on the phone field.
        showFragment(loginFragment.getClass().getName(), loginFragment, false, true, fragmentCallback);

        actionCard.setOnClickListener(actionClickListener);

    }

    /**
     * Created during field initialisation, so it posts to the looper of the thread that built the
     * activity.
     */
    private Handler handler = new Handler();
    /**
     * The keys are fragment class names, the same strings used as fragment tags, and the matching
     * branch updates the headings for that step.
     */
    private EventLogger fragmentCallback = new EventLogger() {
        @Override
        public void log(String key, Object... objects) {
            switch (key){

                case "ua.alrarel.music.fragments.LoginFragment":
                    animateTextChange(getString(R.string.login_head), headText);
                    animateTextChange(getString(R.string.login_sub_head), subHeadText);
                    // The 500 ms delay gives the fragment time to create its views; if the input
                    // is still null then, no Done listener is attached.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loginFragment != null){
                                if (loginFragment.getMobileEdit() != null){
                                    loginFragment.getMobileEdit().setOnEditorActionListener(editorActionListener);
                                }
                            }
                        }
                    }, 500);
                    break;

                case "ua.alrarel.music.fragments.OTPFragment":
                    animateTextChange(getString(R.string.otp_head), headText);
                    // The OTP subheading appends " +" and the msisdn stored by the tag 2 branch,
                    // which is the number returned by the server.
                    animateTextChange(getString(R.string.otp_sub_head) +" +"+
                            AppPreferences.getInstance(activityContext).getString("msisdn"), subHeadText);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (otpFragment != null){
                                if (otpFragment.getOtpEdit() != null){
                                    otpFragment.getOtpEdit().setOnEditorActionListener(editorActionListener);
                                }
                            }
                        }
                    }, 500);
                    break;
            }
        }
    };


    /**
     * Clearing currentTag makes the action-card listener match no case after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentTag = null;
    }

    /**
     * setContentView must run before initViews, because initViews finds the views by id and shows
     * the first fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Both flags are reset each time this screen is created, one before and one after the
        // views are set up.
        AppPreferences.getInstance(AppController.getInstance()).put("is_subscribe_user_profile", false);
        new ActivityHelper(this);
        initViews();
        AppPreferences.getInstance(AppController.getInstance()).put("is_pack_show", true);
    }
}
