/*
 * Binds the project settings screen's views to its controller and routes button clicks to its
 * handlers. Five containers act as buttons: reset calls onBtnReset, ok calls onBtnDone, lock calls
 * onBtnUnLock, and both cancel and back call the same onBtnCancel. Each clickable view is kept in
 * a private field so unbind can detach its listener. The recycler view is bound as a plain field.
 * unbind clears the target first, nulls the fields and listeners, and throws on a second call.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class ProjectSettingsController_ViewBinding implements Unbinder {
  /**
   * Target controller; null after unbind, which is how a second unbind is detected.
   */
  private ProjectSettingsController target;

  /**
   * Held so unbind can remove this view's listener; the four fields below do the same for the
   * other containers.
   */
  private View view2131361852;

  private View view2131361844;

  private View view2131361848;

  private View view2131361856;

  private View view2131361860;

  /**
   * Runs on the UI thread; a missing id or a view that is not a ViewGroup stops binding with an
   * exception.
   */
  @UiThread
  public ProjectSettingsController_ViewBinding(final ProjectSettingsController target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.container_btn_reset, "field 'mContainerBtnReset' and method 'onBtnReset'");
    target.mContainerBtnReset = Utils.castView(view, R.id.container_btn_reset, "field 'mContainerBtnReset'", ViewGroup.class);
    view2131361852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnReset();
      }
    });
    // The ok container's handler is onBtnDone, not a method named after the field.
    view = Utils.findRequiredView(source, R.id.container_btn_ok, "field 'mContainerBtnOk' and method 'onBtnDone'");
    target.mContainerBtnOk = Utils.castView(view, R.id.container_btn_ok, "field 'mContainerBtnOk'", ViewGroup.class);
    view2131361844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.container_btn_cancel, "field 'mContainerBtnCancel' and method 'onBtnCancel'");
    target.mContainerBtnCancel = Utils.castView(view, R.id.container_btn_cancel, "field 'mContainerBtnCancel'", ViewGroup.class);
    view2131361848 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    // Back shares the cancel handler, so both buttons leave the screen the same way.
    view = Utils.findRequiredView(source, R.id.container_btn_back, "field 'mContainerBtnBack' and method 'onBtnCancel'");
    target.mContainerBtnBack = Utils.castView(view, R.id.container_btn_back, "field 'mContainerBtnBack'", ViewGroup.class);
    view2131361856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnCancel();
      }
    });
    // Lock container clicks go to onBtnUnLock.
    view = Utils.findRequiredView(source, R.id.container_btn_lock, "field 'mContainerBtnLock' and method 'onBtnUnLock'");
    target.mContainerBtnLock = Utils.castView(view, R.id.container_btn_lock, "field 'mContainerBtnLock'", ViewGroup.class);
    view2131361860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnUnLock();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * Reverses the constructor: nulls six fields, then detaches and drops the five listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    ProjectSettingsController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerBtnReset = null;
    target.mContainerBtnOk = null;
    target.mContainerBtnCancel = null;
    target.mContainerBtnBack = null;
    target.mContainerBtnLock = null;
    target.mRecyclerView = null;

    // Each listener captures the controller, so it is removed to stop the view keeping the
    // controller reachable.
    view2131361852.setOnClickListener(null);
    view2131361852 = null;
    view2131361844.setOnClickListener(null);
    view2131361844 = null;
    view2131361848.setOnClickListener(null);
    view2131361848 = null;
    view2131361856.setOnClickListener(null);
    view2131361856 = null;
    view2131361860.setOnClickListener(null);
    view2131361860 = null;
  }
}
