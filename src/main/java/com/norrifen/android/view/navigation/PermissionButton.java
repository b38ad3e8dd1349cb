/*
 * A locked/unlocked navigation button with an icon, a label and a lock marker, inflated from a
 * layout and optionally configured from XML attributes. setState sets its lock state, and the
 * ADSLInterface callbacks drive setState. invalidateView asks calculatePermissions whether the
 * current user holds every ADSL level set through setADSLLevels, then grants or denies access.
 * Releasing a touch plays a shrink animation on the icon, and performClick runs only after it
 * finishes.
 */
package com.norrifen.android.view.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrifen.android.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.interfaces.ADSLInterface;
import com.norrifen.commonlib.util.ALog;

import java.util.Arrays;
import java.util.List;

public class PermissionButton extends FrameLayout implements ADSLInterface {
    private TextView mTextName;
    private ImageView mImageIcon;
    private ImageView mImageLock;

    private List<String> mRequiredADSLLevel;
    /**
     * True while the button is locked; isEnabled reports its inverse.
     */
    private boolean isLocked;
    private boolean beforeAnimation = true;

    public PermissionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        setXMLViewProperties(attrs);
    }

    public PermissionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setXMLViewProperties(attrs);
    }

    /**
     * Code-created buttons are locked in state only: setState is not called, so the background and
     * lock icon stay as the layout defines them until setState or invalidateView runs.
     */
    public PermissionButton(Context context) {
        super(context);
        initView();
        isLocked = true;
    }

    private void initView() {
        inflate(getContext(), R.layout.lay_permision_btn, this);
        mTextName = (TextView) findViewById(R.id.text_name);
        mImageIcon = (ImageView) findViewById(R.id.img_icon);
        mImageLock = (ImageView) findViewById(R.id.img_lock);
        mTextName.setTextColor(Color.WHITE);

        setViewListeners();
    }

    private void setViewListeners() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Only the release of a touch starts the animation. Other events are consumed
                // without effect because the listener returns true at the end, which also keeps
                // the view's own click handling from running.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (mImageIcon != null) {
                        if (!beforeAnimation) {
                            beforeAnimation = true;
                            return false;
                        }
                        // Scales the icon from full size to 70% around its own centre over 200 ms.
                        ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        anim1.setDuration(200);
                        anim1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                beforeAnimation = true;
                                // The click fires 100 ms after the animation ends, posted on this
                                // view's message queue.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            performClick();
                                        } catch (NullPointerException e) {
                                            ALog.e("Error: %s", e.getMessage());
                                        }
                                    }
                                }, 100);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        mImageIcon.startAnimation(anim1);
                    }
                }
                return true;
            }
        });
    }

    private void setXMLViewProperties(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PermissionButton);

        // Attribute indices follow the PermissionButton styleable: 0 is the icon drawable, 1 the
        // label text and 2 the initial unlocked state. The state defaults to false, so XML buttons
        // start locked unless the attribute says otherwise.
        mTextName.setText(a.getString(1));
        mImageIcon.setBackgroundResource(a.getResourceId(0, -1));
        setState(a.getBoolean(2, false));

        a.recycle();
    }

    @Override
    public boolean isEnabled() {
        // Reports the lock state, not the view's own enabled flag, so setEnabled does not change
        // what this returns.
        return !isLocked;
    }

    /**
     * A null array is ignored and any earlier levels stay in place. A call with no arguments sets
     * an empty list, which calculatePermissions treats as needing no level once user data exists.
     */
    public void setADSLLevels(String ... adslLevelArray) {
        if (adslLevelArray == null) {
            return;
        }
        mRequiredADSLLevel = Arrays.asList(adslLevelArray);
    }

    public void setState(boolean state) {
        // true unlocks, giving the active stroke background and a hidden lock icon; false shows
        // the plain stroke with the lock visible.
        isLocked = !state;
        setBackgroundResource(state ? R.drawable.permission_active_stroke_bg : R.drawable.permission_stroke_bg);
        mImageLock.setVisibility(state ? GONE : VISIBLE);
    }

    @Override
    public void onAccessDeny() {
        setState(false);
    }

    @Override
    public void onAccessGranted() {
        setState(true);
    }

    @Override
    public boolean calculatePermissions() {
        // A button with no required levels is open to everyone, even when no user level data
        // exists.
        if (this.mRequiredADSLLevel == null) {
            return true;
        }
        List<String> userADSLLevels = TvinApp.getUserData().getADSLLevelsList();
        if (userADSLLevels == null) {
            return false;
        }
        if (this.mRequiredADSLLevel != null && mRequiredADSLLevel.size() != 0) {
            // Every required level must appear in the user's list. For example, required levels A
            // and B with user levels A only give false.
            for (String level : mRequiredADSLLevel) {
                if (!userADSLLevels.contains(level)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void invalidateView() {
        // Recomputes the permission and applies it through the grant or deny callback, so the
        // visuals match the current user data.
        if (calculatePermissions()) {
            onAccessGranted();
        } else {
            onAccessDeny();
        }
    }
}
