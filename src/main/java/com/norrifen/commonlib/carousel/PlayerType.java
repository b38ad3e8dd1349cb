/*
 * Kinds of content shown by the carousel; ZoomedCarousel gives MATCHES a right-hand view and a
 * wider zoomed width.
 */
package com.norrifen.commonlib.carousel;

public enum PlayerType {
    CHANNELS,
    MATCHES,
    VOD,
    UNDEFINED,
    GOGGLEBOX,
    MASTERCLASS,
    DKINO
}
