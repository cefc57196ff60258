/*
 * Connects ItemTouchHelper gestures to one of two adapters. The constructor that was used decides
 * which one, and records the choice in usesQueueAdapter; the other adapter field stays null. Drags
 * are forwarded to that adapter's isMovable and swipes to its onSelect, each with the holders'
 * getAdapterPosition() values. A long press starts a drag, and swiping the item view is turned
 * off.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private final MusicAdapter queueAdapter;
    private final QueueAdapter dragAdapter;
    /**
     * True only when the callback is built with a QueueAdapter. Every callback branches on it to
     * pick the adapter field that is not null.
     */
    private boolean usesQueueAdapter;

    public DragSwipeCallback(MusicAdapter queueAdapter) {
        this.queueAdapter = queueAdapter;
        this.dragAdapter = null;
        this.usesQueueAdapter = false;
    }

    public DragSwipeCallback(QueueAdapter dragAdapter) {
        this.dragAdapter = dragAdapter;
        this.queueAdapter = null;
        this.usesQueueAdapter = true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        if (usesQueueAdapter)
            dragAdapter.onSelect(viewHolder.getAdapterPosition());
        else
            queueAdapter.onSelect(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder targetHolder) {
        // The move is forwarded with both holders' getAdapterPosition() values. True is returned whatever isMovable
        // reports.
        if (usesQueueAdapter)
            dragAdapter.isMovable(fromHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        else
            queueAdapter.isMovable(fromHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag up/down (3), swipe start/end (48)
        return ItemTouchHelper.Callback.makeMovementFlags(3, 48);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

}
