package com.norrifen.commonlib.model.ucl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norrifen.commolib.R;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * One match event, parsed by Gson and stored by ORMLite in the events table; the stream fields are
 * flat copies of the VOD details.
 */
@DatabaseTable(tableName = Event.TABLENAME)
public class Event implements Serializable {

	/**
	 * All the different event types supported
	 * 
	 */
	public enum Type {
		GOAL("goal"),
		YELLOW_CARD("yellow_card"),
		RED_CARD("red_card"),
		/**
		 * The feed sends "yellowred" here, without the underscore the other card types use.
		 */
		YELLOW_RED_CARD("yellowred"),
		SUBSTITUTION("substitution"),
		UNDEFINED(""); //!< Default state in case of defensive coding

		private String jsonValue;

		private Type(String jsonValue) {
			this.jsonValue = jsonValue;
		}

		public String getJsonValue() {
			return jsonValue;
		}
	};

	private static final long serialVersionUID = -5532718297239002977L; //!< Serialize Version

	private static final String HOMETEAM_DESC  = "home"; //!< Static string var for home desc
	private static final String GUEST_TEAM_DESC  = "guest"; //!< Static string var for guest desc

	public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Event";//!< Bundle name for Event Object
	public static final String TABLENAME = "events"; //!< table name for Event Object

	/*
	 *  MEMBER VARIABLES
	 */
	@SerializedName("eventId")
	@DatabaseField(columnName = "id", id = true)
	private String mId;	//!< DB Property, mapped to 'id' col and this is the primary Key

	@SerializedName("event_type")
	@DatabaseField(columnName = "event_type")	
	private String mType;	//!< DB Property, represents type of event, maps to type enum

	@SerializedName("event_team")
	@DatabaseField(columnName = "event_team")
	private String mTeam; //!< DB Property, represents which team had the event

	@SerializedName("eventData")
	@DatabaseField(columnName = "eventData")
	private String mData;//!< DB Property, represents the event description

	@SerializedName("event_time")
	@DatabaseField(columnName = "event_time")
	private int mTime;	//!< DB Property. represent when the event happened

	/**
	 * Required, so an Event cannot be inserted before it has its Match.
	 */
	@DatabaseField(canBeNull = false, columnName = "match_id", foreign = true)
	private Match mMatch; //!< DB One-to-Many : All the events that happen for a match 

	@SerializedName("hls_link")
	@DatabaseField(canBeNull = true, columnName="hls_link")
	private String mHLSLink;	//!< HLS stream link

	@SerializedName("tvin_stream")
	@DatabaseField(canBeNull = true, columnName="tvin_stream")
	private boolean mTVINStream;//!< DB Property, used to determine if TVIN stream is available
	
	@SerializedName("sioltv_stream")
	@DatabaseField(canBeNull = true, columnName="sioltv_stream")
	private boolean mSIOLTvStream;//!< DB Property, used to determine if SIOLTV stream is available
	
	@SerializedName("tv_stream")
	@DatabaseField(canBeNull = true, columnName="tv_stream")
	private boolean mTVStream; //!< DB Property, used to determine if TV stream is available
	
	@SerializedName("tv_chan")
	@DatabaseField(canBeNull = true, columnName="tv_chan")
	private String mTVChan;	//!< DB Property, used to determine TV stream chan if TVstream is true

	@SerializedName("free")
	@DatabaseField(canBeNull = true, columnName="free")
	private boolean mFree;	//!< DB Property, Free event
	
	@SerializedName("adsl_packages")
	@DatabaseField(canBeNull = true, columnName="adsl_packages")
	private String mADSLLevels; //!< DB Property.  Could contain list of ADSL levels separated by | (pipe)
	
	@SerializedName("mss_link")
	@DatabaseField(canBeNull = true, columnName="mss_link")
	private String mMSSLink; //!< MSS stream link
	
	@SerializedName("bkd_stream")
	@DatabaseField(canBeNull = true, columnName="bkd_stream")
	private String mBKDStream; //!< BKD stream link
	
	@SerializedName("rtsp")
	@DatabaseField(canBeNull = true, columnName="rtsp")
	private String mRtsp;	//!< The rtsp stream link
	
	/**
	 * Has no DatabaseField, so the title is never stored in the events table.
	 */
	private String mTitle;
	
	/**
	 * Not persisted; updateVODDetails copies these values into the stored stream columns.
	 */
	@SerializedName("vod")
	private VideoDetails mVODDetails;			//!< VOD details for each event
	
	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmTeam() {
		return mTeam;
	}

	public void setmTeam(String mTeam) {
		this.mTeam = mTeam;
	}

	
	public String getmData() {
		return mData;
	}

	public void setmData(String mData) {
		this.mData = mData;
	}
	
	public int getmTime() {
		return mTime;
	}

	public void setmTime(int mTime) {
		this.mTime = mTime;
	}

	public Match getMatch() {
		return mMatch;
	}

	public void setMatch(Match mMatch) {
		this.mMatch = mMatch;
	}

	public String getmHLSLink() {
		return mHLSLink;
	}

	public void setmHLSLink(String mHLSLink) {
		this.mHLSLink = mHLSLink;
	}
	
	public boolean getmTVINStream() {
		return mTVINStream;
	}

	public void setmTVINStream(boolean mTVINStream) {
		this.mTVINStream = mTVINStream;
	}
	
	public boolean getmSIOLTvStream() {
		return mSIOLTvStream;
	}

	public void setmSIOLTvStream(boolean mSIOLTvStream) {
		this.mSIOLTvStream = mSIOLTvStream;
	}

	public boolean getmTVStream() {
		return mTVStream;
	}

	public void setmTVStream(boolean mTVStream) {
		this.mTVStream = mTVStream;
	}

	public String getmTVChan() {
		return mTVChan;
	}

	public void setmTVChan(String mTVChan) {
		this.mTVChan = mTVChan;
	}

	public boolean ismFree() {
		return mFree;
	}

	public void setmFree(boolean mFree) {
		this.mFree = mFree;
	}

	public String getmADSLLevels() {
		return mADSLLevels;
	}

	public void setmADSLLevels(String mADSLLevels) {
		this.mADSLLevels = mADSLLevels;
	}
	
	public String getmMSSLink() {
		return mMSSLink;
	}

	public void setmMSSLink(String mMSSLink) {
		this.mMSSLink = mMSSLink;
	}

	public String getmBKDStream() {
		return mBKDStream;
	}

	public void setmBKDStream(String mBKDStream) {
		this.mBKDStream = mBKDStream;
	}

	public String getmRtsp() {
		return mRtsp;
	}

	public void setmRtsp(String mRtsp) {
		this.mRtsp = mRtsp;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	/**
	 * A null link and an empty link both count as absent.
	 */
	public boolean hasHLSLink() {
		return !TextUtils.isEmpty(mHLSLink);
	}
	
	/**
	 * This will return if this event is part of the home team event.
	 * Avoid string direct comparison here.  
	 * 
	 * @return true if is belong to home team, else return false
	 */
	public boolean isHomeTeamEvent() {
		// A null team gives false, as do "guest" and any other value.
		return TextUtils.equals(mTeam, HOMETEAM_DESC);
	}
	
	/**
	 * Maps the raw event_type string to Type; matching is case-sensitive, and null or unrecognised
	 * values give UNDEFINED.
	 */
	public Type getEventType() {
		if (TextUtils.equals(mType, Type.GOAL.getJsonValue())) {
			return Type.GOAL;
		} else if (TextUtils.equals(mType, Type.YELLOW_CARD.getJsonValue())) {
			return Type.YELLOW_CARD;
		} else if (TextUtils.equals(mType, Type.RED_CARD.getJsonValue())) {
			return Type.RED_CARD;
		} else if (TextUtils.equals(mType, Type.YELLOW_RED_CARD.getJsonValue())) {
			return Type.YELLOW_RED_CARD;
		} else if (TextUtils.equals(mType, Type.SUBSTITUTION.getJsonValue())) {
			return Type.SUBSTITUTION;
		} else {
			return Type.UNDEFINED;
		}
	}
	
	/**
	 * Joins the levels with "|", e.g. [a, b, c] gives "a|b|c", and an empty list gives an empty
	 * string; adsl must not be null.
	 */
	public void updateADSLLevel(List<String> adsl) {
		Iterator<String> itLvl = adsl.iterator();
		StringBuilder builder = new StringBuilder();
		while(itLvl.hasNext()) {
			builder.append(itLvl.next());
			if (itLvl.hasNext()) {
				builder.append("|");
			}
		}
		mADSLLevels = builder.toString();
	}

	/**
	 * Copies the VOD stream details onto the flat columns so they reach the database, since the
	 * VOD object itself is not stored. Without VOD details nothing changes.
	 */
	public void updateVODDetails() {
		if (mVODDetails == null) return;
		
		mHLSLink = mVODDetails.getmHLSLink();
		mTVINStream = mVODDetails.getmTVINStream();
		mSIOLTvStream = mVODDetails.getmSIOLTvStream();
		mTVStream = mVODDetails.getmTVStream();
		mTVChan = mVODDetails.getmTVChan();
		mFree = mVODDetails.ismFree();
		mMSSLink = mVODDetails.getmMSSLink();
		mBKDStream = mVODDetails.getmBKDStream();
		mRtsp = mVODDetails.getmRtsp();
		
		// Replaces any earlier ADSL levels with the VOD list.
		updateADSLLevel(mVODDetails.getmADSLLevels());
	}

	/**
	 * Localised label for the event: red and yellow-red cards share one text, while substitutions
	 * and unknown types give an empty string.
	 */
	public String getDescription(Context context) {
		Type type = getEventType();
		
		switch(type) {
		case GOAL:
			return context.getResources().getString(R.string.player_vod_desc_gol);
		case RED_CARD:
		case YELLOW_RED_CARD:
			return context.getResources().getString(R.string.player_vod_desc_red_card);
		case YELLOW_CARD:
			return context.getResources().getString(R.string.player_vod_desc_yellow_card);
		default:
			return "";
		}
	}
}
