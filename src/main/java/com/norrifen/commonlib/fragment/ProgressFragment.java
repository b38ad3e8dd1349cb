/*
 * Builds a frame with two children added in order: a full-size container filled by the subclass's
 * onCreateContentView, then a centred spinner that is added later so it draws on top. The spinner
 * starts hidden, so the content shows first. The visibility methods toggle these two views and do
 * nothing before onCreateView has run.
 */
package com.norrifen.commonlib.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.norrifen.commolib.R;

/**
 * Fragment whose content sits in a container with a spinner above it. The content is shown until
 * setContentShown(false) swaps it for the spinner; showProgress shows the spinner over the content
 * without hiding it.
 */
public abstract class ProgressFragment extends TvinFragment {

    /**
     * Both views are created together in onCreateView, so whenever the container is set the
     * spinner is set too.
     */
    private FrameLayout mContentContainer;
    private View mProgressView;

    /**
     * The returned view is placed in the content container.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundResource(R.color.background_dark);

        mContentContainer = new FrameLayout(context);
        // The container is passed only as the parent for inflation. The returned view must come
        // back unattached, since addView rejects a view that already has a parent; a null result
        // leaves the container empty.
        View content = onCreateContentView(inflater, mContentContainer, savedInstanceState);
        if (content != null) {
            mContentContainer.addView(content);
        }
        // Match-parent keeps the content filling the root behind the spinner.
        root.addView(mContentContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        mProgressView = new ProgressBar(context);
        mProgressView.setVisibility(View.GONE);
        root.addView(mProgressView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    /**
     * True shows the content and hides the spinner; false hides the content behind the spinner.
     */
    public void setContentShown(boolean shown) {
        if (mContentContainer == null) {
            return;
        }
        // Both views are always set together here, so the spinner shows exactly when the content
        // is gone.
        mContentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        mProgressView.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows or hides the spinner and leaves the content as it is.
     */
    public void showProgress(boolean show) {
        if (mProgressView != null) {
            mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The container that holds the content view; null before onCreateView.
     */
    public ViewGroup getContentView() {
        return mContentContainer;
    }
}
