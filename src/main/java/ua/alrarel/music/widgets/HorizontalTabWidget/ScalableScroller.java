/*
 * A Scroller whose startScroll duration is multiplied by a factor, 1.0 by default.
 */
package ua.alrarel.music.widgets.HorizontalTabWidget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * скроллер, у которого длительность прокрутки умножается на коэффициент
 */
public class ScalableScroller extends Scroller {
    private double mScaleFactor = 1.0;

    public ScalableScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double factor) {
        mScaleFactor = factor;
    }


    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated to int: 250 ms with factor 1.5 gives 375, and with 0.3 gives
        // 75.
        super.startScroll(startX, startY, dx, dy, (int) (duration * mScaleFactor));
    }
}
