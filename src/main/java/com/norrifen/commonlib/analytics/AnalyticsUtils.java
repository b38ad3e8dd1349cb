/*
 * Guice singleton that takes a Context; sendEvent and both private senders have empty bodies, so
 * sending an event has no effect.
 */
package com.norrifen.commonlib.analytics;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;

@Singleton
public class AnalyticsUtils {

    @Inject
    public AnalyticsUtils(Context context) {
        //Empty per default
    }

    public void sendEvent(AnalyticsEvent event) {
    }

    private void sendEventByGA(AnalyticsEvent event) {
    }

    private void sendEventByFlurry(AnalyticsEvent event) {
    }
}
