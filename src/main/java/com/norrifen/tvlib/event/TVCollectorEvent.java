/*
 * Collector event builder for TV. Each build step copies its argument onto the inherited
 * mCollectorEvent, while the group is fixed to "TV" and the stream type to "hls".
 * TVCollectorEventManager calls createCollectorEvent before these steps, so the event exists when
 * they write to it.
 */
package com.norrifen.tvlib.event;

import com.norrifen.commonlib.collector.CollectorResponseBuilder;

public class TVCollectorEvent extends CollectorResponseBuilder {

    @Override
    public void buildType(String param) {
        mCollectorEvent.setType(param);
    }

    @Override
    public void buildGroup() {
        mCollectorEvent.setGroup("TV");
    }

    @Override
    public void buildCurrentId(String param) {
        mCollectorEvent.setCurrentId(param);
    }

    @Override
    public void buildPrevId(String param) {
        mCollectorEvent.setPrevId(param);
    }

    @Override
    public void buildStreamType() {
        mCollectorEvent.setStreamType("hls");
    }

    @Override
    public void buildContentId(String param) {
        mCollectorEvent.setContentId(param);
    }

    @Override
    public void buildDeviceId(String param) {
        mCollectorEvent.setDeviceId(param);
    }

    @Override
    public void buildPrevDuration(long param) {
        mCollectorEvent.setPrevDuration(param);
    }

    @Override
    public void buildAction(String param) {
        mCollectorEvent.setAction(param);
    }
}
