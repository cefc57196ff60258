/*
 * Lists radio stations in a linear list and asks for more as the user scrolls to the end. The
 * scroll listener compares the last visible position with loadedCount, sets isLoading and calls
 * the Refreshable from setLoadMoreListener. The caller updates the count through setLoadedCount
 * and then calls resetLoading. Station rows reuse the item_video layout with its play icon and
 * status hidden, and null entries become progress rows. A tap sends CONTENT_CLICK with the whole
 * RadioDataBean.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;
import app.ui.events.Refreshable;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RadioViewHolder> {

    private ArrayList<RadioDataBean> radios;
    private Context context;
    private EventSink clickListener;
    private boolean isLoading = false;
    private int totalCount, loadedCount;
    private Refreshable loadMoreListener;
    private LinearLayoutManager layoutManager;

    public RadioAdapter(Context context, ArrayList<RadioDataBean> radios, RecyclerView recyclerView,
                        EventSink onMusicItemClicked, int totalCount) {
        this.context = context;
        this.radios = radios;
        clickListener = onMusicItemClicked;
        this.totalCount = totalCount;
        // The cast accepts LinearLayoutManager and its subclasses such as GridLayoutManager. Any
        // other manager throws ClassCastException here.
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Field initializers run before the constructor body, so scrollListener is already built
        // when it is added here.
        recyclerView.addOnScrollListener(scrollListener);
    }

    // Asks for the next page once scrolling gets within one item of the loaded ones
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int pos = layoutManager.findLastVisibleItemPosition();
            if (!isLoading && totalCount > loadedCount) {
                int limit = 1;
                // Example: 15 loaded with position 14 visible gives 1, so a request is made. If
                // totalCount is not above loadedCount, nothing is asked however far the user
                // scrolls.
                if ((loadedCount - pos) <= limit) {
                    isLoading = true;
                    if (loadMoreListener != null) {
                        loadMoreListener.refresh();
                    }
                }
            }
        }
    };

    @Override
    public int getItemCount() {
        // Uncapped, and null loading entries count as rows.
        return radios.size();
    }

    public class RadioViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumb_img, play_icon;
        private RobotoBoldRegularTextView radio_name;
        private RobotoRegularTextView artist_name, radio_status;

        public RadioViewHolder(View itemView) {
            super(itemView);
            thumb_img = itemView.findViewById(R.id.thumb_image);
            play_icon = itemView.findViewById(R.id.play_icon);
            radio_name = itemView.findViewById(R.id.song_name);
            artist_name = itemView.findViewById(R.id.artist_name);
            radio_status = itemView.findViewById(R.id.song_duration);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RadioViewHolder holder, int position) {
        if (holder.getItemViewType() == 1) {
            // item_video is shared with video rows, so the play icon and duration field are hidden
            // for stations.
            holder.play_icon.setVisibility(View.GONE);
            holder.radio_status.setVisibility(View.GONE);
            // The placeholder bitmap is decoded from resources again on every bind.
            Bitmap placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.default_radio);
            // The image is looked up by the bind position, while the text below uses
            // holder.getAdapterPosition().
            AppUtils.loadImageInto(holder.thumb_img, placeholderBitmap,
                    radios.get(position).getImageUrlThumbnail(), 10, context);
            holder.radio_name.setText(radios.get(holder.getAdapterPosition()).getRadioName());

            if (radios.get(holder.getAdapterPosition()).getFavouriteCount() != null) {
                // The favourite count is parsed as a long, so a non-numeric value throws
                // NumberFormatException. A null count clears the text so a recycled row doesn't
                // keep the previous station's count.
                holder.artist_name.setText(context.getResources().getString(R.string.radio_fav_text, AppUtils.formatCount(Long.parseLong(radios.get(holder.getAdapterPosition()).getFavouriteCount()))));
            } else {
                holder.artist_name.setText("");
            }
            // Uses holder.getAdapterPosition() unless it is -1, otherwise the bound position. A negative result
            // drops the click.
            holder.itemView.setOnClickListener(view -> {
                int pos = position;
                if (holder.getAdapterPosition() != -1) {
                    pos = holder.getAdapterPosition();
                }
                if (pos < 0) {
                    return;
                }
                clickListener.track(pos, EventType.CONTENT_CLICK, radios.get(pos));
            });
        }

    }

    public void setLoadMoreListener(Refreshable listener){
        this.loadMoreListener = listener;
    }

    @NonNull
    @Override
    public RadioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RadioViewHolder holder;
        if (viewType == 1) {
            // Station rows inflate from the adapter's context, while progress rows use the
            // parent's context.
            View parentView = LayoutInflater.from(context).inflate(R.layout.item_video, parent, false);
            holder = new RadioViewHolder(parentView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            holder = new RadioViewHolder(itemView);
        }
        return holder;

    }

    // A null entry stands for the loading row
    @Override
    public int getItemViewType(final int position) {
        if (radios.get(position) != null)
            return 1;
        else
            return 0;
    }

    /**
     * Must be updated after each page so the scroll check measures from the new end of the list.
     */
    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    /**
     * Allows the next page request. Call it after setLoadedCount.
     */
    public void resetLoading() {
        this.isLoading = false;
    }
}
