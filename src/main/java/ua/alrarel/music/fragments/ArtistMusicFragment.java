/*
 * Lists the content of one artist category on a single tab. newInstance stores the category id,
 * artist id and count in the arguments and keeps the event sink on the instance. Once the page is
 * both created and visible, setupContent requests the category with request tag 17, or reuses
 * artistBean if it is already held. responseCallBack stores the result and calls showContent,
 * which chooses between the list built by renderList and the no-result label. initViews and
 * setUserVisibleHint both call setupContent, and isRendered limits this to one call.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import app.ui.adapter.SearchCategoryAdapter;
import app.ui.events.EventSink;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ArtistSubBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class ArtistMusicFragment extends BaseFragment {
    private RecyclerView rvContent;
    private ArtistSubBean artistBean;
    private String artistId;
    private RobotoBoldRegularTextView tvNoResult;
    private EventSink mListener;
    private String categoryId;
    private int renderingCount;

    /**
     * The event sink is not put in the bundle; it is stored only on this instance.
     */
    public static ArtistMusicFragment newInstance(String id, String artistId, EventSink mListener, int renderingCount) {
        ArtistMusicFragment fragment = new ArtistMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catId", id);
        bundle.putString("artistId", artistId);
        bundle.putInt("count", renderingCount);
        fragment.mListener = mListener;
        fragment.setArguments(bundle);

        return fragment;
    }

    private void initViews(View view) {
        rvContent = (RecyclerView) view.findViewById(R.id.category_list);
        tvNoResult = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_result);
        // Loads now only if getUserVisibleHint() holds and the view is created; otherwise setUserVisibleHint(true) loads it later.
        if (getUserVisibleHint() && isCreated) {
            if (!isRendered) {
                setupContent();
            }
        }

    }

    /**
     * The adapter receives the list, the flag true, the artist id and the count taken from the
     * arguments.
     */
    private void renderList() {
        LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvContent.setLayoutManager(manager);
        SearchCategoryAdapter adapter = new SearchCategoryAdapter(getBaseActivity(), mListener, artistBean.getArtistDataList(), true, artistId, renderingCount);
        rvContent.setAdapter(adapter);


    }

    private void setupContent() {

        // A bean already in memory is shown straight away; only a null bean triggers the network
        // request.
        if (artistBean == null) {
            ApiClient.createService(getBaseActivity(), false, false, false)
                    .fetchArtistCategories(17, "get_artists_category", AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]), "1"
                            , AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("langId", new String[0]), artistId, categoryId)
                    .enqueue(responseCallBack);

        } else {
            showContent();

        }

        // Set as soon as the request is sent, not when it returns, so a second setUserVisibleHint(true) cannot
        // start a duplicate request while one is pending.
        isRendered = true;

    }

    /**
     * Untyped callback, so the body is cast to ArtistSubBean, and both handlers switch on the
     * numeric "header_tag" request header.
     */
    private ApiCallback responseCallBack = new ApiCallback() {
        @Override
        public void checkHeaderTag(Response headerResponse) {
            super.checkHeaderTag(headerResponse);
            switch (Integer.parseInt(headerResponse.raw().request().header("header_tag"))) {
                // A tag-17 header check shows the empty state instead of the list.
                case 17:
                    rvContent.setVisibility(View.GONE);
                    tvNoResult.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onSuccess(Response artistSubBeanResponse) {
            super.onSuccess(artistSubBeanResponse);
            switch (Integer.parseInt(artistSubBeanResponse.raw().request().header("header_tag"))) {
                case 17:
                    // Storing the body means a later setupContent shows it without a new request.
                    artistBean = (ArtistSubBean) artistSubBeanResponse.body();
                    showContent();
                    break;
                default:
                    break;

            }

        }
    };

    private void showContent() {
        // A null or empty list shows tvNoResult; only a non-empty list reaches renderList.
        if (artistBean.getArtistDataList() != null && !artistBean.getArtistDataList().isEmpty()) {
            rvContent.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            renderList();

        } else {
            rvContent.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("artistId")) {
                artistId = bundle.getString("artistId");
            }
            if (bundle.containsKey("catId")) {
                categoryId = bundle.getString("catId");
            }
            if (bundle.containsKey("count")) {
                renderingCount = bundle.getInt("count");
            }

        }
        // Set before initViews, which checks isCreated before starting the request.
        isCreated = true;

        View rootView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_music, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Load the content lazily once the page becomes visible
        if (visible && isCreated) {
            // isCreated guards against a hint that arrives before onCreateView, when rvContent and
            // tvNoResult are still null.
            if (!isRendered) {
                setupContent();
            }
        }

    }
}
