/*
 * Singleton that drives a CollectorResponseBuilder. setBuilder must be called before build or
 * getCollectorEvent, and build must run before getCollectorEvent for the event to be filled. The
 * builder field is shared, so a later setBuilder replaces it for every caller.
 */
package com.norrifen.tvlib.event;

import com.google.inject.Singleton;
import com.norrifen.commonlib.collector.CollectorEvent;
import com.norrifen.commonlib.collector.CollectorResponseBuilder;

@Singleton
public class TVCollectorEventManager {

    private CollectorResponseBuilder mBuilder;

    public void setBuilder(CollectorResponseBuilder builder) {
        mBuilder = builder;
    }

    public CollectorEvent getCollectorEvent(){
        return mBuilder.getCollectorEvent();
    }

    public void build(String currentId,
                      String prevId,
                      String contentId,
                      String deviceId,
                      long prevDuration,
                      String action,
                      String type){

        // createCollectorEvent is called before any build step, because every step writes to the
        // builder's event.
        mBuilder.createCollectorEvent();
        mBuilder.buildType(type);
        mBuilder.buildGroup();
        mBuilder.buildCurrentId(currentId);
        mBuilder.buildPrevId(prevId);
        mBuilder.buildStreamType();
        mBuilder.buildPrevDuration(prevDuration);
        mBuilder.buildContentId(contentId);
        mBuilder.buildDeviceId(deviceId);
        mBuilder.buildAction(action);
    }
}
