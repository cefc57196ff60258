/*
 * Handles the response to a plan change made from SubscriptionActivity. checkHeaderTag shows the
 * server's response message in an error dialog, and onSuccess shows the payment completion dialog,
 * whose button finishes the screen or opens home depending on activity.isFromApp. onSuccess then
 * logs a "plan_changed" analytics event with the selected pack's id, name and type label, and it
 * replaces activity.extraParams with a new map to do so.
 */
package ua.alrarel.music.activities;

import retrofit2.Response;

import app.analytics.AnalyticsManager;
import app.network.ApiCallback;
import app.dialogs.AppUtils;

import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.models.AirtimeRespBean;

class PlanChangeCallback extends ApiCallback<AirtimeRespBean>
{
    final SubscriptionActivity activity;

    PlanChangeCallback(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void checkHeaderTag(Response<AirtimeRespBean> response)
    {
        super.checkHeaderTag(response);
        AppUtils.showPositiveAlertDialog(activity, activity.getString(R.string.error_occured),
                response.body().getRespMsg(), (dialog, which, options) -> {
                });
    }

    @Override
    public void onSuccess(Response<AirtimeRespBean> response)
    {
        super.onSuccess(response);
        AppUtils.showPositiveAlertDialog(activity.activityContext, activity.getString(R.string.payment_completion_message),
                "", (dialog, which, options) -> AppUtils.finishOrOpenHome(activity.isFromApp, -1, activity.activityContext));
        activity.extraParams = new HashMap<>();
        // The pack list fragment must still have a selected pack when the response arrives, since
        // its id and name are read here.
        activity.extraParams.put("plan_id", activity.packListFragment.getSelectedPack().getPack_id());
        activity.extraParams.put("plan_name", activity.packListFragment.getSelectedPack().getPack_name());
        activity.extraParams.put("plan_type", activity.getPackTypeLabel());
        AnalyticsManager.getInstance().logEvent("plan_changed", activity.extraParams);
    }
}
