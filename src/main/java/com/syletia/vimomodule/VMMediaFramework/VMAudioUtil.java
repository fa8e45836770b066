/*
 * Static helpers for the audio path. They convert between seconds, microseconds and audio time
 * units, which are sample frames at a given rate. They also create a streaming 16-bit AudioTrack
 * sized from the platform minimum, stop a track at once so its queued audio is dropped, and
 * convert channel counts in interleaved 16-bit PCM. No method keeps state, so they can be called
 * in any order.
 */
package com.syletia.vimomodule.VMMediaFramework;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimoutil.time.CMTime;

/** AudioTrack 생성/중단 및 유틸리티 */
public class VMAudioUtil {

    /** CMTime을 audioTime으로 변환 */
    public static int CMTimeToATU(final CMTime time, final int sampleRate) {
        // Rounds the float seconds times the rate to the nearest sample: 1.5 s at 44100 Hz gives
        // 66150.
        return Math.round(time.getSeconds() * sampleRate);
    }

    /** Micro 단위 시간을 audioTime으로 변환 */
    public static int usToATU(final long microTime, final int sampleRate) {
        // Divides in float before scaling: 1,500,000 µs at 48000 Hz gives 1.5 × 48000 = 72000.
        return Math.round(((float)microTime / 1000000f) * sampleRate);
    }

    /** audioTime을 CMTime으로 변환 */
    public static CMTime ATUtoCMTime(final int audioTime, final int sampleRate) {
        // Float division keeps fractions: 22050 units at 44100 Hz become 0.5 s.
        return CMTime.NewWithSeconds((float)audioTime / (float)sampleRate, VimoModuleConfig.TIME_SCALE_NANO);
    }

    public static AudioTrack createAudioTrack(final MediaFormat mediaFormat, final int minBufferSizeMultiplier) {

        final int sampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        final int channelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        // Reads the rate and channel count from the format and delegates to the overload below.
        return createAudioTrack(sampleRate, channelCount, minBufferSizeMultiplier);
    }

    /**
     * AudioTrack 생성 (데이터가 쓰여질 때 재생된다.)
     * 버퍼 사이즈 = getMinBufferSize X minBufferSizeMultiplier
     * @param minBufferSizeMultiplier 버퍼 사이즈 크기 배수
     */
    public static AudioTrack createAudioTrack(final int sampleRate, final int channelCount, final int minBufferSizeMultiplier) {

        // Any count above one maps to a stereo layout, so 6 channels are played as stereo.
        int channelConfig = ((channelCount > 1) ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO);

        // Multipliers of 0 or below are raised to 1, which gives the platform minimum size.
        int bufferSize = Math.max(minBufferSizeMultiplier, 1) * AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);

        // AudioTrack 생성
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

        // playbackRate 설정
        audioTrack.setPlaybackRate(sampleRate);

        return audioTrack;
    }

    public static void stopAudioTrackImmediately(AudioTrack audioTrack) {
        if(audioTrack == null) {
            return;
        }

        // Uninitialized tracks are skipped because pause and flush would throw on them.
        if(audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            return;
        }

        try {
            //즉시 중단
            audioTrack.pause();
            // Flush discards data written but not yet played; pause has to come first, because
            // flush only acts on a paused or stopped track.
            audioTrack.flush();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** mono, stereo 채널간 변환, 16 bit only */
    public static int convertPCMChannels(byte[] dstPCMData, int dstChannelCount, byte[] srcPCMData, int srcDataSize, int srcChannelCount) {

        // Returns -1 for null arrays, non-positive channel counts or an empty source.
        if( (dstPCMData == null) || (srcPCMData == null) ) {
            return -1;
        }

        if( (srcChannelCount <= 0) || (dstChannelCount <= 0) || (srcDataSize <= 0) ) {
            return -1;
        }

        if(srcChannelCount == dstChannelCount) {
            System.arraycopy(srcPCMData, 0, dstPCMData, 0, srcDataSize);
            // Equal layouts copy srcDataSize bytes as they are, without trimming a partial frame.
            return srcDataSize;
        }

        int bytePerSample = 2;

        int srcStandardUnit = (bytePerSample * srcChannelCount);
        // Drops a trailing partial frame: 10 bytes of stereo, with 4-byte frames, converts only 8.
        int srcDataLimit = ((srcDataSize / srcStandardUnit) * srcStandardUnit);

        int resultOffset = 0;

        if( (dstChannelCount == 1) && (srcChannelCount == 2) ) {
            for(int byteIndex = 0; byteIndex < srcDataLimit; byteIndex += srcStandardUnit) {
                int sample = (srcPCMData[byteIndex + 1] << 8) | (srcPCMData[byteIndex + 0] & 0xFF);
                sample += (srcPCMData[byteIndex + 3] << 8) | (srcPCMData[byteIndex + 2] & 0xFF);
                // Summing in int avoids overflow, and the division truncates toward zero, so 1000
                // and -3000 give -1000.
                sample = (sample / srcChannelCount);

                dstPCMData[resultOffset++] = (byte)(sample & 0xFF);
                dstPCMData[resultOffset++] = (byte)((sample >> 8) & 0xFF);
            }
        }
        else {
            // Averages all source channels into one value and writes it to every destination
            // channel, so mono to stereo duplicates each sample.
            for(int byteIndex = 0; byteIndex < srcDataLimit; byteIndex += srcStandardUnit) {

                int sample = 0;
                for(int channel = 0; channel < srcChannelCount; channel++) {
                    int channelByteOffset = byteIndex + (channel * bytePerSample);
                    sample += (srcPCMData[channelByteOffset + 1] << 8) | (srcPCMData[channelByteOffset + 0] & 0xFF);
                }

                sample = (sample / srcChannelCount);
                for(int dstChannel = 0; dstChannel < dstChannelCount; dstChannel++) {
                    dstPCMData[resultOffset++] = (byte)(sample & 0xFF);
                    dstPCMData[resultOffset++] = (byte)((sample >> 8) & 0xFF);
                }
            }
        }

        // Returns bytes written; dstPCMData needs whole source frames × 2 × dstChannelCount bytes.
        return resultOffset;
    }

}
