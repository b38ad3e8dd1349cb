/*
 * Holds one video-on-demand match event. Gson parses it from JSON through the @SerializedName
 * fields, and ORMLite stores it as a row of the vods table through the @DatabaseField fields. The
 * row's primary key comes from mId and mSportType through getKey, so both must hold their final
 * values before a Vod is saved, or the row lands under a different key. The packages list from
 * JSON is copied into its column by calculateADSLLevels. The two Team fields are not stored;
 * updateTeams fills them from the match looked up in the app's DataModel.
 */
package com.norrifen.commonlib.model.ucl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = "vods")
public class Vod implements Complex, Serializable {
	/**
	 * Evaluates to the fully qualified class name, "com.norrifen.commonlib.model.ucl.Vod".
	 */
	public static final String BUNDLE = Vod.class.getName();
	private static final long serialVersionUID = -5532718297239002977L;
	static final String TABLENAME = "vods";
	@SerializedName("id")
	@DatabaseField(columnName = "id")
	private String mId;
	@SerializedName("host")
	@DatabaseField(columnName = "host", canBeNull = true)
	private String mHostId;
	@SerializedName("guest")
	@DatabaseField(columnName = "guest", canBeNull = true)
	private String mGuestId;
	/**
	 * Raw event code from JSON; getType() maps it to TYPE, and any code outside 1 to 6 reads as
	 * UNDEFINED.
	 */
	@SerializedName("type")
	@DatabaseField(columnName = "type", canBeNull = false)
	private int mType;
	@SerializedName("data")
	@DatabaseField(columnName = "data", canBeNull = true)
	private String mData;
	@SerializedName("bkdid")
	@DatabaseField(columnName = "bkdid", canBeNull = true)
	private String mBkdid;
	@SerializedName("mss_link")
	@DatabaseField(columnName = "mss_link", canBeNull = true)
	private String mMSSLink;
	@SerializedName("hls_link")
	@DatabaseField(columnName = "hls_link", canBeNull = true)
	private String mHLSLink;
	/**
	 * Column form of the packages list: the entries joined with "|" by calculateADSLLevels, since
	 * the list itself is not a column.
	 */
	@DatabaseField(columnName = "adsl_packages", canBeNull = true)
	private String mADSLLevel;
	@SerializedName("adsl_packages")
	private List<String> mADSLLevelList;
	/**
	 * Because of useGetSet, ORMLite reads this column through getKey and writes it through setKey,
	 * so the stored id is always the composite of mId and mSportType, not whatever this field
	 * holds.
	 */
	@DatabaseField(columnName = "key", id = true, useGetSet = true)
	private String key;
	@DatabaseField(columnName = "sport_type")
	private SportType mSportType;
	@SerializedName("match_id")
	@DatabaseField(columnName = "match_id", canBeNull = true)
	private String mMatchId;
	@SerializedName("roundId")
	@DatabaseField(columnName = "roundId", canBeNull = true)
	private String mRoundId;
	/**
	 * These three have no ORMLite annotation and are not columns; the teams are set by updateTeams
	 * or their setters.
	 */
	private long mFromTimeStamp;
	private Team mHomeTeam;
	private Team mGuestTeam;

	/**
	 * Event kinds with their server codes; getType(int) repeats these codes in its own switch, so
	 * a new constant also needs a case there.
	 */
	public enum TYPE {
		GOAL(1), YELLOW_CARD(2), RED_CARD(3), YELLOW_RED_CARD(4), SUBSTITUTION(
				5), PENALTY(6), UNDEFINED(0);
		private int mType;

		private TYPE(int type) {
			mType = type;
		}

		public int getType() {
			return mType;
		}
	}

	public Vod() {

	}

	public Vod(String id) {
		mId = id;
	}

	public Vod(long fromTimeStamp) {
		mFromTimeStamp = fromTimeStamp;
	}

	public TYPE getType() {
		return getType(mType);
	}

	/**
	 * Maps a code by an explicit switch, not by the constants' stored codes: 3 gives RED_CARD,
	 * while 0, 7 or -1 all give UNDEFINED.
	 */
	public TYPE getType(int type) {
		switch (type) {
		case 1:
			return TYPE.GOAL;
		case 2:
			return TYPE.YELLOW_CARD;
		case 3:
			return TYPE.RED_CARD;
		case 4:
			return TYPE.YELLOW_RED_CARD;
		case 5:
			return TYPE.SUBSTITUTION;
		case 6:
			return TYPE.PENALTY;
		default:
			return TYPE.UNDEFINED;
		}
	}

	public SportType getSportType() {
		return mSportType;
	}

	public void setSportType(SportType sportType) {
		mSportType = sportType;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmHostId() {
		return mHostId;
	}

	public void setmHostId(String mHostId) {
		this.mHostId = mHostId;
	}

	public String getmGuestId() {
		return mGuestId;
	}

	public void setmGuestId(String mGuestId) {
		this.mGuestId = mGuestId;
	}

	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}

	public String getmBkdid() {
		return mBkdid;
	}

	public void setmBkdid(String mBkdid) {
		this.mBkdid = mBkdid;
	}

	public String getmMSSLink() {
		return mMSSLink;
	}

	public void setmMSSLink(String mMSSLink) {
		this.mMSSLink = mMSSLink;
	}

	public String getmHLSLink() {
		return mHLSLink;
	}

	public void setmHLSLink(String mHLSLink) {
		this.mHLSLink = mHLSLink;
	}

	public String getmADSLLevel() {
		return mADSLLevel;
	}

	public void setmADSLLevel(String mADSLLevel) {
		this.mADSLLevel = mADSLLevel;
	}

	public List<String> getmADSLLevelList() {
		return mADSLLevelList;
	}

	public void setmADSLLevelList(List<String> mADSLLevelList) {
		this.mADSLLevelList = mADSLLevelList;
	}

	public String getmMatchId() {
		return mMatchId;
	}

	public void setmMatchId(String mMatchId) {
		this.mMatchId = mMatchId;
	}

	public String getmRoundId() {
		return mRoundId;
	}

	public void setmRoundId(String mRoundId) {
		this.mRoundId = mRoundId;
	}

	public long getmFromTimeStamp() {
		return mFromTimeStamp;
	}

	public void setmFromTimeStamp(long mFromTimeStamp) {
		this.mFromTimeStamp = mFromTimeStamp;
	}

	public Team getmHomeTeam() {
		return mHomeTeam;
	}

	public void setmHomeTeam(Team mHomeTeam) {
		this.mHomeTeam = mHomeTeam;
	}

	public Team getmGuestTeam() {
		return mGuestTeam;
	}

	public void setmGuestTeam(Team mGuestTeam) {
		this.mGuestTeam = mGuestTeam;
	}

	@Override
	public String getKey() {
		// The stored key field is not used; the key is recomputed on every call from mId and
		// mSportType.
		return CompositeKey.create(mId, mSportType);
	}

	@Override
	public void setKey(String key) {
		// Only stores the value; getKey never reads it back.
		this.key = key;
	}

	public boolean isHomeTeamEvent() {
		// True when mData is non-empty and does not begin with an underscore: "12" gives true,
		// "_12" gives false, and null or "" give false.
		return !TextUtils.isEmpty(mData) && !mData.startsWith("_");
	}

	public void updateTeams(Context context) {
		if (context == null)
			return;
		// Returns early without a context; the application context must be a TvinApp, or the cast
		// throws ClassCastException.
		DataModel dm = ((TvinApp) context.getApplicationContext())
				.getDataModel();
		// The match is found by this Vod's match id and sport type, but the teams are then keyed
		// by the match's own sport type.
		Match match = dm.getMatchWithId(context, new CompositeKey(mMatchId,
				mSportType));
		// When no match is found, both team fields keep their previous values, which may be null.
		if (match != null) {
			mHomeTeam = dm.getTemWithId(new CompositeKey(match.getHomeTeamId(),
					match.getSportType()));
			mGuestTeam = dm.getTemWithId(new CompositeKey(
					match.getGuestTeamId(), match.getSportType()));
		}
	}

	/**
	 * Joins with "|" and no trailing separator: ["a","b","c"] gives "a|b|c", ["a"] gives "a", an
	 * empty list gives "", and a null list leaves mADSLLevel unchanged.
	 */
	public void calculateADSLLevels() {
		if (mADSLLevelList != null) {
			Iterator<String> iter = mADSLLevelList.iterator();
			StringBuilder b = new StringBuilder();
			while (iter.hasNext()) {
				b.append(iter.next());
				if (iter.hasNext())
					b.append("|");
			}
			mADSLLevel = b.toString();
		}

	}
}
