/*
 * Drives the editor through EditorApp to check the transition menu that opens between two clips.
 * Helpers add blank clips until a count is reached, scroll a transition marker toward the
 * timeline's centre and tap it, find a pack button by the TransitionPack in its tag, and drag a
 * ruler. Each test then reads the clips' end transitions from the project: the pack's first
 * transition and its duration, apply-all with undo, next and prev, the ruler's limit after a short
 * clip, and cancelling a locked pack. Marker i must exist before it is tapped, so clips are added
 * first.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.transition_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.EditorApp;
import com.alrivia.videointro.videoeditor.intromaker.controllers.editor.clip_menu.ClipMenuJobsTest;
import com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline.ClipTransitionView;
import com.syletia.vimomodule.clip.transition.TransitionUnit;
import com.syletia.vimomodule.clip.transition.VisualClipTransition;
import com.syletia.vimomodule.resourceManager.TransitionPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transition menu between two clips. */
@RunWith(RobolectricTestRunner.class)
public class TransitionJobsTest {

  /** The editor with `clips` blank clips. */
  private static EditorApp withClips(int clips) {
    return withClips(EditorApp.open(), clips);
  }

  private static EditorApp withClips(EditorApp e, int clips) {
    // Adds clips only until the count is reached, so an editor that already has clips (as after a
    // split) gets only the missing ones: asking for 3 with 2 present makes one add.
    while (e.project().visualClipListCount() < clips) {
      int n = e.project().visualClipListCount();
      e.tap(R.id.btn_clip_add);
      e.pickBlankFromAlbum();
      // Waits for the count to rise by exactly one and for the wait overlay to go, so the next
      // pass reads a settled count and does not tap add while an import is still running.
      e.app.waitFor(() -> e.project().visualClipListCount() == n + 1 && e.view(R.id.container_wait).getVisibility() != View.VISIBLE);
    }
    return e;
  }

  /** A single tap on the clip strip over the marker of transition i. */
  private static TransitionMenuController tapTransition(EditorApp e, int i) {
    ViewGroup markers = (ViewGroup) e.view(R.id.container_transitions);
    View marker = markers.getChildAt(i);
    int[] at = new int[2];
    // Makes at most three drag attempts and stops early once the marker's centre is within 60 px
    // of the timeline's centre.
    for (int n = 0; n < 3; n++) { // the person scrolls the marker to the middle of the screen
      marker.getLocationInWindow(at);
      if (Math.abs(at[0] + ClipTransitionView.WIDTH / 2f - e.view(R.id.scrollview_timeline).getWidth() / 2f) < 60) break;
      // Drags by the signed gap between the two centres: a marker centred at x 900 on a 600 px
      // wide timeline gives 300 - 900 = -600, a drag to the left.
      e.drag(R.id.scrollview_timeline, (int) (e.view(R.id.scrollview_timeline).getWidth() / 2f - at[0] - ClipTransitionView.WIDTH / 2f));
    }
    e.app.tap(marker.findViewById(R.id.btn_transition));
    // A fixed 600 ms wait gives the menu time to open before it is read from its container.
    e.wait(600);
    // The cast expects the transition menu in the clip menu container; any other controller there
    // throws ClassCastException.
    return (TransitionMenuController) e.menu(R.id.container_clip_menu);
  }

  private static View packButton(EditorApp e, String packName) {
    ViewGroup packs = (ViewGroup) e.view(R.id.container_trans_packs);
    for (int i = 0; i < packs.getChildCount(); i++) {
      // Each pack button carries its TransitionPack as the view tag, so matching by pack name does
      // not depend on the order of the buttons.
      if (packName.equals(((TransitionPack) packs.getChildAt(i).getTag()).getPackName())) return packs.getChildAt(i);
    }
    throw new AssertionError("no pack " + packName);
  }

  /** A finger drag across the ruler's scale by dx pixels, lifted, and the scale left to settle. */
  private static void dragRuler(EditorApp e, int rulerId, int dx) {
    View v = e.viewIn(rulerId, R.id.hscroll_ruler);
    e.app.touch(v, v.getWidth() / 2f, 5, 0, dx, 0);
    // The 1 s wait lets the scale settle, so the duration read afterwards is final.
    e.wait(1000);
  }

  /** A transition unit with no blur keys draws without blur, leaving its motion blur to work. */
  @Test
  public void unitWithoutBlurKeysIsNotBlurred() {
    assertFalse(new TransitionUnit().applicationAt(0.5f).usesBlur());
  }

  @Test
  public void packSetsItsFirstTransitionAndTheRulerItsDuration() {
    EditorApp e = withClips(2);
    tapTransition(e, 0);
    e.tap(packButton(e, "Basic"));
    VisualClipTransition tr = e.project().getVisualClipAtIndex(0).getEndTransition();
    assertEquals("transition_dissolve", tr.mType);
    // Picking a pack applies its first transition at 1 s, with a tolerance of 0.01 s.
    assertEquals(1f, tr.mDuration.getSeconds(), 0.01f);
    dragRuler(e, R.id.ruler_duration, -200);
    // A 200 px drag to the left lengthens the duration, checked only against a bound and not
    // against an exact value.
    assertTrue(e.project().getVisualClipAtIndex(0).getEndTransition().mDuration.getSeconds() > 1.05f);
    e.tap(R.id.btn_done);
    // Done closes the menu, so the container holds no menu afterwards.
    assertNull(e.menu(R.id.container_clip_menu));
  }

  @Test
  public void applyAllSetsEveryTransitionAndUndoRestoresThem() {
    EditorApp e = withClips(3);
    tapTransition(e, 0);
    e.tap(packButton(e, "Basic"));
    e.tap(R.id.btn_apply_all);
    assertEquals("transition_dissolve", e.project().getVisualClipAtIndex(1).getEndTransition().mType);
    // Undo reverts the whole apply-all, so clip 1 goes back to no transition as well, not only the
    // clip that was edited.
    e.tap(R.id.btn_undo);
    assertTrue(e.project().getVisualClipAtIndex(1).getEndTransition().isNone());
  }

  @Test
  public void nextAndPrevMoveTheMenuToTheNeighbouringTransition() {
    EditorApp e = withClips(3);
    TransitionMenuController menu = tapTransition(e, 0);
    // The menu opened on the first transition, so prev is disabled.
    assertFalse(e.view(R.id.btn_prev).isEnabled());
    e.tap(R.id.btn_next);
    e.tap(packButton(e, "Basic"));
    assertEquals("transition_dissolve", e.project().getVisualClipAtIndex(1).getEndTransition().mType);
    // Next moved the menu to transition 1, so the pack did not touch transition 0.
    assertTrue(e.project().getVisualClipAtIndex(0).getEndTransition().isNone());
    // With three clips, transition 1 is the last one, so next is disabled.
    assertFalse(e.view(R.id.btn_next).isEnabled());
    e.tap(R.id.btn_prev);
    e.tap(packButton(e, "Basic"));
    assertEquals("transition_dissolve", e.project().getVisualClipAtIndex(0).getEndTransition().mType);
    // Moving with next and prev keeps the same controller in the container instead of opening a
    // new menu.
    assertSame(menu, e.menu(R.id.container_clip_menu));
  }

  @Test
  public void prevToAShorterClipLimitsTheDurationRulerToHalfOfIt() {
    EditorApp e = EditorApp.open();
    // Scrubbing to 1 s and splitting the first clip leaves a clip shorter than 1 s at index 0.
    ClipMenuJobsTest.scrubTo(e, 1f);
    ClipMenuJobsTest.tapClip(e, 0);
    e.tap(R.id.btn_split); // a clip under 1 s before the rest
    e.tap(R.id.btn_done);
    // Reuses the opened editor, so only the clips missing to reach three are added after the
    // split.
    withClips(e, 3);
    tapTransition(e, 1);
    // Prev moves from transition 1 to transition 0, which belongs to the short clip.
    e.tap(R.id.btn_prev);
    e.tap(packButton(e, "Basic"));
    assertEquals("transition_dissolve", e.project().getVisualClipAtIndex(0).getEndTransition().mType);
    // half of the short clip is below the shortest dissolve, so its ruler is off
    assertTrue(e.project().getVisualClipAtIndex(0).mDisplayTimeRange.duration.getSeconds() < 1f);
    assertFalse(e.view(R.id.ruler_duration).isEnabled());
  }

  @Test
  public void aLockedPackOffersTheStoreAndCancelFallsBackToNone() {
    EditorApp e = withClips(2);
    tapTransition(e, 0);
    // The Graphic pack is locked, yet its first transition is still applied and the lock menu is
    // shown.
    e.tap(packButton(e, "Graphic"));
    assertEquals("transition_graphic_1", e.project().getVisualClipAtIndex(0).getEndTransition().mType);
    assertEquals(View.VISIBLE, e.view(R.id.container_lock_menu).getVisibility());
    e.tap(e.viewIn(R.id.container_clip_menu, R.id.btn_cancel));
    // Cancel in the lock menu sets the transition back to none and hides the menu.
    assertTrue(e.project().getVisualClipAtIndex(0).getEndTransition().isNone());
    assertEquals(View.GONE, e.view(R.id.container_lock_menu).getVisibility());
  }
}
