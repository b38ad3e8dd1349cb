/*
 * Maps the feed's status string to a phase of a match. getStatusByDesc matches fixed phase names
 * first, then stoppage-time prefixes, then numeric minutes.
 */
package com.norrifen.commonlib.model.ucl;

import android.text.TextUtils;

import com.norrifen.commonlib.util.ALog;

public enum MatchStatus {

	BEFORE("before"),
	/**
	 * DURING, EXTRA_TIME and UNDEFINED have empty descriptions, so name matching never reaches
	 * them; getStatusByDesc returns them from its other branches.
	 */
	DURING(""),
	HALFTIME("half-time"),
	
	EXTRA_TIME(""), // status starting with 45+ or 90+
	
	WAITING_EXTRA_PERIOD("waiting-extra-period"),
	FIRST_EXTRA_PERIOD("1st-extra-period"),
	SECOND_EXTRA_PERIOD("2nd-extra-period"),
	PENALTY("penalty-kicks"),
	FULL_TIME("full-time"),
	CANCELED("cancelled"),

	FIRST_QUARTER("1st-quarter"),
    SECOND_QUARTER("2nd-quarter"),
    THIRD_QUARTER("3th-quarter"),
    FOURTH_QUARTER("4th-quarter"),
    
    EXTRA_PERIOD("extra-period"),
    PAUSE("pause"),	

	UNDEFINED(""); // empty or unrecognized status
	
	private String desc;
	
	private MatchStatus(String pDescription){
		this.desc = pDescription;
	}
	
	/**
	 * The 45+ and 90+ prefix test has to run before numeric parsing, which would fail on 45+2 and
	 * give UNDEFINED. Numbers split at zero: -15 gives BEFORE and 23 gives DURING. Null, empty or
	 * unknown text gives UNDEFINED.
	 */
	public static MatchStatus getStatusByDesc(String desc){
		if (TextUtils.isEmpty(desc)){
			return UNDEFINED; 
		}
		if (TextUtils.equals(FULL_TIME.desc, desc)){
			return FULL_TIME;
		}
		if (TextUtils.equals(HALFTIME.desc, desc)){
			return HALFTIME;
		}
		if (desc.startsWith("45+") || desc.startsWith("90+")){
			return EXTRA_TIME;
		}
		if (TextUtils.equals(WAITING_EXTRA_PERIOD.desc, desc)){
			return WAITING_EXTRA_PERIOD;
		}
		if (TextUtils.equals(FIRST_EXTRA_PERIOD.desc, desc)){
			return FIRST_EXTRA_PERIOD;
		}
		if (TextUtils.equals(SECOND_EXTRA_PERIOD.desc, desc)){
			return SECOND_EXTRA_PERIOD;
		}
		if (TextUtils.equals(PENALTY.desc, desc)){
			return PENALTY;
		}
		if (TextUtils.equals(CANCELED.desc, desc)){
			return CANCELED;
		}
		if (TextUtils.equals(BEFORE.desc, desc)){
			return BEFORE;
		}
		
		if (TextUtils.equals(FIRST_QUARTER.desc, desc)){
			return FIRST_QUARTER;
		}
		
		if (TextUtils.equals(SECOND_QUARTER.desc, desc)){
			return SECOND_QUARTER;
		}
		
		if (TextUtils.equals(THIRD_QUARTER.desc, desc)){
			return THIRD_QUARTER;
		}
		
		if (TextUtils.equals(FOURTH_QUARTER.desc, desc)){
			return FOURTH_QUARTER;
		}
		
		if (TextUtils.equals(EXTRA_PERIOD.desc, desc)){
			return EXTRA_PERIOD;
		}
		
		if (TextUtils.equals(PAUSE.desc, desc)){
			return PAUSE;
		}
		
		int minutes = getMatchMinute(desc);
        if (minutes == Integer.MAX_VALUE){
        	return UNDEFINED;
        }
        if (minutes < 0){
        	return BEFORE;
        }if (minutes >= 0){
        	return DURING;
        }
        return UNDEFINED;
	}
	
	/**
	 * Returns Integer.MAX_VALUE when desc is not an integer; getStatusByDesc reads that value as
	 * "no minute".
	 */
	public static int getMatchMinute(String desc){
		int minutes = Integer.MAX_VALUE;
		try{
        	minutes = Integer.valueOf(desc);
        }catch(NumberFormatException pExc){
        	ALog.e("Error during calulating minute of the match");
   
        }
		return minutes;
	}
	

}
