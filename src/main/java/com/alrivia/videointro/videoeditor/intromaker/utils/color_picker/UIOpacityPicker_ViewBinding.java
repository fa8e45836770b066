/*
 * Assigns UIOpacityPicker's three bound fields to the views with matching ids under a source view,
 * and clears them in unbind. The one-argument constructor uses the picker itself as the source.
 * unbind works once; after that target is null and a second call throws.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;

public class UIOpacityPicker_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null means the bindings were already cleared.
   */
  private UIOpacityPicker target;

  @UiThread
  public UIOpacityPicker_ViewBinding(UIOpacityPicker target) {
    this(target, target);
  }

  @UiThread
  public UIOpacityPicker_ViewBinding(UIOpacityPicker target, View source) {
    this.target = target;

    // findRequiredView fails with the given field description when the id is not under source, so
    // the layout must contain all three views.
    target.mViewGradient = Utils.findRequiredView(source, R.id.view_color_gradient, "field 'mViewGradient'");
    target.mViewHandle = Utils.findRequiredView(source, R.id.view_position, "field 'mViewHandle'");
    target.mBtnBlock = Utils.findRequiredViewAsType(source, R.id.btn_block, "field 'mBtnBlock'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIOpacityPicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewGradient = null;
    target.mViewHandle = null;
    target.mBtnBlock = null;
  }
}
