/*
 * Supplies the rows of a navigation menu list: seven fixed entries whose text, icon and required
 * ADSL access level are held in three parallel arrays indexed by position, matching the ITEM_
 * constants. Each row shows a lock and a "disabled" background when the user's ADSL levels, read
 * from TvinApp's user data, lack the level that row needs. The login row switches to a logout
 * label while a user is logged in, and the reminders row shows a count made from the activity's
 * local reminders plus the app's RecRemCount. Rows reuse views through a ViewHolder stored in the
 * view's tag.
 */
package com.norrifen.commonlib.widget.navigation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.model.RecRemCount;
import com.norrifen.commonlib.widget.GeogrotesqueTextView;

public class MenuAdapter extends BaseAdapter {

    static class ViewHolder {
        public RelativeLayout sLayout;
        public LinearLayout sLockIconContainer;
        public LinearLayout sCounterContainer;
        public TextView sTextViewName;
        public GeogrotesqueTextView sTextCounter;
    }

    /**
     * The three arrays below must stay the same length and order, because getCount uses this one's
     * length and getView indexes all three by the same position.
     */
    private static Integer[] sItemsTextList = {
            R.string.menu_item_channels,
            R.string.menu_item_epg,
            R.string.menu_item_reminder,
            R.string.menu_item_dkino,
            R.string.menu_item_language,
            R.string.menu_item_about,
            R.string.menu_item_login
    };
    private static Integer[] sItemsDrawableList = {
            R.drawable.ic_menu_channels,
            R.drawable.ic_menu_epg,
            R.drawable.ic_menu_reminder,
            R.drawable.ic_menu_dkino,
            R.drawable.ic_menu_language,
            R.drawable.ic_menu_about,
            R.drawable.ic_menu_login
    };

    /**
     * Access level each row needs; null means the row is never locked. Rows 0, 2 and 3 need
     * "tv_access".
     */
    public static String[] sItemsADSLAccess = {
            "tv_access",
            null,
            "tv_access",
            "tv_access",
            null,
            null,
            null
    };

    private LayoutInflater mLayoutInflater = null;
    private final Context mContext;

    private static final int ITEM_TYPE_NORMAL = 0x00;
    private static final int ITEM_TYPE_DIVIDER = 0x01;

    /**
     * Refresh interval in seconds; NavigationMenu multiplies it by 1000 and passes 180000 ms to
     * its callback when the menu opens.
     */
    public static final long UPDATER = 180;

    public static final int ITEM_TV_WATCH = 0;
    public static final int ITEM_TV_EPG = 1;
    public static final int ITEM_REMINDERS = 2;
    public static final int ITEM_DKINO = 3;
    public static final int ITEM_LANGUAGE = 4;
    public static final int ITEM_ABOUT = 5;
    public static final int ITEM_LOGIN = 6;

    private final boolean isUserLogIn = false;

    public MenuAdapter(Context ctx, LayoutInflater layoutInflater) {
        mContext = ctx;
        mLayoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return sItemsTextList.length;
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as the item, so callers identify entries by index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    /**
     * A row is locked when it needs a level and the user either has no level list or that list
     * does not contain the level.
     */
    private boolean isDisableItem(int position) {
        if (sItemsADSLAccess[position] == null)
            return false;

        if (sItemsADSLAccess[position] != null && TvinApp.getUserData().getADSLLevelsList() == null)
            return true;

        return !TvinApp.getUserData().getADSLLevelsList().contains(sItemsADSLAccess[position]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
            ViewHolder holder = null;

            if (convertView == null) {
                // Inflated without a parent, which is why explicit list layout params are set
                // further down.
                convertView = mLayoutInflater.inflate(R.layout.row_menu, null);

                holder = new ViewHolder();

                holder.sLayout = (RelativeLayout) convertView.findViewById(R.id.layout_menu_item);
                holder.sTextViewName = (TextView) convertView.findViewById(R.id.text_view_name);
                holder.sLockIconContainer = (LinearLayout) convertView.findViewById(R.id.lock_icon_container);
                holder.sCounterContainer = (LinearLayout) convertView.findViewById(R.id.counter_container);
                holder.sTextCounter = (GeogrotesqueTextView) convertView.findViewById(R.id.text_view_counter);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            boolean disableItem = isDisableItem(position);
            holder.sLockIconContainer.setVisibility(disableItem ? View.VISIBLE : View.GONE);
            String text = null;
            // the login item shows logout while a user is logged in
            if (position == 6) {
                if (TvinApp.getUserData().isLogIn()) {
                    text = mContext.getString(R.string.menu_item_logout);
                    holder.sTextViewName.setText(text);
                } else {
                    int textRes = sItemsTextList[position];
                    holder.sTextViewName.setText(mContext.getString(textRes));
                }

                holder.sTextViewName.setTag(6);

                // The icon is drawn to the left of the label at its intrinsic size.
                Drawable dia = convertView.getContext().getResources().getDrawable(sItemsDrawableList[position]);
                holder.sTextViewName.setCompoundDrawablesWithIntrinsicBounds(dia, null, null, null);

                holder.sCounterContainer.setVisibility(View.GONE);
            } else if (position == getCount()) {
                ++position;

                text = mContext.getString(sItemsTextList[position]);
                holder.sTextViewName.setText(text);
                holder.sTextViewName.setTag(position + 1);

                Drawable dia = convertView.getContext().getResources().getDrawable(sItemsDrawableList[position]);
                holder.sTextViewName.setCompoundDrawablesWithIntrinsicBounds(dia, null, null, null);

                holder.sCounterContainer.setVisibility(View.GONE);
            } else {
                text = mContext.getString(sItemsTextList[position]);
                holder.sTextViewName.setText(text);
                holder.sTextViewName.setTag(position + 1);

                Drawable dia = convertView.getContext().getResources().getDrawable(sItemsDrawableList[position]);
                holder.sTextViewName.setCompoundDrawablesWithIntrinsicBounds(dia, null, null, null);

                // The cast assumes the application object is a TvinApp; the value may be null, and
                // then only local reminders are counted.
                RecRemCount notificationBean = ((TvinApp) mContext.getApplicationContext()).getRecRemCount();
                if (position == ITEM_REMINDERS) {
                    if (disableItem)
                        holder.sCounterContainer.setVisibility(View.GONE);
                    else {
                        holder.sCounterContainer.setVisibility(View.VISIBLE);

                        // This cast requires the adapter's context to be a TvinActivity, since it
                        // supplies the local reminder count.
                        TvinActivity activity = (TvinActivity) mContext;
                        int count = activity.getDataModel().getLocalRemindersCount();
                        if (notificationBean != null) {
                            count += notificationBean.getRemindersCount();
                        }
                        // The counter shows the sum, for example 2 local and 3 remote reminders
                        // give "3 + 2 = 5", shown as "5".
                        holder.sTextCounter.setText(String.valueOf(count));
                    }
                } else
                    holder.sCounterContainer.setVisibility(View.GONE);
            }

            // Both state-dependent parts (the background here and the lock above) are set on every
            // bind, so a reused view never keeps a previous row's state.
            holder.sLayout.setBackgroundResource(disableItem ? R.drawable.selector_menu_disable_list : R.drawable.selector_menu_list);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
        } else {
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.row_menu_divider, null);
            }
        }

        return convertView;
    }
}
