/*
 * A competition round, stored in the rounds table by ORMLite and also filled from JSON by Gson.
 * Its days and vods are held twice: as lazily loaded ForeignCollections when read from the
 * database, and as plain Lists that Gson fills from the day and vod arrays. The primary key is
 * built from the round id and sport type through getKey, while equality and hashing use the round
 * id alone. shouldStartLiveScore reads only the ForeignCollection, not the Gson list.
 */
package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = Round.TABLENAME)
public class Round implements Complex, Serializable
{
	private static final long serialVersionUID = -1154385854286401376L;
	static final String TABLENAME = "rounds";

	/**
	 * Name to save and retrieve from saved instance buldles.
	 */
	public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Round";

	// Unique id to represent a round.
	@DatabaseField(columnName = "roundId")
	@SerializedName("roundId")
	private String mRoundId;

	// String representing a round name.
	@DatabaseField(columnName = "roundName", canBeNull = false)
	@SerializedName("roundName")
	private String mRoundName;

	// Collection of days in that round.
	@ForeignCollectionField(columnName = "days", eager = false)
	private ForeignCollection<Day> mDays;
	
	// Collection of vods for that round.
	@ForeignCollectionField(columnName = "vods", eager = false)
	private ForeignCollection<RoundVod> mVods;
	
	// Collection of days in that round.
	@SerializedName ("day")
	private List<Day> mCollectionDays;
	
	// Collection of vods for that round.
	@SerializedName("vod")
	private List<RoundVod> mCollectionRoundVods;
	
	/**
	 * Primary key column. With useGetSet, ORMLite goes through getKey and setKey, so the saved
	 * value is recomputed from mRoundId and mSportType on each read.
	 */
	@DatabaseField (columnName = "key", id = true, useGetSet = true)
    private String key;
	
	//0 for Football 1 for BasketBall
	@DatabaseField(columnName = "sport_type", dataType = DataType.ENUM_INTEGER)
	private SportType mSportType;

	/**
	 * No-argument constructor that ORMLite and Gson use to create instances.
	 */
	public Round()
	{
	}

	public Round(String pRoundName)
	{
		mRoundName = pRoundName;
	}

	public Round(String pRoundName, String pRoundId)
	{
		mRoundName = pRoundName;
		mRoundId = pRoundId;
	}

	// Getter and setter methods of all variables.
	public String getRoundId()
	{
		return mRoundId;
	}

	public void setRoundId(String pRoundId)
	{
		mRoundId = pRoundId;
	}
	
	public SportType getSportType()
	{
		return mSportType;
	}

	public void setSportType(SportType pSportType)
	{
		mSportType = pSportType;
	}

	public String getRoundName()
	{
		return mRoundName;
	}

	public void setRoundName(String pRoundName)
	{
		mRoundName = pRoundName;
	}

	/**
	 * Null until ORMLite injects the lazy collection, so rounds built by Gson or by the
	 * constructors return null here.
	 */
	public ForeignCollection<Day> getDays()
	{
		return mDays;
	}

	public void setDays(ForeignCollection<Day> pDays)
	{
		mDays = pDays;
	}
	
	public ForeignCollection<RoundVod> getVods()
	{
		return mVods;
	}

	public void setVods(ForeignCollection<RoundVod> pVods)
	{
		mVods = pVods;
	}
	
	/**
	 * Gson-filled list from the JSON day array; it is not written to the database.
	 */
	public List<Day> getDaysCollection()
	{
		return mCollectionDays;
	}

	public void setDaysCollection(List<Day> pCollectionDays)
	{
		mCollectionDays = pCollectionDays;
	}
	
	public List<RoundVod> getCollectionRoundVods()
	{
		return mCollectionRoundVods;
	}

	public void setCollectionRoundVods(List<RoundVod> pCollectionRoundVod)
	{
		mCollectionRoundVods = pCollectionRoundVod;
	}

	/**
	 * Derived from the round id and sport type on each call, so a value passed to setKey is never
	 * returned here. Set both fields before saving.
	 */
	@Override
	public String getKey() {
		return CompositeKey.create(mRoundId, mSportType);
	}

	@Override
	public void setKey(String pKey) {
		key = pKey;
		
	}
	
	// True if any day of the round is in progress, so live score should be shown.
	public boolean shouldStartLiveScore()
	{
		// A round not loaded through ORMLite has no days collection and reports false.
		if(mDays == null)
		{
			return false;
		}
		// toArray walks the lazy collection, which reads the days from the database. The first day
		// in the DURING state ends the loop.
		for(Object day : mDays.toArray())
		{
			if(((Day) day).getDayState() == Day.State.DURING)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Hashes only mRoundId, to match equals. A null id gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mRoundId == null) ? 0 : mRoundId.hashCode());
		return result;
	}

	/**
	 * Two rounds are equal when their ids are equal or both null, even if their sport types
	 * differ.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Round other = (Round) obj;
		if (mRoundId == null)
		{
			if (other.mRoundId != null)
				return false;
		} else if (!mRoundId.equals(other.mRoundId))
			return false;
		return true;
	}
	
}
