/*
 * A checkbox that works as a drop-down. Checking it shows a popup list of categories under the
 * view. Picking a row shows that category's name as the box text, tells the registered listener
 * and closes the popup, and closing the popup unchecks the box. setCategories must run before the
 * box can open anything, because it builds the popup and installs the internal checked listener.
 * External checked-change listeners are ignored so the internal one stays in place.
 */
package com.norrifen.tvlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norrifen.commonlib.util.FontsUtil;
import com.norrifen.commonlib.widget.GeogrotesqueCheckBox;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.adapter.CategoryAdapter;
import com.norrifen.tvlib.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryPicker extends GeogrotesqueCheckBox {

    /** 
     * Main listener on custom category selected 
     */
    public interface OnCategorySelectedListener {
        /** 
         * Callback for selected category 
         * @param category - selected category
         */
        public void onCategorySelected(Category category);
    }

    /**
     * Built by setup from the current categories. It is null until a non-empty list is set, and it
     * is dropped if the view is detached while the popup is showing.
     */
    private PopupWindow mPopup;
    private List<Category> mCategories;
    private OnCategorySelectedListener mListener;
    
    /**
     * Construct view
     * 
     * @param context - current context
     */
    public CategoryPicker(final Context context) {
        super(context);
    }

    /**
     * Construct view
     * 
     * @param context - current context
     * @param attrs - attrs
     */
    public CategoryPicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Construct view
     * 
     * @param context - current context
     * @param type - current type
     */
    public CategoryPicker(final Context context, FontsUtil.GeogrotesqueFontType type) {
        super(context, type);
    }

    /** {@inheritDoc} */
    @Override
    protected void onDetachedFromWindow() {
        // Only a popup that is showing is dismissed and cleared. After such a detach the box opens
        // nothing until setCategories runs again.
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            mPopup = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Set valid category
     *
     * @param categories - categories
     */
    public void setCategories(final List<Category> categories) {
        // The copy keeps the indexes used by the row click tied to the list given here, even if
        // the caller later changes its own list.
        mCategories = new ArrayList<Category>(categories);
        setup();
    }

    /** Setup view */
    private void setup() {
        // With no categories no popup is built and any earlier one is dropped, so checking the box
        // opens nothing.
        if (mCategories == null || mCategories.isEmpty()) {
            if (mPopup != null && mPopup.isShowing()) {
                mPopup.dismiss();
            }
            mPopup = null;
            return;
        }
        // Until the user picks a row, the first category's name is shown as the box text.
        setText(mCategories.get(0).getName());
        mPopup = new PopupWindow(getContext());
        ListView listView;
        listView = new ListView(getContext());
        listView.setAdapter(new CategoryAdapter(mCategories));
        listView.setItemsCanFocus(true);
        listView.setBackgroundColor(getResources().getColor(R.color.recommendations_popup_background));
        listView.setOnItemClickListener(mOnCategorySelectedInternal);
        // A focusable popup can take focus, so the list rows can be reached and chosen by key
        // input as well as by touch.
        mPopup.setFocusable(true);
        mPopup.setContentView(listView);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setWidth(getResources().getDimensionPixelOffset(R.dimen.recommendations_popup_width));
        mPopup.setOnDismissListener(mOnPopupDismissListener);
        // Calls the superclass directly because this class's own setOnCheckedChangeListener does
        // nothing.
        super.setOnCheckedChangeListener(mOnCheckedChangedListener);
    }

    // Internal listeners to handle category actions
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Opens only on the change to checked, and only when a popup exists and is not already
            // up, so unchecking never reopens it.
            if (isChecked && mPopup != null && !mPopup.isShowing()) {
                mPopup.showAsDropDown(CategoryPicker.this);
            }
        }
    };
    private final AdapterView.OnItemClickListener mOnCategorySelectedInternal = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position, final long id) {
            // The position indexes the same list that was handed to the adapter. Dismissing at the
            // end fires the dismiss listener, which unchecks the box.
            Category category = mCategories.get(position);
            setText(category.getName());
            if (mListener != null) {
                mListener.onCategorySelected(category);
            }
            mPopup.dismiss();
        }

    };
    private final PopupWindow.OnDismissListener mOnPopupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setChecked(false);
        }
    };

    /**
     * Set custom on category selected listener
     *
     * @param listener - custom listener
     */
    public void setOnCategorySelectedListener(final OnCategorySelectedListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) {
        // category picker doesn't support external listeners
    }

}
