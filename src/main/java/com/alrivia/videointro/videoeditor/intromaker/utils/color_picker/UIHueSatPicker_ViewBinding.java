/*
 * Connects UIHueSatPicker's image and its two handle views by id through ButterKnife. unbind()
 * sets them back to null, and a second unbind() throws because target is already cleared.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class UIHueSatPicker_ViewBinding implements Unbinder {
  private UIHueSatPicker target;

  @UiThread
  public UIHueSatPicker_ViewBinding(UIHueSatPicker target) {
    this(target, target);
  }

  @UiThread
  public UIHueSatPicker_ViewBinding(UIHueSatPicker target, View source) {
    this.target = target;

    // Cast to ImageView because the picker calls setImageBitmap on it.
    target.mIvHueSat = Utils.findRequiredViewAsType(source, R.id.iv_huesat, "field 'mIvHueSat'", ImageView.class);
    // The handles are only positioned and measured, so they are bound as plain View without a type
    // check.
    target.mViewHandleHue = Utils.findRequiredView(source, R.id.view_hue_position, "field 'mViewHandleHue'");
    target.mViewHandleSat = Utils.findRequiredView(source, R.id.view_sat_position, "field 'mViewHandleSat'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UIHueSatPicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHueSat = null;
    target.mViewHandleHue = null;
    target.mViewHandleSat = null;
  }
}
