/*
 * Shows a grid of album and playlist cards and pages in more of them as the user scrolls. The
 * constructor attaches a scroll listener that sets isLoading and calls the Refreshable given to
 * setLoadMoreListener when the last visible row nears loadedCount. The caller then adds the new
 * items, calls setLoadedCount and then resetLoading before another page can be requested. A null
 * entry in the list is drawn as a progress row, and a tap on a filled card is passed to the
 * EventSink as an ALBUM_CLICK with album or playlist details.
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

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.AlbumBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class AlbumContentAdapter extends RecyclerView.Adapter<AlbumContentAdapter.AlbumViewHolder> {
    private List<AlbumBean> albums;
    private Context context;
    private EventSink clickListener;
    private boolean isLoading;
    /**
     * totalCount is fixed when the adapter is built. loadedCount starts at 0 and changes only
     * through setLoadedCount, so the scroll check compares against whatever the caller last set.
     */
    private int totalCount, loadedCount;
    private Refreshable loadMoreListener;
    private int itemLayoutRes;
    /**
     * A value of -1 means no cap. Any other value limits how many rows getItemCount reports.
     */
    private int maxCount;
    private GridLayoutManager layoutManager;
    private final String sourceName;

    public AlbumContentAdapter(Context context, String sourceName, EventSink clickListener, List<AlbumBean> albums, RecyclerView recyclerView, int totalCount, int maxCount, int itemLayoutRes) {
        this.context = context;
        this.clickListener = clickListener;
        this.albums = albums;
        this.totalCount = totalCount;
        this.itemLayoutRes = itemLayoutRes;
        this.sourceName = sourceName;
        this.maxCount = maxCount;
        // Only a GridLayoutManager gets the scroll listener, so with any other manager, or none
        // yet set on the RecyclerView, no page request is ever made.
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
                        // Example: loadedCount 20 and last visible position 19 gives 1, which is
                        // at most 1, so a page is requested. With loadedCount still 0, any
                        // position of -1 or more passes, so the first scroll event asks for a
                        // page.
                        if ((loadedCount - pos) <= limit) {
                            // Set before refresh() so later scroll events don't ask for the same
                            // page again. It stays true until resetLoading is called, even when no
                            // listener is set.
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

    /**
     * Uses holder.getAdapterPosition() unless it is -1, and falls back to the position captured at bind time. A
     * negative result drops the click.
     */
    private void handleItemClick(int position, AlbumViewHolder holder) {
        int pos = position;
        if (holder.getAdapterPosition() != -1) {
            pos = holder.getAdapterPosition();
        }
        if (pos < 0) {
            return;
        }
        // "0" marks an album, so the event carries the album id, name, artist and description and
        // always ends with "0". Null or any other value is sent as a playlist, and a null flag is
        // sent as "1".
        if (albums.get(pos).getIsPlaylist() != null && albums.get(pos).getIsPlaylist().equals("0")) {
            clickListener.track(pos, EventType.ALBUM_CLICK, albums.get(pos).getAlbumId(), sourceName,
                    albums.get(pos).getAlbumName(), albums.get(pos).getArtistName(), albums.get(pos).getImageUrlThumbnail(),
                    albums.get(pos).getAlbumDescription(),
                    albums.get(pos).getIsPlaylist() != null ? albums.get(pos).getIsPlaylist() : "1");
        } else {
            // For playlists the artist slot carries a line built from playlist_songs_count, filled
            // with the song count and the duration formatted by AppUtils.formatSeconds.
            clickListener.track(pos, EventType.ALBUM_CLICK, albums.get(pos).getPlaylistId(), sourceName,
                    albums.get(pos).getPlaylistName(), context.getResources().getString(R.string.playlist_songs_count, albums.get(pos).getSongCount(), AppUtils.formatSeconds(albums.get(pos).getPlaylistDuration())),
                    albums.get(pos).getImageUrlThumbnail(), albums.get(pos).getPlaylistDescription(),
                    albums.get(pos).getIsPlaylist() != null ? albums.get(pos).getIsPlaylist() : "1");
        }
    }

    @Override
    public int getItemCount() {
        // Example: maxCount 6 with 10 albums gives 6, and with 4 albums gives 4. With maxCount -1,
        // all 10 are shown.
        int limit = maxCount == -1 ? albums.size() : maxCount > albums.size() ? albums.size() : maxCount;
        return limit;
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private ImageView card_img;
        private RobotoBoldRegularTextView album_name;
        private RobotoRegularTextView artist_name;

        AlbumViewHolder(View itemView) {
            super(itemView);
            card_img = itemView.findViewById(R.id.content_img);
            album_name = itemView.findViewById(R.id.album_name);
            artist_name = itemView.findViewById(R.id.artist_name);
        }
    }

    @Override
    public void onViewRecycled(AlbumViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // Only rows with holder.getItemViewType() equal to 1 are filled. Progress rows get no data and no click
        // listener.
        if (holder.getItemViewType() == 1) {
            // Reads the row through holder.getAdapterPosition() rather than the bind parameter.
            // Album art is resized to a dimen_105 square with the default_album placeholder, while
            // playlist art loads unresized with default_playlist. Both cross-fade over 200 ms.
            if (albums.get(holder.getAdapterPosition()).getIsPlaylist() != null && albums.get(holder.getAdapterPosition()).getIsPlaylist().equals("0")) {
                RequestBuilder<Drawable> transition = Glide.with(context).load(albums.get(holder.getAdapterPosition()).getImageUrlThumbnail());
                transition.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_105), context.getResources().getDimensionPixelSize(R.dimen.dimen_105)));
                transition.apply(RequestOptions.placeholderOf(R.drawable.default_album));
                transition.transition(DrawableTransitionOptions.withCrossFade(200));
                transition.into(holder.card_img);
                holder.album_name.setText(albums.get(holder.getAdapterPosition()).getAlbumName());
                holder.artist_name.setText(albums.get(holder.getAdapterPosition()).getArtistName());
            } else {
                RequestBuilder<Drawable> transition = Glide.with(context).load(albums.get(holder.getAdapterPosition()).getImageUrlThumbnail());
                transition.apply(RequestOptions.placeholderOf(R.drawable.default_playlist));
                transition.transition(DrawableTransitionOptions.withCrossFade(200));
                transition.into(holder.card_img);
                holder.album_name.setText(albums.get(holder.getAdapterPosition()).getPlaylistName());
                holder.artist_name.setText(context.getResources().getString(R.string.playlist_songs_count, albums.get(holder.getAdapterPosition()).getSongCount(), AppUtils.formatSeconds(albums.get(holder.getAdapterPosition()).getPlaylistDuration())));
            }

            // The listener is set again on every bind, replacing the one from the row's previous
            // item. The captured position is only a fallback inside handleItemClick.
            holder.itemView.setOnClickListener(view -> {
                handleItemClick(position, holder);
            });
        }
    }

    public void setLoadMoreListener(Refreshable listener) {
        this.loadMoreListener = listener;
    }


    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AlbumViewHolder holder;
        View itemView;
        // Both layouts use AlbumViewHolder, so its lookups also run on item_progress. Only
        // onBindViewHolder's holder.getItemViewType() check keeps those fields from being used.
        if (viewType == 1) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
            holder = new AlbumViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new AlbumViewHolder(itemView);
        }
        return holder;
    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(int position) {
        if (albums.get(position) != null)
            return 1;
        else
            return 0;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    /**
     * Call this after new items are added and before resetLoading, so the next scroll check
     * measures against the new end of the list.
     */
    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Clears the flag set by the scroll listener. Until it is called, no further page is
     * requested.
     */
    public void resetLoading() {
        this.isLoading = false;
    }
}
