/*
 * Draws time ranges of a programme as coloured bars across the widget's width. setScope draws the
 * recording range on the top layer, and setBlocking draws one bar for each blocked range on the
 * layer below. Each range becomes left and right margins, each a fraction of the programme's
 * length times the measured width.
 */
package com.norrifen.tvlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.RecordingEpgItem;
import com.norrifen.tvlib.model.RecordingScope;

import java.util.List;

/**
 * Custom Recording scope widget
 * 
 */
public class RecordingScopeWidget extends FrameLayout {

	private FrameLayout mScope;
	private FrameLayout mBlocking;

	public RecordingScopeWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor init is skipped, so neither layer exists there.
		if(isInEditMode()) return;
		init();
	}

	public RecordingScopeWidget(Context context) {
		super(context);
		init();
	}

	private void init() {
	    FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    mBlocking = new FrameLayout(getContext());
	    // The blocking layer is added first, so bars on the scope layer are drawn over it.
	    addView(mBlocking, params);
	    
	    mScope = new FrameLayout(getContext());
		addView(mScope, params);
	}

	private void setViews(float front, float back, boolean isScope) {
		boolean correct = false;
		int viewWidth = getMeasuredWidth();
		// Before the first measure the width is 0 and nothing is drawn; the call is not retried.
		if (getMeasuredWidth() == 0) {
			return;
		}
		// Negative fractions, from a range that starts before or ends after the programme, are
		// clamped to 0 so the bar stops at the edge. A NaN fraction fails every test, which leaves
		// correct false and adds nothing.
		if (front < 0 && back < 0) {
			front = back = 0;
			correct = true;
		} else if (front >= 0 && back >= 0) {
			correct = true;
		} else if (front < 0 && back >= 0) {
			front = 0;
			correct = true;
		} else if (front >= 0 && back < 0) {
			back = 0;
			correct = true;
		}
		if (correct && isScope) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Each margin is the fraction times the width. With a width of 400 and fractions 0.25
			// and 0.5, the bar runs from 100 px in from the left to 200 px in from the right.
			params.setMargins((int) (front*viewWidth), 0, (int) (back*viewWidth), 0);
			View view = new View(getContext());
			view.setBackgroundColor(getResources().getColor(R.color.recordings_progress));
			mScope.addView(view, params);
		}else if (correct && !isScope) {
		    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins((int)(front*viewWidth), 0, (int) (back*viewWidth), 0);
            View view = new View(getContext());
            view.setBackgroundColor(getResources().getColor(R.color.recordings_progress_secondary));
            mBlocking.addView(view, params);    
		}
	}

	public void setScope(RecordingEpgItem recordingEpgItem,
			RecordingScope recordingScope) {
		// Only the previous scope bar is removed; blocked bars stay.
		mScope.removeAllViews();
		// Start time of Recording Scope
		long startTime = recordingScope.getFromUTCLong()
				- recordingEpgItem.getFromUTCLong();
		long endTime = recordingEpgItem.getEndUTCLong()
				- recordingEpgItem.getFromUTCLong();

		// The range start's offset from the programme start, divided by the programme length. A
		// programme from 0 to 3600 with a range from 900 to 2700 gives 900/3600 = 0.25, and the
		// end fraction below is (3600 - 2700)/3600 = 0.25.
		float startTimeFraction = (float) startTime / endTime;
		// End time of Recording Scope
		startTime = recordingEpgItem.getEndUTCLong()
				- recordingScope.getEndUTCLong();
		endTime = recordingEpgItem.getEndUTCLong()
				- recordingEpgItem.getFromUTCLong();

		float endTimeFraction = (float) startTime / endTime;

		setViews(startTimeFraction, endTimeFraction, true);
	}

    public void setBlocking(RecordingEpgItem recordingEpgItem) {
        mBlocking.removeAllViews();
        List<RecordingScope> scopes = recordingEpgItem.getBlocked();
        for (RecordingScope scope : scopes) {
            // Start time of Recording Scope
            long startTime = scope.getFromUTCLong() - recordingEpgItem.getFromUTCLong();
            long endTime = recordingEpgItem.getEndUTCLong() - recordingEpgItem.getFromUTCLong();

            float startTimeFraction = (float) startTime / endTime;
            // End time of Recording Scope
            startTime = recordingEpgItem.getEndUTCLong() - scope.getEndUTCLong();
            endTime = recordingEpgItem.getEndUTCLong() - recordingEpgItem.getFromUTCLong();

            float endTimeFraction = (float) startTime / endTime;

            setViews(startTimeFraction, endTimeFraction, false);
        }
    }

}
