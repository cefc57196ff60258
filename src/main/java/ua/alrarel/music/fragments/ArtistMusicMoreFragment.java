/*
 * Shows one category of an artist's items as a vertical list that grows page by page as the user
 * scrolls. onCreateView reads the CategoryBean and artist id from the arguments, and bindViews
 * then fills the heading and calls setupList, which either shows the no-data label or builds the
 * adapter over the bean's item list. When the adapter asks for more, the load-more callback
 * briefly shows a null placeholder row and then calls loadNextPage. That request appends the
 * returned items to the bean's list, updates the bean's current count and refreshes the adapter,
 * so the bean's list is shared state between this fragment and the adapter.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import app.ui.adapter.ContentListAdapter;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.ui.events.EventSink;
import app.ui.events.Refreshable;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class ArtistMusicMoreFragment extends BaseFragment {

    /**
     * Comes from the arguments, and bindViews dereferences it directly, so callers must always
     * supply it. Paging changes its item list and current count in place.
     */
    private CategoryBean categoryBean;
    private RobotoBoldRegularTextView categoryHeading;
    private RecyclerView rvContent;
    private RobotoBoldRegularTextView tvNoData;
    private EventSink mClickListener;

    private ContentListAdapter mAdapter;
    /**
     * Sent with every page request; it stays null if the arguments lack the key.
     */
    private String artistId;

    /**
     * Given to the adapter in setupList and called by it when more items are wanted.
     */
    private Refreshable mLoadListener = new Refreshable() {

        @Override
        public void refresh() {

            // A null entry acts as the loading row at the end of the list
            categoryBean.getSearchDataList().add(null);
            // The index notified is the placeholder's own: a list of 20 items gets the null at
            // index 20, and 20 is notified.
            mAdapter.notifyItemInserted(categoryBean.getSearchDataList().size() - 1);

            // A no-argument Handler posts to the current thread's looper, so the removal and the
            // fetch run on the same thread after 1000 ms.
            new Handler().postDelayed(() -> {

                int lastIndex = categoryBean.getSearchDataList().size() - 1;
                // Removes the last entry, which is the placeholder provided nothing was appended
                // in the meantime. The fetched page is then added after real items only.
                categoryBean.getSearchDataList().remove(lastIndex);
                mAdapter.notifyItemRemoved(lastIndex);

                // The fragment may have been detached during the delay; getBaseActivity would then
                // return null, so no request is made.
                if (isAdded()) {
                    loadNextPage();
                }

            }, 1000);
        }
    };

    private void loadNextPage() {

        // Built from stored preferences and the bean's current count; the result arrives
        // asynchronously in the callback below.
        ApiClient.createService(getBaseActivity(), false, false, false).fetchArtistCategoryPage(11,
                "get_artists_category_more",
                AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]),
                "1",
                AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                AppPreferences.getInstance(getBaseActivity()).getString("langId", new String[]{"1"}),
                artistId,
                "2",
                categoryBean.getCurrentCount())
                .enqueue(new ApiCallback<CategoryBean>() {
                    @Override
                    public void checkHeaderTag(Response<CategoryBean> response) {
                        super.checkHeaderTag(response);
                    }

                    @Override
                    public void onSuccess(Response<CategoryBean> response) {
                        super.onSuccess(response);

                        // The response's count replaces the bean's count and is parsed after
                        // trimming, so a non-numeric value throws NumberFormatException.
                        categoryBean.setCurrentCount(response.body().getCurrentCount());
                        mAdapter.setTotalItems(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                        categoryBean.getSearchDataList().addAll(response.body().getSearchDataList());
                        mAdapter.resetLoading();
                        mAdapter.notifyDataSetChanged();
                        // Scrolling by one pixel fires RecyclerView scroll callbacks again after
                        // the whole list has been redrawn.
                        rvContent.smoothScrollBy(0, 1);
                    }
                });
    }

    private void setupList() {

        // With no items, no adapter is created, so mAdapter stays null and paging never starts.
        if (categoryBean.getSearchDataList() == null || categoryBean.getSearchDataList().isEmpty()) {
            rvContent.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }

        rvContent.setVisibility(View.VISIBLE);
        tvNoData.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(layoutManager);

        // The adapter's total is the bean's total count, while its current item count is set just
        // below from the current count. Both strings are trimmed and parsed as ints.
        mAdapter = new ContentListAdapter(
                getBaseActivity(),
                rvContent,
                mClickListener,
                categoryBean.getSearchDataList(),
                categoryBean.getCategoryType(),
                Integer.parseInt(categoryBean.getTotalCount().trim()));

        mAdapter.setTotalItems(Integer.parseInt(categoryBean.getCurrentCount().trim()));
        mAdapter.setLoadMoreListener(mLoadListener);

        rvContent.setAdapter(mAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setClickListener(EventSink mClickListener) {
        this.mClickListener = mClickListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflating with a null parent means the root's layout parameters from XML are not applied
        // against a container.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category, null);

        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("categoryBean")) {
                categoryBean = bundle.getParcelable("categoryBean");
            }
            if (bundle.containsKey("artistId")) {
                artistId = bundle.getString("artistId");
            }
        }
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {

        // Consume touches so they do not reach views underneath
        view.setOnTouchListener((v, event) -> true);

        categoryHeading = view.findViewById(R.id.category_heading);
        rvContent = view.findViewById(R.id.category_list);
        tvNoData = view.findViewById(R.id.tv_no_data);

        categoryHeading.setText(categoryBean.getCategoryName());

        setupList();
    }
}
