/*
 * Turns touches into a hit test on the compound drawables. When a listener is set, an UP event
 * over one of them calls onDirection with that drawable's side; all other events get normal
 * EditText handling.
 */
package ua.alrarel.music.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.events.DirectionListener;

/**
 * EditText that reports taps on its compound drawables, by side.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Null by default, which leaves every touch to the EditText.
     */
    private DirectionListener drawableClickListener;

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomEditText(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    public void setDrawableClickListener(DirectionListener drawableClickListener) {
        this.drawableClickListener = drawableClickListener;
    }

    /**
     * A touch released over a drawable is reported and consumed; any other touch goes to the
     * EditText. getCompoundDrawables returns left, top, right, bottom in that order.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only UP is tested, so DOWN and MOVE always go to super.
        if (drawableClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawables = getCompoundDrawables();
            float x = event.getX();
            float y = event.getY();
            DirectionListener.Direction direction = null;
            // Hit zones run from the view's edge through the padding and the drawable's width:
            // with paddingLeft 16 and a 48px drawable, any x up to 64 counts as LEFT, over the
            // full height. Sides are tried left, right, top, bottom, and the first match wins.
            if (drawables[0] != null && x <= getPaddingLeft() + drawables[0].getBounds().width()) {
                direction = DirectionListener.Direction.LEFT;
            } else if (drawables[2] != null && x >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                direction = DirectionListener.Direction.RIGHT;
            } else if (drawables[1] != null && y <= getPaddingTop() + drawables[1].getBounds().height()) {
                direction = DirectionListener.Direction.TOP;
            } else if (drawables[3] != null && y >= getHeight() - getPaddingBottom() - drawables[3].getBounds().height()) {
                direction = DirectionListener.Direction.BOTTOM;
            }
            // A release outside every drawable zone falls through to the normal EditText handling
            // below.
            if (direction != null) {
                drawableClickListener.onDirection(direction);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
