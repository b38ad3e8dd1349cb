/*
 * Wraps a payload object with an action string and a timestamp, and works out elapsed whole
 * seconds from that timestamp. Each payload extends BaseEventObject, which carries a Type tag (VOD
 * or LIVE), and each tag has its own lowercase string.
 */
package com.norrifen.commonlib.event;

import java.io.Serializable;

/**
 * Used to post the base event.
 */

public class BaseEvent<T extends BaseEvent.BaseEventObject> implements Serializable {

    private static final long serialVersionUID = 4029915305304364193L;

    private T mData;
    private long mTimestamp;
    private String mAction;


    public BaseEvent(final T data, final String action, final long timestamp) {
        this.mData = data;
        this.mTimestamp = timestamp;
        this.mAction = action;
    }

    public boolean hasData() {
        return mData != null;
    }

    public long getDurationInSec() {
        // The timestamp is read as milliseconds since the epoch, because it is compared with
        // currentTimeMillis. Integer division truncates, so 2500 ms gives 2. A timestamp in the
        // future gives a negative result.
        return (System.currentTimeMillis() - mTimestamp) / 1000;
    }

    public long getDurationFromLastEvent(final BaseEvent event) {
        if (event == null) {
            return 0;
        }
        // The result is positive when this event is the later one. For example, 5000 ms here and
        // 1500 ms there give (5000 - 1500) / 1000 = 3.
        return (mTimestamp - event.mTimestamp) / 1000;
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(final String action) {
        this.mAction = action;
    }

    public abstract static class BaseEventObject implements Serializable {

        private static final long serialVersionUID = 3764259034685632984L;

        private final Type type;

        public BaseEventObject(final Type type) {
            this.type = type;
        }

        public Type getType() {
            return this.type;
        }
    }

    public enum Type {
        VOD("vod"), LIVE("live");

        private final String type;

        public String getType() {
            return this.type;
        }

        Type(final String type) {
            this.type = type;
        }
    }


}
