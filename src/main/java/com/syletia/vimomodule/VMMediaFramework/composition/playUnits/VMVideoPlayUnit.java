/*
 * Plays one video item on a surface texture, either by drawing a still image onto it once or by
 * decoding video frames with a MediaCodec that renders to the texture's surface. configure() sets
 * up the image or decoder and needs the media item and surface texture set first; makeReady(),
 * forceReady() and seekToTime() then do nothing until it has succeeded. For video, a seek either
 * decodes forward from where decoding left off or flushes the decoder and reseeks the extractor.
 * It then feeds and drains the codec until a frame at or past the target time is rendered. The
 * decode position (mDecodeTime), end-of-stream flag, buffer info and current time are shared
 * between these calls.
 */
package com.syletia.vimomodule.VMMediaFramework.composition.playUnits;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.alrivia.videointro.videoeditor.intromaker.utils.caches.LRUCache;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.BitmapUtil;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.util.UUID;

public class VMVideoPlayUnit extends VMPlayUnit
{
    /**
     * Optional bitmap cache keyed by the item's identifier, so an image file is loaded from disk
     * only when the cache lacks it; when null, images are loaded on every call.
     */
    private LRUCache<UUID, Bitmap> mImageCache = null;
    /**
     * Target of all output: images are drawn onto its canvas, and the video decoder is configured
     * with its surface.
     */
    private VMSurfaceTexture mSurfaceTexture = null;

    public VMVideoPlayUnit()
    {
        super();
        // -99999 marks "nothing decoded yet"; it lies below any sample time, so the next
        // decodeToTime() never skips its work.
        mDecodeTime = -99999;
    }

    public VMVideoItem getVideoItem()
    {
        return (VMVideoItem)this.mMediaItem;
    }

    public VMSurfaceTexture getSurfaceTexture()
    {
        return this.mSurfaceTexture;
    }

    public void setSurfaceTexture(VMSurfaceTexture surfaceTexture)
    {
        mSurfaceTexture = surfaceTexture;
    }

    public synchronized void setImageCache(LRUCache<UUID, Bitmap> imageCache)
    {
        mImageCache = imageCache;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void reloadDynamicContents()
    {
        // 동적 이미지 - 처리
        loadImageContent();
    }

    @Override
    public void reset()
    {
        // Restores the "nothing decoded" marker before the base class resets its own state.
        mDecodeTime = -99999;
        super.reset();
    }


    @Override
    public synchronized boolean configure()
    {
        // Configuration fails without a surface to draw or decode into.
        VMVideoItem videoItem = (VMVideoItem)getMediaItem();
        if(videoItem == null || mSurfaceTexture == null)
            return false;


        // 이미지
        if(videoItem.isImage() == true)
        {
            loadImageContent();
            // An image item needs no codec, so any decoder held from earlier is released.
            releaseDecoder();
        }
        // 영상
        else
        {
            MediaFormat mediaFormat = videoItem.getMediaFormat();
            try
            {
                // Decoder 생성
                mDecoder = MediaCodec.createDecoderByType(videoItem.getMimeType());
                mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
                // Passing the texture's surface makes releaseOutputBuffer(index, true) draw
                // decoded frames straight onto it, with no copy through byte buffers.
                mDecoder.configure(mediaFormat, mSurfaceTexture.reSurface(), null, 0);
                mDecoder.start();
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // Leaves mIsConfigured unchanged, so the other methods keep returning early unless
                // it was already set.
                mError = true;
                return false;
            }

            // Renders the first frame and primes the decoder before the unit is marked configured.
            confirmReady();
        }


        mIsConfigured = true;
        mError = false;

        return true;
    }


    @Override
    public void makeReady()
    {
        VMVideoItem videoItem = (VMVideoItem)getMediaItem();

        // Images are drawn once in configure(), so only a configured video has anything to rewind.
        if(!mIsConfigured || videoItem == null)    return;
        if(videoItem.isImage() == true)    return;

        // 시작 위치에 이미 있으면 다시 준비할 필요가 없음.
        if(CMTime.Compare(mCurrentTime, mMediaItem.getDisplayTimeRange().start) != 0)
        {
            // A fresh BufferInfo clears flags left from the last output, because
            // consumeDecoderOutput() derives mEOS from those flags even when no buffer was
            // dequeued.
            try
            {
                // 시간을 초기화
                mDecodeTime = -99999;

                // 버퍼 초기화
                mBufferInfo = new MediaCodec.BufferInfo();

                // EOS 초기화
                mEOS = false;

                // 디코더 초기화
                mDecoder.flush();

                // extractor 이동.
                seekSourceToStart();

                // 시간 초기화
                mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();

                // 디코더에 입력 채우기
                fillDecoderInput(2);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void forceReady()
    {
        // Same rewind as makeReady() but without the check that skips it when mCurrentTime is
        // already the display start.
        VMVideoItem videoItem = (VMVideoItem)getMediaItem();

        if(!mIsConfigured || videoItem == null)    return;
        if(videoItem.isImage() == true)    return;

        try
        {
            // 시간을 초기화
            mDecodeTime = -99999;

            // 버퍼 초기화
            mBufferInfo = new MediaCodec.BufferInfo();

            // EOS 초기화
            mEOS = false;

            // 디코더 초기화
            mDecoder.flush();

            // extractor 이동.
            seekSourceToStart();

            // 시간 초기화
            mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();

            // 디코더에 입력 채우기
            fillDecoderInput(2);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    public void seekToTime(CMTime globalTime)
    {
        VMVideoItem videoItem = (VMVideoItem)getMediaItem();
        if(!mIsConfigured || videoItem == null)    return;

        // 이미지는 디코딩할 필요가 없음.
        if(videoItem.isImage() == true)    return;

        // 영상 - decode to time
        float prevTime = mCurrentTime.getSeconds();
        float nextTime = globalTime.getSeconds();
        // Forward window, in seconds, that is reached by decoding on rather than seeking; faster
        // playback shrinks it, e.g. speed scale 2 gives 1 second.
        float limitDuration = 2 / videoItem.getSpeedScale();

        // Seek when the target is behind the last time, beyond the window, or the stream has
        // ended; e.g. prev 3.0 s with window 1 s: target 3.5 decodes on, targets 2.9 or 4.5
        // reseek.
        boolean isAvailSeek = (!(nextTime >= prevTime && nextTime <= prevTime + limitDuration) || mEOS);

        // 지금 보려는 시간이, 전에 디코딩된 시간보다 전이거나, 너무 멀리 앞이거나, 이미 EOS라면 시간을 다시 설정해줘야 함.
        if(isAvailSeek) {

            // 시간을 초기화
            mDecodeTime = -99999;

            // EOS 초기화
            mEOS = false;

            // 디코더 초기화
            mDecoder.flush();

            // 버퍼 초기화
            mBufferInfo = new MediaCodec.BufferInfo();

            // extractor 이동.
            seekSourceToTime(globalTime);
        }

        // Runs on both paths; without a seek it continues from the frames already queued.
        decodeToTime(globalTime);

        // 시간 변경
        mCurrentTime = globalTime.copy();
    }

    @Override
    public void release()
    {
        // Drops only this unit's reference before the base class releases the shared decoder
        // state.
        mSurfaceTexture = null;

        super.release();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////


    private synchronized void loadImageContent()
    {
        VMVideoItem videoItem = (VMVideoItem)getMediaItem();
        if(videoItem == null)    return;
        if(videoItem.isImage() == false)    return;

        // 이미지를 가져옴.
        Bitmap imageContent = null;

        // A file path takes precedence; only items without one use the in-memory image from
        // getImage().
        if(videoItem.getFilePath() != null)
        {
            UUID identifier = videoItem.getIdentifier();
            if(mImageCache != null && mImageCache.contains(identifier))
            {
                imageContent = mImageCache.get(identifier);
            }
            else
            {
                imageContent = BitmapUtil.loadBitmap(videoItem.getFilePath(), videoItem.getMaxSizeConstraint(), true);
                if(mImageCache != null)
                {
                    // Stores the loaded bitmap even if it is null.
                    mImageCache.put(identifier, imageContent);
                }
            }
        }
        else
        {
            imageContent = videoItem.getImage();
        }


        if(imageContent == null)
        {
            Log.d("devlog", "VMVideoPlayUnit() - 이미지를 읽어올 수 없습니다 - " + videoItem.getFilePath());
            // Returns without touching the surface, so it keeps whatever was last drawn.
            return;
        }


        // 새로운 이미지 크기를 SurfaceTexture 에 반영함.
        mSurfaceTexture.resize(CGSize.CGSizeMake(imageContent.getWidth(), imageContent.getHeight()));

        // 이미지를 다시 캔버스에 그림.
        Canvas imageCanvas = mSurfaceTexture.lockCanvas();
        // The surface is first resized to the bitmap, so drawing at the origin with no scaling
        // fills it exactly.
        imageCanvas.drawBitmap(imageContent, 0, 0, null);
        mSurfaceTexture.unlockCanvasAndPost();
    }


    /**
     * Decodes to the display start so its first frame is rendered onto the surface, then flushes
     * and rewinds the extractor again. Finally it queues two samples, leaving the decoder primed
     * to start from the beginning.
     */
    private void confirmReady()
    {
        // 디코더에 첫 데이타를 configured.

        // 시간 초기화.
        mDecodeTime = -99999;

        // extractor 위치 초기화
        seekSourceToStart();

        // 시간 초기화.
        mCurrentTime = mMediaItem.getDisplayTimeRange().start.copy();

        decodeToTime(mCurrentTime);
        mDecoder.flush();

        mDecodeTime = -99999;
        seekSourceToStart();
        fillDecoderInput(2);
    }

    /**
     * Converts the target to the extractor's time base through timeInSource() and compares it with
     * mDecodeTime. If it still lies ahead, output is drained and one input sample is fed per pass
     * until a presentation time at or past the target comes out or the stream ends. The last frame
     * released before leaving is the one shown.
     */
    private void decodeToTime(CMTime globalTime)
    {
        // extractor 의 전체 시간 기준으로 작성됨.
        long sampleTime =  (long)(mMediaItem.timeInSource(globalTime).getSeconds() * VimoModuleConfig.TIME_SCALE_EXTRACTOR);

        // 이전에 디코딩 된 시간이 크거나 같다면, 다시 디코딩 하지 않음.
        if(mDecodeTime >= sampleTime)
            return;


        // 영상 pts 기준으로 작성됨. 디코딩 된 시간을 매번 기록함.
        while(!mEOS)
        {
            // A timeout or an empty buffer returns -1, which counts as "not there yet", so the
            // loop keeps feeding input until real output appears or mEOS turns true.
            if((mDecodeTime = consumeDecoderOutput(sampleTime)) < sampleTime)
            {
                // consumeDecoderOutput 의 return 값은 디코딩 된 프레임의 presentation time.
                // 한 프레임 디코딩 된 상황이면, 비디오를 더 읽어올 필요가 없음.
                if(feedDecoderInput() >= 0)
                {
                    // The extractor moves on only when a sample was queued, so a sample that could
                    // not be queued for lack of a free input buffer is read again on the next
                    // pass.
                    advanceSource();
                }
            }
            else
            {
                break;
            }
        }


        // 계산 완료 후, 데이타를 더 채워줌.
        fillDecoderInput(2);
    }

    /**
     * Queues up to inputBufferCount samples, stopping early at end of stream or when no sample
     * could be queued.
     */
    private void fillDecoderInput(int inputBufferCount)
    {
        for(int i = 0; i < inputBufferCount; i++)
        {
            if(mEOS == true)    break;

            if(feedDecoderInput() < 0)
                break;

            advanceSource();
        }
    }

    /**
     * Reads the extractor's current sample into a free input buffer and returns its sample time.
     * It returns -1 when there is no extractor or no free buffer. At the end of data it queues an
     * end-of-stream buffer and also returns -1, and callers take any negative result as "do not
     * advance the extractor".
     */
    private long feedDecoderInput()
    {
        MediaExtractor mediaExtractor = mMediaItem.getExtractor();
        if(mediaExtractor == null)
        {
            Log.d("devlog", "feedDecoderInput() - extractor is null. " + mMediaItem.getFilePath());
            return -1;
        }

        // Available Input Buffer Index 가져 옴.
        int bufferIndex = mDecoder.dequeueInputBuffer(VimoModuleConfig.DECODER_TIMEOUT_US);
        if(bufferIndex < 0)
        {
            return -1;
        }

        // 디코더 인풋 버퍼를 가져옴.
        ByteBuffer inputBuffer = mDecoder.getInputBuffer(bufferIndex);
        int chunkSize = mediaExtractor.readSampleData(inputBuffer, 0);
        if(chunkSize < 0)
        {
            // 전달할 데이타가 없은 경우. EOS 전달.
            mDecoder.queueInputBuffer(bufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return -1;
        }
        else
        {
            long sampleTime = mediaExtractor.getSampleTime();
            mDecoder.queueInputBuffer(bufferIndex, 0, chunkSize, sampleTime, 0);

            return sampleTime;
        }
    }

    /**
     * Waits up to the decoder timeout for one output buffer and releases it, rendering it to the
     * surface only if it holds data. It returns that frame's presentation time in microseconds, or
     * -1 for an empty buffer, a timeout, any other negative index, or an exception.
     */
    private long consumeDecoderOutput(long sampleTime)
    {
        try
        {
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(mBufferInfo, VimoModuleConfig.DECODER_TIMEOUT_US);
            // Refreshed on every call, also on a timeout when mBufferInfo still holds the previous
            // call's flags.
            mEOS = ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) ? true : false;


            // output dequeue
            if(outputBufferIndex >= 0)
            {
                // 끝이 아닌 경우에만 렌더링...
                boolean doRender = (mBufferInfo.size > 0);
                long presentationTime = -1;

                if(doRender)
                {
                    // 현재 아웃풋 시간을 기입
                    presentationTime = mBufferInfo.presentationTimeUs;
                }


                // 렌더링.
                mDecoder.releaseOutputBuffer(outputBufferIndex, doRender);

                return presentationTime;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            Log.d("devlog", "내가 미쳤어");

            return -1;
        }

        return -1;
    }

    private String debugMsg(String msg)
    {
        return "VMVideoPlayUnit(" + mTag + ")." + msg;
    }




    ////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void debugString(StringBuilder stringBuilder, int indent)
    {
        // indent
        for(int i = 0; i < indent; i++)
        {
            stringBuilder.append("\t");
        }

        stringBuilder.append("<VideoPlayUnit");
        if(getVideoItem() != null)
        {
            stringBuilder.append(" isImage=");
            stringBuilder.append(getVideoItem().isImage());
        }

        stringBuilder.append(" configured=");
        stringBuilder.append(mIsConfigured);

        stringBuilder.append(" iEOS=");
        stringBuilder.append(mInputEOS);

        stringBuilder.append(" EOS=");
        stringBuilder.append(mEOS);

        stringBuilder.append("/>");
        stringBuilder.append("\n");
    }

}
