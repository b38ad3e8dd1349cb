package com.norrifen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norrifen.commonlib.model.Cover;

/**
 * Builds one flipper page per cover, each showing that cover beside the next one, and wraps to the
 * first at the end. For covers A, B, C the pages are (A,B), (B,C), (C,A); a single cover A gives
 * one page (A,A). Each half of a page forwards its own cover's app link and http link to the
 * page-click listener. invalidatePromo needs a non-null cover list.
 */
public class PromoSwitcherWidgetDouble extends PromoSwitcherWidgetBase {

	public PromoSwitcherWidgetDouble(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromoSwitcherWidgetDouble(Context context) {
		super(context);
	}

	@Override
	public void invalidatePromo() {
		mPromoFlipper.removeAllViews();
		int coversNumber = mCoverList.size();
		int i = 0;
		// each page shows a cover together with the following one (wrapping to the first)
		while (i < coversNumber) {
			final Cover cover = mCoverList.get(i);
			final Cover sideCover;
			if (++i < coversNumber) {
				sideCover = mCoverList.get(i);
			} else {
				sideCover = mCoverList.get(0);
			}
			PromoPageWidgetDouble widget = new PromoPageWidgetDouble(
					getContext(), cover, sideCover);
			widget.setPageClickListeners(new OnPromoClickListener(
					cover.getAppLink(), cover.getLink()),
					new OnPromoClickListener(
							sideCover.getAppLink(), sideCover.getLink()));			
			mPromoFlipper.addView(widget);
		}
		startFlipping();
	}
	
	@Override
	protected void startFlipping() {
		// With one cover or none, the flipper is left still.
		if (mCoverList.size() > 1) {
			mPromoFlipper.setFlipInterval(AUTOMATIC_CHANGE_INTERVAL);
			mPromoFlipper.startFlipping();
		}
	}
	
	/**
	 * Reads mOnPageClickListener only when clicked, so a listener registered after the pages are
	 * built still receives clicks.
	 */
	private class OnPromoClickListener implements OnClickListener {
		
		private final String mLink, mHttpLink;

		public OnPromoClickListener(String link, String httpLink) {
			mLink = link;
			mHttpLink = httpLink;
		}
		
		@Override
		public void onClick(View v) {
			if(mOnPageClickListener != null) {
				mOnPageClickListener.onPageClicked(mLink, mHttpLink);
			}
		}
		
	}
	
}
