/*
 * Wraps a programme for recording, exposing its times and title. It also carries a chosen
 * recording scope and a list of scopes marked blocked.
 */
package com.norrifen.tvlib.model;

import com.norrifen.commonlib.model.Epg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecordingEpgItem implements Serializable {
    private static final long serialVersionUID = 4195327284672991880L;

    private final Epg mEpg;

    private List<RecordingScope> mBlocked;

    private RecordingScope mScope;

    public RecordingEpgItem(Epg epg) {
        mEpg = epg;
        // Starts with an empty blocked list; the scope stays null until set.
        mBlocked = new ArrayList<>();
    }

    public RecordingScope getScope() {
        return mScope;
    }

    public void setScope(RecordingScope scope) {
        mScope = scope;
    }

    public void setBlockedList(List<RecordingScope> blocked) {
        // Stores the caller's list itself, so later changes to that list show here.
        mBlocked = blocked;
    }

    public List<RecordingScope> getBlocked() {
        return mBlocked;
    }

    public String getFromUTC() {
        return mEpg.getFromString();
    }

    public String getEndUTC() {
        return mEpg.getEndString();
    }

    public long getFromUTCLong() {
        // Times come from the programme, in the seconds the Epg holds.
        return mEpg.getmFromUTC();
    }

    public long getEndUTCLong() {
        return mEpg.getmEndUTC();
    }

    public String getTitle() {
        return mEpg.getTitle();
    }

}
