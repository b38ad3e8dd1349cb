/*
 * Truncates text itself, so that it fits both the view height and android:maxLines. onTextChanged
 * keeps the untruncated text in mFullText. setText, onTextChanged and the first nonzero height in
 * onSizeChanged mark the view stale, and onDraw then calls resetText. resetText measures candidate
 * strings with StaticLayout through createWorkingLayout and writes the result back under
 * mProgrammaticChange, so mFullText keeps the full copy. It notifies listeners only when the
 * ellipsized state flips. Line spacing and max lines are mirrored in fields because each measuring
 * layout is rebuilt from them.
 */
package com.norrifen.commonlib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A TextView which handles ellipsis by itself. The text is cut to fit the maximum number of lines
 * (<code>android:maxLines</code>) and the height of the view, with the ellipsis placed at the start, the end
 * or the middle, and registered listeners are told when the ellipsized state changes.
 */
public class GeogrotesqueEllipsizedTextView extends GeogrotesqueTextView {

    private static final String ELLIPSIS = "\u2026";

    public interface EllipsizeListener {
        void ellipsizeStateChanged(boolean ellipsized);
    }

    private final List<EllipsizeListener> mEllipsizeListeners = new ArrayList<EllipsizeListener>();
    private boolean mIsEllipsized;
    /**
     * Set by any text or size change that needs recomputation and cleared at the end of resetText,
     * so truncation runs lazily, once per change, at draw time.
     */
    private boolean mIsStale;
    /**
     * True only while resetText writes its own result, so onTextChanged does not replace mFullText
     * with the shortened copy.
     */
    private boolean mProgrammaticChange;
    private String mFullText;
    /**
     * -1 means android:maxLines was absent, and only the view height then limits the lines.
     */
    private int mMaxLines;
    private float mLineSpacingMultiplier = 1.0f;
    private float mLineAdditionalVerticalPadding = 0.0f;

    public GeogrotesqueEllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsStale = true;

        int[] attrsArray = new int[] {
                android.R.attr.maxLines
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);
        mMaxLines = ta.getInt(0, -1);
        ta.recycle();
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // While the height is 0, the line limit computed in resetText is 0, so truncation is
        // redone once the view first gets a real height.
        if (oldHeight == 0 && newHeight > 0) {
            mIsStale = true;
            invalidate();
        }
    }

    public void addEllipsizeListener(EllipsizeListener listener) {
        if (listener != null) {
            mEllipsizeListeners.add(listener);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        mIsStale = true;
    }

    public void removeEllipsizeListener(EllipsizeListener listener) {
        mEllipsizeListeners.remove(listener);
    }

    public boolean isEllipsized() {
        return mIsEllipsized;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        this.mLineAdditionalVerticalPadding = add;
        this.mLineSpacingMultiplier = mult;
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.mMaxLines = maxLines;
        super.setMaxLines(maxLines);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!mProgrammaticChange) {
            // Only changes made from outside become the source text that every later truncation
            // starts from.
            mFullText = text.toString();
            mIsStale = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Truncation waits for draw time, when getWidth and getHeight hold the sizes the
        // measurement needs.
        if (mIsStale) {
            resetText();
        }
        super.onDraw(canvas);
    }

    private void resetText() {
        int maxLines = mMaxLines;
        String workingText = mFullText;
        boolean ellipsized = false;
        // linesLimit is the view height divided by the line height, e.g. 100px / 24px gives 4. It
        // is then capped by maxLines when that is set.
        int linesLimit = getHeight()/getLineHeight();
        linesLimit = maxLines >= 0 ? Math.min(maxLines, linesLimit) : linesLimit;
        if (linesLimit != -1) {
            Layout layout = createWorkingLayout(workingText);
            int linesCount = layout.getLineCount();
            if(linesCount > linesLimit) {
                // Cut excessive lines
                if (this.getEllipsize() == TextUtils.TruncateAt.START) {
                    int lineCount = layout.getLineCount();
                    // Start from the last linesLimit + 1 lines, then trim from the front.
                    workingText = this.mFullText.substring(layout.getLineStart(lineCount - linesLimit - 1)).trim();

                    // drop leading words (or characters) until the text fits
                    while (createWorkingLayout(ELLIPSIS + workingText).getLineCount() > linesLimit) {
                        // Each pass drops everything up to the first space, e.g. "one two three"
                        // becomes "two three", or drops one character when the text has no space.
                        int index = workingText.indexOf(' ');
                        if (index == -1) {
                            workingText = workingText.substring(1);
                        } else {
                            workingText = workingText.substring(index + 1);
                        }
                    }
                    workingText = ELLIPSIS + workingText;
                } else if(this.getEllipsize() == TextUtils.TruncateAt.END) {
                    // Keeps the text up to the end of the last allowed line, e.g. with a limit of
                    // 3 lines everything through the third line; the loop below then trims until
                    // the ellipsis fits too.
                    workingText = this.mFullText.substring(0, layout.getLineEnd(linesLimit - 1)).trim();

                    // drop trailing words (or characters) until the text fits
                    while (createWorkingLayout(workingText + ELLIPSIS).getLineCount() > linesLimit) {
                        // Each pass drops the last word, e.g. "one two three" becomes "one two",
                        // or drops one character when no space remains.
                        int index = workingText.lastIndexOf(' ');
                        if (index == -1) {
                            workingText = workingText.substring(0, workingText.length() - 1);
                        } else {
                            workingText = workingText.substring(0, index);
                        }
                    }
                    workingText = workingText + ELLIPSIS;
                }else if(this.getEllipsize() == TextUtils.TruncateAt.MIDDLE) {
                    // The head ends at line linesLimit/2 (limit 4 gives the end of line index 2).
                    // The tail starts at total length minus head length plus one, so a 100-char
                    // text with a 40-char head keeps a 39-char tail.
                    int upperEllipsisLimit = layout.getLineEnd(linesLimit / 2);
                    int lowerEllipsisLimit = layout.getLineEnd(linesCount - 1) - upperEllipsisLimit + 1;

                    String startingText = this.mFullText.substring(0, upperEllipsisLimit).trim();

                    String endingText = this.mFullText.substring(lowerEllipsisLimit).trim();

                    // Alternately drop a word (or a character) from the start of the ending text
                    // and from the end of the starting text until the whole text fits
                    boolean startMode = false;
                    do {
                        workingText = startingText + ELLIPSIS + endingText;

                        layout = createWorkingLayout(workingText);
                        linesCount = layout.getLineCount();

                        // This break is the only exit; each pass rebuilds the joined text and
                        // measures it again.
                        if (linesCount <= linesLimit) {
                            break;
                        }

                        // When false, the tail loses its first word; otherwise the head loses its
                        // last word. The flag flips each pass, so both sides shrink in turn.
                        if (!startMode) {
                            int index = endingText.indexOf(' ');
                            if (index == -1) {
                                endingText = endingText.substring(1);
                            } else {
                                endingText = endingText.substring(index + 1);
                            }
                            startMode = true;
                        } else {
                            int index = startingText.lastIndexOf(' ');
                            if (index == -1) {
                                startingText = startingText.substring(0, startingText.length() - 1);
                            } else {
                                startingText = startingText.substring(0, index);
                            }
                            startMode = false;
                        }

                    } while (true);
                }
                // Set on every overflow, even when getEllipsize() is none of START, END and
                // MIDDLE; workingText then stays the full text.
                ellipsized = true;
            }
        }
        // setText, and the onTextChanged it triggers, run only when the result differs from what
        // is shown.
        if (!workingText.equals(getText())) {
            mProgrammaticChange = true;
            try {
                setText(workingText);
            } finally {
                // The finally block resets the flag even if setText throws, so later outside edits
                // still update mFullText.
                mProgrammaticChange = false;
            }
        }
        // Cleared after setText, because that setText override marks the view stale again;
        // otherwise every draw would recompute.
        mIsStale = false;
        // Listeners hear only transitions, not every recompute.
        if (ellipsized != mIsEllipsized) {
            mIsEllipsized = ellipsized;
            for (EllipsizeListener listener : mEllipsizeListeners) {
                listener.ellipsizeStateChanged(ellipsized);
            }
        }
    }

    private Layout createWorkingLayout(String workingText) {
        // The width for text is the view width minus horizontal padding. The spacing values are
        // the ones last given to setLineSpacing, so the measured line counts use the same spacing
        // as the view.
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft() -
                getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, mLineSpacingMultiplier,
                mLineAdditionalVerticalPadding, false);
    }
}
