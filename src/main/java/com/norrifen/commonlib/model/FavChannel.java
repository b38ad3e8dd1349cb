/*
 * Stores one favourite channel as a row of the "favchannels" table. Its only column, the primary
 * key, is the channel id read from the JSON key "coreid".
 */
package com.norrifen.commonlib.model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = FavChannel.TABLENAME)
public class FavChannel implements Serializable {

	private static final long serialVersionUID = -3425892368571583596L;
	final static String TABLENAME = "favchannels";

	@DatabaseField(id = true)
	@SerializedName(value = "coreid")
	private String id;

	public FavChannel() {
	}

	public FavChannel(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

}
