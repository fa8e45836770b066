/*
 * Keyframe for an overlay that adds a transform to the base time and value. Unlike the clip and
 * adjust frames, the transform is archived into the frame's own dictionary rather than under a
 * nested key, and it is read back from that same dictionary. Interpolation blends the transform
 * between two overlay frames after the base value.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSDictionary;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGPoint;

public class ActionFrameOverlay extends ActionFrame {

    public static ActionFrameOverlay newWithTime(CMTime time, CGPoint point, float rotation, float scale, float alpha) {
        // The time is copied and the value is fixed at 1.0.
        ActionFrameOverlay frame = new ActionFrameOverlay(time.copy(), 1.0f);
        frame.mTransform = new FrameTransform(new CGPoint(point), rotation, scale, alpha);

        return frame;
    }

    public FrameTransform mTransform;

    public ActionFrameOverlay() {
        super();
        mTransform = new FrameTransform();
    }

    public ActionFrameOverlay(ActionFrameOverlay style) {
        super(style);
        mTransform = (FrameTransform) style.mTransform.copy();
    }

    public ActionFrameOverlay(CMTime time, float value) {
        super(time, value);
        mTransform = new FrameTransform();
    }

    public ActionFrameOverlay(NSDictionary dict) {
        super(dict);
        mTransform = new FrameTransform(dict);
    }

    public String getType() { return "overlay"; }

    public void interpolate(int curve, int easing, ActionFrame s, ActionFrame e, CMTime time) {
        super.interpolate(curve, easing, s, e, time);
        ActionFrameOverlay s_overlay = (ActionFrameOverlay)s;
        ActionFrameOverlay e_overlay = (ActionFrameOverlay)e;

        float t = CMTime.Sub(time, s.mTime).getSeconds();
        float d = CMTime.Sub(e.mTime, s.mTime).getSeconds();

        this.mTransform.interpolate(curve, easing, s_overlay.mTransform, e_overlay.mTransform, t, d);
    }

    @Override
    public NSDictionary representation() {
        NSDictionary dict = super.representation();

        mTransform.archiveTo(dict);

        return dict;
    }

    @Override
    public ActionFrame copy() {
        return new ActionFrameOverlay(this);
    }

    public int frame() {
        // Converts the time to a timescale of 24 and returns its value as a frame number; e.g. 2.5
        // seconds gives 60.
        CMTime time = CMTime.CMTimeConvertScale(this.mTime, 24L, CMTime.kCMTimeRoundingMethod_Default);
        return (int)time.value;
    }
}
