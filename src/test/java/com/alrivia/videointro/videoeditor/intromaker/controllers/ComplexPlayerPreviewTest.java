/*
 * Builds a photo project, pushes a ComplexPlayerController for it on the router of an app run to
 * its main menu, and records the delegate's ready, end-of-stream and time callbacks. After the
 * video view gets its surface and the player reports ready, the test plays the whole project and
 * waits for end of stream. It then checks that the reported times never go backward, that at least
 * five arrived, and that the last one and the player's current time are 0.5 s.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.alrivia.videointro.videoeditor.intromaker.AppStart;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.ComplexPlayerController;
import com.bluelinelabs.conductor.RouterTransaction;
import com.syletia.vimomodule.generator.VLGIFGeneratorTest;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.time.CMTimeRange;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ComplexPlayerPreviewTest {

    /**
     * Depth-first search of the view tree for the first TextureView, the given view itself first;
     * null when there is none.
     */
    static TextureView find(View view) {
        if (view instanceof TextureView) return (TextureView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void photoProjectPreviewPlaysToTheEnd() throws Exception {
        AppStart app = AppStart.toMainMenu();
        Project project = VLGIFGeneratorTest.photoProject(0xFFC04020, 0.5f);
        List<Float> times = new CopyOnWriteArrayList<>();
        // Each latch counts down once on its delegate call; times takes every reported position in
        // a list that callbacks on other threads can add to while the test thread reads it.
        CountDownLatch ready = new CountDownLatch(1), eos = new CountDownLatch(1);
        ComplexPlayerController player = new ComplexPlayerController(project, new ComplexPlayerController.Delegate() {
            public void ComplexPlayer_onReady(ComplexPlayerController p) { ready.countDown(); }
            public void ComplexPlayer_onEOS(ComplexPlayerController p) { eos.countDown(); }
            public void ComplexPlayer_onUpdateTime(ComplexPlayerController p, CMTime time) { times.add(time.getSeconds()); }
            public void ComplexPlayer_didStop() { }
            public void ComplexPlayer_willFinish(ComplexPlayerController p) { }
        }, null);
        app.router.pushController(RouterTransaction.with(player));
        // The player's view and its video view exist only once the push has been laid out, so the
        // test runs frames until both are found.
        app.waitFor(() -> player.getView() != null && find(player.getView()) != null);

        // The window's compositor hands the video view its surface.
        TextureView video = find(player.getView());
        // The ready callback is awaited only after this call, which hands the video view a 64 x 64
        // surface.
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
        app.waitFor(() -> ready.getCount() == 0);

        player.play(CMTimeRange.Make(CMTime.kCMTimeZero(), project.getDuration()));
        app.waitFor(() -> eos.getCount() == 0);
        // The playing flag still holds after end of stream, so the test stops the player itself at
        // the end.
        assertTrue(player.mIsPlaying);
        for (int i = 1; i < times.size(); i++) assertTrue(times.get(i) >= times.get(i - 1));
        // At least five time updates must arrive over the whole run.
        assertTrue(times.size() >= 5);
        // The last reported time must be 0.5 s, within 1 ms.
        assertEquals(0.5f, times.get(times.size() - 1), 1e-3f);
        assertEquals(0.5f, player.getCurrentTime().getSeconds(), 1e-3f);
        player.stop();
    }
}
