/*
 * Hosts PackListFragment on a subscription screen and turns the chosen pack into a purchase or
 * renewal request. Once the fragment reports itself through fragmentCallback, the skip button and
 * header texts appear and the action button reads proceed. Tapping the action card sends a renewal
 * (request 66, PlanChangeCallback) when the stored subscriptionStatus is 1, 10 or 11, and
 * otherwise a new airtime subscription (request 65, PlanPurchaseCallback), each only after the
 * user confirms an alert. Skip leaves through AppUtils.finishOrOpenHome.
 */
package ua.alrarel.music.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import app.dialogs.AppUtils;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.ui.events.EventLogger;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.PackListFragment;
import ua.alrarel.music.models.request.SubscriptionRequestBean;
import ua.alrarel.music.widgets.Button.RobotoRegularButton;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SubscriptionActivity extends FragmentHostActivity {

    private ImageButton skipButton;
    private RobotoRegularButton actionButton;
    private RobotoBoldRegularTextView headText;
    private RobotoRegularTextView subHeadText;
    PackListFragment packListFragment;
    boolean isFromApp;
    HashMap<String, String> extraParams;
    private String langCode;
    /**
     * Acts only while the pack list is the current fragment, using the currentTag field from
     * FragmentHostActivity. subscriptionStatus is compared as text, so "1", "10" or "11" leads to
     * the renewal dialog and any other value to a new subscription.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PackListFragment.class.getName().equals(currentTag))
                if (AppPreferences.get(activityContext).get("subscriptionStatus", new String[0]).equals("1") || AppPreferences.get(activityContext).get("subscriptionStatus", new String[0]).equals("11") || AppPreferences.get(activityContext).get("subscriptionStatus", new String[0]).equals("10")) {
                    showRenewalDialog();
                } else {
                    showSubscriptionDialog();
                }
        }
    };
    private final View.OnClickListener skipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.finishOrOpenHome(isFromApp, 0, activityContext);
        }
    };
    /**
     * Passed to showFragment in initViews; when the logged id is PackListFragment's class name,
     * skip and headers become visible, the button gets the proceed label and its compound
     * drawables are cleared.
     */
    private final EventLogger fragmentCallback = new EventLogger() {
        @Override
        public void log(String id, Object... ob) {
            if (PackListFragment.class.getName().equals(id)) {
                skipButton.setVisibility(View.VISIBLE);
                showHeaderTexts();
                actionButton.setText(getString(R.string.proceed_btn_text));
                actionButton.setCompoundDrawables(null, null, null, null);
            }
        }
    };
    private final EventSink eventSink = new EventSink() {
        @Override
        public void track(int id, EventType type, Object... data) {
            if (type == EventType.PACK_LIST) {
                if (isFromApp) {
                    AppUtils.showToast(getString(R.string.no_pack_text));
                    onBackPressed();
                } else {
                    AppUtils.finishOrOpenHome(false, -1, getBaseContext());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        // Preset so packName holds the no-pack text until showSubscriptionDialog stores the chosen
        // pack's name.
        AppPreferences.get(activityContext).put("packName", getString(R.string.no_pack_text));
        // Defaults to false when the launching intent lacks the extra; it is later passed to
        // AppUtils.finishOrOpenHome by the skip button.
        isFromApp = getIntent().getBooleanExtra("isFromApp", false);
        initViews();
    }

    /**
     * Public so code outside this class can set the sub heading; subHeadText is assigned in
     * initViews, so onCreate must have run first.
     */
    public void setSubHeadText(String pack) {
        subHeadText.setText(pack);
    }

    /**
     * Does nothing unless the fragment exists and a pack is selected.
     */
    private void showSubscriptionDialog() {
        if (packListFragment != null && packListFragment.getSelectedPack() != null) {
            AppPreferences.get(activityContext).put("packName", packListFragment.getSelectedPack().getPack_name());
            // When the stored langCode is missing or blank it is derived from langId: "1" gives
            // "en" and any other id gives "uk". The result stays in the field, which
            // showRenewalDialog also sends.
            langCode = AppPreferences.get(AppController.getInstance()).get("langCode", "");

            if (langCode == null || langCode.trim().isEmpty()) {
                if (AppPreferences.get(AppController.getInstance()).get("langId", new String[0]).equals("1")) {
                    langCode = "en";
                } else
                    langCode = "uk";
            }
            AppUtils.showAlertDialog(activityContext, getString(R.string.subscription_message), new EventSink() {
                @Override
                public void track(int id, EventType type, Object... data) {
                    switch (type) {
                        case ALERT_OK_CLICK:
                            // Only ALERT_OK_CLICK sends a request. userId and langId are parsed as
                            // ints, so both must be stored as integer strings; the pack selected
                            // at tap time is sent with fixed SUBSCRIPTION, AIRTIME and ON_NET
                            // values.
                            ApiClient.createService(activityContext, false, false, true).initAirtimePayment(65, new SubscriptionRequestBean(3, Integer.parseInt(AppPreferences.get(AppController.getInstance()).get("userId", new String[0])), false, packListFragment.getSelectedPack(), "SUBSCRIPTION", true, langCode, Integer.parseInt(AppPreferences.get(AppController.getInstance()).get("langId", new String[0])), "1", AppPreferences.get(AppController.getInstance()).get("msisdn", new String[0]), 1, "AIRTIME", "ON_NET", AppPreferences.get(AppController.getInstance()).get("appKey", new String[0]), AppPreferences.get(AppController.getInstance()).get("sessionId", new String[0]), "Subscription")).enqueue(new PlanPurchaseCallback(SubscriptionActivity.this));
                            break;
                    }
                }
            });
        }
    }

    private void showHeaderTexts() {
        headText.setVisibility(View.VISIBLE);
        subHeadText.setVisibility(View.VISIBLE);
    }

    /**
     * Same confirmation flow as showSubscriptionDialog, but it sends request 66 marked RENEWAL and
     * hands the reply to PlanChangeCallback.
     */
    private void showRenewalDialog() {
        AppUtils.showAlertDialog(activityContext, getString(R.string.subscription_message), new EventSink() {
            @Override
            public void track(int id, EventType type, Object... data) {
                switch (type) {
                    case ALERT_OK_CLICK:
                        ApiClient.createService(activityContext, false, false, true).updatePack(66, new SubscriptionRequestBean(3, Integer.parseInt(AppPreferences.get(AppController.getInstance()).get("userId", new String[0])), false, packListFragment.getSelectedPack(), "RENEWAL", true, langCode, Integer.parseInt(AppPreferences.get(AppController.getInstance()).get("langId", new String[0])), "1", AppPreferences.get(AppController.getInstance()).get("msisdn", new String[0]), 1, "AIRTIME", "ON_NET", AppPreferences.get(AppController.getInstance()).get("appKey", new String[0]), AppPreferences.get(AppController.getInstance()).get("sessionId", new String[0]), "Renewal")).enqueue(new PlanChangeCallback(SubscriptionActivity.this));
                        break;
                }
            }
        });
    }

    /**
     * Maps the selected pack's packType in two steps, first to an index and then to a label: "1"
     * gives Daily, "2" Flexible, "3" AddOn, and any other value an empty string. A pack must be
     * selected.
     */
    final String getPackTypeLabel() {
        String packType = packListFragment.getSelectedPack().getPackType();
        int typeIndex;
        switch (packType) {
            case "1":
                typeIndex = 0;
                break;
            case "2":
                typeIndex = 1;
                break;
            case "3":
                typeIndex = 2;
                break;
            default:
                typeIndex = -1;
                break;
        }

        switch (typeIndex) {
            case 0:
                return "Daily";
            case 1:
                return "Flexible";
            case 2:
                return "AddOn";
            default:
                return "";
        }
    }

    /**
     * The fragment is shown under its class name, the same tag that actionClickListener and
     * fragmentCallback compare against.
     */
    private void initViews() {
        CardView actionCard = (CardView) findViewById(R.id.action_card);
        actionButton = (RobotoRegularButton) findViewById(R.id.action_btn);
        skipButton = (ImageButton) findViewById(R.id.skip_btn);
        headText = (RobotoBoldRegularTextView) findViewById(R.id.head_text);
        subHeadText = (RobotoRegularTextView) findViewById(R.id.sub_head_text);
        packListFragment = new PackListFragment();
        showFragment(packListFragment.getClass().getName(), packListFragment, false, true, fragmentCallback);
        actionCard.setOnClickListener(actionClickListener);
        skipButton.setOnClickListener(skipClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after super.onDestroy so no stale tag stays in the inherited currentTag field.
        currentTag = null;

    }
}
