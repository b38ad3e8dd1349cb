/*
 * Button whose typeface comes from FontsUtil. The code-only constructors take a font type, and
 * LIGHT is used when none is given. The XML constructor reads an enum index from
 * geogrotesque_btn_font and maps it onto GeogrotesqueFontType.values(). In the layout editor the
 * XML path returns early, so the button keeps its default typeface.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.util.FontsUtil;

public class GeogrotesqueButton extends Button {
    public GeogrotesqueButton(Context context) {
        this(context, FontsUtil.GeogrotesqueFontType.LIGHT);
    }

    public GeogrotesqueButton(Context context, FontsUtil.GeogrotesqueFontType fontType) {
        super(context);
        setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), fontType));
    }

    public GeogrotesqueButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode()) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GeogrotesqueButton);
        // A missing attribute gives 0, which picks the first GeogrotesqueFontType constant; an
        // index past values().length throws ArrayIndexOutOfBoundsException, so the attribute's
        // values must follow the enum order.
        int fontTypeIndex = typedArray.getInteger(R.styleable.GeogrotesqueButton_geogrotesque_btn_font, 0);
        setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), FontsUtil.GeogrotesqueFontType.values()[fontTypeIndex]));
        // The TypedArray is returned only after the index has been read from it.
        typedArray.recycle();
    }
}
