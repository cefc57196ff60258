package ua.alrarel.music.widgets.TextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A plain TextView in Roboto Bold, slanted: no italic font file is shipped, so the italic is synthetic.
 */
public class RobotoBoldItalicTextView extends AppCompatTextView {
    public RobotoBoldItalicTextView(Context context) {
        super(context);
        applyFont();
    }

    public RobotoBoldItalicTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        applyFont();
    }

    public RobotoBoldItalicTextView(Context context, AttributeSet attributeSet, int def) {
        super(context, attributeSet, def);
        applyFont();
    }

    /**
     * Called from every constructor; the asset is read again on every call.
     */
    public void applyFont() {
        String font = "fonts/roboto_bold.ttf";
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), font);
        setTypeface(typeface, Typeface.ITALIC);
    }
}
