/*
 * Holds only a key string, the canonical class name plus _FEED_URL.
 */
package com.norrifen.commonlib.model.googlebox;

public class Twitter {
    public static final String FEED_URL = Twitter.class.getCanonicalName() + "_FEED_URL";
}
