/*
 * Base adapter for a list of related apps in which each row holds up to COLUMNS apps. getCount
 * counts rows, subclasses build each row in getViewItem, and they call checkForFill to decide
 * whether a slot has an app behind it.
 */
package com.norrifen.android.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrifen.commonlib.model.RelatedApp;
import com.norrifen.commonlib.util.Utils;

import java.util.Collections;
import java.util.List;

public abstract class AboutAdapterBase extends BaseAdapter {
    private static final String TAG = "AboutFragment";

    protected final int COLUMNS;
    protected final Context mContext;
    protected final List<RelatedApp> mObjects;

    /**
     * A null list becomes an empty one, so getCount returns 0. columns must be above zero for the
     * row count to hold.
     */
    public AboutAdapterBase(Context context, List<RelatedApp> objects, int columns) {
        COLUMNS = columns;
        mContext = context;
        if (objects != null) {
            mObjects = objects;
        } else {
            mObjects = Collections.emptyList();
        }
    }

    @Override
    public int getCount() {
        int itemsSize = (mObjects != null ? mObjects.size() : 0);
        // Rounds up so that a partly filled last row still appears. For example, 5 apps in 2
        // columns give ceil(2.5) = 3 rows.
        return (int) Math.ceil((float) itemsSize / COLUMNS);
    }

    @Override
    public RelatedApp getItem(int i) {
        return mObjects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        return getViewItem(position, view, viewGroup);
    }

    /**
     * Column is 1-based: slot (position, column) is filled when the list has at least position *
     * COLUMNS + column apps. For example, with 3 apps in 2 columns, row 1, column 1 needs 3 apps
     * (filled) and column 2 needs 4 (empty).
     */
    protected boolean checkForFill(int position, int column) {
        return mObjects.size() >= position * COLUMNS + column;
    }

    protected class AboutItemClickListener implements View.OnClickListener {
        private final RelatedApp app;

        public AboutItemClickListener(RelatedApp app) {
            this.app = app;
        }

        @Override
        public void onClick(View v) {
            try {
                String url = app.getMarketUrl();
                // A null or one-character URL is ignored, and any failure while opening the link
                // is only logged.
                if (url != null && url.length() > 1) {
                    Utils.openUrl(v.getContext(), url);
                }
            } catch (Throwable e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    public abstract View getViewItem(int position, View convertView, ViewGroup viewGroup);
}
