package com.syletia.vimomodule.VMMediaFramework.composition.playUnits;

import android.media.MediaCodec;

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimoutil.time.CMTime;

/**
 * Decodes one media item at a time. Subclasses create the decoder in configure and position it
 * with makeReady, forceReady and seekToTime. A unit never releases its item; the item's owner does.
 */
public class VMPlayUnit
{
    protected VMMediaItem mMediaItem = null;
    protected MediaCodec mDecoder = null;
    protected MediaCodec.BufferInfo mBufferInfo;
    /** Presentation time (µs, source time) of the last decoded output. */
    protected long mDecodeTime = 0;
    /** Output end of stream: the decoder gave its last buffer. */
    protected boolean mEOS = false;
    /** Input end of stream: the extractor has no more samples. */
    protected boolean mInputEOS = false;
    protected boolean mError = false;
    protected boolean mIsConfigured = false;
    /** Display time the unit was last positioned at. */
    protected CMTime mCurrentTime;
    protected String mTag = "";

    public VMPlayUnit()
    {
        mBufferInfo = new MediaCodec.BufferInfo();
        mCurrentTime = CMTime.kCMTimeZero();
    }

    public VMMediaItem getMediaItem()
    {
        return mMediaItem;
    }

    public void setMediaItem(VMMediaItem mediaItem)
    {
        mMediaItem = mediaItem;
    }

    public void setTag(String tag)
    {
        mTag = tag;
    }

    public boolean isConfigured()
    {
        return mIsConfigured;
    }

    /** Creates and starts the decoder for the current item. */
    public boolean configure()
    {
        return false;
    }

    public void reloadDynamicContents()
    {
    }

    /** Back to the unassigned state: no decoder, no item, flags cleared. */
    public void reset()
    {
        releaseDecoder();
        mMediaItem = null;
        mIsConfigured = false;
        mEOS = false;
        mInputEOS = false;
        mError = false;
        mBufferInfo = new MediaCodec.BufferInfo();
        mCurrentTime = CMTime.kCMTimeZero();
    }

    public void makeReady()
    {
    }

    public void forceReady()
    {
    }

    public void seekToTime(CMTime globalTime)
    {
    }

    public void release()
    {
        releaseDecoder();
        mMediaItem = null;
        mIsConfigured = false;
    }

    public void debugString(StringBuilder stringBuilder, int indent)
    {
    }

    protected void seekSourceToStart()
    {
        mMediaItem.seekToTime(mMediaItem.getDisplayTimeRange().start);
        mInputEOS = false;
    }

    protected void seekSourceToTime(CMTime globalTime)
    {
        mMediaItem.seekToTime(globalTime);
        mInputEOS = false;
    }

    protected void advanceSource()
    {
        if(!mMediaItem.advanceFrame())
            mInputEOS = true;
    }

    protected void releaseDecoder()
    {
        if(mDecoder == null)
            return;

        try
        {
            mDecoder.stop();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        mDecoder.release();
        mDecoder = null;
        mIsConfigured = false;
    }
}
