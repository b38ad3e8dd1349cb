/*
 * Holds one standings table: its name from tableName and its rows from tableData, both filled by
 * Gson and null when the keys are missing.
 */
package com.norrifen.commonlib.model.response;

import com.google.gson.annotations.SerializedName;
import com.norrifen.commonlib.model.ucl.Standing;

import java.io.Serializable;
import java.util.List;

public class StandingsResponse implements Serializable {

	private static final long serialVersionUID = -8007579312345631661L;
	
	/**
	 * The JSON key tableName is stored here and exposed as the round name.
	 */
	@SerializedName("tableName")
	private String mRoundName;
	@SerializedName("tableData")
	private List<Standing> mStandigsList;
	public String getRoundName() {
		return mRoundName;
	}
	public void setRoundName(String pRoundName) {
		this.mRoundName = pRoundName;
	}
	public List<Standing> getStandigsList() {
		return mStandigsList;
	}
	public void setStandigsList(List<Standing> pStandigsList) {
		this.mStandigsList = pStandigsList;
	}

	
}
