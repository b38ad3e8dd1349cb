/*
 * Subclass of ChannelImageView whose only member passes the context to the superclass constructor.
 */
package com.norrifen.commonlib.carousel;

import android.content.Context;

/**
 * A ChannelImageView for items shown by their title text: same pairing with the text view.
 */
public class TextImageView extends ChannelImageView {

    public TextImageView(Context context) {
        super(context);
    }
}
