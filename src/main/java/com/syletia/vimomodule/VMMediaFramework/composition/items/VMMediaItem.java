/*
 * A timeline item of audio or video type that holds its file path, MediaExtractor, track format,
 * speed scale, source and display time ranges, and a per-item user-data map. Subclasses open the
 * extractor in prepareExtractor, and seekToTime, advanceFrame and getSampleTime do nothing or
 * return defaults while it is null. timeInSource maps a timeline position to a source position,
 * and seekToTime uses it to place the extractor. release closes the extractor and empties the user
 * data.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.items;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class VMMediaItem {
    public enum TypeDef {
        VIDEO_ITEM,
        AUDIO_ITEM
    }

    private static int mDebugIDSeed = 0;
    public int mDebugID;

    private UUID mIdentifier;
    protected TypeDef mType;
    protected boolean mIsValid;
    protected String mFilePath;
    protected String mMimetype;
    protected MediaExtractor mExtractor;
    protected MediaFormat mMediaFormat;
    protected int mTrackIndex;
    /**
     * Source time that passes per unit of display time; 1.0 means normal speed.
     */
    protected float mSpeedScale;
    protected CMTimeRange mSourceTimeRange;
    protected CMTimeRange mDisplayTimeRange;
    /**
     * Start times in microseconds, cached as longs by the two range setters.
     */
    protected long mSourceStartTimeUs;
    protected long mDisplayStartTimeUs;

    private Map<String, Object> mUserData;

    public VMMediaItem(TypeDef type) {
        mIdentifier = UUID.randomUUID();
        mType = type;
        mIsValid = true;
        mFilePath = null;
        mTrackIndex = -1;
        mSpeedScale = 1.0f;
        mMimetype = null;
        mUserData = new HashMap<>();
    }

    public void print() {
        return;
    }

    public UUID getIdentifier() {
        return mIdentifier;
    }

    public TypeDef getType() {
        return mType;
    }

    public boolean isValid() {
        return mIsValid;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public MediaExtractor getExtractor() {
        return mExtractor;
    }

    public MediaFormat getMediaFormat() {
        return mMediaFormat;
    }

    public String getMimeType() {
        return mMimetype;
    }

    public float getSpeedScale() {
        return mSpeedScale;
    }

    public void setSpeedScale(float speedScale) {
        mSpeedScale = speedScale;
    }

    public CMTimeRange getSourceTimeRange() {
        return mSourceTimeRange;
    }

    /**
     * Stores copy() of the argument and caches its start in microseconds, cast to long.
     */
    public void setSourceTimeRange(CMTimeRange sourceTimeRange) {
        mSourceTimeRange = sourceTimeRange.copy();
        mSourceStartTimeUs = (long) mSourceTimeRange.start.getMicroseconds();
    }

    public long getSourceStartTimeUs() {
        return mSourceStartTimeUs;
    }

    public CMTimeRange getDisplayTimeRange() {
        return mDisplayTimeRange;
    }

    public void setDisplayTimeRange(CMTimeRange displayTimeRange) {
        mDisplayTimeRange = displayTimeRange.copy();
        mDisplayStartTimeUs = (long) mDisplayTimeRange.start.getMicroseconds();
    }

    public long getDisplayStartTimeUs() {
        return mDisplayStartTimeUs;
    }

    /**
     * seekTo takes a time in the extractor's unit, so the source seconds are scaled by
     * TIME_SCALE_EXTRACTOR. SEEK_TO_PREVIOUS_SYNC lands on the sync sample at or before that time.
     */
    public void seekToTime(CMTime displayTime) {
        if (mExtractor == null) {
            return;
        }

        CMTime st = timeInSource(displayTime);
        mExtractor.seekTo((long) (VimoModuleConfig.TIME_SCALE_EXTRACTOR * st.getSeconds()), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    public boolean advanceFrame() {
        if (mExtractor == null) {
            return false;
        }

        return mExtractor.advance();
    }

    public long getSampleTime() {
        if (mExtractor == null) {
            return 0;
        }
        return mExtractor.getSampleTime();
    }

    /**
     * After this call the extractor-based methods fall back to their null-extractor results until
     * prepareExtractor runs again.
     */
    public void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

        mUserData.clear();
    }

    /**
     * Both ranges must be set first. For example, a display start of 10 s, a source start of 2 s
     * and a speed of 2.0 map a display time of 13 s to (13 − 10) × 2 + 2 = 8 s in the source.
     */
    public CMTime timeInSource(CMTime displayTime){
        CMTime dt = CMTime.Sub(displayTime, mDisplayTimeRange.start);
        dt = CMTime.MulByFloat64(dt, mSpeedScale);
        return CMTime.Add(dt, mSourceTimeRange.start);
    }

    public boolean prepareExtractor() {
        return true;
    }

    public void releaseExtractor() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }

    /**
     * Compares only display start times, so items that start together compare as equal.
     */
    public static Comparator<VMMediaItem> ItemComparator = new Comparator<VMMediaItem>() {
        @Override
        public int compare(VMMediaItem item1, VMMediaItem item2) {
            return CMTime.Compare(item1.getDisplayTimeRange().start, item2.getDisplayTimeRange().start);
        }
    };

    /**
     * Null keys and values are ignored, so a null from getUserData always means the key is absent.
     */
    public void putUserData(String key, Object value) {
        if(key == null || value == null) {
            return;
        }
        mUserData.put(key, value);
    }

    public Object getUserData(String key) {
        if(key == null) {
            return null;
        }

        return mUserData.get(key);
    }

    /**
     * putUserData never stores a null key, so a null key here gives false.
     */
    public boolean containsUserData(String key) {
        return mUserData.containsKey(key);
    }
}
