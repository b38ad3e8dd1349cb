/*
 * Header bar that inflates view_header_widget into itself and manages three areas: a
 * PageIndicatorWidget, a title that swaps with a logo, and an action-mode FrameLayout.
 * Page-indicator calls are passed on to the PageIndicatorWidget. The action-mode methods add views
 * to the FrameLayout and show or hide it. They keep inActionMode and hideOnBack in step so callers
 * can query them. Hiding only changes visibility; added views stay until removeActionModeView
 * removes them.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.fragment.TvinContainerFragment;
import com.norrifen.commonlib.interfaces.OnPageChangedCallback;
import com.norrifen.commonlib.util.ALog;

import java.util.List;

/**
 * HeaderWidget handles behavior and display operation of the header.
 */
public class HeaderWidget extends LinearLayout implements View.OnClickListener {

    /**
     * Chooses which layout setActionMode inflates; UNKNOWN inflates nothing but still shows the
     * container and sets action mode.
     */
    public enum HeaderType {
        ACTION_CANCEL,
        ACTION_HOME_SEARCH,
        UNKNOWN
    }

    private PageIndicatorWidget mPageIndicatorWidget;
    private FrameLayout mActionMode;

    /**
     * Set by setActionMode, setActionModeCustom and showActionMode, and cleared only by
     * hideActionMode.
     */
    private boolean inActionMode = false;

    /**
     * Holds the value from the last setActionMode or setActionModeCustom call (true before any
     * call); it is only stored and returned.
     */
    private boolean hideOnBack = true;

    public HeaderWidget(Context context) {
        super(context);
        init(context);
    }

    public HeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with a null parent, so its root XML layout params are not
        // applied; explicit MATCH_PARENT by WRAP_CONTENT params are set before adding it.
        final View view = LayoutInflater.from(context).inflate(R.layout.view_header_widget, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(view);

        mPageIndicatorWidget = (PageIndicatorWidget) findViewById(R.id.page_indicator_widget);
        mActionMode = (FrameLayout) findViewById(R.id.action_mode_layout);
    }

    /**
     * Set the layout to use, based on the Fragment specification
     * If null => show only standard header
     * @param tvinContainerFragment the tvinContainerFragment.
     */
    public void setFragment(TvinContainerFragment tvinContainerFragment, boolean shouldListenToPageChanges) {
        // Hides the indicator. The listener detach inside PageIndicatorWidget only happens if a
        // fragment was set there earlier, because it returns early without one.
        if(tvinContainerFragment == null) {
            mPageIndicatorWidget.setVisibility(GONE);
            mPageIndicatorWidget.setOnPageChangeListener(false);
        }
        else {
            mPageIndicatorWidget.setVisibility(VISIBLE);
            // Must come before setOnPageChangeListener, which needs the stored fragment to reach
            // its ViewPager.
            mPageIndicatorWidget.setFragment(tvinContainerFragment);
            mPageIndicatorWidget.setOnPageChangeListener(shouldListenToPageChanges);
        }
    }

    public void setOnPageChangeListener(boolean active) {
        mPageIndicatorWidget.setOnPageChangeListener(active);
    }

    public void setOnPageChangedCallback(OnPageChangedCallback callback) {
        mPageIndicatorWidget.setOnPageChangedCallback(callback);
    }

    public void setPageIndicatorWidgetVisibility(int visibility) {
        mPageIndicatorWidget.setVisibility(visibility);
    }

    public PageIndicatorWidget getPageIndicatorWidget() {
        return mPageIndicatorWidget;
    }

    public void setTitle(String title) {
        final TextView titleTextView = (TextView) findViewById(R.id.act_container_title);

        // A null or empty title shows the logo instead. INVISIBLE keeps the hidden view's space,
        // so the header height does not change.
        if (!TextUtils.isEmpty(title)) {
            findViewById(R.id.logo).setVisibility(INVISIBLE);
            titleTextView.setVisibility(VISIBLE);
            titleTextView.setText(title);
        }
        else {
            findViewById(R.id.logo).setVisibility(VISIBLE);
            titleTextView.setVisibility(INVISIBLE);
        }
    }

    public void setActionMode(HeaderType headerType, boolean hideOnBack, String title, List<Pair<Integer, OnClickListener>> listeners) {
        switch (headerType) {
            case ACTION_CANCEL:
                // Each call inflates a new view and adds it to mActionMode; views added earlier
                // stay as children. The title and listeners are used only in this branch.
                View searchView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_mode_cancel, null);

                final TextView tvTitle = (TextView)searchView.findViewById(R.id.header_action_mode_title);
                tvTitle.setText(title);

                // Set click listeners for buttons on the action mode
                for (Pair<Integer, OnClickListener> pair : listeners) {
                    final View view = searchView.findViewById(pair.first);
                    // IDs that are not in the cancel layout are skipped.
                    if (view != null) {
                        view.setOnClickListener(pair.second);
                    }
                }

                mActionMode.addView(searchView);
                break;
            case ACTION_HOME_SEARCH:
                final View searchSettingsView = LayoutInflater.from(getContext()).inflate(R.layout.view_header_mode_search_home, null);

                mActionMode.addView(searchSettingsView);
                break;
            default:
                break;
        }
        inActionMode = true;

        this.hideOnBack = hideOnBack;

        mActionMode.setVisibility(View.VISIBLE);
    }

    public void removeSearchViewFocus() {
        mActionMode.clearFocus();
    }

    public void blockMenu(boolean blocked) {
        // A missing menu button is ignored; otherwise it is enabled exactly when blocked is false.
        final View menuButton = findViewById(R.id.act_container_menu);
        if (menuButton != null)
            menuButton.setEnabled(!blocked);
    }

    public void setActionModeCustom(View customActionModeView, boolean hideOnBack) {
        // The custom view fills the action-mode container by default.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        setActionModeCustom(customActionModeView, layoutParams, hideOnBack);
    }

    public void setActionModeCustom(View customActionModeView, FrameLayout.LayoutParams layoutParams, boolean hideOnBack) {
        if (customActionModeView != null) {
            // Null params fall back to the FrameLayout's default params for addView.
            if(layoutParams != null) {
                mActionMode.addView(customActionModeView, layoutParams);
            } else {
                mActionMode.addView(customActionModeView);
            }

            mActionMode.setVisibility(View.VISIBLE);
            inActionMode = true;

            this.hideOnBack = hideOnBack;
        } else {
            // A null view only logs a warning; visibility and both flags stay as they were.
            ALog.w("Action view is null");
        }
    }

    public void removeActionModeView(View view) {
        mActionMode.removeView(view);
    }

    public void showActionMode() {
        mActionMode.setVisibility(View.VISIBLE);
        inActionMode = true;
    }

    public void clearActionModeText() {
        // Searches the whole action-mode container and does nothing if no view has this ID. Making
        // the field focusable in touch mode first lets requestFocus succeed in touch mode.
        final EditText searchEditText = (EditText) mActionMode.findViewById(R.id.header_action_mode_edit_text);
        if (searchEditText != null) {
            searchEditText.setText("");
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
        }
    }

    public void hideActionMode() {
        // GONE takes the container out of layout, but its child views stay attached for a later
        // showActionMode.
        mActionMode.setVisibility(View.GONE);
        inActionMode = false;
    }

    public boolean isInActionMode() {
        return inActionMode;
    }

    public boolean hideOnBack() {
        return hideOnBack;
    }

    @Override
    public void onClick(View view) {
    }
}
