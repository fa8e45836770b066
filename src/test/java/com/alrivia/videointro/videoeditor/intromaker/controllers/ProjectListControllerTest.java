/*
 * Robolectric tests that drive the project list through Ui taps and check the outcome in the
 * shared ProjectManager and in the list's views. openList saves blank-clip projects into the
 * manager first and only then opens the list, so the list shows them from the start. Each test
 * then taps a cell or the edit-mode buttons. cell finds a row by its place among the
 * RecyclerView's children, and displayName finds a project by its place in the manager's list.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumMediaItem;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TextEditController2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.ProjectHelper;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.project.ProjectProperty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** The project list (main menu, Projects): open, rename, duplicate, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectListControllerTest {
  /** The app with the given saved projects (one blank clip each, the newest first), on the project list. */
  static Ui openList(String... names) {
    // Ui.start clears the ProjectManager singleton, so every call of openList seeds an empty list.
    Ui ui = Ui.start();
    for (String name : names) {
      AlbumMediaItem blank = new AlbumMediaItem();
      blank.mediaType = AlbumMediaItem.AlbumMediaType_Blank;
      // A single blank album item gives a project with one visual clip, which the duplicate test
      // relies on.
      Project project = ProjectHelper.createProject(Arrays.asList(blank),
          ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), new ProjectProperty());
      project.commitUpdate(); // times laid out, as loading does
      project.setDisplayName(name);
      // Storing the project in the shared manager is what makes it part of the list that the
      // Projects button opens.
      ProjectManager.shared().updateProject(project, null);
    }
    ui.tap(R.id.btn_projects);
    ui.waitTop(ProjectListController.class);
    return ui;
  }

  static View cell(Ui ui, int index) {
    // getChildAt counts only the row views that are attached, not adapter positions, which is
    // enough for the few projects these tests add.
    return ((RecyclerView) ui.view(R.id.recycler_list)).getChildAt(index);
  }

  static String displayName(int index) {
    return ProjectManager.shared().getProjectList().get(index).getDisplayName();
  }

  @Test
  public void tapOpensTheProjectInTheEditor() {
    Ui ui = openList("Trip");
    ui.tap(cell(ui, 0));
    ui.waitTop(GreatVideoEditorController.class);
    // the loading screen was replaced: back returns to the list
    assertTrue(ui.app.router.getBackstack().get(1).controller() instanceof ProjectListController);
    assertEquals(3, ui.app.router.getBackstackSize());
  }

  @Test
  public void renameSavesTheTypedName() {
    Ui ui = openList("Trip");
    // Tapping the name label of a row, not the row itself, opens the text editor for renaming.
    ui.tap(cell(ui, 0).findViewById(R.id.tv_display_name));
    ui.waitTop(TextEditController2.class);
    ((EditText) ui.view(R.id.et_text)).setText("Holiday");
    ui.tap(R.id.btn_done);
    ui.waitTop(ProjectListController.class);
    assertEquals("Holiday", ProjectManager.shared().projectAtIndex(0).getDisplayName());
    assertEquals(View.GONE, ui.view(R.id.screen_title_input).getVisibility());
  }

  @Test
  public void duplicateCopiesTheCheckedProjects() {
    Ui ui = openList("Trip", "Party");
    ui.tap(R.id.btn_edit);
    // Duplicate stays disabled until at least one row is checked.
    assertFalse(ui.view(R.id.btn_duplicate).isEnabled());
    // Party is added after Trip and the newest comes first, so Trip is in the second row.
    ui.tap(cell(ui, 1)); // Trip
    ui.tap(R.id.btn_duplicate);
    assertEquals(3, ProjectManager.shared().getProjectCount());
    // The copy goes to the front of the list, under a name made from the source's name followed by
    // an underscore.
    assertTrue(displayName(0).startsWith("Trip_"));
    // The product equals 2 only when the copy has one clip, like the project it came from.
    assertEquals(2, ProjectManager.shared().projectAtIndex(0).visualClipListCount() * 2);
    // Duplicating ends edit mode, so its done button is hidden.
    assertEquals(View.INVISIBLE, ui.view(R.id.btn_edit_done).getVisibility());
  }

  @Test
  public void deleteRemovesTheProjectsAfterConfirming() {
    Ui ui = openList("Trip", "Party");
    // The folder path is read before deleting, because the project can no longer be looked up
    // afterwards.
    File folder = new File(ProjectManager.shared().projectAtIndex(0).projectFolderPath());
    ui.tap(R.id.btn_edit);
    ui.tap(R.id.btn_select_all);
    ui.tap(R.id.btn_delete);
    ui.waitTop(DialogController.class);
    // Choosing No closes the dialog and leaves both projects in place.
    ui.tap(R.id.btn_2); // No
    assertEquals(2, ProjectManager.shared().getProjectCount());
    ui.tap(R.id.btn_delete);
    ui.waitTop(DialogController.class);
    ui.tap(R.id.btn_1); // Delete
    ui.waitTop(ProjectListController.class);
    assertEquals(0, ProjectManager.shared().getProjectCount());
    // Deleting removes the project's files on disk as well as its entry in the list.
    assertFalse(folder.exists());
    assertEquals(View.VISIBLE, ui.view(R.id.container_no_projects).getVisibility());
    // With no projects left, the empty notice is shown and edit mode can't be entered.
    assertFalse(ui.view(R.id.btn_edit).isEnabled());
  }
}
