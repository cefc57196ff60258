package app.ui.events;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback that receives a RecyclerView.d0 item through onBind.
 */
public interface ViewHolderListener {
    void onBind(RecyclerView.d0 item);
}
