/*
 * Channel record mapped to the ORMLite table channels and to JSON, and it can also be built from
 * an EpgResponse. Two comparators order channels by separate streamchans and EPG ordinals, which
 * callers set. Equality and hashing use only the extended core id. The offset methods give a day
 * range: the upper bound is a fixed 6, and the lower bound comes from the smaller of the user's
 * and the channel's catch-up days.
 */
package com.norrifen.commonlib.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.response.EpgResponse;
import com.norrifen.commonlib.util.Utils;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

@DatabaseTable(tableName = Channel.TABLENAME)
public class Channel implements Serializable {

	static final String TABLENAME = "channels";

	/**
	 * Extra key equal to this class's canonical name.
	 */
	public static final String BUNDLE = Channel.class.getCanonicalName();

    private static final int MAX_DAYS_OFFSET = 6;
	private static final long serialVersionUID = -3425892368571583596L;
	
	/**
	 * Sorts ascending by streamchans ordinal; channels never given an ordinal keep -1 and sort
	 * before any channel set to 0 or more.
	 */
	public static final Comparator<Channel> STREAMCHANS_COMPARATOR = new Comparator<Channel>() {
		@Override
		public int compare(Channel channel1, Channel channel2) {
			return channel1.getStreamchansOrdinal() - channel2.getStreamchansOrdinal();
		}
	};
	
	/**
	 * Uses the same rule as above, applied to the EPG ordinal.
	 */
	public static final Comparator<Channel> EPG_COMPARATOR = new Comparator<Channel>() {
		@Override
		public int compare(Channel channel1, Channel channel2) {
			return channel1.getEpgOrdinal() - channel2.getEpgOrdinal();
		}
	};


	/**
	 * Primary key, read from the JSON epg_id field.
	 */
	@DatabaseField(id = true)
	@SerializedName("epg_id")
	private String id;
	/**
	 * setEpgId writes this field, not id.
	 */
	@SerializedName("coreid")
	@DatabaseField(canBeNull = true, columnName = "coreid")
	private String mCoreid;
	@SerializedName("bkdid")
	@DatabaseField(canBeNull = true, columnName = "bkdid")
	private String mBkdid;
	@SerializedName("name")
	@DatabaseField(canBeNull = false, columnName = "name")
	private String mName;
	@SerializedName("adsllevel")
	@DatabaseField(canBeNull = true, columnName = "adsllevel")
	private String mADSLLevels;
	@SerializedName("coreidext")
	@DatabaseField(canBeNull = true, columnName = "coreidext")
	private String mCoreIdExt;
	@SerializedName("thumb_http")
	@DatabaseField(canBeNull = true, columnName = "thumb_http")
	private String mThumbUrl;
	@SerializedName("thumb_medium_http")
	@DatabaseField(canBeNull = true, columnName = "thumb_medium_http")
	private String mThumbMediumUrl;
	@SerializedName("thumb_large_http")
	@DatabaseField(canBeNull = true, columnName = "thumb_large_http")
	private String mThumbLargeUrl;
	@SerializedName("thumb_xlarge_http")
	@DatabaseField(canBeNull = true, columnName = "thumb_xlarge_http")
	private String mThumbXLargeUrl;
	@SerializedName("genre")
	@DatabaseField(canBeNull = true, columnName = "genre")
	private String mGenre;
	@SerializedName("prot")
	@DatabaseField(canBeNull = true, columnName = "prot")
	private String mProtection;
	/**
	 * Kept in hours as received; getCatchupLength converts it to days through Utils.hoursToDays.
	 */
	@SerializedName("catchup_hours")
	@DatabaseField(columnName = "catchup_length")
	private int mCatchupLength;
	@SerializedName("catchup_available")
	@DatabaseField(columnName = "catchup", canBeNull = false)
	private boolean mCatchup;
	
	/**
	 * Stays -1 until setStreamchansOrdinal is called; the column may not be null.
	 */
	@DatabaseField(columnName = "streamchans_ordinal", canBeNull = false)
	private int mStreamchansOrdinal = -1;
	
	@DatabaseField(columnName = "epg_ordinal", canBeNull = false)
	private int mEpgOrdinal = -1;
	
	/**
	 * Held in memory only; it has no database column.
	 */
	private List<Epg> mEpg;
	
	/**
	 * No-argument constructor used when ORMLite and Gson create instances.
	 */
	public Channel() {
	}
	
	public Channel(EpgResponse epgResponse) {
		id = epgResponse.getmEpgId();
		// An empty bkdid is stored as null, so both forms mean no value.
		mBkdid = TextUtils.isEmpty(epgResponse.getmBkdid()) ? null : epgResponse.getmBkdid();
		mName = epgResponse.getmName();
		mADSLLevels = epgResponse.getmADSLLevels();
		mCoreIdExt = epgResponse.getmCoreIDExt();
		mThumbUrl = epgResponse.getmThumbUrl();
		mThumbMediumUrl = epgResponse.getmThumbMediumUrl();
		mThumbLargeUrl = epgResponse.getmThumbLargeUrl();
		mThumbXLargeUrl = epgResponse.getmThumbXLargeUrl();
		// Only the first genre of the response is kept.
		mGenre = epgResponse.getFirstGenre();
		// Core id, protection and catch-up hours are not copied, so they stay null, null and 0,
		// and both ordinals stay -1.
		mCatchup = epgResponse.isCatchup();
	}

	public List<Epg> getEpgList() {
		return mEpg;
	}

	public void setEpgList(List<Epg> epg) {
		this.mEpg = epg;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}
	
	public String getGenre() {
		return mGenre;
	}

	public void setGenre(String genre) {
		this.mGenre = genre;
	}
	
	public String getCoreIdExt() {
		return mCoreIdExt;
	}

	public void setCoreIdExt(String coreIdExt) {
		this.mCoreIdExt = coreIdExt;
	}

	public String getBkdid() {
		return mBkdid;
	}

	public void setBkdid(String bkdid) {
		this.mBkdid = bkdid;
	}

	public String getADSLLevels() {
    	return mADSLLevels;
	}

	public void setADSLLevels(String adslLevels) {
		this.mADSLLevels = adslLevels;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProtection() {
		return mProtection;
	}

	public void setProtection(String protection) {
		this.mProtection = protection;
	}

	public String getCoreid() {
		return mCoreid;
	}

	public void setEpgId(String epgId) {
		this.mCoreid = epgId;
	}

	public String getThumbUrl() {
		return mThumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.mThumbUrl = thumbUrl;
	}

	public String getThumbMediumUrl() {
		return mThumbMediumUrl;
	}

	public void setThumbMediumUrl(String thumbMediumUrl) {
		this.mThumbMediumUrl = thumbMediumUrl;
	}

	public String getThumbLargeUrl() {
		return mThumbLargeUrl;
	}

	public void setThumbLargeUrl(String thumbLargeUrl) {
		this.mThumbLargeUrl = thumbLargeUrl;
	}

	public String getThumbXLargeUrl() {
		return mThumbXLargeUrl;
	}

	public void setThumbXLargeUrl(String thumbXLargeUrl) {
		this.mThumbXLargeUrl = thumbXLargeUrl;
	}
	
	public int getStreamchansOrdinal() {
		return mStreamchansOrdinal;
	}

	public void setStreamchansOrdinal(int streamchansOrdinal) {
		this.mStreamchansOrdinal = streamchansOrdinal;
	}

	public int getEpgOrdinal() {
		return mEpgOrdinal;
	}

	public void setEpgOrdinal(int epgOrdinal) {
		this.mEpgOrdinal = epgOrdinal;
	}

	public boolean isCatchupAvailable() {
		return mCatchup;
	}
	
    public boolean hasAdultProtection() {
		// True only when the protection string is adult and TvinApp reports that a password
		// confirmation is needed.
		if(TextUtils.equals(mProtection, "adult")  && TvinApp.needPaswdConfirmation()) {
			return true;
		} else {
			return false;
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
		Channel other = (Channel) obj;
		// Only mCoreIdExt is compared: channels with different ids but the same extended core id
		// are equal, and two channels with null values are equal.
		if (mCoreIdExt == null) {
			if (other.mCoreIdExt != null)
				return false;
		} else if (!mCoreIdExt.equals(other.mCoreIdExt))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same single field that equals compares; for example, a null value gives 31 *
		// 1 + 0 = 31.
		result = prime * result + ((mCoreIdExt == null) ? 0 : mCoreIdExt
				.hashCode());
		return result;
	}

	public int getCatchupLength() {
		return Utils.hoursToDays(mCatchupLength);
	}
	
	public int getCatchupLengthInHours() {
		return mCatchupLength;
	}

	public int getMaxChannelOffset() {
		// Returns the same value for every channel, whatever its catch-up length.
		return MAX_DAYS_OFFSET;
	}

	public int getMinChannelOffset() {
		// The negative of the smaller of the user and channel catch-up days, minus one. For
		// example, min(7, 7) = 7 gives -8, and a channel with 0 gives -1.
		int catchupDays = -1 * Math.min(TvinApp.getUserData().getCatchupLength(), getCatchupLength()) - 1;
		return catchupDays;
	}
}
