package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.album.TestMediaStore;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A motion photo: one picture from the album, decorated in its editor, exported unless paid items remain. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MotionPhotoEditorControllerTest {
  /** The app with one photo on the device, on the motion-photo editor of a new project made from it. */
  static Ui openEditor() throws Exception {
    TestMediaStore.install().addPhoto("Camera", "sea", 96, 64, 100);
    Ui ui = Ui.start();
    ui.tap(R.id.btn_motion_photo);
    ui.waitTop(AlbumController.class);
    RecyclerView grid = (RecyclerView) ui.view(R.id.recycler_items);
    ui.waitFor(() -> grid.getChildCount() == 1);
    ui.tap(grid.getChildAt(0));
    ui.waitTop(DialogController.class);
    ui.tap(R.id.btn_1);
    ui.waitTop(MotionPhotoEditorController.class);
    return ui;
  }

  static Project saved() {
    return ProjectManager.shared().projectAtIndex(0);
  }

  /** Taps the index-th asset of the list the category button shows: it opens in the deco menu. */
  static void add(Ui ui, int category, int list, int index) {
    ui.tap(category);
    RecyclerView items = ui.view(list).findViewById(R.id.recycler_items);
    ui.waitFor(() -> items.getChildCount() > index);
    ui.tap(items.getChildAt(index));
  }

  @Test
  public void stickerLabelAndTemplateAreSavedWithTheProject() throws Exception {
    Ui ui = openEditor();
    assertEquals(1, ProjectManager.shared().getProjectCount());
    assertEquals(1, saved().getVisualClipList().size());
    add(ui, R.id.btn_stickers, R.id.view_sticker_list, 0);
    ui.tap(ui.view(R.id.container_submenu).findViewById(R.id.btn_done));
    add(ui, R.id.btn_labels, R.id.view_sticker_list, 0);
    ui.tap(ui.view(R.id.container_submenu).findViewById(R.id.btn_duplicate)); // edit: a second label
    add(ui, R.id.btn_templates, R.id.view_template_list, 0); // the template shows over the photo
    ui.tap(R.id.btn_cancel); // back saves
    ui.waitTop(MainMenuController.class);
    assertEquals(4, saved().getOverlayDecoDataList().size());
  }

  @Test
  public void exportIsBlockedWhilePaidItemsRemain() throws Exception {
    Ui ui = openEditor();
    add(ui, R.id.btn_stickers, R.id.view_sticker_list, 1); // a paid sticker
    assertEquals(View.VISIBLE, ui.view(R.id.iv_top_export_lock).getVisibility());
    ui.tap(ui.view(R.id.container_submenu).findViewById(R.id.btn_lock)); // a paid deco is finished through its lock
    ui.tap(R.id.btn_export);
    ui.waitTop(DialogController.class);
    ui.tap(R.id.btn_2); // remove paid items
    ui.waitTop(MotionPhotoEditorController.class);
    ui.tap(R.id.btn_export);
    ui.waitTop(ExportController.class);
    assertFalse(saved().containsPaidItems());
  }
}
