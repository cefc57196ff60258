/*
 * Shows a percentage as an outlined circle filling the view inside its padding, with a filled
 * wedge for the done part. setProgress stores the value and asks for a redraw, and onDraw turns it
 * into the wedge's angle each time it draws. The one Paint is shared, its style switched from
 * stroke for the ring to fill for the wedge.
 */
package ua.alrarel.music.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import ua.alrarel.music.R;

/**
 * Download progress drawn as a ring with a pie slice that grows clockwise from the top.
 */
public class PieProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public PieProgressView(Context context) {
        this(context, null);
    }

    public PieProgressView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PieProgressView(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        paint.setColor(context.getColor(R.color.colorPrimary));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 1.5f);
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by a whole stroke width on each side, so the stroke, which straddles
        // the outline, stays inside the view.
        float inset = paint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(bounds, paint);
        paint.setStyle(Paint.Style.FILL);
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent: 25 gives 90 degrees,
        // a quarter; useCenter true closes the arc into a wedge.
        canvas.drawArc(bounds, -90, 360f * progress / 100, true, paint);
    }
}
