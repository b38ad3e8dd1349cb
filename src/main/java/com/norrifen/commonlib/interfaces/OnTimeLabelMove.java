package com.norrifen.commonlib.interfaces;

/**
 * A simple interface that listens for movement on the TimeLabel.
 */
public interface OnTimeLabelMove {

    /**
     * Called when the TimeLabel moves to a new position.
     *
     * @param hours   hours of the TimeLabel
     * @param minutes minutes of the TimeLabel
     * @param offset  offset of the TimeLabel.
     */
    void onMove(int hours, int minutes, int offset);
}
