/*
 * Shows one search category's results, loads more pages on demand, and returns the picked item to
 * the calling activity. onCreateView reads the search text and category from the arguments, then
 * showResults builds the adapter over the category's own list. A load request from the adapter
 * goes through mSearchLoadListener to loadNextPage, and responseCallBack merges the reply into
 * that list and updates a panel showing how many items remain. Item events reach mListener, which
 * finishes with a result, cancels a download or opens the host's options dialog.
 */
package ua.alrarel.music.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Response;

import app.ui.adapter.SearchContentAdapter;
import app.ui.events.EventSink;
import app.ui.events.Refreshable;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;
import app.cache.SongRepository;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.SearchActivity;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.DashboardBean;
import ua.alrarel.music.widgets.TextView.RobotoAltRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class SearchMoreFragment extends BaseFragment{

    private RobotoBoldRegularTextView categoryHeading, tvNoData;
    private RecyclerView rvSearchResults;
    private SearchContentAdapter mAdapter;
    private String searchString = "";
    private CategoryBean categoryBean;
    private CardView loadView;
    private RobotoAltRegularTextView loadText;
    private String categoryType;
    private static final String ACTION_INTENT = "player.action.intent";
    /**
     * Registered with the adapter in showResults. A null entry is appended and announced as an
     * insertion. After one second it is removed again, and the next page is requested only if the
     * fragment is still attached.
     */
    private Refreshable mSearchLoadListener = new Refreshable() {
        @Override
        public void refresh() {
            Handler handler = new Handler();
            categoryBean.getSearchDataList().add(null);
            mAdapter.notifyItemInserted(categoryBean.getSearchDataList().size() - 1);

            //   Loading more data
            handler.postDelayed(() -> {
                categoryBean.getSearchDataList().remove(categoryBean.getSearchDataList().size() - 1);
                // After the removal, the list size equals the index the null had. For example, 21
                // entries with the null at index 20 become 20, so position 20 is reported.
                mAdapter.notifyItemRemoved(categoryBean.getSearchDataList().size());
                if (isAdded()) {
                    loadNextPage();
                }
            }, 1000);
        }
    };

    /**
     * The first argument, 15, matches the case in onSuccess that reads the reply as a
     * DashboardBean. The search text and the category's current count are sent with credentials
     * read from AppPreferences.
     */
    private void loadNextPage() {
        ApiClient.createService(getBaseActivity(), false, false, false).searchSpecific(15, "search_specific",
                AppPreferences.get(getBaseActivity()).getString("appKey"),
                AppPreferences.get(getBaseActivity()).getString("userId"),
                "1",
                AppPreferences.get(getBaseActivity()).getString("sessionId"),
                AppPreferences.get(getBaseActivity()).getString("langId"),
                searchString,
                categoryBean.getCategoryType(),
                categoryBean.getCurrentCount()).enqueue(responseCallBack);
    }

    private ApiCallback responseCallBack = new ApiCallback() {
        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);
            int headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            // The request's header_tag value decides how the body is cast. Tags other than 15 and
            // 25 are ignored.
            switch (headerTag) {
                case 15:
                    DashboardBean dashboard = (DashboardBean) response.body();
                    if ((dashboard.getCategory() != null) && !dashboard.getCategory().isEmpty()) {

                        // The reply's count replaces the stored one and, trimmed and parsed,
                        // becomes the adapter's loaded count. For example, " 40" gives 40, so the
                        // panel then shows total minus 40.
                        categoryBean.setCurrentCount(dashboard.getCategory().get(0).getCurrentCount());
                        mAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                        // A leftover null placeholder at the end is dropped before appending, so
                        // it does not end up in the middle of the list.
                        if (categoryBean.getSearchDataList().get(categoryBean.getSearchDataList().size() - 1) == null) {
                            categoryBean.getSearchDataList().remove(categoryBean.getSearchDataList().size() - 1);
                        }
                        categoryBean.getSearchDataList().addAll(dashboard.getCategory().get(0).getSearchDataList());
                        mAdapter.resetLoading();
                        mAdapter.notifyDataSetChanged();

                        rvSearchResults.scrollBy(0, 1);
                        updateLoadPanel();
                    }
                    break;

                // Reopens the options dialog with no content object, using the categoryType and
                // pos saved by the last MORE_CONTENT_CLICK. Any isFav other than "0" counts as a
                // favourite.
                case 25:
                    CollectionDataBean collectionData = (CollectionDataBean) response.body();
                    boolean isFav = !collectionData.getIsFav().equals("0");
                    openContent(null, categoryType, pos, isFav);
                    break;

            }
        }
    };
    private int pos;
    
    //Default listener instance
    private EventSink mListener = (position, eventType, args) -> {
        switch (eventType) {
            case CONTENT_CLICK:
            case CONTENT_NEXT_CLICK:
                // args[0] is the ContentBean and args[1] the action string stored under
                // ACTION_INTENT. An optional args[2] is the isAlbum flag. Finishing the activity
                // returns them as its result.
                Intent data = new Intent();
                data.putExtra("content", (ContentBean) args[0]);
                data.putExtra(ACTION_INTENT, (String) args[1]);
                if (args.length > 2) {
                    data.putExtra("isAlbum", (boolean) args[2]);
                }
                getBaseActivity().setResult(Activity.RESULT_OK, data);
                getBaseActivity().finish();
                break;
            case CANCEL_DOWNLOAD:
                ContentBean contentBean = (ContentBean) args[0];
                AppUtils.cancelDownload(contentBean.getPrimaryId(), contentBean, position, mAdapter);
                break;
            case MORE_CONTENT_CLICK:
                ContentBean content = (ContentBean) args[0];
                // Saved in fields so the tag-25 reply can reopen the dialog for the same item.
                categoryType = (String) args[1];
                pos = position;
                boolean isFavourite = false;
                // Only types "1" and "2" continue, each checking the favourite state in
                // SongRepository with its own type. Any other type returns from the lambda with no
                // dialog.
                switch (categoryType) {
                    case "2":
                        isFavourite = SongRepository.isSongFavourite(content.getPrimaryId(), "2");
                        break;
                    case "1":
                        isFavourite = SongRepository.isSongFavourite(content.getPrimaryId(), "1");
                        break;
                    default:
                        // other category types open nothing
                        return;
                }

                openContent(content, categoryType, pos, isFavourite);
                break;
            default:
                break;
        }
    };

    /**
     * The host must be a SearchActivity or the cast fails. Passing mListener routes the dialog's
     * choices back through the same event switch.
     */
    private void openContent(ContentBean content, String categoryType, int pos, boolean isFavourite) {
        ((SearchActivity) getBaseActivity()).showOptionsDialog(content, pos, mAdapter, isFavourite, categoryType, mListener);
    }

    /**
     * A null or empty list shows only the no-data text and creates no adapter, so mAdapter stays
     * null. Otherwise the adapter wraps the category's own list, so items appended in onSuccess
     * appear after notifyDataSetChanged. Its total count and trimmed current count must parse as
     * ints.
     */
    private void showResults() {
        if (categoryBean.getSearchDataList() == null || categoryBean.getSearchDataList().isEmpty()) {
            rvSearchResults.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        } else {
            rvSearchResults.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseActivity());
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            rvSearchResults.setLayoutManager(linearLayoutManager);
            mAdapter = new SearchContentAdapter(getBaseActivity(), mListener, categoryBean.getSearchDataList(), rvSearchResults, categoryBean.getCategoryType(), Integer.parseInt(categoryBean.getTotalCount()));
            rvSearchResults.setAdapter(mAdapter);
            mAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            mAdapter.setLoadMoreListener(mSearchLoadListener);
            rvSearchResults.setAdapter(mAdapter);
        }
    }

    private void initViews(View pView) {

        // Returning true consumes touches on the root, so they do not reach views behind this
        // fragment.
        pView.setOnTouchListener((v, event) -> {
            return true;
        });
        loadView = pView.findViewById(R.id.load_card);
        loadText = pView.findViewById(R.id.load_text);
        categoryHeading = pView.findViewById(R.id.category_heading);
        rvSearchResults = pView.findViewById(R.id.category_list);
        tvNoData = pView.findViewById(R.id.tv_no_data);

        categoryHeading.setText(categoryBean.getCategoryName());

        showResults();
    }

    private boolean isPanelShown;
    private boolean isTimerOn;
    private Handler handler = new Handler();
    /**
     * Clearing isTimerOn before the call makes updateLoadPanel take its slide-out branch.
     */
    private Runnable moreRunnable = new Runnable() {
        public void run() {
            isTimerOn = false;
            updateLoadPanel();
        }
    };

    /**
     * The panel has three states. When hidden, it slides in and starts a five-second countdown.
     * While the countdown is pending, the text is refreshed and the countdown restarts. Once the
     * countdown has run out, the panel slides out. For example, 100 total and 40 loaded shows 60,
     * and 120 loaded is clamped to 0.
     */
    public void updateLoadPanel() {
        if (!isAdded()) {
            return;
        }

        int loadCount = mAdapter.getTotalCount() - mAdapter.getLoadedCount();
        if (loadCount < 0)
            loadCount = 0;

        if (!isPanelShown) {
            loadText.setText(getString(R.string.load_text, loadCount));
            if (getBaseActivity() == null) {
                return;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(loadView, "translationY", getResources().getDimension(R.dimen.negative_dimen_15));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    loadView.setVisibility(View.VISIBLE);
                    // The flags are set at animation start, so a call during the slide-in already
                    // takes the refresh branch.
                    isPanelShown = true;
                    isTimerOn = true;
                    handler.postDelayed(moreRunnable, 5 * 1000);
                }
            });
            animator.setDuration(250);
            animator.start();
        } else if (isTimerOn) {
            loadText.setText(getString(R.string.load_text, loadCount));

            handler.removeCallbacks(moreRunnable);
            handler.postDelayed(moreRunnable, 5 * 1000);
        } else {
            if (getBaseActivity() == null) {
                return;
            }
            ObjectAnimator animator = ObjectAnimator.ofFloat(loadView, "translationY", getResources().getDimension(R.dimen.dimen_60));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isPanelShown = false;
                }
            });
            animator.setDuration(250);
            animator.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_category, null);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("searchString")) {
                searchString = arguments.getString("searchString");
            }
            if (arguments.containsKey("categoryBean")) {
                categoryBean = arguments.getParcelable("categoryBean");
            }
        }

        initViews(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
