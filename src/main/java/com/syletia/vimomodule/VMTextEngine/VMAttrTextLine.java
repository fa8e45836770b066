/*
 * Splits one line of text into runs of characters that share a text attribute, measures those runs
 * and paints them left to right on an Android canvas. processText must run first to build
 * mTextSpans from mTextLine and mAttributes. measure then sizes each span and the whole line, and
 * only after that do fillBg and drawText give correct results; both advance x by each span's
 * measured width. Characters whose attribute is inactive are drawn with a copy of the default
 * attribute that has a transparent background.
 */
package com.syletia.vimomodule.VMTextEngine;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.syletia.vimomodule.utils.ColorInfo;

import java.util.LinkedList;
import java.util.List;

public class VMAttrTextLine {


    public  String mTextLine ;
    /**
     * Holds one attribute per character of mTextLine, so it needs at least as many entries as the
     * text has characters.
     */
    public List<VMTextAttribute> mAttributes ;

    public VMTextAttribute mDefaultAttribute;

    public List<VMAttrTextSpan> mTextSpans;

    /**
     * After measure, left stays 0, right is the sum of span widths, top is the smallest span top
     * and bottom the largest span bottom, all relative to the baseline.
     */
    public Rect mBounds;

    private VMAttrTextOption mApplyOption ;

    public VMAttrTextLine(String textline, List<VMTextAttribute> attributes, VMTextAttribute default_attr, VMAttrTextOption applyOption) {
        mTextLine = textline;
        mAttributes = attributes;
        mDefaultAttribute = default_attr;
        mApplyOption = applyOption;
        mTextSpans = new LinkedList<VMAttrTextSpan>();
        mBounds = new Rect(0, 0, 0, 0);//left, top, right, bottom
    }

    public void measure(float fontSize, float fontHeightRatio)
    {
        mBounds = new Rect(0, 0, 0, 0);

        for (int i = 0; i < mTextSpans.size(); i++) {
            VMAttrTextSpan span = mTextSpans.get(i);
            span.measure(fontSize, fontHeightRatio);
            mBounds.right += span.mBounds.width();
            mBounds.top = Math.min(span.mBounds.top, mBounds.top);
            mBounds.bottom = Math.max(span.mBounds.bottom, mBounds.bottom);
        }
    }

    public void fillBg(Canvas canvas, int x, int y) {


        for (int i = 0; i < mTextSpans.size(); i++) {
            VMAttrTextSpan span = mTextSpans.get(i);
            span.fillBg(canvas, x, y, mBounds.height());
            x += span.mBounds.width();
        }
    }

    public void drawText(Canvas canvas, int x, int y, float font_size, float font_ratio) {

        // mBounds.top is zero or negative, so its absolute value is the distance from the line's
        // top to the baseline; with a top of -30 the baseline lands at y + 30.
        int offset_y = Math.abs(mBounds.top);
        y += offset_y;
        for (int i = 0; i < mTextSpans.size(); i++) {
            VMAttrTextSpan span = mTextSpans.get(i);
            span.drawText(canvas, x, y, font_size, font_ratio);
            x += span.mBounds.width();
        }
    }

    public void processText() {
        // continuous same attributes -> make span
        mTextSpans = new LinkedList<VMAttrTextSpan>();
        // Starts from a fresh inactive attribute, and inactive attributes all compare equal, so
        // leading inactive characters join the first run.
        VMTextAttribute attr = new VMTextAttribute();
        StringBuilder strbuilder = new StringBuilder();
        VMTextAttribute nextAttr;
        for (int i = 0; i < mTextLine.length(); i++) {
            nextAttr = mAttributes.get(i);

            // For "abc" with attributes [inactive, A, A], 'a' extends the starting run, 'b'
            // differs and flushes "a", and 'c' matches A, giving spans "a" and "bc".
            if (attr.equals(nextAttr)) {
                strbuilder.append(mTextLine.charAt(i));
            } else {

                if (strbuilder.length() > 0) {
                    mTextSpans.add(new VMAttrTextSpan(strbuilder.toString(), getSpanAttr(attr), mApplyOption));
                }
                strbuilder = new StringBuilder();
                strbuilder.append(mTextLine.charAt(i));
                attr = nextAttr;
            }

        }

        if (strbuilder.length() > 0) {
            mTextSpans.add(new VMAttrTextSpan(strbuilder.toString(), getSpanAttr(attr), mApplyOption));
        }

    }

    public void reset() {
        mTextLine = "";
        mAttributes.clear();
        for (VMAttrTextSpan span : mTextSpans) {
            span.reset();
        }
        mTextSpans.clear();
        mBounds = new Rect(0, 0, 0, 0);
    }

    /**
     * An active attribute is returned as the same object, so the span shares it with mAttributes.
     */
    private VMTextAttribute getSpanAttr( VMTextAttribute attr)
    {
        if (attr.mIsActive)
            return  attr;
        else {
            VMTextAttribute dupAttr = mDefaultAttribute.duplicate();
            dupAttr.mBGColor = ColorInfo.TRANSPARENT();
            return dupAttr;
        }

    }

    public String debugOut() {

        StringBuilder bldr = new StringBuilder();
        for(int i = 0 ; i < mTextSpans.size() ; i++) {
            VMAttrTextSpan span = mTextSpans.get(i);
            Rect rpos = span.mBounds;
            bldr.append("  +- ").append(span.mText)
                    .append(" - (").append(rpos.left).append(", ").append(rpos.top).append(", ").append(rpos.right).append(", ").append(rpos.bottom).append(")\n");

        }
        return bldr.toString();
    }

}
