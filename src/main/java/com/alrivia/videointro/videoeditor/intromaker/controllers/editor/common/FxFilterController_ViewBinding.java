/*
 * Wires the filter controller's views and buttons. The constructor finds each required view by id,
 * casts it into the controller's field, and hooks the reset, done, lock and cancel buttons to
 * their handlers through debouncing click listeners. Done and lock both call onBtnDoneOrLock, and
 * lock has no controller field. unbind clears the fields and detaches all four listeners.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers.editor.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class FxFilterController_ViewBinding implements Unbinder {
  private FxFilterController target;

  /**
   * Button views held here so unbind can clear their click listeners.
   */
  private View viewReset;

  private View viewLock;

  private View viewDone;

  private View viewCancel;

  @UiThread
  public FxFilterController_ViewBinding(final FxFilterController target, View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    // The description text names the field and method, for the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.btn_reset, "field 'mBtnReset' and method 'onBtnReset'");
    target.mBtnReset = Utils.castView(view, R.id.btn_reset, "field 'mBtnReset'", DRImageTextButton2.class);
    viewReset = view;
    // The debouncing listener ignores a click that follows another too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnReset();
      }
    });
    target.mRulerStrength = Utils.findRequiredViewAsType(source, R.id.ruler_filter_strength, "field 'mRulerStrength'", RulerView.class);
    target.mRecyclerFilters = Utils.findRequiredViewAsType(source, R.id.recycler_filters, "field 'mRecyclerFilters'", RecyclerView.class);
    target.mLockContainer = Utils.findRequiredViewAsType(source, R.id.container_lock_menu, "field 'mLockContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDoneOrLock'");
    target.mBtnDone = Utils.castView(view, R.id.btn_done, "field 'mBtnDone'", Button.class);
    viewDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDoneOrLock();
      }
    });
    // The lock button shares the done handler, so tapping either one runs onBtnDoneOrLock.
    view = Utils.findRequiredView(source, R.id.btn_lock, "method 'onBtnDoneOrLock'");
    viewLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnDoneOrLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onBtnCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FxFilterController target = this.target;
    // Calling unbind twice fails here rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewTopSpace = null;
    target.mBtnReset = null;
    target.mRulerStrength = null;
    target.mRecyclerFilters = null;
    target.mLockContainer = null;
    target.mBtnDone = null;

    // Removing the listeners means the button views no longer reference the controller.
    viewReset.setOnClickListener(null);
    viewReset = null;
    viewDone.setOnClickListener(null);
    viewDone = null;
    viewLock.setOnClickListener(null);
    viewLock = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
