/*
 * Draws one circle per page of an attached ViewPager and fills the circle of the selected page.
 * setViewPager registers this view as the pager's page change listener and copies the current
 * item; after that onPageSelected keeps currentPage up to date and asks for a redraw. onDraw reads
 * the adapter's count on every draw, so a change in page count shows at the next redraw, and with
 * no pager or no adapter nothing is drawn.
 */
package ua.alrarel.music.widgets.PageIndicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import ua.alrarel.music.widgets.HorizontalTabWidget.PageIndicator;

/**
 * A row of circles, one per page, centred in the view; the current page's circle is filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three density-independent pixels in screen pixels; the stroke width (a third of it) and the
     * distance between circle centres (three radii) both derive from it, e.g. density 2 gives
     * radius 6, stroke 2 and step 18 pixels.
     */
    private final float radius;
    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager view) {
        // The previous pager, if any, stops reporting to this view, so the indicator follows only
        // one pager.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    /**
     * As high as a circle, as wide as offered.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The diameter plus one stroke width (half the stroke lies outside each edge), rounded up,
        // plus vertical padding: radius 6 and stroke 2 give 14 pixels before padding.
        int height = (int) Math.ceil(2 * radius + strokePaint.getStrokeWidth()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float step = radius * 3;
        // Centres the row: the first and last centres lie step * (count - 1) apart, so a 360-pixel
        // width with 3 pages and step 18 puts the centres at 162, 180 and 198.
        float x = (getWidth() - step * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += step) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    /**
     * Only the selected page is shown; the scroll offset between pages is not drawn.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
