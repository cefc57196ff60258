/*
 * An AppCompatEditText that always uses Roboto Regular from the app assets and, when inflated from
 * XML, can resize its compound drawables. Each constructor passes its attributes to
 * applyAttributes. The one-argument constructor passes null, which skips the drawable step and
 * only sets the font.
 */
package ua.alrarel.music.widgets.EditText;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.dialogs.AppUtils;

import ua.alrarel.music.R;

/**
 * Здесь обычная EditText, только со шрифтом Roboto Regular
 */
public class RobotoRegularEditText extends AppCompatEditText {

    public RobotoRegularEditText(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public RobotoRegularEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyAttributes(context, attributeSet);
    }

    public RobotoRegularEditText(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
        applyAttributes(context, attributeSet);
    }

    /**
     * When a size is given, each of the four compound drawables is passed to
     * AppUtils.scaleDrawable with the size truncated to int. The drawables come back in left, top,
     * right, bottom order, which the switch follows, and are then set again with intrinsic bounds.
     */
    public void applyAttributes(Context context, AttributeSet set) {
        if (set != null) {
            // Width and height are both read from index 0 of the IntroCustomView styleable with
            // default 0; recycle is safe here because the values are already copied into locals.
            TypedArray a = context.getTheme().obtainStyledAttributes(set, R.styleable.IntroCustomView, 0, 0);
            float drawableToAllWidth = a.getDimension(0, 0f);
            float drawableToAllHeight = a.getDimension(0, 0f);
            a.recycle();

            // A zero size means the attribute was absent or 0, and then the drawables set from XML
            // are kept as they are.
            if (drawableToAllWidth != 0 && drawableToAllHeight != 0) {
                Drawable drawable[] = getCompoundDrawables();

                Drawable drawableLeft = null;
                Drawable drawableTop = null;
                Drawable drawableRight = null;
                Drawable drawableBottom = null;

                for (int i = 0; i < drawable.length; i++) {
                    switch (i) {
                        case 0: {
                            drawableLeft = AppUtils.scaleDrawable(context, drawable[i], (int) drawableToAllWidth, (int) drawableToAllHeight);
                            break;
                        }

                        case 1: {
                            drawableTop = AppUtils.scaleDrawable(context, drawable[i], (int) drawableToAllWidth, (int) drawableToAllHeight);
                            break;
                        }

                        case 2: {
                            drawableRight = AppUtils.scaleDrawable(context, drawable[i], (int) drawableToAllWidth, (int) drawableToAllHeight);
                            break;
                        }

                        case 3: {
                            drawableBottom = AppUtils.scaleDrawable(context, drawable[i], (int) drawableToAllWidth, (int) drawableToAllHeight);
                            break;
                        }
                    }
                }

                // Intrinsic bounds make each drawable be laid out at its own size after scaling,
                // instead of bounds left over from before.
                setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            }
        }
        // Определяем шрифт
        String font = "fonts/roboto_regular.ttf";
        // The font is applied on every path, with or without attributes; createFromAsset throws if
        // the asset file is missing.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
        setTypeface(typeface);
    }
}
