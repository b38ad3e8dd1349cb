/*
 * Carries the number of reminders and recordings read from the JSON keys "reminders" and
 * "recordings"; a key missing from the JSON leaves its count at 0.
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecRemCount  implements Serializable{

	private static final long serialVersionUID = 2439578391275559005L;

	@SerializedName(value="reminders")
	private int mRemindersCount;

	@SerializedName(value="recordings")
	private int mRecordingsCount;


	/**
	 * @param remindersCount the mRemindersCount to set
	 */
	public void setRemindersCount(int remindersCount) {
		this.mRemindersCount = remindersCount;
	}

	/**
	 * @param recordingsCount the mRecordingsCount to set
	 */
	public void setRecordingsCount(int recordingsCount) {
		this.mRecordingsCount = recordingsCount;
	}

	public int getRemindersCount() {
		return mRemindersCount;
	}

	public int getRecordingsCount() {
		return mRecordingsCount;
	}

}
