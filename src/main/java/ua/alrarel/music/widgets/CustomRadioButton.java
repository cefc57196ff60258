package ua.alrarel.music.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * RadioButton whose state can be restored without firing its change listener (a screen shows the
 * stored choice, or puts it back after a cancelled change). Its group is still told, so the other
 * buttons of the group uncheck.
 */
public class CustomRadioButton extends AppCompatRadioButton {

    private OnCheckedChangeListener listener;

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomRadioButton(Context context, AttributeSet attributeSet, int defaultStyle) {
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
