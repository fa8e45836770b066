/*
 * Holds fixed settings for the video module: codec timeouts and counts, playback frame rate, and
 * durations for clips, photos, transitions, decorations and animations. It also sets the audio
 * output format. Durations appear as float seconds, often paired with a CMTime built from them at
 * the nanosecond scale, so the CMTime form follows any change to the float.
 */
package com.syletia.vimomodule;

import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

public class VimoModuleConfig {
    public static final float ACTOR_ANI_DURATION = 0.5f;

    public static final int DECODER_TIMEOUT_US = 500;
    public static final int ENCODER_TIMEOUT_US = 500;
    public static final int MEDIA_PLAYER_FPS = 24;
    public static final int SWF_FPS = 24;
    public static final int MAX_THUMB_COUNT_PER_CLIP = 20;
    /**
     * Same value as TIME_SCALE_MICRO.
     */
    public static final long TIME_SCALE_EXTRACTOR = 1000000L;

    public static final long TIME_SCALE_NANO = 1000000000L;
    public static final long TIME_SCALE_MICRO = 1000000L;
    public static final long TIME_SCALE_MILLIS = 1000L;

    public static final CMTime MOTION_PHOTO_DEFAULT_PLAY_TIME // default : 10초
            = CMTime.NewWithSeconds(10f, TIME_SCALE_NANO );

    /**
     * One frame at 24 fps is 1/24 s, about 0.0417 s, stored at 1,000,000,000 units per second.
     */
    public static final CMTime MEDIA_PLAY_INTERVAL_CMTIME =
            CMTime.NewWithSeconds(1 / (float)MEDIA_PLAYER_FPS, TIME_SCALE_NANO );
    /**
     * Integer milliseconds per frame: 1000 / 24 = 41.67, which is truncated to 41, so this is
     * slightly shorter than the CMTime interval above.
     */
    public static final int MEDIA_PLAY_INTERVAL = (int)(1000f / (float)MEDIA_PLAYER_FPS);

    /**
     * Five frames: 5/24 s, about 0.208 s.
     */
    public static final CMTime MEDIA_PLAY_INTERVAL5_CMTIME =
            CMTime.NewWithSeconds(5 / (float)MEDIA_PLAYER_FPS, TIME_SCALE_NANO );

    public static final CMTime MEDIA_PLAY_AUDIO_BUFFER_DURATION =
            CMTime.NewWithSeconds(1 / (float)MEDIA_PLAYER_FPS, TIME_SCALE_NANO );

    /**
     * The range from 0.1 to 2 in steps of 0.1 covers 20 speed values.
     */
    public static final float CLIP_SPEED_MIN = 0.1F;
    public static final float CLIP_SPEED_MAX = 2f;
    public static final float CLIP_SPEED_STEP = 0.1f;

    public static final float CLIP_MIN_DURATION = 0.5f;
    public static final float CLIP_PHOTO_DEFAULT_DURATION = 5.0F;
    public static final CMTime CLIP_MIN_DURATION_CMTIME =
            CMTime.NewWithSeconds(VimoModuleConfig.CLIP_MIN_DURATION, TIME_SCALE_NANO );
    public static final CMTime CLIP_PHOTO_DEFAULT_DURATION_CMTIME =
            CMTime.NewWithSeconds(VimoModuleConfig.CLIP_PHOTO_DEFAULT_DURATION, TIME_SCALE_NANO );
    /**
     * This is built with CMTime.New from two integers, not from seconds like the other CMTime
     * constants here.
     */
    public static final CMTime PhotoBlankSourceDuration
            = CMTime.New( 5, 30 );
    public static final CMTimeRange PhotoBlankSourceRange
            = CMTimeRange.Make(CMTime.kCMTimeZero(), PhotoBlankSourceDuration);

    public static final int MAGNET_RADIUS = 6;

    /**
     * SOUND_ANI_DURATION is declared further down. The qualified name lets this compile, and
     * because that field is a constant, the value used is 2.5 s.
     */
    public static final CMTime SOUND_ANI_DURATION_CMTIME =
            CMTime.NewWithSeconds(VimoModuleConfig.SOUND_ANI_DURATION, VimoModuleConfig.TIME_SCALE_NANO);

    public static final CMTime ACTOR_ANI_DURATION_CMTIME =
            CMTime.NewWithSeconds(VimoModuleConfig.ACTOR_ANI_DURATION, VimoModuleConfig.TIME_SCALE_NANO);
    public static final CMTime PIP_DEFAULT_DURATION =
            CMTime.NewWithSeconds(3.0f, TIME_SCALE_NANO );

    /**
     * These two fields are not final, so unlike most fields here they can be changed at run time
     * for every user of the class.
     */
    public static float Dim_Alpha = 0.4f;

    public static int DefaultWidthDp = 400;

    public static final int MaxCodecCount = 3;
    public static final int MaxAudioCodecCount = 4;
    public static final int PlayerMaxCodecCount = 2;

    public static final int Value_Percent = 100;

    public static final float ProjectSetting_Min_Photo_Duration = 1.0f;
    public static final float ProjectSetting_Max_Photo_Duration = 15.0f;
    public static final int Project_Current_Version = 9;

    public static final float SOUND_ANI_DURATION = 2.5f;

    public static final CMTime THUMB_MIN_PERIOD =
            CMTime.NewWithSeconds(1.0f, TIME_SCALE_NANO );

    public static final float TEXT_DefaultDuration = 5.0f;

    public static final float DecoDuration_Multiplier = 3.0f;
    public static final float DECO_MIN_DURATION = 0.1f;

    public static final float Transition_Default_Duration = 1.5f;
    public static final float Transition_MinDuration = 0f;
    public static final float Transition_DurationStep = 0.1f;
    public static final float Transition_MaxDuration = 4f;
    /**
     * This is a fraction, 0.4, not a number of seconds.
     */
    public static final float Transition_MaxPortionInClip = 0.4f;
    public static final CMTime DECO_MIN_DURATION_CMTIME =
            CMTime.NewWithSeconds(DECO_MIN_DURATION, TIME_SCALE_NANO );

    public static final CMTime DECO_DEF_DURATION_CMTIME =
            CMTime.NewWithSeconds( .3f, TIME_SCALE_NANO );

    public static final int AUDIO_PLAY_RATE = 44100;
    public static final int AUDIO_CHANNEL_COUNT = 2;
    public static final int AUDIO_MIN_BUFFER_SIZE = 16384;
}
