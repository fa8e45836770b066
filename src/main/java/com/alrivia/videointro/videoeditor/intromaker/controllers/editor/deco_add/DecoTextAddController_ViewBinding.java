/*
 * Connects the controller's views by id, storing the list, the two tab buttons, the lock view and
 * the done button in its fields. It also attaches debouncing click listeners that forward to the
 * controller's handlers. Every view found here is required, so a layout missing any of these ids
 * fails at construction. unbind() nulls the controller's fields, detaches every listener and may
 * run only once.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.deco_add;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class DecoTextAddController_ViewBinding implements Unbinder {
  private DecoTextAddController target;

  /**
   * Each clickable view is kept here so unbind() can remove its listener later, even after the
   * controller's own field is cleared.
   */
  private View recentsView;
  private View templatesView;
  private View lockView;
  private View doneView;
  private View cancelView;

  @UiThread
  public DecoTextAddController_ViewBinding(final DecoTextAddController target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_recents, "field 'mBtnRecents' and method 'onBtnRecents'");
    target.mBtnRecents = Utils.castView(view, R.id.btn_recents, "field 'mBtnRecents'", DRImageTextButton2.class);
    recentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRecents();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_templates, "field 'mBtnTemplates' and method 'onBtnTemplates'");
    target.mBtnTemplates = Utils.castView(view, R.id.btn_templates, "field 'mBtnTemplates'", DRImageTextButton2.class);
    templatesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnTemplates();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_lock, "field 'mBtnLock' and method 'onBtnLock'");
    target.mBtnLock = view;
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", ImageButton.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    // The cancel button has no field in the controller, only a click handler. cancelView is its
    // sole reference.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DecoTextAddController target = this.target;
    // A second unbind() finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnRecents = null;
    target.mBtnTemplates = null;
    target.mBtnLock = null;
    target.mBtnDone = null;

    // Removing the listeners stops them from holding the controller after unbinding. A click
    // arriving then would no longer reach the controller.
    recentsView.setOnClickListener(null);
    recentsView = null;
    templatesView.setOnClickListener(null);
    templatesView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
