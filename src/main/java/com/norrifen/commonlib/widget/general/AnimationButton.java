/*
 * Measures like an ImageButton, then widens to fit the widest space-separated word of the content
 * description. After drawing the image, it paints that text in centred, wrapped lines over a strip
 * across the middle. Both passes read getContentDescription each time, so a changed description
 * needs a new layout and redraw before it shows.
 */
package com.norrifen.commonlib.widget.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.norrifen.commolib.R;

/**
 * Image button, declared in layouts. Its pictures are placeholder shapes, so it also shows its content
 * description as a word over them, on a dark strip; a width that is not fixed grows to the word's longest line.
 */
public class AnimationButton extends ImageButton {
    private final TextPaint mWordPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStripPaint = new Paint();

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mWordPaint.setColor(Color.WHITE);
        // The text size comes from a dimension resource, so it follows the screen's density.
        mWordPaint.setTextSize(getResources().getDimension(R.dimen.text_button_word));
        mStripPaint.setColor(0x99000000);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence word = getContentDescription();
        int wordWidth = 0;
        // Each word is measured on its own: for "Play now" the width is the larger of "Play" and
        // "now", and an empty description adds nothing.
        for (String line : TextUtils.isEmpty(word) ? new String[0] : word.toString().split(" ")) {
            wordWidth = Math.max(wordWidth, (int) Math.ceil(mWordPaint.measureText(line)));
        }
        // resolveSize caps the wished width at an AT_MOST limit and ignores it under an EXACTLY
        // spec.
        setMeasuredDimension(resolveSize(Math.max(getMeasuredWidth(), wordWidth), widthMeasureSpec), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        // Before layout the width is 0, which leaves no room to wrap the text into.
        if (TextUtils.isEmpty(word) || getWidth() == 0) {
            return;
        }
        StaticLayout lines = new StaticLayout(word, mWordPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        // Centres the text block vertically: a button 120 pixels tall with 40 pixels of text
        // starts the text at 40.
        float top = (getHeight() - lines.getHeight()) / 2f;
        // save and restore undo the translation, so drawing that comes later is not shifted.
        canvas.save();
        // Adding the scroll offset keeps the strip in the view's visible area when its content is
        // scrolled.
        canvas.translate(getScrollX(), getScrollY() + top);
        canvas.drawRect(0, 0, getWidth(), lines.getHeight(), mStripPaint);
        lines.draw(canvas);
        canvas.restore();
    }
}
