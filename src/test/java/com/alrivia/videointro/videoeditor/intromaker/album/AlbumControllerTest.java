package com.alrivia.videointro.videoeditor.intromaker.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.GreatVideoEditorController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.ProjectSettingsController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.Ui;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.syletia.vimomodule.project.ProjectManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumControllerTest {
  @Test
  public void newVideoFromPhotosAndVideos() throws Exception {
    TestMediaStore store = TestMediaStore.install();
    store.addPhoto("Camera", "a", 64, 48, 100);
    store.addVideo("Camera", "b", 320, 240, 3000, 200);
    store.addPhoto("Trip", "c", 40, 40, 300);
    Ui ui = Ui.start();
    ui.tap(R.id.btn_great_video);
    ui.waitTop(AlbumController.class);
    RecyclerView grid = (RecyclerView) ui.view(R.id.recycler_items);
    ui.settle();
    ui.app.screenshot("album-1");
    System.out.println("grid children " + grid.getChildCount());
    ui.tap(grid.getChildAt(1));
    ui.tap(grid.getChildAt(2));
    ui.app.screenshot("album-2");
    ui.tap(R.id.btn_done);
    ui.waitTop(DialogController.class);
    ui.tap(R.id.btn_1);
    ui.waitTop(ProjectSettingsController.class);
    ui.app.screenshot("album-3");
    ui.tap(R.id.container_btn_ok);
    ui.waitTop(GreatVideoEditorController.class);
    assertEquals(1, ProjectManager.shared().getProjectCount());
  }
}
