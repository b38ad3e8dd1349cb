package com.norrifen.commonlib.interfaces;

/**
 * Callbacks related to the ADSL permission.
 */
public interface ADSLInterface {

    /**
     * Implementers compute the ADSL permission state and return the result.
     */
    boolean calculatePermissions();

    void invalidateView();

    void onAccessGranted();

    void onAccessDeny();
}
