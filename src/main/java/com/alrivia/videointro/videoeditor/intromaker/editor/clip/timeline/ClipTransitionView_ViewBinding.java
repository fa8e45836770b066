/*
 * Binds a ClipTransitionView's background and icon image views and sends clicks on the
 * btn_transition view to onBtnTransition. The button is kept in a field so unbind can remove its
 * click listener as well as setting the two image fields to null. A second unbind throws
 * IllegalStateException.
 */
package com.alrivia.videointro.videoeditor.intromaker.editor.clip.timeline;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class ClipTransitionView_ViewBinding implements Unbinder {
  private ClipTransitionView target;

  private View mBtnTransition;

  @UiThread
  public ClipTransitionView_ViewBinding(ClipTransitionView target) {
    this(target, target);
  }

  @UiThread
  public ClipTransitionView_ViewBinding(final ClipTransitionView target, View source) {
    this.target = target;

    View view;
    target.mIvBg = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mIvBg'", ImageView.class);
    target.mIvTransition = Utils.findRequiredViewAsType(source, R.id.iv_transition, "field 'mIvTransition'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_transition, "method 'onBtnTransition'");
    mBtnTransition = view;
    // Butter Knife's debouncing listener ignores further clicks until the main thread runs a reset
    // posted by the first one, so a fast double tap reaches onBtnTransition once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnTransition();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClipTransitionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBg = null;
    target.mIvTransition = null;

    // Removing the listener stops later clicks from calling back into a view whose fields are now
    // null.
    mBtnTransition.setOnClickListener(null);
    mBtnTransition = null;
  }
}
