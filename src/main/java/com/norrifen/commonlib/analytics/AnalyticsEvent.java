/*
 * Immutable-looking analytics event made by a fluent builder that collects a screen name, an event
 * name and string-valued params keyed by Params. build() copies the builder's fields into a new
 * event.
 */
package com.norrifen.commonlib.analytics;

import com.norrifen.commonlib.analytics.AnalyticEvents.Params;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsEvent {

    private String mScreenName;
    private String mEventName;
    private final Map<Params, String> mParams;

    public AnalyticsEvent(AnalyticsEventBuilder builder) {
        mScreenName = builder.mScreenName;
        mEventName = builder.mEventName;
        // The builder's map is shared, not copied, so params added to the builder after build()
        // also appear in the event already built.
        mParams = builder.mParams;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getEventName() {
        return mEventName;
    }

    public Map<Params, String> getParams() {
        return mParams;
    }

    @Override
    public String toString() {
        // Params print through HashMap.toString with Params.toString keys, e.g. "Home - Home - Tab
        // switch, {tabName=live}".
        return String.format("%s - %s, %s", mScreenName, mEventName, mParams.toString());
    }

    public static class AnalyticsEventBuilder {
        private String mScreenName;
        private String mEventName;
        private final Map<Params, String> mParams = new HashMap<>();

        public AnalyticsEventBuilder setScreenName(String name) {
            mScreenName = name;
            return this;
        }

        public AnalyticsEventBuilder setEventName(String event) {
            mEventName = event;
            return this;
        }

        public AnalyticsEventBuilder addParam(Params param, Object value) {
            // String.valueOf turns null into "null", and adding the same param again replaces its
            // earlier value.
            mParams.put(param, String.valueOf(value));
            return this;
        }

        public AnalyticsEvent build() {
            return new AnalyticsEvent(this);
        }
    }
}
