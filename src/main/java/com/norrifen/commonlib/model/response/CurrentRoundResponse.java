/*
 * Holds one round record that Gson fills from the JSON keys roundId, date and playoff_type, and
 * that ORMLite stores as a row of the current_round table. The sport type has no serialized name,
 * so Gson matches it only by its field name, and callers normally set it in code before the object
 * is saved.
 */
package com.norrifen.commonlib.model.response;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norrifen.commonlib.model.ucl.SportType;

import java.io.Serializable;

@DatabaseTable(tableName = CurrentRoundResponse.TABLENAME)
public class CurrentRoundResponse implements Serializable {
	private static final long serialVersionUID = 3648014298647904754L;

	/**
	 * Key for passing this object through a bundle; it is the canonical class name with BUNDLE
	 * appended and no separator.
	 */
	public static final String BUNDLE = CurrentRoundResponse.class.getCanonicalName() + "BUNDLE";
	static final String TABLENAME = "current_round";
	
	/**
	 * Row key that ORMLite assigns when the object is created in the table, so a fresh instance
	 * holds 0 until then.
	 */
	@DatabaseField(generatedId = true)
	private int id;
	
	@SerializedName("roundId")
	@DatabaseField(canBeNull = true, columnName = "roundId")
	private String mRoundId;
	
	@SerializedName("date")
	@DatabaseField(canBeNull = true, columnName = "date")
	private String mDate;
	
	@SerializedName("playoff_type")
	@DatabaseField(canBeNull = true, columnName = "playoff_type")
	private String mPlayOffType;
	
	/**
	 * Stored as the enum constant's ordinal, so reordering SportType constants changes what rows
	 * already saved will read back as.
	 */
	@DatabaseField(columnName = "sport_type", dataType = DataType.ENUM_INTEGER)
	private SportType mSportType;

	public String getRoundId() {
		return mRoundId;
	}

	public void setmRoundId(String mRoundId) {
		this.mRoundId = mRoundId;
	}

	public String getDate() {
		return mDate;
	}

	public void setmDate(String mDate) {
		this.mDate = mDate;
	}

	public String ismPlayOffType() {
		return mPlayOffType;
	}

	public void setmPlayOffType(String mPlayOffType) {
		this.mPlayOffType = mPlayOffType;
	}

	public SportType getSportType() {
		return mSportType;
	}

	public void setSportType(SportType mSportType) {
		this.mSportType = mSportType;
	}
}
