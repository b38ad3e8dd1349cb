/*
 * A row container that can draw a border of four lines around its edges. A flag toggled through
 * setBorderDrawing controls it, and ZoomedCarousel uses this to mark the selected item.
 */
package com.norrifen.commonlib.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.LinearLayout;

public class CarouselImageHolder extends LinearLayout {
    public static final int BORDER_WIDTH = 2;
    private boolean m_DrawBorder;
    /**
     * Static and configured once, so every holder shares the same stroke width and colour.
     */
    private static Paint m_BorderPaint = new Paint();

    static {
        m_BorderPaint.setAntiAlias(false);
        m_BorderPaint.setDither(false);
        m_BorderPaint.setStyle(Paint.Style.STROKE);
        m_BorderPaint.setStrokeWidth(BORDER_WIDTH);
        m_BorderPaint.setColor(Color.parseColor("#dc0000"));
    }

    public CarouselImageHolder(Context context) {
        super(context);
    }

    public void setBorderDrawing(boolean visible) {
        m_DrawBorder = visible;
        // Forces a redraw so the border change shows at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (m_DrawBorder) {
            canvas.drawLine(0, 0, getWidth(), 0, m_BorderPaint);
            canvas.drawLine(0, 0, 0, getHeight(), m_BorderPaint);
            // The bottom and right lines sit one pixel in from the size so they stay inside the
            // view's bounds.
            canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, m_BorderPaint);
            canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, getHeight(), m_BorderPaint);

        }
    }
}
