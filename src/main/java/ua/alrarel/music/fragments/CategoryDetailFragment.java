/*
 * Shows the details of one category as a vertical list, loaded lazily the first time the fragment
 * becomes visible. newInstance puts the bean in the arguments and sets the click listener;
 * onCreateView restores the bean, inflates the layout and binds right away only if the fragment is
 * already visible, otherwise setUserVisibleHint binds it later. loadCategoryDetail reuses detail
 * data cached on the bean, or fetches it when the network is available and stores the result back
 * on the bean. renderCategoryDetail then sets up the adapter and marks the fragment rendered.
 * Being offline or a failed request shows the no-network view in place of the list.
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

import app.ui.adapter.CategoryAdapter2;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;
import app.ui.events.EventSink;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.CategoryDetailBean;

public class CategoryDetailFragment extends BaseFragment {

    /**
     * Set by newInstance for this instance only.
     */
    private EventSink mClickListener;
    /**
     * Restored from the arguments in onCreateView, and caches the fetched detail through
     * setCategoryDetailBean.
     */
    private CategoryBean categoryBean;
    private CategoryDetailBean categoryDetailBean;
    private RecyclerView categoryRecycler;
    /**
     * The inflated root, kept so setUserVisibleHint and the network callbacks can toggle views in
     * it.
     */
    private View view;

    private void loadCategoryDetail() {

        // Detail already stored on the bean is reused, so a second visit renders without a
        // request.
        if (categoryBean != null) {
            if (categoryBean.getCategoryDetailBean() != null)
                categoryDetailBean = categoryBean.getCategoryDetailBean();
        }

        if (categoryDetailBean == null) {

            // Offline, no request is made and the no-network view replaces the list; the next
            // visible hint resets both views and tries again.
            if (!(AppUtils.isNetworkAvailable(getBaseActivity()))) {

                view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                view.findViewById(R.id.category_recycler).setVisibility(View.GONE);

            } else {

                ApiClient.createService(getBaseActivity(), false, false, true)
                        .fetchCategoryData(56,
                                "get_category_data",
                                AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                                AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]),
                                "1",
                                AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                                AppPreferences.getInstance(getBaseActivity()).getString("langId", new String[]{"1"}),
                                categoryBean.getCategoryId())
                        .enqueue(new ApiCallback<CategoryDetailBean>() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                super.onFailure(call, t);
                                // Only before the first render, so a list already shown is not
                                // hidden by a later failure.
                                if (!isRendered) {
                                    view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.category_recycler).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void checkHeaderTag(Response<CategoryDetailBean> response) {
                                // Shows the same fallback whenever ApiCallback calls this hook
                                // before anything has been rendered.
                                super.checkHeaderTag(response);
                                if (!isRendered) {
                                    view.findViewById(R.id.no_network_view).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.category_recycler).setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onSuccess(Response<CategoryDetailBean> response) {
                                super.onSuccess(response);
                                categoryDetailBean = response.body();
                                // Stored on the bean so later calls to loadCategoryDetail take the
                                // cached branch.
                                categoryBean.setCategoryDetailBean(categoryDetailBean);
                                renderCategoryDetail(categoryDetailBean);
                            }
                        });
            }

        } else {
            renderCategoryDetail(categoryDetailBean);
        }
    }

    public static CategoryDetailFragment newInstance(CategoryBean bean, EventSink clickListener) {
        CategoryDetailFragment categoryFragment = new CategoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("categoryBean", bean);
        categoryFragment.setArguments(bundle);
        // The listener is passed as a field, unlike the bean, which travels in the arguments.
        categoryFragment.mClickListener = clickListener;
        return categoryFragment;
    }

    private void renderCategoryDetail(CategoryDetailBean bean) {
        // Set first. onCreateView and setUserVisibleHint check it, so the list is bound and fetched only until one
        // render has succeeded.
        isRendered = true;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        categoryRecycler.setLayoutManager(layoutManager);

        // Built from the detail's cat_data list and the id of the category from the arguments.
        CategoryAdapter2 categoryAdapter = new CategoryAdapter2(getBaseActivity(), mClickListener, bean.getCat_data(), categoryBean.getCategoryId());
        categoryRecycler.setAdapter(categoryAdapter);
    }

    /**
     * The recycler must be found before loading, because renderCategoryDetail uses it, possibly
     * synchronously when the detail is cached.
     */
    private void bindViews(View view) {
        categoryRecycler = view.findViewById(R.id.category_recycler);
        loadCategoryDetail();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();

        if (bundle != null) {
            if (bundle.containsKey("categoryBean")) {
                categoryBean = bundle.getParcelable("categoryBean");
            }
        }

        // Marks that view now exists. setUserVisibleHint only binds once this is true, because it dereferences
        // view.
        isCreated = true;
        view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category_detail, container, false);

        // Content is loaded only once the fragment is visible to the user
        if (getUserVisibleHint()) {
            // Skips binding once a render has already happened.
            if (isCreated && !isRendered) {
                bindViews(view);
            }
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isCreated && !isRendered) {
                // Clears any earlier no-network state before retrying the load.
                view.findViewById(R.id.no_network_view).setVisibility(View.GONE);
                view.findViewById(R.id.category_recycler).setVisibility(View.VISIBLE);
                bindViews(view);
            }
        }
    }
}
