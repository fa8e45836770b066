/*
 * Base data for sound layers: the sound ID, the sound file path, the start offset inside the
 * source file, and the source's original duration. These are converted to and from a plist
 * dictionary alongside the DecoData fields. The layer's time range maps onto the source: playback
 * starts at the offset and runs for the layer's duration. Gain at a given time combines the
 * action-frame value with the fade animation. fitDuration trims the layer so it ends within a
 * given total. Subclasses extend applyRepresentation to resolve the file path and validity from
 * the asset or file system.
 */
package com.syletia.vimomodule.deco.sound;

import androidx.annotation.NonNull;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.resourceManager.AssetCommonAccess;
import com.syletia.vimomodule.resourceManager.DecoSoundManager2;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.time.CMTimeUtil;

/**
 * 사운드 레이어 정보 정의
 */
public class SoundData extends DecoData {
    public static final String DecoSoundKey_SoundID                 = "SoundID";
    public static final String DecoSoundKey_SoundStartOffsetTime    = "SoundStartOffsetTime";
    /**
     * Key under which representation() always writes the original duration.
     */
    public static final String DecoSoundKey_SoundOrgDuration	    = "Duration";
    /**
     * Read only as a fallback when "Duration" is absent; representation() never writes it.
     */
    public static final String DecoSoundKey_SoundDuration	        = "SoundDuration";

    protected String mSoundID;
    protected String mSoundPath;    //실제 사운드 파일 경로
    /**
     * Position in the source file where playback of this layer begins; init sets it to zero.
     */
    protected CMTime mSoundStartOffsetTime;
    /**
     * Can be null after applyRepresentation when neither duration key is present; subclasses fill
     * it from the asset or mark the layer invalid.
     */
    protected CMTime mOrgDuration;

    public SoundData() {
        super();
    }

    public SoundData(NSDictionary representation) {
        super(representation);
    }

    @Override
    protected void init() {
        super.init();
        mSoundStartOffsetTime = CMTime.kCMTimeZero();
    }

    @Override
    public CMTime defaultAnimationDuration() {
        return CMTime.NewWithSeconds(VimoModuleConfig.SOUND_ANI_DURATION, VimoModuleConfig.TIME_SCALE_NANO);
    }

    public String getSoundID() {
        return mSoundID;
    }

    public void setSoundID(String soundID) {
        this.mSoundID = soundID;
    }

    public CMTime getSoundStartOffsetTime() {
        return mSoundStartOffsetTime;
    }

    public void setSoundStartOffsetTime(CMTime soundStartOffsetTime) {
        // Stores the result of copy() rather than the caller's object; a null argument throws
        // NullPointerException.
        this.mSoundStartOffsetTime = soundStartOffsetTime.copy();
    }

    public CMTime getOrgDuration() {
        return mOrgDuration;
    }

    public void setOrgDuration(CMTime orgDuration) {
        this.mOrgDuration = orgDuration.copy();
    }

    public CMTimeRange getSourceTimeRange() {
        // Example: an offset of 2 s and a layer duration of 5 s give a source range starting at 2
        // s and lasting 5 s, ending at 7 s in the file.
        return CMTimeRange.Make(mSoundStartOffsetTime, mTimeRange.duration);
    }

    public void setSoundPath(String soundPath) {
        mSoundPath = soundPath;
    }

    public String getSoundPath() {
        return mSoundPath;
    }

    public float getSoundGain(CMTime currentTime) {
        // Inside the layer, the action-frame value is multiplied by the fade animation value, e.g.
        // 0.8 × 0.5 = 0.4 mid-fade; outside the layer the gain is 0.
        if(containsTime(currentTime))
            return genActionFrame(currentTime, mMultiActionFrame).mValue*animationValueWithType(DecoData.DecoAnimation_Fade, currentTime);
        else
            return 0.f;
    }

    /**
     * Only shortens the layer when it ends after the given duration. Example: start 10 s, end 20
     * s, limit 15 s, original 30 s gives min(30, 5) = 5 s, so the range becomes 10 s to 15 s. The
     * layer is also never made longer than the source.
     */
    public void fitDuration(CMTime duration) {
        CMTimeRange tr = getTimeRange();

        if(CMTime.Compare(tr.getEnd(), duration) > 0) {
            float newDuration = Math.min(getOrgDuration().getSeconds(), CMTime.Sub(duration, tr.start).getSeconds());
            this.setTimeRange(CMTimeRange.Make(tr.start, CMTime.NewWithSeconds(newDuration, VimoModuleConfig.TIME_SCALE_NANO)));
        }
    }

    @Override
    public void restoreFromBackup(@NonNull DecoData backup) {
        super.restoreFromBackup(backup);
        // The backup must be a SoundData, or the cast throws ClassCastException.
        this.setSoundStartOffsetTime(((SoundData)backup).getSoundStartOffsetTime());
    }

    /**
     * The original duration comes from the sound manager's length in seconds, stored at nanosecond
     * time scale.
     */
    public void loadFromAssetInfo(NSDictionary assetInfo) {
        CMTime orgDuration = CMTime.NewWithSeconds(DecoSoundManager2.shared().getSoundDurationSec(assetInfo), VimoModuleConfig.TIME_SCALE_NANO);
        String soundID = AssetCommonAccess.getName(assetInfo);
        String displayName = AssetCommonAccess.getDisplayName(assetInfo);
        String supportType = AssetCommonAccess.getSupportType(assetInfo);

        this.setSupportType(supportType);
        this.setDisplayName(displayName);
        this.setSoundID(soundID);
        this.setSoundPath(DecoSoundManager2.shared().getSoundPath(assetInfo));
        this.setOrgDuration(orgDuration);
    }

    @Override
    public void applyRepresentation(NSDictionary info) {
        super.applyRepresentation(info);
        // The SoundID key must be present; a missing key makes get() return null and toString()
        // throw.
        mSoundID = info.get(DecoSoundKey_SoundID).toString();
        mSoundStartOffsetTime = CMTimeUtil.arrayToTime((NSArray)info.get(DecoSoundKey_SoundStartOffsetTime));

        // "Duration" is preferred over "SoundDuration"; if both are missing, the duration is reset
        // to null.
        if(info.containsKey(DecoSoundKey_SoundOrgDuration))
            mOrgDuration = CMTimeUtil.arrayToTime((NSArray)info.get(DecoSoundKey_SoundOrgDuration));
        else if(info.containsKey(DecoSoundKey_SoundDuration))
            mOrgDuration = CMTimeUtil.arrayToTime((NSArray)info.get(DecoSoundKey_SoundDuration));
        else
            mOrgDuration = null;
    }

    @Override
    public NSDictionary representation() {
        NSDictionary ret = super.representation();

        ret.put(DecoSoundKey_SoundID, mSoundID);
        ret.put(DecoSoundKey_SoundStartOffsetTime, CMTimeUtil.timeToArray(mSoundStartOffsetTime));
        // Always written under "Duration", so data loaded from "SoundDuration" is saved back under
        // the newer key.
        ret.put(DecoSoundKey_SoundOrgDuration, CMTimeUtil.timeToArray(mOrgDuration));

        return ret;
    }

    @Override
    public DecoData copy() {
        SoundData ret = new SoundData(representation());
        ret.setLayerID(this.getLayerID());
        return ret;
    }

    @Override
    public boolean allowOverlap() {
        return true;
    }
}
