/*
 * Fetches the explore categories over the network once, keeps them in exploreBean, and shows them
 * as a vertical list of category rows. loadExploreData is the single entry point. onCreateView,
 * onFragmentShown, setUserVisibleHint and the try-again button all reach it, and it switches
 * between the list, a no-data text and a no-network panel. Taps in the list go to the sink given
 * through setListener, which must be set before the view is built because the adapter takes it
 * when created. While resumed, a local broadcast receiver refreshes the song rows when a song
 * changes or completes.
 */
package ua.alrarel.music.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.CategoryListAdapter;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;
import app.ui.events.EventSink;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ExploreBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class ExploreDashboardFragment extends BaseFragment {

    /**
     * Stays null until a response arrives; once it is set, loadExploreData skips the network and
     * redraws from this copy.
     */
    private ExploreBean exploreBean;
    private EventSink mClickListener;
    private RecyclerView parentRecycler;
    private RobotoBoldRegularTextView tvNoData;
    private CategoryListAdapter mCategoryAdapter;
    private LocalBroadcastManager localBroadcastManager;
    private View categoryView;

    /**
     * Registered only between onResume and onPause; both handled actions just redraw the nested
     * song adapter, if one exists yet.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getStringExtra("ua.alrarel.music.music.actions")) {
                case "action.songChanged":
                    if (mCategoryAdapter != null && mCategoryAdapter.getSongAdapter() != null)
                        mCategoryAdapter.getSongAdapter().notifyDataSetChanged();
                    break;
                case "action.songCompleted":
                    if (mCategoryAdapter != null && mCategoryAdapter.getSongAdapter() != null)
                        mCategoryAdapter.getSongAdapter().notifyDataSetChanged();
                    break;
            }
        }
    };

    private void loadExploreData() {
        if (exploreBean == null) {
            // When offline, it shows the no-network panel without the retry button and returns
            // without a request, leaving exploreBean null so a later show or retry tries again.
            if (!AppUtils.isNetworkAvailable(getBaseActivity())) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }

            // Session values come from preferences, and the language defaults to "1" when none is
            // stored.
            ApiClient.createService(getBaseActivity(), false, false, true).fetchExplore(53, "explore_kisom",
                    AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                    AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1",
                    AppPreferences.getInstance(getBaseActivity()).getString("sessionId"),
                    AppPreferences.getInstance(getBaseActivity()).getString("langId", "1")).enqueue(new ApiCallback<ExploreBean>() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    super.onFailure(call, t);
                    // The error panel appears only if nothing has been rendered, so a list already
                    // on screen stays visible.
                    if (!isRendered) {
                        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                        categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
                    }
                }

                @Override
                public void checkHeaderTag(Response<ExploreBean> response) {
                    // A response rejected by the header check gets the same retry panel as a
                    // network failure.
                    super.checkHeaderTag(response);
                    if (!isRendered) {
                        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                        categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(Response<ExploreBean> response) {
                    super.onSuccess(response);
                    // Stored even when empty, so later calls take the cached branch and show the
                    // no-data state again without refetching.
                    exploreBean = response.body();
                    if (exploreBean.getCat_data() == null || exploreBean.getCat_data().isEmpty()) {
                        parentRecycler.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    } else {
                        parentRecycler.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        showCategories();
                    }
                }
            });
        } else {
            parentRecycler.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            showCategories();
        }
    }

    private void showCategories() {
        // Set before building the adapter; from here on, setUserVisibleHint and the failure
        // callbacks leave the screen alone.
        isRendered = true;
        parentRecycler.setHasFixedSize(true);
        // Keeps up to three off-screen category rows bound, so scrolling back does not rebind
        // them.
        parentRecycler.setItemViewCacheSize(3);
        parentRecycler.setDrawingCacheEnabled(true);
        parentRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // A new adapter is built on every call, so a cached redraw after onFragmentShown replaces
        // the previous one along with its song adapter.
        mCategoryAdapter = new CategoryListAdapter(getBaseActivity(), mClickListener, exploreBean.getCat_data());
        LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        parentRecycler.setLayoutManager(manager);
        parentRecycler.setAdapter(mCategoryAdapter);
    }

    private void initViews(View view) {
        parentRecycler = (RecyclerView) view.findViewById(R.id.parent_recycler);
        tvNoData = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_result);
        // Retry goes through setUserVisibleHint, which reloads only while exploreBean is null and
        // nothing is rendered.
        categoryView.findViewById(R.id.try_again_btn).setOnClickListener(v -> setUserVisibleHint(true));
        loadExploreData();
    }


    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Resets the panels to show the list before loading; with cached data this simply rebuilds
        // the adapter.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_recycler).setVisibility(View.VISIBLE);
        loadExploreData();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // While hidden, the list is swapped for the no-network panel without its retry button;
        // onFragmentShown reverses this.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_recycler).setVisibility(View.GONE);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // categoryView must be assigned before initViews, because initViews and loadExploreData
        // look up the panels through it.
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_explore, null);
        initViews(categoryView);
        // Set after initViews has already started the first load, so a setUserVisibleHint call
        // made during that load does not start a second one.
        isCreated = true;
        return categoryView;
    }

    public void setListener(EventSink mListener) {
        this.mClickListener = mListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here so the manager exists before onResume and onPause use it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Matches on the action string; the "ua.alrarel.music.music.actions" extra then picks the
        // branch inside onReceive.
        IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.music");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Needs no visibility check, because any hint change reloads if the view exists and no
        // data has arrived yet.
        if (exploreBean == null && isCreated && !isRendered) {
            categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
            categoryView.findViewById(R.id.parent_recycler).setVisibility(View.VISIBLE);
            loadExploreData();
        }
    }
}
