package com.alrivia.videointro.videoeditor.intromaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the app as a person would, for the tests: launch, tap Allow, wait for the main menu. */
public final class AppStart {
  public final Activity activity;
  public final Router router;

  private AppStart(Activity activity) {
    this.activity = activity;
    this.router = Conductor.attachRouter(activity, activity.findViewById(R.id.controller_container), null);
  }

  /** Launches VimoMainActivity and answers the storage permission prompt with Allow. */
  public static AppStart launch() {
    ActivityController<VimoMainActivity> controller = Robolectric.buildActivity(VimoMainActivity.class).setup();
    AppStart app = new AppStart(controller.get());
    idle();
    // The router asks through its lifecycle fragment: the request is an activity started for a result.
    ShadowActivity.IntentForResult request = shadowOf(app.activity).getNextStartedActivityForResult();
    if (request != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(request.intent.getAction())) {
      String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
      shadowOf(app.activity.getApplication()).grantPermissions(names);
      int[] granted = new int[names.length];
      Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
      Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
          .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted);
      shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    }
    return app;
  }

  /** Launches the app and runs it until the main menu shows. */
  public static AppStart toMainMenu() {
    AppStart app = launch();
    app.waitFor(() -> app.top() instanceof com.alrivia.videointro.videoeditor.intromaker.controllers.MainMenuController);
    return app;
  }

  public Controller top() {
    return router.getBackstackSize() == 0 ? null
        : router.getBackstack().get(router.getBackstackSize() - 1).controller();
  }

  /** Runs the app (its clock and background threads) until the condition holds, 20 s at most. */
  public void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out; top controller: " + top());
      }
      frames(20);
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    idle();
  }

  public static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Bitmap frame;

  /**
   * Runs the app's clock for ms, the window drawn every 16 ms as a device's display draws it
   * (Robolectric draws no frames; views that move in their draw pass, a pager's scroll, need them).
   */
  public void frames(long ms) {
    View root = activity.getWindow().getDecorView();
    for (long t = 0; t < ms; t += 16) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
      if (root.getWidth() > 0 && root.getHeight() > 0) {
        draw();
      }
    }
  }

  /** Draws the window into one bitmap kept for it, and returns that. */
  private Bitmap draw() {
    View root = activity.getWindow().getDecorView();
    int w = Math.max(1, root.getWidth());
    int h = Math.max(1, root.getHeight());
    if (frame == null || frame.getWidth() != w || frame.getHeight() != h) {
      frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }
    frame.eraseColor(0);
    root.draw(new Canvas(frame));
    return frame;
  }

  /**
   * A finger put on the window at the point (x, y) of v, held for holdMs, moved by (dx, dy) in ten
   * steps and lifted, as the device's touch screen sends it. Fails when v is not shown, the point
   * lies outside the window, or another view than v, a view inside it or its list takes the touch.
   */
  public void touch(View v, float x, float y, long holdMs, float dx, float dy) {
    if (v == null || !v.isShown()) {
      throw new AssertionError("not shown: " + name(v) + "; top controller: " + top());
    }
    int[] at = new int[2];
    v.getLocationInWindow(at);
    View root = activity.getWindow().getDecorView();
    float wx = at[0] + x;
    float wy = at[1] + y;
    if (wx < 0 || wy < 0 || wx >= root.getWidth() || wy >= root.getHeight()) {
      throw new AssertionError(name(v) + " is outside the window at " + wx + "," + wy);
    }
    long down = SystemClock.uptimeMillis();
    View taker = root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, wx, wy, 0))
        ? taker(root) : null;
    // A list takes the touches on its rows for its item touch listeners (expanding, dragging rows).
    if (!isIn(taker, v) && !(taker instanceof RecyclerView && isIn(v, taker))) {
      root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, wx, wy, 0));
      throw new AssertionError("a touch on " + name(v) + " went to " + name(taker));
    }
    frames(holdMs);
    if (dx != 0 || dy != 0) {
      for (int i = 1; i <= 10; i++) {
        frames(20);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
            wx + dx * i / 10, wy + dy * i / 10, 0));
      }
      // the finger rests before it is lifted, so nothing flings on
      frames(150);
      root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, wx + dx, wy + dy, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, wx + dx, wy + dy, 0));
    idle();
  }

  /** A short tap on v's centre, its row first scrolled to bring it into the window. */
  public void tap(View v) {
    reveal(v);
    touch(v, v == null ? 0 : v.getWidth() / 2f, v == null ? 0 : v.getHeight() / 2f, 50, 0, 0);
  }

  /**
   * When v's centre lies beside the window, the person drags the sideways list or row that holds v
   * (at v's height) until v is shown; below the window or the shown part of its scrolled panel, the
   * person scrolls the panel up.
   */
  public void reveal(View v) {
    View root = activity.getWindow().getDecorView();
    for (int i = 0; i < 4 && v != null && v.isShown(); i++) {
      int[] at = new int[2];
      v.getLocationInWindow(at);
      float cx = at[0] + v.getWidth() / 2f;
      float cy = at[1] + v.getHeight() / 2f;
      View panel = holder(v, ScrollView.class);
      int[] p = new int[2];
      if (panel != null) panel.getLocationInWindow(p);
      float bottom = panel == null ? root.getHeight() : Math.min(root.getHeight(), p[1] + panel.getHeight());
      if (cy >= bottom) {
        // below the window or its panel's shown part: the person scrolls the panel that holds v up
        if (panel == null) return;
        touch(panel, panel.getWidth() / 2f, (bottom - p[1]) - 4, 0, 0, Math.max(bottom - cy - v.getHeight(), p[1] - bottom + 12));
        frames(300);
        continue;
      }
      if (cx >= 0 && cx < root.getWidth()) return;
      View row = holder(v, HorizontalScrollView.class, RecyclerView.class);
      if (row == null) return;
      int[] r = new int[2];
      row.getLocationInWindow(r);
      float from = Math.max(0, r[0]);
      float to = Math.min(root.getWidth(), r[0] + row.getWidth());
      touch(row, (from + to) / 2 - r[0], at[1] + v.getHeight() / 2f - r[1], 0, (from + to) / 2 - cx, 0);
      frames(300);
    }
  }

  /** The nearest view around v (v included) of one of the types, or null. */
  private static View holder(View v, Class<?>... types) {
    for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
      for (Class<?> type : types) {
        if (type.isInstance(p)) return (View) p;
      }
    }
    return null;
  }

  /** The view that took the touch going on: down the chain of each group's touch target. */
  private static View taker(View root) {
    try {
      Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
      first.setAccessible(true);
      View v = root;
      while (v instanceof ViewGroup && first.get(v) != null) {
        Object target = first.get(v);
        Field child = target.getClass().getDeclaredField("child");
        child.setAccessible(true);
        v = (View) child.get(target);
      }
      return v;
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  private static boolean isIn(View v, View group) {
    for (Object p = v; p instanceof View; p = ((View) p).getParent()) {
      if (p == group) return true;
    }
    return false;
  }

  private static String name(View v) {
    if (v == null) return "nothing";
    String id = "no id";
    try {
      id = v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      // an id the code made, or none
    }
    return v.getClass().getSimpleName() + " (" + id + ")";
  }

  /** Saves what the window shows as target/screens/NAME.png (Robolectric native graphics). */
  public File screenshot(String name) throws IOException {
    Bitmap bitmap = draw();
    File file = new File("target/screens", name + ".png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
