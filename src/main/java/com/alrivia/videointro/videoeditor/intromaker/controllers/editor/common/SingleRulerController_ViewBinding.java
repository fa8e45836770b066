/*
 * Binds the single-ruler screen. The constructor looks up the top spacer, add-on container and
 * ruler by id into the controller's fields, and routes done and reset taps through debouncing
 * click listeners. unbind reverses all of it.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;

public class SingleRulerController_ViewBinding implements Unbinder {
  private SingleRulerController target;

  /**
   * Kept so unbind can detach their click listeners.
   */
  private View viewDone;

  private View viewReset;

  @UiThread
  public SingleRulerController_ViewBinding(final SingleRulerController target, View source) {
    this.target = target;

    View view;
    // The spacer is stored as a plain View, so no cast is needed.
    target.mViewTopSpace = Utils.findRequiredView(source, R.id.view_top_space, "field 'mViewTopSpace'");
    target.mContainerAddOn = Utils.findRequiredViewAsType(source, R.id.container_addon, "field 'mContainerAddOn'", ViewGroup.class);
    target.mRulerValue = Utils.findRequiredViewAsType(source, R.id.ruler_value, "field 'mRulerValue'", RulerView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_reset, "method 'onBtnReset'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SingleRulerController target = this.target;
    // A second unbind fails here instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mContainerAddOn = null;
    target.mRulerValue = null;

    // Detaching the listeners stops the buttons from calling into the released controller.
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
