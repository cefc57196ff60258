package ua.alrarel.music.widgets.HorizontalTabWidget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that turns to the next page on its own, from the last back to the first, once
 * started. It stops when it leaves the window.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 1500;

    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        removeCallbacks(scrollToNext);
        postDelayed(scrollToNext, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollToNext);
        super.onDetachedFromWindow();
    }
}
