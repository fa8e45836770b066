/*
 * Builds SWF movies in memory with the flagstone transform library, encodes them to bytes and
 * decodes them with a new SWFController. Frames are then drawn into bitmaps with ASPECT_FIT and
 * pixels are checked. The stage is 4000x2000 twips, 200x100 px, so a 200x100 bitmap maps each
 * stage pixel to one bitmap pixel. Tests cover place and remove across frames, fitting a wider
 * canvas, colour transforms and overrides, masks, per-record style lists, a stroke after a
 * gradient, and timed playback reported to a delegate. During playback the test reads the event
 * list while holding the controller's monitor.
 */
package com.selvatix.swfinterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.MovieTag;
import com.flagstone.transform.Place2;
import com.flagstone.transform.Remove2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.datatype.Color;
import com.flagstone.transform.datatype.ColorTransform;
import com.flagstone.transform.datatype.CoordTransform;
import com.flagstone.transform.fillstyle.FillStyle;
import com.flagstone.transform.fillstyle.Gradient;
import com.flagstone.transform.fillstyle.GradientFill;
import com.flagstone.transform.fillstyle.GradientType;
import com.flagstone.transform.fillstyle.SolidFill;
import com.flagstone.transform.linestyle.LineStyle1;
import com.flagstone.transform.shape.DefineShape3;
import com.flagstone.transform.shape.Line;
import com.flagstone.transform.shape.Shape;
import com.flagstone.transform.shape.ShapeStyle;
import com.telvelin.transform.renderer.ColorOverride;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Movies made here with the SWF library on a 200x100 px stage, decoded and drawn by SWFController. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class SWFControllerTest {
    static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, BLACK = 0xFF000000;

    static Color color(int argb) {
        // Splits an ARGB int into red, green, blue and alpha; >>> keeps alpha in 0..255, so
        // 0x80FF0000 gives 128 where >> would give a negative value.
        return new Color((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, argb >>> 24);
    }

    /** A rectangle in twips (20 a pixel). */
    static MovieTag rect(int id, int x, int y, int w, int h, FillStyle fill, LineStyle1 line) {
        com.flagstone.transform.util.shape.Canvas c = new com.flagstone.transform.util.shape.Canvas();
        c.setPixels(false);
        if (line != null) c.setLineStyle(line);
        c.setFillStyle(fill);
        // Traces the rectangle from (x, y) right, down and left, and close() returns to the start.
        c.move(x, y);
        c.rline(w, 0);
        c.rline(0, h);
        c.rline(-w, 0);
        c.close();
        return c.defineTransparentShape(id);
    }

    static MovieTag solid(int id, int x, int y, int w, int h, int argb) {
        return rect(id, x, y, w, h, new SolidFill(color(argb)), null);
    }

    /** Encodes the tags (null ends a frame) as an SWF and decodes it with a new controller. */
    static SWFController load(MovieTag... tags) throws Exception {
        MovieHeader header = new MovieHeader();
        header.setFrameRate(20);
        header.setFrameSize(new Bounds(0, 0, 4000, 2000));
        // Each null becomes a ShowFrame, so the frame count is the number of nulls: three nulls
        // make a three-frame movie.
        header.setFrameCount((int) Arrays.stream(tags).filter(t -> t == null).count());
        Movie movie = new Movie();
        movie.add(header);
        for (MovieTag t : tags) movie.add(t == null ? ShowFrame.getInstance() : t);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        movie.encodeToStream(out);
        return new SWFController(new ByteArrayInputStream(out.toByteArray()), null);
    }

    static Bitmap draw(SWFController c, int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // ASPECT_FIT scales the stage into the canvas while keeping its 2:1 ratio.
        c.draw(new Canvas(b), SWFController.ASPECT_FIT);
        return b;
    }

    @Test
    public void placesRemovesAndGoesBackToFrames() throws Exception {
        // Frame 1 places red on the left, frame 2 adds green on the right, and frame 3 removes
        // red.
        SWFController c = load(solid(1, 0, 0, 2000, 2000, RED), solid(2, 2000, 0, 2000, 2000, GREEN),
                Place2.show(1, 1, 0, 0), null, Place2.show(2, 2, 0, 0), null, new Remove2(1), null);
        assertEquals(3, c.getFrameCount());
        c.gotoFrame(2);
        Bitmap b = draw(c, 200, 100);
        assertEquals(RED, b.getPixel(50, 50));
        assertEquals(GREEN, b.getPixel(150, 50));
        c.gotoFrame(3);
        b = draw(c, 200, 100);
        assertEquals(0, b.getPixel(50, 50));
        assertEquals(GREEN, b.getPixel(150, 50));
        // Going back to frame 1 shows only what that frame placed, so the green added later is
        // absent.
        c.gotoFrame(1);
        b = draw(c, 200, 100);
        assertEquals(RED, b.getPixel(50, 50));
        assertEquals(0, b.getPixel(150, 50));
    }

    @Test
    public void fitsCanvasAndAppliesColourTransformThenOverride() throws Exception {
        SWFController c = load(solid(1, 0, 0, 2000, 2000, RED), solid(2, 2000, 0, 2000, 2000, GREEN),
                Place2.show(1, 1, 0, 0), Place2.show(2, 2, 0, 0).setColorTransform(new ColorTransform(255, 0, 0, 0)), null);
        c.gotoFrame(1);
        Bitmap b = draw(c, 400, 100);
        // A 400x100 canvas fits the stage at scale 1, centred with 100 px on each side, so x 50 is
        // empty, red covers 100..200 and green covers 200..300.
        assertEquals(0, b.getPixel(50, 50));
        assertEquals(RED, b.getPixel(150, 50));
        // The colour transform adds 255 to red, so green becomes yellow.
        assertEquals(0xFFFFFF00, b.getPixel(250, 50));
        // The override replaces every drawn colour after the transform, so the tinted square turns
        // blue as well.
        c.setColorOverride(new ColorOverride() {
            @Override
            public Color replacedColor(Color color) {
                return color(BLUE);
            }
        });
        b = draw(c, 400, 100);
        assertEquals(BLUE, b.getPixel(150, 50));
        assertEquals(BLUE, b.getPixel(250, 50));
    }

    @Test
    public void maskClipsLayersUpToItsDepthAndLeavesCanvasBalanced() throws Exception {
        SWFController c = load(solid(1, 0, 0, 2000, 2000, RED), solid(2, 0, 0, 4000, 2000, BLUE),
                Place2.show(1, 1, 0, 0).setDepth(2), Place2.show(2, 2, 0, 0), null);
        c.gotoFrame(1);
        Bitmap b = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        int saves = canvas.getSaveCount();
        // Drawing twice and checking the save count after each draw shows that every draw restores
        // all the saves it made.
        for (int i = 0; i < 2; i++) {
            c.draw(canvas, SWFController.ASPECT_FIT);
            assertEquals(saves, canvas.getSaveCount());
        }
        assertEquals(BLUE, b.getPixel(50, 50));
        assertEquals(0, b.getPixel(150, 50));
    }

    /** A shape of 100x100 px squares, the i-th at x = 100 i px, each begun by its style record. */
    static MovieTag squares(int id, List<FillStyle> fills, ShapeStyle... styles) {
        Shape shape = new Shape();
        for (int i = 0; i < styles.length; i++) {
            // Each square is 2000 twips (100 px) wide, and its style record moves the pen to x =
            // 2000 i.
            shape.add(styles[i].setMove(2000 * i, 0)).add(new Line(2000, 0)).add(new Line(0, 2000)).add(new Line(-2000, 0)).add(new Line(0, -2000));
        }
        return new DefineShape3(id, new Bounds(0, 0, 4000, 2000), new ArrayList<>(fills), new ArrayList<>(), shape);
    }

    @Test
    public void maskOfSeveralPathsShowsTheirUnion() throws Exception {
        // The mask is one shape with two squares; their union covers the whole stage, so blue
        // shows in both halves.
        SWFController c = load(squares(1, Arrays.asList(new SolidFill(color(RED)), new SolidFill(color(GREEN))),
                        new ShapeStyle().setFillStyle(1), new ShapeStyle().setFillStyle(2)),
                solid(2, 0, 0, 4000, 2000, BLUE), Place2.show(1, 1, 0, 0).setDepth(2), Place2.show(2, 2, 0, 0), null);
        c.gotoFrame(1);
        Bitmap b = draw(c, 200, 100);
        assertEquals(BLUE, b.getPixel(50, 50));
        assertEquals(BLUE, b.getPixel(150, 50));
    }

    @Test
    public void styleIndexesOfARecordReferToTheStylesItBrings() throws Exception {
        // The second record brings its own fill list, so its index 1 means the new green fill: the
        // left square is red and the right one green.
        SWFController c = load(squares(1, Arrays.asList(new SolidFill(color(RED))),
                        new ShapeStyle().setFillStyle(1), new ShapeStyle().setFillStyle(1).add(new SolidFill(color(GREEN)))),
                Place2.show(1, 1, 0, 0), null);
        c.gotoFrame(1);
        Bitmap b = draw(c, 200, 100);
        assertEquals(RED, b.getPixel(50, 50));
        assertEquals(GREEN, b.getPixel(150, 50));
    }

    @Test
    public void strokeAfterGradientFillKeepsItsColour() throws Exception {
        // A gradient running from red to red fills evenly, so any other colour inside would come
        // from the stroke.
        GradientFill gradient = new GradientFill(GradientType.LINEAR, new CoordTransform(0.1f, 0.1f, 0, 0, 2000, 1000),
                Arrays.asList(new Gradient(0, color(RED)), new Gradient(255, color(RED))));
        // The rectangle covers px 50..150 by 25..75 with a 200 twip (10 px) black stroke, so (50,
        // 50) lies on the left edge and (100, 50) at the centre.
        SWFController c = load(rect(1, 1000, 500, 2000, 1000, gradient, new LineStyle1(200, color(BLACK))),
                Place2.show(1, 1, 0, 0), null);
        c.gotoFrame(1);
        Bitmap b = draw(c, 200, 100);
        assertEquals(RED, b.getPixel(100, 50));
        assertEquals(BLACK, b.getPixel(50, 50));
    }

    @Test
    public void playsToTheEndThenStopsOrRepeatsFromTheLoopFrame() throws Exception {
        SWFController c = load(solid(1, 0, 0, 2000, 2000, RED), Place2.show(1, 1, 0, 0), null, null, null);
        List<String> events = new ArrayList<>();
        c.setDelegate(new SWFControllerDelegate() {
            public void SWFControllerDidFinishPlayback(SWFController controller) { events.add("end"); }
            public void SWFControllerWillDrawFrame(SWFController controller, int frameNo) { events.add("" + frameNo); }
            public void SWFControllerWillRepeat(SWFController controller) { events.add("repeat"); }
        });
        // The controller is shown in an SWFView inside an activity, through which playback draws
        // its frames.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        activity.setContentView(new SWFView(activity, c));
        c.start();
        waitFor(c, events, "end");
        // Without repeat, each of the three frames is drawn once, then playback ends on frame 3.
        assertEquals(Arrays.asList("1", "2", "3", "end"), events);
        assertEquals(3, c.getCurrentFrameNo());
        synchronized (c) { events.clear(); }
        c.setRepeat(true);
        // With repeat and loop frame 2, the repeat event after the last frame is followed by frame
        // 2.
        c.setLoopFrame(2);
        c.start();
        waitFor(c, events, "repeat");
        // The 200 ms pause leaves time for the frame after the repeat to be drawn.
        Thread.sleep(200);
        c.stop();
        // Only the first five events are checked, since more frames may be drawn before stop takes
        // effect.
        assertEquals(Arrays.asList("1", "2", "3", "repeat", "2"), events.subList(0, 5));
    }

    static void waitFor(SWFController c, List<String> events, String event) throws InterruptedException {
        // Polls up to 500 times 10 ms, about 5 s, reading the list under the controller's monitor.
        for (int i = 0; i < 500; i++) {
            synchronized (c) { if (events.contains(event)) return; }
            Thread.sleep(10);
        }
        // Fails with the awaited event's name as the message.
        assertTrue(event, false);
    }
}
