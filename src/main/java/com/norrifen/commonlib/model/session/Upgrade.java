package com.norrifen.commonlib.model.session;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Upgrade implements Serializable {

    /**
     * This is the canonical class name with "BUNDLE" appended and no separator, for example
     * "com.norrifen.commonlib.model.session.UpgradeBUNDLE".
     */
    public static final String BUNLDE = Upgrade.class.getCanonicalName() + "BUNDLE";

    private static final long serialVersionUID = 6931213792184560822L;

    public static final String CLOUD_GG = "cloud_gg";

    @SerializedName("device")
    private String mType;

    @SerializedName("adsl_package")
    private String mADSLPackage;

    /**
     * @return the mType
     */
    public String getType() {
        return mType;
    }

    /**
     * @param mType the mType to set
     */
    public void setType(String mType) {
        this.mType = mType;
    }

    /**
     * @return the mADSLPackage
     */
    public String getADSLPackage() {
        return mADSLPackage;
    }

    /**
     * @param mADSLPackage the mADSLPackage to set
     */
    public void setADSLPackage(String mADSLPackage) {
        this.mADSLPackage = mADSLPackage;
    }

    /**
     * Checks if the ADSL package is the cloud_gg package.
     *
     * @return true, if the ADSL package is cloud_gg
     */
    public boolean hasCloudGGpackage() {
        // TextUtils.equals accepts null, so a missing package gives false instead of throwing.
        return TextUtils.equals(mADSLPackage, CLOUD_GG);
    }
}
