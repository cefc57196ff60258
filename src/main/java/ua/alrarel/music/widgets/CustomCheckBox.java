package ua.alrarel.music.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * CheckBox whose state can be restored without firing its change listener (recycled rows set the
 * state of the item they now show).
 */
public class CustomCheckBox extends AppCompatCheckBox {

    private OnCheckedChangeListener listener;

    public CustomCheckBox(Context context) {
        super(context);
    }

    public CustomCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomCheckBox(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /**
     * With notify false the listener is detached while the state changes.
     */
    public void setChecked(boolean checked, boolean notify) {
        if (!notify)
            super.setOnCheckedChangeListener(null);
        setChecked(checked);
        if (!notify)
            super.setOnCheckedChangeListener(listener);
    }
}
