/*
 * Binds songs as cards with a thumbnail, title and artist, optionally capped at maxCount entries.
 * Each bind checks the shared PlaybackController to hide the play icon on the song now playing,
 * and a tap reports the position, the whole list and the tapped song to the EventSink, tagged as a
 * category-song or a plain music click by the isCategorySong flag.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.player.music.PlaybackController;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SongListAdapter extends RecyclerView.Adapter<SongListAdapter.SongViewHolder> {
    private List<ContentBean> songs;
    /**
     * -1 means no cap; any other value limits how many songs are shown.
     */
    private int maxCount;
    private EventSink listener;
    private Context context;
    private boolean isCategorySong = false;

    class SongViewHolder extends RecyclerView.ViewHolder {
        private RobotoBoldRegularTextView albumName;
        private RobotoRegularTextView artistName;
        private ImageView playIcon, contentImage;

        SongViewHolder(View itemView) {
            super(itemView);
            playIcon = itemView.findViewById(R.id.play_icon);
            contentImage = itemView.findViewById(R.id.content_img);
            albumName = itemView.findViewById(R.id.album_name);
            artistName = itemView.findViewById(R.id.artist_name);
        }
    }

    public SongListAdapter(Context context, List<ContentBean> songs, int maxCount, EventSink listener, boolean isCategorySong) {
        this.context = context;
        this.listener = listener;
        this.songs = songs;
        this.maxCount = maxCount;
        this.isCategorySong = isCategorySong;
    }

    @Override
    public int getItemCount() {
        // E.g. maxCount 10 with 4 songs shows 4, and with 25 songs shows 10; a maxCount of 0 shows
        // nothing.
        if (maxCount == -1) {
            return songs.size();
        }
        return Math.min(maxCount, songs.size());
    }

    @Override
    public void onViewRecycled(SongViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final SongViewHolder holder, final int position) {
        // The play icon is hidden only when the controller has a non-empty queue, a current id, a
        // service reporting music playing, and that id equals this song's primary id; in every
        // other case, including a paused match, it shows.
        if (PlaybackController.getInstance().getContentList() != null &&
                !PlaybackController.getInstance().getContentList().isEmpty() &&
                PlaybackController.getInstance().getCurrentId() != null &&
                PlaybackController.getInstance().getService() != null && PlaybackController.getInstance().getService().isMusicPlaying() &&
                PlaybackController.getInstance().getCurrentId().equals(songs.get(position).getPrimaryId())) {
            holder.playIcon.setVisibility(View.GONE);
        } else {
            holder.playIcon.setVisibility(View.VISIBLE);
        }

        // Requests the thumbnail at a dimen_105 square with the default music placeholder and a
        // 200 ms cross-fade.
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(songs.get(position).getImageUrlThumbnail());
        request.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_105), context.getResources().getDimensionPixelSize(R.dimen.dimen_105)));
        request.apply(RequestOptions.placeholderOf(R.drawable.default_music));
        request.transition(DrawableTransitionOptions.withCrossFade(200));
        request.into(holder.contentImage);

        // Data here is read with the bound position parameter, unlike the click handler below.
        holder.albumName.setText(songs.get(position).getTitle());
        holder.artistName.setText(songs.get(position).getArtistName());

        // Prefers the live adapter position over the captured one so the tapped item still matches
        // after list changes, and returns when neither is usable.
        holder.itemView.setOnClickListener((view) -> {
            int clickPosition = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickPosition = holder.getAdapterPosition();
            }
            if (clickPosition < 0) {
                return;
            }
            // The content type sent comes from the tapped song itself, not from the adapter.
            listener.track(clickPosition, isCategorySong ? EventType.CAT_SONG_CLICK : EventType.MUSIC_CONTENT_CLICK, songs, songs.get(clickPosition).getContentType(), songs.get(clickPosition));
        });
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song, parent, false));
    }
}
