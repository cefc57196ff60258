/*
 * Draws an index bar and a section preview over the list and turns touches on the bar into
 * scrolls. Each draw lays out the bar and stores it in barRect, which the touch methods then
 * hit-test. onInterceptTouchEvent claims a gesture that starts on the bar, onTouchEvent maps its y
 * position to a section, and scrollToSection scrolls there and records currentSection. draw uses
 * currentSection to highlight that letter and, while indexing is true, to show the preview. Only
 * setIndexBarVisibility redraws at once; the other setters take effect on the next draw.
 */
package ua.alrarel.music.widgets.AlphabetListScroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView with an index bar along its right edge listing the adapter's sections (the adapter
 * must be a SectionIndexer). Touching or dragging on the bar scrolls to that section and shows it
 * large in a preview box in the middle of the list. Sizes are in dp (text in sp), colours are
 * colour resources.
 */
public class IndexFastScrollRecyclerView extends RecyclerView {

    /**
     * Scale factors read once in the constructor and used to turn the dp and sp settings into
     * pixels.
     */
    private final float density;
    private final float scaledDensity;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Recomputed on every draw; until the first draw it is empty, so contains() is false and no
     * touch counts as a bar touch.
     */
    private final RectF barRect = new RectF();

    private boolean indexBarVisible = true;
    private boolean previewVisible = true;
    private boolean highlightVisible = false;
    private int indexTextSize = 12;
    private float indexBarWidth = 20;
    private int indexBarCornerRadius = 5;
    private float indexBarTransparentValue = 0.6f;
    private int previewTextSize = 50;
    private int indexBarColor = Color.BLACK;
    private int indexBarTextColor = Color.WHITE;
    private int highlightTextColor = Color.WHITE;
    private int previewColor = Color.BLACK;
    private int previewTextColor = Color.WHITE;

    /**
     * -1 until the first bar touch. It keeps the last chosen section after the finger lifts, so
     * the highlight stays while the preview goes away.
     */
    private int currentSection = -1;
    /**
     * True from a DOWN inside the bar until UP or CANCEL; MOVE events scroll only while it is set.
     */
    private boolean indexing = false;

    public IndexFastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
    }

    private String[] getSections() {
        // Without a SectionIndexer adapter, or when the adapter returns null sections, the empty
        // array hides the bar and turns off index touches.
        if (!(getAdapter() instanceof SectionIndexer)) return new String[0];
        Object[] sections = ((SectionIndexer) getAdapter()).getSections();
        String[] names = new String[sections == null ? 0 : sections.length];
        for (int i = 0; i < names.length; i++) names[i] = String.valueOf(sections[i]);
        return names;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        String[] sections = getSections();
        if (!indexBarVisible || sections.length == 0) return;

        float margin = 5 * density;
        // The bar sits 5dp in from the right, top and bottom. At density 2 on a 1080×1000 view:
        // margin 10, bar from x 1030 to 1070 and y 10 to 990.
        barRect.set(getWidth() - margin - indexBarWidth * density, margin, getWidth() - margin, getHeight() - margin);
        barPaint.setColor(indexBarColor);
        // setAlpha must come after setColor, because setColor replaces the alpha with the colour's
        // own; 0.6 gives alpha 153.
        barPaint.setAlpha((int) (255 * indexBarTransparentValue));
        canvas.drawRoundRect(barRect, indexBarCornerRadius * density, indexBarCornerRadius * density, barPaint);

        textPaint.setTextSize(indexTextSize * scaledDensity);
        float sectionHeight = barRect.height() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            textPaint.setColor(highlightVisible && i == currentSection ? highlightTextColor : indexBarTextColor);
            float x = barRect.centerX() - textPaint.measureText(sections[i]) / 2;
            // ascent is negative, so this centres the text vertically in slot i. With the 980px
            // example bar and 26 sections, each slot is about 37.7px tall.
            float y = barRect.top + sectionHeight * i + (sectionHeight - textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(sections[i], x, y, textPaint);
        }

        if (previewVisible && indexing && currentSection >= 0 && currentSection < sections.length) {
            textPaint.setTextSize(previewTextSize * scaledDensity);
            float textWidth = textPaint.measureText(sections[currentSection]);
            // A square big enough for the larger of text width and text height, plus a margin on
            // each side, centred in the view.
            float size = Math.max(textWidth, textPaint.descent() - textPaint.ascent()) + 2 * margin;
            RectF preview = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
            barPaint.setColor(previewColor);
            barPaint.setAlpha((int) (255 * indexBarTransparentValue));
            canvas.drawRoundRect(preview, margin, margin, barPaint);
            textPaint.setColor(previewTextColor);
            canvas.drawText(sections[currentSection], preview.centerX() - textWidth / 2,
                    preview.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claiming a DOWN on the bar keeps the list's children from taking the gesture, so the
        // rest of it arrives at onTouchEvent.
        return (indexBarVisible && event.getAction() == MotionEvent.ACTION_DOWN && barRect.contains(event.getX(), event.getY()))
                || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        String[] sections = getSections();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!indexBarVisible || sections.length == 0 || !barRect.contains(event.getX(), event.getY())) break;
                // No break: the DOWN continues into the MOVE case so the list jumps on the first
                // touch.
                indexing = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                if (!indexing) break;
                // Slot index from y. With the example bar, y 200 gives (200-10)/37.7 = 5.04, so
                // section 5; y 5 gives -0.13, which the int cast makes 0.
                scrollToSection((int) ((event.getY() - barRect.top) / (barRect.height() / sections.length)), sections.length);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!indexing) break;
                indexing = false;
                // Redraw so the preview box disappears.
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollToSection(int section, int count) {
        // Clamped to the section range, so a drag above or below the bar stays on the first or
        // last section. For example, y 1000 gives 26, which is kept at 25 for 26 sections.
        currentSection = Math.max(0, Math.min(section, count - 1));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(currentSection);
        // A LinearLayoutManager can put the section's first item at the very top; other layout
        // managers only scroll until the item is visible.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
        invalidate();
    }

    private int color(int colorRes) {
        // The colour setters take colour resource ids and resolve them here, so they expect ids,
        // not colour values.
        return getContext().getColor(colorRes);
    }

    public void setIndexBarVisibility(boolean shown) {
        indexBarVisible = shown;
        invalidate();
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    public void setIndexTextSize(int size) {
        indexTextSize = size;
    }

    public void setIndexBarCornerRadius(int radius) {
        indexBarCornerRadius = radius;
    }

    public void setIndexBarTransparentValue(float value) {
        indexBarTransparentValue = value;
    }

    public void setPreviewVisibility(boolean shown) {
        previewVisible = shown;
    }

    public void setPreviewTextSize(int size) {
        previewTextSize = size;
    }

    /**
     * Width in dp, used by the next draw both for the bar and for its touch area.
     */
    public void setmIndexBarWidth(float width) {
        indexBarWidth = width;
    }

    /**
     * Sets the same field as setPreviewTextSize.
     */
    public void setmPreviewTextSize(int size) {
        previewTextSize = size;
    }

    public void setPreviewTextColor(int colorRes) {
        previewTextColor = color(colorRes);
    }

    public void setPreviewColor(int colorRes) {
        previewColor = color(colorRes);
    }

    public void setIndexBarColor(int colorRes) {
        indexBarColor = color(colorRes);
    }

    public void setIndexBarTextColor(int colorRes) {
        indexBarTextColor = color(colorRes);
    }

    public void setIndexbarHighLateTextColor(int colorRes) {
        highlightTextColor = color(colorRes);
    }

    public void setIndexBarHighLateTextVisibility(boolean shown) {
        highlightVisible = shown;
    }
}
