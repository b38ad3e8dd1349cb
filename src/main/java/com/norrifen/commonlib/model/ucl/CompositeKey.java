/*
 * Builds string keys of the form id, underscore, sport type ordinal; for example, id "12" with the
 * first constant gives "12_0". Because the key uses ordinals, reordering SportType changes every
 * key.
 */
package com.norrifen.commonlib.model.ucl;

import android.text.TextUtils;

public class CompositeKey {
	private final String mId;
	private final SportType mSportType;
	
	public CompositeKey(String id, SportType extType) {
		mId = id;
		mSportType = extType;
	}
	
	public boolean isValid() {
		return !TextUtils.isEmpty(mId) && mSportType != null;
	}

	@Override
	public String toString() {
		return create(mId, mSportType);
	}

	/**
	 * extType is dereferenced, so a null sport type throws here, including through toString.
	 */
	public static String create(String id, SportType extType) {
		return String.format("%s_%d", id, extType.ordinal());
	}
	
}
