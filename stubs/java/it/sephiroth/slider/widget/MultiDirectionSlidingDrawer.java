/*
 * Stand-in for MultiDirectionSlidingDrawer (it.sephiroth.slider.widget), an outside library that no
 * registry serves; the repo holds its R (it.sephiroth.slider.R), whose styleable this class reads.
 * Written from its callers (TvinContainerFragment, DKinoContainerFragment, EpgContainerFragment,
 * EpgFullContainerFragment); it has only the members they use.
 * A drawer whose content slides in from one edge of this view (app:direction) with its handle beside
 * it: open, close and toggle show and hide the content; a tap on the handle toggles it.
 * Layout attributes (res-auto): handle and content (ids of two child views, required), direction
 * (topToBottom, bottomToTop, leftToRight, rightToLeft), allowSingleTap and animateOnClick (booleans,
 * default true), topOffset (room left free beyond the open content) and bottomOffset (how far the
 * closed handle sits past its edge).
 */
package it.sephiroth.slider.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import it.sephiroth.slider.R;

public class MultiDirectionSlidingDrawer extends ViewGroup {

    // values of the direction attribute (src/main/res/values/stubs_values.xml)
    private static final int DIRECTION_TOP_TO_BOTTOM = 0;
    private static final int DIRECTION_BOTTOM_TO_TOP = 1;
    private static final int DIRECTION_LEFT_TO_RIGHT = 2;
    private static final int DIRECTION_RIGHT_TO_LEFT = 3;
    private static final int ANIMATION_DURATION = 250;

    private final int mHandleId;
    private final int mContentId;
    private final int mDirection;
    private final int mTopOffset;
    private final int mBottomOffset;
    private final boolean mAllowSingleTap;
    private final boolean mAnimateOnClick;
    private View mHandle;
    private View mContent;
    private boolean mOpened;
    /** 0 closed, 1 open. */
    private float mOpenFraction;
    private ValueAnimator mAnimator;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiDirectionSlidingDrawer);
        mHandleId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_handle, 0);
        mContentId = a.getResourceId(R.styleable.MultiDirectionSlidingDrawer_content, 0);
        mDirection = a.getInt(R.styleable.MultiDirectionSlidingDrawer_direction, DIRECTION_BOTTOM_TO_TOP);
        mTopOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_topOffset, 0);
        mBottomOffset = a.getDimensionPixelSize(R.styleable.MultiDirectionSlidingDrawer_bottomOffset, 0);
        mAllowSingleTap = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_allowSingleTap, true);
        mAnimateOnClick = a.getBoolean(R.styleable.MultiDirectionSlidingDrawer_animateOnClick, true);
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHandle = findViewById(mHandleId);
        mContent = findViewById(mContentId);
        if (mHandle == null || mContent == null) {
            throw new IllegalArgumentException("app:handle and app:content must name child views of the drawer");
        }
        // The handle only answers taps here, whereas the real drawer also lets the handle be
        // dragged to pull the content along with it.
        if (mAllowSingleTap) {
            mHandle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    slideTo(!mOpened, mAnimateOnClick);
                }
            });
        }
    }

    public void open() {
        slideTo(true, false);
    }

    public void close() {
        slideTo(false, false);
    }

    public void toggle() {
        slideTo(!mOpened, false);
    }

    public boolean isOpened() {
        return mOpened;
    }

    private void slideTo(boolean open, boolean animate) {
        mOpened = open;
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        float target = open ? 1f : 0f;
        if (animate) {
            mAnimator = ValueAnimator.ofFloat(mOpenFraction, target);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mOpenFraction = (Float) animation.getAnimatedValue();
                    requestLayout();
                }
            });
            mAnimator.start();
        } else {
            mOpenFraction = target;
            requestLayout();
        }
        invalidate();
    }

    private boolean isVertical() {
        return mDirection == DIRECTION_TOP_TO_BOTTOM || mDirection == DIRECTION_BOTTOM_TO_TOP;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        measureChild(mHandle, widthMeasureSpec, heightMeasureSpec);
        // The content gets the room the handle and topOffset leave along the sliding direction.
        int contentWidth = isVertical() ? width : width - mHandle.getMeasuredWidth() - mTopOffset;
        int contentHeight = isVertical() ? height - mHandle.getMeasuredHeight() - mTopOffset : height;
        LayoutParams lp = mContent.getLayoutParams();
        mContent.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, contentWidth), MeasureSpec.getMode(widthMeasureSpec)), 0, lp.width),
                getChildMeasureSpec(MeasureSpec.makeMeasureSpec(Math.max(0, contentHeight), MeasureSpec.getMode(heightMeasureSpec)), 0, lp.height));
        int wantedWidth = isVertical() ? Math.max(mHandle.getMeasuredWidth(), mContent.getMeasuredWidth())
                : mHandle.getMeasuredWidth() + mContent.getMeasuredWidth();
        int wantedHeight = isVertical() ? mHandle.getMeasuredHeight() + mContent.getMeasuredHeight()
                : Math.max(mHandle.getMeasuredHeight(), mContent.getMeasuredHeight());
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int cw = mContent.getMeasuredWidth();
        int ch = mContent.getMeasuredHeight();
        int hw = mHandle.getMeasuredWidth();
        int hh = mHandle.getMeasuredHeight();
        // Closed, the content lies just outside its edge and the handle sits on that edge; open, the
        // content has slid in by its own size and pushed the handle before it.
        int slideX = (int) (mOpenFraction * cw);
        int slideY = (int) (mOpenFraction * ch);
        int handleOut = (int) ((1f - mOpenFraction) * mBottomOffset);
        int contentLeft = 0, contentTop = 0, handleLeft = 0, handleTop = 0;
        switch (mDirection) {
            case DIRECTION_LEFT_TO_RIGHT:
                contentLeft = slideX - cw;
                handleLeft = slideX - handleOut;
                handleTop = (height - hh) / 2;
                break;
            case DIRECTION_RIGHT_TO_LEFT:
                contentLeft = width - slideX;
                handleLeft = contentLeft - hw + handleOut;
                handleTop = (height - hh) / 2;
                break;
            case DIRECTION_TOP_TO_BOTTOM:
                contentTop = slideY - ch;
                handleTop = slideY - handleOut;
                handleLeft = (width - hw) / 2;
                break;
            default:
                contentTop = height - slideY;
                handleTop = contentTop - hh + handleOut;
                handleLeft = (width - hw) / 2;
                break;
        }
        // The content stays visible when closed and is only placed past the edge, whereas the real
        // drawer sets the content to GONE once it is closed.
        mContent.layout(contentLeft, contentTop, contentLeft + cw, contentTop + ch);
        mHandle.layout(handleLeft, handleTop, handleLeft + hw, handleTop + hh);
    }
}
