/*
 * Groups recordings by day: a recording fits when its programme starts within this group's 24-hour
 * window.
 */
package com.norrifen.tvlib.model;

import com.norrifen.commonlib.model.BaseRecording;

import java.util.Date;
import java.util.List;

public class RecordingsGroup<T extends BaseRecording> extends RemindersRecordingsGroupBase<T> {

    public RecordingsGroup(Date date, List<T> children) {
        super(date, children);
    }

    public RecordingsGroup(Date date) {
        super(date);
    }


    @Override
    public boolean fitIn(T recording) {
        // Start is in seconds. A window beginning at 0 accepts starts from 0 to 86,399 s.
        long fromMillis = recording.epg.getmFromUTC() * 1000;
        final long dayMillis = mDate.getTimeInMillis();
        return fromMillis >= dayMillis && fromMillis < dayMillis + (24 * 60 * 60 * 1000);
    }
}
