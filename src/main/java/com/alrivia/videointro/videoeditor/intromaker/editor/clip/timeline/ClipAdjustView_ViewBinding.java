/*
 * Links a ClipAdjustView to seven child views by id: the two handle containers, the body container
 * and the four expand and shrink icons. The one-argument form searches the view's own tree. unbind
 * sets all seven fields to null and may run only once; a second call throws IllegalStateException.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.PerformClickFrameLayout;

public class ClipAdjustView_ViewBinding implements Unbinder {
  private ClipAdjustView target;

  @UiThread
  public ClipAdjustView_ViewBinding(ClipAdjustView target) {
    // The view acts as its own source, so every id must be found within this view's own tree.
    this(target, target);
  }

  @UiThread
  public ClipAdjustView_ViewBinding(ClipAdjustView target, View source) {
    this.target = target;

    target.mRightContainer = Utils.findRequiredViewAsType(source, R.id.right_container, "field 'mRightContainer'", PerformClickFrameLayout.class);
    target.mLeftContainer = Utils.findRequiredViewAsType(source, R.id.left_container, "field 'mLeftContainer'", PerformClickFrameLayout.class);
    target.mBodyContainer = Utils.findRequiredViewAsType(source, R.id.body_container, "field 'mBodyContainer'", FrameLayout.class);
    // The icons are looked up as plain Views with no type check, since their fields are declared
    // as View; only the containers need a cast check against their narrower field types.
    target.mIvLeftExpand = Utils.findRequiredView(source, R.id.iv_left_expand, "field 'mIvLeftExpand'");
    target.mIvLeftShrink = Utils.findRequiredView(source, R.id.iv_left_shrink, "field 'mIvLeftShrink'");
    target.mIvRightExpand = Utils.findRequiredView(source, R.id.iv_right_expand, "field 'mIvRightExpand'");
    target.mIvRightShrink = Utils.findRequiredView(source, R.id.iv_right_shrink, "field 'mIvRightShrink'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipAdjustView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, any ClipAdjustView method that touches these fields, such as setLayoutParams
    // or updateUI, would hit null references.
    target.mRightContainer = null;
    target.mLeftContainer = null;
    target.mBodyContainer = null;
    target.mIvLeftExpand = null;
    target.mIvLeftShrink = null;
    target.mIvRightExpand = null;
    target.mIvRightShrink = null;
  }
}
