/*
 * Feeds a ViewPager with one banner image page per ContentBean. instantiateItem inflates
 * item_banner, loads the image with Glide, adds the page to the container and returns the view as
 * its key, and destroyItem removes that same object. A tap reads the banner's content type, logs a
 * "banner_click" analytics event with a type label, name and id, and sends a matching event to the
 * EventSink. Unknown or null types do nothing.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import app.analytics.AnalyticsManager;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import com.google.android.material.appbar.AppBarLayout;

import java.util.HashMap;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;

public class BannerPagerAdapter extends PagerAdapter {

    private List<ContentBean> banners;
    private Context context;
    private EventSink clickListener;
    /**
     * Replaced with a new map on every click, so keys from an earlier banner type never carry over
     * into the next logged event.
     */
    private HashMap<String, String> AnalyticsParams;

    public BannerPagerAdapter(Context context, EventSink onMusicItemClicked, List<ContentBean> banners, AppBarLayout appBarLayout) {
        this.context = context;
        this.clickListener = onMusicItemClicked;
        this.banners = banners;
        AnalyticsParams = new HashMap<>();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    /**
     * instantiateItem returns the inflated page view itself, so identity is enough to match a
     * page to its key object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The inflater comes from the adapter's context, not from the container.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_banner, container, false);
        ImageView banner_image = view.findViewById(R.id.banner_image);
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_banner);
        // Banners load the full image URL rather than the thumbnail, with default_banner shown
        // until it arrives.
        RequestBuilder<Drawable> transition = Glide.with(context).load(banners.get(position).getImageUrl());
        transition.apply(options);
        transition.transition(DrawableTransitionOptions.withCrossFade(200));
        transition.into(banner_image);
        // The view is added to the container before it is returned. destroyItem
        // later removes it by that same object.
        container.addView(view);

        // The position is captured when the page is created, so each tap reads
        // banners.get(position) from the list as it stands at click time.
        banner_image.setOnClickListener(v -> {
            if (banners.get(position).getContentType() == null) {
                return;
            }
            // Content types: 1 audio, 2 video, 3 album, 4 artist, 5 radio, 6 playlist
            switch (banners.get(position).getContentType()) {
                case "1":
                    // Audio is the only type that reports the click before logging analytics. The
                    // other types log first and then send the event.
                    clickListener.track(position, EventType.MUSIC_CONTENT_CLICK, banners.get(position));

                    AnalyticsParams = new HashMap<>();
                    AnalyticsParams.put("banner_type","Audio");
                    AnalyticsParams.put("content_name",banners.get(position).getTitle());
                    AnalyticsParams.put("content_id",banners.get(position).getPrimaryId());
                    AnalyticsManager.getInstance().logEvent("banner_click", AnalyticsParams);

                    break;
                case "2":
                    AnalyticsParams = new HashMap<>();
                    AnalyticsParams.put("banner_type","Video");
                    AnalyticsParams.put("content_name",banners.get(position).getTitle());
                    AnalyticsParams.put("content_id",banners.get(position).getPrimaryId());
                    AnalyticsManager.getInstance().logEvent("banner_click", AnalyticsParams);
                    clickListener.track(position, EventType.VIDEO_CONTENT_CLICK, banners.get(position));
                    break;
                case "3":
                    AnalyticsParams = new HashMap<>();
                    AnalyticsParams.put("banner_type","Album");
                    AnalyticsParams.put("content_name",banners.get(position).getAlbumName());
                    AnalyticsParams.put("content_id",banners.get(position).getAlbumId());
                    AnalyticsManager.getInstance().logEvent("banner_click", AnalyticsParams);
                    // The fourth argument is "2" only when the trimmed next level type is exactly
                    // "2", otherwise "1". It sits where AlbumContentAdapter passes its source
                    // name. The title fills both the name and description slots, and the final "0"
                    // is the album flag that AlbumContentAdapter sends for albums.
                    clickListener.track(position, EventType.ALBUM_CLICK, banners.get(position).getAlbumId(), banners.get(position).getNextLevelType() != null &&
                            !banners.get(position).getNextLevelType().trim().isEmpty() &&
                            banners.get(position).getNextLevelType().trim().equals("2") ? "2" : "1", banners.get(position).getTitle(), banners.get(position).getArtistName(), banners.get(position).getImageUrlThumbnail(),
                            banners.get(position).getTitle(), "0");
                    break;

                case "4":
                    AnalyticsParams = new HashMap<>();
                    AnalyticsParams.put("banner_type","Artist");
                    AnalyticsParams.put("content_name",banners.get(position).getArtistName());
                    AnalyticsParams.put("content_id",banners.get(position).getArtistId());
                    AnalyticsManager.getInstance().logEvent("banner_click", AnalyticsParams);
                    // Artist, radio and playlist banners pass the whole ContentBean, unlike
                    // albums, which are sent as separate fields.
                    clickListener.track(position, EventType.ARTIST_CLICK, banners.get(position));
                    break;

                case "5":
                    AnalyticsParams = new HashMap<>();
                    AnalyticsParams.put("banner_type","Radio");
                    AnalyticsParams.put("content_name",banners.get(position).getRadioName());
                    AnalyticsParams.put("content_id",banners.get(position).getRadioId());
                    AnalyticsManager.getInstance().logEvent("banner_click", AnalyticsParams);
                    clickListener.track(position, EventType.RADIO_CLICK, banners.get(position));
                    break;
                case "6":
                    AnalyticsParams = new HashMap<>();
                    AnalyticsParams.put("banner_type","Playlist");
                    AnalyticsParams.put("content_name",banners.get(position).getPlaylistTitle());
                    AnalyticsParams.put("content_id",banners.get(position).getPlaylistId());
                    AnalyticsManager.getInstance().logEvent("banner_click", AnalyticsParams);
                    clickListener.track(position, EventType.PLAYLIST_CLICK, banners.get(position));
                    break;
            }

        });
        // Returning the page view as the key object is what lets isViewFromObject match it by
        // identity.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Receives the object that instantiateItem returned and removes it from the pager's
        // container.
        container.removeView((ImageView) object);

    }
}
