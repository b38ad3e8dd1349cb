/*
 * Stand-in for SlidingMenu (com.jeremyfeinstein.slidingmenu.lib), an outside library that no registry
 * serves. Written from its one caller (NavigationMenu); it has only the members that caller uses.
 * attachToActivity moves the activity's content into this view; toggle slides the content aside and
 * shows the menu view beside it (or back), fading the menu and drawing a shadow at the content's edge.
 * With TOUCHMODE_MARGIN a drag that starts at the content's edge on the menu's side pulls the menu out,
 * and a drag on the content beside the open menu pushes it back.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

    /** The menu lies at the right of the content (without setMode it lies at the left). */
    public static final int RIGHT = 1;
    /** A drag from the content's edge (on the menu's side) opens the menu. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** No touch gesture on the content opens the menu: only toggle does. */
    public static final int TOUCHMODE_NONE = 2;
    /** attachToActivity wraps the activity's content view (below the window decor). */
    public static final int SLIDING_CONTENT = 1;

    private static final int ANIMATION_DURATION = 250;
    private static final int MARGIN_DP = 48;

    public interface OnOpenListener {
        public void onOpen();
    }

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;
    private final GradientDrawable mShadow = new GradientDrawable();
    private int mMode;
    private int mTouchModeAbove = TOUCHMODE_NONE;
    private float mFadeDegree;
    private int mBehindOffset;
    private int mShadowWidth;
    private boolean mShowing;
    private float mOpenFraction;
    private ValueAnimator mAnimator;
    private OnOpenListener mOnOpenListener;
    private final int mTouchSlop;
    private final int mMarginWidth;
    private float mDownX;
    private float mDownFraction;
    private boolean mMayDrag;
    private boolean mDragging;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind);
        addView(mAbove);
        mShadow.setColors(new int[]{0x66000000, 0x00000000});
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density);
        applyOpenFraction(0f);
    }

    public void setMode(int mode) {
        // Any value is taken here, and every value but RIGHT puts the menu at the left, whereas
        // the real SlidingMenu throws for a mode other than LEFT, RIGHT or LEFT_RIGHT, and with
        // LEFT_RIGHT keeps a menu on each side.
        mMode = mode;
        requestLayout();
    }

    /** TOUCHMODE_MARGIN lets a drag from the content's edge open the menu; TOUCHMODE_NONE does not. */
    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    /** How much the menu is faded while it is hidden: 0 none, 1 fully. */
    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
        applyOpenFraction(mOpenFraction);
    }

    /** Width in px of the content that stays visible beside the open menu. */
    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        requestLayout();
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    /**
     * Moves the children of the activity's content view into this view's content layer and puts this
     * view in their place, so the content can slide aside over the menu.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is never read, so the content view's children are always moved as with
        // SLIDING_CONTENT; the real SlidingMenu, given SLIDING_WINDOW, moves the window decor's
        // content instead.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            mAbove.addView(child);
        }
        // The content layer covers the menu, so it gets the window's background.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        mAbove.setBackground(a.getDrawable(0));
        a.recycle();
        content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return mShowing;
    }

    /** Shows the menu when it is hidden and hides it when it is shown, sliding when animate is true. */
    public void toggle(boolean animate) {
        slideTo(!mShowing, animate);
    }

    private void slideTo(boolean show, boolean animate) {
        boolean opening = show && !mShowing;
        mShowing = show;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = mShowing ? 1f : 0f;
        if (animate) {
            mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyOpenFraction((Float) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        } else {
            applyOpenFraction(target);
        }
        if (opening && mOnOpenListener != null) {
            mOnOpenListener.onOpen();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTouchModeAbove != TOUCHMODE_MARGIN) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownFraction = mOpenFraction;
            mDragging = false;
            // Closed: only the edge on the menu's side; open: only the content left in view.
            if (mShowing) {
                mMayDrag = mMode == RIGHT ? mDownX < getWidth() - getMenuWidth() : mDownX > getMenuWidth();
            } else {
                mMayDrag = mMode == RIGHT ? mDownX >= getWidth() - mMarginWidth : mDownX <= mMarginWidth;
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mMayDrag
                && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mMayDrag) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mDragging || Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    if (mAnimator != null) {
                        mAnimator.cancel();
                        mAnimator = null;
                    }
                    float fraction = mDownFraction + (mMode == RIGHT ? -dx : dx) / Math.max(1, getMenuWidth());
                    applyOpenFraction(Math.max(0f, Math.min(1f, fraction)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A released drag settles on the nearer side.
                if (mDragging) {
                    slideTo(mOpenFraction > 0.5f, true);
                }
                mMayDrag = false;
                mDragging = false;
                break;
        }
        return true;
    }

    private int getMenuWidth() {
        return Math.max(0, getWidth() - mBehindOffset);
    }

    private void applyOpenFraction(float fraction) {
        mOpenFraction = fraction;
        float shift = fraction * getMenuWidth();
        mAbove.setTranslationX(mMode == RIGHT ? -shift : shift);
        mBehind.setVisibility(fraction > 0f ? VISIBLE : INVISIBLE);
        // The menu's own alpha is lowered here, whereas the real SlidingMenu leaves the menu
        // opaque and draws a black layer of that strength over it.
        mBehind.setAlpha(1f - mFadeDegree * (1f - fraction));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(width, height);
        int menuWidth = Math.max(0, width - mBehindOffset);
        mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int menuLeft = mMode == RIGHT ? width - mBehind.getMeasuredWidth() : 0;
        mBehind.layout(menuLeft, 0, menuLeft + mBehind.getMeasuredWidth(), height);
        mAbove.layout(0, 0, width, height);
        applyOpenFraction(mOpenFraction);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A fixed dark-to-clear gradient is drawn here whenever the width is positive, whereas the
        // real SlidingMenu draws a shadow only when a drawable was given through
        // setShadowDrawable.
        if (mOpenFraction > 0f && mShadowWidth > 0) {
            // The shadow falls from the content's edge onto the menu beside it.
            int edge = (int) (mMode == RIGHT ? mAbove.getRight() + mAbove.getTranslationX()
                    : mAbove.getLeft() + mAbove.getTranslationX());
            if (mMode == RIGHT) {
                mShadow.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mShadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
            } else {
                mShadow.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
                mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
            }
            mShadow.draw(canvas);
        }
    }
}
