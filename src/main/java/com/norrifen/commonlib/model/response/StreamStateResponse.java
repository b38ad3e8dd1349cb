/*
 * Holds a stream's match status string and active flag, read by Gson from matchStatus and active.
 * The flag reads false when that key is absent, and the status has a getter but no setter.
 */
package com.norrifen.commonlib.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StreamStateResponse implements Serializable {
	private static final long serialVersionUID = 3648014298647904754L;

	/**
	 * Bundle key made of the canonical class name with BUNDLE appended.
	 */
	public static final String BUNDLE = StreamStateResponse.class.getCanonicalName() + "BUNDLE";
	
	@SerializedName("matchStatus")
	private String mStatus;
	
	@SerializedName("active")
	private boolean mActive;

	public boolean isActive() {
		return mActive;
	}

	public void setActive(boolean mActive) {
		this.mActive = mActive;
	}

	public String getStatus() {
		return mStatus;
	}
	
}
