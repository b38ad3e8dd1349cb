/*
 * Animates a recommendation view holder's width from its current width toward that width plus or
 * minus its extension width, using a ValueAnimator with a decelerating interpolator. setTarget
 * must be given a RecommendationBaseViewHolder before animate is called. Subclasses supply the
 * per-frame width update and the start and end hooks. onPreAnimation runs before the listener's
 * onStart, and onPostAnimation runs before its onFinish.
 */
package com.norrifen.tvlib.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.norrifen.tvlib.widget.RecommendationBaseViewHolder;

public abstract class ExpandAnimation implements Animation {

    protected final boolean mExpand;
    protected RecommendationBaseViewHolder mTarget;

    public ExpandAnimation(boolean expand) {
        mExpand = expand;
    }

    @Override
    public void setTarget(Object target) {
        mTarget = (RecommendationBaseViewHolder) target;
    }

    @Override
    public void animate(int duration, final Listener listener) {
        // Signed offset: with an extension width of 200 this is +200 when expanding and -200 when
        // collapsing.
        final int targetWidth = mTarget.getExtensionWidth() * (mExpand ? 1 : -1);
        // The width is captured once, so every frame adds the animated offset to the starting
        // width rather than to a width that has already changed.
        final int currWidth = mTarget.getWidth();

        // With a single value the animator runs from 0 to targetWidth, so the offset starts at
        // zero.
        ValueAnimator anim = ValueAnimator.ofInt(targetWidth);
        anim.setDuration(duration);

        anim.setInterpolator(new DecelerateInterpolator(1));

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                onUpdateAnimation(currWidth, valueAnimator);
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                onPreAnimation();
                if(listener != null)
                    listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onPostAnimation();
                if(listener != null)
                    listener.onFinish();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.start();
    }

    protected abstract void onUpdateAnimation(int width, ValueAnimator valueAnimator);

    protected abstract void onPreAnimation();

    protected abstract void onPostAnimation();
}
