/*
 * Shows a list of packs. Each row's title combines the name, price and currency in an order chosen
 * by currencyFirst, and its benefits list is built from a "||"-separated string. The row whose
 * trimmed id matches selectedPackId, ignoring case, is highlighted with a visible checkbox, and
 * the first time such a row is bound the list scrolls to it. Taps only report PACK_SELECTED with a
 * position, so selection changes only through setSelectedPackId. That method does not notify the
 * adapter, so highlights update only when rows are bound again.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.AppUtils;
import app.ui.events.EventType;
import app.ui.events.EventSink;

import java.util.List;
import java.util.regex.Pattern;

import ua.alrarel.music.R;
import ua.alrarel.music.models.PackBean;
import ua.alrarel.music.widgets.TextView.RobotoAltRegularTextView;
import ua.alrarel.music.widgets.TextView.RobotoBoldRegularTextView;

public class PackAdapter extends RecyclerView.Adapter<PackAdapter.PackHolder> {

    public class PackHolder extends RecyclerView.ViewHolder {

        private RobotoBoldRegularTextView packName;
        private LinearLayout benefitsList;
        private LinearLayout packLayout;
        private CheckBox checkBox;

        public PackHolder(View itemView) {
            super(itemView);
            packLayout = (LinearLayout) itemView.findViewById(R.id.pack_linear);
            packName = (RobotoBoldRegularTextView) itemView.findViewById(R.id.pack_name);
            benefitsList = (LinearLayout) itemView.findViewById(R.id.benefits_list);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }

    private Context context;
    private List<PackBean> packs;
    private EventSink listener;
    /**
     * Must be non-null, because bind calls trim() on it.
     */
    private String selectedPackId;
    private boolean currencyFirst;
    private RecyclerView recyclerView;
    /**
     * Ensures only the first matching bind after construction or setSelectedPackId scrolls, not
     * every rebind of that row.
     */
    private boolean scrolledToSelected;

    public PackAdapter(Context context, List<PackBean> packs, boolean currencyFirst, String selectedPackId, EventSink listener,RecyclerView recyclerView) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
        this.selectedPackId = selectedPackId;
        this.currencyFirst = currencyFirst;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    @Override
    public void onBindViewHolder(final PackHolder holder, final int position) {

        // This plain name is overwritten a few lines below by the formatted name.
        holder.packName.setText(packs.get(position).getPack_name());
        // Both sides are trimmed and compared case-insensitively, so " P1 " matches "p1".
        if (selectedPackId.trim().equalsIgnoreCase(packs.get(position).getPack_id().trim())) {
            holder.packLayout.setBackgroundColor(AppUtils.getColorCompat(context, R.color.app_bg));
            holder.checkBox.setVisibility(View.VISIBLE);
            if (!scrolledToSelected) {
                scrolledToSelected = true;
                recyclerView.scrollToPosition(position);
            }
        } else {
            holder.packLayout.setBackgroundColor(AppUtils.getColorCompat(context, R.color.white));
            holder.checkBox.setVisibility(View.GONE);
        }
        String packName = null;
        if (currencyFirst) {
            // The same format string gets name, currency, then price here, and name, price, then
            // currency in the other branch.
            packName = context.getResources().getString(R.string.pack_name_detail_text, packs.get(position).getPack_name(), packs.get(position).getCurrency_display_code(), packs.get(position).getPrice());
            holder.packName.setText(packName);
        } else {
            packName = context.getResources().getString(R.string.pack_name_detail_text, packs.get(position).getPack_name(), packs.get(position).getPrice(), packs.get(position).getCurrency_display_code());
            holder.packName.setText(packName);
        }

        // display pack benefits
        renderBenefits(holder.benefitsList, packs.get(position).getBenefits().split(Pattern.quote("||")));

        holder.itemView.setOnClickListener(view -> {
            // The captured position is used only when holder.getAdapterPosition() returns -1, and a negative result
            // ignores the tap.
            int pos = position;
            if (holder.getAdapterPosition() != -1)
                pos = holder.getAdapterPosition();
            if (pos < 0) return;
            listener.track(pos, EventType.PACK_SELECTED);
        });

        // The benefits container gets the same handler as the row, so a tap on either one gives
        // the same event.
        holder.benefitsList.setOnClickListener(view -> {
            int pos = position;
            if (holder.getAdapterPosition() != -1)
                pos = holder.getAdapterPosition();
            if (pos < 0) return;
            listener.track(pos, EventType.PACK_SELECTED);
        });


    }


    /**
     * Clears old views first so a reused holder doesn't pile up benefits. The caller quotes "||"
     * because | is regex alternation. "A||B" gives two rows, "A||" gives one because split drops
     * trailing empty strings, and "" gives one blank row.
     */
    private void renderBenefits(LinearLayout l, String[] packBenefits) {
        l.removeAllViews();
        for (String benefit : packBenefits) {
            View item_view = LayoutInflater.from(context).inflate(R.layout.item_change_pack_benefits, l, false);
            RobotoAltRegularTextView benefitText = (RobotoAltRegularTextView) item_view.findViewById(R.id.benefit_text);
            benefitText.setText(benefit);
            l.addView(item_view);
        }
    }

    /**
     * Makes each position its own view type, so RecyclerView only reuses a holder for the same
     * position. onCreateViewHolder ignores the type and inflates the same layout every time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Resets the scroll guard so the next bind of the newly selected row scrolls to it again.
     */
    public void setSelectedPackId(String packId) {
        this.selectedPackId = packId;
        this.scrolledToSelected = false;
    }

    @Override
    public PackHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_change_pack, parent, false);
        return new PackHolder(v);
    }

}
