/*
 * Keyframe for a clip that carries a transform, a crop rectangle and adjustment settings besides
 * the base time and value. Each part is archived under its own key. When a key is missing on load,
 * that part falls back to its default, with the crop built as CGRect.New(0, 0, 1, 1).
 * Interpolation blends all three parts between two clip frames, using the same curve, easing,
 * elapsed time and span as the base value.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGRect;
import com.syletia.vimoutil.util.CGUtil;

public class ActionFrameClip extends ActionFrame {

    private static final String kTRANSFORM = "transform";
    private static final String kCROP_RECT = "crop_rect";
    private static final String kADJUST    = "adjust";

    public FrameTransform mTransform;
    public CGRect mCropRect;
    public FrameAdjust mAdjust;

    public ActionFrameClip() {
        super();
        mTransform = new FrameTransform();
        mCropRect = CGRect.New(0.0f, 0.0f, 1.0f, 1.0f);
        mAdjust = new FrameAdjust();
    }

    public ActionFrameClip(ActionFrameClip style) {
        super(style);
        mTransform = (FrameTransform)style.mTransform.copy();
        mCropRect = style.mCropRect.copy();
        mAdjust = (FrameAdjust)style.mAdjust.copy();
    }

    /**
     * The passed transform, crop and adjustment go through copy before being stored, while the
     * time is kept as given.
     */
    public ActionFrameClip(CMTime time, float value, FrameTransform transform, CGRect crop, FrameAdjust adjust) {
        super(time, value);
        mTransform = (FrameTransform)transform.copy();
        mCropRect = crop.copy();
        mAdjust = (FrameAdjust)adjust.copy();
    }

    public ActionFrameClip(NSDictionary dict) {
        super(dict);
        if (dict.containsKey(kTRANSFORM))
            mTransform = new FrameTransform((NSDictionary)dict.get(kTRANSFORM));
        else
            mTransform = new FrameTransform();

        if (dict.containsKey(kCROP_RECT))
            mCropRect = CGUtil.rectFromNSArray((NSArray)dict.get(kCROP_RECT));
        else
            mCropRect = CGRect.New(0.0f, 0.0f, 1.0f, 1.0f);

        if (dict.containsKey(kADJUST))
            mAdjust = new FrameAdjust((NSDictionary)dict.get(kADJUST));
        else
            mAdjust = new FrameAdjust();
    }

    public String getType() { return "clip"; }

    public void interpolate(int curve, int easing, ActionFrame s, ActionFrame e, CMTime time) {

        super.interpolate(curve, easing, s, e, time);

        // The neighbours must be clip frames as well, or these casts fail.
        ActionFrameClip s_style = (ActionFrameClip)s;
        ActionFrameClip e_style = (ActionFrameClip)e;

        float t = CMTime.Sub(time, s.mTime).getSeconds();
        float d = CMTime.Sub(e.mTime, s.mTime).getSeconds();

        this.mTransform.interpolate(curve, easing, s_style.mTransform, e_style.mTransform, t, d);
        // The crop is replaced by the rectangle the interpolation returns, while transform and
        // adjustment are updated through their own interpolate methods.
        this.mCropRect = CGInterpolation.INSTANCE.interpolateRect(curve, easing, s_style.mCropRect, e_style.mCropRect, t, d);
        this.mAdjust.interpolate(curve, easing, s_style.mAdjust, e_style.mAdjust, t, d);
    }

    public NSDictionary representation() {
        NSDictionary dict = super.representation();

        dict.put(kTRANSFORM, mTransform.archive());
        // Stored as an array so that rectFromNSArray in the dictionary constructor can read it
        // back.
        dict.put(kCROP_RECT, CGUtil.rectToNSArray(mCropRect));
        dict.put(kADJUST, mAdjust.archive());

        return dict;
    }

    public ActionFrame copy() {
        return new ActionFrameClip(this);
    }

}
