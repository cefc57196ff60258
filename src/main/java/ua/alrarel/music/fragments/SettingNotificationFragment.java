package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import retrofit2.Response;

import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;

import ua.alrarel.music.R;
import ua.alrarel.music.models.BaseBean;

/**
 * Shows the push notification switch and reports each change to the server as the user makes it,
 * and again when the fragment resumes.
 */
public class SettingNotificationFragment extends BaseFragment {
    private Switch notificationSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreated = true;
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_setting_notification, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        notificationSwitch = view.findViewById(R.id.push_noification_switch);
        // The switch starts from the stored value; the listener, set after that, reports each toggle.
        notificationSwitch.setChecked(AppPreferences.get(getBaseActivity()).getBoolean("is_notification_enable"));
        notificationSwitch.setOnCheckedChangeListener((button, checked) -> sendSwitchState());
    }

    @Override
    public void onResume() {
        super.onResume();
        sendSwitchState();
    }

    private void sendSwitchState() {
        //send the switch state to the server when it differs from the stored one
        final boolean sentState = notificationSwitch.isChecked();
        if (notificationSwitch.isChecked() != AppPreferences.get(getBaseActivity()).getBoolean("is_notification_enable")) {
            ApiClient.createService(getBaseActivity(), false, false, false).updateNotificationStatus(40, "update_notification_status",
                    AppPreferences.get(getBaseActivity()).getString("appKey"),
                    AppPreferences.get(getBaseActivity()).getString("userId"),
                    "1",
                    AppPreferences.get(getBaseActivity()).getString("sessionId"),
                    AppPreferences.get(getBaseActivity()).getString("langId"),
                    notificationSwitch.isChecked() ? "1" : "0")
                    .enqueue(new ApiCallback<BaseBean>() {
                        @Override
                        public void onSuccess(Response<BaseBean> response) {
                            super.onSuccess(response);
                            // The preference changes only after a successful reply, so a failed
                            // request leaves the values different and is retried on the next
                            // resume.
                            AppPreferences.get(getBaseActivity()).putBoolean("is_notification_enable", sentState);
                        }
                    });
        }
    }


}
