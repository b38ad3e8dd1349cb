/*
 * Builds a horizontally scrollable row of toggleable radio buttons that split the range from start
 * to end into a fixed number of equal intervals. Each button is labeled with its bounds and tagged
 * with its index. The radio group's checked-change listener tracks the last checked id. It tells
 * an OnButtonCheck listener either the index of a newly checked button or that the selection was
 * cleared. All buttons are created once, from the constructor.
 */
package com.norrifen.tvlib.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.norrifen.commonlib.widget.ToggleableRadioButton;
import com.norrifen.tvlib.R;

public class TimelineWidget extends HorizontalScrollView {

    private static final int DEFAULT_VALUE = 0;
    private static final int MIN_INTERVALS = 1;
    /**
     * This default is below MIN_INTERVALS, so an XML declaration without an intervals attribute
     * makes initialize throw IllegalArgumentException.
     */
    private static final int DEFAULT_INTERVALS = 0;

    private OnButtonCheck mOnButtonCheckListener;

    private int mIntervals;

    public TimelineWidget(Context context) {
        super(context);
        // Start and end both default to 0, so this constructor makes a single button labeled 0 -
        // 0.
        initialize(MIN_INTERVALS, DEFAULT_VALUE, DEFAULT_VALUE);
    }

    public TimelineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TimelineWidget);
        int intervals = a.getInteger(R.styleable.TimelineWidget_intervals, DEFAULT_INTERVALS);
        int start = a.getInteger(R.styleable.TimelineWidget_start_value, DEFAULT_VALUE);
        int end = a.getInteger(R.styleable.TimelineWidget_end_value, DEFAULT_VALUE);
        a.recycle();
        initialize(intervals, start, end);
    }

    public void setOnButtonCheckListener(OnButtonCheck onButtonCheckListener) {
        this.mOnButtonCheckListener = onButtonCheckListener;
    }

    private void initialize(int intervals, int start, int end) {
        if (intervals < MIN_INTERVALS) {
            throw new IllegalArgumentException("TimelineWidget: 'intervals' parameter missing or bad value, minimum expected: " + MIN_INTERVALS);
        }
        
        RadioGroup rg = createRadioGroup();

        // Integer division drops any remainder. Start 0, end 24 and 4 intervals give size 6 and
        // labels 0 - 6 through 18 - 24, but end 10 with 3 intervals gives size 3, so the last
        // label ends at 9.
        int intervalSize = (end - start) / intervals;

        for (int i = 0; i < intervals; ++i) {
            // The loop index becomes the button's tag, and the listener reports that index, not
            // the interval's start value.
            rg.addView(createRadioButton(i, i * intervalSize + start, (i + 1) * intervalSize + start));
        }

        addView(rg);
        mIntervals = intervals;
    }

    public int getIntervalsCount() {
        return mIntervals;
    }

    private RadioGroup createRadioGroup() {
        RadioGroup rg = new RadioGroup(getContext());
        rg.setOrientation(LinearLayout.HORIZONTAL);
        rg.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            // Id of the button last reported as checked, or -1 when none is.
            private int mLastChecked = -1;

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when its selection is cleared. A checked id equal to the
                // last one falls into the clear branch, so a repeated report of the same id fires
                // unchecked.
                if (isChecked(checkedId) && checkedId != mLastChecked) {
                    // Notify the value of the newly checked button
                    mLastChecked = checkedId;
                    int value = (Integer) group.findViewById(checkedId).getTag();
                    if (mOnButtonCheckListener != null) {
                        mOnButtonCheckListener.checked(value);
                    }
                } else if (mLastChecked != -1) {
                    // Otherwise reset the last checked button
                    mLastChecked = -1;
                    if (mOnButtonCheckListener != null) {
                        mOnButtonCheckListener.unchecked();
                    }
                }
            }

            private boolean isChecked(int index) {
                return index >= 0;
            }
        });
        return rg;
    }

    /**
     * id is stored as the view tag, not the view id. The text size is applied in pixels from a
     * dimension, and the transparent button drawable leaves the background as the only decoration
     * drawn.
     */
    private ToggleableRadioButton createRadioButton(int id, int start, int end) {
        Resources res = getContext().getResources();
        ToggleableRadioButton rb = new ToggleableRadioButton(getContext());
        rb.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.text_small));
        rb.setGravity(Gravity.CENTER);
        rb.setBackgroundResource(R.drawable.timeline_radio_button);
        rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        rb.setChecked(false);
        rb.setText(createText(start, end));
        rb.setTag(id);
        rb.setPadding(0, 0, 0, 0);

        // Fixed width and height from dimensions truncated to int, with equal left and right
        // margins.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams((int)res.getDimension(R.dimen.timeline_item_width), 
                                                                 (int) res.getDimension(R.dimen.timeline_item_height));
        lp.setMargins((int) res.getDimension(R.dimen.timeline_item_horizontal_margin), 0, 
                      (int) res.getDimension(R.dimen.timeline_item_horizontal_margin), 0);

        rb.setLayoutParams(lp);

        return rb;
    }

    private String createText(int start, int end) {
        // String.format uses the default locale to format the numbers.
        return String.format("%d - %d", start, end);
    }

    /**
     * checked receives the index of the newly checked button, and unchecked is called after the
     * selection is cleared.
     */
    public interface OnButtonCheck {
        public void checked(int value);

        public void unchecked();
    }

}
