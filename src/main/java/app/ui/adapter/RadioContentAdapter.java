/*
 * Lists radio stations, each with a Glide thumbnail, the station name and a formatted favourite
 * count, all read from the radios list at the holder's adapter position. A tap reports
 * CONTENT_CLICK to the EventSink with the row index and its RadioDataBean. Every row uses one view
 * type and the item_radio_content layout.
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

import app.dialogs.AppUtils;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.models.RadioDataBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class RadioContentAdapter extends RecyclerView.Adapter<RadioContentAdapter.RadioViewHolder> {

    private Context context;
    /**
     * Backing list. Row n shows radios[n]; there is no header offset.
     */
    private ArrayList<RadioDataBean> radios;
    private EventSink clickListener;

    public RadioContentAdapter(Context context, ArrayList<RadioDataBean> radios, EventSink clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.radios = radios;
    }

    @Override
    public int getItemCount() {
        return radios.size();
    }

    @Override
    public void onBindViewHolder(RadioViewHolder holder, int position) {
        // Rows are read through holder.getAdapterPosition(), not the position argument.
        RequestBuilder<Drawable> request = Glide.with(context)
                .load(radios.get(holder.getAdapterPosition()).getImageUrlThumbnail());

        // default_radio is shown until the image loads, then the image cross-fades in over 200 ms.
        // No size override is applied, unlike the header adapter's thumbnails.
        request = request.apply(RequestOptions.placeholderOf(R.drawable.default_radio));

        request = request.transition(DrawableTransitionOptions.withCrossFade(200));

        request.into(holder.thumbView);
        holder.nameView.setText(radios.get(holder.getAdapterPosition()).getRadioName());
        // A null favourite count clears the text. A non-numeric count makes Long.parseLong
        // throw NumberFormatException.
        if (radios.get(holder.getAdapterPosition()).getFavouriteCount() != null)
            holder.favCountView.setText(context.getResources().getString(R.string.radio_fav_text, AppUtils.formatCount(Long.parseLong(radios.get(holder.getAdapterPosition()).getFavouriteCount()))));
        else
            holder.favCountView.setText("");
        // Uses holder.getAdapterPosition() unless it is -1, then the bound position. A negative result drops the
        // click.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = position;
            if (holder.getAdapterPosition() != -1)
                adapterPosition = holder.getAdapterPosition();
            if (adapterPosition < 0)
                return;
            // Example: if the list has shifted so this holder now sits at row 5, a tap reports
            // index 5 and radios[5], not the position from bind time.
            clickListener.track(adapterPosition, EventType.CONTENT_CLICK, radios.get(adapterPosition));
        });
    }

    @Override
    public RadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_radio_content, parent, false);
        return new RadioViewHolder(view);
    }

    /**
     * Looks up the thumbnail, name and favourite-count views once per inflated row.
     */
    public class RadioViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private RobotoBoldRegularTextView nameView;
        private RobotoRegularTextView favCountView;

        public RadioViewHolder(View itemView) {
            super(itemView);
            thumbView = (ImageView) itemView.findViewById(R.id.content_img);
            nameView = (RobotoBoldRegularTextView) itemView.findViewById(R.id.radio_name);
            favCountView = (RobotoRegularTextView) itemView.findViewById(R.id.fav_count);
        }
    }

}
