/*
 * Checks that the audio mixer shortens a clip played at double speed to half its length while
 * keeping its pitch. The video file is empty on disk. Its size and duration come from the shadow
 * metadata retriever, and its audio is a sine tone registered with the shadow extractor and passed
 * through by the decoder. The shadow AAC encoder copies the mixed PCM it is fed into a buffer. The
 * project is built by ProjectHelper, the clip speed is set inside an update, and a latch waits for
 * any mixer outcome before the recorded samples are measured.
 */
package com.syletia.vimomodule.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.resourceManager.TransitionManager;
import com.syletia.vimoutil.time.CMTime;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ShortBuffer;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VLAudioMixerTest {

    @Test
    public void clipAtDoubleSpeedIsMixedToHalfItsLengthKeepingItsPitch() throws Exception {
        // A 1 s video whose sound is a 441 Hz sine, mono at 22050 Hz, passed through by its decoder.
        File video = new File(VimoModuleInfo.context.getCacheDir(), "sine.mp4");
        // The file only needs to exist; width, height and the 1000 ms duration come from the
        // registered metadata.
        video.createNewFile();
        String path = video.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "32");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        byte[] pcm = new byte[22050 * 2];
        for (int i = 0; i < 22050; i++) {
            // At 22050 Hz a 441 Hz tone lasts 50 samples per cycle; peaks reach 8000, and samples
            // are stored low byte first.
            short v = (short) (8000 * Math.sin(2 * Math.PI * 441 * i / 22050.0));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw-test", 22050, 1), pcm);
        ShadowMediaCodec.addDecoder("audio/raw-test", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // The "AAC" encoder hands on the mixed PCM it is fed, which the test keeps.
        ShortBuffer mixed = ShortBuffer.allocate(44100 * 2);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> {
            // The duplicate keeps the encoder input's position unmoved for out.put(in), and its
            // order must be copied because ByteBuffer.duplicate gives big-endian.
            mixed.put(in.duplicate().order(in.order()).asShortBuffer());
            out.put(in);
        }));

        TransitionManager.INSTANCE.setup(VimoModuleInfo.context);
        AlbumMediaItem item = new AlbumMediaItem();
        item.mediaType = AlbumMediaItem.AlbumMediaType_Video;
        item.path = path;
        Project project = ProjectHelper.createProject(Arrays.asList(item), ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), null);
        VisualClip clip = project.getVisualClipList().get(0);
        project.beginUpdate();
        // Speed is set between beginUpdate and commitUpdate so the project applies the change.
        clip.mSpeed = 2.0f;
        project.commitUpdate();

        VLAudioMixer mixer = new VLAudioMixer(project);
        CountDownLatch done = new CountDownLatch(1);
        CMTime[] duration = new CMTime[1];
        mixer.setDelegate(new VLAudioMixer.Delegate() {
            public void VMAudioMixer_onProgress(VLAudioMixer m, float progress) { }
            // Only completion stores the duration, so cancel or error leave it null for the check
            // below.
            public void VMAudioMixer_onComplete(VLAudioMixer m, String outputPath, CMTime d) { duration[0] = d; done.countDown(); }
            public void VMAudioMixer_onCancel(VLAudioMixer m) { done.countDown(); }
            public void VMAudioMixer_onError(VLAudioMixer m, String message) { done.countDown(); }
        });
        mixer.start();
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // 1 s of audio at speed 2 gives 0.5 s.
        assertEquals(0.5f, duration[0].getSeconds(), 0.01f);

        // Stereo at 44100 Hz: 0.5 s of sound, still 441 Hz (about 441 sign changes in 0.5 s).
        int frames = mixed.position() / 2, sounding = 0, crossings = 0;
        for (int i = 0; i < frames; i++) {
            short l = mixed.get(2 * i), r = mixed.get(2 * i + 1);
            // The mono source must come out the same on the left and right channels.
            assertEquals(l, r);
            if (Math.abs(l) > 100) sounding++;
            // A 441 Hz tone crosses zero twice per cycle, so 0.5 s gives 441 × 2 × 0.5 = 441
            // crossings; plain resampling at double speed would double that to about 882.
            if (i > 0 && (l >= 0) != (mixed.get(2 * i - 2) >= 0)) crossings++;
        }
        // 0.5 s at 44100 Hz is 22050 frames, allowed to be off by 1500.
        assertEquals(22050, frames, 1500);
        assertEquals(441, crossings, 30);
        // Over 60% of frames exceed 100 in magnitude, so the output is not mostly silence.
        assertTrue(sounding > frames * 0.6);
    }
}
