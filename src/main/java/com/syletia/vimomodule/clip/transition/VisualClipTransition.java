/*
 * Models a transition between two clips as a type name plus a duration, with the type resolved
 * through TransitionManager into a TransitionInfo that drives all later logic. A resource type of
 * "NONE" pins the duration to zero. The duration is divided between neighbouring clips in two
 * ways: an overlapping transition lies fully inside both clips and shows half on each side in the
 * UI, while a non-overlapping one is split by the info's before ratio. Instances are written to
 * and rebuilt from a plist dictionary under the Type and Duration keys.
 */
package com.syletia.vimomodule.clip.transition;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.resourceManager.TransitionInfo;
import com.syletia.vimomodule.resourceManager.TransitionManager;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeUtil;

public class VisualClipTransition {

    /**
     * These keys are shared by representation and createWithRepresentation, so renaming one breaks
     * the reading of saved data.
     */
    public static String VisualTransitionKey_Type = "Type";
    public static String VisualTransitionKey_Duration = "Duration";

    // properties
    public String mType;
    public CMTime mDuration;

    // runtime vars
    public CMTime mStartTime = CMTime.kCMTimeZero();
    /**
     * Every method except getType, getDuration and representation reads this, so setType must run
     * first; every factory calls it before anything else.
     */
    private TransitionInfo mTransInfo = null;

    public static VisualClipTransition createTransitionNone() {
        return createWithType("transition_none", CMTime.kCMTimeZero());
    }

    public static VisualClipTransition createWithType(String type) {
        // Builds with zero and then replaces it with the type's default through resetDuration.
        VisualClipTransition trans = createWithType(type, CMTime.kCMTimeZero());

        trans.resetDuration();

        return trans;
    }

    public static VisualClipTransition createWithType(String type, CMTime duration) {
        VisualClipTransition trans = new VisualClipTransition();
        // Must come before setDuration, which reads the info that setType looks up.
        trans.setType(type);
        trans.setDuration(duration);
        return trans;
    }

    public static VisualClipTransition createWithRepresentation(NSDictionary rep) {
        // A missing Type key makes get return null, so toString throws here.
        String type = rep.get(VisualTransitionKey_Type).toString();
        NSArray durationObj =(NSArray) rep.get(VisualTransitionKey_Duration);
        CMTime duration = CMTimeUtil.arrayToTime(durationObj);
        return createWithType(type, duration);
    }

    //-----------------------------------------------------------------------------------------
    // Properties
    //-----------------------------------------------------------------------------------------

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
        mTransInfo = TransitionManager.INSTANCE.getTransitionInfoByName(type);
        // Switching to a "NONE" type zeroes the duration, but switching away from it leaves the
        // duration at zero rather than restoring a default.
        if(mTransInfo.getResourceType().equals("NONE")) {
            mDuration = CMTime.kCMTimeZero();
        }
    }

    public CMTime getDuration() {
        return mDuration;
    }

    public void setDuration(CMTime dur) {
        if(mTransInfo.getResourceType().equals("NONE")) {
            mDuration = CMTime.kCMTimeZero();
        }
        else {
            // For any type other than "NONE", a null dur throws here.
            mDuration = dur.copy();
        }
    }


    public boolean isNone() {
        return mTransInfo.getResourceType().equals("NONE");
    }

    public boolean isResourceSWF() {
        return mTransInfo.getResourceType().equals("SWF");
    }

    public boolean isResourceJSON() {
        return mTransInfo.getResourceType().equals("JSON");
    }

    public TransitionInfo getTransitionInfo() {
        return mTransInfo;
    }

    //-----------------------------------------------------------------------------------------
    // Logic
    //-----------------------------------------------------------------------------------------
    public boolean overlap() {
        return mTransInfo.getRequireClipOverlap();
    }


    public CMTime overlapDuration() {
        CMTime overlayDuration = CMTime.kCMTimeZero();
        if(overlap()) {
            // Hands back the mDuration object itself, not a new one.
            overlayDuration = mDuration;
        }
        return overlayDuration;
    }

    public CMTime overlapHalfDuration() {
        // A 1 s overlap gives 0.5 s per side; a non-overlapping transition gives zero.
        return CMTime.MulByFloat64(overlapDuration(), 0.5f);
    }

    public CMTime beforeDuration() {
        // With a 2 s duration and a before ratio of 0.25, 0.5 s falls before the cut and 1.5 s
        // after it.
        return CMTime.MulByFloat64(mDuration, mTransInfo.getBeforeRatio());
    }

    public CMTime afterDuration() {
        return CMTime.MulByFloat64(mDuration, 1.0f - mTransInfo.getBeforeRatio());
    }
    /**
     * Overlapping clips share the whole span, so each one holds the full duration; otherwise only
     * its own share.
     */
    public CMTime durationInBeforeClip() {
        CMTime duration = mDuration;
        if(!overlap()) {
            duration = beforeDuration();
        }
        return duration;
    }

    public CMTime durationInAfterClip() {
        CMTime duration = mDuration;
        if(!overlap()) {
            duration = afterDuration();
        }
        return duration;
    }

    /**
     * The UI splits an overlap evenly, so a 1 s overlap shows 0.5 s in each clip.
     */
    public CMTime uiDurationInBeforeClip() {
        CMTime duration = overlapHalfDuration();
        if(!overlap()) {
            duration = beforeDuration();
        }
        return duration;
    }

    public CMTime uiDurationInAfterClip() {
        CMTime duration = overlapHalfDuration();
        if(!overlap()) {
            duration = afterDuration();
        }
        return duration;
    }

    public float normalizedPos(@NonNull CMTime pos) {
        float durSec = mDuration.getSeconds();
        // A zero duration returns 0 instead of dividing by zero.
        if(durSec == 0) {
            return 0;
        }
        else {
            // Starting at 10 s with a 2 s duration, a position of 11 s gives 0.5; 9 s clamps to 0
            // and 13 s clamps to 1.
            float objPos = (pos.getSeconds() - mStartTime.getSeconds()) / durSec;
            return Math.min(Math.max(objPos, 0), 1.0f);
        }
    }

    public VisualClipTransition copy() {
        // The info is looked up again through the factory, and mStartTime is not carried over, so
        // the copy starts at zero.
        return createWithType(mType, mDuration);
    }
    public boolean isAvailable() {
        return mTransInfo.isAvailable();
    }
    //-----------------------------------------------------------------------------------------
    // Representation
    //-----------------------------------------------------------------------------------------
    public NSDictionary representation() {
        NSDictionary dictionary = new NSDictionary();
        dictionary.put(VisualTransitionKey_Type, mType);
        // The duration is stored as an array by timeToArray and read back by arrayToTime.
        dictionary.put(VisualTransitionKey_Duration, CMTimeUtil.timeToArray(mDuration));

        return dictionary;
    }


    //-----------------------------------------------------------------------------------------
    // Privates
    //-----------------------------------------------------------------------------------------
    private void resetDuration() {
        // Resource types not listed leave mDuration as it was, which after createWithType(type) is
        // zero.
        switch(mTransInfo.getResourceType()) {
            case "NONE":
                mDuration = CMTime.kCMTimeZero();
                break;
            case "JSON":
            case "SWF":
                mDuration = CMTime.NewWithSeconds(mTransInfo.getDefaultDuration());
                break;
        }
    }
}
