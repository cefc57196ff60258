/*
 * Binds a vertical list of explore categories, each row holding a heading, a "more" button and a
 * horizontal nested list whose adapter is chosen by the category id: songs for "1" and "4",
 * playlists for "2", sub-categories for "3", while any other id hides the row. For song and
 * playlist rows the bind builds a CategoryBean when one is missing and stores it on the
 * ExploreCatBean, and the "more" click later hands that stored bean to the EventSink. The
 * songAdapter field is replaced on every song-row bind.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.ArrayList;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.CategoryBean;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.models.ExploreCatBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.CategoryViewHolder> {
    private List<ExploreCatBean> categories;
    private Context context;
    /**
     * Holds only the last SongListAdapter created in onBindViewHolder; adapters of earlier bound
     * rows are not kept here.
     */
    private SongListAdapter songAdapter;
    private EventSink listener;

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView categoryList;
        private RobotoBoldRegularTextView headingView;
        private RobotoRegularTextView moreButton;

        CategoryViewHolder(View itemView) {
            super(itemView);
            categoryList = itemView.findViewById(R.id.content_list);
            headingView = itemView.findViewById(R.id.heading);
            moreButton = itemView.findViewById(R.id.more_btn);
        }
    }

    public CategoryListAdapter(Context context, EventSink listener, List<ExploreCatBean> categories) {
        this.context = context;
        this.listener = listener;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {

        // Row data is read through getAdapterPosition rather than the position parameter; heading
        // and list are made visible again because the default branch may have hidden them on a
        // recycled holder.
        holder.headingView.setText(categories.get(holder.getAdapterPosition()).getCat_name());
        holder.headingView.setVisibility(View.VISIBLE);
        holder.categoryList.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Fixed size lets the nested list skip relayout when its content changes, and up to 5
        // off-screen item views are kept cached.
        holder.categoryList.setHasFixedSize(true);
        holder.categoryList.setItemViewCacheSize(5);
        holder.categoryList.setDrawingCacheEnabled(true);
        holder.categoryList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        holder.categoryList.setLayoutManager(layoutManager);

        switch (categories.get(holder.getAdapterPosition()).getCat_id()) {
            case "1":
            case "4":
                // Both counts are strings parsed with Integer.parseInt, so they must be numeric;
                // e.g. rendering count 10 with total 8 hides "more", while 10 with total 25 shows
                // it.
                if (Integer.parseInt(categories.get(holder.getAdapterPosition()).getRenderingCount()) >= Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount()))
                    holder.moreButton.setVisibility(View.GONE);
                else
                    holder.moreButton.setVisibility(View.VISIBLE);
                ArrayList<ContentBean> tempList = categories.get(holder.getAdapterPosition()).getContents();
                // The rendering count becomes the song adapter's maxCount, so at most that many
                // songs show in the row even if the list holds more.
                songAdapter = new SongListAdapter(context, tempList, Integer.parseInt(categories.get(holder.getAdapterPosition()).getRenderingCount()), listener, false);
                holder.categoryList.setAdapter(songAdapter);
                // Built once per category and cached on it, so later binds of the row reuse it;
                // content type is "1" for category "1" and "2" for category "4", and isPlaylistCat
                // "0" drives the last flag of the more click.
                if (categories.get(holder.getAdapterPosition()).getCategoryBean() == null) {
                    CategoryBean bean = new CategoryBean();
                    bean.setCurrentCount(categories.get(holder.getAdapterPosition()).getCurrentCount());
                    bean.setTotalCount(categories.get(holder.getAdapterPosition()).getTotalCount());
                    bean.setCategoryName(categories.get(holder.getAdapterPosition()).getCat_name());
                    bean.setCategoryId(categories.get(holder.getAdapterPosition()).getCat_id());
                    bean.setIsPlaylistCat("0");
                    bean.setSearchDataList(tempList);
                    bean.setContentType(categories.get(holder.getAdapterPosition()).getCat_id().equalsIgnoreCase("1") ? "1" : "2");
                    categories.get(holder.getAdapterPosition()).setCategoryBean(bean);
                }
                break;
            case "2":
                // This clears the row's list, hides "more" and returns before any adapter or "more"
                // listener is set for the row.
                if (categories.get(holder.getAdapterPosition()).getTotalCount() == null) {
                    holder.moreButton.setVisibility(View.GONE);
                    holder.categoryList.setAdapter(null);
                    return;
                }
                if (Integer.parseInt(categories.get(holder.getAdapterPosition()).getRenderingCount()) >= Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount()))
                    holder.moreButton.setVisibility(View.GONE);
                else
                    holder.moreButton.setVisibility(View.VISIBLE);

                holder.headingView.setText(categories.get(holder.getAdapterPosition()).getCat_name());
                // Playlist categories cache a bean flagged isPlaylistCat "1" with content type "1"
                // that carries the category's playlists instead of a search data list.
                if (categories.get(holder.getAdapterPosition()).getCategoryBean() == null) {
                    CategoryBean bean = new CategoryBean();
                    bean.setCurrentCount(categories.get(holder.getAdapterPosition()).getCurrentCount());
                    bean.setTotalCount(categories.get(holder.getAdapterPosition()).getTotalCount());
                    bean.setCategoryName(categories.get(holder.getAdapterPosition()).getCat_name());
                    bean.setCategoryId(categories.get(holder.getAdapterPosition()).getCat_id());
                    bean.setIsPlaylistCat("1");
                    bean.setPlaylists(categories.get(holder.getAdapterPosition()).getPlaylists());
                    bean.setContentType("1");
                    categories.get(holder.getAdapterPosition()).setCategoryBean(bean);
                }
                // The adapter reads content type and playlists back from the cached bean, and also
                // gets the playlist count and the parsed rendering count.
                AlbumContentAdapter albumAdapter = new AlbumContentAdapter(context, categories.get(holder.getAdapterPosition()).getCategoryBean().getContentType(), listener, categories.get(holder.getAdapterPosition()).getCategoryBean().getPlaylists(), holder.categoryList, categories.get(holder.getAdapterPosition()).getCategoryBean().getPlaylists().size(), Integer.parseInt(categories.get(holder.getAdapterPosition()).getRenderingCount()), R.layout.item_content);
                holder.categoryList.setAdapter(albumAdapter);
                break;
            case "3":
                holder.moreButton.setVisibility(View.GONE);
                CategoryAdapter3 categoryAdapter3 = new CategoryAdapter3(context, categories.get(holder.getAdapterPosition()).getCategories(), listener);
                holder.categoryList.setAdapter(categoryAdapter3);
                break;
            default:
                holder.moreButton.setVisibility(View.GONE);
                holder.headingView.setVisibility(View.GONE);
                holder.categoryList.setVisibility(View.GONE);
                break;
        }

        // Set anew on every bind; prefers the holder's live adapter position and falls back to the
        // position captured at bind time when the holder reports NO_POSITION.
        holder.moreButton.setOnClickListener((view) -> {
            int clickPosition = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickPosition = holder.getAdapterPosition();
            }
            if (clickPosition < 0) {
                return;
            }
            // The last argument is true unless the stored bean is a playlist category; a bean
            // exists here because "more" can only be visible in the song and playlist branches,
            // which set it.
            listener.track(clickPosition, EventType.MORE_CLICK, categories.get(clickPosition).getCategoryBean(), false, !categories.get(clickPosition).getCategoryBean().getIsPlaylistCat().equalsIgnoreCase("1"));
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false));
    }

    /**
     * Null until at least one song row has been bound.
     */
    public SongListAdapter getSongAdapter() {
        return songAdapter;
    }
}
