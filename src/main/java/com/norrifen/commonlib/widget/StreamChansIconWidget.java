/*
 * Shows a channel tile: the channel name is centered as text while the logo image loads or when
 * loading fails, and the logo replaces the text once loading completes. The image loader's
 * listener is the only code that switches visibility between the text and the logo. A catch-up
 * badge is placed in the top-left corner and starts hidden until setCatchUpIcon shows it.
 * ChannelClickListener forwards a click together with the channel it was built with.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.norrifen.commolib.R;
import com.norrifen.commonlib.interfaces.OnChannelClickListener;
import com.norrifen.commonlib.model.Channel;

public class StreamChansIconWidget extends FrameLayout {

    private ImageView mChannelLogo;
    private ImageView mCatchUpIcon;

    private GeogrotesqueTextView mTextView;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public StreamChansIconWidget(Context context) {
        super(context);
        init(context);
    }


    public StreamChansIconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor preview the constructor returns before init, so the child views are
        // not created there.
        if (isInEditMode()) {
            return;
        }
        init(context);
    }

    /**
     * Sets the fallback text first, then starts an asynchronous load whose listener decides
     * whether the text or the logo is shown.
     */
    public void loadImage(String url, String text) {
        mTextView.setText(text);
        mImageLoader.displayImage(url, mChannelLogo, mImageLoadingListener);
    }

    /**
     * The text stays visible and the logo hidden from the start of a load and after a failure;
     * only a completed load swaps them.
     */
    private ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            mTextView.setVisibility(VISIBLE);
            mChannelLogo.setVisibility(GONE);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mTextView.setVisibility(VISIBLE);
            mChannelLogo.setVisibility(GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            mTextView.setVisibility(GONE);
            mChannelLogo.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };


    public void loadImage(Channel channel) {
        // A null channel leaves the current text and image as they are.
        if (channel == null) return;

        loadImage(channel.getThumbUrl(), channel.getName());
    }

    public void setCatchUpIcon(boolean isVisible) {
        mCatchUpIcon.setVisibility(isVisible ? VISIBLE : GONE);

    }

    private void init(Context context) {
        mChannelLogo = new ImageView(context);
        mCatchUpIcon = new ImageView(context);
        mCatchUpIcon.setImageResource(com.norrifen.commolib.R.drawable.catch_up_icon);
        mCatchUpIcon.setVisibility(GONE);

        mTextView = new GeogrotesqueTextView(context);
        mTextView.setGravity(Gravity.CENTER);

        // Logo and text share one centered params object, so both sit in the middle on top of each
        // other, and only one is visible at a time.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        addView(mChannelLogo, params);
        addView(mTextView, params);

        // The badge has no gravity, so it sits in the top-left corner, pushed in on both axes by
        // the same dimension.
        int catchUpIconOffset = getResources().getDimensionPixelSize(com.norrifen.commolib.R.dimen.channel_catch_up_margin);
        LayoutParams catchUpIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        catchUpIconParams.gravity = Gravity.NO_GRAVITY;
        catchUpIconParams.setMargins(catchUpIconOffset, catchUpIconOffset, 0, 0);

        addView(mCatchUpIcon, catchUpIconParams);
    }

    /**
     * The same instance can serve every click on a view; a null listener makes clicks do nothing.
     */
    public static class ChannelClickListener implements OnClickListener {
        private Channel mChannel;
        private OnChannelClickListener mListener;

        public ChannelClickListener(Channel channel, OnChannelClickListener listener) {
            this.mChannel = channel;
            this.mListener = listener;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onChannelClicked(mChannel);
            }
        }
    }

}
