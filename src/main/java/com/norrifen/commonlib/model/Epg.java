/*
 * Models one programme-guide broadcast: title, descriptions, channel, genre, images and start and
 * end times, filled by Gson from JSON and mostly persisted by ORMLite. Times arrive both as
 * mFrom/mEnd and as mFromUTC/mEndUTC. Every time helper here (getHours, getFromString,
 * getEndString, generateEpgPeriod) reads only the UTC pair and treats it as seconds since the
 * epoch. Callers toggle the recording and reminder flags through their setters, and equality and
 * hashing use id only.
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.norrifen.commonlib.model.search.BaseSearchData;
import com.norrifen.commonlib.util.Utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Epg extends BaseSearchData implements Serializable {

	private static final long serialVersionUID = 8301364802312652170L;

	public final static String BUNDLE = Epg.class.getName();

	final static String TABLENAME = "epg";

	@DatabaseField(id = true, unique = true)
	@SerializedName(value = "id")
	private String id;

	/**
	 * Required and indexed, so lookups by guide id are backed by the database; it is distinct from
	 * the primary key id.
	 */
	@DatabaseField(canBeNull = false, columnName = "epg_id", index = true)
	@SerializedName(value = "epg_id")
	private String epgId;

	@DatabaseField(canBeNull = true, columnName = "title")
	@SerializedName("title")
	private String mTitle;

	@SerializedName(value = "starting")
	@DatabaseField(canBeNull = false, columnName = "starting")
	private String mStarting;

	@SerializedName(value = "from")
	@DatabaseField(canBeNull = false, columnName = "from")
	private long mFrom;

	@SerializedName(value = "end")
	@DatabaseField(canBeNull = false, columnName = "end")
	private long mEnd;

	/**
	 * Indexed UTC start in seconds; the formatting methods multiply it by 1000 to get
	 * milliseconds, and mEndUTC below works the same way.
	 */
	@DatabaseField(canBeNull = false, columnName = "from_utc", index = true)
	@SerializedName(value = "from_utc")
	private long mFromUTC;

	@DatabaseField(canBeNull = false, columnName = "end_utc", index = true)
	@SerializedName(value = "end_utc")
	private long mEndUTC;

	@DatabaseField(canBeNull = true, columnName = "desc")
	@SerializedName(value = "desc")
	private String mDescription;

	@DatabaseField(canBeNull = true, columnName = "eng")
	@SerializedName(value = "eng")
	private String mDescriptionEng;

	@DatabaseField(canBeNull = true, columnName = "chan")
	@SerializedName(value = "chan")
	private String mChannel;

	@DatabaseField(canBeNull = false, columnName = "has_recording")
	private boolean hasRecording;

	@DatabaseField(canBeNull = false, columnName = "has_reminder")
	private boolean hasReminder;

	@DatabaseField(canBeNull = true, columnName = "img_http")
	@SerializedName(value = "img_http")
	private String mImgHttp;

	@DatabaseField(canBeNull = true, columnName = "img")
	@SerializedName(value = "img")
	private String mImg;

	@DatabaseField(canBeNull = true, columnName = "img_rel")
	@SerializedName(value = "img_rel")
	private String mImgRel;

	@DatabaseField(canBeNull = true, columnName = "genere")
	@SerializedName(value = "genere")
	private String mGenere;

	// IMAGE THUMB
	@SerializedName(value = "thumb_http")
	private String mThumb;

	@SerializedName(value = "thumb_medium_http")
	private String mThumbMedium;

	@SerializedName(value = "thumb_large_http")
	private String mThumbLarge;

	@SerializedName(value = "thumb_xlarge_http")
	private String mThumbXLarge;

	@SerializedName(value = "appLink")
	private String mAppLink;

	/**
	 * Converts the UTC start and end to the JVM default zone and pairs them. When the two fall on
	 * different weekdays, the end is pulled back one day but keeps its clock time. For example,
	 * start Mon 23:00 and end Tue 01:00 give Mon 23:00 to Mon 01:00, an end before the start.
	 * Period.generateNewWithShiftedDate(Period) turns that back into a next-day end when the pair
	 * is re-dated. Only the weekday is compared, so a span of exactly seven days keeps its end
	 * unchanged.
	 */
	public Period generateEpgPeriod() {
		DateTime dateStart = Utils.createDateFromSeconds(mFromUTC).toDateTime(DateTimeZone.getDefault());
		DateTime dateEnd = Utils.createDateFromSeconds(mEndUTC).toDateTime(DateTimeZone.getDefault());
		Period epgPeriod;
		if(dateStart.getDayOfWeek() != dateEnd.getDayOfWeek()){
			epgPeriod = new Period(dateStart, dateEnd.minusDays(1));
		} else {
			epgPeriod = new Period(dateStart, dateEnd);
		}
		return epgPeriod;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEpgId() {
		return epgId;
	}

	public void setEpgId(String epgId) {
		this.epgId = epgId;
	}

	public String getTitle() {
		return this.mTitle;
	}

	/**
	 * Overrides the setter declared in BaseSearchData, so calls made through that base type set
	 * this class's mTitle.
	 */
	@Override
	public void setmTitle(String title) {
		this.mTitle = title;
	}

	public String getmStarting() {
		return mStarting;
	}

	public void setmStarting(String mStarting) {
		this.mStarting = mStarting;
	}

	public long getmFrom() {
		return mFrom;
	}

	public void setmFrom(long mFrom) {
		this.mFrom = mFrom;
	}

	public long getmEnd() {
		return mEnd;
	}

	public void setmEnd(long mEnd) {
		this.mEnd = mEnd;
	}

	public long getmFromUTC() {
		return mFromUTC;
	}

	public void setmFromUTC(long mFromUTC) {
		this.mFromUTC = mFromUTC;
	}

	public long getmEndUTC() {
		return mEndUTC;
	}

	public void setmEndUTC(long mEndUTC) {
		this.mEndUTC = mEndUTC;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmDescriptionEng() {
		return mDescriptionEng;
	}

	public void setmDescriptionEng(String mDescriptionEng) {
		this.mDescriptionEng = mDescriptionEng;
	}

	public String getmGenere() {
		return mGenere;
	}

	public void setmGenere(String mGenere) {
		this.mGenere = mGenere;
	}

	public String getmChannel() {
		return mChannel;
	}

	public void setmChannel(String mChannel) {
		this.mChannel = mChannel;
	}

	public String getmImgHttp() {
		return mImgHttp;
	}

	public void setmImgHttp(String mImgHttp) {
		this.mImgHttp = mImgHttp;
	}

	public String getImg() {
		return mImg;
	}

	public void setImg(String mImg) {
		this.mImg = mImg;
	}

	public String getmImgRel() {
		return mImgRel;
	}

	public void setmImgRel(String mImgRel) {
		this.mImgRel = mImgRel;
	}

	/**
	 * Static formatters shared by every instance. sdf prints hours without a leading zero (9:05)
	 * and sdfLong pads them (09:05). Both use the default locale and the time zone in effect when
	 * the class loads.
	 */
	public final static SimpleDateFormat sdf = new SimpleDateFormat("H:mm", Locale
			.getDefault());
	public final static SimpleDateFormat sdfLong = new SimpleDateFormat("HH:mm",
			Locale.getDefault());

	/**
	 * Formats the UTC range as "H:mm - H:mm". The seconds are widened to milliseconds with long
	 * arithmetic, so 3600 becomes 3600000 ms, one hour past the epoch, shown in the formatter's
	 * zone.
	 */
	public String getHours() {
		String from = sdf.format(new Date(mFromUTC * 1000));
		String to = sdf.format(new Date(mEndUTC * 1000));
		return from + " - " + to;
	}

	/**
	 * Padded HH:mm form of the start, for example 09:05; getEndString does the same for the end.
	 */
	public String getFromString() {
		return sdfLong.format(new Date(mFromUTC * 1000));
	}


	public String getEndString() {
		return sdfLong.format(new Date(mEndUTC * 1000));
	}

	public boolean isRecordingSet() {
		return hasRecording;
	}

	public void setRecording(boolean value) {
		hasRecording = value;
	}

	public boolean isReminderSet() {
		return hasReminder;
	}

	public void setReminder(boolean value) {
		hasReminder = value;
	}

	public String getmThumb() {
		return mThumb;
	}

	public void setmThumb(String thumb) {
		this.mThumb = thumb;
	}

	public String getmThumbMedium() {
		return mThumbMedium;
	}

	public void setmThumbMedium(String mThumbMedium) {
		this.mThumbMedium = mThumbMedium;
	}

	public String getmThumbLarge() {
		return mThumbLarge;
	}

	public void setmThumbLarge(String mThumbLarge) {
		this.mThumbLarge = mThumbLarge;
	}

	public String getmThumbXLarge() {
		return mThumbXLarge;
	}

	public void setmThumbXLarge(String mThumbXLarge) {
		this.mThumbXLarge = mThumbXLarge;
	}

	public String getmAppLink() {
		return mAppLink;
	}

	public void setmAppLink(String mAppLink) {
		this.mAppLink = mAppLink;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	/**
	 * Same rule as hashCode: only id decides, objects of another class never match, and two null
	 * ids count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Epg other = (Epg) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
