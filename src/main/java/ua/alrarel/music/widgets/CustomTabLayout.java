package ua.alrarel.music.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout whose tabs are as wide as the screen width divided by a factor, so the factor is the
 * number of tabs in view (2.8 shows a part of the fourth tab as a hint to scroll).
 */
public class CustomTabLayout extends TabLayout {

    private float factor = 1f;

    public CustomTabLayout(Context context) {
        super(context);
    }

    public CustomTabLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomTabLayout(Context context, AttributeSet attributeSet, int defaultStyle) {
        super(context, attributeSet, defaultStyle);
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }

    /**
     * Applies the factor to the tabs already added; later tabs get it when added.
     */
    public void refreshTabs() {
        for (int i = 0; i < getTabCount(); i++) {
            applyWidth(getTabAt(i));
        }
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyWidth(tab);
    }

    private void applyWidth(Tab tab) {
        tab.view.setMinimumWidth((int) (getResources().getDisplayMetrics().widthPixels / factor));
    }
}
