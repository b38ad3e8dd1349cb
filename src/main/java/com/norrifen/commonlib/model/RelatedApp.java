/*
 * Describes one related app (name, images, device type, description and store link), read from
 * JSON and stored as a row of the "relatedapp" table.
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = RelatedApp.TABLENAME)
public class RelatedApp implements Serializable {

	private static final long serialVersionUID = 1689751507360258935L;
	final static String TABLENAME = "relatedapp";
	
	/**
	 * Generated by the database on insert, not read from JSON, and not exposed by any getter.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * No columnName is given on these fields, so ORMLite names each column after the Java field
	 * while Gson uses the snake_case key; for example, the imgUrl column maps to "img_url" in
	 * JSON. Renaming a field therefore renames its column.
	 */
	@SerializedName("name")
	@DatabaseField(canBeNull = true, foreign = false)
	private String name;

	@SerializedName("img_url")
	@DatabaseField(canBeNull = true, foreign = false)
	private String imgUrl;

	@SerializedName("img_large_url")
	@DatabaseField(canBeNull = true, foreign = false)
	private String imgLargeUrl;

	/**
	 * The column is named devideType exactly as spelled here, while the JSON key is "device_type".
	 */
	@SerializedName("device_type")
	@DatabaseField(canBeNull = true, foreign = false)
	private String devideType;

	@SerializedName("desc")
	@DatabaseField(canBeNull = true, foreign = false)
	private String description;

	@SerializedName("market_url")
	@DatabaseField(canBeNull = true, foreign = false)
	private String marketUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getImgLargeUrl() {
		return imgLargeUrl;
	}

	public void setImgLargeUrl(String imgLargeUrl) {
		this.imgLargeUrl = imgLargeUrl;
	}

	public String getDevideType() {
		return devideType;
	}

	public void setDevideType(String devideType) {
		this.devideType = devideType;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMarketUrl() {
		return marketUrl;
	}

	public void setMarketUrl(String appLink) {
		this.marketUrl = appLink;
	}
}
