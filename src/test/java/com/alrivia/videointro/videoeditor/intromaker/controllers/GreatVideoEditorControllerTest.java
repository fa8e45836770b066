/*
 * Each test opens the editor on a new project through EditorApp and drives one control by touch.
 * Together they cover the preview's fit, undo and redo of an added mosaic effect, play and pause,
 * clip and frame stepping, timeline scrubbing, deco page switching, adding a clip from the album,
 * the square aspect with undo, the export screen, leaving with the project kept, and removing a
 * paid sticker when export asks. Checks read the project, the player's time and playing state, and
 * the controller on top.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.EditorApp;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.syletia.vimomodule.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The editor screen itself: opening, undo/redo, playback controls, settings, export, leaving. */
@RunWith(RobolectricTestRunner.class)
public class GreatVideoEditorControllerTest {
  @Test
  public void opensWithTheNewProject() throws Exception {
    EditorApp e = EditorApp.open();
    // A new project holds one clip.
    assertEquals(1, e.project().visualClipListCount());
    // The preview keeps the project's shape and fits inside the player's area.
    View area = e.player().getView(), preview = area.findViewById(R.id.view_content);
    // Only the fit inside the player's area is checked here.
    assertTrue(preview.getWidth() <= area.getWidth() && preview.getHeight() <= area.getHeight());
  }

  @Test
  public void undoAndRedoAnAddedDeco() throws Exception {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_filter, "layer_id_fx_mosaic0");
    assertTrue(e.menu(R.id.container_deco_menu) instanceof DecoMenuController);
    e.tap(e.viewIn(R.id.container_deco_menu, R.id.btn_lock)); // a paid deco is finished through its lock
    // One mosaic deco exists once finished, none after undo, and one again after redo.
    assertEquals(1, e.project().decoDataListByType("fx_mosaic").size());
    e.tap(R.id.btn_undo);
    assertEquals(0, e.project().decoDataListByType("fx_mosaic").size());
    e.tap(R.id.btn_redo);
    assertEquals(1, e.project().decoDataListByType("fx_mosaic").size());
  }

  @Test
  public void playThenPause() throws Exception {
    EditorApp e = EditorApp.open();
    e.tap(R.id.container_btn_play);
    // The playing state changes on the player's own time, so each tap is followed by a wait rather
    // than an immediate check.
    e.app.waitFor(() -> e.player().mIsPlaying);
    e.tap(R.id.container_btn_play);
    e.app.waitFor(() -> !e.player().mIsPlaying);
  }

  @Test
  public void nextClipGoesToTheEnd() throws Exception {
    EditorApp e = EditorApp.open();
    e.tap(R.id.btn_next_clip);
    // The time lands at 5 s, the end of the sole clip, within 0.01 s.
    assertEquals(5f, e.player().getCurrentTime().getSeconds(), 0.01f);
  }

  @Test
  public void prevClipGoesToTheClipStart() throws Exception {
    EditorApp e = EditorApp.open();
    // A drag of 80 px to the left scrolls the timeline forward, so the player's time must move
    // past 0.
    e.drag(R.id.scrollview_timeline, -80);
    e.app.waitFor(() -> e.player().getCurrentTime().getSeconds() > 0f);
    e.tap(R.id.btn_prev_clip);
    // back at the clip start (10 ms into the clip, the timeline showing it to the pixel)
    assertEquals(0.005f, e.player().getCurrentTime().getSeconds(), 0.006f);
  }

  @Test
  public void frameStepMovesOneFrame() throws Exception {
    EditorApp e = EditorApp.open();
    e.tap(R.id.container_btn_forward);
    float t = e.player().getCurrentTime().getSeconds();
    // One frame forward lands inside the first tenth of a second, and rewind returns to 0 within 1
    // ms.
    assertTrue(t > 0f && t < 0.1f);
    e.tap(R.id.container_btn_rewind);
    assertEquals(0f, e.player().getCurrentTime().getSeconds(), 0.001f);
  }

  @Test
  public void scrubbingTheTimelineSeeks() throws Exception {
    EditorApp e = EditorApp.open();
    e.drag(R.id.scrollview_timeline, -80);
    e.app.waitFor(() -> e.player().getCurrentTime().getSeconds() > 0f);
  }

  @Test
  public void bottomButtonsSwitchDecoPages() throws Exception {
    EditorApp e = EditorApp.open();
    e.tap(R.id.btn_bottom_text);
    // The text button selects deco page 2 and the pip button page 3.
    assertEquals(2, e.decoTimeline().getCurrentPageNo());
    e.tap(R.id.btn_bottom_pip);
    assertEquals(3, e.decoTimeline().getCurrentPageNo());
  }

  @Test
  public void addClipFromTheAlbum() throws Exception {
    EditorApp e = EditorApp.open();
    e.tap(R.id.btn_clip_add);
    e.pickBlankFromAlbum();
    // The added clip shows up as a second clip once the editor is back on top.
    e.app.waitFor(() -> e.top() instanceof GreatVideoEditorController && e.project().visualClipListCount() == 2);
  }

  @Test
  public void squareAspectFromSettingsAndUndo() throws Exception {
    EditorApp e = EditorApp.open();
    float before = e.project().getAspectRatio();
    e.tap(R.id.btn_top_settings);
    e.app.waitFor(() -> e.top() instanceof ProjectSettingsController && e.top().getView() != null);
    ViewGroup groups = e.top().getView().findViewById(R.id.recycler_view);
    e.app.waitFor(() -> groups.getChildCount() > 0);
    // The first row is tapped only when the square button is not already present.
    if (e.view(R.id.btn_aspect_square) == null) e.tap(groups.getChildAt(0)); // opens the aspect ratio group
    e.tap(R.id.btn_aspect_square);
    e.tap(R.id.container_btn_ok);
    e.app.waitFor(() -> e.top() instanceof GreatVideoEditorController);
    // A square aspect is ratio 1.
    assertEquals(1f, e.project().getAspectRatio(), 0.001f);
    e.handSurface();
    e.tap(R.id.btn_undo);
    assertEquals(before, e.project().getAspectRatio(), 0.001f);
  }

  @Test
  public void exportOpensTheExportScreen() throws Exception {
    EditorApp e = EditorApp.open();
    e.tap(R.id.btn_top_export);
    e.app.waitFor(() -> e.top() instanceof ExportController);
  }

  @Test
  public void backLeavesAndKeepsTheProject() throws Exception {
    EditorApp e = EditorApp.open();
    // The count is taken after the editor opened, so leaving must neither add nor delete a
    // project.
    int projects = ProjectManager.shared().getProjectCount();
    e.tap(R.id.btn_top_back);
    e.app.waitFor(() -> e.top() instanceof MainMenuController);
    assertEquals(projects, ProjectManager.shared().getProjectCount());
  }

  @Test
  public void exportWithAPaidItemAsksAndCanRemoveIt() throws Exception {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_sticker0");
    ViewGroup list = (ViewGroup) e.viewIn(R.id.container_deco_add, R.id.recycler_items);
    e.app.waitFor(() -> list.getChildCount() > 0);
    // The first sticker cell whose lock icon shows is tapped; when no cell shows one, none is
    // tapped.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (list.getChildAt(i).findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE) {
        e.tap(list.getChildAt(i));
        break;
      }
    }
    e.tap(e.viewIn(R.id.container_deco_add, R.id.btn_lock));
    e.tap(e.viewIn(R.id.container_deco_menu, R.id.btn_lock)); // a paid deco is finished through its lock
    e.tap(R.id.btn_top_export);
    // Export with a paid item opens a dialog rather than the export screen.
    e.app.waitFor(() -> e.top() instanceof DialogController && e.top().getView() != null);
    e.tap(R.id.btn_2); // remove paid items
    e.app.waitFor(() -> e.top() instanceof GreatVideoEditorController);
    assertEquals(0, e.project().decoDataListByType("sticker").size());
    // With the sticker removed, the export lock icon is hidden; undo then brings the sticker back.
    assertEquals(View.GONE, e.view(R.id.iv_top_export_lock).getVisibility());
    e.tap(R.id.btn_undo);
    assertEquals(1, e.project().decoDataListByType("sticker").size());
  }
}
