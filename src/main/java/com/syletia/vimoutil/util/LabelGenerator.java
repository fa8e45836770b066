/*
 * Renders a string into a fixed-size ARGB bitmap at the largest font size whose wrapped layout
 * fits a text area. A constructor sets up a TextPaint and binary-searches font sizes. For each
 * size the SizeTester lays the text out with StaticLayout into the shared mMeasuredArea, and
 * binarySearch stores a copy per size in mSizeLog. The stored height of the chosen size gives the
 * vertical offset used when drawing. The bitmap holds either colored text over a background or
 * transparent pixels (normal), or a solid fill with the text shape cut out (see-through).
 */
package com.syletia.vimoutil.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LabelGenerator {

    /**
     * Mode values for the constructors; any mode other than MODE_NORMAL is drawn as see-through.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SEE_THROUGH = 1;

    /**
     * A maxLines of this value turns off the line-count check in the size tester.
     */
    public static final int NO_LINE_LIMIT = -1;

    public static final int MIN_TEXT_SIZE = 1;
    public static final int MAX_TEXT_SIZE = 800;

    private String mText = null;
    private Typeface mTypeface = null;
    private int mMaxLines = 0;
    private int mColor = 0xFF000000;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mMode = 0;
    private int mMaxFontSize = MAX_TEXT_SIZE;

    private Bitmap mLabelBmp = null;

    private int mTextSize = 0;

    /**
     * Scratch rectangle rewritten by every size test; binarySearch copies it into mSizeLog, since
     * the next test overwrites it.
     */
    private RectF mMeasuredArea = null;
    private TextPaint mTextPaint = null;
    /**
     * Downward shift that centers the laid-out text vertically in the bitmap.
     */
    private float mAdjustY = 0;
    private Layout.Alignment mAlignment = Layout.Alignment.ALIGN_CENTER;

    /**
     * Returns -1 when the text fits the available space at the suggested size and 1 otherwise,
     * never 0, so binarySearch never ends early on an exact match. It leaves that size on the
     * shared paint, and the constructor later resets it.
     */
    private final SizeTester mSizeTester = new SizeTester() {
        @Override
        public int onTestSize(int suggestedSize, RectF availableSpace) {
            mTextPaint.setTextSize(suggestedSize);

            final String mNewText = mText;
            final boolean singleLine = (mMaxLines == 1);

            // For one line, the width comes from measuring the text unwrapped, while the height
            // comes from a layout wrapped at mWidth.
            if (singleLine) {
                mMeasuredArea.bottom = mTextPaint.getFontSpacing();
                mMeasuredArea.right = mTextPaint.measureText(mNewText);
                StaticLayout mLayout = new StaticLayout(mNewText, mTextPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                mMeasuredArea.bottom = mLayout.getHeight();
            } else {
                StaticLayout mLayout = new StaticLayout(mNewText, mTextPaint, mWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
                // More lines than allowed counts as too big, with no need to measure the area.
                if (mMaxLines != NO_LINE_LIMIT && mLayout.getLineCount() > mMaxLines) {
                    return 1;
                }

                mMeasuredArea.bottom = mLayout.getHeight();

                int maxWidth = -1;
                // The widest line gives the measured width; lines are laid out at mWidth, so this
                // can be narrower than the bitmap.
                for (int i = 0; i < mLayout.getLineCount(); i++) {
                    if (maxWidth < mLayout.getLineWidth(i)) {
                        maxWidth = (int) mLayout.getLineWidth(i);
                    }
                }
                mMeasuredArea.right = maxWidth;
            }

            // Moves the rectangle to the origin so contains() compares it with availableSpace,
            // which also starts at (0,0).
            mMeasuredArea.offsetTo(0, 0);
            if (availableSpace.contains(mMeasuredArea)) {
                return -1;
            }
            return 1;
        }
    };

    private Map<Integer, RectF> mSizeLog;


    /**
     * Bitmap.createBitmap needs positive sizes, so width and height are raised to at least 1. Here
     * the fitting area is given directly by textAreaWidth and textAreaHeight, and the bitmap is
     * first filled with backgroundColor.
     */
    public LabelGenerator(String text, Typeface typeface, int maxLines, int color, int width, int height, int mode, int maxFontSize, int backgroundColor, int textAreaWidth, int textAreaHeight) {

        width = Math.max(width, 1);
        height = Math.max(height, 1);

        mText = text;
        mTypeface = typeface;
        mMaxLines = maxLines;
        mColor = color;
        mWidth = width;
        mHeight = height;
        mMode = mode;
        mMaxFontSize = maxFontSize;

        mSizeLog = new HashMap<Integer, RectF>();
        mMeasuredArea = new RectF();

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        if (mTypeface != null) {
            mTextPaint.setTypeface(mTypeface);
        } else {
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }

        RectF availableSpace = new RectF();
        availableSpace.right = textAreaWidth;
        availableSpace.bottom = textAreaHeight;

        // The search covers sizes 1 to mMaxFontSize - 1, because binarySearch stops at end - 1.
        mTextSize = binarySearch(MIN_TEXT_SIZE, mMaxFontSize, mSizeTester, availableSpace);

        // The size returned is not always one the tester measured, so this lookup can miss. A zero
        // rectangle is then used, which centers as if the text had no height.
        RectF lastSize = mSizeLog.get(mTextSize);
        if (lastSize == null) {
            Log.d("LabelGen","Exception - cannot determine the text area.");
            lastSize = new RectF(0,0,0,0);
        }

        mTextPaint.setTextSize(mTextSize);
        // Example: a bitmap 100 high and text 40 high give a shift of 30. Text taller than the
        // bitmap is drawn from the top.
        mAdjustY = Math.max(0.f, (mHeight - lastSize.height())/2.f);

        if (mMode == MODE_NORMAL) {
            makeNormalBitmap(backgroundColor);
        } else {
            makeSeeThroughBitmap();
        }
    }

    /**
     * Same steps as the constructor above, but the text must fit 95% of the bitmap (a 200x100
     * bitmap allows 190x95), and normal mode leaves the background transparent.
     */
    public LabelGenerator(String text, Typeface typeface, int maxLines, int color, int width, int height, int mode, int maxFontSize) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);

        mText = text;
        mTypeface = typeface;
        mMaxLines = maxLines;
        mColor = color;
        mWidth = width;
        mHeight = height;
        mMode = mode;
        mMaxFontSize = maxFontSize;

        mSizeLog = new HashMap<Integer, RectF>();
        mMeasuredArea = new RectF();

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        if (mTypeface != null) {
            mTextPaint.setTypeface(mTypeface);
        } else {
            mTextPaint.setTypeface(Typeface.DEFAULT);
        }

        RectF availableSpace = new RectF();
        availableSpace.right = mWidth * 0.95f;
        availableSpace.bottom = mHeight * 0.95f;

        mTextSize = binarySearch(MIN_TEXT_SIZE, mMaxFontSize, mSizeTester, availableSpace);

        RectF lastSize = mSizeLog.get(mTextSize);
        if (lastSize == null) {
            Log.d("LabelGen","Exception - cannot determine the text area.");
            lastSize = new RectF(0,0,0,0);
        }

        mTextPaint.setTextSize(mTextSize);
        mAdjustY = Math.max(0.f, (mHeight - lastSize.height())/2.f);

        if (mMode == MODE_NORMAL) {
            makeNormalBitmap();
        } else {
            makeSeeThroughBitmap();
        }
    }

    /**
     * Builds a generator and returns only its bitmap. The clamping here matches what the
     * constructor repeats.
     */
    public static Bitmap createLabelBitmap(String text, Typeface typeface, int maxLines, int color, int width, int height, int mode, int maxFontSize, int backgroundColor, int textAreaWidth, int textAreaHeight) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        LabelGenerator gen = new LabelGenerator(text, typeface, maxLines, color, width, height, mode, maxFontSize, backgroundColor, textAreaWidth, textAreaHeight);
        return gen.getBitmap();
    }

    public static Bitmap createLabelBitmap(String text, Typeface typeface, int maxLines, int color, int width, int height, int mode, int maxFontSize) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        LabelGenerator gen = new LabelGenerator(text, typeface, maxLines, color, width, height, mode, maxFontSize);
        return gen.getBitmap();
    }

    public Bitmap getBitmap() {
        return mLabelBmp;
    }

    /**
     * The layout uses the same width as during measuring, so the line breaks match the measured
     * size, but it uses mAlignment (centered by default). SRC mode writes the text color with its
     * alpha rather than blending it with the background.
     */
    private void makeNormalBitmap(int backgroundCoclor) {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mLabelBmp);
        canvas.drawColor(backgroundCoclor);
        mTextPaint.setColor(mColor);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        StaticLayout layout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0f, true);

        canvas.save();
        canvas.translate(0, mAdjustY);

        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Same as the overload above, except that CLEAR first makes every pixel fully transparent.
     */
    private void makeNormalBitmap() {
        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mLabelBmp);
        canvas.drawColor(0xFF000000 , PorterDuff.Mode.CLEAR);
        mTextPaint.setColor(mColor);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        StaticLayout layout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0f, true);

        canvas.save();
        canvas.translate(0, mAdjustY);

        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Fills the whole bitmap with mColor. The text is drawn in opaque black on a separate
     * transparent mask, with the same layout and offset. Drawing the mask with DST_OUT then
     * removes the fill wherever the mask is opaque, leaving transparent letters. Only the mask's
     * alpha matters, not its black color.
     */
    private void makeSeeThroughBitmap() {

        mLabelBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mLabelBmp);
        canvas.drawColor(mColor);

        Bitmap labelMaskBmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(labelMaskBmp);
        maskCanvas.drawColor(0xFF000000, PorterDuff.Mode.CLEAR);
        mTextPaint.setColor(0xFF000000);
        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        StaticLayout layout = new StaticLayout(mText, mTextPaint, mWidth, mAlignment, 1.0f, 0f, true);

        maskCanvas.save();
        maskCanvas.translate(0, mAdjustY);

        layout.draw(maskCanvas);
        maskCanvas.restore();

        mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        canvas.drawBitmap(labelMaskBmp, 0, 0, mTextPaint);
    }


    private interface SizeTester {

        public int onTestSize(int suggestedSize, RectF availableSpace);
    }

    /**
     * Finds the largest size that fits, with the tester's sign as the comparison. Trace with start
     * 1, end 5: lo 1, hi 4. Size 2 fits, so lastBest becomes 1 and lo becomes 3. Size 3 fails, so
     * hi and lastBest become 2. The loop ends with 2 returned.
     */
    private int binarySearch(int start, int end, SizeTester sizeTester, RectF availableSpace) {
        int lastBest = start, lo = start, hi = end - 1, mid = 0;

        // Clearing the log keeps lookups to the sizes tested in this run.
        mSizeLog.clear();

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows int.
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.onTestSize(mid, availableSpace);
            mSizeLog.put(mid, new RectF(mMeasuredArea));

            if (midValCmp < 0) {
                lastBest = lo;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
                lastBest = hi;
            } else {
                return mid;
            }
        }

        return lastBest;
    }
}
