/*
 * Keeps push-messaging settings: a device id, a token and an events flag, plus a backend-sync flag
 * and an app version code. The first three carry SerializedName keys for Gson, and toString prints
 * only those three. The BUNDLE key is the canonical class name with "BUNDLE" appended directly,
 * with no separator.
 */
package com.norrifen.commonlib.model.preferences;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GCMPreferences implements Serializable {
    private static final long serialVersionUID = -7164519707197124693L;
    public static final String BUNDLE = GCMPreferences.class.getCanonicalName() + "BUNDLE";

    @SerializedName("deviceId")
    private String mDeviceId;

    @SerializedName("push_token")
    private String mGCMTokenId;

    /**
     * The Gson key "events_enabled" maps to the value that isVodPushEnabled returns.
     */
    @SerializedName("events_enabled")
    private boolean mVodPushEnabled;

    /**
     * Expose only takes effect when Gson is built to exclude fields without it; otherwise these
     * two fields serialize under their own field names.
     */
    @Expose
    private boolean mSynchronizedWithBackend;

    @Expose
    private int mAppVersion;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getmGCMTokenId() {
        return mGCMTokenId;
    }

    public void setGCMTokenId(String gcmTokenId) {
        this.mGCMTokenId = gcmTokenId;
    }

    public boolean isVodPushEnabled() {
        return mVodPushEnabled;
    }

    public void setVodPushEnabled(boolean vodPushEnabled) {
        this.mVodPushEnabled = vodPushEnabled;
    }

    public boolean isSynchronizedWithBackend() {
        return mSynchronizedWithBackend;
    }

    public void setSynchronizedWithBackend(boolean synchronizedWithBackend) {
        this.mSynchronizedWithBackend = synchronizedWithBackend;
    }

    /**
     * The AppVersionCode accessors read and write mAppVersion.
     */
    public int getAppVersionCode() {
        return mAppVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.mAppVersion = appVersionCode;
    }

    /**
     * The boolean goes through %s, so it prints as "true" or "false".
     */
    @Override
    public String toString() {
        return String.format("GCM Preferences: DeviceId: %s,  TokenId: %s, EventsEnabled: %s", mDeviceId, mGCMTokenId, mVodPushEnabled);

    }
}
