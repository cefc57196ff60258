package ua.alrarel.music.widgets.TextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A plain TextView in the Roboto Regular font (the alternative text style of lists).
 */
public class RobotoAltRegularTextView extends AppCompatTextView {
    public RobotoAltRegularTextView(Context context) {
        super(context);
        applyFont();
    }

    public RobotoAltRegularTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyFont();
    }

    public RobotoAltRegularTextView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        applyFont();
    }

    /**
     * Called from every constructor; the asset is read again on every call.
     */
    public void applyFont() {
        String font = "fonts/roboto_regular.ttf";
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
        setTypeface(typeface);
    }
}
