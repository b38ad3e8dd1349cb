/*
 * Sets each ViewPager page's alpha, offset and scale from its position, where 0 is centred, -1 is
 * one page width to the left and 1 is one page width to the right.
 */
package com.norrifen.commonlib.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition: the page leaving to the left slides away as usual, while the page leaving to
 * the right fades out and shrinks in place, as if it sank behind the incoming one.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) {
            // Off-screen to the left.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Moving to the left: the default slide.
            page.setAlpha(1f);
            // The page is reset here because the same page may have been shrunk and shifted while
            // it was on the right.
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // Moving to the right: fade out, cancel the slide and scale down.
            page.setAlpha(1 - position);
            page.setTranslationX(pageWidth * -position);
            // Scale runs from 1 at position 0 down to MIN_SCALE at 1. At 0.5 it is 0.75 + 0.25 *
            // 0.5 = 0.875, with alpha 0.5 and an offset of half the width.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // Off-screen to the right.
            page.setAlpha(0f);
        }
    }
}
