/*
 * Shows a dashboard of promotional banners and category lists fetched from the server for the
 * content type given in the "content" argument. onCreateView reads that argument, binds the views
 * and calls loadDashboardData. That method either replays the cached DashboardBean into the views
 * or, when nothing is cached, requests it asynchronously and renders the banner and then the
 * categories on success. The content layout, the no-network view and the retry button share the
 * screen, and the lifecycle and visibility hooks switch between them. The inherited isCreated and
 * isRendered flags decide whether a visibility change or a failed call may reload or replace the
 * content.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.BannerPagerAdapter;
import app.network.ApiClient;
import app.network.ApiService;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;
import app.ui.events.EventSink;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.DashboardBean;
import ua.alrarel.music.widgets.HorizontalTabWidget.AutoScrollViewPager;
import ua.alrarel.music.widgets.PageIndicators.CirclePageIndicator;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

/**
 * Purpose - To display top music categories data and list
 */
public class MediaDashboardFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; every lookup of the error and content views goes through
     * it, so it must be set before bindViews and before any visibility callback runs.
     */
    private View categoryView;
    /**
     * renderingCount comes from the response and is later parsed with Integer.parseInt, so it must
     * hold integer text; contentType comes from the "content" argument, is sent with the request,
     * and must be non-null when loadDashboardData calls equals on it.
     */
    private String renderingCount, contentType;
    // receives the item click events
    private EventSink mClickListener;
    // API response object
    private DashboardBean dashboardData;
    private CirclePageIndicator pageIndicator;
    private RobotoBoldRegularTextView tvNoData;
    private AutoScrollViewPager mPager;
    private RecyclerView CategoryList;
    private AppBarLayout bannerLayout;

    /**
     * Same checks as renderBanner but reads the cached field; used when loadDashboardData replays
     * data that was already fetched.
     */
    private void updateBanner() {
        if (dashboardData.getPromotionalContent() != null && !dashboardData.getPromotionalContent().isEmpty()) {
            bannerLayout.setVisibility(View.VISIBLE); //show the banner appbar
            tvNoData.setVisibility(View.GONE);
            setupBannerPager();
        } else {
            bannerLayout.setVisibility(View.GONE); //hide the banner appbar
        }
    }

    /**
     * Runs after updateBanner, so it has the final say on tvNoData: for example, with banners
     * present but no categories, the banner branch hides tvNoData and this else branch shows it
     * again.
     */
    private void updateCategoryList() {
        if (dashboardData.getCategory() != null && !dashboardData.getCategory().isEmpty()) {
            CategoryList.setVisibility(View.VISIBLE); //if category available
            tvNoData.setVisibility(View.GONE);
            setupCategoryAdapter();
        } else {
            CategoryList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only while nothing has been rendered; after setupCategoryAdapter sets isRendered, a
     * failed call leaves the shown content as it is. The retry button is shown here, unlike in the
     * offline branch of loadDashboardData.
     */
    private void showNetworkError() {
        if (!isRendered) {
            categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
            categoryView.findViewById(R.id.try_again_btn).setVisibility(View.VISIBLE);
            categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for showing data: with a cached response it only rebinds the views; otherwise it
     * needs a connection and fires one asynchronous request whose callbacks render the result or
     * the error view.
     */
    private void loadDashboardData() {
        if (dashboardData == null) {
            if (AppUtils.isNetworkAvailable(getBaseActivity())) {
                ApiService mService;
                String appKey, userId, sessionId, langId;
                // Either branch builds the same service and reads the same four stored values
                // (appKey, userId, sessionId, langId) from AppPreferences.
                if (this.contentType.equals("1")) {
                    mService = ApiClient.createService(getBaseActivity(), false, false, true);
                    appKey = AppPreferences.getInstance(getBaseActivity()).getString("appKey");
                    userId = AppPreferences.getInstance(getBaseActivity()).getString("userId");
                    sessionId = AppPreferences.getInstance(getBaseActivity()).getString("sessionId");
                    langId = AppPreferences.getInstance(getBaseActivity()).getString("langId");
                } else {
                    mService = ApiClient.createService(getBaseActivity(), false, false, true);
                    appKey = AppPreferences.getInstance(getBaseActivity()).getString("appKey");
                    userId = AppPreferences.getInstance(getBaseActivity()).getString("userId");
                    sessionId = AppPreferences.getInstance(getBaseActivity()).getString("sessionId");
                    langId = AppPreferences.getInstance(getBaseActivity()).getString("langId");
                }

                // The request carries the stored credentials and contentType; enqueue returns at
                // once, and the views change only inside the callbacks below.
                Call<DashboardBean> call = mService.fetchDashboardData(10, "get_dashboard_data", appKey, userId, "1", sessionId, langId, this.contentType);
                call.enqueue(new ApiCallback<DashboardBean>() {
                    @Override
                    public void onFailure(Call<DashboardBean> call, Throwable t) {
                        super.onFailure(call, t);
                        showNetworkError();
                    }

                    // A response rejected by the header check is handled like a network failure,
                    // so it also goes through the isRendered guard in showNetworkError.
                    @Override
                    public void checkHeaderTag(Response<DashboardBean> response) {
                        super.checkHeaderTag(response);
                        showNetworkError();
                    }

                    @Override
                    public void onSuccess(Response<DashboardBean> response) {
                        super.onSuccess(response);
                        // response.body() must be non-null here, or reading the rendering count
                        // throws. The banner is rendered before the categories so that the
                        // category outcome decides the final visibility of tvNoData.
                        dashboardData = response.body();
                        renderingCount = dashboardData.getRenderingCount();
                        renderBanner(dashboardData, bannerLayout, tvNoData);
                        renderCategories(dashboardData, tvNoData);
                    }
                });
            } else {
                // Set the error network view
                categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                // Offline case: the retry button stays hidden and isRendered is not checked, so
                // the content layout is hidden even if something was rendered before.
                categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
                categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.GONE);
                Toast.makeText(AppController.getInstance(), AppController.getInstance().getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Cached data: no request is made, and both sections are rebuilt from dashboardData in
            // the same banner-then-category order.
            updateBanner();
            updateCategoryList();
        }

    }

    private void setupBannerPager() {

        // Set the height of the bannerLayout
        int newHeight = AppUtils.getScreenWidth() * 350 / 750;
        // The banner height keeps a 350:750 ratio to the screen width using integer division, for
        // example width 1080 gives 1080*350/750 = 504 px. The cast requires the app bar's parent
        // to be a CoordinatorLayout.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) bannerLayout.getLayoutParams();
        lp.height = newHeight;
        bannerLayout.setLayoutParams(lp);
        //  Set the adapter for pager
        BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(getBaseActivity(), mClickListener, dashboardData.getPromotionalContent(), bannerLayout);
        mPager.setAdapter(bannerPagerAdapter);
        // The indicator is optional in the layout; bringToFront keeps it drawn above the pager.
        if (pageIndicator != null) {
            pageIndicator.setViewPager(mPager);
            pageIndicator.bringToFront();
        }
        // Auto-scroll is started only after the adapter is attached, so it always has pages to
        // move through.
        mPager.startAutoScroll();
    }

    private void setupCategoryAdapter() {
        // Marked rendered before the adapter is built. From here on, showNetworkError and setUserVisibleHint no
        // longer replace the content with the error view.
        isRendered = true;
        // For Set the DataList Adapter the adapter
        CategoryList.setHasFixedSize(true);
        CategoryList.setItemViewCacheSize(3);
        CategoryList.setDrawingCacheEnabled(true);
        CategoryList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // renderingCount is parsed here, so a non-numeric value from the server throws
        // NumberFormatException while the list is being built.
        CategoryAdapter adapter = new CategoryAdapter(this.getBaseActivity(),
                mClickListener,
                dashboardData.getCategory(),
                Integer.parseInt(this.renderingCount));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getBaseActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        CategoryList.setLayoutManager(linearLayoutManager);
        CategoryList.setAdapter(adapter);
    }

    /**
     * Mirrors updateBanner but takes the data and views as parameters; called from the success
     * callback with the freshly stored response.
     */
    private void renderBanner(DashboardBean dashboardData, AppBarLayout bannerLayout, RobotoBoldRegularTextView tvNoData) {
        // check for the banner availability
        if (dashboardData.getPromotionalContent() != null && !dashboardData.getPromotionalContent().isEmpty()) {
            bannerLayout.setVisibility(View.VISIBLE); //show the banner appbar
            tvNoData.setVisibility(View.GONE);
            setupBannerPager();
        } else {
            bannerLayout.setVisibility(View.GONE); //hide the banner appbar
        }
    }

    /**
     * Mirrors updateCategoryList for a fresh response; only the non-empty branch reaches
     * setupCategoryAdapter and so sets isRendered.
     */
    private void renderCategories(DashboardBean dashboardData, RobotoBoldRegularTextView tvNoData) {
        // check for the category availability
        if (dashboardData.getCategory() != null && !dashboardData.getCategory().isEmpty()) {
            CategoryList.setVisibility(View.VISIBLE); //if category available
            tvNoData.setVisibility(View.GONE);
            setupCategoryAdapter();
        } else {
            CategoryList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void bindViews(View root) {
        // Returning true consumes every touch on the root, so touches are not passed on to views
        // beneath this fragment.
        root.setOnTouchListener((v, event) -> true);
        //get the refrences of the views
        CategoryList = (RecyclerView) root.findViewById(R.id.category_list);
        mPager = (AutoScrollViewPager) root.findViewById(R.id.custom_pager);
        pageIndicator = (CirclePageIndicator) root.findViewById(R.id.pager_indicator);
        bannerLayout = (AppBarLayout) root.findViewById(R.id.appbar);
        tvNoData = (RobotoBoldRegularTextView) root.findViewById(R.id.tv_no_result);
        // Retry goes through setUserVisibleHint(true), which reloads only while nothing is cached and nothing has
        // been rendered.
        categoryView.findViewById(R.id.try_again_btn).setOnClickListener(v -> setUserVisibleHint(true));
        // The first load is started while isCreated is still false, so setUserVisibleHint cannot
        // start a second load until onCreateView has finished.
        loadDashboardData();
    }

    /**
     * Clears any previous error by restoring the content layout first, then loads data, which only
     * rebinds when a response is already cached.
     */
    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
        loadDashboardData();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
        // While hidden, the content layout is swapped for the no-network view without a retry
        // button; onFragmentShown swaps it back.
        categoryView.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
        categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
        categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.GONE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        categoryView = LayoutInflater.from(this.getBaseActivity()).inflate(R.layout.fragment_music_dashboard, null); //inflate the fragment_music_dashboard fragment
        Bundle args = getArguments();
        if (args != null && args.containsKey("content")) {
            contentType = args.getString("content"); //get the contentType from arguments
        }
        bindViews(categoryView);
        // Set only after bindViews, which is what opens the reload guard in setUserVisibleHint
        // from this point on.
        isCreated = true;
        return categoryView;
    }

    /**
     * Must be called before data is rendered, because the banner and category adapters receive
     * mClickListener when they are built.
     */
    public void setClickListener(EventSink mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A reload is attempted only when no response is cached, the view exists (isCreated), and
        // no category list has been rendered. The isCreated check keeps categoryView from being
        // used before onCreateView.
        if (dashboardData == null && (isCreated && !isRendered)) {
            categoryView.findViewById(R.id.no_network_view).setVisibility(View.GONE);
            categoryView.findViewById(R.id.try_again_btn).setVisibility(View.GONE);
            categoryView.findViewById(R.id.coordinator_layout).setVisibility(View.VISIBLE);
            loadDashboardData();
        }
    }

}
