/*
 * Lists the user's collection types, one row per CollectionBean showing a title, a count and an
 * arrow. Each bind reads a fresh count from a static source chosen by category type, writes it
 * into the bean and displays it. The bound count then decides the row's behaviour: a non-null
 * value other than "0" shows the arrow and sends taps to the EventSink, while anything else hides
 * the arrow and shows a "no data" toast.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.AlbumCache;
import app.cache.ArtistCache;
import app.cache.DownloadHelper;
import app.cache.PlaylistCounts;
import app.cache.RadioRepository;
import app.cache.SongRepository;
import app.ui.events.EventType;
import app.ui.events.EventSink;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CollectionBean;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionHolder> {
    /**
     * Used both to inflate rows and to show the toast.
     */
    private Context context;

    class CollectionHolder extends RecyclerView.ViewHolder {

        private RobotoRegularTextView categoryNameText;
        private RobotoRegularTextView countText;
        private ImageView arrowIcon;

        public CollectionHolder(View itemView) {
            super(itemView);
            categoryNameText = (RobotoRegularTextView) itemView.findViewById(R.id.tv_category_name);
            countText = (RobotoRegularTextView) itemView.findViewById(R.id.tv_count);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
        }
    }

    private EventSink listener;
    private List<CollectionBean> collections;


    public CollectionAdapter(Context context, List<CollectionBean> collections, EventSink listener) {
        this.context = context;
        this.collections = collections;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Has no null check, so collections must be non-null.
        return collections.size();
    }

    @Override
    public void onBindViewHolder(final CollectionHolder holder, final int position) {
        holder.categoryNameText.setText(collections.get(position).getTitle());

        // refresh the stored count for the collection type
        switch (collections.get(position).getCatType()) {
            // Counts are read again from the caches on every bind and written into the bean. Types
            // "1" and "2" both come from getFavouriteSongCount, keyed by the type. Any unlisted type
            // keeps its stored count.
            case "7":
                collections.get(position).setCount(DownloadHelper.getDownloadCount());
                break;
            case "3":
                collections.get(position).setCount(AlbumCache.countFavoriteAlbums());
                break;
            case "1":
                collections.get(position).setCount(SongRepository.getFavouriteSongCount("1"));
                break;
            case "4":
                collections.get(position).setCount(ArtistCache.countFavoriteArtists());
                break;
            case "5":
                collections.get(position).setCount(RadioRepository.getFavouriteRadioCount());
                break;
            case "6":
                collections.get(position).setCount(PlaylistCounts.getPlaylistCount());
                break;
            case "2":
                collections.get(position).setCount(SongRepository.getFavouriteSongCount("2"));
                break;
            case "8":
            case "9":
            case "10":
                // lists that the server holds have no count on the phone; a blank one lets the row open
                collections.get(position).setCount("");
                break;
        }
        holder.countText.setText(collections.get(position).getCount());
        // An empty count is not "0", so types "8", "9" and "10" are always clickable. A count of
        // "3" opens, a count of "0" gives the toast, and a null count also gives the toast.
        if (collections.get(position).getCount() != null && !collections.get(position).getCount().equals("0")) {
            holder.arrowIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(v -> {
                // The captured position is used only when holder.getAdapterPosition() returns -1, and a negative
                // result ignores the tap.
                int pos = position;
                if (holder.getAdapterPosition() != -1)
                    pos = holder.getAdapterPosition();
                if (pos < 0) return;
                // Only type "10" sends COLLECTION_CAT_CLICK, and every other type sends
                // CATEGORY_CLICK. The payload is the type and title, not the bean.
                listener.track(pos, collections.get(pos).getCatType().equals("10") ? EventType.COLLECTION_CAT_CLICK : EventType.CATEGORY_CLICK,
                        collections.get(pos).getCatType(), collections.get(pos).getTitle());
            });
        } else {
            // INVISIBLE, unlike GONE, keeps the arrow's space in the row.
            holder.arrowIcon.setVisibility(View.INVISIBLE);
            // Replaces the earlier tap handler, so a recycled row that once had data stops
            // forwarding taps.
            holder.itemView.setOnClickListener(v -> Toast.makeText(context, context.getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show());
        }
    }

    @Override
    public CollectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates from the adapter's context rather than the parent's, with attach false so
        // RecyclerView adds the row.
        View v = LayoutInflater.from(context).inflate(R.layout.item_collections, parent, false);
        return new CollectionHolder(v);
    }

}
