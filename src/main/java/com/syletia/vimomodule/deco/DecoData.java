/*
 * DecoData holds the shared state of a timeline decoration. That state is an asset name, a random
 * UUID identity, a time range, a container of action frames, start and end animation bit flags, a
 * display name, a support type and a project folder path. The state round-trips through a
 * property-list NSDictionary: the dictionary constructor and reloadRepresentation run
 * applyRepresentation and then postInit, and representation() writes the state back out, which
 * copy() uses to clone. setTimeRange keeps the action-frame container's start and end in step with
 * the range. Subclasses can override type(), postInit(), isEditable() and allowOverlap() to change
 * the Type key, the availability lookup and time containment.
 */
package com.syletia.vimomodule.deco;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.frame.ActionFrame;
import com.syletia.vimomodule.frame.ActionFrameContainer;
import com.syletia.vimoutil.interpolation.CGInterpolation;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.CMTimeRangeUtil;
import com.syletia.vimoutil.util.CGUtil;

import java.util.UUID;

public class DecoData {
    /**
     * Animation types are bit flags, so a start or end setting can combine Fade and Scale (value
     * 3). None is 0, meaning no bit is set.
     */
    public static final int DecoAnimation_None = 0;
    public static final int DecoAnimation_Fade = 1 << 0;
    public static final int DecoAnimation_Scale = 1 << 1;

    /**
     * Keys used by applyRepresentation and representation(). Type is written but not read back in
     * this class, and ProjectPath is read but not written.
     */
    public static final String DecoKey_AssetName = "Name";
    public static final String DecoKey_TimeRange = "TimeRange";
    public static final String DecoKey_ActionFrameContainer = "ActionFrameContainer";
    public static final String DecoKey_MultiActionFrame = "MultiActionFrame";
    public static final String DecoKey_Animation = "Animation";
    public static final String DecoKey_DisplayName = "DisplayName";
    public static final String DecoKey_Identifier = "Identifier";
    public static final String DecoKey_LayerID = "LayerID";
    public static final String DecoKey_Type = "Type";
    public static final String DecoKey_TempProjectPath = "ProjectPath";

    public String mAssetName;
    protected UUID mIdentifier;
    protected String mLayerID;
    protected String mDisplayName;
    protected boolean mIsValid;
    protected CMTimeRange mTimeRange;
    protected ActionFrameContainer mActionFrameContainer;
    protected boolean mMultiActionFrame;

    protected int mStartAnimationType;
    protected int mEndAnimationType;
    /**
     * Only the exact string "Paid" makes isAvailable consult the in-app product; any other value
     * counts as available.
     */
    protected String mSupportType;

    protected String mProjectFolderPath;

    public DecoData() {
        init();
    }

    /**
     * init runs first, so defaults and a fresh random UUID are in place before applyRepresentation
     * overrides the keys that are present. postInit runs last, so subclasses see the loaded
     * values. The identifier is never read from the dictionary.
     */
    public DecoData(NSDictionary representation) {
        init();
        applyRepresentation(representation);
        postInit();
    }

    /**
     * Skips init, so keys missing from the dictionary behave differently. Name, display name,
     * multi-frame flag and support type reset to "", "", false and "Free". Time range, frames,
     * animation flags, project path and identifier keep their current values.
     */
    public void reloadRepresentation(NSDictionary representation) {
        applyRepresentation(representation);
        postInit();
    }

    protected void init() {
        mAssetName = "";
        mIsValid = true;
        mMultiActionFrame = false;
        mTimeRange = CMTimeRange.kCMTimeRangeZero();
        mActionFrameContainer = new ActionFrameContainer();
        // The container starts with one default frame (time zero, value 1), so frame lookups find
        // something before any data is loaded.
        mActionFrameContainer.setActionFrame(defaultActionFrame());

        mStartAnimationType = DecoAnimation_None;
        mEndAnimationType = DecoAnimation_None;
        mDisplayName = "";
        mSupportType = "Free";

        // The identity behind equals and hashCode. It is regenerated for every construction,
        // including copy().
        mIdentifier = UUID.randomUUID();
    }

    protected void postInit() {

    }

    public boolean isValid() {
        return mIsValid;
    }

    public void setIsValid(boolean value) {
        mIsValid = value;
    }

    public UUID identifier() {
        return mIdentifier;
    }

    public void setIdentifier(UUID identifier) {
        this.mIdentifier = identifier;
    }

    /**
     * Equality is by identifier alone, so two decos with identical content but different UUIDs are
     * unequal, and a copy() never equals its source.
     */
    public boolean equals(Object o) {
        if (o instanceof DecoData) {
            return mIdentifier.equals(((DecoData) o).mIdentifier);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mIdentifier.hashCode();
    }

    public String getLayerID() {
        return mLayerID;
    }

    public void setLayerID(String layerID) {
        mLayerID = layerID;
    }

    public String getProjectFolderPath() {
        return mProjectFolderPath;
    }

    public void setProjectFolderPath(String folderPath) {
        mProjectFolderPath = folderPath;
    }

    /**
     * Matches against type(), so a subclass's override decides what counts. A null argument gives
     * false.
     */
    public boolean isType(String type) {
        if (type == null)
            return false;

        return type.equals(type());
    }

    public boolean isEditable() {
        return false;
    }

    public void setSupportType(String type) {
        mSupportType = type;
    }

    public String getSupportType() {
        return mSupportType;
    }

    /**
     * The comparison is case-sensitive. For paid items the check is made per type() string, not
     * per asset name.
     */
    public boolean isAvailable() {
        if (mSupportType.equals("Paid") == false)
            return true;

        IAPProduct product = IAPProduct.shared();
        return product.isAssetAvailableFromType(type());
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Stores a copy of the range, but feeds the argument's start and end to the container so its
     * frame bounds follow the range. Contrast updateTimeRangeWithoutDropActionFrames, which does
     * neither.
     */
    public void setTimeRange(CMTimeRange timeRange) {
        mTimeRange = timeRange.copy();

        mActionFrameContainer.setStartFrame(timeRange.start);
        mActionFrameContainer.setEndFrame(timeRange.getEnd());
    }

    public CMTimeRange getTimeRange() {
        return mTimeRange;
    }

    /**
     * With overlap allowed, a time exactly at the end also counts. For example, a range starting
     * at 2s lasting 3s accepts 5s.
     */
    public boolean containsTime(CMTime time) {
        if (allowOverlap()) {
            return mTimeRange.containsTime(time) ||
                    (CMTime.Compare(mTimeRange.getEnd(), time) == 0);
        } else {
            return (mTimeRange.containsTime(time));
        }
    }

    public void setMultiActionFrame(boolean isSet) {
        mMultiActionFrame = isSet;
    }

    public boolean getMultiActionFrame() {
        return mMultiActionFrame;
    }

    /**
     *
     * Animation State Interface Method
     */

    public void setStartAnimationType(int animation) {
        mStartAnimationType = animation;
    }

    public int getStartAnimationType() {
        return mStartAnimationType;
    }

    /**
     * Bit test; None needs a special case because x & 0 is never positive. With start = Fade|Scale
     * = 3, asking Scale (2) gives 3 & 2 = 2, true. Asking None is true only when no start bit is
     * set.
     */
    public boolean isStartAnimationType(int type) {
        boolean isNone = ((mStartAnimationType == DecoAnimation_None) && (type == DecoAnimation_None));
        return (mStartAnimationType & type) > 0 || isNone;
    }

    public void setEndAnimationType(int animation) {
        mEndAnimationType = animation;
    }

    public int getEndAnimationType() {
        return mEndAnimationType;
    }

    public boolean isEndAnimationType(int type) {
        boolean isNone = ((mEndAnimationType == DecoAnimation_None) && (type == DecoAnimation_None));
        return (mEndAnimationType & type) > 0 || isNone;
    }

    /**
     * OR first so the XOR always clears the bits instead of toggling them. With start = Fade (1),
     * disabling Scale gives 1|2 = 3, then 3^2 = 1, so Scale stays off.
     */
    public void enableStartAnimationType(int type, boolean enable) {
        mStartAnimationType = mStartAnimationType | type;
        if (enable == false)
            mStartAnimationType = mStartAnimationType ^ type;
    }

    public void enableEndAnimationType(int type, boolean enable) {
        mEndAnimationType = mEndAnimationType | type;
        if (enable == false)
            mEndAnimationType = mEndAnimationType ^ type;
    }

    /**
     * Same order as the Animation array: start, then end.
     */
    public int[] getAnimationState() {
        int[] anim = {mStartAnimationType, mEndAnimationType};
        return anim;
    }

    /**
     * One second, expressed at the module's nano timescale.
     */
    public CMTime defaultAnimationDuration() {
        return CMTime.NewWithSeconds(1f, VimoModuleConfig.TIME_SCALE_NANO);
    }

    /**
     * Returns 0 outside the range. Inside it ramps 0 to 1 over baseTime after the start and 1 to 0
     * over baseTime before the end, otherwise 1. baseTime = min(1s, duration/2), so the two ramps
     * cannot overlap. Example: range 10s–13s gives baseTime = min(1, 1.5) = 1. At 10.5s with the
     * start flag, it interpolates at 0.5 of 1. At 12.5s with the end flag, end = 12 and it
     * interpolates at 0.5. The start ramp is checked first.
     */
    public float animationValueWithType(int type, CMTime timeValue) {
        if (containsTime(timeValue)) {
            float time = timeValue.getSeconds();
            float baseTime = Math.min(defaultAnimationDuration().getSeconds(), mTimeRange.duration.getSeconds() / 2);
            float begin = mTimeRange.start.getSeconds();
            if (((mStartAnimationType & type) > 0) && (time < begin + baseTime)) {
                return CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, 0f, 1f, time - begin, baseTime);
            }

            float end = mTimeRange.getEnd().getSeconds() - baseTime;
            if (((type & mEndAnimationType) > 0) && (end < time)) {
                return CGInterpolation.INSTANCE.interpolate(CGInterpolation.TYPE_LINEAR, CGInterpolation.EASE_IN, 1f, 0f, time - end, baseTime);
            }

            return 1f;
        }
        return 0f;
    }

    /**
     *
     * Action Frame Controller
     */

    public ActionFrameContainer getActionFrameContainer() {
        return mActionFrameContainer;
    }

    public int actionFrameCount() {
        return mActionFrameContainer.getCount();
    }

    public ActionFrame actionFrameAt(int index) {
        // An index at or past the count gives null rather than reaching the container.
        return index < actionFrameCount() ? mActionFrameContainer.getFrameAtIndex(index) : null;
    }

    public ActionFrame findFrameAtTime(CMTime time) {
        // With the multi-frame flag off, the time is ignored and the first frame is always used.
        return mMultiActionFrame ? mActionFrameContainer.findFrameAtTime(time) : firstActionFrame();
    }

    public ActionFrame firstActionFrame() {
        return actionFrameAt(0);
    }

    public ActionFrame genActionFrame(CMTime time, boolean relative) {
        return mActionFrameContainer.actionFrame(time, relative);
    }

    /**
     * Clamps the time into the deco's range with limitsTime, then passes the multi-frame flag as
     * the relative argument.
     */
    public ActionFrame genActionFrameProper(CMTime time) {
        CMTime limitTime = mTimeRange.limitsTime(time);
        return mActionFrameContainer.actionFrame(limitTime, mMultiActionFrame);
    }

    public void setActionFrame(ActionFrame actionFrame) {
        mActionFrameContainer.setActionFrame(actionFrame);
    }

    public void removeActionFrameAtTime(CMTime time) {
        mActionFrameContainer.removeFrame(time);
    }

    public void clearActionFrames() {
        mActionFrameContainer.clearActionFrames();
    }

    public ActionFrame defaultActionFrame() {
        return new ActionFrame(CMTime.kCMTimeZero(), 1f);
    }

    public void shiftActionFrame(CMTime diff) {
        mActionFrameContainer.shiftTime(diff);
    }

    /**
     *
     * Restore Data Methods
     */

    public void updateTimeRangeWithoutDropActionFrames(CMTimeRange timeRange) {
        // Stores the caller's object itself (no copy) and leaves the container's start and end
        // frames untouched.
        mTimeRange = timeRange;
    }

    /**
     * setTimeRange adjusts the current container's bounds, but that container is then replaced by
     * a copy of the backup's, so the restored frames keep the backup's own bounds.
     */
    public void restoreFromBackup(@NonNull DecoData restoreData) {
        setTimeRange(restoreData.getTimeRange());
        mActionFrameContainer = restoreData.mActionFrameContainer.copy();
    }

    /**
     *
     * Representation Methods
     */

    public void applyRepresentation(NSDictionary rep) {
        if (rep.containsKey(DecoKey_AssetName)) {
            mAssetName = rep.get(DecoKey_AssetName).toString();
        } else {
            mAssetName = "";
        }

        // A stored container replaces the current one. A null result or an empty container falls
        // back to one default frame, so firstActionFrame has something to return.
        if (rep.containsKey(DecoKey_ActionFrameContainer)) {
            mActionFrameContainer = ActionFrameContainer.initWithRepresentation(
                    (NSArray) rep.get(DecoKey_ActionFrameContainer));
        }
        if (mActionFrameContainer == null) {
            mActionFrameContainer = new ActionFrameContainer();
        }
        if (mActionFrameContainer.getCount() == 0) {
            mActionFrameContainer.setActionFrame(defaultActionFrame());
        }

        // Without this key the current range stays (zero range on construction). Assigning here
        // does not update the container's start and end frames.
        if (rep.containsKey(DecoKey_TimeRange)) {
            NSArray timeArr = (NSArray) rep.get(DecoKey_TimeRange);
            mTimeRange = CMTimeRangeUtil.arrayToTimeRange(timeArr);
        }

        if (rep.containsKey(DecoKey_MultiActionFrame)) {
            mMultiActionFrame = ((NSNumber) rep.get(DecoKey_MultiActionFrame)).boolValue();
        } else {
            mMultiActionFrame = false;
        }

        // Expects at least two integers, start flags then end flags, matching getAnimationState.
        if (rep.containsKey(DecoKey_Animation)) {
            final int[] value = CGUtil.intsFromNSArray((NSArray) rep.get(DecoKey_Animation));
            mStartAnimationType = value[0];
            mEndAnimationType = value[1];
        }

        if (rep.containsKey(DecoKey_DisplayName)) {
            mDisplayName = rep.get(DecoKey_DisplayName).toString();
        } else {
            mDisplayName = "";
        }

        if (rep.containsKey("SupportType")) {
            mSupportType = rep.get("SupportType").toString();
        } else {
            mSupportType = "Free";
        }

        // Set only when present; representation() never writes this key, so it survives copy()
        // only via a subclass.
        if (rep.containsKey(DecoKey_TempProjectPath))
            mProjectFolderPath = rep.get(DecoKey_TempProjectPath).toString();
    }


    /**
     * Identifier, layer ID and project path are not included, which is why copy() sets the layer
     * ID separately. The Type entry comes from type(), the value DecoHelper switches on.
     */
    public NSDictionary representation() {
        NSDictionary dict = new NSDictionary();

        dict.put(DecoKey_AssetName, mAssetName == null ? "" : mAssetName);
        dict.put(DecoKey_Type, type());
        dict.put(DecoKey_TimeRange, CMTimeRangeUtil.timeRangeToArray(mTimeRange));
        dict.put(DecoKey_ActionFrameContainer, mActionFrameContainer.representation());
        dict.put(DecoKey_MultiActionFrame, Boolean.valueOf(mMultiActionFrame));

        NSArray animArr = new NSArray(2);
        animArr.setValue(0, mStartAnimationType);
        animArr.setValue(1, mEndAnimationType);
        dict.put(DecoKey_Animation, animArr);

        dict.put(DecoKey_DisplayName, getDisplayName());

        dict.put("SupportType", mSupportType);

        return dict;
    }

    public String type() {
        return "Deco";
    }

    /**
     * Round-trips through representation(), so the clone gets the subclass-independent fields and
     * a new UUID. The layer ID is carried over by hand because the dictionary lacks it.
     */
    public DecoData copy() {
        DecoData ret = new DecoData(representation());
        ret.setLayerID(getLayerID());
        ret.setDisplayName(getDisplayName());
        return ret;
    }

    /**
     * True here, so containsTime also includes the exact end time.
     */
    public boolean allowOverlap() {
        return true;
    }
}
