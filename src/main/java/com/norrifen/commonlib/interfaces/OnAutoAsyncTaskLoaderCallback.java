package com.norrifen.commonlib.interfaces;

/**
 * Callbacks for a loader whose AsyncTaskLoader and cursor binding are handled automatically.
 */
public interface OnAutoAsyncTaskLoaderCallback {
    /**
     * This when correctly implemented is a good way to verify that data/cursor is available.
     */
    void beforeQuery();

    /**
     * This is where a developer can implement processing on the data being returned by the AsyncTaskLoader;
     * We put everything in here that we would normally do in the onLoadFinished method of the loadercallbacks.
     */
    void retrieveDataFromDatabase();

    /**
     * This method is to allow a developer to update UI or perform tasks after all the data is retrieved.
     */
    void queryComplete();
}
