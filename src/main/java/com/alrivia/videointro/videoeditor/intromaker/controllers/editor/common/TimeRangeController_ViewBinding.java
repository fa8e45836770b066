/*
 * Binds TimeRangeController to its layout. It fetches the spacer and the two now-buttons into the
 * controller's fields and attaches debouncing click listeners to five buttons, each forwarding to
 * the matching handler. Every clicked view also gets a private reference here so unbind can remove
 * its listener.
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
import com.alrivia.videointro.videoeditor.intromaker.utils.ui.DRImageTextButton2;

public class TimeRangeController_ViewBinding implements Unbinder {
  private TimeRangeController target;

  /**
   * One kept reference per clickable button; these are used only by unbind to detach listeners.
   */
  private View btnFromNowView;

  private View btnToNowView;

  private View btnFromStartView;

  private View btnToEndView;

  private View btnDoneView;

  @UiThread
  public TimeRangeController_ViewBinding(final TimeRangeController target, View source) {
    this.target = target;

    View view;
    target.mViewTopSpace = Utils.findRequiredViewAsType(source, R.id.view_top_space, "field 'mViewTopSpace'", ViewGroup.class);
    // The same view is both the field value and the click source, so the error description names
    // the field and the method together.
    view = Utils.findRequiredView(source, R.id.btn_from_now, "field 'mFromNowBtn' and method 'onBtnFromNow'");
    target.mFromNowBtn = Utils.castView(view, R.id.btn_from_now, "field 'mFromNowBtn'", DRImageTextButton2.class);
    btnFromNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFromNow();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_now, "field 'mUntilNowBtn' and method 'onBtnToNow'");
    target.mUntilNowBtn = Utils.castView(view, R.id.btn_to_now, "field 'mUntilNowBtn'", DRImageTextButton2.class);
    btnToNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToNow();
      }
    });
    // Done, from-start and to-end are click targets only and get no controller field.
    view = Utils.findRequiredView(source, R.id.btn_done, "method 'onBtnDone'");
    btnDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_from_start, "method 'onBtnFromStart'");
    btnFromStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFromStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_to_end, "method 'onBtnToEnd'");
    btnToEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnToEnd();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeRangeController target = this.target;
    // Throws on a second call, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The controller's fields are nulled so it holds no views after unbind; any later access
    // through them gets null.
    target.mViewTopSpace = null;
    target.mFromNowBtn = null;
    target.mUntilNowBtn = null;

    // Each listener is removed before its reference is dropped, so the views stop holding
    // listeners that capture the controller.
    btnFromNowView.setOnClickListener(null);
    btnFromNowView = null;
    btnToNowView.setOnClickListener(null);
    btnToNowView = null;
    btnDoneView.setOnClickListener(null);
    btnDoneView = null;
    btnFromStartView.setOnClickListener(null);
    btnFromStartView = null;
    btnToEndView.setOnClickListener(null);
    btnToEndView = null;
  }
}
