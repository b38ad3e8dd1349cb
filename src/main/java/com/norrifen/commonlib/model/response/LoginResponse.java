/*
 * Holds the result of a login call: a session token, a status string, a comma-separated level
 * string, a maximum catchup length in hours and the account mappings nested under response.
 * isSessionValid looks only at the token, and getADSLLevelCollection derives a list from the level
 * string.
 */
package com.norrifen.commonlib.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.session.Account;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginResponse implements Serializable {
	private static final long serialVersionUID = -7861079210150699252L;

	/**
	 * Models the object under the response key, whose mappings array becomes the account list.
	 */
	public class AccountInfo implements Serializable {
		@SerializedName("mappings")
		List<Account> mAccountList;

		public List<Account> getAccountList() {
			return mAccountList;
		}

		public void setAccountList(List<Account> pList) {
			this.mAccountList = pList;
		}
	}

	@SerializedName("response")
	AccountInfo mAccounts;

	@SerializedName("_tvinsessid")
	String mToken;

	@SerializedName("status")
	String mStatus;
	
	@SerializedName("adsl_levels")
	String mAdslLevels;
	
	@SerializedName("max_catchup_hours")
	private int mCatchupLength;

	public AccountInfo getAccountInfo() {
		return mAccounts;
	}

	public void setAccountInfo(AccountInfo pAccountInfo) {
		this.mAccounts = pAccountInfo;
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String pToken) {
		this.mToken = pToken;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String pStatus) {
		this.mStatus = pStatus;
	}
	
	public String getADSLLevels() {
		return mAdslLevels;
	}

	public void setADSLLevels(String pAdslLevels) {
		this.mAdslLevels = pAdslLevels;
	}
	
	public int getCatchupLength() {
		return mCatchupLength;
	}

	public void setCatchupLength(int catchupLength) {
		this.mCatchupLength = catchupLength;
	}
	
	/**
	 * Splits the level string on commas, so "1,2,3" gives ["1", "2", "3"] and an empty string
	 * gives [""]. A null string yields a new empty ArrayList. Any other result is a fixed-size
	 * list from Arrays.asList, so add or remove on it throws.
	 */
	public List<String> getADSLLevelCollection() {
		List<String> collection = new ArrayList<String>();
		
		if (mAdslLevels == null) {
			return collection;
		}
		
		String[] parts = mAdslLevels.split(",");
		return Arrays.asList(parts);
	}
	
	/**
	 * True whenever the token is non-null and non-empty, whatever the status string says.
	 */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}
}
