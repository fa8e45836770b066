/*
 * Keyframe state for a position, rotation, scale and alpha, built on FrameProperties. The copy
 * constructor, interpolate and the three archive methods let the superclass handle its part first,
 * then handle these four values. The position is a CGPoint field, filled from a copy() in the
 * constructors and reassigned from the interpolator or the unarchived array. The defaults from
 * initTransform are the zero point, no rotation, scale 1 and alpha 1.
 */
package com.syletia.vimomodule.frame;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.util.CGPoint;
import com.syletia.vimoutil.util.CGUtil;

/**
 * 위치 프레임 처리를 위한 클래스
 *
 */
public class FrameTransform extends FrameProperties {

    /**
     * Keys shared by archiveTo, archive and unarchiveFrom; the position is stored under point as
     * an array.
     */
    public static final String kTRANSFORM_POSITION = "point";
    public static final String kTRANSFORM_ROTATION = "rotate";
    public static final String kTRANSFORM_SCALE = "scale";
    public static final String kTRANSFORM_ALPHA = "alpha";

    public CGPoint mPosition;                                  // position
    public float mRotation;                                 // rotation
    public float mScale;                                    // scale
    public float mAlpha;                                    // alpha

    //**********************************************************************************************
    // 생성과 소멸
    //**********************************************************************************************
    public FrameTransform() {
        initTransform();
    }

    /**
     * The field holds position.copy() rather than the caller's reference; a null position throws
     * NullPointerException.
     */
    public FrameTransform(CGPoint position, float rotation, float scale, float alpha) {
        mPosition = position.copy();
        mRotation = rotation;
        mScale = scale;
        mAlpha = alpha;
    }

    public FrameTransform(FrameTransform source) {
        super(source);
        if (source != null) {
            // source.mPosition must be non-null here, and it is copied, as in the value
            // constructor.
            mPosition = source.mPosition.copy();
            mRotation = source.mRotation;
            mScale = source.mScale;
            mAlpha = source.mAlpha;
        } else {
            initTransform();
        }
    }

    /**
     * Only the superclass constructor runs here; none of the four values is assigned in this
     * constructor.
     */
    public FrameTransform(NSDictionary dict) {
        super(dict);
    }

    private void initTransform() {
        mPosition = CGPoint.CGPointZero();
        mRotation = 0;
        mScale = 1;
        mAlpha = 1;
    }

    @Override
    public void interpolate(int type, int easeMode, @NonNull FrameProperties beginProp, @NonNull FrameProperties endProp,
                            float offset, float period) {
        // Both endpoints must be FrameTransform; otherwise nothing changes, superclass state
        // included.
        if (!(beginProp instanceof FrameTransform &&
                endProp instanceof FrameTransform)) { return; }
        super.interpolate(type, easeMode, beginProp, endProp, offset, period);

        FrameTransform beginTrans = (FrameTransform) beginProp;
        FrameTransform endTrans = (FrameTransform) endProp;

        // Position goes through the point variant of the interpolator, while rotation, scale and
        // alpha are each interpolated as plain floats with the same type, easeMode, offset and
        // period.
        mPosition = CGInterpolation.INSTANCE.interpolatePoint(type, easeMode, beginTrans.mPosition, endTrans.mPosition, offset, period);
        mRotation = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginTrans.mRotation, endTrans.mRotation, offset, period);
        mScale = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginTrans.mScale, endTrans.mScale, offset, period);
        mAlpha = CGInterpolation.INSTANCE.interpolate(type, easeMode, beginTrans.mAlpha, endTrans.mAlpha, offset, period);
    }

    @Override
    public FrameProperties copy() {
        return new FrameTransform(this);
    }

    @Override
    public void archiveTo(@NonNull NSDictionary dict) {
        super.archiveTo(dict);
        // Position is converted to an NSArray, and unarchiveFrom casts that entry back to NSArray,
        // so both sides must agree on the format; archive writes the same four entries.
        dict.put(kTRANSFORM_POSITION, CGUtil.pointToNSArray(mPosition));
        dict.put(kTRANSFORM_ROTATION, mRotation);
        dict.put(kTRANSFORM_SCALE, mScale);
        dict.put(kTRANSFORM_ALPHA, mAlpha);
    }

    @Override
    public NSDictionary archive() {
        NSDictionary dict = super.archive();

        dict.put(kTRANSFORM_POSITION, CGUtil.pointToNSArray(mPosition));
        dict.put(kTRANSFORM_ROTATION, mRotation);
        dict.put(kTRANSFORM_SCALE, mScale);
        dict.put(kTRANSFORM_ALPHA, mAlpha);

        return dict;
    }

    @Override
    public void unarchiveFrom(NSDictionary dict) {
        super.unarchiveFrom(dict);
        if (dict != null) {
            // A missing number entry throws NullPointerException at floatValue, and a position
            // entry that is not an NSArray throws ClassCastException.
            mPosition = CGUtil.pointFromNSArray((NSArray) dict.get(kTRANSFORM_POSITION));
            mRotation = ((NSNumber) dict.get(kTRANSFORM_ROTATION)).floatValue();
            mScale = ((NSNumber) dict.get(kTRANSFORM_SCALE)).floatValue();
            mAlpha = ((NSNumber) dict.get(kTRANSFORM_ALPHA)).floatValue();
        } else {
            // A null dictionary resets all four values to their defaults.
            initTransform();
        }
    }

}
