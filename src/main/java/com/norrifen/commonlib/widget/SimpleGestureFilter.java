/*
 * A GestureDetector wraps this listener. The owner forwards each MotionEvent to onTouchEvent, and
 * the detector calls the overridden methods, which turn the gestures into SimpleGestureListener
 * calls. mLastVolumeY carries the drag reference point between the scroll callbacks of one
 * gesture.
 */
package com.norrifen.commonlib.widget;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.norrifen.commonlib.player.PlayerViewController;

/**
 * Turns the touches it is handed into SimpleGestureListener calls: a horizontal fling is a swipe
 * (SWIPE_LEFT, 3, for the next item; SWIPE_RIGHT, 4, for the previous one), a single tap passes
 * its y, a double tap is reported, and a vertical drag reports volume steps, negative upwards.
 */
public class SimpleGestureFilter extends GestureDetector.SimpleOnGestureListener {

    public static final int SWIPE_LEFT = 3;
    public static final int SWIPE_RIGHT = 4;

    /**
     * A vertical drag over the span between these two values, in pixels, moves the volume over
     * its whole range (PlayerViewController.AudioHelper.PIXEL_VALUE_RANGE pixels per step).
     */
    public static final float MIN_HEIGHT_EVENT_VALUE = 100f;
    public static final float MAX_HEIGHT_EVENT_VALUE = 700f;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MIN_VELOCITY = 100;

    private final GestureDetector mDetector;
    private final SimpleGestureListener mListener;
    private float mLastVolumeY;

    public SimpleGestureFilter(Activity activity, SimpleGestureListener listener) {
        mDetector = new GestureDetector(activity, this);
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Returns the detector's result, which is true for every down because onDown returns true.
        return mDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Resets the volume reference at each new touch, so steps count from where this gesture
        // began.
        mLastVolumeY = e.getY();
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        int stepPixels = PlayerViewController.AudioHelper.PIXEL_VALUE_RANGE;
        // Direction is judged from the whole gesture, from its start to the current point, not
        // from this scroll's deltas.
        boolean vertical = Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX());
        // The positive check avoids dividing by zero when the step size is zero.
        if (vertical && stepPixels > 0) {
            // Example with a 20 pixel step: a drag 45 pixels below the reference gives 2 steps,
            // the reference moves 40 pixels, and the remaining 5 count toward the next step. The
            // int cast truncates toward zero, so a drag 45 pixels up gives -2.
            int steps = (int) ((e2.getY() - mLastVolumeY) / stepPixels);
            if (steps != 0) {
                mLastVolumeY += steps * stepPixels;
                mListener.onVolumeModifierChange(steps);
            }
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float dx = e2.getX() - e1.getX();
        // A fling counts only when it is mostly horizontal, longer than 100 pixels and faster than
        // 100 pixels per second in x; otherwise false leaves it unhandled.
        if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY()) && Math.abs(dx) > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_MIN_VELOCITY) {
            // Moving from x 500 to x 300 gives dx -200, which is a leftward swipe.
            mListener.onSwipe(dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Called only once the detector knows no second tap follows, so a double tap never also
        // reports a single tap.
        mListener.onSingleTap((int) e.getY());
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mListener.onDoubleTap();
        return true;
    }
}
