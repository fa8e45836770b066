/*
 * Checks the media player on projects of photos laid over two video tracks. One case plays from
 * zero to the end and waits for end of stream. The other queues several seeks and then flushes the
 * command queue around one more seek. A Recorder delegate stores reported times and drawn items in
 * copy-on-write lists and signals end of stream with a latch, so the waiting code can read them
 * after the awaits return. photoPlayer builds each player with one update holding every item.
 */
package com.syletia.vimomodule.VMMediaFramework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.syletia.vimomodule.VMMediaFramework.composition.items.VMAudioItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMMediaItem;
import com.syletia.vimomodule.VMMediaFramework.composition.items.VMVideoItem;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMAudioPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.composition.playUnits.VMVideoPlayUnit;
import com.syletia.vimomodule.VMMediaFramework.player.VMMediaPlayer;
import com.syletia.vimomodule.renderer.textures.VMSurfaceTexture;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VMMediaPlayerTest {
    /**
     * Hands out 16x16 surface textures, gives every audio item a gain of 1, and ignores audio
     * output.
     */
    static class Recorder implements VMMediaPlayer.Delegate {
        final List<Float> times = new CopyOnWriteArrayList<>();
        final List<VMMediaItem> drawn = new CopyOnWriteArrayList<>();
        final CountDownLatch eos = new CountDownLatch(1);
        /**
         * Set by willFinish; checked once release has returned.
         */
        boolean willFinish;

        public void VMMediaPlayer_willFinish(VMMediaPlayer p) { willFinish = true; }
        public void VMMediaPlayer_onUpdateTime(VMMediaPlayer p, CMTime time) { times.add(time.getSeconds()); }
        public void VMMediaPlayer_onReachEOS(VMMediaPlayer p) { eos.countDown(); }
        public VMSurfaceTexture VMMediaPlayer_requestSurfaceTexture(VMMediaPlayer p) { return new VMSurfaceTexture(CGSize.CGSizeMake(16, 16)); }
        public void VMMediaPlayer_releaseSurfaceTexture(VMMediaPlayer p, VMSurfaceTexture t) { }
        public void VMMediaPlayer_onDrawVideoFrame(VMMediaPlayer p, CMTime time, List<VMVideoPlayUnit> units) {
            // Stores the first unit's item for each drawn frame, or null for a frame with no
            // units, so the order of shown items can be checked.
            drawn.add(units.isEmpty() ? null : units.get(0).getMediaItem());
        }
        public float VMMediaPlayer_audioGainForItem(VMMediaPlayer p, CMTime time, VMAudioItem item) { return 1; }
        public void VMMediaPlayer_onPlayAudio(VMMediaPlayer p, CMTime time, VMAudioItem item, List<ByteBuffer> buffers) { }
        public void VMMediaPlayer_onFinishAudioUnit(VMMediaPlayer p, VMAudioPlayUnit unit) { }
    }

    /**
     * Adds two video tracks, then commits all the given items in a single update.
     */
    static VMMediaPlayer photoPlayer(Recorder recorder, VMVideoItem... items) {
        VMMediaPlayer player = new VMMediaPlayer(recorder);
        player.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v0");
        player.addMediaTrack(VMMediaItem.TypeDef.VIDEO_ITEM, "v1");
        player.beginUpdate();
        for (VMVideoItem item : items) player.addMediaItem(item);
        player.commitUpdate();
        return player;
    }

    @Test
    public void photoItemsPlayToTheEndAndReportEos() throws Exception {
        Recorder recorder = new Recorder();
        // first covers 0 to 0.3 s and second covers 0.3 to 0.6 s, back to back, for 0.6 s in all.
        VMVideoItem first = VMMediaCompositionTest.image(0, 0.3f), second = VMMediaCompositionTest.image(0.3f, 0.3f);
        VMMediaPlayer player = photoPlayer(recorder, first, second);
        assertTrue(player.isReady());

        CountDownLatch sought = new CountDownLatch(1);
        // The seek to zero must call back before play starts, so the first drawn frame comes from
        // time zero.
        player.seekToTime(CMTime.kCMTimeZero(), sought::countDown);
        assertTrue(sought.await(5, TimeUnit.SECONDS));
        player.play();
        assertTrue(recorder.eos.await(5, TimeUnit.SECONDS));

        // Time only moves forward, ends at the duration, and both photos were shown in order.
        for (int i = 1; i < recorder.times.size(); i++)
            assertTrue(recorder.times.get(i) >= recorder.times.get(i - 1));
        // The last reported time is the total 0.6 s.
        assertEquals(0.6f, recorder.times.get(recorder.times.size() - 1), 1e-3);
        // The frame drawn by the seek to zero shows first.
        assertSame(first, recorder.drawn.get(0));
        assertTrue(recorder.drawn.contains(second));

        player.release();
        // willFinish must have been called on the delegate by the time release returns.
        assertTrue(recorder.willFinish);
    }

    @Test
    public void seeksInARowRunEveryCallbackAndEndAtTheLastTarget() throws Exception {
        Recorder recorder = new Recorder();
        VMVideoItem first = VMMediaCompositionTest.image(0, 1), second = VMMediaCompositionTest.image(1, 1);
        VMMediaPlayer player = photoPlayer(recorder, first, second);

        // Counts to three, so every seek in the run must call back, not only the last.
        CountDownLatch done = new CountDownLatch(3);
        player.seekToTime(CMTime.NewWithSeconds(0.2f, 1000), done::countDown);
        player.seekToTime(CMTime.NewWithSeconds(0.4f, 1000), done::countDown);
        // 1.5 s falls inside second (1 to 2 s), so second is the last item drawn.
        player.seekToTime(CMTime.NewWithSeconds(1.5f, 1000), done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertSame(second, recorder.drawn.get(recorder.drawn.size() - 1));

        // A flushed seek still releases its waiter.
        player.stop();
        CountDownLatch flushed = new CountDownLatch(1);
        player.flushCommandQueue();
        player.seekToTime(CMTime.kCMTimeZero(), flushed::countDown);
        player.flushCommandQueue();
        assertTrue(flushed.await(5, TimeUnit.SECONDS));
        player.release();
    }
}
