/*
 * Carries one channel's guide data: the current and next show, ids, a name, thumbnails in four
 * sizes, a catchup flag and a genre list, all filled by Gson from snake_case JSON keys. The
 * accessors expose the fields directly. Only getFirstGenre derives a value.
 */
package com.norrifen.commonlib.model.response;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.Epg;

import java.io.Serializable;
import java.util.List;

public class EpgResponse implements Serializable {
	private static final long serialVersionUID = -1623459229522823568L;

	@SerializedName("next_show")
	protected Epg mNextShow;
	
	@SerializedName("current_show")
	protected Epg mCurrentShow;
	
	@SerializedName("epg_id")
	private String mEpgId;
	
	@SerializedName("bkdid")
	private String mBkdid;
	
	@SerializedName("name")
	private String mName;
	
	/**
	 * Kept as the raw string from the server; nothing in this class splits it into separate
	 * levels.
	 */
	@SerializedName("adsl_levels")
	private String mADSLLevels;
	
	@SerializedName("coreidext")
	private String mCoreIDExt;
	
	@SerializedName("thumb_http")
	private String mThumbUrl;
	
	@SerializedName("thumb_medium_http")
	private String mThumbMediumUrl;
	
	@SerializedName("thumb_large_http")
	private String mThumbLargeUrl;
	
	@SerializedName("thumb_xlarge_http")
	private String mThumbXLargeUrl;
	
	/**
	 * A primitive, so it reads false when catchup_available is missing from the JSON.
	 */
	@SerializedName("catchup_available")
	private boolean mCatchup;
	
	/**
	 * May be null when the genres key is absent; getFirstGenre guards against that, the plain
	 * getter does not.
	 */
	@SerializedName("genres")
	private List<String> mgenres;
	
	public Epg getmCurrentShow() {
		return mCurrentShow;
	}

	public void setmCurrentShow(Epg pCurrentShow) {
		this.mCurrentShow = pCurrentShow;
	}

	public Epg getmNextShow() {
		return mNextShow;
	}

	public void setmNextShow(Epg pNextShow) {
		this.mNextShow = pNextShow;
	}

	public String getmEpgId() {
		return mEpgId;
	}

	public void setmEpgId(String pEpgId) {
		this.mEpgId = pEpgId;
	}

	public String getmBkdid() {
		return mBkdid;
	}

	public void setmBkdid(String pBkdid) {
		this.mBkdid = pBkdid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String pName) {
		this.mName = pName;
	}

	public String getmADSLLevels() {
		return mADSLLevels;
	}

	public void setmADSLLevels(String pADSLLevels) {
		this.mADSLLevels = pADSLLevels;
	}

	public String getmCoreIDExt() {
		return mCoreIDExt;
	}

	public void setmCoreIDExt(String pCoreIDExt) {
		this.mCoreIDExt = pCoreIDExt;
	}

	public String getmThumbUrl() {
		return mThumbUrl;
	}

	public void setmThumbUrl(String pThumbUrl) {
		this.mThumbUrl = pThumbUrl;
	}

	public String getmThumbMediumUrl() {
		return mThumbMediumUrl;
	}

	public void setmThumbMediumUrl(String pThumbMediumUrl) {
		this.mThumbMediumUrl = pThumbMediumUrl;
	}

	public String getmThumbLargeUrl() {
		return mThumbLargeUrl;
	}

	public void setmThumbLargeUrl(String pThumbLargeUrl) {
		this.mThumbLargeUrl = pThumbLargeUrl;
	}

	public String getmThumbXLargeUrl() {
		return mThumbXLargeUrl;
	}

	public void setmThumbXLargeUrl(String pThumbXLargeUrl) {
		this.mThumbXLargeUrl = pThumbXLargeUrl;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller show up in this object.
	 */
	public List<String> getGenresCollection() {
		return mgenres;
	}
	
	public void setGenresCollection(List<String> pGenres) {
		this.mgenres = pGenres;
	}
	
	/**
	 * Yields the first genre, or null for a null or empty list; for ["news", "sport"] it returns
	 * "news".
	 */
	public String getFirstGenre() {
		return mgenres != null && !mgenres.isEmpty() ? mgenres.get(0) : null;
	}

	public boolean isCatchup() {
		return mCatchup;
	}

	public void setCatchup(boolean mCatchup) {
		this.mCatchup = mCatchup;
	}
}
