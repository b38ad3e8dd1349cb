package com.norrifen.commonlib.widget.general;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image button of the header, declared in layouts.
 */
public class AnimationButton extends ImageView {

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
