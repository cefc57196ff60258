/*
 * Shows search results grouped by category, each row holding a heading, a nested list of results
 * and a "more" button. Each bind builds a new ContentAdapter for the category's results and shows
 * the button only while currentCount is below the category's total. A tap on the button sends
 * MORE_CLICK with the category and the search term. In songs mode the labels, the content type
 * passed down and the row cap all change.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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

public class SearchCategoryAdapter extends RecyclerView.Adapter<SearchCategoryAdapter.SearchCategoryViewHolder> {
    private List<CategoryBean> categories;
    private Context context;
    private EventSink clickListener;
    private String searchTerm;
    private boolean isSongsMode;
    /**
     * -1 means not known yet. Once set, the one value is shared by every category row rather than
     * kept per category.
     */
    private int currentCount = -1;

    public SearchCategoryAdapter(Context context, EventSink onMusicItemClicked, List<CategoryBean> categories, boolean isSongsMode, String searchTerm, int currentCount) {
        this.context = context;
        this.clickListener = onMusicItemClicked;
        this.categories = categories;
        this.isSongsMode = isSongsMode;
        this.searchTerm = searchTerm;
        // A count passed for an empty list is ignored, so -1 stays and the first bound row with
        // results supplies the value.
        if (this.categories != null && !this.categories.isEmpty()) {
            this.currentCount = currentCount;
        }
    }

    /**
     * Uses holder.getAdapterPosition() unless it is -1. A negative result drops the click. The search term goes
     * with the event so the next screen can repeat the query.
     */
    private void handleMoreClick(int position, SearchCategoryViewHolder holder) {
        int pos = position;
        if (holder.getAdapterPosition() != -1) {
            pos = holder.getAdapterPosition();
        }
        if (pos < 0) {
            return;
        }
        clickListener.track(pos, EventType.MORE_CLICK, categories.get(pos), searchTerm);
    }

    /**
     * Songs mode uses a fixed label. Otherwise the category name is put into search_more_text.
     */
    private void setMoreButtonText(SearchCategoryViewHolder holder) {
        if (isSongsMode) {
            holder.more_btn.setText(context.getString(R.string.more_songs));
        } else {
            holder.more_btn.setText(context.getString(R.string.search_more_text, categories.get(holder.getAdapterPosition()).getCategoryName()));
        }
    }

    private void setNoResultText(SearchCategoryViewHolder holder) {
        if (isSongsMode) {
            holder.tv_noresult.setText(context.getString(R.string.no_data_available));
        } else {
            holder.tv_noresult.setText(context.getString(R.string.no_result_text, categories.get(holder.getAdapterPosition()).getCategoryName()));
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    public class SearchCategoryViewHolder extends RecyclerView.ViewHolder {
        private RobotoRegularTextView more_btn;
        private RecyclerView content_list;
        private RelativeLayout more_relative;
        private RobotoBoldRegularTextView heading;
        private RobotoBoldRegularTextView tv_noresult;

        public SearchCategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            content_list = itemView.findViewById(R.id.content_list);
            more_btn = itemView.findViewById(R.id.more_btn);
            more_relative = itemView.findViewById(R.id.more_relative);
            heading = itemView.findViewById(R.id.heading);
            tv_noresult = itemView.findViewById(R.id.tv_no_result);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SearchCategoryViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Built anew on each bind because a LayoutManager can be attached to only one RecyclerView
        // at a time.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        holder.heading.setText(categories.get(holder.getAdapterPosition()).getCategoryName());
        // A null or empty result list shows the no-result text and hides both the nested list and
        // the "more" button.
        if (categories.get(holder.getAdapterPosition()).getSearchDataList() == null || categories.get(holder.getAdapterPosition()).getSearchDataList().isEmpty()) {
            holder.content_list.setVisibility(View.GONE);
            holder.more_relative.setVisibility(View.GONE);
            holder.tv_noresult.setVisibility(View.VISIBLE);
            setNoResultText(holder);
        } else {
            holder.tv_noresult.setVisibility(View.GONE);
            holder.content_list.setVisibility(View.VISIBLE);
            holder.content_list.setLayoutManager(layoutManager);
            // Example: the first category reports a current count of "10" and a total of "25".
            // Since 10 is below 25 the button shows, and every later row compares its own total
            // against that same 10.
            if (this.currentCount == -1) {
                this.currentCount = Integer.parseInt(categories.get(holder.getAdapterPosition()).getCurrentCount());
            }

            // Hide the "more" button once everything has been loaded
            if (this.currentCount >= Integer.parseInt(categories.get(holder.getAdapterPosition()).getTotalCount())) {
                holder.more_relative.setVisibility(View.GONE);
            } else {
                holder.more_relative.setVisibility(View.VISIBLE);
            }

            ContentAdapter adapter;
            // In songs mode the child gets content type "0" and is capped at currentCount.
            // Otherwise it gets the category's own type and -1, which means no cap.
            adapter = new ContentAdapter(context, clickListener, categories.get(holder.getAdapterPosition()).getSearchDataList(), isSongsMode ? "0" : categories.get(holder.getAdapterPosition()).getCategoryType(), isSongsMode ? this.currentCount : -1);
            holder.content_list.setAdapter(adapter);
            setMoreButtonText(holder);
        }
        // Set on every bind, even when the button is hidden, and the captured position only serves
        // as a fallback in handleMoreClick.
        holder.more_relative.setOnClickListener(view -> handleMoreClick(position, holder));
    }


    @NonNull
    @Override
    public SearchCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses item_search_category. There is only one view type.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_category, parent, false);
        return new SearchCategoryViewHolder(itemView);
    }
}
