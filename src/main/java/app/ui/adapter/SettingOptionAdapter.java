/*
 * Lists setting options from a list of SettingOptionBean, each row with an icon, a title and an
 * arrow image. Binding fills the row from the bean and shows or hides the arrow by action type. A
 * row click reports its position to the EventSink as SETTING_OPTION_CLICK.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.List;

import ua.alrarel.music.R;
import ua.alrarel.music.models.SettingOptionBean;
import de.hdodenhof.circleimageview.CircleImageView;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SettingOptionAdapter extends RecyclerView.Adapter<SettingOptionAdapter.SettingViewHolder> {

    private List<SettingOptionBean> items;
    private EventSink listener;

    public SettingOptionAdapter(List<SettingOptionBean> list, EventSink callback) {
        this.listener = callback;
        this.items = list;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SettingViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView menuIcon;
        private RobotoRegularTextView menuTitle;
        private ImageView menuArrow;


        SettingViewHolder(@NonNull View itemView) {
            super(itemView);
            menuIcon = (CircleImageView) itemView.findViewById(R.id.menu_icon);
            menuTitle = (RobotoRegularTextView) itemView.findViewById(R.id.menu_title);
            menuArrow = (ImageView) itemView.findViewById(R.id.menu_arrow);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {
        holder.menuIcon.setImageResource(items.get(position).getMenuIcon());
        holder.menuTitle.setText(items.get(position).getMenuTitle());
        // Every row gets the same arrow image; only its visibility varies by action type.
        holder.menuArrow.setImageResource(R.drawable.ic_update_arrow);
        // The position is the one captured at bind and is not re-read at click time, so it matches
        // the list only while the rows have not shifted since the last bind.
        holder.itemView.setOnClickListener(v -> {
            listener.track(position, EventType.SETTING_OPTION_CLICK);
        });

        // Type 1 hides the arrow, and types 2 and 3 show it. Any other value leaves the visibility
        // as the row last had it, which for a recycled view is whatever an earlier bind set.
        switch (items.get(position).getActionType()) {
            case 1:
                holder.menuArrow.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                holder.menuArrow.setVisibility(View.VISIBLE);
                break;
        }
    }

    @NonNull
    @Override
    public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_option, parent, false);
        return new SettingViewHolder(itemView);
    }
}
