/*
 * Loads the fixed category list from the server and shows it in a vertical list, or a no-data
 * label when the list is empty. bindViews looks up both views and starts the request. A success
 * with categories shows the list and replaces the adapter. A failure before anything was rendered
 * leaves the screen through the back action. The sink set with setListener goes into each new
 * adapter, so it should be set before a response arrives.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.CategoryAdapter3;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.ui.events.EventSink;
import app.prefs.AppPreferences;

import ua.alrarel.music.R;
import ua.alrarel.music.models.FixedCategoryBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class CollectionCategoryFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private CategoryAdapter3 fixedCategoryAdapter;
    private RobotoBoldRegularTextView tvNoData;
    /**
     * Holds the last successful response, and showCategories reads its categories from here.
     */
    private FixedCategoryBean categoryData;
    private EventSink mListener;

    private void loadCategories() {
        // The app key, user id, session id and langId come from preferences for each request.
        ApiClient.createService(getBaseActivity(), false, false, true).fetchDashboard(13, "get_fixed_category", AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]), "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                AppPreferences.getInstance(getBaseActivity()).getString("langId", new String[0])).enqueue(new ApiCallback<FixedCategoryBean>() {
            @Override
            public void onFailure(Call<FixedCategoryBean> call, Throwable t) {
                super.onFailure(call, t);
                // leave the screen if nothing was shown yet
                if (!isRendered) {
                    getBaseActivity().onBackPressed();
                }
            }

            @Override
            public void checkHeaderTag(Response<FixedCategoryBean> response) {
                super.checkHeaderTag(response);
            }

            @Override
            public void onSuccess(Response<FixedCategoryBean> response) {
                super.onSuccess(response);
                categoryData = response.body();
                // A null category list and an empty one both show the no-data label.
                if (categoryData.getCategories() != null && !categoryData.getCategories().isEmpty()) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tvNoData.setVisibility(View.GONE);
                    showCategories();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                }

            }
        });
    }


    private void showCategories() {
        isRendered = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // The adapter takes the current listener, so a listener set later reaches only adapters
        // built after that.
        fixedCategoryAdapter = new CategoryAdapter3(getBaseActivity(),
                categoryData.getCategories(), mListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(fixedCategoryAdapter);

    }

    private void bindViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_categories);
        tvNoData = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_no_data);
        loadCategories();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent given, the root view's layout attributes from the XML are not applied
        // during inflation.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.activity_category, null);
        bindViews(view);
        // bindViews has already started one request before this flag is set.
        // setUserVisibleHint(true) arriving earlier does not request again, but each visible call
        // after this point does.
        isCreated = true;
        return view;
    }

    public void setListener(EventSink listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once its view is made, the categories are requested again each time the fragment becomes
        // visible, and each successful reload replaces the adapter.
        if (isVisibleToUser && isCreated) {
            loadCategories();
        }
    }


}
