package com.alrivia.videointro.videoeditor.intromaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bluelinelabs.conductor.Conductor;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Starts the app as a person would, for the tests: launch, tap Allow, wait for the main menu. */
public final class AppStart {
  public final Activity activity;
  public final Router router;

  private AppStart(Activity activity) {
    this.activity = activity;
    this.router = Conductor.attachRouter(activity, (ViewGroup) activity.findViewById(R.id.controller_container), null);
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
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

  /** Saves what the window shows as target/screens/NAME.png (Robolectric native graphics). */
  public File screenshot(String name) throws IOException {
    View root = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File file = new File("target/screens", name + ".png");
    file.getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return file;
  }
}
