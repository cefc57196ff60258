/*
 * Item decoration that gets its section rules from a SectionCallback. getItemOffsets leaves
 * headerOffset pixels of space above every item the callback marks as a section start. onDrawOver
 * then paints a header bar with the section title into that space, or at the top edge when sticky.
 */
package ua.alrarel.music.widgets.AlphabetListScroll;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers (e.g. A–Z) drawn above the first item of each section. Sticky headers stay at
 * the top of the list while their section scrolls under them.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    private final int headerOffset;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Rows that have no adapter position, such as ones being removed, get no gap.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset;
        }
    }

    /**
     * The first visible child always gets its section's header, so the top one sticks.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Colours follow the theme's background and primary text and are read on every draw; the
        // TypedArray is recycled once both are read.
        TypedArray colors = parent.getContext().obtainStyledAttributes(
                new int[]{android.R.attr.colorBackground, android.R.attr.textColorPrimary});
        backgroundPaint.setColor(colors.getColor(0, Color.WHITE));
        textPaint.setColor(colors.getColor(1, Color.BLACK));
        colors.recycle();
        // Text is 60% of the header height, e.g. 36px for a 60px header.
        textPaint.setTextSize(headerOffset * 0.6f);

        CharSequence previousHeader = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) continue;

            CharSequence title = sectionCallback.getSectionHeader(position);
            // getSectionHeader must not return null, since equals is called on its result. A
            // header is drawn for the first child that has a title, and for each section start
            // after it.
            if (!title.equals(previousHeader) || sectionCallback.isSection(position)) {
                // Sticky clamps the header to the list's top: a child at top 20 under a 60px
                // header draws its header at max(0, -40) = 0 instead of -40.
                int top = sticky ? Math.max(0, child.getTop() - headerOffset) : child.getTop() - headerOffset;
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + headerOffset, backgroundPaint);
                float baseline = top + (headerOffset - textPaint.ascent() - textPaint.descent()) / 2;
                // Text starts half a header height in from the left padding.
                canvas.drawText(title, 0, title.length(), parent.getPaddingLeft() + headerOffset / 2f, baseline, textPaint);
                previousHeader = title;
            }
        }
    }

    public interface SectionCallback {

        boolean isSection(int position);

        CharSequence getSectionHeader(int position);
    }
}
