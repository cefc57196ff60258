/*
 * Shows an artist's album list in a vertical RecyclerView, or a no-result label when that list is
 * null or empty. newInstance puts the data bean, artist id and render count into the arguments
 * bundle and assigns the event sink straight to the field. onCreateView reads the bundle back,
 * sets isCreated and calls initViews. The list is built lazily by renderCategories, reached either
 * from initViews when the page is already visible or later from setUserVisibleHint(true).
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CategoryAdapter;
import app.ui.events.EventSink;

import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ArtistSubBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class ArtistAlbumFragment extends BaseFragment {
    private RecyclerView rvCategories;
    private ArtistSubBean artistSubBean;
    private String artistId;
    private EventSink mListener;
    private int renderingCount;
    private RobotoBoldRegularTextView tvNoResult;

    /**
     * The bean, id and count survive in the arguments bundle, but the event sink lives only on
     * this instance because it is never put in the bundle; the map argument is not read.
     */
    public static ArtistAlbumFragment newInstance(HashMap<String, BaseFragment> songFragment, ArtistSubBean artistSubBean, EventSink mListener, String artistId, int renderingCount) {
        ArtistAlbumFragment fragment = new ArtistAlbumFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", artistSubBean);
        bundle.putString("artistId", artistId);
        bundle.putInt("count",renderingCount);
        fragment.mListener =mListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    private void renderCategories() {
        // The adapter gets this instance's mListener, as stored by the newInstance call that
        // created it.
        CategoryAdapter adapter = new CategoryAdapter(getBaseActivity(), mListener, artistSubBean.getArtistDataList(), renderingCount);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvCategories.setLayoutManager(manager);
        rvCategories.setAdapter(adapter);
        // Set only after the adapter is attached, so both initViews and setUserVisibleHint() see this and render at
        // most once per view.
        isRendered = true;
    }

    private void initViews(View view) {

        rvCategories = (RecyclerView) view.findViewById(R.id.category_list);
        tvNoResult = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_result);
        // A null or empty list hides the RecyclerView and shows tvNoResult, and this path attaches
        // no adapter.
        if (artistSubBean.getArtistDataList() != null && !artistSubBean.getArtistDataList().isEmpty()) {
            rvCategories.setVisibility(View.VISIBLE);
            tvNoResult.setVisibility(View.GONE);
            // Renders now only if getUserVisibleHint() holds and the view is created; otherwise setUserVisibleHint(true) does the
            // first render later.
            if (getUserVisibleHint() && isCreated) {
                if (!isRendered) {
                    renderCategories();
                }
            }
        } else {
            rvCategories.setVisibility(View.GONE);
            tvNoResult.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("category")) {
                artistSubBean = bundle.getParcelable("category");
            }
            if (bundle.containsKey("artistId")) {
                artistId = bundle.getString("artistId");
            }
            if (bundle.containsKey("count")) {
                // Without a "count" key renderingCount keeps its default of 0, which is what the
                // adapter then receives.
                renderingCount = bundle.getInt("count");
            }

        }
        // Set before initViews runs, because initViews checks isCreated to decide whether it may
        // render immediately.
        isCreated = true;

        View rootView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist_album, null);
        initViews(rootView);
        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        // Render lazily once the page becomes visible
        if (isVisible && isCreated) {
            // isCreated guards against a hint that arrives before onCreateView, when rvCategories
            // is still null. Unlike initViews, this path does not check for an empty list, so an
            // adapter is attached even while the list is hidden.
            if (!isRendered) {
                renderCategories();
            }
        }

    }
}
