/*
 * Base dialog that builds a common frame with a header holder and a content holder, lets
 * subclasses fill the title and content, and sizes itself by screen orientation. onCreateView
 * inflates the frame, adds the standard header whose close button calls onDialogClose, then calls
 * setTitle and setContent in that order, so subclasses can rely on mHeaderView and mContentHolder
 * being set. An "isBackSupported" argument of true makes the dialog non-cancelable. Each onResume
 * re-applies width, height and gravity.
 */
package com.norrifen.dkino.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.database.DataModel;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.dkino.R;

public abstract class KDinoDialogFragment
        extends DialogFragment {

    protected ViewGroup mHeaderView;
    protected ViewGroup mContentHolder;
    private boolean isBackSupported = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            isBackSupported = args.getBoolean("isBackSupported", false);
        }

        if (isBackSupported) {
            // With cancelable off, the back key and a touch outside the window no longer cancel
            // the dialog.
            setCancelable(false);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        setStyle(R.style.DialogTheme, DialogFragment.STYLE_NO_TITLE);
        View dialogLayout = inflater.inflate(R.layout.dialog_layout,
                container, false);
        mHeaderView = (ViewGroup) dialogLayout
                .findViewById(R.id.dkinoDialogHeaderHolder);
        mContentHolder = (ViewGroup) dialogLayout
                .findViewById(R.id.dkinoDialogContentHolder);

        // The header is inflated before the title lookup and before subclass content is added.
        setHeader(inflater, mHeaderView);
        setTitle((TextView) dialogLayout.findViewById(R.id.cloudDialogHeader));
        setContent(inflater, mContentHolder);
        return dialogLayout;
    }

    public void hideHeader(boolean hide) {
        hideHeader(hide, false);
    }

    /**
     * With remove false the header keeps its space (INVISIBLE); with remove true it collapses
     * (GONE). Calling this before onCreateView fails because mHeaderView is still null.
     */
    public void hideHeader(boolean hide, boolean remove) {
        if (hide) {
            mHeaderView.setVisibility(remove ? View.GONE : View.INVISIBLE);
        } else {
            mHeaderView.setVisibility(View.VISIBLE);
        }
    }

    public void setHeader(LayoutInflater inflater, ViewGroup holder) {
        // Passing the holder as root attaches the header and returns the holder, so the close
        // button is searched within the holder.
        View header = inflater.inflate(
                R.layout.dialog_simple_header, holder);
        View closeDialog = header
                .findViewById(R.id.cloudDialogHeaderClose);
        if (closeDialog != null)
            closeDialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onDialogClose();
                }
            });
    }

    public void onDialogClose() {
        dismiss();
    }

    public abstract void setTitle(TextView title);

    public abstract void setContent(LayoutInflater inflater,
            ViewGroup contentHolder);

    @Override
    public void onResume() {
        super.onResume();

        // Recomputed on every resume so the size follows the current orientation; FrameLayout
        // params assume the view's parent is a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                getDialogWidth(),
                getDialogHeight());
        params.gravity = getDialogGravity();
        params.setMargins(0, 0, 0, 0);

        getView().setLayoutParams(params);
    }

    /**
     * In landscape the width is 60% of the screen width, e.g. 1920 px gives 1152; in portrait the
     * dialog fills the width.
     */
    private int getDialogWidth() {
        if (Utils.isLandscape(getActivity())) {
            DisplayMetrics dm = getActivity().getResources()
                    .getDisplayMetrics();
            return (int) (dm.widthPixels * 0.6F);
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private int getDialogHeight() {
        if (Utils.isLandscape(getActivity())) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    private int getDialogGravity() {
        if (Utils.isLandscape(getActivity())) {
            return Gravity.CENTER;
        } else {
            return Gravity.TOP;
        }
    }

    public void onBackPressed() {
        dismiss();
    }

    /**
     * Will hide soft keyboard
     */
    protected void hideKeyboard(EditText target) {
        // Focus goes to the target field first, then the dialog window's soft input mode is set to
        // hidden.
        target.requestFocus();
        getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Returns null when detached from an activity or when no application is available; otherwise
     * the application is cast to TvinApp.
     */
    public DataModel getDataModel() {
        if (getActivity() == null) {
            return null;
        }

        if (getActivity().getApplication() == null) {
            return null;
        }

        return ((TvinApp)getActivity().getApplication()).getDataModel();
    }
}
