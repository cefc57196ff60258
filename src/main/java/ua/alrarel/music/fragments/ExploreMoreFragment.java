/*
 * Shows the full item list of one category passed in as a CategoryBean argument, under the
 * category's name. onCreateView reads the bean, then bindViews sets the heading and
 * populateResults builds a vertical list or shows a no-data text. A MORE_CONTENT_CLICK opens the
 * content options menu here, and every other event goes to the sink given by the parent through
 * setListener.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import app.ui.adapter.ExploreAdapter;
import app.network.ApiCallback;
import app.cache.SongRepository;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class ExploreMoreFragment extends BaseFragment {

    private RobotoBoldRegularTextView categoryHeading, tvNoData;
    private RecyclerView rvSearchResults;
    private ExploreAdapter mAdapter;
    /**
     * Read from the "categoryBean" argument; bindViews uses it unchecked, so a missing argument
     * makes it throw NullPointerException.
     */
    private CategoryBean categoryBean;
    private static final String ACTION_INTENT = "player.action.intent";
    /**
     * Handed to the content options menu as its response callback.
     */
    private ApiCallback responseCallBack = new ApiCallback() {

        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            Integer.parseInt(response.raw().request().header("header_tag"));
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            Integer.parseInt(response.raw().request().header("header_tag"));
        }

    };
    private EventSink mListener;

    private void populateResults() {
        // A null or empty search list shows the no-data text and creates no adapter, so mAdapter
        // stays null.
        if (categoryBean.getSearchDataList() == null || categoryBean.getSearchDataList().isEmpty()) {
            rvSearchResults.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            rvSearchResults.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);

            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(
                    getBaseActivity());
            horizontalLayoutManagaer.setOrientation(RecyclerView.VERTICAL);
            rvSearchResults.setLayoutManager(horizontalLayoutManagaer);
            // Options for tapped content are handled here; every other event type is passed on
            // unchanged to mListener.
            mAdapter = new ExploreAdapter(getBaseActivity(), (pos, eventType, args) -> {
                if (eventType == EventType.MORE_CONTENT_CLICK)
                    playContent((ContentBean) args[0], (String) args[1], pos, false);
                else
                    mListener.track(pos, eventType, args);
            }, categoryBean.getSearchDataList(), rvSearchResults, categoryBean.getContentType(), Integer.parseInt(categoryBean.getTotalCount()), false);

            rvSearchResults.setAdapter(mAdapter);
            // The current count is trimmed before parsing ("20 " gives 20), but the total count
            // passed to the adapter is not, and a non-numeric value in either throws
            // NumberFormatException.
            mAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            rvSearchResults.setAdapter(mAdapter);
        }
    }

    /**
     * Looks up the favourite state by the item's primary id and content type, then opens the
     * options menu for the whole list at the tapped position.
     */
    private void playContent(ContentBean contentBean, String contentType, int position, boolean isAdd) {
        boolean isFav = SongRepository.isSongFavourite(contentBean.getPrimaryId(), contentBean.getContentType());
        // A list type of "6" or "8" is passed through, and any other list type falls back to the
        // item's own type; for example, "3" with an item of type "1" passes "1".
        utils.showContentListOptions(getBaseActivity(),
                categoryBean.getSearchDataList(), position, true,
                mAdapter, isFav, contentType.equals("6") || contentType.equals("8") ? contentType : contentBean.getContentType(), responseCallBack, "0", getChildFragmentManager());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void bindViews(View view) {
        // Consume touches so they do not reach the fragment underneath
        view.setOnTouchListener((v, event) -> true);

        categoryHeading = (RobotoBoldRegularTextView) view.findViewById(R.id.category_heading);
        tvNoData = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_data);
        rvSearchResults = (RecyclerView) view.findViewById(R.id.category_list);


        categoryHeading.setText(categoryBean.getCategoryName());

        populateResults();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters do not apply here.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category, null);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("categoryBean")) {
            categoryBean = bundle.getParcelable("categoryBean");
        }

        bindViews(view);
        return view;
    }

    public void setListener(EventSink mListener) {
        this.mListener = mListener;
    }
}
