/*
 * Checks GIF export of a project made of a single photo. A 1 s project must give 11 frames, one
 * every 0.1 s with the end included, at 32x32 and in the photo's colour. The photoProject helper
 * and the Listener class are public and are shared with the video generator test.
 */
package com.syletia.vimomodule.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.syletia.vimomodule.VimoModuleInfo;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectProperty;
import com.syletia.vimomodule.resourceManager.TransitionManager;
import com.syletia.vimoutil.time.CMTime;
import com.syletia.vimoutil.util.CGSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VLGIFGeneratorTest {

    /** A square project of one photo, a solid colour PNG written to disk, shown for seconds. */
    public static Project photoProject(int color, float seconds) throws Exception {
        TransitionManager.INSTANCE.setup(VimoModuleInfo.context);
        // A 40x40 bitmap filled with one colour and saved as PNG at quality 100; the file name
        // contains the colour, so projects of different colours use different files.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(VimoModuleInfo.context.getCacheDir(), "photo" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumMediaItem photo = new AlbumMediaItem();
        photo.mediaType = AlbumMediaItem.AlbumMediaType_Photo;
        photo.path = file.getPath();
        ProjectProperty property = new ProjectProperty();
        // The photo duration uses a nanosecond timescale and is passed to createProject through
        // the property.
        property.mPhotoDuration = CMTime.NewWithSeconds(seconds, 1000000000L);
        Project project = ProjectHelper.createProject(Arrays.asList(photo), ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), property);
        project.commitUpdate();
        return project;
    }

    /**
     * Keeps the last progress, the output path, the error id and the success flag; the latch is
     * released by finish or by error.
     */
    public static class Listener implements VLGeneratorListener {
        public final CountDownLatch finished = new CountDownLatch(1);
        public float progress;
        public String path, error;
        public boolean success;

        public void VimoGenerator_onProgress(float p) { progress = p; }
        public void VimoGenerator_onFinish(String outputPath, boolean ok) { path = outputPath; success = ok; finished.countDown(); }
        public void VimoGenerator_onError(String errorId) { error = errorId; finished.countDown(); }
    }

    @Test
    public void gifExportWritesOneFramePerTenthOfASecond() throws Exception {
        Project project = photoProject(0xFF2060C0, 1.0f);
        File out = new File(VimoModuleInfo.context.getCacheDir(), "out.gif");
        VLGIFGenerator generator = new VLGIFGenerator(project, CGSize.CGSizeMake(32, 32), out.getPath());
        Listener listener = new Listener();
        generator.setListener(listener);
        generator.start();
        assertTrue(listener.finished.await(20, TimeUnit.SECONDS));
        assertTrue(listener.success);
        assertTrue(generator.isComplete());
        // The last progress reported is exactly 1.
        assertEquals(1.0f, listener.progress, 0f);

        // The written GIF is read back with the JVM's ImageIO, which the Robolectric run can use.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(out));
        // 0.0 .. 1.0 s at 10 fps, the end included.
        assertEquals(project.getDuration().getSeconds() * 10 + 1, reader.getNumImages(true), 0);
        // Frame 5 is at 0.5 s, in the middle of the photo.
        java.awt.image.BufferedImage frame = reader.read(5);
        assertEquals(32, frame.getWidth());
        int rgb = frame.getRGB(16, 16);
        // The photo's colour, within the palette's steps.
        assertEquals(0x20, (rgb >> 16) & 0xFF, 0x30);
        assertEquals(0x60, (rgb >> 8) & 0xFF, 0x30);
        assertEquals(0xC0, rgb & 0xFF, 0x30);
    }
}
