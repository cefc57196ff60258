/*
 * A ViewPager whose swipe paging can be switched off at runtime. pagingEnabled starts true. While
 * it is false, both touch methods return false without calling the superclass, so drags do not
 * change pages.
 */
package ua.alrarel.music.widgets.HorizontalTabWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled;

    public CustomViewPager(Context context) {
        super(context);
        pagingEnabled = true;
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = true;
    }

    public void setPagingEnabled(boolean param) {
        pagingEnabled = param;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Exceptions thrown by the superclass while intercepting are caught, and the method then
        // returns false, leaving the touch to the children.
        try {
            if (pagingEnabled) {
                return super.onInterceptTouchEvent(event);
            }
        } catch (Exception e) {
            e.toString();
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pagingEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
