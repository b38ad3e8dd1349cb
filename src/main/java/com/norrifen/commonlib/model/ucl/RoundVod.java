package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * JSON gives adsl_packages as a list in mADSLLevelCollection, while the table stores the single
 * string mADSLLevels. This class never converts between them, and the round must be set before
 * saving.
 */
@DatabaseTable(tableName = RoundVod.TABLENAME)
public class RoundVod implements Serializable
{
	static final String TABLENAME = "roundvod";

	// Id representing an uniqueID for link.
	@DatabaseField(columnName = "id", generatedId = true)
	private Integer mId;

	// Title of the link.
	@DatabaseField(columnName = "title", canBeNull = true)
	@SerializedName("title")
	private String mTitle;

	// Link for HLS.
	@DatabaseField(columnName = "hls_url", canBeNull = true)
	@SerializedName("hls_url")
	private String mHlsUrl;

	// The adsl_levels as stored in the database.
	@DatabaseField(columnName = "adsl_packages", canBeNull = true)
	private String mADSLLevels;

	// String arrays of the adsl_levels.
	@SerializedName("adsl_packages")
	private List<String> mADSLLevelCollection;

	// To get details about round.
	@DatabaseField(columnName = "round_id", foreign = true, canBeNull = false)
	private Round mRound;

	public RoundVod()
	{

	}

	// Getter and setter methods of all variables.
	public String getTitle()
	{
		return mTitle;
	}

	public void setTitle(String pTitle)
	{
		mTitle = pTitle;
	}

	public String getHlsUrl()
	{
		return mHlsUrl;
	}

	public void setHlsUrl(String pHlsUrl)
	{
		mHlsUrl = pHlsUrl;
	}

	public String getADSLLevels()
	{
		return mADSLLevels;
	}

	public void setADSLLevels(String pADSLLevels)
	{
		mADSLLevels = pADSLLevels;
	}

	public List<String> getADSLLevelCollection()
	{
		return mADSLLevelCollection;
	}

	public void setADSLLevelCollection(List<String> pADSLLevelCollection)
	{
		mADSLLevelCollection = pADSLLevelCollection;
	}

	public Round getRound()
	{
		return mRound;
	}

	public void setRound(Round pRound)
	{
		mRound = pRound;
	}

}
