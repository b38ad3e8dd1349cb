/*
 * Runs a caller-supplied database query on an AsyncTask worker thread. The caller-side beforeQuery
 * and queryComplete hooks run on the UI thread around it. Each instance is built with either an
 * auto or a manual callback, and the matching start method must be used, otherwise it throws.
 * Starting again always cancels the running task first, so at most one AsyncLoader per instance is
 * live.
 */
package com.norrifen.commonlib.async;

import android.os.AsyncTask;

import com.norrifen.commonlib.interfaces.OnAutoAsyncTaskLoaderCallback;
import com.norrifen.commonlib.interfaces.OnManualAsyncTaskLoaderCallback;

public class AsyncDatabaseLoader{

    /**
     * Only one of the two callbacks is set, depending on which constructor was used; the other
     * stays null.
     */
    private OnAutoAsyncTaskLoaderCallback mAutoCallback;
    private OnManualAsyncTaskLoaderCallback mManualCallback;
    private AsyncLoader mAsyncLoader;

    public AsyncDatabaseLoader(OnAutoAsyncTaskLoaderCallback callback){
        mAutoCallback = callback;
    }

    public AsyncDatabaseLoader(OnManualAsyncTaskLoaderCallback callback){
        mManualCallback = callback;
    }

    /**
     * Passing false only cancels the current task; true cancels it and starts a fresh one, and
     * needs the auto callback.
     */
    public void resetAutoAsyncDataLoader(boolean restart){
        if(restart && mAutoCallback == null)
            throw new IllegalStateException(
                    "AsyncDatabaseLoader must have defined OnAutoAsyncTaskLoaderCallback");

        if(mAsyncLoader != null){
            // A cancelled AsyncTask skips onPostExecute, so the abandoned run never reports
            // queryComplete.
            mAsyncLoader.cancel(true);
            mAsyncLoader = null;
        }
        if(restart){
            mAsyncLoader = new AsyncLoader();
            mAsyncLoader.execute();
        }
    }

    public void startManualAsyncDataLoader(){
        if(mManualCallback == null)
            throw new IllegalStateException(
                    "AsyncDatabaseLoader must have defined OnManualAsyncTaskLoaderCallback");

        if(mAsyncLoader != null){
            mAsyncLoader.cancel(true);
            mAsyncLoader = null;
        }
        mAsyncLoader = new AsyncLoader();
        mAsyncLoader.execute();
    }

    private class AsyncLoader extends AsyncTask <Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The auto callback wins if both were somehow set; the same order is repeated in every
            // phase.
            if(mAutoCallback != null)
                mAutoCallback.beforeQuery();
            else if(mManualCallback != null)
                mManualCallback.beforeQuery();
        }

        @Override
        protected Void doInBackground(Void... params) {
            if(mAutoCallback != null)
                mAutoCallback.retrieveDataFromDatabase();
            else if(mManualCallback != null)
                mManualCallback.retrieveDataFromDatabase();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(mAutoCallback != null)
                mAutoCallback.queryComplete();
            else if(mManualCallback != null)
                mManualCallback.queryComplete();
        }
    }
}
