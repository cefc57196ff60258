/*
 * A LinearLayout that draws a divider drawable between its visible children itself. The
 * constructor reads the divider, its padding and its show flags from a style, and
 * setDividerDrawable caches the drawable's intrinsic size. measureChildWithMargins turns that size
 * into a leading margin on each child that gets a divider. onDraw paints the drawable inside those
 * margins: horizontal strips in a vertical layout, vertical strips in a horizontal one.
 * shouldDrawDivider decides for each index.
 */
package ua.alrarel.music.widgets.HorizontalTabWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import ua.alrarel.music.R;

/**
 * Простой  LinearLayout с поддержкой дивайдера
 */
class DividerLinearLayout extends LinearLayout {

    /**
     * The TypedArray index of each attribute follows its position here, so the divider drawable is
     * index 0.
     */
    private static final int[] DIVIDER_ATTRS = {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    private Drawable divider;
    private int dividerWidth;
    private int dividerHeight;
    private int showDividers;
    private int dividerPadding;

    public DividerLinearLayout(Context context, int style) {
        super(context);
        // No AttributeSet is passed, so values come only from the given default style attribute.
        TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, style, 0);

        setDividerDrawable(a.getDrawable(0));
        // The indices for padding and show flags are taken from integer resources. Both default to
        // 0, and a show value of 0 makes shouldDrawDivider return false for every index.
        dividerPadding = a.getDimensionPixelSize(context.getResources().getInteger(R.integer.ll_divider_padding), 0);
        showDividers = a.getInteger(context.getResources().getInteger(R.integer.ll_show_divider), 0);
        a.recycle();
    }

    /**
     * Used in horizontal orientation. It draws a vertical strip at the start of each divided
     * child's margin box, the gap that measureChildWithMargins reserved as leftMargin.
     */
    private void drawVerticalDividers(Canvas canvas) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (shouldDrawDivider(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    // Subtracting leftMargin steps back from the child's edge to the start of its
                    // reserved gap; a child at left 120 with a 2 px divider margin gives a strip
                    // from 118 to 120.
                    final int childLeft = child.getLeft() - lp.leftMargin;
                    drawHorizontalDivider(canvas, childLeft);
                }
            }
        }

        if (shouldDrawDivider(count)) {
            final View child = getChildAt(count - 1);
            int childLeft;
            if (child == null) {
                childLeft = getWidth() - getPaddingRight() - dividerWidth;
            } else {
                childLeft = child.getRight();
            }
            drawHorizontalDivider(canvas, childLeft);
        }
    }

    /**
     * The strip spans the full width inside padding and dividerPadding, is dividerHeight tall and
     * starts at top.
     */
    private void drawVerticalDivider(Canvas canvas, int top) {
        int leftPadding = getPaddingLeft();
        int rightPadding = getPaddingRight();

        divider.setBounds(leftPadding + dividerPadding, top,
                getWidth() - rightPadding - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    /**
     * True only for a middle index, when SHOW_DIVIDER_MIDDLE is set and at least one earlier child
     * is not GONE; indices 0 and getChildCount() always give false. With children A (GONE), B and
     * C, index 1 gives false because only A precedes it, and index 2 gives true because B is
     * visible.
     */
    private boolean shouldDrawDivider(int index) {
        if (index != 0 && index != getChildCount() && (showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
            boolean hasVisibleViewBefore = false;
            for (int i = index - 1; i >= 0; i--) {
                if (getChildAt(i).getVisibility() != GONE) {
                    hasVisibleViewBefore = true;
                    break;
                }
            }
            return hasVisibleViewBefore;
        }
        return false;
    }

    /**
     * Used in vertical orientation, mirroring drawVerticalDividers with top margins and horizontal
     * strips.
     */
    private void drawHorizontalDividers(Canvas canvas) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child != null && child.getVisibility() != GONE) {
                if (shouldDrawDivider(i)) {
                    final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    final int childTop = child.getTop() - lp.topMargin;
                    drawVerticalDivider(canvas, childTop);
                }
            }
        }

        if (shouldDrawDivider(count)) {
            final View child = getChildAt(count - 1);
            int childBottom;
            if (child == null) {
                childBottom = getHeight() - getPaddingBottom() - dividerHeight;
            } else {
                childBottom = child.getBottom();
            }
            drawVerticalDivider(canvas, childBottom);
        }
    }

    /**
     * The strip spans the height inside padding and dividerPadding, is dividerWidth wide and
     * starts at left.
     */
    private void drawHorizontalDivider(Canvas canvas, int left) {
        final int topPadding = getPaddingTop();
        final int bottomPadding = getPaddingBottom();
        divider.setBounds(left, topPadding + dividerPadding, left + dividerWidth,
                getHeight() - bottomPadding - dividerPadding);
        divider.draw(canvas);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        // LinearLayout calls this for each child during measurement, so the margins are set before
        // the child's size and position are computed.
        int childIndex = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (shouldDrawDivider(childIndex)) {
            if (orientation == VERTICAL) {
                // Assigning replaces any margin from the layout params with the divider size. The
                // gap then equals the drawable, and the drawing code finds it by subtracting the
                // same margin.
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }

        final int count = getChildCount();
        if (childIndex == count - 1) {
            if (shouldDrawDivider(count)) {
                if (orientation == VERTICAL) {
                    params.bottomMargin = dividerHeight;
                } else {
                    params.rightMargin = dividerWidth;
                }
            }
        }

        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dividers are painted before super.onDraw. With no divider nothing is painted, and
        // setWillNotDraw also keeps onDraw from being called.
        if (divider != null) {
            if (getOrientation() == VERTICAL) {
                drawHorizontalDividers(canvas);
            } else {
                drawVerticalDividers(canvas);
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        // Passing the same instance returns early, which skips a needless relayout.
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        setWillNotDraw(divider == null);
        // A relayout is needed because the child margins set during measurement depend on the
        // divider size.
        requestLayout();
    }
}
