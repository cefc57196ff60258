package lib.screen.setup;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the swipe-to-close screen library (not served by any registry): a fling to the right across the
 * screen finishes the activity, which then plays its own closing transition.
 */
public class ScreenSetup {

    public static void attach(final Activity activity) {
        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2.getX() - e1.getX() < activity.getWindow().getDecorView().getWidth() / 4f
                        || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                activity.finish();
                return true;
            }
        });
        View content = activity.findViewById(android.R.id.content);
        content.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
