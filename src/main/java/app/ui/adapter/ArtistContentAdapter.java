/*
 * Shows a grid of artist cards with their album counts and requests further pages while the user
 * scrolls, in the same way as the album grid. Scrolling near loadedCount sets isLoading and calls
 * the Refreshable from setLoadMoreListener. The caller must then update the count through
 * setLoadedCount and call resetLoading. A null entry becomes a progress row. A tap on an artist
 * sends ARTIST_CLICK with only the artist id to the EventSink.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ArtistDetailBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class ArtistContentAdapter extends RecyclerView.Adapter<ArtistContentAdapter.ArtistViewHolder> {

    private List<ArtistDetailBean> artists;
    private Context context;
    private EventSink clickListener;
    private boolean isLoading;
    private int totalCount, loadedCount;
    private Refreshable loadMoreListener;
    private final int itemLayoutRes;
    private GridLayoutManager layoutManager;
    /**
     * A value of -1 shows every artist. Otherwise it caps the row count.
     */
    private int maxCount;

    public ArtistContentAdapter(Context context, String sourceName, EventSink clickListener, List<ArtistDetailBean> artists, RecyclerView recyclerView, int totalCount, int maxCount, int itemLayoutRes) {
        this.context = context;
        this.totalCount = totalCount;
        this.artists = artists;
        this.clickListener = clickListener;
        this.itemLayoutRes = itemLayoutRes;
        this.maxCount = maxCount;
        // The scroll listener is attached only when the RecyclerView already has a
        // GridLayoutManager. Otherwise load-more never triggers.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int pos = layoutManager.findLastVisibleItemPosition();
                    // Ask for the next page once scrolling gets within one item of the loaded ones
                    if (!isLoading && totalCount > loadedCount) {
                        int limit = 1;
                        // Example: loadedCount 30 with position 29 visible gives 1, so a page is
                        // requested. With position 27 it gives 3, and nothing is requested.
                        if ((loadedCount - pos) <= limit) {
                            // Set before the callback and held until resetLoading, so a burst of
                            // scroll events yields one request.
                            isLoading = true;
                            if (loadMoreListener != null) {
                                loadMoreListener.refresh();
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Example: maxCount 8 with 5 artists gives 5. With 12 artists it gives 8.
        int limit = maxCount == -1 ? artists.size() : this.maxCount > artists.size() ? artists.size() : maxCount;
        return limit;
    }

    class ArtistViewHolder extends RecyclerView.ViewHolder {
        private ImageView card_img;
        private RobotoBoldRegularTextView label_name;
        private RobotoRegularTextView noofalbums_name;

        ArtistViewHolder(View itemView) {
            super(itemView);
            card_img = itemView.findViewById(R.id.content_img);
            label_name = itemView.findViewById(R.id.album_name);
            noofalbums_name = itemView.findViewById(R.id.artist_name);
        }
    }

    @Override
    public void onViewRecycled(ArtistViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // Rows are read by holder.getAdapterPosition(). The default_artist placeholder shows
            // until the thumbnail loads, then a 200 ms cross-fade runs.
            RequestBuilder<Drawable> transition = Glide.with(context).load(artists.get(holder.getAdapterPosition()).getImageUrlThumbnail());
            transition.apply(RequestOptions.placeholderOf(R.drawable.default_artist));
            transition.transition(DrawableTransitionOptions.withCrossFade(200));
            transition.into(holder.card_img);
            holder.label_name.setText(artists.get(holder.getAdapterPosition()).getArtistName());
            // The album count arrives as a string and is parsed on every bind. A count of 0 or
            // less leaves the line empty, and a null or non-numeric count throws
            // NumberFormatException here.
            holder.noofalbums_name.setText(Integer.parseInt(artists.get(holder.getAdapterPosition()).getAlbumCount()) > 0 ? context.getResources().getString(R.string.album_count, artists.get(holder.getAdapterPosition()).getAlbumCount()) : "");
            // Uses holder.getAdapterPosition() unless it is -1. Only the artist id is sent with the click.
            holder.itemView.setOnClickListener(view -> {
                int pos = position;
                if (holder.getAdapterPosition() != -1) {
                    pos = holder.getAdapterPosition();
                }
                if (pos < 0) {
                    return;
                }
                // Only the id goes with the event. The screen that handles ARTIST_CLICK must look
                // up the rest itself.
                clickListener.track(pos, EventType.ARTIST_CLICK, artists.get(pos).getArtistId());
            });
        }
    }

    public void setLoadMoreListener(Refreshable listener) {
        this.loadMoreListener = listener;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ArtistViewHolder holder;
        View itemView;
        if (viewType == 1) {
            // Each card uses the layout resource passed to the constructor. Progress rows always
            // use item_progress.
            itemView = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutRes, parent, false);
            holder = new ArtistViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new ArtistViewHolder(itemView);
        }
        return holder;
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        if (artists.get(position) != null)
            return 1;
        else
            return 0;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void resetLoading() {
        this.isLoading = false;
    }

}
