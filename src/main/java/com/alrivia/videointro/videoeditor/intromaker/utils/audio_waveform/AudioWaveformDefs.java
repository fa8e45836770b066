/*
 * Shared constants for waveform analysis: 25 ms measure units, at least 10 values per downsampled
 * level, 7-bit power values (MAX_SAMPLE_VALUE is 128) and about 200 samples examined per interval.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.audio_waveform;

import com.syletia.vimoutil.time.CMTime;

public class AudioWaveformDefs {
    public static final int MEASURE_TIME_UNIT_MS = 25;
    public static final int MIN_LEVEL_SAMPLES = 10;
    public static final float MAX_SAMPLE_VALUE = (float)(1 << AudioWaveformDefs.SAMPLE_BIT_COUNT);
    public static final CMTime MEASURE_TIME_UNIT = CMTime.NewWithSeconds(MEASURE_TIME_UNIT_MS/1000.0f, 1000000000L);
    public static final int SAMPLE_BIT_COUNT = 7;
    public static final int MIN_SAMPLE_COUNT = 200;
}
