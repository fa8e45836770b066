/*
 * Converts 16-bit PCM in stages that each own a float buffer: writeBytesToStream decodes into
 * mInput, changeSpeed stretches that into mStretched, changeRate resamples it into mOutput, and
 * readBytesFromStream applies the volume and encodes. Each stage keeps the frames it cannot finish
 * yet, with a fractional read position, so state carries across writes. Speed and rate are read on
 * each write, volume on each read.
 */
package com.syletia.vimomodule.utils;

/**
 * Pure-Java audio stream converter for interleaved 16-bit PCM: changes the speed without changing
 * the pitch (synchronised overlap-add), then the playback rate (speed and pitch together, by
 * linear resampling), then the volume. Bytes go in with writeBytesToStream and the converted
 * bytes come out with readBytesFromStream.
 */
public class Sonic2 {
    private final int mNumChannels;
    private float mSpeed = 1.0f;
    private float mRate = 1.0f;
    private float mVolume = 1.0f;

    // overlap-add frame, overlap and alignment search, in frames
    private final int mFrameLen;
    private final int mOverlap;
    private final int mSearch;

    // input waiting for the speed change
    private float[] mInput = new float[0];
    private int mInputFrames;
    private double mReadPos;
    private float[] mTail;

    // speed-changed samples waiting for the rate change
    private float[] mStretched = new float[0];
    private int mStretchedFrames;
    private double mResamplePos;

    // converted samples waiting to be read
    private float[] mOutput = new float[0];
    private int mOutputFrames;

    public Sonic2(int sampleRate, int numChannels) {
        mNumChannels = Math.max(1, numChannels);
        // Frames of 30 ms with a third overlapping and a 5 ms search; at 44100 Hz that is 1323,
        // 441 and 220 frames. The floor of 3 keeps the overlap at least one frame.
        mFrameLen = Math.max(3, sampleRate * 30 / 1000);
        mOverlap = mFrameLen / 3;
        mSearch = Math.max(1, sampleRate * 5 / 1000);
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setRate(float rate) {
        mRate = rate;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    /** Converted frames ready to be read. */
    public int samplesAvailable() {
        return mOutputFrames;
    }

    public void writeBytesToStream(byte[] buffer, int numBytes) {
        // Bytes past the last whole frame are dropped, not kept for the next call.
        int frames = numBytes / (2 * mNumChannels);
        mInput = ensure(mInput, mInputFrames + frames);
        int base = mInputFrames * mNumChannels;
        for (int i = 0; i < frames * mNumChannels; i++) {
            // Little-endian signed sample: the high byte's sign carries into the short, and the
            // float keeps the -32768..32767 scale.
            short s = (short) ((buffer[2 * i] & 0xff) | (buffer[2 * i + 1] << 8));
            mInput[base + i] = s;
        }
        mInputFrames += frames;

        changeSpeed();
        changeRate();
    }

    /** Copies up to maxBytes of converted PCM into out; returns the bytes copied. */
    public int readBytesFromStream(byte[] out, int maxBytes) {
        int frames = Math.min(mOutputFrames, maxBytes / (2 * mNumChannels));
        int samples = frames * mNumChannels;
        for (int i = 0; i < samples; i++) {
            float v = mOutput[i] * mVolume;
            // Clamped to 16 bits after the volume, so 20000 at volume 2 comes out as 32767.
            int s = Math.round(Math.max(-32768f, Math.min(32767f, v)));
            out[2 * i] = (byte) (s & 0xff);
            out[2 * i + 1] = (byte) ((s >> 8) & 0xff);
        }
        mOutputFrames = remove(mOutput, mOutputFrames, frames);
        return samples * 2;
    }

    //=====================================================
    // speed: synchronised overlap-add
    //=====================================================
    private void changeSpeed() {
        int ch = mNumChannels;
        // Pass-through while the speed is 1 and nothing has been overlapped yet; once a tail
        // exists the overlap-add keeps running even at speed 1.
        if (mSpeed == 1.0f && mTail == null) {
            appendStretched(mInput, 0, mInputFrames);
            mInputFrames = 0;
            return;
        }

        // Each loop emits frameLen - overlap output frames while the read position moves hop input
        // frames; at 44100 Hz and speed 2 that is 882 out for 1764 in, halving the length.
        double hop = (mFrameLen - mOverlap) * (double) mSpeed;
        // Waits until a whole frame plus the largest search shift is buffered, since bestOffset
        // and the tail copy read that far.
        while ((int) mReadPos + mFrameLen + mSearch <= mInputFrames) {
            int pos = (int) mReadPos;
            if (mTail == null) {
                appendStretched(mInput, pos, mFrameLen - mOverlap);
            } else {
                pos += bestOffset(pos);
                // cross-fade the previous frame's tail into the aligned frame
                float[] mix = new float[mOverlap * ch];
                for (int f = 0; f < mOverlap; f++) {
                    // Linear fade weights run from 0.5/overlap to (overlap-0.5)/overlap, so
                    // neither end is exactly 0 or 1.
                    float w = (f + 0.5f) / mOverlap;
                    for (int c = 0; c < ch; c++) {
                        mix[f * ch + c] = mTail[f * ch + c] * (1 - w) + mInput[(pos + f) * ch + c] * w;
                    }
                }
                appendStretched(mix, 0, mOverlap);
                appendStretched(mInput, pos + mOverlap, mFrameLen - 2 * mOverlap);
            }
            mTail = new float[mOverlap * ch];
            System.arraycopy(mInput, (pos + mFrameLen - mOverlap) * ch, mTail, 0, mOverlap * ch);
            mReadPos += hop;
        }

        // Drops whole input frames already passed and keeps only the fraction in mReadPos; if the
        // position ran past the buffered input, the excess stays and skips that many frames of the
        // next write.
        int consumed = Math.min((int) mReadPos, mInputFrames);
        mInputFrames = remove(mInput, mInputFrames, consumed);
        mReadPos -= consumed;
    }

    /** The shift in [0, mSearch] where the input best matches the tail. */
    private int bestOffset(int pos) {
        int ch = mNumChannels;
        int best = 0;
        double bestScore = -Double.MAX_VALUE;
        // Cross-correlates the tail with the input at each shift; the strict comparison keeps the
        // smallest shift among equal scores.
        for (int k = 0; k <= mSearch; k++) {
            double score = 0;
            int base = (pos + k) * ch;
            for (int i = 0; i < mOverlap * ch; i++) {
                score += mTail[i] * mInput[base + i];
            }
            if (score > bestScore) {
                bestScore = score;
                best = k;
            }
        }
        return best;
    }

    private void appendStretched(float[] src, int fromFrame, int frames) {
        if (frames <= 0) return;
        mStretched = ensure(mStretched, mStretchedFrames + frames);
        System.arraycopy(src, fromFrame * mNumChannels, mStretched, mStretchedFrames * mNumChannels, frames * mNumChannels);
        mStretchedFrames += frames;
    }

    //=====================================================
    // rate: linear resampling
    //=====================================================
    private void changeRate() {
        int ch = mNumChannels;
        if (mRate == 1.0f) {
            appendOutput(mStretched, 0, mStretchedFrames);
            mStretchedFrames = 0;
            return;
        }

        int count = 0;
        while ((int) (mResamplePos + count * (double) mRate) + 1 < mStretchedFrames) count++;
        mOutput = ensure(mOutput, mOutputFrames + count);
        for (int j = 0; j < count; j++) {
            double p = mResamplePos + j * (double) mRate;
            int i0 = (int) p;
            float t = (float) (p - i0);
            for (int c = 0; c < ch; c++) {
                float a = mStretched[i0 * ch + c];
                float b = mStretched[(i0 + 1) * ch + c];
                mOutput[(mOutputFrames + j) * ch + c] = a + (b - a) * t;
            }
        }
        mOutputFrames += count;

        // In that example the position reaches 9, nine frames are dropped, and one stays at
        // position 0 to interpolate against the next write.
        mResamplePos += count * (double) mRate;
        int consumed = Math.min((int) mResamplePos, mStretchedFrames);
        mStretchedFrames = remove(mStretched, mStretchedFrames, consumed);
        mResamplePos -= consumed;
    }

    private void appendOutput(float[] src, int fromFrame, int frames) {
        if (frames <= 0) return;
        mOutput = ensure(mOutput, mOutputFrames + frames);
        System.arraycopy(src, fromFrame * mNumChannels, mOutput, mOutputFrames * mNumChannels, frames * mNumChannels);
        mOutputFrames += frames;
    }

    //=====================================================
    // buffers
    //=====================================================
    private float[] ensure(float[] buffer, int frames) {
        int needed = frames * mNumChannels;
        if (buffer.length >= needed) return buffer;
        // Doubling keeps repeated appends cheap; callers must keep the returned array, since a
        // grown buffer is a new one.
        float[] bigger = new float[Math.max(needed, buffer.length * 2)];
        System.arraycopy(buffer, 0, bigger, 0, buffer.length);
        return bigger;
    }

    /** Drops the first frames of buffer; returns the frames left. */
    private int remove(float[] buffer, int bufferFrames, int frames) {
        if (frames <= 0) return bufferFrames;
        int left = bufferFrames - frames;
        // Shifts the remaining frames to the front; callers pass at most bufferFrames, which their
        // Math.min calls ensure.
        System.arraycopy(buffer, frames * mNumChannels, buffer, 0, left * mNumChannels);
        return left;
    }
}
