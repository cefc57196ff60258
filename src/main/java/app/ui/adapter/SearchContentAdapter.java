/*
 * Shows search results of one category in a RecyclerView and asks for more pages while the user
 * scrolls. Non-null entries in the contents list are drawn as result rows (view type 1) and null
 * entries as progress rows (type 0). The scroll listener set up in the constructor sets isLoading
 * and calls the Refreshable given to setLoadMoreListener. isLoading stays true until resetLoading
 * is called, and loadedCount changes only through setLoadedCount. Row clicks, more-button clicks
 * and download cancels go to the EventSink through onMoreClicked and ClickDispatcher.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.dialogs.AppUtils;

import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SearchContentAdapter extends RecyclerView.Adapter<SearchContentAdapter.ContentViewHolder> {

    private EventSink clickListener;
    private Context context;
    /**
     * The list is held by reference, so the caller's later changes to it show up here. Null
     * entries mark progress rows.
     */
    private List<ContentBean> contents;
    private String category;
    private LinearLayoutManager layoutManager;
    /**
     * totalCount is fixed by the constructor. loadedCount starts at 0 and changes only through
     * setLoadedCount, and pages are requested only while totalCount exceeds loadedCount.
     */
    private int totalCount;
    private int loadedCount;
    /**
     * Set when a page is requested and cleared only by resetLoading, so at most one request is
     * outstanding at a time.
     */
    private boolean isLoading;
    private Refreshable loadMoreListener;

    public SearchContentAdapter(Context context, EventSink clickListener, List<ContentBean> contents, RecyclerView recyclerView, String category, int totalCount) {
        this.context = context;
        this.clickListener = clickListener;
        this.contents = contents;
        this.category = category;
        this.totalCount = totalCount;

        layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        // asks for the next page once scrolling comes close to the end of the loaded items
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This holds the last visible position. With loadedCount 20, totalCount 50 and
                // last visible 19, 20 - 19 = 1, so a page is requested. With totalCount 20 nothing
                // happens.
                int firstVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && SearchContentAdapter.this.totalCount > loadedCount) {
                    if (loadedCount - firstVisibleItem <= 1) {
                        // isLoading is set even when no listener is attached, so scrolling asks
                        // again only after resetLoading.
                        isLoading = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.refresh();
                        }
                    }
                }
            }
        });
    }

    private void onMoreClicked(int position, ContentViewHolder holder) {
        // The position captured at bind time is used only when holder.getAdapterPosition() returns -1. A negative
        // result from either source drops the click.
        if (holder.getAdapterPosition() != -1) {
            position = holder.getAdapterPosition();
        }
        if (position < 0) {
            return;
        }
        // The event carries the item at the chosen position and the adapter's category.
        clickListener.track(position, EventType.MORE_CONTENT_CLICK, contents.get(position), category);
    }

    private void bindArtistItem(ContentViewHolder holder) {
        String title, desc;

        // A count of exactly "1" picks the album_count string, and any other value picks
        // album_count_more. In both cases the count is parsed, so a non-numeric value throws
        // NumberFormatException, and a value of 0 or less leaves the description empty. For
        // example, "1" gives album_count, "7" gives album_count_more and "0" gives an empty
        // description.
        if (contents.get(holder.getAdapterPosition()).getAlbumCount().equals("1")) {
            title = contents.get(holder.getAdapterPosition()).getArtistName();
            desc = Integer.parseInt(contents.get(holder.getAdapterPosition()).getAlbumCount()) > 0 ? context.getResources().getString(R.string.album_count, contents.get(holder.getAdapterPosition()).getAlbumCount()) : "";
        } else {
            title = contents.get(holder.getAdapterPosition()).getArtistName();
            desc = Integer.parseInt(contents.get(holder.getAdapterPosition()).getAlbumCount()) > 0 ? context.getResources().getString(R.string.album_count_more, contents.get(holder.getAdapterPosition()).getAlbumCount()) : "";
        }

        // Artist rows always hide the more button and use the default_artist placeholder.
        bindItem(holder, title, desc, contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_artist);
    }

    private void bindItem(ContentViewHolder holder, String title, String desc, String imgUrl, int moreButtonVisibility, int defaultIconId) {
        // The image is requested as a square of dimen_30 pixels. defaultIconId shows as the
        // placeholder until the image loads, and it then fades in over 200 ms.
        RequestBuilder<Drawable> request = Glide.with(context).load(imgUrl);
        request.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_30), context.getResources().getDimensionPixelSize(R.dimen.dimen_30)));
        request.apply(RequestOptions.placeholderOf(defaultIconId));
        request.transition(DrawableTransitionOptions.withCrossFade(200));
        request.into(holder.contentTypeIcon);

        holder.moreButton.setVisibility(moreButtonVisibility);
        holder.titleView.setText(title);
        holder.descView.setText(desc);
    }

    @Override
    public int getItemCount() {
        // Progress rows count too, since null entries are part of contents.
        return contents.size();
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // Only result rows are bound, and progress rows keep their inflated layout unchanged.
        if(holder.getItemViewType() == 1){

            holder.durationView.setText(AppUtils.formatSeconds(contents.get(holder.getAdapterPosition()).getDuration()));
            // This load targets the same ImageView as the one in bindItem. In every branch except
            // the default one, the later bindItem request replaces it.
            Glide.with(context).load(contents.get(holder.getAdapterPosition()).getSmallImageUrl()).into(holder.contentTypeIcon);
            // Both the bind-time position and the current adapter position go to ClickDispatcher.
            holder.itemView.setOnClickListener(v -> ClickDispatcher.dispatchContentClick(position, holder.getAdapterPosition(), contents, clickListener, category));

            // The category string chooses the description, the placeholder icon and whether the
            // more button shows. "1", "2" and "0" show the button and the others hide it. An
            // unknown category leaves only the duration and image set above.
            switch (category) {
                case "1":
                    bindItem(holder, contents.get(holder.getAdapterPosition()).getTitle(), contents.get(holder.getAdapterPosition()).getArtistName(), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_music);
                    // Only category "1" shows download state and lets a tap on the progress view
                    // cancel the download.
                    AppUtils.updateDownloadState(contents.get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.downloadProgress, holder.cacheStatusView,this);
                    holder.downloadProgress.setOnClickListener(v -> ClickDispatcher.dispatchCancelDownload(position, holder.getAdapterPosition(), contents, clickListener));
                    break;

                case "2":
                    bindItem(holder, contents.get(holder.getAdapterPosition()).getTitle(), contents.get(holder.getAdapterPosition()).getArtistName(), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_video);
                    break;

                case "3":
                    bindItem(holder, contents.get(holder.getAdapterPosition()).getTitle(), contents.get(holder.getAdapterPosition()).getArtistName(), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_playlist);
                    break;

                case "4":
                    // The description is the truncated artist name and the year of release joined
                    // by joinWithBullet.
                    bindItem(holder, contents.get(holder.getAdapterPosition()).getAlbumName(), AppUtils.joinWithBullet(new String[]{AppUtils.truncate(contents.get(holder.getAdapterPosition()).getArtistName()), contents.get(holder.getAdapterPosition()).getYearOfRelease()}), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_album);
                    break;

                case "5":
                    bindArtistItem(holder);
                    break;

                case "6":
                    // favCount is parsed as a long before formatting, so a non-numeric value
                    // throws NumberFormatException.
                    bindItem(holder, contents.get(holder.getAdapterPosition()).getTitle(), context.getResources().getString(R.string.radio_fav_text, AppUtils.formatCount
                            (Long.parseLong(contents.get(holder.getAdapterPosition()).getFavCount()))), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.GONE, R.drawable.default_radio);
                    break;

                case "0":
                    bindItem(holder, contents.get(holder.getAdapterPosition()).getTitle(), contents.get(holder.getAdapterPosition()).getArtistName(), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_artist);
                    break;

                default:
                    break;
            }

            // The listener is set for every category, including those whose more button is hidden.
            holder.moreButton.setOnClickListener(v -> onMoreClicked(position, holder));
        }

    }

    public void setLoadMoreListener(Refreshable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = null;
        // Type 1 gets the result layout and any other type gets the progress layout, matching
        // getItemViewType.
        if (type == 1) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_search_content, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_progress_search, viewGroup, false);
        }
        return new ContentViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row. For example, 20 items followed by a trailing
        // null render a progress row at position 20.
        return contents.get(position) != null ? 1 : 0;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void resetLoading() {
        isLoading = false;
    }

    public void setLoadedCount(int loadedCount){
        this.loadedCount = loadedCount;
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private RobotoBoldRegularTextView titleView;
        private RobotoRegularTextView descView,durationView;
        private ImageView contentTypeIcon, moreButton;
        private PieProgressView downloadProgress;
        private View cacheStatusView,downloadStatusView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null for ids the inflated layout lacks. These fields are used
            // only when binding type 1 rows.
            titleView = (RobotoBoldRegularTextView) itemView.findViewById(R.id.tv_title);
            descView = (RobotoRegularTextView) itemView.findViewById(R.id.tv_desc);
            durationView = (RobotoRegularTextView) itemView.findViewById(R.id.tv_duration);
            contentTypeIcon = (ImageView) itemView.findViewById(R.id.iv_content_type);
            moreButton = (ImageView) itemView.findViewById(R.id.more_btn);
            downloadProgress = (PieProgressView) itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
        }
    }
}
