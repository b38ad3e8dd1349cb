/*
 * Hosts a single EPG page and a left slide-out menu of filters, and routes menu clicks, header
 * actions and content updates to that page. The menu is a category left-menu fragment placed in
 * the sliding drawer. Its first two rows switch between the fixed all and available views, and
 * later rows select a category. Because getCount returns one, index zero is always the EpgFragment
 * built by getItem, and the handlers cast it accordingly. Filter changes send analytics events
 * only when the analytics helper was injected.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.google.inject.Inject;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.annotation.Analytics;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.util.FragmentUtils;
import com.norrifen.tvlib.R;

/**
 * Fragment that handles the epgs of channels.
 */
@Analytics(sourceView = "TV Guide")
public class EpgContainerFragment extends TvinContainerFragment {

	/**
	 * Left menu child created in onCreateView; the filter handlers ask it to mark the selection
	 * and to translate row positions into category names.
	 */
	private EpgCategoryLeftMenuFragment mLeftMenuFrag;
	@Inject
	AnalyticsUtils mAnalyticsUtils;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		if (mLeftSlideMenu != null) {
			mLeftSlideMenu.setVisibility(View.VISIBLE);
		}

		FrameLayout frameLayout = (FrameLayout)v.findViewById(R.id.content_sliding_drawer);
		frameLayout.setVisibility(View.VISIBLE);
		mLeftMenuFrag = new EpgCategoryLeftMenuFragment();
		FragmentUtils.replaceFragmentWithChildFragmentManager(EpgContainerFragment.this, mLeftMenuFrag, R.id.content_sliding_drawer);
		mLeftMenuFrag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EpgFragment f = (EpgFragment)getCurrentFragment();
				if (f != null) {
					// Rows 0 and 1 are the fixed view switches, and any higher position is a
					// category row. The menu is toggled after every click, even when no page
					// exists yet.
					if (position == 0 || position == 1) {
						onClickStaticFilter(f, position);
					} else {
						onClickCategoryFilter(f, position);
					}
				}
				if (mLeftSlideMenu != null) {
					mLeftSlideMenu.toggle();
				}
			}
		});

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);

		// open and close the left menu once on creation
		if (mLeftSlideMenu != null) {
			mLeftSlideMenu.open();
			mLeftSlideMenu.close();
		}
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new EpgFragment();

		// The container's arguments are forwarded to the page only when they hold a promo link,
		// which the page parses when its view is built.
		Bundle args = getArguments();

		// pass params
		if (args != null && args.containsKey(EXTRA_PARAM_PROMO_LINK)) {
			fragment.setArguments(args);
		}

		return fragment;
	}

    @Override
    public void updateContent(Intent i) {
        // Only these two actions refresh anything. The menu's categories are rebuilt first, then
        // the page reloads its lists with a null intent.
        if (i != null && (TextUtils.equals(i.getAction(), "TVIN_RESULT_ACTION_UPDATE_CONTENT") || TextUtils.equals(i.getAction(), "TVIN_RESULT_ACTION_NEW_DATA_EPGS"))) {
            if (mLeftMenuFrag != null) {
                mLeftMenuFrag.refreshCategories();
            }

            Fragment fragment = getFragmentAtIndex(0);
            if (fragment != null) {
                ((TvinFragment)fragment).updateContent(null);
            }
        }
    }

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public String updateHeaderTitle() {
		return getString(R.string.header_epg_title);
	}

	@Override
	public void onFavClicked() {
		if (mLeftSlideMenu != null && mLeftSlideMenu.isOpened()) {
			mLeftSlideMenu.toggle();
		}

		Fragment f = getFragmentAtIndex(0);
		if (f != null) {
			((TvinFragment)f).onFavClicked();
		}
	}

	@Override
	public boolean onBackArrowPressed() {
		// Back is consumed only to leave favorites mode; otherwise false lets the caller handle
		// it.
		Fragment f = getFragmentAtIndex(0);
		if (f != null) {
			EpgFragment epgFragment = (EpgFragment)f;
			if (epgFragment.isFavModeEnabled()) {
				epgFragment.toogleFavMode();
				return true;
			}
		}

		return false;
	}

	@Override
	public void setGeneralHeaderBtnVisibility() {
		setHeaderButtonsVisibility(View.VISIBLE, View.INVISIBLE, View.GONE, View.VISIBLE);
	}

	public void onClickStaticFilter(EpgFragment fragment, int pos) {
		// The page's only-watchable flag is set to the negation of what the menu's modeItemsSelect
		// returns for this position.
		fragment.setOnlyWatchable(! mLeftMenuFrag.modeItemsSelect(pos));

		// Position 0 reports the view name all and position 1 reports available; any other
		// position sends no event.
		String analytic_name = null;
		if (pos == 0) {
			analytic_name = "all";
		}else if (pos == 1) {
			analytic_name = "available";
		}

		if (!TextUtils.isEmpty(analytic_name)) {
			if (mAnalyticsUtils != null) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
						.setScreenName("TV Guide")
						.setScreenName("TV Guide")
						.setEventName("TVguide - View switch")
						.addParam(AnalyticEvents.Params.VIEW_NAME, analytic_name)
						.build());
			}
		}
	}

	public void onClickCategoryFilter(EpgFragment fragment, int pos) {
		// The menu converts the row position to a category name. The page receives the name even
		// when it is empty, but only a non-empty name is reported to analytics.
		String category = mLeftMenuFrag.categorySelected(pos);
		fragment.setCategory(category);
		if (!TextUtils.isEmpty(category)) {
			if (mAnalyticsUtils != null) {
				mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
								.setScreenName("TV Guide")
								.setEventName("TVguide - Select genre")
								.addParam(AnalyticEvents.Params.GENRE_NAME, category)
								.build()
				);
			}
		}
	}

	public void onClickCategoryFilter(EpgFragment fragment, String category) {
		// Resolves a category name, such as one from a promo link, to its menu row; a name the
		// menu does not know gives -1 and is ignored.
		int pos = mLeftMenuFrag.getCategoryPosByName(category);
		if (pos > -1) {
			onClickCategoryFilter(fragment, pos);
		}
	}

}
