package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.f_2;

/**
 * Exactly one of the two adapters is set. usesQueueAdapter picks which one receives swipes and
 * moves.
 */
public class DragSwipeCallback extends f_2.f_3 {

    private final MusicAdapter queueAdapter;
    private final QueueAdapter dragAdapter;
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

    /**
     * A swipe removes the swiped row through the chosen adapter's onSelect.
     */
    @Override
    public void b(RecyclerView.d0 viewHolder, int swipeDir) {
        if (usesQueueAdapter)
            dragAdapter.onSelect(viewHolder.f());
        else
            queueAdapter.onSelect(viewHolder.f());
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.d0 fromHolder, RecyclerView.d0 targetHolder) {
        // The move is forwarded with both holders' f() values. True is returned whatever isMovable
        // reports.
        if (usesQueueAdapter)
            dragAdapter.isMovable(fromHolder.f(), targetHolder.f());
        else
            queueAdapter.isMovable(fromHolder.f(), targetHolder.f());
        return true;
    }

    @Override
    public int c(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        // drag up/down (3), swipe start/end (48)
        return f_2.f_3.d(3, 48);
    }

    @Override
    public boolean c() {
        return true;
    }

}
