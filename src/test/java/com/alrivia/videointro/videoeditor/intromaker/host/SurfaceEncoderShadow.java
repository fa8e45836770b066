package com.alrivia.videointro.videoeditor.intromaker.host;

import android.media.MediaCodec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;

/**
 * Stand-in for a device encoder fed through its input surface, registered for every run in
 * robolectric.properties: as a device codec does, it answers the end of input with an empty
 * end-of-stream output buffer (Robolectric's codec leaves signalEndOfInputStream a no-op, so a
 * drain that waits for that buffer would never end).
 */
@Implements(MediaCodec.class)
public class SurfaceEncoderShadow extends ShadowMediaCodec {
  @Implementation
  protected void signalEndOfInputStream() {
    int index = native_dequeueInputBuffer(0);
    native_queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
  }
}
