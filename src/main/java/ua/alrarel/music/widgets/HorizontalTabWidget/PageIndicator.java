/*
 * Type for views that follow a ViewPager as its page-change listener.
 */
package ua.alrarel.music.widgets.HorizontalTabWidget;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
