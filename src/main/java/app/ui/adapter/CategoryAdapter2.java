/*
 * Builds one vertical row per category bean, each with a heading, a "more" button and a nested
 * horizontal RecyclerView. On every bind it stamps the adapter-wide category id onto the bean,
 * gives the nested list a fresh horizontal layout manager, and then picks one of three bind
 * helpers by category type. Each helper sets the more button's visibility and attaches an
 * AlbumContentAdapter or ArtistContentAdapter. The helpers read the bean at
 * holder.getAdapterPosition() rather than the bound position. Taps on the more button reach the
 * shared EventSink as MORE_CLICK with the bean as payload.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.EventType;
import app.ui.events.EventSink;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

/**
 *
 * adapter for horizontal layout
 */
public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryHolder> {
    /**
     * Kept as the caller passed it, and binding writes into its beans (category id, playlist
     * flag), so the caller's list sees those changes.
     */
    private ArrayList<CategoryBean> categories;
    private Context context;
    private EventSink listener;
    /**
     * Written into every bean that gets bound, so all rows end up carrying this same id.
     */
    private String categoryId;

    /**
     * Looks up the three child views once per inflated item_category row, and each later bind
     * reuses them.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {

        private RobotoBoldRegularTextView heading;
        private RecyclerView contentList;
        private RobotoRegularTextView moreButton;

        CategoryHolder(View itemView) {
            super(itemView);
            contentList = (RecyclerView) itemView.findViewById(R.id.content_list);
            heading = (RobotoBoldRegularTextView) itemView.findViewById(R.id.heading);
            moreButton = (RobotoRegularTextView) itemView.findViewById(R.id.more_btn);
        }
    }

    public CategoryAdapter2(Context context, EventSink listener, ArrayList<CategoryBean> categories, String catId) {
        this.context = context;
        this.listener = listener;
        this.categories = categories;
        this.categoryId = catId;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView never calls bind on it.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(final CategoryHolder holder, final int position) {
        holder.heading.setText(categories.get(holder.getAdapterPosition()).getCategoryName());
        // Changes the shared model, not just the view, so the id is present later when the bean is
        // sent with MORE_CLICK.
        categories.get(holder.getAdapterPosition()).setCategoryId(categoryId);
        // A new manager is created on each bind and replaces the one left by an earlier bind of a
        // recycled holder; the nested list cannot lay out children without one.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.contentList.setHasFixedSize(true);
        // Keeps up to five off-screen child views bound, so short horizontal scrolls can skip
        // rebinding.
        holder.contentList.setItemViewCacheSize(5);
        holder.contentList.setDrawingCacheEnabled(true);
        holder.contentList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        holder.contentList.setLayoutManager(layoutManager);

        // category types: "3" albums, "4" artists, "6" playlists
        switch (categories.get(holder.getAdapterPosition()).getCategoryType()) {

            // A type outside "3", "4" and "6" matches no case, so a recycled holder keeps its
            // previous nested adapter and more-button visibility.
            case "3":
                bindAlbums(holder);
                break;
            case "4":
                bindArtists(holder);
                break;
            case "6":
                bindPlaylists(holder);
                break;
        }

        // The listener is replaced on each bind, so a recycled holder never keeps a stale handler.
        holder.moreButton.setOnClickListener(v -> {
            // The captured position is a fallback used only when holder.getAdapterPosition() returns -1. Any
            // negative result drops the click. The last argument is false only for type "3" after
            // trimming.
            int pos = position;
            if (holder.getAdapterPosition() != -1)
                pos = holder.getAdapterPosition();
            if (pos < 0) return;
            listener.track(pos, EventType.MORE_CLICK, categories.get(pos), !categories.get(pos).getCategoryType().trim().equals("3"));
        });

    }

    /**
     * Flags the bean as a playlist category ("1"). The more button appears only when the rendering
     * limit is below the total; for example limit 10 and total 25 shows it, while limit 10 and
     * total 10 hides it. Integer.parseInt throws NumberFormatException if either string is null or
     * not a number.
     */
    private void bindPlaylists(CategoryHolder holder) {
        categories.get(holder.getAdapterPosition()).setIsPlaylistCat("1");
        if(Integer.parseInt(categories.get(holder.getAdapterPosition()).getPlaylist_rendering_limit()) < Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount())){
            holder.moreButton.setVisibility(View.VISIBLE);
        } else{
            holder.moreButton.setVisibility(View.GONE);
        }

        // When there are no playlists, no adapter is set and the nested list keeps whatever it had
        // before.
        if (categories.get(holder.getAdapterPosition()).getPlaylists()!= null) {
            // The child adapter gets the nested RecyclerView itself, plus the parsed total and
            // limit, so it can size and page its own items.
            AlbumContentAdapter albumAdapter = new AlbumContentAdapter(context,
                    categories.get(holder.getAdapterPosition()).getContentType(),
                    listener,
                    categories.get(holder.getAdapterPosition()).getPlaylists(),
                    holder.contentList,
                    Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount()),
                    Integer.parseInt(categories.get(holder.getAdapterPosition()).getPlaylist_rendering_limit()),
                    R.layout.item_content);
            holder.contentList.setAdapter(albumAdapter);
        }
    }

    /**
     * Uses the same limit-versus-total rule with the artist limit, but leaves the playlist flag
     * untouched.
     */
    private void bindArtists(CategoryHolder holder) {
        if(Integer.parseInt(categories.get(holder.getAdapterPosition()).getArtist_rendering_limit()) < Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount())){
            holder.moreButton.setVisibility(View.VISIBLE);
        } else{
            holder.moreButton.setVisibility(View.GONE);
        }

        if (categories.get(holder.getAdapterPosition()).getArtists() != null) {
            ArtistContentAdapter artistAdapter = new ArtistContentAdapter(context,
                    categories.get(holder.getAdapterPosition()).getContentType(),
                    listener,
                    categories.get(holder.getAdapterPosition()).getArtists(),
                    holder.contentList,
                    Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount()),
                    Integer.parseInt(categories.get(holder.getAdapterPosition()).getArtist_rendering_limit()),
                    R.layout.item_content);
            holder.contentList.setAdapter(artistAdapter);
        }

    }

    /**
     * Album rows also use AlbumContentAdapter, fed by getAlbums() and the album rendering limit.
     */
    private void bindAlbums(CategoryHolder holder) {
        // Sets "0" where bindPlaylists sets "1", so the same bean type tells the two kinds of rows
        // apart.
        categories.get(holder.getAdapterPosition()).setIsPlaylistCat("0");
        if(Integer.parseInt(categories.get(holder.getAdapterPosition()).getAlbum_rendering_limit()) < Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount())){
            holder.moreButton.setVisibility(View.VISIBLE);
        } else{
            holder.moreButton.setVisibility(View.GONE);
        }

        if (categories.get(holder.getAdapterPosition()).getAlbums()!= null) {
            AlbumContentAdapter albumAdapter = new AlbumContentAdapter(context,
                    categories.get(holder.getAdapterPosition()).getContentType(),
                    listener,
                    categories.get(holder.getAdapterPosition()).getAlbums(),
                    holder.contentList,
                    Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount()),
                    Integer.parseInt(categories.get(holder.getAdapterPosition()).getAlbum_rendering_limit()),
                    R.layout.item_content);
            holder.contentList.setAdapter(albumAdapter);
        }
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false to attach leaves adding the row to RecyclerView, which is what it expects.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new CategoryHolder(v);
    }

}
