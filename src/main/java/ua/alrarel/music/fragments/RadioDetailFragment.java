/*
 * Shows a radio station's detail screen: a header with image, name, favourite count and favourite
 * toggle, plus a horizontal list of related radios. When the view is created it takes the current
 * radio from PlaybackController and sends two requests: one for the radio's contents, tagged 30,
 * and one for related radios, tagged 62. A single callback picks each reply's branch by its
 * header_tag value. Detail replies copy name, count and thumbnail into radioDataBean, hand the
 * track list to the player and redraw the header. Tapping a related radio makes it the
 * controller's radio and refetches with tag 31, which skips the analytics event and subscription
 * check that tag 30 applies.
 */
package ua.alrarel.music.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.adapter.HeaderContentAdapter;
import app.analytics.AnalyticsManager;
import app.cache.RadioRepository;
import app.dialogs.AppUtils;
import app.network.ApiCallback;
import app.network.ApiClient;
import app.ui.events.EventSink;
import app.prefs.AppPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import ua.alrarel.music.R;
import ua.alrarel.music.activities.HomeActivity;
import ua.alrarel.music.activities.PlayerFooterActivity;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.AlbumDataBean;
import ua.alrarel.music.models.CollectionDataBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.RadioBean;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class RadioDetailFragment extends BaseFragment {

    private RecyclerView contentRecycler;
    private ImageView ivContent;
    private RobotoBoldRegularTextView radioName, tvNoData;
    private RobotoRegularTextView tvFavCount, tvRadioLike;
    private ImageButton favBtn;

    /**
     * Tracks the state the favourite icon shows. It is set from RadioRepository, from the toggle
     * click, and from replies tagged 22, 23 and 25.
     */
    private boolean isRadioFav = false;
    private Bundle argBundle;
    private RadioDataBean radioDataBean;
    /**
     * Track list from the latest detail reply that had content; playRadioContent passes it to
     * playMusicList.
     */
    private ArrayList<ContentBean> contentList;
    /**
     * Related radios from the tag-62 reply; initRecycler builds the adapter on this list.
     */
    private ArrayList<RadioDataBean> likeRadioList = new ArrayList<>();
    private HeaderContentAdapter mAdapter;
    /**
     * Read from the "isReRender" argument; when true, each time the fragment becomes visible it
     * resets playback and refetches with tag 31.
     */
    private boolean isReRender;

    /**
     * One callback serves every request this fragment sends; the request's header_tag header is
     * parsed as an int to choose the branch.
     */
    private ApiCallback responseCallBack = new ApiCallback<AlbumDataBean>() {
        @Override
        public void onFailure(Call<AlbumDataBean> call, Throwable t) {
            super.onFailure(call, t);
            Integer headerTag = Integer.parseInt(call.request().header("header_tag"));
            switch (headerTag) {
                case 30:
                    // A failed initial load (tag 30) closes the screen only while isRendered is
                    // false, so once the related list has been shown the screen stays open.
                    if (!isRendered && getBaseActivity() != null) {
                        getBaseActivity().onBackPressed();
                    }
                    break;
            }
        }

        @Override
        public void checkHeaderTag(Response response) {
            super.checkHeaderTag(response);
            Integer headerTag = Integer.parseInt(response.raw().request().header("header_tag"));
            switch (headerTag) {
                case 30:
                    // Unlike onFailure, this tag-30 branch goes back whether or not anything was
                    // rendered.
                    if (getBaseActivity() != null) {
                        getBaseActivity().onBackPressed();
                    }
                    break;
            }
        }

        @Override
        public void onSuccess(Response response) {
            super.onSuccess(response);

            // header_tag identifies which request this response answers
            Integer headerTag = Integer.parseInt(response.raw().request().header("header_tag"));

            RadioBean responseModel;
            switch (headerTag) {
                case 22:
                    // Tags 22 and 23 only set the icon and flag; the counter text is left
                    // unchanged.
                    favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_active));
                    isRadioFav = true;
                    break;
                case 23:
                    isRadioFav = false;
                    favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_inactive));
                    break;
                case 25:
                    CollectionDataBean obj = (CollectionDataBean) response.body();
                    // Only the exact string "0" counts as not favourite; any other value, such as
                    // "1", marks the radio as favourite.
                    isRadioFav = !obj.getIsFav().equals("0");
                    if (isRadioFav) {
                        favBtn.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.fav_active));
                    } else {
                        favBtn.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.fav_inactive));
                    }
                    break;
                case 62:
                    responseModel = (RadioBean) response.body();
                    // A list that is null or empty hides the recycler and label and shows the
                    // no-data text. A non-empty list is also handed to PlaybackController as its
                    // radio list before the recycler is rebuilt.
                    if (responseModel != null && responseModel.getLikeRadioList() != null && !responseModel.getLikeRadioList().isEmpty()) {
                        contentRecycler.setVisibility(View.VISIBLE);
                        tvRadioLike.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        likeRadioList = responseModel.getLikeRadioList();
                        PlaybackController.getInstance().setRadioList(responseModel.getLikeRadioList());
                        initRecycler();
                    } else {
                        contentRecycler.setVisibility(View.GONE);
                        tvRadioLike.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    break;
                case 30:
                    responseModel = (RadioBean) response.body();
                    // With no body on the initial load there is nothing to show, so the screen is
                    // closed.
                    if (responseModel == null) {
                        if (getBaseActivity() != null) {
                            getBaseActivity().onBackPressed();
                        }
                        return;
                    }

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("radio_id", radioDataBean.getRadioId());
                    properties.put("radio_name", responseModel.getRadioName());
                    AnalyticsManager.getInstance().logEvent("radio_opened", properties);

                    // The subscription state is stored before it is checked, so it is saved even
                    // when the user is then sent back.
                    AppUtils.setSubscriptionStatus(responseModel.getSubs_state());
                    if (AppUtils.isSubscribedStatus(responseModel.getSubs_state())) {
                        // These values must be copied before updateRadioViews, which reads the
                        // name, count and thumbnail from radioDataBean.
                        radioDataBean.setFavouriteCount(responseModel.getFavouriteCount());
                        radioDataBean.setImageUrlThumbnail(responseModel.getImageUrlThumbnail());
                        radioDataBean.setRadioName(responseModel.getRadioName());

                        if (responseModel.getAdAfterSong() != null && !responseModel.getAdAfterSong().isEmpty()) {
                            PlaybackController.getInstance().setTags(responseModel.getAdAfterSong());
                        }

                        // Content is replaced and played only when non-empty; otherwise the
                        // previous contentList stays and playback is not started.
                        if (responseModel.getRadioContent() != null && !responseModel.getRadioContent().isEmpty()) {
                            contentList = responseModel.getRadioContent();
                            playRadioContent();
                        }

                        updateRadioViews();
                        // The stored radio entry is renamed to the name the server returned.
                        RadioRepository.renameRadio(radioDataBean.getRadioId(), radioDataBean.getRadioName());
                    } else {
                        // An unsubscribed user gets a toast, the controller's radio is cleared,
                        // and the screen closes.
                        AppUtils.showToast(getBaseActivity().getString(R.string.alert_box_subscription));
                        PlaybackController.getInstance().setRadioData(null);
                        getBaseActivity().onBackPressed();
                    }
                    break;
                case 31:
                    // Tag 31 follows a related-radio tap and repeats the tag-30 update without
                    // analytics, subscription check or repository rename; a null body is ignored.
                    responseModel = (RadioBean) response.body();
                    if (responseModel == null) {
                        break;
                    }

                    radioDataBean.setFavouriteCount(responseModel.getFavouriteCount());
                    radioDataBean.setImageUrlThumbnail(responseModel.getImageUrlThumbnail());
                    radioDataBean.setRadioName(responseModel.getRadioName());

                    if (responseModel.getAdAfterSong() != null && !responseModel.getAdAfterSong().isEmpty()) {
                        PlaybackController.getInstance().setTags(responseModel.getAdAfterSong());
                    }
                    if (responseModel.getRadioContent() != null && !responseModel.getRadioContent().isEmpty()) {
                        contentList = responseModel.getRadioContent();
                        playRadioContent();
                    }
                    updateRadioViews();
                    break;
            }
        }
    };
    /**
     * overallScroll sums horizontal dx since the last initRecycler call; viewWidth is half the
     * width of the first item, measured once on the first scroll.
     */
    private float overallScroll = 0;
    private double viewWidth;
    /**
     * On CONTENT_CLICK, args[0] is the tapped related RadioDataBean. It is set as the controller's
     * radio before resetPlaybackState, because that method reloads radioDataBean from the
     * controller and fetches for it.
     */
    private EventSink mListener = (id, type, args) -> {
        switch (type) {
            case CONTENT_CLICK:
                if (PlaybackController.getInstance() != null) {
                    PlaybackController.getInstance().syncStreamData();
                    PlaybackController.getInstance().setAutoPlay(true);
                    PlaybackController.getInstance().setRadioData((RadioDataBean) args[0]);
                }
                resetPlaybackState();
                break;
            default:
                break;
        }
    };

    private void updateFavouriteButton() {
        // Reads the favourite state from the local RadioRepository rather than from a server
        // reply.
        isRadioFav = RadioRepository.isRadioFavourite(radioDataBean.getRadioId());
        if (isRadioFav) {
            favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_active));
        } else {
            favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_inactive));
        }
    }

    private void playRadioContent() {
        // Stream data is synced here only when autoplay is off; the click path in mListener has
        // already synced before turning autoplay on.
        if (PlaybackController.getInstance() != null && !PlaybackController.getInstance().isAutoPlay()) {
            PlaybackController.getInstance().syncStreamData();
        }
        AppPreferences.getInstance(AppController.getInstance()).putBoolean("isRadio", true);
        PlaybackController.getInstance().setRadioData(radioDataBean);
        // Playback starts at index 0 only when autoplay is set and the host activity is present,
        // and the host must be a PlayerFooterActivity for the cast to succeed.
        if (PlaybackController.getInstance().isAutoPlay() && getBaseActivity() != null) {
            ((PlayerFooterActivity) getBaseActivity()).playMusicList(contentList, false, 0);
        }
    }

    /**
     * Rewinds the player service, clears any ad state, and takes radioDataBean from the
     * controller. It then refetches with tag 31, which also sends a new tag-62 related-radios
     * request.
     */
    private void resetPlaybackState() {
        if (PlaybackController.getInstance() != null) {
            if (PlaybackController.getInstance().getService() != null) {
                PlaybackController.getInstance().getService().seekTo(0);
            }
            PlaybackController.getInstance().setAdContent(null);
            PlaybackController.getInstance().setAdPlaying(false);
            radioDataBean = PlaybackController.getInstance().getRadioData();
        }
        fetchRadioData(31);
    }

    private void initRecycler() {
        // Marks the screen as rendered, which changes how a tag-30 failure and setUserVisibleHint
        // behave.
        isRendered = true;
        contentRecycler.setHasFixedSize(true);
        contentRecycler.setItemViewCacheSize(15);
        contentRecycler.setDrawingCacheEnabled(true);
        contentRecycler.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        contentRecycler.setLayoutManager(layoutManager);
        mAdapter = new HeaderContentAdapter(getBaseActivity(), mListener, likeRadioList);
        contentRecycler.setAdapter(mAdapter);
        // Each call builds a new adapter, so old scroll listeners are removed to keep exactly one.
        // The scroll total and label alpha are reset to match the new list's starting position.
        contentRecycler.clearOnScrollListeners();
        overallScroll = 0;
        tvRadioLike.setAlpha(1f);
        contentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The width is measured lazily because item 0 has a width only once it is laid
                // out.
                if (viewWidth <= 0) {
                    viewWidth = layoutManager.findViewByPosition(0).getWidth() / 2f;
                }
                // Fade out the related-radio label as the list scrolls horizontally
                overallScroll += dx;
                // Example: item 0 is 300 px wide, so viewWidth is 150. After scrolling 75 px,
                // alpha is (150 - 75) / 150 = 0.5, and at 150 px it reaches 0. Scrolling back
                // subtracts dx and restores the alpha.
                float alpha = (float) ((viewWidth - overallScroll) / viewWidth);
                tvRadioLike.setAlpha(alpha);
            }
        });
    }

    private void updateRadioViews() {
        updateFavouriteButton();
        radioName.setText(radioDataBean.getRadioName());
        // The stored share template's "<radio_name>" placeholder is filled with the current name;
        // if the template or name is null, the text is passed on unchanged. The host must be a
        // HomeActivity.
        String shareRadioText = AppPreferences.getInstance(getBaseActivity()).getString("share_radio_message_text");
        if (shareRadioText != null && radioDataBean.getRadioName() != null) {
            shareRadioText = shareRadioText.replace("<radio_name>", radioDataBean.getRadioName());
        }
        if (getBaseActivity() != null) {
            ((HomeActivity) getBaseActivity()).setDefaultShareMessage(shareRadioText);
        }

        // The count arrives as a string and is parsed to a long before AppUtils.formatCount
        // formats it.
        if (radioDataBean.getFavouriteCount() != null) {
            tvFavCount.setText(AppController.getInstance().getResources()
                    .getString(R.string.radio_fav_text, AppUtils.formatCount(Long.parseLong(radioDataBean.getFavouriteCount()))));
        }
        // Glide is bound to the application context, so the load follows the app's lifecycle, not
        // this fragment's. The image is sized to a dimen_125 square, with a placeholder and a 200
        // ms crossfade.
        RequestBuilder<Drawable> imageRequest = Glide.with(AppController.getInstance())
                .load(radioDataBean.getImageUrlThumbnail());
        imageRequest.apply(RequestOptions.overrideOf(
                AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_125),
                AppController.getInstance().getResources().getDimensionPixelSize(R.dimen.dimen_125)));
        imageRequest.apply(RequestOptions.placeholderOf(R.drawable.default_radio));
        imageRequest.transition(DrawableTransitionOptions.withCrossFade(200));
        imageRequest.into(ivContent);
    }

    /**
     * radioMetaData is the header_tag sent with the detail request: 30 for the first load, 31
     * after a related-radio tap. With no radio held here or in PlaybackController, no request is
     * sent.
     */
    private void fetchRadioData(int radioMetaData) {
        if (radioDataBean == null) {
            if (PlaybackController.getInstance() == null || PlaybackController.getInstance().getRadioData() == null) {
                return;
            } else {
                radioDataBean = PlaybackController.getInstance().getRadioData();
            }
        }
        // The detail and related requests share the stored credentials, language (default "1") and
        // radio id, and are stamped with the local time formatted as yyyy-MM-dd HH:mm:ss.
        ApiClient.createService(getBaseActivity(), false, false, false).fetchRadioDetail(radioMetaData, "get_radio_contents",
                AppPreferences.getInstance(AppController.getInstance()).getString("appKey"),
                AppPreferences.getInstance(AppController.getInstance()).getString("userId"),
                "1", AppPreferences.getInstance(AppController.getInstance()).getString("sessionId"),
                AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"),
                radioDataBean.getRadioId(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "1").enqueue(responseCallBack);
        ApiClient.createService(getBaseActivity(), false, false, false).fetchRelatedRadios(62, "getRelatedRadioList",
                AppPreferences.getInstance(AppController.getInstance()).getString("appKey"),
                AppPreferences.getInstance(AppController.getInstance()).getString("userId"),
                "1", AppPreferences.getInstance(AppController.getInstance()).getString("sessionId"),
                AppPreferences.getInstance(AppController.getInstance()).getString("langId", "1"),
                radioDataBean.getRadioId(),
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                "1").enqueue(responseCallBack);
    }

    private void initViews(View v) {
        // Consuming every touch on the root keeps taps from reaching views beneath this screen.
        v.setOnTouchListener((v1, event) -> true);

        ivContent = v.findViewById(R.id.avatar);
        contentRecycler = v.findViewById(R.id.content_list);
        radioName = v.findViewById(R.id.radio_name);
        tvFavCount = v.findViewById(R.id.fav_count);
        favBtn = v.findViewById(R.id.fav_btn);
        tvNoData = v.findViewById(R.id.tv_no_result);
        tvRadioLike = v.findViewById(R.id.tv);

        // The icon and flag flip at once, before AppUtils.updateLibraryStatus is called; no server
        // reply is awaited here.
        favBtn.setOnClickListener(button -> {
            if (isRadioFav) {
                isRadioFav = false;
                favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_inactive));
            } else {
                isRadioFav = true;
                favBtn.setImageDrawable(AppUtils.getDrawableCompat(getBaseActivity(), R.drawable.fav_active));
            }
            // Type "5" is passed with the new favourite state and the current radio.
            AppUtils.updateLibraryStatus("5", null, radioDataBean, null, null, isRadioFav);
        });
        // The first load uses tag 30, so a missing body or an unsubscribed state closes the
        // screen.
        fetchRadioData(30);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters from the XML are not applied.
        View v = LayoutInflater.from(getBaseActivity()).inflate(R.layout.fragment_radio_detail, null);
        // radioDataBean must be set before initViews, because fetchRadioData uses its radio id.
        radioDataBean = PlaybackController.getInstance().getRadioData();
        argBundle = getArguments();
        if (argBundle != null) {
            isReRender = argBundle.getBoolean("isReRender", false);
        }
        initViews(v);
        // isCreated is set only after the views exist; setUserVisibleHint checks it before
        // touching favBtn.
        isCreated = true;
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, so the favourite refresh also
        // requires isCreated and isRendered.
        if (isVisibleToUser && isReRender) {
            resetPlaybackState();
        }
        if (isVisibleToUser && isCreated && isRendered) {
            updateFavouriteButton();
        }
    }
}
