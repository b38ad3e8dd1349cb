/*
 * Stacks a time label above a playback seek bar and keeps the label's horizontal position and text
 * in step with the bar's progress. The visible seek bar reports every progress change to
 * TimeGraphLayout, which places the label and shows the time derived from mMaxTime. Inside
 * TimeGraphLayout, an invisible seek bar lies over the label; dragging it copies its progress to
 * the visible bar. On release, either bar reports the position to the player listener, but only
 * once mMaxTime is positive. setVODTime and setPlayerListener must be called before the user
 * seeks.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.interfaces.OnTimeLabelMove;
import com.norrifen.commonlib.player.PlayerControllerActionListener;
import com.norrifen.commonlib.util.StringUtil;

public class VODSeekBar extends LinearLayout implements OnTimeLabelMove {

    // child view
    private LayoutInflater inflater;
    /**
     * Each VODSeekBar has its own label layout, seek bar and player listener.
     */
    private TimeGraphLayout mTimeGraphLayout;
    /**
     * Its progress is read as a percentage by the label math.
     */
    private SeekBar mSeekbar;
    private PlayerControllerActionListener mPlayerListener;

    public VODSeekBar(Context context) {
        super(context);
        init();
    }

    public VODSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        this.setPadding(0, 0, 0, 0);

        // init layoutinflater
        inflater = LayoutInflater.from(getContext());
        setParams();

        // init TimeGraphLayout
        mTimeGraphLayout = new TimeGraphLayout(getContext(), this);
        mTimeGraphLayout.mOwner = this;
        this.addView(mTimeGraphLayout);

        // init mSeekbar
        mSeekbar = (SeekBar) inflater.inflate(R.layout.view_player_position_seekbar, null);
        mSeekbar.setPadding(0, 0, 0, 0);
        this.addView(mSeekbar);

        mSeekbar.setOnSeekBarChangeListener(mSeekBarVodChangeListener);
    }

    public TimeGraphLayout getTimeGraphLayout() {
        return this.mTimeGraphLayout;
    }

    private void setParams() {
        this.setOrientation(VERTICAL);
    }

    /**
     * While mMaxTime is 0 or less, the label never moves and releasing a seek resets the progress
     * to 0.
     */
    public void setVODTime(int time) {
        mTimeGraphLayout.mMaxTime = time;
    }

    public void setVODSeekBarProgress(int progress) {
        if (mSeekbar==null) return;
        mSeekbar.setProgress(progress);
    }

    SeekBar.OnSeekBarChangeListener mSeekBarVodChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            Log.i("SIOL TVIN", "Seekbar - On Stop tracking");
            // A seek is reported only when the duration is known; mPlayerListener must already be
            // set, or this call throws a NullPointerException.
            if (mTimeGraphLayout.mMaxTime > 0) {
                mTimeGraphLayout.updateBtnPosition(seekBar.getProgress());
                mPlayerListener.onVODSeekBarPositionUpdate(seekBar.getProgress());
            } else {
                mSeekbar.setProgress(0);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This also runs for setProgress calls from code, so setVODSeekBarProgress and the
            // mirroring from the overlay bar both move the label.
            mTimeGraphLayout.calculateNewVODBarPosition(progress);
        }
    };

    @Override
    public void onMove(int progress, int accuracy, int currentPosition) {

    }

    public static class TimeGraphLayout extends LinearLayout {

        private OnTimeLabelMove mOnTimeLabelMove;
        private CustomButton mTimeButton;
        private VODSeekBar mOwner;
        public int mMaxTime = 0;
        public int mCurrentTime = 0;

        /**
         * These are static, so every TimeGraphLayout instance shares these cached sizes.
         */
        static int viewWidth;
        static int viewHeight;
        static int btnWidth;
        static int btnHeight;

        private class CustomButton extends Button {

            public CustomButton(Context context) {
                super(context);
            }

            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            }
        }

        public TimeGraphLayout(Context context, OnTimeLabelMove onTimeLabelMove) {
            super(context);
            mOnTimeLabelMove = onTimeLabelMove;

            initLayout();
        }

        /**
         * Sizes are cached in static fields; the view size is re-read on each call once laid out.
         * Before layout they read 0, so measuring is retried on the next call.
         */
        public void getViewDimension() {
            // Initialize view dimension
            if (getWidth() != 0 || getHeight() != 0) {
                viewWidth = getWidth();
                viewHeight = getHeight();
            }

            // The button size is read only once, by the first call made after the button has been
            // laid out; later calls and other instances reuse it.
            if (btnHeight == 0 && btnWidth == 0) {
                btnWidth = mTimeButton.getWidth();
                btnHeight = mTimeButton.getHeight();
            }
        }

        private void initLayout() {
            mTimeButton = new CustomButton(getContext());

            LayoutParams mTimeButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mTimeButton.setLayoutParams(mTimeButtonParams);
            mTimeButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_vod_time));

            if (getContext() != null) {
                mTimeButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            mTimeButton.setText("0:00:00"); // string format to hh:mm:ss
            mTimeButton.setPadding(10, 0, 10, 14);

            LayoutParams mParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(mParams);

            setPadding(0, 0, 0, 0);

            // The label and a transparent seek bar share one FrameLayout. The user drags the
            // invisible bar while the label, moved through its left margin, shows the time.
            FrameLayout surfaceUnderlay = new FrameLayout(getContext());
            surfaceUnderlay.setPadding(0, 0, 0, 0);
            SeekBar fakeSeekbar = new SeekBar(getContext());
            fakeSeekbar.setPadding(0, 0, 0, 0);


            FrameLayout.LayoutParams seekBarLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            fakeSeekbar.setLayoutParams(seekBarLayoutParam);
            // A blank thumb together with the transparent progress drawable below makes this bar
            // invisible, though it still takes touches.
            fakeSeekbar.setThumb(getResources().getDrawable(R.drawable.tab_blank));

            fakeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Log.i("SIOL TVIN", "Seekbar - On Stop tracking Fake Seekbar");
                    if (mMaxTime > 0) {
                        updateBtnPosition(seekBar.getProgress());
                        mOwner.mPlayerListener.onVODSeekBarPositionUpdate(seekBar.getProgress());
                    } else {
                        mOwner.mSeekbar.setProgress(0);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Copies drags to the owner's visible seek bar, whose listener then moves the
                    // label.
                    mOwner.mSeekbar.setProgress(progress);
                }
            });

            fakeSeekbar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_transparent_style));

            surfaceUnderlay.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            surfaceUnderlay.addView(mTimeButton);
            surfaceUnderlay.addView(fakeSeekbar);

            this.addView(surfaceUnderlay);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            getViewDimension();

            event.getX();

            return super.onTouchEvent(event);
        }

        public void updateBtnPosition(int position) {
            calculateNewVODBarPosition(position);
        }

        public void updateBtnPositionByCurrentTime(int currentTime, int position) {
            // Converts the percent to time; if that value is more than 60 above currentTime, it
            // replaces currentTime. For example, with mMaxTime 3600 and position 50 the value is
            // 1800; with currentTime 1000 the gap is 800, so 1800 is used and the label goes to
            // 50%.
            if (mMaxTime <= 0) return;
            int positionByCurrentTime = (position * mMaxTime) / 100;
            if (Math.abs(positionByCurrentTime) - currentTime > 60) {
                currentTime = positionByCurrentTime;
            }
            // The percent comes from integer math, so it is truncated.
            calculateNewVODBarPosition(((currentTime * 100) / mMaxTime), currentTime);
        }

        /**
         * @param position: seek position invoke from user in percent (0 --> 100)
         */
        private void calculateNewVODBarPosition(int position) {
            getViewDimension();

            if (mMaxTime <= 0) return;

            // Centers the label on the position and keeps it inside the view. With viewWidth 1000
            // and btnWidth 100, position 50 gives 500 - 50 = 450. Position 2 gives -30, which is
            // raised to 0. Position 100 gives 950, which is lowered to 900. btnWidth / 2 is
            // integer division.
            float positionInPercent = (float) position / 100;
            int xPos = (int) (viewWidth * positionInPercent - btnWidth / 2);
            if (xPos < 0) {
                xPos = 0;
            }

            if (xPos > (viewWidth - btnWidth)) {
                xPos = viewWidth - btnWidth;
            }

            // For example, mMaxTime 3600 at position 50 gives 1800.
            long currentTime = (long) (mMaxTime * positionInPercent);

            // The underlay converts the button's LinearLayout params to FrameLayout params when
            // the button is added, so this cast holds.
            FrameLayout.LayoutParams labelMargin = (FrameLayout.LayoutParams) mTimeButton.getLayoutParams();
            labelMargin.leftMargin = xPos;
            mTimeButton.setLayoutParams(labelMargin);

            mTimeButton.setText(StringUtil.formatIntoHHMMSS(currentTime));
        }

        private void calculateNewVODBarPosition(int position, int currentTime) {
            getViewDimension();

            if (mMaxTime <= 0) return;

            // The placement matches the one-argument overload, but the label shows the given time
            // instead of one derived from the percent.
            int xPos = (int) ((viewWidth * ((float) position / 100)) - btnWidth / 2);
            if (xPos < 0) {
                xPos = 0;
            }

            if (xPos > (viewWidth - btnWidth)) {
                xPos = viewWidth - btnWidth;
            }

            FrameLayout.LayoutParams labelMargin = (FrameLayout.LayoutParams) mTimeButton.getLayoutParams();
            labelMargin.leftMargin = xPos;
            mTimeButton.setLayoutParams(labelMargin);

            mTimeButton.setText(StringUtil.formatIntoHHMMSS(currentTime));
        }

        /**
         * Hides only the label; no code in this class makes it visible again.
         */
        public void hideTimeCloud() {
            if (mTimeButton != null) {
                mTimeButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The null check covers a call made before init has created the layout.
     */
    public void hideTimeCloud() {
        if (mTimeGraphLayout != null) {
            mTimeGraphLayout.hideTimeCloud();
        }
    }

    public void setPlayerListener(PlayerControllerActionListener listener) {
        this.mPlayerListener = listener;
    }
}
