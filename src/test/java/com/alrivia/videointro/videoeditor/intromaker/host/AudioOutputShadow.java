package com.alrivia.videointro.videoeditor.intromaker.host;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Stand-in for the host device's audio output, registered for every run in robolectric.properties:
 * the output sample rate a device reports, 44.1 kHz (Robolectric has no audio host, and the editor's
 * player cannot size its audio buffer without it).
 */
@Implements(AudioTrack.class)
public class AudioOutputShadow extends ShadowAudioTrack {
  @Implementation
  protected static int native_get_output_sample_rate(int streamType) {
    return 44100;
  }
}
