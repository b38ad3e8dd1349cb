/*
 * A login form view with username and password fields, a remember-me checkbox and a login button,
 * which reports the entered credentials to a CredentialsListener. On creation it reads the
 * application's user model and, when stored credentials are enabled, prefills both fields. Login,
 * from the button or from Enter released on the password field, first saves the checkbox state and
 * the credentials (or blanks them) into the user model and persists it. It then either marks the
 * first empty field in the error style or calls onLogin. Editing either field re-evaluates the
 * button and clears the error style while mHasError is set.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norrifen.android.R;
import com.norrifen.commonlib.TvinApp;

public class CredentialsWidget extends LinearLayout implements TextWatcher {
    private EditText mEdiTextUsername;
    private EditText mEditTextPasswd;
    private CheckBox mCheckBoxLastLogin;
    private Button mBtnLogin;
    private CredentialsListener mCredentialsListener;
    /**
     * Set when a field is shown in the error style; adjustButtonState checks it to reset the
     * styling on the next edit.
     */
    private boolean mHasError;
    
    public CredentialsWidget(Context context, CredentialsListener listener){
        super(context);
        mCredentialsListener = listener;
        init();
    }

    /**
     * The XML constructor leaves the listener null, so until setCredentialsListener is called, a
     * login only saves the user model.
     */
    public CredentialsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCredentialsListener(CredentialsListener listener) {
        mCredentialsListener = listener;
    }
    
    /**
     * Applies or removes the error style on both fields together. Background drawable level 1
     * selects the error look and 0 the normal one, and the text and hint colours come from
     * getTextColorForState. With an error, both fields scale from zero to full size around their
     * centres over 500 ms, the username field takes focus, and the soft input is toggled with
     * SHOW_FORCED.
     */
    public void setError(boolean hasError) {
        mHasError = true;
        int textColor = getTextColorForState(hasError, false);
        int hintColor = getTextColorForState(hasError, true);
        mEdiTextUsername.getBackground().setLevel(hasError ? 1 : 0);
        mEditTextPasswd.getBackground().setLevel(hasError ? 1 : 0);
        mEdiTextUsername.setTextColor(textColor);
        mEditTextPasswd.setTextColor(textColor);
        mEdiTextUsername.setHintTextColor(hintColor);
        mEditTextPasswd.setHintTextColor(hintColor);
        if(hasError){
        	ScaleAnimation anim = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        	anim.setDuration(500);
        	mEdiTextUsername.startAnimation(anim);
        	mEditTextPasswd.startAnimation(anim);
        	mEdiTextUsername.requestFocus();
        	openKeyboard(mEditTextPasswd);
        }
    }
    
    /**
     * The constructors rely on this to assign every view field. Prefilling with setText fires
     * afterTextChanged, so the button and the watchers are set up before it; the button then ends
     * up enabled if a stored value is non-empty.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_login, this);
        mBtnLogin = (Button)findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(mOnLoginClickListener);
        mCheckBoxLastLogin = (CheckBox)findViewById(R.id.checkbox_last_login);
        mEdiTextUsername = (EditText)findViewById(R.id.edittext_username);
        mEditTextPasswd = (EditText)findViewById(R.id.edittext_password);
        mEdiTextUsername.addTextChangedListener(this);
        mEditTextPasswd.addTextChangedListener(this);
        mEditTextPasswd.setOnKeyListener(mOnKeyListener);
        
        // The stored username and password are read back from the same user model that procesLogin
        // writes.
        boolean storeCredentials = TvinApp.getAppAbstraction().getUserModel().ismStoreCredentials();
        mCheckBoxLastLogin.setChecked(storeCredentials);
        if(storeCredentials){
        	mEdiTextUsername.setText(TvinApp.getAppAbstraction().getUserModel().getmStoreUser());
        	mEditTextPasswd.setText(TvinApp.getAppAbstraction().getUserModel().getmStorePswd());
        }      
    }
    
    /**
     * An error uses one colour for both text and hint; otherwise hints use the basic colour and
     * entered text the dark one. For example, (false, true) gives login_text_basic.
     */
    private int getTextColorForState(boolean hasError, boolean isHint){
        int color;
        if(hasError){
            color = getResources().getColor(R.color.login_text_error);
        } else {
            if(isHint){
                color = getResources().getColor(R.color.login_text_basic);
            } else {
                color = getResources().getColor(R.color.login_text_dark);
            }
        }
        
        return color;
    }
    
    private OnClickListener mOnLoginClickListener = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            procesLogin();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        adjustButtonState();
    }
    
    /**
     * The button is disabled only when both fields are empty. One filled field is enough, and the
     * empty one is caught in procesLogin: username "a" with an empty password enables the button.
     */
    private void adjustButtonState() {
        String username = mEdiTextUsername.getText().toString();
        String password = mEditTextPasswd.getText().toString();
        if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
            mBtnLogin.setEnabled(false);
        } else {
            // setError(false) restores the normal colours and background levels on both fields.
            if (mHasError) {
                setError(false);
            }
            mBtnLogin.setEnabled(true);
        }
    }
    
    private OnKeyListener mOnKeyListener = new OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key-up, so one Enter press triggers one login; the matching key-down is not
            // consumed.
            if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP){
                procesLogin();
                return true;
            }
            return false;
        }
    };
    
    /**
     * The user model is updated and saved before validation, so the checkbox choice and the typed
     * values persist even when the login is then refused for an empty field.
     */
    private void procesLogin() {
    	TvinApp.getAppAbstraction().getUserModel().setmStoreCredentials(mCheckBoxLastLogin.isChecked());
    	if(mCheckBoxLastLogin.isChecked()){
    		TvinApp.getAppAbstraction().getUserModel().setmStoreUser(mEdiTextUsername.getText().toString());
    		TvinApp.getAppAbstraction().getUserModel().setmStorePswd(mEditTextPasswd.getText().toString());
    	} else {
			// An unchecked box overwrites any stored pair with empty strings.
			TvinApp.getAppAbstraction().getUserModel().setmStoreUser("");
			TvinApp.getAppAbstraction().getUserModel().setmStorePswd("");
		} 
    	TvinApp.getAppAbstraction().saveUserModel();
        closeKeyboard(mBtnLogin);
        if(mCredentialsListener != null){
            String username = mEdiTextUsername.getText().toString();
            String password = mEditTextPasswd.getText().toString();

            // Both fields are reset to the normal style before checking, so only the field found
            // empty below ends up marked.
            mEdiTextUsername.getBackground().setLevel(0);
 	       	mEditTextPasswd.getBackground().setLevel(0);
 	       	mEdiTextUsername.setTextColor(getResources().getColor(R.color.login_text_dark));
 	       	mEditTextPasswd.setTextColor(getResources().getColor(R.color.login_text_dark));
 	       	mEdiTextUsername.setHintTextColor(getResources().getColor(R.color.login_text_basic));
 	       	mEditTextPasswd.setHintTextColor(getResources().getColor(R.color.login_text_basic));
 	       	
            // Only the first empty field is marked: the username is checked first, and the
            // password only when the username is present.
            if(TextUtils.isEmpty(username)){
                mHasError = true;
                mEdiTextUsername.getBackground().setLevel(1);
    			mEdiTextUsername.setTextColor(getResources().getColor(R.color.login_text_error));
    			mEdiTextUsername.setHintTextColor(getResources().getColor(R.color.login_text_error));
            } else if(TextUtils.isEmpty(password)){
            	mHasError = true;
                mEditTextPasswd.getBackground().setLevel(1);
   	       		mEditTextPasswd.setTextColor(getResources().getColor(R.color.login_text_error));
   	       		mEditTextPasswd.setHintTextColor(getResources().getColor(R.color.login_text_error));
            }else {
                // The listener receives the raw text, without trimming.
                mCredentialsListener.onLogin(username, password);
            }
        }
    }
    
    /**
     * Hides the keyboard for the window the given view belongs to.
     */
    private void closeKeyboard(View view){
        if(view != null){
            InputMethodManager inputManager = (InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
    
            inputManager.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }
    
    /**
     * toggleSoftInput toggles, so calling it while the keyboard is shown hides it. The view is
     * only checked for null and is not used to request focus.
     */
    private void openKeyboard(View view){
        if(view != null){
        	InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
        		      Context.INPUT_METHOD_SERVICE);
        		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }
    }

    public interface CredentialsListener {
        public void onLogin(String username, String password);
    }
}
