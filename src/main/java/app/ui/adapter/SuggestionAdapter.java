/*
 * Shows suggestion strings in a RecyclerView, one text view per row. A tap on a row's text reaches
 * the EventSink as SUGGESTION_CLICK, together with the tapped string. The list is kept by
 * reference, so changes the caller makes to it show after the usual notify calls.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.events.EventSink;
import app.ui.events.EventType;

import java.util.ArrayList;

import ua.alrarel.music.R;
import ua.alrarel.music.widgets.TextView.RobotoRegularTextView;

public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {
    private Context context;
    private EventSink itemListener;
    private ArrayList<String> suggestions;

    public SuggestionAdapter(Context context, EventSink itemListener, ArrayList<String> suggestions) {
        this.context = context;
        this.itemListener = itemListener;
        this.suggestions = suggestions;
    }

    @Override
    public int getItemCount() {
        return suggestions.size();
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        // The text comes from the bound position, and the click handler falls back to it too.
        holder.suggestionText.setText(suggestions.get(position));

        holder.suggestionText.setOnClickListener(v -> {
            // The live position from getAdapterPosition() wins unless it is -1; a negative result
            // drops the tap.
            int clickPosition = holder.getAdapterPosition() != -1 ? holder.getAdapterPosition() : position;
            if (clickPosition < 0) {
                return;
            }
            itemListener.track(clickPosition, EventType.SUGGESTION_CLICK, suggestions.get(clickPosition));
        });
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_suggestions, parent, false);
        return new SuggestionViewHolder(itemView);
    }

    /**
     * Finds the single text view once, when the holder is created.
     */
    public class SuggestionViewHolder extends RecyclerView.ViewHolder {
        private RobotoRegularTextView suggestionText;

        public SuggestionViewHolder(View itemView) {
            super(itemView);

            suggestionText = itemView.findViewById(R.id.tv_suggestion);
        }
    }
}
