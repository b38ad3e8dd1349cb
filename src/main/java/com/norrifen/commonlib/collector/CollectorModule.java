package com.norrifen.commonlib.collector;

import com.google.inject.Inject;
import com.norrifen.commonlib.network.NetworkEngine;
import com.norrifen.commonlib.util.ALog;

/**
 * CollectorModule for sending event to the collector
 *
 */
public abstract class CollectorModule {

    @Inject
    NetworkEngine networkEngine;

    /**
     * Abstract method for getting correct event object in specific modules
     *
     * @return the event to send, or null
     */
    public abstract CollectorEvent getCollectorEvent();

    /**
     * Common method for send different event to backend
     */
    public void sendCollectorEvent() {
        // The subclass is asked for the event on every call. A null event is logged and nothing is
        // sent.
        CollectorEvent event = getCollectorEvent();
        if (event == null) {
            ALog.d("CollectorModule - cannot send collector event ( event == null)");
            return;
        }
        // networkEngine is set by field injection, so this needs an instance created by the
        // injector.
        networkEngine.sendCollectorEvent(event);
    }
}
