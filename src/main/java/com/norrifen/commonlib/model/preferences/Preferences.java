/*
 * Bundles a GCMPreferences object with an int event notification value. The constructor creates an
 * empty GCMPreferences and sets the int to 0, so getGCMPreferences returns a non-null object
 * unless setGCMPreferences is given null.
 */
package com.norrifen.commonlib.model.preferences;

import java.io.Serializable;

public class Preferences implements Serializable {

    private static final long serialVersionUID = -8226691419876855182L;

    private GCMPreferences mGCMPreferences;
    private int mEventNotification;

    public Preferences(){
        mGCMPreferences = new GCMPreferences();
        mEventNotification = 0;
    }

    public GCMPreferences getGCMPreferences() {
        return mGCMPreferences;
    }

    public void setGCMPreferences(GCMPreferences mGCMPreferences) {
        this.mGCMPreferences = mGCMPreferences;
    }

    public int getmEventNotification() {
        return mEventNotification;
    }

    public void setmEventNotification(int mEventNotification) {
        this.mEventNotification = mEventNotification;
    }

}
