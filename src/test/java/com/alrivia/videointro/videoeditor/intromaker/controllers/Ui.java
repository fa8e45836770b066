package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alrivia.videointro.videoeditor.intromaker.AppStart;
import com.bluelinelabs.conductor.Controller;
import com.syletia.vimomodule.project.ProjectManager;

import java.lang.reflect.Field;
import java.time.Duration;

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
    return new Ui(AppStart.toMainMenu());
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
    app.waitFor(() -> type.isInstance(top()) && top().isAttached());
    settle();
    return type.cast(top());
  }
}
