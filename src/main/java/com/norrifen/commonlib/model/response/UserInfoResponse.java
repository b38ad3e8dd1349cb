/*
 * Wraps the user details that Gson reads from the JSON key data; the wrapped object is null when
 * that key is missing.
 */
package com.norrifen.commonlib.model.response;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.UserInfo;

import java.io.Serializable;

public class UserInfoResponse implements Serializable {
	
	private static final long serialVersionUID = -4475902693209878976L;
	
	@SerializedName("data")
	private UserInfo mUserInfo;


	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfo pUserInfo) {
		this.mUserInfo = pUserInfo;
	}
}
