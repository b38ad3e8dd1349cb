/*
 * Carries a Gson-parsed details payload for one match: its event list, six statistic strings and a
 * players map. Match.setMatchInfo copies the six statistic strings into the match's persisted
 * columns. The event list and players map can be reached only through this object's getters.
 */
package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MatchInfo implements Serializable {
	private static final long serialVersionUID = -17738684658788924L;

	@SerializedName("events")
	private List<Event> mEventList;
	
	@SerializedName("corners")	
	private String mCorners;

	@SerializedName("off-sides")	
	private String mOffSides;
	
	@SerializedName("fauls")	
	private String mFauls;

	@SerializedName("saved")	
	private String mSaved;
	
	@SerializedName("shots")	
	private String mShots;

	@SerializedName("posession")	
	private String mPosession;
	
	/**
	 * Players grouped under the string keys given by the feed. The field is package-private and
	 * has a getter but no setter.
	 */
	@SerializedName("players")
	Map<String, Collection<Player>> mPlayers;
	
	public List<Event> getmEventList() {
		return mEventList;
	}

	public void setmEventList(List<Event> mEventList) {
		this.mEventList = mEventList;
	}

	public String getmCorners() {
		return mCorners;
	}

	public void setmCorners(String mCorners) {
		this.mCorners = mCorners;
	}

	public String getmOffSides() {
		return mOffSides;
	}

	public void setmOffSides(String mOffSides) {
		this.mOffSides = mOffSides;
	}

	public String getmFauls() {
		return mFauls;
	}

	public void setmFauls(String mFauls) {
		this.mFauls = mFauls;
	}

	public String getmSaved() {
		return mSaved;
	}

	public void setmSaved(String mSaved) {
		this.mSaved = mSaved;
	}

	public String getmShots() {
		return mShots;
	}

	public void setmShots(String mShots) {
		this.mShots = mShots;
	}

	public String getmPosession() {
		return mPosession;
	}

	public void setmPosession(String mPosession) {
		this.mPosession = mPosession;
	}

	public Map<String, Collection<Player>> getPlayersMap() {
		return mPlayers;
	}
	
	public MatchInfo(){
		
	}
		
}
