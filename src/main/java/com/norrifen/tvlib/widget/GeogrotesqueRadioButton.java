/*
 * A RadioButton that takes its typeface from FontsUtil: MEDIUM by default, a font type passed in,
 * or the one named in XML.
 */
package com.norrifen.tvlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.norrifen.commonlib.util.FontsUtil;
import com.norrifen.tvlib.R;

/**
 * Custom RadioButton
 * 
 */
public class GeogrotesqueRadioButton extends RadioButton {

	/** Construct radio button */
	public GeogrotesqueRadioButton(final Context context) {
		this (context, FontsUtil.GeogrotesqueFontType.MEDIUM);
	}

	/** Construct radio button */
	public GeogrotesqueRadioButton(final Context context, FontsUtil.GeogrotesqueFontType type) {
		super(context);
		setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), type));
	}

	/** Construct radio button */
	public GeogrotesqueRadioButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		if(isInEditMode()) return;
		TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.GeogrotesqueRadioButton);
		// The attribute is used as an index into the font type's declaration order and defaults to
		// 1, so it must be less than the number of constants. In the layout editor this step is
		// skipped and the platform typeface is kept.
		int fontType = values.getInteger(R.styleable.GeogrotesqueRadioButton_geogrotesque_rb_font, 1);
		setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), FontsUtil.GeogrotesqueFontType.values()[fontType]));
		values.recycle();
	}
}
