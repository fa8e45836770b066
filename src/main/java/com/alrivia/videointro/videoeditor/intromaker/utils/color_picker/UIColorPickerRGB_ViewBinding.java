/*
 * Connects a UIColorPickerRGB to its layout through ButterKnife. The constructor finds the red,
 * green and blue RulerView rulers and the opacity picker by id and stores them in the target's
 * fields. unbind() sets those fields back to null.
 */
package com.alrivia.videointro.videoeditor.intromaker.utils.color_picker;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.ruler_ui.RulerView;

public class UIColorPickerRGB_ViewBinding implements Unbinder {
  private UIColorPickerRGB target;

  @UiThread
  public UIColorPickerRGB_ViewBinding(UIColorPickerRGB target) {
    // Using the picker itself as the source means the lookups search the picker's own children.
    this(target, target);
  }

  @UiThread
  public UIColorPickerRGB_ViewBinding(UIColorPickerRGB target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, so a
    // layout that lacks any of the four views fails here and not later on a null field.
    target.mRulerRed = Utils.findRequiredViewAsType(source, R.id.ruler_red, "field 'mRulerRed'", RulerView.class);
    target.mRulerGreen = Utils.findRequiredViewAsType(source, R.id.ruler_green, "field 'mRulerGreen'", RulerView.class);
    target.mRulerBlue = Utils.findRequiredViewAsType(source, R.id.ruler_blue, "field 'mRulerBlue'", RulerView.class);
    target.mOpacityPicker = Utils.findRequiredViewAsType(source, R.id.picker_opacity, "field 'mOpacityPicker'", UIOpacityPicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UIColorPickerRGB target = this.target;
    // target is cleared on the first call, so any later unbind() is rejected by this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRulerRed = null;
    target.mRulerGreen = null;
    target.mRulerBlue = null;
    target.mOpacityPicker = null;
  }
}
