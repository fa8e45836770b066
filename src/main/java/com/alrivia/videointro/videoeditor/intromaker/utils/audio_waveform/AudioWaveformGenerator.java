/*
 * Builds an AudioWaveformData for a media file by splitting its duration into up to six ranges,
 * each with its own audio item, play unit and PCM buffer. start launches one thread per range.
 * Each thread decodes a few seconds ahead and writes the peak of every 25 ms interval into the
 * shared power array, at indices no other range touches. When the last thread finishes, the
 * delegate receives either the post-processed result or a cancel notice. Call setDataSource and
 * then start; cancel sets a flag that the threads poll.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform;

import android.util.Log;

import com.syletia.vimomodule.VMMediaFramework.VMAudioPCMBuffer;
import com.syletia.vimomodule.VMMediaFramework.VMAudioUtil;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimoutil.FileUtil;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioWaveformGenerator {
    private Delegate mDelegate = null;
    /**
     * Worker threads read this between steps, hence volatile.
     */
    private volatile boolean mCancel = false;

    private int numSplits = 6;
    /**
     * mValidCount is the number of threads expected to finish; mCompleteCount counts the finished
     * ones under this object's lock.
     */
    private int mValidCount = 0;
    private int mCompleteCount = 0;

    private List<VMAudioItem> mAudioItems = null;
    private VMAudioPCMBuffer[] mPCMBuffers = null;
    private List<VMAudioPlayUnit> mAudioPlayUnits = null;

    private int mNumInputChannels;
    private int mSampleRate;
    private AudioWaveformData mWaveformData = null;

    public void setDelegate(Delegate delegate) {
        this.mDelegate = delegate;
    }

    public boolean setDataSource(String mediaPath, CMTime mediaDuration) {
        if (mediaPath == null || FileUtil.checkFileExists(mediaPath) == false || mediaDuration == null) {
            Log.d("devlog", "setDataSource() - illegal parameters - " + mediaPath + ", " + mediaDuration);
            return false;
        }

        this.reset();
        // One split per 10 s, clamped to between 1 and 6: 35 s gives 3, 4 s gives 1 and 90 s gives
        // 6.
        numSplits = (int)Math.max(Math.min((float)MAX_SPLIT_COUNT, (mediaDuration.getSeconds() / MIN_SPLIT_SECONDS)), 1);
        CMTimeRange[] displayTimeRanges = splitDuration(mediaDuration, numSplits);

        mAudioItems = new ArrayList<>();
        if (prepareAudioItems(mAudioItems, mediaPath, displayTimeRanges) == false) {
            this.reset();
            return false;
        }

        mAudioPlayUnits = new ArrayList<>();
        if (prepareAudioPlayUnits(mAudioPlayUnits, mAudioItems) == false) {
            this.reset();
            return false;
        }

        // Every item opens the same file, so the first item's format stands for all; at 44,100 Hz
        // each range gets 44,100*4*1*4 = 705,600 bytes of buffer.
        mNumInputChannels = mAudioItems.get(0).getChannelCount();
        mSampleRate = mAudioItems.get(0).getSampleRate();
        int bufferTimeBytes = (int)(mSampleRate * 4 * OUT_CHANNEL_COUNT * PREBUFFER_TIME);
        mPCMBuffers = preparePCMBuffers(displayTimeRanges, bufferTimeBytes);
        mValidCount = mAudioPlayUnits.size();
        mWaveformData = new AudioWaveformData(mediaDuration, AudioWaveformDefs.MEASURE_TIME_UNIT_MS);
        return true;
    }

    /**
     * Holding the lock while launching means no thread can count itself done and fire the delegate
     * before every thread has started.
     */
    public synchronized void start() {
        int i;
        mCancel = false;
        mCompleteCount = 0;
        for (i = 0; i < numSplits; ++i) {
            startAnalysis(mAudioPlayUnits.get(i), i);
        }

        // call onAnalysisComplete() if valid unit does not exist.
        checkAnalysisComplete(0);
    }

    public AudioWaveformData getResult() {
        return mWaveformData;
    }

    public void cancel() {
        mCancel = true;
    }

    /**
     * Releases the play units before the items they read from, then clears all per-source state;
     * this also runs after a cancel completes.
     */
    public void reset() {
        if (mAudioPlayUnits != null) {
            for (VMAudioPlayUnit audioPlayUnit : mAudioPlayUnits) {
                audioPlayUnit.release();
            }
            mAudioPlayUnits = null;
        }

        if (mAudioItems != null) {
            for (VMAudioItem audioItem : mAudioItems) {
                audioItem.release();
            }
            mAudioItems = null;
        }

        mPCMBuffers = null;
        mCompleteCount = 0;
        mValidCount = 0;
        mWaveformData = null;
        mCancel = false;
    }

    private CMTimeRange[] splitDuration(CMTime duration, int n) {
        long averageMilliseconds = 0;
        long unitMilliseconds = AudioWaveformDefs.MEASURE_TIME_UNIT_MS;
        // number of measure units, rounded up
        long durationUnits = ((long)duration.getMilliseconds() + unitMilliseconds - 1) / unitMilliseconds;
        // Ranges are whole 25 ms units and the last one takes the remainder: 35,000 ms in 3 splits
        // is 1400 units, so 466, 466 and 468 units, or 11,650, 11,650 and 11,700 ms, starting at
        // 0, 11,650 and 23,300.
        averageMilliseconds = (durationUnits / n);
        long lastDurationMilliseconds = averageMilliseconds + (durationUnits % n);
        averageMilliseconds *= unitMilliseconds;
        lastDurationMilliseconds *= unitMilliseconds;
        CMTime averageDuration = CMTime.NewWithSeconds(averageMilliseconds / 1000.0f, 1000000000L);
        CMTimeRange[] splittedDurations = new CMTimeRange[n];
        CMTime startTime = CMTime.kCMTimeZero();
        CMTime endTime = null;
        int i;
        for (i = 0; i < n; ++i) {
            endTime = CMTime.Add(startTime, averageDuration);
            splittedDurations[i] = CMTimeRange.Make(startTime, averageDuration);
            startTime = endTime;
        }
        splittedDurations[i-1].duration = CMTime.NewWithSeconds(lastDurationMilliseconds / 1000.0f, 1000000000L);
        return splittedDurations;
    }

    private boolean prepareAudioItems(List<VMAudioItem> audioItems, String mediaPath, CMTimeRange[] displayTimeRanges) {
        audioItems.clear();
        boolean ret = true;
        for (int i = 0; i < displayTimeRanges.length; ++i) {
            CMTimeRange displayTimeRange = displayTimeRanges[i];
            VMAudioItem audioItem = new VMAudioItem(mediaPath);
            if (audioItem.isValid() == false) {
                Log.d("devlog", "prepareAudioItems() error - " + i);
                ret = false;
                audioItem.release();
                break;
            }

            // Source and display ranges are equal at speed 1, so display times map directly to
            // positions in the file.
            audioItem.setSpeedScale(1);
            audioItem.setSourceTimeRange(displayTimeRange);
            audioItem.setDisplayTimeRange(displayTimeRange);
            audioItems.add(audioItem);
            audioItem.prepareExtractor();
        }

        // If any item is invalid, every item created so far is released and the list is emptied
        // before returning false.
        if (ret == false) {
            for (VMAudioItem audioItem : audioItems) {
                audioItem.release();
            }
            audioItems.clear();
        }
        return ret;
    }

    private VMAudioPCMBuffer[] preparePCMBuffers(CMTimeRange[] displayTimeRanges, int bufferSize) {
        VMAudioPCMBuffer[] pcmBuffers = new VMAudioPCMBuffer[displayTimeRanges.length];
        for (int i = 0; i < displayTimeRanges.length; ++i) {
            int startATU = VMAudioUtil.CMTimeToATU(displayTimeRanges[i].start, mSampleRate);
            int durationATU = VMAudioUtil.CMTimeToATU(displayTimeRanges[i].duration, mSampleRate);
            // One buffer per range, addressed by unitNo, so each thread writes and reads only its
            // own buffer.
            pcmBuffers[i] = new VMAudioPCMBuffer(bufferSize, OUT_CHANNEL_COUNT, startATU, durationATU);
        }
        return pcmBuffers;
    }

    private boolean prepareAudioPlayUnits(List<VMAudioPlayUnit> audioPlayUnits, List<VMAudioItem> audioItems) {
        audioPlayUnits.clear();
        VMAudioItem audioItem = null;
        VMAudioPlayUnit audioPlayUnit = null;
        for (int i = 0; i < audioItems.size(); ++i) {
            audioItem = audioItems.get(i);
            audioPlayUnit = new VMAudioPlayUnit();
            audioPlayUnit.setMediaItem(audioItem);
            audioPlayUnit.configure();
            // Each unit begins at its own range start.
            audioPlayUnit.seekToTime(audioItem.getDisplayTimeRange().start);
            audioPlayUnits.add(audioPlayUnit);
        }
        return true;
    }

    private void startAnalysis(VMAudioPlayUnit audioPlayUnit, final int unitNo) {
        if (audioPlayUnit == null)
            return;
        final CMTimeRange displayTimeRange = audioPlayUnit.getMediaItem().getDisplayTimeRange();
        // Prebuffering stops 4 s past the range start or at the range end, whichever comes first.
        final CMTime bufferEndTime = CMTime.Min(CMTime.Add(displayTimeRange.start, PREBUFFER_CMTIME), displayTimeRange.getEnd());
        final VMAudioPlayUnit.DataReadyCallback dataReadyCallback = new VMAudioPlayUnit.DataReadyCallback() {
            @Override
            public void onDataReady(VMAudioPlayUnit vmAudioPlayUnit, ByteBuffer data, long timeStamp) {
                byte[] byteArrays = data.array();
                addPCMBytes(unitNo, byteArrays, data.remaining());
            }
        };

        new Thread(() -> {
            CMTime playTime = displayTimeRange.start;
            CMTime endTime = displayTimeRange.start;
            CMTime itemDisplayEndTime = displayTimeRange.getEnd();
            short[] decodedData = new short[4096 * 20]; // mono 기준 decode 버퍼

            // The first phase decodes ahead in 25 ms steps up to bufferEndTime, filling this
            // unit's PCM buffer before any measurement.
            while (CMTime.Compare(playTime, bufferEndTime) < 0 && mCancel == false) {
                audioPlayUnit.bufferToTime(playTime, dataReadyCallback); // 소량의 data를 여러번.. addPCMBytes()가 호출
                playTime = CMTime.Add(playTime, AudioWaveformDefs.MEASURE_TIME_UNIT);
            }
            // The second phase decodes one more step while measuring one 25 ms interval on each
            // pass, so playTime stays about PREBUFFER_TIME ahead of endTime until decoding reaches
            // the range end.
            while (mCancel == false && CMTime.Compare(endTime, itemDisplayEndTime) < 0) {
                if (CMTime.Compare(playTime, itemDisplayEndTime) < 0) {
                    audioPlayUnit.bufferToTime(playTime, dataReadyCallback); // 소량의 data를 여러번.. addPCMBytes()가 호출
                    playTime = CMTime.Add(playTime, AudioWaveformDefs.MEASURE_TIME_UNIT);
                }

                CMTime nextEndTime = CMTime.Add(endTime, AudioWaveformDefs.MEASURE_TIME_UNIT);
                int startATU = VMAudioUtil.CMTimeToATU(endTime, mSampleRate);
                // The last interval is clipped at the range end, so it can be shorter than 25 ms.
                nextEndTime = CMTime.Min(nextEndTime, itemDisplayEndTime);
                int endATU = VMAudioUtil.CMTimeToATU(nextEndTime, mSampleRate);
                int lengthATU = endATU - startATU;
                // When the scratch array is too small, it grows to three times the interval
                // length; with one output channel this covers lengthATU.
                if (decodedData.length < lengthATU * 2) {
                    decodedData = new short[lengthATU * OUT_CHANNEL_COUNT * 3];
                }

                byte powerValue = measureAudioPower(unitNo, decodedData, startATU, lengthATU);
                // Ranges start on 25 ms boundaries, so an endTime of 11,650 ms maps to index 466,
                // and no two threads write the same index.
                int dataIndex = Math.round(endTime.getMilliseconds() / (float)AudioWaveformDefs.MEASURE_TIME_UNIT_MS);
                mWaveformData.mPowerValues[dataIndex] = powerValue;
                endTime = CMTime.Add(endTime, AudioWaveformDefs.MEASURE_TIME_UNIT);
            }
            // Counting and the completion check share the lock, so only the thread that brings the
            // count up to mValidCount triggers the delegate.
            synchronized (AudioWaveformGenerator.this) {
                mCompleteCount++;
                checkAnalysisComplete(unitNo);
            }
        }).start();
    }

    /**
     * Runs on the finishing worker thread or on the thread that called start; with no delegate
     * set, nothing is post-processed or reported. On cancel, reset releases everything and nulls
     * the result after onCancel returns.
     */
    private synchronized void checkAnalysisComplete(int completeAnalysisID) {
        if (mCompleteCount >= mValidCount) {
            if (mDelegate != null) {
                if (mCancel == true) {
                    mDelegate.onCancel(this);
                    this.reset();
                } else {
                    mWaveformData.postProcess();
                    mDelegate.onComplete(this, mWaveformData);
                }
            }
        }
    }

    private final static int OUT_CHANNEL_COUNT = 1;
    /**
     * Shifting a 16-bit sample right by 8 keeps its top byte, which matches the byte-sized power
     * values.
     */
    private final static int VALUE_SHIFT = 8;
    private final static int MAX_SPLIT_COUNT = 6;

    private final static float MIN_SPLIT_SECONDS = 10;

    /**
     * How far decoding runs ahead of measurement; it is also the span each PCM buffer is sized
     * for.
     */
    private static final float PREBUFFER_TIME = 4f;
    private static final CMTime PREBUFFER_CMTIME = CMTime.NewWithSeconds(PREBUFFER_TIME, 1000000000L);

    public interface Delegate {
        void onComplete(AudioWaveformGenerator generator, AudioWaveformData waveformData);
        void onCancel(AudioWaveformGenerator generator);
    }

    /**
     * Called from the decode callback on the range's worker thread. Multichannel input is first
     * converted to OUT_CHANNEL_COUNT channels, with size updated to the converted byte count and
     * 16 bytes of slack in the new array.
     */
    public void addPCMBytes(int unitNo, byte[] data, int size) {
        byte[] new_data; // byte
        if (mNumInputChannels != OUT_CHANNEL_COUNT) {
            new_data = new byte[size * OUT_CHANNEL_COUNT / mNumInputChannels + 16];
            size = VMAudioUtil.convertPCMChannels(new_data, OUT_CHANNEL_COUNT, data, size, mNumInputChannels);
        } else {
            new_data = data;
        }
        mPCMBuffers[unitNo].addData(new_data, size);
    }

    private byte measureAudioPower(int unitNo, short[] decodedData, int startATU, int lengthATU) {
        int size = mPCMBuffers[unitNo].readInterval(decodedData, startATU, lengthATU);
        // Examines at most about MIN_SAMPLE_COUNT values: if 1102 are read, step is 5 and every
        // fifth value is checked.
        int step = Math.max(size / AudioWaveformDefs.MIN_SAMPLE_COUNT, 1);
        int count = size / step;
        if (count <= 0)
            return 0;
        long sum = 0;
        for (int i = 0; i < size; i += step) {
            // Despite its name, sum holds the peak magnitude of the top byte, so the result is the
            // loudest sampled value in the interval, or 0 when nothing was read.
            sum = Math.max(sum, Math.abs(decodedData[i] >> VALUE_SHIFT));
        }
        return (byte)sum;
    }
}
