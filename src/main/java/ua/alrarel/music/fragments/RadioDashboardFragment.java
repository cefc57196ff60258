/*
 * Shows the radio dashboard: a horizontal grid of popular radios above a vertical, paged list of
 * all radios. Both come from fetchRadioList. One responseCallBack serves every request and tells
 * them apart by the request's header_tag: 30 for the first load and 31 for each further page. The
 * first load is posted 200 ms after the views are bound. It is repeated from onFragmentShown, from
 * a visibility hint or from the retry button while no data is held. The list adapter's load-more
 * callback shows a null placeholder row for one second, then requests the next page using the
 * stored current count.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.RadioAdapter;
import app.ui.adapter.RadioContentAdapter;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.ui.events.EventSink;
import app.ui.events.Refreshable;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.RadioBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class RadioDashboardFragment extends BaseFragment {
    /**
     * Root view of the layout; every toggle of no_network_view, try_again_btn and parent_linear
     * goes through it.
     */
    private View categoryView;
    private EventSink mClickListener;
    private RobotoBoldRegularTextView tvNoCuratedData, tvNoAllRadio;
    private RecyclerView rvCuratedList, rvRadioList;
    private RadioContentAdapter mAdapter;
    private RadioAdapter mRadioAdapter;
    /**
     * Null until the first load succeeds; later pages are appended to its all-radio list and its
     * current count is replaced.
     */
    private RadioBean radioBean;

    /*
     * Handles API responses
     */
    private ApiCallback responseCallBack = new ApiCallback() {
        @Override
        public void onFailure(Call call, Throwable t) {
            super.onFailure(call, t);
            // Before anything is rendered, a failure shows the no-network view with a retry
            // button. Afterwards it only calls resetLoading on the list adapter.
            if (!isRendered) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);
            } else if (mRadioAdapter != null) {
                mRadioAdapter.resetLoading();
            }
        }

        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            // A header error shows the retry view only before the first render; after that it
            // changes nothing here.
            if (!isRendered) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);
            }
        }

        @Override
        @SuppressWarnings("unchecked,rawtypes")
        public void onSuccess(Response response) {
            super.onSuccess(response);
            // Tags other than 30 and 31 fall through and change nothing.
            switch (Integer.parseInt(response.raw().request().header("header_tag"))) {
                case 30: {
                    // Get radio response
                    radioBean = (RadioBean) response.body();

                    // Each section is decided on its own, so an empty popular list still lets the
                    // all-radio list show, and the reverse.
                    if (radioBean.getPopularRadio() == null || radioBean.getPopularRadio().isEmpty()) {
                        rvCuratedList.setVisibility(View.GONE);
                        tvNoCuratedData.setVisibility(View.VISIBLE);
                    } else {
                        rvCuratedList.setVisibility(View.VISIBLE);
                        tvNoCuratedData.setVisibility(View.GONE);
                        setupCuratedList();
                    }

                    if (radioBean.getAllRadio() == null || radioBean.getAllRadio().isEmpty()) {
                        rvRadioList.setVisibility(View.GONE);
                        tvNoAllRadio.setVisibility(View.VISIBLE);
                    } else {
                        rvRadioList.setVisibility(View.VISIBLE);
                        tvNoAllRadio.setVisibility(View.GONE);
                        setupRadioList();
                    }
                    break;
                }
                // This local radioBean holds only the new page; it is merged into the field. An
                // empty page changes nothing, including the adapter's loading state.
                case 31: {
                    RadioBean radioBean = (RadioBean) response.body();
                    if (radioBean.getAllRadio() != null && !radioBean.getAllRadio().isEmpty()) {
                        RadioDashboardFragment.this.radioBean.setCurrentCount(radioBean.getCurrentCount());
                        // For example a page returning current count "40" sets the adapter's
                        // loaded count to 40.
                        mRadioAdapter.setLoadedCount(Integer.parseInt(RadioDashboardFragment.this.radioBean.getCurrentCount()));

                        RadioDashboardFragment.this.radioBean.getAllRadio().addAll(radioBean.getAllRadio());
                        mRadioAdapter.resetLoading();
                        mRadioAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    };

    /*
     * Load the radio list
     */
    private void loadRadioList() {
        // Request the radio list
        if (radioBean == null) {
            // Offline, the no-network view is shown with the retry button hidden, plus a toast.
            if (!AppUtils.isNetworkAvailable(getBaseActivity())) {
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            ApiClient.createService(getBaseActivity(), false, false, true)
                    .fetchRadioList(30,
                            "get_radio_list",
                            AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]),
                            "1",
                            AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("langId", new String[]{"1"}),
                            "0").enqueue(responseCallBack);
        } else if (radioBean.getPopularRadio() != null) {
            // With data already held, only the popular grid is rebuilt; the all-radio list keeps
            // its adapter.
            setupCuratedList();
        }
    }

    /*
     * Setup Radio List
     */
    private void setupRadioList() {
        rvRadioList.setHasFixedSize(true);
        rvRadioList.setItemViewCacheSize(10);
        rvRadioList.setDrawingCacheEnabled(true);
        rvRadioList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        LinearLayoutManager llm = new LinearLayoutManager(getBaseActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvRadioList.setLayoutManager(llm);
        // Total and current counts arrive as strings and are parsed here; a non-numeric value
        // throws NumberFormatException. The adapter takes mClickListener's value at construction.
        mRadioAdapter = new RadioAdapter(getBaseActivity(), radioBean.getAllRadio(), rvRadioList, mClickListener, Integer.parseInt(radioBean.getTotalCount()));
        mRadioAdapter.setLoadedCount(Integer.parseInt(radioBean.getCurrentCount().trim()));
        mRadioAdapter.setLoadMoreListener(onLoadMoreListener);
        rvRadioList.setAdapter(mRadioAdapter);
        rvRadioList.setNestedScrollingEnabled(false);
    }

    /*
    * Load more radios
    */
    private Refreshable onLoadMoreListener = () -> {
        // A null entry at the end stands for the loading row. With 20 radios it sits at index 20
        // and the size becomes 21.
        radioBean.getAllRadio().add(null);
        mRadioAdapter.notifyItemInserted(radioBean.getAllRadio().size() - 1);
        new Handler().postDelayed(() -> {
            // Removing the last entry brings the size back to 20, which is also the index the
            // placeholder had, so notifyItemRemoved gets the right position.
            radioBean.getAllRadio().remove(radioBean.getAllRadio().size() - 1);
            mRadioAdapter.notifyItemRemoved(radioBean.getAllRadio().size());
            // Add more items
            ApiClient.createService(getBaseActivity(), false, false, false)
                    .fetchRadioList(31,
                            "get_radio_list",
                            AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]),
                            "1",
                            AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("langId", new String[]{"1"}),
                            radioBean.getCurrentCount()).enqueue(responseCallBack);
        }, 1000);

    };

    /*
     * Setup curated radio list
     */
    private void setupCuratedList() {
        // Only this method sets isRendered. Until it runs, failures show the no-network view and
        // setUserVisibleHint() may reload.
        isRendered = true;
        rvCuratedList.setHasFixedSize(true);
        rvCuratedList.setItemViewCacheSize(8);
        rvCuratedList.setDrawingCacheEnabled(true);
        rvRadioList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The grid is horizontal, so the span count is the number of rows: one row for a single
        // popular radio, otherwise two.
        GridLayoutManager glm = new GridLayoutManager(getBaseActivity(), radioBean.getPopularRadio().size() == 1 ? 1 : 2, RecyclerView.HORIZONTAL, false);
        rvCuratedList.setLayoutManager(glm);
        mAdapter = new RadioContentAdapter(getBaseActivity(), radioBean.getPopularRadio(), mClickListener);
        rvCuratedList.setAdapter(mAdapter);
        rvCuratedList.setNestedScrollingEnabled(false);

    }

    /*
     * Init UI of views
     */
    private void bindViews(View rootView) {
        rvCuratedList = (RecyclerView) rootView.findViewById(R.id.rv_radio_curated);
        rvRadioList = (RecyclerView) rootView.findViewById(R.id.rv_all_radio);
        tvNoCuratedData = (RobotoBoldRegularTextView) rootView.findViewById(R.id.tv_no_data);
        tvNoAllRadio = (RobotoBoldRegularTextView) rootView.findViewById(R.id.tv_no_radio);

        // Retry calls this fragment's setUserVisibleHint(true), which reloads only while no data is cached and
        // nothing is rendered.
        categoryView.findViewById(R.id.try_again_btn).setOnClickListener(view -> setUserVisibleHint(true));

        // The first load is posted 200 ms later, so it runs after onCreateView() has returned the view.
        new Handler().postDelayed(this::loadRadioList, 200);
    }

    @Override
    public void onFragmentShown() {
        // The error views are reset before loading. With data already held, loadRadioList only
        // rebuilds the popular grid.
        super.onFragmentShown();
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_linear).setVisibility(View.VISIBLE);
        loadRadioList();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // While hidden, the content is swapped for the no-network view without a retry button.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.parent_linear).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // categoryView is assigned before bindViews, which reads it.
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_radio, null);
        bindViews(categoryView);
        isCreated = true;
        return categoryView;
    }

    /**
     * Must be called before the lists are built, because both adapters receive the listener when
     * they are created.
     */
    public void setClickListener(EventSink mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // The reload runs whatever isVisible is, but only while no data is held, the view exists
        // and nothing is rendered.
        if (radioBean == null && isCreated && !isRendered) {
            categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
            categoryView.findViewById(R.id.parent_linear).setVisibility(View.VISIBLE);
            loadRadioList();
        }
    }
}
