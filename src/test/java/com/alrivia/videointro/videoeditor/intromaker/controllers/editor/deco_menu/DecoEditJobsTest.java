/*
 * Robolectric tests that add a deco through EditorApp and then edit it through the deco menu or
 * the submenus it opens. They read the deco's data afterwards and often check that undo reverses
 * the edit. addTemplate and addFromPanel add a deco and return the newest one of its type. bar()
 * finds that deco's duration bar among the visible timeline views, pickMainColor taps a palette
 * swatch and returns its RGB, and collect walks the view tree for both. After an undo, tests look
 * the deco up again by identifier instead of reusing the object they hold.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.EditorApp;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuJobsTest;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common.TextEditController2;
import com.alrivia.videointro.videoeditor.intromaker.editor.deco.Timeline.DecoDurationBase;
import com.alrivia.videointro.videoeditor.intromaker.manager.ColorManager;
import com.bluelinelabs.conductor.Controller;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerPalette;
import com.syletia.vimomodule.deco.DecoData;
import com.syletia.vimomodule.deco.Overlay.OverlayDecoData;
import com.syletia.vimomodule.deco.Overlay.caption.CaptionDecoData2;
import com.syletia.vimomodule.deco.Overlay.text.TextDecoData;
import com.syletia.vimomodule.extendedSWF.SWFControllerWithText;
import com.syletia.vimomodule.extendedSWF.SWFTextUnit;
import com.syletia.vimoutil.time.CMTime;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing a deco through the deco menu. */
@RunWith(RobolectricTestRunner.class)
public class DecoEditJobsTest {

  /** Adds a template (the sticker page's template layer) and returns its data; its deco menu is open. */
  private static DecoData addTemplate(EditorApp e) {
    e.addOnLayer(R.id.btn_bottom_sticker, "layer_id_template0");
    List<DecoData> list = e.project().decoDataListByType("template");
    // The newest template is taken as the last entry of the type's list.
    return list.get(list.size() - 1);
  }

  /** The deco menu or the submenu shown over it (they share one router), or null. */
  private static Controller decoMenu(EditorApp e) {
    return e.menu(R.id.container_deco_menu);
  }

  /** A tap on a button of the deco menu or of the submenu on top of it. */
  private static void tapMenu(EditorApp e, int id) {
    // The deco menu must be open here; with no menu, decoMenu returns null and the lookup fails.
    e.tap(decoMenu(e).getView().findViewById(id));
  }

  /** The bar of a deco on the deco timeline. */
  private static DecoDurationBase bar(EditorApp e, DecoData d) {
    List<DecoDurationBase> bars = new ArrayList<>();
    // Only shown bars are collected, so a bar that is scrolled or covered out of view gives null.
    collect(e.view(R.id.container_deco_timeline), DecoDurationBase.class, bars);
    for (DecoDurationBase b : bars) if (b.getDecoData() == d) return b;
    return null;
  }

  /** Picks the first item of the add panel's list (the add panel of the layer), then done. */
  private static DecoData addFromPanel(EditorApp e, int bottomButtonId, String layerId, int listId, String type) {
    e.addOnLayer(bottomButtonId, layerId);
    RecyclerView list = (RecyclerView) e.viewIn(R.id.container_deco_add, listId);
    // The panel's list fills after it opens, so the test waits until a clickable item row exists.
    e.app.waitFor(() -> firstItem(list) != null);
    e.tap(firstItem(list));
    e.tap(e.viewIn(R.id.container_deco_add, R.id.btn_done));
    List<DecoData> all = e.project().decoDataListByType(type);
    // The deco just added is taken as the last of its type.
    return all.get(all.size() - 1);
  }

  /** The first row of a list that is an item (not a section title). */
  private static View firstItem(RecyclerView list) {
    for (int i = 0; i < list.getChildCount(); i++) {
      // An item row must have a click listener and no section title view; header rows fail one of
      // these checks.
      if (list.getChildAt(i).hasOnClickListeners() && list.getChildAt(i).findViewById(R.id.tv_section_title) == null) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  /** In the colour picker on screen: the palette's main colour k. */
  private static int pickMainColor(EditorApp e, int k) {
    List<UIColorPickerPalette> palettes = new ArrayList<>();
    // All shown palettes in the whole window are collected, and the last one, which is the latest
    // in the depth-first walk, is used.
    collect(e.app.activity.getWindow().getDecorView(), UIColorPickerPalette.class, palettes);
    ViewGroup root = (ViewGroup) palettes.get(palettes.size() - 1).getChildAt(0);
    // The main colours sit in the first row of the palette's first child. Child 0 of that row is
    // skipped, so swatch k is child 1 + k.
    ViewGroup mainRow = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
    e.tap(mainRow.getChildAt(1 + k));
    // Alpha is masked off so callers compare RGB only; for example 0xFF112233 gives 0x112233.
    return ColorManager.gPaletteMainColors[k] & 0xffffff;
  }

  /**
   * A depth-first, pre-order walk that adds each shown view of the type and descends into every
   * child of a ViewGroup.
   */
  static <T> void collect(View v, Class<T> type, List<T> out) {
    if (type.isInstance(v) && v.isShown()) out.add(type.cast(v));
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }
  }

  @Test
  public void tappingADecoBarOpensItsMenuAndDoneClosesIt() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    // Closing the menu first shows that tapping the bar's select button is what opens it again.
    tapMenu(e, R.id.btn_done);
    assertNull(decoMenu(e));
    e.tap(bar(e, d).findViewById(R.id.btn_select));
    assertTrue(decoMenu(e) instanceof DecoMenuController);
    // The template button is visible when the menu is opened for a template.
    assertEquals(View.VISIBLE, e.viewIn(R.id.container_deco_menu, R.id.btn_template).getVisibility());
    tapMenu(e, R.id.btn_done);
    assertNull(decoMenu(e));
  }

  @Test
  public void aPaidDecoLocksDoneAndCancelRemovesIt() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    tapMenu(e, R.id.btn_template);
    RecyclerView list = decoMenu(e).getView().findViewById(R.id.recycler_items);
    e.app.waitFor(() -> list.getChildCount() > 1);
    // Row 1 of the template list is a paid template; done then shows the lock menu instead of
    // closing.
    e.tap(list.getChildAt(1));
    tapMenu(e, R.id.btn_done);
    assertEquals(View.VISIBLE, decoMenu(e).getView().findViewById(R.id.container_lock_menu).getVisibility());
    assertFalse(decoMenu(e).getView().findViewById(R.id.btn_done).isShown());
    tapMenu(e, R.id.btn_cancel);
    // Cancel from the lock menu removes the deco from the project entirely.
    assertNull(e.project().findDecoByID(d.identifier()));
  }

  @Test
  public void fromNowStartsTheDecoAtThePlayheadAndUndoPutsItBack() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    float end = d.getTimeRange().getEnd().getSeconds();
    // Stepping forward moves the playhead, so "from now" has a non-zero start to apply.
    e.tap(R.id.container_btn_forward);
    float now = e.player().getCurrentTime().getSeconds();
    tapMenu(e, R.id.btn_from_now);
    assertEquals(now, d.getTimeRange().start.getSeconds(), 0.001f);
    // Only the start moves to the playhead; the end stays where it was.
    assertEquals(end, d.getTimeRange().getEnd().getSeconds(), 0.001f);
    e.tap(R.id.btn_undo);
    // After undo the template again starts at 0.
    assertEquals(0f, e.project().decoDataListByType("template").get(0).getTimeRange().start.getSeconds(), 0.001f);
  }

  @Test
  public void fadeInButtonTurnsOnTheStartAnimation() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    tapMenu(e, R.id.btn_animation);
    tapMenu(e, R.id.btn_fade_in);
    assertTrue(d.isStartAnimationType(DecoData.DecoAnimation_Fade));
    // A second tap turns the fade off again.
    tapMenu(e, R.id.btn_fade_in);
    assertFalse(d.isStartAnimationType(DecoData.DecoAnimation_Fade));
  }

  @Test
  public void keyFrameSwitchThenAddAndDeleteAFrame() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    tapMenu(e, R.id.btn_action_frame_switch);
    assertTrue(d.getMultiActionFrame());
    // The playhead is moved off the current frame before a frame is added at it.
    e.tap(R.id.container_btn_forward);
    int frames = d.actionFrameCount();
    tapMenu(e, R.id.btn_add_actionframe);
    assertEquals(frames + 1, d.actionFrameCount());
    tapMenu(e, R.id.btn_delete_actionframe);
    assertEquals(frames, d.actionFrameCount());
  }

  @Test
  public void splitAtThePlayheadThenDuplicateAndDelete() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    CMTime end = d.getTimeRange().getEnd();
    ClipMenuJobsTest.scrubTo(e, 2.5f); // split is offered away from the deco's ends
    CMTime now = e.player().getCurrentTime();
    tapMenu(e, R.id.btn_split);
    List<DecoData> templates = e.project().decoDataListByType("template");
    assertEquals(2, templates.size());
    // The original deco now ends exactly at the playhead. The new piece is second in the list,
    // starts after the playhead per the assertion below, and keeps the old end.
    assertEquals(0, CMTime.Compare(now, d.getTimeRange().getEnd()));
    assertTrue(CMTime.Compare(now, templates.get(1).getTimeRange().start) < 0);
    assertEquals(0, CMTime.Compare(end, templates.get(1).getTimeRange().getEnd()));
    // Splitting closes the deco menu.
    assertNull(decoMenu(e));
    e.drag(R.id.scrollview_timeline, 100); // the bar comes out from under the add button
    e.tap(bar(e, d).findViewById(R.id.btn_select));
    // The pieces are snapshotted before duplicating; templates is not fetched again, so the size
    // checks rely on it reflecting later changes to the project.
    List<DecoData> pieces = new ArrayList<>(templates);
    tapMenu(e, R.id.btn_duplicate);
    assertEquals(3, templates.size());
    // the copy keeps the deco's time range, so its bar lies over the deco's: the person deletes the copy
    DecoData copy = templates.stream().filter(t -> !pieces.contains(t)).findFirst().get();
    e.tap(bar(e, copy).findViewById(R.id.btn_select));
    tapMenu(e, R.id.btn_delete);
    assertEquals(2, templates.size());
    assertFalse(e.project().containsDeco(copy));
  }

  @Test
  public void splittingADecoWithKeyFramesGivesBothPiecesAFrameAtTheCut() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    // Key frames are switched on before the cut, so the split has frames to divide.
    tapMenu(e, R.id.btn_action_frame_switch);
    ClipMenuJobsTest.scrubTo(e, 2.5f); // split is offered away from the deco's ends
    CMTime now = e.player().getCurrentTime();
    tapMenu(e, R.id.btn_split);
    DecoData tail = e.project().decoDataListByType("template").get(1);
    // The first piece's last frame lies at the cut, and the tail's first frame lies at the tail's
    // start.
    assertEquals(0, CMTime.Compare(now, d.actionFrameAt(d.actionFrameCount() - 1).mTime));
    assertEquals(0, CMTime.Compare(tail.getTimeRange().start, tail.firstActionFrame().mTime));
  }

  @Test
  public void editTextSetsTheTypedText() {
    EditorApp e = EditorApp.open();
    TextDecoData d = (TextDecoData) addFromPanel(e, R.id.btn_bottom_text, "layer_id_text0", R.id.recycler_view, "text");
    tapMenu(e, R.id.btn_edit_text);
    e.app.waitFor(() -> e.top() instanceof TextEditController2 && e.top().getView() != null);
    ((EditText) e.top().getView().findViewById(R.id.et_text)).setText("Hello");
    e.tap(e.top().getView().findViewById(R.id.btn_done));
    // The edited text is stored only after the text editor closes.
    e.app.waitFor(() -> !(e.top() instanceof TextEditController2));
    assertEquals("Hello", ((TextDecoData) e.project().findDecoByID(d.identifier())).mAttrText.getText());
    e.tap(R.id.btn_undo);
    // Undo restores a text other than the typed one.
    assertFalse("Hello".equals(((TextDecoData) e.project().findDecoByID(d.identifier())).mAttrText.getText()));
  }

  @Test
  public void emptiedTextFallsBackToThePlaceholder() {
    EditorApp e = EditorApp.open();
    TextDecoData d = (TextDecoData) addFromPanel(e, R.id.btn_bottom_text, "layer_id_text0", R.id.recycler_view, "text");
    tapMenu(e, R.id.btn_edit_text);
    e.app.waitFor(() -> e.top() instanceof TextEditController2 && e.top().getView() != null);
    ((EditText) e.top().getView().findViewById(R.id.et_text)).setText("");
    e.tap(e.top().getView().findViewById(R.id.btn_done));
    e.app.waitFor(() -> !(e.top() instanceof TextEditController2));
    String text = ((TextDecoData) e.project().findDecoByID(d.identifier())).mAttrText.getText();
    assertEquals(e.app.activity.getString(R.string.editor_common_placeholder), text);
  }

  @Test
  public void fontListSetsTheTextFont() {
    EditorApp e = EditorApp.open();
    TextDecoData d = (TextDecoData) addFromPanel(e, R.id.btn_bottom_text, "layer_id_text0", R.id.recycler_view, "text");
    tapMenu(e, R.id.btn_select_font);
    RecyclerView fonts = (RecyclerView) e.view(R.id.recycler_main_font_list);
    e.app.waitFor(() -> fonts.getChildCount() > 1);
    // The touch lands inside the third row, on the font's name, and the short wait lets the pick
    // apply.
    e.app.touch(fonts.getChildAt(2).findViewById(R.id.container_main), 12, 12, 50, 0, 0); // on the font's name
    e.wait(150);
    assertEquals(((TextView) fonts.getChildAt(2).findViewById(R.id.tv_font_name)).getText(), d.mAttrText.getFontNameAt(null));
    tapMenu(e, R.id.btn_done); // the font list covers the time panel
    e.tap(R.id.btn_undo);
    // Undo brings the font back to "Default".
    assertEquals("Default", ((TextDecoData) e.project().findDecoByID(d.identifier())).mAttrText.getFontNameAt(null));
  }

  @Test
  public void textStyleColourFromThePickerIsKeptOnDone() {
    EditorApp e = EditorApp.open();
    TextDecoData d = (TextDecoData) addFromPanel(e, R.id.btn_bottom_text, "layer_id_text0", R.id.recycler_view, "text");
    tapMenu(e, R.id.btn_text_style);
    tapMenu(e, R.id.btn_add_color);
    int rgb = pickMainColor(e, 5);
    // done2 closes the colour picker and done closes the style submenu; only then is the colour
    // checked on the first text attribute.
    tapMenu(e, R.id.btn_done2);
    tapMenu(e, R.id.btn_done);
    TextDecoData now = (TextDecoData) e.project().findDecoByID(d.identifier());
    assertEquals(rgb, now.mAttrText.getAttributeAt(0).mTextColor.getARGBColor() & 0xffffff);
    e.tap(R.id.btn_undo);
    now = (TextDecoData) e.project().findDecoByID(d.identifier());
    // Undo gives a colour whose RGB differs from the picked one.
    assertFalse(rgb == (now.mAttrText.getAttributeAt(0).mTextColor.getARGBColor() & 0xffffff));
  }

  @Test
  public void captionTextColourFromThePalette() throws Exception {
    EditorApp e = EditorApp.open();
    CaptionDecoData2 d = (CaptionDecoData2) addFromPanel(e, R.id.btn_bottom_text, "layer_id_caption0", R.id.recycler_view, "caption");
    tapMenu(e, R.id.btn_text_color);
    int rgb = pickMainColor(e, 5);
    // The caption's colour changes as soon as the swatch is tapped, with no done.
    assertEquals(rgb, d.getTextColor().getARGBColor() & 0xffffff);
    d.setYFlip(true);
    // mFlipped is private, so it is read through reflection on the first text unit of the copy's
    // controller.
    Field flipped = SWFTextUnit.class.getDeclaredField("mFlipped");
    flipped.setAccessible(true);
    // a copy, as duplicate and undo make, keeps its text flipped back to read the right way
    assertTrue(flipped.getBoolean(((SWFControllerWithText) ((CaptionDecoData2) d.copy()).getSwfController()).getTextUnitAt(0)));
  }

  @Test
  public void stickerTintFromThePaletteAndUndo() {
    EditorApp e = EditorApp.open();
    OverlayDecoData d = (OverlayDecoData) addFromPanel(e, R.id.btn_bottom_sticker, "layer_id_sticker0", R.id.recycler_items, "sticker");
    int before = d.getTintColor2().getARGBColor();
    tapMenu(e, R.id.btn_tint_color);
    int rgb = pickMainColor(e, 5);
    // The tint applies at once; undo restores the full ARGB that was read before.
    assertEquals(rgb, d.getTintColor2().getARGBColor() & 0xffffff);
    e.tap(R.id.btn_undo);
    assertEquals(before, ((OverlayDecoData) e.project().findDecoByID(d.identifier())).getTintColor2().getARGBColor());
  }

  @Test
  public void flipButtonFlipsTheSticker() {
    EditorApp e = EditorApp.open();
    OverlayDecoData d = (OverlayDecoData) addFromPanel(e, R.id.btn_bottom_sticker, "layer_id_sticker0", R.id.recycler_items, "sticker");
    tapMenu(e, R.id.btn_yflip);
    assertTrue(d.isYFlip());
    // The second tap clears the flip again.
    tapMenu(e, R.id.btn_yflip);
    assertFalse(d.isYFlip());
  }

  @Test
  public void bringToFrontMovesTheDecoToTheTopAndUndoBack() {
    EditorApp e = EditorApp.open();
    DecoData d = addTemplate(e);
    tapMenu(e, R.id.btn_done);
    e.addOnLayer(R.id.btn_bottom_filter, "layer_id_fx_mosaic0");
    tapMenu(e, R.id.btn_lock); // a paid deco is finished through its lock
    List<DecoData> overlays = e.project().getOverlayDecoDataList();
    // The template added first sits at index 0 of the overlay list, ahead of the mosaic.
    assertEquals(0, overlays.indexOf(d));
    // The sticker page is shown so that the template's bar is on the timeline.
    e.showPage(R.id.btn_bottom_sticker);
    e.tap(bar(e, d).findViewById(R.id.btn_select));
    tapMenu(e, R.id.btn_order);
    tapMenu(e, R.id.btn_bring_to_front);
    // Bring to front moves the deco to the end of the overlay list, here index 1, and undo puts it
    // back at 0.
    assertEquals(1, overlays.indexOf(d));
    e.tap(R.id.btn_undo);
    assertEquals(0, e.project().getOverlayDecoDataList().indexOf(e.project().findDecoByID(d.identifier())));
  }
}
