/*
 * Describes one player event for Gson: event name, device type, content id, and either a position
 * or a force-new-session flag, depending on which constructor is used. The static getDeviceType
 * turns a tablet flag into the device type text that the constructors take.
 */
package com.norrifen.commonlib.model.dkino;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlayerEventSetSerializer implements Serializable {

    public static final String BUNDLE = PlayerEventSetSerializer.class.getCanonicalName() + "_BUNDLE";

    @SerializedName("event")
    private String event;

    @SerializedName("devicetype")
    private String deviceType;

    @SerializedName("contentid")
    private String contentId;

    @SerializedName("position")
    private String position;

    /**
     * A primitive, so it stays false when the position constructor is used.
     */
    @SerializedName("force_new_session")
    private boolean forceNewSession;


    /**
     * The itemId argument becomes contentId, and position stays null.
     */
    public PlayerEventSetSerializer(String event, String deviceType, String itemId, boolean forceNewSession) {
        this.event = event;
        this.deviceType = deviceType;
        this.contentId = itemId;
        this.forceNewSession = forceNewSession;
    }

    /**
     * Stores additionalValue as position and leaves forceNewSession false.
     */
    public PlayerEventSetSerializer(String event, String deviceType, String itemId, String additionalValue) {
        this.event = event;
        this.deviceType = deviceType;
        this.contentId = itemId;
        this.position = additionalValue;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public boolean isForceNewSession() {
        return forceNewSession;
    }

    public void setForceNewSession(boolean forceNewSession) {
        this.forceNewSession = forceNewSession;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String additionalValue) {
        this.position = additionalValue;
    }

    /**
     * true gives "tablet" and false gives "phone", text that suits the deviceType argument of
     * either constructor.
     */
    public static String getDeviceType(boolean isTablet) {
        return isTablet ? "tablet" : "phone";
    }
}
