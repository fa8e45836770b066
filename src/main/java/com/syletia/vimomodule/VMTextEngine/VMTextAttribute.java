/*
 * Holds the styling of a text run (font, scale, fill, background, stroke and shadow) and converts
 * it to and from a property-list dictionary. An attribute starts from fixed defaults and can be
 * loaded from a dictionary, duplicated, or overwritten field by field. Attributes are compared for
 * equality when characters are grouped into runs. mIsActive governs that comparison: inactive
 * attributes all match one another, whatever their other values.
 */
package com.syletia.vimomodule.VMTextEngine;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimomodule.utils.ColorInfo;
import com.syletia.vimoutil.util.CGUtil;

public class VMTextAttribute {

    /**
     * Dictionary keys shared by loadFromRepresentation and representation, which keeps reading and
     * writing symmetric.
     */
    public static final String kTEXT_ATTR_TEXT_COLOR = "TextColor";
    public static final String kTEXT_ATTR_STROKE_COLOR = "StrokeColor";
    public static final String kTEXT_ATTR_STROKE_WIDTH = "StrokeWidth";
    public static final String kTEXT_ATTR_BG_COLOR = "BGColor";
    public static final String kTEXT_ATTR_FONT_NAME = "FontName";
    public static final String kTEXT_ATTR_SHADOW_COLOR = "ShadowColor";
    public static final String kTEXT_ATTR_SHADOW_OFFSET = "ShadowOffset";
    public static final String kTEXT_ATTR_SHADOW_RADIUS = "ShadowBlurRadius";
    public static final String kTEXT_ATTR_FONT_SCALE = "FontScale";
    public static final String kTEXT_ATTR_INDEX = "Index";

    /**
     * Neither read from nor written to the dictionary. An attribute built from a representation
     * therefore stays inactive until it is set directly or through setValuesFrom.
     */
    public boolean mIsActive;
    public String mFontName;
    public float mFontScale;
    public ColorInfo mTextColor;
    public ColorInfo mBGColor;
    public float mStrokeWidth;
    public ColorInfo mStrokeColor;
    public float mShadowOffsetX;
    public float mShadowOffsetY;
    public ColorInfo mShadowColor;
    public float mShadowRadius;
    /**
     * Not compared by isEqualTo and not carried over by duplicate or setValuesFrom; only the
     * dictionary round trip keeps it.
     */
    public int mIndex;

    public VMTextAttribute() {
        init();
    }

    public VMTextAttribute(NSDictionary representation) {
        init();
        loadFromRepresentation(representation);
    }


    /**
     * A font scale of zero or less marks the run as not drawn at all.
     */
    public boolean needDraw( ) { return (mFontScale > 0.0f) ? true : false;}
    /**
     * Needs both a non-transparent colour and a positive width, so a width of 0 hides the stroke
     * even with an opaque colour.
     */
    public boolean hasStroke() {return (!mStrokeColor.isTransparent() && (mStrokeWidth > 0.0f));}
    public boolean hasFill( ) {return ((!mTextColor.isTransparent())); }
    public boolean hasBackground() {return !mBGColor.isTransparent();}
    public boolean hasShadow( ) {return !mShadowColor.isTransparent();}



    @Override
    public boolean equals(Object o) {
        if(o instanceof VMTextAttribute)
            return isEqualTo((VMTextAttribute) o);
        else
            return false;
    }

    public boolean isEqualTo(VMTextAttribute attr) {

        // Two active attributes fall through to the field comparison. Two inactive ones are equal
        // whatever their fields, and an active one never equals an inactive one.
        if (mIsActive && attr.mIsActive) {

        }


        else if (!mIsActive && !attr.mIsActive)
            return true;
        else
            return false;

        // Floats are compared exactly, so scales of 1.0f and 1.0000001f count as different and
        // split a run; mIndex takes no part.
        return mFontName.equals(attr.mFontName)
                && (mFontScale == attr.mFontScale)
                && (mTextColor.equals(attr.mTextColor))
                && (mBGColor.equals(attr.mBGColor))
                && (mStrokeWidth == attr.mStrokeWidth)
                && (mStrokeColor.equals(attr.mStrokeColor))
                && (mShadowOffsetX == attr.mShadowOffsetX)
                && (mShadowOffsetY == attr.mShadowOffsetY)
                && (mShadowRadius == attr.mShadowRadius)
                && (mShadowColor.equals(attr.mShadowColor));
    }

    public VMTextAttribute duplicate() {

        VMTextAttribute dup_attr = new VMTextAttribute();

        dup_attr.mIsActive = this.mIsActive;
        dup_attr.mFontName = this.mFontName;
        dup_attr.mFontScale = this.mFontScale;
        dup_attr.mTextColor = this.mTextColor.copy();
        dup_attr.mBGColor = this.mBGColor.copy();
        dup_attr.mStrokeWidth = this.mStrokeWidth;
        dup_attr.mStrokeColor = this.mStrokeColor.copy();
        dup_attr.mShadowOffsetX = this.mShadowOffsetX;
        dup_attr.mShadowOffsetY = this.mShadowOffsetY;
        dup_attr.mShadowRadius = this.mShadowRadius;
        dup_attr.mShadowColor = this.mShadowColor.copy();

        return dup_attr;
    }

    public void setValuesFrom(VMTextAttribute another) {

        this.mIsActive = another.mIsActive;
        this.mFontName = another.mFontName;
        this.mFontScale = another.mFontScale;
        this.mTextColor = another.mTextColor.copy();
        this.mBGColor = another.mBGColor.copy();
        this.mStrokeWidth = another.mStrokeWidth;
        this.mStrokeColor = another.mStrokeColor.copy();
        this.mShadowOffsetX = another.mShadowOffsetX;
        this.mShadowOffsetY = another.mShadowOffsetY;
        this.mShadowRadius = another.mShadowRadius;
        this.mShadowColor = another.mShadowColor.copy();

    }

    public void loadFromRepresentation(NSDictionary representation) {

        // A null dictionary leaves every field as it was.
        if (representation == null)
            return;
        // Every key must be present with the expected type. A missing number key throws
        // NullPointerException at the value call, and a value of the wrong type throws
        // ClassCastException.
        mTextColor = new ColorInfo((NSDictionary) representation.get(kTEXT_ATTR_TEXT_COLOR));
        mBGColor = new ColorInfo((NSDictionary) representation.get(kTEXT_ATTR_BG_COLOR));
        mStrokeColor = new ColorInfo((NSDictionary) representation.get(kTEXT_ATTR_STROKE_COLOR));
        mStrokeWidth = ((NSNumber) representation.get(kTEXT_ATTR_STROKE_WIDTH)).floatValue();
        mShadowColor = new ColorInfo((NSDictionary) representation.get(kTEXT_ATTR_SHADOW_COLOR));
        // The shadow offset array needs at least two entries, x first and then y.
        float[] tmpArray = CGUtil.floatsFromNSArray((NSArray) representation.get(kTEXT_ATTR_SHADOW_OFFSET));
        mShadowOffsetX = tmpArray[0];
        mShadowOffsetY = tmpArray[1];
        mShadowRadius = ((NSNumber) representation.get(kTEXT_ATTR_SHADOW_RADIUS)).floatValue();
        mFontName = representation.get(kTEXT_ATTR_FONT_NAME).toString();
        mFontScale = ((NSNumber) representation.get(kTEXT_ATTR_FONT_SCALE)).floatValue();
        mIndex = ((NSNumber)representation.get(kTEXT_ATTR_INDEX)).intValue();

    }

    public NSDictionary representation() {

        NSDictionary representation = new NSDictionary();

        representation.put(kTEXT_ATTR_TEXT_COLOR, mTextColor.representation() );
        representation.put(kTEXT_ATTR_BG_COLOR, mBGColor.representation());
        representation.put(kTEXT_ATTR_STROKE_COLOR, mStrokeColor.representation());
        representation.put(kTEXT_ATTR_STROKE_WIDTH, Float.valueOf(mStrokeWidth));
        representation.put(kTEXT_ATTR_SHADOW_COLOR, mShadowColor.representation());
        representation.put(kTEXT_ATTR_SHADOW_OFFSET, CGUtil.floatsToNSArray(new float[]{mShadowOffsetX, mShadowOffsetY}));
        representation.put(kTEXT_ATTR_SHADOW_RADIUS, Float.valueOf(mShadowRadius));
        representation.put(kTEXT_ATTR_FONT_NAME, mFontName);
        representation.put(kTEXT_ATTR_FONT_SCALE, Float.valueOf(mFontScale));
        representation.put(kTEXT_ATTR_INDEX, Integer.valueOf(mIndex));

        return representation;
    }

    /**
     * Both constructors run this first, so a representation of null yields exactly these defaults:
     * inactive, scale 1, black text, other colours transparent and index -1.
     */
    private void init () {
        mIsActive = false;
        mFontName = "";
        mFontScale = 1.0f;
        mTextColor = ColorInfo.BLACK();
        mBGColor = ColorInfo.TRANSPARENT();
        mStrokeWidth = 0.0f;
        mStrokeColor = ColorInfo.TRANSPARENT();
        mShadowOffsetX= 0.0f;
        mShadowOffsetY= 0.0f;
        mShadowColor = ColorInfo.TRANSPARENT();
        mShadowRadius = 0.0f;
        mIndex = -1;
    }
}
