/*
 * Loads the indicator SWF asset into an SWFView laid out at 200x200 in an activity, and plays it
 * repeating until it reaches frame 4 or 10 s pass. The test then pauses, draws the view into a
 * bitmap, sends it through PNG encoding and decoding, and checks that the square sits where the
 * paused frame puts it. Destroying the view clears its controller.
 */
package com.selvatix.swfinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class SWFViewTest {
    /** The indicator asset (a blue square sliding right over 12 frames of a 200 px stage) plays on screen. */
    @Test
    public void indicatorFromAssetsPlaysInView() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SWFView view = new SWFView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(200, 200));
        try (InputStream in = activity.getAssets().open("indicator/indicator_switching.swf")) {
            view.initWithInputStream(in, null);
        }
        SWFController controller = view.getSwfController();
        controller.setRepeat(true);
        controller.start();
        long deadline = System.currentTimeMillis() + 10000;
        while (controller.getCurrentFrameNo() < 4 && System.currentTimeMillis() < deadline) Thread.sleep(10);
        controller.pause();
        // The frame is read after pause, so the drawing and the expected position use the same
        // frame.
        int frame = controller.getCurrentFrameNo();
        assertTrue(frame >= 4);

        view.layout(0, 0, 200, 200);
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        screen.compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap shown = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());

        // The square moves 100 px over 11 steps from frame 1 to frame 12; on frame 4, 100 * 3 / 11
        // = 27 in integer division.
        int left = 100 * (frame - 1) / 11;
        assertEquals(0xFF2979FF, shown.getPixel(left + 50, 100));
        // The pixel above the square at y 30 and the pixel just left of its edge are both
        // transparent.
        assertEquals(0, shown.getPixel(left + 50, 30));
        assertEquals(0, shown.getPixel(left - 3, 100));

        view.destroy();
        // After destroy, the view holds no controller.
        assertEquals(null, view.getSwfController());
    }
}
