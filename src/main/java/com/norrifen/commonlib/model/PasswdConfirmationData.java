package com.norrifen.commonlib.model;

import java.util.Calendar;

/**
 * Starts out requiring confirmation, with a timestamp of 0 until updateTimestamp runs.
 */
public class PasswdConfirmationData {
	
	private boolean mNeedConfirmation = true;
	private long mLastTimeStamp = 0;
	
	/**
	 * @return the mNeedConfirmation
	 */
	public boolean ismNeedConfirmation() {
		return mNeedConfirmation;
	}
	/**
	 * @param mNeedConfirmation the mNeedConfirmation to set
	 */
	public void setmNeedConfirmation(boolean mNeedConfirmation) {
		this.mNeedConfirmation = mNeedConfirmation;
	}
	/**
	 * @return the mLastTimeStamp
	 */
	public long getmLastTimeStamp() {
		return mLastTimeStamp;
	}
	/**
	 * @param mLastTimeStamp the mLastTimeStamp to set
	 */
	public void setmLastTimeStamp(long mLastTimeStamp) {
		this.mLastTimeStamp = mLastTimeStamp;
	}
	
	/**
	 * Stores wall-clock time in milliseconds since the epoch, not seconds as in Epg.
	 */
	public void updateTimestamp(){
		mLastTimeStamp = Calendar.getInstance().getTimeInMillis();
	}

}
