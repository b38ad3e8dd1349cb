/*
 * Creates ChargeService instances from resource configuration. It reads a launch interval and a
 * start/end date pair in yyyy-MM-dd form and parses the dates here. These values go to the
 * service's builder along with the injected context and preferences.
 */
package com.norrifen.android.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.norrifen.android.R;
import com.norrifen.android.service.ChargeService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChargeServiceProvider implements Provider<ChargeService> {
    @Inject private Context mContext;
    @Inject private SharedPreferences mSharedPreferences;

    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public ChargeService get() {
        Resources resources = mContext.getResources();
        // ChargeService.show() uses this as the divisor for its launch counter check; a value of
        // zero there keeps show() false.
        int interval = resources.getInteger(R.integer.charge_notification_interval);
        String minDateStr = resources.getString(R.string.charge_notification_start_date);
        String maxDateStr = resources.getString(R.string.charge_notification_end_date);

        Date minDate = parseDate(minDateStr);
        Date maxDate = parseDate(maxDateStr);

        return new ChargeService.Builder(mContext, mSharedPreferences).times(interval).minDate(minDate).maxDate(maxDate).build();
    }

    /**
     * A valid string parses to the start of that day in the default time zone. On a malformed
     * string the stack trace is printed and the current time is returned instead, so an unparsable
     * end date makes the window end at build time.
     */
    private Date parseDate(String dateStr) {
        Date date = null;
        try {
            date = DATE_FORMAT.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        return date;
    }
}
