/*
 * Holds one audio power byte per measure unit for a clip, plus a pyramid of coarser levels built
 * by postProcess, where each level keeps the max of adjacent pairs from the level before.
 * selectLevel picks the level that matches a display resolution, and getPowerLevel reads smoothed
 * values from it, so postProcess must run first, either directly or through loadFromFile. The byte
 * array can be saved to and loaded from a file whose last two padding bytes carry the measure
 * unit.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform;

import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class AudioWaveformData {
    private CMTime mDuration;
    private int mMeasureUnitMs;
    private int mSampleCount;

    /**
     * Level-0 samples followed by PADDINGS spare entries; writers fill it by index, and the last
     * two entries hold the measure unit only while saveToFile writes.
     */
    public byte[] mPowerValues;
    private List<byte[]> mValueList;
    private List<Integer> mValueCount;

    private byte[] mCurBuffer;
    private int mCurDivider;

    private static final int PADDINGS = 16;

    public AudioWaveformData(CMTime duration, int measureUnitMs) {
        this.mDuration = duration.copy();
        this.mMeasureUnitMs = measureUnitMs;
        // A 10 s clip at 25 ms gives 400 samples and a 416-byte array.
        this.mSampleCount = Math.round(duration.getMilliseconds() / measureUnitMs);
        this.mPowerValues = new byte[this.mSampleCount + PADDINGS];
        Arrays.fill(this.mPowerValues, (byte)0);

        this.mValueList = new LinkedList<>();
        this.mValueCount = new LinkedList<>();
        this.mCurBuffer = this.mPowerValues;
        this.mCurDivider = 1;
    }

    public CMTime getDuration() {
        return this.mDuration;
    }

    public void selectLevel(int resolutionMs) {
        // Natural log of the resolution in units plus one: 100 ms at 25 ms gives ln(5) ≈ 1.6, so
        // level 1 with divider 2; the min clamps this to the coarsest level built.
        int m = (int)Math.log((float)resolutionMs / this.mMeasureUnitMs + 1);
        m = Math.min(m, this.mValueList.size()-1);
        this.mCurBuffer = this.mValueList.get(m);
        this.mCurDivider = (int)Math.round( Math.pow(2, m) );
    }

    public int getPowerLevel(int intervalMs, int scaleMul) {
        int level = 0;
        int center = intervalMs / this.mMeasureUnitMs;
        if (center < 0 || center > this.mSampleCount)
            return level;
        // Maps the level-0 index onto the selected level: 1000 ms at 25 ms is index 40, or 20 with
        // divider 2, which is averaged with entries 19 and 21.
        center = center / this.mCurDivider;
        int start = Math.max(center - 1, 0);
        int end = Math.min(center + 1, this.mCurBuffer.length - 1);
        level = (this.mCurBuffer[start] + this.mCurBuffer[center] + this.mCurBuffer[end]) / 3;
        return level;
    }

    public float getPowerLevelf(int intervalMs, int scaleMul) {
        return this.getPowerLevel(intervalMs, scaleMul) / AudioWaveformDefs.MAX_SAMPLE_VALUE;
    }

    public void postProcess() {
        this.mValueList = new LinkedList<>();
        this.mValueCount = new LinkedList<>();

        this.mValueList.add(this.mPowerValues);
        this.mValueCount.add(mSampleCount);
        byte[] src_values = this.mPowerValues;
        // Rounded down to even so every pair has two members; 400 samples give levels of 400, 200,
        // 100, 50, 25 and 12 values, and building stops when a half would fall below
        // MIN_LEVEL_SAMPLES.
        int src_count = (mSampleCount >> 1) << 1;
        // each level halves the previous one by taking the max of adjacent pairs
        while ((src_count / 2) >= AudioWaveformDefs.MIN_LEVEL_SAMPLES) {
            byte[] dst_values = new byte[src_count/2 + 4];
            for (int pos = 0; pos < src_count; pos += 2) {
                byte v1 = src_values[pos];
                byte v2 = src_values[pos + 1];
                dst_values[pos / 2] = (byte) Math.max(v1, v2);
            }
            mValueList.add(dst_values);
            this.mValueCount.add(src_count/2);
            src_count = (src_count / 2) >> 1 << 1;
            src_values = dst_values;
        }
    }

    public boolean loadFromFile(String waveformPath) {
        try {
            this.mPowerValues = FileUtils.readFileToByteArray(new File(waveformPath));
            mSampleCount = this.mPowerValues.length-PADDINGS;
            int endPos = this.mPowerValues.length;
            // The unit is stored big-endian in the last two bytes and then cleared so it does not
            // read as waveform data; a file shorter than two bytes throws and lands in the catch.
            this.mMeasureUnitMs = (this.mPowerValues[endPos-2] << 8) | (this.mPowerValues[endPos-1] & 0xff);
            this.mPowerValues[endPos-1] = 0;
            this.mPowerValues[endPos-2] = 0;
            postProcess();
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.removeFilePath(waveformPath);
            return false;
        }
        return true;
    }

    public void saveToFile(String waveformPath) {
        int endPos = this.mPowerValues.length;
        this.mPowerValues[endPos-1] = (byte)(this.mMeasureUnitMs & 0xff);
        // Writes the unit in the same big-endian spot that loadFromFile reads, then zeroes it
        // again after writing.
        this.mPowerValues[endPos-2] = (byte)((this.mMeasureUnitMs >> 8) & 0xff);
        try {
            FileUtils.writeByteArrayToFile(new File(waveformPath), this.mPowerValues);
            this.mPowerValues[endPos-1] = 0;
            this.mPowerValues[endPos-2] = 0;
        } catch (Exception e) {
            e.printStackTrace();
            FileUtil.removeFilePath(waveformPath);
        }
    }
}
