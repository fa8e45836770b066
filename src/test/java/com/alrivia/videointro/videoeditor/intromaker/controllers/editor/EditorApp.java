package com.alrivia.videointro.videoeditor.intromaker.controllers.editor;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.AppStart;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.GreatVideoEditorController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.ProjectSettingsController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.bluelinelabs.conductor.Controller;

import org.robolectric.RuntimeEnvironment;

/**
 * Opens the video editor as a person would: main menu, new video, the blank cell of the album,
 * done, project settings OK. Then taps and waits on the editor's views.
 */
public final class EditorApp {
  public final AppStart app;

  private EditorApp(AppStart app) {
    this.app = app;
  }

  /** A new project with one blank clip, open in the editor. */
  public static EditorApp open() {
    helpSeen();
    EditorApp e = new EditorApp(AppStart.toMainMenu());
    e.tap(e.app.top().getView().findViewById(R.id.btn_great_video));
    e.app.waitFor(() -> e.app.top() instanceof AlbumController && e.app.top().getView() != null);
    RecyclerView grid = e.app.top().getView().findViewById(R.id.recycler_items);
    e.app.waitFor(() -> grid.getChildCount() > 0);
    e.tap(grid.getChildAt(0));
    e.tap(R.id.btn_done);
    e.app.waitFor(() -> e.app.top() instanceof DialogController && e.app.top().getView() != null);
    e.tap(R.id.btn_1); // OK to "keep your original media"
    e.app.waitFor(() -> e.app.top() instanceof ProjectSettingsController && e.app.top().getView() != null);
    e.tap(R.id.container_btn_ok);
    e.app.waitFor(() -> e.app.top() instanceof GreatVideoEditorController && e.app.top().getView() != null
        && e.view(R.id.container_wait).getVisibility() != View.VISIBLE);
    return e;
  }

  /** The person has seen the editor's help tips already (they animate until tapped away). */
  public static void helpSeen() {
    RuntimeEnvironment.getApplication().getSharedPreferences("helpmanager", 0).edit()
        .putBoolean("Help : Add Deco", true).putBoolean("Help : Tap the Clip", true)
        .putBoolean("Help : Pinch Timeline", true).commit();
  }

  public GreatVideoEditorController editor() {
    return (GreatVideoEditorController) app.router.getControllerWithTag("GreatVideoEditorController");
  }

  /** The first view with this id in the window (the editor and its child controllers). */
  public View view(int id) {
    return app.activity.getWindow().getDecorView().findViewById(id);
  }

  /** The view with this id inside the given container of the editor. */
  public View viewIn(int containerId, int id) {
    return ((ViewGroup) view(containerId)).findViewById(id);
  }

  public void tap(int id) {
    tap(view(id));
  }

  public void tap(View v) {
    if (v == null) {
      throw new AssertionError("no such view; top controller: " + app.top());
    }
    v.performClick();
    AppStart.idle();
    // interaction locks of 100 ms
    try {
      Thread.sleep(120);
    } catch (InterruptedException ex) {
      throw new AssertionError(ex);
    }
    AppStart.idle();
  }

  public Controller top() {
    return app.top();
  }
}
