/*
 * Row of right-aligned indicator dots, one ImageView per page, each with a transition-drawable
 * background and an Integer tag taken from the running counter mIndexer. Highlighting plays the
 * transition forward on the new dot and in reverse on the previous dot, over 500 ms each. Dots are
 * found by tag, so tags must match page indexes for highlighting to hit the right dot. clearView
 * and initGraphics(int) reset the counter; initGraphics(int, int) does not.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrifen.android.R;

public class SwitcherPositionNotification extends LinearLayout {
	
	private static final int PAGE_INDEX_UNDEFINED = -1;
	
	private int mCurrentIndex;
	private int mIndexer;
	private int mElementsNumber;
	
	public SwitcherPositionNotification(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SwitcherPositionNotification(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setGravity(android.view.Gravity.RIGHT);
		setOrientation(LinearLayout.HORIZONTAL);
		mCurrentIndex = PAGE_INDEX_UNDEFINED;
		mElementsNumber = 0;
		mIndexer = 0;
	}

	/**
	 * Changes only the count used for wrapping and checks; no dots are added or removed.
	 */
	public void setElementsNumber(int elementsNumber) {
		mElementsNumber = elementsNumber;
	}

	public void resetCounter() {
		mCurrentIndex = 0;
	}
	
	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
	}
	
	public int getElementNumber(){
		return mElementsNumber;
	}

	/**
	 * Removes the old dots and restarts tags at 0, so dot i carries tag i. The first dot is
	 * highlighted at once.
	 */
	public synchronized void initGraphics(int pages){
		mElementsNumber = pages;
		mCurrentIndex = 0;
		mIndexer = 0;
		removeAllViews();
		for (int i = 0; i < pages; i++) {
			addView(getTransitionImage());
		}
		if (pages > 0) {
			try{
				// set first one highlight
				View imageView = findViewWithTag(0);
				TransitionDrawable transitionDrawable = (TransitionDrawable) imageView.getBackground();
				transitionDrawable.startTransition(500);
			}catch (ClassCastException e) {
				Log.i("SIOL 2.0", "UPS--- We have problem with promo graphics !!!");
			}
		}
	}

	/**
	 * Appends dots without removing existing ones or resetting mIndexer. Tags therefore continue
	 * from the previous count, so call clearView first for tags to start at 0.
	 */
	public synchronized void initGraphics(int pages, int indexer) {
		mElementsNumber = pages;
		for (int i = 0; i < pages; i++) {
			addView( getTransitionImage());
		}
		invalidate();
		if (pages > 0 && getChildCount() > 0) {
			View imageView = findViewWithTag(indexer);
			if (imageView != null)
				try {
					TransitionDrawable transitionDrawable = (TransitionDrawable) imageView
							.getBackground();
					transitionDrawable.startTransition(500);
				} catch (ClassCastException e) {
					Log.i("SIOL 2.0", "UPS--- We have problem with promo graphics !!!");
				}
		}
		mCurrentIndex = indexer;
	}
	
	private ImageView getTransitionImage(){
		int imageSize = getResources().getDimensionPixelSize(R.dimen.switcher_notification_padding);
		ImageView imageitem = new ImageView(getContext());
		imageitem.setTag(mIndexer++);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin=imageSize;
		params.rightMargin=imageSize;
		imageitem.setLayoutParams(params);
		imageitem.setBackgroundDrawable(getResources().getDrawable(R.drawable.switcher_position_transition));
		return imageitem;
	}
	
	/**
	 * An undefined current index is treated as 0, so dot 0 is reversed. An index at or past the
	 * page count wraps to 0. Example with 3 pages and current 2: setHighlightPage(3) reverses dot
	 * 2, highlights dot 0 and stores 0.
	 */
	public void setHighlightPage(final int index) throws ClassCastException {
		// With no pages recorded, nothing changes.
		if (mElementsNumber <= 0) return;
		int previousIndex = mCurrentIndex;
		if (mCurrentIndex <= PAGE_INDEX_UNDEFINED) {
			previousIndex = 0;
		} 
		if (findViewWithTag(previousIndex) != null) {
			View imageView = findViewWithTag(previousIndex);
			TransitionDrawable transitionDrawable = (TransitionDrawable)imageView.getBackground();
			transitionDrawable.reverseTransition(500);
		}
		int currentIndex = index;
		if (currentIndex >= mElementsNumber) {
			currentIndex = 0;
		}
		View imageView = findViewWithTag(currentIndex);
		if (imageView != null) {
			TransitionDrawable transitionDrawable = (TransitionDrawable)imageView.getBackground();
			transitionDrawable.startTransition(500);
		}
		mCurrentIndex = currentIndex;
	}
	
	/**
	 * Returns one more than the index now highlighted. For example, with current 2 of 3 dots, dot
	 * 0 is highlighted and 1 is returned.
	 */
	public int setNextHighlightPage() {
		setHighlightPage(mCurrentIndex + 1);
		return mCurrentIndex + 1;
	}
	
	public int getHighlightIndex() {
		return mCurrentIndex;
	}

	/**
	 * Returns to the same state as after construction: no dots, undefined index and tags
	 * restarting at 0.
	 */
	public synchronized void clearView() {
		removeAllViews();
		mCurrentIndex = PAGE_INDEX_UNDEFINED;
		mElementsNumber = 0;
		mIndexer = 0;
	}
	
}
