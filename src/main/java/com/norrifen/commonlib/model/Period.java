/*
 * Pairs two Joda DateTimes and tests how another pair relates to it: overlapping, starting inside,
 * or lying entirely before or after. It can also move both ends onto another calendar day while
 * keeping their clock times, and neither end changes after construction.
 */
package com.norrifen.commonlib.model;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Period {

    private final DateTime mStart;
    private final DateTime mEnd;

    public Period(long start, long end, DateTimeZone zone){
        mStart = new DateTime(start, zone);
        mEnd = new DateTime(end, zone);
    }

    public Period(DateTime start, DateTime end){
        mStart = start;
        mEnd = end;
    }

    public DateTime getStart(){
        return mStart;
    }

    public DateTime getEnd(){
        return mEnd;
    }

    /**
     * True when the other period starts at this start, ends at this end, straddles this start or
     * end, or lies strictly inside. One that only meets a boundary, e.g. ends exactly at this
     * start, does not count.
     */
    public boolean touchesOther(Period period){
        boolean startInside = period.getStart().equals(mStart) || (period.getStart().isBefore(mStart) && period.getEnd().isAfter(mStart));
        boolean endInside = period.getStart().isBefore(mEnd) && (period.getEnd().isAfter(mEnd) || period.getEnd().equals(mEnd));
        boolean insideBounds = period.getStart().isAfter(mStart) && period.getEnd().isBefore(mEnd);
        return startInside || endInside || insideBounds;
    }

    /**
     * Same test as the start part of touchesOther. If this period is 10:00-12:00, another of
     * 09:00-11:00 gives true, while 09:00-10:00 gives false because it only meets the start.
     */
    public boolean startsInOther(Period period){
        return period.getStart().equals(mStart) || (period.getStart().isBefore(mStart) && period.getEnd().isAfter(mStart));
    }

    /**
     * Meeting ends count: a period ending at 10:00 is before one starting at 10:00, and isAfter
     * treats the mirror case the same way.
     */
    public boolean isBefore(Period period) {
        return mEnd.isBefore(period.getStart()) || mEnd.equals(period.getStart());
    }

    public boolean isAfter(Period timePeriod) {
        return mStart.isAfter(timePeriod.getEnd()) || mStart.equals(timePeriod.getEnd());
    }

    /**
     * Each end takes the given date separately with no wrap, so 23:00-01:00 moved to any day gives
     * an end before its start.
     */
    public Period generateNewWithShiftedDate(DateTime date) {
        DateTime start = createDateTimeWithShiftedDate(mStart, date);
        DateTime end = createDateTimeWithShiftedDate(mEnd, date);
        return new Period(start, end);
    }

    public Period generateNewWithShiftedDate(Period timePeriod) {
        DateTime newStart = createDateTimeWithShiftedDate(mStart, timePeriod.getStart());
        DateTime newEnd = createDateTimeWithShiftedDate(mEnd, timePeriod.getStart());
        // Handles a period that crosses midnight: 23:00 and 01:00 moved onto Friday become Friday
        // 23:00 to Saturday 01:00.
        if (newStart.isAfter(newEnd)) {
            newEnd = newEnd.plusDays(1);
        }
        return new Period(newStart, newEnd);
    }

    /**
     * The copy keeps the original's zone and clock time, while the year, month and day are read
     * from shiftSource in its own zone.
     */
    private DateTime createDateTimeWithShiftedDate(DateTime original, DateTime shiftSource) {
        return new DateTime(original).withDate(shiftSource.getYear(), shiftSource.getMonthOfYear(), shiftSource.getDayOfMonth());
    }
}
