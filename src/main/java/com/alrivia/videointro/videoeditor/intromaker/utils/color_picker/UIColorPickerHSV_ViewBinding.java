/*
 * Assigns UIColorPickerHSV's hue-saturation, value and opacity picker fields from views found by
 * id, and clears them again on unbind.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

/**
 * Sets the three required child pickers of UIColorPickerHSV by id. findRequiredViewAsType throws if
 * a view is missing or has another type.
 */
public class UIColorPickerHSV_ViewBinding implements Unbinder {
  private UIColorPickerHSV target;

  @UiThread
  public UIColorPickerHSV_ViewBinding(UIColorPickerHSV target) {
    // The target itself is used as the view in which the ids are looked up.
    this(target, target);
  }

  @UiThread
  public UIColorPickerHSV_ViewBinding(UIColorPickerHSV target, View source) {
    this.target = target;

    target.mPickerHueSat = Utils.findRequiredViewAsType(source, R.id.picker_hue_sat, "field 'mPickerHueSat'", UIHueSatPicker.class);
    target.mPickerValue = Utils.findRequiredViewAsType(source, R.id.picker_value, "field 'mPickerValue'", UIValuePicker.class);
    target.mPickerOpacity = Utils.findRequiredViewAsType(source, R.id.picker_opacity, "field 'mPickerOpacity'", UIOpacityPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIColorPickerHSV target = this.target;
    // unbind works only once. target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPickerHueSat = null;
    target.mPickerValue = null;
    target.mPickerOpacity = null;
  }
}
