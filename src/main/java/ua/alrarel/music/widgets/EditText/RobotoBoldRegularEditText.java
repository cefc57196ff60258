/*
 * An AppCompatEditText that, whichever of its three constructors runs, replaces its typeface with
 * Roboto Bold from the app assets right after the superclass constructor returns.
 */
package ua.alrarel.music.widgets.EditText;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Здесь обычная EditText, только со шрифтом Roboto Bold
 */

public class RobotoBoldRegularEditText extends AppCompatEditText {
    public RobotoBoldRegularEditText(Context context) {
        super(context);
        applyBoldFont();
    }

    public RobotoBoldRegularEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyBoldFont();
    }

    public RobotoBoldRegularEditText(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        applyBoldFont();
    }

    public void applyBoldFont() {
        String font = "fonts/roboto_bold.ttf";
        // A new Typeface is created on every call, and createFromAsset throws if
        // fonts/roboto_bold.ttf is missing from the assets.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
        setTypeface(typeface);
    }
}
