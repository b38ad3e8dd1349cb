/*
 * Groups reminders by day: a reminder fits when its programme starts within this group's 24-hour
 * window.
 */
package com.norrifen.tvlib.model;

import com.norrifen.commonlib.model.BaseReminder;

import java.util.Date;
import java.util.List;

public class RemindersGroup<T extends BaseReminder> extends RemindersRecordingsGroupBase<T> {

    public RemindersGroup(Date date, List<T> children) {
        super(date, children);
    }

    public RemindersGroup(Date date) {
        super(date);
    }


    @Override
    public boolean fitIn(T reminder) {
        // Seconds become milliseconds. The window end, day start plus 86,400,000 ms, is excluded.
        long fromMillis = reminder.epg.getmFromUTC() * 1000;
        final long dayMillis = mDate.getTimeInMillis();
        return fromMillis >= dayMillis && fromMillis < dayMillis + (24 * 60 * 60 * 1000);
    }
}
