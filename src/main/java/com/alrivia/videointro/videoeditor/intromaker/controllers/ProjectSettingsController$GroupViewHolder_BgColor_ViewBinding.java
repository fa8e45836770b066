/*
 * Binds the background-color group row by finding its required color cell by id and storing it in
 * the holder's mColorCell field. The lookup throws if the view is missing or is not a UIColorCell,
 * and unbind clears the field and rejects a second call.
 */
package com.alrivia.videointro.videoeditor.intromaker.controllers;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alrivia.videointro.videoeditor.intromaker.R;
import com.alrivia.videointro.videoeditor.intromaker.utils.color_picker.UIColorCell;

public class ProjectSettingsController$GroupViewHolder_BgColor_ViewBinding implements Unbinder {
  private ProjectSettingsController.GroupViewHolder_BgColor target;

  @UiThread
  public ProjectSettingsController$GroupViewHolder_BgColor_ViewBinding(ProjectSettingsController.GroupViewHolder_BgColor target,
      View source) {
    this.target = target;

    target.mColorCell = Utils.findRequiredViewAsType(source, R.id.current_bg_color_cell, "field 'mColorCell'", UIColorCell.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSettingsController.GroupViewHolder_BgColor target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColorCell = null;
  }
}
