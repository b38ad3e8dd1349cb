/*
 * Builds a right-side sliding menu on a FragmentActivity: the constructor attaches a SlidingMenu
 * to the activity's content, fills it with a ListView that has a header row and a MenuAdapter, and
 * routes list clicks and menu opening to a MenuCallback. Everything is built only when the
 * activity is non-null; otherwise the fields stay null, and setTouchMode would then fail while
 * isOpened and toogle simply do nothing. invalidateMenu rebinds the rows after login or reminder
 * data changes.
 */
package com.norrifen.commonlib.widget.navigation;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.norrifen.commolib.R;
import com.norrifen.commonlib.util.Utils;

public class NavigationMenu {
    /**
     * The inflater is cached per instance from this menu's activity.
     */
    private LayoutInflater mInflater;

    private SlidingMenu mMenu;
    private FragmentActivity mActivity;
    private MenuCallback mMenuCallback;
    private MenuAdapter mAdapter;
    private ListView mListView;

    /**
     * Pairs a menu position with the State that applies to it.
     */
    public class TagData {
        public int position;
        public NavigationMenu.State state;
    }

    public enum State {ENABLED, SESSION_REQUIRED, ADSL_PERMISSION}

    public interface MenuCallback {
        public void onMenuItemClick(int position);

        public void onMenuOpenWithInterval(long interval);
    }

    public void setTouchMode(boolean enabled) {
        mMenu.setTouchModeAbove(enabled ? SlidingMenu.TOUCHMODE_MARGIN : SlidingMenu.TOUCHMODE_NONE);
    }

    public boolean isOpened() {
        return mMenu != null && mMenu.isMenuShowing();
    }

    public void toogle() {
        if (mMenu != null) {
            mMenu.toggle(true);
        }
    }

    public NavigationMenu(FragmentActivity activity, MenuCallback menuCallback) {
        if (activity != null) {
            mActivity = activity;
            mMenuCallback = menuCallback;
            SlidingMenu menu = new SlidingMenu(activity);
            menu.setMode(SlidingMenu.RIGHT);
            menu.setFadeDegree(0.35f);

            DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
            int offset = 0;
            // Sets how much content stays visible beside the open menu: on large screens 60% of
            // the width (for example 768 px of 1280), otherwise 55 dp (110 px at density 2).
            if (Utils.isLargeScreen(activity))
                offset = (int) (metrics.widthPixels * 0.60f);
            else
                offset = (int) (55 * metrics.density);

            menu.setBehindOffset(offset);
            menu.setShadowWidth(8);
            mMenu = menu;
            // Attaching with SLIDING_CONTENT slides only the activity's content area under the
            // menu.
            menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
            View menuContent = getInflateService().inflate(R.layout.lay_menu, null);

            mListView = (ListView) menuContent.findViewById(R.id.right_drawer);
            menu.setMenu(menuContent);

            // The header is added before setAdapter because older ListView versions reject headers
            // added after an adapter is set; it takes list position 0.
            mListView.addHeaderView(createHeader());

            mAdapter = new MenuAdapter(mActivity, getInflateService());
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mOnItemClickListener);
            menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
                @Override
                public void onOpen() {
                    // Converts MenuAdapter.UPDATER from seconds to milliseconds, giving 180000.
                    mMenuCallback.onMenuOpenWithInterval(MenuAdapter.UPDATER * 1000);
                }
            });
        }
    }

    private void setWidth(ViewGroup parent) {
    }

    private View createHeader() {
        // The header reuses the row_menu layout with the lock and counter hidden and its own text,
        // size, colour, background and padding.
        View view = getInflateService().inflate(R.layout.row_menu, null);
        ((LinearLayout) (view.findViewById(R.id.lock_icon_container))).setVisibility(View.GONE);
        ((LinearLayout) (view.findViewById(R.id.counter_container))).setVisibility(View.GONE);

        TextView tv = ((TextView) view.findViewById(R.id.text_view_name));
        tv.setText(mActivity.getResources().getString(R.string.menu_header));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mActivity.getResources().getDimension(R.dimen.menu_text_size));
        tv.setTextColor(mActivity.getResources().getColor(R.color.white));
        view.setBackgroundResource(R.drawable.menu_header_bck);
        int padding = mActivity.getResources().getDimensionPixelSize(R.dimen.menu_padding);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    public void invalidateMenu() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    // positions are shifted by one because of the list header
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mMenuCallback != null)
                mMenuCallback.onMenuItemClick(position - 1);
        }
    };

    private LayoutInflater getInflateService() {
        // Created once per menu from its own activity.
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mActivity);
        }

        return mInflater;
    }

}
