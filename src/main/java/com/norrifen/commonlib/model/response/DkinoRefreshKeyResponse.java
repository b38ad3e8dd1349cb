/*
 * Serializable reply carrying one status string, read through getStatus.
 */
package com.norrifen.commonlib.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DkinoRefreshKeyResponse implements Serializable {
	private static final long serialVersionUID = 8882578924782906784L;

	/**
	 * Bundle key built from the canonical class name with "BUNDLE" appended.
	 */
	public static final String BUNDLE = DkinoRefreshKeyResponse.class.getCanonicalName() + "BUNDLE";

	/**
	 * The key is fixed by the annotation. The field is package-private, so classes in this package
	 * can also set it.
	 */
	@SerializedName("status")
	String mStatus;

	public String getStatus() {
		return mStatus;
	}
}
