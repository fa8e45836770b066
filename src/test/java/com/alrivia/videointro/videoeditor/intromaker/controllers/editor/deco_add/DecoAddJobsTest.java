/*
 * Robolectric tests that open the editor through EditorApp, choose a bottom page and one of its
 * layers, then drive the add panel the way a person would and check what lands in the project's
 * deco list for that type. Every test starts from a fresh EditorApp.open(), so no state carries
 * over between tests. The helper cell() finds the first item row under any section headers, and
 * addPanel() and decoMenu() look up views inside the add-panel and deco-menu containers. added()
 * is the shared check for a finished add: exactly one deco of the type, the deco menu open and
 * undo enabled. Tests that go through the microphone prompt, the album, a dialog or the store also
 * hand results back to the activity through Robolectric shadows.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.album.TestMediaStore;
import com.alrivia.videointro.videoeditor.intromaker.controllers.StoreController2;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.EditorApp;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu.DecoMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPProduct;
import com.alrivia.videointro.videoeditor.intromaker.inapp.IAPTransactionActivity;
import com.android.vending.billing.InAppBillingService;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.label.LabelActorData;
import com.syletia.vimomodule.deco.Overlay.mosaic.FxMosaicData;
import com.syletia.vimomodule.deco.filter.FxFilterData;
import com.syletia.vimomodule.deco.sound.SoundData;
import com.syletia.vimomodule.deco.sound.SoundRecordData;
import com.syletia.vimomodule.utils.SoundHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

/** Adding decos from the deco pages of the editor: text, caption, sticker, template, PIP, fx, sound, voice; the store. */
@RunWith(RobolectricTestRunner.class)
public class DecoAddJobsTest {

  /** The first cell of a list in a panel that is not a section header (headerId marks a header). */
  private static View cell(EditorApp e, int containerId, int listId, int headerId) {
    // The list fills after the panel opens, so the search waits until at least one row is laid
    // out.
    ViewGroup list = (ViewGroup) e.viewIn(containerId, listId);
    e.app.waitFor(() -> list.getChildCount() > 0);
    for (int i = 0; i < list.getChildCount(); i++) {
      // A row that holds a view with headerId is a section header; the first row without one is
      // returned.
      if (list.getChildAt(i).findViewById(headerId) == null) return list.getChildAt(i);
    }
    // This is reached only when every laid-out row is a header. The list is scrolled by one row's
    // height, but only while it reports a zero scroll offset and has more content below, and then
    // the search runs again.
    if (list.getScrollY() == 0 && list.canScrollVertically(1)) {
      // a tall header fills the list: the person scrolls it up
      list.scrollBy(0, list.getChildAt(0).getHeight());
      e.wait(50);
      return cell(e, containerId, listId, headerId);
    }
    // No item row was found even after the one allowed scroll.
    throw new AssertionError("no item cell");
  }

  private static View addPanel(EditorApp e, int id) {
    return e.viewIn(R.id.container_deco_add, id);
  }

  private static View decoMenu(EditorApp e, int id) {
    return e.menu(R.id.container_deco_menu).getView().findViewById(id);
  }

  /**
   * Returns the single deco of the type so callers can cast it to its data class; it fails if zero
   * or several decos of that type exist.
   */
  private static DecoData added(EditorApp e, String type) {
    assertEquals(1, e.project().decoDataListByType(type).size());
    assertTrue(e.menu(R.id.container_deco_menu) instanceof DecoMenuController);
    assertTrue(e.view(R.id.btn_undo).isEnabled());
    return e.project().decoDataListByType(type).get(0);
  }

  // --- text page

  @Test
  public void addText() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_text, "layer_id_text0");
    // The text layer opens on another tab, so the templates tab is chosen before a cell is picked.
    e.tap(addPanel(e, R.id.btn_templates));
    e.tap(cell(e, R.id.container_deco_add, R.id.recycler_view, R.id.tv_section_title));
    e.tap(addPanel(e, R.id.btn_done));
    added(e, "text");
  }

  @Test
  public void addCaption() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_text, "layer_id_caption0");
    e.tap(cell(e, R.id.container_deco_add, R.id.recycler_view, R.id.tv_section_title));
    e.tap(addPanel(e, R.id.btn_done));
    added(e, "caption");
  }

  // --- sticker page

  @Test
  public void addSticker() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_sticker0");
    e.tap(cell(e, R.id.container_deco_add, R.id.recycler_items, R.id.tv_section_title));
    e.tap(addPanel(e, R.id.btn_done));
    added(e, "sticker");
  }

  @Test
  public void addTemplateThenPickAnother() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_template0");
    // Right after addOnLayer the template layer has already added its deco and opened the deco
    // menu, with no pick and no done.
    String first = added(e, "template").mAssetName;
    e.tap(decoMenu(e, R.id.btn_template));
    ViewGroup list = (ViewGroup) e.viewIn(R.id.container_deco_menu, R.id.recycler_items);
    // The second cell in the menu's template list should swap in a different asset for the same
    // deco.
    e.tap(list.getChildAt(1));
    assertNotEquals(first, e.project().decoDataListByType("template").get(0).mAssetName);
  }

  @Test
  public void addLabelWithThePlaceholderText() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_label0");
    e.tap(cell(e, R.id.container_deco_add, R.id.recycler_items, R.id.tv_section_title));
    e.tap(addPanel(e, R.id.btn_done));
    // A new label carries the shared placeholder string as its text.
    assertEquals(e.app.activity.getString(R.string.editor_common_placeholder), ((LabelActorData) added(e, "label")).getText());
  }

  @Test
  public void aNewPickReplacesThePreviewAndCancelRemovesIt() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_sticker0");
    ViewGroup list = (ViewGroup) addPanel(e, R.id.recycler_items);
    // Two cells are needed so that a second pick can replace the first.
    e.app.waitFor(() -> list.getChildCount() > 1);
    // A tap adds a preview deco at once, before done.
    e.tap(list.getChildAt(0));
    DecoData first = e.project().decoDataListByType("sticker").get(0);
    e.tap(list.getChildAt(1));
    assertEquals(1, e.project().decoDataListByType("sticker").size());
    // The replaced preview no longer has a duration bar on the layer, and the count above shows
    // the new pick took its place.
    assertNull(e.layer("layer_id_sticker0").decoDuration(first));
    // Cancel removes the preview: no sticker remains, the clip add button shows again and undo
    // stays off, so the preview was never an undoable step.
    e.tap(addPanel(e, R.id.btn_cancel));
    assertEquals(0, e.project().decoDataListByType("sticker").size());
    assertEquals(View.VISIBLE, e.view(R.id.btn_clip_add).getVisibility());
    assertFalse(e.view(R.id.btn_undo).isEnabled());
  }

  @Test
  public void doneWithNothingPickedAddsNothing() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_label0");
    // Done with no cell tapped adds no label, opens no deco menu and leaves undo disabled.
    e.tap(addPanel(e, R.id.btn_done));
    assertEquals(0, e.project().decoDataListByType("label").size());
    assertNull(e.menu(R.id.container_deco_menu));
    assertFalse(e.view(R.id.btn_undo).isEnabled());
  }

  @Test
  public void aPaidStickerIsAddedBehindTheLock() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_sticker0");
    ViewGroup list = (ViewGroup) addPanel(e, R.id.recycler_items);
    e.app.waitFor(() -> list.getChildCount() > 0);
    View paid = null;
    // A paid cell is the first one whose lock icon is visible.
    for (int i = 0; paid == null && i < list.getChildCount(); i++) {
      if (list.getChildAt(i).findViewById(R.id.iv_lock).getVisibility() == View.VISIBLE) paid = list.getChildAt(i);
    }
    e.tap(paid);
    // A paid pick hides done, so the add can only be finished through the lock button.
    assertEquals(View.GONE, addPanel(e, R.id.btn_done).getVisibility());
    e.tap(addPanel(e, R.id.btn_lock));
    // The deco is still added but marked unavailable, a toast is shown, and the export button
    // gains its lock.
    assertFalse(added(e, "sticker").isAvailable());
    assertNotNull(ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, e.view(R.id.iv_top_export_lock).getVisibility());
  }

  // --- PIP page

  @Test
  public void addPipImage() throws Exception {
    // One photo is placed in the test media store before the editor opens, so the album grid has a
    // cell to tap.
    TestMediaStore.install().addPhoto("Camera", "sea", 96, 64, 100);
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_pip, "layer_id_pip_image0");
    // The PIP layer opens the album controller on top of the editor instead of an add panel.
    e.app.waitFor(() -> e.top() instanceof AlbumController && e.top().getView() != null);
    ViewGroup grid = e.top().getView().findViewById(R.id.recycler_items);
    e.app.waitFor(() -> grid.getChildCount() > 0);
    e.tap(grid.getChildAt(0));
    // the note about original media: OK
    e.app.waitFor(() -> e.top() instanceof DialogController && e.top().getView() != null);
    e.tap(e.top().getView().findViewById(R.id.btn_1));
    // The deco arrives after the dialog closes, so the test waits for it before running the shared
    // checks.
    e.app.waitFor(() -> e.project().decoDataListByType("pip_image").size() == 1);
    added(e, "pip_image");
  }

  // --- filter page

  @Test
  public void addMosaicThenPixelate() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_filter, "layer_id_fx_mosaic0");
    FxMosaicData mosaic = (FxMosaicData) added(e, "fx_mosaic");
    int type = mosaic.getMMosaicType();
    e.tap(decoMenu(e, R.id.btn_mosaic_settings));
    // The button for the other mosaic type is tapped, so the type must change whichever type the
    // new deco started with.
    e.tap(e.viewIn(R.id.container_deco_menu, type == FxMosaicData.TYPE_PIXEL ? R.id.btn_type_blur : R.id.btn_type_pixel));
    assertNotEquals(type, mosaic.getMMosaicType());
  }

  @Test
  public void addFilterDecoThenPickAFilter() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_filter, "layer_id_filter_fx0");
    FxFilterData filter = (FxFilterData) added(e, "filter_fx");
    e.tap(decoMenu(e, R.id.btn_select_filter));
    ViewGroup list = (ViewGroup) e.viewIn(R.id.container_deco_menu, R.id.recycler_filters);
    // A second row must exist, because row 1 is the one picked.
    e.app.waitFor(() -> list.getChildCount() > 1);
    e.tap(list.getChildAt(1));
    assertNotEquals("", filter.getFilterName());
  }

  @Test
  public void addAdjustDecoThenChangeBrightness() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_filter, "layer_id_filter_adjust0");
    DecoData adjust = added(e, "filter_adjust");
    // The whole deco is serialised to a property list before the edit, so any changed value shows
    // up as a different string.
    String before = adjust.representation().toXMLPropertyList();
    e.tap(decoMenu(e, R.id.btn_adjustment));
    e.tap(e.viewIn(R.id.container_deco_menu, R.id.btn_brightness));
    // Dragging the ruler 100 pixels changes the brightness; the wait lets the ruler settle before
    // the deco is compared.
    e.drag(R.id.hscroll_ruler, -100);
    e.wait(200);
    assertNotEquals(before, adjust.representation().toXMLPropertyList());
  }

  // --- audio page

  @Test
  public void addMusic() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_audio, "layer_id_sound_bgm0");
    // In the sound list the header rows are the pack-name rows.
    e.tap(cell(e, R.id.container_deco_add, R.id.recycler_sound, R.id.tv_pack_name));
    e.tap(addPanel(e, R.id.btn_done));
    String path = ((SoundData) added(e, "sound_bgm")).getSoundPath();
    // Robolectric's media player must be given media info for a data source before it can play it;
    // here the file gets a length of 10000 ms and no preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
    MediaPlayer player = SoundHelper.createMediaPlayerFromFile(path);
    player.start();
    assertTrue(player.isPlaying()); // the editor's playback sets the music's volume only while this holds
  }

  @Test
  public void recordVoice() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_audio, "layer_id_sound_record0");
    // Granting the permission opens the recording panel and creates the voice deco before anything
    // is recorded.
    answerMicrophonePrompt(e, PackageManager.PERMISSION_GRANTED);
    assertTrue(e.menu(R.id.container_deco_add) instanceof AudioRecordController);
    SoundRecordData voice = (SoundRecordData) e.project().decoDataListByType("sound_record").get(0);
    // The first tap starts the countdown and the recording; the second tap, after more than 0.3 s
    // of recorded time, stops it.
    e.tap(addPanel(e, R.id.container_btn_record_control));
    e.wait(3100); // the 3-2-1 countdown
    e.app.waitFor(() -> voice.getTimeRange().duration.getSeconds() > 0.3f);
    e.tap(addPanel(e, R.id.container_btn_record_control));
    e.tap(addPanel(e, R.id.container_btn_done));
    assertTrue(added(e, "sound_record").getTimeRange().duration.getSeconds() > 0.3f);
  }

  @Test
  public void aDeniedMicrophoneWarnsAndRecordsNothing() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_audio, "layer_id_sound_record0");
    // A denied prompt leads to a warning dialog, with no recording panel and no voice deco.
    answerMicrophonePrompt(e, PackageManager.PERMISSION_DENIED);
    e.app.waitFor(() -> e.top() instanceof DialogController);
    assertNull(e.menu(R.id.container_deco_add));
    assertEquals(0, e.project().decoDataListByType("sound_record").size());
  }

  @Test
  public void doneBeforeRecordingDropsTheVoiceDeco() {
    EditorApp e = EditorApp.open();
    // The permission is granted in advance, so no prompt is started and no result has to be sent
    // back.
    shadowOf(e.app.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    e.addOnLayer(R.id.btn_bottom_audio, "layer_id_sound_record0");
    assertEquals(1, e.project().decoDataListByType("sound_record").size());
    // Done with nothing recorded drops the empty voice deco. Undo stays disabled but its button is
    // still shown.
    e.tap(addPanel(e, R.id.container_btn_done));
    assertEquals(0, e.project().decoDataListByType("sound_record").size());
    assertFalse(e.view(R.id.btn_undo).isEnabled());
    assertEquals(View.VISIBLE, e.view(R.id.btn_undo).getVisibility());
  }

  /** The system's microphone prompt, answered by the person. */
  private static void answerMicrophonePrompt(EditorApp e, int answer) {
    // The permission prompt is the activity the editor started for a result; its intent carries
    // the requested permission names.
    ShadowActivity.IntentForResult request = shadowOf(e.app.activity).getNextStartedActivityForResult();
    String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
    assertEquals(Manifest.permission.RECORD_AUDIO, names[0]);
    // The permission is granted in the shadow application only for a granted answer, so a denial
    // leaves it off.
    if (answer == PackageManager.PERMISSION_GRANTED) {
      shadowOf(e.app.activity.getApplication()).grantPermissions(names);
    }
    // The result intent mirrors the names with a single result code, which matches the one name
    // checked above.
    Intent result = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {answer});
    shadowOf(e.app.activity).receiveResult(request.intent, Activity.RESULT_OK, result);
    // The wait gives the editor time to act on the delivered result.
    e.wait(300);
  }

  // --- store

  @Test
  public void buyingFromTheTextPanelsStoreUnlocksIt() {
    EditorApp e = EditorApp.open();
    e.addOnLayer(R.id.btn_bottom_text, "layer_id_text0");
    e.tap(addPanel(e, R.id.btn_recents));
    ViewGroup list = (ViewGroup) addPanel(e, R.id.recycler_view);
    // The first recents cell must be locked, so tapping it opens the store.
    assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_lock).getVisibility());
    e.tap(list.getChildAt(0));
    e.app.waitFor(() -> e.top() instanceof StoreController2 && e.top().getView() != null);
    // The billing service is set to approve the all-features product before the purchase button is
    // tapped.
    InAppBillingService.shared().approvePurchaseForTest(IAPProduct.PRODUCT_ALL_FEATURES);
    e.tap(e.top().getView().findViewById(R.id.btn_purchase_all));
    ShadowActivity.IntentForResult buy = shadowOf(e.app.activity).getNextStartedActivityForResult();
    // The billing activity is built from the intent the store started, and its result code and
    // intent are passed back to the editor activity as a finished purchase.
    Activity billing = Robolectric.buildActivity(IAPTransactionActivity.class, buy.intent).create().get();
    shadowOf(e.app.activity).receiveResult(buy.intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
    e.tap(e.top().getView().findViewById(R.id.btn_back));
    // After leaving the store the editor is on top again, the text add panel is still open and the
    // same cell's lock is now gone.
    e.app.waitFor(() -> e.top() == e.editor());
    assertTrue(e.menu(R.id.container_deco_add) instanceof DecoTextAddController);
    assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_lock).getVisibility());
  }
}
