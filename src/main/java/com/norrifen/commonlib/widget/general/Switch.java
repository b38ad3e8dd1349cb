/*
 * Implements a two-sided on/off switch whose sliding knob is placed by the left padding of an
 * inner row: padding 0 means enabled, and about half the switch width means disabled. The knob can
 * be dragged, tapped on either label, or set from code, and each path ends in moveShift, which
 * animates the padding to one end. When the animation ends, the stored state is worked out again
 * from where the knob came to rest, by shouldChangeState. onSizeChanged reapplies the state and
 * sizes the knob to half the width, because the end positions depend on the measured width. In the
 * layout editor no views are inflated.
 */
package com.norrifen.commonlib.widget.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrifen.commolib.R;

public class Switch extends FrameLayout {

    private TextView mTvEnabled, mTvDisabled;
    private FrameLayout mBtnShift;
    private LinearLayout mToogleRoot;
    private Animation mAnimation;
    /**
     * Raw screen X of the last touch event, used to turn each move into a delta.
     */
    private int mLastX;

    /**
     * Current switch state; true matches the knob resting at the left (padding 0).
     */
    private boolean isEnabled;

    public Switch(Context context) {
        super(context);

        if (isInEditMode())
            return;
        initView(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode())
            return;
        initView(context);
    }

    public Switch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (isInEditMode())
            return;
        initView(context);
    }

    private void initView(Context context) {
        if (context == null)
            return;
        LayoutInflater.from(context).inflate(R.layout.view_switch, this);

        mToogleRoot = (LinearLayout) findViewById(R.id.root_toogle);
        mTvEnabled = (TextView) findViewById(R.id.tv_enabled);
        mTvDisabled = (TextView) findViewById(R.id.tv_disabled);
        mBtnShift = (FrameLayout) findViewById(R.id.toogle);

        mTvEnabled.setOnClickListener(mOnPositiveClickListener);
        mTvDisabled.setOnClickListener(mOnNegativeClickListener);
        mBtnShift.setOnTouchListener(shiftTouchListener);

        // Starts enabled with the knob at the left; the width is still 0 here, so the animated
        // placement is left to onSizeChanged.
        isEnabled = true;
        setShiftPosition(0);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        if (isInEditMode())
            return;

        if (width > 0) {
            // The width is known now, so the knob is animated to the end that matches the current
            // state.
            setState(isEnabled);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnShift.getLayoutParams();
            // The knob takes half the switch minus one pixel, for example 99 px of a 200 px
            // switch.
            params.width = (width / 2) - 1;
            mBtnShift.requestLayout();
        }
    }

    private OnTouchListener shiftTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = (int) event.getRawX();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getRawX();
                    int deltaX = x - mLastX;
                    mLastX = x;

                    // New knob offset: current padding plus the finger's movement since the last
                    // event. Offsets outside 0 to half the width are ignored rather than clamped;
                    // for example, with a width of 200, padding 90 and a delta of 15 give 105 and
                    // the knob does not move.
                    int d = mToogleRoot.getPaddingLeft() + deltaX;
                    if (d <= getWidth() / 2 && d >= 0)
                        setShiftPosition(d);
                    // Returning false on every action leaves the event to the knob's default
                    // handling.
                    return false;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    // When the finger lifts or the gesture ends, the knob snaps to whichever end
                    // its current position is closer to.
                    startDockingAnimation();
                    break;
                default:
                    return false;
            }
            return false;
        }
    };

    private void startDockingAnimation() {
        moveShift(shouldChangeState());
    }

    private void startDockingAnimation(boolean state) {
        moveShift(state);
    }

    private void moveShift(final boolean setEnabled) {
        final int shiftLeftPadding = mToogleRoot.getPaddingLeft();
        // The distance that takes the knob to half the width plus 3 px; for example, a width of
        // 200 and a padding of 40 give 63, which ends at 103.
        final int paddingToMove = (getWidth() / 2) - shiftLeftPadding + 3;

        mAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int newPadding;

                if (setEnabled) {
                    // Enabling moves the padding from its current value down to 0 in step with the
                    // interpolated time.
                    newPadding = shiftLeftPadding - (int) (shiftLeftPadding * interpolatedTime);
                } else {
                    newPadding = shiftLeftPadding + (int) (paddingToMove * interpolatedTime);
                }

                setShiftPosition(newPadding);
            }
        };

        mAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state comes from the knob's final position rather than from setEnabled, so
                // it agrees with where the knob actually stopped.
                isEnabled = shouldChangeState();
            }
        });

        mAnimation.setDuration(200);
        mBtnShift.startAnimation(mAnimation);
    }

    /**
     * Returns true (enabled) when the knob offset is less than a quarter of the width; for
     * example, with a width of 200, padding 40 is under 50 and gives true. It returns false while
     * views are missing or the width is 0.
     */
    private boolean shouldChangeState() {
        boolean newState = false;
        if (mBtnShift != null && mToogleRoot != null && getWidth() != 0) {
            int padding = mToogleRoot.getPaddingLeft();
            int parentWidth = getWidth() / 4;

            if (parentWidth > padding) {
                newState = true;
            }
        }
        return newState;
    }

    private void setShiftPosition(int fromLeft) {

        if (mBtnShift != null && mToogleRoot != null) {
            // Only the left padding of the row is changed; that is what slides the knob.
            mToogleRoot.setPadding(fromLeft, 0, 0, 0);
            mToogleRoot.requestLayout();
        }
    }

    public OnClickListener mOnPositiveClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            startDockingAnimation(true);
        }
    };

    public OnClickListener mOnNegativeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            startDockingAnimation(false);
        }
    };

    /**
     * Set state programatically
     *
     * @param newState value of new state
     */
    public void setState(boolean newState) {
        // The state is stored at once; with no width yet, onSizeChanged animates to it later. Once
        // the animation ends, isEnabled is recomputed from the knob position.
        isEnabled = newState;
        if (getWidth() != 0) {
            startDockingAnimation(newState);
        }
    }

    public boolean getState() {
        return isEnabled;
    }

}
