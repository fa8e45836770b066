/*
 * Holds a fill color as a type tag plus a packed 0xAARRGGBB integer, and converts it to and from a
 * property-list dictionary and to an SWF Color. Only the ARGB type uses the packed value for
 * equality, opacity and SWF output; the gradient, pattern and none types carry just the tag.
 * Dictionaries come in through loadColorInfo or applyRepresentation and go out through
 * representation, which writes the Type key that applyRepresentation reads back.
 */
package com.syletia.vimomodule.utils;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.flagstone.transform.datatype.Color;

public class ColorInfo {
    public static final String kCOLOR_TYPE = "Type";
    public static final String kCOLOR_ARGB = "ARGB";
    public static final String kCOLOR_GRADIENT = "Gradient";
    public static final String kCOLOR_PATTERN = "Pattern";

    /**
     * These are stored in mType and written as the Type number, so their values must stay the same
     * for saved dictionaries to load correctly.
     */
    public static final int COLOR_ARGB = 0;
    public static final int COLOR_GRADIENT = 1;
    public static final int COLOR_PATTERN = 2;
    public static final int COLOR_NONE = 3;

    public int mType = COLOR_ARGB;
    /**
     * Starts as opaque black; the no-argument constructor switches the type to NONE but leaves
     * this value, so a NONE instance still holds 0xff000000.
     */
    public int mARGB = 0xff000000;

    /**
     * Each factory returns a new instance, so callers can mutate the result without affecting
     * other users.
     */
    public static final ColorInfo NONE() {
        return new ColorInfo();
    }

    public static final ColorInfo TRANSPARENT() {
        return new ColorInfo(0x00000000);
    }

    public static final ColorInfo WHITE() {
        return new ColorInfo(0xffffffff);
    }

    public static final ColorInfo BLACK() {
        return new ColorInfo(0xff000000);
    }

    public static final ColorInfo GRAY() {
        return new ColorInfo(0xff888888);
    }

    public static final ColorInfo RED() {
        return new ColorInfo(0xffff0000);
    }

    public static final ColorInfo GREEN() {
        return new ColorInfo(0xff00ff00);
    }

    public static final ColorInfo BLUE() {
        return new ColorInfo(0xff0000ff);
    }

    public static final ColorInfo MAGENTA() {
        return new ColorInfo(0xffff00ff);
    }

    public static final ColorInfo YELLOW() {
        return new ColorInfo(0xffffff00);
    }

    public static final ColorInfo CYAN() {
        return new ColorInfo(0xff00ffff);
    }

    public ColorInfo() {
        mType = COLOR_NONE;
    }

    public ColorInfo(int argb) {
        mType = COLOR_ARGB;
        mARGB = argb;
    }

    public ColorInfo(NSDictionary representation) {
        applyRepresentation(representation);
    }

    public ColorInfo(ColorInfo other) {
        mType = other.mType;
        mARGB = other.mARGB;
    }

    /**
     * A number becomes an ARGB color and a dictionary is parsed; null or any other object type
     * yields NONE.
     */
    public static ColorInfo loadColorInfo(NSObject item) {
        if (item == null)
            return ColorInfo.NONE();

        ColorInfo color = ColorInfo.NONE();
        if (item instanceof NSNumber) {
            int argb = ((NSNumber) item).intValue();
            color = new ColorInfo(argb);
        } else if (item instanceof NSDictionary) {
            color = new ColorInfo((NSDictionary) item);
        }
        return color;
    }

    public int getType() {
        return mType;
    }

    public void setType(int aType)  {
        mType = aType;
    }

    public boolean isNone() {
        return (mType == COLOR_NONE);
    }

    public boolean isARGB() {
        return (mType == COLOR_ARGB);
    }

    public boolean isGradient() {
        return (mType == COLOR_GRADIENT);
    }

    public boolean isPattern() {
        return (mType == COLOR_PATTERN);
    }

    /**
     * Requires the ARGB type and a zero alpha byte, so TRANSPARENT() reports true while NONE()
     * reports false.
     */
    public boolean isTransparent() {
        return ((mType == COLOR_ARGB) && ((mARGB & 0xff000000) == 0));
    }

    public void setOpacity(int opacity) {
        if (isARGB()) setAlpha(opacity);
    }

    /**
     * Non-ARGB types report full opacity, 0xff.
     */
    public int getOpacity() {
        return (isARGB() ? getAlpha() : 0xff);
    }

    public void setARGBColor(int argb) {
        mARGB = argb;
    }

    public void setAlpha(int val) {
        // val is masked to its low 8 bits, so setAlpha(0x180) stores 0x80; the red, green and blue
        // bytes are kept.
        mARGB = (mARGB & 0x00ffffff) | ((val & 0xff) << 24);
    }

    public void setRed(int val) {
        mARGB = (mARGB & 0xff00ffff) | ((val & 0xff) << 16);
    }

    public void setGreen(int val) {
        mARGB = (mARGB & 0xffff00ff) | ((val & 0xff) << 8);
    }

    public void setBlue(int val) {
        mARGB = (mARGB & 0xffffff00) | (val & 0xff);
    }

    public int getARGBColor() {
        return mARGB;
    }

    public int getAlpha() {
        // The mask removes sign extension: 0x80123456 >> 24 gives 0xFFFFFF80, and & 0xff leaves
        // 0x80.
        return ((mARGB >> 24) & 0xff);
    }

    public int getRed() {
        return ((mARGB >> 16) & 0xff);
    }

    public int getGreen() {
        return ((mARGB >> 8) & 0xff);
    }

    public int getBlue() {
        return ((mARGB) & 0xff);
    }

    public Color swfColor() {
        return (isARGB() ? ColorConverter.intToColor(mARGB) : null);
    }

    @Override
    public boolean equals(Object obj) {
        return ((obj instanceof ColorInfo) && isEqualTo((ColorInfo) obj));
    }

    @Override
    public int hashCode() {
        // Overflow wraps silently; equal ARGB colors share both type and value, so their hashes
        // match.
        return (31 * mType) + mARGB;
    }

    // Only ARGB colors can compare equal.
    public boolean isEqualTo(ColorInfo col2) {
        return ((mType == col2.mType) && (mType == COLOR_ARGB) && (mARGB == col2.mARGB));
    }

    /**
     * Keys are checked in a fixed order and later ones overwrite the type, so Pattern beats
     * Gradient, which beats ARGB, which beats Type. Missing keys leave fields unchanged, so an
     * empty dictionary passed to the constructor yields ARGB black from the field initializers.
     * Type and ARGB values must be NSNumber, or the cast throws ClassCastException.
     */
    public void applyRepresentation(NSDictionary dic) {
        if (dic == null) return;

        if (dic.containsKey(kCOLOR_TYPE))
            mType = ((NSNumber)dic.objectForKey(kCOLOR_TYPE)).intValue();

        if (dic.containsKey(kCOLOR_ARGB)) {
            mType = COLOR_ARGB;
            mARGB = ((NSNumber)dic.objectForKey(kCOLOR_ARGB)).intValue();
        }

        if (dic.containsKey(kCOLOR_GRADIENT))
            mType = COLOR_GRADIENT;

        if (dic.containsKey(kCOLOR_PATTERN))
            mType = COLOR_PATTERN;

    }

    /**
     * Non-ARGB types write only Type, which is enough for applyRepresentation to restore them.
     */
    public NSDictionary representation() {
        NSDictionary dic = new NSDictionary();

        dic.put(kCOLOR_TYPE, getType());

        if (getType() == COLOR_ARGB) {
            dic.put(kCOLOR_ARGB, mARGB);
        }

        return dic;
    }

    /**
     * Produces the same result as the copy constructor.
     */
    public ColorInfo copy() {
        ColorInfo newInfo = new ColorInfo();

        newInfo.mType = this.mType;
        newInfo.mARGB = this.mARGB;

        return newInfo;
    }

}
