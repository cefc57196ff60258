/*
 * Checks that the packaged AppTheme gives AppCompat's colorPrimary and windowActionBar the
 * expected values.
 */
package ua.alrarel.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The packaged resources: the app's theme from the aapt build resolves AppCompat's attributes. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesBuildTest {

    @Test
    public void appThemeResolvesAppCompatAttributes() {
        ContextThemeWrapper themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The attribute order fixes the indexes: 0 is colorPrimary and 1 is windowActionBar.
        TypedArray a = themed.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorPrimary, androidx.appcompat.R.attr.windowActionBar});
        assertEquals(Color.parseColor("#E65A1E"), a.getColor(0, 0));
        // The default passed is true, so a false result can only come from the theme setting the
        // attribute to false, not from it being missing.
        assertFalse(a.getBoolean(1, true));
        // The TypedArray goes back to the pool and must not be read after this.
        a.recycle();
    }
}
