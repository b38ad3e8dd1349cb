package com.norrifen.commonlib.interfaces;

/**
 * Notified when the current page of a pager changes.
 */
public interface OnPageChangedCallback {
    /**
     * Receives the index of the page that is now current.
     */
    public void onPageChanged(int page);
}
