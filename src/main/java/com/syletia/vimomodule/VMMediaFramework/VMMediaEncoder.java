/*
 * Turns a VMMediaComposition into one muxed output file, with up to one video track and one audio
 * track, each encoded by its own MediaCodec on its own thread. The video thread steps the
 * composition's video through time one frame interval at a time, and the video encoder reads its
 * frames from the input surface that setup creates. The audio thread pre-updates the composition's
 * audio, asks the delegate for 16-bit PCM per interval and queues it into the audio encoder. Both
 * threads drain into one shared MediaMuxer. The muxer starts only after every enabled track has
 * reported its output format, and a semaphore holds sample writes until then. Callers construct
 * the encoder, set the composition, call setup, then start. Completion or cancellation is reported
 * once, after every enabled thread ends.
 */
package com.syletia.vimomodule.VMMediaFramework;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;
import java.util.concurrent.Semaphore;

public class VMMediaEncoder {
    /**
     * When true, the constructor creates an AudioTrack and the audio thread plays every PCM chunk
     * it encodes through it.
     */
    public static boolean DEBUG_ON = false;

    /**
     * Wait in microseconds for each dequeueInputBuffer and dequeueOutputBuffer call, so each poll
     * waits at most 1 ms.
     */
    public static final int TIMEOUT_USEC = 1000;

    /**
     * Seconds of composition audio updated ahead before the first read, capped at the
     * composition's total duration.
     */
    public static final float AUDIO_PREBUFFER_TIME = 2.0f;

    /**
     * mOutputFormat goes straight to the MediaMuxer constructor, and mFPS sets the frame interval
     * that both tracks step by.
     */
    public static class Specification {
        public boolean mHasVideoTrack;
        public boolean mHasAudioTrack;

        public int mOutputFormat;
        public int mFPS;

        public String mVideoMimeType;
        public CGSize mVideoSize;

        public String mAudioMimeType;
        public int mAudioChannelCount;
        public int mAudioSamplingRate;
        public int mAudioBitRate;
    }

    /**
     * Apart from onCancel fired by cancel() before start, these run on the encoding threads.
     * audioDataInRange must fill audioData from index 0 with sampleCount interleaved frames.
     */
    public interface Delegate {
        void VMMediaEncoder_onVideoProgress(VMMediaEncoder encoder, float ratio);
        void VMMediaEncoder_onAudioProgress(VMMediaEncoder encoder, float ratio);
        void VMMediaEncoder_onComplete(VMMediaEncoder encoder);
        void VMMediaEncoder_onCancel(VMMediaEncoder encoder);
        void VMMediaEncoder_onError(VMMediaEncoder encoder, String errorMessage);
        void VMMediaEncoder_audioDataInRange(VMMediaEncoder encoder, short[] audioData, int startSampleIndex, int sampleCount);
    }

    private Context mContext;

    private Delegate mDelegate;
    private Specification mSpec;

    private VMMediaComposition mComposition;

    private String mOutputFilePath;

    private CMTime mFrameInterval;

    private EncoderInfo mVideoEncoderInfo;
    private EncoderInfo mAudioEncoderInfo;

    private Thread mVideoThread = null;
    private Thread mAudioThread = null;

    /**
     * Set by their encoding threads and read in the synchronized checkEncodingComplete.
     */
    private boolean mVideoComplete;
    private boolean mAudioComplete;

    /**
     * Volatile because cancel() writes it on the caller's thread while both encoding loops poll
     * it.
     */
    private volatile boolean mCancel;
    /**
     * Makes the completion path run once even when both threads finish together.
     */
    private boolean mCompletionHandled;

    private Surface mVideoInputSurface;

    private MediaMuxer mMediaMuxer;
    /**
     * Set inside the synchronized checkAndSetupMediaMuxer, but read without a lock before sample
     * writes.
     */
    private boolean mIsMuxerReady;
    /**
     * Starts with no permits, so a thread that has output before the muxer starts blocks here.
     */
    private Semaphore mMuxerReadySema;

    private AudioTrack mAudioPlayer;

    /**
     * Track indices start at -1, and no codec or muxer exists until setup.
     */
    public VMMediaEncoder(Context context, Delegate delegate, Specification spec, String outputFilePath) {
        mContext = context;
        mDelegate = delegate;
        mSpec = spec;
        mOutputFilePath = outputFilePath;
        mComposition = null;

        mCancel = false;

        mVideoComplete = false;
        mAudioComplete = false;

        mVideoEncoderInfo = new EncoderInfo();
        mVideoEncoderInfo.mEncoder = null;
        mVideoEncoderInfo.mEncoderBufferInfo = new MediaCodec.BufferInfo();
        mVideoEncoderInfo.mFormat = null;
        mVideoEncoderInfo.mTrackIndex = -1;

        mAudioEncoderInfo = new EncoderInfo();
        mAudioEncoderInfo.mEncoder = null;
        mAudioEncoderInfo.mEncoderBufferInfo = new MediaCodec.BufferInfo();
        mAudioEncoderInfo.mFormat = null;
        mAudioEncoderInfo.mTrackIndex = -1;

        mVideoInputSurface = null;

        mMediaMuxer = null;
        mIsMuxerReady = false;

        mMuxerReadySema = new Semaphore(0);

        if (DEBUG_ON) {
            mAudioPlayer = VMAudioUtil.createAudioTrack(mSpec.mAudioSamplingRate, mSpec.mAudioChannelCount, AudioFormat.ENCODING_PCM_16BIT);
            mAudioPlayer.setVolume(1.0f);
        }
    }

    /**
     * Each release helper null-checks and then nulls its field, so calling this again, or after
     * completion, does nothing more.
     */
    public void release() {
        releaseMediaMuxer();
        releaseVideoEncoder();
        releaseAudioEncoder();

        mDelegate = null;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void setOutputFilePath(String outputFilePath) {
        mOutputFilePath = outputFilePath;
    }

    public String getOutputFilePath() {
        return mOutputFilePath;
    }

    public void setMediaComposition(VMMediaComposition composition) {
        mComposition = composition;
    }

    public VMMediaComposition getMediaComposition() {
        return mComposition;
    }

    /**
     * Must succeed before start, and the composition must also be set by then. Fails on a bad
     * spec, a codec that can't be made, or a muxer that can't open the path.
     */
    public boolean setup() {
        if (!checkConfiguration())
            return false;

        if (mSpec.mHasVideoTrack) {
            if (!createVideoEncoder())
                return false;

            // MediaCodec allows createInputSurface only between configure and start, which is why
            // it sits here.
            mVideoInputSurface = mVideoEncoderInfo.mEncoder.createInputSurface();
        }

        if (mSpec.mHasAudioTrack) {
            if (!createAudioEncoder()) {
                releaseVideoEncoder();
                return false;
            }
        }

        try {
            mMediaMuxer = new MediaMuxer(mOutputFilePath, mSpec.mOutputFormat);
            // Tracks can't be added yet because they need the encoders' output formats, which only
            // arrive while encoding.
            mIsMuxerReady = false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // At 30 fps this is 1/30 s, about 33,333,333 ns at the nanosecond scale.
        mFrameInterval = CMTime.NewWithSeconds(1.0f / mSpec.mFPS, VimoModuleConfig.TIME_SCALE_NANO);

        return true;
    }

    public Surface getVideoInputSurface() {
        return mVideoInputSurface;
    }

    /**
     * Starts the enabled threads. With both tracks enabled they then run concurrently.
     */
    public void start() {
        if (mSpec.mHasVideoTrack)
            startVideoEncodingLoop();

        if (mSpec.mHasAudioTrack)
            startAudioEncodingLoop();
    }

    /**
     * Loops notice the flag on their next pass. If no thread was ever started, onCancel fires
     * here; otherwise the last thread to finish reports it.
     */
    public void cancel() {
        mCancel = true;

        if (mVideoThread == null && mAudioThread == null) {
            if (mDelegate != null)
                mDelegate.VMMediaEncoder_onCancel(this);
        }
    }

    /**
     * For each time t from zero, updates the composition's video and drains the encoder. The loop
     * ends only once t has passed the total duration, so a step landing exactly on the duration is
     * still rendered.
     */
    private void startVideoEncodingLoop() {
        mVideoEncoderInfo.mEncoder.start();

        mVideoThread = new Thread(() -> {
            CMTime nextFrameTimeToEncode = CMTime.kCMTimeZero();

            while (!mCancel) {
                mComposition.updateVideoToTime(nextFrameTimeToEncode, true, false);

                // Draining after each frame keeps encoder output moving, so its output buffers
                // don't all stay held.
                writeEncoderOutputToMediaMuxer(mVideoEncoderInfo);

                if (CMTime.Compare(nextFrameTimeToEncode, mComposition.getTotalDuration()) > 0) {
                    // Each drain call returns on try-again, so this loop keeps polling until the
                    // BufferInfo carries the end-of-stream flag.
                    mVideoEncoderInfo.mEncoder.signalEndOfInputStream();
                    do {
                        writeEncoderOutputToMediaMuxer(mVideoEncoderInfo);
                    } while ((mVideoEncoderInfo.mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
                    break;
                }

                if (mDelegate != null)
                    mDelegate.VMMediaEncoder_onVideoProgress(VMMediaEncoder.this, nextFrameTimeToEncode.getSeconds() / mComposition.getTotalDuration().getSeconds());

                nextFrameTimeToEncode = CMTime.Add(nextFrameTimeToEncode, mFrameInterval);
            }

            // Reached both after end-of-stream and after cancel; on cancel no end-of-stream is
            // signalled.
            mVideoComplete = true;
            checkEncodingComplete();
        }, "videoEncodingThread");

        mVideoThread.start();
    }

    private void startAudioEncodingLoop() {
        mAudioEncoderInfo.mEncoder.start();

        mAudioThread = new Thread(() -> {
            // For example, a 10 s composition gives 2 s, while a 1.5 s one gives 1.5 s.
            CMTime encodingDuration = CMTime.Min(CMTime.NewWithSeconds(AUDIO_PREBUFFER_TIME, VimoModuleConfig.TIME_SCALE_NANO), mComposition.getTotalDuration());

            CMTime nextFrameTimeToRead = CMTime.kCMTimeZero();
            CMTime nextFrameTimeToUpdateComposition = CMTime.kCMTimeZero();

            // Sized as samplingRate × 2 × channels × interval, about 5880 shorts at 44100 Hz
            // stereo and 30 fps.
            short[] audioData = new short[(int)(mSpec.mAudioSamplingRate
                    * 2
                    * mSpec.mAudioChannelCount
                    * mFrameInterval.getSeconds())];

            // Leaves the update time about the prebuffer span ahead of the read time, which stays
            // at zero.
            while (CMTime.Compare(nextFrameTimeToUpdateComposition, encodingDuration) < 0 && !mCancel) {
                mComposition.updateAudioToTime(nextFrameTimeToUpdateComposition, true, false);
                nextFrameTimeToUpdateComposition = CMTime.Add(nextFrameTimeToUpdateComposition, mFrameInterval);
            }

            if (DEBUG_ON)
                mAudioPlayer.play();

            while (!mCancel && CMTime.Compare(nextFrameTimeToRead, mComposition.getTotalDuration()) <= 0) {
                // Each read step advances the update time by one interval until it reaches the
                // total duration, keeping the lead.
                if (CMTime.Compare(nextFrameTimeToUpdateComposition, mComposition.getTotalDuration()) < 0) {
                    mComposition.updateAudioToTime(nextFrameTimeToUpdateComposition, true, false);
                    nextFrameTimeToUpdateComposition = CMTime.Add(nextFrameTimeToUpdateComposition, mFrameInterval);
                }

                CMTime endFrameTimeToRead = CMTime.Add(nextFrameTimeToRead, mFrameInterval);
                int startSampleIndex = VMAudioUtil.CMTimeToATU(nextFrameTimeToRead, mSpec.mAudioSamplingRate);
                // The end is clamped to the total duration, so the last chunk can be shorter than
                // an interval.
                int endSampleIndex = VMAudioUtil.CMTimeToATU(CMTime.Min(endFrameTimeToRead, mComposition.getTotalDuration()), mSpec.mAudioSamplingRate);
                int sampleCountToRead = endSampleIndex - startSampleIndex;

                // Reallocates to three times the count when the array holds fewer than twice it.
                // For example, a count of 2000 with length 3000 gives a new length of 6000.
                if (audioData.length < (sampleCountToRead * 2))
                    audioData = new short[(sampleCountToRead * 3)];

                if (mDelegate != null)
                    mDelegate.VMMediaEncoder_audioDataInRange(VMMediaEncoder.this, audioData, startSampleIndex, sampleCountToRead);

                if (DEBUG_ON)
                    mAudioPlayer.write(audioData, 0, sampleCountToRead * mSpec.mAudioChannelCount);

                // Each chunk is stamped with its own start time in microseconds.
                feedAudioEncoder(nextFrameTimeToRead, audioData, sampleCountToRead);

                // Drains after each chunk so output is written to the muxer as encoding goes.
                writeEncoderOutputToMediaMuxer(mAudioEncoderInfo);

                if (mDelegate != null)
                    mDelegate.VMMediaEncoder_onAudioProgress(VMMediaEncoder.this, nextFrameTimeToRead.getSeconds() / mComposition.getTotalDuration().getSeconds());

                nextFrameTimeToRead = CMTime.Add(nextFrameTimeToRead, mFrameInterval);
            }

            // End-of-stream is queued only on a normal finish. It is an empty buffer stamped just
            // past the last chunk, and the drain then repeats until the flag returns.
            if (!mCancel) {
                int eosInputBufferIndex;
                do {
                    // Spins until the codec frees an input buffer.
                    eosInputBufferIndex = mAudioEncoderInfo.mEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                } while (eosInputBufferIndex < 0);

                mAudioEncoderInfo.mEncoder.queueInputBuffer(eosInputBufferIndex, 0, 0, (long) nextFrameTimeToRead.getMicroseconds(), MediaCodec.BUFFER_FLAG_END_OF_STREAM);

                do {
                    writeEncoderOutputToMediaMuxer(mAudioEncoderInfo);
                } while ((mAudioEncoderInfo.mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0);
            }

            if (DEBUG_ON)
                mAudioPlayer.stop();

            // Set even after cancel, so checkEncodingComplete can release everything and report
            // onCancel.
            mAudioComplete = true;
            checkEncodingComplete();
        }, "audioEncodingThread");

        mAudioThread.start();
    }

    /**
     * Polls until an input buffer is free, copies the interleaved shorts through a short view of
     * it, and queues them with no flags.
     */
    private void feedAudioEncoder(CMTime presentationTime, short[] audioData, int sampleCount) {
        int inputBufferIndex;
        // one 16-bit value per channel per sample frame
        int shortCount = sampleCount * mSpec.mAudioChannelCount;

        do {
            inputBufferIndex = mAudioEncoderInfo.mEncoder.dequeueInputBuffer(TIMEOUT_USEC);
        } while (inputBufferIndex < 0);

        ByteBuffer inputBuffer = mAudioEncoderInfo.mEncoder.getInputBuffer(inputBufferIndex);

        ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
        // Copies sampleCount * channel count shorts, and the queued size is that count times two
        // bytes, e.g. 1470 stereo frames give 2940 shorts and 5880 bytes.
        shortBuffer.put(audioData, 0, shortCount);

        mAudioEncoderInfo.mEncoder.queueInputBuffer(inputBufferIndex, 0, shortCount * 2, (long) presentationTime.getMicroseconds(), 0);
    }

    /**
     * Drains ready output into the muxer. It returns on any negative status, including a format
     * change after its handling, or on an end-of-stream buffer. The shared BufferInfo keeps the
     * flags of the last buffer so callers can test for end-of-stream.
     */
    private void writeEncoderOutputToMediaMuxer(EncoderInfo encoderInfo) {
        while (true) {
            int encoderStatus = encoderInfo.mEncoder.dequeueOutputBuffer(encoderInfo.mEncoderBufferInfo, TIMEOUT_USEC);

            if (encoderStatus < 0) {
                switch (encoderStatus) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // Stores this track's format, then tries to start the muxer, which only
                        // happens once every enabled track has one.
                        encoderInfo.mFormat = encoderInfo.mEncoder.getOutputFormat();
                        checkAndSetupMediaMuxer();
                        break;
                }
                break;
            } else {
                // MediaMuxer accepts samples only after start, and start needs all tracks added,
                // so a track that produces output first waits here for the other's format.
                if (!mIsMuxerReady)
                    mMuxerReadySema.acquireUninterruptibly();

                ByteBuffer encoderOutputBuffer = encoderInfo.mEncoder.getOutputBuffer(encoderStatus);

                if (encoderOutputBuffer == null)
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");

                // Empty buffers, such as a bare end-of-stream, are released without being written.
                if (encoderInfo.mEncoderBufferInfo.size > 0) {
                    mMediaMuxer.writeSampleData(encoderInfo.mTrackIndex, encoderOutputBuffer, encoderInfo.mEncoderBufferInfo);
                }

                encoderInfo.mEncoder.releaseOutputBuffer(encoderStatus, false);

                // Stops here so the caller's end-of-stream loop sees the flag in BufferInfo.
                if ((encoderInfo.mEncoderBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    break;
            }
        }
    }

    /**
     * Requires a context, output path and spec, at least one track, a positive mFPS, and a MIME
     * type, plus a size for video, for each enabled track.
     */
    private boolean checkConfiguration() {
        if (mContext == null)
            return false;

        if (mOutputFilePath == null)
            return false;

        if (mSpec == null)
            return false;

        if (!mSpec.mHasAudioTrack && !mSpec.mHasVideoTrack)
            return false;

        // Setup and createAudioEncoder both divide by mFPS, so zero or less is rejected.
        if (mSpec.mFPS <= 0)
            return false;

        if (mSpec.mHasVideoTrack) {
            if (mSpec.mVideoMimeType == null)
                return false;

            if (mSpec.mVideoSize == null)
                return false;
        }

        if (mSpec.mHasAudioTrack) {
            if (mSpec.mAudioMimeType == null)
                return false;
        }

        return true;
    }

    /**
     * Synchronized and guarded by mCompletionHandled, so when both threads arrive the first one to
     * enter while all enabled tracks are done releases resources. mCancel then chooses which
     * callback fires.
     */
    private synchronized void checkEncodingComplete() {
        if (mCompletionHandled)
            return;

        if (mSpec.mHasVideoTrack && !mVideoComplete)
            return;

        if (mSpec.mHasAudioTrack && !mAudioComplete)
            return;

        mCompletionHandled = true;

        // The muxer is stopped before the encoders are released.
        releaseMediaMuxer();
        releaseVideoEncoder();
        releaseAudioEncoder();

        if (mDelegate != null) {
            if (mCancel)
                mDelegate.VMMediaEncoder_onCancel(this);
            else
                mDelegate.VMMediaEncoder_onComplete(this);
        }
    }

    /**
     * Any exception from stop is only printed, and release still runs through the finally block.
     */
    private void releaseMediaMuxer() {
        if (mMediaMuxer != null) {
            try {
                mMediaMuxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMediaMuxer.release();
            }

            mMediaMuxer = null;
        }
    }

    /**
     * Synchronized because either thread may call this on its format change. Tracks are added only
     * when every enabled format is known, video first, and then the muxer is started.
     */
    private synchronized void checkAndSetupMediaMuxer() {
        if (mIsMuxerReady)
            return;

        if (mSpec.mHasVideoTrack && mVideoEncoderInfo.mFormat == null)
            return;

        if (mSpec.mHasAudioTrack && mAudioEncoderInfo.mFormat == null)
            return;

        if (mSpec.mHasVideoTrack)
            mVideoEncoderInfo.mTrackIndex = mMediaMuxer.addTrack(mVideoEncoderInfo.mFormat);

        if (mSpec.mHasAudioTrack)
            mAudioEncoderInfo.mTrackIndex = mMediaMuxer.addTrack(mAudioEncoderInfo.mFormat);

        mMediaMuxer.start();
        mIsMuxerReady = true;

        // Two permits, one for each encoding thread that may be waiting.
        mMuxerReadySema.release(2);
    }

    private boolean createVideoEncoder() {
        if (!mSpec.mHasVideoTrack)
            return false;

        try {
            MediaFormat videoEncodingFormat =
                    MediaFormat.createVideoFormat(
                            mSpec.mVideoMimeType,
                            (int)mSpec.mVideoSize.width,
                            (int)mSpec.mVideoSize.height);

            // Surface color format, because the encoder takes frames from an input surface rather
            // than from filled buffers.
            videoEncodingFormat.setInteger(
                    MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

            // Width × height × fps × 0.15, for example 1280 × 720 at 30 fps gives about 4,147,200
            // bits per second.
            int bitrate = (int)(mSpec.mVideoSize.width * mSpec.mVideoSize.height * mSpec.mFPS * 0.15f);

            videoEncodingFormat.setInteger(
                    MediaFormat.KEY_BIT_RATE,
                    bitrate);

            videoEncodingFormat.setInteger(
                    MediaFormat.KEY_FRAME_RATE,
                    mSpec.mFPS);

            // Requests a key frame every second.
            videoEncodingFormat.setInteger(
                    MediaFormat.KEY_I_FRAME_INTERVAL,
                    1);

            mVideoEncoderInfo.mEncoder = MediaCodec.createEncoderByType(mSpec.mVideoMimeType);
            mVideoEncoderInfo.mEncoder.configure(videoEncodingFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            releaseVideoEncoder();
            return false;
        }

        return true;
    }

    private boolean createAudioEncoder() {
        if (!mSpec.mHasAudioTrack)
            return false;

        try {
            MediaFormat audioEncodingFormat =
                    MediaFormat.createAudioFormat(
                            mSpec.mAudioMimeType,
                            mSpec.mAudioSamplingRate,
                            mSpec.mAudioChannelCount);

            // Twice the PCM bytes in one frame interval, for example 44100 × 2 × 2 / 30 × 2 gives
            // 11760 bytes at 44100 Hz stereo and 30 fps.
            int audioBufferSize = (mSpec.mAudioSamplingRate * mSpec.mAudioChannelCount * 2 / mSpec.mFPS) * 2;

            audioEncodingFormat.setInteger(
                    MediaFormat.KEY_FRAME_RATE,
                    mSpec.mFPS);

            audioEncodingFormat.setInteger(
                    MediaFormat.KEY_BIT_RATE,
                    mSpec.mAudioBitRate);

            audioEncodingFormat.setInteger(
                    MediaFormat.KEY_MAX_INPUT_SIZE,
                    audioBufferSize);

            mAudioEncoderInfo.mEncoder = MediaCodec.createEncoderByType(mSpec.mAudioMimeType);
            mAudioEncoderInfo.mEncoder.configure(audioEncodingFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            releaseAudioEncoder();
            return false;
        }

        return true;
    }

    /**
     * Releases the input surface before the codec, then nulls the info so later calls do nothing.
     */
    private void releaseVideoEncoder() {
        if (mVideoEncoderInfo != null) {
            if (mVideoInputSurface != null) {
                mVideoInputSurface.release();
                mVideoInputSurface = null;
            }

            if (mVideoEncoderInfo.mEncoder != null) {
                mVideoEncoderInfo.mEncoder.release();
            }
            mVideoEncoderInfo = null;
        }
    }

    private void releaseAudioEncoder() {
        if (mAudioEncoderInfo != null) {
            if (mAudioEncoderInfo.mEncoder != null) {
                mAudioEncoderInfo.mEncoder.release();
            }
            mAudioEncoderInfo = null;
        }
    }

    /**
     * Per-track state. BufferInfo is reused by every drain, mFormat stays null until the codec
     * reports its output format, and mTrackIndex stays -1 until the muxer adds the track.
     */
    private static class EncoderInfo {
        public MediaCodec mEncoder;
        public MediaCodec.BufferInfo mEncoderBufferInfo;
        public MediaFormat mFormat;

        public int mTrackIndex;
    }
}
