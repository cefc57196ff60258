/*
 * Shows the subscription packs in a vertical RecyclerView and reports the chosen pack to the host
 * activity. initViews either reuses packs already held in packListBean or fetches the user
 * profile, saves it and shows the packs it carries. The adapter sends selection events back to
 * mListItemButtonsClickListener. That listener stores the selected pack, scrolls to it and passes
 * the pack name to SubscriptionActivity's sub header. For pack type "3" it also shows the stored
 * tariff plan, one "|"-separated part per line. getSelectedPack returns the last pack chosen, or
 * null before any selection.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import app.ui.adapter.PackAdapter2;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.SubscriptionActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.PackBean;
import ua.alrarel.music.models.PackListBean;
import ua.alrarel.music.models.ProfileQueryBean;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 * Display Pack list + Tariff plan list
 */
public class PackListFragment extends BaseFragment {
    private RecyclerView packList;
    /**
     * Holds the packs behind the list; filled from the profile response when nothing was cached.
     */
    private PackListBean packListBean;
    /**
     * Null until the first PACK_SELECTED event arrives.
     */
    private PackBean selectedPack;
    private RobotoRegularTextView tariffSubPlan;

    // Callback to activity for update title etc for sub header
    private EventSink mListItemButtonsClickListener = new EventSink() {
        @Override
        public void track(int pos, EventType eventType, Object... vars) {
            // pos indexes packListBean.getPacks(), the list handed to the adapter, and vars[0]
            // must be the pack name as a String.
            if (eventType == EventType.PACK_SELECTED) {
                selectedPack = packListBean.getPacks().get(pos);
                packList.scrollToPosition(pos);
                updateActivityTitle((String) vars[0]);

                // Only pack type "3" shows the tariff text; every other type hides the view again,
                // so switching packs never leaves stale text.
                if (selectedPack.getPackType().equals("3")) {
                    tariffSubPlan.setVisibility(View.VISIBLE);

                    String tariffPlan = AppPreferences.getInstance(AppController.getInstance()).getString("tariff_plan", new String[0]);

                    StringBuilder stringBuilder = new StringBuilder();

                    // The pipe is escaped because split takes a regex. For example "A|B" becomes
                    // "A", line separator, "B", line separator, so the text ends with a separator.
                    for (String str : tariffPlan.split("\\|")) {
                        stringBuilder.append(str).append(System.getProperty("line.separator"));
                    }
                    tariffSubPlan.setText(stringBuilder.toString());
                } else {
                    tariffSubPlan.setVisibility(View.GONE);
                }
            }
        }
    };
    private boolean isCurrencyPlacementLeft = false;

    /**
     * Display list of pack
     * @param packListBean
     */
    private void showPacks(PackListBean packListBean, String currencyPlacement) {

        for (int i = 0; i < packListBean.getPacks().size(); i++) {
            if (packListBean.getPacks().get(i).getHas_voucher_pack() != null &&
                    !packListBean.getPacks().get(i).getHas_voucher_pack().trim().isEmpty() &&
                    packListBean.getPacks().get(i).getHas_voucher_pack().trim().equals("1")) {

                break;
            }

        }

        isCurrencyPlacementLeft = currencyPlacement != null && currencyPlacement.trim().equals("0") ? true : false;
        LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // Positions reported by this adapter are used directly as indexes into
        // packListBean.getPacks() in the listener.
        PackAdapter2 adapter = new PackAdapter2(getBaseActivity(), packListBean.getPacks(), mListItemButtonsClickListener);
        packList.setLayoutManager(llm);
        packList.setAdapter(adapter);
        // Clears the sub header until a pack is selected.
        updateActivityTitle("");
    }

    private void updateActivityTitle(String selectedPackName) {
        // Only a SubscriptionActivity host has a sub header; with any other host the name is
        // dropped.
        if (getBaseActivity() instanceof SubscriptionActivity) {
            SubscriptionActivity subscriptionActivity = (SubscriptionActivity) getBaseActivity();
            subscriptionActivity.setSubHeadText(selectedPackName);
        }
    }

    private void initViews(View rootView) {
        packList = (RecyclerView) rootView.findViewById(R.id.pack_list);
        tariffSubPlan = (RobotoRegularTextView) rootView.findViewById(R.id.tariff_sub_text);
        // Content loaded from Profile API
        if (packListBean == null || packListBean.getPacks() == null || packListBean.getPacks().isEmpty()) {
            // The bean is created before the request returns. A later initViews on this
            // instance takes the cached branch only once the bean holds packs.
            packListBean = new PackListBean();
            AppUtils.fetchUserProfile(new ApiCallback<ProfileQueryBean>() {
                @Override
                public void onSuccess(Response<ProfileQueryBean> response) {
                    super.onSuccess(response);
                    // The profile is saved before the pack list is checked, so it is stored even
                    // when there are no packs to show.
                    AppUtils.saveUserProfile(response.body().getUserData());

                    // With a null or empty pack list showPacks is never called and the
                    // RecyclerView keeps no adapter.
                    if (response.body().getPackList() != null && !response.body().getPackList().isEmpty()) {
                        packListBean.setPacks(response.body().getPackList());
                        showPacks(packListBean, null);
                    } else {
                        mListItemButtonsClickListener.track(0, EventType.PACK_LIST);
                    }

                }
            }, getBaseActivity(), true);

        } else showPacks(packListBean, "0");
    }

    // Get currently selected Pack
    public PackBean getSelectedPack() {
        return selectedPack;
    }

    /**
     * Callback to create view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_subs_pack_list, container, false);
        // The transparent background lets the host activity's background show behind the list.
        v.setBackgroundColor(AppUtils.getColorCompat(getBaseActivity(), R.color.transparent));
        initViews(v);
        return v;
    }


}
