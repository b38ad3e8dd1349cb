/*
 * Stand-in for FlurryAgent (com.flurry.android), the client of an analytics service; the served
 * releases lack onStartSession(Context, String). Written from its caller (TvinActivity); it has only
 * the members that caller uses. Analytics is a host service: this stand-in records nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    /**
     * Empty here, whereas the real method starts an analytics session under apiKey.
     */
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }
}
