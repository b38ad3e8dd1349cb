package com.norrifen.commonlib.collector;

public abstract class CollectorResponseBuilder {

    protected CollectorEvent mCollectorEvent;

    /**
     * Must be called before any build method
     */
    public void createCollectorEvent() {
        // Build methods write into mCollectorEvent, so they need this first. Calling it again
        // discards the previous event.
        mCollectorEvent = new CollectorEvent();
    }

    public CollectorEvent getCollectorEvent() {
        // Returns null until createCollectorEvent has been called.
        return mCollectorEvent;
    }

    /**
     * Abstract methods for setting up basic info for every collector event
     *
     */
    public abstract void buildType(String type);

    public abstract void buildGroup();

    public abstract void buildCurrentId(String currentId);

    public abstract void buildPrevId(String previousId);

    public abstract void buildContentId(String contentId);

    public abstract void buildDeviceId(String deviceId);

    public abstract void buildPrevDuration(long duration);

    public abstract void buildStreamType();

    public abstract void buildAction(String action);


}
