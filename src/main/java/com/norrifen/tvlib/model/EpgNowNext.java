/*
 * Picks the current or next programme from a list, and gives how far a programme has run as a
 * percent of its length.
 */
package com.norrifen.tvlib.model;

import com.norrifen.commonlib.model.Epg;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class EpgNowNext {

    private final List<Epg> mEpgNowNextList;

    public EpgNowNext(List<Epg> list) {
        mEpgNowNextList = list;
    }

    public Epg getNowEpg(boolean isNowEpg) {
        if (mEpgNowNextList == null) return null;
        return mEpgNowNextList.size() > (isNowEpg ? 0 : 1) ? mEpgNowNextList.get(isNowEpg ? 0 : 1) : null;
    }

    @SuppressWarnings("WeakerAccess")
    public static int getEpgProgress(Epg epg) {
        if (epg == null) return 0;
        final long epgDuration = epg.getmEndUTC() - epg.getmFromUTC();
        if (epgDuration == 0) return 0;
        // Current UTC time in seconds, to match the EPG's second-based times. For example, from
        // 1000, end 4600 and now 2800 give 1800*100/3600 = 50. Times outside the programme give
        // results below 0 or above 100.
        long millisNow = Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
        return (int) ((millisNow - epg.getmFromUTC()) * 100 / epgDuration);
    }
}
