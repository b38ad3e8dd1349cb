/*
 * A search bar view that inflates a header layout with a text field and search, cancel and back
 * buttons, and routes user actions to an OnSearchActionListener. While the text is empty, the
 * search icon stays greyed out and disabled; when history display was requested, every edit shows
 * the QuickSearchHistoryWidget singleton with the current text. A search started by the icon or by
 * the Enter key hides the keyboard and the history popup, stores the query as a SearchItem in the
 * application's data model, and then calls onSearchStart. The listener may be null: every action
 * handler checks it, and processSearch relies on its callers having done so.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrifen.android.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.SearchItem;
import com.norrifen.commonlib.util.ALog;

public class ActionModeSearch extends LinearLayout{
    private EditText mEdtSearch;
    private ImageView mImgSearch;
    private ImageView mImgCloseBtn;
    private ImageView mImgBack;
    private OnSearchActionListener mListener;
    /**
     * Fixed at construction; when true, every text change shows the history popup anchored to this
     * view.
     */
    private boolean mShowHistory;
    
    /**
     * The listener is stored before init, so the back and key handlers attached there already see
     * it. openInit makes init focus the field and show the keyboard.
     */
    public ActionModeSearch(Context context, OnSearchActionListener listener, boolean displayHistory, boolean openInit){
        super(context);
        mShowHistory = displayHistory;
        setListener(listener);
        init(openInit);
    }
    
    private void init(boolean openInit){
        try{
            // The layout is inflated into this view itself, and every findViewById below depends
            // on it. An InflateException is logged and leaves all the view fields null.
            LayoutInflater.from(getContext()).inflate(R.layout.view_header_mode_search_home, this);
            mImgSearch = (ImageView)findViewById(R.id.header_action_search);
            mImgCloseBtn = (ImageView)findViewById(R.id.header_action_cancel);
            mImgBack = (ImageView)findViewById(R.id.act_container_back);
            mEdtSearch = (EditText)findViewById(R.id.header_action_mode_edit_text);
            mImgCloseBtn.setOnClickListener(onCloseClickListener);
            mImgSearch.setOnClickListener(onSearchClickListener);
            mImgBack.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onBackArrowClick();
                    }
                }
            });
            mEdtSearch.addTextChangedListener(mSearchTextWatcher);
            mEdtSearch.setOnKeyListener(onSearchKeyListener);

            if (openInit) {
                // The keyboard request is posted with a 250 ms delay through the field's message
                // queue instead of being run during construction, when the view may not yet be
                // attached to a window.
                mEdtSearch.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showSoftKeyboard(getContext(), mEdtSearch);
                    }
                }, 250);
            }
            // The field starts empty, so the icon starts disabled; the text watcher re-enables it
            // once text appears.
            blockSearchIcon(true);
        } catch (InflateException e) {
            ALog.e("Error during inflating layout from class: %s", e.getMessage());
        }
    }
    
    public void setListener(OnSearchActionListener listener) {
        mListener = listener;
    }
    
    /**
     * Setting the text fires mSearchTextWatcher, which updates the icon and may show the history
     * popup.
     */
    public void addQueryText(String text) {
        mEdtSearch.setText(text);
        validateQuery(mEdtSearch.getEditableText());
    }
    
    public void clearQuery() {
        mEdtSearch.setText("");
        validateQuery(mEdtSearch.getEditableText());
    }

    /**
     * Returns true only for non-null text with at least one character. There is no trimming, so a
     * single space " " counts as a valid query.
     */
    public boolean validateQuery(Editable query) {
        boolean result = false;
        if (query != null && !TextUtils.isEmpty(query.toString())) {
            result = true;
        }
        return result;
    }
    
    /**
     * The keyboard is requested only if the view accepts focus; when requestFocus returns false,
     * nothing is shown. A NullPointerException from a missing service is logged and swallowed.
     */
    private void showSoftKeyboard(Context context, View input) {
        try {
            if (input != null && input.requestFocus()) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
            }
        } catch (NullPointerException ex) {
            ALog.e(ex.getMessage());
        }
    }
    
    /**
     * Focus is cleared before hiding, so the field loses its cursor. Flag 0 sets no hide
     * restriction, so the keyboard is hidden however it was opened.
     */
    private void closeKeyboard(View view){
        try {
            if(view != null) {
                view.clearFocus();
                InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                
                inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                        0);
            }
        } catch (NullPointerException ex) {
            ALog.e(ex.getMessage());
        }
    }
    
    /**
     * Saturation 0 draws the icon in greyscale and 1 restores its colours. The enabled flag
     * changes with it, so a grey icon also ignores clicks: blockSearchIcon(true) gives a grey,
     * disabled icon.
     */
    private void blockSearchIcon(boolean shouldBlock) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(shouldBlock? 0 : 1);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        mImgSearch.setColorFilter(filter);
        mImgSearch.setEnabled(!shouldBlock);
    }
    
    /**
     * The order is: hide the history popup, save the query, notify the listener. mListener is used
     * without a null check, and the application context must be a TvinApp or the cast throws.
     */
    private void processSearch(String query) {
        QuickSearchHistoryWidget.getInstance(getContext().getApplicationContext()).hide();
        ((TvinApp) getContext().getApplicationContext()).getDataModel().insertSearchItem(new SearchItem(query));
        mListener.onSearchStart(query);
    }
    
    private OnClickListener onSearchClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // The icon is clickable only while the query is non-empty, so the query is not
            // validated again here.
            closeKeyboard(mEdtSearch);
            
            if(mListener != null){
                processSearch(mEdtSearch.getText().toString());
            }
        }
    };

    private OnClickListener onCloseClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Cancel only notifies the listener; the typed text is left in place.
            closeKeyboard(v);
            
            if(mListener != null){
                mListener.onSearchCancel();
            }
        }
    };

    
    private TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the programmatic setText calls in addQueryText,
            // clearQuery and clearSearchText.
            boolean isValid = validateQuery(s);
            blockSearchIcon(!isValid);
            if (mShowHistory) {
                // The history popup is shown for the current text even when it has just become
                // empty.
                QuickSearchHistoryWidget.getInstance(getContext().getApplicationContext()).show(ActionModeSearch.this, s.toString());
            }
        }
    };
    

    private OnKeyListener onSearchKeyListener = new OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
        	// Only key-down events are acted on; any other action, such as key-up, is reported as
        	// handled so it goes no further.
        	if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
        	}
        	
        	switch (keyCode) {
            // Back is consumed and mapped to the same callback as the back arrow.
            case KeyEvent.KEYCODE_BACK: {
                if (mListener != null)
                    mListener.onBackArrowClick();
                return true;
            }
            case KeyEvent.KEYCODE_ENTER:
            	
            	// The cast holds because this listener is attached only to mEdtSearch.
            	EditText editText = (EditText) v;
                String text = editText.getText().toString();
                closeKeyboard(editText);
                
                if (mListener != null) {
                    boolean isValid;
                    isValid = validateQuery(editText.getEditableText());
                    // Unlike the icon, Enter is always active, so empty queries are filtered here.
                    // Enter on an empty field only hides the keyboard.
                    if (isValid) {
                        processSearch(text);
                    }
                }
                
                return true;
                
            default:
            	// Other keys return false, so the field still receives ordinary typing.
            	return false;
        	}
        }
    };
    
    /**
     * All three callbacks are called from click and key handlers, so they run on the UI thread.
     */
    public interface OnSearchActionListener {
        public void onSearchStart(String query);

        public void onSearchCancel();

        public void onBackArrowClick();
    }
        
    /**
     * Only hides the history popup; the text and the keyboard are left unchanged.
     */
    public void cleanAndFinish() {
        QuickSearchHistoryWidget.getInstance(getContext().getApplicationContext()).hide();
    }
    
    /**
     * Clearing the text fires the watcher, which disables the icon and, with history on, shows the
     * popup for the empty text.
     */
    public void clearSearchText() {
        if (mEdtSearch != null)
            mEdtSearch.setText("");
    }
}
