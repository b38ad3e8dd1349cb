/*
 * Recording row mapped both to the ORMLite table recordings and to JSON through the Gson field
 * names.
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norrifen.commonlib.util.ArrayPersister;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = BaseRecording.TABLENAME)
public class BaseRecording implements Serializable, Comparable<BaseRecording> {
	public static final String BUNDLE_NAME = "Recording";
	static final String TABLENAME = "recordings";

	private static final long serialVersionUID = 6936899329787462525L;

	/**
	 * Primary key, taken from the JSON _id field.
	 */
	@DatabaseField(id = true)
	@SerializedName("_id")
	public String id;

	@DatabaseField(columnName = "epg_id", canBeNull = false)
	@SerializedName("epg_id")
	public String epgid;

	@DatabaseField(columnName = "recording_id", canBeNull = false)
	@SerializedName("recording_id")
	public String recording_id;

	@DatabaseField(columnName = "from", canBeNull = false)
	@SerializedName("from")
	public long from;

	@DatabaseField(columnName = "end", canBeNull = false)
	@SerializedName("end")
	public long end;

	@DatabaseField(columnName = "show_id", canBeNull = true)
	@SerializedName("show_id")
	public String showid;

	/**
	 * This field has no DatabaseField, so the name is parsed from JSON but not stored in the
	 * table.
	 */
	@SerializedName("name")
	public String name;

	/**
	 * The collection is stored in one column through ArrayPersister and may not be null, which the
	 * constructor ensures by setting an empty list.
	 */
	@DatabaseField(columnName = "box_ids", canBeNull = false, persisterClass = ArrayPersister.class)
	@SerializedName("box_ids")
	public Collection<String> boxIds;
	
	/**
	 * Stored as a foreign reference to an Epg row; foreignAutoRefresh loads that row's fields when
	 * the recording is read.
	 */
	@DatabaseField(columnName = "content", canBeNull = true, foreign = true, foreignAutoRefresh = true)
	@SerializedName("content")
	public Epg epg;

	public BaseRecording() {
		this.boxIds = new ArrayList<>();
		this.epg = new Epg();
	}

	@Override
	public int compareTo(BaseRecording comp) {
		// Every pair compares equal, so sorting recordings with this ordering leaves them in their
		// original order.
		int result = 0;
		return result;
	}
}
