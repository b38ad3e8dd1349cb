/*
 * An ImageView tied to a companion TextView, where only one of the two is visible. Setting a
 * non-null drawable hides the text and shows the image, and resetVisibility goes back to showing
 * the text.
 */
package com.norrifen.commonlib.carousel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

public class ChannelImageView extends ImageView {

    TextView tv;

    public ChannelImageView(Context context) {
        super(context);
    }

    public ChannelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChannelImageView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must be called before resetVisibility, which uses the text view without a null check.
     */
    public void setTangledTextView(TextView tvel) {
        this.tv = tvel;
    }

    public void resetVisibility() {
        tv.setVisibility(VISIBLE);
        setVisibility(GONE);
        // Clears any colour filter so a reused view starts untinted.
        setColorFilter(null);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A null drawable, or no linked text view, leaves visibility unchanged.
        if (tv != null && drawable != null) {
            tv.getText().toString();
            tv.setVisibility(GONE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the text without hiding the image, so both can be visible at once.
     */
    public void forceTextVisibility() {
        if (tv != null) {
            tv.setVisibility(VISIBLE);
        }
    }
}
