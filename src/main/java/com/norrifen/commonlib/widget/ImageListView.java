/*
 * A plain ListView subclass that adds only the constructor used by layout inflation, so it cannot
 * be built from code with a context alone.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for lists of channel images, declared in layouts.
 */
public class ImageListView extends ListView {

    public ImageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
