/*
 * One team's row in a group table: games played, won, drawn and lost, plus points, stored in the
 * standings table and filled from JSON by Gson. Goals and goal difference are kept as strings as
 * received, while the counts are ints. mGroupName and mSportType have no SerializedName, so Gson
 * reads them only under their field names. The Team object is not a database column.
 */
package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Standing.TABLENAME)
public class Standing implements Serializable
{
	private static final long serialVersionUID = -5532718297239002977L;
	static final String TABLENAME = "standings";

	/**
	 * Name to save and retrieve from saved instance buldles.
	 */
	public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Standing";

	// Id representing an uniqueID for a standing for that team in that group.
	@DatabaseField(columnName = "id", generatedId = true)
	private int mId;
	
	/**
	 * canBeNull lets rows without a group name be stored.
	 */
	@DatabaseField(columnName = "group_name", canBeNull = true)
	private String mGroupName;
	
	/**
	 * Team's primary key combines the id with the sport type, so this id alone can match one Team
	 * per sport.
	 */
	@DatabaseField(columnName = "team_id")
	@SerializedName("team_id")
	private String mTeamId;
	
	/**
	 * Stored as the enum ordinal, so FOOTBALL is 0 and BASKETBALL is 1.
	 */
	@DatabaseField(columnName = "sport_type", dataType = DataType.ENUM_INTEGER)
	private SportType mSportType;

	// Name of the team.
	@DatabaseField(columnName = "name")
	@SerializedName("name")
	private String mName;

	// Goals scored.
	@DatabaseField(columnName = "goals")
	@SerializedName("goals")
	private String mGoals;

	// Points attained by that team.
	@DatabaseField(columnName = "points")
	@SerializedName("points")
	private int mPoints;

	// Games played.
	@DatabaseField(columnName = "played")
	@SerializedName("played")
	private int mPlayed;

	// Games won.
	@DatabaseField(columnName = "won")
	@SerializedName("won")
	private int mWon;

	// Games drawn.
	@DatabaseField(columnName = "draw")
	@SerializedName("draw")
	private int mDraw;

	// Games lost.
	@DatabaseField(columnName = "lost")
	@SerializedName("lost")
	private int mLost;

	// Goals scored for or against the team.
	@DatabaseField(columnName = "diff")
	@SerializedName("diff")
	private String mDiff;

	// Status of the team in the league/cup.
	@DatabaseField(columnName = "overall")
	@SerializedName("overall")
	private String mOverall;

	/**
	 * Not a DatabaseField, so ORMLite neither stores nor restores it. A loaded Standing holds null
	 * here until setTeam is called.
	 */
	private Team mTeam;
	
	/**
	 * No-argument constructor that ORMLite and Gson use to create instances before setting fields.
	 */
	public Standing()
	{
	}

	// Getter and setter methods of all variables.
	public String getOverall()
	{
		return mOverall;
	}

	public void setOverall(String pOverall)
	{
		mOverall = pOverall;
	}

	public String getDiff()
	{
		return mDiff;
	}

	public void setDiff(String pDiff)
	{
		mDiff = pDiff;
	}

	/**
	 * Generated by the database on insert; 0 on a Standing not yet saved.
	 */
	public int getId()
	{
		return mId;
	}

	public void setId(int pId)
	{
		mId = pId;
	}
	
	public SportType getSportType()
	{
		return mSportType;
	}

	public void setSportType(SportType pSportType)
	{
		mSportType = pSportType;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String pName)
	{
		mName = pName;
	}

	public int getPoints()
	{
		return mPoints;
	}

	public void setPoints(int pPoints)
	{
		mPoints = pPoints;
	}

	public String getGoals()
	{
		return mGoals;
	}

	public void setGoals(String pGoals)
	{
		mGoals = pGoals;
	}

	public int getLost()
	{
		return mLost;
	}

	public void setLost(int pLost)
	{
		mLost = pLost;
	}

	public int getDraw()
	{
		return mDraw;
	}

	public void setDraw(int pDraw)
	{
		mDraw = pDraw;
	}

	public int getWon()
	{
		return mWon;
	}

	public void setWon(int pWon)
	{
		mWon = pWon;
	}

	public int getPlayed()
	{
		return mPlayed;
	}

	public void setPlayed(int pPlayed)
	{
		mPlayed = pPlayed;
	}

	public String getTeamId()
	{
		return mTeamId;
	}

	public void setTeamId(String pTeamId)
	{
		mTeamId = pTeamId;
	}

	public String getGroupName()
	{
		return mGroupName;
	}

	public void setGroupName(String pGroupName)
	{
		mGroupName = pGroupName;
	}

	/**
	 * Returns whatever setTeam last stored, or null otherwise.
	 */
	public Team getTeam()
	{
		return mTeam;
	}

	public void setTeam(Team pTeam)
	{
		mTeam = pTeam;
	}
	
}
