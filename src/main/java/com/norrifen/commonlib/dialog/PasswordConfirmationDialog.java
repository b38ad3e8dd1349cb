/*
 * Shows a password prompt before a channel is played and compares the entered text with the stored
 * user password. processView wires the Enter key and the player button to procesLogin. procesLogin
 * hides the keyboard, validates the text, and then either reports success to the host listener or
 * marks the field as wrong through its background drawable level (0 for normal, 1 for error).
 * Typing resets the level to 0, so the error mark disappears as soon as the user edits. On success
 * the dialog is not dismissed here; instead the listener receives the dialog instance together
 * with the channel.
 */
package com.norrifen.commonlib.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.widget.GeogrotesqueEditText;

public class PasswordConfirmationDialog extends TvinDialog {

	private EditText mEditText;
	private Button mPlayer;
	private Channel mChannel;

	public PasswordConfirmationDialog(final Context context) {
		super(context);
	}

	public PasswordConfirmationDialog(Context context, int theme) {
		super(context, theme);
	}

	public PasswordConfirmationDialog(Context context, DialogType type, Channel channel) {
		super(context, type);
		mChannel = channel;
	}

	@Override
	public View processView(DialogType type) {
		final View layout = LayoutInflater.from(getContext()).inflate(R.layout.dialog_adult_content, null);

		// Without a channel the bare layout is returned, mEditText and mPlayer stay null, and no
		// handlers are attached.
		if (mChannel == null) {
			return layout;
		}

		final Resources resources = getContext().getResources();

		((TextView) layout.findViewById(R.id.header_action_mode_title)).setText(resources
				.getString(R.string.dialog_adult_header));

		mEditText = (GeogrotesqueEditText) layout.findViewById(R.id.edittext_passwd);
		mPlayer = (Button) layout.findViewById(R.id.btn_player_redirect);
		
		mPlayer.setText(resources.getString(R.string.dialog_adult_btn));

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				mEditText.getBackground().setLevel(0);
			}
		});

		mEditText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed on both key down and key up, but login runs only on ACTION_UP,
				// so one key press validates once.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP) {
						procesLogin();
					}
					return true;
				}

				return false;
			}
		});

		layout.findViewById(R.id.header_action_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mPlayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				procesLogin();
			}
		});

		return layout;
	}

	private boolean validate(String input) {
		// TextUtils.equals treats two nulls as equal and otherwise compares the character content.
		return TextUtils.equals(input, TvinApp.getUserData().getPassword());
	}

	private void procesLogin() {
		closeKeyboard(mPlayer);

		if (validate(mEditText.getText().toString())) {
			// Clears the app-wide flag that requests password confirmation.
			TvinApp.setNeedPaswdConfirmation(false);
			mEditText.getBackground().setLevel(0);
			if (mListener != null) {
				mListener.onPasswordConfirmPlayerRedirect(PasswordConfirmationDialog.this, mChannel);
			}
		} else {
			mEditText.getBackground().setLevel(1);
		}
	}

	/**
	 * Hides the soft keyboard using the player button's window token; a null view is ignored.
	 */
	private void closeKeyboard(View view) {
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
