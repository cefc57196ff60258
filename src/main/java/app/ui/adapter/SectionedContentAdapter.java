/*
 * Shows a vertical list of ContentBean items whose title, subtitle, placeholder and visible
 * controls depend on one contentType code fixed at construction, and also serves as a
 * SectionIndexer for fast scrolling by first letter. onBindViewHolder picks the fields for the
 * code and hands them to bindItem, which loads the thumbnail with Glide and fills the text views.
 * Row clicks and download cancels go through ClickDispatcher, while the "more" icon reports to the
 * EventSink. getSections rebuilds the 27 labels and their first positions on each call, and
 * getPositionForSection reads that result, so getSections has to run first.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.ArrayList;
import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.ContentBean;
import ua.alrarel.music.widgets.PieProgressView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SectionedContentAdapter extends RecyclerView.Adapter<SectionedContentAdapter.ContentViewHolder> implements SectionIndexer {
    private ArrayList<ContentBean> contents;
    private ArrayList<Integer> sectionPositions;
    private Context context;
    private EventSink listener;
    private String contentType;
    private boolean removeMargins;

    public SectionedContentAdapter(Context context, ArrayList<ContentBean> contents, String contentType, EventSink listener, boolean removeMargins) {
        this.contents = contents;
        this.context = context;
        this.listener = listener;
        this.contentType = contentType;
        this.removeMargins = removeMargins;
    }

    /**
     * When removeMargins is set, the options container's margins are zeroed; the cast needs that
     * container to sit in a RelativeLayout, and the end margin is cleared separately on API 17 and
     * later, where relative margins exist.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {
        private RobotoBoldRegularTextView titleView;
        private RobotoRegularTextView descView, durationView;
        private ImageView typeIcon, moreButton;
        private PieProgressView downloadProgress;
        private View cacheStatusView, downloadStatusView;
        private LinearLayout optionLayout;

        ContentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
            durationView = itemView.findViewById(R.id.tv_duration);
            typeIcon = itemView.findViewById(R.id.iv_content_type);
            moreButton = itemView.findViewById(R.id.more_btn);
            downloadProgress = itemView.findViewById(R.id.download_progress);
            cacheStatusView = itemView.findViewById(R.id.cache_status_view);
            downloadStatusView = itemView.findViewById(R.id.download_status_view);
            optionLayout = itemView.findViewById(R.id.option_linear);

            if (removeMargins) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionLayout.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginEnd(0);
                }
                optionLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * Loads the image center-cropped and resized to a dimen_30 square, with the given placeholder
     * and a 200 ms cross-fade; the duration is formatted by AppUtils.formatSeconds even when its
     * view stays hidden.
     */
    private void bindItem(ContentViewHolder holder, String title, String desc, String imageUrl, int moreIconVisibility, int placeholderId, int durationVisibility, String duration) {
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(imageUrl);
        request.apply(RequestOptions.centerCropTransform());
        request.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_30), context.getResources().getDimensionPixelSize(R.dimen.dimen_30)));
        request.apply(RequestOptions.placeholderOf(placeholderId));
        request.transition(DrawableTransitionOptions.withCrossFade(200));
        request.into(holder.typeIcon);

        holder.moreButton.setVisibility(moreIconVisibility);
        holder.titleView.setText(title);
        holder.descView.setText(desc);
        holder.durationView.setText(AppUtils.formatSeconds(duration));
        holder.durationView.setVisibility(durationVisibility);
    }

    @Override
    public void onBindViewHolder(final ContentViewHolder holder, final int position) {
        // Both click handlers get the position captured at bind time and the holder's current
        // adapter position, leaving ClickDispatcher to choose between them.
        holder.itemView.setOnClickListener((view) -> ClickDispatcher.dispatchContentClick(position, holder.getAdapterPosition(), contents, listener, contentType));

        // Refreshes the download and cache indicators for this item's primary id, passing the
        // three status views and this adapter to AppUtils.
        AppUtils.updateDownloadState(contents.get(holder.getAdapterPosition()).getPrimaryId(), holder.downloadStatusView, holder.downloadProgress, holder.cacheStatusView, this);

        holder.downloadProgress.setOnClickListener((view) -> ClickDispatcher.dispatchCancelDownload(position, holder.getAdapterPosition(), contents, listener));

        String title;
        String desc = "";
        String imageUrl;
        int moreIconVisibility;
        int placeholderId;
        // Despite its name, this value is passed to bindItem as the duration view's visibility; it
        // stays GONE except for codes "1" and "7", the only codes that also set playTime.
        int downloadStatusVisibility = View.GONE;
        String playTime = "";

        // Each code picks the title source, subtitle and placeholder; the "more" icon is visible
        // only for codes "1", "7", "2" and unknown codes.
        switch (contentType) {
            case "1":
            case "7":
                title = contents.get(holder.getAdapterPosition()).getTitle();
                desc = contents.get(holder.getAdapterPosition()).getArtistName();
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_music;
                moreIconVisibility = View.VISIBLE;
                downloadStatusVisibility = View.VISIBLE;
                playTime = contents.get(holder.getAdapterPosition()).getDuration();
                break;
            case "2":
                title = contents.get(holder.getAdapterPosition()).getTitle();
                desc = contents.get(holder.getAdapterPosition()).getArtistName();
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_video;
                moreIconVisibility = View.VISIBLE;
                break;
            case "6":
                title = contents.get(holder.getAdapterPosition()).getPlaylistTitle();
                // Only an isUserPlaylist of exactly "1" picks the user playlist string; null or
                // any other value falls to the curated one, and both take the song count and
                // formatted duration.
                if (contents.get(holder.getAdapterPosition()).getIsUserPlaylist() != null && contents.get(holder.getAdapterPosition()).getIsUserPlaylist().equals("1")) {
                    desc = context.getResources().getString(R.string.playlist_songs_count, contents.get(holder.getAdapterPosition()).getSongCount(), AppUtils.formatSeconds(contents.get(holder.getAdapterPosition()).getPlaylistDuration()));
                } else {
                    desc = context.getResources().getString(R.string.curated_songs_count, contents.get(holder.getAdapterPosition()).getSongCount(), AppUtils.formatSeconds(contents.get(holder.getAdapterPosition()).getPlaylistDuration()));
                }
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_playlist;
                moreIconVisibility = View.GONE;
                break;
            case "3":
                title = contents.get(holder.getAdapterPosition()).getAlbumName();
                desc = contents.get(holder.getAdapterPosition()).getArtistName();
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_album;
                moreIconVisibility = View.GONE;
                break;
            case "5":
                title = contents.get(holder.getAdapterPosition()).getRadioDesc();
                // The favourite count is parsed with Long.parseLong, so a null or non-numeric
                // value throws NumberFormatException during bind.
                String favCount = context.getResources().getString(R.string.radio_fav_text, AppUtils.formatCount(Long.parseLong(contents.get(holder.getAdapterPosition()).getFavCount())));
                desc = favCount;
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_radio;
                moreIconVisibility = View.GONE;
                break;
            case "9":
            case "4":
                title = contents.get(holder.getAdapterPosition()).getArtistName();
                // A zero or negative album count leaves the subtitle empty; e.g. "3" yields the
                // album_count string with 3, "0" yields an empty string, and the count must parse
                // as an int.
                String albumCount = Integer.parseInt(contents.get(holder.getAdapterPosition()).getAlbumCount()) > 0 ? context.getResources().getString(R.string.album_count, contents.get(holder.getAdapterPosition()).getAlbumCount()) : "";
                desc = albumCount;
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_artist;
                moreIconVisibility = View.GONE;
                break;
            case "8":
                title = contents.get(holder.getAdapterPosition()).getPlaylistTitle();
                desc = context.getResources().getString(R.string.songs_count, contents.get(holder.getAdapterPosition()).getSongCount());
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_playlist;
                moreIconVisibility = View.GONE;
                break;
            // Unknown codes are shown like songs but without the duration.
            default:
                title = contents.get(holder.getAdapterPosition()).getTitle();
                desc = contents.get(holder.getAdapterPosition()).getArtistName();
                imageUrl = contents.get(holder.getAdapterPosition()).getSmallImageUrl();
                placeholderId = R.drawable.default_music;
                moreIconVisibility = View.VISIBLE;
        }
        bindItem(holder, title, desc, imageUrl, moreIconVisibility, placeholderId, downloadStatusVisibility, playTime);

        // Falls back to the bound position when the holder is detached (NO_POSITION), then reports
        // the item together with the adapter's content type.
        holder.moreButton.setOnClickListener((view) -> {
            int clickPosition = position;
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickPosition = holder.getAdapterPosition();
            }
            if (clickPosition < 0) {
                return;
            }

            listener.track(clickPosition, EventType.MORE_CONTENT_CLICK, contents.get(clickPosition), contentType);
        });
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_view_layout, parent, false));
    }

    public String getContentType() {
        return contentType;
    }

    /**
     * Returns the same list object the adapter displays.
     */
    public ArrayList<ContentBean> getContents() {
        return this.contents;
    }

    /**
     * Shifts later items down by one in the shared list that getItemCount reads.
     */
    public void removeContent(int position){
        this.contents.remove(position);
    }

    @Override
    public int getPositionForSection(int section) {
        // Reads the table built by the last getSections call; the value is -1 when no item falls
        // into that section.
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public Object[] getSections() {
        // "#" followed by A-Z; every section starts without a position (-1)
        List<String> sections = new ArrayList<>(27);
        sectionPositions = new ArrayList<>(27);
        for (int i = 'A'; i <= 'Z'; i++) {
            sections.add(Character.valueOf((char) i).toString());
            sectionPositions.add(-1);
        }
        // Inserting "#" at index 0 shifts the letters to indices 1 to 26, keeping labels and
        // positions aligned index by index.
        sections.add(0, "#");
        sectionPositions.add(0, -1);

        buildSectionIndex(sections);
        return sections.toArray(new String[0]);
    }

    /**
     * Walks the items in order and records, for each section, the index of the first item whose
     * leading character, taken from the field shown as title for the content type, maps to it.
     * E.g. if items 0 to 2 start with "B", "B", "C", the "B" slot (index 2) gets 0 and the "C"
     * slot (index 3) gets 2; the second B item is ignored because its slot is no longer -1.
     */
    private void buildSectionIndex(List<String> sections) {
        int size = contents.size();
        for (int i = 0; i < size; i++) {
            String section;
            switch (contentType) {
                case "1":
                case "7":
                case "2":
                    section = String.valueOf(AppUtils.getCharAt(contents.get(i).getTitle(), 0, true));
                    break;
                case "6":
                    section = String.valueOf(AppUtils.getCharAt(contents.get(i).getPlaylistTitle(), 0, true));
                    break;
                case "3":
                    section = String.valueOf(AppUtils.getCharAt(contents.get(i).getAlbumName(), 0, true));
                    break;
                case "9":
                case "4":
                    section = String.valueOf(AppUtils.getCharAt(contents.get(i).getArtistName(), 0, true));
                    break;
                case "8":
                    section = String.valueOf(AppUtils.getCharAt(contents.get(i).getPlaylistTitle(), 0, true));
                    break;
                case "5":
                    section = String.valueOf(AppUtils.getCharAt(contents.get(i).getRadioDesc(), 0, true));
                    break;
                default:
                    section = "";
            }
            // Anything AppUtils.isUppercaseLetter rejects is filed under "#".
            if (!AppUtils.isUppercaseLetter(section)) {
                section = "#";
            }
            if (sections.contains(section) && sectionPositions.get(sections.indexOf(section)) == -1) {
                if (AppUtils.isUppercaseLetter(section)) {
                    // Removing then re-adding at the same index replaces the -1 in place, so the
                    // list stays at 27 entries.
                    sectionPositions.remove(sections.indexOf(section));
                    sectionPositions.add(sections.indexOf(section), i);
                } else {
                    // Here the section is "#", which always sits at index 0.
                    sectionPositions.remove(0);
                    sectionPositions.add(0, i);
                }
            }
        }
    }
}
