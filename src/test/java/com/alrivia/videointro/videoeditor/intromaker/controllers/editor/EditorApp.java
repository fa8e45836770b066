package com.alrivia.videointro.videoeditor.intromaker.controllers.editor;


import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.AppStart;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.GreatVideoEditorController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.ProjectSettingsController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoLayer2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_timeline.DecoTimelineController;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.syletia.vimomodule.project.Project;

import java.util.ArrayList;
import java.util.List;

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
    e.pickBlankFromAlbum();
    e.app.waitFor(() -> e.app.top() instanceof ProjectSettingsController && e.app.top().getView() != null);
    e.tap(R.id.container_btn_ok);
    e.app.waitFor(() -> e.app.top() instanceof GreatVideoEditorController && e.textureView() != null);
    e.handSurface();
    return e;
  }

  private TextureView surfaced;

  /**
   * The window system hands the top screen's new player view its surface (no GPU under
   * Robolectric); the person waits until that screen's wait screen is gone.
   */
  public void handSurface() {
    app.waitFor(() -> textureView() != null);
    TextureView tv = textureView();
    if (tv != surfaced) {
      surfaced = tv;
      tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), tv.getWidth(), tv.getHeight());
    }
    app.waitFor(() -> app.top().getView().findViewById(R.id.container_wait).getVisibility() != View.VISIBLE);
  }

  /** In the album: the blank cell, done, OK to the note about original media. */
  public void pickBlankFromAlbum() {
    app.waitFor(() -> app.top() instanceof AlbumController && app.top().getView() != null);
    RecyclerView grid = app.top().getView().findViewById(R.id.recycler_items);
    app.waitFor(() -> grid.getChildCount() > 0);
    tap(grid.getChildAt(0));
    tap(R.id.btn_done);
    app.waitFor(() -> app.top() instanceof DialogController && app.top().getView() != null);
    tap(R.id.btn_1);
  }

  /** A finger drag across the view by dx pixels, from its middle near its top edge. */
  public void drag(int id, int dx) {
    View v = view(id);
    app.touch(v, v.getWidth() / 2f, 5, 0, dx, 0);
    // the person waits until the view stops moving
    int[] x = {Integer.MIN_VALUE};
    app.waitFor(() -> {
      boolean still = v.getScrollX() == x[0];
      x[0] = v.getScrollX();
      wait(100);
      return still;
    });
  }

  public DecoTimelineController decoTimeline() {
    return (DecoTimelineController) editor().getChildRouter((ViewGroup) view(R.id.container_deco_timeline))
        .getBackstack().get(0).controller();
  }

  private TextureView textureView() {
    View top = app.top().getView();
    ViewGroup video = top == null ? null : top.findViewById(R.id.container_video);
    return video == null ? null : find(video, TextureView.class);
  }

  static <T extends View> T find(ViewGroup group, Class<T> type) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View v = group.getChildAt(i);
      if (type.isInstance(v)) return type.cast(v);
      if (v instanceof ViewGroup) {
        T t = find((ViewGroup) v, type);
        if (t != null) return t;
      }
    }
    return null;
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
    app.tap(v);
    // taps lock the editor for 100 ms
    wait(150);
  }

  public Controller top() {
    return app.top();
  }

  public ComplexPlayerController player() {
    return (ComplexPlayerController) editor().getChildRouter((ViewGroup) view(R.id.container_video))
        .getBackstack().get(0).controller();
  }

  public Project project() {
    return player().mProject;
  }

  /** The controller shown in one of the editor's menu containers, or null. */
  public Controller menu(int containerId) {
    Router r = editor().getChildRouter((ViewGroup) view(containerId));
    return r.getBackstackSize() == 0 ? null : r.getBackstack().get(r.getBackstackSize() - 1).controller();
  }

  /** Opens the deco page of a bottom button and taps the add icon of one of its layers. */
  public void addOnLayer(int bottomButtonId, String layerId) {
    showPage(bottomButtonId);
    DecoLayer2 layer = layer(layerId);
    tap(layer.findViewById(R.id.icon_btn));
  }

  /** Taps a bottom button and waits until its deco page has slid into place. */
  public void showPage(int bottomButtonId) {
    tap(bottomButtonId);
    View pager = view(R.id.view_pager_deco);
    int page = Integer.parseInt("" + view(bottomButtonId).getTag());
    app.waitFor(() -> pager.getScrollX() == page * pager.getWidth());
  }

  public DecoLayer2 layer(String layerId) {
    List<DecoLayer2> layers = new ArrayList<>();
    collect(app.activity.getWindow().getDecorView(), DecoLayer2.class, layers);
    for (DecoLayer2 l : layers) {
      if (layerId.equals(l.getIdentifier())) return l;
    }
    throw new AssertionError("no layer " + layerId);
  }

  static <T> void collect(View v, Class<T> type, List<T> out) {
    if (type.isInstance(v)) out.add(type.cast(v));
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }
  }

  /** Lets the clock run (animations, delayed posts). */
  public void wait(int ms) {
    app.frames(ms);
  }
}
