/*
 * Three tests drive the album flow by touch through Ui against a TestMediaStore installed fresh in
 * each test. The first goes from the main menu through bucket choice, preview, picking and
 * reordering, the settings screen and loading into the editor, then checks the saved project's
 * type, aspect, colour and clip order. The second deletes a picked photo's file so creation fails
 * with an error dialog and leaves no project. The third picks the same photo twice and removes
 * picks from the selected strip while its remove animation draws, checking the Done button's alpha
 * at each count.
 */
package com.alrivia.videointro.videoeditor.intromaker.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.GreatVideoEditorController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.MainMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.MediaPreviewController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.ProjectSettingsController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.Ui;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.syletia.vimomodule.VimoModuleConfig;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectKey;
import com.syletia.vimomodule.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** A new video from the device's photos and videos: album, bucket, preview, order, settings, loading, editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumControllerTest {
  /**
   * The album grid's list; its first cell is a blank item ahead of the media, so a store holding n
   * files shows n + 1 cells.
   */
  static RecyclerView grid(Ui ui) {
    return (RecyclerView) ui.view(R.id.recycler_items);
  }

  @Test
  public void newVideoFromPhotosAndVideos() throws Exception {
    // The last argument is the time added in seconds, so b (200) comes before a (100) in the
    // Camera grid, and c (300) only shows under All or Trip.
    TestMediaStore store = TestMediaStore.install();
    File photo = store.addPhoto("Camera", "a", 64, 48, 100);
    File video = store.addVideo("Camera", "b", 320, 240, 3000, 200);
    store.addPhoto("Trip", "c", 40, 40, 300);
    Ui ui = Ui.start();
    ui.tap(R.id.btn_great_video);
    ui.waitTop(AlbumController.class);
    ui.waitFor(() -> grid(ui).getChildCount() == 4); // blank + 3

    ui.tap(R.id.container_btn_select_album);
    ui.waitTop(AlbumSelectionController.class);
    RecyclerView buckets = (RecyclerView) ui.view(R.id.recycler_album_list);
    ui.waitFor(() -> buckets.getChildCount() == 3); // All, Camera, Trip
    ui.tap(buckets.getChildAt(1));
    ui.waitTop(AlbumController.class);
    assertEquals("Camera", ((TextView) ui.view(R.id.tv_current_album)).getText().toString());
    ui.waitFor(() -> grid(ui).getChildCount() == 3); // blank, b (newest), a

    // Cell 1 is the video b, which is why the preview must show its video view.
    ui.drag(grid(ui).getChildAt(1), 700, 0); // a long press
    ui.waitTop(MediaPreviewController.class);
    assertEquals(View.VISIBLE, ui.view(R.id.vv_video).getVisibility());
    ui.tap(R.id.container_btn_cancel);
    ui.waitTop(AlbumController.class);

    // Tapping b and then a picks them in that order, so the strip holds two cells with a second.
    ui.tap(grid(ui).getChildAt(1));
    ui.tap(grid(ui).getChildAt(2));
    RecyclerView strip = (RecyclerView) ui.view(R.id.recycler_selected_list);
    ui.waitFor(() -> strip.getChildCount() == 2);
    // Moving 1.5 cell widths left carries a's centre past b's centre, so the drop lands before b.
    ui.drag(strip.getChildAt(1), 1000, -1.5f * strip.getChildAt(1).getWidth()); // long-press a, drag it before b
    ui.tap(R.id.btn_done);
    ui.waitTop(DialogController.class);
    // The dialog's first button lets creation go on to the project settings screen.
    ui.tap(R.id.btn_1);

    ui.waitTop(ProjectSettingsController.class);
    ui.tap(R.id.btn_aspect_wide);
    RecyclerView rows = (RecyclerView) ui.view(R.id.recycler_view);
    ui.drag(rows.getChildAt(2), 0, 0); // a touch on the background colour row opens its palette
    ViewGroup palette = (ViewGroup) ui.view(R.id.color_picker_palette);
    // The palette's swatches sit three groups deep; the second swatch is tapped, and the project's
    // background colour must then differ from opaque white.
    ui.tap(((ViewGroup) ((ViewGroup) ((ViewGroup) palette.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1));
    ui.app.screenshot("album-settings");
    ui.tap(R.id.container_btn_ok);
    ui.waitTop(GreatVideoEditorController.class);

    // The new project is read from the project manager's first slot.
    Project project = ProjectManager.shared().projectAtIndex(0);
    assertEquals(ProjectKey.INSTANCE.getPROJECT_TYPE_GREAT_VIDEO(), project.getType());
    // The wide aspect chosen above is stored as aspect ratio type 1.
    assertEquals(1, project.getProperties().mAspectRatioType);
    assertTrue(project.getProperties().mBgColor.getARGBColor() != 0xFFFFFFFF);
    List<VisualClip> clips = project.getVisualClipList();
    assertEquals(photo.getPath(), clips.get(0).mSourcePath); // in the order dragged to
    assertEquals(video.getPath(), clips.get(1).mSourcePath);
    // The 3000 ms duration given to the video's metadata becomes a 3 s original duration, within
    // 0.01 s.
    assertEquals(3f, clips.get(1).mOrgDuration.getSeconds(), 0.01f);
    // The editor is pushed over the main menu, which stays at the bottom of the back stack.
    assertTrue(ui.app.router.getBackstack().get(0).controller() instanceof MainMenuController);
  }

  @Test
  public void aMissingFileCreatesNoProject() throws Exception {
    // The row is added before its file is deleted, so the store lists a photo whose file is gone.
    TestMediaStore.install().addPhoto("Camera", "a", 64, 48, 100).delete();
    Ui ui = Ui.start();
    ui.tap(R.id.btn_great_video);
    ui.waitTop(AlbumController.class);
    // The blank cell plus the one photo.
    ui.waitFor(() -> grid(ui).getChildCount() == 2);
    ui.tap(grid(ui).getChildAt(1));
    ui.tap(R.id.btn_done);
    ui.waitTop(DialogController.class);
    ui.tap(R.id.btn_2); // OK, and do not ask again
    // A second dialog follows the first, carrying the create error text.
    ui.waitTop(DialogController.class);
    assertEquals(ui.app.activity.getString(R.string.main_menu_project_create_error),
        ((TextView) ui.view(R.id.tv_desc)).getText().toString());
    ui.tap(R.id.btn_1);
    ui.waitTop(AlbumController.class);
    // The failed creation leaves no project behind.
    assertEquals(0, ProjectManager.shared().getProjectCount());
  }

  @Test
  public void removingPicksFromTheStripWhileItDraws() throws Exception {
    TestMediaStore store = TestMediaStore.install();
    store.addPhoto("Camera", "a", 64, 48, 100);
    store.addPhoto("Camera", "b", 64, 48, 200);
    Ui ui = Ui.start();
    ui.tap(R.id.btn_great_video);
    ui.waitTop(AlbumController.class);
    ui.waitFor(() -> grid(ui).getChildCount() == 3);
    ui.tap(grid(ui).getChildAt(1));
    ui.tap(grid(ui).getChildAt(2));
    RecyclerView strip = (RecyclerView) ui.view(R.id.recycler_selected_list);
    ui.waitFor(() -> strip.getChildCount() == 2);
    ui.tap(grid(ui).getChildAt(1)); // the same photo again is a pick of its own
    ui.waitFor(() -> strip.getChildCount() == 3);
    // Each pick gets its own item id, so the first and third picks of the same photo differ.
    assertTrue(strip.getAdapter().getItemId(0) != strip.getAdapter().getItemId(2));
    ui.tap(strip.getChildAt(2).findViewById(R.id.delete_btn));
    // Five hundred milliseconds of frames let the remove animation finish before the cell count is
    // read.
    ui.app.frames(500);
    assertEquals(2, strip.getChildCount());
    ui.tap(strip.getChildAt(0).findViewById(R.id.delete_btn));
    ui.app.frames(500); // the remove animation draws the removed cell
    assertEquals(1, strip.getChildCount());
    // With one pick left the Done button stays fully opaque; with none it dims to the module's
    // Dim_Alpha, checked exactly.
    assertEquals(1f, ui.view(R.id.btn_done).getAlpha(), 0f);
    ui.tap(strip.getChildAt(0).findViewById(R.id.delete_btn));
    ui.app.frames(500);
    assertEquals(0, strip.getChildCount());
    assertEquals(VimoModuleConfig.Dim_Alpha, ui.view(R.id.btn_done).getAlpha(), 0f);
  }
}
