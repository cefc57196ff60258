/*
 * Shows a paged list of videos and asks for more as the user scrolls near the loaded end. A scroll
 * listener set up in the constructor compares the last visible row with loadThreshold and calls
 * the Refreshable once. It then stays quiet until resetLoading() clears the loading flag, and
 * setThreshold() moves the trigger point. Null entries in items become progress rows and the
 * others become video rows with title, duration, artist and thumbnail. Binding also records each
 * video's id against its position for getPositionById and highlights the video the playback
 * manager is playing.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;

import java.util.HashMap;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.BaseViewHolder> {
    /**
     * Set when a load-more request fires and cleared only by resetLoading(); while it is set,
     * scrolling requests nothing more.
     */
    private boolean loading;
    private Refreshable loadMoreListener;
    private List<ContentBean> items;
    /**
     * Row position near which more items are requested; 0 until setThreshold() is called.
     */
    private int loadThreshold;
    private Context context;
    private EventSink listener;
    /**
     * Filled by onBindViewHolder with primary id to adapter position. Entries are added or
     * overwritten but never removed, so only rows bound at least once can be found.
     */
    private HashMap<String, Integer> positionById = new HashMap<>();

    public VideoListAdapter(Context context, EventSink listener, List<ContentBean> items, RecyclerView recyclerView, int total) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        // The listener is attached only if the RecyclerView already has a LinearLayoutManager when
        // this constructor runs; otherwise no load-more request ever fires. total keeps the value
        // passed here.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && total > loadThreshold) {
                        // Fires when the last visible row is at most one before the threshold.
                        // Example: threshold 20, total 50 and last visible row 19 give 20 - 19 =
                        // 1, which triggers. With total 20 nothing fires, since total must exceed
                        // the threshold.
                        if (loadThreshold - lastVisibleItem <= 1) {
                            // loading is set even when no Refreshable is registered, so that
                            // request still blocks later ones until resetLoading().
                            loading = true;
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
        return items.size();
    }


    /**
     * Returns -1 for an id that has never been bound.
     */
    public int getPositionById(String id) {
        if (positionById.containsKey(id)) {
            return positionById.get(id);
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoListAdapter.BaseViewHolder holder, final int i) {
        // Only holders for which getItemViewType() returns 1 are filled. The progress row created for view type
        // 0 has no fields to set.
        if (holder.getItemViewType() == 1) {
            VideoListAdapter.VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            // Records the adapter position as it is at bind time; a later shift in the list
            // updates it only when the row is bound again.
            positionById.put(items.get(holder.getAdapterPosition()).getPrimaryId(), holder.getAdapterPosition());
            videoViewHolder.songName.setText(items.get(holder.getAdapterPosition()).getTitle());
            videoViewHolder.songDuration.setText(AppUtils.formatSeconds(items.get(holder.getAdapterPosition()).getDuration()));
            videoViewHolder.artistName.setText(items.get(holder.getAdapterPosition()).getArtistName());
            // The playing video is found by matching the manager's current content id with this
            // item's primary id, not by position. The else branch resets the colour and the play
            // icon on rows that are recycled.
            if (VideoPlaybackManager.getInstance().getPlaylist() != null && !VideoPlaybackManager.getInstance().getPlaylist().isEmpty() && VideoPlaybackManager.getInstance().getCurrentContentId() != null
                    && VideoPlaybackManager.getInstance().isInVideoBound() && VideoPlaybackManager.getInstance().getCurrentContentId().equals(items.get(holder.getAdapterPosition()).getPrimaryId())) {
                videoViewHolder.songName.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
                videoViewHolder.playIcon.setVisibility(View.GONE);
            } else {
                videoViewHolder.songName.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
                videoViewHolder.playIcon.setVisibility(View.VISIBLE);
            }

            Bitmap placeholderImage = null;
            // If decoding the placeholder throws, the error is logged and loadImageInto gets a
            // null placeholder, so the bind still completes.
            try {
                placeholderImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_video);
            } catch (Exception e) {
                AppUtils.logError(e, AppController.getInstance());
            }
            AppUtils.loadImageInto(videoViewHolder.thumbImage, placeholderImage, items.get(holder.getAdapterPosition()).getImageUrlThumbnail(), 10, context);
            // At click time the handler uses holder.getAdapterPosition() unless it returns NO_POSITION, and
            // otherwise uses i. A negative position drops the click.
            videoViewHolder.itemView.setOnClickListener(v -> {
                int position = i;
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    position = holder.getAdapterPosition();
                }
                if (position < 0) {
                    return;
                }
                listener.track(position, EventType.VIDEO_CONTENT_CLICK, items.get(position));
            });
        }
    }

    /**
     * May be left null; the scroll listener checks for null before calling refresh().
     */
    public void setLoadMoreListener(Refreshable loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @NonNull
    @Override
    public VideoListAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        VideoListAdapter.BaseViewHolder holder = null;
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            holder = new VideoListAdapter.VideoViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new VideoListAdapter.BaseViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to type 0, the progress row; all others map to type 1.
        return items.get(position) != null ? 1 : 0;
    }

    class VideoViewHolder extends VideoListAdapter.BaseViewHolder {
        private RobotoBoldRegularTextView songName;
        private RobotoRegularTextView songDuration;
        private RobotoRegularTextView artistName;
        private ImageView thumbImage, playIcon;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            songName = (RobotoBoldRegularTextView) itemView.findViewById(R.id.song_name);
            songDuration = (RobotoRegularTextView) itemView.findViewById(R.id.song_duration);
            artistName = (RobotoRegularTextView) itemView.findViewById(R.id.artist_name);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        }
    }


    class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Must be called after each load finishes; otherwise no further load-more request will fire.
     */
    public void resetLoading() {
        loading = false;
    }

    /**
     * The scroll listener reads this field on every scroll event, so a new value takes effect from
     * the next scroll.
     */
    public void setThreshold(int threshold) {
        this.loadThreshold = threshold;
    }


}
