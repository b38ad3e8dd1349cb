/*
 * Decides when to show a charge prompt from a persisted launch count, a date window and the
 * network type. Callers record each launch with launch(), which increments a counter in
 * SharedPreferences. show() is true only when that count is a multiple of the configured interval,
 * the current time lies strictly inside the window and TvinApp reports a mobile connection.
 * Instances come from the nested Builder.
 */
package com.norrifen.android.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Singleton;
import com.norrifen.commonlib.TvinApp;

import java.util.Calendar;
import java.util.Date;

@Singleton
public class ChargeService {
    private static final String LAUNCH_COUNTER_KEY = "launch_counter";
    /**
     * Before the first launch() the counter reads -1, so the first launch stores 0.
     */
    private static final int DEFAULT_LAUNCH_COUNTER = -1;

    private final Context mContext;
    private final SharedPreferences mSharedPreferences;
    private final int mTimes;
    private final Date mMinDate;
    private final Date mMaxDate;

    private ChargeService(Builder builder) {
        mContext = builder.mContext;
        mSharedPreferences = builder.mSharedPreferences;
        mTimes = builder.mTimes;
        mMinDate = builder.mMinDate;
        mMaxDate = builder.mMaxDate;
    }

    public void launch() {
        int counter = loadLaunchCounter();
        saveLaunchCounter(++counter);
    }

    public boolean show() {
        int counter = loadLaunchCounter();
        Date now = new Date();
        return isLaunchedTimes(counter, mTimes) && isWithinPeriod(now, mMinDate, mMaxDate) && isOnMobileNetwork();
    }

    private int loadLaunchCounter() {
        return mSharedPreferences.getInt(LAUNCH_COUNTER_KEY, DEFAULT_LAUNCH_COUNTER);
    }

    private void saveLaunchCounter(int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(LAUNCH_COUNTER_KEY, value);
        editor.commit();
    }

    /**
     * With times 3, counters 0, 3 and 6 pass while 1 and 2 fail. A times of 0 returns false before
     * the modulo, so there is no division by zero. A counter still at -1 passes only when times is
     * 1.
     */
    private boolean isLaunchedTimes(int counter, int times) {
        return times != 0 && (counter % times) == 0;
    }

    private boolean isWithinPeriod(Date date, Date minDate, Date maxDate) {
        Calendar min = Calendar.getInstance();
        min.setTime(minDate);

        Calendar max = Calendar.getInstance();
        max.setTime(maxDate);

        Calendar now = Calendar.getInstance();
        now.setTime(date);

        // Both ends are exclusive: a time exactly equal to min or max counts as outside.
        return now.after(min) && now.before(max);
    }

    private boolean isOnMobileNetwork() {
        return TvinApp.isMobileConnectionEnabled(mContext);
    }

    public static class Builder {
        private final Context mContext;
        private final SharedPreferences mSharedPreferences;

        private int mTimes;
        private Date mMinDate;
        private Date mMaxDate;

        public Builder(Context context, SharedPreferences sharedPreferences) {
            mContext = context;
            mSharedPreferences = sharedPreferences;

            // These defaults keep show() false until times is set, since a zero interval never
            // passes. Both dates default to the builder's creation time.
            mTimes = 0;
            mMinDate = new Date();
            mMaxDate = new Date();
        }

        public Builder times(int times) {
            mTimes = times;
            return this;
        }

        public Builder minDate(Date date) {
            mMinDate = date;
            return this;
        }

        public Builder maxDate(Date date) {
            mMaxDate = date;
            return this;
        }

        public ChargeService build() {
            return new ChargeService(this);
        }
    }

}
