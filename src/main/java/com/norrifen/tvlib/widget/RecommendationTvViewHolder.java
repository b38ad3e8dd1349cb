/*
 * Holds the views of one TV recommendation card and switches it between a collapsed and an
 * expanded width by editing the main content's layout params. Taps on the content container, close
 * button, cover image, similar button and whole item go to the base class's ItemActionListener as
 * expand, collapse, play, related and click. That listener must be set before the first tap,
 * because the handlers call it without a null check. Every new holder starts collapsed, and the
 * decoration, progress bar and dim overlay are shown or hidden by separate calls.
 */
package com.norrifen.tvlib.widget;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.animation.Animation;

/** 
 * Custom recommendation view for Tv channel 
 * 
 */
public class RecommendationTvViewHolder extends RecommendationBaseViewHolder {

    public TextView mTitle;
    public TextView mDescription;
    public TextView mHours;

    public ImageView mCoverImage;
    public ImageButton mInfoButton;
    public ImageButton mCloseButton;
    public ImageButton mPlayButton;
    private RelativeLayout mExtensionView;

    private RelativeLayout mContentView;
    /**
     * Both widths are read once from the layout params the inflated views have at construction.
     * They stay fixed while setWidth changes the live width.
     */
    private int mExtensionWidth;
    private int mContentWidth;
    private ImageView mDecorationView;
    public ProgressBar mProgressBar;
    private final boolean mShowSimilar;
    private PercentRelativeLayout mContentContainer;
    public View mDimView;

    /** 
     * Construct tv view recommendation 
     * 
     * @param itemView - item view to inhalte
     * @param expandAnimation - animation, used to expand item view
     * @param collapseAnimation - animation, used to collapse item view
     * @param showSimilar - show similar flag
     */
    public RecommendationTvViewHolder(final View itemView, Animation expandAnimation, Animation collapseAnimation, final boolean showSimilar) {
        super(itemView, expandAnimation, collapseAnimation);
        // Assigned before initialize, which reads it to show or hide the similar button.
        mShowSimilar = showSimilar;
        initialize(itemView);
    }

    private void initialize(final View itemView) {
        mDecorationView = (ImageView) itemView.findViewById(R.id.channel_logo);
        mContentView = (RelativeLayout) itemView.findViewById(R.id.main_content);
        mExtensionView = (RelativeLayout) itemView.findViewById(R.id.description_container);
        mContentContainer = (PercentRelativeLayout) itemView.findViewById(R.id.content_container);

        mCoverImage = (ImageView) itemView.findViewById(R.id.cover_image);

        mTitle = (TextView) itemView.findViewById(R.id.title_text);
        mDescription = (TextView) itemView.findViewById(R.id.description_text);
        mHours = (TextView) itemView.findViewById(R.id.hours_text);

        mInfoButton = (ImageButton) itemView.findViewById(R.id.info_button);
        mCloseButton = (ImageButton) itemView.findViewById(R.id.close_button);
        mPlayButton = (ImageButton) itemView.findViewById(R.id.play_button);

        mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        mDimView = itemView.findViewById(R.id.dim_view);

        mContentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemActionListener.onExpand();
            }

        });

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemActionListener.onCollapse();
            }
        });

        mCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemActionListener.onPlay();
            }
        });

        // The similar button asks for the related list, and shows only where the list offers it.
        View similarButton = itemView.findViewById(R.id.similar_button);
        similarButton.setVisibility(mShowSimilar ? View.VISIBLE : View.GONE);
        similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemActionListener.onRelated();
            }
        });
        
        // A tap anywhere else on the card goes to the base onClick, which calls the listener's
        // onClick. The handlers above take the taps on their own views.
        itemView.setOnClickListener(this);

        // Read before collapsed() below, because collapsed sets the live width to mContentWidth.
        // In the reverse order the width would be set to 0.
        mContentWidth = mContentView.getLayoutParams().width;
        mExtensionWidth = mExtensionView.getLayoutParams().width;

        collapsed();
    }

    /** {@inheritDoc} */
    @Override
    public void expanded() {
            mDescription.setVisibility(View.VISIBLE);
       
        mInfoButton.setVisibility(View.INVISIBLE);
        // For example, a 300 px content and a 200 px extension give a 500 px expanded card.
        setWidth(mContentWidth + mExtensionWidth);
    }

    /** {@inheritDoc} */
    @Override
    public void collapsed() {
        mDescription.setVisibility(View.GONE);
		
        mInfoButton.setVisibility(View.VISIBLE);
        setWidth(mContentWidth);
    }

    /** {@inheritDoc} */
    @Override
    public int getWidth() {
        // Returns the live width, which differs from getContentWidth once the card is expanded or
        // resized.
        return mContentView.getLayoutParams().width;
    }

    /** {@inheritDoc} */
    @Override
    public void setWidth(int width) {
        mContentView.getLayoutParams().width = width;
        // Changing the params object alone does not relayout the view, so a layout pass is
        // requested.
        mContentView.requestLayout();
    }

    /** {@inheritDoc} */
    @Override
    public int getContentWidth() {
        return mContentWidth;
    }

    /** {@inheritDoc} */
    @Override
    public int getExtensionWidth() {
        return mExtensionWidth;
    }

    /** Hide decoration  */
    public void disableDecoration() {
       mDecorationView.setVisibility(View.GONE);
    }
    
    /**
     * Show decoration widget
     * 
     * @param url - decoration url
     */
    public void showDecoration(final String url) {
        mDecorationView.setVisibility(View.VISIBLE);
        // The logo is loaded into the view by the shared Universal Image Loader instance.
        ImageLoader.getInstance().displayImage(url, mDecorationView);
    }
    
    /** Hide decoration  */
    public void hideDecoration() {
        // Clears the bitmap and uses INVISIBLE, which keeps the logo's space in the layout.
        // disableDecoration uses GONE instead, which frees that space.
        mDecorationView.setImageBitmap(null);
        mDecorationView.setVisibility(View.INVISIBLE);
    }

    /** Proceed with progress bar 
     * @param progress -current playback progress
     */    
    public void showProgressBar(final int progress) {
        // The value is set first, so the bar appears showing the new progress.
        mProgressBar.setProgress(progress);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /** Hide progress bar */
    public void disableProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }
    
    /** Show or hide the dim overlay */
    public void dim(final boolean isChecked) {
        // True shows the overlay; false removes it from the layout.
        mDimView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
