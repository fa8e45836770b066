/*
 * Keyframe that adds a set of adjustment settings to the base time and value, archived as a nested
 * dictionary under the filter_adjust key. Copying calls copy on the adjustment. Interpolation runs
 * the base step first, then blends the adjustments over the same elapsed time and span.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSDictionary;
import com.syletia.vimoutil.time.CMTime;

public class ActionFrameAdjust extends ActionFrame {

    public static String kADJUST = "filter_adjust";

    public FrameAdjust mAdjust;

    public ActionFrameAdjust() {
        super();
        mAdjust = new FrameAdjust();
    }

    public ActionFrameAdjust(ActionFrameAdjust style) {
        super(style);
        mAdjust = (FrameAdjust)style.mAdjust.copy();
    }

    public ActionFrameAdjust(CMTime time, float value) {
        super(time, value);
        mAdjust = new FrameAdjust();
    }

    public ActionFrameAdjust(NSDictionary dict) {
        super(dict);
        if (dict.containsKey(kADJUST))
            mAdjust = new FrameAdjust((NSDictionary)dict.get(kADJUST));
        else
            mAdjust = new FrameAdjust();
    }

    public String getType() { return "filter_adjust"; }

    public void interpolate(int curve, int easing, ActionFrame s, ActionFrame e, CMTime time) {

        super.interpolate(curve, easing, s, e, time);

        // Both neighbours must be adjust frames too; any other kind makes these casts throw
        // ClassCastException.
        ActionFrameAdjust s_style = (ActionFrameAdjust)s;
        ActionFrameAdjust e_style = (ActionFrameAdjust)e;

        // Recomputed here because the base method keeps t and d local.
        float t = CMTime.Sub(time, s.mTime).getSeconds();
        float d = CMTime.Sub(e.mTime, s.mTime).getSeconds();

        this.mAdjust.interpolate(curve, easing, s_style.mAdjust, e_style.mAdjust, t, d);
    }

    public NSDictionary representation() {
        NSDictionary dict = super.representation();
        dict.put(kADJUST, mAdjust.archive());
        return dict;
    }

    public ActionFrame copy() {
        return new ActionFrameAdjust(this);
    }
}
