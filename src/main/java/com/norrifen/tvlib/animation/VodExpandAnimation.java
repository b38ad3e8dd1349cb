/*
 * Expand and collapse animation for the VOD recommendation holder. It hides the description at the
 * start, sets the width each frame and calls expanded or collapsed at the end.
 */
package com.norrifen.tvlib.animation;

import android.animation.ValueAnimator;
import android.view.View;

import com.norrifen.tvlib.widget.RecommendationVodViewHolder;

public class VodExpandAnimation extends ExpandAnimation {
    public VodExpandAnimation(boolean expand){
        super(expand);
    }

    @Override
    protected void onUpdateAnimation(int baseWidth, ValueAnimator valueAnimator){
        RecommendationVodViewHolder target = (RecommendationVodViewHolder) mTarget;
        target.setWidth(baseWidth + ((Integer)valueAnimator.getAnimatedValue()));
        // Fades out the price label and price when expanding, or the details and buy button when
        // collapsing. Alpha is 1 minus the animated fraction, so a fraction of 0.75 gives 0.25.
        if(mExpand) {
            target.mPriceLabel.setAlpha(1 - valueAnimator.getAnimatedFraction());
            target.mPrice.setAlpha(1 - valueAnimator.getAnimatedFraction());
        }else {
            target.mDetailsContainer.setAlpha(1 - valueAnimator.getAnimatedFraction());
            target.mBuyButton.setAlpha(1 - valueAnimator.getAnimatedFraction());
        }
    }

    @Override
    protected void onPreAnimation(){
        RecommendationVodViewHolder target = (RecommendationVodViewHolder) mTarget;
        target.mDescription.setVisibility(View.GONE);
    }

    @Override
    protected void onPostAnimation(){
        RecommendationVodViewHolder target = (RecommendationVodViewHolder) mTarget;
        if(mExpand)
            target.expanded();
        else
            target.collapsed();
    }

}
