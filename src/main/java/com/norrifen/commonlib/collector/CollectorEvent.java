/*
 * Holds one collector event as a plain mutable bean whose fields map to JSON keys through Gson's
 * SerializedName annotations. CollectorResponseBuilder creates an instance, and CollectorModule
 * passes the one returned by getCollectorEvent to the network engine.
 */
package com.norrifen.commonlib.collector;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectorEvent implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization of stored events compatible when fields
     * are added; changing it makes earlier serialized events fail to deserialize.
     */
    private static final long serialVersionUID = -5268695231346463782L;

    /**
     * The JSON key comes from the annotation, not the field name, so renaming an m-prefixed field
     * leaves the wire format unchanged, while editing the annotation string changes it.
     */
    @SerializedName("type")
    private String mType;
    @SerializedName("group")
    private String mGroup;
    @SerializedName("currentId")
    private String mCurrentId;
    @SerializedName("prevId")
    private String mPrevId;
    @SerializedName("streamType")
    private String mStreamType;
    @SerializedName("contentId")
    private String mContentId;
    @SerializedName("deviceId")
    private String mDeviceId;
    /**
     * Being a primitive long, this defaults to 0 when never set, whereas the String fields stay
     * null.
     */
    @SerializedName("prevDuration")
    private long mPrevDuration;
    @SerializedName("action")
    private String mAction;

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        this.mGroup = group;
    }

    public String getCurrentId() {
        return mCurrentId;
    }

    public void setCurrentId(String currentId) {
        this.mCurrentId = currentId;
    }

    public String getPrevId() {
        return mPrevId;
    }

    public void setPrevId(String prevId) {
        this.mPrevId = prevId;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public void setStreamType(String streamType) {
        this.mStreamType = streamType;
    }

    public String getContentId() {
        return mContentId;
    }

    public void setContentId(String contentId) {
        this.mContentId = contentId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public long getPrevDuration() {
        return mPrevDuration;
    }

    public void setPrevDuration(long prevDuration) {
        this.mPrevDuration = prevDuration;
    }

    public String getAction() {
        return mAction;
    }

    public void setAction(String action) {
        this.mAction = action;
    }
}
