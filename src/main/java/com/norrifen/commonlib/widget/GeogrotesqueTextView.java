/*
 * TextView whose typeface comes from FontsUtil. The code-only constructors take a font type, and
 * REGULAR is used when none is given. The XML constructor maps the geogrotesque_tv_font index onto
 * GeogrotesqueFontType.values(), and it skips this in the layout editor. An
 * UnsupportedOperationException during that step is logged and not rethrown.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.util.FontsUtil;

public class GeogrotesqueTextView extends TextView {
    public GeogrotesqueTextView(Context context) {
        this(context, FontsUtil.GeogrotesqueFontType.REGULAR);
    }

    public GeogrotesqueTextView(Context context, FontsUtil.GeogrotesqueFontType fontType) {
        super(context);
        setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), fontType));
    }

    public GeogrotesqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try
        {

            if (isInEditMode()) {
                return;
            }

            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GeogrotesqueTextView);
            // A missing attribute gives index 2, the third enum constant; any other value must lie
            // within values().
            int fontTypeIndex = typedArray.getInteger(R.styleable.GeogrotesqueTextView_geogrotesque_tv_font, 2);
            setTypeface(FontsUtil.getInstance().getTypefaceByFontType(getContext(), FontsUtil.GeogrotesqueFontType.values()[fontTypeIndex]));
            typedArray.recycle();
        }catch (UnsupportedOperationException e){
            Log.d("GroteskeTextView", "UnsupportedOperationException");
        }
    }
}
