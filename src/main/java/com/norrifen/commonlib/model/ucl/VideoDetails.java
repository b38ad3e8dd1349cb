/*
 * Playback details for a video, parsed by Gson from JSON. It holds stream URLs in HLS, MSS and
 * RTSP form, flags for which TV streams apply, a channel, a free flag and the required ADSL
 * packages. It has no ORMLite annotations, so it is not stored in any table, and it is
 * Serializable.
 */
package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoDetails implements Serializable
{
	private static final long serialVersionUID = -3144584498268368384L;

	// Link for HLS url.
	@SerializedName("hls_link")
	private String mHLSLink;

	// TVIN Stream.
	@SerializedName("tvin_stream")
	private boolean mTVINStream;

	// SIOL Tv Stream.
	@SerializedName("sioltv_stream")
	private boolean mSIOLTvStream;

	// TV Stream.
	@SerializedName("tv_stream")
	private boolean mTVStream;
	
	// TV Chan.
	@SerializedName("tv_chan")
	private String mTVChan;

	// Store whether video is for free.
	@SerializedName("free")
	private boolean mFree;

	// To store adsl packages.
	@SerializedName("adsl_packages")
	private List<String> mADSLLevels;

	// MSS Link.
	@SerializedName("mss_link")
	private String mMSSLink;

	// BKD Stream.
	@SerializedName("bkd_stream")
	private String mBKDStream;
	
	@SerializedName("rtsp")
    private String mRtsp;

	// Default constructor.
	public VideoDetails()
	{

	}

	// Getter and setter methods of all variables.
	public String getmHLSLink()
	{
		return mHLSLink;
	}

	public void setmHLSLink(String pHLSLink)
	{
		mHLSLink = pHLSLink;
	}

	/**
	 * Boolean flags stay false when their key is missing from the JSON, since Gson leaves the
	 * field at its default.
	 */
	public boolean getmTVINStream()
	{
		return mTVINStream;
	}

	public void setmTVINStream(boolean pTVINStream)
	{
		mTVINStream = pTVINStream;
	}

	public boolean getmSIOLTvStream()
	{
		return mSIOLTvStream;
	}

	public void setmSIOLTvStream(boolean pSIOLTvStream)
	{
		mSIOLTvStream = pSIOLTvStream;
	}

	public boolean getmTVStream()
	{
		return mTVStream;
	}

	public void setmTVStream(boolean pTVStream)
	{
		mTVStream = pTVStream;
	}
	
	public String getmTVChan()
	{
		return mTVChan;
	}

	public void setmTVChan(String pTVChan)
	{
		mTVChan = pTVChan;
	}

	public boolean ismFree()
	{
		return mFree;
	}

	public void setmFree(boolean pFree)
	{
		mFree = pFree;
	}

	/**
	 * Returns the parsed list itself, or null when adsl_packages was absent.
	 */
	public List<String> getmADSLLevels()
	{
		return mADSLLevels;
	}

	public void setmADSLLevels(List<String> pADSLLevels)
	{
		mADSLLevels = pADSLLevels;
	}

	public String getmMSSLink()
	{
		return mMSSLink;
	}

	public void setmMSSLink(String pMSSLink)
	{
		mMSSLink = pMSSLink;
	}

	public String getmBKDStream()
	{
		return mBKDStream;
	}

	public void setmBKDStream(String pBKDStream)
	{
		mBKDStream = pBKDStream;
	}

	public String getmRtsp()
	{
		return mRtsp;
	}

	public void setmRtsp(String pRtsp)
	{
		mRtsp = pRtsp;
	}

}
