/*
 * Hides the soft keyboard by asking the input method service to close it for the focused view's
 * window.
 */
package com.norrifen.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	/**
	 * Hides the soft keyboard of the view that has focus; nothing happens when no view has it.
	 */
	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The window token tells the service which window's keyboard to hide; flags 0 hide it
			// whether it was opened explicitly or not.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
