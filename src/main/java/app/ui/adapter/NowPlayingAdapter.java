/*
 * Shows the video playlist held by the VideoPlaybackManager singleton; the adapter keeps no list
 * of its own and reads the playlist on every count, view-type and bind call. Non-null entries get
 * view type 1 and an item_video row with title, duration, artist and thumbnail; null entries get
 * type 0 and an item_progress row that is never filled. The row whose index equals the manager's
 * current index is drawn in colorPrimary with its play icon hidden. A click reports the playlist
 * entry as VIDEO_CONTENT_CLICK. This class calls no notify method, so new playlist contents appear
 * only when RecyclerView is made to ask again.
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
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.video.VideoPlaybackManager;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class NowPlayingAdapter extends RecyclerView.Adapter<NowPlayingAdapter.BaseViewHolder> {

    private Context context;
    private EventSink listener;

    public NowPlayingAdapter(Context context, EventSink listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An absent or empty playlist gives zero rows, so the list is simply empty then.
        if (VideoPlaybackManager.getInstance().getPlaylist() != null && !VideoPlaybackManager.getInstance().getPlaylist().isEmpty())
            return VideoPlaybackManager.getInstance().getPlaylist().size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull final NowPlayingAdapter.BaseViewHolder holder, final int i) {
        // Rows of type 0 are progress rows with no views to fill and are left as inflated.
        if (holder.getItemViewType() == 1) {
            NowPlayingAdapter.NowPlayingViewHolder videoViewHolder = (NowPlayingAdapter.NowPlayingViewHolder) holder;
            // Entries are cast to ContentBean and read at holder.getAdapterPosition(); an entry of
            // another type makes the cast throw ClassCastException.
            videoViewHolder.songName.setText(((ContentBean) VideoPlaybackManager.getInstance().getPlaylist().get(holder.getAdapterPosition())).getTitle());
            videoViewHolder.songDuration.setText(AppUtils.formatSeconds(((ContentBean) VideoPlaybackManager.getInstance().getPlaylist().get(holder.getAdapterPosition())).getDuration()));
            videoViewHolder.artistName.setText(((ContentBean) VideoPlaybackManager.getInstance().getPlaylist().get(holder.getAdapterPosition())).getArtistName());
            // Highlighting needs all of these: a non-empty playlist, a current content id,
            // isInVideoBound() true and a current index equal to the bound index i. Example: with
            // current index 2, only the row bound at 2 turns colorPrimary. Every other row is
            // reset to text_color with the play icon shown, which clears the look a recycled row
            // may still carry.
            if (VideoPlaybackManager.getInstance().getPlaylist() != null && !VideoPlaybackManager.getInstance().getPlaylist().isEmpty() && VideoPlaybackManager.getInstance().getCurrentContentId() != null
                    && VideoPlaybackManager.getInstance().isInVideoBound() && VideoPlaybackManager.getInstance().getCurrentIndex() == i) {
                videoViewHolder.songName.setTextColor(AppUtils.getColorCompat(context, R.color.colorPrimary));
                videoViewHolder.playIcon.setVisibility(View.GONE);
            } else {
                videoViewHolder.songName.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
                videoViewHolder.playIcon.setVisibility(View.VISIBLE);
            }
            // The default_video placeholder bitmap is decoded again on every bind and handed to
            // AppUtils.loadImageInto together with the thumbnail URL.
            Bitmap placeholderImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_video);
            AppUtils.loadImageInto(videoViewHolder.thumbImage, placeholderImage, ((ContentBean) VideoPlaybackManager.getInstance().getPlaylist().get(holder.getAdapterPosition())).getImageUrlThumbnail(), 10, context);
            // At click time the handler uses holder.getAdapterPosition() unless it returns NO_POSITION, and
            // otherwise uses i. A negative position drops the click. The item sent is read from
            // the playlist when the click happens.
            videoViewHolder.itemView.setOnClickListener(v -> {
                int position = i;
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    position = holder.getAdapterPosition();
                }

                if (position < 0) {
                    return;
                }
                listener.track(position, EventType.VIDEO_CONTENT_CLICK, VideoPlaybackManager.getInstance().getPlaylist().get(position));
            });
        }
    }


    @NonNull
    @Override
    public NowPlayingAdapter.BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        NowPlayingAdapter.BaseViewHolder holder = null;
        // View type 1 from getItemViewType picks the video row; any other type inflates the
        // progress row with a plain BaseViewHolder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
            holder = new NowPlayingAdapter.NowPlayingViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new NowPlayingAdapter.BaseViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // A null playlist entry marks a progress row; a null playlist here throws, so RecyclerView
        // must only ask for positions that getItemCount allowed.
        return VideoPlaybackManager.getInstance().getPlaylist().get(position) != null ? 1 : 0;
    }

    /**
     * Looks up the five child views once per created row.
     */
    class NowPlayingViewHolder extends NowPlayingAdapter.BaseViewHolder {
        private RobotoBoldRegularTextView songName;
        private RobotoRegularTextView songDuration;
        private RobotoRegularTextView artistName;
        private ImageView thumbImage, playIcon;

        NowPlayingViewHolder(@NonNull View itemView) {
            super(itemView);
            songName = (RobotoBoldRegularTextView) itemView.findViewById(R.id.song_name);
            songDuration = (RobotoRegularTextView) itemView.findViewById(R.id.song_duration);
            artistName = (RobotoRegularTextView) itemView.findViewById(R.id.artist_name);
            thumbImage = (ImageView) itemView.findViewById(R.id.thumb_image);
            playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        }
    }


    /**
     * Plain holder with no views of its own; it serves as-is for progress rows and is the common
     * type the adapter is declared over.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
