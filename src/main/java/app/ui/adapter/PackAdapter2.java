/*
 * Lists purchasable packs and keeps one selected row in selectedPosition. Each bind styles a row
 * as selected or unselected, picks an icon from the pack type, and fills in the pack name,
 * description and promo tag. A tap moves the selection, redraws the old and new rows, and reports
 * PACK_SELECTED to the EventSink with a message chosen by the trial_used preference. When the list
 * holds exactly one pack, that pack is selected and reported during binding, without a tap.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppUtils;
import app.prefs.AppPreferences;
import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.application.AppController;
import ua.alrarel.music.models.PackBean;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class PackAdapter2 extends RecyclerView.Adapter<PackAdapter2.PackViewHolder> {

    private final List<PackBean> packs;
    /**
     * Index of the highlighted pack, or -1 while none has been chosen. Every bind reads it to pick
     * the row's style.
     */
    private int selectedPosition = -1;
    private final Context context;
    private final EventSink clickListener;

    public PackAdapter2(Context context, List<PackBean> packs, EventSink clickListener) {
        this.context = context;
        this.packs = packs;
        this.clickListener = clickListener;
    }


    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public void onBindViewHolder(PackViewHolder holder, final int position) {
        // A lone pack is marked selected and reported here. Because this runs each time that row
        // is bound, the sink can receive PACK_SELECTED for it more than once.
        if (getItemCount() == 1) {
            selectedPosition = position;
            // When trial_used is true, the pack's packMsgWithoutTrial feature is sent; otherwise
            // packMsgWithTrial is sent.
            clickListener.track(selectedPosition, EventType.PACK_SELECTED, (AppPreferences.getInstance(AppController.getInstance()).getBoolean("trial_used", new boolean[]{false}) ?
                    packs.get(position).getSpecificPackFeature("packMsgWithoutTrial") :
                    packs.get(position).getSpecificPackFeature("packMsgWithTrial")));
        }
        if (position == selectedPosition) {
            holder.packLayout.setBackground(AppUtils.getDrawableCompat(context, R.drawable.selected_pack_bg));
            holder.packType.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));
            // Pack type "1" gets the daily icon, "2" the flexi icon, and any other value the
            // tariff icon. Selected rows use the active form of the icon and other rows the
            // inactive form. getPackType() must not be null, or equals throws.
            if (packs.get(position).getPackType().equals("1")) {
                holder.packIcon.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.ic_daily_pack_active));
            } else if (packs.get(position).getPackType().equals("2")) {
                holder.packIcon.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.ic_flexi_pack_active));
            } else {
                holder.packIcon.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.ic_tariff_active));
            }
        } else {
            holder.packLayout.setBackground(AppUtils.getDrawableCompat(context, R.drawable.unselected_pack_bg));
            holder.packType.setTextColor(AppUtils.getColorCompat(context, R.color.gray_color));
            holder.packSubText.setTextColor(AppUtils.getColorCompat(context, R.color.gray_color));
            if (packs.get(position).getPackType().equals("1")) {
                holder.packIcon.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.ic_daily_pack_inactive));
            } else if (packs.get(position).getPackType().equals("2")) {
                holder.packIcon.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.ic_flexi_pack_inactive));
            } else {
                holder.packIcon.setImageDrawable(AppUtils.getDrawableCompat(AppController.getInstance(), R.drawable.ic_tariff_inactive));
            }
        }
        holder.packSubText.setTextColor(AppUtils.getColorCompat(context, R.color.text_color));

        // The tag is visible only when getPromoEnabled() is true; otherwise it is GONE and takes
        // no space.
        holder.bestPriceTag.setVisibility(packs.get(position).getPromoEnabled() ? View.VISIBLE : View.GONE);
        holder.packSubText.setText(packs.get(position).getSpecificPackFeature("packDescription"));
        holder.packType.setText(packs.get(position).getPack_name());
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = position;
            // Uses holder.getAdapterPosition() unless it is -1, then the bound position. A negative result drops
            // the click.
            if (holder.getAdapterPosition() != -1)
                adapterPosition = holder.getAdapterPosition();
            if (adapterPosition < 0)
                return;
            // notifyItemChanged receives the old selection before it is replaced and the new
            // selection after, so both rows are passed on.
            notifyItemChanged(selectedPosition);
            selectedPosition = adapterPosition;
            // The message is read from packs.get(position), using the position captured when the
            // row was bound.
            clickListener.track(adapterPosition, EventType.PACK_SELECTED, (AppPreferences.getInstance(AppController.getInstance()).getBoolean("trial_used", new boolean[]{false}) ?
                    packs.get(position).getSpecificPackFeature("packMsgWithoutTrial") :
                    packs.get(position).getSpecificPackFeature("packMsgWithTrial")));
            // Example: with row 1 selected, a tap on row 3 first redraws row 1 unselected, then
            // sets selectedPosition to 3 and redraws row 3 with the selected style.
            notifyItemChanged(selectedPosition);
        });
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pack, parent, false);
        return new PackViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // row.
        return position;
    }

    /**
     * Looks up the row layout, texts and icon once, when the row is inflated from item_pack.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout packLayout;
        private final RobotoBoldRegularTextView packType;
        private final RobotoRegularTextView packSubText, bestPriceTag;
        private final ImageView packIcon;

        public PackViewHolder(View itemView) {
            super(itemView);
            packLayout = (RelativeLayout) itemView.findViewById(R.id.pack_linear);
            packType = (RobotoBoldRegularTextView) itemView.findViewById(R.id.pack_type);
            bestPriceTag = (RobotoRegularTextView) itemView.findViewById(R.id.best_price_tag);
            packSubText = (RobotoRegularTextView) itemView.findViewById(R.id.pack_sub_text);
            packIcon = (ImageView) itemView.findViewById(R.id.pack_icon);
        }
    }
}
