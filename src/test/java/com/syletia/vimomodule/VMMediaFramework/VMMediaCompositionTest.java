/*
 * Checks the media composition under Robolectric in three ways. The default policy spreads
 * overlapping video clips over tracks, and a frame in an overlap reports both clips. The
 * first-available policy leaves items that find no free track for a later pass. Audio is read from
 * an item's source range and delivered at its display times. The helpers build millisecond time
 * ranges, video items with no source file, and a raw audio file whose samples count upward, read
 * by a decoder that passes the data through. Items are added between beginUpdate and commitUpdate,
 * and the data delegate is set afterwards to receive what the update calls produce.
 */
package com.syletia.vimomodule.VMMediaFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.syletia.vimomodule.VMMediaFramework.composition.VMMediaComposition;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;
import com.syletia.vimoutil.util.CGSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VMMediaCompositionTest {
    /**
     * Both times use timescale 1000, so they are held to milliseconds; range(1.5f, 2) covers 1.5
     * to 3.5 s.
     */
    static CMTimeRange range(float start, float duration) {
        return CMTimeRange.Make(CMTime.NewWithSeconds(start, 1000), CMTime.NewWithSeconds(duration, 1000));
    }

    static VMVideoItem image(float start, float duration) {
        // All three constructor arguments are null, so no file is opened.
        VMVideoItem item = new VMVideoItem(null, null, null);
        // The source range starts at 0 for every item made here, so items differ only in where
        // they sit on the display timeline.
        item.setSourceTimeRange(range(0, duration));
        item.setDisplayTimeRange(range(start, duration));
        return item;
    }

    /** Registers a mono 16-bit PCM file at rate whose sample i holds the value i, and a decoder passing PCM through. */
    static VMAudioItem rampAudio(String path, int rate, int frames) {
        // Each frame takes two bytes, low byte first, so sample 2000 is stored as 0xD0 then 0x07.
        byte[] pcm = new byte[frames * 2];
        for (int i = 0; i < frames; i++) {
            pcm[2 * i] = (byte) i;
            pcm[2 * i + 1] = (byte) (i >> 8);
        }
        // The mime type only has to match the decoder registered on the next line, which is the
        // decoder the item gets for this path.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/raw-test", rate, 1), pcm);
        // The decoder copies each input buffer to its output unchanged, so the decoded PCM is
        // exactly the ramp.
        ShadowMediaCodec.addDecoder("audio/raw-test", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        return new VMAudioItem(path);
    }

    @Test
    public void alternatingPolicySpreadsClipsAndOverlapsOverTracks() {
        // A video composition asks its init delegate for a surface texture; a 16x16 one is enough
        // here, and releasing it does nothing.
        VMMediaComposition composition = new VMMediaComposition(new VMMediaComposition.InitDelegate() {
            @Override
            public VMSurfaceTexture VMMediaComposition_requestSurfaceTexture(VMMediaComposition c) {
                return new VMSurfaceTexture(CGSize.CGSizeMake(16, 16));
            }

            @Override
            public void VMMediaComposition_releaseSurfaceTexture(VMMediaComposition c, VMSurfaceTexture t) {
            }
        });
        composition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v0");
        composition.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v1");
        // On the display timeline a covers 0 to 2 s, b 1.5 to 3.5 s, c 3.5 to 4.5 s and d 1.6 to
        // 2.1 s.
        VMVideoItem a = image(0, 2), b = image(1.5f, 2), c = image(3.5f, 1), d = image(1.6f, 0.5f);
        composition.beginUpdate();
        // The items are passed out of display order, and the expected lists show they are still
        // handled by start time.
        composition.addMediaItemList(Arrays.asList(c, a, d, b));
        composition.commitUpdate();

        // a and b overlap (a transition) and go to different tracks; d overlaps both, so it
        // stays out; c takes the next turn (v0).
        assertEquals(Arrays.asList(a, c, b), composition.getAssignedMediaItems(VMMediaItem.TypeDef.VIDEO_ITEM));
        assertEquals(Arrays.asList(d), composition.getUnassignedMediaItems(VMMediaItem.TypeDef.VIDEO_ITEM));
        // The duration ends with c at 3.5 + 1 = 4.5 s; the unassigned d does not count.
        assertEquals(4.5f, composition.getTotalDuration().getSeconds(), 1e-3);

        // In the overlap both clips are reported, the incoming one (b) first, below the outgoing.
        List<List<VMMediaItem>> frames = new ArrayList<>();
        // Collects the items of each reported frame in the order their units arrive.
        composition.setDataDelegate(new VMMediaComposition.DataDelegate() {
            @Override
            public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition c1, CMTime time, List<VMVideoPlayUnit> units) {
                List<VMMediaItem> items = new ArrayList<>();
                for (VMVideoPlayUnit unit : units) items.add(unit.getMediaItem());
                frames.add(items);
            }

            @Override
            public void VMMediaComposition_onReadyAudioData(VMMediaComposition c1, CMTime time, VMAudioPlayUnit unit, ByteBuffer buffer, long startTimeUs) {
            }
        });
        // At 1.0 s only a is on screen; at 1.8 s a (up to 2.0) and b (from 1.5) overlap, while the
        // unassigned d never appears.
        composition.updateVideoToTime(CMTime.NewWithSeconds(1.0f, 1000), true, false);
        composition.updateVideoToTime(CMTime.NewWithSeconds(1.8f, 1000), true, false);
        assertEquals(Arrays.asList(Arrays.asList(a), Arrays.asList(b, a)), frames);
    }

    @Test
    public void firstAvailablePolicyLeavesItemsBeyondTheTracksForALaterPass() {
        // An audio-only composition requests no surface textures, so its init delegate can be
        // null.
        VMMediaComposition composition = new VMMediaComposition(null);
        composition.setAssignPolicy(new VMMediaComposition.AssignPolicyFirstAvailable());
        composition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a0");
        composition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a1");
        List<VMMediaItem> items = new ArrayList<>();
        // The items start at 0, 0.5 and 1.0 s and each lasts 2 s, so all three overlap from 1.0 to
        // 2.0 s and only two tracks exist.
        for (int i = 0; i < 3; i++) {
            VMMediaItem item = new VMMediaItem(VMMediaItem.TypeDef.AUDIO_ITEM);
            item.setDisplayTimeRange(range(i * 0.5f, 2));
            items.add(item);
        }
        composition.beginUpdate();
        composition.addMediaItemList(items);
        composition.commitUpdate();
        // The third item finds both tracks taken and is the only one left out.
        assertEquals(items.subList(2, 3), composition.getUnassignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM));

        // The next pass reuses the tracks.
        composition.clearItems();
        composition.beginUpdate();
        composition.addMediaItemList(items.subList(2, 3));
        composition.commitUpdate();
        // The leftover item now has a track, so the tracks added earlier are still there after
        // clearItems.
        assertEquals(items.subList(2, 3), composition.getAssignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM));
        assertTrue(composition.getUnassignedMediaItems(VMMediaItem.TypeDef.AUDIO_ITEM).isEmpty());
    }

    @Test
    public void audioIsDeliveredFromTheSourceRangeAtDisplayTimes() {
        // 1 s at 8 kHz; the item plays source 0.25..0.75 s at display 2.0..2.5 s.
        VMAudioItem item = rampAudio("/ramp.raw", 8000, 8000);
        // At 8 kHz the source start of 0.25 s is frame 2000, and 0.5 s is 4000 frames.
        item.setSourceTimeRange(range(0.25f, 0.5f));
        item.setDisplayTimeRange(range(2.0f, 0.5f));

        VMMediaComposition composition = new VMMediaComposition(null);
        composition.addMediaTrack(VMMediaItem.TypeDef.AUDIO_ITEM, "a0");
        composition.beginUpdate();
        composition.addMediaItem(item);
        composition.commitUpdate();

        List<Long> stamps = new ArrayList<>();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        composition.setDataDelegate(new VMMediaComposition.DataDelegate() {
            @Override
            public void VMMediaComposition_onReadyVideoFrame(VMMediaComposition c, CMTime time, List<VMVideoPlayUnit> units) {
            }

            @Override
            public void VMMediaComposition_onReadyAudioData(VMMediaComposition c, CMTime time, VMAudioPlayUnit unit, ByteBuffer buffer, long startTimeUs) {
                stamps.add(startTimeUs);
                // Appends each delivered buffer so the full output can be checked as one byte
                // array.
                pcm.write(buffer.array(), 0, buffer.remaining());
            }
        });

        List<VMAudioPlayUnit> finished = new ArrayList<>();
        // Steps 0.1 s at a time from 0 to 3.0 s, across the display range of 2.0 to 2.5 s, and
        // gathers the units each call returns.
        for (float t = 0; t <= 3.0f; t += 0.1f) {
            finished.addAll(composition.updateAudioToTime(CMTime.NewWithSeconds(t, 1000), true, false));
        }

        byte[] bytes = pcm.toByteArray();
        // The first delivery is stamped with the display start, 2.0 s in microseconds.
        assertEquals(2000000L, (long) stamps.get(0));
        // 0.5 s at 8 kHz is 4000 mono frames of 2 bytes each.
        assertEquals(4000 * 2, bytes.length);
        // Rebuilt low byte first, the first sample is 2000, the frame at source 0.25 s, so reading
        // starts at the source start and not at the start of the file.
        assertEquals(2000, (bytes[0] & 0xFF) | (bytes[1] << 8));
        // One unit is returned over the whole run, for the single item.
        assertEquals(1, finished.size());
        composition.release();
        item.release();
    }
}
