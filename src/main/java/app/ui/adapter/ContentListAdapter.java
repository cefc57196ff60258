/*
 * Shows a paged list of ContentBean items, where a null entry is a loading row and any other entry
 * is a content row with duration, thumbnail, title, artist, download state and a more button. The
 * constructor attaches a scroll listener. It calls the Refreshable given to setLoadMoreListener()
 * when loadedCount exceeds totalItems and the last visible row is within one of totalItems.
 * loadingMore then blocks further requests until resetLoading() is called. Row taps and cancel
 * taps go through ClickDispatcher; the more button reports to the EventSink directly.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class ContentListAdapter extends RecyclerView.Adapter<ContentListAdapter.ContentListViewHolder> {

    private Context context;
    private EventSink itemListener;
    private List<ContentBean> items;
    private String sectionId;
    /**
     * Set once in the constructor; the scroll check only proceeds while it is greater than
     * totalItems.
     */
    private int loadedCount;
    private LinearLayoutManager layoutManager;
    /**
     * Stays 0 until setTotalItems() is called.
     */
    private int totalItems;
    private boolean loadingMore;
    private Refreshable loadMoreListener;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int visibleThresholdPosition = layoutManager.findLastVisibleItemPosition();
            if (!loadingMore) {
                if (loadedCount > totalItems) {
                    // Example: with totalItems 20, the check passes once the last visible index is
                    // 19 or more.
                    if ((totalItems - visibleThresholdPosition) <= 1) {
                        // Set before the listener runs, so a scroll event raised during refresh()
                        // cannot trigger a second request.
                        loadingMore = true;
                        if (loadMoreListener != null) {
                            loadMoreListener.refresh();
                        }
                    }
                }
            }
        }
    };

    public ContentListAdapter(Context context, RecyclerView recyclerView, EventSink itemListener, List<ContentBean> items, String sectionId, int loadedCount) {
        this.context = context;
        this.itemListener = itemListener;
        this.items = items;
        this.sectionId = sectionId;
        this.loadedCount = loadedCount;
        // The RecyclerView must already hold a LinearLayoutManager, because the scroll listener
        // queries it.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Reports MORE_CONTENT_CLICK with the section id and this adapter. The live position wins
     * unless it is -1, and any remaining negative value drops the tap.
     */
    private void notifyMoreClicked(int position, ContentListViewHolder holder) {
        int clickPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
        if (clickPosition < 0) {
            return;
        }
        itemListener.track(clickPosition, EventType.MORE_CONTENT_CLICK, items.get(clickPosition), sectionId, this);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ContentListViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // Item data is read at getAdapterPosition(), the holder's current position, not at the bound index.
            holder.durationText.setText(AppUtils.formatSeconds(items.get(holder.getAdapterPosition()).getDuration()));
            Glide.with(context).load(items.get(holder.getAdapterPosition()).getImageUrlThumbnail()).into(holder.thumbnail);

            // Both the bind position and the live getAdapterPosition() are handed over when the click happens.
            holder.itemView.setOnClickListener(v ->
                    ClickDispatcher.dispatchContentClick(position, holder.getAdapterPosition(), items, itemListener, sectionId)
            );

            // Hides the more button only when the stored subscriptionStatus equals "9" and legacy
            // mode is on. Every other case shows it, which also restores the button on a recycled
            // row.
            if (AppPreferences.getInstance(AppController.getInstance())
                    .getString("subscriptionStatus", new String[0])
                    .equals("9") && AppUtils.isLegacyMode()) {
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
            }

            holder.titleText.setText(items.get(holder.getAdapterPosition()).getTitle());
            holder.descText.setText(items.get(holder.getAdapterPosition()).getArtistName());
            // The download, progress and cache views are set from the item's primary id, and this
            // adapter is passed along.
            AppUtils.updateDownloadState(
                    items.get(holder.getAdapterPosition()).getPrimaryId(),
                    holder.downloadStatusView,
                    holder.downloadProgress,
                    holder.cacheStatusView,
                    this
            );

            holder.downloadProgress.setOnClickListener(v ->
                    ClickDispatcher.dispatchCancelDownload(position, holder.getAdapterPosition(), items, itemListener)
            );

            holder.moreButton.setOnClickListener(view -> notifyMoreClicked(position, holder));


        }
    }

    /**
     * Until this is called, a passing scroll check still sets loadingMore but calls nothing.
     */
    public void setLoadMoreListener(final Refreshable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public ContentListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 gets the content row layout; any other value gets the progress layout.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_content, parent, false);
            return new ContentListViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            return new ContentListViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) != null ? 1 : 0;
    }

    /**
     * Clears the flag so the next qualifying scroll can request more rows; without this call only
     * one request is ever made.
     */
    public void resetLoading() {
        loadingMore = false;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }

    /**
     * Looks up the same view ids for both layouts; the fields are only read for type 1 rows.
     */
    public class ContentListViewHolder extends RecyclerView.ViewHolder {

        private RobotoBoldRegularTextView titleText;
        private RobotoRegularTextView descText;
        private RobotoRegularTextView durationText;
        private ImageView thumbnail;
        private ImageView moreButton;
        private PieProgressView downloadProgress;
        private View cacheStatusView;
        private View downloadStatusView;

        public ContentListViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
            durationText = itemView.findViewById(R.id.tv_duration);
            thumbnail = itemView.findViewById(R.id.iv_content_type);
            moreButton = itemView.findViewById(R.id.more_btn);
            downloadProgress = itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
        }
    }
}
