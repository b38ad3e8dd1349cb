/*
 * Builds one flipper page per cover. Clicking a page forwards that cover's app link and http link
 * to the page-click listener, which is looked up only at click time. Flipping starts only when
 * there are at least two covers. invalidatePromo needs a non-null cover list.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norrifen.commonlib.model.Cover;

public class PromoSwitcherWidgetSingle extends PromoSwitcherWidgetBase {

	public PromoSwitcherWidgetSingle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PromoSwitcherWidgetSingle(Context context) {
		super(context);
	}	

	@Override
	public void invalidatePromo() {
		mPromoFlipper.removeAllViews();
		for (final Cover c : mCoverList) {
			PromoPageWidget widget = new PromoPageWidget(getContext(), c);
			mPromoFlipper.addView(widget);
			widget.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mOnPageClickListener != null) {
						mOnPageClickListener.onPageClicked(c.getAppLink(), c.getLink());
					}
				}

			});
		}
		startFlipping();
	}
	
	@Override
	protected void startFlipping() {
		if (mCoverList.size() > 1) {
			mPromoFlipper.setFlipInterval(AUTOMATIC_CHANGE_INTERVAL);
			mPromoFlipper.startFlipping();
		}
	}	
}
