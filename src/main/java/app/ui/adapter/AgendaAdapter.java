/*
 * Shows agenda entries from a ContentBean list in a RecyclerView, where a null entry becomes a
 * loading row and any other entry becomes a card with thumbnail, title, venue, day and month-year.
 * getItemViewType() picks the row kind, onCreateViewHolder() inflates the matching layout, and
 * onBindViewHolder() fills only content rows. A tap on a card goes to the EventSink as
 * AGENDA_CLICK, together with the item and its thumbnail view. The constructor attaches a scroll
 * listener that can ask a Refreshable for more rows once the end of the list comes into view.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;
import app.dialogs.AppUtils;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.AgendaViewHolder> {
    private Context context;
    private EventSink itemListener;
    private LinearLayoutManager layoutManager;
    /**
     * Count given to the constructor; the scroll check only proceeds while it is greater than
     * previousCount.
     */
    private int totalCount = 0;
    private int previousCount = 0;
    /**
     * Becomes true the first time the scroll check passes, and from then on scroll events skip the
     * check.
     */
    private boolean loadTriggered;
    private List<ContentBean> items;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Index of the last row on screen, or -1 when no row is visible.
            int visibleThresholdPosition = layoutManager.findLastVisibleItemPosition();
            if (!loadTriggered) {
                if (totalCount > previousCount) {
                    // Example: with previousCount 10, the check passes once the last visible index
                    // is 8 or more, since 10 - 8 = 2.
                    if ((previousCount - visibleThresholdPosition) <=2) {
                        if (loadMoreListener != null) {
                            loadMoreListener.refresh();
                        }
                        // Set whether or not a listener is attached.
                        loadTriggered = true;
                    }
                }
            }
        }
    };
    private Refreshable loadMoreListener;

    public AgendaAdapter(Context context, EventSink itemListener, List<ContentBean> items, RecyclerView recyclerView, int totalCount) {
        this.context = context;
        this.itemListener = itemListener;
        this.items = items;
        this.totalCount = totalCount;
        // The layout manager must already be set on the RecyclerView and must be a
        // LinearLayoutManager. Otherwise the cast throws, or the scroll listener has no layout
        // manager to query.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public int getItemCount() {
        // Loading rows, which are null entries, count as rows too.
        return items.size();
    }

    @Override
    public void onBindViewHolder(AgendaViewHolder holder, int position) {
        // Only type 1 holders, whose item is non-null per getItemViewType(), get bound; loading rows keep their
        // inflated layout.
        if (holder.getItemViewType() == 1) {
            RequestBuilder<Drawable> request = Glide.with(context).load(items.get(position).getImageUrlThumbnail());

            // Decodes the thumbnail at a fixed square size, taken in pixels from the dimen_70
            // resource.
            request.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_70), context.getResources().getDimensionPixelSize(R.dimen.dimen_70)));
            request.apply(RequestOptions.placeholderOf(R.drawable.default_agenda));
            request.transition(DrawableTransitionOptions.withCrossFade(200));

            request.into(holder.thumbnail);

            // Agenda Title
            holder.titleText.setText(items.get(position).getTitle());

            // Agenda Venue
            holder.venueText.setText(items.get(position).getVenueDetail());

            // Agenda Date
            String formattedDate = AppUtils.convertDateFormat(items.get(position).getEventTime(), "yyyy-MM-dd HH:mm:ss", "MMM,yy").replace(",", "'");
            // The line above formats eventTime as a month abbreviation and a two-digit year joined
            // by a comma, then swaps the comma for an apostrophe. This line upper-cases the first
            // character. An empty result would make substring throw.
            formattedDate = formattedDate.substring(0, 1).toUpperCase() + formattedDate.substring(1);
            // Day of the month as two digits, read from the same eventTime string, which must
            // match yyyy-MM-dd HH:mm:ss.
            holder.dateText.setText(AppUtils.convertDateFormat(items.get(position).getEventTime(), "yyyy-MM-dd HH:mm:ss", "dd"));
            holder.monthYearText.setText(formattedDate);

            holder.itemView.setOnClickListener(v -> {
                // Prefers the holder's current position from getAdapterPosition() unless it is -1, else the
                // position captured at bind. Negative values drop the click.
                int clickPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
                if (clickPosition < 0) {
                    return;
                }
                // Passes the thumbnail ImageView to the sink along with the item.
                itemListener.track(clickPosition, EventType.AGENDA_CLICK, items.get(clickPosition), holder.thumbnail);
            });
        }
    }

    @Override
    public AgendaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 1 gets the agenda card layout; any other value gets the progress layout.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_agenda, parent, false);
            return new AgendaViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent,false);
            return new AgendaViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 1 for a content row, 0 for the loading row
        return items.get(position) != null ? 1 : 0;
    }

    /**
     * Looks up the same view ids for both layouts; the fields are only read for type 1 rows.
     */
    public class AgendaViewHolder extends RecyclerView.ViewHolder {
        private RobotoBoldRegularTextView titleText;
        private RobotoBoldRegularTextView dateText;
        private RobotoRegularTextView venueText;
        private RobotoRegularTextView monthYearText;
        private ImageView thumbnail;

        public AgendaViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.iv_content);
            titleText = itemView.findViewById(R.id.tv_event_name);
            dateText = itemView.findViewById(R.id.tv_date);
            venueText = itemView.findViewById(R.id.tv_venue);
            monthYearText = itemView.findViewById(R.id.tv_month_year);
        }
    }
}
