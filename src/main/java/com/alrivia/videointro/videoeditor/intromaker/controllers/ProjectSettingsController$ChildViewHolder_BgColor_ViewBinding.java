/*
 * Binds the background-color child row: the constructor finds the required color palette view by
 * id and stores it in the holder's mColorPickerPalette field, throwing if the view is absent or of
 * another class. unbind clears that field once and throws IllegalStateException on a repeat call.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorPickerPalette;

public class ProjectSettingsController$ChildViewHolder_BgColor_ViewBinding implements Unbinder {
  private ProjectSettingsController.ChildViewHolder_BgColor target;

  @UiThread
  public ProjectSettingsController$ChildViewHolder_BgColor_ViewBinding(ProjectSettingsController.ChildViewHolder_BgColor target,
      View source) {
    this.target = target;

    target.mColorPickerPalette = Utils.findRequiredViewAsType(source, R.id.color_picker_palette, "field 'mColorPickerPalette'", UIColorPickerPalette.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSettingsController.ChildViewHolder_BgColor target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorPickerPalette = null;
  }
}
