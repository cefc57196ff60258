/*
 * Shows one category as a paged list and loads further pages when asked. onCreateView reads the
 * category and mode flags from the arguments. setupListView then chooses one of three views: a
 * vertical list with an ExploreAdapter in content-more mode, a grid with an artist or album
 * adapter otherwise, or the no-data text when the relevant lists are empty. When an adapter asks
 * for more, mLoadListener appends a null placeholder, waits one second and sends a request whose
 * header_tag (11, 18 or 67) tells responseCallBack which list to extend. After each page,
 * updateLoadPanel slides in a card with the number of items still to load and slides it out five
 * seconds after the last page.
 */
package ua.alrarel.music.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.AlbumContentAdapter;
import app.ui.adapter.ArtistContentAdapter;
import app.ui.adapter.ExploreAdapter;
import app.cache.SongRepository;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.ContentOptionsDialog;

import java.util.Objects;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.GridAutofitLayoutManager;
import ua.alrarel.music.widgets.ItemSpacingDecoration;
import ua.alrarel.music.widgets.TextView.RobotoAltRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

/**
 * Lists inside categoryBean are changed in place, and each change is followed by a notify call on
 * the adapter that was built from that list.
 */
public class CategoryFragment extends BaseFragment {
    private RecyclerView categoryList;

    private RobotoBoldRegularTextView tvNoData;
    /**
     * Set from the arguments. When true, load-more requests go to the artist category endpoint,
     * and the album grid takes its content type from the first album.
     */
    private boolean isFromArtist = false;
    /**
     * Set from the arguments. When true and isFromArtist is false, load-more requests use the
     * artist list (type "4") or the playlist list endpoints, keyed by categoryId.
     */
    private boolean isFixed = false;
    /**
     * categoryId is copied from the bean in initViews and kept even if a tag 13 reply later
     * replaces categoryBean; artistId comes only from the arguments.
     */
    private String artistId = "", categoryId = "";
    /**
     * Holds the loaded lists and the paging counters. A tag 13 reply replaces it whole; otherwise
     * it is extended one page at a time.
     */
    private CategoryBean categoryBean;
    private RobotoBoldRegularTextView categoryHeading;
    /**
     * Must be set through setClickListener before the view is created, because the grid adapters
     * receive its value at construction, while the explore wrapper reads the field at click time.
     */
    private EventSink mClickListener;
    private AlbumContentAdapter mAlbumAdapter;
    private ArtistContentAdapter mArtistAdapter;
    private ExploreAdapter mExploreAdapter;
    private CardView loadView;
    private RobotoAltRegularTextView loadText;
    /**
     * Runs moreRunnable to hide the load panel.
     */
    private Handler handler;
    /**
     * Tag of the last page reply (11, 18 or 67); updateLoadPanel uses it to choose which adapter's
     * counts to show.
     */
    private int header;
    /**
     * True from the start of the slide-in until the end of the slide-out animation.
     */
    private boolean isPanelShown;
    /**
     * True while a five-second hide timer is pending; moreRunnable clears it so that the next
     * updateLoadPanel call hides the panel.
     */
    private boolean isTimerOn;
    /**
     * Set from the arguments; selects the explore list of contents, paged with tag 67, instead of
     * the grid.
     */
    private boolean isContentMore = false;
    /**
     * Registered with whichever adapter is built, and called when that adapter wants the next
     * page.
     */
    private Refreshable mLoadListener = new Refreshable() {
        @Override
        public void refresh() {
            // Nothing happens when categoryBean is null or when all four of its lists are null.
            if (categoryBean != null)
                if (categoryBean.getContents() != null || categoryBean.getAlbums() != null || categoryBean.getPlaylists() != null || categoryBean.getArtists() != null) {
                    // Append a placeholder item while the next page is requested
                    if (categoryBean.getCategoryType() != null && categoryBean.getCategoryType().equals("4")) {
                        // A null entry at the end is the loading placeholder. onSuccess removes it
                        // before appending the next page. Both the add and the adapter call are
                        // posted to a later pass of the list's message queue, after this callback
                        // returns, so that the list changes only when its adapter is told.
                        categoryList.post(() -> {
                            categoryBean.getArtists().add(null);
                            mArtistAdapter.notifyItemInserted(categoryBean.getArtists().size() - 1);
                        });
                    } else if (!isContentMore && "1".equals(categoryBean.getIsPlaylistCat())) {
                        categoryList.post(() -> {
                            categoryBean.getPlaylists().add(null);
                            mAlbumAdapter.notifyItemInserted(categoryBean.getPlaylists().size() - 1);
                        });
                    } else if (isContentMore) {
                        categoryList.post(() -> {
                            categoryBean.getContents().add(null);
                            mExploreAdapter.notifyItemInserted(categoryBean.getContents().size() - 1);
                        });
                    } else {
                        categoryList.post(() -> {
                            categoryBean.getAlbums().add(null);
                            mAlbumAdapter.notifyItemInserted(categoryBean.getAlbums().size() - 1);
                        });
                    }
                    // The request goes out one second after the placeholder is queued, on a new
                    // Handler bound to the calling thread's Looper. Each branch's tag must match a
                    // case in onSuccess: the artist-category and playlist calls use 11, the artist
                    // list uses 18, and loadMoreSubcategory uses 67.
                    new Handler().postDelayed(() -> {
                        if (isFromArtist) {
                            // Artist category pages are requested with tag 11, so onSuccess
                            // extends the playlist or album list, chosen by isPlaylistCat.
                            ApiClient.createService(getBaseActivity(), false, false, false)
                                    .fetchArtistCategoryPage(11, "get_artists_category_more", AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                                            AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                                            "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"),
                                            AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"),
                                            artistId, "1", categoryBean.getCurrentCount()).enqueue(responseCallBack);
                        } else {
                            if (isFixed) {
                                // Artist-type categories ("4") use tag 18 and the artist list; all
                                // other fixed categories use tag 11.
                                if (categoryBean.getCategoryType() != null && categoryBean.getCategoryType().trim().equals("4"))
                                    loadCategoryContent(18, "get_artist_list", categoryBean.getContentType(), categoryBean.getCurrentCount());
                                else
                                    loadPlaylistContent(11, "get_playlist_list", categoryBean.getContentType(), categoryBean.getCurrentCount());
                            } else {
                                // Non-fixed categories page through subcategory data: tag 67
                                // appends to contents in content-more mode, and tag 11 appends to
                                // playlists or albums otherwise.
                                if (isContentMore)
                                    loadMoreSubcategory(categoryBean.getCategoryType(), categoryBean.getCurrentCount());
                                else
                                    loadSubcategory(11, categoryBean.getCategoryType(), categoryBean.getCurrentCount());
                            }
                        }
                    }, 1000);
                }
        }
    };
    /**
     * Shared by every request in this fragment and also handed to the options dialog. onSuccess
     * dispatches on the header_tag the request was sent with, not on the response body.
     */
    private ApiCallback responseCallBack = new ApiCallback() {
        @Override
        public void onFailure(final Call call, Throwable t) {
            super.onFailure(call, t);
            // On failure, each adapter's loading state is reset.
            if (mAlbumAdapter != null)
                mAlbumAdapter.resetLoading();
            if (mArtistAdapter != null)
                mArtistAdapter.resetLoading();
            if (mExploreAdapter != null)
                mExploreAdapter.resetLoading();

            // isRendered becomes true only in setupListView, so a failure before the first list is
            // shown leaves the screen by a back press.
            if (!isRendered)
                getBaseActivity().onBackPressed();
        }

        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            // Integer.parseInt throws NumberFormatException when the header_tag header is absent
            // or not numeric.
            Integer.parseInt(response.raw().request().header("header_tag"));
        }

        @Override
        public void onSuccess(final Response response) {
            super.onSuccess(response);
            int size;
            // requireNonNull makes a missing header_tag fail here with NullPointerException; a tag
            // with no matching case is ignored.
            final int tag = Integer.parseInt(Objects.requireNonNull(response.raw().request().header("header_tag")));
            switch (tag) {
                case 13:
                    // Tag 13 replaces the whole bean and rebuilds the list through setupListView,
                    // which also sets isRendered.
                    categoryBean = (CategoryBean) response.body();
                    setupListView();
                    break;
                case 18:
                    // Each page reply carries the new offset in currentCount. It becomes both the
                    // bean's next from_offset and the adapter's loaded count, and it must be
                    // numeric text or parseInt throws.
                    categoryBean.setCurrentCount(Objects.requireNonNull((CategoryBean) response.body()).getCurrentCount());
                    mArtistAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                    // Removes the placeholder added by mLoadListener. notifyItemRemoved receives
                    // the new size, which is the index the placeholder held.
                    categoryBean.getArtists().remove(categoryBean.getArtists().size() - 1);
                    mArtistAdapter.notifyItemRemoved(categoryBean.getArtists().size());
                    // A second trailing null is left when two placeholders were added before a
                    // reply. It is dropped here, before size is read, so the insert start
                    // follows the last real item.
                    if (categoryBean.getArtists().get(categoryBean.getArtists().size() - 1) == null) {
                        categoryBean.getArtists().remove(categoryBean.getArtists().size() - 1);
                        mArtistAdapter.notifyItemRemoved(categoryBean.getArtists().size());
                    }
                    size = categoryBean.getArtists().size();
                    categoryBean.getArtists().addAll(((CategoryBean) response.body()).getArtists());
                    // Recorded before updateLoadPanel so that the panel reads this adapter's
                    // counts.
                    header = Integer.parseInt(Objects.requireNonNull(response.raw().request().header("header_tag")));
                    updateLoadPanel();
                    mArtistAdapter.resetLoading();
                    // Worked example: 20 loaded artists plus one placeholder make 21. After
                    // removal, size is 20; a 20-item page brings the list to 40, and the range
                    // passed starts at 20 and counts 20 items.
                    mArtistAdapter.notifyItemRangeInserted(size, categoryBean.getArtists().size() - size);
                    break;
                case 11:
                    // Tag 11 serves both playlist and album pages. isPlaylistCat equal to "1"
                    // selects the playlist list, the same test setupGridAdapter used to choose the
                    // adapter's list.
                    if ("1".equals(categoryBean.getIsPlaylistCat())) {
                        categoryBean.setCurrentCount(Objects.requireNonNull((CategoryBean) response.body()).getCurrentCount());
                        mAlbumAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                        categoryBean.getPlaylists().remove(categoryBean.getPlaylists().size() - 1);
                        mAlbumAdapter.notifyItemRemoved(categoryBean.getPlaylists().size());
                        if (categoryBean.getPlaylists().get(categoryBean.getPlaylists().size() - 1) == null) {
                            categoryBean.getPlaylists().remove(categoryBean.getPlaylists().size() - 1);
                            mAlbumAdapter.notifyItemRemoved(categoryBean.getPlaylists().size());
                        }
                        size = categoryBean.getPlaylists().size();
                        categoryBean.getPlaylists().addAll(((CategoryBean) response.body()).getPlaylists());
                        header = Integer.parseInt(Objects.requireNonNull(response.raw().request().header("header_tag")));
                        updateLoadPanel();
                        mAlbumAdapter.resetLoading();
                        mAlbumAdapter.notifyItemRangeInserted(size, categoryBean.getPlaylists().size() - size);
                    } else {
                        categoryBean.setCurrentCount(Objects.requireNonNull((CategoryBean) response.body()).getCurrentCount());
                        mAlbumAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                        categoryBean.getAlbums().remove(categoryBean.getAlbums().size() - 1);
                        mAlbumAdapter.notifyItemRemoved(categoryBean.getAlbums().size());
                        // Here header is set before the second placeholder check; the order has no
                        // effect, since header is read only in updateLoadPanel.
                        header = Integer.parseInt(Objects.requireNonNull(response.raw().request().header("header_tag")));
                        if (categoryBean.getAlbums().get(categoryBean.getAlbums().size() - 1) == null) {
                            categoryBean.getAlbums().remove(categoryBean.getAlbums().size() - 1);
                            mAlbumAdapter.notifyItemRemoved(categoryBean.getAlbums().size());
                        }
                        size = categoryBean.getAlbums().size();
                        categoryBean.getAlbums().addAll(((CategoryBean) response.body()).getAlbums());
                        updateLoadPanel();
                        mAlbumAdapter.resetLoading();
                        mAlbumAdapter.notifyItemRangeInserted(size, categoryBean.getAlbums().size() - size);
                    }
                    break;
                // Content-more pages from loadMoreSubcategory follow the same steps as the artist
                // case, applied to contents and the explore adapter.
                case 67:
                    categoryBean.setCurrentCount(Objects.requireNonNull((CategoryBean) response.body()).getCurrentCount());
                    mExploreAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
                    categoryBean.getContents().remove(categoryBean.getContents().size() - 1);
                    mExploreAdapter.notifyItemRemoved(categoryBean.getContents().size());
                    if (categoryBean.getContents().get(categoryBean.getContents().size() - 1) == null) {
                        categoryBean.getContents().remove(categoryBean.getContents().size() - 1);
                        mExploreAdapter.notifyItemRemoved(categoryBean.getContents().size());
                    }
                    size = categoryBean.getContents().size();
                    categoryBean.getContents().addAll(((CategoryBean) response.body()).getContents());
                    header = Integer.parseInt(Objects.requireNonNull(response.raw().request().header("header_tag")));
                    updateLoadPanel();
                    mExploreAdapter.resetLoading();
                    mExploreAdapter.notifyItemRangeInserted(size, categoryBean.getContents().size() - size);
                    break;
            }
        }

    };

    /**
     * The Handler is built when the fragment is constructed, so it posts to the Looper of the
     * thread that creates the fragment.
     */
    public CategoryFragment() {
        handler = new Handler();
    }

    /**
     * Artist type "4" gets an ArtistContentAdapter over the artists. Otherwise an
     * AlbumContentAdapter is built over the playlists when isPlaylistCat is "1", or over the
     * albums. totalCount and currentCount must be numeric strings (surrounding spaces allowed), or
     * parseInt throws.
     */
    private void setupGridAdapter() {
        if (categoryBean.getCategoryType() != null && categoryBean.getCategoryType().trim().equals("4")) {
            mArtistAdapter = new ArtistContentAdapter(getBaseActivity(), categoryBean.getContentType(), mClickListener, categoryBean.getArtists(), categoryList, Integer.parseInt(categoryBean.getTotalCount().trim()), -1, R.layout.item_content_grid);
            mArtistAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            mArtistAdapter.setLoadMoreListener(mLoadListener);
            categoryList.setAdapter(mArtistAdapter);
        } else {
            // With isFromArtist the content type is read from the first album, so albums must hold
            // at least one item.
            mAlbumAdapter = new AlbumContentAdapter(getBaseActivity(), isFromArtist ? categoryBean.getAlbums().get(0).getContentType() : categoryBean.getContentType(), mClickListener, categoryBean.getIsPlaylistCat() != null && categoryBean.getIsPlaylistCat().equals("1") ? categoryBean.getPlaylists() : categoryBean.getAlbums(), categoryList, Integer.parseInt(categoryBean.getTotalCount().trim()), -1, R.layout.item_content_grid);
            mAlbumAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
            mAlbumAdapter.setLoadMoreListener(mLoadListener);
            categoryList.setAdapter(mAlbumAdapter);
        }
    }

    private void setupExploreAdapter() {
        // MORE_CONTENT_CLICK events are handled here, with args[0] as the ContentBean and args[1]
        // as its type string. Every other event goes to mClickListener, which must be set by then.
        mExploreAdapter = new ExploreAdapter(getBaseActivity(), (position, type, args) -> {
            if (type == EventType.MORE_CONTENT_CLICK)
                onContentMoreClick((ContentBean) args[0], (String) args[1], position, false);
            else
                mClickListener.track(position, type, args);
        }, categoryBean.getContents(), categoryList, categoryBean.getContentType(), Integer.parseInt(categoryBean.getTotalCount().trim()), isContentMore);
        mExploreAdapter.setLoadedCount(Integer.parseInt(categoryBean.getCurrentCount().trim()));
        mExploreAdapter.setLoadMoreListener(mLoadListener);
        categoryList.setAdapter(mExploreAdapter);
    }

    /**
     * Marks the fragment as rendered even when it ends up showing the no-data text, so later
     * failures no longer trigger a back press.
     */
    private void setupListView() {
        isRendered = true;
        // Content-more mode needs a non-empty contents list. It then sets isFromDashboard to true,
        // undoing the false written in onCreateView, and uses a vertical LinearLayoutManager.
        if (isContentMore && categoryBean != null && categoryBean.getContents() != null && !categoryBean.getContents().isEmpty()) {
            AppPreferences.getInstance(AppController.getInstance()).putBoolean("isFromDashboard", true);
            categoryList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getBaseActivity());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            categoryList.setLayoutManager(mLayoutManager);
            setupExploreAdapter();
        } else if (!isContentMore && (categoryBean != null && categoryBean.getAlbums() != null && !categoryBean.getAlbums().isEmpty() ||
                categoryBean != null && categoryBean.getPlaylists() != null && !categoryBean.getPlaylists().isEmpty() ||
                categoryBean != null && categoryBean.getArtists() != null && !categoryBean.getArtists().isEmpty())
        ) {
            // Grid mode needs at least one of albums, playlists or artists to be non-empty;
            // setupGridAdapter then picks which list to show.
            categoryList.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            // The grid fits its columns to items of dimen_105, with dimen_10 spacing.
            GridAutofitLayoutManager lmh = new GridAutofitLayoutManager(this.getBaseActivity(), getResources().getDimensionPixelSize(R.dimen.dimen_105), LinearLayoutManager.VERTICAL, false, true, true, getResources().getDimensionPixelSize(R.dimen.dimen_10), categoryList);
            categoryList.addItemDecoration(new ItemSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_10), 0));
            categoryList.setLayoutManager(lmh);
            setupGridAdapter();
        } else {
            // Content-more mode with empty contents, or grid mode with all three lists empty or
            // null, shows only the no-data text.
            categoryList.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests tag-11 subcategory pages for categoryId, starting at from_offset. The content type
     * falls back to "1" when the bean has none.
     */
    private void loadSubcategory(int tag, String category_type, String from_offset) {
        String content_type = categoryBean.getContentType() != null ? categoryBean.getContentType() : "1";
        ApiClient.createService(getBaseActivity(), false, false, false)
                .fetchMoreCategoryContent(tag, "get_subcategory_data", AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                        "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"),
                        categoryId, category_type, content_type, categoryBean.getIsPlaylistCat(), from_offset).enqueue(responseCallBack);
    }
    /**
     * Used for fixed artist categories with tag 18. The content type sent is the bean's,
     * defaulting to "1", and the id is categoryId when isFixed is true, or the bean's own id
     * otherwise.
     */
    private void loadCategoryContent(int tag, String category_type_path, String content_type, String from_offset) {
        String content_type_req = categoryBean.getContentType() != null ? categoryBean.getContentType() : "1";
        ApiClient.createService(getBaseActivity(), false, false, false)
                .fetchListDescription(tag, category_type_path, AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId")
                        , "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), isFixed ? categoryId : categoryBean.getCategoryId(), from_offset, content_type_req, categoryBean.getIsPlaylistCat()).enqueue(responseCallBack);
    }


    /**
     * The tag is fixed at 67, so the reply is appended to contents and the explore adapter.
     */
    private void loadMoreSubcategory(String category_type, String currentCount) {
        String content_type = categoryBean.getContentType() != null ? categoryBean.getContentType() : "1";
        ApiClient.createService(getBaseActivity(), false, false, false)
                .fetchCategoryContent(67, "get_subcategory_data", AppPreferences.getInstance(getBaseActivity()).getString("appKey"),
                        AppPreferences.getInstance(getBaseActivity()).getString("userId"),
                        "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"),
                        AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"),
                        categoryId, category_type, content_type, categoryBean.getIsPlaylistCat(), currentCount).enqueue(responseCallBack);
    }

    /**
     * Looks up whether the item is a favourite. It keeps the event's type only when that type is
     * "6" or "8" and otherwise uses the item's own content type. It then opens the options dialog
     * over the contents list, with this fragment's callback and child fragment manager.
     */
    private void onContentMoreClick(ContentBean albumBean, String type, int position, boolean canShare) {
        boolean favourite = SongRepository.isSongFavourite(albumBean.getPrimaryId(), albumBean.getContentType());
        type = type.equals("6") || type.equals("8") ? type : albumBean.getContentType();
        utils.showContentListOptions(getBaseActivity(), categoryBean.getContents(), position, true, mExploreAdapter, favourite, type, responseCallBack, "0", getChildFragmentManager());
    }

    /**
     * Used for fixed non-artist categories with tag 11. It sends the same ids and offset as
     * loadCategoryContent, but through fetchMoreContent.
     */
    private void loadPlaylistContent(int tag, String category_type, String content_type, String from_offset) {
        String content_type_req = categoryBean.getContentType() != null ? categoryBean.getContentType() : "1";
        ApiClient.createService(getBaseActivity(), false, false, false)
                .fetchMoreContent(tag, category_type, AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId")
                        , "1", AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"), isFixed ? categoryId : categoryBean.getCategoryId(), from_offset, content_type_req, categoryBean.getIsPlaylistCat()).enqueue(responseCallBack);
    }

    /**
     * Needs categoryBean to be set from the arguments, because it is dereferenced at once.
     */
    private void initViews(View view) {
        // Returning true consumes every touch on the root view, so touches do not fall through to
        // views beneath this layout.
        view.setOnTouchListener((v, event) -> true);

        categoryHeading = view.findViewById(R.id.category_heading);
        loadView = view.findViewById(R.id.load_card);
        loadText = view.findViewById(R.id.load_text);

        categoryList = view.findViewById(R.id.category_list);
        tvNoData = view.findViewById(R.id.tv_no_data);

        categoryHeading.setText(categoryBean.getCategoryName());
        // categoryId is fixed here and used by later page requests.
        categoryId = categoryBean.getCategoryId();
        setupListView();
    }

    /**
     * Has three states. When hidden, the panel slides in and starts the five-second timer. When
     * shown with the timer running, the timer restarts and the text updates. When shown after the
     * timer has run out, the panel slides out.
     */
    public void updateLoadPanel() {
        // Number of items still left to load for the last updated list
        int totalCount = 0;
        switch (header) {
            case 11:
                totalCount = mAlbumAdapter.getTotalCount() - mAlbumAdapter.getLoadedCount();
                break;

            case 67:
                totalCount = mExploreAdapter.getTotalCount() - mExploreAdapter.getLoadedCount();
                break;
            case 18:
                totalCount = mArtistAdapter.getTotalCount() - mArtistAdapter.getLoadedCount();
                break;
        }
        // Worked example: a total of 120 with 40 loaded gives 80. If the loaded count passes the
        // total, such as 125 of 120, the count is clamped to 0. An unknown header leaves 0.
        totalCount = Math.max(totalCount, 0);
        // Skipped once the fragment has no activity.
        if (getBaseActivity() != null) {
            if (!isPanelShown) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(loadView, "translationY", getResources().getDimension(R.dimen.negative_dimen_15));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        loadView.setVisibility(View.VISIBLE);
                        isPanelShown = true;
                        isTimerOn = true;
                        // The panel hides five seconds after the last page unless another page
                        // restarts the timer.
                        handler.postDelayed(moreRunnable, 5000);
                    }
                });
                loadText.setText(getString(R.string.load_text, totalCount));
                animator.setDuration(250);
                animator.start();
            } else {
                if (isTimerOn) {
                    // Cancelling before reposting keeps at most one hide pending.
                    handler.removeCallbacks(moreRunnable);
                    handler.postDelayed(moreRunnable, 5000);
                    loadText.setText(getString(R.string.load_text, totalCount));
                } else {
                    // Reached through moreRunnable. It slides the card down to a translation of
                    // dimen_60, and isPanelShown clears only when the animation ends.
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
        }
    }

    /**
     * Ends the timer and calls updateLoadPanel, which then takes the slide-out branch.
     */
    private Runnable moreRunnable = new Runnable() {
        @Override
        public void run() {
            isTimerOn = false;
            updateLoadPanel();
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so no parent supplies layout params for the root of
        // fragment_category.
        View rootView = LayoutInflater.from(getBaseActivity())
                .inflate(R.layout.fragment_category, null);

        // Each key is read only when present, so absent keys leave the field defaults.
        // categoryBean has no default and must be supplied.
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            if (mBundle.containsKey("categoryBean")) {
                categoryBean = mBundle.getParcelable("categoryBean");
            }
            if (mBundle.containsKey("isFixed")) {
                isFixed = mBundle.getBoolean("isFixed");
            }
            if (mBundle.containsKey("isFromArtist")) {
                isFromArtist = mBundle.getBoolean("isFromArtist");
            }
            if (mBundle.containsKey("artistId")) {
                artistId = mBundle.getString("artistId");
            }
            if (mBundle.containsKey("isContentMore")) {
                isContentMore = mBundle.getBoolean("isContentMore", false);
            }
        }
        // Written before initViews, which may set it back to true in content-more mode.
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("isFromDashboard", false);

        initViews(rootView);
        return rootView;
    }


    /**
     * Call this before the fragment's view is created, because the grid adapters capture the
     * listener's value when they are built.
     */
    public void setClickListener(EventSink clickListener) {
        mClickListener = clickListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // utils is created here, before onCreateView, and onContentMoreClick uses it to show the
        // options dialog.
        utils = new ContentOptionsDialog();
    }


}
