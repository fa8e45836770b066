package com.alrivia.videointro.videoeditor.intromaker.controllers;


import android.view.View;

import com.alrivia.videointro.videoeditor.intromaker.AppStart;
import com.bluelinelabs.conductor.Controller;
import com.syletia.vimomodule.project.ProjectManager;

import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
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

  /** A tap through the window on the view's centre. */
  public Ui tap(View v) {
    app.tap(v);
    settle();
    return this;
  }

  /** A finger put on v's centre, held for holdMs, moved by dx in steps and lifted. */
  public void drag(View v, long holdMs, float dx) {
    app.touch(v, v.getWidth() / 2f, v.getHeight() / 2f, holdMs, dx, 0);
    settle();
  }

  /** Lets posted work and short animations and interaction locks run out. */
  public void settle() {
    AppStart.idle();
    app.frames(500);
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
