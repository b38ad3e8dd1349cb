/*
 * CheckBox whose typeface comes from FontsUtil. The code-only constructors take a font type, and
 * LIGHT is used when none is given. The XML constructor reads an enum index from
 * geogrotesque_chkbox_font and maps it onto GeogrotesqueFontType.values(). In the layout editor
 * that path returns early, so the default typeface stays.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.util.FontsUtil;

public class GeogrotesqueCheckBox extends CheckBox {
    public GeogrotesqueCheckBox(Context context) {
        this(context, FontsUtil.GeogrotesqueFontType.LIGHT);
    }

    public GeogrotesqueCheckBox(Context context, FontsUtil.GeogrotesqueFontType fontType) {
        super(context);
        setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), fontType));
    }

    public GeogrotesqueCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GeogrotesqueCheckBox);
        // A missing attribute gives 0, the first GeogrotesqueFontType constant; any other value is
        // used directly as an index into values(), so it must lie inside the enum's range.
        int fontTypeIndex = typedArray.getInteger(R.styleable.GeogrotesqueCheckBox_geogrotesque_chkbox_font, 0);
        setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), FontsUtil.GeogrotesqueFontType.values()[fontTypeIndex]));
        typedArray.recycle();
    }
}
