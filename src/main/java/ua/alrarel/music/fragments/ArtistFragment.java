/*
 * Shows an artist header with a favourite toggle, followed by tabs of artist categories. Artist
 * details are requested once with request tag 18 unless artistBean is already held;
 * renderArtistDetails then fills the name, album count, image and share message after a short
 * delay and builds the tab pager. The like icon is read from ArtistCache, flipped locally on tap,
 * and the new state is sent through AppUtils.updateLibraryStatus. isRendered decides whether a
 * header-check response closes the page, and whether a later visible hint refreshes the icon.
 * setClickListener must be called before rendering, because the listener is passed on to the pager
 * adapter.
 */
package ua.alrarel.music.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Response;

import app.ui.adapter.ArtistPagerAdapter;
import app.analytics.AnalyticsManager;
import app.cache.ArtistCache;
import app.ui.events.EventSink;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.models.ArtistBean;
import ua.alrarel.music.widgets.HorizontalTabWidget.CustomViewPager;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class ArtistFragment extends BaseFragment {

    private ArtistPagerAdapter mAdapter;
    private TabLayout tabLayout;
    private CustomViewPager mViewPager;
    private String artistId;
    private RobotoBoldRegularTextView tvArtistName;
    private ImageView ivArtist;
    private RobotoRegularTextView tvAlbum;
    private Handler handler;
    private EventSink mClickListener;
    private ImageView ivLike;
    private boolean isFav = false;
    private ArtistBean artistBean;

    /**
     * Reads ArtistCache on every call and overwrites isFav, so the icon always follows the cached
     * state rather than an earlier tap.
     */
    private void updateLikeIcon() {
        isFav = ArtistCache.isArtistFav(artistId);
        if (isFav) {
            ivLike.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.collection_active));

        } else {
            ivLike.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav));
        }
    }

    private void loadArtistDetails() {
        // A bean kept from an earlier load lets a recreated view render without another request.
        if (artistBean == null) {
            ApiClient.createService(getBaseActivity(), false, false, false)
                    .fetchArtistDetails(18, "get_artist_details", AppPreferences.getInstance(getBaseActivity()).getString("appKey", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("userId", new String[0]), "1"
                            , AppPreferences.getInstance(getBaseActivity()).getString("sessionId", new String[0]),
                            AppPreferences.getInstance(getBaseActivity()).getString("langId", new String[0]), artistId)
                    .enqueue(new ApiCallback<ArtistBean>() {
                        @Override
                        public void checkHeaderTag(Response<ArtistBean> headerResponse) {
                            super.checkHeaderTag(headerResponse);
                            // When the response is routed here before the first render, the page
                            // is closed by simulating back; once the page has rendered, it stays
                            // open.
                            if (!isRendered && getBaseActivity() != null) {
                                getBaseActivity().onBackPressed();
                            }

                        }

                        @Override
                        public void onSuccess(Response<ArtistBean> artistBeanResponse) {
                            super.onSuccess(artistBeanResponse);
                            // Kept in the field so later view creations skip the request, and so
                            // like taps are accepted from now on.
                            artistBean = artistBeanResponse.body();

                            HashMap<String, String> map = new HashMap<>();
                            // Logs an "artist_opened" analytics event with the artist id and name
                            // from the response.
                            map.put("artist_id", artistBean.getArtistDetail().getArtistId());
                            map.put("artist_name", artistBean.getArtistDetail().getArtistName());
                            AnalyticsManager.getInstance().logEvent("artist_opened", map);

                            renderArtistDetails();

                        }
                    });
        } else {
            renderArtistDetails();
        }
    }

    private void renderArtistDetails() {
        if (handler == null) {
            handler = new Handler();
        }

        // Rendering runs 200 ms later on a Handler bound to the current thread's looper; the
        // activity check skips it if the fragment has lost its activity in the meantime.
        handler.postDelayed(() -> {
            if (getBaseActivity() == null) {
                return;
            }
            // Set before the views are filled, so the like icon refresh in setUserVisibleHint() can run from here
            // on.
            isRendered = true;


            tvArtistName.setText(artistBean.getArtistDetail().getArtistName());
            String shareMessage = AppPreferences.getInstance(getBaseActivity()).getString("share_artist_message_text", new String[0]);
            shareMessage = shareMessage.replace("<artist_name>", artistBean.getArtistDetail().getArtistName());
            ((HomeActivity) getBaseActivity()).setDefaultShareMessage(shareMessage);
            // "1" uses the singular string album_count; any other count uses album_count_more, and
            // a count of 0 or less gives empty text. For example, "3" renders album_count_more
            // with "3", and "0" renders "".
            if (artistBean.getArtistDetail().getAlbumCount().equals("1")) {
                tvAlbum.setText(Integer.parseInt(artistBean.getArtistDetail().getAlbumCount()) > 0 ? getResources().getString(R.string.album_count, artistBean.getArtistDetail().getAlbumCount()) : "");

            } else {
                tvAlbum.setText(Integer.parseInt(artistBean.getArtistDetail().getAlbumCount()) > 0 ? getResources().getString(R.string.album_count_more, artistBean.getArtistDetail().getAlbumCount()) : "");

            }
            Glide.with(getBaseActivity()).load(artistBean.getArtistDetail().getImageUrl())
                    .into(ivArtist);
            // Both rendering limits arrive as strings and are parsed here, so a non-numeric value
            // throws before the pager is built.
            mAdapter = new ArtistPagerAdapter(getChildFragmentManager(), artistBean.getArtistCategory(), artistId,
                    mClickListener, artistBean.getArtistDetail().getSynopsisUrl(), Integer.parseInt(artistBean.getAlbum_rendering_limit())
                    , Integer.parseInt(artistBean.getSong_rendering_limit()));

            mViewPager.setAdapter(mAdapter);
            // A limit of size minus one keeps every tab page alive once created; with 3 categories
            // the limit is 2, so all three pages are retained.
            mViewPager.setOffscreenPageLimit(artistBean.getArtistCategory().size() - 1);
            tabLayout.setupWithViewPager(mViewPager);
        }, 200);
    }

    private void initViews(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.indicator);
        mViewPager = (CustomViewPager) view.findViewById(R.id.pager);
        tvArtistName = (RobotoBoldRegularTextView) view.findViewById(R.id.tv_artist_name);
        tvAlbum = (RobotoRegularTextView) view.findViewById(R.id.tv_album);
        ivArtist = (ImageView) view.findViewById(R.id.iv_artist);
        ivLike = (ImageView) view.findViewById(R.id.iv_like);


        // Taps before the details have loaded are ignored; afterwards the icon flips at once and
        // the new state is reported with type "4".
        ivLike.setOnClickListener(v -> {
            if (artistBean == null) {
                return;
            }
            if (isFav) {
                isFav = false;
                ivLike.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav));
            } else {
                isFav = true;
                ivLike.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.collection_active));
            }

            AppUtils.updateLibraryStatus("4", artistBean.getArtistDetail(), null, null, null, isFav);
        });

        // The request is asynchronous, so the like icon below is set from the cache before any
        // details arrive.
        loadArtistDetails();
        updateLikeIcon();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before initViews, which starts loading and rendering immediately.
        isCreated = true;

        View rootView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_artist, container, false);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("artistId")) {
            artistId = bundle.getString("artistId");

        }
        initViews(rootView);
        return rootView;
    }

    public void setClickListener(EventSink clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Refresh the favourite state when the page is shown again
        if (visible && isCreated) {
            if (isRendered) {
                // Runs only after the first render, because ivLike and artistId are needed and the
                // like state may have changed on other pages.
                updateLikeIcon();

            }
        }

    }
}
