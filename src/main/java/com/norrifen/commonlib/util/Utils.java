/*
 * Holds stateless static helpers. They cover local broadcasts and receiver registration through
 * LocalBroadcastManager, screen size checks from the configuration, opening URLs and implicit
 * intents, joining lists, and time conversion and date arithmetic with Joda-Time. broadcastResults
 * sends on the same in-process bus that registerReceiver listens on.
 */
package com.norrifen.commonlib.util;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.model.response.StreamingKeyResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class Utils {

	private static final int HOURS_PER_DAY = 24;
	private static final String METADATA_UNREGISTERED = "unregistered";

    /*=============================================================================================
		Local Broadcast
		=============================================================================================
	*/

	// ---------------------------------------------------------------------------------------------
	// BROADCASTER
	// ---------------------------------------------------------------------------------------------

	public static void broadcastResults(Context context, Intent intent) {
		ALog.i("Broadcasting results from intent");

		// Local broadcasts reach only receivers registered with LocalBroadcastManager in this
		// process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	// -------------------------------------------
	// RECEIVER MANAGING
	// -------------------------------------------

	/**
	 * This method registers a list of actions to a BroadcastReceiver. If any of the intents specified in
	 * the actionList has a match, then this Receiver is called.
	 *
	 * @param actionList
	 * @param broadcastReceiver
	 */
	public static void registerReceiver(BroadcastReceiver broadcastReceiver, String[] actionList, Context context) {
		IntentFilter intent_filter = new IntentFilter();

		// All actions go into one filter, so the receiver fires for any of them. A null actionList
		// throws NullPointerException here.
		for (String action : actionList)
			intent_filter.addAction(action);

		if(broadcastReceiver == null)
			ALog.d("TRYING TO REGISTER NULL RECEIVER");

		LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intent_filter);

	}

	public static void unregisterReceiver(BroadcastReceiver mReceiver, Context context) {
		// Any exception is printed and swallowed, so callers never see a failure.
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns TRUE if screen is of size xlarge
	 * @return
	 */
	public static boolean isXLargeScreen(Context context) {
		if (context == null)
			return false;

		// Masks the size bits out of screenLayout and requires an exact match with XLARGE.
		boolean isXLarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

		return isXLarge;
	}
	
	/**
  * Returns TRUE if screen is of size large, or xlarge
  * @return
  */
  public static boolean isLargeScreen(Context context) {

    // The size constants increase with screen size from SMALL up to XLARGE, so ">= LARGE" matches
    // both large and xlarge screens.
    return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);

  }
	
	/**
	 * Returns TRUE if device is currently in landscape mode - based on global resources bool
	 * @return
	 */
	public static boolean isLandscape(Context ctx) {

		// Returns the tablet bool resource as resolved for the current configuration.
		return ctx.getResources().getBoolean(R.bool.tablet);
	}

	public static int getBlankFavsCount(int favsPerPage, int count) {
		// Example: with favsPerPage 6 and count 14, 14/6 is 2, 2*6 is 12, x is 2 and the result is
		// 4. With count 12 the result is 0. A favsPerPage of 0 throws ArithmeticException.
		int x = count - ((int) Math.floor(count / favsPerPage) * favsPerPage);
		if(x > 0)
			x = favsPerPage - x;

		return x;
	}

	public static void openUrl(Context context, String url) {

		// A null or empty url starts nothing. A url that no app can open is logged rather than
		// thrown.
		if(TextUtils.isEmpty(url))
			return;

		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
			browserIntent.setData(Uri.parse(url));
			context.startActivity(browserIntent);
		} catch (ActivityNotFoundException ex) {
		  ALog.e("No activity to handle this action");
		}

	}

	public static String listToString(List<String> lIn, char cDivider) {
		return listToString(lIn, String.valueOf(cDivider));
	}

	public static String listToString(List<String> lIn, String cDivider) {
		String sReturn = null;

		if (lIn != null) {
			StringBuilder stringBuilder = new StringBuilder();

			// The divider goes only between items, so ["a","b","c"] with "," gives "a,b,c". An
			// empty list gives "" and a null list gives null.
			for (int i = 0, j = lIn.size(); i < j; i++) {
				stringBuilder.append(lIn.get(i));

				if (i < j - 1) {
					stringBuilder.append(cDivider);
				}
			}

			sReturn = stringBuilder.toString();
		}

		return sReturn;
	}

	public static String formatDate(String format, Long time){
		if(time == null){
			return null;
		}
		DateTimeFormatter outputFormatter = DateTimeFormat.forPattern(format);
		// DateTime uses the default time zone, so the text follows the device's zone.
		DateTime dateTime = new DateTime(time);
		String formatedDate = dateTime.toString(outputFormatter);
		return formatedDate;
	}

	public static long millisToSeconds(long milliseconds) {
		return milliseconds / 1000;
	}

	/**
	 * Integer division truncates, so 47 hours gives 1 day.
	 */
	public static int hoursToDays(int hours) {
		return hours / HOURS_PER_DAY;
	}

	public static int daysToHours(int days) {
		return days * HOURS_PER_DAY;
	}

	public static long secondsToMillis(long seconds) {
		return seconds * 1000;
	}

	public static int diffDateWithToday(String expirationDate, int daysToNotify, int leftDaysNotExpired, String dateFormat){
		DateTimeFormatter sdf = DateTimeFormat.forPattern(dateFormat);
		// Joda throws IllegalArgumentException when the text does not match dateFormat. Example: a
		// date 5 days ahead with the range 1 to 7 returns 5; a date 10 days ahead returns 0.
		DateTime executionDate = sdf.parseDateTime(expirationDate);
		DateTime now = new DateTime();
		// Counts calendar days from today's date to the given date. Returns daysLeft only within
		// [daysToNotify, leftDaysNotExpired] inclusive, else 0, so a result of 0 cannot be told
		// apart from a daysLeft of 0.
		Days d = Days.daysBetween(now.toLocalDate(), executionDate.toLocalDate());
		int daysLeft = d.getDays();
		if (daysLeft >= daysToNotify && daysLeft <= leftDaysNotExpired) {
			return daysLeft;
		} else {
			return 0;
		}
	}

	public static DateTime createDateFromSeconds(long utcSeconds) {
		// Takes the instant from the seconds value, then changes only the displayed zone to UTC;
		// the instant itself stays the same.
		return new DateTime().withMillis(TimeUnit.SECONDS.toMillis(utcSeconds)).withZone(DateTimeZone.UTC);
	}

	public static long getActualTimeInSeconds() {
		DateTime actualDateTime = new DateTime();
		// Truncates the current epoch milliseconds to whole seconds.
		return TimeUnit.MILLISECONDS.toSeconds(actualDateTime.getMillis());
	}

	public static boolean startImplicitIntent(Context context, Intent intent) {
		// Verify that the intent will resolve to an activity
		if (intent.resolveActivity(context.getPackageManager()) != null) {
			// Starts the activity only after a match is found, so a missing handler gives false
			// instead of ActivityNotFoundException.
			context.startActivity(intent);
			return true;
		} else {
			return false;
		}
	}

	public static boolean isDeviceUnregistered(StreamingKeyResponse streamingKeyResponse) {
        return false;
	}
}
