/*
 * Holds one fixture both as an ORMLite row in the matches table and as a Gson-mapped object, with
 * team ids, start time, status string, score, statistics and stream details. Statistics arrive
 * through setMatchInfo and stream details through setVideoDetails; each copies values from a
 * separate payload object into the persisted columns. Team objects are not stored. updateTeams
 * resolves them from the application data model using the team ids and the sport type, which
 * setDay or setSportType supplies. isBefore and isDuring read the status string as a signed minute
 * count.
 */
package com.norrifen.commonlib.model.ucl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.util.ALog;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

@DatabaseTable(tableName = Match.TABLENAME)
public class Match extends BaseMatch implements Complex,Serializable {

	/** The table name for this entity */
    static final String TABLENAME = "matches";
    
    public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Match"; 

	private static final long serialVersionUID = 6948163231618239397L;
     
	/**
	 * Filled from the feed's match_id. It alone decides equals and hashCode, and together with the
	 * sport type it forms the primary key.
	 */
	@DatabaseField(columnName = "id")
	@SerializedName("match_id")
    private String mId;

	@DatabaseField(columnName = "group")
    private String mGroupName;
    
	@DatabaseField(columnName = "hostTeam",canBeNull= false)
    @SerializedName("hostTeam")
    private String mHomeTeamId;
	
	@DatabaseField(columnName = "guestTeam",canBeNull= false)
	@SerializedName("guestTeam")
    private String mGuestTeamId;
		
	@DatabaseField(columnName = "startTime", canBeNull = false)
	@SerializedName("startTime")
	private long mStartTime;
	
	/**
	 * Status text. Numeric values are read as match minutes by isBefore, isDuring and MatchStatus;
	 * other values are named phases such as full-time.
	 */
	@DatabaseField(columnName = "matchStatus", canBeNull = true)
	@SerializedName("matchStatus")	
	private String mStatus;
	
	/**
	 * Score as home:guest text, e.g. 2:1, which PlayOffMatch.getTeamScore splits on the colon.
	 */
	@DatabaseField(columnName = "result", canBeNull = true)
    @SerializedName("result")
    private String mResult; 

	@DatabaseField(columnName = "moreContent", canBeNull = true)
    @SerializedName("moreContent")
    private String mMoreContent; 
    
	@DatabaseField(columnName = "moreContentTitle", canBeNull = true)
    @SerializedName("moreContentTitle")
    private String mMoreContentTitle; 
   
	/**
	 * Statistics columns, stored as raw strings and overwritten together by setMatchInfo.
	 */
	@DatabaseField(columnName = "corners", canBeNull = true)
	@SerializedName("corners")	
    private String mCorners;

	@DatabaseField(columnName = "off-sides", canBeNull = true)
	@SerializedName("off-sides")	
    private String mOffSides;
	
	@DatabaseField(columnName = "fauls", canBeNull = true)
	@SerializedName("fauls")	
    private String mFauls;

	@DatabaseField(columnName = "saved", canBeNull = true)
	@SerializedName("saved")	
    private String mSaved;
	
	@DatabaseField(columnName = "shots", canBeNull = true)
	@SerializedName("shots")	
    private String mShots;

	@DatabaseField(columnName = "posession", canBeNull = true)
	@SerializedName("posession")	
    private String mPosession;
				
	@DatabaseField(columnName = "tv_stream", canBeNull = true)
	@SerializedName("tv_stream")	
    private boolean mTVStream;
		
	@DatabaseField(columnName = "sioltv_stream", canBeNull = true)
	@SerializedName("sioltv_stream")	
    private boolean mSIOLTvStream;
	
	@DatabaseField(columnName = "free",canBeNull = false)
	@SerializedName("free")
	private boolean mFree;
	
	/**
	 * Holds package levels joined by | through setmADSLLevels; the column may not be null.
	 */
	@DatabaseField(columnName = "adsl_packages", canBeNull = false)
	@SerializedName("adsl_packages")	
    private String mADSLLevels;
	
	@DatabaseField(columnName = "hls_link")
	@SerializedName("hls_link")
	private String mHLSLink;

	@DatabaseField(columnName = "tvin_stream")
	@SerializedName("tvin_stream")
	private boolean mTVINStream;
	
	/**
	 * foreignAutoRefresh makes ORMLite load the full Day along with the match, and setDay also
	 * copies the day's sport type.
	 */
	@DatabaseField(columnName = "day_id",canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Day mDay;
		
	@DatabaseField(columnName = "mss_link")
	@SerializedName("mss_link")
	private String mMSSLink;
	
	@DatabaseField(columnName = "bkd_stream")
	@SerializedName("bkd_stream")
	private String mBKDStream;
	
	@DatabaseField(columnName = "tv_chan",canBeNull = true)
	@SerializedName("tv_chan")
	private String mTVChan;
	
	@DatabaseField(columnName = "rtsp",canBeNull = true)
	@SerializedName("rtsp")
	private String mRtsp;
		
	private Team mHomeTeam;
	
	private Team mGuestTeam;
	
	/**
	 * Lazy collections: ORMLite runs the query when they are iterated, not when the match is
	 * loaded.
	 */
	@ForeignCollectionField(columnName = "events", eager = false)
	private ForeignCollection<Event> mEvents;
	
	@ForeignCollectionField(columnName = "players", eager = false)
	private ForeignCollection<Player> mPlayers;
	
	/**
	 * useGetSet makes ORMLite read and write this column through getKey and setKey. getKey
	 * rebuilds the value from mId and mSportType instead of returning this field.
	 */
	@DatabaseField(columnName = "key",id = true, useGetSet = true)
	private String key;
	
	@DatabaseField(columnName = "sport_type")
	private SportType mSportType;
	
	/**
	 * Neither the info payload nor the active flag has a column, so both are lost when a match is
	 * reloaded from the database.
	 */
	private MatchInfo mMatchInfo;
	private boolean mActive;
	
	
	public boolean isActive() {
		return mActive;
	}
	
	public void setActive(boolean mActive) {
		this.mActive = mActive;
	}
	
	public SportType getSportType() {
		return mSportType;
	}

	public void setSportType(SportType mSportType) {
		this.mSportType = mSportType;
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

	/**
	 * Joins the list with |, e.g. [a, b, c] becomes a|b|c and an empty list becomes an empty
	 * string. The list must not be null. The getter returns the joined string, not a list.
	 */
	public void setmADSLLevels(List<String> mADSLLevels) {
		Iterator<String> it = mADSLLevels.iterator();
		StringBuilder builder = new StringBuilder(); 
		while(it.hasNext()){
			builder.append(it.next());
			if (it.hasNext()){
				builder.append("|");
			}
		}
		this.mADSLLevels = builder.toString();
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

	public Match(){
		
	}
	
	public Match(String pId){
		this.mId = pId;
	}

	public String getId() {
		return mId;
	}

	public void setId(String mId) {
		this.mId = mId;
	}

	public String getGroupName() {
		return mGroupName;
	}

	public void setGroupName(String mGroupName) {
		this.mGroupName = mGroupName;
	}

	public String getHomeTeamId() {
		return mHomeTeamId;
	}

	public void setHomeTeamId(String mHomeTeamId) {
		this.mHomeTeamId = mHomeTeamId;
	}

	public String getGuestTeamId() {
		return mGuestTeamId;
	}

	public void setGuestTeamId(String mGuestTeamId) {
		this.mGuestTeamId = mGuestTeamId;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getMoreContent() {
		return mMoreContent;
	}

	public void setMoreContent(String mMoreContent) {
		this.mMoreContent = mMoreContent;
	}

	public String getMoreContentTitle() {
		return mMoreContentTitle;
	}

	public void setMoreContentTitle(String mMoreContentTitle) {
		this.mMoreContentTitle = mMoreContentTitle;
	}

	public String getResult() {
		return mResult;
	}

	public void setResult(String mResult) {
		this.mResult = mResult;
	}

	public long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}
		
	public Day getDay() {
		return mDay;
	}
	
	/**
	 * pDay must be non-null. Its sport type is copied so that getKey and updateTeams use the day's
	 * sport.
	 */
	public void setDay(Day mDay){
		this.mDay = mDay;
		mSportType = mDay.getSportType();
	}
	
	public Team getHomeTeam(){
		return mHomeTeam;
	}
	
	public Team getGuestTeam(){
		return mGuestTeam;
	}
	
	public MatchInfo getMatchInfo() {
		return mMatchInfo;
	}
	
	/**
	 * A null info is still stored but leaves the statistic fields unchanged. Otherwise all six
	 * statistics are overwritten, nulls included. Events and players in the info are not copied.
	 */
	public void setMatchInfo(MatchInfo mMatchInfo) {
		this.mMatchInfo = mMatchInfo;
		if (mMatchInfo == null){
			return;
		}
		setCorners(mMatchInfo.getmCorners());
		setOffSides(mMatchInfo.getmOffSides());
		setFauls(mMatchInfo.getmFauls());
		setSaved(mMatchInfo.getmSaved());
		setShots(mMatchInfo.getmShots());
		setPosession(mMatchInfo.getmPosession());	
	}
	
	public ForeignCollection<Event> getEventsList() {
		return mEvents;
	}
	
	public void setEventsList(ForeignCollection<Event> mEventsList) {
		this.mEvents = mEventsList;
	}

	public String getCorners() {
		return mCorners;
	}

	public void setCorners(String mCorners) {
		this.mCorners = mCorners;
	}

	public String getOffSides() {
		return mOffSides;
	}

	public void setOffSides(String mOffSides) {
		this.mOffSides = mOffSides;
	}

	public String getFauls() {
		return mFauls;
	}

	public void setFauls(String mFauls) {
		this.mFauls = mFauls;
	}

	public String getSaved() {
		return mSaved;
	}

	public void setSaved(String mSaved) {
		this.mSaved = mSaved;
	}

	public String getShots() {
		return mShots;
	}

	public void setShots(String mShots) {
		this.mShots = mShots;
	}

	public String getPosession() {
		return mPosession;
	}

	public void setPosession(String mPosession) {
		this.mPosession = mPosession;
	}

	public ForeignCollection<Player> getmPlayers() {
		return mPlayers;
	}

	public void setmPlayers(ForeignCollection<Player> mPlayers) {
		this.mPlayers = mPlayers;
	}

	@Override
	public String getKey() {
		// Built by CompositeKey.create from the id and the sport type, so the sport type must be
		// set before the match is saved.
		return CompositeKey.create(mId, mSportType);
	}
	
	@Override
	public void setKey(String key) {
		this.key = key;
	}
	
	public boolean hasHSLStream(){
		return !TextUtils.isEmpty(mHLSLink);
	}
	
	/**
	 * A null context leaves both teams unchanged. Otherwise the application context must be a
	 * TvinApp, and each team is looked up by a CompositeKey of its id and this match's sport type.
	 */
	public void updateTeams(Context context){
		if (context != null){
			mHomeTeam = ((TvinApp) context.getApplicationContext()).getDataModel().getTemWithId(new CompositeKey(mHomeTeamId,this.mSportType));
			mGuestTeam = ((TvinApp) context.getApplicationContext()).getDataModel().getTemWithId(new CompositeKey(mGuestTeamId,this.mSportType));
		}
	}

	/**
	 * Overwrites every stream field from pDetails, which must be non-null. Its ADSL list goes
	 * through setmADSLLevels, so that list must be non-null too.
	 */
	public void setVideoDetails(VideoDetails pDetails){
		setmHLSLink(pDetails.getmHLSLink());
		setmTVINStream(pDetails.getmTVINStream());
		setmSIOLTvStream(pDetails.getmSIOLTvStream());
		setmTVStream(pDetails.getmTVStream());
		setmTVChan(pDetails.getmTVChan());
		setmFree(pDetails.ismFree());
		setmMSSLink(pDetails.getmMSSLink());
		setmBKDStream(pDetails.getmBKDStream());
		setmRtsp(pDetails.getmRtsp());
		setmADSLLevels(pDetails.getmADSLLevels());
	}
	
	
	/**
	 * Only a numeric status below -60 counts: -90 gives true, while -30, 12 or half-time give
	 * false. Non-numeric text is logged and treated as not before.
	 */
	public boolean isBefore(){
		if (TextUtils.isEmpty(mStatus)){
			return false;
		}
		try{
        	int minutes = Integer.valueOf(mStatus);
        	return minutes < -60;
        }catch(NumberFormatException exc){
        	ALog.e("Error during calulating minute of the match");
        	return false;
        }
	}

	/**
	 * Empty status and full-time give false. A number from -60 upward gives true, e.g. -30 or 67,
	 * while -90 gives false. Any other text, such as half-time or 45+2, fails parsing and counts
	 * as during.
	 */
	public boolean isDuring(){
		if (TextUtils.isEmpty(mStatus) || TextUtils.equals(mStatus, "full-time")){
			return false;
		}
		try{
        	int minutes = Integer.valueOf(mStatus);
        	ALog.d("DURING MINUTES %d", minutes);
        	return minutes >= -60;
        }catch(NumberFormatException exc){
        	ALog.e("Error during calulating minute of the match");
        	return true;
        }
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Match other = (Match) obj;
		if (mId == null) {
			if (other.mId != null)
				return false;
		} else if (!mId.equals(other.mId))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		return (mId == null) ? 0 : mId.hashCode();
	}


}
