/*
 * Assigns UIValuePicker's two bound fields to the views with matching ids under a source view, and
 * clears them in unbind. The one-argument constructor uses the picker as its own source; a second
 * unbind throws because target is already null.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class UIValuePicker_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private UIValuePicker target;

  @UiThread
  public UIValuePicker_ViewBinding(UIValuePicker target) {
    this(target, target);
  }

  @UiThread
  public UIValuePicker_ViewBinding(UIValuePicker target, View source) {
    this.target = target;

    // findRequiredView fails with the field description when the id is not under source.
    target.mViewGradient = Utils.findRequiredView(source, R.id.view_color_gradient, "field 'mViewGradient'");
    target.mViewHandle = Utils.findRequiredView(source, R.id.view_position, "field 'mViewHandle'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UIValuePicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewGradient = null;
    target.mViewHandle = null;
  }
}
