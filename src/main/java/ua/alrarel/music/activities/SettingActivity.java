/*
 * Builds the settings menu and routes each tapped item to a screen or an action. populateOptions
 * fills the options list in display order, hands it and optionClickListener to a list fragment,
 * and shows that fragment. A tap looks up the item by position in the same list and branches on
 * its action type: 2 opens a web view fragment on the item's URL, 3 picks an in-app fragment or
 * the theme activity by action id, and 1 asks for logout confirmation. selectedTitle is set on
 * each tap and read by fragmentListener to title the toolbar, which falls back to the settings
 * title when the list fragment reports back.
 */
package ua.alrarel.music.activities;

import android.content.Intent;
import android.os.Bundle;

import app.ui.events.EventLogger;
import app.ui.events.EventSink;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.fragments.BaseFragment;
import ua.alrarel.music.fragments.SettingCacheFragment;
import ua.alrarel.music.fragments.SettingLanguageFragment;
import ua.alrarel.music.fragments.SettingListFragment;
import ua.alrarel.music.fragments.SettingNotificationFragment;
import ua.alrarel.music.fragments.SettingReportFragment;
import ua.alrarel.music.fragments.SettingSubscriptionFragment;
import ua.alrarel.music.fragments.SettingWebViewFragment;
import ua.alrarel.music.models.SettingOptionBean;

public class SettingActivity extends FragmentHostActivity {
    /**
     * Menu items in display order. Positions reported by the list fragment index straight into
     * this list, so it must stay the same list that was passed to the fragment.
     */
    private ArrayList<SettingOptionBean> options = new ArrayList<>(9);
    private String selectedTitle;

    /**
     * Runs when a hosted fragment reports its tag. selectedTitle is reset only for the list
     * fragment, so child screens keep the title stored by the last tap.
     */
    private EventLogger fragmentListener = new EventLogger() {
        @Override
        public void log(String tag, Object... data) {
            if (SettingListFragment.class.getName().equals(tag)) {
                selectedTitle = getString(R.string.settings_text);
            }

            setupToolbar(false, true, selectedTitle);
        }
    };

    private EventSink optionClickListener = (pos, type, args) ->{
        // The title is stored before branching so the screen opened next can title the toolbar
        // when it reports back.
        selectedTitle = options.get(pos).getMenuTitle();
        switch (options.get(pos).getActionType()) {
            case 2: // Open URL
                BaseFragment webViewFragment = new SettingWebViewFragment();
                Bundle bundle = new Bundle();
                // The item's URL goes through AppUtils.appendThemeParam before the web view
                // fragment receives it under the webViewUrl key.
                bundle.putString("webViewUrl", AppUtils.appendThemeParam(options.get(pos).getUrl()));
                System.out.println("THEME URL " + bundle.getString("webViewUrl"));
                webViewFragment.setArguments(bundle);
                showFragment(SettingWebViewFragment.class.getName(), webViewFragment, true, true, fragmentListener);
                break;

            case 3: // In-app action
                // Action ids with no case here do nothing.
                switch (options.get(pos).getActionId()) {
                    case 1: // Push Notification
                        SettingNotificationFragment settingNotificationFragment = new SettingNotificationFragment();
                        showFragment(SettingNotificationFragment.class.getName(), settingNotificationFragment, true, true, fragmentListener);
                        break;

                    case 2: // Language
                        SettingLanguageFragment languageFragment = new SettingLanguageFragment();
                        showFragment(SettingLanguageFragment.class.getName(), languageFragment, true, true, fragmentListener);
                        break;

                    case 3: // Cache
                        SettingCacheFragment cacheFragment = new SettingCacheFragment();
                        showFragment(SettingCacheFragment.class.getName(), cacheFragment, true, true, fragmentListener);
                        break;

                    case 4: // Subscription Management
                        SettingSubscriptionFragment subscriptionFragment = new SettingSubscriptionFragment();
                        showFragment(SettingSubscriptionFragment.class.getName(), subscriptionFragment, true, true, fragmentListener);
                        break;

                    case 5: // Report a Problem
                        SettingReportFragment reportFragment = new SettingReportFragment();
                        showFragment(SettingReportFragment.class.getName(), reportFragment, true, true, fragmentListener);
                        break;

                    case 6: // Theme
                        // The theme screen is started as a separate activity with a slide-in
                        // transition, not as a fragment in this host.
                        Intent intent = new Intent(activityContext, SettingThemeActivity.class);
                        intent.putExtra("theme", options.get(2).getMenuTitle());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        break;
                }
                break;

            case 1: // Logout confirmation
                // Only OK logs the user out; any other result closes the alert with no effect.
                AppUtils.showAlertDialog(activityContext, getString(R.string.logout_msg_text), (resultPosition, resultType, params) -> {
                    switch (resultType) {
                        case ALERT_OK_CLICK:
                            AppUtils.logoutUser(activityContext);
                            break;
                    }
                });
                break;
        }
    };

    private void populateOptions() {
        options.add(new SettingOptionBean(getString(R.string.notification_text), R.drawable.ic_push_notification, 3, "", 1));
        options.add(new SettingOptionBean(getString(R.string.language_title_text), R.drawable.ic_language, 3, "", 2));
        // The theme item is added only when the stored theme_enable value is non-zero, which
        // shifts the position of every later item by one.
        if (AppPreferences.getInstance(AppController.getInstance()).getInt("theme_enable") != 0){
            options.add(new SettingOptionBean(getString(R.string.settings_theme), R.drawable.ic_theme, 3, "", 6));
        }
        options.add(new SettingOptionBean(getString(R.string.cache_title_text), R.drawable.ic_cache_icon, 3, "", 3));
        options.add(new SettingOptionBean(getString(R.string.submanagement_title_text), R.drawable.ic_subscription, 3, "", 4));
        options.add(new SettingOptionBean(getString(R.string.report_title_text), R.drawable.ic_report_problem, 3, "", 5));
        // Web items take their URL from preferences and use action type 2; their action id is
        // never read.
        options.add(new SettingOptionBean(getString(R.string.help_title_text), R.drawable.ic_help, 2, AppPreferences.getInstance(activityContext).getString("help_url"), 1));
        options.add(new SettingOptionBean(getString(R.string.policies_title_text), R.drawable.ic_privacy_policy, 2, AppPreferences.getInstance(activityContext).getString("tnc_url"), 1));
        options.add(new SettingOptionBean(getString(R.string.about_title_text), R.drawable.ic_about_us, 2, AppPreferences.getInstance(activityContext).getString("about_url"), 1));
        options.add(new SettingOptionBean(getString(R.string.logout_text), R.drawable.ic_logout,1, "", 1));

        SettingListFragment settingListFragment = new SettingListFragment();
        settingListFragment.setClickListener(optionClickListener);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("settingOptions", options);
        settingListFragment.setArguments(bundle);

        // The root list is shown with the third argument false, while the child screens opened
        // from it pass true.
        showFragment(SettingListFragment.class.getName(), settingListFragment, false, true, fragmentListener);

    }

    @Override
    public void onBackPressed() {
        // The result code reports whether theme_update is set; a missing preference defaults to
        // true and so gives RESULT_OK.
        setResult(AppPreferences.getInstance(AppController.getInstance()).getBoolean("theme_update", true) ? RESULT_OK : RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        AppPreferences.getInstance(AppController.getInstance()).getString("subscriptionStatus");

        populateOptions();
    }
}
