/*
 * Holds an editable recording window as two calendars that move in five-minute steps, reporting
 * each change to an optional listener. When a step would put the end before the start, it is
 * undone. Times convert to seconds for callers, and isValid caps the length.
 */
package com.norrifen.tvlib.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RecordingScope implements Serializable {

    private static final long serialVersionUID = 5772114118083052622L;

    private SimpleDateFormat sdf = new SimpleDateFormat("kk:mm", Locale.getDefault());

    private final Calendar mFrom;

    private final Calendar mEnd;

    /**
     * Transient, so it is null after deserialization; callListener checks for that.
     */
    private transient ScopeChangedListener mListener;

    /**
     * from and end are seconds; for example, 3600 becomes 3,600,000 ms.
     */
    public RecordingScope(long from, long end, ScopeChangedListener listener) {
        mFrom = Calendar.getInstance();
        mFrom.setTimeInMillis(from * 1000);
        mEnd = Calendar.getInstance();
        mEnd.setTimeInMillis(end * 1000);
        mListener = listener;
    }

    /**
     * Keeps the given Calendar objects, so edits here also change the caller's instances.
     */
    public RecordingScope(Calendar from, Calendar end, ScopeChangedListener listener) {
        mFrom = from;
        mEnd = end;
        mListener = listener;
    }

    public String getFromUTCString() {
        return sdf.format(mFrom.getTime());
    }

    public String getEndUTCString() {
        return sdf.format(mEnd.getTime());
    }

    public long getFromUTCLong() {
        return mFrom.getTimeInMillis() / 1000;
    }

    public long getEndUTCLong() {
        return mEnd.getTimeInMillis() / 1000;
    }

    public void increaseEnd() {
        mEnd.add(Calendar.MINUTE, 5);
        callListener();
    }

    public void decreaseEnd() {
        mEnd.add(Calendar.MINUTE, -5);
        // A step that would put the end before the start is undone, and the listener is then not
        // called.
        if (mEnd.before(mFrom))
            mEnd.add(Calendar.MINUTE, 5);
        else
            callListener();
    }

    public void increaseFrom() {
        mFrom.add(Calendar.MINUTE, 5);
        if (mFrom.after(mEnd))
            mFrom.add(Calendar.MINUTE, -5);
        else
            callListener();
    }

    public void decreaseFrom() {
        mFrom.add(Calendar.MINUTE, -5);
        callListener();
    }

    private void callListener() {
        if (mListener != null) {
            mListener.onScopeChanged();
        }
    }

    public boolean isValid() {
        // The limit is 5*60*1000*60 = 18,000,000 ms, which is 300 minutes; exactly that length
        // still counts as valid.
        return mEnd.getTimeInMillis() - mFrom.getTimeInMillis() <= (5 * 60 * 1000) * 60;
    }

    public interface ScopeChangedListener {
        void onScopeChanged();
    }
}
