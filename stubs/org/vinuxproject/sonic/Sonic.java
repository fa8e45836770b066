/*
 * Stand-in for org.vinuxproject.sonic.Sonic, the JNI wrapper of the native "sonic" audio library,
 * which no package registry serves. Pure Java, same members as the callers use: 16-bit
 * little-endian interleaved PCM goes in through putBytes and comes out through receiveBytes,
 * time-stretched by speed (pitch kept, WSOLA overlap-add), resampled by rate (speed and pitch
 * change together; output frames = input frames / rate) and scaled by volume. The sample rate and
 * channel count of input and output are the same.
 */
package org.vinuxproject.sonic;

public class Sonic {
    private final int mChannels;
    private final int mFrameLength;     // overlap-add window, in frames
    private final int mHop;             // synthesis hop: half a window
    private final int mSearch;          // WSOLA search range either side, in frames
    private final float[] mWindow;

    private float mSpeed = 1.0f;
    private float mRate = 1.0f;
    private float mVolume = 1.0f;

    // Stretch stage: input frames waiting, interleaved.
    private float[] mIn = new float[0];
    private int mInFrames = 0;
    private double mInPos = 0;          // nominal start of the next analysis window
    private int mNatural = -1;          // where the previous window would naturally continue
    private float[] mTail;              // windowed second half of the previous window

    // Resample stage: stretched frames waiting, interleaved.
    private float[] mMid = new float[0];
    private int mMidFrames = 0;
    private double mMidPos = 0;

    // Output bytes.
    private byte[] mOut = new byte[0];
    private int mOutBytes = 0;
    private byte[] mPartial = new byte[0];

    public Sonic(int sampleRate, int numChannels) {
        mChannels = numChannels;
        mFrameLength = Math.max(16, (sampleRate / 50) & ~1);   // 20 ms
        mHop = mFrameLength / 2;
        mSearch = mFrameLength / 4;
        mWindow = new float[mFrameLength];
        for (int i = 0; i < mFrameLength; i++) {
            mWindow[i] = (float) (0.5 - 0.5 * Math.cos(2.0 * Math.PI * i / mFrameLength));
        }
        mTail = new float[mHop * mChannels];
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

    public boolean putBytes(byte[] buffer, int lenBytes) {
        byte[] data = buffer;
        int length = lenBytes;
        if (mPartial.length > 0) {
            data = new byte[mPartial.length + lenBytes];
            System.arraycopy(mPartial, 0, data, 0, mPartial.length);
            System.arraycopy(buffer, 0, data, mPartial.length, lenBytes);
            length = data.length;
        }
        int frameBytes = 2 * mChannels;
        int frames = length / frameBytes;
        mPartial = new byte[length - frames * frameBytes];
        System.arraycopy(data, frames * frameBytes, mPartial, 0, mPartial.length);

        float[] samples = new float[frames * mChannels];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
        }

        if (mSpeed == 1.0f) {
            appendMid(samples, frames);
        } else {
            mIn = append(mIn, mInFrames, samples, frames);
            mInFrames += frames;
            stretch();
        }
        resample();
        return true;
    }

    public int availableBytes() {
        return mOutBytes;
    }

    public int receiveBytes(byte[] buffer, int lenBytes) {
        int count = Math.min(lenBytes, mOutBytes);
        System.arraycopy(mOut, 0, buffer, 0, count);
        System.arraycopy(mOut, count, mOut, 0, mOutBytes - count);
        mOutBytes -= count;
        return count;
    }

    public void close() {
        mIn = new float[0];
        mMid = new float[0];
        mOut = new byte[0];
        mInFrames = mMidFrames = mOutBytes = 0;
    }

    // WSOLA: each window starts near its nominal position, moved to where it best continues the
    // previous one, and windows overlap by half.
    private void stretch() {
        while (true) {
            int nominal = (int) mInPos;
            int from = mNatural < 0 ? nominal : Math.max(0, nominal - mSearch);
            if (from + 2 * mSearch + mFrameLength > mInFrames && mNatural >= 0) break;
            if (nominal + mFrameLength > mInFrames) break;

            int start = mNatural < 0 ? nominal : bestStart(from, Math.min(nominal + mSearch, mInFrames - mFrameLength));
            float[] out = new float[mHop * mChannels];
            for (int i = 0; i < mHop; i++) {
                for (int c = 0; c < mChannels; c++) {
                    float s = mIn[(start + i) * mChannels + c];
                    // The first window is taken as it is, so output starts without a fade-in.
                    out[i * mChannels + c] = mNatural < 0 ? s : mTail[i * mChannels + c] + s * mWindow[i];
                    mTail[i * mChannels + c] = mIn[(start + mHop + i) * mChannels + c] * mWindow[mHop + i];
                }
            }
            appendMid(out, mHop);

            mNatural = start + mHop;
            mInPos += mHop * mSpeed;

            // Drop input no later window can reach.
            int drop = Math.min(Math.min((int) mInPos - mSearch, mNatural), mInFrames);
            if (drop > mFrameLength * 4) {
                System.arraycopy(mIn, drop * mChannels, mIn, 0, (mInFrames - drop) * mChannels);
                mInFrames -= drop;
                mInPos -= drop;
                mNatural -= drop;
            }
        }
    }

    private int bestStart(int from, int to) {
        int best = from;
        double bestScore = -Double.MAX_VALUE;
        for (int s = from; s <= to; s++) {
            double score = 0;
            for (int i = 0; i < mHop; i++) {
                for (int c = 0; c < mChannels; c++) {
                    score += mIn[(s + i) * mChannels + c] * mIn[(mNatural + i) * mChannels + c];
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    private void appendMid(float[] samples, int frames) {
        mMid = append(mMid, mMidFrames, samples, frames);
        mMidFrames += frames;
    }

    // Linear interpolation, stepping rate input frames per output frame.
    private void resample() {
        int count = 0;
        if (mRate == 1.0f) {
            count = mMidFrames;
        } else {
            double pos = mMidPos;
            while (pos + 1 < mMidFrames) {
                pos += mRate;
                count++;
            }
        }
        float[] out = new float[count * mChannels];
        if (mRate == 1.0f) {
            System.arraycopy(mMid, 0, out, 0, out.length);
            mMidFrames = 0;
        } else {
            for (int f = 0; f < count; f++) {
                int i = (int) mMidPos;
                float frac = (float) (mMidPos - i);
                for (int c = 0; c < mChannels; c++) {
                    float a = mMid[i * mChannels + c];
                    float b = mMid[(i + 1) * mChannels + c];
                    out[f * mChannels + c] = a + (b - a) * frac;
                }
                mMidPos += mRate;
            }
            int used = Math.min((int) mMidPos, mMidFrames);
            System.arraycopy(mMid, used * mChannels, mMid, 0, (mMidFrames - used) * mChannels);
            mMidFrames -= used;
            mMidPos -= used;
        }
        writeOut(out);
    }

    private void writeOut(float[] samples) {
        if (mOut.length < mOutBytes + samples.length * 2) {
            byte[] grown = new byte[(mOutBytes + samples.length * 2) * 2];
            System.arraycopy(mOut, 0, grown, 0, mOutBytes);
            mOut = grown;
        }
        for (float sample : samples) {
            int v = Math.round(sample * mVolume);
            v = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
            mOut[mOutBytes++] = (byte) v;
            mOut[mOutBytes++] = (byte) (v >> 8);
        }
    }

    private float[] append(float[] buffer, int frames, float[] samples, int count) {
        int needed = (frames + count) * mChannels;
        if (buffer.length < needed) {
            float[] grown = new float[needed * 2];
            System.arraycopy(buffer, 0, grown, 0, frames * mChannels);
            buffer = grown;
        }
        System.arraycopy(samples, 0, buffer, frames * mChannels, count * mChannels);
        return buffer;
    }
}
