package com.norrifen.commonlib.model.search;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one match clip. mEnumType is not part of the JSON and is derived from the type and
 * title.
 */
public class UefaVodSearch extends BaseSearchData implements Serializable {

    private static final long serialVersionUID = -9020673895643464949L;

    public enum Type {
        VIDEO("match_video"),
        GOAL("goal"),
        CARTON("carton"),
        /**
         * These empty JSON forms never result from matching the type string, because UNDEFINED
         * comes later in the loop and wins. They are reached only through the title suffix check
         * on a carton.
         */
        CARTON_YELLOW(""),
        CARTON_RED(""),
        PENALTY("penalty"),
        UNDEFINED("");

        private Type(String form) {
            jsonForm = form;
        }

        private String jsonForm;

        private String getJsonFormDesc() {
            return jsonForm;
        }

        /**
         * Every constant is compared, and the last one whose JSON form equals form wins. A null
         * form matches nothing and gives UNDEFINED. An empty form ends on UNDEFINED.
         */
        public static Type getTypeByJsonForm(String form, String title) {
            Type type = UNDEFINED;

            for(Type vodType : Type.values()) {
                if (TextUtils.equals(vodType.getJsonFormDesc(), form)) {
                    type = vodType;
                }
            }

            // A carton is refined by its title suffix. For example, form "carton" with title
            // "foul_y" gives CARTON_YELLOW, "foul_r" gives CARTON_RED, and any other or empty
            // title stays CARTON.
            if (type == CARTON) {
                if (!TextUtils.isEmpty(title) && title.endsWith("_y")) {
                    type = CARTON_YELLOW;
                } else if (!TextUtils.isEmpty(title) && title.endsWith("_r")) {
                    type = CARTON_RED;
                }
            }

            return type;
        }
    }

    @SerializedName("id")
    private String mId;

    @SerializedName("type")
    private String mType;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("start_epoch")
    private long mStartTimestamp;

    @SerializedName("hls_link")
    private String mHlsLink;

    @SerializedName("hss_link")
    private String mHssLink;

    @SerializedName("appLink")
    private String mAppLink;

    @SerializedName("adsl_packages")
    private List<String> mADSLPackages;

    /**
     * Not read from JSON. It stays null until calculateType or setmEnumType assigns it.
     */
    private Type mEnumType;

    /**
     * @return the mId
     */
    public String getmId() {
        return mId;
    }

    /**
     * @param mId the mId to set
     */
    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * @return the mType
     */
    public String getmType() {
        return mType;
    }

    /**
     * @return the mTitle
     */
    @Override
    public String getmTitle() {
        return mTitle;
    }

    /**
     * @param mTitle the mTitle to set
     */
    @Override
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * @return the mStartTimestamp
     */
    public long getmStartTimestamp() {
        return mStartTimestamp;
    }

    /**
     * @param mStartTimestamp the mStartTimestamp to set
     */
    public void setmStartTimestamp(long mStartTimestamp) {
        this.mStartTimestamp = mStartTimestamp;
    }

    /**
     * @return the mHlsLink
     */
    public String getmHlsLink() {
        return mHlsLink;
    }

    /**
     * @param mHlsLink the mHlsLink to set
     */
    public void setmHlsLink(String mHlsLink) {
        this.mHlsLink = mHlsLink;
    }

    /**
     * @return the mHssLink
     */
    public String getmHssLink() {
        return mHssLink;
    }

    /**
     * @param mHssLink the mHssLink to set
     */
    public void setmHssLink(String mHssLink) {
        this.mHssLink = mHssLink;
    }

    /**
     * @return the mAppLink
     */
    public String getmAppLink() {
        return mAppLink;
    }

    /**
     * @param mAppLink the mAppLink to set
     */
    public void setmAppLink(String mAppLink) {
        this.mAppLink = mAppLink;
    }

    /**
     * @return the mADSLPackages
     */
    public List<String> getmADSLPackages() {
        return mADSLPackages;
    }

    /**
     * @param mADSLPackages the mADSLPackages to set
     */
    public void setmADSLPackages(List<String> mADSLPackages) {
        this.mADSLPackages = mADSLPackages;
    }

    /**
     * @param mType the mType to set
     */
    public void setmType(String mType) {
        this.mType = mType;
    }

    /**
     * @return the mEnumType
     */
    public Type getmEnumType() {
        return mEnumType;
    }

    /**
     * @param mEnumType the mEnumType to set
     */
    public void setmEnumType(Type mEnumType) {
        this.mEnumType = mEnumType;
    }

    /**
     * A null or empty type gives UNDEFINED without a lookup. Otherwise the result depends on both
     * type and title, so call this again after changing either one.
     */
    public void calculateType() {
        if (TextUtils.isEmpty(mType)) {
            mEnumType = Type.UNDEFINED;
        } else {
            mEnumType = Type.getTypeByJsonForm(mType, mTitle);
        }
    }
}
