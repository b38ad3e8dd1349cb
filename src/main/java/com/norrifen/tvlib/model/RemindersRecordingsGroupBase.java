/*
 * Base for day groups of reminders or recordings. It stores the day as a Calendar, formats it,
 * holds the children and sorts groups by date. Subclasses decide through fitIn which items belong.
 */
package com.norrifen.tvlib.model;

import com.norrifen.commonlib.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class RemindersRecordingsGroupBase<T> implements Comparable<RemindersRecordingsGroupBase<T>> {

    /**
     * Shared by every group and created on first construction, in "d.MM.yyyy" form.
     */
    public static SimpleDateFormat sdf;

    protected final List<T> mChildren;

    protected Calendar mDate;

    public RemindersRecordingsGroupBase(Date date, List<T> children) {
        // Keeps the caller's list, so addChild also adds to it.
        mChildren = children;
        init(date);
    }

    public RemindersRecordingsGroupBase(Date date) {
        mChildren = new ArrayList<>();
        init(date);
    }

    private void init(Date date) {
        if (sdf == null) sdf = new SimpleDateFormat("d.MM.yyyy", Locale.getDefault());

        setDate(date);
    }

    private void setDate(Date date) {
        mDate = Calendar.getInstance();
        // Subclass fitIn treats this value as the start of a 24-hour window.
        mDate.setTime(DateUtil.toMidnightTime(date));
    }

    public String getDateString() {
        return sdf.format(mDate.getTime());
    }

    public long getDateLong() {
        return mDate.getTimeInMillis();
    }

    public Date getDate() {
        return mDate.getTime();
    }

    public List<T> getChildren() {
        return mChildren;
    }

    public void addChild(T item) {
        mChildren.add(item);
    }

    public abstract boolean fitIn(T item);

    @Override
    public int compareTo(RemindersRecordingsGroupBase<T> another) {
        // Sorts ascending by day; equal days compare as 0.
        if (mDate.getTimeInMillis() < another.getDateLong()) {
            return -1;
        } else if (mDate.getTimeInMillis() > another.getDateLong()) {
            return 1;
        }
        return 0;
    }
}
