package ua.alrarel.music.widgets;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Keeps a screen's content above the soft keyboard: whenever the visible part of the window
 * changes, the content view is resized to it while the keyboard covers more than a quarter of the
 * screen, and given back its full height when the keyboard goes.
 */
public class ActivityHelper {

    private final View content;
    private int visibleHeightPrevious;

    public ActivityHelper(Activity activity) {
        content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeToVisibleArea);
    }

    private void resizeToVisibleArea() {
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int visibleHeight = visible.height();
        if (visibleHeight != visibleHeightPrevious) {
            int fullHeight = content.getRootView().getHeight();
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = visibleHeight > 0 && fullHeight - visibleHeight > fullHeight / 4
                    ? visibleHeight : ViewGroup.LayoutParams.MATCH_PARENT;
            content.requestLayout();
            visibleHeightPrevious = visibleHeight;
        }
    }
}
