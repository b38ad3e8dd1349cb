/*
 * Holds one recommended item, either a VOD title or a channel with an EPG programme, parsed from
 * JSON by Gson. The type comes from the deserializer's reading of the "type" key. getEpg reads the
 * first programme the deserializer placed on the channel. The logo and EULA flags have setters for
 * callers to fill.
 */
package com.norrifen.tvlib.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;

import java.util.List;

public class Recommendation {

    @SerializedName("vod")
    private Vod mVod;

    /**
     * JSON key "epg" holds the channel object. For EPG items, its programme list is replaced
     * during deserialization.
     */
    @SerializedName("epg")
    private Channel mChannel;

    private Type mType;

    private boolean mDisplayLogo;

    private boolean mEulaEnabled;

    public Channel getChannel() {
        return mChannel;
    }

    public Vod getVod() {
        return mVod;
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type mType) {
        this.mType = mType;
    }

    public boolean shouldDisplayLogo() {
        return mDisplayLogo;
    }

    public void setDisplayLogo(boolean mDisplayLogo) {
        this.mDisplayLogo = mDisplayLogo;
    }

    public boolean isEulaEnabled() {
        return mEulaEnabled;
    }

    public void setEulaEnabled(boolean mEulaEnabled) {
        this.mEulaEnabled = mEulaEnabled;
    }

    public Epg getEpg() {
        // Returns null when there is no channel, or when its list is null or empty.
        if (getChannel() == null) return null;

        final List<Epg> epgList = getChannel().getEpgList();
        if (epgList == null || epgList.size() == 0) return null;

        return epgList.get(0);
    }

    public enum Type {
        VOD("vod"),
        EPG("epg"),
        UNKNOWN("unknown");

        private String mName;

        Type(String name) {
            this.mName = name;
        }

        public String getName() {
            return mName;
        }

        /**
         * Match is exact and case-sensitive; null or any other name gives UNKNOWN.
         */
        public static Type getTypeByName(String name) {
            if (TextUtils.equals(VOD.getName(), name)) {
                return VOD;
            } else if (TextUtils.equals(EPG.getName(), name)) {
                return EPG;
            }
            return UNKNOWN;
        }
    }
}
