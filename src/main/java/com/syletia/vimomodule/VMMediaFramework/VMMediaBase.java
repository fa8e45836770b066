/*
 * Static factories that create and configure MediaCodec encoders and decoders. Each returns a
 * configured codec that has not been started, or null after printing the error and releasing any
 * codec already created.
 */
package com.syletia.vimomodule.VMMediaFramework;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

public class VMMediaBase {

    public static MediaCodec createVideoEncoder(String strMimeType, int nWidth, int nHeight, int nFPS, int nIFrameInterval) {
        MediaCodec mediaCodec = null;
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(strMimeType, nWidth, nHeight);
            // The encoder takes its input from a Surface rather than from byte buffers.
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // Bit rate is 0.15 bits per pixel per frame: 1280×720 at 30 fps gives 4,147,200 bps.
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int)((float)nWidth * (float)nHeight * (float)nFPS * 0.15f));
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, nFPS);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, nIFrameInterval);

            mediaCodec = MediaCodec.createEncoderByType(strMimeType);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch(Exception e) {
            e.printStackTrace();
            if (mediaCodec != null) mediaCodec.release();
            mediaCodec = null;
        }

        return mediaCodec;
    }

    public static MediaCodec createAudioEncoder(String strMimeType, int nSampleRate, int nChannelCount, int nFrameRate, int nBitRate) {
        MediaCodec mediaCodec = null;
        try {
            MediaFormat mediaFormat = MediaFormat.createAudioFormat(strMimeType, nSampleRate, nChannelCount);

            int nBitRateAdjust = 2;
            // Max input is twice the PCM bytes in one frame period: stereo at 44100 Hz and frame
            // rate 30 gives 4×44100/30 = 5880, doubled to 11760; a frame rate of 0 throws and the
            // method yields null.
            int nMaxInput = ((nChannelCount * 2) * nSampleRate / nFrameRate) * nBitRateAdjust;

            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, nFrameRate);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, nBitRate);
            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, nMaxInput);

            mediaCodec = MediaCodec.createEncoderByType(strMimeType);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch(Exception e) {
            e.printStackTrace();
            if (mediaCodec != null) mediaCodec.release();
            mediaCodec = null;
        }

        return mediaCodec;
    }

    public static MediaCodec createDecoder(String strMimeType, MediaFormat trackFormat, Surface surface) {

        MediaCodec mediaCodec = null;
        try
        {
            mediaCodec = MediaCodec.createDecoderByType(strMimeType);

            // Overwrites a key in the caller's trackFormat object in place before configuring.
            trackFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            // With a null surface the decoder delivers output in byte buffers; flag 0 configures
            // it for decoding.
            mediaCodec.configure(trackFormat, surface, null, 0);
        } catch(Exception e) {
            e.printStackTrace();
            if (mediaCodec != null) mediaCodec.release();
            mediaCodec = null;
        }

        return mediaCodec;
    }
}
