/*
 * Holds a string with one style attribute per character plus a default style, lets callers edit
 * the text and restyle chosen characters, and renders the result into a bitmap. Edits keep the
 * per-character attribute list aligned with the text. updateText turns a new string into deletions
 * and insertions through diff_match_patch, so unchanged characters keep their styles. Every public
 * measure and bitmap method first runs processText, which splits the text at newlines into
 * VMAttrTextLine objects, and then measure, which sizes each line and totals the bounds with
 * leading and margins. makeTextBitmap then paints all line backgrounds first and the glyphs after
 * them.
 */
package com.syletia.vimomodule.VMTextEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimomodule.utils.diff_match_patch;
import com.syletia.vimoutil.util.CGSize;
import com.syletia.vimoutil.util.PlistUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VMAttrText
{
    /**
     * Upper bound of the font-size search in measureFitLayout; no size above this is ever tried.
     */
    public static final int     MAX_FONT_SIZE               = 800;

    /**
     * Fraction of a line's own height added as a gap after every line except the last, so a 50px
     * line with 0.2 is followed by a 10px gap.
     */
    public static final float   DEFAULT_LEADING             = 0.2f;
    /**
     * Each side's margin is this fraction of the unmargined text width (left, right) or height
     * (top, bottom), so 0.1 on text 300px wide gives 30px on each side.
     */
    public static final float   DEFAULT_MARGIN_RATIO        = 0.1f;
    /**
     * Height passed by measureFitLayout(int), so in practice only the width limits the fit.
     */
    public static final float   MAX_HEIGHT                   = 1000000.f;

    public static final int     VLLO_ALIGN_NORMAL           = 0;
    public static final int     VLLO_ALIGN_CENTER           = 1; // default
    public static final int     VLLO_ALIGN_OPPOSITE         = 2;

    /**
     * Result of measureLayout and measureFitLayout: the font size and scale used, and the measured
     * size, margins included.
     */
    public static class MeasureMetrics
    {
        public int              mFontSize                   = 0;
        public float            mScale                      = 0.f;
        public int              mWidth                      = 0;
        public int              mHeight                     = 0;
    }

    /**
     * processText slices mAttributes by character offsets into this string, so the attribute list
     * must hold one entry per character.
     */
    private String              mText;
    /**
     * Applies to every character whose own entry is inactive; it is always marked active.
     */
    private VMTextAttribute     mDefaultAttribute;
    /**
     * One entry per character of mText, by index; an entry with mIsActive false defers to
     * mDefaultAttribute, and archiveCharAttrs skips it.
     */
    private List<VMTextAttribute>
                                mAttributes;
    /**
     * Flags for background, outline, shadow and font ratio, handed to every VMAttrTextLine that
     * processText builds.
     */
    private VMAttrTextOption    mApplyOption;

    /**
     * Built by processText and read by measure, makeTextBitmap and debugOut; null until
     * processText has run once.
     */
    private List<VMAttrTextLine>
                                mTextLines;

    private int                 mAlignment;
    private int                 mVerticalAlignment;

    /**
     * Written by measure: left and top stay 0, while right and bottom hold the total width and
     * height with margins included.
     */
    private Rect                mBounds;
    private float               mLeading;

    private RectF               mMarginRatio;
    /**
     * Pixel margins that measure derives from mMarginRatio and the unmargined text size.
     */
    private Rect                mMargin;

    /**
     * When enabled, removeTextAt saves a copy of the first removed character's attribute with its
     * position. An insertion with no explicit attribute at exactly that position reuses it, so
     * text retyped over a deletion keeps the deleted style.
     */
    private boolean             mRememberLastAttr;
    private VMTextAttribute     mCachedAttr;
    private int                 mCachedPosition;

    /**
     * Values other than the three constants fall back to centered alignment.
     */
    public static Layout.Alignment attrAlignmentToLayoutAlignment(int attrAlignment)
    {
        Layout.Alignment    layoutAlignment;
       switch (attrAlignment)
       {
           case VLLO_ALIGN_NORMAL:
               layoutAlignment = Layout.Alignment.ALIGN_NORMAL;
               break;
           case VLLO_ALIGN_CENTER:
               layoutAlignment = Layout.Alignment.ALIGN_CENTER;
               break;
           case VLLO_ALIGN_OPPOSITE:
               layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;
               break;
           default:
               layoutAlignment = Layout.Alignment.ALIGN_CENTER;
               break;
       }
       return layoutAlignment;
    }

    /**
     * Any other enum value maps to VLLO_ALIGN_CENTER.
     */
    public static int layoutAlignmentToAttrAlignment(Layout.Alignment alignment)
    {
        switch (alignment)
        {
            case ALIGN_NORMAL:
                return VLLO_ALIGN_NORMAL;
            case ALIGN_CENTER:
                return VLLO_ALIGN_CENTER;
            case ALIGN_OPPOSITE:
                return VLLO_ALIGN_OPPOSITE;
        }
        return VLLO_ALIGN_CENTER;
    }

    /**
     * The given attribute is stored as passed, not duplicated, and is forced active; null gets a
     * fresh VMTextAttribute.
     */
    public VMAttrText(VMTextAttribute defaultAttr)
    {
        mText = "";
        mLeading = DEFAULT_LEADING;
        mAlignment = VLLO_ALIGN_CENTER;
        mVerticalAlignment = VLLO_ALIGN_CENTER;

        mApplyOption = new VMAttrTextOption();

        mDefaultAttribute = (defaultAttr != null) ? defaultAttr : new VMTextAttribute();
        mDefaultAttribute.mIsActive = true;

        mAttributes = new ArrayList<VMTextAttribute>();
        mMarginRatio = new RectF(DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO );
        mMargin = new Rect();
        mBounds = new Rect(0, 0, 0, 0);

        mRememberLastAttr = true;
        mCachedAttr = null;
        mCachedPosition = -1;
    }

    /**
     * Duplicates the default and every character attribute, so edits to the copy never reach src.
     * Line layout, bounds and the removal cache are not carried over; the next measure or bitmap
     * call rebuilds the layout.
     */
    public VMAttrText(VMAttrText src)
    {
        mText = src.mText;
        mLeading = src.mLeading;
        mAlignment = src.mAlignment;
        mVerticalAlignment = src.mVerticalAlignment;

        mApplyOption = new VMAttrTextOption(src.mApplyOption);

        mDefaultAttribute = (src.mDefaultAttribute != null) ? src.mDefaultAttribute.duplicate() : new VMTextAttribute();
        mDefaultAttribute.mIsActive = true;

        mMarginRatio = new RectF(src.mMarginRatio);
        mMargin = new Rect(src.mMargin);

        mAttributes = new ArrayList<VMTextAttribute>(src.mAttributes.size());
        for (VMTextAttribute attr : src.mAttributes)
        {
            mAttributes.add(attr.duplicate());
        }
        mBounds = new Rect(0, 0, 0, 0);

        mRememberLastAttr = true;
        mCachedAttr = null;
        mCachedPosition = -1;
    }

    /**
     * Stores a duplicate, so later changes to attr do not reach this text.
     */
    public void setDefaultAttribute(VMTextAttribute attr)
    {
        mDefaultAttribute = attr.duplicate();
        mDefaultAttribute.mIsActive = true;
    }

    public VMTextAttribute getDefaultAttribute()
    {
        return mDefaultAttribute;
    }

    /**
     * Also returns true for empty text, since there are no entries to check.
     */
    public boolean isUsingDefaultAttrOnly()
    {
        for (VMTextAttribute attr : mAttributes)
        {
            if (attr.mIsActive)
                return false;
        }
        return true;    // default attr only
    }

    public VMAttrTextOption getApplyOption()
    {
        return mApplyOption;
    }

    public void setApplyOption(VMAttrTextOption options)
    {
        // Null resets to a fresh VMAttrTextOption.
        mApplyOption = (options != null) ? options : new VMAttrTextOption();
    }

    public void enableBGColor(boolean enable)
    {
        mApplyOption.mApplyBGColor = enable;
    }

    public boolean isBGColorEnabled()
    {
        return mApplyOption.mApplyBGColor;
    }

    public void enableOutline(boolean enable)
    {
        mApplyOption.mApplyOutline = enable;
    }

    public boolean isOutlineEnabled()
    {
        return mApplyOption.mApplyOutline;
    }

    public void enableShadow(boolean enable)
    {
        mApplyOption.mApplyShadow = enable;
    }

    public boolean isShadowEnabled()
    {
        return mApplyOption.mApplyShadow;
    }

    public void enableFontRatio(boolean enable)
    {
        mApplyOption.mApplyFontRatio = enable;
    }
    
    public boolean isFontRatioEnabled()
    {
        return mApplyOption.mApplyFontRatio;
    }
    
    public void enableLastAttrCache(boolean remember)
    {
        // Clearing the cache here keeps a stale entry from being used if the cache is enabled
        // again later.
        mRememberLastAttr = remember;
        if (!mRememberLastAttr)
            discardAttrCache();
    }

    public boolean isLastAttrCacheEnabled()
    {
        return mRememberLastAttr;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////

    public String getText()
    {
        return mText;
    }

    public void setText(@NonNull String text)
    {
        // Every character gets a new VMTextAttribute, so any earlier per-character styling is
        // dropped; the default attribute stays unchanged.
        mText = text;
        mAttributes = new ArrayList<>(mText.length());
        for (int i = 0; i < text.length(); i++)
            mAttributes.add(new VMTextAttribute());
    }

    public void setTextWithAttrs(@NonNull String text, @NonNull List<VMTextAttribute> charAttrs)
    {
        mText = text;
        // The list is kept as passed, so this object and the caller share it.
        mAttributes = charAttrs;
    }

    /**
     * position indexes the text as it is being edited. EQUAL and INSERT advance it, and DELETE
     * does not, because the removed characters shift the rest left. For "cat" to "cut": EQUAL "c"
     * sets position to 1, DELETE "a" removes at 1, and INSERT "u" inserts at 1. That insertion
     * passes no attribute, so with the cache on it reuses the deleted "a" style.
     */
    public void updateText(final String newText)
    {
        diff_match_patch    dmp = new diff_match_patch();
        LinkedList<diff_match_patch.Diff>
                            diffData = dmp.diff_main(mText, newText);
        int                 position = 0;
        for (diff_match_patch.Diff diff : diffData)
        {
            int         diffLength = diff.text.length();
            switch (diff.operation)
            {
                case EQUAL:
                    position += diffLength;
                    break;
                case DELETE:
                    removeTextAt(position, diffLength);
                    break;
                case INSERT:
                    insertTextAt(position, diff.text, null);
                    position += diffLength;
                    break;
            }
        }
    }

    public float getLeading()
    {
        return mLeading;
    }

    public void setLeading(float leading)
    {
        mLeading = leading;
    }

    public int getHorizontalAlignment()
    {
        return mAlignment;
    }

    public void setHorizontalAlignment(int alignment)
    {
        mAlignment = alignment;
    }

    public int getVerticalAlignment()
    {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(int alignment)
    {
        mVerticalAlignment = alignment;
    }

    public void setMarginRatio(@NonNull RectF margin)
    {
        // Stores the caller's RectF itself; measure reads it on every call.
        mMarginRatio = margin;
    }

    public RectF getMarginRatio()
    {
        return mMarginRatio;
    }

    public void insertTextAt(int position, final String insertString, VMTextAttribute insertAttr)
    {
        if (insertString == null || insertString.length() == 0)
            return;

        VMTextAttribute attr = null;
        // Clamps position into 0..length, so a negative value inserts at the start and a value
        // past the end appends.
        position = Math.min(Math.max(position, 0), mText.length());
        mText = mText.substring(0, position) + insertString + mText.substring(position, mText.length());

        // The attribute comes from the first source that applies: the explicit argument, then the
        // removal cache at this exact position, then a fresh attribute at the start of the text,
        // then the character just before. For example, inserting "xy" at 3 in "abcdef" copies the
        // style of "c".
        if (insertAttr != null)
            attr = insertAttr;
        else
        {
            if (mRememberLastAttr && position == mCachedPosition && mCachedAttr != null)
                attr = mCachedAttr;
            else
            {
                if (position <= 0)
                    attr = new VMTextAttribute();
                else
                {
                    attr = mAttributes.get(position - 1);
                }
            }
        }

        // Each inserted character gets its own duplicate, so restyling one later does not change
        // its neighbours.
        List<VMTextAttribute> clones = new ArrayList<VMTextAttribute>(insertString.length());
        for (int i = 0; i < insertString.length(); i++)
            clones.add(attr.duplicate());

        mAttributes.addAll(position, clones);
        // Clearing after every insertion means the cached style applies only to the first
        // insertion after a removal.
        discardAttrCache();
    }

    public void removeTextAt(int position, int length)
    {
        // A zero or negative length, or a start at or past the end, leaves text and attributes
        // unchanged.
        if (length <= 0 || position >= mText.length())
            return;

        if (mRememberLastAttr)
        {
            // Caching happens before the removal, while the entry at position is still the first
            // removed character.
            VMTextAttribute attr = mAttributes.get(position);
            cacheAttr(position, attr);
        }

        mText = mText.substring(0, position) + mText.substring(position + length, mText.length());
        // Removing at the same index each time works because the list shifts left after every
        // removal.
        for (int i = 0; i < length; i++)
            mAttributes.remove(position);
    }

    public VMTextAttribute getAttributeAt(int index)
    {
        // Out-of-range indexes yield null instead of throwing.
        if (index < 0 || index >= mText.length())
            return null;

        return mAttributes.get(index);
    }

    public void setTextAttributeAt(int index, VMTextAttribute attr)
    {
        if (index >= 0 && index < mText.length())
        {
            // Replaces the entry with a duplicate, so the caller's object stays separate from the
            // stored one.
            mAttributes.remove(index);
            mAttributes.add(index, attr.duplicate());
        }
    }

    /**
     * With positions given, any inactive character first takes the default values and becomes
     * active, and only then gets the new font name, so its other fields keep matching the default.
     * With null positions, the default and every entry get the value and active flags stay as they
     * are. The setters below follow the same scheme.
     */
    public void setFontNameAt(List<Integer> positions, String fontName)
    {
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mFontName = fontName;
            }
        }
        else
        {
            mDefaultAttribute.mFontName = fontName;
            for (VMTextAttribute attr : mAttributes)
                attr.mFontName = fontName;
        }
    }

    public String getFontNameAt(List<Integer> positions)
    {
        String      fontName;
        // With no positions, the default's value is returned.
        if (positions == null || positions.size() == 0)
        {
            fontName = mDefaultAttribute.mFontName;
        }
        else
        {
            // Only the first position is read. If it is out of range or inactive, the default's
            // value is used.
            VMTextAttribute charAttr = getAttributeAt(positions.get(0));  // use first one
            if (charAttr == null || !charAttr.mIsActive)
                charAttr = mDefaultAttribute;
            fontName = charAttr.mFontName;
        }
        return fontName;
    }

    public void setFontScaleAt(List<Integer> positions, float scaleRatio)
    {
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mFontScale = scaleRatio;
            }
        }
        else
        {
            mDefaultAttribute.mFontScale = scaleRatio;
            for (VMTextAttribute attr : mAttributes)
                attr.mFontScale = scaleRatio;
        }
    }

    public void setTextColor(List<Integer> positions, ColorInfo color)
    {
        // One copy is made for the whole call, so every entry it touches refers to the same
        // ColorInfo object.
        ColorInfo       newTextColor = color.copy();
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mTextColor = newTextColor;
            }
        }
        else
        {
            mDefaultAttribute.mTextColor = newTextColor;
            for (VMTextAttribute attr : mAttributes)
                attr.mTextColor = newTextColor;
        }
    }

    public void setBGColor(List<Integer> positions, ColorInfo color)
    {
        ColorInfo       bgColor = color.copy();
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mBGColor = bgColor;
            }
        }
        else
        {
            mDefaultAttribute.mBGColor = bgColor;
            for (VMTextAttribute attr : mAttributes)
                attr.mBGColor = bgColor;
        }
    }

    public void setStrokeWidth(List<Integer> positions, float width)
    {
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mStrokeWidth = width;
            }
        }
        else
        {
            mDefaultAttribute.mStrokeWidth = width;
            for (VMTextAttribute attr : mAttributes)
                attr.mStrokeWidth = width;
        }
    }

    public void setStrokeColor(List<Integer> positions, ColorInfo color)
    {
        ColorInfo       strokeColor = color.copy();
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mStrokeColor = strokeColor;
            }
        }
        else
        {
            mDefaultAttribute.mStrokeColor = strokeColor;
            for (VMTextAttribute attr : mAttributes)
                attr.mStrokeColor = strokeColor;
        }
    }

    public void setShadowOffset(List<Integer> positions, float offsetX, float offsetY)
    {
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mShadowOffsetX = offsetX;
                charAttr.mShadowOffsetY = offsetY;
            }
        }
        else
        {
            mDefaultAttribute.mShadowOffsetX = offsetX;
            mDefaultAttribute.mShadowOffsetY = offsetY;
            for (VMTextAttribute attr : mAttributes)
            {
                attr.mShadowOffsetX = offsetX;
                attr.mShadowOffsetY = offsetY;
            }
        }
    }

    public void setShadowRadius(List<Integer> positions, float shadowRadius)
    {
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mShadowRadius = shadowRadius;
            }
        }
        else
        {
            mDefaultAttribute.mShadowRadius = shadowRadius;
            for (VMTextAttribute attr : mAttributes)
                attr.mShadowRadius = shadowRadius;
        }
    }

    public void setShadowColor(List<Integer> positions, ColorInfo color)
    {
        ColorInfo       shadowColor = color.copy();
        if (positions != null)
        {
            for (int position : positions)
            {
                VMTextAttribute charAttr = getAttributeAt(position);
                if (!charAttr.mIsActive)
                    copyDefAttrTo(charAttr);
                charAttr.mShadowColor = shadowColor;
            }
        }
        else
        {
            mDefaultAttribute.mShadowColor = shadowColor;
            for (VMTextAttribute attr : mAttributes)
                attr.mShadowColor = shadowColor;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public void reset()
    {
        // Horizontal alignment becomes VLLO_ALIGN_NORMAL. Vertical alignment, the default
        // attribute, the apply options and the removal cache stay as they were.
        mText = "";
        mLeading = DEFAULT_LEADING;
        mAlignment = VLLO_ALIGN_NORMAL;
        mAttributes.clear();

        mMarginRatio = new RectF(DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO, DEFAULT_MARGIN_RATIO);
        mMargin = new Rect();
        mBounds = new Rect(0, 0, 0, 0);

        // The check is needed because mTextLines stays null until processText has run.
        if (mTextLines != null)
        {
            for (VMAttrTextLine textLine : mTextLines)
                textLine.reset();

            mTextLines.clear();
        }
    }

    // return max fontSize fit in size(pixels)
    public MeasureMetrics measureFitLayout(int width)
    {
        // Fits to a width only, using MAX_HEIGHT as the height.
        return measureFitLayout(CGSize.CGSizeMake(width, MAX_HEIGHT));
    }

    public MeasureMetrics measureFitLayout(final CGSize size)
    {
        // The text is split into lines once, because each probe of the search only re-measures at
        // another size.
        processText();

        // The search always measures at scale 1.
        float scale = 1.f;
        int minFontSize = 1;
        int maxFontSize = MAX_FONT_SIZE;
        int fittingFontSize = 0;
        while (minFontSize < maxFontSize)
        {
            // Binary search over font sizes 1..800: a size that fits raises the lower bound to it,
            // one that overflows lowers the upper bound below it. The loop ends when the bounds
            // meet at the largest size that fits, which is measured again after the loop so mBounds
            // holds that size's measurement. For example, the first probe is (1 + 800 + 1) / 2 = 401.
            fittingFontSize = (minFontSize + maxFontSize + 1) >>> 1;
            measure(fittingFontSize, scale);
            // A size fits only if both the width and the height, margins included, stay within the
            // box.
            if (mBounds.width() > size.width || mBounds.height() > size.height)
            {
                // The bound never drops below 1. If even size 1 overflows, the search ends at 1
                // and returns that size, although it does not fit.
                maxFontSize = Math.max(fittingFontSize - 1, 1);
            }
            else
            {
                minFontSize = fittingFontSize;
            }
        }
        fittingFontSize = minFontSize;
        measure(fittingFontSize, scale);

        MeasureMetrics  metrics = new MeasureMetrics();
        metrics.mFontSize = fittingFontSize;
        metrics.mScale = scale;
        metrics.mWidth = mBounds.width();
        metrics.mHeight = mBounds.height();
        return metrics;
    }

    /**
     * Measures once at the given size and scale, with no search.
     */
    public MeasureMetrics measureLayout(int fontSize, float scale)
    {
        processText();
        measure(fontSize, scale);

        MeasureMetrics  metrics = new MeasureMetrics();
        metrics.mFontSize = fontSize;
        metrics.mScale = scale;
        metrics.mWidth = mBounds.width();
        metrics.mHeight = mBounds.height();
        return metrics;
    }

    public Bitmap generateFitBitmap(@NonNull CGSize targetSize, ColorInfo backgroundColor)
    {
        // The bitmap takes the target size, not the measured bounds. The text block is placed
        // inside it by the alignments, after lines and bounds are rebuilt at the fitted size.
        MeasureMetrics  metrics = measureFitLayout(targetSize);

        processText();
        measure(metrics.mFontSize, 1.f);

        return makeTextBitmap((int) targetSize.width, (int) targetSize.height, metrics.mFontSize, backgroundColor, 1.f);
    }

    public Bitmap generateRawBitmap(int fontSize, ColorInfo backgroundColor, float scale)
    {
        processText();
        measure(fontSize, scale);

        // The bitmap is exactly the measured bounds, margins included, at the given scale.
        return makeTextBitmap(mBounds.width(), mBounds.height(), fontSize, backgroundColor, scale);
    }

    public NSDictionary archiveDefaultAttr()
    {
        return mDefaultAttribute.representation();
    }

    /**
     * Only active entries are archived. Each is stamped with its character index first, so the
     * sparse list can be mapped back to positions.
     */
    public NSArray archiveCharAttrs()
    {
        List<NSDictionary> dictionaryList = new ArrayList<>(mText.length());
        for (int i = 0; i < mText.length(); i++)
        {
            VMTextAttribute charAttr = mAttributes.get(i);
            if (charAttr.mIsActive)
            {
                charAttr.mIndex = i;
                dictionaryList.add(charAttr.representation());
            }
        }
        return PlistUtil.listToNSArray(dictionaryList);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////

    public VMAttrText copy()
    {
        return new VMAttrText(this);
    }

    private Bitmap makeTextBitmap(int targetWidth, int targetHeight, int fontSize, ColorInfo backgroundColor, float scale)
    {
        // A zero or negative size yields a 1x1 transparent bitmap, because a bitmap cannot be
        // created with those dimensions.
        if (targetWidth <= 0 || targetHeight <= 0)
        {
            Bitmap      bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Canvas      canvas = new Canvas(bitmap);
            canvas.drawColor(Color.TRANSPARENT);
            return bitmap;
        }

        Bitmap      bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas      canvas = new Canvas(bitmap);

        // Top alignment starts at the top margin. Center splits the spare height; for example, a
        // 500px target with 300px bounds and a 20px top margin starts at 100 + 20 = 120. Opposite
        // puts the spare height above the block.
        int startPosX = mMargin.left;
        int startPosY = mMargin.top;
        if (mVerticalAlignment == VLLO_ALIGN_CENTER)
        {
            startPosY = (int) ((targetHeight - mBounds.height()) * 0.5f) + mMargin.top;
        }
        else if (mVerticalAlignment == VLLO_ALIGN_OPPOSITE)
        {
            startPosY = (targetHeight - mBounds.height()) + mMargin.top;
        }

        // The whole canvas is filled with the default background only when the option is on and
        // the default has an ARGB background color.
        if (mApplyOption.mApplyBGColor && mDefaultAttribute.hasBackground() && mDefaultAttribute.mBGColor.isARGB())
            canvas.drawColor(mDefaultAttribute.mBGColor.getARGBColor());

        // for BgColor
        int lineIndex = 0;
        for (VMAttrTextLine textLine : mTextLines)
        {
            Rect    bounds = textLine.mBounds;
            // For normal alignment, startPosX keeps the left margin set before the loop. Center
            // ignores the margins, so a 200px line in a 400px bitmap starts at 100. Opposite keeps
            // the right margin clear.
            if (mAlignment == VLLO_ALIGN_CENTER)
                startPosX = (int) ((targetWidth - bounds.width()) * 0.5f);
            else if (mAlignment == VLLO_ALIGN_OPPOSITE)
                startPosX = targetWidth - bounds.width() - mMargin.right;

            textLine.fillBg(canvas, startPosX, startPosY);
            // The line's height plus leading, skipped after the last line, matches what measure
            // summed, so the lines fill the measured block.
            startPosY += bounds.height();

            if (++lineIndex < mTextLines.size())
                startPosY += (int) (mLeading * bounds.height());
        }

        lineIndex = 0;
        // Y restarts from the same formula as the first pass. Painting all backgrounds before any
        // text means no line's background covers any line's text.
        startPosY = mVerticalAlignment == VLLO_ALIGN_CENTER ? (int) ((targetHeight - mBounds.height()) * 0.5f) + mMargin.top
                : mVerticalAlignment == VLLO_ALIGN_OPPOSITE ? (targetHeight - mBounds.height()) + mMargin.top : mMargin.top;
        for (VMAttrTextLine textLine : mTextLines)
        {
            Rect    bounds = textLine.mBounds;
            if (mAlignment == VLLO_ALIGN_CENTER)
                startPosX = (int) ((targetWidth - bounds.width()) * 0.5f);
            else if (mAlignment == VLLO_ALIGN_OPPOSITE)
                startPosX = targetWidth - bounds.width() - mMargin.right;

            textLine.drawText(canvas, startPosX, startPosY, fontSize, scale);
            startPosY += bounds.height();

            if (++lineIndex < mTextLines.size())
                startPosY += (int) (mLeading * bounds.height());
        }

        return bitmap;
    }

    /**
     * Stores a duplicate, because the original entry is removed from the list right after.
     */
    private void cacheAttr(int position, @NonNull VMTextAttribute attr)
    {
        mCachedPosition = position;
        mCachedAttr = attr.duplicate();
    }

    private void discardAttrCache()
    {
        mCachedPosition = -1;
        mCachedAttr = null;
    }

    // divide into line
    private void processText()
    {
        // Java's split drops trailing empty strings, so trailing newlines add no empty lines,
        // while an empty text still yields one empty paragraph.
        String[]            paragraphs = mText.split("\n");
        mTextLines = new ArrayList<VMAttrTextLine>(paragraphs.length);
        int                 position = 0;

        for (int i = 0; i < paragraphs.length; i++)
        {
            // Each line receives a subList view of mAttributes, not a copy, so a line's attributes
            // are the same objects as the characters' entries.
            VMAttrTextLine line = new VMAttrTextLine(
                paragraphs[i],
                mAttributes.subList(position, position + paragraphs[i].length()),
                mDefaultAttribute,
                mApplyOption);
            mTextLines.add(line);
            position += paragraphs[i].length() + 1; // 1 for "\n"

            line.processText();
        }
    }

    /**
     * Width is the widest line and height is the sum of line heights plus leading between lines.
     * Margins come from that unmargined size and are then added. For example, lines of 200x50 and
     * 300x40 with 0.2 leading give 300x100, and 0.1 margins of 30, 30, 10 and 10 make 360x120.
     */
    private Rect measure(float fontSize, float scale)
    {
        int lineCount = mTextLines.size();

        mBounds = new Rect(0, 0, 0, 0);
        for (int i = 0; i < lineCount; i++)
        {
            VMAttrTextLine line = mTextLines.get(i);
            line.measure(fontSize, scale);

            mBounds.right = Math.max(mBounds.right, line.mBounds.width());
            mBounds.bottom += line.mBounds.height();

            if (i + 1 < lineCount)
                mBounds.bottom += (int) (mLeading * line.mBounds.height());
        }

        mMargin.left = Math.round(mBounds.right * mMarginRatio.left);
        mMargin.right = Math.round(mBounds.right * mMarginRatio.right);
        mMargin.top = Math.round(mBounds.bottom * mMarginRatio.top);
        mMargin.bottom = Math.round(mBounds.bottom * mMarginRatio.bottom);

        mBounds.right += mMargin.left + mMargin.right;
        mBounds.bottom += mMargin.top + mMargin.bottom;

        return mBounds;
    }

    private void copyDefAttrTo(VMTextAttribute attr)
    {
        // The character becomes an active copy of the default, apart from its background color.
        attr.setValuesFrom(mDefaultAttribute);
        attr.mIsActive = true;
        attr.mBGColor = ColorInfo.TRANSPARENT(); // defBGColor should not be applied
    }


    /**
     * Reads mTextLines and mBounds from the last processText and measure, so call it after a
     * measure or bitmap call.
     */
    public String debugOut()
    {
        StringBuilder       sb = new StringBuilder();
        sb.append(mText + "\n");
        sb.append(" bounds = ("+mBounds.width()+", "+mBounds.height()+")\n\n");

        for (int i = 0; i < mTextLines.size(); i++)
        {
            VMAttrTextLine  line = mTextLines.get(i);
            sb.append(line.mTextLine+" - ("+line.mBounds.left+", "+line.mBounds.top+", "+line.mBounds.right+", "+line.mBounds.bottom+")\n");
            sb.append(line.debugOut());
        }

        return sb.toString();
    }
}
