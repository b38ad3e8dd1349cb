/*
 * Holds a user's credentials, session token, linked customer accounts, phone numbers, ADSL levels
 * and catch-up length, mostly filled by Gson from the JSON keys shown. setDataFromLoginResponse
 * stores the token and level list, and from then on the token alone decides whether the user
 * counts as logged in. The current customer id picks one Account from the list through the Account
 * equality on ids. The level list drives the access checks, and reset sets the credentials, token,
 * status and lists to null.
 */
package com.norrifen.commonlib.model.session;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.response.LoginResponse;
import com.norrifen.commonlib.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class User implements Serializable {

    public static final String BUNDLE_NAME = "User";

    private static final long serialVersionUID = 1780843092596585204L;

    @SerializedName("username")
    private String mUserName;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("cid")
    private String mCurrentCustomerId;

    @SerializedName("status")
    private String mStatus;

    /**
     * Session token read by isLogIn and hasValidToken. Only an empty or null value counts as
     * absent.
     */
    private String mTvinsessId;

    @Expose
    @SerializedName("mappings")
    private List<Account> mAccountsList = new ArrayList<Account>();


    @Expose
    @SerializedName("phone_nums")
    private List<String> mPhoneNumbers = new ArrayList<String>();

    @SerializedName("adsl_levels")
    private List<String> mADSLLevels = new ArrayList<String>();

    private int mCatchupLength;

    /**
     * @return the mUserName
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * @param mUserName the mUserName to set
     */
    public void setUserName(String mUserName) {
        this.mUserName = mUserName;
    }

    /**
     * @return the mPassword
     */
    public String getPassword() {
        return mPassword;
    }

    /**
     * @param mPassword the mPassword to set
     */
    public void setPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    /**
     * @return the mCurrentCustomerId
     */
    public String getCurrentCustomerId() {
        return mCurrentCustomerId;
    }

    /**
     * @param mCurrentCustomer the mCurrentCustomerId to set
     */
    public void setCurretnCustomerId(String mCurrentCustomer) {
        this.mCurrentCustomerId = mCurrentCustomer;
    }

    /**
     * @return the mTvinsessId
     */
    public String getTvinsessId() {
        return mTvinsessId;
    }

    /**
     * @param mTvinsessId the mTvinsessId to set
     */
    public void setTvinsessId(String mTvinsessId) {
        this.mTvinsessId = mTvinsessId;
    }

    /**
     * @return the mAccountsList
     */
    public List<Account> getAccountsList() {
        return mAccountsList;
    }

    /**
     * Returns null instead of throwing when the list is null or i is out of range, for example i =
     * 2 on a two-element list. The stack trace is printed.
     */
    public Account getAccoutAtIndex(int i) {
        if (mAccountsList != null) {
            try {
                return mAccountsList.get(i);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void resetAccountList() {
        if (mAccountsList != null)
            mAccountsList.clear();
    }

    /**
     * Sets the password to an empty string, while reset sets it to null.
     */
    public void resetPswd() {
        this.mPassword = "";
    }

    /**
     * @param mAccountsList the mAccountsList to set
     */
    public void setAccountsList(List<Account> mAccountsList) {
        this.mAccountsList = mAccountsList;
    }

    /**
     * @return the mPhoneNumbers
     */
    public List<String> getPhoneNumbersList() {
        return mPhoneNumbers;
    }

    /**
     * @return the mADSLLevels
     */
    public List<String> getADSLLevelsList() {
        return mADSLLevels;
    }

    /**
     * @param ADSLLevels the mADSLLevels to set
     */
    public void setADSLLevelList(List<String> ADSLLevels) {
        this.mADSLLevels = ADSLLevels;
    }

    /**
     * @param mPhoneNumbers the mPhoneNumbers to set
     */
    public void setPhoneNumbersList(List<String> mPhoneNumbers) {
        this.mPhoneNumbers = mPhoneNumbers;
    }

    /**
     * @return the mStatus
     */
    public String getStatus() {
        return mStatus;
    }

    /**
     * @param mStatus the mStatus to set
     */
    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Uses the same test as hasValidToken: any non-empty token counts, and neither status nor
     * accounts are checked.
     */
    public boolean isLogIn() {
        return !TextUtils.isEmpty(mTvinsessId);
    }

    public boolean hasValidToken() {
        return !TextUtils.isEmpty(mTvinsessId);
    }

    /**
     * True only with two or more accounts. A null list counts as none.
     */
    public boolean isMoreThanOneSubAccount() {
        return mAccountsList != null
                && mAccountsList.size() > 1;
    }

    /**
     * Takes one level or several joined by '|' and passes if the user holds any of them. For "a|b"
     * with levels [b], the string splits into a and b, and the method returns true on b. A null or
     * empty argument means no requirement and returns true. A null level list makes any other
     * argument fail.
     */
    public boolean hasADSLLevel(String levelsString) {
        if (TextUtils.isEmpty(levelsString)) {
            return true;
        }

        String[] levelsArray;
        if (levelsString.contains("|")) {
            levelsArray = levelsString.split("\\|");
        } else {
            levelsArray = new String[] { levelsString };
        }

        for (String level : levelsArray) {
            if (mADSLLevels != null && mADSLLevels.contains(level)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Array form of the same any-of check. A null array passes, a null level list fails, and an
     * empty array returns false.
     */
    public boolean hasADSLLevel(String[] specialLevels) {
        if (specialLevels == null) {
            return true;
        }

        if (mADSLLevels == null) {
            return false;
        }

        for (String specialLevel : specialLevels) {
            if (mADSLLevels != null && mADSLLevels.contains(specialLevel)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Exact, case-sensitive match of op against each held level. A null entry in the list throws
     * NullPointerException.
     */
    public boolean isAdsl(String op) {
        if (mADSLLevels == null) {
            return false;
        }
        for (String aDSL : mADSLLevels) {
            if (aDSL.equals(op)) {
                return true;
            }
        }
        return false;
    }

    /**
     * indexOf finds the first account whose customer id equals cId, whatever its portal. An empty
     * id, a null list or no match returns null.
     */
    public Account getAccountByCustomerId(String cId) {
        if (TextUtils.isEmpty(cId)) {
            return null;
        }

        int index = -1;
        if (mAccountsList != null) {
            index = mAccountsList.indexOf(new Account(cId));
        }

        return (index != -1) ? mAccountsList.get(index) : null;
    }

    public Account getCurrentSelectedAccount() {
        return getAccountByCustomerId(mCurrentCustomerId);
    }

    /**
     * A missing status counts as an error. Otherwise only the exact string "error" does.
     */
    public boolean isStatusError() {
        return (mStatus != null) ? mStatus.equals("error") : true;
    }

    /**
     * Replaces the token and the whole level list with the response's values. A null response
     * throws NullPointerException.
     */
    public void setDataFromLoginResponse(LoginResponse response) {
        mTvinsessId = response.getToken();
        mADSLLevels = response.getADSLLevelCollection();
    }

    /**
     * Afterwards the lists are null, and only the null checks in the account and level methods
     * keep them from throwing. mCatchupLength is left unchanged.
     */
    public void reset() {
        mUserName = null;
        mPassword = null;
        mCurrentCustomerId = null;
        mTvinsessId = null;
        mAccountsList = null;
        mADSLLevels = null;
        mPhoneNumbers = null;
        mStatus = null;

        resetAccountList();
    }


    public int getCatchupLength() {
        return Utils.hoursToDays(mCatchupLength); // Translate to days.
    }

    public int getCatchupLengthInHours() {
        return mCatchupLength; // In hours.
    }

    public void setCatchupLength(int mCatchupLength) {
        this.mCatchupLength = mCatchupLength;
    }
}
