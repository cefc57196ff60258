/*
 * Shows the user's subscription dates and status and switches between the subscribe and
 * unsubscribe controls. Building the view calls loadSubscriptionStatus. That method fetches the
 * profile, saves it, and then reads every shown value back from preferences rather than from the
 * reply. The launcher registered in onCreate opens the subscription screen, and an OK result from
 * it runs the fetch again. One status code decides both the status line and which group of buttons
 * is visible.
 */
package ua.alrarel.music.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import retrofit2.Response;

import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ProfileQueryBean;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SettingSubscriptionFragment extends BaseFragment {

    /**
     * Filled by loadSubscriptionStatus; they stay unset until bindViews has looked them up.
     */
    private RobotoRegularTextView activationDateHead, validityHead, statusHead, postSubsInfo, unsubsInfo;
    /**
     * Kept so that updateSubscriptionButtons can still find the button groups when the fetch
     * replies later.
     */
    private View view;
    /**
     * Dates are shown as yyyy-MM-dd, or as " - " when no date is stored.
     */
    private String subDate, expiryDate;
    /**
     * Registered in onCreate, since registerForActivityResult must be called before the fragment
     * is started.
     */
    private ActivityResultLauncher<Intent> subsIntentLauncher;
    /**
     * A field initializer, so it already exists when onCreate passes it to the registration; any
     * result other than RESULT_OK, such as a cancel, leaves the page unchanged.
     */
    ActivityResultCallback<ActivityResult> callback = new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                System.out.println("SUBSCRIPTION_REQUEST completed");
                loadSubscriptionStatus();
            }
        }
    };

    /**
     * The page is redrawn only on success; the texts and buttons are all refreshed from
     * preferences inside that callback.
     */
    private void loadSubscriptionStatus() {
        AppUtils.fetchUserProfile(new ApiCallback<ProfileQueryBean>() {
            @Override
            public void onSuccess(Response<ProfileQueryBean> response) {
                super.onSuccess(response);
                // Every value below is read from preferences after this save, not from the reply
                // body.
                AppUtils.saveUserProfile(response.body().getUserData());
                // A page left before the reply has no views to fill.
                if (!isAdded()) {
                    return;
                }
                postSubsInfo.setText(AppPreferences.from(AppController.getInstance()).getString("already_active_pack_description", ""));
                unsubsInfo.setText(getString(R.string.disable_service_text, AppPreferences.from(AppController.getInstance()).getString("unsub_code")));
                // A missing or empty stored date shows " - "; otherwise the time part of the
                // timestamp is dropped and only year-month-day is kept.
                if (AppPreferences.from(getBaseActivity()).getString("subscriptionDate") == null ||
                        AppPreferences.from(getBaseActivity()).getString("subscriptionDate").isEmpty()) {
                    subDate = " - ";
                } else {
                    subDate = AppUtils.convertDateFormat(AppPreferences.from(getBaseActivity()).getString("subscriptionDate"),
                            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                }
                if (AppPreferences.from(getBaseActivity()).getString("access_to_date") == null ||
                        AppPreferences.from(getBaseActivity()).getString("access_to_date").isEmpty()) {
                    expiryDate = " - ";
                } else {
                    expiryDate = AppUtils.convertDateFormat(AppPreferences.from(getBaseActivity()).getString("access_to_date"),
                            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
                }
                activationDateHead.setText(getString(R.string.subscription_date_head, subDate));
                validityHead.setText(getString(R.string.access_date_head, expiryDate));
                String resultHead = "";
                // Codes 1 and 11 show the active text, 9 trial, 10 awaiting payment, 5 inactive
                // and 4 in process; any other code leaves statusHead as it was.
                switch (AppPreferences.from(getBaseActivity()).getString("subscriptionStatus")) {
                    case "1":
                    case "11":
                        resultHead = getString(R.string.active_text);
                        statusHead.setText(getString(R.string.status_head, resultHead));
                        break;
                    case "9":
                        resultHead = getString(R.string.trial_mode_text);
                        statusHead.setText(getString(R.string.status_head, resultHead));
                        break;
                    case "10":
                        // For code 10 the payment text inside the status line becomes a red
                        // tappable link.
                        String payText = getString(R.string.payment_awaiting_text);
                        String finalText = getString(R.string.status_head, payText);
                        SpannableString ss = new SpannableString(getString(R.string.status_head, payText));

                        // The span runs from where the payment text begins to the end of the whole
                        // string, so anything after it in status_head is covered too.
                        int startIndexOfLink = finalText.indexOf(getString(R.string.payment_awaiting_text));
                        int endIndexOfLink = finalText.length();

                        // A tap opens the stored payment_redirection address in another app
                        // through ACTION_VIEW.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View textView) {
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(AppPreferences.from(AppController.getInstance()).getString("payment_redirection")));
                                startActivity(i);
                            }
                        };
                        ss.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Without LinkMovementMethod the ClickableSpan would not receive taps.
                        statusHead.setMovementMethod(LinkMovementMethod.getInstance());
                        ss.setSpan(new ForegroundColorSpan(Color.RED), startIndexOfLink, endIndexOfLink,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        statusHead.setText(ss);
                        break;
                    case "5":
                        resultHead = getString(R.string.inactive_text);
                        statusHead.setText((getString(R.string.status_head, resultHead)));
                        break;
                    case "4":
                        resultHead = getString(R.string.in_process_text);
                        statusHead.setText((getString(R.string.status_head, resultHead)));
                        break;
                }
                updateSubscriptionButtons();
            }
        }, getBaseActivity(), true);
    }

    /**
     * Codes 1, 11 and 10 show the unsubscribe group and hide the subscribe one; every other code,
     * trial code 9 included, does the opposite.
     */
    private void updateSubscriptionButtons() {

        if (AppPreferences.from(getBaseActivity()).getString("subscriptionStatus").equals("1")
                || AppPreferences.from(getBaseActivity()).getString("subscriptionStatus").equals("11")
                || AppPreferences.from(getBaseActivity()).getString("subscriptionStatus").equals("10")) {
            view.findViewById(R.id.un_subscription_relative).setVisibility(View.VISIBLE);
            view.findViewById(R.id.subscription_relative).setVisibility(View.GONE);
        } else if (AppPreferences.from(getBaseActivity()).getString("subscriptionStatus").equals("9")) {
            int trialDays = AppPreferences.from(getBaseActivity()).getInt("trial_time");
            view.findViewById(R.id.un_subscription_relative).setVisibility(View.GONE);
            view.findViewById(R.id.subscription_relative).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.un_subscription_relative).setVisibility(View.GONE);
            view.findViewById(R.id.subscription_relative).setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(final View view) {
        String subscriptionStatus = AppPreferences.from(AppController.getInstance()).getString("subscriptionStatus");
        // The text views are looked up before loadSubscriptionStatus runs, because its reply
        // writes to them.
        activationDateHead = view.findViewById(R.id.activation_date_head);
        validityHead = view.findViewById(R.id.validity_head);
        statusHead = view.findViewById(R.id.status_head);
        postSubsInfo = view.findViewById(R.id.post_subs_info);
        unsubsInfo = view.findViewById(R.id.unsubs_info);

        // Both buttons open the same subscription screen, whose result reloads this page.
        view.findViewById(R.id.subscribe_btn).setOnClickListener(v -> subsIntentLauncher.launch(AppUtils.createSubscriptionIntent(getBaseActivity(), true)));

        view.findViewById(R.id.change_sub_btn).setOnClickListener(v -> subsIntentLauncher.launch(AppUtils.createSubscriptionIntent(getBaseActivity(), true)));

        // A fresh fetch starts each time the view is built.
        loadSubscriptionStatus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        // Stored in the field so that later callbacks can reach the button groups.
        view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_subscription, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subsIntentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }
}
