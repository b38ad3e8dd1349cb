package com.norrifen.commonlib.model.ucl;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A match day read from JSON and stored per round; its primary key joins the date and the sport
 * type.
 */
@DatabaseTable(tableName = Day.TABLENAME)
public class Day implements Complex, Serializable {

	private static final long serialVersionUID = -5532718297239002977L;

	static final String TABLENAME = "days"; //!< Data Base table Name 

	public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Day";

	public enum State {
		BEFORE("before"),
		DURING("during"),
		AFTER("after"),
		UNDEFINED("");

		private String jsonValue;

		private State(String jsonValue) {
			this.jsonValue = jsonValue;
		}

		public String getJsonValue() {
			return jsonValue;
		}
	};

	@SerializedName("date")
	@DatabaseField(columnName = "id")
	private String mDate;		//!< DB Property.  The date of the day, maps to the 'id' column

	@SerializedName("state")
	@DatabaseField(columnName = "state")
	private String mState;		//!< DB Property.  the state of the day.  Before, During, or After

	@SerializedName("group")
	private List<Group> mGroups;	//!< The day can have a list of groups, read from JSON only
	
	@ForeignCollectionField(eager = false, columnName="matches")
	private ForeignCollection<Match> mMatches;  //!< Foreign mapping with the Match table

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName="round_id")
	private Round mRound;  //!< DB Property. mapped to ID of the Round table.  But this is a one-to-many relationship
	
	@DatabaseField(dataType=DataType.ENUM_INTEGER, columnName="sport_type")
	private SportType mSportType;	//!< DB Property. The type of Sport.  Goes from enum SportType.
	
	/**
	 * With useGetSet, ORMLite reads this id through getKey, so the stored key always comes from
	 * mDate and mSportType.
	 */
	@DatabaseField(columnName="key", id = true, useGetSet = true)
	private String key;

	public String getDate() {
		return mDate;
	}
	public void setDate(String mDate) {
		this.mDate = mDate;
	}
	public SportType getSportType() {
		return mSportType;
	}
	public void setSportType(SportType mSportType) {
		this.mSportType = mSportType;
	}
	public String getState() {
		return mState;
	}
	public void setState(String mState) {
		this.mState = mState;
	}
	public Round getRound() {
		return mRound;
	}
	public void setRound(Round mRound) {
		this.mRound = mRound;
		// The sport type follows the round, which also changes getKey; round must not be null.
		this.mSportType = mRound.getSportType();
	}
	public List<Group> getGroupList() {
		return mGroups;
	}
	public void setGroupList(List<Group> mGroups) {
		this.mGroups = mGroups;
	}
	public ForeignCollection<Match> getMatchCollection() {
		return mMatches;
	}
	public void setMatchCollection(ForeignCollection<Match> mMatchCollection) {
		this.mMatches = mMatchCollection;
	}

	@Override
	public String getKey() {
		// e.g. date "d1" with a sport type of ordinal 1 gives "d1_1".
		return CompositeKey.create(mDate, mSportType);
	}
	@Override
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * Null or unknown state strings, including other letter case, map to UNDEFINED.
	 */
	public State getDayState() {
		if (TextUtils.equals(State.BEFORE.getJsonValue(), mState)) {
			return State.BEFORE;
		} else if (TextUtils.equals(State.DURING.getJsonValue(), mState)) {
			return State.DURING;
		} else if (TextUtils.equals(State.AFTER.getJsonValue(), mState)) {
			return State.AFTER;
		} else {
			return State.UNDEFINED;
		}
	}
}
