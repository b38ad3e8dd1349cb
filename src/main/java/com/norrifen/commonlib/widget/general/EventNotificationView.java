/*
 * Shows a tappable icon with a small count badge: a touch plays a press (shrink) animation on the
 * icon and then fires the view's click, and setCounter turns an integer into badge text.
 * Construction inflates the layout into this frame, looks up the icon and wires the touch
 * listener, so no touch handling exists if inflation is skipped. The mBeforeAnimation flag is
 * shared between the touch listener and the animation callback, making each tap a two-step cycle:
 * the first touch event animates and is consumed, and the next one is passed on. Counts of zero or
 * below hide the badge.
 */
package com.norrifen.commonlib.widget.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.commolib.R;

public class EventNotificationView extends FrameLayout {
    private ImageView mImgStart;
    /**
     * True while the next touch event should start the press animation; cleared when that
     * animation ends and restored by the following touch event.
     */
    private boolean mBeforeAnimation = true;

    public EventNotificationView(Context context) {
        super(context);
        initView();
    }

    public EventNotificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EventNotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Without a context nothing is inflated, so mImgStart stays null and no touch listener is
        // installed.
        if (getContext() == null)
            return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (inflater != null) {
            inflater.inflate(R.layout.view_event_notification, this);

            setActiveState(false);

            // Looked up after inflation because the image lives in the inflated layout; the touch
            // listener animates this view.
            mImgStart = (ImageView) findViewById(R.id.img_start);
            setListeners();
        }
    }

    private void setListeners() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the event without animating if the layout had no start image.
                if (mImgStart == null)
                    return true;
                // after the press animation has run, let the next event through unhandled
                if (mBeforeAnimation == false) {
                    mBeforeAnimation = true;

                    // Returning false lets this single event go through the default handling; the
                    // flag is already reset, so the next event animates again.
                    return false;
                }

                // play the press animation, then perform the click
                ScaleAnimation anim = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(200);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mBeforeAnimation = false;
                        // The click is fired only after the animation, so any OnClickListener runs
                        // about 200 ms after the touch.
                        performClick();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mImgStart.startAnimation(anim);

                return true;
            }
        });
    }

    public void setActiveState(boolean status) {
    }

    public void resetCounter() {
        // A count of 0 maps to null text, so the badge is hidden and the bounce is skipped even
        // though animation is requested.
        setCounter(0, true);
    }

    public void setCounter(int iCounterValue, boolean bAnimation) {
        final String value = getNotificationValue(iCounterValue);
        final TextView text = (TextView) findViewById(R.id.text_notify_count);
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so the icon does not
        // shift when the count appears.
        text.setVisibility(value != null ? VISIBLE : INVISIBLE);

        if (bAnimation && value != null) {
            Animation bounceAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce_scale);
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The new text is applied only when the bounce finishes, so the old value
                    // stays visible while the badge animates.
                    text.setText(value);
                }
            });
            text.startAnimation(bounceAnimation);

        } else
            text.setText(value);
    }

    /**
     * Maps the count to badge text: 0 or below gives null (hidden), 1 to 9 gives the digit, for
     * example 7 gives "7", and 10 or more gives the event_not_max_value string; with no context a
     * count of 10 or more also gives null.
     */
    private String getNotificationValue(int iCounterValue) {
        String text = null;

        if (iCounterValue <= 0)
            text = null;
        else if (iCounterValue < 10)
            text = String.valueOf(iCounterValue);
        else if (getContext() != null)
            text = getContext().getString(R.string.event_not_max_value);

        return text;
    }

}
