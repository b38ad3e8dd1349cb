/*
 * Inflates a promo layout holding a ViewFlipper and two arrow images, and while the view is
 * attached keeps a countdown timer running that reports the flipper's displayed child index to the
 * change listener once per interval. Arrow clicks stop flipping, step one page back or forward,
 * report the new index and hand control back to the subclass's startFlipping. setData copies the
 * covers and calls invalidatePromo, where subclasses rebuild the pages. Only one change listener
 * and one click listener are held; setting another replaces the previous one.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.norrifen.android.R;
import com.norrifen.commonlib.model.Cover;
import com.norrifen.commonlib.util.ALog;

import java.util.ArrayList;
import java.util.List;

public abstract class PromoSwitcherWidgetBase extends FrameLayout{
	protected static final int AUTOMATIC_CHANGE_INTERVAL = 5000;
	protected ViewFlipper mPromoFlipper;
	protected ImageView mImgNavLeft;
	protected ImageView mImgNavRight;
	protected OnPromoChangedListener mOnPageChangeListener;
	protected List<Cover> mCoverList;
	protected OnPromoPageClickListener mOnPageClickListener;

	public PromoSwitcherWidgetBase(Context context) {
		super(context);
		init();
	}

	public PromoSwitcherWidgetBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}		
	
	/**
	 * Runs from both constructors after the field initializers, so mAutomaticPageTimer and
	 * mOnNavClickListener already exist here. If inflation throws InflateException the error is
	 * only logged and mPromoFlipper stays null, which the null checks in the timer methods rely
	 * on.
	 */
	protected void init() {
		try {
			inflate(getContext(), R.layout.view_promo_switcher, this);
			mPromoFlipper = (ViewFlipper) findViewById(R.id.promo_view_flipper);
			mImgNavLeft = (ImageView) findViewById(R.id.promo_nav_prev);
			mImgNavRight = (ImageView) findViewById(R.id.promo_nav_next);
			mImgNavLeft.setOnClickListener(mOnNavClickListener);
			mImgNavRight.setOnClickListener(mOnNavClickListener);
			// Pages slide in from the right and out to the left, whichever arrow was pressed.
			mPromoFlipper.setInAnimation(AnimationUtils.makeInAnimation(getContext(),
					false));
			mPromoFlipper.setOutAnimation(AnimationUtils.makeOutAnimation(
					getContext(), false));
			updatePositionNotification(true);
		} catch (InflateException e) {
			ALog.e("Error during inflating PROMO SWITCHER layout");
		}
	}
	
	/**
	 * The tick interval (6000 ms) is longer than the whole countdown (5000 ms), so onTick does no
	 * work and only onFinish matters. Restarting in onFinish turns the single countdown into a
	 * repeating 5-second report.
	 */
	protected final CountDownTimer mAutomaticPageTimer = new CountDownTimer(
			AUTOMATIC_CHANGE_INTERVAL, 6000) {
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Passing false cancels the timer without restarting it; the next line starts it
			// again.
			updatePositionNotification(false);
			mAutomaticPageTimer.start();
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mPromoFlipper != null) {
			// Cancelling before starting makes the countdown begin again from the full interval on
			// each attach.
			mAutomaticPageTimer.cancel();
			mAutomaticPageTimer.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the repeating countdown so it does not keep reporting while the view is off
		// screen.
		mAutomaticPageTimer.cancel();
		super.onDetachedFromWindow();
	}

	protected void updatePositionNotification(boolean reInitTimer) {
		if (mPromoFlipper != null) {
			mAutomaticPageTimer.cancel();
			int currentIndex = mPromoFlipper.getDisplayedChild();
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageChanged(currentIndex);
			}
			// With true the countdown restarts from zero, so after a manual arrow press the next
			// automatic report comes a full interval later.
			if (reInitTimer) {
				mAutomaticPageTimer.start();
			}
		}
	}
	
	protected final OnClickListener mOnNavClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			mPromoFlipper.stopFlipping();
			switch(v.getId()) {
				case R.id.promo_nav_prev:
					mPromoFlipper.showPrevious();
					updatePositionNotification(true);
					startFlipping();
				break;
				case R.id.promo_nav_next:
					mPromoFlipper.showNext();
					updatePositionNotification(true);
					startFlipping();
				break;
			}
		}
	};	

	public void addOnPromoChangedListener(OnPromoChangedListener listener) {
		mOnPageChangeListener = listener;
	}

	public void setOnPromoPageClickListener(OnPromoPageClickListener listener) {
		mOnPageClickListener = listener;
	}	
	
	public abstract void invalidatePromo();

	/**
	 * A copy of the given list is stored; the previous copy is emptied first, so the caller's
	 * list is never modified.
	 */
	public void setData(List<Cover> covers) {
		if (mCoverList != null) {
			mCoverList.clear();
		}
		mCoverList = covers != null ? new ArrayList<Cover>(covers) : null;
		invalidatePromo();
	}

	protected abstract void startFlipping();
	
	public interface OnPromoChangedListener {

		void onPageChanged(int position);

	}
	
	public interface OnPromoPageClickListener {

		void onPageClicked(String appFormattedLink, String httpLink);

	}	
	
}
