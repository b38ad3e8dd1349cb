/*
 * Static date helpers that format epoch seconds as hour and minute text, parse day.month.year
 * strings to epoch milliseconds, and test whether a Date falls on today or tomorrow in the default
 * time zone. The day tests build their bounds with the Calendar overload of toMidnightTime, which
 * truncates the given calendar in place and returns it.
 */
package com.norrifen.commonlib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtil {

    /**
     * Created once, with the default locale, when the class loads; the quoted part prints a
     * literal prefix and a line break before the 24-hour time.
     */
    private static final SimpleDateFormat sSimpleHourFormater = new SimpleDateFormat("'OB\n'HH:mm", Locale.getDefault());
    private static final DateTimeFormatter sDateTimeFormatter = DateTimeFormat.forPattern("dd.MM.yyyy");

    public static String getHour(long offerCreationTime) {
        // The argument is in seconds; for example 3600 becomes 3,600,000 ms before formatting.
        return sSimpleHourFormater.format(new Date(offerCreationTime * 1000L));
    }

    public static long getMillis(String dateString) {
        // Uses the default zone; a string not in dd.MM.yyyy form makes Joda throw
        // IllegalArgumentException.
        return sDateTimeFormatter.parseMillis(dateString);
    }

    public static boolean isToday(Date date) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar startOfTodayCalendar = Calendar.getInstance();
        toMidnightTime(startOfTodayCalendar);
        Calendar midnightCalendar = (Calendar) startOfTodayCalendar.clone();
        midnightCalendar.add(Calendar.DATE, 1);

        // The range runs from exactly midnight today up to the instant before the next midnight:
        // after() excludes the start itself, so the compareTo check adds it back.
        return dateCalendar.before(midnightCalendar) && dateCalendar.after(startOfTodayCalendar) || dateCalendar.compareTo(startOfTodayCalendar) == 0;
    }

    public static boolean isTomorrow(Date date) {
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar startOfTomorrowCalendar = Calendar.getInstance();
        toMidnightTime(startOfTomorrowCalendar);
        startOfTomorrowCalendar.add(Calendar.DATE, 1);
        Calendar midnightCalendar = (Calendar) startOfTomorrowCalendar.clone();
        midnightCalendar.add(Calendar.DATE, 1);

        return dateCalendar.before(midnightCalendar) && dateCalendar.after(startOfTomorrowCalendar) || dateCalendar.compareTo(startOfTomorrowCalendar) == 0;
    }

    public static Date toMidnightTime(Date date) {
        if (date == null) date = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal.getTime();
    }

    public static Calendar toMidnightTime(Calendar cal) {
        if (cal == null) cal = Calendar.getInstance();

        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        return cal;
    }
}
