/*
 * Handles a successful API reply for a report screen: after the base callback's own handling, it
 * shows the reply's message in a short toast and then backs out of the current screen through the
 * fragment's activity.
 */
package ua.alrarel.music.fragments;

import android.widget.Toast;

import retrofit2.Response;

import app.network.ApiCallback;

import ua.alrarel.music.models.BaseBean;

class SettingReportCallback extends ApiCallback<BaseBean> {
    final SettingReportFragment reportFragment;

    SettingReportCallback(SettingReportFragment reportFragment) {
        this.reportFragment = reportFragment;
    }

    @Override
    public void onSuccess(Response<BaseBean> response) {
        super.onSuccess(response);
        Toast.makeText(reportFragment.getBaseActivity(), response.body().getRespMsg(),
                Toast.LENGTH_SHORT).show();
        reportFragment.getBaseActivity().onBackPressed();
    }

}
