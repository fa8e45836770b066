/*
 * Opens the editor through MotionPhotoEditorControllerTest and its export screen, where the unpaid
 * state shows the purchase row. It chooses GIF at low resolution and exports, following the
 * generation screen to the share screen. Then it checks that a GIF row whose file is not empty is
 * in the media store, previews it as a photo, and backs out twice to the export screen.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alrivia.videointro.videoeditor.intromaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Export settings to the generated file, the share screen and its preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportControllerTest {
  @Test
  public void gifExportReachesShareAndPreview() throws Exception {
    Ui ui = MotionPhotoEditorControllerTest.openEditor();
    ui.tap(R.id.btn_export);
    ui.waitTop(ExportController.class);
    // Options are tapped only after the wait panel has stopped being visible.
    ui.waitFor(() -> ui.view(R.id.container_wait).getVisibility() != View.VISIBLE);
    // unpaid: no watermark switch, the purchase row instead
    assertEquals(View.GONE, ui.view(R.id.view_watermark_option).getVisibility());
    assertEquals("Buy", ((TextView) ui.view(R.id.tv_watermark_price)).getText().toString());
    ui.tap(R.id.btn_format_gif);
    ui.tap(R.id.view_resolution_option);
    ui.tap(R.id.resolution_low);
    ui.app.screenshot("export-1");
    ui.tap(R.id.btn_export);
    // Generation shows its own screen first, then gives way to the share screen.
    ui.waitTop(VideoGenerationController.class);
    ui.waitTop(ShareController.class);
    ui.app.screenshot("export-2");
    // the GIF is written and registered in the device's media store
    try (Cursor row = ui.app.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] {"_data"}, "mime_type = ?", new String[] {"image/gif"}, null)) {
      assertTrue(row.moveToFirst());
      assertTrue(new File(row.getString(0)).length() > 0);
    }
    ui.tap(R.id.btn_preview);
    ui.waitTop(MediaPreviewController.class);
    // A GIF previews in the photo view.
    assertEquals(View.VISIBLE, ui.view(R.id.iv_photo).getVisibility());
    ui.tap(R.id.container_btn_cancel);
    ui.waitTop(ShareController.class);
    // Cancel on the share screen returns to the export screen, not to the editor.
    ui.tap(R.id.btn_cancel);
    ui.waitTop(ExportController.class);
  }
}
