/*
 * Holds ten per-frame colour adjustment values, each with a declared minimum, default and maximum,
 * and extends FrameProperties with copying, keyframe interpolation and plist dictionary storage.
 * initAdjust writes the defaults; the no-argument constructor, reset, and the null branches of the
 * copy constructor and unarchiveFrom all use it. isIdentity compares each field with its default,
 * and needApply reports the opposite. archiveTo and archive write the same ten keys and
 * unarchiveFrom reads them back, each after the superclass handles its own part.
 */
package com.syletia.vimomodule.frame;

import androidx.annotation.NonNull;

import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimoutil.interpolation.CGInterpolation;

public class FrameAdjust extends FrameProperties {

    /**
     * These key strings are used both to write and to read the dictionary, so renaming one changes
     * the stored format: data saved under the old key then throws in unarchiveFrom.
     */
    public static final String kADJUST_BRIGHTNESS = "brightness";
    public static final String kADJUST_CONTRAST = "contrast";
    public static final String kADJUST_SATURATION = "saturation";
    public static final String kADJUST_SHADOWS = "shadows";
    public static final String kADJUST_HIGHLIGHTS = "highlights";
    public static final String kADJUST_HUE = "hue";
    public static final String kADJUST_VIBRANCE = "vibrance";
    public static final String kADJUST_TEMPERATURE = "temperature";
    public static final String kADJUST_TINT = "tint";
    public static final String kADJUST_APPLY = "apply";

    /**
     * Nothing in this class clamps values to these limits; only the defaults are used here, by
     * initAdjust and isIdentity.
     */
    public static final float SHADOWS_MIN = -100;
    public static final float SHADOWS_DEFAULT = 0;
    public static final float SHADOWS_MAX = 100;
    public static final float HIGHLIGHT_MIN = -100;
    public static final float HIGHLIGHT_DEFAULT = 0;
    public static final float HIGHLIGHT_MAX = 100;
    public static final float BRIGHTNESS_MIN = -100;
    public static final float BRIGHTNESS_DEFAULT = 0;
    public static final float BRIGHTNESS_MAX = 100;
    public static final float CONTRAST_MIN = -100;
    public static final float CONTRAST_DEFAULT = 0;
    public static final float CONTRAST_MAX = 100;
    public static final float TINT_MIN = -100;
    public static final float TINT_DEFAULT = 0;
    public static final float TINT_MAX = 100;
    public static final float SATURATION_MIN = -100;
    public static final float SATURATION_DEFAULT = 0;
    public static final float SATURATION_MAX = 100;
    public static final float VIBRANCE_MIN = -100;
    public static final float VIBRANCE_DEFAULT = 0;
    public static final float VIBRANCE_MAX = 100;
    /**
     * Hue uses a wider symmetric range, -180 to 180, unlike the -100 to 100 of the values above.
     */
    public static final float HUE_MIN = -180;
    public static final float HUE_DEFAULT = 0;
    public static final float HUE_MAX = 180;

    /**
     * Temperature defaults to 5000 within 1000 to 12000, and apply defaults to its maximum of 100,
     * so their neutral values are not zero; TEMPERATURE_UNIT is not read anywhere in this class.
     */
    public static final float TEMPERATURE_UNIT = 100.0F;
    public static final float TEMPERATURE_MIN = 1000.0F;
    public static final float TEMPERATURE_DEFAULT = 5000.0F;
    public static final float TEMPERATURE_MAX = 12000.0F;
    public static final float APPLY_MIN = 0.0F;
    public static final float APPLY_DEFAULT = 100.0F;
    public static final float APPLY_MAX = 100.0F;

    /**
     * These public fields can be written directly by callers; interpolate, archive and isIdentity
     * read them as they are, with no range check.
     */
    public float mBrightness;                                 // 밝기
    public float mContrast;                                   // 대비
    public float mSaturation;                                 // 채도
    public float mShadows;                                    // 암부
    public float mHighlights;                                 // 명부
    public float mHue;                                        // 색상
    public float mVibrance;                                   // 선명도
    public float mTemperature;                                // 색온도
    public float mTint;                                       // 색조
    public float mApply;                                      // 적용

    //**********************************************************************************************
    // 생성과 소멸
    //**********************************************************************************************
    public FrameAdjust() {
        initAdjust();
    }

    /**
     * Copies each adjustment value from source; a null source falls back to the defaults, while
     * super(source) still receives the null.
     */
    public FrameAdjust(FrameAdjust source) {
        super(source);
        if (source != null) {
            mBrightness = source.mBrightness;
            mContrast = source.mContrast;
            mSaturation = source.mSaturation;
            mHue = source.mHue;
            mShadows = source.mShadows;
            mHighlights = source.mHighlights;
            mVibrance = source.mVibrance;
            mTemperature = source.mTemperature;
            mTint = source.mTint;
            mApply = source.mApply;
        } else {
            initAdjust();
        }
    }

    /**
     * Only the superclass constructor runs here; this constructor assigns none of this class's
     * fields itself.
     */
    public FrameAdjust(NSDictionary dict) {
        super(dict);
    }

    public void reset() {
        initAdjust();
    }

    /**
     * True when at least one of the ten values differs from its default.
     */
    public boolean needApply() {
        return !isIdentity();
    }

    /**
     * Uses exact float ==, so a value that only comes close to its default, such as 0.0001
     * brightness left by an interpolation, makes the frame non-identity; temperature must equal
     * exactly 5000 and apply exactly 100.
     */
    public boolean isIdentity() {
        return (mBrightness == BRIGHTNESS_DEFAULT) && (mContrast == CONTRAST_DEFAULT) && (mSaturation == SATURATION_DEFAULT) &&
                (mHue == HUE_DEFAULT) && (mShadows == SHADOWS_DEFAULT) && (mHighlights == HIGHLIGHT_DEFAULT) &&
                (mVibrance == VIBRANCE_DEFAULT) && (mTemperature == TEMPERATURE_DEFAULT) &&
                (mTint == TINT_DEFAULT) && (mApply == APPLY_DEFAULT);
    }

    private void initAdjust() {
        mBrightness = BRIGHTNESS_DEFAULT;
        mContrast = CONTRAST_DEFAULT;
        mSaturation = SATURATION_DEFAULT;
        mShadows = SHADOWS_DEFAULT;
        mHighlights = HIGHLIGHT_DEFAULT;
        mHue = HUE_DEFAULT;
        mVibrance = VIBRANCE_DEFAULT;
        mTemperature = TEMPERATURE_DEFAULT;
        mTint = TINT_DEFAULT;
        mApply = APPLY_DEFAULT;
    }

    /**
     * If either endpoint is not a FrameAdjust, the call returns before anything is changed,
     * including superclass state. Otherwise each field is interpolated on its own with the same
     * type, easeMode, offset and period.
     */
    @Override
    public void interpolate(int type, int easeMode, @NonNull FrameProperties beginProp, @NonNull FrameProperties endProp,
                            float offset, float period) {
        if (!(beginProp instanceof FrameAdjust &&
                endProp instanceof FrameAdjust)) { return; }
        super.interpolate(type, easeMode, beginProp, endProp, offset, period);

        FrameAdjust beginAdjust = (FrameAdjust) beginProp;
        FrameAdjust endAdjust = (FrameAdjust) endProp;

        // Each field is computed from the matching fields of both endpoints; hue gets no special
        // handling at its -180/180 ends here and is passed to CGInterpolation as a plain float
        // like the rest.
        mBrightness = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mBrightness, endAdjust.mBrightness, offset, period);
        mContrast = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mContrast, endAdjust.mContrast, offset, period);
        mSaturation = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mSaturation, endAdjust.mSaturation, offset, period);
        mHue = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mHue, endAdjust.mHue, offset, period);
        mShadows = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mShadows, endAdjust.mShadows, offset, period);
        mHighlights = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mHighlights, endAdjust.mHighlights, offset, period);
        mVibrance = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mVibrance, endAdjust.mVibrance, offset, period);
        mTemperature = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mTemperature, endAdjust.mTemperature, offset, period);
        mTint = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mTint, endAdjust.mTint, offset, period);
        mApply = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginAdjust.mApply, endAdjust.mApply, offset, period);
    }

    @Override
    public FrameProperties copy() {
        // Goes through the copy constructor, so the copy carries both the superclass state and all
        // ten values.
        return new FrameAdjust(this);
    }

    @Override
    public void archiveTo(@NonNull NSDictionary dict) {
        // Adds this class's entries after the superclass entries in a dictionary the caller
        // supplies; dd-plist wraps each float as it is put. archive writes the same ten entries,
        // so a key added here must also be added there and read in unarchiveFrom.
        super.archiveTo(dict);
        dict.put(kADJUST_BRIGHTNESS, mBrightness);
        dict.put(kADJUST_CONTRAST, mContrast);
        dict.put(kADJUST_SATURATION, mSaturation);
        dict.put(kADJUST_SHADOWS, mShadows);
        dict.put(kADJUST_HIGHLIGHTS, mHighlights);
        dict.put(kADJUST_HUE, mHue);
        dict.put(kADJUST_VIBRANCE, mVibrance);
        dict.put(kADJUST_TEMPERATURE, mTemperature);
        dict.put(kADJUST_TINT, mTint);
        dict.put(kADJUST_APPLY, mApply);
    }

    @Override
    public NSDictionary archive() {
        // Starts from the dictionary the superclass builds and adds the same entries as archiveTo.
        NSDictionary dict = super.archive();

        dict.put(kADJUST_BRIGHTNESS, mBrightness);
        dict.put(kADJUST_CONTRAST, mContrast);
        dict.put(kADJUST_SATURATION, mSaturation);
        dict.put(kADJUST_SHADOWS, mShadows);
        dict.put(kADJUST_HIGHLIGHTS, mHighlights);
        dict.put(kADJUST_HUE, mHue);
        dict.put(kADJUST_VIBRANCE, mVibrance);
        dict.put(kADJUST_TEMPERATURE, mTemperature);
        dict.put(kADJUST_TINT, mTint);
        dict.put(kADJUST_APPLY, mApply);

        return dict;
    }

    @Override
    public void unarchiveFrom(NSDictionary dict) {
        // The superclass reads its own part first, even when dict is null.
        super.unarchiveFrom(dict);
        if (dict != null) {
            // Each key must be present and hold an NSNumber: a missing key gives null, so
            // floatValue throws NullPointerException, and a value of any other type throws
            // ClassCastException.
            mBrightness = ((NSNumber) dict.get(kADJUST_BRIGHTNESS)).floatValue();
            mContrast = ((NSNumber) dict.get(kADJUST_CONTRAST)).floatValue();
            mSaturation = ((NSNumber) dict.get(kADJUST_SATURATION)).floatValue();
            mHue = ((NSNumber) dict.get(kADJUST_HUE)).floatValue();
            mShadows = ((NSNumber) dict.get(kADJUST_SHADOWS)).floatValue();
            mHighlights = ((NSNumber) dict.get(kADJUST_HIGHLIGHTS)).floatValue();
            mVibrance = ((NSNumber) dict.get(kADJUST_VIBRANCE)).floatValue();
            mTemperature = ((NSNumber) dict.get(kADJUST_TEMPERATURE)).floatValue();
            mTint = ((NSNumber) dict.get(kADJUST_TINT)).floatValue();
            mApply = ((NSNumber) dict.get(kADJUST_APPLY)).floatValue();
        } else {
            // A null dictionary resets every value to its default instead of keeping the old ones.
            initAdjust();
        }
    }
}
