/*
 * Holds the views for one carousel row, which ZoomedCarousel.addChildView reads through
 * package-private fields. The left view must be a ChannelImageView or TextImageView for the row to
 * be added. A non-null text view is stacked under it, and a notification view is overlaid on the
 * row.
 */
package com.norrifen.commonlib.carousel;

import android.view.View;

public class ViewCollection {
    View viewLeft;
    View viewRight;
    View viewLeftText;
    View viewNotification;

    /**
     * Leaves the text and notification views null, so the row gets no text layer and no overlay.
     */
    public ViewCollection(View viewLeft, View viewRight) {
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;

    }

    public ViewCollection(View viewLeft, View viewRight, View viewLeftText) {
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
        this.viewLeftText = viewLeftText;
        this.viewNotification = null;
    }

    public ViewCollection(View viewLeft, View viewRight, View viewLeftText, View viewNotification) {
        this.viewLeft = viewLeft;
        this.viewRight = viewRight;
        this.viewLeftText = viewLeftText;
        this.viewNotification = viewNotification;
    }
}
