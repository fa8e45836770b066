/*
 * Renders the view's text as one cached bitmap built by LabelGenerator from the current text,
 * typeface, line count, color, mode, text size and padded content size, and draws that bitmap in
 * place of TextView's own text drawing. Each setter that changes one of those inputs drops the
 * cache and invalidates, and a size change drops it too, so the next onDraw rebuilds it lazily. In
 * the layout editor nothing is drawn at all.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.syletia.vimoutil.util.LabelGenerator;

public class AutoFitTextView extends AppCompatTextView {

    /** For the debug. */
    @SuppressWarnings("unused")
    private static final String LOG_TAG = "AutoFitTextView";

    /**
     * Cached label bitmap; null means it must be rebuilt, which onDraw does on its next pass.
     */
    private Bitmap mBuffer = null;

    private Paint mPaint = null;

    /**
     * Line count handed to LabelGenerator unchanged; init sets it to -1 again after the superclass
     * constructor has run.
     */
    private int mNumOfLines = -1;

    /**
     * Passed straight through to LabelGenerator; only a value different from the current one drops
     * the cache.
     */
    private int mode = 0;

    public AutoFitTextView(final Context context) {
        super(context);
        init(context, null);
    }

    public AutoFitTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFitTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(final int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            mBuffer = null;
            invalidate();
        }
    }

    public void setNumOfLines(int numOfLines) {
        if (mNumOfLines != numOfLines) {
            mNumOfLines = numOfLines;
            mBuffer = null;
            invalidate();
        }
    }

    @Override
    public void setTextColor(int color) {
        if (getCurrentTextColor() != color) {
            super.setTextColor(color);
            mBuffer = null;
            invalidate();
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Identical text is ignored, so setting the same string again does not force a bitmap
        // rebuild.
        if (getText().equals(text) == false) {
            super.setText(text, type);
            mBuffer = null;
            invalidate();
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        mBuffer = null;
        invalidate();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        mBuffer = null;
        invalidate();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mBuffer = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cached bitmap was sized for the old bounds, so it is dropped and rebuilt at the new
        // size on the next draw.
        mBuffer = null;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // super.onDraw is never called, so outside edit mode the bitmap below is the only text
        // drawn.
        if (isInEditMode()) {
            return;
        }

        if (mBuffer == null) {
            // The bitmap covers only the padded content area: a 300 px wide view with 10 px left
            // and right padding gives a width of 280. The float text size is truncated, so 23.6 px
            // becomes 23.
            mBuffer =
                    LabelGenerator.createLabelBitmap(getText().toString(), getTypeface(), mNumOfLines, getCurrentTextColor(), getWidth()
                                    - getPaddingRight() - getPaddingLeft(), getHeight() - getPaddingTop() - getPaddingBottom(), mode,
                            (int) getTextSize());
        }

        // Drawn at the left and top padding offset, so it fills exactly the content area it was
        // sized for.
        canvas.drawBitmap(mBuffer, getPaddingLeft(), getPaddingTop(), mPaint);
    }

    private void init(final Context context, final AttributeSet attributeSet) {
        mPaint = new Paint();
        // Filtering and anti-aliasing smooth the bitmap wherever the canvas scales or transforms
        // it.
        mPaint.setFilterBitmap(true);
        mPaint.setAntiAlias(true);
        mNumOfLines = -1;
    }

}
