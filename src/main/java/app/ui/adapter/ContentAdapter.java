/*
 * Shows ContentBean search results in a RecyclerView through a single row layout. The rows are
 * filled differently for each section id string. onBindViewHolder() sets the duration and wires
 * the row and more-button clicks. It then calls bindByType(), where each id from "0" to "6"
 * decides which bean fields become the title and subtitle, which placeholder shows, and whether
 * the more button is visible. bindByType() passes these to bindCommonFields(), which sets the text
 * and loads the image through Glide. Clicks reach the EventSink as CONTENT_CLICK,
 * MORE_CONTENT_CLICK or CANCEL_DOWNLOAD. maxItems caps the number of rows shown.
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
import app.dialogs.AppUtils;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {
    private Context context;
    private EventSink itemListener;
    private List<ContentBean> items;
    private String sectionId;
    /**
     * Upper bound on rows shown, with -1 meaning every item. Example: maxItems 5 shows 5 rows out
     * of 8 items, and 3 rows out of 3 items.
     */
    private int maxItems;

    ContentAdapter(Context context, EventSink itemListener, List<ContentBean> items, String sectionId, int maxItems) {
        this.context = context;
        this.itemListener = itemListener;
        this.items = items;
        this.sectionId = sectionId;
        this.maxItems = maxItems;
    }

    /**
     * Reports a row tap as CONTENT_CLICK with the section id and false as extra arguments. The
     * holder's live position is used unless it is -1, in which case the bind position is used. Any
     * remaining negative value drops the tap.
     */
    private void notifyContentClicked(int position, ContentViewHolder holder) {
        int clickPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
        if (clickPosition < 0) {
            return;
        }
        itemListener.track(clickPosition, EventType.CONTENT_CLICK, items.get(clickPosition), sectionId, false);
    }

    /**
     * The more-button handler reads the item from contentItems, which at the only call site is the
     * same list as items. It reports MORE_CONTENT_CLICK and passes this adapter along.
     */
    private void bindMoreClick(int position, ContentViewHolder holder, List<ContentBean> contentItems, String sectionId) {
        holder.moreButton.setOnClickListener(view -> {
            int clickPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
            if (clickPosition < 0) {
                return;
            }
            itemListener.track(clickPosition, EventType.MORE_CONTENT_CLICK, contentItems.get(clickPosition), sectionId, this);
        });
    }

    /**
     * Common last step of bindByType. It sets the more-button visibility, title and description,
     * then loads imageUrl with Glide into a square sized by dimen_30. placeholderResId shows until
     * the image arrives, and the image cross-fades in over 200 ms.
     */
    private void bindCommonFields(ContentViewHolder holder, String title, String description, int moreVisibility, String imageUrl, int placeholderResId) {
        holder.moreButton.setVisibility(moreVisibility);
        holder.titleText.setText(title);
        holder.descText.setText(description);

        RequestBuilder<Drawable> request = Glide.with(context).load(imageUrl);
        request.apply(RequestOptions.overrideOf(
                context.getResources().getDimensionPixelSize(R.dimen.dimen_30),
                context.getResources().getDimensionPixelSize(R.dimen.dimen_30)));
        request.apply(RequestOptions.placeholderOf(placeholderResId));
        request.transition(DrawableTransitionOptions.withCrossFade(200));
        request.into(holder.thumbnail);
    }

    /**
     * position, the bind index, selects the item for the fields. holderPosition is the index
     * already resolved in onBindViewHolder and only feeds the cancel-download handler. An id
     * outside "0" to "6" binds nothing here, so a recycled row keeps its earlier title, image and
     * more-button state. A null sectionId makes the switch throw NullPointerException.
     */
    private void bindByType(String sectionId, ContentViewHolder holder, List<ContentBean> contentItems, int holderPosition, int position) {
        switch (sectionId) {
            case "0":
            case "1":
                bindCommonFields(holder,
                        contentItems.get(position).getTitle(),
                        contentItems.get(position).getArtistName(),
                        View.VISIBLE,
                        contentItems.get(position).getSmallImageUrl(),
                        R.drawable.default_audio);
                // Only sections "0" and "1" show download state and wire a cancel tap on the
                // progress view.
                AppUtils.updateDownloadState(contentItems.get(position).getPrimaryId(), holder.downloadStatusView, holder.downloadProgress, holder.cacheStatusView, this);
                holder.downloadProgress.setOnClickListener(view -> notifyCancelDownload(holderPosition, holder));
                break;
            case "2":
                bindCommonFields(holder,
                        contentItems.get(position).getTitle(),
                        contentItems.get(position).getArtistName(),
                        View.VISIBLE,
                        contentItems.get(position).getSmallImageUrl(),
                        R.drawable.default_video);
                break;
            case "3":
                // The subtitle is the playlist_songs_count string filled with the song count and
                // the playlist duration formatted from seconds.
                bindCommonFields(holder,
                        contentItems.get(position).getPlaylistTitle(),
                        context.getResources().getString(R.string.playlist_songs_count,
                                contentItems.get(position).getSongCount(),
                                AppUtils.formatSeconds(contentItems.get(position).getPlaylistDuration())),
                        View.GONE,
                        contentItems.get(position).getSmallImageUrl(),
                        R.drawable.default_playlist);
                break;
            case "4":
                // The subtitle joins the truncated artist name and the release year through
                // AppUtils.joinWithBullet.
                bindCommonFields(holder,
                        contentItems.get(position).getAlbumName(),
                        AppUtils.joinWithBullet(new String[]{
                                AppUtils.truncate(contentItems.get(position).getArtistName()),
                                contentItems.get(position).getYearOfRelease()}),
                        View.GONE,
                        contentItems.get(position).getSmallImageUrl(),
                        R.drawable.default_album);
                break;
            case "5":
                String title;
                String subtitle;
                // Both branches use the artist name as the title. A count of exactly "1" picks
                // album_count, and any other count picks album_count_more. A count of 0 or less
                // gives an empty subtitle. A non-numeric count makes parseInt throw
                // NumberFormatException.
                if (contentItems.get(position).getAlbumCount().equals("1")) {
                    title = contentItems.get(position).getArtistName();
                    subtitle = Integer.parseInt(contentItems.get(holder.getAdapterPosition()).getAlbumCount()) > 0
                            ? context.getResources().getString(R.string.album_count, contentItems.get(position).getAlbumCount())
                            : "";
                } else {
                    title = contentItems.get(position).getArtistName();
                    subtitle = Integer.parseInt(contentItems.get(holder.getAdapterPosition()).getAlbumCount()) > 0
                            ? context.getResources().getString(R.string.album_count_more, contentItems.get(position).getAlbumCount())
                            : "";
                }
                bindCommonFields(holder, title, subtitle, View.GONE,
                        contentItems.get(position).getSmallImageUrl(), R.drawable.default_artist);
                break;
            case "6":
                // favCount must hold a decimal integer, or Long.parseLong throws
                // NumberFormatException before formatCount runs.
                bindCommonFields(holder,
                        contentItems.get(position).getRadioDesc(),
                        context.getResources().getString(R.string.radio_fav_text,
                                AppUtils.formatCount(Long.parseLong(contentItems.get(position).getFavCount()))),
                        View.GONE,
                        contentItems.get(position).getSmallImageUrl(),
                        R.drawable.default_radio);
                break;
        }
    }

    /**
     * Reports CANCEL_DOWNLOAD for the row's item and passes this adapter, using the same position
     * rule as the other handlers.
     */
    private void notifyCancelDownload(int position, ContentViewHolder holder) {
        int clickPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
        if (clickPosition < 0) {
            return;
        }
        itemListener.track(clickPosition, EventType.CANCEL_DOWNLOAD, items.get(clickPosition), this);
    }

    @Override
    public int getItemCount() {
        // Any value other than -1 acts as a cap, so a maxItems of 0 shows no rows.
        if (maxItems == -1) {
            return items.size();
        } else {
            return maxItems <= items.size() ? maxItems : items.size();
        }
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // The resolved index picks the item for the duration and is what the cancel-download
        // handler falls back to. The title, image and other handlers use the bind position.
        int clickPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
        if (clickPosition < 0) {
            return;
        }

        // The duration is set only when non-blank; otherwise the text is cleared.
        if (items != null && items.get(clickPosition) != null && items.get(clickPosition).getDuration() != null
                && !items.get(clickPosition).getDuration().trim().isEmpty()) {
            holder.durationText.setText(AppUtils.formatSeconds(items.get(clickPosition).getDuration()));
        } else {
            holder.durationText.setText("");
        }

        // The handler captures the bind position, which notifyContentClicked uses only when the
        // live position is -1.
        holder.itemView.setOnClickListener(view -> notifyContentClicked(position, holder));

        if (items != null) {
            bindByType(sectionId, holder, items, clickPosition, position);
        }

        bindMoreClick(position, holder, items, sectionId);
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every section uses this one layout; viewType is not consulted.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_content, parent, false);
        return new ContentViewHolder(itemView);
    }

    /**
     * Looks up all row views once when the holder is created; bindByType decides which of them get
     * data for a section.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private RobotoBoldRegularTextView titleText;
        private RobotoRegularTextView descText;
        private RobotoRegularTextView durationText;
        private ImageView thumbnail;
        private ImageView moreButton;
        private PieProgressView downloadProgress;
        private View cacheStatusView;
        private View downloadStatusView;

        public ContentViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_desc);
            durationText = itemView.findViewById(R.id.tv_duration);
            thumbnail = itemView.findViewById(R.id.iv_content_type);
            moreButton = itemView.findViewById(R.id.more_btn);
            downloadProgress = itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
        }
    }
}
