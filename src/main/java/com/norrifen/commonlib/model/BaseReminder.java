/*
 * Reminder row stored in the ORMLite table reminders and read from JSON, tied to one Epg entry
 * whose start time drives both ordering and the alarm time. The delivery targets are box ids, a
 * mobile number and an email address. isOnlyLocal reports a reminder that was marked local and has
 * none of these targets.
 */
package com.norrifen.commonlib.model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.norrifen.commonlib.util.ArrayPersister;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = BaseReminder.TABLENAME)
public class BaseReminder implements Serializable, Comparable<BaseReminder> {
	public static final String BUNDLE_NAME = "Reminder";
	static final String TABLENAME = "reminders";

	private static final long serialVersionUID = 6936899329787462525L;
	/**
	 * The JSON epg_id must be unique in the table, while the generated key below serves as the
	 * primary key.
	 */
	@DatabaseField(unique = true)
	@SerializedName("epg_id")
	protected String id;
	@DatabaseField(generatedId = true)
	protected int key;
	
	@DatabaseField(columnName = "boxId_join", canBeNull = true)
	@Expose
	public String boxId_join;
	@DatabaseField(columnName = "box_ids", canBeNull = true, persisterClass = ArrayPersister.class)
	@SerializedName("box_ids")
	public Collection<String> boxIds;
	
    public long eventTimestamp;  // ni v db
	/**
	 * getAlarmTimestamp subtracts this from the Epg start, so it must be in the same unit as
	 * getmFromUTC.
	 */
	@DatabaseField(columnName = "reminder", canBeNull = false)
	@SerializedName("reminder")
	public int beforeTime;

    @DatabaseField(columnName = "mobile", canBeNull = true)
    @SerializedName("mobile")
    public String mobileNumber;
    
    @DatabaseField(columnName = "email", canBeNull = true)
    @SerializedName("email")
    public String emailAddress;
    
	@DatabaseField(columnName = "web", canBeNull = false)
	@SerializedName("web")
	public boolean fromWeb;
	
	@DatabaseField(columnName = "isLocal", canBeNull = false)
	public boolean isLocal;
	
	@DatabaseField(columnName = "content", canBeNull = true, foreign = true, foreignAutoRefresh = true)
	@SerializedName("content")
	public Epg epg;

	//--------------------------------------------------------------
	public ContentValues getContentValues(){
		return null;
	}
	//--------------------------------------------------------------
	public BaseReminder() {
		// Epg starts non-null so that compareTo and getAlarmTimestamp can read its start time;
		// boxIds stays null until it is set.
		epg = new Epg();
		isLocal = false;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getKey() {
		return key;
	}


	public void setKey(int key) {
		this.key = key;
	}

	//----------------------------------------------------------------
	// Comparable interface implementation
	@Override
	public int compareTo(BaseReminder comp) {
		int result = 0;
		// Orders reminders by Epg start, earliest first: starts of 100 and 200 give -1, and equal
		// starts give 0. Both reminders need a non-null epg.
		if (epg.getmFromUTC() < comp.epg.getmFromUTC())
			result = -1;
		else if (epg.getmFromUTC() > comp.epg.getmFromUTC())
			result = 1;
		return result;
	}
	//----------------------------------------------------------------
	public long getAlarmTimestamp() {
		if (epg != null) {
			// For example, a start of 10000 with beforeTime 600 gives an alarm at 9400; without an
			// Epg the result is 0.
			return epg.getmFromUTC() - beforeTime;
		}else {
			return 0;
		}
	}
	
	public boolean isOnlyLocal() {
		// Box ids count as absent when the collection is null, empty, or has the empty string as
		// its first entry.
		return (isLocal && emailAddress==null && mobileNumber==null && (boxIds==null || boxIds.isEmpty() || "".equals(boxIds.iterator().next())));
	}
}
