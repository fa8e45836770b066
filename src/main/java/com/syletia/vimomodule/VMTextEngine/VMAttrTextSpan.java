/*
 * Measures and paints one run of text that uses a single attribute, with one Paint that is reset
 * and reconfigured before each use. measure fixes mBounds and mFontMetrics from the font, size,
 * shadow and outline settings. The owning line then calls fillBg with the line height and drawText
 * at the shared baseline. Shadow, outline and background are drawn only when the matching
 * mApplyOption flag is set and the attribute has that effect.
 */
package com.syletia.vimomodule.VMTextEngine;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alrivia.videointro.videoeditor.intromaker.manager.FontManager.FontManager;

public class VMAttrTextSpan {

    public String mText;

    public VMTextAttribute mAttribute ;

    public Rect mBounds ;

    public Paint.FontMetrics mFontMetrics;

    public Paint mPaint ;

    private VMAttrTextOption mApplyOption;

    public VMAttrTextSpan(String text,  VMTextAttribute attr, VMAttrTextOption option) {
        mText = text;
        mAttribute = attr;
        mApplyOption = option;
        mBounds = new Rect(0,0,0,0);
        mFontMetrics = null;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);


    }

    public void reset() {
        mText = "";
        mBounds = new Rect(0, 0, 0, 0);
        mFontMetrics = null;
    }

    public void measure(float fontSize, float fontHeightRatio)
    {
        // Empty text keeps the previous bounds, which are all zero after construction or reset.
        if (mText.length() == 0 )
            return;
        // With font ratio applied, fontSize 40, ratio 1.5 and mFontScale 0.5 give a text size of
        // 30.
        float textSize = fontHeightRatio * fontSize;

        mPaint.reset();

        mPaint.setTypeface(FontManager.shared().getTypeface((mAttribute.mFontName)));
        if(mApplyOption.mApplyFontRatio == true)
            mPaint.setTextSize(textSize*mAttribute.mFontScale);
        else
            mPaint.setTextSize(textSize);

        if(mApplyOption.mApplyShadow == true)
            mPaint.setShadowLayer(
                    Math.max(mAttribute.mShadowRadius,1.0f),
                    mAttribute.mShadowOffsetX *textSize,
                    mAttribute.mShadowOffsetY * textSize,
                    mAttribute.mShadowColor.getARGBColor());

        if(mApplyOption.mApplyOutline == true) {
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeWidth(mAttribute.mStrokeWidth * textSize);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
        }


        mBounds = new Rect();
        // getTextBounds gives the ink box. Its left and right are then replaced by 0 and the
        // rounded advance, so an advance of 100.4 gives right 100, which the widening below turns
        // into -1..101.
        mPaint.getTextBounds(mText,0, mText.length(), mBounds);
        mBounds.left = 0;
        mBounds.right = mBounds.left+Math.round(mPaint.measureText(mText));
        mFontMetrics = mPaint.getFontMetrics();

        // widen the bounds by one pixel on each side
        mBounds.left -= 1;
        mBounds.right += 1;

        // Moves the top up by the descent and pushes the bottom down to at least the descent,
        // measured from the baseline.
        mBounds.top -= (int)mFontMetrics.descent;
        mBounds.bottom = Math.max((int)mFontMetrics.descent, mBounds.bottom);

    }

    public void fillBg(Canvas canvas, int x, int y, int height)
    {
        Rect bgRect = new Rect(x,y,x+mBounds.width(), y+height);
        mPaint.reset();
        if(mApplyOption.mApplyBGColor == true && mAttribute.hasBackground()) {

            mPaint.setColor(mAttribute.mBGColor.getARGBColor());
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bgRect, mPaint);
        }
    }

    public void drawText(Canvas canvas, int x, int y, float fontSize, float fontHeightRatio) {

        if(mAttribute.needDraw() == false)
            return;

        float effectiveFontSizeY = fontHeightRatio*fontSize;


        // After measure, left is -1, so the text starts one pixel right of x, inside the widened
        // box.
        int draw_x = x - mBounds.left;


        mPaint.reset();
        mPaint.setTypeface(FontManager.shared().getTypeface((mAttribute.mFontName)));
        mPaint.setAntiAlias(true);

        if(mApplyOption.mApplyFontRatio == true)
            mPaint.setTextSize(effectiveFontSizeY*mAttribute.mFontScale);
        else
            mPaint.setTextSize(effectiveFontSizeY);

        if(mApplyOption.mApplyShadow && mAttribute.hasShadow())
        {
            mPaint.setShadowLayer(
                    Math.max(mAttribute.mShadowRadius,1.0f),
                    mAttribute.mShadowOffsetX * effectiveFontSizeY,
                    mAttribute.mShadowOffsetY * effectiveFontSizeY,
                    mAttribute.mShadowColor.getARGBColor());

            // Passes run shadow, then outline, then fill, so the fill covers the inner half of the
            // stroke.
            mPaint.setColor(mAttribute.mTextColor.getARGBColor());
            canvas.drawText(mText, draw_x, y, mPaint);
        }

        // Cleared so the outline and fill passes cast no second shadow.
        mPaint.setShadowLayer(0, 0, 0, 0);


        if(mApplyOption.mApplyOutline && mAttribute.hasStroke()) {
            mPaint.setColor(mAttribute.mStrokeColor.getARGBColor());
                 mPaint.setStrokeWidth(mAttribute.mStrokeWidth *effectiveFontSizeY);

            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawText(mText, draw_x, y, mPaint);

            mPaint.setShadowLayer(0, 0, 0, 0);
        }

        if(mAttribute.hasFill()) {
            mPaint.setColor(mAttribute.mTextColor.getARGBColor());
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(mText, draw_x, y, mPaint);
        }

    }
}
