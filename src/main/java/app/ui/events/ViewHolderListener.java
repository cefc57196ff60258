package app.ui.events;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback that receives a RecyclerView.ViewHolder item through onBind.
 */
public interface ViewHolderListener {
    void onBind(RecyclerView.ViewHolder item);
}
