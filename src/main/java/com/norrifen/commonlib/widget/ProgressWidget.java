/*
 * Full-width row that holds a single ProgressBar of the platform's default style.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ProgressWidget extends LinearLayout {

    public ProgressWidget(Context context) {
        super(context);
        init();
    }

    public ProgressWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // AbsListView.LayoutParams let the widget be placed directly as a child of a list view,
        // matching its width and wrapping the bar's height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        final ProgressBar progressView = new ProgressBar(getContext(), null, android.R.attr.progressBarStyle);
        progressView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progressView);
    }
}
