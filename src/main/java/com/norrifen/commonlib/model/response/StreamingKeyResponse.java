/*
 * Holds the reply to a stream request: a status, the stream type, protocol and URL, and an error
 * code, all filled by Gson as strings. hasError derives failure from the status alone.
 */
package com.norrifen.commonlib.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StreamingKeyResponse implements Serializable {
	private static final long serialVersionUID = -7861079210150699252L;

	public static final String BUNDLE = StreamingKeyResponse.class.getCanonicalName() + "BUNDLE";
	
	@SerializedName("status")
	String mStatus;

	@SerializedName("stream_type")
	String mStreamType;

	@SerializedName("stream_proto")
	String mStreamProto;

	@SerializedName("stream_url")
	String mStreamUrl;

	/**
	 * Kept as a string, so callers compare it as text rather than as a number.
	 */
	@SerializedName("error_code")
	String mErrorCode;

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String pStatus) {
		this.mStatus = pStatus;
	}

	public String getmStreamType() {
		return mStreamType;
	}

	public void setmStreamType(String pStreamType) {
		this.mStreamType = pStreamType;
	}

	public String getmStreamProto() {
		return mStreamProto;
	}

	public void setmStreamProto(String pStreamProto) {
		this.mStreamProto = pStreamProto;
	}

	public String getmStreamUrl() {
		return mStreamUrl;
	}

	public void setmStreamUrl(String pStreamUrl) {
		this.mStreamUrl = pStreamUrl;
	}


	public String getmErrorCode() {
		return mErrorCode;
	}

	public void setmErrorCode(String pErrorCode) {
		this.mErrorCode = pErrorCode;
	}
	
	public boolean hasError() {
		// Returns false only when the status is exactly "ok". A null, empty or any other status,
		// such as "error", gives true, which matches the rule in ResponseBaseModel.hasError.
		return !TextUtils.isEmpty(mStatus) && TextUtils.equals(mStatus, ResponseBaseModel.STATUS_OK) ? false : true;
	}
}
