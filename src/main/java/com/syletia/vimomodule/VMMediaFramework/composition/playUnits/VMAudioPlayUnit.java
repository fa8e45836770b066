package com.syletia.vimomodule.VMMediaFramework.composition.playUnits;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.time.CMTime;

import java.nio.ByteBuffer;

/**
 * Decodes an audio item into 16-bit interleaved PCM chunks with the item's own channel count and
 * sample rate. Each chunk is a fresh array-backed buffer stamped with the display time (µs) of its
 * first sample. Samples outside the item's source range are not delivered.
 */
public class VMAudioPlayUnit extends VMPlayUnit
{
    public interface DataReadyCallback
    {
        void onDataReady(VMAudioPlayUnit unit, ByteBuffer data, long timeStamp);
    }

    private int mSampleRate;
    private int mChannelCount;
    /** Source time (µs) from which output is delivered after the last seek. */
    private long mSeekSourceUs = 0;
    /** Source time (µs) of the first decoded frame since the last seek; -1 until it arrives. */
    private long mAnchorSourceUs = -1;
    /** Frames decoded since the anchor; positions are counted from it. */
    private long mFramesSinceAnchor = 0;

    public VMAudioPlayUnit()
    {
        super();
    }

    @Override
    public synchronized boolean configure()
    {
        VMMediaItem item = getMediaItem();
        if(item == null || item.getMediaFormat() == null)
            return false;

        MediaFormat format = item.getMediaFormat();
        try
        {
            mDecoder = MediaCodec.createDecoderByType(item.getMimeType());
            mDecoder.configure(format, null, null, 0);
            mDecoder.start();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            releaseDecoder();
            mError = true;
            return false;
        }

        mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mChannelCount = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        mIsConfigured = true;
        mError = false;

        seekToTime(item.getDisplayTimeRange().start);
        return true;
    }

    @Override
    public synchronized void seekToTime(CMTime globalTime)
    {
        if(!mIsConfigured || mMediaItem == null)
            return;

        CMTime time = CMTime.Max(globalTime, mMediaItem.getDisplayTimeRange().start);
        mDecoder.flush();
        mBufferInfo = new MediaCodec.BufferInfo();
        mEOS = false;
        seekSourceToTime(time);
        mAnchorSourceUs = -1;
        mFramesSinceAnchor = 0;
        // Samples before the target are dropped, as if they belonged before the source start.
        mSeekSourceUs = (long)mMediaItem.timeInSource(time).getMicroseconds();
        mCurrentTime = time.copy();
    }

    /** True once the item's source range (or stream) is fully delivered. */
    public boolean isFinished()
    {
        return mEOS;
    }

    /**
     * Decodes forward until the output reaches globalTime (display time), handing each chunk to
     * callback. Stops at the end of the item's source range.
     */
    public synchronized void bufferToTime(CMTime globalTime, DataReadyCallback callback)
    {
        if(!mIsConfigured || mMediaItem == null || mError)
            return;

        long targetUs = (long)CMTime.Min(globalTime, mMediaItem.getDisplayTimeRange().getEnd()).getMicroseconds();

        while(!mEOS && (mAnchorSourceUs < 0 || displayTimeUs(nextSourceUs()) < targetUs))
        {
            if(!mInputEOS)
                feedDecoderInput();

            drainDecoderOutput(callback);
        }

        mCurrentTime = CMTime.Max(mCurrentTime, globalTime);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    private long nextSourceUs()
    {
        return mAnchorSourceUs + mFramesSinceAnchor * 1000000L / mSampleRate;
    }

    private long displayTimeUs(long sourceUs)
    {
        return mMediaItem.getDisplayStartTimeUs()
                + (long)((sourceUs - mMediaItem.getSourceStartTimeUs()) / mMediaItem.getSpeedScale());
    }

    private void feedDecoderInput()
    {
        MediaExtractor extractor = mMediaItem.getExtractor();
        if(extractor == null)
        {
            mInputEOS = true;
            return;
        }

        int bufferIndex = mDecoder.dequeueInputBuffer(VimoModuleConfig.DECODER_TIMEOUT_US);
        if(bufferIndex < 0)
            return;

        ByteBuffer inputBuffer = mDecoder.getInputBuffer(bufferIndex);
        int chunkSize = extractor.readSampleData(inputBuffer, 0);
        if(chunkSize < 0)
        {
            mDecoder.queueInputBuffer(bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            mInputEOS = true;
        }
        else
        {
            mDecoder.queueInputBuffer(bufferIndex, 0, chunkSize, extractor.getSampleTime(), 0);
            // The end of input is left to the next read, which queues the end-of-stream buffer.
            mMediaItem.advanceFrame();
        }
    }

    private void drainDecoderOutput(DataReadyCallback callback)
    {
        int index = mDecoder.dequeueOutputBuffer(mBufferInfo, VimoModuleConfig.DECODER_TIMEOUT_US);
        if(index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED)
        {
            // Decoders may report another rate or layout (HE-AAC, mono upmix); the item's format
            // is what consumers read, so it follows the decoder.
            MediaFormat out = mDecoder.getOutputFormat();
            if(out.containsKey(MediaFormat.KEY_SAMPLE_RATE) && out.containsKey(MediaFormat.KEY_CHANNEL_COUNT))
            {
                mSampleRate = out.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                mChannelCount = out.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                mMediaItem.getMediaFormat().setInteger(MediaFormat.KEY_SAMPLE_RATE, mSampleRate);
                mMediaItem.getMediaFormat().setInteger(MediaFormat.KEY_CHANNEL_COUNT, mChannelCount);
            }
            return;
        }
        if(index < 0)
            return;

        if(mBufferInfo.size > 0)
        {
            ByteBuffer output = mDecoder.getOutputBuffer(index);
            output.position(mBufferInfo.offset);
            output.limit(mBufferInfo.offset + mBufferInfo.size);
            deliver(output, callback);
        }
        mDecoder.releaseOutputBuffer(index, false);

        if((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
            mEOS = true;
    }

    private void deliver(ByteBuffer output, DataReadyCallback callback)
    {
        int frameBytes = 2 * mChannelCount;
        int frames = output.remaining() / frameBytes;

        if(mAnchorSourceUs < 0)
        {
            mAnchorSourceUs = mBufferInfo.presentationTimeUs;
            mFramesSinceAnchor = 0;
        }

        long startUs = nextSourceUs();
        long fromUs = Math.max(mSeekSourceUs, mMediaItem.getSourceStartTimeUs());
        long endUs = (long)mMediaItem.getSourceTimeRange().getEnd().getMicroseconds();

        int first = (int)Math.max(0, Math.min(frames, ceilDiv((fromUs - startUs) * mSampleRate, 1000000L)));
        int last = (int)Math.max(0, Math.min(frames, (endUs - startUs) * mSampleRate / 1000000L));

        mFramesSinceAnchor += frames;
        if(nextSourceUs() >= endUs)
            mEOS = true;

        if(last <= first)
            return;

        byte[] bytes = new byte[(last - first) * frameBytes];
        output.position(output.position() + first * frameBytes);
        output.get(bytes);

        long sampleUs = startUs + first * 1000000L / mSampleRate;
        if(callback != null)
            callback.onDataReady(this, ByteBuffer.wrap(bytes), displayTimeUs(sampleUs));
    }

    private static long ceilDiv(long a, long b)
    {
        return a <= 0 ? a / b : (a + b - 1) / b;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void debugString(StringBuilder stringBuilder, int indent)
    {
        for(int i = 0; i < indent; i++)
            stringBuilder.append("\t");

        stringBuilder.append("<AudioPlayUnit tag=").append(mTag)
                .append(" configured=").append(mIsConfigured)
                .append(" iEOS=").append(mInputEOS)
                .append(" EOS=").append(mEOS)
                .append("/>\n");
    }
}
