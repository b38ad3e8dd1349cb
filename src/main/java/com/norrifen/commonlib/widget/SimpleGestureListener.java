/*
 * Callbacks for swipes, single and double taps, and volume scroll changes.
 */
package com.norrifen.commonlib.widget;

public interface SimpleGestureListener {
    void onSwipe(int direction);
    void onDoubleTap();
    void onVolumeModifierChange(int scrollingVal);
    void onSingleTap(int val);
}
