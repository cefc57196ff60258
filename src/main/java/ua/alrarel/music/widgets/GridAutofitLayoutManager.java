package ua.alrarel.music.widgets;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid that fits as many columns of the given width (plus spacing) as the list's width allows, at
 * least one.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private final int columnWidth;
    private final boolean autoFit;
    private final boolean includeEdge;
    private final int spacing;
    private final RecyclerView recyclerView;
    private int lastWidth = -1;

    /**
     * @param autoFit     true counts the columns again whenever the width changes, false only once
     * @param includeEdge true keeps one spacing at both outer edges as well
     */
    public GridAutofitLayoutManager(Context context, int columnWidth, int orientation, boolean reverseLayout,
                                    boolean autoFit, boolean includeEdge, int spacing, RecyclerView recyclerView) {
        super(context, 1, orientation, reverseLayout);
        this.columnWidth = columnWidth;
        this.autoFit = autoFit;
        this.includeEdge = includeEdge;
        this.spacing = spacing;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        if (width > 0 && width != lastWidth && (autoFit || lastWidth == -1)) {
            int space = includeEdge ? width - spacing : width + spacing;
            setSpanCount(Math.max(1, space / (columnWidth + spacing)));
            lastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
