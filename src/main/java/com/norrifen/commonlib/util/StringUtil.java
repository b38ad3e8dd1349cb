/*
 * Formats times as text: a millisecond timestamp as 24-hour "HH:mm", and a count of seconds as
 * [h:]mm:ss.
 */
package com.norrifen.commonlib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Class of utility methods related to String objects.
 */
public class StringUtil {

  private static Calendar sCalendar;
  private static SimpleDateFormat sDateFormater;

  static {
    sCalendar = new GregorianCalendar();
    sDateFormater = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
  }

  static {
    sCalendar = new GregorianCalendar();
    sDateFormater = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
  }
  
	/**
	 * Every call shares one static calendar and formatter, and the time shown is in the default
	 * time zone.
	 */
	static public String timestampIntoHHMM(long timestamp) {
		StringUtil.sCalendar.setTimeInMillis(timestamp);
		return sDateFormater.format(sCalendar.getTime());
	}
	
	/**
	 * Example: 3725 gives hours 1, remainder 125, minutes 2 and seconds 5, so "1:02:05". 125 gives
	 * "02:05" because zero hours are left out.
	 */
	static public String formatIntoHHMMSS(long secs) {

		int hours = (int) (secs / 3600);
		int remainder = (int) (secs % 3600);
		int minutes = remainder / 60;
		int seconds = remainder % 60;

		String displayHour = (hours > 0 ? hours + ":" : "");
		String displayMinutes = (minutes < 10 ? ("0" + minutes) : minutes + "");
		String displaySeconds = (seconds < 10 ? ("0" + seconds) : "" + seconds);
		return displayHour + displayMinutes + ":" + displaySeconds;

	}
  
}
