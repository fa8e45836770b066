/*
 * Binds ColorPickerController to its layout. It stores the picker view, the single done button and
 * the cancel/done container in the controller, and wires btn_done and btn_done2 to onBtnDone and
 * btn_cancel2 to onBtnCancel. Every id is required, so the layout must contain both button sets
 * even though the mode hides one. unbind clears the fields and listeners and throws if called
 * twice.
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
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerView;

public class ColorPickerController_ViewBinding implements Unbinder {
  private ColorPickerController target;

  private View doneBtnView;

  private View doneBtn2View;

  private View cancelBtn2View;

  @UiThread
  public ColorPickerController_ViewBinding(final ColorPickerController target, View source) {
    this.target = target;

    View view;
    target.mColorPicker = Utils.findRequiredViewAsType(source, R.id.view_color_picker, "field 'mColorPicker'", UIColorPickerView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'mBtnDone' and method 'onBtnDone'");
    // Stored as a plain View because the controller only toggles its visibility.
    target.mBtnDone = view;
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    target.mContainerCancelDone = Utils.findRequiredViewAsType(source, R.id.container_cancel_done, "field 'mContainerCancelDone'", ViewGroup.class);
    // The second done button and the cancel button get listeners only, with no controller field.
    view = Utils.findRequiredView(source, R.id.btn_done2, "method 'onBtnDone'");
    doneBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnDone();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel2, "method 'onBtnCancel'");
    cancelBtn2View = view;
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
    ColorPickerController target = this.target;
    // A repeated unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorPicker = null;
    target.mBtnDone = null;
    target.mContainerCancelDone = null;

    // Removing the listeners releases their captured reference to the controller.
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;
    doneBtn2View.setOnClickListener(null);
    doneBtn2View = null;
    cancelBtn2View.setOnClickListener(null);
    cancelBtn2View = null;
  }
}
