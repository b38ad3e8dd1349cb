/*
 * Holds one cover entry (a title, text, web and app links, and image URLs in four sizes) read from
 * JSON and stored as a row of the "cover" table. Each string field uses the same name for its JSON
 * key and its column, so renaming one means changing both annotations together. Every column here
 * may be null.
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = Cover.TABLENAME)
public class Cover implements Serializable{
	private static final long serialVersionUID = 2678014532479820853L;
	final static String TABLENAME = "cover";

	/**
	 * Assigned by the database on insert, not read from JSON, and has no getter or setter, so
	 * callers cannot see a row's key through this class.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@SerializedName("coverTitle")
	@DatabaseField(canBeNull = true, columnName = "coverTitle")
	private String mTitle;

	@SerializedName("coverText")
	@DatabaseField(canBeNull = true, columnName = "coverText")
	private String mText;

	@SerializedName("link")
	@DatabaseField(canBeNull = true, columnName = "link")
	private String mLink;

	@SerializedName("appLink")
	@DatabaseField(canBeNull = true, columnName = "appLink")
	private String mAppLink;

	/**
	 * The four image URL fields are independent; nothing here falls back from one size to another
	 * when a value is missing.
	 */
	@SerializedName("coverImageURL")
	@DatabaseField(canBeNull = true, columnName = "coverImageURL")
	private String mCoverImageUrl;

	@SerializedName("coverSmallImageURL")
	@DatabaseField(canBeNull = true, columnName = "coverSmallImageURL")
	private String mCoverSmallImageUrl;

	@SerializedName("coverLargeImageURL")
	@DatabaseField(canBeNull = true, columnName = "coverLargeImageURL")
	private String mCoverLargeImageUrl;

	@SerializedName("coverXLargeImageURL")
	@DatabaseField(canBeNull = true, columnName = "coverXLargeImageURL")
	private String mCoverXLargeImageUrl;

	public String getText() {
		return this.mText;
	}

	public String getTitle() {
		return this.mTitle;
	}

	public void setText(String text) {
		this.mText = text;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getLink() {
		return mLink;
	}

	public void setLink(String link) {
		this.mLink = link;
	}

	public String getAppLink() {
		return mAppLink;
	}

	public void setAppLink(String appLink) {
		this.mAppLink = appLink;
	}

	public String getCoverImageUrl() {
		return mCoverImageUrl;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.mCoverImageUrl = coverImageUrl;
	}

	public String getCoverSmallImageUrl() {
		return mCoverSmallImageUrl;
	}

	public void setCoverSmallImageUrl(String coverSmallImageUrl) {
		this.mCoverSmallImageUrl = coverSmallImageUrl;
	}

	public String getCoverLargeImageUrl() {
		return mCoverLargeImageUrl;
	}

	public void setCoverLargeImageUrl(String coverLargeImageUrl) {
		this.mCoverLargeImageUrl = coverLargeImageUrl;
	}

	public String getmCoverXLargeImageUrl() {
		return mCoverXLargeImageUrl;
	}

	public void setmCoverXLargeImageUrl(String mCoverXLargeImageUrl) {
		this.mCoverXLargeImageUrl = mCoverXLargeImageUrl;
	}

}
