package com.norrifen.commonlib.event;

/**
 * This event is posted when user accepts or not EULA.
 */

public class EulaEvent {

    /**
     * True when the user accepted the EULA, false when declined.
     */
    private final boolean mEulaAccepted;

    public EulaEvent(final boolean eulaAccepted) {
        mEulaAccepted = eulaAccepted;
    }

    public boolean isEulaAccepted() {
        return mEulaAccepted;
    }
}
