/*
 * Builds the collection list locally from string-array resources rather than from the network, and
 * shows it in a vertical list. A feature flag picks one of two resource pairs, each holding titles
 * and category ids. Each index pairs a title with an id in one CollectionBean. The list is built
 * when the view is created and rebuilt each time the fragment becomes visible after that, and each
 * build makes a new adapter that carries the click sink from setClickListener.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CollectionAdapter;
import app.dialogs.FeatureFlags;
import app.ui.events.EventSink;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.CollectionBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class CollectionDashboardFragment extends BaseFragment {

    private RecyclerView rvCollections;
    private CollectionAdapter mAdapter;
    private CollectionDataBean collectionDataBean;
    private EventSink mClickListener;
    private RobotoBoldRegularTextView tvNoCollections;

    private View categoryView;
    private String[] categories;
    /**
     * Must have at least as many entries as categories, because the loop reads both arrays with
     * the same index. Three titles need ids at indexes 0 to 2.
     */
    private String[] categoryIds;

    private void loadCollections() {
        // The flag is read on each load, so a change to it shows up at the next rebuild.
        if (FeatureFlags.useOldCategories) {
            categories = AppController.getInstance().getResources().getStringArray(R.array.categories);
            categoryIds = AppController.getInstance().getResources().getStringArray(R.array.categoryIds);
        } else {
            categories = AppController.getInstance().getResources().getStringArray(R.array.categoriesNew);
            categoryIds = AppController.getInstance().getResources().getStringArray(R.array.categoryIdsNew);
        }

        // The list is sized up front to the number of titles.
        ArrayList<CollectionBean> collectionList = new ArrayList<>(categories.length);

        for (int i = 0; i < categories.length; i++) {
            CollectionBean c = new CollectionBean();
            c.setTitle(categories[i]);
            c.setCatType(categoryIds[i]);

            collectionList.add(c);
        }


        collectionDataBean = new CollectionDataBean();
        collectionDataBean.setCollectionCategories(collectionList);

        // The list comes from local resources and is shown even when it is empty, so the no-data
        // label is hidden here.
        rvCollections.setVisibility(View.VISIBLE);
        tvNoCollections.setVisibility(View.GONE);

        showCollections();
    }

    private void showCollections() {
        isRendered = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rvCollections.setLayoutManager(layoutManager);

        // The click sink is read at this moment, so setClickListener must be called before the
        // view is created for clicks to reach the parent.
        mAdapter = new CollectionAdapter(getBaseActivity(),
                collectionDataBean.getCollectionCategories(), mClickListener);

        rvCollections.setAdapter(mAdapter);

    }

    private void bindViews(View view) {

        rvCollections = (RecyclerView) view.findViewById(R.id.rv_collection_cat);
        tvNoCollections = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_collections);
        loadCollections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout attributes are not applied during
        // inflation.
        categoryView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_collections, null);

        bindViews(categoryView);
        // isCreated is set only after bindViews, so setUserVisibleHint(true) before the view exists does not touch
        // unbound views. After that, every visible call rebuilds the list and the adapter.
        isCreated = true;

        return categoryView;
    }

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
        if (isVisibleToUser) {
            if (isCreated) {
                loadCollections();
            }
        }
    }

}
