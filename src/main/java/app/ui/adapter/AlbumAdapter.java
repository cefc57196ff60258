/*
 * Shows album cards in a RecyclerView, at most limit of them, each with a thumbnail, album name
 * and artist name. RecyclerView calls onCreateViewHolder to inflate item_content and find its
 * three views once per holder. It then calls onBindViewHolder to fill those views from the albums
 * list and to set a click handler. A click sends the album's id, name, artist, thumbnail URL and
 * description to the EventSink under ALBUM_CLICK. The list is held by reference, so changes the
 * caller makes to it show on the next count or bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.AlbumBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {
    private List<AlbumBean> albums;
    private Context context;
    private EventSink listener;
    /**
     * Cap on the number of rows; -1 means the whole list is shown.
     */
    private int limit;

    public AlbumAdapter(Context context, EventSink listener, List<AlbumBean> albums, RecyclerView recyclerView, int limit) {
        this.context = context;
        this.listener = listener;
        this.albums = albums;
        this.limit = limit;
    }

    @Override
    public int getItemCount() {
        // A limit of -1 yields the list size; otherwise the smaller of limit and size wins, so
        // limit 6 with 4 albums gives 4 rows and limit 3 with 10 albums gives 3.
        return limit == -1 ? albums.size() : limit > albums.size() ? albums.size() : limit;
    }

    /**
     * Holds the three child views found once when the row is created, so binding does no view
     * lookups.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private RobotoBoldRegularTextView albumName;
        private RobotoRegularTextView artistName;
        private ImageView albumImage;

        AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.content_img);
            albumName = (RobotoBoldRegularTextView) itemView.findViewById(R.id.album_name);
            artistName = (RobotoRegularTextView) itemView.findViewById(R.id.artist_name);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final AlbumAdapter.AlbumViewHolder holder, final int i) {
        // Data is read at holder.getAdapterPosition() rather than i. The image size passed to the
        // override option is dimen_105 in pixels for both width and height, with default_album as
        // the placeholder and a 200 ms cross-fade.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(albums.get(holder.getAdapterPosition()).getImageUrlThumbnail());
        requestBuilder.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_105), context.getResources().getDimensionPixelSize(R.dimen.dimen_105)));
        requestBuilder.apply(RequestOptions.placeholderOf(R.drawable.default_album));
        requestBuilder.transition(DrawableTransitionOptions.withCrossFade(200));
        requestBuilder.into(holder.albumImage);

        holder.albumName.setText(albums.get(holder.getAdapterPosition()).getAlbumName());
        holder.artistName.setText(albums.get(holder.getAdapterPosition()).getArtistName());
        // The index is re-read at click time from holder.getAdapterPosition(). The handler falls back to the bound
        // index i only when that returns NO_POSITION, and a negative result drops the click.
        holder.itemView.setOnClickListener(v -> {
            int position = i;

            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                position = holder.getAdapterPosition();
            }

            if (position < 0) {
                return;
            }

            // Every album field is read from the list at click time, so the event carries the
            // entry that is at that position then.
            listener.track(position, EventType.ALBUM_CLICK, albums.get(position).getAlbumId(), "1", albums.get(position).getAlbumName(),
                    albums.get(position).getArtistName(), albums.get(position).getImageUrlThumbnail(), albums.get(position).getAlbumDescription(), "0");
        });
    }

    @NonNull
    @Override
    public AlbumAdapter.AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself; parent is
        // still passed so the layout params of item_content are resolved against it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_content, parent, false);
        return new AlbumAdapter.AlbumViewHolder(itemView);
    }
}
