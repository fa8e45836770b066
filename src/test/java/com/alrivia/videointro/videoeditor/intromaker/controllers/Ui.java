package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alrivia.videointro.videoeditor.intromaker.AppStart;
import com.bluelinelabs.conductor.Controller;
import com.syletia.vimomodule.project.ProjectManager;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The app from its start, driven as a person would: taps on the shown views, waits for screens. */
public final class Ui {
  public final AppStart app;

  private Ui(AppStart app) {
    this.app = app;
  }

  /** Starts the app on the main menu (a fresh process: no project list kept from another test). */
  public static Ui start() {
    try {
      Field instance = ProjectManager.class.getDeclaredField("gInstance");
      instance.setAccessible(true);
      instance.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    Ui ui = new Ui(AppStart.toMainMenu());
    // From here frames run only as the clock moves, so a looping animation cannot hold idle().
    ShadowChoreographer.setPaused(true);
    return ui;
  }

  /** The view with this id on the top screen, else anywhere in the window. */
  public View view(int id) {
    View v = top().getView() == null ? null : top().getView().findViewById(id);
    return v != null ? v : app.activity.getWindow().getDecorView().findViewById(id);
  }

  public Ui tap(int id) {
    return tap(view(id));
  }

  public Ui tap(View v) {
    if (v == null) {
      throw new AssertionError("no such view; top controller: " + top());
    }
    v.performClick();
    settle();
    return this;
  }

  /** A finger put on v's centre, held for holdMs, moved by dx in steps and lifted. */
  public void drag(View v, long holdMs, float dx) {
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f;
    float y = at[1] + v.getHeight() / 2f;
    View root = app.activity.getWindow().getDecorView();
    long down = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
    for (int i = 1; i <= 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
    settle();
  }

  /** Lets posted work and short animations and interaction locks run out. */
  public void settle() {
    AppStart.idle();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
  }

  public Controller top() {
    return app.top();
  }

  /** Waits until the top screen is of this class and shown. */
  public <T extends Controller> T waitTop(Class<T> type) {
    waitFor(() -> type.isInstance(top()) && top().isAttached());
    return type.cast(top());
  }

  /** Runs the app (clock and background threads) until the condition holds, 20 s at most. */
  public void waitFor(BooleanSupplier condition) {
    app.waitFor(condition);
    settle();
  }
}
