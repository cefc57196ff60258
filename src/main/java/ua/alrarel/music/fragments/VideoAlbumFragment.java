/*
 * Shows one video album: it loads the album from the API, lists its videos in a paged list, and
 * animates the collapsing header as the app bar scrolls. Each request carries a "header_tag"
 * header, and responseCallBack routes on it: 12 is the first full load, which renders the album,
 * and 24 is a load-more page, which is appended to contentList. onCreateView reads the arguments
 * and calls bindViews, which prefills the header and starts the fetch. Rendering then runs after a
 * 200 ms delay. Subscription changes arrive by local broadcast and either refetch now or set a
 * pending flag that is applied when the fragment becomes visible. The subscription receiver lives
 * from onCreate to onDestroy, while the video receiver lives only from onResume to onPause.
 */
package ua.alrarel.music.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.VideoListAdapter;
import app.ui.events.EventSink;
import app.ui.events.Refreshable;
import app.network.ApiClient;
import app.network.ApiCallback;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.ItemSpacingDecoration;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class VideoAlbumFragment extends BaseFragment {

    private ImageView avatar;
    private RecyclerView contentRecycler;
    /**
     * Backing list shared with mAdapter; while a page is loading, its last element is a null
     * placeholder that the tag 24 response removes.
     */
    private ArrayList<ContentBean> contentList;
    private String albumId;
    private String contentType;
    private VideoListAdapter mAdapter;
    private boolean isFav = false;
    private RobotoBoldRegularTextView noDataTv;
    private ImageButton playAllBtn;
    private RobotoBoldRegularTextView albumNameView;
    private RobotoRegularTextView artistNameView;
    private RobotoRegularTextView albumDesc;
    /**
     * Last computed expanded fraction of the app bar, from 1 when fully open down to 0 when
     * collapsed; the snap runnable reads it after scrolling stops.
     */
    private double percentage;
    private AlbumDataBean albumDataBean;
    private AppBarLayout appbar;
    private View albumImageView;
    /**
     * Cached layout distances from the album image to the play button; they stay 0 until first
     * measured in applyScrollProgress.
     */
    private float albumImageViewMargin;
    private float playBtnMargin;
    /**
     * Offset seen in the previous callback, so a repeated callback with an unchanged offset does
     * no work.
     */
    private int prevOffset = 0;
    private View orangeBgView;
    private Handler handler;
    private ImageButton albumMoreBtn;
    private Bundle argBundle;
    private LinearLayout unSubscribedActions;
    private ProgressBar progressBar;
    /**
     * Set when a subscription change arrives; while true, fetchAlbumData goes to the network
     * instead of re-rendering the cached bean.
     */
    private boolean isSubsStateChanged = false;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Snaps the app bar fully open or shut once scrolling has settled, based on the last
     * percentage.
     */
    private final Runnable changeScrollState = new Runnable() {
        @Override
        public void run() {
            appbar.removeOnOffsetChangedListener(null);
            // Only strictly above half expands; for example, 0.5 collapses and 0.51 expands.
            if (percentage > .5) {
                appbar.setExpanded(true, true);
            } else {
                appbar.setExpanded(false, true);
            }
            // Attaching the listener again keeps header animation working after the programmatic
            // expand or collapse.
            appbar.addOnOffsetChangedListener(offsetChangedListener);
        }
    };

    /**
     * Converts each app bar offset into an expanded fraction and drives every header animation
     * from it, then reschedules the snap.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (prevOffset != verticalOffset) {
                // Example: a total scroll range of 300 and an offset of -240 give 1 - 240/300 =
                // 0.2.
                percentage = 1.0 - ((double) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange());
                // Image and play button motion is clamped at 0.5, so in the 0.2 example they stay
                // at half scale, while title alpha and background scale still use 0.2.
                if (percentage >= 0.5) {
                    applyScrollProgress(percentage);
                } else {
                    applyScrollProgress(0.5);
                }
                updateTitleAlpha(percentage);
                scaleOrangeBackground(percentage);
                scheduleScrollStateUpdate();
                prevOffset = verticalOffset;
            }
        }
    };
    /**
     * One callback serves both the first load and load-more requests; the "header_tag" header on
     * the original request tells them apart.
     */
    private ApiCallback<AlbumDataBean> responseCallBack = new ApiCallback<AlbumDataBean>() {

        @Override
        public void onFailure(Call<AlbumDataBean> call, Throwable t) {
            super.onFailure(call, t);
            // If the first album load fails before anything is rendered, the screen is closed by a
            // back press.
            if (Integer.parseInt(call.request().header("header_tag")) == 12 && !isRendered && getBaseActivity() != null) {
                getBaseActivity().onBackPressed();
            }
        }

        @Override
        public void checkHeaderTag(Response<AlbumDataBean> response) {
            int contentTag = Integer.parseInt(response.raw().request().header("header_tag"));
            // For a load-more response, this hides the progress bar, drops the placeholder row and
            // re-arms the adapter's loading state before the base class handles the response.
            if (contentTag == 24) {
                progressBar.setVisibility(View.GONE);
                contentList.remove(contentList.size() - 1);
                mAdapter.notifyItemRemoved(contentList.size());
                mAdapter.resetLoading();
            }
            super.checkHeaderTag(response);
        }

        @Override
        public void onSuccess(Response<AlbumDataBean> response) {
            super.onSuccess(response);
            int contentTag = Integer.parseInt(response.raw().request().header("header_tag"));
            // A page response removes the null placeholder, then stores the new current_count so
            // the next page request starts after it, and appends the contents.
            if (contentTag == 24) {
                contentList.remove(contentList.size() - 1);
                mAdapter.resetLoading();
                albumDataBean.setCurrent_count(response.body().getCurrent_count());
                // The threshold follows current_count, so the adapter knows how many items are
                // loaded out of the total count given at construction.
                mAdapter.setThreshold(Integer.parseInt(response.body().getCurrent_count()));
                contentList.addAll(response.body().getContents());
                mAdapter.notifyDataSetChanged();
            } else if (contentTag == 12) {
                // A full load replaces the cached bean, records its subscription state globally,
                // then renders.
                albumDataBean = response.body();
                albumDataBean.setContentType("2");
                AppUtils.setSubscriptionStatus(albumDataBean.getSubs_state());
                renderAlbum();
            }

        }
    };

    /**
     * The last applied subscription state: 0 is subscribed, 2 is not, and -1 means none has been
     * recorded yet.
     */
    private int subsState = -1;

    /**
     * Receives video player broadcasts while the fragment is resumed, and dispatches on the action
     * extra.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("ua.alrarel.music.video.actions");

            switch (action) {
                case "action.videoChanged":
                case "action.videoCompleted":
                    if (mAdapter != null) {
                        // Redraws only the row whose id matches the song id sent with the
                        // broadcast.
                        mAdapter.notifyItemChanged(mAdapter.getPositionById(intent.getStringExtra("value.song.id")));
                    }
                    break;
                case "value.videoSubscriptionChange":
                    updateSubscriptionState();
                    break;
            }
        }
    };

    /**
     * Debounces the snap: each offset change cancels the pending runnable and posts it again, so
     * the app bar snaps only 200 ms after the last change.
     */
    private void scheduleScrollStateUpdate() {
        if (handler == null)
            handler = new Handler();
        else
            handler.removeCallbacks(changeScrollState);

        handler.postDelayed(changeScrollState, 200);
    }

    /**
     * Applies a subscription change that arrived while the fragment was not visible.
     */
    private void reloadIfSubsChanged() {
        if (isSubsStateChanged) {//subscription changed so reload
            System.out.println("SUBSCRIPTION_REQUEST 2 completed");
            // The flag is cleared only after this call, so fetchAlbumData sees it as true and
            // requests fresh data rather than re-rendering the cached bean.
            fetchAlbumData(true);
            isSubsStateChanged = false;
        }
    }

    /**
     * Handles row events from the adapter: a content click plays the whole list from the clicked
     * position, and a more click opens options for the ContentBean passed in objects[0].
     */
    private EventSink mListener = (pos, eventType, objects) -> {
        switch (eventType) {
            case VIDEO_CONTENT_CLICK:
                ((PlayerFooterActivity) getBaseActivity()).playVideosSafely(contentList, pos);
                break;
            case MORE_CLICK:
                utils.showContentOptions(getBaseActivity(), (ContentBean) objects[0], pos, true, mAdapter, isFav, "2", responseCallBack, null, getChildFragmentManager());

                break;
        }
    };

    /**
     * Fills the header and list from albumDataBean after a 200 ms delay; the subscription views
     * are updated at once, before the delay.
     */
    private void renderAlbum() {// rendering album details
        updateSubscriptionState();
        if (handler == null)
            handler = new Handler();
        handler.postDelayed(() -> {
            // The fragment may have been detached during the delay, so nothing is touched without
            // an activity.
            if (getBaseActivity() == null)
                return;

            isRendered = true;

            albumNameView.setText(albumDataBean.getAlbumName());//set album name
            artistNameView.setText(AppUtils.joinWithBullet(
                    AppUtils.truncate(albumDataBean.getArtistName()),//artist name
                    getString(R.string.songs_count, albumDataBean.getTotal_count()),//songs count
                    albumDataBean.getYearOfRelease()//year of release
            ));


            RequestBuilder<Drawable> imageRequest = Glide.with(getBaseActivity()).load(albumDataBean.getImageUrlThumbnail());
            imageRequest.apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125),
                    getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)));//fixed thumbnail size
            imageRequest.apply(RequestOptions.placeholderOf(R.drawable.default_album));//default image
            imageRequest.transition(DrawableTransitionOptions.withCrossFade(200));//fade animation
            imageRequest.into(avatar);


            albumDesc.setText(albumDataBean.getAlbumDesc());//album desc

            //setting default share message
            String shareMsg = AppPreferences.getInstance(getBaseActivity()).getString("share_album_message_text");
            // The artist and album names are inserted literally.
            shareMsg = shareMsg.replace("<artist_name>", albumDataBean.getArtistName());
            shareMsg = shareMsg.replace("<album_name>", albumDataBean.getAlbumName());
            ((HomeActivity) getBaseActivity()).setDefaultShareMessage(shareMsg);
            //share msg updated

            //setting up linearLayoutManager for contents
            LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            contentRecycler.setLayoutManager(layoutManager);

            // The list is taken from the freshly loaded bean, and each render builds a new adapter
            // over it.
            contentList = albumDataBean.getContents();
            AppUtils.toContentList(contentList);

            //contents are available then show contents else show no data found
            if (contentList != null && !contentList.isEmpty()) {//List is available
                contentRecycler.setVisibility(View.VISIBLE);
                noDataTv.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                //creating the list adapter
                mAdapter = new VideoListAdapter(getBaseActivity(), mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
                // Example: a total of 40 and a current count of 20 build an adapter over 40 items
                // whose threshold is 20.
                mAdapter.setThreshold(Integer.parseInt(albumDataBean.getCurrent_count()));
                contentRecycler.setAdapter(mAdapter);
                ItemSpacingDecoration.addTo(contentRecycler, getBaseActivity());
            } else {
                contentRecycler.setVisibility(View.GONE);
                noDataTv.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            // The load-more listener is attached only when an adapter was built, that is, when the
            // album has contents.
            if (mAdapter != null && mLoadListener != null)
                mAdapter.setLoadMoreListener(mLoadListener);
        }, 200);
    }

    /**
     * Starts the next page: a null row is appended as a loading placeholder, then after 500 ms a
     * tag 24 request is sent using the stored current_count as its offset.
     */
    private Refreshable mLoadListener = new Refreshable() {
        @Override
        public void refresh() {
            contentList.add(null);
            mAdapter.notifyItemInserted(contentList.size() - 1);
            //load more items
            new Handler().postDelayed(() -> ApiClient.createService(getBaseActivity(), false, false, false).fetchAlbumContent(24, "get_album_content",
                    AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1",
                    AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"),
                    contentType, albumDataBean.getCurrent_count(), albumId).enqueue(responseCallBack), 500);
        }
    };

    /**
     * alpha is from  0 -> 1
     */
    private void updateTitleAlpha(double alpha) {
        // When the bar is fully collapsed, alpha is 0 and the views are removed from layout rather
        // than drawn transparent.
        if (alpha > 0) {
            albumMoreBtn.setVisibility(View.VISIBLE);
            albumMoreBtn.setAlpha((float) alpha);
            albumNameView.setVisibility(View.VISIBLE);
            albumNameView.setAlpha((float) alpha);
            artistNameView.setVisibility(View.VISIBLE);
            artistNameView.setAlpha((float) alpha);
        } else {
            albumMoreBtn.setVisibility(View.GONE);
            albumNameView.setVisibility(View.GONE);
            artistNameView.setVisibility(View.GONE);
        }
    }

    private void scaleOrangeBackground(double percent) {
        // Scale goes from 1 when fully open to 0.5 when collapsed, for example 0.6 at 0.2; a top
        // pivot makes it shrink upward.
        orangeBgView.setScaleY((float) (1 - (1 - percent) / 2));
        orangeBgView.setPivotY(0);
    }

    private void applyScrollProgress(double percent) {
        // The distances are measured from the laid-out positions the first time they are needed; a
        // value of 0 or less is treated as not yet measured.
        if (albumImageViewMargin <= 0) {
            albumImageViewMargin = playAllBtn.getBottom() - albumImageView.getBottom();
        }

        if (playBtnMargin <= 0) {
            playBtnMargin = playAllBtn.getTop() - albumImageView.getTop();
        }

        float percentage = (float) percent;
        albumImageView.setScaleX(percentage);
        albumImageView.setScaleY(percentage);
        // At percent 1 every translation is 0 and the scale is 1, which is the resting layout.
        albumImageView.setTranslationY((float) (albumImageViewMargin - albumImageViewMargin * percent));
        // Example: at 0.5 the image moves down half its margin and left by half the play button
        // width.
        albumImageView.setTranslationX((float) (((playAllBtn.getWidth()) * percent) - playAllBtn.getWidth()));

        playAllBtn.setTranslationY((float) (playBtnMargin * percent - playBtnMargin));
        // The play button moves up by its margin and right by dimen_65, in proportion to the
        // collapse; at 0.5 each shift is half.
        playAllBtn.setTranslationX((float) (getResources().getDimension(R.dimen.dimen_65) - getResources().getDimension(R.dimen.dimen_65) * percent));

    }

    private void bindViews(View rootView) {
        // Returning true consumes every touch on the root view, so it is not passed on to other
        // views.
        rootView.setOnTouchListener((v, event) -> {
            return true;
        });

        appbar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        avatar = (ImageView) rootView.findViewById(R.id.avatar);
        contentRecycler = (RecyclerView) rootView.findViewById(R.id.content_list);
        noDataTv = (RobotoBoldRegularTextView) rootView.findViewById(R.id.tv_no_result);
        playAllBtn = (ImageButton) rootView.findViewById(R.id.play_all_btn);
        albumNameView = (RobotoBoldRegularTextView) rootView.findViewById(R.id.album_name);
        artistNameView = (RobotoRegularTextView) rootView.findViewById(R.id.artist_name);
        albumDesc = (RobotoRegularTextView) rootView.findViewById(R.id.album_desc);
        albumMoreBtn = (ImageButton) rootView.findViewById(R.id.album_more_btn);
        albumImageView = rootView.findViewById(R.id.album_image_view);
        orangeBgView = rootView.findViewById(R.id.orange_bg_view);
        unSubscribedActions = (LinearLayout) rootView.findViewById(R.id.un_subscribed_actions);
        RobotoBoldRegularTextView subscribeBtn = (RobotoBoldRegularTextView) rootView.findViewById(R.id.subscribe_btn);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        /**
         * if arguments are available then initialize this view with the initial
         * values to show until the album data is loaded
         */
        if (argBundle != null) {
            // Argument values show in the header until the album response replaces them in
            // renderAlbum.
            if (argBundle.containsKey("albumName"))
                albumNameView.setText(argBundle.getString("albumName"));

            argBundle.containsKey("artistName");

            if (argBundle.containsKey("albumIcon")) {
                RequestBuilder<Drawable> imageRequest = Glide.with(getBaseActivity()).load(argBundle.getString("albumIcon"));
                imageRequest.apply(RequestOptions.overrideOf(getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125),
                        getBaseActivity().getResources().getDimensionPixelSize(R.dimen.dimen_125)));//fixed thumbnail size
                imageRequest.apply(RequestOptions.placeholderOf(R.drawable.default_album));//default image
                imageRequest.transition(DrawableTransitionOptions.withCrossFade(200));//fade animation
                imageRequest.into(avatar);
            }

            if (argBundle.containsKey("albumDesc")) {
                albumDesc.setText(argBundle.getString("albumDesc"));
            }
        }

        //play all videos
        playAllBtn.setOnClickListener(v -> {
            ((PlayerFooterActivity) getBaseActivity()).playVideosSafely(contentList, 0);
        });

        albumMoreBtn.setOnClickListener(v -> {
            utils.showAlbumOptionDialog(albumDataBean, "0", albumId, null, argBundle.getString("albumName"), argBundle.getString("artistName"), isFav,responseCallBack, getBaseActivity(), "3");
        });

        subscribeBtn.setOnClickListener(v -> {
            startActivity(AppUtils.createSubscriptionIntent(getBaseActivity(), true));
        });

        // The offset listener is attached before the fetch starts, so header animation works even
        // before data arrives.
        appbar.addOnOffsetChangedListener(offsetChangedListener);
        fetchAlbumData(false);
    }

    private void fetchAlbumData(boolean isCalled) {
        // With a cached bean and no pending subscription change, the album is re-rendered without
        // a request; this happens when the view is recreated.
        if (albumDataBean != null && !isSubsStateChanged) {
            renderAlbum();
        } else {
            // The first load always uses tag 12 and offset "0"; later pages come from
            // mLoadListener with tag 24.
            ApiClient.createService(getBaseActivity(), false, false, isCalled).fetchAlbumContent(12, "get_album_content",
                    AppPreferences.getInstance(getBaseActivity()).getString("appKey"), AppPreferences.getInstance(getBaseActivity()).getString("userId"), "1",
                    AppPreferences.getInstance(getBaseActivity()).getString("sessionId"), AppPreferences.getInstance(getBaseActivity()).getString("langId", "1"),
                    contentType, "0", albumId).enqueue(responseCallBack);
        }
    }

    /**
     * Shows the subscribe actions only to users who are not subscribed and keeps the list in step
     * with that state.
     */
    public void updateSubscriptionState() {
        //visibility of unsubscribed actions
        int curState;
        if (AppUtils.isSubscribed()) {
            unSubscribedActions.setVisibility(View.GONE);
            curState = 0;
        } else {
            curState = 2;
            unSubscribedActions.setVisibility(View.VISIBLE);
        }
        // The list is rebuilt from the bean only on a real change after the first record; the
        // first call only stores the state.
        if (subsState != -1 && subsState != curState && albumDataBean != null) {
            contentList = albumDataBean.getContents();
            AppUtils.toContentList(contentList);
        }
        subsState = curState;
        // An existing adapter is redrawn; otherwise one is created here if contents are already
        // present.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else if (contentList != null && !contentList.isEmpty()) {
            contentRecycler.setVisibility(View.VISIBLE);
            noDataTv.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            //creating the list adapter
            mAdapter = new VideoListAdapter(getBaseActivity(), mListener, contentList, contentRecycler, Integer.parseInt(albumDataBean.getTotal_count()));
            mAdapter.setThreshold(Integer.parseInt(albumDataBean.getCurrent_count()));
            contentRecycler.setAdapter(mAdapter);
            ItemSpacingDecoration.addTo(contentRecycler, getBaseActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getBaseActivity());
        View rootView = mInflater.inflate(R.layout.fragment_album_video, null);

        // Marks the view as created, so setUserVisibleHint may update subscription views once
        // rendering has also happened.
        isCreated = true;

        argBundle = getArguments();
        if (argBundle != null) {
            if (argBundle.containsKey("albumId")) {
                albumId = argBundle.getString("albumId");
            }

            if (argBundle.containsKey("contentType")) {
                contentType = argBundle.getString("contentType");
            }
            // Whenever arguments exist, contentType ends up as "2", whatever value was passed in.
            contentType = "2";
        }

        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful return from the subscription screen, the subscription views and list
        // are refreshed.
        if (requestCode == SUBSCRIPTION_REQUEST && resultCode == Activity.RESULT_OK) {
            updateSubscriptionState();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscription receiver is registered here and removed in onDestroy, so it keeps
        // listening while the fragment is paused or hidden.
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseActivity());
        IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.subscription");
        localBroadcastManager.registerReceiver(subscriptionReceiver, intentFilter);
    }

    /**
     * If the fragment is visible, a subscription change refetches the album at once; otherwise it
     * only sets the pending flag for reloadIfSubsChanged.
     */
    private final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("ua.alrarel.music.subscription.actions");
            if ("action.subsChanged".equals(action)) {
                if (isFragmentVisible) {
                    System.out.println("SUBSCRIPTION_REQUEST 1 completed");
                    // The flag must be set before fetchAlbumData so the request is not skipped in
                    // favor of the cached bean.
                    isSubsStateChanged = true;
                    fetchAlbumData(true);
                    isSubsStateChanged = false;
                } else {
                    isSubsStateChanged = true;
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(subscriptionReceiver);
    }

    @Override
    public void onPause() {
        // The video receiver is paired with onResume, so row updates from the player apply only
        // while the fragment is resumed.
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume because play state may have changed while video broadcasts
        // were not being received.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        //listen to video actions
        IntentFilter intentFilter = new IntentFilter("ua.alrarel.music.video");
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            reloadIfSubsChanged();
            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
            if (isCreated && isRendered) {
                updateSubscriptionState();
            }
        }

    }
}
