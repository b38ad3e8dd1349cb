/*
 * Gson-filled holder for a named group and its matches, read from the JSON keys "name" and
 * "match". Day keeps a list of these, which is read only from JSON.
 */
package com.norrifen.commonlib.model.ucl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Group implements Serializable{

	private static final long serialVersionUID = -5532718297239002977L;

	public static final String BUNDLE = "com.norrifen.commonlib.model.ucl.Group";

	/*
	 *  MEMBER VARIABLES
	 */
	@SerializedName("name")
	private String mName;

	@SerializedName("match")
	private List<Match> mMatchCollection;
	
	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * Returns the stored list itself, or null when the JSON had no "match" key.
	 */
	public List<Match> getMatchCollection() {
		return mMatchCollection;
	}

	public void setMatchCollection(List<Match> mMatchCollection) {
		this.mMatchCollection = mMatchCollection;
	}
}
