package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Only name and substitution are read from JSON. The id, team id, match and match string id must
 * be set in code before the row is saved.
 */
@DatabaseTable(tableName = Player.TABLENAME)
public class Player implements Serializable
{
	private static final long serialVersionUID = -5532718297239002977L;
	static final String TABLENAME = "players";

	/**
	 * Name to save and retrieve from saved instance buldles.
	 */
	public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Player";

	// Id representing an uniqueID for a player.
	@DatabaseField(columnName = "id", generatedId = true)
	private int mId;
	
	/**
	 * Indexed but not read from JSON, so it stays null unless set after parsing.
	 */
	@DatabaseField(columnName = "team_id", index=true)
	private String mTeamId;

	// Player name.
	@SerializedName("name")
	@DatabaseField(columnName = "name")
	private String mName;

	// True if substituted otherwise false.
	@SerializedName("substitution")
	@DatabaseField(columnName = "substitution")
	private boolean mSubstitution;

	// Access match using foreign key in player table.
	@DatabaseField(columnName = "match_id", foreign = true, canBeNull = false)
	private Match mMatch;
	
	/**
	 * Not nullable like the foreign match, so setMatchId must be called before the player is
	 * created in the database.
	 */
	@DatabaseField(columnName = "match_s_id", canBeNull = false)
	private String mMatchId;

	public Player()
	{
	}

	// Getter and setter methods of all variables.
	public int getmId()
	{
		return mId;
	}

	public void setmId(int pId)
	{
		mId = pId;
	}

	public String getmTeamId()
	{
		return mTeamId;
	}

	public void setmTeamId(String pTeamId)
	{
		mTeamId = pTeamId;
	}

	public String getmName()
	{
		return mName;
	}

	public void setmName(String pName)
	{
		mName = pName;
	}

	public boolean ismSubstitution()
	{
		return mSubstitution;
	}

	public void setmSubstitution(boolean pSubstitution)
	{
		mSubstitution = pSubstitution;
	}

	public Match getmMatch()
	{
		return mMatch;
	}

	public void setmMatch(Match pMatch)
	{
		mMatch = pMatch;
	}

	public String getMatchId()
	{
		return mMatchId;
	}

	public void setMatchId(String pMatchId)
	{
		mMatchId = pMatchId;
	}
}
