/*
 * Holds one cinema record that Gson fills from JSON and ORMLite stores as a row, adding title,
 * link and cover fields to the BaseSearchData base. Equality and hashing read only id, so two
 * objects with the same id are interchangeable in hash sets and maps even when their titles
 * differ.
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.norrifen.commonlib.model.search.BaseSearchData;

import java.io.Serializable;

public class Cinema extends BaseSearchData implements Serializable {
	private static final long serialVersionUID = 8301364802312652170L;

	/**
	 * Fully qualified class name, a fixed string key tied to this type.
	 */
	public final static String BUNDLE = Cinema.class.getName();

	@DatabaseField(id = true, unique = true)
	@SerializedName(value="id")
	private String id;

	/**
	 * Filled from the JSON key "_id", unlike id, which comes from "id"; it is a plain nullable
	 * column and plays no part in equality.
	 */
	@DatabaseField(canBeNull = true, unique = false)
	@SerializedName(value="_id")
	private String cinemaId;

	@DatabaseField(canBeNull = true, columnName = "title_si", unique = false)
	@SerializedName(value="title_si")
	private String titleSi;

	@DatabaseField(canBeNull = true, columnName = "title_en", unique = false)
	@SerializedName(value="title_en")
	private String titleEn;

	@DatabaseField(canBeNull = true, columnName = "site_url", unique = false)
	@SerializedName(value="site_url")
	private String siteUrl;

	@DatabaseField(canBeNull = true, columnName = "image")
	@SerializedName(value="image")
	private CinemaCover image;

	@SerializedName(value="appLink")
	private String mAppLink;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCinemaId() {
		return cinemaId;
	}

	public void setCinemaId(String cinemaId) {
		this.cinemaId = cinemaId;
	}

	public String getTitleSi() {
		return titleSi;
	}

	public void setTitleSi(String titleSi) {
		this.titleSi = titleSi;
	}

	public String getTitleEn() {
		return titleEn;
	}

	public void setTitleEn(String titleEn) {
		this.titleEn = titleEn;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public String getmAppLink() {
		return mAppLink;
	}

	public CinemaCover getImage() {
		return image;
	}

	public void setImage(CinemaCover image) {
		this.image = image;
	}

	public void setmAppLink(String appLink) {
		this.mAppLink = appLink;
	}

	@Override
	public int hashCode() {
		// With only one field hashed the result is 31 + id.hashCode(), or 31 when id is null.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so a subclass instance never equals a Cinema even with the same
		// id; two objects whose ids are both null are equal.
		if (getClass() != obj.getClass())
			return false;
		Cinema other = (Cinema) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

}
