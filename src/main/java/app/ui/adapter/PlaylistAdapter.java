/*
 * Lists playlists. Each row shows the playlist title, a song count formatted through the
 * songs_count string resource, and a small image loaded with Glide. A tap reports PLAYLIST_CLICK
 * with the row's position from bind time and no item attached.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.TextView.RobotoAltRegularTextView;

public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    private EventSink clickListener;
    private Context context;
    private List<ContentBean> playlists;

    public PlaylistAdapter(Context context, List<ContentBean> playlists, EventSink clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.playlists = playlists;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {
        holder.nameView.setText(playlists.get(position).getPlaylistTitle());
        holder.songCountView.setText(context.getString(R.string.songs_count, playlists.get(position).getSongCount()));
        Glide.with(context)
                .load(playlists.get(position).getSmallImageUrl())
                .into(holder.thumbView);
        holder.itemView.setOnClickListener(v -> {
            // Sends the position captured at bind time and does not consult
            // holder.getAdapterPosition(), unlike the other adapters' click handlers.
            clickListener.track(position, EventType.PLAYLIST_CLICK);
        });
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only reused for the same row.
        return position;
    }

    /**
     * Looks up the name, song-count and thumbnail views once, when the row is inflated from
     * item_playlist.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private RobotoAltRegularTextView nameView, songCountView;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            nameView = (RobotoAltRegularTextView) itemView.findViewById(R.id.playlist_name);
            songCountView = (RobotoAltRegularTextView) itemView.findViewById(R.id.playlist_song_count);
            thumbView = (ImageView) itemView.findViewById(R.id.playlist_thumb);
        }
    }

}
