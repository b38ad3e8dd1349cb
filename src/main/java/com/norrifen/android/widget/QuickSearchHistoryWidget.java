/*
 * Keeps a single dropdown popup, shared across the process, that lists search-history items
 * matching a filter, anchored below a given view. show fetches the matches from the app's data
 * model. It opens the popup if it is closed and refreshes its contents; when nothing matches it
 * hides the popup.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.SearchItem;

import java.util.List;

public class QuickSearchHistoryWidget {

	private static QuickSearchHistoryWidget sInstance;
	private HistoryListSearchWidget mContentView;
	private PopupWindow mPopup;
	private Context mContext;

	private QuickSearchHistoryWidget(Context context) {
		mContext = context;
		mContentView = new HistoryListSearchWidget(mContext);
		mPopup = new PopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopup.setContentView(mContentView);
	}

	/**
	 * The context from the first call is kept for good; contexts passed on later calls are
	 * ignored.
	 */
	public static QuickSearchHistoryWidget getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new QuickSearchHistoryWidget(context);
		}
		return sInstance;
	}

	public void show(View v, String filter) {
		if(mContext == null || mPopup == null || mContentView == null) {
			return;
		}
		// The stored context is cast to TvinApp, so the first context passed to getInstance must
		// be that application object.
		List<SearchItem> data = ((TvinApp) mContext).getDataModel()
				.getSearchItemsWithFilter(filter);
		if (data != null && !data.isEmpty()) {
			// The popup opens only once; later calls while it is showing just replace the list
			// below. The anchor's left edge is passed as the horizontal offset.
			if(v != null && !mPopup.isShowing()) {
				int left = v.getLeft();
				mPopup.showAsDropDown(v, left, 0);
			}
			mContentView.setData(data);
		} else {
			hide();
		}
	}

	public void hide() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}

}
