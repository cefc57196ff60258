/*
 * Shows a list of radio entries below one fixed header row. Row 0 has view type 0, uses the
 * item_header layout and is left unbound. Every later row has type 1, inflates item_content and
 * shows the radio at index row minus one, with a Glide thumbnail and the radio name as its title.
 * Tapping a content row reports CONTENT_CLICK to the EventSink, with the radio's list index rather
 * than the row index.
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

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class HeaderContentAdapter extends RecyclerView.Adapter<HeaderContentAdapter.ContentViewHolder> {

    /**
     * Radios in display order. Row n shows contents[n - 1], because row 0 is the header.
     */
    private List<RadioDataBean> contents;
    private Context context;
    private EventSink clickListener;

    public HeaderContentAdapter(Context context, EventSink clickListener, List<RadioDataBean> radios) {
        this.context = context;
        this.contents = radios;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header, so three radios give four rows, numbered 0 to 3.
        return contents.size() + 1;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // Only type 1 rows are bound here; the header row gets no binding.
        if (holder.getItemViewType() == 1) {
            // Radio rows show no artist line, so it is hidden and the name goes into albumNameView
            // further down.
            holder.artistNameView.setVisibility(View.GONE);
            RequestBuilder<Drawable> request =
                    Glide.with(context).load(contents.get(holder.getAdapterPosition() - 1).getImageUrlThumbnail());
            // The thumbnail is decoded at a square of dimen_105 pixels. It shows default_radio
            // until the image loads, then cross-fades in over 200 ms.
            request = request.apply(RequestOptions.overrideOf(context.getResources().getDimensionPixelSize(R.dimen.dimen_105),
                    context.getResources().getDimensionPixelSize(R.dimen.dimen_105)));

            request = request.apply(RequestOptions.placeholderOf(R.drawable.default_radio));

            request = request.transition(DrawableTransitionOptions.withCrossFade(200));

            request.into(holder.thumbView);
            // Row 2, for example, shows the radio name of contents[1].
            holder.albumNameView.setText(contents.get(holder.getAdapterPosition() - 1).getRadioName());
            holder.itemView.setOnClickListener(v -> {
                // Falls back to the bound position minus one when holder.getAdapterPosition() is -1. A negative
                // index, which means the header, drops the click.
                int adapterPosition = position - 1;
                if (holder.getAdapterPosition() != -1)
                    adapterPosition = holder.getAdapterPosition() - 1;
                if (adapterPosition < 0)
                    return;
                clickListener.track(adapterPosition, EventType.CONTENT_CLICK, contents.get(adapterPosition));
            });
        }
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContentViewHolder vh;

        // Type 1 inflates the content layout from the adapter's context; type 0 inflates the
        // header layout from the parent's context.
        if (viewType == 1) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.item_content, parent, false);
            vh = new ContentViewHolder(view);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_header, parent, false);

            vh = new ContentViewHolder(v);
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0 is the header. This type picks the layout in onCreateViewHolder and decides
        // whether onBindViewHolder binds the row.
        return (position == 0) ? 0 : 1;
    }

    /**
     * Looks up the three views once per inflated row. Both layouts use the same ids, so any view a
     * layout does not contain comes back null.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private RobotoBoldRegularTextView albumNameView;
        private RobotoRegularTextView artistNameView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.content_img);
            albumNameView = (RobotoBoldRegularTextView) itemView.findViewById(R.id.album_name);
            artistNameView = (RobotoRegularTextView) itemView.findViewById(R.id.artist_name);
        }
    }
}
