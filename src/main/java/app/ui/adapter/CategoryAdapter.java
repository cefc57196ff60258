/*
 * Renders a vertical list of category rows, each with a heading, a more button and its own
 * horizontal RecyclerView of items. Every bind builds a fresh horizontal LinearLayoutManager and a
 * fresh child adapter. Categories of type "content" get a SongListAdapter; the others get an
 * AlbumContentAdapter over albums or playlists. selectedLimit is handed to each child adapter and
 * also decides whether the more button shows. A tap on the button goes to the EventSink as
 * MORE_CLICK with the category and its content type.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Stays -1 when the list given to the constructor is null or empty; otherwise holds the value
     * passed in.
     */
    private int selectedLimit = -1;
    private List<CategoryBean> categories;
    private Context context;
    private EventSink listener;

    public CategoryAdapter(Context context, EventSink listener, List<CategoryBean> categories, int selectedLimit) {
        this.context = context;
        this.listener = listener;
        this.categories = categories;
        if (this.categories != null && !this.categories.isEmpty()) {
            this.selectedLimit = selectedLimit;
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private RobotoBoldRegularTextView heading;
        private RobotoRegularTextView moreButton;


        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.content_list);
            heading = (RobotoBoldRegularTextView) itemView.findViewById(R.id.heading);
            moreButton = (RobotoRegularTextView) itemView.findViewById(R.id.more_btn);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int i) {
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
        horizontalLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Content categories always show the button. Other categories hide it when selectedLimit
        // reaches the total: limit 6 with total "4" hides it, and total "20" shows it. A
        // non-numeric total makes Integer.parseInt throw NumberFormatException.
        if (categories.get(holder.getAdapterPosition()).getCategoryType().equals("content")) {
            holder.moreButton.setVisibility(View.VISIBLE);
        } else {
            if (selectedLimit >= Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount())) {
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
            }
        }

        holder.moreButton.setOnClickListener(v -> {
            int position = i;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                position = holder.getAdapterPosition();
            }

            if (position < 0) {
                return;
            }

            // The category is read from the list at click time, so it matches the row's current
            // position.
            listener.track(position, EventType.MORE_CLICK, categories.get(position), categories.get(position).getContentType());
        });

        // Row views are recycled, so these settings and the layout manager are applied again on
        // every bind before the new child adapter is attached.
        holder.recyclerView.setHasFixedSize(true);
        holder.recyclerView.setItemViewCacheSize(5);
        holder.recyclerView.setDrawingCacheEnabled(true);
        holder.recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        holder.recyclerView.setLayoutManager(horizontalLayoutManager);
        RecyclerView.Adapter adapter;
        if (categories.get(holder.getAdapterPosition()).getCategoryType().equals("content")) {
            // Each bind creates a new child adapter. For non-content categories, getIsPlaylistCat
            // "0" picks albums and any other value picks playlists, and the parsed total count is
            // passed along with selectedLimit.
            adapter = new SongListAdapter(context, categories.get(holder.getAdapterPosition()).getContents(), selectedLimit, listener, true);
        } else {
            adapter = new AlbumContentAdapter(context, categories.get(holder.getAdapterPosition()).getContentType(), listener, categories.get(holder.getAdapterPosition()).getIsPlaylistCat().equals("0") ? categories.get(holder.getAdapterPosition()).getAlbums() : categories.get(holder.getAdapterPosition()).getPlaylists()
                    , holder.recyclerView, Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount()), selectedLimit, R.layout.item_content);
        }
        holder.recyclerView.setAdapter(adapter);

        // The heading is set last, after the child list is attached.
        holder.heading.setText(categories.get(holder.getAdapterPosition()).getCategoryName());
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(itemView);
    }
}
