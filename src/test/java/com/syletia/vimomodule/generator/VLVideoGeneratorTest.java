/*
 * Checks MP4 export of a one-photo project: the progress steps of the mixdown and encoding phases,
 * and a finished file at the given path. It also checks that calling cancel before start ends both
 * the video and GIF generators without success or error. It reuses the project helper and Listener
 * from the GIF generator test.
 */
package com.syletia.vimomodule.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimoutil.util.CGSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VLVideoGeneratorTest {

    @Test
    public void mp4ExportMixesThenEncodesEveryFrameToTheEnd() throws Exception {
        Project project = VLGIFGeneratorTest.photoProject(0xFF40A040, 1.0f);
        File out = new File(VimoModuleInfo.context.getCacheDir(), "out.mp4");
        List<Float> steps = new CopyOnWriteArrayList<>();
        // This subclass keeps every progress step, not just the last.
        VLGIFGeneratorTest.Listener listener = new VLGIFGeneratorTest.Listener() {
            @Override
            public void VimoGenerator_onProgress(float p) { steps.add(p); }
        };
        VLVideoGenerator generator = new VLVideoGenerator(VimoModuleInfo.context, project, CGSize.CGSizeMake(32, 32), 10, out.getPath());
        generator.setListener(listener);
        generator.start();
        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        assertNull(listener.error);
        assertTrue(listener.success);
        assertEquals(out.getPath(), listener.path);
        assertTrue(out.exists());

        // The mixdown (no sound: done at once) reports 0.4, then the encoder one step per frame of
        // 0.1 s, the video's half of the remaining 0.6 rising with each frame's time.
        assertEquals(0.4f, steps.get(0), 1e-6f);
        // One step from the mixdown plus one for each of the 10 frames.
        assertEquals(1 + 10, steps.size());
        // Frame i (from 1) is at time t = 0.1 × (i − 1), and its step is 0.4 + 0.3 + 0.3 × t: 0.70
        // for the first frame and 0.97 for the tenth.
        for (int i = 1; i < steps.size(); i++) assertEquals(0.7f + (i - 1) * 0.03f, steps.get(i), 1e-3f);
    }

    @Test
    public void cancelledExportsFinishWithoutSuccess() throws Exception {
        Project project = VLGIFGeneratorTest.photoProject(0xFF40A040, 1.0f);
        String dir = VimoModuleInfo.context.getCacheDir().getPath();
        // Both generators share VLGeneratorBase, so one loop runs the same checks on each.
        VLGeneratorBase[] generators = {
                new VLVideoGenerator(VimoModuleInfo.context, project, CGSize.CGSizeMake(32, 32), 10, dir + "/c.mp4"),
                new VLGIFGenerator(project, CGSize.CGSizeMake(32, 32), dir + "/c.gif")};
        for (VLGeneratorBase generator : generators) {
            VLGIFGeneratorTest.Listener listener = new VLGIFGeneratorTest.Listener();
            generator.setListener(listener);
            // cancel comes before start, and start must still end with a finish callback that
            // reports no success and no error.
            generator.cancel();
            generator.start();
            assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
            assertNull(listener.error);
            assertFalse(listener.success);
            assertTrue(generator.isCanceled());
        }
        // The video export stops before its encoder makes the file.
        assertFalse(new File(dir, "c.mp4").exists());
    }
}
