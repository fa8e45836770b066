/*
 * Robolectric tests that open the editor through EditorApp and work each clip-menu job the way a
 * person would, then check the project model, often through undo and redo as well. tapClip turns a
 * clip index into a tap spot on the gesture strip above the timeline, and scrubTo moves the
 * playhead by dragging the timeline scroll view. photoMenu and videoMenu put one item into
 * TestMediaStore, add it through the album next to the blank clip and open its menu. Tests that
 * show real media run with native graphics.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivia.videointro.videoeditor.intromaker.BaseController;
import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.album.AlbumController;
import com.alrivia.videointro.videoeditor.intromaker.album.TestMediaStore;
import com.alrivia.videointro.videoeditor.intromaker.controllers.GreatVideoEditorController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.MainMenuController;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.EditorApp;
import com.alrivia.videointro.videoeditor.intromaker.controllers.utils.DialogController;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipView;
import com.syletia.vimomodule.clip.VisualClip;
import com.syletia.vimomodule.project.Project;
import com.syletia.vimomodule.project.ProjectManager;
import com.syletia.vimomodule.conveter.TimePixelConverter;
import com.syletia.vimoutil.util.MatrixUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The clip menu's jobs, each from the editor as a person uses it: tap a clip on the timeline, then its menu. */
@RunWith(RobolectricTestRunner.class)
public class ClipMenuJobsTest {
  /** A single tap in the middle of the shown part of the index-th clip of the timeline. */
  public static void tapClip(EditorApp e, int index) {
    // Starting at the container's x and adding the full widths of the earlier clips gives the left
    // edge of the wanted clip; with the container at -50 and a first clip 300 wide, index 1 starts
    // at 250.
    ViewGroup clips = (ViewGroup) e.view(R.id.container_clips);
    float x = clips.getX();
    for (int i = 0; i < index; i++) x += ((ClipView) clips.getChildAt(i)).getTotalWidth();
    View g = e.view(R.id.view_gesture);
    int[] at = new int[2];
    // -at[0] is the window's left edge in the gesture view's coordinates, so with the view at
    // window x 20, a clip starting at -100 is cut to start at -20.
    g.getLocationInWindow(at);
    // the strip is shown from the window's left edge to the add button
    float from = Math.max(x, -at[0]);
    // The end is capped at the add button's left, shifted by the gesture view's window x.
    float to = Math.min(x + ((ClipView) clips.getChildAt(index)).getTotalWidth(), e.view(R.id.btn_clip_add).getLeft() - at[0]);
    // A press at 10 px from the top, held 50 ms and lifted without moving, is a tap.
    e.app.touch(g, (from + to) / 2, 10, 50, 0, 0);
    e.wait(500); // a single tap is known once no second tap follows
  }

  static VisualClip clip(EditorApp e, int index) {
    return e.project().getVisualClipAtIndex(index);
  }

  @Test
  public void tappingAClipOpensItsMenuAndDoneClosesIt() {
    EditorApp e = EditorApp.open();
    tapClip(e, 0);
    ClipMenuController menu = (ClipMenuController) e.menu(R.id.container_clip_menu);
    assertEquals(clip(e, 0), menu.getVisualClip());
    // a blank clip offers its colour, not speed
    assertEquals(View.VISIBLE, e.view(R.id.btn_color).getVisibility());
    assertEquals(View.GONE, e.view(R.id.btn_speed).getVisibility());
    assertTrue(!e.view(R.id.btn_split).isEnabled()); // no split within 0.5 s of the clip's ends
    e.tap(R.id.btn_done);
    // The menu closes with an animation; once it ends the container's router is empty and menu
    // returns null.
    e.wait(300);
    assertNull(e.menu(R.id.container_clip_menu));
    assertEquals(View.GONE, e.view(R.id.container_clip_menu).getVisibility());
  }

  @Test
  public void duplicatePutsACopyAfterTheClip() {
    EditorApp e = EditorApp.open();
    tapClip(e, 0);
    e.tap(R.id.btn_duplicate);
    assertEquals(2, e.project().visualClipListCount());
    assertTrue(clip(e, 1).isBlank());
    // The copy gets its own identifier, so the later tests can tell it apart from the original.
    assertTrue(!clip(e, 0).mIdentifier.equals(clip(e, 1).mIdentifier));
    // The copy starts at 5 s, where the blank clip ends.
    assertEquals(5f, clip(e, 1).mClipTimeRange.start.getSeconds(), 0.01f);
  }

  @Test
  public void deleteRemovesTheClipAndUndoBringsItBack() {
    EditorApp e = EditorApp.open();
    tapClip(e, 0);
    e.tap(R.id.btn_duplicate);
    // the playhead goes to the copy, and the menu with it
    VisualClip copy = ((ClipMenuController) e.menu(R.id.container_clip_menu)).getVisualClip();
    assertEquals(clip(e, 1), copy);
    e.tap(R.id.btn_delete);
    assertEquals(1, e.project().visualClipListCount());
    // The clip that is left is the original, not the copy just deleted.
    assertTrue(!clip(e, 0).mIdentifier.equals(copy.mIdentifier));
    e.tap(R.id.btn_undo);
    // Undo puts the same copy, with the same identifier, back at index 1.
    assertEquals(copy.mIdentifier, clip(e, 1).mIdentifier);
  }

  @Test
  public void moveLeftSwapsTheClipWithTheOneBefore() {
    EditorApp e = EditorApp.open();
    tapClip(e, 0);
    e.tap(R.id.btn_duplicate);
    VisualClip copy = clip(e, 1);
    BaseController menu = (BaseController) e.menu(R.id.container_clip_menu);
    // Duplicating locks input on the menu and the editor for a while; taps made before both unlock
    // would be lost.
    e.app.waitFor(() -> menu.isInteractionEnabled() && e.editor().isInteractionEnabled());
    // The copy is the last clip, so it can't move right.
    assertTrue(!e.view(R.id.btn_move_to_right).isEnabled());
    e.tap(R.id.btn_move_to_left);
    assertEquals(copy.mIdentifier, clip(e, 0).mIdentifier);
    // After the swap the copy is first, so it can't move further left.
    assertTrue(!e.view(R.id.btn_move_to_left).isEnabled());
  }

  /** Scrubs the timeline to about the given second (the playhead sits mid-screen over the timeline). */
  public static void scrubTo(EditorApp e, float seconds) {
    // A negative dx moves the finger left and the timeline forward; at 100 px per second, 2.5 s
    // gives a drag of -250 px.
    e.drag(R.id.scrollview_timeline, -(int) (TimePixelConverter.shared().pixelPerSecond() * seconds));
    // The wait lets the scroll come to rest before the playhead is read.
    e.wait(500);
  }

  @Test
  public void splitCutsTheClipAtThePlayhead() {
    EditorApp e = EditorApp.open();
    scrubTo(e, 2.5f);
    // The drag lands only near the wanted time, so the tests read the real playhead time and
    // compare against that.
    float t = e.player().getCurrentTime().getSeconds();
    tapClip(e, 0);
    assertTrue(e.view(R.id.btn_split).isEnabled());
    e.tap(R.id.btn_split);
    assertEquals(2, e.project().visualClipListCount());
    // The first part lasts as long as the time at the cut, and the total stays 5 s.
    assertEquals(t, clip(e, 0).mClipTimeRange.duration.getSeconds(), 0.05f);
    assertEquals(5f, e.project().getDuration().getSeconds(), 0.05f);
  }

  @Test
  public void toNowTrimsTheClipEndAtThePlayhead() {
    EditorApp e = EditorApp.open();
    scrubTo(e, 3f);
    float t = e.player().getCurrentTime().getSeconds();
    tapClip(e, 0);
    e.tap(R.id.btn_to_now);
    // The clip now ends at the playhead, so the project is exactly that long.
    assertEquals(t, e.project().getDuration().getSeconds(), 0.05f);
    e.tap(R.id.btn_undo);
    assertEquals(5f, e.project().getDuration().getSeconds(), 0.05f);
  }

  @Test
  public void infoShowsTheClipInADialog() {
    EditorApp e = EditorApp.open();
    tapClip(e, 0);
    e.tap(R.id.btn_info);
    e.app.waitFor(() -> e.top() instanceof DialogController && e.top().getView() != null);
    e.tap(R.id.btn_1);
    e.app.waitFor(() -> e.top() instanceof GreatVideoEditorController);
  }

  @Test
  public void colourPaletteSetsTheBlankClipsBackground() {
    EditorApp e = EditorApp.open();
    tapClip(e, 0);
    // The ARGB value is kept so that undo can be checked against it.
    int before = clip(e, 0).getBgColor().getARGBColor();
    e.tap(R.id.btn_color);
    e.app.waitFor(() -> e.view(R.id.color_picker_palette) != null);
    ViewGroup palette = (ViewGroup) e.view(R.id.color_picker_palette);
    // The swatch tapped is the second child of the group three levels down inside the palette's
    // first child.
    e.tap(((ViewGroup) ((ViewGroup) ((ViewGroup) palette.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1));
    int after = clip(e, 0).getBgColor().getARGBColor();
    assertTrue(after != before);
    e.tap(R.id.btn_undo);
    assertEquals(before, clip(e, 0).getBgColor().getARGBColor());
  }

  @Test
  public void pinchWidensTheTimeline() {
    EditorApp e = EditorApp.open();
    ClipView cv = (ClipView) ((ViewGroup) e.view(R.id.container_clips)).getChildAt(0);
    int w = cv.getTotalWidth();
    View root = e.app.activity.getWindow().getDecorView();
    int[] g = new int[2];
    e.view(R.id.view_gesture).getLocationInWindow(g);
    long t = SystemClock.uptimeMillis();
    MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
    ids[0].id = 0;
    ids[1].id = 1;
    // The first finger goes down 100 px to the right and 10 px below the gesture view's top-left
    // corner, in window coordinates.
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, g[0] + 100, g[1] + 10, 0));
    // At step i the fingers are at 100-10i and 140+10i, so the gap grows by 20 px each step over
    // five moves.
    for (int i = 0; i <= 5; i++) {
      MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
      at[0].x = g[0] + 100 - 10 * i;
      at[1].x = g[0] + 140 + 10 * i;
      at[0].y = at[1].y = g[1] + 10;
      // The first step adds the second finger as pointer index 1; the steps after it are moves
      // carrying both pointers.
      int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
      root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }
    // Lifting the finger ends the gesture, and the wait lets the timeline redraw at its new scale.
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, g[0] + 150, g[1] + 10, 0));
    e.wait(300);
    // A tolerance of 15% of the old width allows for the pinch not scaling exactly.
    assertEquals(3.5f * w, cv.getTotalWidth(), w * 0.15f); // fingers 40 px apart, then 140
  }

  /** The editor with a blank clip and, added from the album, a photo; the photo's clip menu open. */
  static EditorApp photoMenu() throws Exception {
    // A 64 by 48 photo in the Camera album; mediaMenu then picks it from the album.
    TestMediaStore.install().addPhoto("Camera", "p", 64, 48, 100);
    return mediaMenu();
  }

  static EditorApp mediaMenu() throws Exception {
    EditorApp e = EditorApp.open();
    e.tap(R.id.btn_clip_add);
    e.app.waitFor(() -> e.top() instanceof AlbumController && e.top().getView() != null);
    RecyclerView grid = e.top().getView().findViewById(R.id.recycler_items);
    // The album shows two cells, the blank cell first and the added item second.
    e.app.waitFor(() -> grid.getChildCount() == 2);
    e.tap(grid.getChildAt(1));
    e.tap(R.id.btn_done);
    e.app.waitFor(() -> e.top() instanceof DialogController && e.top().getView() != null);
    e.tap(R.id.btn_1);
    e.app.waitFor(() -> e.top() instanceof GreatVideoEditorController && e.project().visualClipListCount() == 2);
    e.wait(500);
    // The new clip may land before or after the blank one, so the test taps whichever clip is not
    // blank.
    tapClip(e, clip(e, 0).isBlank() ? 1 : 0);
    return e;
  }

  static VisualClip menuClip(EditorApp e) {
    return ((ClipMenuController) e.menu(R.id.container_clip_menu)).getVisualClip();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void resizeRotatesThePhotoAndUndoTurnsItBack() throws Exception {
    EditorApp e = photoMenu();
    VisualClip photo = menuClip(e);
    assertTrue(photo.isPhoto());
    e.tap(R.id.btn_resize);
    e.app.waitFor(() -> e.top() instanceof ClipResizeController && e.top().getView() != null);
    e.handSurface(); // its own player view
    e.tap(R.id.btn_rotate_right);
    e.tap(e.top().getView().findViewById(R.id.btn_done));
    e.app.waitFor(() -> e.top() instanceof GreatVideoEditorController);
    // Only the size of the angle is checked, so a quarter turn in either direction passes.
    assertEquals(90f, Math.abs(MatrixUtil.getRotation(photo.getRotation())), 0.01f);
    e.tap(R.id.btn_undo);
    // Undo brings back the identity matrix, meaning no rotation.
    assertTrue(photo.getRotation().isIdentity());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aFilterFromTheListGoesOnThePhoto() throws Exception {
    EditorApp e = photoMenu();
    VisualClip photo = menuClip(e);
    e.tap(R.id.btn_filter_fx);
    e.app.waitFor(() -> e.view(R.id.recycler_filters) != null);
    RecyclerView list = (RecyclerView) e.view(R.id.recycler_filters);
    e.app.waitFor(() -> list.getChildCount() > 1);
    // The second entry of the filter list is tapped; any filter name will do, as long as it is not
    // empty.
    e.tap(list.getChildAt(1));
    String name = photo.mFilterName;
    assertTrue(name.length() > 0);
    e.tap(e.menu(R.id.container_clip_menu).getView().findViewById(R.id.btn_done)); // the filter panel's
    e.tap(R.id.btn_undo);
    // Undo takes the filter off, leaving the name empty; redo puts the same name back.
    assertEquals("", photo.mFilterName);
    e.tap(R.id.btn_redo);
    assertEquals(name, photo.mFilterName);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void brightnessRulerAdjustsThePhoto() throws Exception {
    EditorApp e = photoMenu();
    VisualClip photo = menuClip(e);
    e.tap(R.id.btn_filter_adjust);
    e.app.waitFor(() -> e.view(R.id.ruler_adjust_option) != null);
    e.tap(R.id.btn_brightness);
    float before = photo.mAdjust.mBrightness;
    // Dragging the ruler 60 px to the left changes the brightness value; undo must bring back the
    // old value.
    e.drag(R.id.hscroll_ruler, -60);
    e.wait(500);
    assertTrue(photo.mAdjust.mBrightness != before);
    e.tap(R.id.btn_undo);
    assertEquals(before, photo.mAdjust.mBrightness, 0.001f);
  }

  /** The editor with a blank clip and a 4 s video added from the album; the video's clip menu open. */
  static EditorApp videoMenu() throws Exception {
    // A 4000 ms video in the Camera album, so the project is 5 s of blank clip plus 4 s of video.
    TestMediaStore.install().addVideo("Camera", "v", 64, 48, 4000, 100);
    return mediaMenu();
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void twiceTheSpeedHalvesTheVideosTime() throws Exception {
    EditorApp e = videoMenu();
    VisualClip video = menuClip(e);
    e.tap(R.id.btn_speed);
    e.app.waitFor(() -> e.view(R.id.btn_speed2x) != null);
    e.tap(R.id.btn_speed2x);
    assertEquals(2f, video.mSpeed, 0.001f);
    // At double speed the 4 s video takes 2 s, so 5 + 2 = 7; undo brings back 5 + 4 = 9.
    assertEquals(7f, e.project().getDuration().getSeconds(), 0.05f);
    e.tap(R.id.btn_undo);
    assertEquals(9f, e.project().getDuration().getSeconds(), 0.05f);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void volumeMuteAndFadesOfTheVideo() throws Exception {
    EditorApp e = videoMenu();
    VisualClip video = menuClip(e);
    e.tap(R.id.btn_audio);
    e.app.waitFor(() -> e.view(R.id.hscroll_ruler) != null);
    e.drag(R.id.hscroll_ruler, -60);
    e.wait(500);
    // Dragging the ruler left raises the volume above its starting value of 1.
    assertTrue(video.mAudioSettings.mVolume > 1f);
    e.tap(R.id.btn_audio_fade_in);
    e.tap(R.id.btn_audio_fade_out);
    e.tap(R.id.btn_mute);
    assertTrue(video.mAudioSettings.mMute && video.mAudioSettings.mAudioFadeIn && video.mAudioSettings.mAudioFadeOut);
    // Once the clip is muted, fade-in can't be changed.
    assertTrue(!e.view(R.id.btn_audio_fade_in).isEnabled());
    e.tap(R.id.btn_undo);
    // Undo reverses only the last step, the mute, so the fades stay on.
    assertTrue(!video.mAudioSettings.mMute && video.mAudioSettings.mAudioFadeOut);
  }

  @Test
  public void deletingTheOnlyClipShowsTheEmptyScreenAndLeavingDropsTheProject() {
    EditorApp e = EditorApp.open();
    // The name is read first, because the project is dropped once the editor is left.
    String name = e.project().getName();
    tapClip(e, 0);
    e.tap(R.id.btn_delete);
    e.wait(300);
    assertEquals(0, e.project().visualClipListCount());
    // With no clips left the editor shows its empty screen instead of the timeline.
    assertEquals(View.VISIBLE, e.view(R.id.container_empty_add).getVisibility());
    e.tap(R.id.btn_empty_cancel);
    e.app.waitFor(() -> e.top() instanceof MainMenuController);
    e.wait(300);
    for (ProjectManager.ProjectSummary listed : ProjectManager.shared().getProjectList()) assertTrue(!name.equals(listed.getName()));
    // Leaving an empty project removes it from the list and also deletes its folder.
    assertTrue(!new File(Project.projectFullPath(name)).exists());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void timeRangeMenuTrimsTheVideoStartAndBringsItBack() throws Exception {
    EditorApp e = videoMenu();
    VisualClip video = menuClip(e);
    // The menu is closed before scrubbing, then opened again on the video through its clip index.
    e.tap(R.id.btn_done);
    // The drag is relative to the playhead, by the video's start plus 2 s.
    scrubTo(e, video.mClipTimeRange.start.getSeconds() + 2f);
    tapClip(e, video.mClipIndex);
    e.tap(R.id.btn_timerange);
    e.app.waitFor(() -> e.view(R.id.btn_from_start) != null);
    e.tap(e.menu(R.id.container_clip_menu).getView().findViewById(R.id.btn_from_now));
    float start = video.getSourceTimeRange().start.getSeconds();
    // The scrub lands only near 2 s into the video, so the new start is checked within a range,
    // and the duration must be the 4 s source minus that start; a start of 2 leaves 2 s.
    assertTrue(start > 1f && start < 3f);
    assertEquals(4f - start, video.mClipTimeRange.duration.getSeconds(), 0.05f);
    e.tap(R.id.btn_from_start);
    assertEquals(0f, video.getSourceTimeRange().start.getSeconds(), 0.001f);
    assertEquals(4f, video.mClipTimeRange.duration.getSeconds(), 0.05f);
    // This is the time from the playhead to 1 s past the video's end; with the video ending at 9 s
    // and the playhead at 7 s it is 3 s.
    float toBlank = video.mClipTimeRange.getEnd().getSeconds() + 1f - e.player().getCurrentTime().getSeconds();
    scrubTo(e, toBlank); // over the blank clip, whose menu has no time range: the panel closes
    assertTrue(menuClip(e).isBlank() && e.view(R.id.btn_from_start) == null);
    scrubTo(e, -toBlank); // onto the video again: the panel stays closed until it is asked for
    assertTrue(e.view(R.id.btn_from_start) == null && menuClip(e) == video);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aPaidFilterIsTakenOffOnCancel() throws Exception {
    EditorApp e = photoMenu();
    VisualClip photo = menuClip(e);
    e.tap(R.id.btn_filter_fx);
    RecyclerView list = (RecyclerView) e.view(R.id.recycler_filters);
    e.app.waitFor(() -> list.getChildCount() > 3);
    e.tap(list.getChildAt(3)); // Warm, a paid filter
    assertEquals("filter_warm", photo.mFilterName);
    // A paid filter shows the lock menu while it is applied.
    assertEquals(View.VISIBLE, e.view(R.id.container_lock_menu).getVisibility());
    e.tap(R.id.btn_cancel);
    // Cancelling takes the paid filter off, leaving an empty name.
    assertEquals("", photo.mFilterName);
  }
}
