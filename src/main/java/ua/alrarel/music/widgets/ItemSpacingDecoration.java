package ua.alrarel.music.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import ua.alrarel.music.R;

/**
 * Space around list and grid items: half the horizontal spacing on each side of an item, so two
 * neighbours are one spacing apart, and the vertical spacing below each item.
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;
    private final int verticalSpacing;

    /**
     * Lists: only the vertical spacing between rows (dimen_10).
     */
    public ItemSpacingDecoration(Context context) {
        this(0, context.getResources().getDimensionPixelSize(R.dimen.dimen_10));
    }

    public ItemSpacingDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Gives the list its row spacing once: a list whose adapter is built again keeps the spacing it
     * already has instead of stacking another.
     */
    public static void addTo(RecyclerView list, Context context) {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemSpacingDecoration) {
                return;
            }
        }
        list.addItemDecoration(new ItemSpacingDecoration(context));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(horizontalSpacing / 2, 0, horizontalSpacing / 2, verticalSpacing);
    }
}
