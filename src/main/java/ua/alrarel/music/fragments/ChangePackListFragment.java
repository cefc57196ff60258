/*
 * Shows the subscription packs in a vertical list and tracks which pack the user picked. bindViews
 * reuses the pack list, currency placement and current pack already held in fields. When no pack
 * list is held, it first requests the pack info from the server and saves the current pack id in
 * preferences. setupPackList wires a PackAdapter to the click sink and makes the first pack the
 * default choice. A PACK_SELECTED event replaces that choice, marks it in the adapter, scrolls to
 * it and reports to the fragment change listener.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import app.ui.adapter.PackAdapter;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.models.PackBean;
import ua.alrarel.music.models.PackDataListBean;
import ua.alrarel.music.models.PackListBean;
import ua.alrarel.music.widgets.ItemSpacingDecoration;

public class ChangePackListFragment extends BaseFragment {

    private PackListBean packListBean;
    private String currencyPlacement;
    private String currentPack;
    /**
     * The pack the user chose. It becomes the first pack once the list is built and changes on
     * each PACK_SELECTED event.
     */
    private PackBean selectedPack;

    private RecyclerView packList;
    private PackAdapter mPackListAdapter;

    private EventSink mListItemButtonsClickListener = new EventSink() {
        @Override
        public void track(int position, EventType eventType, final Object... params) {
            switch (eventType) {
                case PACK_SELECTED:
                    // position indexes the same pack list the adapter was given, so an adapter row
                    // maps straight to a pack.
                    selectedPack = packListBean.getPacks().get(position);
                    mPackListAdapter.setSelectedPackId(selectedPack.getPack_id());
                    // Rebinds all rows so each one reads the new selected id, including the row
                    // that was selected before.
                    mPackListAdapter.notifyDataSetChanged();
                    packList.scrollToPosition(position);
                    // Passes this class's name to the shared fragment change listener after each
                    // selection.
                    mFragmentChangeListenerInterface.log(ChangePackListFragment.class.getName());
                    break;
            }
        }
    };

    /**
     * Precondition: the pack list holds at least one pack, because the first one becomes the
     * default selection at the end.
     */
    private void setupPackList(PackListBean packListBean, String currencyPlacementStr, final String currentPackStr) {
        // a placement of "0" puts the currency on the left
        isCurrencyPlacementLeft = currencyPlacementStr != null && currencyPlacementStr.trim().equals("0");

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        // The adapter gets the RecyclerView itself along with the currency side and the current
        // pack id.
        mPackListAdapter = new PackAdapter(getBaseActivity(), packListBean.getPacks(), isCurrencyPlacementLeft, currentPackStr, mListItemButtonsClickListener, packList);

        packList.setLayoutManager(layoutManager);
        packList.setAdapter(mPackListAdapter);
        ItemSpacingDecoration spacingDecoration = new ItemSpacingDecoration(getBaseActivity());
        packList.addItemDecoration(spacingDecoration);

        selectedPack = packListBean.getPacks().get(0);
    }

    /**
     * Set by setupPackList from the placement string. "0", even padded as " 0 ", gives true, and
     * null or any other value gives false.
     */
    private boolean isCurrencyPlacementLeft = false;

    private void bindViews(View view) {
        packList = (RecyclerView) view.findViewById(R.id.pack_list);

        // A pack list already held skips the server call and reuses the stored placement and
        // current pack.
        if (packListBean == null) {
            // The app key, user id and session id come from preferences, and langId is read with
            // "1" as its default.
            ApiClient.createService(getBaseActivity(), false, false, false).fetchSubscriptions(4, "get_subscription_pack_info", AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                    AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]),
                    AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                    "1", "0", AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), "1").enqueue(new ApiCallback<PackDataListBean>() {
                @Override
                public void onSuccess(Response<PackDataListBean> response) {
                    super.onSuccess(response);

                    // Only the first entry of the response's pack data is shown.
                    packListBean = response.body().getPack_data().get(0);
                    currencyPlacement = response.body().getCurrency_placement();
                    currentPack = response.body().getCurrent_pack_id();
                    // The current pack id is stored under "packId" before the list is built.
                    AppPreferences.getInstance(getBaseActivity()).putString("packId", currentPack);
                    // The list exists only after the response arrives. Until then the RecyclerView
                    // has no adapter and no PACK_SELECTED event can come.
                    setupPackList(packListBean, currencyPlacement, currentPack);
                }
            });

        } else {
            setupPackList(packListBean, currencyPlacement, currentPack);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pack_list, container, false);

        // Makes the root background transparent.
        view.setBackgroundColor(AppUtils.getColorCompat(getBaseActivity(), R.color.transparent));
        bindViews(view);
        return view;
    }

}
