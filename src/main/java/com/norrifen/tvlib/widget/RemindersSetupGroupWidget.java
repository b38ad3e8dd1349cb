/*
 * Builds a vertical checklist from a list of RemindersSetupGroupItem. Section 2 items become
 * header checkboxes, section 1 items become text subheaders, and all other items become checkboxes
 * gathered into one nested vertical container. init builds this once from the constructor and
 * records header and item checkboxes in creation order. Click listeners on headers and items keep
 * the two sides in step, showing or hiding the item container and checking or unchecking boxes. A
 * checked-change listener on each item writes its state back into the model item, and
 * getGroupCheckedItems reads that model rather than the views.
 */
package com.norrifen.tvlib.widget;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrifen.commonlib.util.Utils;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.model.RemindersSetupGroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemindersSetupGroupWidget extends LinearLayout {

    /**
     * Header checkboxes in creation order. The item listeners treat index 0 as the group's header.
     */
    private ArrayList<CheckBox> mCheckableHeaders = new ArrayList<>();
    /**
     * Item checkboxes in creation order, across all headers. Index 0 is the box BoxItemListener
     * treats as the first item, and the list size decides which headers init disables.
     */
    private ArrayList<CheckBox> mCheckableItems = new ArrayList<>();
    
    private List<RemindersSetupGroupItem> mItems;
    /**
     * Created lazily for the first non-header, non-subheader item, and holds every item checkbox.
     * Headers show or hide it as a whole, and it stays null when the list has no such items.
     */
    private LinearLayout mAnimated;
    /**
     * Called by BoxGroupListener when a type -4 header is checked.
     */
    private OnExpandListener mExpandListener;

    /**
     * Layout inflation constructor. In the layout editor it returns before init, leaving mItems
     * null and no children; otherwise init runs over an empty list and adds no rows.
     */
    public RemindersSetupGroupWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }

        mItems = Collections.emptyList();

        init();

    }

    /**
     * Builds the rows for items right away, so the list must be non-null because init iterates
     * over it.
     */
    public RemindersSetupGroupWidget(Context context, List<RemindersSetupGroupItem> items) {
        super(context);

        mItems = items;

        init();
    }

    /**
     * A null listener is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setOnExpandListener(OnExpandListener listener) {
        if (listener != null) {
            mExpandListener = listener;
        }
    }

    /**
     * Only replaces the list returned by the getters below; the views built by init are not
     * rebuilt from it.
     */
    public void setGroupItems(List<RemindersSetupGroupItem> groupItems) {
        this.mItems = groupItems;
    }

    public List<RemindersSetupGroupItem> getGroupItems() {
        return mItems;
    }

    /**
     * Filters the model, not the views. An item counts when it is checkable and its checked flag,
     * kept current by ItemCheckListener, is set. Returns a new list, which is empty when nothing
     * matches.
     */
    public List<RemindersSetupGroupItem> getGroupCheckedItems() {
        List<RemindersSetupGroupItem> toRet = new ArrayList<>();
        for (RemindersSetupGroupItem item : mItems) {
            if (item.isCheckable() && item.isChecked()) {
                toRet.add(item);
            }
        }
        return toRet;
    }

    /**
     * Draws the views for the data set and sets up their listeners.
     */
    private void init() {

        LinearLayout.LayoutParams subitemsParams;
        LinearLayout.LayoutParams lp;

        // We use a vertical layout and drawing the items will be a manual process
        setOrientation(VERTICAL);

        // On large screens headers get a divider below them, subheaders get extra padding, and
        // items and subheaders lose their left margin.
        final boolean largeScreen = Utils.isLargeScreen(getContext());

        // Sets the animation
        if (Build.VERSION.SDK_INT >= 14) {
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(250);
            transition.setAnimateParentHierarchy(true);
            transition.setAnimator(LayoutTransition.CHANGE_APPEARING,
                    ValueAnimator.ofFloat(0.0f, 1.0f));
            transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING,
                    ValueAnimator.ofFloat(1.0f, 0.0f));
            setLayoutTransition(transition);
        }

        int itemTextMargins = 0;    // No margins for large screens

        if (!largeScreen) {
            itemTextMargins = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.reminder_group_item_left_padding);
        }

        int padding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.reminder_group_item_padding);

        // One params object is shared by every subheader and item, giving all of them the same
        // left margin.
        subitemsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subitemsParams.setMargins(itemTextMargins, 0, 0, 0);

        // Cleared so that the lists index only the boxes created by this pass.
        if (!mCheckableHeaders.isEmpty()) {
            mCheckableHeaders.clear();
        }
        if (!mCheckableItems.isEmpty()) {
            mCheckableItems.clear();
        }

        // Inflate data set "mItems"
        boolean enabled = false;
        for (RemindersSetupGroupItem item : mItems) {
            switch (item.getSection()) {
                case 2:
                    // Header
                    View header = getHeaderView(item, itemTextMargins, padding, largeScreen);
                    addView(header);
                    break;
                case 1:
                    // Subheader
                    View subheader = getSubheaderView(item, largeScreen);
                    addView(subheader, subitemsParams);
                    break;
                default:
                    // All items share this one container, whichever header precedes them. Headers
                    // and subheaders that come later in the list are added after it in the outer
                    // layout.
                    if (mAnimated == null) {
                        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        mAnimated = new LinearLayout(getContext());
                        mAnimated.setOrientation(LinearLayout.VERTICAL);
                        addView(mAnimated, lp);
                    }
                    // Becomes true once any item is checked and then stays true. It decides
                    // whether the item container starts visible.
                    enabled = enabled ? enabled : item.isChecked();
                    View view = getItemView(item, itemTextMargins, padding);
                    mAnimated.addView(view, subitemsParams);
                    break;
            }
        }

        // Disable headers that have nothing to toggle
        if (!mItems.isEmpty()) {
            if (mCheckableItems.size() == 0 && mItems.get(0).getType() == -2) {
                for (CheckBox checkbox : mCheckableHeaders) {
                    checkbox.setEnabled(false);
                }
            } else if (mCheckableItems.size() == 1 && mItems.get(0).getType() == -4) {
                for (CheckBox checkbox : mCheckableHeaders) {
                    checkbox.setEnabled(false);
                }
            } else if (mItems.get(0).getType() == -3 && mItems.size() > 1
                    && TextUtils.isEmpty(mItems.get(1).getDescription())) {
                mCheckableHeaders.get(0).setEnabled(false);
            }
        }

        // Check if items should be hidden or not
        if (mAnimated != null) {
            // Items start hidden unless at least one was checked; with no items there is no
            // container to hide.
            mAnimated.setVisibility(enabled ? VISIBLE : GONE);
        }

    }

    /**
     * Plain colored view whose size comes from the layout params passed in by getHeaderView.
     */
    private View getDivider() {
        View div = new View(getContext());
        div.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.reminder_divider));
        return div;
    }

    /**
     * Inflates a header checkbox and registers it in mCheckableHeaders. withDivider receives
     * largeScreen from init. When it is set, the box is wrapped with a divider below it in a
     * vertical LinearLayout, so the returned view is not the checkbox itself.
     */
    private View getHeaderView(RemindersSetupGroupItem item,
                               int leftPadding, int padding,
                               boolean withDivider) {
        CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext())
                .inflate(R.layout.view_cb_template, null);
        checkBox.setText(item.getDescription());
        checkBox.setTextColor(getResources().getColorStateList(R.color.selector_checkbox_text_color));
        checkBox.setChecked(item.isChecked());
        // Keeps the template's left padding and removes the rest.
        checkBox.setPadding(checkBox.getPaddingLeft(),
                0,
                0,
                0);

        // Type -4 headers also fire the expand listener when checked; every other type uses the
        // plain GroupListener.
        if (item.getType() == -4) {
            checkBox.setOnClickListener(new BoxGroupListener(item));
        } else if (item.getType() == -2) {
            checkBox.setOnClickListener(new GroupListener(item));
        } else {
            checkBox.setOnClickListener(new GroupListener(item));
        }

        mCheckableHeaders.add(checkBox);

        if (withDivider) {
            int top = getResources()
                    .getDimensionPixelSize(R.dimen.reminders_group_div_padding_top);
            int bottom = getResources()
                    .getDimensionPixelSize(R.dimen.reminders_group_div_padding_bottom);

            LinearLayout.LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            parms.height = getResources().getDimensionPixelSize(R.dimen.reminder_div_height);
            parms.setMargins(0, top, 0, bottom);
            LinearLayout ll = new LinearLayout(getContext());
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.addView(checkBox);
            ll.addView(getDivider(), parms);
            return ll;
        }
        return checkBox;
    }

    /**
     * On small screens the template's padding is kept. On large screens a type -4 subheader is
     * padded on all sides and gets a label background, while other types get top padding only.
     */
    private View getSubheaderView(RemindersSetupGroupItem item, boolean largeScreen) {
        TextView subheader = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.view_reminders_tv_template, null);

        subheader.setText(item.getDescription());
        if (largeScreen) {
            int padding = getResources()
                    .getDimensionPixelSize(R.dimen.reminders_subheader_padding);
            if (item.getType() == -4) {
                subheader.setPadding(padding, padding, padding, padding);
                subheader.setBackgroundResource(R.drawable.shape_recordings_time_label_bg);
            } else {
                subheader.setPadding(0, padding, 0, 0);
            }
        }

        return subheader;
    }

    /**
     * Inflates an item checkbox with equal padding above and below, and appends it to
     * mCheckableItems.
     */
    private View getItemView(RemindersSetupGroupItem item, int leftPadding, int padding) {
        CheckBox checkBox = (CheckBox) LayoutInflater.from(getContext())
                .inflate(R.layout.view_cb_template, null);

        checkBox.setText(item.getDescription());
        checkBox.setChecked(item.isChecked());
        checkBox.setPadding(checkBox.getPaddingLeft(), padding, 0, padding);

        // mFirst is read before this box is added, so it is true only for the first item of the
        // widget. The checked-change listener also catches setChecked calls made by other
        // listeners, so the model follows every change. Types other than -4 and -2 get no click
        // listener.
        if (item.getType() == -4) {
            boolean mFirst = mCheckableItems.size() == 0;
            checkBox.setOnCheckedChangeListener(new ItemCheckListener(item));
            checkBox.setOnClickListener(new BoxItemListener(mFirst));
        } else if (item.getType() == -2) {
            checkBox.setOnCheckedChangeListener(new ItemCheckListener(item));
            checkBox.setOnClickListener(new PhoneItemListener());
        } else {
            checkBox.setOnCheckedChangeListener(new ItemCheckListener(item));
        }

        mCheckableItems.add(checkBox);

        return checkBox;
    }

    // Section listeners
    private class GroupListener implements View.OnClickListener {

        protected final RemindersSetupGroupItem mItem;

        public GroupListener(RemindersSetupGroupItem item) {
            this.mItem = item;
        }

        @Override
        public void onClick(View v) {
            this.mItem.setChecked(((CheckBox) v).isChecked());

            if (mItem.isChecked() && mAnimated != null) {
                mAnimated.setVisibility(VISIBLE);

                if (mItem.getType() == -2 && mCheckableItems.size() > 0) {
                    mCheckableItems.get(0).setChecked(true);
                } else if (mItem.getType() == -4) {
                    for (CheckBox checkBox : mCheckableItems) {
                        checkBox.setChecked(true);
                    }
                }
            } else if (!mCheckableItems.isEmpty()) {
                for (CheckBox checkBox : mCheckableItems) {
                    checkBox.setChecked(false);
                }
                // mAnimated is non-null here because item boxes are only ever added to that
                // container.
                mAnimated.setVisibility(GONE);
            }

        }

    }

    /**
     * Header listener for type -4 groups. After the base handling it calls the expand listener,
     * but only when the header ended up checked.
     */
    private class BoxGroupListener extends GroupListener {
        public BoxGroupListener(RemindersSetupGroupItem item) {
            super(item);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (mExpandListener != null && ((CheckBox)v).isChecked()) {
                mExpandListener.onExpand();
            }
        }
    }

    /**
     * Click handling for type -4 items, where the first item acts as a select-all box. With boxes
     * [first, A, B] all checked, unchecking B clears first, and since A is still checked nothing
     * more happens. Checking B again leaves A and B both checked, so first is checked too.
     * Unchecking both A and B leaves none checked, so the header is clicked.
     */
    private class BoxItemListener implements View.OnClickListener {

        private final boolean mFirst;

        public BoxItemListener(boolean mFirst) {
            this.mFirst = mFirst;
        }

        @Override
        public void onClick(View v) {
            boolean isChecked = ((CheckBox) v).isChecked();

            if (mFirst) {
                for (CheckBox checkBox : mCheckableItems) {
                    checkBox.setChecked(isChecked);
                }
                // Unchecking first item will trigger a "uncheking" of the header
                if (!isChecked) {
                    // performClick toggles the header box and runs its GroupListener. For a
                    // checked header this unchecks it, clears all items and hides the container.
                    mCheckableHeaders.get(0).performClick();
                }
            } else {
                // Uncheck first item because non-first item is unchecked
                if (!isChecked) {
                    mCheckableItems.get(0).setChecked(false);
                }
                boolean oneChecked = false;
                boolean allChecked = true;
                // Starts at 1 so the select-all box is left out of the count.
                for (int i = 1; i < mCheckableItems.size(); i++) {
                    CheckBox checkBox = mCheckableItems.get(i);
                    oneChecked = checkBox.isChecked() || oneChecked;
                    allChecked = checkBox.isChecked() && allChecked;
                }
                // Uncheck header
                if (!oneChecked) {
                    mCheckableHeaders.get(0).performClick();
                } else if (allChecked) {
                    // Check first item if all others are checked
                    mCheckableItems.get(0).setChecked(true);
                }
            }
        }
    }

    /**
     * Single-choice handling for type -2 items. Checking one box unchecks every other item box,
     * and unchecking the checked box clicks the first header, toggling it and running its
     * listener.
     */
    private class PhoneItemListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (((CheckBox) v).isChecked()) {
                for (CheckBox cb : mCheckableItems) {
                    if (!cb.equals(v)) {
                        cb.setChecked(false);
                    }
                }
            } else {
                mCheckableHeaders.get(0).performClick();
            }
        }
    }

    /**
     * Copies every state change into the model item, whether it comes from a user click or from
     * another listener's setChecked. This keeps getGroupCheckedItems in line with the views.
     */
    private class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
        protected final RemindersSetupGroupItem mItem;

        public ItemCheckListener(RemindersSetupGroupItem item) {
            this.mItem = item;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            this.mItem.setChecked(isChecked);
        }
    }


    /**
     * Called after a type -4 header is checked by a click.
     */
    public interface OnExpandListener {
        public void onExpand();
    }
}
