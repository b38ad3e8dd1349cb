/*
 * Button styled for sub-account choices with a fixed background, text color, height and 16sp text.
 * setActive switches between white text with background level 1 and the default text color with
 * level 0.
 */
package com.norrifen.android.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.norrifen.android.R;
import com.norrifen.commonlib.util.FontsUtil;
import com.norrifen.commonlib.widget.GeogrotesqueButton;

public class SubAccountButton extends GeogrotesqueButton {

	public SubAccountButton(Context context) {
		// Without an explicit type the LIGHT font is used.
		this(context, FontsUtil.GeogrotesqueFontType.LIGHT);
	}
	
	public SubAccountButton(Context context, FontsUtil.GeogrotesqueFontType type) {
		super(context, type);
		init();
	}

	public SubAccountButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// setBackground exists only from API 16; older versions use setBackgroundDrawable with the
		// same resource.
		if (Build.VERSION.SDK_INT >= 16) {
			setBackground(getResources().getDrawable(R.drawable.sub_account_button_bg));
		} else {
			setBackgroundDrawable(getResources().getDrawable(R.drawable.sub_account_button_bg));
		}
		setTextColor(getResources().getColor(R.color.sub_account_button_text));
		setHeight(getResources().getDimensionPixelSize(R.dimen.sub_account_button_height));
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);		
	}
	
	public void setActive(boolean isActive) {
		if(isActive) {
			setTextColor(getResources().getColor(R.color.white));
			getBackground().setLevel(1);
		} else {
			setTextColor(getResources().getColor(R.color.sub_account_button_text));
			getBackground().setLevel(0);
		}
	}
}
