/*
 * Expand and collapse animation for the TV recommendation holder. Each frame sets the width to the
 * starting width plus the animated offset, and the description is hidden when the animation
 * starts.
 */
package com.norrifen.tvlib.animation;

import android.animation.ValueAnimator;
import android.view.View;

import com.norrifen.tvlib.widget.RecommendationTvViewHolder;

public class TvExpandAnimation extends ExpandAnimation {

    public TvExpandAnimation(boolean expand) {
        super(expand);
    }

    @Override
    protected void onUpdateAnimation(int baseWidth, ValueAnimator valueAnimator) {
        RecommendationTvViewHolder target = (RecommendationTvViewHolder) mTarget;
        target.setWidth(baseWidth + ((Integer)valueAnimator.getAnimatedValue()));
    }

    @Override
    protected void onPreAnimation(){
        final RecommendationTvViewHolder target = (RecommendationTvViewHolder) mTarget;
        target.mDescription.setVisibility(View.GONE);
    }

    @Override
    protected void onPostAnimation(){
        RecommendationTvViewHolder target = (RecommendationTvViewHolder) mTarget;
        // The direction given to the constructor decides which holder callback runs once the width
        // change ends.
        if(mExpand)
            target.expanded();
        else
            target.collapsed();
    }
}
