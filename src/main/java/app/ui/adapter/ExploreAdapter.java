/*
 * Lists explore content rows in a paged RecyclerView. A null entry in the list renders as a
 * progress row and a non-null one as a content row. The scroll listener and the loadedCount,
 * totalCount and isLoading fields form the paging handshake: the listener sets isLoading and calls
 * the Refreshable, resetLoading clears isLoading, and setLoadedCount moves the threshold. Row
 * taps, more-button taps and download-cancel taps are passed to the EventSink, or to
 * ClickDispatcher for cancels. Each is resolved against the holder's position at click time.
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

import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;
import app.prefs.AppPreferences;
import app.dialogs.AppUtils;

import java.util.ArrayList;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldItalicTextView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class ExploreAdapter extends RecyclerView.Adapter<ExploreAdapter.ExploreViewHolder>
{
    /**
     * Number of items the caller reports as loaded. Only setLoadedCount changes it, and it acts as
     * the scroll threshold independently of contents.size().
     */
    private int loadedCount;
    private int totalCount;
    private EventSink clickListener;
    /**
     * Set when a page is requested. It stays true, blocking further requests, until resetLoading
     * is called.
     */
    private boolean isLoading;
    private Context context;
    /**
     * Passed to bindContentType as the content type, so it picks the row style for every row. It
     * is also sent along with more-button events.
     */
    private String sourceTag;
    private LinearLayoutManager layoutManager;
    private List<ContentBean> contents;
    private Refreshable loadMoreListener;
    /**
     * When true, the 1-based row number is hidden.
     */
    private boolean hideIndex;

    public class ExploreViewHolder extends RecyclerView.ViewHolder
    {
        private RobotoBoldRegularTextView titleView;
        private ImageView thumbView;
        private RobotoRegularTextView descView;
        private RobotoRegularTextView durationView;
        private ImageView moreButton;
        private PieProgressView progressView;
        private RobotoBoldItalicTextView indexView;
        private View cacheStatusView;
        private View downloadStatusView;

        public ExploreViewHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            durationView = itemView.findViewById(R.id.tv_duration);
            thumbView = itemView.findViewById(R.id.iv_content_type);
            moreButton = itemView.findViewById(R.id.more_btn);
            progressView = itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
            indexView = itemView.findViewById(R.id.content_index);
        }
    }

    public ExploreAdapter(Context context, EventSink clickListener, List<ContentBean> contents, RecyclerView recyclerView, String sourceTag, int totalCount, boolean hideIndex)
    {
        this.context = context;
        this.clickListener = clickListener;
        this.contents = contents;
        this.sourceTag = sourceTag;
        this.totalCount = totalCount;
        this.hideIndex = hideIndex;
        // The cast is unchecked, so the RecyclerView must already have a LinearLayoutManager or
        // subclass; otherwise this throws ClassCastException.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Asks for more only when nothing is loading, more items exist than are loaded, and
        // layoutManager.findLastVisibleItemPosition() is within 1 of loadedCount. With loadedCount 20 and 19 returned, 20 -
        // 19 = 1 and a request fires. loadedCount starts at 0, so the first scroll fires unless
        // setLoadedCount ran first.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalCount > loadedCount)
                {
                    if (loadedCount - lastVisibleItem <= 1)
                    {
                        isLoading = true;
                        if (loadMoreListener != null)
                        {
                            loadMoreListener.refresh();
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return contents.size();
    }

    @Override
    public void onBindViewHolder(final ExploreViewHolder holder, final int position)
    {
        // Only content rows (type 1) are filled in; progress rows get no data.
        if (holder.getItemViewType() == 1)
        {
            if (hideIndex)
            {
                holder.indexView.setVisibility(View.GONE);
            }
            else
            {
                holder.indexView.setVisibility(View.VISIBLE);
                // Shows the 1-based index, so position 0 displays "1".
                holder.indexView.setText(String.valueOf(position + 1));
            }
            holder.durationView.setText(AppUtils.formatSeconds(contents.get(holder.getAdapterPosition()).getDuration()));
            holder.itemView.setOnClickListener(view -> {
                int newPos = position;
                List<ContentBean> updatedList = new ArrayList<>();
                int oriPos = holder.getAdapterPosition();
                if (oriPos != -1)
                {
                    newPos = oriPos;
                }
                if (newPos < 0)
                {
                    return;
                }
                // When the isFromDashboard preference is true, only the tapped item is sent, as a
                // one-item list with index 0. Otherwise the full list is sent with the real index.
                // Either way, updatedList.get(newPos) is the tapped item.
                if(AppPreferences.getInstance(AppController.getInstance()).getBoolean("isFromDashboard", new boolean[0]))
                {
                    updatedList.add(contents.get(newPos));
                    newPos = 0;
                }
                else
                {
                    updatedList = contents;
                }
                clickListener.track(newPos, EventType.TOP_CONTENT_CLICK, updatedList, updatedList.get(newPos).getContentType());
            });
            // sourceTag, not the item's own type, chooses the binding, so all rows in one adapter
            // share a style.
            bindContentType(holder, sourceTag, position);
            holder.moreButton.setOnClickListener(view -> onMoreClick(position, holder));
        }
    }

    public void setLoadMoreListener(Refreshable loadMoreListener)
    {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public ExploreViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ExploreViewHolder exploreViewHolder;
        if (viewType == 1)
        {
            View v;
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_explore_content, parent, false);
            exploreViewHolder = new ExploreViewHolder(v);
        }
        else
        {
            View contentView;
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress_search, parent, false);
            exploreViewHolder = new ExploreViewHolder(contentView);
        }
        return exploreViewHolder;
    }

    @Override
    public int getItemViewType(final int position)
    {
        // A null entry stands for the loading row and maps to type 0; anything else is type 1.
        // Both onCreateViewHolder and onBindViewHolder key on these two values.
        return contents.get(position) != null ? 1 : 0;
    }

    private void bindContentType(final ExploreViewHolder holder, String contentType, final int position)
    {
        // Any value other than "1" or "2" leaves the row's image, title and description unset by
        // this adapter.
        switch (contentType)
        {
            case "1":
                bindContentItem(holder, contents.get(holder.getAdapterPosition()).getTitle(), contents.get(holder.getAdapterPosition()).getArtistName(), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_audio);

                // Audio rows also pass their primary id, the three status views and this adapter
                // to AppUtils.updateDownloadState.
                AppUtils.updateDownloadState(contents.get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.progressView, holder.cacheStatusView, ExploreAdapter.this);
                // Tapping the progress view hands both the bind-time and the current position to
                // ClickDispatcher to cancel the download.
                holder.progressView.setOnClickListener(view -> ClickDispatcher.dispatchCancelDownload(position, holder.getAdapterPosition(), contents, clickListener));
                break;
            case "2":
                bindContentItem(holder, contents.get(holder.getAdapterPosition()).getTitle(), contents.get(holder.getAdapterPosition()).getArtistName(), contents.get(holder.getAdapterPosition()).getSmallImageUrl(), View.VISIBLE, R.drawable.default_video);
                break;
        }
    }

    private void bindContentItem(ExploreViewHolder holder, String title, String desc, String thumbUrl, int more, int defaultDrawable)
    {
        RequestBuilder<Drawable> requestManager = Glide.with(context).load(thumbUrl);
        // Decodes the thumbnail into a fixed dimen_30 square, measured in pixels, instead of at
        // the source size.
        requestManager.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_30), context.getResources().getDimensionPixelSize(R.dimen.dimen_30)));
        requestManager.apply(RequestOptions.placeholderOf(defaultDrawable));
        requestManager.transition(DrawableTransitionOptions.withCrossFade(200));
        requestManager.into(holder.thumbView);
        // more is a View visibility constant; both callers pass VISIBLE.
        holder.moreButton.setVisibility(more);
        holder.titleView.setText(title);
        holder.descView.setText(desc);
    }

    private void onMoreClick(int position, final ExploreViewHolder holder)
    {
        int newPosition = position;
        int oldPosition = holder.getAdapterPosition();
        if (oldPosition != -1)
        {
            newPosition = oldPosition;
        }
        if (newPosition < 0)
        {
            return;
        }
        // Sends the tapped item and sourceTag, resolved with the same NO_POSITION fallback as the
        // row tap.
        clickListener.track(newPosition, EventType.MORE_CONTENT_CLICK, contents.get(newPosition), sourceTag);
    }

    public int getLoadedCount()
    {
        return loadedCount;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    /**
     * Must be called once a requested page is handled, or the scroll listener never asks again.
     */
    public void resetLoading()
    {
        isLoading = false;
    }

    /**
     * Should be called as each page arrives, so the scroll threshold tracks the real number of
     * loaded items.
     */
    public void setLoadedCount(int loadedCount)
    {
        this.loadedCount = loadedCount;
    }
}
