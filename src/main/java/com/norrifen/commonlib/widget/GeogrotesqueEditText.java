/*
 * EditText whose typeface comes from FontsUtil. The code-only constructor always uses REGULAR. The
 * XML constructor maps the geogrotesque_edittext_font index onto GeogrotesqueFontType.values(),
 * and it skips this in the layout editor.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.util.FontsUtil;

public class GeogrotesqueEditText extends EditText {
    public GeogrotesqueEditText(Context context) {
        super(context);
        setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), FontsUtil.GeogrotesqueFontType.REGULAR));
    }

    public GeogrotesqueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GeogrotesqueEditText);
        // A missing attribute gives 0, the first enum constant, which can differ from the REGULAR
        // used by the code-only constructor.
        int fontTypeIndex = typedArray.getInteger(R.styleable.GeogrotesqueEditText_geogrotesque_edittext_font, 0);
        setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), FontsUtil.GeogrotesqueFontType.values()[fontTypeIndex]));
        typedArray.recycle();
    }

}
