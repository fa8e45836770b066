/*
 * Holds one keyframe: a time and a float value, with the time defaulting to zero and the value to
 * 1.0. A frame can be copied, archived to a property-list dictionary under the time, value and
 * type keys, and rebuilt from one. It can also be filled in by interpolating between two other
 * frames, and subclasses extend each of these steps with their own fields.
 */
package com.syletia.vimomodule.frame;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;

public class ActionFrame {

    /* archive keys */
    public static final String kTYPE  = "type";
    public static final String kTIME  = "time";
    public static final String kVALUE = "value";

    public CMTime mTime;
    public float mValue;

    public ActionFrame() {
        mTime  = CMTime.kCMTimeZero();
        mValue = 1.0f;
    }

    public ActionFrame(ActionFrame style) {
        mTime  = style.mTime.copy();
        mValue = style.mValue;
    }

    public ActionFrame(CMTime time, float value) {
        mTime  = time;
        mValue = value;
    }

    public ActionFrame(NSDictionary dict) {
        if (dict.containsKey(kTIME))
            mTime = CMTimeUtil.arrayToTime((NSArray)dict.get(kTIME));
        else
            mTime = CMTime.kCMTimeZero();

        if (dict.containsKey(kVALUE))
            mValue = Float.valueOf(dict.get(kVALUE).toString());
        else
            mValue = 1.0f;
    }

    public String getType() { return "default"; }

    public void interpolate(int curve, int easing, ActionFrame s, ActionFrame e, CMTime time) {

        this.mTime = time;

        // t is the seconds elapsed since the start frame and d the span from start to end; e.g. s
        // at 2s, e at 6s and time 3s give t=1 and d=4.
        float t = CMTime.Sub(time, s.mTime).getSeconds();
        float d = CMTime.Sub(e.mTime, s.mTime).getSeconds();

        this.mValue = CGInterpolation.INSTANCE.interpolate(curve, easing, s.mValue, e.mValue, t, d);
    }

    public ActionFrame copy() {
        return new ActionFrame(this);
    }

    public NSDictionary representation() {
        NSDictionary dict = new NSDictionary();

        dict.put(kTIME,  CMTimeUtil.timeToArray((mTime)));
        dict.put(kVALUE, String.valueOf(mValue));
        dict.put(kTYPE,  getType());

        return  dict;
    }

}
