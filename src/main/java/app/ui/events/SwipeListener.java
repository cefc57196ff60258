/*
 * Turns touch events on a view into swipe and tap callbacks by passing every event to a
 * GestureDetector whose handler sorts flings by direction. Subclasses override the empty onSwipe
 * and onTap hooks, and the handler calls them from the detector's callbacks.
 */
package app.ui.events;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import app.dialogs.AppUtils;

import ua.alrarel.music.application.AppController;

public class SwipeListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public SwipeListener(Context context) {
        detector = new GestureDetector(context, new GestureHandler());
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    public void onSwipeUp() {
    }

    public void onSwipeDown() {
    }

    public void onTap() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true for the down event makes onTouch consume it, so the view keeps
            // getting the move and up events the detector needs to report a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger displacement picks the axis, and that axis then needs over 100 px of
                // travel and over 100 px/s of speed. Example: diffX -150, diffY 40 and velocityX
                // -300 give onSwipeLeft.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                        if (diffY > 0) {
                            onSwipeDown();
                        } else {
                            onSwipeUp();
                        }
                    }
                }
                // True whenever no exception occurs, even if the thresholds were not met and no
                // hook ran.
                result = true;
            } catch (Exception e) {
                AppUtils.logError(e, AppController.getInstance());
            }
            return result;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Runs only after the detector has ruled out a double tap.
            onTap();
            return super.onSingleTapConfirmed(e);
        }
    }
}
