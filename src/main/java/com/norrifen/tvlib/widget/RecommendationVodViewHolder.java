/*
 * Holds the views of one VOD recommendation card. It switches between a collapsed state, which
 * shows the price and info button, and a wider expanded state, which shows the description,
 * details, buy and close buttons. Taps on the data container, close button and cover image go to
 * the base listener as expand, collapse and play, and a tap elsewhere on the item goes as click;
 * the listener must be set first. The card starts collapsed, and its widths come from the layout
 * params present at construction.
 */
package com.norrifen.tvlib.widget;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrifen.tvlib.R;
import com.norrifen.tvlib.animation.Animation;

/** 
 * Custom recommendation view for Vod content 
 * 
 */
public class RecommendationVodViewHolder extends RecommendationBaseViewHolder {

    public RelativeLayout mDetailsContainer;

    public TextView mTitle;
    public TextView mDescription;
    public TextView mOriginalTitle;
    public TextView mGenre;
    public TextView mProductionDate;
    public TextView mPlaybackTime;
    public TextView mDirector;
    public TextView mActor;
    public TextView mPriceLabel;
    public TextView mPrice;

    public ImageView mCoverImage;
    public ImageButton mInfoButton;
    public ImageButton mCloseButton;
    public Button mBuyButton;
    public RelativeLayout mExtensionView;
    private RelativeLayout mDataView;

    private RelativeLayout mContentView;
    private int mExtensionWidth;
    /**
     * Fixed at construction. setWidth changes only the live width of the main content.
     */
    private int mContentWidth;

    /**
     * Construct vod view recommendation
     * 
     * @param itemView
     *            - item view to inhalte
     * @param expandAnimation
     *            - animation, used to expand item view
     * @param collapseAnimation
     *            - animation, used to collapse item view
     */
    public RecommendationVodViewHolder(final View itemView, final Animation expandAnimation, final Animation collapseAnimation) {
        super(itemView, expandAnimation, collapseAnimation);
        initialize(itemView);
    }

    private void initialize(final View itemView) {
        mContentView = (RelativeLayout) itemView.findViewById(R.id.main_content);
        mExtensionView = (RelativeLayout) itemView.findViewById(R.id.description_container);
        mDataView = (RelativeLayout) itemView.findViewById(R.id.data_container);

        mCoverImage = (ImageView) itemView.findViewById(R.id.cover_image);

        /* Data fields */
        mTitle = (TextView) itemView.findViewById(R.id.title_text);
        mOriginalTitle = (TextView) itemView.findViewById(R.id.title_original_text);
        mGenre = (TextView) itemView.findViewById(R.id.genre_text);
        mProductionDate = (TextView) itemView.findViewById(R.id.date_text);
        mPlaybackTime = (TextView) itemView.findViewById(R.id.time_text);
        mDirector = (TextView) itemView.findViewById(R.id.director_text);
        mActor = (TextView) itemView.findViewById(R.id.actor_text);
        mPriceLabel = (TextView) itemView.findViewById(R.id.price_label_text);
        mPrice = (TextView) itemView.findViewById(R.id.price_text);
        mDescription = (TextView) itemView.findViewById(R.id.description_text);

        mBuyButton = (Button) itemView.findViewById(R.id.buy_vod_button);

        /* Additional */
        mInfoButton = (ImageButton) itemView.findViewById(R.id.info_button);
        mCloseButton = (ImageButton) itemView.findViewById(R.id.close_button);

        // Shown and hidden together with the description and buy button as the card changes state.
        mDetailsContainer = (RelativeLayout) itemView.findViewById(R.id.details_container);

        mDataView.setOnClickListener(new View.OnClickListener() {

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
        
        // Read before collapsed() below, since collapsed writes mContentWidth back as the live
        // width and would otherwise set it to 0.
        mContentWidth = mContentView.getLayoutParams().width;
        mExtensionWidth = mExtensionView.getLayoutParams().width;

        itemView.setOnClickListener(this);
        
        collapsed();
    }

    /** {@inheritDoc} */
    @Override
    public void expanded() {
        // The views shown in this state get alpha 1, so they are fully opaque whatever alpha they
        // were last given. collapsed does the same for the price views.
        mDetailsContainer.setAlpha(1);
        mBuyButton.setAlpha(1);

        mDescription.setVisibility(View.VISIBLE);

        mDetailsContainer.setVisibility(View.VISIBLE);
        mBuyButton.setVisibility(View.VISIBLE);
        mCloseButton.setVisibility(View.VISIBLE);
        
        // The price leaves the card while the details and buy button are shown, and it returns
        // when the card collapses.
        mPriceLabel.setVisibility(View.GONE);
        mPrice.setVisibility(View.GONE);
        mInfoButton.setVisibility(View.GONE);
        
        // The sum of both captured widths, for example 320 + 240 = 560 px.
        setWidth(mContentWidth + mExtensionWidth);
    }

    /** {@inheritDoc} */
    @Override
    public void collapsed() {
        mPriceLabel.setAlpha(1);
        mPrice.setAlpha(1);

        mDescription.setVisibility(View.GONE);

        // In this state GONE takes the details, buy and close buttons out of the layout.
        mDetailsContainer.setVisibility(View.GONE);
        mBuyButton.setVisibility(View.GONE);
        mCloseButton.setVisibility(View.GONE);

        mPriceLabel.setVisibility(View.VISIBLE);
        mPrice.setVisibility(View.VISIBLE);
        mInfoButton.setVisibility(View.VISIBLE);

        // Returns to the width captured at construction, undoing the extension added by expanded.
        setWidth(mContentWidth);
    }

    /** {@inheritDoc} */
    @Override
    public int getWidth() {
        // After collapsed this matches getContentWidth, and after expanded it matches the sum of
        // both widths.
        return mContentView.getLayoutParams().width;
    }

    /** {@inheritDoc} */
    @Override
    public void setWidth(int width) {
        mContentView.getLayoutParams().width = width;
        // Changing the params alone does not relayout the view, so a layout pass is requested.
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
        // The extra width added when the card expands.
        return mExtensionWidth;
    }
}
