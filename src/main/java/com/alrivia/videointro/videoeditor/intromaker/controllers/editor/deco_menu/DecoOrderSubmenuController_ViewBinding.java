/*
 * Connects a DecoOrderSubmenuController to its inflated layout. The constructor finds the
 * top-space container and five buttons in the source view, stores the container in the target's
 * field, and wires each button to one target handler through a debouncing click listener. The
 * button views are kept in this object so unbind can detach their listeners later. unbind may run
 * only once, because a second call finds target null and throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_menu;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class DecoOrderSubmenuController_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private DecoOrderSubmenuController target;

  /**
   * The target has no fields for the buttons, so each view is kept here only to clear its listener
   * in unbind.
   */
  private View doneBtnView;

  private View bringToFrontBtnView;

  private View bringUpBtnView;

  private View pushDownBtnView;

  private View pushToLastBtnView;

  @UiThread
  public DecoOrderSubmenuController_ViewBinding(final DecoOrderSubmenuController target,
      View source) {
    this.target = target;

    // Throws, naming the quoted field, if the layout lacks this id or the view is not a ViewGroup.
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    doneBtnView = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    doneBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // The ids and handler names differ here: bring_to_front calls onBtnBringToTop and push_to_last
    // calls onBtnPushToBottom.
    bringToFrontBtnView = Utils.findRequiredView(source, R.id.btn_bring_to_front, "method 'onBtnBringToTop'");
    bringToFrontBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBringToTop();
      }
    });
    bringUpBtnView = Utils.findRequiredView(source, R.id.btn_bring_up, "method 'onBtnBringUp'");
    bringUpBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnBringUp();
      }
    });
    pushDownBtnView = Utils.findRequiredView(source, R.id.btn_push_down, "method 'onBtnPushDown'");
    pushDownBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPushDown();
      }
    });
    pushToLastBtnView = Utils.findRequiredView(source, R.id.btn_push_to_last, "method 'onBtnPushToBottom'");
    pushToLastBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnPushToBottom();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoOrderSubmenuController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;

    // Each listener is removed before its reference is dropped, so the button stops holding an
    // anonymous listener that captures the target.
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    bringToFrontBtnView.setOnClickListener(null);
    bringToFrontBtnView = null;
    bringUpBtnView.setOnClickListener(null);
    bringUpBtnView = null;
    pushDownBtnView.setOnClickListener(null);
    pushDownBtnView = null;
    pushToLastBtnView.setOnClickListener(null);
    pushToLastBtnView = null;
  }
}
