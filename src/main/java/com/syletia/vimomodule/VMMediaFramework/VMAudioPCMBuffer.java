/*
 * Holds one decoded 16-bit PCM segment, covering audio time units mStartATU to mEndATU, in a
 * circular short array so that parts of it can be pulled or summed by time. Writers append
 * interleaved samples with either addData overload, starting at a frame-aligned middle offset that
 * maps to mStartATU. readInterval, accInterval and clearInterval turn a requested ATU into an
 * index by counting frames from that offset. All three share isInvalidRange, which rejects only
 * requests lying wholly outside the segment.
 */
package com.syletia.vimomodule.VMMediaFramework;

public class VMAudioPCMBuffer {

    public static final int MIN_BUFFER_SIZE = 480000;

    private int mStartATU;
    private int mEndATU;

    private int mChannelCount;

    private int mBufferSize;
    private short[] mBuffer;

    private int mStartOffset;
    private int mEndIndex;

    public VMAudioPCMBuffer(int bufferSize, int channelCount, int startATU, int durationATU) {

        mStartATU = startATU;
        mEndATU = mStartATU + durationATU;

        mChannelCount = channelCount;

        // Capacity never drops below MIN_BUFFER_SIZE shorts, whatever the caller asks for.
        mBufferSize = Math.max(bufferSize, MIN_BUFFER_SIZE);
        mBuffer = new short[mBufferSize];

        mStartOffset = (mBufferSize >> 1);
        // Rounds the midpoint down to a whole frame so reads and writes stay on channel
        // boundaries: 480002 shorts with 3 channels gives 240001, trimmed to 240000.
        mStartOffset = mStartOffset - (mStartOffset % mChannelCount);
        mEndIndex = mStartOffset;
    }

    public int getStartATU() {
        return mStartATU;
    }

    public int getEndATU() {
        return mEndATU;
    }

    public int getDurationATU() {
        return (mEndATU - mStartATU);
    }

    public boolean containsTimeATU(int timeATU) {
        return ((mStartATU <= timeATU) && (timeATU <= mEndATU));
    }

    public void addData(byte[] data, int dataSizeLimit) {
        //byte -> short 변환 (Little endian)
        for(int byteIndex = 0; byteIndex < dataSizeLimit; byteIndex += 2) {
            // Each step joins a little-endian byte pair into one signed sample, so dataSizeLimit
            // is a byte count and should be even; the write index wraps modulo capacity.
            mBuffer[mEndIndex] = (short)((data[byteIndex + 1] << 8) | (data[byteIndex] & 0xFF));
            mEndIndex = ((mEndIndex + 1) % mBufferSize);
        }
    }

    /** @param pcmDataFrameCount mono channel은 short한개, stereo channel은 short 2개가 1frame 입니다 */
    public void addData(short[] data, int pcmDataFrameCount) {
        for(int index = 0; index < (mChannelCount * pcmDataFrameCount); index++) {
            mBuffer[mEndIndex] = data[index];
            mEndIndex = ((mEndIndex + 1) % mBufferSize);
        }
    }

    public int readInterval(short[] result, int readStartATU, int atuCount) {

        if( isInvalidRange(readStartATU, atuCount) ) {
            return 0;
        }

        // ATU counts frames: with mStartATU 1000, stereo and offset 240000, ATU 1010 maps to index
        // 240020.
        int readIndex = (mStartOffset + ((readStartATU - mStartATU) * mChannelCount));
        readIndex %= mBufferSize;

        // Clips the read at the segment end and counts shorts, not frames: end 2000, start 1990,
        // 100 requested, stereo gives 20.
        int readLength = (Math.min(atuCount, (mEndATU - readStartATU)) * mChannelCount);

        for(int cnt = 0; cnt < readLength; cnt++) {
            result[cnt] = mBuffer[(readIndex + cnt) % mBufferSize];
        }

        return readLength;
    }

    public int accInterval(short[] result, int readStartATU, int atuCount, float volume) {

        if( isInvalidRange(readStartATU, atuCount) ) {
            return 0;
        }

        int readIndex = (mStartOffset + ((readStartATU - mStartATU) * mChannelCount));
        readIndex %= mBufferSize;

        int readLength = (Math.min(atuCount, (mEndATU - readStartATU)) * mChannelCount);

        // Zero volume leaves result untouched and reports nothing read.
        if(volume == 0) {
            return 0;
        }
        else if((0.99f <= volume) && (volume <= 1.01f)) {
            // Volumes within 1% of unity skip the multiply; the int sum is clamped to ±0x7FFF
            // before narrowing, so loud overlaps saturate instead of wrapping.
            for (int sampleIndex = 0; sampleIndex < readLength; sampleIndex++) {
                int sum = result[sampleIndex] + mBuffer[(readIndex + sampleIndex) % mBufferSize];
                result[sampleIndex] = (short) Math.min(Math.max(sum, -0x7FFF), 0x7FFF);
            }
        }
        else {
            for (int sampleIndex = 0; sampleIndex < readLength; sampleIndex++) {
                int sum = result[sampleIndex] + (int) (mBuffer[(readIndex + sampleIndex) % mBufferSize] * volume);
                result[sampleIndex] = (short) Math.min(Math.max(sum, -0x7FFF), 0x7FFF);
            }
        }

        return readLength;
    }

    public void clearInterval(int clearStartATU, int atuCount) {

        if( isInvalidRange(clearStartATU, atuCount) ) {
            return;
        }

        int readIndex = (mStartOffset + ((clearStartATU - mStartATU) * mChannelCount));
        readIndex %= mBufferSize;

        // Zeroes atuCount whole frames from the mapped index, wrapping around capacity; the count
        // is not trimmed at the segment end.
        int readLength = (atuCount * mChannelCount);

        for(int cnt = 0; cnt < readLength; cnt++) {
            mBuffer[(readIndex + cnt) % mBufferSize] = 0;
        }
    }

    private boolean isInvalidRange(int readStartATU, int atuCount) {

        int readEndATU = (readStartATU + atuCount);
        // Touching an edge still counts as valid: start 1000 with a request at 990 for 10 ends at
        // 1000 and passes.
        if( (readEndATU < mStartATU) || (mEndATU < readStartATU) ) {
            return true;
        }

        return false;
    }
}
