/*
 * Callbacks that ZoomedCarousel makes to its owner about scrolling, readiness, item taps and
 * touches.
 */
package com.norrifen.commonlib.carousel;

public interface ZoomScrollChangedListener {
    void onScrollStopped(int currentIndex);

    void onCarouselReady(int itemHeight);

    boolean onTVPlay(int index);

    void inCarousselTouch();
}
