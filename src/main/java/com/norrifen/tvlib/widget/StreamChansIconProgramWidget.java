/*
 * Shows one channel row laid out horizontally. A frame holds the channel name text, the channel
 * logo above it and a hidden catch-up badge at its top-left, and a program preview image follows
 * the frame. Images come from the shared Universal Image Loader instance. The logo listener swaps
 * between name text and logo, and the preview listener falls back to a placeholder drawable. The
 * layout-editor constructor skips init, which leaves the views null there.
 */
package com.norrifen.tvlib.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;
import com.norrifen.tvlib.R;

public class StreamChansIconProgramWidget extends LinearLayout {

    private final ImageLoader mImageLoader = ImageLoader.getInstance();
    private ImageView mChannelLogo;
    private ImageView mProgramPreview;
    private ImageView mCatchUpIcon;
    private GeogrotesqueTextView mTextView;

    public StreamChansIconProgramWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        init(context);
    }

    public StreamChansIconProgramWidget(Context context) {
        super(context);

        init(context);
    }

    /**
     * Load the channel icon
     *
     * @param iconUrl
     */
    public void loadImage(String iconUrl, String name) {
        // The name is set first so it is in place as the fallback. The logo listener then toggles
        // text and logo visibility while the loader fetches iconUrl into mChannelLogo.
        mTextView.setText(name);
        mImageLoader.displayImage(iconUrl, mChannelLogo, mImageLoadingListener);
    }

    /**
     * Load the program image preview
     *
     * @param previewUrl
     */
    public void loadImageProgram(String previewUrl) {
        // The preview listener puts the placeholder back at the start of each load and on failure,
        // so an earlier program's image does not stay on screen.
        mImageLoader.displayImage(previewUrl, mProgramPreview, mProgramLoadingListener);
    }
    
    public void setCatchUpIcon(boolean selected) {
        // The badge starts GONE in init; passing true shows it over the frame's top-left corner.
        mCatchUpIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    private void init(Context context) {
        FrameLayout frame;
        FrameLayout.LayoutParams frameP;
        LinearLayout.LayoutParams llFrameP;
        LinearLayout.LayoutParams llFrameAP;
        setOrientation(LinearLayout.HORIZONTAL);
        frame = new FrameLayout(context);

        mChannelLogo = new ImageView(context);

        mProgramPreview = new ImageView(context);
        mProgramPreview.setImageResource(R.drawable.dummy_epg_placeholder);
        // Lets the preview resize its bounds to keep the drawable's aspect ratio.
        mProgramPreview.setAdjustViewBounds(true);
        
        mCatchUpIcon = new ImageView(context);
        mCatchUpIcon.setImageResource(R.drawable.catch_up_icon);
        mCatchUpIcon.setVisibility(View.GONE);

        mTextView = new GeogrotesqueTextView(context);
        mTextView.setGravity(Gravity.CENTER);

        frameP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameP.gravity = Gravity.CENTER;

        // Weight 1 on a MATCH_PARENT width makes the frame take whatever width is left after the
        // preview's wrapped width.
        llFrameP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llFrameP.gravity = Gravity.CENTER;
        llFrameP.weight = 1f;

        // * How the content looks
        // center text (channel name)
        frame.addView(mTextView, frameP);
        // center channel bitmap (covers center text when needed)
        frameP = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        frameP.gravity = Gravity.CENTER;

        // FrameLayout draws children in the order they are added. The logo therefore draws over
        // the text, and the badge added last draws over both.
        frame.addView(mChannelLogo, frameP);
        int padding = getResources().getDimensionPixelSize(R.dimen.epg_icon_padding);
        mChannelLogo.setPadding(padding, padding, padding, padding);
        mProgramPreview.setPadding(padding, padding, padding, padding);

        addView(frame, llFrameP);
        llFrameAP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llFrameAP.gravity = Gravity.CENTER;
        // Weight 0 keeps the preview at its wrapped size.
        llFrameAP.weight = 0f;
        // program preview bitmap
        addView(mProgramPreview, llFrameAP);
        
        // Add the catchup icon on top of everything
        padding = getResources().getDimensionPixelSize(R.dimen.channel_catch_up_margin);
        // padding now holds the catch-up margin. NO_GRAVITY places the badge at the top-left,
        // offset by that margin from the top and left edges.
        frameP = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameP.gravity = Gravity.NO_GRAVITY;
        frameP.setMargins(padding, padding, 0, 0);

        frame.addView(mCatchUpIcon, frameP);
        
    }



    public static class ChannelClickListener implements OnClickListener {

        private final Channel mChannel;

        public ChannelClickListener(Channel channel) {
            mChannel = channel;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Text shows while the logo loads and after a failure, and the logo shows only after a
     * successful load. A cancelled load leaves whichever view was last shown.
     */
    private final ImageLoadingListener mImageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {
            mTextView.setVisibility(VISIBLE);
            mChannelLogo.setVisibility(GONE);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            mTextView.setVisibility(VISIBLE);
            mChannelLogo.setVisibility(GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            mTextView.setVisibility(GONE);
            mChannelLogo.setVisibility(VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {
            // don't care
        }
    };
    
    /**
     * The loader displays a successful bitmap itself. This listener only restores the placeholder
     * on start, on failure, or when the bitmap is null.
     */
    private final ImageLoadingListener mProgramLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String s, View view) {
                mProgramPreview.setImageResource(R.drawable.dummy_epg_placeholder);
        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            mProgramPreview.setImageResource(R.drawable.dummy_epg_placeholder);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            if (bitmap == null) {
                mProgramPreview.setImageResource(R.drawable.dummy_epg_placeholder);
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
}
