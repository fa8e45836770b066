package com.alrivia.videointro.videoeditor.intromaker.controllers.editor;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/** The device's audio output as the host reports it: 44.1 kHz (Robolectric has no audio host). */
@Implements(AudioTrack.class)
public class AudioOutputShadow extends ShadowAudioTrack {
  @Implementation
  protected static int native_get_output_sample_rate(int streamType) {
    return 44100;
  }
}
