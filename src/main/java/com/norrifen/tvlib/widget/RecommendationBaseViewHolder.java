package com.norrifen.tvlib.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrifen.tvlib.animation.Animation;

/** 
 * Base item view holder 
 */
public abstract class RecommendationBaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

	/**
	 * Internal item click listener to communicate item actions
	 */
	public static interface ItemActionListener {
	    /** On collapse button clicked */
		void onCollapse();
		/** On expand item clicked */
		void onExpand();
		/** On play choosen action clicked */
		void onPlay();
		/** On related choosen action clicked */
		void onRelated();
		
		/** On any item clicked*/
        void onClick();
	}
	
	/**
	 * Both animations are bound to this holder in the constructor.
	 */
	protected Animation mCollapseAnimation;
	protected Animation mExpandAnimation;
	protected ItemActionListener mItemActionListener;

	/**
	 * Get current content width 
	 * 
	 * @return - width in pixels
	 */
	public abstract int getWidth();
	
	/**
	 * Set current content width
	 * 
	 * @param width - width in pixel
	 */
	public abstract void setWidth(final int width);
	
	/** {@inheritDoc} */
	@Override
	public void onClick(View view) {
	    // Any click on the item view goes to the listener, which must be set before the item can
	    // be clicked.
	    mItemActionListener.onClick();
	}
	
	/** Adjust view holder to show collapsed item */
	public abstract void collapsed();
	
	/** Adjust view holder to show expanded item */
    public abstract void expanded();
    
    /** 
     * Get current content width
     * 
     * @return - content width
     */
	public abstract int getContentWidth();
	
	/** 
     * Get current extension width
     * 
     * @return - extension width
     */
	public abstract int getExtensionWidth();
    
	/**
	 * Set current item action listener
	 * 
	 * @param itemActionListener - item listener
	 */
    public void setItemActionListener(final ItemActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }

	/**
	 * Construct view holder 
	 * 
	 * @param itemView - view
	 * @param expandAnimation - expand animation
	 * @param collapseAnimation - collapse animation
	 */
	public RecommendationBaseViewHolder(View itemView, Animation expandAnimation, Animation collapseAnimation) {
		// Both animations must be non-null.
		super(itemView);
		
	    mExpandAnimation = expandAnimation;
	    mCollapseAnimation = collapseAnimation;
		
		// Binds each animation to this holder before any expand or collapse call uses it.
		mExpandAnimation.setTarget(this);
		mCollapseAnimation.setTarget(this);
	}
	
	/**
	 * Start expand animation
	 * 
	 * @param duration - time of animation
	 * @param stateListener - listener to track animation progress
	 */
	public void expand(final int duration, final Animation.Listener stateListener) {
		// The duration and state listener are passed straight to the expand animation.
		mExpandAnimation.animate(duration, stateListener);
	}
	
	/**
     * Start collapse animation
     * 
     * @param duration - time of animation
     * @param stateListener - listener to track animation progress
     */
    public void collapse(final int duration, final Animation.Listener stateListener) {
        mCollapseAnimation.animate(duration, stateListener);
    }
}
